/*
 * Sets up a screen that lists a fixed category of audio items and hands the list and playback work
 * to PlayerServiceforTabBestMarasi. onCreate first bumps a persistent "rotate" counter in the
 * default preferences, then opens the Media_Category database. It sizes the layout against a
 * 320x480 reference through CastWith and CastHeight, styles the widgets and reads the language
 * choice from the radio buttons. It then looks up the category id by title and starts the service
 * with these values as extras. The views are kept in static fields, so code outside the instance
 * can reach them. Going back stops the service, and destroying the activity releases the player
 * and closes the database.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class TabBestMarasi extends Activity {
    SharedPreferences rotate;
    static RadioButton radioButton_farsi;
    static RadioButton radioButton_torki;
    static RadioButton radioButton_arabi;
    LinearLayout linearlayout2;
    Intent playerService;
    boolean play = false;
    private final Handler handler = new Handler();
    /**
     * Public and static so that other classes can reach the current seek bar without a reference
     * to this activity.
     */
    public static SeekBar seekBar;
    static TextView soundTitle;
    String maddah_title;
    static TextView monasebat_maddah_title;
    LinearLayout linearLayout;
    Typeface typeface;
    int fontSize;
    int width;
    int height;
    String sound_title;
    SharedPreferences isdownloading;
    /**
     * CategoryId is filled from the database in onCreate and langId from the radio buttons; both
     * stay 0 when no row matches or no button is checked.
     */
    int TypeId = 1;
    int CategoryId = 0;
    int langId = 0;
    ArrayList<String> Url = new ArrayList<String>();
    ArrayList<String> Url1 = new ArrayList<String>();
    /**
     * Reassigned to the newest instance in each onCreate; the play button's toast uses it as its
     * context.
     */
    static Context cc;
    public static ImageView buttonPlayStop;
    File destinationFile;
    private MediaPlayer mediaPlayer;
    static TextView txt_duration;
    listAdapter2 adapter2;
    DBclass dBclass;
    static ListView lvv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            SharedPreferences prf=PreferenceManager.getDefaultSharedPreferences(this);
            // The font size is stored as a string preference and defaults to "18". A value that is
            // not a number throws here, and the outer catch then skips the whole rest of onCreate.
            fontSize=Integer.parseInt(prf.getString(getString(R.string.key_fontSize), "18"));
            // The no-title feature must be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.tabbest);

            SharedPreferences prf_rotate = PreferenceManager.getDefaultSharedPreferences(this);
            Editor editor_rotate = prf_rotate.edit();
            // The counter persists across launches and is never reset here. TabMaddah increments
            // the same key in the same default preferences, so both screens advance one shared
            // count.
            editor_rotate.putInt("rotate", prf_rotate.getInt("rotate", 0) + 1);
            editor_rotate.commit();
            // The database must be open before getTypeId runs further down, because that method
            // queries it.
            dBclass = new DBclass(TabBestMarasi.this, "/data/data/renraria.net.marasitebyan/databases/", "new.db", true, "Media_Category");
            dBclass.openDataBase();


            TabBestMarasi.cc = this;

            isdownloading = PreferenceManager.getDefaultSharedPreferences(this);


            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth(); // deprecated
            height = display.getHeight(); // deprecated

            lvv = (ListView) findViewById(R.id.listView1);

            // A wider-than-tall display is treated as landscape, and the list area gets different
            // weights and margins for each orientation.
            if (width > height) {
                linearlayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // Margins scale from the 320x480 reference with integer division. For example, on
                // a 1280x720 landscape display CastWith(7, 1280) is 8960/320 = 28 and
                // CastHeight(5, 720) is 3600/480 = 7.
                lp.setMargins(CastWith(7, width), CastHeight(5, height), CastWith(7, width), CastHeight(5, height));
                lp.weight = (float) .08;
                linearlayout2.setLayoutParams(lp);


                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
                lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                lp.setMargins(CastWith(9, width), CastHeight(5, height), CastWith(9, width), CastHeight(5, height));
                lp.weight = (float) 2.6;
                radioGroup.setLayoutParams(lp);

                lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                lp.setMargins(CastWith(12, width), CastHeight(0, height), CastWith(12, width), CastHeight(15, height));
                lp.weight = (float) 1.7;
                lvv.setLayoutParams(lp);


            } else {
                LinearLayout linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                lp.weight = (float) 3.7;
                linearLayout5.setLayoutParams(lp);


                linearlayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
                lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(CastWith(17, width), CastHeight(5, height), CastWith(17, width), CastHeight(5, height));
                lp.weight = (float) 0.01;
                linearlayout2.setLayoutParams(lp);


                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
                lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                lp.setMargins(CastWith(9, width), CastHeight(5, height), CastWith(9, width), CastHeight(5, height));
                lp.weight = (float) 3.7;
                radioGroup.setLayoutParams(lp);

                lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                lp.setMargins(CastWith(12, width), CastHeight(0, height), CastWith(12, width), CastHeight(15, height));
                lp.weight = (float) 1.5;
                lvv.setLayoutParams(lp);
            }


            txt_duration = (TextView) findViewById(R.id.txt_duration);
            Bundle extras = this.getIntent().getExtras();
            mediaPlayer = new MediaPlayer();
            radioButton_farsi = (RadioButton) findViewById(R.id.radio_farsi);
            radioButton_torki = (RadioButton) findViewById(R.id.radio_torki);
            radioButton_arabi = (RadioButton) findViewById(R.id.radio_arabi);
            buttonPlayStop = (ImageView) this.findViewById(R.id.ButtonPlayStop);
            seekBar = (SeekBar) findViewById(R.id.SeekBar01);

            typeface = Typeface.createFromAsset(getAssets(), "fonts/Samim-FD.ttf");


            soundTitle = (TextView) findViewById(R.id.txt_title);
            soundTitle.setTypeface(typeface);
            // Secondary texts are drawn 5 units smaller than the chosen size, for example 13 with
            // the default of 18.
            soundTitle.setTextSize(fontSize - 5);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout2);

            buttonPlayStop = (ImageView) this.findViewById(R.id.ButtonPlayStop);
            // Scales the button from a 30x30 box on the reference screen. On a 720x1280 portrait
            // display that is 30*720/320 = 67 by 30*1280/480 = 80.
            buttonPlayStop.setLayoutParams(new RelativeLayout.LayoutParams(CastWith(30, width), CastHeight(30, height)));
            // Here the button only shows a hint toast. Nothing in this class starts playback.
            buttonPlayStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(cc, "یکی از صوت های دانلود شده را برای پخش انتخاب کنید", Toast.LENGTH_SHORT).show();
                }
            });

            monasebat_maddah_title = (TextView) findViewById(R.id.textView2);
            monasebat_maddah_title.setText(TextEditor.getStringForReshape(cc, getString(R.string.txt_best_marasi)));
            monasebat_maddah_title.setTypeface(typeface);

            radioButton_farsi.setTypeface(typeface);
            radioButton_arabi.setTypeface(typeface);
            radioButton_torki.setTypeface(typeface);


            radioButton_arabi.setText("عربی");
            radioButton_torki.setText("آذری");
            radioButton_farsi.setText("فارسی");


            radioButton_arabi.setTextSize(fontSize - 5);
            radioButton_torki.setTextSize(fontSize - 5);
            radioButton_farsi.setTextSize(fontSize - 5);


            // The Farsi button is checked only when the shared counter is exactly 1, the first
            // creation of either screen since the preferences were created. Later creations rely
            // on the layout's own checked state.
            if (prf_rotate.getInt("rotate", 0) == 1) {
                radioButton_farsi.setChecked(true);
            }


            // Checks the buttons in the order Arabic, Azeri, Farsi and maps them to 3, 2 and 1. If
            // none is checked, langId keeps its default of 0.
            if (radioButton_arabi.isChecked())
                langId = 3;
            else if (radioButton_torki.isChecked())
                langId = 2;
            else if (radioButton_farsi.isChecked())
                langId = 1;


            // Resolves the category's database id from the string resource title. If no row has
            // that title, the id is 0.
            CategoryId = getTypeId(this.getString(R.string.marsieh));


            // The service receives the category, the language, the screen size and the already
            // incremented counter, so it sees the same values this screen used.
            playerService = new Intent(this, PlayerServiceforTabBestMarasi.class);
            playerService.putExtra("CategoryId", CategoryId);
            playerService.putExtra("langId", langId);
            playerService.putExtra("width", width);
            playerService.putExtra("height", height);
            playerService.putExtra("rotate", prf_rotate.getInt("rotate", 0));
            startService(playerService);


        } catch (Exception ex) {
            // Any failure in setup is only logged, leaving the screen partly initialised and
            // possibly without the service.
            logError.getInstance().LogError(ex);
        }
    }


    /**
     * Queries Media_Category for rows whose Title equals the given text and keeps the Id of the
     * last row the cursor visits. It returns 0 when there are no rows or when the query throws.
     */
    int getTypeId(String marsieh) {
        int result = 0;

        try {
            Cursor crsr = dBclass.Select("Media_Category", "Title='" + marsieh + "'", new String[]{"Id"});

            while (crsr.moveToNext())
                result = crsr.getInt(0);
            crsr.close();

        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }


    /**
     * Scales a height given on the 480-pixel reference to the real height gheight. The integer
     * division truncates, so CastHeight(5, 800) is 4000/480 = 8.
     */
    public int CastHeight(int height, int gheight) {
        int lastheight = ((height * gheight) / 480);
        return lastheight;
    }

    /**
     * Scales a width given on the 320-pixel reference to the real width gwith. For example,
     * CastWith(12, 480) is 5760/320 = 18.
     */
    public int CastWith(int with, int gwith) {
        int lastheight = ((with * gwith) / 320);
        return lastheight;
    }


    @Override
    @SuppressLint("NewApi")
    public void onBackPressed(){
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
            mediaPlayer.release();
            dBclass.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }
}
