/*
 * Binds each item to a row of the listitem layout and shows the item's text up to its first comma.
 * The row uses a bundled font, the font size from preferences, and a colour that marks the
 * selected row. setSelectedPosition stores a position and redraws the list. getSelectedPosition
 * reports -1 until getView has run at least once.
 */
package renraria.net.marasitebyan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.R;
import renraria.net.marasitebyan.util.TextEditor;

public class listAdapter extends ArrayAdapter {

	private int selectedPos = 0;
	/**
	 * Set by the first getView call, so before any row is drawn getSelectedPosition returns -1
	 * rather than the default 0.
	 */
	boolean rendered = false;
	Context con;

	public listAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId,  objects);
		con = context;
	}

	public listAdapter(Context context, int textViewResourceId, String[] objects)
	{
		super(context, textViewResourceId, objects);
		con=context;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		
		return rendered == false ?-1 : selectedPos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(con);
		// The size preference is stored as a string and read again for every row; a missing entry
		// falls back to 18, applied in sp by setTextSize.
		int fontSize = Integer.parseInt(prf_fontSize.getString(con.getString(R.string.key_fontSize), "18"));
		
		
		View v = convertView;
		if (position >= 0)
			rendered = true;
		// A recycled convertView is reused as is, and only a null one makes a new listitem view.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listitem, null);
		}

		
		try{
			
		TextView label = (TextView) v.findViewById(R.id.item);
		label.setBackgroundResource(R.layout.listselector);
		
		
		label.setPadding(0, 0, 0, 0);
	    
	    Typeface typeface = Typeface.createFromAsset(con.getAssets(), "fonts/Samim-FD.ttf");
	    label.setTypeface(typeface);
		label.setTextSize(fontSize);

		if (selectedPos == position) {
			label.setBackgroundResource(R.drawable.listitemfocus); 
			label.setPadding(0, 0, 0, 0);
			label.setTextColor(Color.rgb(102, 21, 12));
		}
		else
		{
			label.setTextColor(Color.rgb(90, 120, 0));
		}

		// Only the text before the first comma is shown, e.g. "Title,extra" shows "Title"; any
		// exception here is logged and the view is returned as it is.
		String temp = getItem(position).toString();
		String delims = "[,]";
		
		
		String[] tokens = temp.split(delims);
		label.setText(TextEditor.getStringForReshape(con,tokens[0]));
		
		
		}
		catch(Exception ex)
		{logError.getInstance().LogError(ex);}
		
		return v;
	}

}
