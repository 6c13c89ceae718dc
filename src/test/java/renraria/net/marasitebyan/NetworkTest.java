/*
 * Runs the app's network features against a local HTTP server. Each test writes the files it
 * expects the app to fetch into a temporary folder served by StandInServer. The JVM's HTTP proxy
 * properties point at that server, so the app's plain-http requests to any host land there.
 * Background tasks run inline when started, and their results wait until the main looper is idled;
 * the cancel test swaps in a real thread pool and its own slow server. The stored database version
 * is read under DBVersion, with 7 as the default.
 */
package renraria.net.marasitebyan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import renraria.net.marasitebyan.db.DBConnection;
import renraria.net.marasitebyan.db.DBclass;
import renraria.net.marasitebyan.db.FavoriteDBclass;
import renraria.net.marasitebyan.download.DownloadTask;
import standin.StandInServer;

public class NetworkTest extends AppHost {

	/**
	 * The relative folder under the served root where the version file Marasi.txt and the database
	 * Marasi.trg are placed.
	 */
	static final String UPDATE = "MDATA/App/Android/Update/";

	File served;
	StandInServer server;

	@Before
	public void serve() throws Exception {
		served = Files.createTempDirectory("served").toFile();
		new File(served, UPDATE).mkdirs();
		// port() gives the port the server listens on, and the proxy properties are set to that
		// port.
		server = new StandInServer(served, 0);
		proxyTo(server.port());
		// each background task runs as soon as it is started; its result still comes through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServing() {
		server.stop();
		// The proxy properties apply to the whole JVM, so they are cleared to keep them from
		// reaching other tests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static void proxyTo(int port) {
		// HttpURLConnection reads these properties for http URLs, so requests to any host reach
		// the local server along with their full URL.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	void serveFile(String path, byte[] bytes) throws Exception {
		Files.write(new File(served, path).toPath(), bytes);
	}

	void startWithServerVersion(String version) throws Exception {
		serveFile(UPDATE + "Marasi.txt", version.getBytes());
		// AppHost switches showDialog off before each test; it is switched on here so that
		// building firstlist goes on to compare versions and can show the dialog.
		DBConnection.showDialog = true;
		Robolectric.buildActivity(firstlist.class).setup();
		// Idling delivers the result of the background check, and that is when the dialog appears.
		idle();
	}

	@Test
	public void aNewerServerVersionShowsTheUpdateDialog() throws Exception {
		// 8 is above the stored 7, so the update dialog is shown.
		startWithServerVersion("8");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof firstlist.CustomizeDialog1);
		assertTrue(dialog.isShowing());
		assertEquals("به روز رسانی بانک اطلاعات", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aVersionNotAboveTheStoredOneShowsNoDialog() throws Exception {
		startWithServerVersion("7");
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void updatingTheDatabaseReplacesTheCatalogue() throws Exception {
		ListView occasions = menu(0).findViewById(R.id.listView1);
		assertEquals("محرم (7)", texts(occasions.getAdapter(), R.id.item).get(0));
		File newer = new File(served, UPDATE + "Marasi.trg");
		try (InputStream shipped = app.getAssets().open("new.db")) {
			// The shipped catalogue is copied and one occasion title is edited, so a replaced
			// catalogue can be told apart by that title alone.
			Files.copy(shipped, newer.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase edit = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		edit.execSQL("UPDATE Media_Occasion SET Title = ? WHERE Id = 1", new Object[] { "عاشورا" });
		edit.close();
		serveFile(UPDATE + "Marasi.txt", "8".getBytes());

		// Menu entry 6 runs the update: it reads version 8, downloads Marasi.trg and stores the
		// new version.
		tapMenu(6);
		idle();
		assertTrue(ShadowToast.showedToast("بانک اطلاعات به روز شد"));
		assertEquals(8, PreferenceManager.getDefaultSharedPreferences(app).getInt("DBVersion", 7));
		occasions = menu(0).findViewById(R.id.listView1);
		// The counts stay at 7 and 3 while the first title changes, which shows the rows now come
		// from the downloaded file.
		assertEquals(Arrays.asList("عاشورا (7)", "فاطمیه (3)"), texts(occasions.getAdapter(), R.id.item));
	}

	@Test
	public void aFailedDownloadSaysSoAndKeepsTheStoredVersion() throws Exception {
		// Only the version file is served and Marasi.trg is absent, so the download step fails
		// after the version has been read.
		serveFile(UPDATE + "Marasi.txt", "8".getBytes());
		tapMenu(6);
		idle();
		assertEquals("اتصال اینترنت برقرار نیست", ShadowToast.getTextOfLatestToast());
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("DBVersion", 7));
	}

	@Test
	public void noNetworkLeavesTheDatabase() throws Exception {
		// Without a network the update stops before any request, with a toast that differs from
		// the failed download's.
		noNetwork();
		tapMenu(6);
		assertEquals("اتصال اینترنت خود را فعال کنید", ShadowToast.getTextOfLatestToast());
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("DBVersion", 7));
	}

	@Test
	public void aFailedDatabaseDownloadTellsTheCaller() throws Exception {
		// The helpers take the folder, with a trailing slash, and the file name as separate
		// arguments.
		String folder = app.getDatabasePath("new.db").getParent() + "/";
		// Nothing is served at this path, so the download fails, and each helper must pass an
		// IOException to its caller.
		String missing = "http://app-updates.example/" + UPDATE + "Marasi.trg";
		try {
			new DBclass(app, folder, "new.db", true).DownloadDataBase(missing);
			fail();
		} catch (IOException expected) {
		}
		try {
			new FavoriteDBclass(app, folder, "favorite.db", true).DownloadDataBase(missing);
			fail();
		} catch (IOException expected) {
		}
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aTappedRecordingDownloadsWithItsNotificationAndThenPlays() throws Exception {
		// 5000 bytes of 7 give a body whose copy on disk can be compared byte for byte.
		byte[] recording = new byte[5000];
		Arrays.fill(recording, (byte) 7);
		serveFile("103.mp3", recording);
		Activity screen = reciterScreen();
		ListView list = screen.findViewById(R.id.exp);
		assertEquals(R.drawable.downloadable, icon(list.getAdapter(), 1));

		list.performItemClick(null, 1, 1);
		// The notification takes the recording id 103 as its own id, and its ticker names the
		// title.
		Notification shown = shadowOf(notifications()).getNotification(103);
		assertEquals("دانلود فایل وداع", shown.tickerText.toString());
		// The download body has already run inline, but the row shows downloading until idle
		// delivers the result.
		assertEquals(R.drawable.downloading, icon(list.getAdapter(), 1));

		idle();
		// The finished download removes its notification and leaves the full file on disk.
		assertEquals(0, shadowOf(notifications()).size());
		assertArrayEquals(recording, Files.readAllBytes(recording(103).toPath()));
		assertEquals(R.drawable.downloadfinish, icon(list.getAdapter(), 1));

		// A duration of 60000 ms lets the player prepare the file. A second tap on the now
		// downloaded row plays it, and the button turns to pause.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		list.performItemClick(null, 1, 1);
		assertEquals(R.drawable.pause, drawableOf((ImageView) screen.findViewById(R.id.ButtonPlayStop)));
	}

	@Test
	public void withoutANetworkNothingDownloads() throws Exception {
		ListView list = reciterScreen().findViewById(R.id.exp);
		noNetwork();
		list.performItemClick(null, 1, 1);
		// The network check comes before any notification or file is made.
		assertEquals("اتصال اینترنت خود را فعال کنید!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(notifications()).size());
		assertFalse(recording(103).exists());
	}

	@Test
	public void cancellingFromTheNotificationDeletesThePartialFile() throws Exception {
		// A real thread pool lets the download block on the slow server while the test keeps
		// driving the main looper.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		CountDownLatch rest = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			// The reply declares 2000 bytes but sends only 1000, then holds back the rest until
			// the latch opens or 10 seconds pass.
			exchange.sendResponseHeaders(200, 2000);
			OutputStream body = exchange.getResponseBody();
			body.write(new byte[1000]);
			body.flush();
			try {
				rest.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			body.write(new byte[1000]);
			body.close();
		});
		slow.start();
		proxyTo(slow.getAddress().getPort());
		try {
			ListView list = reciterScreen().findViewById(R.id.exp);
			list.performItemClick(null, 1, 1);
			// Waits until the partial 1000 bytes are on disk, so the cancel hits a download that
			// is still running.
			waitFor(() -> recording(103).length() == 1000);
			// The task is kept now because cancelling empties downloadList.
			DownloadTask task = DBConnection.downloadList.get(0).getDownloadTask();

			// Sending the notification's content intent cancels the download: the partial file,
			// both lists and the notification all go.
			shadowOf(notifications()).getNotification(103).contentIntent.send();
			idle();
			assertFalse(recording(103).exists());
			assertTrue(DBConnection.downloadList.isEmpty());
			assertTrue(DBConnection.list.isEmpty());
			assertEquals(0, shadowOf(notifications()).size());

			// Releasing the held bytes lets the cancelled task end, and the file must not come
			// back when it does.
			rest.countDown();
			waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
			assertFalse(recording(103).exists());
		} finally {
			// Counted down again so that a failed assertion does not leave the server's handler
			// waiting for ten seconds.
			rest.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void helpLoadsItsPageWhenTheServerHasIt() throws Exception {
		// The help page is served from Help/ on the proxied host.
		new File(served, "Help").mkdirs();
		serveFile("Help/RenrariaMarasi.htm", "<html><body>help</body></html>".getBytes());
		Activity help = menu(8);
		idle();
		WebView page = help.findViewById(R.id.web_content);
		assertEquals("http://appmaker.example/Help/RenrariaMarasi.htm", shadowOf(page).getLastLoadedUrl());

		// helporexit1 loads the same help URL in its own WebView.
		helporexit1 webHelp = Robolectric.buildActivity(helporexit1.class).setup().get();
		assertEquals("http://appmaker.example/Help/RenrariaMarasi.htm",
				shadowOf((WebView) webHelp.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void helpWithoutANetworkSaysSo() throws Exception {
		noNetwork();
		tapMenu(8);
		assertEquals("اتصال اینترنت برقرار نیست", ShadowToast.getTextOfLatestToast());
		// Opened directly without a network, HelpActivity shows its toast and finishes itself.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("صفحه راهنما باز نشد", ShadowToast.getTextOfLatestToast());
		assertTrue(help.isFinishing());
	}
}
