/*
 * Shows a four-column grid of the shown rows of the Media_Owner table in new.db, each cell a
 * picture above a name and media count, and opens TabMaddah for the tapped cell. onCreate opens
 * the database and fills the parallel lists names, Ids, mediaCounts and pic_names through
 * getGhoraList, and the list pic through getGhoraListImage. It then hands names to ImageAdapter,
 * which reads the other lists by grid position. Every size and offset is given in a 320x480
 * reference layout and scaled to the real screen by CastWith and CastHeight, and exceptions are
 * logged through logError instead of being thrown.
 */
package renraria.net.marasitebyan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.db.DBclass;
import renraria.net.marasitebyan.util.TextEditor;

public class maddahlist extends Activity implements Animation.AnimationListener {
	ImageAdapter adapt2;
	GridView grid3;
	ArrayList<String> names;
	ArrayList<Integer> pic;
	TextView titleView;
	Intent intent;
	AbsoluteLayout.LayoutParams param;
	AbsoluteLayout.LayoutParams param1;
	AbsoluteLayout.LayoutParams param2;
	AbsoluteLayout.LayoutParams param3;
	AbsoluteLayout.LayoutParams param4;
	AbsoluteLayout.LayoutParams param5;
	AbsoluteLayout.LayoutParams param6;
	ArrayList<String> urlsname = new ArrayList<String>();
	ArrayList<Integer> pic_names = new ArrayList<Integer>();
	Context context;
	/**
	 * Ids and mediaCounts, together with pic_names, run parallel to names: index i of each list
	 * describes the same database row, so they are only ever appended together.
	 */
	ArrayList<Integer> Ids;
	ArrayList<Integer> mediaCounts;
	Dialog pdialog;
	DBclass maddahDB;
	int width;
	int height;
	Animation ranim;
	/**
	 * Stays false until the adapter draws position 27; while false, each image view is given an
	 * entry animation.
	 */
	boolean animationPlayed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.maddahlist);
		Display display = getWindowManager().getDefaultDisplay();
		// These raw display sizes are the base for every CastWith and CastHeight call below, so
		// they must be read before any LayoutParams is built.
		width = display.getWidth();
		height = display.getHeight();
		context = this;
		maddahDB = new DBclass(this,
				"/data/data/renraria.net.marasitebyan/databases/", "new.db", true,
				"Media_Owner");
		maddahDB.openDataBase();
		// Each LayoutParams takes width, height, x and y in reference pixels; on a 480x800 screen,
		// for example, param becomes 300x83 at (90, 53), since 200*480/320 = 300 and 50*800/480
		// truncates to 83.
		param = new AbsoluteLayout.LayoutParams(CastWith(200, this.width),
				CastHeight(50, height), CastWith(60, this.width),
				CastHeight(32, height));
		param1 = new AbsoluteLayout.LayoutParams(CastWith(275, this.width),
				CastHeight(82, height), CastWith(22, this.width),
				CastHeight(167, height));
		param2 = new AbsoluteLayout.LayoutParams(CastWith(295, this.width),
				CastHeight(337, height), CastWith(11, this.width),
				CastHeight(102, height));
		param3 = new AbsoluteLayout.LayoutParams(CastWith(275, this.width),
				CastHeight(82, height), CastWith(24, this.width),
				CastHeight(354, height));
		param4 = new AbsoluteLayout.LayoutParams(CastWith(25, this.width),
				CastHeight(65, height), CastWith(10, this.width),
				CastHeight(169, height));
		param5 = new AbsoluteLayout.LayoutParams(CastWith(25, this.width),
				CastHeight(65, height), CastWith(10, this.width),
				CastHeight(259, height));
		param6 = new AbsoluteLayout.LayoutParams(CastWith(25, this.width),
				CastHeight(65, height), CastWith(10, this.width),
				CastHeight(358, height));
		titleView = (TextView) findViewById(R.id.textView1);
		grid3 = (GridView) findViewById(R.id.GridView03);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Samim-Bold-FD.ttf");
		titleView.setTypeface(typeface);
		titleView.setTextSize(15);
		names = new ArrayList<String>();
		pic = new ArrayList<Integer>();
		// These lists must exist before getGhoraList runs, because it appends to Ids and
		// mediaCounts while it reads rows.
		Ids = new ArrayList<Integer>();
		mediaCounts = new ArrayList<Integer>();
		names = this.getGhoraList();
		ArrayList<String> help = new ArrayList<String>();
		help = this.getGhoraListImage();
		// Turns each PicName into a drawable resource id; a name with no matching R.drawable field
		// is stored as -1.
		for (int i = 0; i < help.size(); i++) {
			pic.add(getResId(help.get(i), this, R.drawable.class));
		}

		grid3.setNumColumns(4);
		titleView.setText("");
		titleView.setLayoutParams(param);
		adapt2 = new ImageAdapter(this, names);
		grid3.setAdapter(adapt2);
		// In landscape the grid box is shorter and lower: 307 instead of 337 reference pixels
		// high, starting at 125 instead of 102.
		if (width > height) {
			param2 = new AbsoluteLayout.LayoutParams(CastWith(295, this.width),
					CastHeight(307, height), CastWith(11, this.width),
					CastHeight(125, height));
		}
		grid3.setLayoutParams(param2);
		grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SharedPreferences rotate = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor_rotate = rotate.edit();
				// rotate is reset to 0 in the default preferences before TabMaddah is started.
				editor_rotate.putInt("rotate", 0);
				editor_rotate.commit();
				Intent i = new Intent();
				i.setClass(getApplicationContext(), TabMaddah.class);
				TextView tv = (TextView) arg1.findViewById(R.id.textView1);

				String text = (String) tv.getText();
				// The name is read again from the database by Id. pic.get(arg2) matches
				// Ids.get(arg2) only when both queries return the shown rows in the same order.
				i.putExtra("maddah", getMaddahName(Ids.get(arg2)));
				i.putExtra("pic", pic.get(arg2));
				i.putExtra("maddahId", Ids.get(arg2));
				startActivity(i);
			}
		});
		}catch(Exception ex){
			// Any failure during setup is only logged, so the screen may stay partly built.
			logError.getInstance().LogError(ex);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	// Scales a width from the 320px reference layout to the screen.
	public int CastWith(int with, int gwith) {
		return (with * gwith) / 320;
	}

	// Scales a height from the 480px reference layout to the screen.
	public int CastHeight(int height, int gheight) {
		return (height * gheight) / 480;
	}

	private ArrayList<String> getGhoraList() {
		ArrayList<String> names = new ArrayList<String>();
		try{
		Cursor crsr = maddahDB.SelectOrderBy(null, new String[] { "FullName",
				"Id", "IsShow", "PicName", "MediaCount" }, "MediaCount DESC");

		while (crsr.moveToNext()) {
			// IsShow is compared as text, so only rows whose value reads exactly -1 are kept, and
			// the other rows are skipped in all four lists.
			if (crsr.getString(2).equals("-1")) {
				names.add(crsr.getString(0));
				Ids.add(crsr.getInt(1));
				mediaCounts.add(crsr.getInt(4));
				// The picture is the drawable named im plus the row Id, so Id 7 looks up im7; when
				// no such field exists, the nopic drawable is used.
				if (getResId("im" + crsr.getString(1), this, R.drawable.class) != -1)
					pic_names.add(getResId("im" + crsr.getString(1), this,
							R.drawable.class));
				else
					pic_names.add(getResId("nopic", this, R.drawable.class));
			}
		}
		crsr.close();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
		return names;
	}

	private String getMaddahName(int maddahId) {
		String res = "";
		try{
		// The Id is joined into the where clause. If several rows match, the last FullName read is
		// returned; no match or an error gives an empty string.
		Cursor crsr = maddahDB.Select1("Media_Owner", "Id=" + maddahId,
				new String[] { "FullName" });
		while (crsr.moveToNext()) {
			res = crsr.getString(0);
		}
		crsr.close();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
		return res;

	}

	private ArrayList<String> getGhoraListImage() {
		ArrayList<String> names = new ArrayList<String>();
		try{
			// Only PicName is kept, for rows whose IsShow equals -1 as an integer; the result
			// feeds pic in onCreate and sets the grid's item count.
			Cursor crsr = maddahDB.select1OrderByMediaCount("Media_Owner",null, new String[] { "PicName", "IsShow" });
		while (crsr.moveToNext()) {
			int isShow = crsr.getInt(1);
			String name = crsr.getString(0);
			if (isShow == -1){
				names.add(crsr.getString(0));
			}
		}
		crsr.close();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
		return names;
	}
	public class ImageAdapter extends BaseAdapter {
		Context MyContext;
		ArrayList<String> names1;

		public ImageAdapter(Context _MyContext, ArrayList<String> names) {
			MyContext = _MyContext;
			names1 = names;
		}

		public int getCount() {
			int count=0;
			try{
			// The count comes from a fresh image query on every call, not from names1, so it
			// equals the number of names only while both queries return the same shown rows.
			count= getGhoraListImage().size();
			}catch(Exception ex){
				logError.getInstance().LogError(ex);
			}
			return count;
			
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(MyContext);
			// The font size preference is stored as a string. The default 18 gives text size 13
			// and a label 35 reference pixels high; 23 gives size 16 and a label 70 high, to fit
			// the larger text.
			int fontSize = Integer.parseInt(prf_fontSize
					.getString(MyContext.getString(R.string.key_fontSize), "18"));
			View MyView;
			// A recycled cell is reused as it is, so every field below is set again for the new
			// position.
			if (convertView == null){
				MyView = getLayoutInflater().inflate(R.layout.griditem, null);
			}
			else
				MyView = convertView;
			try{
			ImageView im = (ImageView) MyView.findViewById(R.id.ImageView01);

			TextView tv = (TextView) MyView.findViewById(R.id.textView1);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/Samim-Bold-FD.ttf");
			tv.setTypeface(typeface);
			tv.setTextColor(Color.rgb(90, 120, 0));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					CastWith(65, width), CastHeight(65, height));
			LinearLayout.LayoutParams p1;
			if (fontSize==23)
			{
				tv.setTextSize(fontSize-7);
				p1 = new LinearLayout.LayoutParams(
						CastWith(75, width), CastHeight(70, height));
			}
			else {
				p1 = new LinearLayout.LayoutParams(
						CastWith(75, width), CastHeight(35, height));
				tv.setTextSize(fontSize-5);
			}
			im.setLayoutParams(p);
			tv.setLayoutParams(p1);
			// position % 4 is the grid column, so each column slides in with its own animation:
			// column 0 uses push_left_in, and columns 1, 2 and 3 use push_left_in1, push_left_in2
			// and push_left_in3.
			if (position%4==3){
				Animation ranim=AnimationUtils.loadAnimation(MyContext, R.anim.push_left_in3);
				im.setImageResource(pic_names.get(position));
				// Each label reads name (count), and the text goes through
				// TextEditor.getStringForReshape before it is set.
				tv.setText(TextEditor.getStringForReshape(MyContext, names1.get(position)+" ("+mediaCounts.get(position)+")" ));
				if (animationPlayed==false)
					im.setAnimation(ranim);
				
			}
			if (position%4==1){
				Animation ranim=AnimationUtils.loadAnimation(MyContext, R.anim.push_left_in1);
				im.setImageResource(pic_names.get(position));
				tv.setText(TextEditor.getStringForReshape(MyContext, names1.get(position)+" ("+mediaCounts.get(position)+")" ));
				if (animationPlayed==false)
					im.setAnimation(ranim);
				
			}
			if (position%4==2){
				Animation ranim=AnimationUtils.loadAnimation(MyContext, R.anim.push_left_in2);
				im.setImageResource(pic_names.get(position));
				tv.setText(TextEditor.getStringForReshape(MyContext, names1.get(position)+" ("+mediaCounts.get(position)+")" ));
				if (animationPlayed==false)
					im.setAnimation(ranim);
			}
			if (position%4==0){
				Animation ranim=AnimationUtils.loadAnimation(MyContext, R.anim.push_left_in);
				im.setImageResource(pic_names.get(position));
				tv.setText(TextEditor.getStringForReshape(MyContext, names1.get(position)+" ("+mediaCounts.get(position)+")" ));
				if (animationPlayed==false)
					im.setAnimation(ranim);
			}
			// Stop animating items once the first screen has been shown
			if (position==27)
				animationPlayed=true;
			}catch(Exception ex){
				logError.getInstance().LogError(ex);
			}
			return MyView;
		} 

	}

	// Looks up a resource id by field name via reflection; -1 if not found.
	public static int getResId(String variableName, Context context,
			Class<?> c) {
		int i;
		try {
			// getInt is passed the Field itself; for a static field such as an R.drawable id, the
			// object argument is ignored.
			Field idField = c.getDeclaredField(variableName);
			i = idField.getInt(idField);
		} catch (Exception e) {
			i = -1;
		}
		return i;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// pdialog is dismissed when request 10 returns OK, and also whenever it is still
			// showing; any exception here is only logged.
			if (resultCode == RESULT_OK && requestCode == 10)
				pdialog.dismiss();
			if (pdialog.isShowing())
				pdialog.dismiss();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
