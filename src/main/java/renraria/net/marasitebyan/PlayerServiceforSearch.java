/*
 * Plays the search page's audio as an Android service. It finds Media rows in a local SQLite file
 * whose owner, Media_About entry, site, occasion, title or date match the word typed on
 * SearchPage, and shows them in that page's list. It then plays, downloads or deletes the audio
 * file for a chosen row. It reaches the page through SearchPage's static views and context, which
 * initUI wraps in weak references on each start. The query helpers build four parallel lists that
 * the list listeners index by position, so the lists must be rebuilt together. A single static
 * MediaPlayer outlives each service instance, and startPlayProgressUpdater keeps the seek bar and
 * time label in step once a second while it plays.
 */
package renraria.net.marasitebyan;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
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

public class PlayerServiceforSearch extends Service {
	/**
	 * Set true by buttonClick when it starts playback and false when it pauses.
	 */
	public static boolean play = false;       
	/**
	 * Static, so one player survives across starts of the service. onStartCommand replaces it only
	 * when rotate is 1 or it is null, and playExistFile releases and replaces it for each new
	 * file.
	 */
	public static MediaPlayer mediaPlayer;
	int StartId;
	private WeakReference<EditText> edt_search;
	private WeakReference<ImageView> img_search;
	/**
	 * Display titles of the current results. marsie, Ids, Url and Url1 are parallel: position i in
	 * each refers to the same Media row, and the list listeners index all four with the clicked
	 * position.
	 */
	ArrayList<String> marsie;
	ArrayList<String> Ids;
	ArrayList<String> Url;
	ArrayList<String> Url1;
	int TypeId = 1;
	int CategoryId = 0, maddah;
	int langId = 0;
	DBclass sitesDB, occasionsDB, marasidb, maddahDB;
	DBclass masoomDB, favoriteDB;
	private final Handler handler = new Handler();
	private WeakReference<ImageView> buttonPlayStop;
	private WeakReference<TextView> soundTitle;
	OnfileDownloadorDownloading onfileDownloadorDownloading;
	int g_selectedposition;
	int fontSize,rotate=0;
	int width,height;
	int w,h;
	int repeat=1; 
	int counter_asli=0,numberOfrepeat;
	private WeakReference<TextView> txt_duration;
    private WeakReference<TextView> masom_maddah_title;
	private WeakReference<SeekBar> seekBar;
	private WeakReference<ListView> lvv;
	int lvv_selectedposition; 
	listAdapter2 adapter2;
	/**
	 * Shared by the item click, the long-click dialog and playExistFile; each sets it before use.
	 */
	File destinationFile;
	/**
	 * Static title and time text of the current sound, kept so a later start of the service can
	 * put them back on the page.
	 */
	static String sound_title;
	static String txt_duration_of_sound;
    private WeakReference<LinearLayout> layout_gifView,layout_contain_gifview;
	private WeakReference<GifView> gifView;
	SharedPreferences isdownloading;
	String maddahtext,maddah_title;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			StartId=startId;
			// The databases and the broadcast receiver are set up only on the first start of this
			// instance. sitesDB stays non-null after that, so later starts skip this block and do
			// not register the receiver twice.
			if (sitesDB == null) {
			// Each DBclass opens the same new.db file bound to one table: Media_Site,
			// Media_Occasion, Media, Media_Owner, Media_About and favorite.
			sitesDB = new DBclass(PlayerServiceforSearch.this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_Site");
			sitesDB.openDataBase();

			occasionsDB = new DBclass(PlayerServiceforSearch.this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_Occasion");
			occasionsDB.openDataBase();

			marasidb = new DBclass(PlayerServiceforSearch.this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media");
			marasidb.openDataBase();

			maddahDB = new DBclass(PlayerServiceforSearch.this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_Owner");
			maddahDB.openDataBase();

			masoomDB = new DBclass(PlayerServiceforSearch.this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_About");
			masoomDB.openDataBase();

			favoriteDB = new DBclass(PlayerServiceforSearch.this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "favorite");
			favoriteDB.openDataBase();
			// The receiver rebuilds the result list whenever a broadcast with the setAdapter
			// action arrives, as the long-click delete sends.
			onfileDownloadorDownloading=new OnfileDownloadorDownloading();
	    	 IntentFilter intentFilter=new IntentFilter();
		   	  intentFilter.addAction(getString(R.string.setAdapter));
		   	  registerReceiver(onfileDownloadorDownloading, intentFilter);
			}
			// Missing extras default to 0, so rotate, width and height are 0 unless the caller
			// sets them.
			rotate=intent.getIntExtra("rotate", 0);
			width=intent.getIntExtra("width", 0);    
			height=intent.getIntExtra("height", 0);   
			maddahtext=intent.getStringExtra("maddahtext");
			isdownloading=PreferenceManager.getDefaultSharedPreferences(PlayerServiceforSearch.this);
			// A rotate value of 1, or no player yet, creates a new player. Any other value reuses
			// the static player kept from an earlier start and, if it is still playing, restores the
			// pause icon and the title.
			if (rotate == 1 || mediaPlayer == null)
			{
			// The old player is released before it is replaced, which stops its sound and frees
			// its native resources.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer(); 
			// initUI must run first, because createTabContent and initViews dereference the weak
			// references it fills in.
			initUI();
			createTabContent(true);
			initViews();
			}else{
				initUI();
				createTabContent(true);
				initViews();

				// When a sound is still playing from an earlier start, only the pause icon and the
				// title need restoring.
				if(mediaPlayer.isPlaying())
				{
					buttonPlayStop.get().setImageResource(R.drawable.pause);   
					soundTitle.get().setText(sound_title);
				}
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		super.onStart(intent, startId);
		return START_STICKY;
	}
	/**
	 * Not bindable: it returns null, so callers reach the service only through start intents, its
	 * static fields and broadcasts.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	 @Override  
	 public void onDestroy() {
	 super.onDestroy();
		try {
				Log.d("Player Service", "Player Service Stopped");
				// The player is paused, not released, so the static instance and its position stay
				// available for the next start of the service.
				if (mediaPlayer!=null && mediaPlayer.isPlaying()==true) {
					mediaPlayer.pause();
				}
				// The receiver is unregistered before the databases are closed. An exception in
				// any step is logged, and the steps after it are skipped.
				unregisterReceiver(onfileDownloadorDownloading);
				
				for (SQLiteOpenHelper db : new SQLiteOpenHelper[] { sitesDB, occasionsDB, marasidb, maddahDB, masoomDB, favoriteDB })
					db.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	 }
	
	
	private void initUI() {
		try {
			// Get the refs
			buttonPlayStop = new WeakReference<ImageView>((ImageView) SearchPage.buttonPlayStop);
			edt_search= new WeakReference<EditText>((EditText) SearchPage.edt_search);
			img_search= new WeakReference<ImageView>((ImageView) SearchPage.img_search);
			soundTitle = new WeakReference<TextView>((TextView) SearchPage.soundTitle);
			layout_gifView = new WeakReference<LinearLayout>((LinearLayout) SearchPage.layout_gifView);
			gifView = new WeakReference<GifView>((GifView) SearchPage.gifView);
			masom_maddah_title =new  WeakReference<TextView>((TextView) SearchPage.maghamtitle);
			txt_duration = new WeakReference<TextView>((TextView) SearchPage.txt_duration);
			seekBar= new WeakReference<SeekBar>((SeekBar) SearchPage.seekBar);
			lvv=new WeakReference<ListView> ((ListView) SearchPage.lvv);

			SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(this);
			// The font size is stored as a string preference. With none stored it is 18, so these
			// labels get size 13 (fontSize - 5). A non-numeric value throws and is logged, which
			// skips the rest of this method.
			fontSize = Integer.parseInt(prf_fontSize.getString(getString(R.string.key_fontSize), "18"));
			soundTitle.get().setTextSize(fontSize-5);
			Typeface typeface =Typeface.createFromAsset(this.getAssets(), "fonts/BKoodkBd.ttf");
			txt_duration.get().setTypeface(typeface);
			txt_duration.get().setTextSize(fontSize-5);
			masom_maddah_title.get().setTextSize(fontSize-5);
		}

		catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
	/**
	 * Runs the same lookup as createTabContent for the current search word and stores the results
	 * in marsie, Ids, Url and Url1. searchAction calls it from doInBackground. It also rebinds the
	 * search button to start another searchAction.
	 */
	public void doinasynch()
	{
		try {
		img_search.get().setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// An empty search word only shows a toast. Otherwise the soft keyboard is toggled
				// and a search starts.
				if(!edt_search.get().getText().toString().equals(""))
				{
				InputMethodManager imm=(InputMethodManager)SearchPage.cc.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				searchAction s=new searchAction(getApplicationContext(),edt_search.get().getText().toString());
				// From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run
				// alongside other AsyncTasks instead of waiting behind them.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					s.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					s.execute();
				} 
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.txt_enter_word), Toast.LENGTH_LONG).show();}

			}
		});

		marsie = new ArrayList<String>();
		Ids=new ArrayList<String>();
		// Each getlistTitle call runs the full query again. Index 1 of its result is the Ids field
		// itself, which every call appends to.
		Ids=getlistTitle(maddah, 6,edt_search.get().getText().toString()).get(1);
		marsie = getlistTitle(maddah, 6,edt_search.get().getText().toString()).get(0);
		CategoryId = 6;
		Url = getMaddahasarUrl(maddah,CategoryId,edt_search.get().getText().toString());
		Url1 = getMaddahasarFileNames(maddah,CategoryId,edt_search.get().getText().toString());
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
 
	/**
	 * Binds the search button, list and search box listeners, and loads the results for the
	 * current word into a new listAdapter2. firstRun decides whether the adapter is set on the
	 * list here; getData passes false and sets the adapter itself afterwards. Returns the list
	 * view.
	 */
	@SuppressLint("NewApi")
	public View createTabContent(boolean firstRun) {
 
		try {
			// The search button starts getData. Its onPostExecute calls this method again with
			// firstRun false, so the lists and listeners are rebuilt for the new word.
			img_search.get().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if(!edt_search.get().getText().toString().equals(""))
						{
							InputMethodManager imm=(InputMethodManager)SearchPage.cc.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
							getData s=new getData(getApplicationContext());
							s.execute();
						}
						else{
							Toast.makeText(getApplicationContext(), getString(R.string.txt_enter_word), Toast.LENGTH_LONG).show();}

					} catch (Exception ex) {
						logError.getInstance().LogError(ex);
					} 
				}
			});
			marsie = new ArrayList<String>();
			Ids=new ArrayList<String>();
			// Results come from the text now in the search box. With an empty box, each query
			// helper runs no query and returns no new rows.
			Ids=getlistTitle(maddah, 6,edt_search.get().getText().toString()).get(1);
			marsie = getlistTitle(maddah, 6,edt_search.get().getText().toString()).get(0);
			CategoryId = 6;
			Url = getMaddahasarUrl(maddah,CategoryId,edt_search.get().getText().toString());
			Url1 = getMaddahasarFileNames(maddah,CategoryId,edt_search.get().getText().toString());
			// The adapter gets the titles, the file names and the ids; width and height come from
			// the start intent's extras.
			adapter2 = new listAdapter2(SearchPage.cc, 0, marsie,Url1,width,height,Ids,false,edt_search.get().getText().toString());
			if(firstRun)
			lvv.get().setAdapter(adapter2);    
			adapter2.setSelectedPosition(lvv_selectedposition);	 

			// While the player is paused and rotate is not 1, the saved title, time text and seek
			// position are put back. The seek bar is left alone when the position equals the
			// duration, that is, when the sound has played to its end.
			if(!mediaPlayer.isPlaying() && rotate!=1){
				soundTitle.get().setText(sound_title);
				txt_duration.get().setText(txt_duration_of_sound); 
				if(mediaPlayer.getCurrentPosition()!=mediaPlayer.getDuration())
				{
					seekBar.get().setMax(mediaPlayer.getDuration());
					seekBar.get().setProgress(mediaPlayer.getCurrentPosition()); 
				}
			}  


			lvv.get()
			.setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							try{

							String item = adapter2.getItem(position)
									.toString();
							// The clicked position indexes Url, Url1 and marsie directly, which
							// relies on all of them being built by the same query in the same
							// order.
							String url = Url.get(position);
							adapter2.setSelectedPosition(position);

							// Url1 holds names of the form <Id>.mp3, built by
							// getMaddahasarFileNames.
							String Name = Url1.get(position);

							// Lookup order: an .amr copy under firstlist.getExternalPath is tried
							// first, then the .mp3 in RenrariaMarasi. A download starts only when
							// neither exists and a network is connected.
							File file=new File(firstlist.getExternalPath,getString(R.string.folder_name_all));
							// The folder under firstlist.getExternalPath is checked only when it
							// exists; otherwise the lookup goes straight to RenrariaMarasi.
							boolean success_file=file.exists();
							if(success_file)
							{
								// The copy in that folder uses the same Id with .amr in place of
								// .mp3, so 42.mp3 is looked up as 42.amr.
								destinationFile=new File(firstlist.getExternalPath,"/"+getString(R.string.folder_name_all)+"/"+Name.replace(".mp3", ".amr"));
								if(!destinationFile.exists())
								{
											// RenrariaMarasi on external storage is created on
											// first need. If mkdir fails, nothing is played or
											// downloaded and no message is shown.
											File fi = new File(Environment.getExternalStorageDirectory(),"RenrariaMarasi");
											boolean success = fi.exists();
											if (!fi.exists()) {
												success = fi.mkdir();
											}
											if (success) {
												destinationFile = new File(Environment.getExternalStorageDirectory(),"/RenrariaMarasi/"+ Name);
												if(!destinationFile.exists())
												{
													// The download's id is the number after the first
													// '=' in the address. For an address ending in
													// MediaId=42, it is 42.
													if(isNetworkAvailable())
														createNotification(url,Name,Integer.valueOf(url.substring(url.indexOf("=")+1)),marsie.get(position));
													else {
														Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show(); }

												}
												else{
													// sound_title is set before playback so a later
													// start of the service can restore it.
													sound_title=item; 
													soundTitle.get().setText(sound_title); 
													playExistFile(Name,false);
												}
											}

								}
								else{
									sound_title=item; 
									soundTitle.get().setText(sound_title); 
									// Passing true makes playExistFile read the .amr file from the
									// firstlist.getExternalPath folder.
									playExistFile(Name.replace(".mp3", ".amr"), true);
								}
							}else{
								// Same lookup as above, without the .amr step.
								File fi = new File(Environment.getExternalStorageDirectory(),"RenrariaMarasi");
								boolean success = fi.exists();
								if (!fi.exists()) {
									success = fi.mkdir();
								}
								if (success) {
									destinationFile = new File(Environment.getExternalStorageDirectory(),"/RenrariaMarasi/"+ Name);
									if(!destinationFile.exists())
									{
										if(isNetworkAvailable())
											createNotification(url, Name,Integer.valueOf(url.substring(url.indexOf("=")+1)),marsie.get(position));
										else {
											Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show(); }

									}
									else{
										sound_title=item; 
										soundTitle.get().setText(sound_title); 
										playExistFile(Name,false);
									}
								}
							}
							}catch(Exception ex)
							{
								logError.getInstance().LogError(ex);	
							}

						}

					});
			// A long press offers to delete the downloaded copy of the pressed item.
			lvv.get().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() { 
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos,
						long id) { 
					final String Name = Url1.get(pos);

					// The dialog shows the part of the title before its first '-'. Every title
					// built by getlistTitle contains one, because the site part is always joined
					// with '-'.
					final CustomDialogClassmaddah dialog = new CustomDialogClassmaddah(SearchPage.cc,TextEditor.getStringForReshape(SearchPage.cc, R.string.dialog_1)+"\n"+marsie.get(pos).substring(0, marsie.get(pos).indexOf("-"))+"\n"+TextEditor.getStringForReshape(SearchPage.cc, R.string.dialog_2),getString(R.string.txt_OK),getString(R.string.txt_cancel));

					dialog.setListener(new OnCustomDialogButtonClicked() {

						@Override
						public void onClick(int yes_no) {
							if(yes_no==CustomDialogClassmaddah.Yes)
							{
								// Only the copy in RenrariaMarasi is deleted. The setAdapter
								// broadcast then makes OnfileDownloadorDownloading rebuild the
								// list.
								destinationFile = new File(Environment.getExternalStorageDirectory(),"/RenrariaMarasi/"+ Name);
								// Nothing is broadcast when the file is absent, so the list is
								// rebuilt only after an actual deletion.
								if(destinationFile.exists())
								{
									destinationFile.delete();
									Intent intent = new Intent();
									intent.setAction(SearchPage.cc.getString(R.string.setAdapter));
									SearchPage.cc.sendBroadcast(intent);
								}
							}

						}
					});

					dialog.show();


					Log.v("long clicked", "pos " + pos);
					return true;
				} 
			});
			// Each keystroke filters the current adapter's rows. The full database query runs
			// again only when the search button is pressed.
			edt_search.get()
			.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence cs, int arg1,
						int arg2, int arg3) {   
					// When user changed the Text
					adapter2.getFilter().filter(cs);   
				}

				public void beforeTextChanged(CharSequence arg0,
						int arg1, int arg2, int arg3) {
				}

				public void afterTextChanged(Editable arg0) {  


				}
			});
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return lvv.get();
	}
  
	/**
	 * Binds the play button and the seek bar to whatever player mediaPlayer holds now.
	 * playExistFile calls it after replacing the player, so the seek bar's maximum matches the new
	 * duration.
	 */
	private void initViews() {           
		try{
			buttonPlayStop.get().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonClick();
				} 
			});
			seekBar.get().setMax(mediaPlayer.getDuration());
			// Touching the bar seeks the player to the bar's progress. Returning false lets the
			// SeekBar still handle the touch and move its thumb.
			seekBar.get().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					seekChange(v); 
					return false;
				}
			});  
		}catch(Exception ex)
		{
			logError.getInstance().LogError(ex);
		}

	}

	/**
	 * True only when there is an active network and it reports connected. With no active network,
	 * getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean isNetworkAvailable() throws Exception  {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Refreshes the seek bar and the time label from the player, then reposts itself on the
	 * service's handler after 1000 ms while the player is playing. Once it finds the player
	 * stopped, it pauses it and shows the play icon, which also resets the button after a sound
	 * ends.
	 */
	public void startPlayProgressUpdater() {     
		try {  
			if(mediaPlayer.isPlaying()){  
				seekBar.get().setProgress(mediaPlayer.getCurrentPosition());             

				txt_duration .get().setText(   
						getTimeString((mediaPlayer.getCurrentPosition()))+" / "
								+getTimeString(mediaPlayer.getDuration()));    
				// The label text is saved in a static field so createTabContent can restore it on
				// a later start.
				txt_duration_of_sound=txt_duration.get().getText().toString();
				Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
				txt_duration.get().setTypeface(typeface);
				txt_duration.get().setTextSize(fontSize-5);
				soundTitle.get().setTextSize(fontSize-5);
			} 

			if(mediaPlayer.isPlaying()){
				Runnable notification = new Runnable() {
					public void run() {
						startPlayProgressUpdater(); 
					}
				};
				handler.postDelayed(notification,1000);  
			} else { 
				mediaPlayer.pause();
				buttonPlayStop.get().setImageResource(R.drawable.play);
			}    
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Seeks to the bar's progress in milliseconds; initViews sets the bar's maximum to the
	 * player's duration, so the two scales match.
	 */
	private void seekChange(View v) {
		try {
			SeekBar sb = (SeekBar) v;
			mediaPlayer.seekTo(sb.getProgress());

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Toggles playback. A paused or stopped player is started and the progress updater begun; a
	 * playing one is paused. The icon is changed before the player call.
	 */
	private void buttonClick() {
		try {
			if (!mediaPlayer.isPlaying()) {   

				buttonPlayStop.get().setImageResource(R.drawable.pause);

				try {
					mediaPlayer.start();  
					play=true;
					startPlayProgressUpdater();  
				} catch (IllegalStateException e) {
					// start throws IllegalStateException when the player has no prepared source,
					// as with the fresh player onStartCommand creates; that case comes here.
					mediaPlayer.pause();  
				}

			} else {
				buttonPlayStop.get().setImageResource(R.drawable.play); 
				mediaPlayer.pause();    
				play=false;  
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * ExistInSDRam selects the folder under firstlist.getExternalPath; otherwise the file is read
	 * from RenrariaMarasi. A missing or unreadable file shows an error toast.
	 */
	void playExistFile(String file,boolean ExistInSDRam) {
		try {
			if(ExistInSDRam)
				 destinationFile=new File(firstlist.getExternalPath,"/"+getString(R.string.folder_name_all)+"/"+file);
			 else 
				 destinationFile = new File(Environment.getExternalStorageDirectory(),"/RenrariaMarasi/"+ file);
			
			try{ 
			// Opening the stream first means a missing file reaches the toast below before the
			// current player is touched.
			FileInputStream fis=new FileInputStream(destinationFile);  
			FileDescriptor fd = fis.getFD();     
			// A playing sound is paused through buttonClick, so the icon and the play flag are
			// updated too.
			if (mediaPlayer.isPlaying()) {
				buttonClick();
			} 
			// The old player is released and a new one made for every file. Any reference held to
			// the previous static instance is stale after this.
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer .setDataSource(fd);     
			mediaPlayer.prepare(); 
			fis.close();
			// initViews sets the seek bar's maximum to the new duration before playback starts.
			initViews();
			// The new player is not playing yet, so this buttonClick starts it along with the
			// progress updater.
			buttonClick();
		}catch(FileNotFoundException e)
		{
			Toast.makeText(getApplicationContext(),R.string.txt_error, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(),R.string.txt_error, Toast.LENGTH_LONG).show();
		}}
		catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}


	/**
	 * Rebuilds the visible list when the setAdapter action is broadcast, for example after the
	 * long-click dialog deletes a file. The titles and Url are queried again for the current
	 * search word. The adapter is then refilled in place and keeps its selected position.
	 */
	public class OnfileDownloadorDownloading extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				ArrayList<String> names=new ArrayList<String>();
				names=getlistTitle(maddah, 6,edt_search.get().getText().toString()).get(0);
				CategoryId = 6;
				Url = getMaddahasarUrl(maddah,CategoryId,edt_search.get().getText().toString());
				int position_list=adapter2.getSelectedPosition();
				adapter2.refill(names);  
				adapter2.setSelectedPosition(position_list);

			}catch(Exception ex)
			{
				logError.getInstance().LogError(ex);
			}

		}
	}
 
	

	/**
	 * Queues a download. A DownloadTask and a voiceBean describing the file are wrapped in a
	 * DownloadTaskBean and added to DBConnection.downloadList before the task starts. id also
	 * serves as the notification id.
	 */
	@SuppressLint("NewApi")
	private  void createNotification(String url,String filename,int id,String title){
        try{
		DownloadTaskBean downloadTaskBean=new DownloadTaskBean();
		DownloadTask downloadTask = new DownloadTask(SearchPage.cc,getPackageName(),url,filename,id,title);
		downloadTaskBean.setDownloadTask(downloadTask);
		voiceBean vBean=new voiceBean();
		vBean.setFilename(filename);
		vBean.setUrl(url);
		vBean.setId(id);
		vBean.setTitle(title);
		downloadTaskBean.setvBean(vBean);
		downloadTaskBean.setNotficationId(vBean.getId());
		DBConnection.downloadList.add(downloadTaskBean);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			downloadTask.execute();
		} 
        }catch(Exception ex)
        {
        	logError.getInstance().LogError(ex);
        }
	}

	// Doubles single quotes so a search word cannot break out of an SQL string literal
	private static String sqlEscape(String value) {
		// For example, it's becomes it''s; a null word stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the WHERE clause, then returns a two-element list: index 0 holds the display titles
	 * and index 1 holds the row ids. getMaddahasarUrl and getMaddahasarFileNames build the same
	 * clause so that position i in titles, Url and Url1 points to the same Media row. A change to
	 * the clause here must be made in all three methods.
	 */
	ArrayList<ArrayList<String>> getlistTitle(int maddahId, int CategoryId, String word) {
		// The two lists are added only at the end of the try. On an exception the result is
		// returned empty, so a caller's get(0) or get(1) throws.
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		try{
		ArrayList<String> titles = new ArrayList<String>();
		String likeWord = sqlEscape(word);
		// Id filters for matching owners, subjects, sites and occasions are prepended to the title/date filter
		String sql=" OR Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'";
		// An empty word runs no query: titles is returned empty and Ids is left unchanged.
		if (!word.equals("")) {
		        // Each category that matches the word prepends its ids as ' OR OwnerId=n' terms,
		        // so the last id ends up first. For owner ids 3 and 7, the clause becomes ' OR
		        // OwnerId=7 OR OwnerId=3 OR Title like ...'.
		        if (searchMaddahName(word) == true) {
		        	if(MaddahID(word).size()==0){sql = "OwnerId=" + MaddahID(word).get(0)+sql;
		        	}else
					{
		        		sql = " OR OwnerId=" + MaddahID(word).get(0)+sql;
					for (int i = 1; i < MaddahID(word).size(); i++) {
						sql = " OR " + "OwnerId="
								+ MaddahID(word).get(i)+sql;
					}}
				} 
		        
		        if (searchMasomName(word) == true) {
			
		        	// Both branches prepend the Media_About ids the same way. For ids 5 then 9, '
		        	// OR AboutId=9 OR AboutId=5' goes ahead of the earlier terms.
		        	if (sql.startsWith("OwnerId")) {
		        		if(MasomID(word).size()==0){sql = "AboutId=" + MasomID(word).get(0)+sql;	
		        		}else{
		        		sql = " OR AboutId=" + MasomID(word).get(0)+sql;
						for (int i = 1; i < MasomID(word).size(); i++) {
							sql = " OR " + "AboutId=" + MasomID(word).get(i)+sql;
						}}
					} else {
						if(MasomID(word).size()==0){sql = "AboutId=" + MasomID(word).get(0)+sql;
								}else
								{
						sql = " OR AboutId=" + MasomID(word).get(0)+sql;
						for (int i = 1; i < MasomID(word).size(); i++) {
							sql = " OR " + "AboutId=" + MasomID(word).get(i)+sql;
						}
					}}
				}
		        
		        if (searchSite(word) == true) {
			
		        	// Site ids are prepended after any owner and About terms, so the final clause
		        	// reads occasions, sites, About, owners, then the title and date match.
		        	if (!sql.startsWith("AboutId") && !sql.startsWith("OwnerId")) {
		        		if(siteID(word).size()==0){sql = "SiteId=" + siteID(word).get(0)+sql;
								}else{
						sql = " OR SiteId=" + siteID(word).get(0)+sql;
						for (int i = 1; i < siteID(word).size(); i++) {
							sql = " OR " + "SiteId=" + siteID(word).get(i)+sql;
						} 
					} }
					else 
					{
						if(siteID(word).size()==0){
							sql = "SiteId=" + siteID(word).get(0)+sql;
							}else{
						sql = " OR SiteId=" + siteID(word).get(0)+sql;
						for (int i = 1; i < siteID(word).size(); i++) {
							sql = " OR " + "SiteId=" + siteID(word).get(i)+sql;
						} 
					}}
				}	
		        if (searchOccasion(word) == true) {
			
		        	if (!sql.startsWith("AboutId") && !sql.startsWith("OwnerId") && !sql.startsWith("SiteId")) {
		        		if(occasionID(word).size()==0){sql = "OccasionId=" + occasionID(word).get(0)+sql;	
		        		}else{
		        		sql = " OR OccasionId=" + occasionID(word).get(0)+sql;
						for (int i = 1; i < occasionID(word).size(); i++) {
							sql = " OR " + "OccasionId=" + occasionID(word).get(i)+sql;
						}}
					} else {
						if(occasionID(word).size()==0){
							sql = "OccasionId=" + occasionID(word).get(0)+sql;	
							}else{
						sql = " OR OccasionId=" + occasionID(word).get(0)+sql;
						for (int i = 1; i < occasionID(word).size(); i++) {
							sql = " OR " + "OccasionId=" + occasionID(word).get(i)+sql;
						} 
					}}
				}
				
			// When no category matched, sql is still the initial filter, and its leading ' OR' is
			// dropped so the clause starts with Title.
			if (sql
					.equals(" OR Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'"))
				sql = "Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'";
			
			// Otherwise the three characters ' OR' of the first term are stripped: ' OR OwnerId=7
			// OR ...' becomes ' OwnerId=7 OR ...'.
			if(sql.startsWith(" OR"))
			sql=sql.substring(3);

			// All terms are joined with OR, so a row matches if any one owner, About, site or
			// occasion id matches, or if its title or date contains the word.
			Cursor crsr = marasidb.Select(sql,new String[] { "Id","Title", "AboutId", "SDate","SiteId","OwnerId", "OccasionId" });

			while (crsr.moveToNext()) {
			String title = crsr.getString(crsr
					.getColumnIndex("Title"));
			String SDate = crsr.getString(3);
			// OwnerId is read as a string and parsed. A null OwnerId makes Integer.valueOf throw,
			// which ends the loop through the catch.
			String maddah = getMaddahName(Integer.valueOf(crsr.getString(crsr
					.getColumnIndex("OwnerId"))));
			String masom = getMasoomName(crsr.getInt((crsr
					.getColumnIndex("AboutId"))));
			String Occasion = getOccasionName(crsr.getInt(crsr
					.getColumnIndex("OccasionId")));
			// A Title of -1 marks a row without its own title; the date, or failing that the names
			// alone, then make up the label. A titled row with occasion O, About entry M and owner
			// R becomes 'O - Title - M - R-' followed by the site label and the site name.
			if (!title.equals("-1")) {
				if (masom.equals("-1") || masom.equals("")) {
					if (Occasion.equals("-1") || Occasion.equals("")) {
						titles.add(title + " - " + maddah + "-سایت " +getsiteName(crsr.getInt((crsr
								.getColumnIndex("SiteId")))));
					} else {

						titles.add(Occasion + " - " + title
						+ " - " + maddah + "-سایت " +getsiteName(crsr.getInt((crsr
								.getColumnIndex("SiteId")))));
		 
					}
				} else {
					if (Occasion.equals("-1")) {
						titles.add(title + " - " + masom
								+ " - " + maddah + "-سایت "  +getsiteName(crsr.getInt((crsr
										.getColumnIndex("SiteId")))));
					} else {
						titles.add(Occasion + " - " + title + " - "
								+ masom + " - " + maddah + "-سایت "  
										+getsiteName(crsr.getInt((crsr
												.getColumnIndex("SiteId")))));
					}
				}
			} else {
				// Untitled rows that have a date lead with the date (or with the occasion, then
				// the date). Rows with neither title nor date join only the occasion, About and
				// owner names.
				if (!SDate.equals("-1")) {
					if (masom.equals("-1") || masom.equals("")) {
						if (Occasion.equals("-1") || Occasion.equals("")) {
							titles.add(maddah + " - " + crsr.getString(crsr
									.getColumnIndex("SDate")) + "-سایت " +getsiteName(crsr.getInt((crsr
											.getColumnIndex("SiteId")))));
						} else {
							titles.add(Occasion+" - "+maddah + " - " + crsr.getString(crsr
									.getColumnIndex("SDate"))+"-سایت " +getsiteName(crsr.getInt((crsr
											.getColumnIndex("SiteId")))));
						}
					} else {
						if (Occasion.equals("-1")) {
							titles.add(crsr.getString(crsr
									.getColumnIndex("SDate")) + " - " + masom + " - " + maddah
									+"-سایت " +getsiteName(crsr.getInt((crsr
											.getColumnIndex("SiteId")))));
						} else {
							titles.add(Occasion + " - " + crsr.getString(crsr
									.getColumnIndex("SDate")) + " - " + masom + " - "	
									+ maddah +"-سایت " +getsiteName(crsr.getInt((crsr
													.getColumnIndex("SiteId")))));
						}
					}
				} else {
					if (!masom.equals("-1")) {
						if (!Occasion.equals("-1")) {
							titles.add(Occasion + " - " + masom + " - " + maddah
									+ "-سایت " +getsiteName(crsr.getInt((crsr
											.getColumnIndex("SiteId")))));
						} else {
							titles.add(masom + " - " + maddah
									+ "-سایت " +getsiteName(crsr.getInt((crsr
											.getColumnIndex("SiteId")))));
						}
					} else if (!Occasion.equals("-1")) {
						titles.add(Occasion + " - " + maddah
								+ "-سایت " +getsiteName(crsr.getInt((crsr
										.getColumnIndex("SiteId")))));
					} else {
						titles.add(maddah
								+ "-سایت " +getsiteName(crsr.getInt((crsr
										.getColumnIndex("SiteId")))));
					}
				}
			}

			// Row ids are appended to the Ids field, not to a local list, and index 1 of the
			// result is that field. createTabContent and doinasynch assign a new list to Ids
			// before calling.
			Ids.add(crsr.getString(crsr
					.getColumnIndex("Id")));
		}
		crsr.close();
		}
		result.add(titles);
		result.add(Ids);
		
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	
	/**
	 * Returns '<Id>.mp3' for each matching Media row, in the same order as getlistTitle; row 42
	 * gives 42.mp3. These are the local file names used to play, download and delete.
	 */
	ArrayList<String> getMaddahasarFileNames(int maddahId, int CategoryId, String word) {

		ArrayList<String> urls = new ArrayList<String>(); 
		try{
		String likeWord = sqlEscape(word);
		String sql=" OR Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'";
		if (!word.equals("")) {
		        if (searchMaddahName(word) == true) {
		        	if(MaddahID(word).size()==0){sql = "OwnerId=" + MaddahID(word).get(0)+sql;
		        	}else
					{
		        		sql = " OR OwnerId=" + MaddahID(word).get(0)+sql;
					for (int i = 1; i < MaddahID(word).size(); i++) {
						sql = " OR " + "OwnerId="
								+ MaddahID(word).get(i)+sql;
					}}
				} 
		        
		        if (searchMasomName(word) == true) {
			
		        	if (sql.startsWith("OwnerId")) {
		        		if(MasomID(word).size()==0){sql = "AboutId=" + MasomID(word).get(0)+sql;	
		        		}else{
		        		sql = " OR AboutId=" + MasomID(word).get(0)+sql;
						for (int i = 1; i < MasomID(word).size(); i++) {
							sql = " OR " + "AboutId=" + MasomID(word).get(i)+sql;
						}}
					} else {
						if(MasomID(word).size()==0){sql = "AboutId=" + MasomID(word).get(0)+sql;
								}else
								{
						sql = " OR AboutId=" + MasomID(word).get(0)+sql;
						for (int i = 1; i < MasomID(word).size(); i++) {
							sql = " OR " + "AboutId=" + MasomID(word).get(i)+sql;
						}
					}}
				}
		        
		        if (searchSite(word) == true) {
			
		        	if (!sql.startsWith("AboutId") && !sql.startsWith("OwnerId")) {
		        		if(siteID(word).size()==0){sql = "SiteId=" + siteID(word).get(0)+sql;
								}else{
						sql = " OR SiteId=" + siteID(word).get(0)+sql;
						for (int i = 1; i < siteID(word).size(); i++) {
							sql = " OR " + "SiteId=" + siteID(word).get(i)+sql;
						} 
					} }
					else 
					{
						if(siteID(word).size()==0){
							sql = "SiteId=" + siteID(word).get(0)+sql;
							}else{
						sql = " OR SiteId=" + siteID(word).get(0)+sql;
						for (int i = 1; i < siteID(word).size(); i++) {
							sql = " OR " + "SiteId=" + siteID(word).get(i)+sql;
						} 
					}}
				}	
		        if (searchOccasion(word) == true) {
			
		        	if (!sql.startsWith("AboutId") && !sql.startsWith("OwnerId") && !sql.startsWith("SiteId")) {
		        		if(occasionID(word).size()==0){sql = "OccasionId=" + occasionID(word).get(0)+sql;	
		        		}else{
		        		sql = " OR OccasionId=" + occasionID(word).get(0)+sql;
						for (int i = 1; i < occasionID(word).size(); i++) {
							sql = " OR " + "OccasionId=" + occasionID(word).get(i)+sql;
						}}
					} else {
						if(occasionID(word).size()==0){
							sql = "OccasionId=" + occasionID(word).get(0)+sql;	
							}else{
						sql = " OR OccasionId=" + occasionID(word).get(0)+sql;
						for (int i = 1; i < occasionID(word).size(); i++) {
							sql = " OR " + "OccasionId=" + occasionID(word).get(i)+sql;
						} 
					}}
				}
		
		
			
			if (sql
					.equals(" OR Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'"))
				sql = "Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'";
			
			if(sql.startsWith(" OR"))
				sql=sql.substring(3);

		Cursor crsr = marasidb.Select(sql,	new String[] { "Id" });
		while (crsr.moveToNext()) {
			String u = crsr.getString(crsr
					.getColumnIndex("Id"));
			urls.add(u + ".mp3");
		}
		crsr.close();
		}
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return urls;
	}

	/**
	 * Returns the Title of the Media_About row with this id, or the last one if several match. It
	 * returns an empty string when none matches or the query fails.
	 */
	String getMasoomName(int masoomID) {
		String name = "";
		try{
		Cursor crsr = masoomDB.Select("Id=" + masoomID,
				new String[] { "Title" });
		while (crsr.moveToNext()) {
			name = crsr.getString(crsr
					.getColumnIndex("Title"));
		}
		crsr.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return name;
	}

	
	/**
	 * Selects all columns and reads column 1 of the Media_Site row. It returns an empty string
	 * when no row matches.
	 */
	String getsiteName(int id) {
		String name = "";
		try{
		Cursor crsr = sitesDB.Select("Id=" + id,
				null);
		while (crsr.moveToNext()) {
			name = crsr.getString(1);
		}
		crsr.close();
		}catch(Exception ex)
		{
			logError.getInstance().LogError(ex);
		}
		return name;
	}

	/**
	 * Same lookup as getsiteName, against Media_Occasion.
	 */
	String getOccasionName(int id) {
		String name = "";
		try{
		Cursor crsr = occasionsDB.Select("Id=" + id,
				null);
		while (crsr.moveToNext()) {
			name = crsr.getString(1);
		}
		crsr.close();
	}catch(Exception ex)
	{
		logError.getInstance().LogError(ex);
	}
		return name;
	}
	
	/**
	 * Builds the same clause as getlistTitle and maps each row to a download address ending in
	 * MediaId=<Id>. createTabContent reads the number after '=' as the download id.
	 */
	ArrayList<String> getMaddahasarUrl(int maddahId, int CategoryId, String word) {

		ArrayList<String> urls = new ArrayList<String>();
	try{
		String likeWord = sqlEscape(word);
		String sql=" OR Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'";
		if (!word.equals("")) {
		        if (searchMaddahName(word) == true) {
		        	if(MaddahID(word).size()==0){sql = "OwnerId=" + MaddahID(word).get(0)+sql;
		        	}else
					{
		        		sql = " OR OwnerId=" + MaddahID(word).get(0)+sql;
					for (int i = 1; i < MaddahID(word).size(); i++) {
						sql = " OR " + "OwnerId="
								+ MaddahID(word).get(i)+sql;
					}}
				} 
		        
		        if (searchMasomName(word) == true) {
			
		        	if (sql.startsWith("OwnerId")) {
		        		if(MasomID(word).size()==0){sql = "AboutId=" + MasomID(word).get(0)+sql;	
		        		}else{
		        		sql = " OR AboutId=" + MasomID(word).get(0)+sql;
						for (int i = 1; i < MasomID(word).size(); i++) {
							sql = " OR " + "AboutId=" + MasomID(word).get(i)+sql;
						}}
					} else {
						if(MasomID(word).size()==0){sql = "AboutId=" + MasomID(word).get(0)+sql;
								}else
								{
						sql = " OR AboutId=" + MasomID(word).get(0)+sql;
						for (int i = 1; i < MasomID(word).size(); i++) {
							sql = " OR " + "AboutId=" + MasomID(word).get(i)+sql;
						}
					}}
				}
		        
		        if (searchSite(word) == true) {
			
		        	if (!sql.startsWith("AboutId") && !sql.startsWith("OwnerId")) {
		        		if(siteID(word).size()==0){sql = "SiteId=" + siteID(word).get(0)+sql;
								}else{
						sql = " OR SiteId=" + siteID(word).get(0)+sql;
						for (int i = 1; i < siteID(word).size(); i++) {
							sql = " OR " + "SiteId=" + siteID(word).get(i)+sql;
						} 
					} }
					else 
					{
						if(siteID(word).size()==0){
							sql = "SiteId=" + siteID(word).get(0)+sql;
							}else{
						sql = " OR SiteId=" + siteID(word).get(0)+sql;
						for (int i = 1; i < siteID(word).size(); i++) {
							sql = " OR " + "SiteId=" + siteID(word).get(i)+sql;
						} 
					}}
				}	
		        if (searchOccasion(word) == true) {
			
		        	if (!sql.startsWith("AboutId") && !sql.startsWith("OwnerId") && !sql.startsWith("SiteId")) {
		        		if(occasionID(word).size()==0){sql = "OccasionId=" + occasionID(word).get(0)+sql;	
		        		}else{
		        		sql = " OR OccasionId=" + occasionID(word).get(0)+sql;
						for (int i = 1; i < occasionID(word).size(); i++) {
							sql = " OR " + "OccasionId=" + occasionID(word).get(i)+sql;
						}}
					} else {
						if(occasionID(word).size()==0){
							sql = "OccasionId=" + occasionID(word).get(0)+sql;	
							}else{
						sql = " OR OccasionId=" + occasionID(word).get(0)+sql;
						for (int i = 1; i < occasionID(word).size(); i++) {
							sql = " OR " + "OccasionId=" + occasionID(word).get(i)+sql;
						} 
					}}
				}	
			
			if (sql
					.equals(" OR Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'"))
				sql = "Title like '%"+likeWord+"%' OR SDate like '%"+likeWord+"%'";
			
			if(sql.startsWith(" OR"))
				sql=sql.substring(3);

		Cursor crsr = marasidb.Select(sql,
				new String[] { "Id" });
		while (crsr.moveToNext()) {
			String u = "http://media.example/mobile/MediaNav.aspx?MediaId=" + crsr.getString(crsr
					.getColumnIndex("Id"));
			urls.add(u);
		}
		crsr.close();
	}
	}catch (Exception ex) {
		logError.getInstance().LogError(ex);
	}
		return urls;
	}

	 
	/**
	 * Returns the FullName of the Media_Owner row with this id, or an empty string.
	 */
	String getMaddahName(int madahID) {
		String name = "";
		try{
		Cursor crsr = maddahDB.Select("Id=" + madahID,
				new String[] { "FullName" });
		while (crsr.moveToNext()) {
			name = crsr.getString(crsr
					.getColumnIndex("FullName"));
		}
		crsr.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return name;
	}
	

	/**
	 * True as soon as the cursor yields one row; false when there is none or the query fails.
	 */
	boolean searchMaddahName(String word) {
		boolean found = true;
		try{
		// SQL gives AND precedence over OR, so IsShow=-1 constrains only the Title match here, not
		// the FullName match.
		Cursor crsr = maddahDB.Select("FullName like '%"+sqlEscape(word)+"%' OR Title like '%"+sqlEscape(word)+"%' and IsShow=-1", new String[] { "FullName" });

		while (crsr.moveToNext())
			return found;

		crsr.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return false;
	}

	/**
	 * Same test, against visible Media_About titles.
	 */
	boolean searchMasomName(String word) {
		boolean found = true;
		try{
		Cursor crsr = masoomDB.Select(
				"Title like '%"+sqlEscape(word)+"%' and IsShow=-1",
				new String[] { "Id" });

		while (crsr.moveToNext())
			return found;

		crsr.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return false;
	}

	boolean searchSite(String word) {
		boolean found = true;
		try{
		Cursor crsr = sitesDB.Select("Title like '%"+sqlEscape(word)+"%' and IsShow=-1",
				new String[] { "Id" });

		while (crsr.moveToNext())
			return found;

		crsr.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return false;
	}

	boolean searchOccasion(String word) {
		boolean found = true;
		try{
		Cursor crsr = occasionsDB.Select("Title like '%"+sqlEscape(word)+"%' and IsShow=-1",
				new String[] { "Id" });

		while (crsr.moveToNext())
			return found;

		crsr.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return false;
	}

	/**
	 * Returns the ids of visible Media_Site rows whose Title contains the word, as strings in
	 * cursor order. The list is empty on no match or on error. The clause builders call this
	 * repeatedly, and each call runs the query again.
	 */
	ArrayList<String> siteID(String word) {
		ArrayList<String> res = new ArrayList<String>();
		try{
		Cursor crsr = sitesDB.Select("Title like '%"+sqlEscape(word)+"%' and IsShow=-1",
				new String[] { "Id" });

		while (crsr.moveToNext())
			res.add(crsr.getString(crsr
					.getColumnIndex("Id")));
		crsr.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return res;
	}

	ArrayList<String> occasionID(String word) {
		ArrayList<String> res = new ArrayList<String>();
		
		try{
		Cursor crsr = occasionsDB.Select("Title like '%"+sqlEscape(word)+"%' and IsShow=-1",
				new String[] { "Id" });

		while (crsr.moveToNext())
			res.add(crsr.getString(crsr
					.getColumnIndex("Id")));
		crsr.close();

		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return res;
	}

	ArrayList<String> MasomID(String word) {
		ArrayList<String> res = new ArrayList<String>();
		try{
		Cursor crsr = masoomDB.Select("Title like '%"+sqlEscape(word)+"%' and IsShow=-1",
				new String[] { "Id" });

		while (crsr.moveToNext())
			res.add(crsr.getString(crsr
					.getColumnIndex("Id")));
		crsr.close();

		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return res;
	}

	/**
	 * Same filter as searchMaddahName, returning the matching ids.
	 */
	ArrayList<String> MaddahID(String word) {
		ArrayList<String> res = new ArrayList<String>();

		try{
		Cursor crsr = maddahDB.Select("FullName like '%"+sqlEscape(word)+"%' Or Title like '%"+sqlEscape(word)+"%' and IsShow=-1",
				new String[] { "Id" });

		while (crsr.moveToNext()) {
			res.add(crsr.getString(crsr.getColumnIndex("Id")));
		}
		crsr.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return res;
	}
	
	/**
	 * Formats milliseconds as HH:MM:SS. For example, 3723000 gives 1 h, 2 min and 3 s, so
	 * '01:02:03'. Hours are not capped, so 100 hours prints as '100'.
	 */
	private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();
 try{
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        buf
        .append(String.format("%02d", hours))
        .append(":")
        .append(String.format("%02d", minutes))
        .append(":")
        .append(String.format("%02d", seconds)); 
 }catch (Exception ex) {
	 logError.getInstance().LogError(ex);
}
        return buf.toString();

}
	
	/**
	 * Returns the Id of the last Media row with this owner (the maddah field) and this URL, or 0
	 * when none matches or the query fails.
	 */
	int getIdfromUrl(String url)
	{
		int id=0;
		try{
		Cursor crsr = marasidb.Select("OwnerId="+maddah+" and URL='"+url+"'",new String[] { "Id" });

		while (crsr.moveToNext()) {
		     id=crsr.getInt(crsr
					.getColumnIndex("Id"));
		}
		crsr.close();

		}catch(Exception ex)
		{
			logError.getInstance().LogError(ex);
		}
		return id;
	}
	/**
	 * Scales height by gheight/480 in integer arithmetic: 100 and 800 give 80000/480 = 166. The
	 * multiplication comes first, so a large product can overflow int.
	 */
	public int CastHeight(int height,int gheight)
	{
		return height*gheight/480;
	}
	
	/**
	 * Same scaling against 320: 100 and 480 give 48000/320 = 150.
	 */
	public int CastWith(int with,int gwith)
	{
		return with*gwith/320;
	}

	
	/**
	 * Shows the progress views and disables the search box, then calls doinasynch in
	 * doInBackground to fill the result lists. Its onPostExecute(Void) builds a new adapter from
	 * those lists and restores the views.
	 */
	public class searchAction extends AsyncTask<String, Void, ArrayList<String>>{
		Handler handler;
		Context context;
		String word;
		public searchAction(Context c,String s) {
			context=c;
			word=s;
		}
		@Override
		protected synchronized void onPreExecute() {
			try{
			gifView.get().setVisibility(LinearLayout.VISIBLE);
			layout_contain_gifview.get().setVisibility(LinearLayout.VISIBLE);
			edt_search.get().setEnabled(false);
			}  catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}

		}

		@Override
		protected synchronized ArrayList<String> doInBackground(String... Url) {
			try {

				doinasynch();
				
				
			} catch (Exception ex) {
			logError.getInstance().LogError(ex);
			} 
			return null;
		}

		/**
		 * Builds the adapter from marsie, Url1 and Ids, then hides the progress views and
		 * re-enables the search box.
		 */
		protected synchronized void onPostExecute(Void result) {
			try{
			adapter2 = new listAdapter2(SearchPage.cc, 0, marsie,Url1,width,height,Ids,false,edt_search.get().getText().toString());
			lvv.get().setAdapter(adapter2);
			layout_contain_gifview.get().setVisibility(LinearLayout.INVISIBLE);
			gifView.get().setVisibility(LinearLayout.INVISIBLE);
			edt_search.get().setEnabled(true);
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			} 
			
			
		}
 
	}
	/**
	 * The search task bound to the search button. It shows the progress views, does no work in the
	 * background, and rebuilds the results once it completes.
	 */
	public class getData extends AsyncTask<String, Integer, Void>{
		int previousProgress = 0;
		Context context;

		public getData(Context c) {
			context = c;
		}

		protected void onPreExecute()
		{   
			layout_gifView.get().setVisibility(LinearLayout.VISIBLE);
			gifView.get().setVisibility(ImageView.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... Url) {  
			return null;

		}

		protected void onPostExecute(Void result) {  
			// createTabContent sets views and the lists the list's listeners read, so it runs on
			// the main thread.
			try {

				createTabContent(false);  
				

			} catch (Exception e) { 

				logError.getInstance().LogError(e);
				e.printStackTrace();
			}
			
			// createTabContent(false) made a new adapter without setting it on the list, so it is
			// set here.
			lvv.get().setAdapter(adapter2);  
			// An empty result shows a no-result toast rather than leaving the list blank with no
			// message.
			if(marsie.size()==0)
			Toast.makeText(getApplicationContext(), getString(R.string.txt_no_result), Toast.LENGTH_LONG).show();
			layout_gifView.get().setVisibility(LinearLayout.GONE);
			gifView.get().setVisibility(ImageView.GONE);
		}

		}
	 
}
