/*
 * Lays out the favorites screen and starts PlayerServiceforFavorite, passing it the screen size,
 * the header text and a rotation counter as extras. onCreate increments the "rotate" counter in
 * the default shared preferences and reads the font-size preference. It then sizes the content
 * area and the play button against a 320x480 baseline through CastWith and CastHeight, and styles
 * the header texts. Several views and the context are held in static fields, which each onCreate
 * overwrites. Pressing back stops the same service that onCreate started, and onDestroy releases
 * the activity's MediaPlayer.
 */
package renraria.net.marasitebyan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.adapter.listAdapter2;
import renraria.net.marasitebyan.util.TextEditor;

public class FavoritePage extends Activity  {
	private MediaPlayer mediaPlayer;
	static ImageView buttonPlayStop;
	static TextView textView;
	static TextView maghamtitle;
	static TextView soundTitle;
	static TextView txt_duration;
	static SeekBar seekBar; 
	boolean play = false;
	static Context cc;
	int width,height;
	ArrayList<ArrayList<String>>children= new ArrayList<ArrayList<String>>();
	static ListView lvv;
	int TypeId =1;
	int CategoryId = 0;
	Typeface typeface ;
	listAdapter2 adapter2;
	String sound_title;
	ArrayList<String> Url = new ArrayList<String>();
	int maddah = 0;
	LinearLayout headerLayout;
	LinearLayout linearlayout2;
	SharedPreferences isdownloading;
	ArrayList<String> Url1 = new ArrayList<String>();
	int fontSize;
	File destinationFile;
	LinearLayout gallerylist;
	LinearLayout contentLayout;
	Intent playerService;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try {		
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.maddahtab);
			cc=this;  
			SharedPreferences prf_rotate = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor_rotate = prf_rotate.edit();
			// Adds one to a counter that persists across launches each time onCreate runs. For
			// example, a stored 2 becomes 3, and the same value is read again at the extra added
			// for the service.
			editor_rotate.putInt("rotate", prf_rotate.getInt("rotate", 0) + 1);
			editor_rotate.commit();
			isdownloading = PreferenceManager.getDefaultSharedPreferences(this);
			final Display display = getWindowManager().getDefaultDisplay(); 
			width = display.getWidth(); height= display.getHeight();
			getIntent().getExtras(); 
			SharedPreferences prf2 = PreferenceManager.getDefaultSharedPreferences(this);
			// The font size is stored as a string and defaults to "18". A non-numeric value throws
			// here, the catch below logs it, and the rest of onCreate is skipped, so the service
			// is not started.
			fontSize=Integer.parseInt(prf2.getString(getString(R.string.key_fontSize), "18"));
			
			// A display wider than tall gets narrower side margins (7 baseline units instead of
			// 15) and a smaller layout weight. The weight is 1.23 only when the font size is
			// exactly 25 and 1.3 otherwise, while portrait always uses 1.55.
			if(width>height){
				
				 linearlayout2=(LinearLayout) findViewById(R.id.linearLayout2);
				 LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				 Params1.setMargins(CastWith(7, width), CastHeight(5, height),
				   CastWith(7, width), CastHeight(5, height)); 
				 if(fontSize==25){
				  Params1.weight = 1.23f; 
				 }
				 else{
					 Params1.weight = 1.3f; 
				 }
				
				 linearlayout2.setLayoutParams(Params1); 
			}
			else{
				linearlayout2=(LinearLayout) findViewById(R.id.linearLayout2);
				LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				Params1.setMargins(CastWith(15, width), CastHeight(5, height),
						CastWith(15, width), CastHeight(5, height)); 
				Params1.weight = 1.55f; 
				linearlayout2.setLayoutParams(Params1);
			}

			
			String maddahtext="مورد علاقه ها";
			lvv = (ListView) findViewById(R.id.exp);
			mediaPlayer = new MediaPlayer();
			typeface = Typeface.createFromAsset(getAssets(), "fonts/Samim-FD.ttf");
			txt_duration =  (TextView) findViewById(R.id.txt_duration);
			contentLayout=(LinearLayout) findViewById(R.id.linearLayout2);
			headerLayout=(LinearLayout) findViewById(R.id.linearLayout1);
			buttonPlayStop = (ImageView) findViewById(R.id.ButtonPlayStop);
			seekBar = (SeekBar) findViewById(R.id.SeekBar01);
			
			// Makes the play button 30x30 baseline units. On a 720x1280 display that gives 67x80
			// pixels, since 30*720/320 is 67.5 and 30*1280/480 is 80.
			RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(CastWith(30,width), CastHeight(30,height)); 
			buttonPlayStop.setLayoutParams(Params);
			
			// On this screen the button only shows a hint toast and never starts or stops playback
			// itself.
			buttonPlayStop.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View arg0) {
							Toast.makeText(cc, "یکی از صوت های دانلود شده را برای پخش انتخاب کنید", Toast.LENGTH_SHORT).show();
						}
					});
			
			maghamtitle=(TextView)findViewById(R.id.textView2);
			soundTitle=(TextView)findViewById(R.id.txt_title);
			maghamtitle.setText(TextEditor.getStringForReshape(FavoritePage.this, maddahtext));
			maghamtitle.setTypeface(typeface);
			soundTitle.setTypeface(typeface);
			maghamtitle.setTextSize(fontSize);
			soundTitle.setTextSize(fontSize-5);
			
			// The intent is kept in a field so that onBackPressed stops exactly the service
			// started here.
			playerService = new Intent(FavoritePage.this, PlayerServiceforFavorite.class);
			playerService.putExtra("width", width);
			playerService.putExtra("height", height);
			playerService.putExtra("maddahtext", maddahtext);
			playerService.putExtra("rotate",prf_rotate.getInt("rotate", 0));
			
			
			startService(playerService);
			
		}catch(Exception ex){ 
			logError.getInstance().LogError(ex); 
		}
	}

	/**
	 * Scales a value designed for a 480-pixel height to the real height, using integer division.
	 * For example, 5 on a 1280-pixel height gives 5*1280/480 = 13.
	 */
	public int CastHeight(int height, int gheight) {
		return (height * gheight) / 480;
	}

	/**
	 * Scales a value designed for a 320-pixel width to the real width, using integer division. For
	 * example, 15 on a 720-pixel width gives 15*720/320 = 33.
	 */
	public int CastWith(int with, int gwith) {
		return (with * gwith) / 320;
	}
	
	@SuppressLint("NewApi") 
	@Override
	public void onBackPressed() {
		try{
			super.onBackPressed();
			// The service keeps running when the screen is left by any means other than the back
			// key, because only this path stops it.
			stopService(playerService);
		}catch(Exception e){
			logError.getInstance().LogError(e); 
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			mediaPlayer.release();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
}
