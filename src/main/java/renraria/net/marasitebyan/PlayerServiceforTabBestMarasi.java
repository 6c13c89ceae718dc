/*
 * Runs a started Android service that plays audio tracks for one list screen and fills that
 * screen's list from a local database. onStartCommand opens the database once, registers a refresh
 * receiver and picks or rebuilds the static MediaPlayer. It then calls initUI, createTabContent
 * and initViews in that order. The service holds weak references to static views owned by
 * TabBestMarasi. A list click plays a file already on storage or starts a DownloadTask. A handler
 * loop keeps the seek bar and time text in step while playing.
 */
package renraria.net.marasitebyan;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.Interface.OnCustomDialogButtonClicked;
import renraria.net.marasitebyan.adapter.listAdapter2;
import renraria.net.marasitebyan.db.DBConnection;
import renraria.net.marasitebyan.db.DBclass;
import renraria.net.marasitebyan.download.DownloadTask;
import renraria.net.marasitebyan.model.DownloadTaskBean;
import renraria.net.marasitebyan.model.voiceBean;
import renraria.net.marasitebyan.util.TextEditor;

public class PlayerServiceforTabBestMarasi extends Service {
    /**
     * Static, so the player survives when the service is recreated and is shared by every
     * instance. It is replaced in onStartCommand when rotate is 1 or no player exists, and again
     * in playExistFile for each new file.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Handler that repeats the progress update while playing
     */
    private final Handler handler = new Handler();
    /**
     * Filters used by every Media query below. They are read from the start intent; langId is then
     * overridden by the checked radio button (1, 2 or 3). TypeId defaults to 1 when the extra is
     * missing.
     */
    int CategoryId = 0, langId = 0, TypeId = 1;
    /**
     * Parallel lists indexed by list row: names holds display titles, Url1 holds file names of the
     * form Id.mp3, and Url holds download addresses. All three come from queries with the same
     * filter and order, so one position refers to the same Media row in each.
     */
    ArrayList<String> Url, Url1, names;
    /**
     * Index into the owner list that createTabContent uses to pick the narrator; each radio
     * handler resets it to 0.
     */
    int g_selectedposition;
    /**
     * Last clicked row; pushed back into adapter2 after the list is rebuilt so the highlight
     * survives a restart of the service.
     */
    int lvv_selectedposition;
    //WeakRefrences faghat baraye UI hast wa boodn dare
    private WeakReference<ImageView> buttonPlayStop;
    private WeakReference<TextView> monasebat_maddah_title;
    private WeakReference<TextView> soundTitle;
    private WeakReference<TextView> txt_duration;
    private WeakReference<SeekBar> seekBar;
    private WeakReference<ListView> lvv;
    private WeakReference<RadioButton> radioButton_farsi;
    private WeakReference<RadioButton> radioButton_torki;
    private WeakReference<RadioButton> radioButton_arabi;
    /**
     * Narrator name used as a prefix for sound_title, but only when a file is played from
     * RenrariaMarasi while the folder_name_all folder exists.
     */
    String maddah_title;

    AddImgAdp gadapter;

    /**
     * Copied from the intent extra; 1 forces a fresh player and stops createTabContent from
     * restoring the paused title and position.
     */
    int rotate = 0;
    int counter_asli = 0;

    static String sound_title; // Title of sound that playing
    /**
     * Last "elapsed / total" text written by startPlayProgressUpdater; static, so createTabContent
     * can show it again while the player is paused.
     */
    static String txt_duration_of_sound;

    /**
     * Screen size from the intent extras, handed unchanged to every listAdapter2.
     */
    int width;
    int height;
    int w;
    int h;
    /**
     * Text size read from preferences in initUI; views use fontSize - 5.
     */
    int fontSize;
    SharedPreferences isdownloading;
    listAdapter2 adapter2;

    /**
     * Created and opened only on the first start command; every lookup method below queries
     * through it, and onDestroy closes it.
     */
    DBclass dBclass;
    OnfileDownloadorDownloading onfileDownloadorDownloading;
    /**
     * Last path computed by the click, delete or play code; each of them overwrites it before
     * using it.
     */
    File destinationFile;

    /**
     * Set by buttonClick: true after start, false after pause.
     */
    public static boolean play = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            DBConnection application = (DBConnection) getApplication();
            // The database and receiver are set up only once per service instance, so later start
            // commands do not open or register a second time.
            if (dBclass == null) {
            dBclass = new DBclass(this, "/data/data/renraria.net.marasitebyan/databases/",
                    "new.db", true,
                    "Media_Site");
            dBclass.openDataBase();
            onfileDownloadorDownloading = new OnfileDownloadorDownloading();
            IntentFilter filter = new IntentFilter();
            filter.addAction(getString(R.string.setAdapter));
            // The receiver listens for the setAdapter action; the long-click delete sends that
            // same action, which makes the list refill.
            registerReceiver(onfileDownloadorDownloading, filter);
            }

            // Extras are read again on every start command, so each call can change the language,
            // category and sizes.
            rotate = intent.getIntExtra("rotate", 0);
            langId = intent.getIntExtra("langId", 0);
            CategoryId = intent.getIntExtra("CategoryId", 0);
            TypeId = intent.getIntExtra("TypeId", 1);
            width = intent.getIntExtra("width", 0);
            height = intent.getIntExtra("height", 0);
            isdownloading = PreferenceManager.getDefaultSharedPreferences(this);

            // With rotate == 1, or no player yet, the static player is replaced by a new, idle
            // MediaPlayer. With any other value the existing static player is reused.
            if (rotate == 1 || mediaPlayer == null) {
                // The old player is released before the field is replaced, so its native resources
                // are freed.
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                // initUI must run first because createTabContent and initViews dereference the
                // weak references it assigns.
                initUI();
                createTabContent();
                initViews();
            } else {
                initUI();

                radioButton_farsi.get().setSelected(radioButton_farsi.get().isSelected());
                radioButton_torki.get().setSelected(radioButton_torki.get().isSelected());
                radioButton_arabi.get().setSelected(radioButton_arabi.get().isSelected());

                // The checked button wins over the langId extra, tested Arabic, then Turkish, then
                // Farsi; when none is checked the extra's value stays.
                if (radioButton_arabi.get().isChecked()) {
                    langId = 3;
                } else if (radioButton_torki.get().isChecked()) {
                    langId = 2;
                } else if (radioButton_farsi.get().isChecked()) {
                    langId = 1;
                }
                createTabContent();
                initViews();

                // The service restarted while a track was still playing, so the pause icon and
                // current title are shown again.
                if (mediaPlayer.isPlaying()) {
                    buttonPlayStop.get().setImageResource(R.drawable.pause);
                    soundTitle.get().setText(sound_title);
                }
            }
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        super.onStart(intent, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d("Player Service", "Player Service Stopped");
            // The static player is paused, not released, so a later start command can reuse it
            // through the else branch.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.pause();
            // Matches the single registerReceiver in onStartCommand.
            unregisterReceiver(onfileDownloadorDownloading);
            dBclass.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }


    /**
     * Load user interFace Elements and preparing to have new information
     */
    private void initUI() {
        try {
            // Each reference wraps a static view of TabBestMarasi. get() returns null once a view
            // is collected; the resulting exception is logged and the rest of the method is
            // skipped.
            buttonPlayStop = new WeakReference<ImageView>(TabBestMarasi.buttonPlayStop);
            soundTitle = new WeakReference<TextView>(TabBestMarasi.soundTitle);
            monasebat_maddah_title = new WeakReference<TextView>(TabBestMarasi.monasebat_maddah_title);
            txt_duration = new WeakReference<TextView>(TabBestMarasi.txt_duration);
            seekBar = new WeakReference<SeekBar>(TabBestMarasi.seekBar);
            lvv = new WeakReference<ListView>(TabBestMarasi.lvv);
            radioButton_farsi = new WeakReference<RadioButton>(TabBestMarasi.radioButton_farsi);
            radioButton_arabi = new WeakReference<RadioButton>(TabBestMarasi.radioButton_arabi);
            radioButton_torki = new WeakReference<RadioButton>(TabBestMarasi.radioButton_torki);

            SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing preference gives 18, so views use size 13. A non-numeric value throws, and
            // the sizing and typeface steps below are skipped.
            fontSize = Integer.parseInt(prf_fontSize.getString(getString(R.string.key_fontSize), "18"));

            soundTitle.get().setTextSize(fontSize - 5);
            // The same asset font is applied again on each progress tick in
            // startPlayProgressUpdater.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
            txt_duration.get().setTypeface(typeface);
            txt_duration.get().setTextSize(fontSize - 5);
            monasebat_maddah_title.get().setTextSize(fontSize - 5);
            monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabBestMarasi.cc, getString(R.string.txt_best_marasi)));
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }

    /**
     * Loading wanted data from database and run  listAdapter
     *
     * @return listView included best marasi PartTimes
     */
    public View createTabContent() {
        try {

            // The listeners are set again on every call, replacing the ones from earlier start
            // commands.
            radioButton_farsi.get().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            langId = 1; // فارسی
                            g_selectedposition = 0;
                            // This handler alone checks the owner list first and only hides the
                            // list when no owner row exists. It leaves maddah_title unchanged.
                            ArrayList<Integer> rs_MasomMaddah = getMasomMaddah(0, CategoryId, langId);

                            if (rs_MasomMaddah.size() == 0) {

                                lvv.get().setVisibility(View.INVISIBLE);

                            } else {
                                lvv.get().setVisibility(View.INVISIBLE);
                                names = new ArrayList<>();
                                lvv_selectedposition = 0;
                                g_selectedposition = 0;
                                // The result holds two lists: index 0 is the display titles and
                                // index 1 is the matching Media ids, which go to the adapter.
                                ArrayList<ArrayList<String>> rs = getMasomMaddahTitle(0, CategoryId, langId);

                                names = rs.get(0);

                                // The header shows the row count, e.g. 12 titles give the base
                                // text followed by -(12).
                                monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabBestMarasi.cc, getString(R.string.txt_best_marasi)) + "-(" + names.size() + ")");
                                Url1 = getMasomMaddahFileNames(0, CategoryId, langId);
                                Url = getMasomMaddahUrl(0, CategoryId, langId);
                                lvv.get().setVisibility(View.VISIBLE);
                                adapter2 = new listAdapter2(TabBestMarasi.cc, 0, names, Url1, width,
                                        height, rs.get(1), false, "");
                                lvv.get().setAdapter(adapter2);

                            }
                        }
                    });

            radioButton_torki.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    langId = 2;// ترکی
                    // Cleared first, so a failed lookup leaves no stale narrator name from another
                    // language.
                    maddah_title = null;
                    g_selectedposition = 0;

                    lvv.get().setVisibility(View.INVISIBLE);
                    names = new ArrayList<>();
                    lvv_selectedposition = 0;
                    g_selectedposition = 0;
                    ArrayList<Integer> rs_MasomMaddah = getMasomMaddah(0, CategoryId, langId);
                    // The narrator title is taken from the first owner row in DownCount order, if
                    // any.
                    int maddahId = rs_MasomMaddah.size() > 0 ? rs_MasomMaddah.get(0) : 0;
                    maddah_title = getMaddahName(maddahId); // عنوان مداح
                    ArrayList<ArrayList<String>> rs = getMasomMaddahTitle(0, CategoryId, langId);
                    names = rs.get(0);

                    monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabBestMarasi.cc, getString(R.string.txt_best_marasi)) + "-(" + names.size() + ")");
                    Url1 = getMasomMaddahFileNames(0, CategoryId, langId);
                    Url = getMasomMaddahUrl(0, CategoryId, langId);

                    lvv.get().setVisibility(View.VISIBLE);
                    adapter2 = new listAdapter2(TabBestMarasi.cc, 0, names, Url1, width, height, rs.get(1), false, "");
                    lvv.get().setAdapter(adapter2);
                }
            });

            radioButton_arabi.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No owner lookup here, so maddah_title stays null and later titles in this
                    // language get no narrator prefix.
                    langId = 3;// عربی
                    maddah_title = null;
                    g_selectedposition = 0;

                    lvv.get().setVisibility(View.INVISIBLE);
                    names = new ArrayList<>();
                    lvv_selectedposition = 0;
                    g_selectedposition = 0;
                    ArrayList<ArrayList<String>> rs = getMasomMaddahTitle(0, CategoryId, langId);
                    names = rs.get(0);

                    monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabBestMarasi.cc, getString(R.string.txt_best_marasi)) + "-(" + names.size() + ")");
                    Url1 = getMasomMaddahFileNames(0, CategoryId, langId);
                    Url = getMasomMaddahUrl(0, CategoryId, langId);
                    lvv.get().setVisibility(View.VISIBLE);
                    adapter2 = new listAdapter2(TabBestMarasi.cc, 0, names, Url1, width, height, rs.get(1), false, "");
                    lvv.get().setAdapter(adapter2);

                }
            });

            //LoadUi
            names = new ArrayList<>();
            ArrayList<Integer> rs_MasomMaddah = getMasomMaddah(0, CategoryId, langId);
            // Indexes the owner list only when it is long enough; otherwise 0 is passed to
            // getMaddahName.
            int maddahId = rs_MasomMaddah.size() > g_selectedposition ? rs_MasomMaddah.get(g_selectedposition) : 0;

            // names was just emptied, so this first header shows -(0). The header is written again
            // after the list is loaded.
            monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabBestMarasi.cc, getString(R.string.txt_best_marasi)) + "-(" + names.size() + ")");

            maddah_title = getMaddahName(maddahId); // عنوان مداح
            ArrayList<ArrayList<String>> rs = getMasomMaddahTitle(0, CategoryId, langId);
            names = rs.get(0);
            Url1 = getMasomMaddahFileNames(0, CategoryId, langId);
            Url = getMasomMaddahUrl(0, CategoryId, langId);
            lvv.get().setVisibility(View.VISIBLE);
            adapter2 = new listAdapter2(TabBestMarasi.cc, 0, names, Url1, width, height, rs.get(1), false, "");
            lvv.get().setAdapter(adapter2);
            // Restores the row highlight from the previous run of the service.
            adapter2.setSelectedPosition(lvv_selectedposition);

            // When the player is paused and this is not a rotate, the cached title, time text and
            // position are shown again. The duration check skips the seek bar for a track that
            // played to its end.
            if (!mediaPlayer.isPlaying()) {
                if (rotate != 1) {
                    soundTitle.get().setText(sound_title);
                    txt_duration.get().setText(txt_duration_of_sound);
                    if (mediaPlayer.getCurrentPosition() != mediaPlayer.getDuration()) {
                        seekBar.get().setMax(mediaPlayer.getDuration());
                        seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            }

            lvv.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    try {
                        // The display text of the row, later used as the track title.
                        String item = adapter2.getItem(position).toString();
                        lvv_selectedposition = position;
                        adapter2.setSelectedPosition(position);
                        File fi;
                        // Url and Url1 share the row index because they are built with the same
                        // filter and order.
                        String url = Url.get(position);
                        String Name = Url1.get(position);
                        // A track is looked for in two places. First is the folder_name_all folder
                        // under firstlist.getExternalPath, where files carry .amr instead of .mp3.
                        // Second is RenrariaMarasi on external storage, under the plain name. For
                        // Url1 entry "123.mp3" the paths are .../folder_name_all/123.amr, then
                        // /RenrariaMarasi/123.mp3.
                        File file = new File(firstlist.getExternalPath,getString(R.string.folder_name_all));
                        boolean success_file = file.exists();
                        if (success_file) {
                            destinationFile = new File(
                                    firstlist.getExternalPath, "/"+getString(R.string.folder_name_all)+"/" + Name.replace(".mp3",".amr"));
                            if (destinationFile.exists()) {
                                sound_title = item;
                                soundTitle.get().setText(sound_title);
                                playExistFile(Name.replace(".mp3",".amr"),true);
                            } else {
                                fi = new File(Environment.getExternalStorageDirectory(),"RenrariaMarasi");
                                boolean success = fi.exists();
                                // The folder is created when missing. If mkdir fails, the click
                                // does nothing.
                                if (!fi.exists())
                                    success = fi.mkdir();
                                if (success) {
                                    destinationFile = new File(
                                            Environment.getExternalStorageDirectory(),"/RenrariaMarasi/" + Name);
                                    if (destinationFile.exists()) {
                                        // Only this branch adds the narrator prefix. For example,
                                        // narrator "A" and item "B" give "A B".
                                        sound_title = (maddah_title != null ? maddah_title + " " : "") + item;
                                        soundTitle.get().setText(sound_title);
                                        playExistFile(Name, false);
                                    } else {
                                        // The download id is the text after the first "=" in the
                                        // address. An address built for Id 57 ends in =57, so the
                                        // id is 57. A non-numeric tail throws and is logged below.
                                        if (isNetworkAvailable() == true)
                                            createNotification(url, Name, Integer.valueOf(url.substring(url.indexOf("=") + 1)), names.get(position));
                                        else {
                                            Toast.makeText(TabBestMarasi.cc,
                                                    "اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                            }
                        } else {
                            // Without the folder_name_all folder, only RenrariaMarasi is checked,
                            // and then a download starts.
                            fi = new File(Environment.getExternalStorageDirectory(),"RenrariaMarasi");
                            boolean success = fi.exists();
                            if (!fi.exists())
                                success = fi.mkdir();
                            if (success) {
                                destinationFile = new File(
                                        Environment.getExternalStorageDirectory(),"/RenrariaMarasi/" + Name);
                                if (destinationFile.exists()) {
                                    sound_title = item;
                                    soundTitle.get().setText(sound_title);
                                    playExistFile(Name,false);
                                } else {
                                    if (isNetworkAvailable() == true)
                                        createNotification(url, Name, Integer.valueOf(url.substring(url.indexOf("=") + 1)), names.get(position));
                                    else {
                                        Toast.makeText(TabBestMarasi.cc,
                                                "اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }

                    } catch (Exception ex) {
                        logError.getInstance().LogError(ex);
                    }
                }
            });


            // Written again now that names holds the loaded titles, so the count is correct.
            monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabBestMarasi.cc, getString(R.string.txt_best_marasi)) + "-(" + names.size() + ")");

            //long Clicked on listitem
            lvv.get().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                               int pos, long id) {
                    final String Name = Url1.get(pos);
                    CustomDialogClassmaddah dialog = new CustomDialogClassmaddah(
                            TabBestMarasi.cc,
                            TextEditor.getStringForReshape(TabBestMarasi.cc, R.string.dialog_1) + "\n"
                                    + names.get(pos).substring(0, names.get(pos).indexOf("-")) + "\n" + TextEditor.getStringForReshape(TabBestMarasi.cc, R.string.dialog_2),
                            getString(R.string.txt_OK), getString(R.string.txt_cancel));

                    dialog.setListener(new OnCustomDialogButtonClicked() {

                        @Override
                        public void onClick(int yes_no) {
                            if (yes_no == CustomDialogClassmaddah.Yes) {
                                // Only the copy under RenrariaMarasi is deleted here. A .amr copy in
                                // the folder_name_all folder is left in place.
                                destinationFile = new File(
                                        Environment.getExternalStorageDirectory(),"/RenrariaMarasi/" + Name);
                                if (destinationFile.exists()) {
                                    destinationFile.delete();
                                    Intent intent = new Intent();
                                    intent.setAction(TabBestMarasi.cc.getString(R.string.setAdapter));
                                    // Broadcasting setAdapter makes OnfileDownloadorDownloading
                                    // refill the list so the deleted file is reflected.
                                    TabBestMarasi.cc.sendBroadcast(intent);
                                }

                            } else if (yes_no == CustomDialogClassmaddah.No) {

                            }
                        }
                    });
                    dialog.show();
                    Log.v("long clicked", "pos " + pos);

                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return lvv.get();
    }

    // set the play button and seek bar listeners
    private void initViews() {
        try {
            buttonPlayStop.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClick();
                }
            });
            // The maximum is taken from the current player; playExistFile calls initViews again
            // after preparing a new file so this matches the new duration.
            seekBar.get().setMax(mediaPlayer.getDuration());
            seekBar.get().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch event seeks to the bar's current progress. Returning false lets
                    // the SeekBar still handle the touch and move its thumb.
                    seekChange(v);
                    return false;
                }
            });
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);

        }
    }

    // Check network availability
    private boolean isNetworkAvailable() throws Exception {
        // True only when an active network exists and reports itself connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected();
    }

    /**
     * Get Time of the sound
     * seconds 1000
     * minutes =60*1000= (in seconds) 60000
     * hours =60*60*1000= (in seconds) 3600000
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        try {
            // Splits milliseconds into zero-padded fields. For 3725000 ms: 1 hour, remainder
            // 125000 gives 2 minutes, remainder 5000 gives 5 seconds, so 01:02:05. Hours of 100 or
            // more print with more digits.
            int hours = (int) (millis / (3600 * 1000));
            int minutes = (int) ((millis % (3600 * 1000)) / (60 * 1000));
            int seconds = (int) ((((millis % (3600 * 1000)) % (60 * 1000))) / 1000);

            buf.append(String.format("%02d", hours))
                    .append(":")
                    .append(String.format("%02d", minutes))
                    .append(":")
                    .append(String.format("%02d", seconds));
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return buf.toString();
    }

    // update the seek bar and time text every second while playing
    public void startPlayProgressUpdater() {
        try {
            if (mediaPlayer.isPlaying()) {
                seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
                txt_duration.get().setText(getTimeString(mediaPlayer.getCurrentPosition()) + " / " + getTimeString(mediaPlayer.getDuration()));
                // Cached in the static field so the text can be restored after the service is
                // recreated.
                txt_duration_of_sound = txt_duration.get().getText().toString();

                Typeface typeface = Typeface.createFromAsset(
                        getAssets(),
                        "fonts/BKoodkBd.ttf");
                txt_duration.get().setTypeface(typeface);
                txt_duration.get().setTextSize(fontSize - 5);
                soundTitle.get().setTextSize(fontSize - 5);
            }

            // While playing, the method posts itself again after 1000 ms, forming a once-a-second
            // loop. When playback has stopped, including at the end of a track, the loop ends and
            // the icon goes back to play.
            if (mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        startPlayProgressUpdater();
                    }
                };
                handler.postDelayed(notification, 1000);
            } else {
                mediaPlayer.pause();
                buttonPlayStop.get().setImageResource(R.drawable.play);
            }
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }

    // Set Seekbar use in mediaplayer
    private void seekChange(View v) {
        try {
            SeekBar sb = (SeekBar) v;
            // Progress is in milliseconds because the bar's maximum is the player's duration.
            mediaPlayer.seekTo(sb.getProgress());
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }

    /**
     * Function for regulation of playing audio file
     */
    private void buttonClick() {
        try {
            // Toggles: a stopped player starts and begins the progress loop, and a playing one
            // pauses.
            if (!mediaPlayer.isPlaying()) {
                buttonPlayStop.get().setImageResource(R.drawable.pause);
                try {
                    mediaPlayer.start();
                    play = true;
                    startPlayProgressUpdater();
                } catch (IllegalStateException e) {
                    mediaPlayer.pause();
                }
            } else {
                buttonPlayStop.get().setImageResource(R.drawable.play);
                mediaPlayer.pause();
                play = false;
            }
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }

    /**
     * Method to Play File on SD card
     */
    void playExistFile(String file, boolean ExistInSDRam) {
        // ExistInSDRam chooses the folder_name_all folder under firstlist.getExternalPath;
        // otherwise RenrariaMarasi on external storage is used.
        try {
            // The file name here already carries its final extension; the caller passes .amr for
            // the folder_name_all folder.
            if (ExistInSDRam)
                destinationFile = new File(firstlist.getExternalPath, "/"+getString(R.string.folder_name_all)+"/" + file);
            else
                destinationFile = new File(Environment.getExternalStorageDirectory(),"/RenrariaMarasi/" + file);

            try {
                FileInputStream fis;
                // The descriptor comes from this stream, and the stream is closed only after
                // prepare has read it.
                fis = new FileInputStream(destinationFile);
                FileDescriptor fd = fis.getFD();
                // Pausing first sets the play icon, so the buttonClick at the end starts the new
                // file and shows pause.
                if(mediaPlayer.isPlaying())
                buttonClick();
                // The old player is released and replaced by a new one for this file. It is
                // prepared synchronously and initViews resets the seek bar maximum to the new
                // duration. The final buttonClick then starts it, since a freshly prepared player
                // is not playing.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(fd);
                mediaPlayer.prepare();
                fis.close();
                initViews();
                buttonClick();
            } catch (FileNotFoundException e) {
                // A missing file or a failed read or prepare shows an error toast instead of
                // playing.
                Toast.makeText(getApplicationContext(), R.string.txt_error,
                        Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), R.string.txt_error,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }

    // Download part audio file and naming this file
    @SuppressLint("NewApi")
    private void createNotification(String url, String filename, int id, String title) {
        try {
            // The bean links the task to its voice data. Its notification id is the media id, and
            // it is added to DBConnection.downloadList before the task starts.
            DownloadTaskBean downloadTaskBean = new DownloadTaskBean();
            DownloadTask downloadTask = new DownloadTask(
                    TabBestMarasi.cc, getPackageName(), url, filename, id, title);
            downloadTaskBean.setDownloadTask(downloadTask);
            voiceBean vBean = new voiceBean();
            vBean.setFilename(filename);
            vBean.setUrl(url);
            vBean.setId(id);
            vBean.setTitle(title);
            downloadTaskBean.setvBean(vBean);
            downloadTaskBean.setNotficationId(vBean.getId());
            DBConnection.downloadList.add(downloadTaskBean);
            // On API 11 and later, downloads run on the shared thread pool, so several can proceed
            // at once instead of queuing on the serial executor.
            if (Build.VERSION.SDK_INT >= 11) {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else
                downloadTask.execute(new String[0]);
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
    }

    // get owner ids of voices
    ArrayList<Integer> getMasomMaddah(int occasions, int CategoryId2,
                                      int LangID) {
        ArrayList<Integer> result = new ArrayList<>();
        try {

            // Owner ids of matching Media rows, ordered by DownCount. This query has no
            // DownCount>0 filter, unlike the title, file and URL queries.
            Cursor crsr = dBclass.SelectOrderBy("Media",
                    "TypeId=" + TypeId + " and LangId=" + LangID
                            + " and CategoryId=" + CategoryId2, new String[]{"OwnerId"},
                    "DownCount");
            while (crsr.moveToNext()) {
                // Rows with OwnerId 0 are left out of the list.
                if (crsr.getInt(0) != 0) {
                    result.add(crsr.getInt(0));
                }
            }
            crsr.close();

        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    // get Titles of voices
    ArrayList<ArrayList<String>> getMasomMaddahTitle(int occasions,
                                                     int CategoryId2, int LangID) {
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        try {
            // Only rows with DownCount greater than 0 are listed, in DownCount order. The same
            // filter is used for file names and URLs.
            Cursor crsr = dBclass
                    .SelectOrderBy(
                            "Media","TypeId=" + TypeId + " and LangId=" + LangID
                                    + " and CategoryId=" + CategoryId2 + " and DownCount>0",
                            new String[]{"Id", "Title", "AboutId", "SDate",
                                    "SiteId", "OwnerId", "DownCount"},
                            "DownCount");
            while (crsr.moveToNext()) {
                String title = crsr.getString(1);
                String SDate = crsr.getString(3);
                int DownCount = crsr.getInt(6);
                // Each row runs extra lookups for the narrator, the site and possibly the about
                // title, so cost grows with the row count.
                String maddahName = getMaddahName(crsr.getInt(5));
                // Three title forms: Title when it is not "-1"; otherwise SDate plus the about
                // title when SDate is not "-1"; otherwise the about title alone. Each is followed
                // by the narrator, a site label and the count, e.g. DownCount 5 ends in (5).
                if (!title.equals("-1")) {
                    titles.add(title + " -" + maddahName + "-" + "سایت "
                            + getsiteName(crsr.getInt(4)) + " (" + DownCount + ")");

                } else if (!SDate.equals("-1")) {
                    titles.add(crsr.getString(3) + "  "
                            + getMasoomName(crsr.getInt(2)) + " -" + maddahName + "-" + "سایت "
                            + getsiteName(crsr.getInt(4)) + " (" + DownCount + ")");
                } else {

                    titles.add(getMasoomName(crsr.getInt(2)) + " -" + maddahName + "-" + "سایت "
                            + getsiteName(crsr.getInt(4)) + " (" + DownCount + ")");
                }
                // The id is added at the same index as its title, so both lists stay aligned.
                ids.add(crsr.getString(0));
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        // Both lists are always returned, empty or partly filled if the query fails, so callers
        // can use get(0) and get(1).
        result.add(titles);
        result.add(ids);
        return result;
    }

    // Get the name of narrators picture
    String getMaddahPicName(int madahID) {
        String result = "";

        try {

            // Builds "im" plus the Id column of the last matching Media_Owner row, or "" when
            // there is none.
            Cursor crsr = dBclass.Select("Media_Owner", "Id="
                    + madahID, new String[]{"PicName", "Id"});
            while (crsr.moveToNext()) {
                result = "im" + crsr.getString(1);
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    // get narrator name
    String getMaddahName(int madahID) {
        String result = "";
        try {

            Cursor crsr = dBclass.Select("Media_Owner", "Id="
                    + madahID, new String[]{"FullName"});
            // The last matching row wins; "" when the owner is not found.
            while (crsr.moveToNext()) {
                result = crsr.getString(0);
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    //get ResourceId of drawable
    public static int getResId(String variableName, Context context, Class<?> c) {
        int i = -1;
        try {
            // Reads a static int field by name from class c, e.g. R.drawable. The argument to
            // getInt is ignored for a static field. Any failure, such as no field with that name,
            // returns -1. context is not used.
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
        }

        return i;
    }

    // get name of site
    String getsiteName(int id) {
        String result = "";
        try {

            // The site title for the Id; the last row wins, and "" when none.
            Cursor crsr = dBclass.Select("Media_Site", "Id=" + id,
                    new String[]{"Title"});
            while (crsr.moveToNext()) {
                result = crsr.getString(0);
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    // get name of OccasionId
    String getOccasionName (int id) {
        String result = "";
        try {

            // The Media_Occasion title for the Id; the last row wins, and "" when none.
            Cursor crsr = dBclass.Select("Media_Occasion", "Id=" + id,
                    new String[]{"Title"});
            while (crsr.moveToNext()) {
                result = crsr.getString(0);
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    // file names (Id.mp3) of the voices
    ArrayList<String> getMasomMaddahFileNames(int occasions, int CategoryId2,
                                         int LangID) {
        ArrayList<String> result = new ArrayList<>();
        try {

            Cursor crsr = dBclass.SelectOrderBy("Media",
                    "TypeId=" + TypeId + " and LangId=" + LangID
                            + " and CategoryId=" + CategoryId2 + " and DownCount>0",
                    new String[]{"Id"}, "DownCount");
            while (crsr.moveToNext()) {
                String u = crsr.getString(0);
                // Id 57 becomes 57.mp3, the name looked up on storage and given to the download.
                result.add(u+".mp3");
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    // Create Url fo emitters
    ArrayList<String> getMasomMaddahUrl(int occasions, int CategoryId2,
                                        int LangID) {
        ArrayList<String> result = new ArrayList<>();
        try {

            // The filter and order match getMasomMaddahFileNames, so each URL has the same index as
            // its file name.
            Cursor crsr = dBclass.SelectOrderBy("Media",
                    "TypeId=" + TypeId + " and LangId=" + LangID
                            + " and CategoryId=" + CategoryId2 + " and DownCount>0",
                    new String[]{"Id"}, "DownCount");
            while (crsr.moveToNext()) {
                // The address is the fixed media page with the row Id appended as the MediaId
                // value, which the click handler later parses back out.
                String u = "http://media.example/mobile/MediaNav.aspx?MediaId=" + crsr.getString(0);
                result.add(u);
            }

            crsr.close();

        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    // Get the emitter name
    String getMasoomName(int masoomID) {
        String result = "";
        try {
            // The Media_about title for the Id; the last row wins, and "" when none.
            Cursor crsr = dBclass.Select("Media_about", "Id="
                    + masoomID, new String[]{"Title"});

            while (crsr.moveToNext()) {
                result = crsr.getString(0);
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    // get ID for item selected of listview
    int getIdfromUrl(String url) {
        // Media Id of the row whose URL equals url; the last row wins, and 0 when none.
        int result = 0;
        try {
            // quotes are doubled so the value stays inside the SQL literal
            Cursor crsr = dBclass.Select("Media", "URL='"
                    + url.replace("'", "''") + "'", new String[]{"Id"});

            while (crsr.moveToNext()) {
                result = crsr.getInt(0);
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }

    /**
     * Returns the Id of the Media_Category row whose Title equals marsieh, or 0 when there is
     * none.
     */
    int getTypeId(String marsieh) {
        int result = 0;
        try {
            // quotes are doubled so the value stays inside the SQL literal
            Cursor crsr = dBclass.Select("Media_Category",
                    "Title='" + marsieh.replace("'", "''") + "'", new String[]{"Id"});
            while (crsr.moveToNext()) {
                result = crsr.getInt(0);
            }
            crsr.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }
        return result;
    }



    /**
     * Registered in onStartCommand; on each setAdapter broadcast it refills adapter2 and keeps the
     * selected row.
     */
    public class OnfileDownloadorDownloading extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A copy is passed, so the adapter does not share the list that the radio handlers
                // replace.
                final ArrayList<String> names = new ArrayList<>(PlayerServiceforTabBestMarasi.this.names);
                lvv.get().setVisibility(View.VISIBLE);
                // The selection is read before refill and set again after it, so the highlighted
                // row survives the refill.
                int position_list = adapter2.getSelectedPosition();
                adapter2.refill(names);
                adapter2.setSelectedPosition(position_list);

            } catch (Exception ex) {
                logError.getInstance().LogError(ex);
            }
        }
    }

    /**
     * Gallery-style adapter that shows one narrator picture per owner id. Each getCount and
     * getView reruns the owner query.
     */
    public class AddImgAdp extends BaseAdapter {
        private Context cont;
        int GalItemBg;

        public AddImgAdp(Context c) {
            try {
                cont = c;
                // The first attribute of GalleryTheme supplies the background resource for every
                // item; 0 when it is not set.
                TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
                GalItemBg = typArray.getResourceId(0, 0);
                typArray.recycle();
            } catch (Exception ex) {
                logError.getInstance().LogError(ex);
            }
        }

        public int getCount() {
            return getMasomMaddah(0, CategoryId, langId).size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imgView = new ImageView(cont);
            try {
                // The picture is resolved by drawable field name, built as "im" plus the owner Id;
                // when no such field exists, the "nopic" drawable is used.
                int rec = getResId(
                        getMaddahPicName(getMasomMaddah(0, CategoryId, langId).get(
                                position)),
                        TabBestMarasi.cc,
                        R.drawable.class);

                if (rec == -1)
                    rec = getResId("nopic", TabBestMarasi.cc, R.drawable.class);

                imgView.setImageResource(rec);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setBackgroundResource(GalItemBg);
            } catch (Exception ex) {
                logError.getInstance().LogError(ex);
            }
            return imgView;
        }
    }

    //Cast Height and Width
    public int CastHeight(int height, int gheight) {
        // Scales by gheight/480 with integer division, e.g. height 100 and gheight 800 give 80000
        // / 480 = 166.
        int temp_height = height * gheight / 480;
        return temp_height;
    }

    public int CastWith(int with, int gwith) {
        // Scales by gwith/320 with integer division, e.g. with 100 and gwith 480 give 48000 / 320
        // = 150.
        int temp_width = with * gwith / 320;
        return temp_width;
    }


}
