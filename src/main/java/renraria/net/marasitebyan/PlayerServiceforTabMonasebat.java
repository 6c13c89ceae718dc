/*
 * A started Service that owns a static MediaPlayer and drives the TabMonasebat screen through weak
 * references to that screen's static views. onStartCommand opens the database once, registers a
 * receiver for the setAdapter broadcast and reads the filter extras. It then calls initUI,
 * createTabContent and initViews in that order, and each step assumes the one before has filled
 * the view references. createTabContent queries the Media tables to fill a gallery of owners and a
 * list of items. Tapping an item either plays a local file through playExistFile or queues a
 * download through createNotification, and the broadcast handler re-queries and refills the list.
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PlayerServiceforTabMonasebat extends Service {

	/**
	 * Written only by buttonClick in this class: true after a start, false after a pause; it is
	 * static so code outside the service can read it.
	 */
	public static boolean play=false;
	/**
	 * Weak references keep the service from holding the screen's views alive. Every get() assumes
	 * the views still exist, and initUI renews all of them on each start.
	 */
	private  WeakReference<ImageView> buttonPlayStop;
	private  WeakReference<TextView> soundTitle;
	private WeakReference<TextView> monasebat_maddah_title;
	private WeakReference<TextView> txt_duration;
	private WeakReference<SeekBar> seekBar;
	/**
	 * Static, so it outlives a service instance. onStartCommand keeps it unless rotate is 1, and
	 * playExistFile swaps in a new player for each file.
	 */
	public static MediaPlayer mediaPlayer;
	private WeakReference<Gallery> galleryView;
	private WeakReference<ListView> lvv;
	private WeakReference<RadioButton> radioButton_farsi;
	private WeakReference<RadioButton> radioButton_arabi;
	private WeakReference<RadioButton> radioButton_torki;
	/**
	 * Title last shown for the playing file; a later start puts it back into soundTitle while the
	 * player is still playing or paused.
	 */
	String sound_title;
	String maddah_title;
	String occasionstext;

	int fontSize;
	int counter_asli=0;

	int spareWidth;
	int spareHeight;
	int langId;
	int height;
	int width;
	/**
	 * Together with CategoryId, langId and TypeId, this value forms the WHERE filter of every
	 * Media query below.
	 */
	int occasions;//id
	/**
	 * Defaults to 1 and is overwritten from the "TypeId" extra; every Media query reads this field
	 * rather than taking it as a parameter.
	 */
	int TypeId=1;

	int CategoryId;
	/**
	 * Gallery and list positions kept across createTabContent runs, so a restart restores the same
	 * owner and the same highlighted item.
	 */
	int g_selectedposition;
	int lvv_selectedposition;

	/**
	 * Url, Url1 and names are built from queries with the same filter and are all indexed by the
	 * same list position when an item is clicked.
	 */
	ArrayList<String> Url;
	ArrayList<String> names;
	ArrayList<String> Url1;
	listAdapter2 adapter2;
	SharedPreferences isdownloading;
	AddImgAdp gadapter;
	OnfileDownloadorDownloading onfileDownloadorDownloading;
	File destinationFile;
	DBclass dBclass;

	/**
	 * Created when the service is constructed, on the main thread, so the progress Runnables it
	 * posts may touch views.
	 */
	private final Handler handler = new Handler();
	/**
	 * Static copy of the last progress text, shown again when the tab is rebuilt while the player
	 * is paused.
	 */
	static String txt_duration_of_sound;

	int rotate=0;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * Runs on every start. Setup that must happen once per instance sits behind the dBclass null
	 * check; everything after it refreshes extras and views. Any exception is logged and the
	 * method still returns START_STICKY.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			DBConnection application = (DBConnection)getApplication();
			final String DATABASE_PATH = "/data/data/renraria.net.marasitebyan/databases/";
			final String DATABASE_NAME = "new.db";
			final boolean createIfNecessary = true;
			// dBclass is null only on the first start of this instance, so the database opens and
			// the receiver registers exactly once, matching the single unregister in onDestroy.
			if (dBclass == null) {
			dBclass = new DBclass(this,DATABASE_PATH,DATABASE_NAME,createIfNecessary,"Media_Site");
			dBclass.openDataBase();

			onfileDownloadorDownloading=new OnfileDownloadorDownloading();
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(getString(R.string.setAdapter));
			registerReceiver(onfileDownloadorDownloading, intentFilter);
			}

			// On a sticky restart the system may pass a null intent; this call then throws, the
			// catch logs it, and no views are refreshed.
			rotate=intent.getIntExtra("rotate", 0);
			occasions=intent.getIntExtra("occasions", 0);
			langId=intent.getIntExtra("langId", 0);
			CategoryId=intent.getIntExtra("CategoryId", 0);
			TypeId=intent.getIntExtra("TypeId", 1);
			width=intent.getIntExtra("width", 0);
			height=intent.getIntExtra("height", 0);
			occasionstext=intent.getStringExtra("occasionstext");
			isdownloading=PreferenceManager.getDefaultSharedPreferences(PlayerServiceforTabMonasebat.this);

			// rotate 1, or no player yet, builds a new player. Any other value keeps the static
			// player, so playback survives a restart and only the view references are refreshed.
			if (rotate == 1 || mediaPlayer == null){
				// The previous player is released first so its native resources are freed before
				// the reference is replaced.
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				initUI();
				createTabContent();
				initViews();
			}else{
				initUI();
				radioButton_farsi.get().setSelected(radioButton_farsi.get().isSelected());
				radioButton_torki.get().setSelected(radioButton_torki.get().isSelected());
				radioButton_arabi.get().setSelected(radioButton_arabi.get().isSelected());

				// The checked radio button wins over the "langId" extra: radioButton_arabi gives
				// 3, radioButton_torki 2, radioButton_farsi 1. With none checked, the extra's
				// value stays.
				if(radioButton_arabi.get().isChecked()){
					langId=3;
				}else if(radioButton_torki.get().isChecked()){
					langId=2;
				}else if(radioButton_farsi.get().isChecked()){
					langId=1;
				}

				createTabContent();
				initViews();
				// If the kept player is still running, the pause icon and title are restored; the
				// paused case is handled inside createTabContent.
				if(mediaPlayer.isPlaying()){
					buttonPlayStop.get().setImageResource(R.drawable.pause);
					soundTitle.get().setText(sound_title);
				}
			}
		}catch(Exception ex){ logError.getInstance().LogError(ex); }

		super.onStart(intent, startId);

		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Unused
		return null;
	}


	/**
	 * Only pauses the static player and does not release it. The receiver is unregistered and the
	 * database closed here, undoing the one-time setup in onStartCommand.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			Log.d("Player Service", "Player Service Stopped");
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.pause();
			}
			unregisterReceiver(onfileDownloadorDownloading);
			dBclass.close();
		}catch(Exception ex){ logError.getInstance().LogError(ex); }
	}

	/**
	 * Copies the screen's static views into weak references and sizes the text from the font-size
	 * preference. It must run before createTabContent and initViews, which call get() on these
	 * references.
	 */
	private void initUI()
	{
		try
		{
			buttonPlayStop = new WeakReference<ImageView>(TabMonasebat.buttonPlayStop);
			soundTitle = new WeakReference<TextView>(TabMonasebat.soundTitle);
			monasebat_maddah_title= new WeakReference<TextView>(TabMonasebat.monasebat_maddah_title);
			txt_duration= new WeakReference<TextView>(TabMonasebat.txt_duration);
			seekBar= new WeakReference<SeekBar>(TabMonasebat.seekBar);
			lvv = new WeakReference<ListView>(TabMonasebat.lvv);
			galleryView = new WeakReference<Gallery>(TabMonasebat.g);
			radioButton_farsi = new WeakReference<RadioButton>(TabMonasebat.radioButton_farsi);
			radioButton_arabi = new WeakReference<RadioButton>(TabMonasebat.radioButton_arabi);
			radioButton_torki = new WeakReference<RadioButton>(TabMonasebat.radioButton_torki);

			SharedPreferences prf_fontSize= PreferenceManager.getDefaultSharedPreferences(PlayerServiceforTabMonasebat.this);
			// The preference is stored as a string and defaults to "18"; a value that does not
			// parse throws, and the catch skips the styling. With 18, texts get size 13.
			fontSize= Integer.parseInt(prf_fontSize.getString(getString(R.string.key_fontSize),"18"));

			soundTitle.get().setTextSize(fontSize-5);
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
			txt_duration.get().setTypeface(typeface);
			txt_duration.get().setTextSize(fontSize-5);
			monasebat_maddah_title.get().setTextSize(fontSize-5);
		}
		catch(Exception ex)
		{ logError.getInstance().LogError(ex); }
	}


	/**
	 * Decides whether the owner gallery is visible, attaches the three language listeners, sizes
	 * the gallery, and restores the owner and item selection when owners exist. It also wires the
	 * gallery click, list click and long-click handlers. The returned list view is the same one
	 * held in lvv.
	 */
	public View createTabContent() {
		try{
			// Each getMasomMaddah call runs a fresh database query; an empty result hides both the
			// gallery and the list.
			if(getMasomMaddah(occasions,CategoryId,langId).size()==0){
				galleryView.get().setVisibility(View.INVISIBLE);
				lvv.get().setVisibility(View.INVISIBLE);
			}else{
				galleryView.get().setVisibility(View.VISIBLE);
				lvv.get().setVisibility(View.INVISIBLE);

				// A new adapter is made each time so getCount and getView query with the current
				// occasions, CategoryId and langId.
				gadapter=new AddImgAdp(TabMonasebat.cc);
				galleryView.get().setAdapter(gadapter);
			}

			if(getMasomMaddah(occasions,CategoryId,langId).size()==0){
				galleryView.get().setVisibility(View.INVISIBLE);
				lvv.get().setVisibility(View.INVISIBLE);
			}
			else{
				galleryView.get().setVisibility(View.VISIBLE);
				lvv.get().setVisibility(View.INVISIBLE);

				gadapter=new AddImgAdp(TabMonasebat.cc);
				galleryView.get().setAdapter(gadapter);
			}
			// Each language button resets the selection to the first owner for its language and
			// rebuilds both the gallery and the list. When that language has no owners, only the
			// occasion title is left showing.
			radioButton_farsi.get().setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v) {
					langId=1;
					monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext));
					maddah_title=null;
					g_selectedposition=0;
					if(getMasomMaddah(occasions,CategoryId,langId).size()==0){
						galleryView.get().setVisibility(View.INVISIBLE);
						lvv.get().setVisibility(View.INVISIBLE);
					}else{
						galleryView.get().setVisibility(View.VISIBLE);
						lvv.get().setVisibility(View.INVISIBLE);

						gadapter=new AddImgAdp(TabMonasebat.cc);
						galleryView.get().setAdapter(gadapter);

						names=new ArrayList<String>();
						lvv_selectedposition=0;
						g_selectedposition=0;
						// get(0) is reached only when the size check above found at least one
						// owner.
						int maddahId =getMasomMaddah(occasions,CategoryId,langId).get(0);

						// Owner id 0 has no Media_Owner row to look up, so a fixed placeholder
						// title is used instead.
						if(maddahId==0){
							maddah_title="ناشناس";
						}else{
							maddah_title=getMaddahName(maddahId);
						}

						// Index 0 holds the display titles and index 1 the Media Ids, in the same
						// order.
						ArrayList<ArrayList<String>> res = getMasomMaddahTitle(occasions,maddahId,CategoryId,langId);
						names=res.get(0);

						// The header joins occasion, owner and item count; for 4 items it ends in
						// "-(4)". TextEditor reshapes the joined text for display.
						monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc, occasionstext+"-"+maddah_title +"-("+names.size()+")"));
						Url1=getMasomMaddahFileNames(occasions, maddahId, CategoryId, langId);
						Url=getMasomMaddahUrl(occasions, maddahId, CategoryId, langId);

						lvv.get().setVisibility(View.VISIBLE);

						adapter2=new listAdapter2(TabMonasebat.cc,0,names,Url1,width,height,res.get(1),false,"");
						lvv.get().setAdapter(adapter2);
					}
				}
			});

			radioButton_torki.get().setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v) {
					langId=2;
					monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext));
					maddah_title=null;
					g_selectedposition=0;

					// Unlike the farsi handler, this one hides the list before the query and shows
					// it again only when owners exist.
					lvv.get().setVisibility(View.INVISIBLE);
					if(getMasomMaddah(occasions,CategoryId,langId).size()==0){
						galleryView.get().setVisibility(View.INVISIBLE);
					}else{
						galleryView.get().setVisibility(View.VISIBLE);
						gadapter=new AddImgAdp(TabMonasebat.cc);
						galleryView.get().setAdapter(gadapter);

						names=new ArrayList<String>();
						lvv_selectedposition=0;
						g_selectedposition=0;
						int maddahId =getMasomMaddah(occasions,CategoryId,langId).get(0);

						if(maddahId==0){
							maddah_title="ناشناس";
						}else{
							maddah_title=getMaddahName(maddahId);
						}
						ArrayList<ArrayList<String>> res = getMasomMaddahTitle(occasions,maddahId,CategoryId,langId);
						names=res.get(0);

						monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext+"-"+maddah_title +"-("+names.size()+")"));
						Url1=getMasomMaddahFileNames(occasions, maddahId, CategoryId, langId);
						Url=getMasomMaddahUrl(occasions, maddahId, CategoryId, langId);

						lvv.get().setVisibility(View.VISIBLE);
						adapter2=new listAdapter2(TabMonasebat.cc,0,names,Url1,width,height,res.get(1),false,"");
						lvv.get().setAdapter(adapter2);
					}
				}
			});

			radioButton_arabi.get().setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v) {
					langId=3;
					monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext));
					maddah_title=null;
					g_selectedposition=0;
					lvv.get().setVisibility(View.INVISIBLE);
					if(getMasomMaddah(occasions,CategoryId,langId).size()==0){
						galleryView.get().setVisibility(View.INVISIBLE);
					}else{
						galleryView.get().setVisibility(View.VISIBLE);
						gadapter=new AddImgAdp(TabMonasebat.cc);
						galleryView.get().setAdapter(gadapter);
						names=new ArrayList<String>();
						lvv_selectedposition=0;
						g_selectedposition=0;
						int maddahId =getMasomMaddah(occasions,CategoryId,langId).get(0);

						if(maddahId==0){
							maddah_title="ناشناس";
						}else{
							maddah_title=getMaddahName(maddahId);
						}

						ArrayList<ArrayList<String>> res = getMasomMaddahTitle(occasions,maddahId,CategoryId,langId);
						names=res.get(0);

						monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext+"-"+maddah_title +"-("+names.size()+")"));
						Url1=getMasomMaddahFileNames(occasions, maddahId, CategoryId, langId);
						Url=getMasomMaddahUrl(occasions, maddahId, CategoryId, langId);

						lvv.get().setVisibility(View.VISIBLE);
						adapter2=new listAdapter2(TabMonasebat.cc,0,names,Url1,width,height,res.get(1),false,"");
						lvv.get().setAdapter(adapter2);
					}
				}
			});


			// Scales a 300x100 reference size drawn for a 320x480 screen: a width of 720 gives
			// 300*720/320 = 675, and a height of 1280 gives 100*1280/480 = 266 after integer
			// division.
			galleryView.get().setLayoutParams(new LinearLayout.LayoutParams(CastWith(300,width), CastHeight(100,height)));

			// 0 is View.VISIBLE, so the restore below runs only when the earlier checks found
			// owners.
			if(galleryView.get().getVisibility()==0){
				galleryView.get().setSelection(g_selectedposition);
				names=new ArrayList<String>();

				// g_selectedposition must still be a valid index for the current filter; otherwise
				// get throws and the outer catch skips the listener setup that follows.
				int maddahId =getMasomMaddah(occasions,CategoryId,langId).get(g_selectedposition);

				if(maddahId==0){
					maddah_title="ناشناس";
				}else{
					maddah_title=getMaddahName(maddahId);
				}

				ArrayList<ArrayList<String>> res = getMasomMaddahTitle(occasions,maddahId,CategoryId,langId);
				names=res.get(0);
				monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext+"-"+maddah_title +"-("+names.size()+")"));
				Url1=getMasomMaddahFileNames(occasions, maddahId, CategoryId, langId);
				Url=getMasomMaddahUrl(occasions, maddahId, CategoryId, langId);

				lvv.get().setVisibility(View.VISIBLE);
				adapter2=new listAdapter2(TabMonasebat.cc,0,names,Url1,width,height,res.get(1),false,"");
				lvv.get().setAdapter(adapter2);
				adapter2.setSelectedPosition(lvv_selectedposition);

				// For a paused player, outside a rotate-1 rebuild, the last title, time text and
				// seek position are shown again. A player whose position equals its duration
				// leaves the seek bar as it is.
				if(!mediaPlayer.isPlaying() && rotate!=1){
					soundTitle.get().setText(sound_title);
					txt_duration.get().setText(txt_duration_of_sound);
					if (mediaPlayer.getCurrentPosition() != mediaPlayer.getDuration())
					{
						seekBar.get().setMax(mediaPlayer.getDuration());
						seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
					}
				}

				// Item tap: plays a local copy when one exists, otherwise starts a download if the
				// network is up, or shows a toast when it is not.
				lvv.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						try {
							String item = adapter2.getItem(position).toString();
							lvv_selectedposition=position;
							adapter2.setSelectedPosition(position);

						// Url holds the download address and Url1 the file name, for example
						// "57.mp3", for the same position.
						String url=Url.get(position);
						String Name=Url1.get(position);

						// Lookup order: first the .amr copy under the shared folder, then the .mp3
						// copy in RenrariaMarasi, and only when neither exists a download. An .amr
						// hit shows the bare item title; a RenrariaMarasi hit prefixes the owner
						// name.
						File file = new File(firstlist.getExternalPath, getString(R.string.folder_name_all));
						boolean success_file =  file.exists();

						if(success_file){
							// The shared-folder copy has the same base name with .amr, so "57.mp3"
							// is looked up as "57.amr".
							destinationFile = new File(firstlist.getExternalPath, "/"+getString(R.string.folder_name_all)+"/"+Name.replace(".mp3", ".amr"));
							if(destinationFile.exists()){
								sound_title=item;
								soundTitle.get().setText(sound_title);
								playExistFile(Name.replace(".mp3", ".amr"),true);
							}else{
								File fi = new File(Environment.getExternalStorageDirectory(), "RenrariaMarasi");
								boolean success =  fi.exists();
								// When the folder is missing and mkdir fails, success stays false
								// and the tap does nothing.
								if (!fi.exists()) {
									success = fi.mkdir();
								}
								if (success) {
									destinationFile = new File(Environment.getExternalStorageDirectory(), "/RenrariaMarasi/"+Name);
									if(destinationFile.exists()){
										sound_title=maddah_title + " " +item;
										soundTitle.get().setText(sound_title);
										playExistFile(Name,false);
									}else{
										if(isNetworkAvailable()){
											// The notification id is the text after the first '='
											// in the address, so an address ending "MediaId=57"
											// gives 57; text that is not a number throws and is
											// logged.
											createNotification(url,Name,Integer.valueOf(url.substring(url.indexOf("=")+1)),names.get(position));
										}else{
											Toast.makeText(TabMonasebat.cc,"اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show();
										}
									}
								}
							}
						}else{
							File fi = new File(Environment.getExternalStorageDirectory(), "RenrariaMarasi");
							boolean success =  fi.exists();
							if (!fi.exists()) {
								success = fi.mkdir();
							}
							if (success) {
								destinationFile = new File(Environment.getExternalStorageDirectory(), "/RenrariaMarasi/" + Name);
								if(destinationFile.exists()){
									sound_title=maddah_title + " " +item;
									soundTitle.get().setText(sound_title);
									playExistFile(Name,false);
								}else{
									if(isNetworkAvailable()){
										createNotification(url,Name,Integer.valueOf(url.substring(url.indexOf("=")+1)),names.get(position));
									}else{
										Toast.makeText(TabMonasebat.cc,"اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show();
									}
								}
							}
						}
						} catch (Exception ex) {logError.getInstance().LogError(ex);}
					}
				});
			}

			// The header falls back to the occasion text alone when no owner is selected, and adds
			// the count only when a names list exists.
			if(maddah_title!=null){
				monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext+"-"+maddah_title));
				if(names!=null){
					monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext+"-"+maddah_title +"-("+names.size()+")"));
				}
			}else{
				monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext));
			}

			// Gallery tap: selects that owner, resets the list to its first item and rebuilds the
			// list. It then sets an item-click handler identical to the one above, replacing
			// whichever handler the list had.
			galleryView.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override  public void onItemClick(AdapterView parent, View v, int position,long id) {
					names=new ArrayList<String>();
					lvv_selectedposition=0;
					g_selectedposition=position;
					// position comes from the gallery, whose count is the size of this same query,
					// so the index stays in range while the filter is unchanged.
					int maddahId =getMasomMaddah(occasions,CategoryId,langId).get(position);
					if(maddahId==0){
						maddah_title="ناشناس";
					}else{
						maddah_title=getMaddahName(maddahId);
					}
					ArrayList<ArrayList<String>> res = getMasomMaddahTitle(occasions,maddahId,CategoryId,langId);
					names=res.get(0);
					monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext+"-"+maddah_title +"-("+names.size()+")"));
					Url1=getMasomMaddahFileNames(occasions, maddahId, CategoryId, langId);
					Url=getMasomMaddahUrl(occasions, maddahId, CategoryId, langId);

					lvv.get().setVisibility(View.VISIBLE);
					adapter2=new listAdapter2(TabMonasebat.cc,0,names,Url1,width,height,res.get(1),false,"");
					lvv.get().setAdapter(adapter2);

					lvv.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
							try {
								String item = adapter2.getItem(position).toString();
								lvv_selectedposition=position;
								adapter2.setSelectedPosition(position);
							String url=Url.get(position);
							String Name=Url1.get(position);
							File file = new File(firstlist.getExternalPath, getString(R.string.folder_name_all));
							boolean success_file =  file.exists();

							if(success_file){
								destinationFile = new File(firstlist.getExternalPath, "/"+getString(R.string.folder_name_all)+"/"+Name.replace(".mp3", ".amr"));
								if(destinationFile.exists()){
									sound_title=item;
									soundTitle.get().setText(sound_title);
									playExistFile(Name.replace(".mp3", ".amr"),true);
								}else{
									File fi = new File(Environment.getExternalStorageDirectory(), "RenrariaMarasi");
									boolean success =  fi.exists();
									if (!fi.exists()) {
										success = fi.mkdir();
									}
									if (success) {
										destinationFile = new File(Environment.getExternalStorageDirectory(), "/RenrariaMarasi/"+Name);
										if(destinationFile.exists()){
											sound_title=maddah_title + " " +item;
											soundTitle.get().setText(sound_title);
											playExistFile(Name,false);
										}else{
											if(isNetworkAvailable()){
												createNotification(url,Name,Integer.valueOf(url.substring(url.indexOf("=")+1)),names.get(position));
											}else{
												Toast.makeText(TabMonasebat.cc,"اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show();
											}
										}
									}
								}
							}else{
								File fi = new File(Environment.getExternalStorageDirectory(), "RenrariaMarasi");
								boolean success =  fi.exists();
								if (!fi.exists()) {
									success = fi.mkdir();
								}
								if (success) {
									destinationFile = new File(Environment.getExternalStorageDirectory(), "/RenrariaMarasi/" + Name);
									if(destinationFile.exists()){
										sound_title=maddah_title + " " +item;
										soundTitle.get().setText(sound_title);
										playExistFile(Name,false);
									}else{
										if(isNetworkAvailable()){
											createNotification(url,Name,Integer.valueOf(url.substring(url.indexOf("=")+1)),names.get(position));
										}else{
											Toast.makeText(TabMonasebat.cc,"اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show();
										}
									}
								}
							}
							} catch (Exception ex) {logError.getInstance().LogError(ex);}
						}
					});
				}
			});

			// Long press offers to delete the item's downloaded file after a confirmation dialog.
			lvv.get().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int pos, long id) {
					// The dialog text uses the title up to its first '-'. Titles built by
					// getMasomMaddahTitle always contain "-" before the site name, so indexOf
					// finds one.
					final String Name=Url1.get(pos);
					CustomDialogClassmaddah dialog = new CustomDialogClassmaddah(TabMonasebat.cc
							,TextEditor.getStringForReshape(TabMonasebat.cc, R.string.dialog_1)+"\n" + names.get(pos).substring(0,names.get(pos).indexOf("-")) +"\n" +TextEditor.getStringForReshape(TabMonasebat.cc, R.string.dialog_2)
							,getString(R.string.txt_OK)
							,getString(R.string.txt_cancel)
							);
					dialog.setListener(new OnCustomDialogButtonClicked() {
						@Override public void onClick(int yes_no) {
							if (yes_no == CustomDialogClassmaddah.Yes) {
									// Only the RenrariaMarasi copy is deleted. The broadcast
									// triggers OnfileDownloadorDownloading, which rebuilds the
									// list.
									destinationFile = new File(Environment.getExternalStorageDirectory(), "/RenrariaMarasi/" + Name);
									if (destinationFile.exists()) {
										destinationFile.delete();
										Intent intent_downloadComplate = new Intent();
										intent_downloadComplate.setAction(TabMonasebat.cc.getString(R.string.setAdapter));
										TabMonasebat.cc.sendBroadcast(intent_downloadComplate);
									}
							} else if (yes_no == CustomDialogClassmaddah.No) {
							}
						}
					});
					dialog.show();
					Log.v("long clicked", "pos " + pos);
					// Returning true consumes the long press, so the item-click handler does not
					// also fire.
					return true;
				}
			});

		}catch(Exception ex){ logError.getInstance().LogError(ex); }
		return lvv.get();
	}
//******************************************************
	private void initViews() {
		// Binds the play button and the seek bar to the current static player. playExistFile calls
		// this again after replacing the player, so the seek bar maximum matches the new file.
		try {
			buttonPlayStop.get().setOnClickListener(new View.OnClickListener(){
				@Override  public void onClick(View v) { buttonClick(); }
			});
			seekBar.get().setMax(mediaPlayer.getDuration());
			seekBar.get().setOnTouchListener(new View.OnTouchListener() {
				@Override  public boolean onTouch(View v, MotionEvent event) {
					// Every touch event seeks, and returning false lets the SeekBar still handle
					// the drag itself.
					seekChange(v);
					return false;
				}
			});
		} catch (Exception ex) {logError.getInstance().LogError(ex);}
	}


	/**
	 * A null active network counts as offline, so the caller shows its toast instead of
	 * downloading.
	 */
	private boolean isNetworkAvailable() throws Exception {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Splits milliseconds into zero-padded hours, minutes and seconds: 3725000 ms gives 1 h, 2
	 * min, 5 s, printed as "01:02:05".
	 */
	private String getTimeString(long millis)
	{
		StringBuffer buf = new StringBuffer();
		try {
			int hours = (int) (millis / (1000 * 60 * 60));
			int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
			int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
			buf.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return buf.toString();
	}

	//*****************************************
	public void startPlayProgressUpdater()
	{
		// While the player plays, this method updates the seek bar and time text and reposts
		// itself every 1000 ms. The first call that finds it stopped, whether paused or finished,
		// resets the icon to play and ends the loop.
		Typeface typeface;
		try {
			if (mediaPlayer.isPlaying())
			{
				seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
					txt_duration.get().setText(getTimeString(mediaPlayer.getCurrentPosition()) +
							" / " + getTimeString(mediaPlayer.getDuration()));

				// Kept in the static field so a rebuilt tab can show the last position while
				// paused.
				txt_duration_of_sound=txt_duration.get().getText().toString();

				typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
				txt_duration.get().setTypeface(typeface);
				txt_duration.get().setTextSize(fontSize-5);
				soundTitle.get().setTextSize(fontSize-5);
			}
			if (mediaPlayer.isPlaying())
			{
				Runnable notification = new Runnable() {
					public void run() {
						startPlayProgressUpdater();
					}
				};
				handler.postDelayed(notification,1000);
			}
			else
			{
				// This branch runs once playback ends or is paused elsewhere; pause is called here
				// so the icon and player state agree.
				mediaPlayer.pause();
				buttonPlayStop.get().setImageResource(R.drawable.play);
			}
		}
		catch (Exception ex) {logError.getInstance().LogError(ex);}
	}
//************************************************
	private void seekChange(View v){
		// Moves playback to the seek bar's current progress, which is in the same milliseconds
		// that setMax received from getDuration.
		try {
			SeekBar sb = (SeekBar)v;
			mediaPlayer.seekTo(sb.getProgress());
		} catch (Exception ex) {logError.getInstance().LogError(ex);}

	}
	/**
	 * Toggles between playing and paused, keeping the icon and the play flag in step. A start also
	 * begins the progress loop. An IllegalStateException from start, such as on an unprepared
	 * player, falls back to pause.
	 */
	private void buttonClick()
	{
		try
		{
			if (!mediaPlayer.isPlaying())
			{
				buttonPlayStop.get().setImageResource(R.drawable.pause);
				try
				{ mediaPlayer.start();
				  play=true;
				  startPlayProgressUpdater();
				}catch (IllegalStateException e)
				{ mediaPlayer.pause(); }
			}
			else
			{
				buttonPlayStop.get().setImageResource(R.drawable.play);
				mediaPlayer.pause();
				play=false;
			}
		}
		catch (Exception ex) {logError.getInstance().LogError(ex);}
	}

	/**
	 * Plays a file that already exists locally. It stops the current playback through buttonClick,
	 * then replaces the static player and prepares it synchronously from the file descriptor.
	 * After rebinding the views with initViews, it calls buttonClick again to start the new file.
	 * A missing file or a prepare failure shows an error toast.
	 */
	void playExistFile(String file,boolean ExistInSDRam){
		try {
			// ExistInSDRam selects the shared-folder copy; otherwise the file comes from
			// RenrariaMarasi.
			if(ExistInSDRam)
				destinationFile = new File(firstlist.getExternalPath, "/"+getString(R.string.folder_name_all)+"/" + file);
			else
				destinationFile = new File(Environment.getExternalStorageDirectory(), "/RenrariaMarasi/" + file);

			try {
				FileInputStream fis = new FileInputStream(destinationFile);
				FileDescriptor fd = fis.getFD();
				if(mediaPlayer.isPlaying())
					buttonClick();
				// The old player is released before the static reference is replaced, so other
				// readers of mediaPlayer see only the new, prepared instance.
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fd);
				mediaPlayer.prepare();
				fis.close();
				initViews();
				buttonClick();
			} catch (FileNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.txt_error, Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), R.string.txt_error, Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {logError.getInstance().LogError(ex);}
	}


	/**
	 * Queues a download. The DownloadTask and a voiceBean describing the file go into a
	 * DownloadTaskBean whose notification id is the media id. The bean is then added to the shared
	 * DBConnection.downloadList before the task starts.
	 */
	@SuppressLint("NewApi")
	private void createNotification(String url,String filename,int id,String title) {
		try {
			DownloadTaskBean downloadTaskBean = new DownloadTaskBean();
			DownloadTask downloadTask = new DownloadTask(TabMonasebat.cc, this.getPackageName(), url, filename, id, title);
			downloadTaskBean.setDownloadTask(downloadTask);
			voiceBean vBean=new voiceBean(); vBean.setFilename(filename); vBean.setUrl(url); vBean.setId(id);vBean.setTitle(title);
			downloadTaskBean.setvBean(vBean);
			downloadTaskBean.setNotficationId(vBean.getId());

			DBConnection.downloadList.add(downloadTaskBean);
			// From API 11 the thread-pool executor lets several downloads run at once; older
			// releases use plain execute.
			if (android.os.Build.VERSION.SDK_INT >= 11) {downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
			else {downloadTask.execute();}
		} catch (Exception ex) {logError.getInstance().LogError(ex);}
	}
	//*************************************************************

	// Broadcast receiver
	public class OnfileDownloadorDownloading extends BroadcastReceiver {
		/**
		 * Runs for each setAdapter broadcast, including the one sent after a delete. It re-queries
		 * the items of the owner selected in the gallery and refreshes Url and Url1, then refills
		 * adapter2 with the new titles, keeping the highlighted position. adapter2 must already
		 * exist; if it does not, the call throws and the catch logs it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
					int position =galleryView.get().getSelectedItemPosition();

					int maddahId =getMasomMaddah(occasions,CategoryId,langId).get(position);

					if(maddahId==0){
						maddah_title="ناشناس";
					}else{
						maddah_title=getMaddahName(maddahId);
					}

					ArrayList<String> names=getMasomMaddahTitle(occasions,maddahId,CategoryId,langId).get(0);
					monasebat_maddah_title.get().setText(TextEditor.getStringForReshape(TabMonasebat.cc,occasionstext+"-"+maddah_title +"-("+names.size()+")"));
					Url1=getMasomMaddahFileNames(occasions, maddahId, CategoryId, langId);
					Url=getMasomMaddahUrl(occasions, maddahId, CategoryId, langId);

					lvv.get().setVisibility(View.VISIBLE);
					int position_list =adapter2.getSelectedPosition();
					adapter2.refill(names);
					adapter2.setSelectedPosition(position_list);

			} catch (Exception ex) {logError.getInstance().LogError(ex);}
		}
	}

	/**
	 * Returns each OwnerId of the matching Media rows once (Select is distinct), in cursor order.
	 * The gallery count and positions both come from this list. It is empty when nothing matches or
	 * the query fails.
	 */
	ArrayList<Integer> getMasomMaddah(int occasions, int CategoryId,int LangId)
	{
		ArrayList<Integer> result=new ArrayList<Integer>();
		try
		{
			// The filter is built by concatenating integers, and TypeId comes from the field
			// rather than from a parameter.
			Cursor crsr = dBclass.Select("Media", "OccasionId=" + occasions + " and TypeId="+TypeId + " and LangId="+LangId +" and CategoryId=" + CategoryId, new String[]{"OwnerId"});
			while (crsr.moveToNext())
			{
				result.add(crsr.getInt(0));
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return result;
	}

	/**
	 * Builds one display title per matching Media row, with no language filter. The Title column
	 * is used unless it is "-1", then SDate unless it is "-1", and with both "-1" only the about
	 * name and site remain. Parts are joined with " - ".
	 */
	ArrayList<String> getMasomMaddahTitle(int occasions, int maddahId, int CategoryId)
	{
		ArrayList<String> result=new ArrayList<String>();
		String title="";
		String SDate="";
		try
		{
			Cursor crsr = dBclass.Select("Media", "OccasionId=" + occasions +" and OwnerId=" + maddahId + " and TypeId="+TypeId  + " and CategoryId=" + CategoryId, new String[]{"Title","AboutId","SDate","SiteId"});
			while (crsr.moveToNext())
			{
				title=crsr.getString(0);
				SDate=crsr.getString(2);

				if(!title.equals("-1")){
					result.add(title + " - "+getMasoomName(crsr.getInt(1))+"-سایت " +getsiteName(crsr.getInt(3)));
				}else if(!SDate.equals("-1")){
					result.add(crsr.getString(2)+" - "+getMasoomName(crsr.getInt(1))+"-سایت "+getsiteName(crsr.getInt(3)));
				}else{
					result.add(getMasoomName(crsr.getInt(1)) +"-سایت "+getsiteName(crsr.getInt(3)));
				}
				}

			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return result;
	}

	/**
	 * Same title rules as the three-argument version, filtered by language too and joined with two
	 * spaces. It also returns the row Ids. Both lists are always returned, and they are empty or
	 * partial if the query fails.
	 */
	ArrayList<ArrayList<String>>getMasomMaddahTitle(int occasions, int maddahId, int CategoryId, int LangId)
	{
		ArrayList<ArrayList<String>> result=new ArrayList<ArrayList<String>>();
		ArrayList<String> titles=new ArrayList<String>();
		ArrayList<String> ids=new ArrayList<String>();
		String title="";
		String SDate="";
		try
		{
			Cursor crsr = dBclass.Select("Media", "OccasionId=" + occasions +" and OwnerId=" + maddahId + " and TypeId="+TypeId  + " and LangId="+LangId + " and CategoryId=" + CategoryId, new String[]{"Id","Title","AboutId","SDate","SiteId"});
			while (crsr.moveToNext())
			{
				title=crsr.getString(1);
				SDate=crsr.getString(3);
				if(!title.equals("-1")){
					titles.add(title + "  "+getMasoomName(crsr.getInt(2))+"-سایت " +getsiteName(crsr.getInt(4)));
				}else if(!SDate.equals("-1")){
					titles.add(crsr.getString(3)+"  "+getMasoomName(crsr.getInt(2))+"-سایت "+getsiteName(crsr.getInt(4)));
				}else{
					titles.add(getMasoomName(crsr.getInt(2)) +"-سایت "+getsiteName(crsr.getInt(4)));
				}
				ids.add(crsr.getString(0));
			}

			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }
		result.add(titles);
		result.add(ids);
		return result;
	}
//****************************

	String getMaddahPicName(int madahID)
	{
		// The result is "im" followed by the Id column, not the PicName column; owner 7 gives
		// "im7". The last matching row wins, and an empty string means no row.
		String result="";

		try
		{
			Cursor crsr = dBclass.Select("Media_Owner", "Id=" + madahID , new String[]{"PicName","Id"});
			while (crsr.moveToNext())
			{
				result = "im" + crsr.getString(1);
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return result;
			}

	/**
	 * Returns FullName of the last matching Media_Owner row, or "" when none matches or the query
	 * fails.
	 */
	String getMaddahName(int madahID)
	{
		String result="";

		try
		{
			Cursor crsr = dBclass.Select("Media_Owner", "Id=" + madahID , new String[]{"FullName"});
			while (crsr.moveToNext())
			{
				result = crsr.getString(0);
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return result;
	}
//------------------------------------------------------------
    public static int getResId(String variableName, Context context, Class<?> c) {
		// Reads a static int field by name from the given R class through reflection; the argument
		// to getInt is ignored for static fields. Any missing name gives -1, for example "im7"
		// when no such drawable exists.
		int i=-1;
        try {
            Field idField = c.getDeclaredField(variableName);
             i = idField.getInt(idField);
        } catch (Exception e) { }
		return i;
    }
//--------------------------
	String getsiteName(int id)
	{
		// Returns the Title of the Media_Site row with this id, or "" when there is none.
		String result="";

		try
		{
			Cursor crsr = dBclass.Select("Media_Site", "Id=" + id , new String[]{"Title"});
			while (crsr.moveToNext())
			{
				result = crsr.getString(0);
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return result;
	}

	/**
	 * Same lookup pattern against Media_Occasion: the last Title found, or "" when there is none.
	 */
	String getOccasionName(int id)
	{
		String result="";

		try
		{
			Cursor crsr = dBclass.Select("Media_Occasion", "Id=" + id , new String[]{"Title"});
			while (crsr.moveToNext())
			{
				result = crsr.getString(0);
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return result;
	}


	/**
	 * One name per matching row, built as Id plus ".mp3", so Id 57 gives "57.mp3"; same filter and
	 * order as getMasomMaddahUrl.
	 */
	ArrayList<String>getMasomMaddahFileNames(int occasions, int maddahId,int CategoryId,int LangID)
	{
		ArrayList<String> result=new ArrayList<String>();

		try
		{
			Cursor crsr = dBclass.Select("Media", "OccasionId=" + occasions +" and OwnerId=" + maddahId + " and TypeId="+TypeId  + " and LangId="+LangID + " and CategoryId=" + CategoryId, new String[]{"Id"});
			while (crsr.moveToNext())
			{
				String u=crsr.getString(0);
				result.add(u+".mp3");
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }
		return result;
	}

	/**
	 * One download address per matching row, ending in the row's Id; the list is index-aligned
	 * with getMasomMaddahFileNames because both use the same query.
	 */
	ArrayList<String>getMasomMaddahUrl(int occasions, int maddahId,int CategoryId, int LangId)
	{
		ArrayList<String> result=new ArrayList<String>();

		try
		{
			Cursor crsr = dBclass.Select("Media", "OccasionId=" + occasions + " and OwnerId=" + maddahId + " and TypeId="+TypeId  + " and LangId="+LangId + " and CategoryId=" + CategoryId, new String[]{"Id"});
			while (crsr.moveToNext())
			{
				String u="http://media.example/mobile/MediaNav.aspx?MediaId=" + crsr.getString(0);
				result.add(u);
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }
		return result;
	}


	/**
	 * Returns the Title of the Media_about row with this id, or "" when there is none; used inside
	 * every list title.
	 */
	String getMasoomName(int masoomID)
	{
		String name="";
		try
		{
			Cursor crsr = dBclass.Select("Media_about", "Id=" + masoomID, new String[]{"Title"});
			while (crsr.moveToNext())
			{
				name=crsr.getString(0);
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return name;
	}

	/**
	 * Returns the Id of the last Media row for this occasion with the given URL, or 0 when none
	 * matches.
	 */
	int getIdfromUrl(String url)
	{
		int Id=0;
		try
		{
			// escape quotes so the value cannot break out of the SQL literal
			Cursor crsr = dBclass.Select("Media", "OccasionId=" + occasions + " and URL='"+String.valueOf(url).replace("'", "''")+"'", new String[]{"Id"});
			while (crsr.moveToNext())
			{
				Id=crsr.getInt(0);
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return Id;
	}

	/**
	 * Looks the value up by title in Media_Category and returns the last matching Id, or 0 when
	 * none matches.
	 */
	int getTypeId(String marsieh)
	{
		int Id=0;
		try
		{
			// escape quotes so the value cannot break out of the SQL literal
			Cursor crsr = dBclass.Select("Media_Category", "Title='"+String.valueOf(marsieh).replace("'", "''")+"'", new String[]{"Id"});
			while (crsr.moveToNext())
			{
				Id=crsr.getInt(0);
			}
			crsr.close();
		}
		catch (Exception ex)
		{ logError.getInstance().LogError(ex); }

		return Id;
	}
//------------------------
	public int CastHeight(int height,int gheight) //480
	{
		// Scales a height drawn for a 480-pixel-high reference to the real height; multiplying
		// first keeps precision, so 100 at 800 gives 166.
		return (height*gheight/480);
	}

	/**
	 * Width counterpart with a 320-pixel reference: 300 at 480 gives 450.
	 */
	public int CastWith(int with,int gwith) //320
	{ return (with*gwith/320); }
//**************************
public class AddImgAdp extends BaseAdapter {
	/**
	 * Gallery adapter showing one picture per owner of the current filter; positions match the
	 * order of getMasomMaddah, which the click handlers index with the same position.
	 */
	private Context cont;
	int GalItemBg;

	public AddImgAdp(Context c) {
		try {
			cont = c;
			// Called on the enclosing service; the first attribute of GalleryTheme supplies each
			// item's background, and recycle hands the array back after reading.
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			GalItemBg = typArray.getResourceId(0, 0);
			typArray.recycle();
		} catch (Exception ex) {logError.getInstance().LogError(ex);}
	}

	/**
	 * Every call runs the owner query again, so the count follows the current occasions,
	 * CategoryId and langId.
	 */
	@Override  public int getCount() { return getMasomMaddah(occasions,CategoryId,langId).size(); }

	@Override  public Object getItem(int position) { return position; }

	@Override  public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call; convertView is not reused.
		ImageView imgView = new ImageView(cont);
		try
		{
			// Owner id, then picture name "im<Id>", then drawable id; when no drawable has that
			// name the "nopic" drawable is used.
			int rec=getResId(getMaddahPicName(getMasomMaddah(occasions,CategoryId,langId).get(position)), TabMonasebat.cc, R.drawable.class);
			if (rec==-1){
				rec= getResId("nopic",TabMonasebat.cc, R.drawable.class);
			}
			imgView.setImageResource(rec);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);

			imgView.setBackgroundResource(GalItemBg);
		} catch (Exception ex) {logError.getInstance().LogError(ex);}
		return imgView;
	}

}
//***********************************************

}
