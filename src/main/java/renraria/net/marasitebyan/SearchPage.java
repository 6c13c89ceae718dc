/*
 * Builds a search screen whose header, search row and player controls are sized in proportion to
 * the display, then starts PlayerServiceforSearch. All setup happens in one pass of onCreate. It
 * bumps a stored "rotate" counter, scales the layouts with CastWith and CastHeight, and loads the
 * font and the font-size preference. It then starts the service with the screen size, title text
 * and counter as extras. Several views are held in static fields, reachable without a reference to
 * the activity. Back press stops the service, and onDestroy releases the local MediaPlayer.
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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

public class SearchPage extends Activity {
	LinearLayout linearlayout2,linearlayout3,linearlayout5;
	LinearLayout l,l1;
	LinearLayout gallerylist;
	Typeface typeface;
	File destinationFile ;
	int width,height;
	SharedPreferences  isdownloading;
	private MediaPlayer mediaPlayer ;
	
	boolean play = false;
	ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();
	private final Handler handler = new Handler();
	static EditText edt_search;
	int TypeId = 1;
	int CategoryId = 0;
	listAdapter2 adapter2;
	static ImageView img_search;
	

	 Intent playerService;
	 static TextView txt_duration,maghamtitle,soundTitle;
     static SeekBar seekBar;
     static ImageView buttonPlayStop ;
     String sound_title;
     static Context cc;
     
    
    int maddah;
     static ListView lvv;
     static TextView tvv;
    
    ArrayList<String> Url = new ArrayList<String>();
	ArrayList<String> Url1 = new ArrayList<String>();
	int fontSize;
	   static GifView gifView;
	   static LinearLayout layout_gifView;
	   static LinearLayout gif_layout;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.search_page);
		// cc holds this activity as a static Context, which the anonymous click listener uses for
		// its toast; it is reassigned on every onCreate.
		cc = this;
		gifView=(GifView)findViewById(R.id.gift_item);
		layout_gifView=(LinearLayout)findViewById(R.id.layout_contain_gifview);
		 SharedPreferences prf_rotate=PreferenceManager.getDefaultSharedPreferences(this);
	     SharedPreferences.Editor editor_rotate = prf_rotate.edit();
		// Every onCreate adds one to the stored "rotate" count, including a recreation after a
		// rotation; the updated count is read back when the service intent is built.
		editor_rotate.putInt("rotate", prf_rotate.getInt("rotate", 0)+1);
		// commit applies the increment before the later getInt reads it for the service extra.
		editor_rotate.commit();
		isdownloading=PreferenceManager.getDefaultSharedPreferences(this);			
		Display display= getWindowManager().getDefaultDisplay();
	
			// Width and height follow the current orientation, so width greater than height
			// selects the landscape layout below.
			width=display.getWidth();
			height= display.getHeight();
			l =(LinearLayout)findViewById( R.id.linearLayout2);  
			linearlayout3 =(LinearLayout)findViewById( R.id.linearLayout3);
			
			//======================================construct layout tight to resolution screen
			if(width>height){
			 l =(LinearLayout)findViewById( R.id.linearLayout2); 
			LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	    // Margins scale from a 320x480 design; on a 1920x1080 landscape display, CastWith(7,
    	    // 1920) gives 42 px sides and CastHeight(5, 1080) gives 11 px top and bottom.
    	    paramsTop.setMargins(CastWith(7, width),  CastHeight(5, height),  CastWith(7, width),  CastHeight(5, height));
    	    l.setLayoutParams(paramsTop);
    	    LinearLayout.LayoutParams paramsWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	    // Only landscape gives linearlayout3 a 2.5 weight; in portrait it keeps its inflated
    	    // parameters.
    	    paramsWeight.weight=2.5f;
    	    linearlayout3.setLayoutParams(paramsWeight);
			}else{
				l =(LinearLayout)findViewById( R.id.linearLayout2); 
				LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	    // Portrait uses 14/320 of the width for side margins, twice the landscape factor.
	    	    paramsTop.setMargins(CastWith(14, width),  CastHeight(5, height),  CastWith(14, width),  CastHeight(5, height));
	    	    l.setLayoutParams(paramsTop);
				
			}
    	    	getIntent().getExtras(); 
    	    	
    	    	  img_search=(ImageView)findViewById(R.id.img_search);
    	    	  edt_search=(EditText)findViewById(R.id.edt_search);              
    	    	 //Set for Search
    	  		    linearlayout5 =(LinearLayout)findViewById( R.id.LinearLayout05);  
    	  		    // The search row is 40/480 of the screen height, for example 66 px on an 800
    	  		    // px tall display.
    	  		    LinearLayout.LayoutParams paramsList = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CastHeight(40, height));
    	  			paramsList.setMargins(CastWith(15, width),  CastHeight(5, height),  CastWith(15, width),  CastHeight(5, height));
    	  		 	linearlayout5.setLayoutParams(paramsList);
    	  		 	
    	  		   
    	  		 
    	  		 	LinearLayout.LayoutParams paramsSearch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CastHeight(35, height));
    	  			// Within the row, the leftover width is shared 2:1 between the text field and
    	  			// the search icon.
    	  			paramsSearch.weight=2.0f;
    	  			edt_search.setLayoutParams(paramsSearch);
    	  		LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(CastWith(30, width), CastHeight(30, height));
    	  			paramsImage.weight=1.0f;
    	  			img_search.setLayoutParams(paramsImage);  
    	  				  	  		 
				     // Fixed title text, reshaped before it is shown in maghamtitle and also sent
				     // unchanged to the service.
				     final	String maddahtext="مورد علاقه ها";
    	  				 lvv=(ListView)findViewById(R.id.exp);
	    	  				mediaPlayer = new MediaPlayer();
	    	  				typeface = Typeface.createFromAsset(getAssets(), "fonts/Samim-FD.ttf");
	    	  				 txt_duration =(TextView)findViewById(R.id.txt_duration);
	    	  				 buttonPlayStop = (ImageView)findViewById(R.id.ButtonPlayStop);
	    	  				seekBar = (SeekBar)findViewById(R.id.SeekBar01);
	    	  				
	    	  			
	    	  				RelativeLayout.LayoutParams paramsImage2 = new RelativeLayout.LayoutParams(CastWith(30, width), CastHeight(30, height));
	    	  				buttonPlayStop.setLayoutParams(paramsImage2);
	    	  				// The button only shows a fixed toast message; it does not start or
	    	  				// stop playback itself.
	    	  				buttonPlayStop.setOnClickListener(
	    	  		          new View.OnClickListener() {
	    	  		            public void onClick(View view) {
	    	  		            	
	    	  		            	Toast.makeText(cc,
	    	  	            	       	    "یکی از صوت های دانلود شده را برای پخش انتخاب کنید", Toast.LENGTH_SHORT).show();
	    	  		            	
	    	  		            	
	    	  		            	}
	    	  		    });
    	  		maghamtitle=(TextView)findViewById(R.id.textView2);
    	  		soundTitle=(TextView)findViewById(R.id.txt_title);
    	  			maghamtitle.setText(TextEditor.getStringForReshape(this, maddahtext));
    	  			maghamtitle.setTypeface(typeface);
    	  			soundTitle.setTypeface(typeface);
				            //==================================================
    	  			SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(this);			
    				// The preference is stored as a string, so it is parsed here; with the default
    				// "18", the title uses 18 and soundTitle uses 13.
    				fontSize = Integer.parseInt(prf_fontSize.getString(getString(R.string.key_fontSize), "18"));
    				// To set the Size of the Fonts
    				maghamtitle.setTextSize(fontSize);
    				soundTitle.setTextSize(fontSize-5);
					 
							 // The service receives the screen size, the title text and the
							 // updated rotate count as extras.
							 playerService = new Intent(this, PlayerServiceforSearch.class);
							playerService.putExtra("width", width);
							playerService.putExtra("height", height);
							playerService.putExtra("maddahtext", maddahtext);
							playerService.putExtra("rotate",prf_rotate.getInt("rotate", 0));
							startService(playerService);
	               }
	       
		   /**
		    * Scales a design value given for a 480 px tall screen to the actual height, with
		    * integer division truncating, for example (35 * 800) / 480 = 58.
		    */
		   public int CastHeight(int height,int gheght)
		   {

			   return((height * gheght)/480);
		   }
		   /**
		    * Scales a design value given for a 320 px wide screen to the actual width, for example
		    * (30 * 720) / 320 = 67.
		    */
		   public int CastWith(int with,int gwith)
		   {

			   return((with * gwith)/320);
		   }

		@Override
		@SuppressLint("NewApi")
		public void onBackPressed() {
			       // super finishes the activity first, then the service started in onCreate is
			       // stopped; this is the only place here that stops it.
			       super.onBackPressed();
			   stopService(playerService);

			
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// A failing release is only logged, so destruction still completes after
			// super.onDestroy.
			mediaPlayer.release();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
}
