/*
 * Builds a playback screen for the item named by the "masomId" and "masom" extras and hands
 * playback to PlayerServiceforTabMasom. onCreate runs in a fixed order: it reads the font size,
 * bumps a shared "rotate" counter in the default preferences, and opens DBclass. It then scales
 * margins and the button to the display, styles the widgets, and picks langId from the radio
 * buttons. Finally it resolves CategoryId through getTypeId and starts the service with all of
 * these as extras. Back press stops the service, and onDestroy releases the MediaPlayer and closes
 * the database.
 */
package renraria.net.marasitebyan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.adapter.listAdapter2;
import renraria.net.marasitebyan.db.DBclass;
import renraria.net.marasitebyan.util.TextEditor;

public class TabMasom extends Activity  {
	/**
	 * Read from the "masomId" extra and forwarded to the service as "masom".
	 */
	int masom;
	/**
	 * Set to the current activity in onCreate and used by the play button's toast; each new
	 * instance overwrites it.
	 */
	static Context cc;
	static ListView lvv;
	boolean play = false;
	File destinationFile;
	private final Handler handler = new Handler();
	private MediaPlayer mediaPlayer;
	static SeekBar seekBar;
	static ImageView buttonPlayStop;
	static TextView masom_maddah_title;
	static RadioButton radioButton_farsi;
	static RadioButton radioButton_arabi;
	static RadioButton radioButton_torki;
	Intent playerService;
	static TextView txt_duration;
	static TextView soundTitle;
	String maddah_title;
	listAdapter2 adapter2;
	LinearLayout l;
	int TypeId = 1;
	/**
	 * Stays 0 when getTypeId finds no matching row or fails.
	 */
	int CategoryId = 0;
	int langId = 0;
	ArrayList<String> Url = new ArrayList<String>();
	ArrayList<String> Url1 = new ArrayList<String>();
	TextView tvv;
	DBclass dBclass;
	int fontSize;
	SharedPreferences isdownloading;
	String sound_title;
	static Gallery g;
	Typeface typeface;
	LinearLayout linearlayout2;
	String masomtext;
	int width;
	int height;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			
			// Must come before setContentView, since window features cannot be requested once
			// content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(this);
			// The preference is stored as a string; a non-numeric value throws here, and the catch
			// below skips all remaining setup.
			fontSize = Integer.parseInt(prf_fontSize.getString(getString(R.string.key_fontSize), "18"));

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.monasebattab);
			SharedPreferences prf_rotate = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor_rotate = prf_rotate.edit();
			// Counts every onCreate, including recreation on rotation. TabMonasebat uses the same
			// key in the same preferences. commit writes synchronously, so the later read for the
			// service extra sees the new value.
			editor_rotate.putInt("rotate", prf_rotate.getInt("rotate", 0) + 1);
			editor_rotate.commit();
			// Opened before getTypeId queries it and closed in onDestroy.
			dBclass=new DBclass(this,"/data/data/renraria.net.marasitebyan/databases/","new.db",true, "Media_Category");
			dBclass.openDataBase();
			
			cc = this;
			isdownloading = PreferenceManager.getDefaultSharedPreferences(this);
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height =  display.getHeight();
			
			Bundle result = getIntent().getExtras();		
			
			// In landscape, an 800x480 display gives side margins of CastWith(9,800)=22 px and top
			// and bottom margins of CastHeight(5,480)=5 px.
			if (width > height){
			linearlayout2 =(LinearLayout) findViewById(R.id.linearLayout2);
			LinearLayout.LayoutParams p6 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			p6.setMargins(CastWith(9, width), CastHeight(5, height), CastWith(9, width), CastHeight(5, height));
			p6.weight= (float) 1.1;
			linearlayout2.setLayoutParams(p6);
			}else{
				// In portrait, a 480x800 display gives side margins of CastWith(15,480)=22 px and
				// top and bottom margins of CastHeight(5,800)=8 px.
				linearlayout2 =(LinearLayout) findViewById(R.id.linearLayout2);
				LinearLayout.LayoutParams p6 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				p6.setMargins(CastWith(15, width), CastHeight(5, height), CastWith(15, width), CastHeight(5, height));
				linearlayout2.setLayoutParams(p6);
			}
			// getExtras is null when the Intent carries no extras, which throws here and ends
			// setup; a missing key yields 0.
			masom = result.getInt("masomId");
			masomtext=result.getString("masom");
			mediaPlayer = new MediaPlayer();
			txt_duration = (TextView) findViewById(R.id.txt_duration);
			radioButton_farsi = (RadioButton) findViewById(R.id.radio_farsi);
			radioButton_torki = (RadioButton) findViewById(R.id.radio_torki);
			radioButton_arabi = (RadioButton) findViewById(R.id.radio_arabi);
			buttonPlayStop = (ImageView) findViewById(R.id.ButtonPlayStop);
			seekBar = (SeekBar) findViewById(R.id.SeekBar01);
			g = (Gallery) findViewById(R.id.gallery1);
			typeface = Typeface.createFromAsset(getAssets(),"fonts/Samim-FD.ttf");
			l = (LinearLayout) findViewById(R.id.linearLayout2);
			soundTitle= (TextView) findViewById(R.id.txt_title);
			soundTitle.setTypeface(typeface);
			soundTitle.setTextSize(fontSize-5);
			
			lvv = (ListView) findViewById(R.id.listView1);
			ImageView button = (ImageView) findViewById(R.id.ButtonPlayStop);
			// Sized at 30 units on the 320x480 baseline, so a 480x800 display gives a 45x50 px
			// button.
			button.setLayoutParams(new RelativeLayout.LayoutParams(CastWith(30, width),  CastHeight(30, height)));

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// A tap only shows a short fixed message and starts no playback.
					Toast.makeText(cc,
							"\u06cc\u06a9\u06cc \u0627\u0632 \u0635\u0648\u062a \u0647\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f\u0647 \u0631\u0627 \u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT)
							.show();
				}
			
			});
			masom_maddah_title = (TextView) findViewById(R.id.textView2);
			masom_maddah_title.setText(TextEditor.getStringForReshape(this,masomtext));
			masom_maddah_title.setTypeface(typeface);
			radioButton_farsi.setTypeface(typeface);
			radioButton_arabi.setTypeface(typeface);
			radioButton_torki.setTypeface(typeface);
			radioButton_arabi.setText("\u0639\u0631\u0628\u06cc");
			radioButton_torki.setText("\u0622\u0630\u0631\u06cc");
			radioButton_farsi.setText("\u0641\u0627\u0631\u0633\u06cc");
			radioButton_arabi.setTextSize(fontSize-5);
			radioButton_torki.setTextSize(fontSize-5);
			radioButton_farsi.setTextSize(fontSize-5);
			masom_maddah_title.setTextSize(fontSize);
			// With radioButton_farsi checked, the chain below yields 1 unless radioButton_arabi or
			// radioButton_torki is also checked, because those two are tested first.
			radioButton_farsi.setChecked(true);
			if (radioButton_arabi.isChecked()) {
				langId = 3;
			} else if (radioButton_torki.isChecked()) {
				langId = 2;
			} else if (radioButton_farsi.isChecked()) {
				langId = 1;
			}
			// Looks up the Media_Category Id whose Title equals the R.string.marsieh text.
			CategoryId = getTypeId(getString( R.string.marsieh));
			playerService = new Intent(this, PlayerServiceforTabMasom.class);
			// These primitive extras are stored in the Intent now, so later changes to the fields
			// do not reach the service.
			playerService.putExtra("masom",masom);
			playerService.putExtra("CategoryId",CategoryId);
			playerService.putExtra("langId",langId);
			playerService.putExtra("width",width);
			playerService.putExtra("height",height);
			playerService.putExtra("masomtext",masomtext);	
			playerService.putExtra("rotate",prf_rotate.getInt("rotate", 0));	
			
			startService(playerService);
		
	} catch (Exception ex) {
	
		// Any failure above is logged and swallowed, leaving the screen partly set up and the
		// service possibly not started.
		logError.getInstance().LogError(ex);
	}
	}
	
	/**
	 * Scales a size given for a 480 px tall baseline, multiplying before dividing so integer
	 * division truncates only once; for example, 5 on 800 gives 4000/480 = 8.
	 */
	public int CastHeight(int height, int gheight) {
		return (height * gheight) / 480;
	}
	/**
	 * Scales against a 320 px wide baseline; for example, 9 on 800 gives 7200/320 = 22.
	 */
	public int CastWith(int with, int gwith) {
		return (with * gwith) / 320;
	}
/**
 * Returns the Id of the last matching row, since each loop pass overwrites result; it returns 0 if
 * no row matches or the query throws.
 */
int getTypeId(String marsieh){
	int result=0;
	try {
		Cursor crsr=dBclass.Select("Media_Category", "Title='"+marsieh+"'", new String[]{"Id"});
		while (crsr.moveToNext()) {
			result = crsr.getInt(0);
		}
		crsr.close();
		return result;
	} catch (Exception ex) {
		
		logError.getInstance().LogError(ex);
	}
	return result;
}
@Override
@SuppressLint("NewApi")
public void onBackPressed() { 
 // super finishes the activity by default; this activity stops the service only here, not in
 // onDestroy.
 super.onBackPressed();
 try {
	stopService(playerService);	 
} catch (Exception ex) {
	
	logError.getInstance().LogError(ex);
}
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Both calls share one try, so an exception from release skips closing the database.
			mediaPlayer.release();
			dBclass.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
}
