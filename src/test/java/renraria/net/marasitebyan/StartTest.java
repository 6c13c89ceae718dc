/*
 * Checks Splash's timing: nothing opens at 2.9 s, the main menu with its 12 entries opens at 3 s,
 * and pressing back earlier cancels the later start.
 */
package renraria.net.marasitebyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppHost {

	@Test
	public void splashOpensTheMainMenuAfterThreeSeconds() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// peek leaves the queue as it is, so the intent started at 3 s can still be read by
		// openStarted.
		assertEquals(null, shadowOf(app).peekNextStartedActivity());

		// The added 100 ms bring the total to exactly 3000 ms.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		Activity menu = openStarted();
		assertTrue(menu instanceof firstlist);
		ListView list = menu.findViewById(R.id.listView1);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("مناسبت ها", texts(list.getAdapter(), R.id.item).get(0));
		assertEquals("خروج", texts(list.getAdapter(), R.id.item).get(11));
	}

	@Test
	public void leavingTheSplashEarlyOpensNothingLater() throws Exception {
		Robolectric.buildActivity(Splash.class).setup().get().onBackPressed();
		// Four seconds is past the 3 s delay, so any pending start would have run by now.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
	}
}
