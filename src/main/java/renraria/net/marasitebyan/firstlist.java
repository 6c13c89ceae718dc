/*
 * Main menu screen: it lists entries from a string array, opens other screens when one is tapped,
 * and manages a database update. On creation, if a network is connected and the shared
 * DBConnection.showDialog flag is set, a background task reads a remote version number into
 * downloadversion and shows the update dialog when that number exceeds the one stored in default
 * preferences. Tapping the update entry shows pdialog, calls DeleteDB for the local database name,
 * then DownloadTask1 streams the replacement file while reporting progress. Only after a
 * successful download does UpdateDatabaseVersion fetch the number again and store it, so the
 * dialog stops appearing. View sizes are scaled from a 320x480 reference to the real display.
 */
package renraria.net.marasitebyan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.mobyan.aboutapi.AboutActivity;
import net.mobyan.commentapi.CommentActivity;
import net.mobyan.commentapi.NetworkUtils;
import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.adapter.listAdapter;
import renraria.net.marasitebyan.db.DBConnection;
import renraria.net.marasitebyan.db.DBclass;

/**
 * 
 *         <h1>لیست صفحه اصلی</h1>
 * 
 */

@SuppressLint("NewApi")
public class firstlist extends Activity {
	/**
	 * Display size in pixels, read once in onCreate and used as the target for CastWith and
	 * CastHeight.
	 */
	int width;
	int height;
	/**
	 * Written on a background thread by both version tasks and read in their onPostExecute; it
	 * keeps whatever an earlier fetch left, or 0 if no fetch has succeeded.
	 */
	int downloadversion;
	listAdapter adapter;
	CustomizeDialog1 customizeDialog;
	AbsoluteLayout.LayoutParams param;
	AbsoluteLayout.LayoutParams param1;
	Button button;
	/**
	 * Default preferences, where the "DBVersion" key holds the database version last recorded as
	 * downloaded.
	 */
	SharedPreferences DBVersion;
	int position1;
	/**
	 * Created only in the click handler for the update entry, before DownloadTask1 runs, because
	 * that task shows, updates and dismisses this same dialog.
	 */
	ProgressDialog pdialog;
	Context appContext;
	public static String getExternalPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			String[] names = getResources().getStringArray(R.array.fehrest);
			setContentView(R.layout.fehrest);
			Display display = getWindowManager().getDefaultDisplay();
			appContext = getApplicationContext();
			width = display.getWidth();
			height = display.getHeight();
			// Position and size of the title text, scaled from the 320x480 reference; for example,
			// a 720-pixel-wide display gives a width of 124*720/320 = 279.
			param = new AbsoluteLayout.LayoutParams(CastWith(124, width),
					CastHeight(31, height), CastWith(97, width),
					CastHeight(14, height));
			param1 = new AbsoluteLayout.LayoutParams(CastWith(277, width),
					CastHeight(345, height), CastWith(24, width),
					CastHeight(93, height));
			DBVersion = PreferenceManager.getDefaultSharedPreferences(this);
			customizeDialog = new CustomizeDialog1(this,
					getString(R.string.updatedatabse),
					getString(R.string.updatedatabasemessage));

			// The version check runs once per launch of this screen: the shared flag is cleared
			// here and set again only in onBackPressed.
			if (isNetworkAvailable()) {
				if (DBConnection.showDialog) {
					new DownloadDatabaseVersion(getApplicationContext(),
							"http://app-updates.example/MDATA/App/Android/Update/Marasi.txt")
							.execute();
					DBConnection.showDialog = false;
				}
			}

			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/Samim-Bold-FD.ttf");
			ListView lv = (ListView) findViewById(R.id.listView1);
			LinearLayout li = (LinearLayout) findViewById(R.id.linearLayout1);
			TextView tv1 = (TextView) findViewById(R.id.TextView01);
			tv1.setTypeface(typeface);
			tv1.setTextSize(20);
			adapter = new listAdapter(this, 0, names);
			lv.setAdapter(adapter);
			// Landscape gets a shorter list area placed lower down; portrait keeps the same values
			// as the first assignment above.
			if (width > height) {
				param1 = new AbsoluteLayout.LayoutParams(
						CastWith(277, width), CastHeight(300, height),
						CastWith(24, width), CastHeight(130, height));
			} else {
				param1 = new AbsoluteLayout.LayoutParams(
						CastWith(277, width), CastHeight(345, height),
						CastWith(24, width), CastHeight(93, height));
			}
			li.setLayoutParams(param1);
			tv1.setLayoutParams(param);
			button = (Button) findViewById(R.id.button1);
			button.setVisibility(View.INVISIBLE);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent();
					adapter.setSelectedPosition(position);
					// Positions follow the order of R.array.fehrest, which also feeds the adapter,
					// so reordering that array changes which screen each row opens.
					if (position == 0) {// go to monasebat
						i.setClass(getApplicationContext(), monasebat.class);
						startActivity(i);
					} else if (position == 1) {// go to masom
						i.setClass(getApplicationContext(), masom.class);
						startActivity(i);
					} else if (position == 2) {// go to maddah list
						i.setClass(getApplicationContext(), maddahlist.class);
						startActivity(i);
					} else if (position == 3) {
						// Entries 3 to 5 each reset the shared "rotate" preference to 0 before
						// opening their screen.
						SharedPreferences rotate = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor_rotate = rotate.edit();
						editor_rotate.putInt("rotate", 0);
						editor_rotate.commit();
						i.setClass(getApplicationContext(), TabBestMarasi.class);
						startActivity(i);
					} else if (position == 4) {
						SharedPreferences rotate = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor_rotate = rotate.edit();
						editor_rotate.putInt("rotate", 0);
						editor_rotate.commit();
						i.setClass(getApplicationContext(),
								FavoritePage.class);
						startActivity(i);
					} else if (position == 5) {
						SharedPreferences rotate = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor_rotate = rotate.edit();
						editor_rotate.putInt("rotate", 0);
						editor_rotate.commit();
						i.setClass(getApplicationContext(), SearchPage.class);
						startActivity(i);
					} else if (position == 6) {
						try {
							if (isNetworkAvailable()) {
												
							pdialog = new ProgressDialog(firstlist.this);
							pdialog.setMessage(getString(R.string.downloading));
							pdialog.setIndeterminate(false);
							pdialog.setMax(100);
							pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							pdialog.setCancelable(false);
							// DeleteDB is called on a DBclass built for the same directory and
							// file name that the download then writes to.
							DBclass masoomin = new DBclass(appContext,
									"/data/data/renraria.net.marasitebyan/databases/",
									"new.db", true);
							masoomin.DeleteDB();

							new DownloadTask1(getApplicationContext(),
									"http://app-updates.example/MDATA/App/Android/Update/Marasi.trg",
									"/data/data/renraria.net.marasitebyan/databases/",
									"new.db").execute();
							
							} else {
								Toast.makeText(
										firstlist.this,
										"اتصال اینترنت خود را فعال کنید",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception ex) {
							logError.getInstance().LogError(ex);
						}
					} else if (position == 7) {
						// This screen is finished before the settings screen starts, so it is not
						// left on the back stack.
						finish();
						i.setClass(getApplicationContext(), Setting.class);
						startActivity(i);
					} else if (position == 8) {
						if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), HelpActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), getString(R.string.connection_not_available), Toast.LENGTH_LONG).show();
						}
					}else if(position == 9){
							Intent aboutInt = new Intent(getApplicationContext(),AboutActivity.class);
							aboutInt.putExtra(getString(R.string.product_id), "42");
							try {
								// The version code is turned into a string by concatenation; if
								// the package lookup fails, the extra is left out but the About
								// screen still opens.
								aboutInt.putExtra(getString(R.string.version_code), getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "");
							} catch (PackageManager.NameNotFoundException e) {
								logError.getInstance().LogError(e);
							}
							startActivity(aboutInt);
							
					}else if (position == 10) {
								finish();
							Intent intent=new Intent(getApplicationContext(), CommentActivity.class);
							intent.putExtra(getString(R.string.product_id), 42);
							startActivity(intent);
					}  
					else if (position == 11) {
						
						finish();
					}
				}
			});
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Scales a length given against a 320-pixel-wide reference to the real width; integer division
	 * truncates, so 97 on a 1080-pixel display gives 97*1080/320 = 327.
	 */
	public int CastWith(int with, int gwith) {
		return (with * gwith) / 320;
	}

	/**
	 * Same scaling against a 480-pixel-high reference; 14 on a 1920-pixel display gives
	 * 14*1920/480 = 56.
	 */
	public int CastHeight(int height, int gheight) {
		return (height * gheight) / 480;
	}

	/**
	 * Reads the whole response, joins its lines with no separator and parses the result as an int.
	 * It returns 0 after an IOException, while a body that is not a number throws
	 * NumberFormatException to the caller.
	 */
	public int downloadVersionDataBase(String url) throws Exception {
		URL myFileUrl = null;
		int in = 0;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			logError.getInstance().LogError(e);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream myInput = conn.getInputStream();

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					myInput), 4096);
			String line;
			StringBuilder sb = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			in = Integer.valueOf(sb.toString());
			myInput.close();
		} catch (IOException e1) {
			logError.getInstance().LogError(e1);
		}
		return in;
	}

	/**
	 * True only when an active network exists and reports itself connected; no request is made.
	 */
	private boolean isNetworkAvailable() throws Exception {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Returns true only for HTTP 200 within a 500 ms connect timeout; URL and I/O errors are
	 * logged and give false.
	 */
	public boolean ping(String u) throws Exception {
		boolean result = false;
		try {
			URL url = new URL(u);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setConnectTimeout(500);
			urlc.connect();
			if (urlc.getResponseCode() == 200) {
				Log.i("", "* ping  with ResponseCode: " + urlc.getResponseCode());
				result = true;
			} else {
				Log.i("",
						"* Connection is too slow with ResponseCode: "
								+ urlc.getResponseCode());
			}
		} catch (MalformedURLException e1) {
			logError.getInstance().LogError(e1);
			Log.e("", "Erroe in URL to ping" + e1);
		} catch (IOException e) {
			logError.getInstance().LogError(e);
			Log.e("", "Error in ping" + e);
		}
		return result;
	}

	/**
	 * Streams the file at Url1 into DBpath + DBname, showing progress on the outer pdialog; failed
	 * tells onPostExecute which message to show.
	 */
	public class DownloadTask1 extends AsyncTask<String, Integer, Void> {
		Context context;
		String Url1;
		String filename;
		String DBname, DBpath;
		int previousProgress = 0;
		boolean failed;

		public DownloadTask1(Context context, String url, String DBpath,
				String DBname) {
			this.context = context;
			Url1 = url;
			this.DBname = DBname;
			this.DBpath = DBpath;
		}

		@Override
		protected void onPreExecute() {
			try {
				// Relies on pdialog having been assigned before execute(); any exception here is
				// only logged.
				pdialog.show();
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... f_url) {
			try {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(Url1);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					// This is -1 when the server sends no length, which makes every computed
					// percentage negative so no progress is published. A length of 0 would throw
					// ArithmeticException, which the outer catch turns into failed.
					int fileLength = conn.getContentLength();

					InputStream myInput = conn.getInputStream();

					String outFileName = DBpath + DBname;

					OutputStream myOutput = new FileOutputStream(outFileName);

					byte[] buffer = new byte[1024];
					int length;
					long total = 0;

					while ((length = myInput.read(buffer)) > 0) {
						total += length;
						myOutput.write(buffer, 0, length);
						// For example, 512000 bytes received of 2048000 gives 512000*100/2048000 =
						// 25.
						int progress = (int) (total * 100 / fileLength);
						// Progress is published only when the whole percentage rises, so the UI
						// thread gets at most about 100 updates however small the chunks are.
						if (progress > previousProgress) {
							previousProgress = progress;
							publishProgress(progress);
						}
					}
					myOutput.flush();
					myOutput.close();
					myInput.close();
				} catch (IOException e1) {
					// A failed download shows the connection message and skips the version update,
					// so the stored version stays old and the dialog can appear again.
					failed = true;
					e1.printStackTrace();
				}
			} catch (Exception ex) {
				failed = true;
				logError.getInstance().LogError(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			try {
				pdialog.setProgress(progress[0]);
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pdialog.dismiss();
				if (failed) {
					// The toast uses the activity, not the context passed to the constructor.
					Toast.makeText(firstlist.this, getString(R.string.connection_not_available), Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(
						firstlist.this,
						  getString(R.string.updatesuccsess),
						Toast.LENGTH_LONG).show();
				// The new version is stored only once its database has arrived.
				new UpdateDatabaseVersion(getApplicationContext(),
						"http://app-updates.example/MDATA/App/Android/Update/Marasi.txt")
						.execute();

			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}
	}

	/**
	 * After the default back handling, this dismisses the update dialog if it is open, starts the
	 * comment screen and sets the shared flag again, so the next creation of this screen repeats
	 * the version check.
	 */
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
			if (customizeDialog.isShowing()) {
				customizeDialog.dismiss();
			}
			finish();
			Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
			intent.putExtra(getString(R.string.product_id), 42);
			startActivity(intent);
			DBConnection.showDialog = true;
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Fetches the remote version number into downloadversion and shows customizeDialog when it is
	 * newer than the stored one.
	 */
	public class DownloadDatabaseVersion extends AsyncTask<String, Integer, Void> {
		Context context;
		String Url1;
		String filename;
		int previousProgress = 0;

		public DownloadDatabaseVersion(Context context, String url) {
			this.context = context;
			Url1 = url;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... f_url) {
			try {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(Url1);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream myInput = conn.getInputStream();

					BufferedReader rd = new BufferedReader(
							new InputStreamReader(myInput), 4096);
					String line;
					StringBuilder sb = new StringBuilder();
					while ((line = rd.readLine()) != null) {
						sb.append(line);
					}
					downloadversion = Integer.valueOf(sb.toString());
					myInput.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// 7 is used when nothing is stored yet; for example, a remote value of 9 shows the
				// dialog, while a failed fetch that leaves 0 never does.
				if (downloadversion > DBVersion.getInt("DBVersion", 7)) {
					customizeDialog.show();
				}

			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}
	}

	/**
	 * Fetches the remote version number again after a successful download and records it in
	 * DBVersion.
	 */
	public class UpdateDatabaseVersion extends AsyncTask<String, Integer, Void> {

		Context context;
		String Url1;
		String filename;
		int previousProgress = 0;

		public UpdateDatabaseVersion(Context context, String url) {
			this.context = context;
			Url1 = url;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... f_url) {
			try {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(Url1);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream myInput = conn.getInputStream();

					BufferedReader rd = new BufferedReader(
							new InputStreamReader(myInput), 4096);
					String line;
					StringBuilder sb = new StringBuilder();
					while ((line = rd.readLine()) != null) {
						sb.append(line);
					}
					downloadversion = Integer.valueOf(sb.toString());
					myInput.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Only a positive number is stored, so a fetch that failed and left 0 does not
				// overwrite the recorded version.
				if (downloadversion > 0) {
				SharedPreferences.Editor editor = DBVersion.edit();
				editor.putInt("DBVersion", downloadversion);
				editor.commit();
				}
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}
	}

	/**
	 * Untitled dialog that shows the given title and message in the my_layout views.
	 */
	public class CustomizeDialog1 extends Dialog {
		Context context;

		public CustomizeDialog1(Context context, String title, String text) {
			super(context);
			try {
				this.context = context;
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.my_layout);
				TextView messageView = (TextView) findViewById(R.id.test);
				TextView tv = (TextView) findViewById(R.id.textView1);
				tv.setText(title);
				messageView.setText(text);
				// Dialog has no getAssets, so this call resolves to the enclosing activity's
				// assets.
				Typeface typeface = Typeface.createFromAsset(getAssets(),
						"fonts/Samim-FD.ttf");
				messageView.setTypeface(typeface);
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees when this screen starts and
		// stops.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
