/*
 * Lists the shown rows of the Media_Occasion table in new.db, ordered through
 * SelectOrderByMediaCount, with their media counts, and opens TabMonasebat for the tapped row.
 * getmonasebatIdTitle builds three parallel string lists: ids, titles and counts. onCreate hands
 * the titles and counts to listAdapter3, and the click handler queries again to fetch the Id and
 * title at the tapped position. Layout boxes are given in a 320x480 reference and scaled to the
 * screen by CastWith and CastHeight.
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

public class monasebat extends Activity {
	listAdapter3 adapter;
	DBclass occasionsDB;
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
		// The DBclass instance is bound to the Media_Occasion table, which the selects in
		// getmonasebatIdTitle read.
		occasionsDB = new DBclass(this, "/data/data/renraria.net.marasitebyan/databases/", "new.db", true,"Media_Occasion");
		occasionsDB.openDataBase();
		
		// Each call reruns the query. If it fails, result holds fewer than three lists, so get
		// throws and the catch at the end of onCreate logs it.
		ArrayList<String> names = getmonasebatIdTitle().get(1);
		ArrayList<String> counts = getmonasebatIdTitle().get(2);
		Display display = getWindowManager().getDefaultDisplay();
		button = (Button) findViewById(R.id.button1);
		button.setVisibility(View.INVISIBLE);
		width = display.getWidth();
		height = display.getHeight();
		// The title box is 124x31 reference pixels at (97, 14); on a 480x800 screen that becomes
		// 186x51 at (145, 23), since the divisions truncate.
		param = new AbsoluteLayout.LayoutParams(CastWith(124, width), CastHeight(31, height), CastWith(97, width), CastHeight(14, height));
		param1 = new AbsoluteLayout.LayoutParams(CastWith(277, width), CastHeight(345, height), 
				CastWith(24, width),CastHeight(93, height));
		LinearLayout li = (LinearLayout) findViewById(R.id.linearLayout1);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Samim-Bold-FD.ttf");
		ListView lv = (ListView) findViewById(R.id.listView1);
		TextView tv1 = (TextView) findViewById(R.id.TextView01);
		tv1.setTypeface(typeface);
		tv1.setTextSize(20);
		adapter = new listAdapter3(this, 0, names, counts);
		lv.setAdapter(adapter);
		// Landscape moves the list box down from 93 to 130 reference pixels and shortens it from
		// 345 to 300.
		if (width > height) 
				param1 = new AbsoluteLayout.LayoutParams(CastWith(277, width), CastHeight(300, height), 
					CastWith(24, width),CastHeight(130, height));
		else 
			param1 = new AbsoluteLayout.LayoutParams(CastWith(277, width), CastHeight(345, height), 
					CastWith(24, width),CastHeight(93, height));
		li.setLayoutParams(param1);
		tv1.setLayoutParams(param);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
						Intent i = new Intent();
						// Marks the tapped row in the adapter and resets rotate to 0 before
						// TabMonasebat is started.
						adapter.setSelectedPosition(position);
						SharedPreferences rotate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			    		SharedPreferences.Editor editor_rotate = rotate.edit();
			    		editor_rotate.putInt("rotate", 0);
			    		editor_rotate.commit();
						i.setClass(getApplicationContext(), TabMonasebat.class);
						// position indexes a new query, so it matches the tapped row only if the
						// MediaCount order is the same as when the adapter was filled.
						i.putExtra("occasionsId",Integer.valueOf(getmonasebatIdTitle().get(0).get(position)));
						// The title comes from yet another run of the query, at the same position
						// as the Id.
						i.putExtra("occasions", getmonasebatIdTitle().get(1).get(position));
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

	private ArrayList<ArrayList<String>> getmonasebatIdTitle() {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		try{
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> counts = new ArrayList<String>();
		Cursor crsr = occasionsDB.SelectOrderByMediaCount(null,new String[] { "Id", "Title", "IsShow" , "MediaCount" });
		while (crsr.moveToNext()) {
			int id = crsr.getInt(0);
			String title = crsr.getString(1);
			int IsShow = crsr.getInt(2);
			int count = crsr.getInt(3);
			// Only rows with IsShow equal to -1 are kept, and the same index in ids, titles and
			// counts describes one row.
			if (IsShow == -1) {
				ids.add(String.valueOf(id));
				titles.add(title);
				counts.add(String.valueOf(count));
			}
		}
		// The lists are added in a fixed order (ids, titles, counts) that callers read as get(0),
		// get(1) and get(2). An exception before this point leaves result shorter.
		result.add(ids);
		result.add(titles);
		result.add(counts);
		crsr.close();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
		return result;
	}
}
