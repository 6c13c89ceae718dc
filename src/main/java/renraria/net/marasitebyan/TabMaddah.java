/*
 * Shows the audio list for one item, chosen by the id and title passed in the launching intent,
 * and leaves loading and playback to PlayerServiceforTabMaddah. onCreate follows the same order as
 * the best-elegies screen: it bumps the shared "rotate" preference counter, measures the display
 * and scales views from a 320x480 reference. It then sets the title and starts the service with
 * the id, title, screen size and counter. Views sit in static fields so code outside the instance
 * can reach them. The back button stops the service, and onDestroy releases the local MediaPlayer.
 */
package renraria.net.marasitebyan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import renraria.net.marasitebyan.db.DBConnection;
import renraria.net.marasitebyan.util.TextEditor;

public class TabMaddah extends Activity {
    LinearLayout linearLayout1, linearlayout2;
    Intent playerService;
    boolean play = false;
    ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();
    private final Handler handler = new Handler();
    static TextView maghamtitle;
    static SeekBar seekBar;
    static TextView soundTitle;
    LinearLayout linearLayout;
    static TextView tvv;
    Typeface typeface;
    int fontSize;
    int width;
    int height;
    int maddah;
    String sound_title;
    SharedPreferences isdownloading;
    int TypeId = 1;
    int CategoryId = 0;
    ArrayList<String> Url = new ArrayList<String>();
    ArrayList<String> Url1 = new ArrayList<String>();

    /**
     * Set to the newest instance in onCreate and used as the context of the play button's toast.
     */
    static Context cc;
    static ImageView buttonPlayStop;
    File destinationFile;
    private MediaPlayer mediaPlayer;
    static TextView txt_duration;
    LinearLayout gallerylist;
    listAdapter2 adapter2;
    static LinearLayout tabmaddah;

    static ListView lvv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Requesting the no-title feature has to come before setContentView, or Android
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // If inflating the layout runs out of memory, the error is swallowed and a garbage
            // collection requested. Setup then continues without a content view.
            try {
                setContentView(R.layout.maddahtab);
            } catch (OutOfMemoryError e) {
                System.gc();
            }

            tabmaddah = (LinearLayout) findViewById(R.id.tabmaddah);


            SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);
            Editor editor = prf.edit();
            // Increments the same "rotate" key that TabBestMarasi uses, so both screens share one
            // running count.
            editor.putInt("rotate", prf.getInt("rotate", 0) + 1);
            editor.commit();


            DBConnection application = (DBConnection) this.getApplication();

            TabMaddah.cc = this;


            isdownloading = PreferenceManager.getDefaultSharedPreferences(this);


            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();


            Bundle extras = this.getIntent().getExtras();
            // The launching intent must carry extras with "maddahId" and "maddah". Without them
            // this line throws, and the outer catch skips the rest of setup, including the service
            // start.
            maddah = extras.getInt("maddahId");

            String maddahtext = extras.getString("maddah");

            lvv = (ListView) findViewById(R.id.exp);
            mediaPlayer = new MediaPlayer();





            typeface = Typeface.createFromAsset(getAssets(), "fonts/Samim-FD.ttf");
            txt_duration = (TextView) findViewById(R.id.txt_duration);

            linearLayout = (LinearLayout) findViewById(R.id.linearLayout2);
            linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);

            buttonPlayStop = (ImageView) this.findViewById(R.id.ButtonPlayStop);

            SharedPreferences prf1 = PreferenceManager.getDefaultSharedPreferences(this);

            // The size comes from a string preference defaulting to "18". A non-numeric value
            // throws and aborts the rest of onCreate through the outer catch.
            fontSize=Integer.parseInt(prf1.getString(getString(R.string.key_fontSize), "18"));

            seekBar = (SeekBar) findViewById(R.id.SeekBar01);






            buttonPlayStop = (ImageView) this.findViewById(R.id.ButtonPlayStop);
            // Scales the play button from 30x30 on the reference screen. The click handler only
            // shows a toast asking the user to pick a downloaded item.
            buttonPlayStop.setLayoutParams(new RelativeLayout.LayoutParams(CastWith(30, width), CastHeight(30, height)));
            buttonPlayStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(cc, "یکی از صوت های دانلود شده را برای پخش انتخاب کنید", Toast.LENGTH_SHORT).show();
                }
            });



            // In landscape, the list container's weight depends on the font size: exactly 25 gives
            // 1.23 and any other size 1.30. Portrait always uses 1.55 with wider side margins.
            if (width > height)
			{

			linearlayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(CastWith(7,width),CastHeight(5,height),CastWith(7,width),CastHeight(5,height));
			if(fontSize==25)
			lp.weight=(float)1.23;
			else
			lp.weight=(float)1.30;
			linearlayout2.setLayoutParams(lp);
			}
			else
			{
			
			linearlayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(CastWith(15,width),CastHeight(5,height),CastWith(15,width),CastHeight(5,height));
			lp.weight=(float)1.55;
			linearlayout2.setLayoutParams(lp);

            }


            maghamtitle = (TextView) findViewById(R.id.textView2);

            soundTitle = (TextView) findViewById(R.id.txt_title);
            // The title passed in the intent is reshaped before display, and it keeps the full
            // font size while the sound title is 5 smaller.
            maghamtitle.setText(TextEditor.getStringForReshape(this, maddahtext));

            maghamtitle.setTypeface(typeface);
            soundTitle.setTypeface(typeface);

            maghamtitle.setTextSize(fontSize);
            soundTitle.setTextSize(fontSize-5);






            // Passes the id and the title through unchanged, together with the screen size and the
            // counter value that this creation just stored.
            playerService = new Intent(TabMaddah.this, PlayerServiceforTabMaddah.class);

            playerService.putExtra("maddah", maddah);
            playerService.putExtra("width", width);
            playerService.putExtra("height", height);
            playerService.putExtra("maddahtext", maddahtext);

            playerService.putExtra("rotate", prf.getInt("rotate", 0));
            startService(playerService);


        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }

    /**
     * Same scaling as TabBestMarasi: a height on the 480-pixel reference, truncated by integer
     * division, so 30 at 1280 gives 80.
     */
    public int CastHeight(int height, int gheight) {
        int lastheight = ((height * gheight) / 480);
        return lastheight;
    }

    /**
     * A width on the 320-pixel reference, truncated by integer division, so 15 at 720 gives 33.
     */
    public int CastWith(int with, int gwith) {
        int lastheight = ((with * gwith) / 320);
        return lastheight;
    }


    @SuppressLint("NewApi")
    @Override
	public void onBackPressed(){
	super.onBackPressed();
	try
	{
            stopService(playerService);
	}
	catch (Exception ex) {
		logError.getInstance().LogError(ex);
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
