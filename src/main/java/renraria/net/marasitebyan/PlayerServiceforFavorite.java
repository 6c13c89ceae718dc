/*
 * Plays audio for the favorites list on FavoritePage from a background service, building that list
 * from the Id column of favorite.db joined with the Media tables of new.db. Each start first opens
 * the databases and registers a refresh receiver, then runs initUI, createTabContent and initViews
 * in that order: the first binds FavoritePage's static widgets, the second fills the list and its
 * click handlers, the third wires the play button and seek bar. Tapping an item plays a local copy
 * when one exists, or otherwise queues a DownloadTask. The MediaPlayer, play flag, title and
 * duration text are static, so they outlive a single service instance and are restored into fresh
 * views on the next start.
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
import renraria.net.marasitebyan.db.FavoriteDBclass;
import renraria.net.marasitebyan.download.DownloadTask;
import renraria.net.marasitebyan.model.DownloadTaskBean;
import renraria.net.marasitebyan.model.voiceBean;
import renraria.net.marasitebyan.util.TextEditor;

public class PlayerServiceforFavorite extends Service {

	int TypeId = 1;
	int CategoryId = 0;
	int langId = 0;
	/**
	 * Shared by every instance and start of the service; playExistFile replaces it with a new
	 * player for each track.
	 */
	public static MediaPlayer mediaPlayer;
	private final Handler handler = new Handler();
	/**
	 * Set true when buttonClick starts playback and false when it pauses.
	 */
	public static boolean play = false;
	int fontSize;
	DBclass sitesDB;
	DBclass occasionsDB;
	DBclass marasidb;
	DBclass maddahDB;
	DBclass masoomDB;
	File destinationFile;
	ArrayList<String> marsie;
	ArrayList<String> Url;
	ArrayList<String> Ids;
	ArrayList<String> Url1;
	int w;
	int h;
	int StartId;
	int width;
	int height;
	int rotate = 0;
	int repeat = 1;
	/**
	 * Used as the OwnerId filter in getIdfromUrl and passed to the list builders.
	 */
	int maddah;
	String maddahtext;
	String maddah_title;
	/**
	 * Title of the last tapped item, written back into a new title view when a start reuses the
	 * player.
	 */
	static String sound_title;
	int counter_asli = 0;
	int numberOfrepeat ;
	int lvv_selectedposition;
	int g_selectedposition;
	listAdapter2 adapter2;
	SharedPreferences isdownloading;
	/**
	 * Last "elapsed / total" text written by the progress updater, restored when the player is
	 * idle.
	 */
	static String txt_duration_of_sound;
	/**
	 * The widgets are held weakly so the service does not keep FavoritePage's views alive; once
	 * the page is gone get() returns null, and the resulting exception is caught and logged like
	 * any other.
	 */
	private WeakReference<ImageView> buttonPlayStop;
	private WeakReference<TextView> soundTitle;
	private WeakReference<SeekBar> seekBar;
	private WeakReference<TextView> masom_maddah_title;
	private WeakReference<TextView> txt_duration;
	private WeakReference<ListView> listView;
	FavoriteDBclass favoriteDB;
	OnfileDownloadorDownloading onfileDownloadorDownloading ;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			StartId = startId;
			// sitesDB being null marks the first start. The five DBclass helpers share new.db,
			// each bound to one table, while the favorites come from a separate favorite.db.
			if (sitesDB == null) {
			sitesDB = new DBclass(this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_Site");
			sitesDB.openDataBase();
			occasionsDB = new DBclass(this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_Occasion");
			occasionsDB.openDataBase();
			marasidb = new DBclass(this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media");
			marasidb.openDataBase();
			maddahDB = new DBclass(this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_Owner");
			maddahDB.openDataBase();
			masoomDB = new DBclass(this,
					"/data/data/renraria.net.marasitebyan/databases/", "new.db",
					true, "Media_About");
			masoomDB.openDataBase();
			favoriteDB = new FavoriteDBclass(
					this,
					"/data/data/renraria.net.marasitebyan/databases/",
					"favorite.db", true, "favorite");
			favoriteDB.openDataBase();
			onfileDownloadorDownloading = new OnfileDownloadorDownloading();
			
			// The first start registers the receiver and opens the databases; onDestroy
			// unregisters and closes them.
			IntentFilter intentFilter = new IntentFilter();
		      intentFilter.addAction(getString(R.string.setAdapter));
		      registerReceiver(onfileDownloadorDownloading, intentFilter);
			}
			// rotate selects between reusing and replacing the player; width and height are passed
			// on to the list adapter.
			rotate = intent.getIntExtra("rotate", 0);
			width = intent.getIntExtra("width", 0);
			height = intent.getIntExtra("height", 0);
			maddahtext = intent.getStringExtra("maddahtext");

			isdownloading = PreferenceManager
					.getDefaultSharedPreferences(PlayerServiceforFavorite.this);
			// rotate == 1, or no player yet, starts with a fresh player; any other value reuses the
			// static player from an earlier start.
			if (rotate == 1 || mediaPlayer == null) {
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				initUI();
				createTabContent();
				initViews();

			} else {
				initUI();
				createTabContent();
				initViews();
				// When a playing player is reused, the new views get the pause icon and the
				// current title so that they match the running playback.
				if (mediaPlayer.isPlaying()) {
					buttonPlayStop.get().setImageResource(R.drawable.pause);
					soundTitle.get().setText(sound_title);

				}
			}

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		super.onStart(intent, startId);
		// The value 1 is START_STICKY, so the system may recreate the service after stopping it.
		return 1;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The player is only paused, never released, so the static instance stays available to the
		// next start.
		super.onDestroy();
		try {
			Log.d("Player Service", "Player Service Stopped");
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
			unregisterReceiver(onfileDownloadorDownloading);
			for (SQLiteOpenHelper db : new SQLiteOpenHelper[] { sitesDB, occasionsDB, marasidb, maddahDB, masoomDB, favoriteDB })
				db.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Later steps need these references, so initUI must run before createTabContent and initViews.
	 * The font-size preference is stored as a string, with "18" as the default; text sizes are set
	 * to fontSize - 5, so 18 gives 13. A non-numeric value throws, is logged, and leaves the views
	 * unstyled.
	 */
	private void initUI() {
		try {

			buttonPlayStop = new WeakReference<ImageView>(
					FavoritePage.buttonPlayStop);
			soundTitle = new WeakReference<TextView>(FavoritePage.soundTitle);
			masom_maddah_title = new WeakReference<TextView>(
					FavoritePage.maghamtitle);
			txt_duration = new WeakReference<TextView>(
					FavoritePage.txt_duration);
			seekBar = new WeakReference<SeekBar>(FavoritePage.seekBar);
			listView = new WeakReference<ListView>(FavoritePage.lvv);
			SharedPreferences prf_fontSize = PreferenceManager
					.getDefaultSharedPreferences(PlayerServiceforFavorite.this);
			fontSize = Integer
					.parseInt(prf_fontSize.getString(
							getString(R.string.key_fontSize), "18"));
			soundTitle.get().setTextSize(fontSize - 5);
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/BKoodkBd.ttf");

			txt_duration.get().setTypeface(tf);
			txt_duration.get().setTextSize(fontSize - 5);

			masom_maddah_title.get().setTextSize(fontSize - 5);

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

	}

	/**
	 * Fills four position-indexed lists: marsie holds titles, Ids holds favorite ids, Url holds
	 * download addresses and Url1 holds file names. The click handlers read all four by the same
	 * position, so the lists must stay in one order. They do as long as every query walks the
	 * favorites in the same sequence with the same inner Id lookup. getlistTitle is run twice,
	 * once for each list it returns.
	 */
	public View createTabContent() {
		try {
			marsie = new ArrayList<String>();
			Ids = new ArrayList<String>();
			Ids = getlistTitle(maddah, 6).get(1);
			marsie = getlistTitle(maddah, 6).get(0);
			CategoryId = 6;
			Url = getMaddahasarUrl(maddah, CategoryId);
			Url1 = getMaddahasarFileNames(maddah, CategoryId);
			adapter2 = new listAdapter2(FavoritePage.cc, 0, marsie,
					Url1, width, height, Ids, true, "");
			listView.get().setAdapter(adapter2);
			adapter2.setSelectedPosition(lvv_selectedposition);

			// When the player is idle and reused, the saved title, time text and seek position are
			// restored. A finished track, whose position equals its duration, leaves the bar
			// alone.
			if (mediaPlayer.isPlaying() == false && rotate != 1) {
				soundTitle.get().setText(sound_title);
				txt_duration.get().setText(txt_duration_of_sound);
				if (mediaPlayer.getCurrentPosition() != mediaPlayer.getDuration()) {
					seekBar.get().setMax(mediaPlayer.getDuration());
					seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
				}
			}
			listView.get().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							try {
								String item = adapter2.getItem(position)
										.toString();
								// url and Name come from the same position as the tapped title.
								String url = Url.get(position);
								adapter2.setSelectedPosition(position);
								String Name = Url1.get(position);
								// Lookup order: first the .amr copy under folder_name_all on the
								// external path, then the .mp3 under RenrariaMarasi, and only if
								// neither exists a download.
								File file = new File(firstlist.getExternalPath,
										getString(R.string.folder_name_all));
								boolean success_file = file.exists();

								if (success_file) {
									// The .amr name comes from the .mp3 name, so "123.mp3" becomes
									// "123.amr".
									destinationFile = new File(
											firstlist.getExternalPath,
											"/"
													+ getString(R.string.folder_name_all)
													+ "/"
													+ Name.replace(".mp3",
															".amr"));

									if (!destinationFile.exists()) {
										File fi = new File(
												Environment
														.getExternalStorageDirectory(),
												"RenrariaMarasi");
										boolean success = fi.exists();

										// The folder is created when it is missing; if mkdir
										// fails, the tap does nothing.
										if (!fi.exists() || success == false)
											success = fi.mkdir();

										if (success == true) {

											destinationFile = new File(
													Environment
															.getExternalStorageDirectory(),
													"/RenrariaMarasi/" + Name);

											if (!destinationFile.exists()) {
												// The download id is the text after the first "=" in
												// the url; getMaddahasarUrl ends each url with
												// "=<Id>", so an Id of 123 gives 123. The same id
												// becomes the notification id.
												if (isNetworkAvailable() == true) {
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
															Toast.LENGTH_LONG)
															.show();
												}

											} else {
												sound_title = item;
												soundTitle
														.get()
														.setText(sound_title);
												// false selects the RenrariaMarasi folder and the
												// .mp3 name.
												playExistFile(Name, false);
											}
										}

									}

									else {

										sound_title = item;
										soundTitle.get().setText(sound_title);
										// true selects the folder_name_all folder, so the .amr
										// name is passed.
										playExistFile(Name.replace(".mp3",
												".amr"), true);

									}
								} else {
									// Without the folder_name_all folder, the .amr lookup is
									// skipped and the .mp3 path is tried straight away.
									File fi = new File(
											Environment
													.getExternalStorageDirectory(),
											"RenrariaMarasi");
									boolean success = fi.exists();

									if (!fi.exists() || success == false)
										success = fi.mkdir();

									if (success == true) {

										destinationFile = new File(
												Environment
														.getExternalStorageDirectory(),
												"/RenrariaMarasi/" + Name);

										if (!destinationFile.exists()) {
											if (isNetworkAvailable() == true) {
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
														Toast.LENGTH_LONG)
														.show();
											}

										} else {
											sound_title = item;
											soundTitle.get().setText(
													sound_title);
											playExistFile(Name, false);
										}
									}
								}
							} catch (Exception ex) {
								logError.getInstance().LogError(ex);
							}
						}
					});
			listView.get().setOnItemLongClickListener(
					new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(
								android.widget.AdapterView<?> arg0,
								android.view.View arg1, final int pos, long id) {

							// The dialog shows the title up to its first hyphen. Every title from
							// getlistTitle has a hyphen before the site part, so a cut point
							// always exists; "X - M - N-site" gives "X ".
							final String Name = Url1.get(pos);
							CustomDialogClassmaddah dialog = new CustomDialogClassmaddah(
									FavoritePage.cc,
									TextEditor
											.getStringForReshape(
													FavoritePage.cc,
													R.string.dialog_1)
											+ "\n"
											+ marsie.get(pos)
													.substring(
															0,
															marsie.get(pos)
																	.indexOf(
																			"-"))
											+ "\n"
											+ TextEditor
													.getStringForReshape(
															FavoritePage.cc,
															R.string.dialog_2),
									getString(R.string.txt_OK),
									getString(R.string.txt_cancel));
							dialog.setListener(new OnCustomDialogButtonClicked() {
								@Override
								public void onClick(int yes_no) {

									if (yes_no == CustomDialogClassmaddah.Yes) {

										// Only the RenrariaMarasi copy is deleted; the .amr copy
										// under folder_name_all is left.
										destinationFile = new File(
												Environment
														.getExternalStorageDirectory(),
												"/RenrariaMarasi/" + Name);
										if (destinationFile.exists()) {
											destinationFile.delete();
											// The setAdapter broadcast reaches
											// OnfileDownloadorDownloading, which refreshes the
											// list after the delete.
											Intent intent = new Intent();
											intent.setAction(FavoritePage.cc
													.getString(R.string.setAdapter));
											FavoritePage.cc
													.sendBroadcast(intent);

										}

									} else if (yes_no == CustomDialogClassmaddah.No) {

									}

								}

							});
							dialog.show();

							Log.v("long clicked", "pos " + pos);
							return true;
						}
					});
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return listView.get();
	}

	/**
	 * Must run after each new player is created, because the seek bar's maximum is taken from that
	 * player's duration in milliseconds.
	 */
	private void initViews() throws Exception {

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

				try {
					// Seeks on every touch event, including down and move, so dragging scrubs the
					// audio live.
					seekChange(v);
				} catch (Exception e) {
					logError.getInstance().LogError(e);
				}

				// Returning false leaves the event to the SeekBar itself, so its thumb still
				// moves.
				return false;

			}
		});

	}

	/**
	 * True only when an active network exists and is connected.
	 */
	public boolean isNetworkAvailable() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Reschedules itself through the handler every second while playing. The first tick after
	 * playback ends takes the else branch, which is what resets the button to the play icon. For
	 * example, a position of 75000 ms in a 3723000 ms track shows "00:01:15 / 01:02:03".
	 */
	public void startPlayProgressUpdater() {
		try {
			if (mediaPlayer.isPlaying()) {
				seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
				txt_duration.get().setText(
						getTimeString(mediaPlayer.getCurrentPosition()) + " / "
								+ getTimeString(mediaPlayer.getDuration()));
				txt_duration_of_sound = txt_duration.get().getText().toString();
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"fonts/BKoodkBd.ttf");

				txt_duration.get().setTypeface(tf);
				txt_duration.get().setTextSize(fontSize - 5);
				soundTitle.get().setTextSize(fontSize - 5);

			}
			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					@Override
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

	private void seekChange(View v) throws Exception {

		SeekBar sb = (SeekBar) v;

		// The progress is in milliseconds, because initViews sets the maximum to the duration.
		mediaPlayer.seekTo(sb.getProgress());

	}

	/**
	 * Toggles playback and keeps the icon and the play flag in step. Starting also begins the
	 * one-second updater loop.
	 */
	private void buttonClick() {
		try {
			if (mediaPlayer.isPlaying() == false) {
				buttonPlayStop.get().setImageResource(R.drawable.pause);
				try {

					mediaPlayer.start();
					play = true;
					startPlayProgressUpdater();
				} catch (IllegalStateException e) {
					// An IllegalStateException from start falls back to pause, and the updater is
					// not started.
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
	 * The flag picks the folder: true means folder_name_all under firstlist.getExternalPath, false
	 * means RenrariaMarasi on external storage.
	 */
	void playExistFile(String file, boolean ExistInSDRam) {
		try {
			if (ExistInSDRam)
				destinationFile = new File(firstlist.getExternalPath, "/"
						+ getString(R.string.folder_name_all) + "/" + file);
			else
				destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/RenrariaMarasi/" + file);

			try {
				FileInputStream fis = new FileInputStream(destinationFile);

				FileDescriptor fd = fis.getFD();

				// Pausing through buttonClick first also resets the icon and the play flag before
				// the old player is released.
				if (mediaPlayer.isPlaying()) {
					buttonClick();
				}
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fd);
				// prepare is synchronous, so the duration is known when initViews runs. The stream
				// is closed only after prepare has read from its descriptor.
				mediaPlayer.prepare();
				fis.close();

				initViews();
				// Starts the new track and its progress updates.
				buttonClick();

			} catch (FileNotFoundException e) {
				// A missing file or an unreadable source shows a generic error toast instead of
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

	/**
	 * Queues a download rather than posting a notification itself. The DownloadTask and its
	 * voiceBean are wrapped in a DownloadTaskBean and added to DBConnection.downloadList under the
	 * media id.
	 */
	@SuppressLint("NewApi")
	private void createNotification(String url, String filename, int id,
			String title) {

		try {

			DownloadTaskBean downloadTaskBean = new DownloadTaskBean();

			DownloadTask downloadTask = new DownloadTask(
					FavoritePage.cc, getPackageName(), url, filename,
					id, title);
			downloadTaskBean.setDownloadTask(downloadTask);
			// create vBean
			voiceBean vBean = new voiceBean();
			vBean.setFilename(filename);
			vBean.setUrl(url);
			vBean.setId(id);
			vBean.setTitle(title);
			downloadTaskBean.setvBean(vBean);
			downloadTaskBean.setNotficationId(vBean.getId());
			DBConnection.downloadList.add(downloadTaskBean);

			// check android version
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// start task to download
				downloadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				downloadTask.execute(new String[0]);
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Rebuilds the titles and urls from the databases and refills the adapter. The selected row is
	 * read before the refill and reapplied afterwards, so the highlight survives.
	 */
	public class OnfileDownloadorDownloading extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			try {
				ArrayList<String> names = new ArrayList<String>();
				names = getlistTitle(maddah, 6).get(0);
				CategoryId = 6;
				Url = getMaddahasarUrl(maddah, CategoryId);
				int position_list = adapter2.getSelectedPosition();
				adapter2.refill(names);
				adapter2.setSelectedPosition(position_list);
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}

		}
	}

	/**
	 * Returns a pair in the order [titles, Ids]. If an exception stops the method early, fewer
	 * than two lists are returned and the caller's get fails inside its own try. Each favorite Id
	 * yields one entry per matching Media row, so a favorite with no Media row is dropped from
	 * both lists.
	 */
	ArrayList<ArrayList<String>> getlistTitle(int maddahId, int CategoryId) {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		try {
			ArrayList<String> titles = new ArrayList<String>();
			ArrayList<String> Ids = new ArrayList<String>();
			Cursor crsr_fav = favoriteDB.Select(null, new String[] { "Id" });
			while (crsr_fav.moveToNext()) {

				Cursor crsr = marasidb.Select("Id=" + crsr_fav.getString(0),
						new String[] { "Id", "Title", "AboutId", "SDate",
								"SiteId", "OwnerId" });
				while (crsr.moveToNext()) {
					String title = crsr.getString(1);
					String SDate = crsr.getString(3);
					String maddah = getMaddahName(Integer.valueOf(crsr
							.getString(5)));
					String masom = getMasoomName(crsr.getInt(2));

					// "-1" marks a missing field. The label uses Title when present, else SDate,
					// else only the names. The About title is included unless it is "-1", and the
					// site part always comes last, after a bare hyphen.
					if (!title.equals("-1")) {
						if (!masom.equals("-1"))
							titles.add(title + " - " + masom + " - " + maddah
									+ "-" + "سایت " + getsiteName(crsr.getInt(4)));
						else
							titles.add(title + " - " + maddah
									+ "-" + "سایت " + getsiteName(crsr.getInt(4)));
					} else {
						if (!SDate.equals("-1")) {
							if (!masom.equals("-1"))
								titles.add(crsr.getString(3) + " - "
										+ getMasoomName(crsr.getInt(2)) + " - "
										+ maddah + "-" + "سایت "
										+ getsiteName(crsr.getInt(4)));
							else
								titles.add(maddah + " - " + crsr.getString(3) + "-" + "سایت "
										+ getsiteName(crsr.getInt(4)));
						} else {
							if (!masom.equals("-1"))
								titles.add(getMasoomName(crsr.getInt(2))
										+ " - " + maddah + "-" + "سایت "
										+ getsiteName(crsr.getInt(4)));
							else
								titles.add(maddah + "-" + "سایت "
										+ getsiteName(crsr.getInt(4)));
						}
					}

					// The id is added once per Media row, right after its title, so both lists
					// stay the same length.
					Ids.add(crsr_fav.getString(0));
				}
				crsr.close();
			}
			result.add(titles);
			result.add(Ids);
			return result;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Builds "<Id>.mp3" for each favorite found in Media, so an Id of 123 gives "123.mp3". It
	 * walks the rows in the same order as getlistTitle, keeping positions aligned.
	 */
	ArrayList<String> getMaddahasarFileNames(int maddahId, int CategoryId) {

		ArrayList<String> names = new ArrayList<String>();

		String u = "";

		try {

			Cursor crsr_fav = favoriteDB.Select(null, new String[] { "Id" });
			while (crsr_fav.moveToNext()) {

				Cursor crsr = marasidb.Select("Id=" + crsr_fav.getString(0),
						new String[] { "Id" });
				while (crsr.moveToNext()) {
					u = crsr.getString(0);
					names.add(u + ".mp3");

				}

				crsr.close();
			}

			return names;

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return names;
	}

	/**
	 * Returns the Title of the last matching Media_About row, or "" when there is none.
	 */
	String getMasoomName(int masoomID) {
		String name = "";

		try {
			Cursor crsr = masoomDB.Select("Id=" + masoomID,
					new String[] { "Title" });
			while (crsr.moveToNext()) {
				name = crsr.getString(0);
			}
			crsr.close();
			return name;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return name;
	}

	/**
	 * Uses the Select overload that names the table and reads column index 1 of the full row.
	 */
	String getsiteName(int id) {
		String name = "";

		try {
			Cursor crsr = sitesDB.Select("Media_Site", "Id=" + id, null);
			while (crsr.moveToNext()) {
				name = crsr.getString(1);
			}
			crsr.close();
			return name;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return name;
	}

	/**
	 * Reads column index 1 of the matching Media_Occasion row, or returns "" when there is none.
	 */
	String getOccasionName(int id) {
		String name = "";

		try {
			Cursor crsr = occasionsDB.Select("Id=" + id, null);
			while (crsr.moveToNext()) {
				name = crsr.getString(1);
			}
			crsr.close();
			return name;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return name;
	}

	/**
	 * Appends each favorite's Media Id to a fixed base address, in the same order as the titles
	 * and file names.
	 */
	ArrayList<String> getMaddahasarUrl(int maddahId, int CategoryId) {

		ArrayList<String> urls = new ArrayList<String>();
		String u = "";
		try {
			Cursor crsr_fav = favoriteDB.Select(null, new String[] { "Id" });
			while (crsr_fav.moveToNext()) {
				Cursor crsr = marasidb.Select("Id=" + crsr_fav.getString(0),
						new String[] { "Id" });
				while (crsr.moveToNext()) {
					u = "http://media.example/mobile/MediaNav.aspx?MediaId="
							+ crsr.getString(0);
					urls.add(u);

				}

				crsr.close();
			}

			return urls;

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return urls;
	}

	/**
	 * Returns the FullName of the last matching Media_Owner row, or "" when there is none.
	 */
	String getMaddahName(int madahID) {
		String name = "";

		try {
			Cursor crsr = maddahDB.Select("Id=" + madahID,
					new String[] { "FullName" });
			while (crsr.moveToNext()) {
				name = crsr.getString(0);
			}
			crsr.close();
			return name;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return name;
	}

	/**
	 * Splits milliseconds into zero-padded hours, minutes and seconds: 3723000 gives 1, 2 and 3,
	 * so the result is "01:02:03". Hours above 99 simply use more digits.
	 */
	private String getTimeString(long millis) {
		StringBuffer buf = new StringBuffer();
		try {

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

	/**
	 * Returns the Id of the last Media row with this owner and URL, or 0 when none match.
	 */
	int getIdfromUrl(String url) {
		int id = 0;
		try {
			// quotes are doubled so the url cannot break out of the SQL literal
			Cursor crsr = marasidb.Select("OwnerId=" + maddah + " and URL='"
					+ (url == null ? null : url.replace("'", "''")) + "'", new String[] { "Id" });
			while (crsr.moveToNext()) {
				id = crsr.getInt(0);

			}
			crsr.close();
			return id;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return id;
	}

	/**
	 * Scales a height designed for a 480-pixel base. Integer division truncates, so 100 on an 800
	 * base gives 80000 / 480 = 166.
	 */
	public int CastHeight(int height, int gheight) {
		return height * gheight / 480;

	}

	/**
	 * Scales a width designed for a 320-pixel base, truncating the result, so 50 on a 720 base
	 * gives 36000 / 320 = 112.
	 */
	public int CastWith(int with, int gwith) {
		return with * gwith / 320;

	}

}
