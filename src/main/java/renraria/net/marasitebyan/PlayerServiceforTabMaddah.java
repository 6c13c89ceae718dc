/*
 * Lists the audio items for one owner id from a local SQLite database, shows them in a list view
 * and player controls held as static views on TabMaddah, and plays a chosen item from external
 * storage through a static MediaPlayer, or starts a download when no local copy is found. Each
 * start command reads the intent extras, then runs initUI, createTabContent and initViews in that
 * order, because the last two use the view references the first builds. A list click resolves a
 * file path, then playExistFile replaces and prepares the player, and buttonClick starts it and
 * the one-second progress loop. The static player, title and time text outlive the service
 * instance, so a later start can restore them, and a setAdapter broadcast makes the receiver
 * refill the list.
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
import android.widget.AdapterView;
import android.widget.ImageView;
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

/**
 * Service of Playing voice
 * 
 */
public class PlayerServiceforTabMaddah extends Service {
	/** Variables for Playing Files */

	public static MediaPlayer mediaPlayer;
	/**
	 * Set true when buttonClick starts playback and false when it pauses; the pause in
	 * startPlayProgressUpdater leaves it unchanged.
	 */
	public static boolean play = false;
	/**
	 * These weak references are rebuilt from TabMaddah's static views on every start command; once
	 * a view is collected, get() returns null and the dereference ends in the surrounding catch
	 * block.
	 */
	private WeakReference<TextView> soundTitle;
	private WeakReference<TextView> txt_duration;
	private WeakReference<SeekBar> seekBar;
	private WeakReference<ImageView> buttonPlayStop;
	/**
	 * Filter value used in every Media query, read from the "TypeId" extra with a default of 1.
	 */
	int TypeId = 1;
	DBclass dBclass;
	/**
	 * OwnerId value for the Media queries, read from the "maddah" extra with a default of 0.
	 */
	int maddah;
	String maddah_title;
	int numberOfrepeat;
	int repeat = 1;
	int counter_asli = 0;
	int CategoryId = 0;
	int langId = 0;
	int StartId;
	/**
	 * Created while the service is constructed on the main thread, so the progress updates posted
	 * through it run there.
	 */
	private final Handler handler = new Handler();
	 /**
	  * Read from the key_fontSize preference (default "18"); the views get fontSize - 5, so 18
	  * gives 13.
	  */
	 int fontSize;
	@Override
	public void onCreate() {
		super.onCreate();

	}
	
	/**
	 * The click lookup, the delete dialog and playExistFile all overwrite this, so it only holds
	 * the path built most recently.
	 */
	File destinationFile;
	/**
	 * Method for starting service
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {

			StartId = startId;

			// The first start command opens the database; onDestroy closes it.
			if (dBclass == null) {
			dBclass = new DBclass(this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_Site");
			dBclass.openDataBase();

			/**
			 * when file download finished list adpater refresh
			 */
			onfileDownloadorDownloading = new OnfileDownloadorDownloading();
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction(getString(R.string.setAdapter));
			// Registered once, and unregistered in onDestroy.
			registerReceiver(onfileDownloadorDownloading, filter1);
			}

			// A value of 1 marks a start after a screen orientation change; any other value, or a
			// missing extra, counts as a normal start.
			rotate = intent.getIntExtra("rotate", 0);
			maddah = intent.getIntExtra("maddah", 0);
			TypeId = intent.getIntExtra("TypeId", 1);
			width = intent.getIntExtra("width", 0);
			height = intent.getIntExtra("height", 0);
			maddahtext = intent.getStringExtra("maddahtext");

			isdownloading = PreferenceManager.getDefaultSharedPreferences(this);
			/**
			 * When screen orientation changes
			 */
			if (rotate == 1 || mediaPlayer == null) {
				// A rotation start, or one with no player yet, releases the static player for a
				// fresh, unprepared one. Any other start reuses the existing static player.
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				initUI();
				createTabContent();
				initViews();
			} else {

				// The existing player keeps its source and position; only the views are re-bound
				// here.
				initUI();
				createTabContent();
				initViews();
				/**
				 * If Mediaplayer is Already Playing Voice
				 */
				if (mediaPlayer.isPlaying()) {
					buttonPlayStop.get().setImageResource(R.drawable.pause);
					soundTitle.get().setText(sound_title);
				}
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		super.onStart(intent, startId);
		// START_STICKY asks the system to restart the service if its process is killed, and such a
		// restart can deliver a null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * OnDestory Pause Voice
	 */
	public void onDestroy() {
		super.onDestroy();
		try {
			Log.d("Player Service", "Player Service Stopped");
			// The static player is paused but not released, so a later start without rotate == 1
			// reuses it.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();

			}
			unregisterReceiver(onfileDownloadorDownloading);
			dBclass.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	static String sound_title;
	int rotate = 0;
	static String txt_duration_of_sound;
	int width, height;
	private WeakReference<TextView> masom_maddah_title;
	String maddahtext;

	/**
	 * Initailize UI Components
	 */
	private void initUI() {
		// Must run before createTabContent and initViews, because both dereference the references
		// set here.
		try {
			buttonPlayStop = new WeakReference<ImageView>(
					TabMaddah.buttonPlayStop);
			soundTitle = new WeakReference<TextView>(TabMaddah.soundTitle);
			masom_maddah_title = new WeakReference<TextView>(
					TabMaddah.maghamtitle);
			txt_duration = new WeakReference<TextView>(TabMaddah.txt_duration);
			seekBar = new WeakReference<SeekBar>(TabMaddah.seekBar);
			lvv = new WeakReference<ListView>(TabMaddah.lvv);

			/** Get Font Size From Setting Preference */
		SharedPreferences	prf_fontSize = PreferenceManager
					.getDefaultSharedPreferences(this);
			// A non-numeric preference value makes parseInt throw; the catch logs it and the rest
			// of the styling below is skipped.
			fontSize = Integer.parseInt(prf_fontSize.getString(
					getString(R.string.key_fontSize), "18"));

			soundTitle.get().setTextSize(fontSize - 5);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/BKoodkBd.ttf");
			txt_duration.get().setTypeface(typeface);
			txt_duration.get().setTextSize(fontSize - 5);
			masom_maddah_title.get().setTextSize(fontSize - 5);

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Create Tab Content const
	 * 
	 */
	ArrayList<String> marsie;
	ArrayList<String> Url;
	ArrayList<String> Url1;
	listAdapter2 adapter2;
	int g_selectedposition;
	int w, h;

	/**
	 * Builds the list from three queries with the same filter: titles and ids, URLs, and file
	 * names. The click handlers index marsie, Url and Url1 by the same list position, so they rely
	 * on these queries returning rows in the same order. Returns the list view, which is null if
	 * it has been collected.
	 */
	public View createTabContent() {
		try {

			marsie = new ArrayList<String>();

			// Index 0 holds the display titles and index 1 holds the matching row ids.
			ArrayList<ArrayList<String>> res = getlistTitle(maddah, 1);
			marsie = res.get(0);
			// For example, maddahtext "X" with 12 rows gives the header "X-(12)".
			masom_maddah_title.get().setText(
					maddahtext + "-(" + marsie.size() + ")");
			CategoryId = 1;
			Url = getMaddahasarUrl(maddah, CategoryId);
			Url1 = getMaddahasarFileNames(maddah, CategoryId);

			adapter2 = new listAdapter2(TabMaddah.cc, 0, marsie, Url1,
					width, height, res.get(1), false, "");

			lvv.get().setAdapter(adapter2);
			adapter2.setSelectedPosition(lvv_selectedposition);
			// When the player is paused and this is not a rotation start, the saved title and time
			// text are shown again; the seek bar is only restored while the player is not at its
			// end.
			if (mediaPlayer.isPlaying() == false && rotate != 1) {
				soundTitle.get().setText(sound_title);
				txt_duration.get().setText(txt_duration_of_sound);
				if (mediaPlayer.getCurrentPosition() != mediaPlayer
						.getDuration()) {
					seekBar.get().setMax(mediaPlayer.getDuration());
					seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
				}
			}

			lvv.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					try {
						
						// item is the display title and Name is "<Id>.mp3" for the same position.
						final String item = adapter2.getItem(position)
								.toString();
						String url = Url.get(position);
						adapter2.setSelectedPosition(position);
						final String Name = Url1.get(position);
						// Lookup order: an .amr copy in the shared folder under
						// firstlist.getExternalPath, then "<Id>.mp3" under RenrariaMarasi, then a
						// download if a network is up.
						File file = new File(firstlist.getExternalPath,
								getString(R.string.folder_name_all));
						boolean success_file = file.exists();
						if (success_file) {
							destinationFile = new File(firstlist
									.getExternalPath, "/"
									+ getString(R.string.folder_name_all) + "/"
									+ Name.replace(".mp3", ".amr"));
							// The shared folder exists but holds no .amr copy for this item, so
							// the lookup falls back to the RenrariaMarasi folder.
							if (!destinationFile.exists()) {
								File fi = new File(
										Environment
												.getExternalStorageDirectory(),
										"RenrariaMarasi");
								boolean success = fi.exists();
								if (!fi.exists()) {
									// mkdir only creates the last directory level; if it fails,
									// success stays false and the click does nothing.
									success = fi.mkdir();
								}
								if (success) {
									destinationFile = new File(
											Environment
													.getExternalStorageDirectory(),
											"/RenrariaMarasi/" + Name);
									if (!destinationFile.exists()) {

										if (isNetworkAvailable()) {

											// The id is the text after the first "=" in the URL; a
											// URL ending in "=57" gives 57. Text that is not
											// numeric makes Integer.valueOf throw, and the outer
											// catch logs it.
											createNotification(
													url,
													Name,
													Integer.valueOf(url
															.substring(url
																	.indexOf("=") + 1)),
													marsie.get(position));

										} else {
											Toast.makeText(
													getApplicationContext(),
													"اتصال اینترنت خود را فعال کنید!",
													Toast.LENGTH_LONG).show();
										}

									} else {
										sound_title = item;
										soundTitle.get().setText(sound_title);
										playExistFile(Name, false);
									}
								}

							} else {
								sound_title = item;
								soundTitle.get().setText(sound_title);
								// true makes playExistFile resolve the name under the shared
								// folder rather than RenrariaMarasi.
								playExistFile(Name.replace(".mp3", ".amr"),
										true);
							}
						} else {

							// Without the shared folder, only "<Id>.mp3" under RenrariaMarasi is
							// checked before a download is started.
							File fi = new File(
									Environment.getExternalStorageDirectory(),
									"RenrariaMarasi");
							boolean success = fi.exists();
							if (!fi.exists()) {
								success = fi.mkdir();
							}
							if (success) {
								destinationFile = new File(
										Environment
												.getExternalStorageDirectory(),
										"/RenrariaMarasi/" + Name);
								if (!destinationFile.exists()) {

									if (isNetworkAvailable()) {

										createNotification(
												url,
												Name,
												Integer.valueOf(url
														.substring(url
																.indexOf("=") + 1)),
												marsie.get(position));

									} else {
										Toast.makeText(
												getApplicationContext(),
												"اتصال اینترنت خود را فعال کنید!",
												Toast.LENGTH_LONG).show();
									}

								} else {
									sound_title = item;
									soundTitle.get().setText(sound_title);
									playExistFile(Name, false);
								}
							}
						}

					} catch (Exception ex) {
						logError.getInstance().LogError(ex);
					}
				}
			});

			lvv.get().setOnItemLongClickListener(
					new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, final int pos, long id) {
							// The dialog shows the title up to its first hyphen; getlistTitle
							// appends a suffix that starts with "-" to every title, so indexOf
							// never returns -1 here.
							final String Name = Url1.get(pos);
							CustomDialogClassmaddah cdd = new CustomDialogClassmaddah(
									TabMaddah.cc,
									TextEditor.getStringForReshape(
											TabMaddah.cc,
											R.string.dialog_1)
											+ "\n"
											+ marsie.get(pos).substring(
													0,
													marsie.get(pos).indexOf(
															"-"))
											+ "\n"
											+ TextEditor.getStringForReshape(
													TabMaddah.cc,
													R.string.dialog_2),
									getString(R.string.txt_OK),
									getString(R.string.txt_cancel));

							cdd.setListener(new OnCustomDialogButtonClicked() {

								@Override
								public void onClick(int yes_no) {
									if (yes_no == CustomDialogClassmaddah.Yes) {

										destinationFile = new File(
												Environment
														.getExternalStorageDirectory(),
												"/RenrariaMarasi/" + Name);
										if (destinationFile.exists()) {

											// Only the RenrariaMarasi copy is deleted, never the
											// shared-folder .amr. The broadcast reaches
											// OnfileDownloadorDownloading, which refills the list.
											destinationFile.delete();
											Intent intent = new Intent();
											intent.setAction(TabMaddah.cc
													.getString(R.string.setAdapter));
											TabMaddah.cc
													.sendBroadcast(intent);

										}

									} else {
										int i = CustomDialogClassmaddah.No;
									}
								}
							});
							cdd.show();

							Log.v("long clicked", "pos " + pos);
							return true;
						}

					});

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

		return lvv.get();
	}

	private WeakReference<ListView> lvv;
	OnfileDownloadorDownloading onfileDownloadorDownloading;
	int lvv_selectedposition;
	SharedPreferences isdownloading;

	/**
	 * when file download finished list adpater refresh
	 */
	public class OnfileDownloadorDownloading extends BroadcastReceiver {

		/**
		 * Reads the selection before refill and sets it again afterwards, so the highlighted row
		 * survives the refresh. The local marsie shadows the field, and the field keeps its
		 * earlier list.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				ArrayList<String> marsie = new ArrayList<String>();

				ArrayList<ArrayList<String>> res_ = getlistTitle(maddah, 1);
				marsie = res_.get(0);
				CategoryId = 1;

				Url = getMaddahasarUrl(maddah, CategoryId);

				int position_list = adapter2.getSelectedPosition();

				adapter2.refill(marsie);
				adapter2.setSelectedPosition(position_list);

			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}
	}

	/**
	 * The seek bar's maximum is taken from the current player, so playExistFile calls this again
	 * after each prepare to match the new file's length.
	 */
	private void initViews() {
		try {
			buttonPlayStop.get().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonClick();
				}
			});
			seekBar.get().setMax(mediaPlayer.getDuration());
			seekBar.get().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					seekChange(v);
					// Returning false lets the SeekBar handle the touch as well; seekChange runs
					// first and reads the progress the bar holds when the event arrives.
					return false;
				}
			});
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * True only when there is an active network and it reports itself as connected.
	 */
	private boolean isNetworkAvailable() throws Exception {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Method which updates the SeekBar primary progress by current song playing
	 * position
	 * */
	public void startPlayProgressUpdater() {

		// Updates the seek bar and the elapsed and total time, then reposts itself every 1000 ms
		// while the player is playing. When playback has stopped, for example at the end of a
		// file, the loop ends by pausing and showing the play icon.
		try {
			if (mediaPlayer.isPlaying()) {
				seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
				txt_duration.get().setText(
						getTimeString(mediaPlayer.getCurrentPosition()) + " / "
								+ getTimeString(mediaPlayer.getDuration()));

				// Kept in a static field so a later start command can show this text again through
				// createTabContent.
				txt_duration_of_sound = txt_duration.get().getText().toString();
				Typeface typeface = Typeface.createFromAsset(getAssets(),
						"fonts/BKoodkBd.ttf");
				txt_duration.get().setTypeface(typeface);

				txt_duration.get().setTextSize(fontSize - 5);
				soundTitle.get().setTextSize(fontSize - 5);

			}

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

	/**
	 * Seeks the player to the touched SeekBar position
	 * 
	 * @param v
	 */
	private void seekChange(View v) {
		try {
			SeekBar sb = (SeekBar) v;
			// The bar's maximum is the duration in milliseconds, so its progress can be passed
			// straight to seekTo.
			mediaPlayer.seekTo(sb.getProgress());
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Toggles between playing and paused
	 */
	private void buttonClick() {
		// Toggles the player. Calling start on a player with no prepared source throws
		// IllegalStateException. The pause in that handler can throw again, and the outer catch
		// then logs it.
		try {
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
	 * ExistInSDRam selects the shared folder under firstlist.getExternalPath; otherwise the name
	 * is resolved under RenrariaMarasi in external storage.
	 */
	void playExistFile(String file, boolean ExistInSDRam) {
		try {

			if (ExistInSDRam) {
				destinationFile = new File(
						firstlist.getExternalPath,
						"/" + getString(R.string.folder_name_all) + "/" + file);
			} else
				destinationFile = new File(Environment
						.getExternalStorageDirectory(), "/RenrariaMarasi/" + file);

			try {

				FileInputStream fis = new FileInputStream(destinationFile);
				FileDescriptor fd = fis.getFD();
				/** Resting MediaPlayer if is Playing another */
				if (mediaPlayer.isPlaying()) {
					// buttonClick pauses the running player and resets the icon and the play flag
					// before that player is released.
					buttonClick();
				}

				// A new player is created for every file; prepare is synchronous and blocks the
				// calling thread until the source is ready.
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fd);

				mediaPlayer.prepare();
				// The stream is closed only after prepare; a missing file or a failed prepare goes
				// to the toast handlers below.
				fis.close();

				initViews();
				// With the new player prepared, buttonClick starts it, shows the pause icon and
				// starts the progress loop.
				buttonClick();

			} catch (FileNotFoundException e) {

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

	/**
	 * download voice by pass paremeters
	 * 
	 * @param url
	 * @param filename
	 * @param id
	 * @param suraName
	 */
	@SuppressLint("NewApi")
	private void createNotification(String url, String filename, int id,
			String suraName) {
		// Wraps a DownloadTask and a voiceBean in a DownloadTaskBean, adds it to
		// DBConnection.downloadList and starts the task. The media id is also used as the
		// notification id. executeOnExecutor exists only from API 11, so older versions call
		// execute.
		try {
			DownloadTaskBean downloadTaskBean = new DownloadTaskBean();
			DownloadTask downloadTask = new DownloadTask(
					TabMaddah.cc, getPackageName(), url, filename, id,
					suraName);
			downloadTaskBean.setDownloadTask(downloadTask);
			voiceBean vBean = new voiceBean();
			vBean.setFilename(filename);
			vBean.setUrl(url);
			vBean.setId(id);

			vBean.setTitle(suraName);
			downloadTaskBean.setvBean(vBean);
			downloadTaskBean.setNotficationId(vBean.getId());

			DBConnection.downloadList.add(downloadTaskBean);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				downloadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				downloadTask.execute();
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * 
	 * get title of mars voice
	 * 
	 * @param maddahId
	 * @param CategoryId
	 * @return
	 */
	ArrayList<ArrayList<String>> getlistTitle(int maddahId, int CategoryId) {
		// Columns: 0 Id, 1 Title, 2 AboutId, 3 SDate, 4 SiteId. A Title other than "-1" is used
		// with the site name; otherwise the name from Media_About is used, prefixed by SDate
		// unless SDate is "-1". Each row runs one or two extra queries. If an exception happens
		// before the two adds, the outer list is empty.
		ArrayList<ArrayList<String>> res = new ArrayList<ArrayList<String>>();
		try {

			ArrayList<String> titles = new ArrayList<String>();
			ArrayList<String> ids = new ArrayList<String>();
			Cursor crsr = dBclass.Select("Media", "OwnerId=" + maddahId
					+ " and TypeId=" + TypeId + " and CategoryId="
					+ CategoryId, new String[] { "Id", "Title", "AboutId",
					"SDate", "SiteId" });

			while (crsr.moveToNext()) {
				String title = crsr.getString(1);
				String SDate = crsr.getString(3);
				if (!title.equals("-1")) {

					titles.add(title + "-سایت " + getsiteName(crsr.getInt(4)));

				} else {

					if (!SDate.equals("-1")) {
						titles.add(crsr.getString(3) + " - "
								+ getMasoomName(crsr.getInt(2)) + "-سایت "
								+ getsiteName(crsr.getInt(4)));
					} else {
						titles.add(getMasoomName(crsr.getInt(2)) + "-سایت "
								+ getsiteName(crsr.getInt(4)));
					}
				}

				ids.add(crsr.getString(0));
			}

			crsr.close();
			res.add(titles);
			res.add(ids);

			return res;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

		return res;
	}

	/**
	 * Builds "<Id>.mp3" for each row, so Id 57 gives "57.mp3".
	 */
	ArrayList<String> getMaddahasarFileNames(int maddahId, int CategoryId) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			Cursor crsr = dBclass.Select("Media", "OwnerId=" + maddahId
					+ " and TypeId=" + TypeId + " and CategoryId="
					+ CategoryId, new String[] { "Id" });

			while (crsr.moveToNext()) {

				String u = crsr.getString(0);

				result.add(u + ".mp3");
			}
			crsr.close();

			return result;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Takes the Title of the last matching Media_About row, or "" when no row matches or the query
	 * fails.
	 */
	String getMasoomName(int masoomID) {
		String result = "";
		try {
			Cursor crsr = dBclass.Select("Media_About", "Id=" + masoomID,
					new String[] { "Title" });

			while (crsr.moveToNext()) {

				result = crsr.getString(0);

			}
			crsr.close();

			return result;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	String getsiteName(int id) {
		String result = "";
		try {
			// A null column list selects every column, and column index 1 of the last matching row
			// is returned, or "" if none matches.
			Cursor crsr = dBclass.Select("Media_Site", "Id=" + id, null);

			while (crsr.moveToNext()) {

				result = crsr.getString(1);

			}
			crsr.close();

			return result;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Same pattern as getsiteName, over Media_Occasion.
	 */
	String getOccasionName(int id) {
		String result = "";
		try {
			Cursor crsr = dBclass.Select("Media_Occasion", "Id=" + id, null);

			while (crsr.moveToNext()) {

				result = crsr.getString(1);

			}
			crsr.close();

			return result;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Appends each row Id to a fixed base URL; the click handler parses the id back from the text
	 * after "=".
	 */
	ArrayList<String> getMaddahasarUrl(int maddahId, int CategoryId) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			Cursor crsr = dBclass.Select("Media", "OwnerId=" + maddahId
					+ " and TypeId=" + TypeId + " and CategoryId="
					+ CategoryId, new String[] { "Id" });

			while (crsr.moveToNext()) {

				String u = "http://media.example/mobile/MediaNav.aspx?MediaId="
						+ crsr.getString(0);

				result.add(u);
			}
			crsr.close();

			return result;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	String getMaddahName(int madahID) {
		String result = "";
		try {
			// Returns the Title of the last matching Media_Owner row, or "" if there is none.
			Cursor crsr = dBclass.Select("Media_Owner", "Id=" + madahID,
					new String[] { "Title" });

			while (crsr.moveToNext()) {

				result = crsr.getString(0);

			}
			crsr.close();

			return result;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * 
	 * Gets hour format to play fils
	 */
	private String getTimeString(long millis) {
		StringBuffer buf = new StringBuffer();
		try {
			// For example, 3725000 ms gives 1 hour, 2 minutes and 5 seconds, so "01:02:05"; more
			// than 99 hours widens the hour field.
			int hours = (int) (millis / (1000 * 60 * 60));
			int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
			int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

			buf.append(String.format("%02d", hours)).append(":")
					.append(String.format("%02d", minutes)).append(":")
					.append(String.format("%02d", seconds));
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

		return buf.toString();
	}

	int getIdfromUrl(String url) {
		int result = 0;
		try {
			// The URL is placed inside quotes in the selection; the result is 0 when no row
			// matches, and otherwise the Id of the last row.
			Cursor crsr = dBclass.Select("Media", "OwnerId=" + maddah
					+ " and URL='" + url + "'", new String[] { "Id" });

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

	/**
	 * Scales a height given for a 480 pixel high reference screen
	 */
	public int CastHeight(int height, int gheight) {
		// Integer division truncates, so height 100 on a 800 pixel screen gives 100 * 800 / 480 =
		// 166.
		return (height * gheight) / 480;
	}

	/**
	 * Scales a width given for a 320 pixel wide reference screen
	 */
	public int CastWith(int with, int gwith) {
		// For example, width 50 on a 480 pixel screen gives 50 * 480 / 320 = 75.
		return (with * gwith) / 320;
	}
}
