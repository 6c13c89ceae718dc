/*
 * Robolectric tests of what the main menu's entries and the screens they open do: the settings
 * screen and how its choices change the occasions list, the title-driven text screen, the about,
 * comment and exit entries, and the daily alarm. Each test acts through AppHost's helpers and then
 * reads the activity the app started next, so the action must come before the read. Later checks
 * depend on earlier steps, such as a setting changed before the list is opened again.
 */
package renraria.net.marasitebyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import net.mobyan.aboutapi.AboutActivity;
import net.mobyan.commentapi.CommentActivity;

public class SettingsAndScreensTest extends AppHost {

	/**
	 * Taps menu entry 7 and casts whatever opened to Setting, so a wrong entry fails here with a
	 * ClassCastException.
	 */
	Setting settings() throws Exception {
		tapMenu(7);
		return (Setting) openStarted();
	}

	/**
	 * The key is the string held in the resource, not the resource id, and the cast fails if that
	 * key names another kind of preference.
	 */
	static ListPreference preference(Setting settings, int key) {
		return (ListPreference) settings.findPreference(settings.getString(key));
	}

	/** The first row of the occasions list, as it is shown. */
	TextView firstOccasion() throws Exception {
		// The list is built when this is called, so the row shows settings changed earlier in the
		// same test.
		ListView occasions = menu(0).findViewById(R.id.listView1);
		return rows(occasions.getAdapter()).get(0).findViewById(R.id.item);
	}

	@Test
	public void aNewFontSizeShowsInTheSummaryAndTheListsAndBackReturnsToTheMenu() throws Exception {
		Setting settings = settings();
		ListPreference fontSize = preference(settings, R.string.key_fontSize);
		// Before any change the summary shows the stored default of 18.
		assertEquals("18", fontSize.getSummary().toString());

		// setValue alone is enough, with no click: the summary follows at once, and 23 later
		// becomes the list's text size.
		fontSize.setValue("23");
		assertEquals("23", fontSize.getSummary().toString());
		// Back starts firstlist rather than only finishing, which is why the started intent is
		// read.
		settings.onBackPressed();
		assertEquals(firstlist.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The tolerance of 0.01 only absorbs float rounding of the 23 set above.
		assertEquals(23f, firstOccasion().getTextSize(), 0.01f);
	}

	@Test
	public void letterSupportTwoReshapesTheListsAndOneLeavesThem() throws Exception {
		// Read before the change, as the unshaped baseline for the comparison below.
		assertEquals("محرم (7)", firstOccasion().getText().toString());
		Setting settings = settings();
		ListPreference support = preference(settings, R.string.key_fasriSupport);
		// Only two choices exist, and the test picks the second.
		assertEquals(2, support.getEntries().length);

		// Choosing 2 finishes the settings screen and starts Setting again, so that screen is
		// rebuilt under the new value.
		support.setValue("2");
		assertTrue(settings.isFinishing());
		assertEquals(Setting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		String shaped = firstOccasion().getText().toString();
		assertNotEquals("محرم (7)", shaped);
		// the letters became Arabic presentation forms
		assertTrue(shaped.charAt(0) >= '\uFE70' && shaped.charAt(0) <= '\uFEFF');
	}

	String asset(String name) throws Exception {
		// try-with-resources closes the asset stream, and the whole file is decoded as UTF-8 to
		// compare with what the screen shows.
		try (InputStream in = app.getAssets().open(name)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	static TextView textScreen(String title) {
		// The title extra alone decides what helporexit shows.
		Intent intent = new Intent().putExtra("title", title);
		// setup runs create, start and resume, so textView2 is already filled when it is returned.
		helporexit screen = Robolectric.buildActivity(helporexit.class, intent).setup().get();
		return screen.findViewById(R.id.textView2);
	}

	@Test
	public void theTextScreenShowsTheTextItsTitleNames() throws Exception {
		assertEquals(asset("about.txt"), textScreen("درباره").getText().toString());
		// The screen shows help.txt without its first character, while the other two files are
		// shown whole.
		assertEquals(asset("help.txt").substring(1), textScreen("راهنما").getText().toString());
		TextView exit = textScreen("خروج");
		assertEquals(asset("exit.txt"), exit.getText().toString());
		// Index 0 throws if the exit text carries no link, so this line also checks that one
		// exists.
		URLSpan link = ((Spanned) exit.getText()).getSpans(0, exit.length(), URLSpan.class)[0];
		assertEquals("http://appmaker.example", link.getURL());
	}

	@Test
	public void theTextScreenShowsAnyOtherTitleItselfAndItsButtonReopensIt() throws Exception {
		// A title that names no file is shown as the body text itself.
		TextView body = textScreen("سلام");
		assertEquals("سلام", body.getText().toString());
		Activity screen = (Activity) body.getContext();
		// The button finishes the screen and starts it again with the same title.
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
		Intent reopened = shadowOf(app).getNextStartedActivity();
		assertEquals(helporexit.class.getName(), reopened.getComponent().getClassName());
		assertEquals("سلام", reopened.getStringExtra("title"));
	}

	@Test
	public void aboutOpensWithTheProductIdAndVersionCode() throws Exception {
		Activity about = menu(9);
		assertTrue(about instanceof AboutActivity);
		// About gets both values as string extras, while the comment screen below reads product_id
		// as an int.
		assertEquals("42", about.getIntent().getStringExtra("product_id"));
		assertEquals("1", about.getIntent().getStringExtra("version_code"));
	}

	@Test
	public void commentOpensWithTheProductIdFromItsEntryAndFromBack() throws Exception {
		firstlist menu = tapMenu(10);
		assertTrue(menu.isFinishing());
		Activity comment = openStarted();
		assertTrue(comment instanceof CommentActivity);
		// The default 0 makes a missing or non-int extra fail the check rather than throw.
		assertEquals(42, comment.getIntent().getIntExtra("product_id", 0));

		// A fresh menu, because pressing back on the main menu also opens the comment screen
		// instead of leaving.
		menu = Robolectric.buildActivity(firstlist.class).setup().get();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(42, back.getIntExtra("product_id", 0));
	}

	@Test
	public void exitClosesTheMenu() {
		firstlist menu = tapMenu(11);
		assertTrue(menu.isFinishing());
		// Null means the exit entry finished the menu without starting anything.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theDailyAlarmReachesTheUpdateService() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm must already be scheduled when the test starts; otherwise this returns null
		// and the next line throws.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Firing the PendingIntent only queues the broadcast, so idle() has to run before the log
		// is read.
		alarm.operation.send();
		idle();
		// The product id arrives as a string extra, since the receiver reads it with
		// getStringExtra.
		assertEquals("update check for product id 42", ShadowLog.getLogsForTag("AuthenticationService").get(0).msg);
	}
}
