/*
 * Runs the launch path end to end and prints the main menu's entries instead of asserting. It
 * serves a temporary folder over loopback, points the JVM's HTTP proxy at that server, launches
 * Splash with the launcher intent, advances the main looper by 3 s, and reads the activity that
 * opened.
 */
package renraria.net.marasitebyan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import renraria.net.marasitebyan.db.DBConnection;
import standin.StandInServer;

/**
 * The start, as a tap on the launcher icon: Splash, its 3 s, and the main menu it opens, printed.
 * The stand-in server answers the update check. Run it with the README's start command.
 */
public class StartExample extends AppHost {

	@Test
	public void start() throws Exception {
		File served = Files.createTempDirectory("served").toFile();
		new File(served, "MDATA/App/Android/Update").mkdirs();
		Files.write(new File(served, "MDATA/App/Android/Update/Marasi.txt").toPath(), "7".getBytes());
		// Port 0 lets the system pick a free port, which port() then reports to the proxy setting.
		StandInServer server = new StandInServer(served, 0);
		// These properties apply to the whole JVM and are not cleared afterwards.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		DBConnection.showDialog = true;

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Splash.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity opened = openStarted();
		ListView list = opened.findViewById(R.id.listView1);
		System.out.println("Opened " + opened.getClass().getSimpleName() + ":");
		for (String entry : texts(list.getAdapter(), R.id.item)) {
			System.out.println("  " + entry);
		}
		server.stop();
	}
}
