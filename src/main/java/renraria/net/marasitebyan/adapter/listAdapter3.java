/*
 * Binds items to rows of the listitem layout. Each row shows the item's text up to its first
 * comma, followed by the subtitle at the same position in parentheses. The row uses the preference
 * font size, a bundled font and a colour that marks the selected row. getSelectedPosition returns
 * -1 until a row has been drawn.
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

import java.util.ArrayList;
import java.util.List;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.R;
import renraria.net.marasitebyan.util.TextEditor;

public class listAdapter3 extends ArrayAdapter {

	private int selectedPos = 0;
	/**
	 * Becomes true on the first getView call, so before that getSelectedPosition reports -1
	 * instead of 0.
	 */
	boolean rendered = false;
	Context con;
	/**
	 * Read at the same index as the items, so it needs an entry for every position; for a missing
	 * entry the exception is logged and the row keeps whatever text its view had.
	 */
	ArrayList<String> subtitles;
	public listAdapter3(Context context, int textViewResourceId,
			List objects,ArrayList<String> subtitles) {
		super(context, textViewResourceId,  objects);
		con = context;
		 this.subtitles=subtitles;
	}

	public listAdapter3(Context context, int textViewResourceId, String[] objects,ArrayList<String> subtitles)
	{
		super(context, textViewResourceId, objects);
		con=context;
		 this.subtitles=subtitles;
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
		// Missing preference falls back to 18, applied in sp by setTextSize.
		int fontSize = Integer.parseInt(prf_fontSize.getString(con.getString(R.string.key_fontSize), "18"));
		
		
		View v = convertView;
		if (position >= 0)
			rendered = true;
		// Only a null convertView inflates a new row; recycled views are restyled in place.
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

		String temp = getItem(position).toString();
		String delims = "[,]";
		
		
		String[] tokens = temp.split(delims);
		// The combined string is reshaped as a whole, e.g. item "Title,x" with subtitle "3" shows
		// "Title (3)".
		label.setText(TextEditor.getStringForReshape(con,tokens[0]+" ("+subtitles.get(position)+")"));
		
		
		}
		catch(Exception ex)
		{logError.getInstance().LogError(ex);}
		
		return v;
	}

}
