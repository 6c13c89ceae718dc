/*
 * Lists the shown rows of the Media_About table in new.db, ordered by Id, with their media counts,
 * and opens TabMasom for the tapped row. getmasoomIdTitle builds three parallel string lists: ids,
 * titles and counts. onCreate passes the titles and counts to listAdapter3, and the click handler
 * runs the query again to look up the Id and title at the tapped position. The database opened in
 * onCreate is closed in onDestroy.
 */
package renraria.net.marasitebyan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.adapter.listAdapter3;
import renraria.net.marasitebyan.db.DBclass;

public class masom extends Activity {
	listAdapter3 adapter;
	DBclass masoomin;
	AbsoluteLayout.LayoutParams param;
	AbsoluteLayout.LayoutParams param1;

	int width;
	int height;
	Button button;
	boolean flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fehrest);
		masoomin = new DBclass(this,
				"/data/data/renraria.net.marasitebyan/databases/", "new.db", true,
				"Media_About");
		masoomin.openDataBase();

		// The query runs once for each list. If it fails, result holds fewer than three lists, so
		// get throws and the catch at the end of onCreate logs it.
		ArrayList<String> names = getmasoomIdTitle().get(1);
		ArrayList<String> counts = getmasoomIdTitle().get(2);
		Display display = getWindowManager().getDefaultDisplay();
		button = (Button) findViewById(R.id.button1);
		// The button in the fehrest layout is hidden on this screen.
		button.setVisibility(View.INVISIBLE);
		width = display.getWidth();
		height = display.getHeight();
		param = new AbsoluteLayout.LayoutParams(CastWith(124, width),
				CastHeight(31, height), CastWith(97, width),
				CastHeight(14, height));
		param1 = new AbsoluteLayout.LayoutParams(CastWith(277, width),
				CastHeight(345, height), CastWith(24, width),
				CastHeight(93, height));
		LinearLayout li = (LinearLayout) findViewById(R.id.linearLayout1);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Samim-Bold-FD.ttf");
		ListView lv = (ListView) findViewById(R.id.listView1);
		TextView tv1 = (TextView) findViewById(R.id.TextView01);
		tv1.setTypeface(typeface);
		tv1.setTextSize(20);
		adapter = new listAdapter3(this, 0, names, counts);
		lv.setAdapter(adapter);
		// Landscape moves the list box down from 93 to 130 reference pixels and shortens it from
		// 345 to 300.
		if (width > height)
			param1 = new AbsoluteLayout.LayoutParams(CastWith(277, width),
					CastHeight(300, height), CastWith(24, width),
					CastHeight(130, height));
		else
			param1 = new AbsoluteLayout.LayoutParams(CastWith(277, width),
					CastHeight(345, height), CastWith(24, width),
					CastHeight(93, height));
		li.setLayoutParams(param1);
		tv1.setLayoutParams(param);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent i = new Intent();
				// Marks the tapped row in the adapter, then resets rotate to 0 before TabMasom is
				// started.
				adapter.setSelectedPosition(position);
				SharedPreferences rotate = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor_rotate = rotate.edit();
				editor_rotate.putInt("rotate", 0);
				editor_rotate.commit();
				i.setClass(getApplicationContext(), TabMasom.class);

				// position indexes a fresh run of the query, and the Id string is parsed back to
				// an Integer for the extra.
				i.putExtra("masomId", Integer.valueOf(getmasoomIdTitle().get(0)
						.get(position)));
				i.putExtra("masom", getmasoomIdTitle().get(1).get(position));
				startActivity(i);
			}
		});
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}

	// Scales a width from the 320px reference layout to the screen.
	public int CastWith(int with, int gwith) {
		return (with * gwith) / 320;
	}

	// Scales a height from the 480px reference layout to the screen.
	public int CastHeight(int height, int gheight) {
		return (height * gheight) / 480;
	}

	private ArrayList<ArrayList<String>> getmasoomIdTitle() {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		try{
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> MediaCount = new ArrayList<String>();
		Cursor crsr = masoomin.SelectOrderById(null, new String[] { "Id",
				"Title", "IsShow", "MediaCount" });
		while (crsr.moveToNext()) {
			int id = crsr.getInt(0);
			String title = crsr.getString(1);
			int IsShow = crsr.getInt(2);
			int Count = crsr.getInt(3);

			// Only rows with IsShow equal to -1 are kept. The same index in ids, titles and
			// MediaCount describes one row, and all values are stored as strings for the adapter.
			if (IsShow == -1) {
				ids.add(String.valueOf(id));
				titles.add(title);
				MediaCount.add(String.valueOf(Count));
			}
		}
		result.add(ids);
		result.add(titles);
		result.add(MediaCount);
		crsr.close();
		
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Closes the database opened in onCreate; a failure here is only logged.
			masoomin.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
}
