/*
 * Runs as a started service that drives a tab's media screen. It reaches the TabMasom static views
 * through weak references, fills a gallery of owners and a list of their Media rows from a local
 * database, and plays, downloads or deletes the audio file behind a tapped row. onStartCommand
 * opens the database and registers the refresh receiver once, reads the selection from the Intent,
 * then calls initUI, createTabContent and initViews in that order, because the last two call get()
 * on the references initUI sets. A single static MediaPlayer outlives each start and is replaced
 * in playExistFile whenever a file is chosen. The listeners read and rewrite shared fields such as
 * langId, the two selected positions, names, Url and Url1, and a Handler polls progress once a
 * second while playback runs.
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

/**
 * Holds no binder; its shared state lives in instance fields plus the static player, duration text
 * and play flag, so the static parts survive when the service or the tab is recreated.
 */
public class PlayerServiceforTabMasom extends Service {
	int StartId;
	/**
	 * Static, so a later start of the service finds the same player and can show it as still
	 * playing; it is released and replaced only when onStartCommand gets rotate 1 or playExistFile
	 * loads a new file.
	 */
	public static MediaPlayer mediaPlayer;
	/**
	 * Last "position / duration" text written by startPlayProgressUpdater; createTabContent shows
	 * it again on rebuilt views while the player is paused.
	 */
	static String txt_duration_of_sound;
	/**
	 * Weak references, so the service does not keep the tab's views alive; get() returns null once
	 * a view is collected, and the resulting exception is caught and logged by the enclosing try
	 * block.
	 */
	private WeakReference<TextView> soundTitle, masom_maddah_title, txt_duration;
	private WeakReference<ImageView> buttonPlayStop;
	private WeakReference<SeekBar> seekBar;
	private WeakReference<ListView> listView;
	private WeakReference<Gallery> gallery;
	private WeakReference<RadioButton> radioButton_farsi, radioButton_arabi,
			radioButton_torki;
	/**
	 * Created when the service is constructed, which happens on the main thread, so the progress
	 * runnables it posts run there and may touch the views.
	 */
	private final Handler handler = new Handler();
	int fontSize;
	/**
	 * Set true when buttonClick starts playback and false when it pauses.
	 */
	public static boolean play = false;
	/**
	 * Value 1 from the Intent forces a new player in onStartCommand; createTabContent also checks
	 * it and skips restoring the paused track's title and progress when it is 1.
	 */
	int rotate = 0;
	int repeat = 1;
	int numberOfrepeat;
	int counter_asli = 0;
	/**
	 * masomtext is the base caption for the title view; maddah_title and sound_title hold the
	 * owner name and the caption of the track that is playing.
	 */
	String masomtext, maddah_title, sound_title;
	/**
	 * masom, TypeId, CategoryId and langId form the filter for every Media query; langId 1, 2 and
	 * 3 match the farsi, torki and arabi buttons. g_selectedposition and lvv_selectedposition
	 * index the gallery and the list. width and height are the screen size passed in the Intent.
	 */
	int masom, TypeId = 1, CategoryId = 0, langId = 0, g_selectedposition,
			lvv_selectedposition, width, height;
	listAdapter2 adapter2;
	/**
	 * Parallel lists for the current owner: names holds display titles, Url holds download
	 * addresses and Url1 holds file names (row Id plus .mp3). One row position indexes all three
	 * and the list adapter.
	 */
	ArrayList<String> names, Url, Url1;
	/**
	 * Scratch path shared by the click, delete and play code; each of them assigns it before use.
	 */
	File destinationFile;
	/**
	 * Created and registered together with the database on the first start, and unregistered in
	 * onDestroy.
	 */
	OnfileDownloadorDownloading onfileDownloadorDownloading;
	int h, w;
	SharedPreferences isdownloading;
	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			StartId = startId;
			// Open Database
			if (dBclass == null) {
			dBclass = new DBclass(this, "/data/data/renraria.net.marasitebyan/databases/",
					"new.db", true, "Media_Site");
			dBclass.openDataBase();
			// Register the receiver that refreshes the list after download changes
			onfileDownloadorDownloading = new OnfileDownloadorDownloading();
			IntentFilter intentFilter = new IntentFilter();
			// Uses the same action string that the long-press delete broadcasts, so a deletion
			// reaches OnfileDownloadorDownloading.
			intentFilter.addAction(getString(R.string.setAdapter));
			registerReceiver(onfileDownloadorDownloading, intentFilter);
			}

			// Get Intent Arguments Values
			rotate = intent.getIntExtra("rotate", 0);
			masom = intent.getIntExtra("masom", 0);
			langId = intent.getIntExtra("langId", 0);
			CategoryId = intent.getIntExtra("CategoryId", 0);
			TypeId = intent.getIntExtra("TypeId", 1);
			width = intent.getIntExtra("width", 0);
			height = intent.getIntExtra("height", 0);
			masomtext = intent.getStringExtra("masomtext");
			isdownloading = PreferenceManager.getDefaultSharedPreferences(this);
			// With rotate 1, or no player yet, a fresh static player is created. Any other value
			// reuses the existing static mediaPlayer.
			if (rotate == 1 || mediaPlayer == null) {
				// The old player is released before the static reference is replaced, so its
				// native resources are freed.
				if (mediaPlayer != null)
					mediaPlayer.release();
				// The new player has no data source until playExistFile prepares a file.
				mediaPlayer = new MediaPlayer();
				initUI();
				createTabContent();
				initViews();
			} else {
				// This branch keeps the running player and only rebinds the views and rebuilds
				// their content.
				initUI();
				radioButton_farsi.get().setSelected(
						radioButton_farsi.get().isSelected());
				radioButton_torki.get().setSelected(
						radioButton_torki.get().isSelected());
				radioButton_arabi.get().setSelected(
						radioButton_arabi.get().isSelected());
				// A checked radio button on the current views overrides the Intent's langId: arabi
				// gives 3, torki 2 and farsi 1. With none checked, the Intent value stays.
				if (radioButton_arabi.get().isChecked()) {
					langId = 3;
				} else if (radioButton_torki.get().isChecked()) {
					langId = 2;
				} else if (radioButton_farsi.get().isChecked()) {
					langId = 1;
				}
				createTabContent();
				initViews();
				// A track still playing from an earlier start gets the pause icon and its title
				// back on the new views.
				if (mediaPlayer.isPlaying()) {
					buttonPlayStop.get().setImageResource(
							R.drawable.pause);
					soundTitle.get().setText(sound_title);

				} 
			}

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		super.onStart(intent, startId);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Playback is only paused, not released, so the static player outlives the service. If
		// setup never ran, the unregister or close call throws and the catch logs it.
		super.onDestroy();
		try {
			Log.d("Player Service", "Player Service Stopped");
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
			unregisterReceiver(onfileDownloadorDownloading);
			dBclass.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Must run before createTabContent and initViews. It rebinds every weak reference to
	 * TabMasom's current static views and applies the font settings.
	 */
	private void initUI() {
		try {

			buttonPlayStop = new WeakReference<ImageView>(
					TabMasom.buttonPlayStop);
			soundTitle = new WeakReference<TextView>(TabMasom.soundTitle);
			masom_maddah_title = new WeakReference<TextView>(
					TabMasom.masom_maddah_title);
			txt_duration = new WeakReference<TextView>(TabMasom.txt_duration);
			seekBar = new WeakReference<SeekBar>(TabMasom.seekBar);
			listView = new WeakReference<ListView>(TabMasom.lvv);
			gallery = new WeakReference<Gallery>(TabMasom.g);
			radioButton_farsi = new WeakReference<RadioButton>(
					TabMasom.radioButton_farsi);
			radioButton_arabi = new WeakReference<RadioButton>(
					TabMasom.radioButton_arabi);
			radioButton_torki = new WeakReference<RadioButton>(
					TabMasom.radioButton_torki);
			SharedPreferences prf_fontSize = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The font size preference is stored as a string with default "18". The labels use
			// that value minus 5, so 18 gives 13. A non-numeric value makes parseInt throw, and
			// the catch then skips the remaining styling.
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
	 * Builds the gallery of owners, loads the list for the selected owner, attaches the radio, row
	 * and gallery listeners, and returns the list view. It returns null if that view has been
	 * collected.
	 */
	public View createTabContent() {
		try {

			// The gallery is shown only when the current filter matches at least one owner. The
			// list stays hidden until an owner's rows are loaded further down.
			if (getMasomMaddah(masom, CategoryId, langId).size() == 0) {
				gallery.get().setVisibility(View.INVISIBLE);
				listView.get().setVisibility(View.INVISIBLE);
			} else {
				gallery.get().setVisibility(View.VISIBLE);
				listView.get().setVisibility(View.INVISIBLE);
				gadapter = this.new AddImgAdp(TabMasom.cc);
				gallery.get().setAdapter(gadapter);
			}
			if (getMasomMaddah(masom, CategoryId, langId).size() == 0) {
				gallery.get().setVisibility(View.INVISIBLE);
				listView.get().setVisibility(View.INVISIBLE);
			} else {
				gallery.get().setVisibility(View.VISIBLE);
				listView.get().setVisibility(View.INVISIBLE);
				gadapter = this.new AddImgAdp(TabMasom.cc);
				gallery.get().setAdapter(gadapter);
			}

			// Switching language resets both selections to the first owner and its first row, then
			// reloads the caption, the three lists and a new adapter. With no owner for the new
			// language, both views are hidden and the caption shows masomtext alone.
			radioButton_farsi.get().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					langId = 1;
					masom_maddah_title.get().setText(
							TextEditor.getStringForReshape(TabMasom.cc,
									masomtext));
					maddah_title = null;
					g_selectedposition = 0;
					if (getMasomMaddah(masom, CategoryId, langId).size() == 0) {
						gallery.get().setVisibility(View.INVISIBLE);
						listView.get().setVisibility(View.INVISIBLE);
					} else {
						gallery.get().setVisibility(View.VISIBLE);
						listView.get().setVisibility(View.INVISIBLE);
						gadapter = PlayerServiceforTabMasom.this.new AddImgAdp(
								TabMasom.cc);
						gallery.get().setAdapter(gadapter);
						names = new ArrayList<String>();
						lvv_selectedposition = 0;
						g_selectedposition = 0;
						int maddahId = getMasomMaddah(masom, CategoryId, langId).get(
								g_selectedposition);
						if (maddahId == 0) {
							// Owner id 0 has no Media_Owner row, so a fixed fallback caption is
							// used instead of a name lookup.
							maddah_title = "ناشناس";
						} else {
							maddah_title = getMaddahName(maddahId);
						}
						// res.get(0) holds the display titles and res.get(1) the matching row Ids,
						// both in cursor order.
						ArrayList<ArrayList<String>> res = getMasomMaddahTitle(
								masom, maddahId, CategoryId, langId);
						names = res.get(0);
						// Caption format, for example masomtext A, owner B and 4 rows: "A-B-(4)",
						// then passed through TextEditor before display.
						masom_maddah_title.get().setText(
								TextEditor.getStringForReshape(TabMasom.cc, masomtext
										+ "-" + maddah_title + "-("
										+ names.size() + ")"));
						Url1 = getMasomMaddahFileNames(masom, maddahId, CategoryId,
								langId);
						Url = getMasomMaddahUrl(masom, maddahId, CategoryId,
								langId);
						listView.get().setVisibility(View.VISIBLE);
						adapter2 = new listAdapter2(TabMasom.cc, 0, names, Url1,
								width, height, res.get(1),false,"");
						listView.get().setAdapter(adapter2);
					}
				}
			});
			// Same reload as the farsi listener with langId 2, except that the list is hidden
			// before the owner check.
			radioButton_torki.get().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					langId = 2;
					masom_maddah_title.get().setText(
							TextEditor.getStringForReshape(TabMasom.cc,
									masomtext));
					maddah_title = null;
					g_selectedposition = 0;
					listView.get().setVisibility(View.INVISIBLE);

					if (getMasomMaddah(masom, CategoryId, langId).size() == 0) {
						gallery.get().setVisibility(View.INVISIBLE);
					} else {
						gallery.get().setVisibility(View.VISIBLE);
						gadapter = PlayerServiceforTabMasom.this.new AddImgAdp(
								TabMasom.cc);
						gallery.get().setAdapter(gadapter);
						names = new ArrayList<String>();
						lvv_selectedposition = 0;
						g_selectedposition = 0;
						int maddahId = getMasomMaddah(masom, CategoryId, langId).get(
								g_selectedposition);
						if (maddahId == 0) {
							maddah_title = "ناشناس";
						} else {
							maddah_title = getMaddahName(maddahId);
						}
						ArrayList<ArrayList<String>> res = getMasomMaddahTitle(
								masom, maddahId, CategoryId, langId);
						names = res.get(0);
						masom_maddah_title.get().setText(
								TextEditor.getStringForReshape(TabMasom.cc, masomtext
										+ "-" + maddah_title + "-("
										+ names.size() + ")"));
						Url1 = getMasomMaddahFileNames(masom, maddahId, CategoryId,
								langId);
						Url = getMasomMaddahUrl(masom, maddahId, CategoryId,
								langId);
						listView.get().setVisibility(View.VISIBLE);
						adapter2 = new listAdapter2(TabMasom.cc, 0, names, Url1,
								width, height, res.get(1),false,"");
						listView.get().setAdapter(adapter2);
					}
				}
			});
			// Same reload with langId 3; the list is hidden first, as in the torki listener.
			radioButton_arabi.get().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					langId = 3;
					masom_maddah_title.get().setText(
							TextEditor.getStringForReshape(TabMasom.cc,
									masomtext));
					maddah_title = null;
					g_selectedposition = 0;
					listView.get().setVisibility(View.INVISIBLE);
					if (getMasomMaddah(masom, CategoryId, langId).size() == 0) {
						gallery.get().setVisibility(View.INVISIBLE);
					} else {
						gallery.get().setVisibility(View.VISIBLE);
						gadapter = PlayerServiceforTabMasom.this.new AddImgAdp(
								TabMasom.cc);
						gallery.get().setAdapter(gadapter);
						names = new ArrayList<String>();
						lvv_selectedposition = 0;
						g_selectedposition = 0;
						int maddahId = getMasomMaddah(masom, CategoryId, langId).get(
								g_selectedposition);
						if (maddahId == 0) {
							maddah_title = "ناشناس";
						} else {
							maddah_title = getMaddahName(maddahId);
						}
						ArrayList<ArrayList<String>> res = getMasomMaddahTitle(
								masom, maddahId, CategoryId, langId);
						names = res.get(0);
						masom_maddah_title.get().setText(
								TextEditor.getStringForReshape(TabMasom.cc, masomtext
										+ "-" + maddah_title + "-("
										+ names.size() + ")"));
						Url1 = getMasomMaddahFileNames(masom, maddahId, CategoryId,
								langId);
						Url = getMasomMaddahUrl(masom, maddahId, CategoryId,
								langId);
						listView.get().setVisibility(View.VISIBLE);
						adapter2 = new listAdapter2(TabMasom.cc, 0, names, Url1,
								width, height, res.get(1),false,"");
						listView.get().setAdapter(adapter2);
					}
				}
			});
			// Scales a 300x100 gallery from a 320x480 base to the passed screen size. For example,
			// width 640 and height 960 give 600x200.
			gallery.get().setLayoutParams(
					new LinearLayout.LayoutParams(CastWith(300, width), CastHeight(
							100, height)));
			// Restores the owner and row saved in g_selectedposition and lvv_selectedposition, so
			// a rebuilt tab shows the same list and highlighted row as before.
			if (gallery.get().getVisibility() == View.VISIBLE) {
				gallery.get().setSelection(g_selectedposition);
				names = new ArrayList<String>();
				int maddahId = getMasomMaddah(masom, CategoryId, langId).get(
						g_selectedposition);
				if (maddahId == 0) {
					maddah_title = "ناشناس";
				} else {
					maddah_title = getMaddahName(maddahId);
				}
				ArrayList<ArrayList<String>> res = getMasomMaddahTitle(masom,
						maddahId, CategoryId, langId);
				names = res.get(0);
				masom_maddah_title.get().setText(
						TextEditor.getStringForReshape(TabMasom.cc,
								masomtext + "-" + maddah_title + "-("
										+ names.size() + ")"));
				Url1 = getMasomMaddahFileNames(masom, maddahId, CategoryId, langId);
				Url = getMasomMaddahUrl(masom, maddahId, CategoryId, langId);
				listView.get().setVisibility(View.VISIBLE);
				adapter2 = new listAdapter2(TabMasom.cc, 0, names, Url1, width,
						height, res.get(1),false,"");
				listView.get().setAdapter(adapter2);
				adapter2.setSelectedPosition(lvv_selectedposition);
				// While paused, and unless rotate is 1, the last title, time text and progress are
				// shown again. The bar is left alone when the position equals the duration, which
				// is the case once a track has played to its end.
				if (!mediaPlayer.isPlaying()) {
					if (rotate != 1) {
						soundTitle.get().setText(sound_title);
						txt_duration.get().setText(txt_duration_of_sound);
						if (mediaPlayer.getCurrentPosition() != mediaPlayer
								.getDuration()) {
							seekBar.get().setMax(mediaPlayer.getDuration());
							seekBar.get().setProgress(
									mediaPlayer.getCurrentPosition());
						}
					}
				}
				
				// The lists are read when the row is tapped, so they must still match the adapter
				// that produced the row. The gallery and radio listeners replace the lists and the
				// adapter together.
				listView.get().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								try {

									String item = adapter2
											.getItem(position)
											.toString();
									lvv_selectedposition = position;
									adapter2.setSelectedPosition(position);
									// Row position indexes both lists: position 2 gives the third
									// address and the third file name.
									String url = Url.get(position);
									String Name = Url1.get(position);
									File file = new File(
											firstlist.getExternalPath,
											getString(R.string.folder_name_all));
									boolean success_file = file.exists();
									// Lookup order: first the .amr copy under
									// firstlist.getExternalPath, then the .mp3 under RenrariaMarasi,
									// and only then a download. If the first folder is missing,
									// the search goes straight to RenrariaMarasi.
									if (success_file) {
										// The .amr name is derived from the .mp3 name by replacing
										// the extension, so 42.mp3 becomes 42.amr.
										destinationFile = new File(
												firstlist.getExternalPath,
												"/"
														+ getString(R.string.folder_name_all)
														+ "/"
														+ Name.replace(".mp3",
																".amr"));
										if (!(destinationFile.exists())) {
											boolean success;
											// RenrariaMarasi is created on demand. If mkdir fails,
											// nothing is played or downloaded and no message is
											// shown.
											File fi = new File(Environment.getExternalStorageDirectory(), "RenrariaMarasi");
											if ( !(success = fi.exists()) )
											    success = fi.mkdir();
											if (success) {
												destinationFile = new File(
														Environment
																.getExternalStorageDirectory(),
														"/RenrariaMarasi/" + Name);
												if (!(destinationFile.exists())) {
													// A missing file is downloaded only when a network
													// is connected. The download id is the text after
													// the first '=' in the address, so an address ending
													// in MediaId=42 gives 42. A non-numeric tail makes
													// valueOf throw, and the catch below logs it.
													if (isNetworkAvailable()) {
														createNotification(
																url,
																Name,
																Integer.valueOf(url
																		.substring(url
																				.indexOf("=") + 1)),names.get(position));
													} else {
														// Without a connection, a fixed long toast is shown
														// and nothing is queued.
														Toast.makeText(
																TabMasom.cc,
																"اتصال اینترنت خود را فعال کنید!",
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													sound_title = maddah_title
															+ " " + item;
													soundTitle
															.get()
															.setText(
																	sound_title);
													// false tells playExistFile to read from
													// RenrariaMarasi on external storage.
													playExistFile(Name, false);
												}
											}

										} else {
											// An .amr copy is titled with the item text alone.
											// Copies under RenrariaMarasi are prefixed with
											// maddah_title.
											sound_title = item;
											soundTitle.get().setText(
													sound_title);
											playExistFile(
													Name.replace(".mp3", ".amr"),
													true);
										}

									} else {
										// When the external folder is absent, the row goes
										// straight to RenrariaMarasi: it plays the stored file
										// there or downloads it, with no .amr step.
										boolean success;
										File fi = new File(Environment.getExternalStorageDirectory(), "RenrariaMarasi");
										if ( !(success = fi.exists()) ) success = fi.mkdir();
										if (success) {

											destinationFile = new File(
													Environment
															.getExternalStorageDirectory(),
													"/RenrariaMarasi/" + Name);
											if (!(destinationFile.exists())) {
												if (isNetworkAvailable()) {
													createNotification(
															url,
															Name,
															Integer.valueOf(url
																	.substring(url
																			.indexOf("=") + 1)),
																			names.get(position));
												} else {
													Toast.makeText(TabMasom.cc,
															"اتصال اینترنت خود را فعال کنید!",
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												sound_title = maddah_title + " "
														+ item;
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
				// A long press asks for confirmation, then deletes the downloaded copy of that
				// row. Returning true consumes the press, so no row click follows.
				listView.get().setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, final int pos, long id) {

								// The dialog shows the row title up to its first '-'. Titles from
								// getMasomMaddahTitle always contain the '-' placed before the
								// site label, so the cut drops the site part, or more if the title
								// itself holds a '-'.
								final String Name = Url1.get(pos);
								CustomDialogClassmaddah cdd = new CustomDialogClassmaddah(
										TabMasom.cc,
										TextEditor.getStringForReshape(
												TabMasom.cc, R.string.dialog_1)
												+ "\n"
												+ names.get(pos)
														.substring(
																0,
																names.get(pos)
																		.indexOf(
																				"-"))
												+ "\n"
												+ TextEditor
														.getStringForReshape(
																TabMasom.cc,
																R.string.dialog_2),
										getString(R.string.txt_OK),
										getString(R.string.txt_cancel));
								cdd.setListener(new OnCustomDialogButtonClicked() {

									@Override
									public void onClick(int yes_no) {
										// Any other answer leaves the file untouched.
										if (yes_no == CustomDialogClassmaddah.Yes) {
											destinationFile = new File(
													Environment
															.getExternalStorageDirectory(),
													"/RenrariaMarasi/" + Name);
											// Only the copy under RenrariaMarasi is deleted. The
											// setAdapter broadcast makes
											// OnfileDownloadorDownloading rebuild the list, so the
											// row no longer shows as downloaded.
											if (destinationFile.exists()) {
												destinationFile.delete();
												Intent intent = new Intent();
												intent.setAction(TabMasom.cc
														.getString(R.string.setAdapter));
												TabMasom.cc
														.sendBroadcast(intent);

											}
										} else if (yes_no == CustomDialogClassmaddah.No) {
											// do nothing
										}
									}
								});
								cdd.show();
								Log.v("long clicked", "pos " + pos);
								return true;
							}

						});
				
				

			}

			// Final caption: with an owner loaded it shows masomtext and the owner, plus the row
			// count when names is set. Otherwise it shows masomtext alone.
			if (maddah_title != null) {
				masom_maddah_title.get().setText(
						TextEditor.getStringForReshape(TabMasom.cc,
								masomtext + "-" + maddah_title));
				if (names != null) {
					masom_maddah_title.get().setText(
							TextEditor.getStringForReshape(TabMasom.cc,
									masomtext + "-" + maddah_title + "-("
											+ names.size() + ")"));
				}
			} else {
				masom_maddah_title.get().setText(TextEditor.getStringForReshape(TabMasom.cc, masomtext));
			}

			// Choosing an owner reloads that owner's rows and resets the list selection to 0. The
			// row click listener is attached again here, with the same lookup chain as the one
			// above.
			gallery.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView parent, View v,
						int position, long id) {
					names = new ArrayList<String>();
					lvv_selectedposition = 0;
					g_selectedposition = position;
					// The gallery position indexes the owner list in query order. AddImgAdp runs
					// the same query for its count and images, so the positions line up.
					int maddahId = getMasomMaddah(masom, CategoryId, langId).get(
							position);
					if (maddahId == 0) {
						maddah_title = "ناشناس";
					} else {
						maddah_title = getMaddahName(maddahId);
					}
					ArrayList<ArrayList<String>> res = getMasomMaddahTitle(
							masom, maddahId, CategoryId, langId);
					names = res.get(0);
					masom_maddah_title.get().setText(
							TextEditor.getStringForReshape(TabMasom.cc, masomtext
									+ "-" + maddah_title + "-(" + names.size()
									+ ")"));
					Url1 = getMasomMaddahFileNames(masom, maddahId, CategoryId,
							langId);
					Url = getMasomMaddahUrl(masom, maddahId, CategoryId, langId);
					listView.get().setVisibility(View.VISIBLE);
					adapter2 = new listAdapter2(TabMasom.cc, 0, names, Url1, width,
							height, res.get(1),false,"");
					listView.get().setAdapter(adapter2);

					listView.get().setOnItemClickListener(
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									try {

										// Same resolution order as the first row listener: the
										// .amr copy in the external folder, then the .mp3 in
										// RenrariaMarasi, then a download.
										String item = adapter2.getItem(
												position).toString();
										lvv_selectedposition = position;
										adapter2.setSelectedPosition(position);
										String url = Url.get(position);
										String Name = Url1.get(position);
										File file = new File(
												firstlist.getExternalPath,
												getString(R.string.folder_name_all));
										boolean success_file = file.exists();
										if (success_file) {
											destinationFile = new File(
													firstlist.getExternalPath,
													"/"
															+ getString(R.string.folder_name_all)
															+ "/"
															+ Name.replace(
																	".mp3",
																	".amr"));
											if (!(destinationFile.exists())) {
												boolean success;
												File fi = new File(Environment.getExternalStorageDirectory(), "RenrariaMarasi");
												if ( !(success = fi.exists()))
												    success = fi.mkdir();
												if (success) {
													destinationFile = new File(
															Environment
																	.getExternalStorageDirectory(),
															"/RenrariaMarasi/"
																	+ Name);
													if (!(destinationFile
															.exists())) {
														if (isNetworkAvailable()) {
															createNotification(
																	url,
																	Name,
																	Integer.valueOf(url
																			.substring(url
																					.indexOf("=") + 1)),names.get(position));
														} else {
															Toast.makeText(
																	TabMasom.cc,
																	"اتصال اینترنت خود را فعال کنید!",
																	Toast.LENGTH_LONG)
																	.show();
														}
													} else {
														sound_title = maddah_title
																+ " " + item;
														soundTitle
																.get()
																.setText(
																		sound_title);
														playExistFile(Name,
																false);
													}
												}

											} else {
												sound_title = item;
												soundTitle.get().setText(
														sound_title);
												playExistFile(Name.replace(
														".mp3", ".amr"), true);
											}

										} else {
											boolean success;
											File fi = new File(
													Environment
															.getExternalStorageDirectory(),
													"RenrariaMarasi");
											if (!(success = fi.exists()))
												success = fi.mkdir();
											if (success) {

												destinationFile = new File(
														Environment
																.getExternalStorageDirectory(),
														"/RenrariaMarasi/" + Name);
												if (!(destinationFile.exists())) {
													if (isNetworkAvailable()) {
														createNotification(
																url,
																Name,
																Integer.valueOf(url
																		.substring(url
																				.indexOf("=") + 1)),names.get(position));
													} else {
														Toast.makeText(
																TabMasom.cc,
																"اتصال اینترنت خود را فعال کنید!",
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													sound_title = maddah_title
															+ " " + item;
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

				}
			});

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

		// Callers get the list view only after all the wiring above has run.
		return listView.get();
	}

	/**
	 * Binds the play/pause button and the seek bar to the current static player. playExistFile
	 * calls it again after swapping players, so the bar's maximum matches the new track's
	 * duration.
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
					// Seeks on every touch event and returns false, so the SeekBar still handles
					// the touch and moves its thumb.
					seekChange(v);
					return false;
				}
			});
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * True only when an active network exists and reports that it is connected; no active network
	 * gives false.
	 */
	private boolean isNetworkAvailable() throws Exception {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Splits milliseconds into zero-padded hours, minutes and seconds. For example, 3725000 ms is
	 * 1 hour, 125000 ms remaining is 2 minutes, and 5000 ms is 5 seconds, giving "01:02:05".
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
	 * Updates the bar and the time text, then reposts itself after 1000 ms while the player is
	 * playing. The loop ends on the first tick that finds playback stopped, and that tick switches
	 * the button back to the play icon.
	 */
	public void startPlayProgressUpdater() {
		try {
			if (mediaPlayer.isPlaying()) {
				seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
				txt_duration.get().setText(
						getTimeString(mediaPlayer.getCurrentPosition()) + " / "
								+ getTimeString(mediaPlayer.getDuration()));
				// Kept in the static field so createTabContent can put the text back after the
				// views are rebuilt.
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
					// Reached when playback has stopped, whether it ended or was paused; the
					// button returns to the play icon.
					mediaPlayer.pause();
					buttonPlayStop.get().setImageResource(
							R.drawable.play);
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	private void seekChange(View v) {
		try {

			SeekBar sb = (SeekBar) v;
			mediaPlayer.seekTo(sb.getProgress());
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Toggles playback and keeps the icon and the play flag in step; starting playback also begins
	 * the progress loop.
	 */
	private void buttonClick() {
		try {

			if (!mediaPlayer.isPlaying()) {
				buttonPlayStop.get().setImageResource(
						R.drawable.pause);
				try {
					mediaPlayer.start();
					play = true;
					startPlayProgressUpdater();
				} catch (IllegalStateException e) {
					mediaPlayer.pause();
				}
			} else {
				buttonPlayStop
						.get().setImageResource(R.drawable.play);
				mediaPlayer.pause();
				play = false;
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	// Function to play existed Files from Storage
	void playExistFile(String file, boolean ExistInSDRam) {
		// Plays a stored file. With ExistInSDRam true it is looked up under
		// firstlist.getExternalPath; otherwise under RenrariaMarasi on external storage. A missing
		// or unreadable file shows the txt_error toast instead of playing.
		try {

			if (ExistInSDRam) {
				// Find file
				destinationFile = new File(firstlist.getExternalPath,
						"/" + getString(R.string.folder_name_all) + "/" + file);
			} else {
				destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/RenrariaMarasi/" + file); // Find file
			}
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(destinationFile);

				FileDescriptor fd = fis.getFD();
				// A running track is paused through buttonClick first, so the icon and the play
				// flag reset before the old player is released.
				if (mediaPlayer.isPlaying()) {
					buttonClick();
				}
				// The old player is released and a new one is prepared from the descriptor.
				// initViews then rebinds the controls to the new player, and buttonClick starts
				// it.
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();

				mediaPlayer.setDataSource(fd);
				mediaPlayer.prepare();
				fis.close();
				initViews();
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

	// Create and Start download Notification
	@SuppressLint("NewApi")
	private void createNotification(String url, String filename, int id,String title) {
		try {
			
			// The task and its metadata go into a DownloadTaskBean, which is added to the shared
			// DBConnection.downloadList before the task starts.
			DownloadTaskBean downloadTaskBean = new DownloadTaskBean();
			DownloadTask downloadTask = new DownloadTask(TabMasom.cc,
					getPackageName(), url, filename, id, title);
			downloadTaskBean.setDownloadTask(downloadTask);
			voiceBean vBean = new voiceBean();
			vBean.setFilename(filename);
			vBean.setUrl(url);
			vBean.setId(id);
			vBean.setTitle(title);
			downloadTaskBean.setvBean(vBean);
			// The notification id is the media id parsed from the address, so downloads of
			// different rows use different ids.
			downloadTaskBean.setNotficationId(vBean.getId());
			DBConnection.downloadList.add(downloadTaskBean);
			// From Honeycomb on, AsyncTask.execute runs tasks one after another, so the thread
			// pool executor lets several downloads run at the same time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				downloadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			else
				downloadTask.execute(new String[0]);

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	// Database Class Object
	DBclass dBclass;

	/**
	 * Returns the OwnerId of each Media row matching the filter. The owner lists the gallery, the
	 * click listeners and the receiver use come from this query.
	 */
	ArrayList<Integer> getMasomMaddah(int masom, int CategoryId, int LangId) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		try {

			// The filter values are ints, so they are concatenated into the WHERE text without
			// quoting.
			Cursor crsr = dBclass
					.Select("Media", "AboutId=" + masom + " and TypeId="
							+ TypeId + " and LangId=" + LangId + " and CategoryId="
							+ CategoryId, new String[] { "OwnerId" });
			// Select is distinct, so each owner appears once; the gallery position indexes this
			// list.
			while (crsr.moveToNext()) {
				result.add(crsr.getInt(0));
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Same title rules as the four-argument overload below, but without the LangId filter, with "
	 * - " as the separator, and returning titles only.
	 */
	ArrayList<String> getMasomMaddahTitle(int masom, int maddahId, int CategoryId) {
		ArrayList<String> result = new ArrayList<String>();
		try {

			Cursor crsr = dBclass.Select("Media", "AboutId=" + masom
					+ " and OwnerId=" + maddahId + " and TypeId=" + TypeId
					+ " and CategoryId=" + CategoryId, new String[] { "Title",
					"AboutId", "SDate", "SiteId" });
			while (crsr.moveToNext()) {
				String title = crsr.getString(0);
				String SDate = crsr.getString(2);
				// A value of "-1" means the field is empty. The Title is used first, then the
				// SDate, and if both are "-1" only the about name and the site part remain.
				if (!title.equals("-1")) {
					result.add(title + " - " + getMasoomName(crsr.getInt(1))+"-سایت "+getsiteName(crsr.getInt(3)));
				} else if (!SDate.equals("-1")) {
					result.add(crsr.getString(2) + " - "
							+ getMasoomName(crsr.getInt(1))+"-سایت "+getsiteName(crsr.getInt(3)));
				} else {
					result.add(getMasoomName(crsr.getInt(1))+"-سایت "+getsiteName(crsr.getInt(3)));
				}

			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Returns two lists: display titles and row Ids, in cursor order. Both are added after the try
	 * block, so res.get(0) and res.get(1) are always present, even if the query fails partway.
	 */
	ArrayList<ArrayList<String>> getMasomMaddahTitle(int masom, int maddahId,
			int CategoryId, int LangId) {
		ArrayList<ArrayList<String>> res = new ArrayList<ArrayList<String>>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		try {

			Cursor crsr = dBclass.Select("Media", "AboutId=" + masom
					+ " and OwnerId=" + maddahId + " and TypeId=" + TypeId
					+ " and LangId=" + LangId + " and CategoryId=" + CategoryId,
					new String[] { "Id", "Title", "AboutId", "SDate","SiteId" });

			while (crsr.moveToNext()) {
				String title = crsr.getString(1);
				String SDate = crsr.getString(3);

				// For a row with title T, about A and site S, this gives T, two spaces, A, then
				// the fixed site label and S. With Title "-1", the SDate takes T's place.
				if (!title.equals("-1")) {
					titles.add( title + "  " + getMasoomName(crsr.getInt(2))+"-سایت "+getsiteName(crsr.getInt(4)) );
				} else if (!SDate.equals("-1")) {
					titles.add( crsr.getString(3) + "  " + getMasoomName(crsr.getInt(2))+"-سایت "+getsiteName(crsr.getInt(4)) );
				} else {
					titles.add( getMasoomName(crsr.getInt(2))+"-سایت "+getsiteName(crsr.getInt(4)) );
				}
				// ids holds the row Ids in the same order as titles. listAdapter2 gets both lists
				// as parallel data.
				ids.add(crsr.getString(0));

			}

			crsr.close();

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		res.add(titles);
		res.add(ids);
		return res;
	}

	/**
	 * Builds a drawable name from the Id column, so owner 7 gives "im7". With no matching row, the
	 * result is "".
	 */
	String getMaddahPicName(int madahID) {
		String result = "";
		try {
			Cursor crsr = dBclass.Select("Media_Owner", "Id=" + madahID,
					new String[] { "PicName","Id" });
			while (crsr.moveToNext()) {
				result = "im"+crsr.getString(1);
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Returns the FullName of the last matching Media_Owner row, or "" when none matches or the
	 * query fails.
	 */
	String getMaddahName(int madahID) {
		String result = "";
		try {
			Cursor crsr = dBclass.Select("Media_Owner", "Id=" + madahID,
					new String[] { "FullName" });
			while (crsr.moveToNext()) {
				result = crsr.getString(0);
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Reads a static int field by name through reflection, such as a drawable id from R.drawable.
	 * The argument to getInt is ignored for static fields. A missing name or any other failure
	 * returns -1.
	 */
	public static int getResId(String variableName, Context context,
			Class<?> c) {
		int i = -1;
		try {
			Field idField = c.getDeclaredField(variableName);
			i = idField.getInt(idField);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Returns the Title of the last matching Media_Site row, or "" when none matches.
	 */
	String getsiteName(int id) {
		String result = "";
		try {
			Cursor crsr = dBclass.Select("Media_Site", "Id=" + id,
					new String[] { "Title" });
			while (crsr.moveToNext()) {
				result = crsr.getString(0);
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Returns the Title of the last matching Media_Occasion row, or "" when none matches.
	 */
	String getOccasionName(int id) {
		String result = "";
		try {
			Cursor crsr = dBclass.Select("Media_Occasion", "Id=" + id,
					new String[] { "Title" });
			while (crsr.moveToNext()) {
				result = crsr.getString(0);
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Uses the same WHERE clause as getMasomMaddahUrl and the titles query. The lists line up by
	 * index as long as the database returns rows in the same order for each query. Each name is
	 * the row Id plus .mp3, for example 42.mp3.
	 */
	ArrayList<String> getMasomMaddahFileNames(int masom, int maddahId,
			int CategoryId, int LangID) {
		ArrayList<String> result = new ArrayList<String>();
		try {

			Cursor crsr = dBclass.Select("Media", "AboutId=" + masom
					+ " and OwnerId=" + maddahId + " and TypeId=" + TypeId
					+ " and LangId=" + LangID + " and CategoryId=" + CategoryId,
					new String[] { "Id" });
			while (crsr.moveToNext()) {
				String u = crsr.getString(0);
				result.add(u + ".mp3");
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Each address is a fixed base ending in MediaId= followed by the row Id. createNotification
	 * later parses that Id back from the text after the '='.
	 */
	ArrayList<String> getMasomMaddahUrl(int masom, int maddahId,
			int CategoryId, int LangId) {
		ArrayList<String> result = new ArrayList<String>();
		try {

			Cursor crsr = dBclass.Select("Media", "AboutId=" + masom
					+ " and OwnerId=" + maddahId + " and TypeId=" + TypeId
					+ " and LangId=" + LangId + " and CategoryId=" + CategoryId,
					new String[] { "Id" });
			while (crsr.moveToNext()) {
				String u = crsr.getString(0);
				result.add("http://media.example/mobile/MediaNav.aspx?MediaId=" + u);
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Returns the Title of the last matching Media_about row, or "" when none matches.
	 */
	String getMasoomName(int masoomID) {
		String result = "";
		try {
			Cursor crsr = dBclass.Select("Media_about", "Id=" + masoomID,
					new String[] { "Title" });
			while (crsr.moveToNext()) {
				result = crsr.getString(0);
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}

	/**
	 * Returns the Id of the last Media row for the current masom whose URL matches, or 0 if none.
	 * A null url becomes the text "null".
	 */
	int getIdfromUrl(String url) {
		int result = 0;
		try {

			// Escape quotes so the value stays inside the SQL literal
			Cursor crsr = dBclass.Select("Media", "AboutId=" + masom
					+ " and URL='" + String.valueOf(url).replace("'", "''") + "'", new String[] { "Id" });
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
	 * Looks up a Media_Category Id by exact Title and returns 0 when none matches.
	 */
	int getTypeId(String marsieh) {
		int result = 0;
		try {

			// Escape quotes so the value stays inside the SQL literal
			Cursor crsr = dBclass.Select("Media_Category", "Title='" + String.valueOf(marsieh).replace("'", "''")
					+ "'", new String[] { "Id" });
			while (crsr.moveToNext()) {
				result = crsr.getInt(0);
			}
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}
	// Custom Adapter for Gallery
	AddImgAdp gadapter;

	/**
	 * Gallery adapter whose items are the owners from getMasomMaddah. Its count and images rerun
	 * that query on each call, so they follow the current masom, CategoryId and langId fields.
	 */
	public class AddImgAdp extends BaseAdapter {
		int GalItemBg;
		private Context cont;

		public AddImgAdp(Context c) {
			try {
				cont = c;
				// The first GalleryTheme attribute supplies the item background, or 0 if it is not
				// set. The TypedArray is recycled once it has been read.
				TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
				GalItemBg = typArray.getResourceId(0, 0);
				typArray.recycle();

			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}

		public int getCount() {

			return getMasomMaddah(masom, CategoryId, langId).size();
		}

		/**
		 * Item and id are simply the position; getView looks up the owner itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView = new ImageView(cont);
			try {
				
			        // Looks up the drawable im plus the owner id. If there is none, getResId
			        // returns -1 and the nopic drawable is used, so owner 7 with no im7 shows
			        // nopic.
			        int rec=getResId(getMaddahPicName(getMasomMaddah(masom, CategoryId, langId).get(position)), TabMasom.cc,
			                    R.drawable.class);
			        if (rec==-1){
			        	rec=getResId("nopic", TabMasom.cc,
			                    R.drawable.class);
			        }
				imgView.setImageResource(rec);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setBackgroundResource(GalItemBg);

			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
			return imgView;
		}
	}

	/**
	 * Scales a height given for a 480-pixel-high base, using integer division: 100 at 800 gives
	 * 80000 / 480 = 166.
	 */
	public int CastHeight(int height,int gheight){
		return ((height * gheight) / 480);
	}
	/**
	 * Scales a width given for a 320-pixel-wide base: 300 at 720 gives 216000 / 320 = 675.
	 */
	public int CastWith(int with,int gwith){
		return ((with * gwith) / 320);
	}
	// Receiver that refreshes the list of the selected gallery item when downloads change
	public class OnfileDownloadorDownloading extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				
				// With nothing selected, this is -1. The get(-1) below then throws, and the catch
				// logs it.
				int position = gallery.get().getSelectedItemPosition();
				ArrayList<String> names = new ArrayList<String>();
				int maddahId = getMasomMaddah(masom, CategoryId, langId).get(
						position);
				if (maddahId == 0) {
					maddah_title = "ناشناس";
				} else {
					maddah_title = getMaddahName(maddahId);
				}
				ArrayList<ArrayList<String>> res = getMasomMaddahTitle(masom,
						maddahId, CategoryId, langId);
				names = res.get(0);
				masom_maddah_title.get().setText(
						TextEditor.getStringForReshape(TabMasom.cc, masomtext
								+ "-" + maddah_title + "-(" + names.size()
								+ ")"));
				Url1 = getMasomMaddahFileNames(masom, maddahId, CategoryId, langId);
				Url = getMasomMaddahUrl(masom, maddahId, CategoryId, langId);
				listView.get().setVisibility(View.VISIBLE);
				// The highlighted row is read before refill and applied again afterwards, so the
				// same index stays selected when the rows change.
				int position_list = adapter2.getSelectedPosition();
				adapter2.refill(names);
				adapter2.setSelectedPosition(position_list);

			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}

	}

}
