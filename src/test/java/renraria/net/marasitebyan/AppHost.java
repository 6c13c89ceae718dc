/*
 * Base class for the Robolectric tests. Before each test it links the device data path to the
 * application's own data folder and clears the static DBConnection state, and after each test it
 * removes the link. Tests then drive the app through its own screens: tapMenu builds the main menu
 * and clicks an entry, and openStarted and runStartedService pick up whatever intent the app
 * queued last. rows, texts and icon read back what an adapter would bind, and waitFor pumps the
 * main looper for work that runs on other threads.
 */
package renraria.net.marasitebyan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renraria.net.marasitebyan.db.DBConnection;

/**
 * Robolectric as the app's host: the device path /data/data/renraria.net.marasitebyan points at the
 * app's data folder, as on a device, and the activities and services that the app starts are
 * started the way Android would start them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	/** The imam of most sample recordings. */
	static final String IMAM = "امام حسین (ع)";

	/**
	 * Only its parent folder is created; the last segment becomes the symbolic link made in
	 * joinDataFolders.
	 */
	static final Path DEVICE_DATA = Paths.get("/data/data/renraria.net.marasitebyan");

	Application app;

	@Before
	public void joinDataFolders() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The parent must exist before a link can be made inside it, and deleteIfExists drops a
		// link left by an earlier test, because createSymbolicLink fails when the path already
		// exists.
		Files.createDirectories(DEVICE_DATA.getParent());
		Files.deleteIfExists(DEVICE_DATA);
		Files.createSymbolicLink(DEVICE_DATA, Paths.get(app.getApplicationInfo().dataDir));
		// the app's statics outlive one test's application
		DBConnection.showDialog = false;
		// Both static lists are emptied so that a download queued in one test is not seen by the
		// next.
		DBConnection.list.clear();
		DBConnection.downloadList.clear();
	}

	@After
	public void leaveDataFolders() throws Exception {
		Files.deleteIfExists(DEVICE_DATA);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the background work the app started has shown its result. */
	void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds, each an idle plus a 20 ms sleep, give about ten seconds for background
		// threads to post their results to the main looper.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// One last idle drains anything posted after the final check, and a condition still false
		// then fails the test.
		idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Opens the activity that the app started last. */
	Activity openStarted() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The class named by the intent's component is built with that same intent, so the
		// activity sees the extras the app put in it.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the service that the app started last, as Android would. */
	Service runStartedService() throws Exception {
		Intent intent = shadowOf(app).getNextStartedService();
		Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		// create and then startCommand with flags 0 and startId 1 run onCreate and onStartCommand
		// in that order.
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	/** Taps an entry of the main menu. */
	firstlist tapMenu(int position) {
		firstlist menu = Robolectric.buildActivity(firstlist.class).setup().get();
		ListView list = menu.findViewById(R.id.listView1);
		// A null view is enough for clicks handled by the item listener alone, and the position
		// doubles as the row id.
		list.performItemClick(null, position, position);
		return menu;
	}

	/** Taps an entry of the main menu and opens the screen it starts. */
	Activity menu(int position) throws Exception {
		tapMenu(position);
		return openStarted();
	}

	/** The screen of the reciter علی محمدی, opened from the reciters' grid: recordings 102, 103, 107, 110. */
	Activity reciterScreen() throws Exception {
		GridView grid = menu(2).findViewById(R.id.GridView03);
		// Unlike the list clicks, the grid click is given the bound first cell as its view.
		grid.performItemClick(rows(grid.getAdapter()).get(0), 0, 0);
		return openScreen();
	}

	/** Opens the screen that the app started last and runs the player service that it starts. */
	Activity openScreen() throws Exception {
		Activity screen = openStarted();
		runStartedService();
		return screen;
	}

	void noNetwork() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app's connectivity checks find no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	static File recording(int id) {
		return new File(Environment.getExternalStorageDirectory(), "RenrariaMarasi/" + id + ".mp3");
	}

	static void putRecording(int id, byte[] bytes) throws Exception {
		File file = recording(id);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
	}

	/** The rows that a list adapter shows, as the list would bind them. */
	static List<View> rows(ListAdapter adapter) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built afresh, with no recycled view and no parent, so it reflects the
			// adapter's current data.
			rows.add(adapter.getView(i, null, null));
		}
		return rows;
	}

	static List<String> texts(ListAdapter adapter, int textId) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(adapter)) {
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The download state icon of a recording row. */
	static int icon(ListAdapter adapter, int position) {
		return drawableOf((ImageView) adapter.getView(position, null, null).findViewById(R.id.imageView1));
	}

	static int drawableOf(ImageView view) {
		Drawable drawable = view.getDrawable();
		// getCreatedFromResId gives the resource id that the drawable was loaded from, which tests
		// compare with R.drawable values.
		return shadowOf(drawable).getCreatedFromResId();
	}
}
