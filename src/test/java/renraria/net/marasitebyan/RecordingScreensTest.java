/*
 * Covers the screens that list recordings and the player services that go with them. Each screen
 * is opened the way a user reaches it, and its player service is started with the intent the app
 * sent. Lists are read through their adapters. Playback is checked with ShadowMediaPlayer, which
 * is first given a duration so a file can prepare. A recording counts as downloaded once
 * putRecording has written its file.
 */
package renraria.net.marasitebyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import renraria.net.marasitebyan.adapter.listAdapter2;

public class RecordingScreensTest extends AppHost {

	@Test
	public void reciterScreenListsTheReciterRecordingsWithTheirIcons() throws Exception {
		// Only 103 is on disk, so row 1 shows downloadfinish while row 0, recording 102, shows
		// downloadable.
		putRecording(103, new byte[] { 1 });
		Activity screen = reciterScreen();
		// The header holds the reciter's name followed by the row count in parentheses.
		assertEquals("علی محمدی-(4)", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		ListView list = screen.findViewById(R.id.exp);
		assertEquals(Arrays.asList("1402/04/05 - " + IMAM + "-سایت حسینیه یاران", "وداع-سایت هیئت نور",
				"یا زهرا-سایت حسینیه یاران", IMAM + "-سایت هیئت نور"), texts(list.getAdapter(), R.id.item));
		assertEquals(R.drawable.downloadable, icon(list.getAdapter(), 0));
		assertEquals(R.drawable.downloadfinish, icon(list.getAdapter(), 1));

		// refill swaps the shown titles for the given list, in its order.
		List<String> refreshed = new ArrayList<String>(Arrays.asList("d", "c", "b", "a"));
		((listAdapter2) list.getAdapter()).refill(refreshed);
		assertEquals(Arrays.asList("d", "c", "b", "a"), texts(list.getAdapter(), R.id.item));
		// refill leaves the caller's list with all four of its entries.
		assertEquals(4, refreshed.size());
	}

	@Test
	public void occasionScreenShowsTheRecitersOfEachLanguageAndTheChosenOnesRecordings() throws Exception {
		((ListView) menu(0).findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// Position 0 opens the first occasion of the menu list.
		Activity screen = openScreen();
		Gallery gallery = screen.findViewById(R.id.gallery1);
		ListView list = screen.findViewById(R.id.listView1);
		TextView title = screen.findViewById(R.id.textView2);

		// The Farsi button starts out checked, so the gallery holds that language's reciters.
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_farsi)).isChecked());
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(R.drawable.im1, drawableOf((ImageView) gallery.getAdapter().getView(0, null, gallery)));
		// The title joins the occasion, the chosen reciter and that reciter's count; the first
		// gallery item is chosen at start.
		assertEquals("محرم-حسن رضایی-(1)", title.getText().toString());
		assertEquals(Arrays.asList("شب عاشورا " + IMAM + "-سایت هیئت نور"), texts(list.getAdapter(), R.id.item));

		// Choosing the second reciter refreshes both the title and the list.
		gallery.performItemClick(null, 1, 1);
		assertEquals("محرم-علی محمدی-(2)", title.getText().toString());
		assertEquals(Arrays.asList("1402/04/05 " + IMAM + "-سایت حسینیه یاران", IMAM + "-سایت هیئت نور"),
				texts(list.getAdapter(), R.id.item));

		// Switching language rebuilds the gallery, here with one reciter shown with nopic.
		screen.findViewById(R.id.radio_arabi).performClick();
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(R.drawable.nopic, drawableOf((ImageView) gallery.getAdapter().getView(0, null, gallery)));
		assertEquals(Arrays.asList("ای اهل حرم " + IMAM + "-سایت حسینیه یاران"), texts(list.getAdapter(), R.id.item));
	}

	@Test
	public void imamScreenShowsTheRecitersAndRecordingsOfTheImam() throws Exception {
		((ListView) menu(1).findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// Position 0 opens the first imam of the menu list.
		Activity screen = openScreen();
		Gallery gallery = screen.findViewById(R.id.gallery1);
		ListView list = screen.findViewById(R.id.listView1);

		// This imam has one reciter and one recording.
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(Arrays.asList("کوچه بنی هاشم حضرت فاطمه (س)-سایت هیئت نور"), texts(list.getAdapter(), R.id.item));
	}

	@Test
	public void bestMarasiListsTheMostDownloadedOfTheLanguage() throws Exception {
		tapMenu(3);
		Activity screen = openScreen();
		ListView list = screen.findViewById(R.id.listView1);
		assertEquals("برترین مراثی-(4)", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		// Rows are ordered by the download count in parentheses, highest first, and only the Farsi
		// ones show at start.
		assertEquals(Arrays.asList("شب عاشورا -حسن رضایی-سایت هیئت نور (40)", "کوچه بنی هاشم -حسن رضایی-سایت هیئت نور (30)",
				"1402/04/05 " + IMAM + " -علی محمدی-سایت حسینیه یاران (25)", IMAM + " -علی محمدی-سایت هیئت نور (2)"),
				texts(list.getAdapter(), R.id.item));

		screen.findViewById(R.id.radio_arabi).performClick();
		// The Arabic button reloads the list with that language's recordings, still with the
		// highest count first.
		assertEquals(Arrays.asList("یا زهرا -علی محمدی-سایت حسینیه یاران (18)", "ای اهل حرم -مهدی احمدی-سایت حسینیه یاران (8)"),
				texts(list.getAdapter(), R.id.item));
	}

	@Test
	public void aLanguageWithNoRecordingsShowsAnEmptyBestList() throws Exception {
		tapMenu(3);
		Activity screen = openScreen();
		SQLiteDatabase catalogue = SQLiteDatabase.openDatabase(app.getDatabasePath("new.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Every LangId 2 recording is deleted straight from the catalogue file before the Torki
		// button is pressed, and the header count must then read 0.
		catalogue.delete("Media", "LangId = ?", new String[] { "2" });
		catalogue.close();
		screen.findViewById(R.id.radio_torki).performClick();
		assertEquals("برترین مراثی-(0)", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		assertEquals(0, ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());

		// the screen comes back in that language
		Robolectric.buildService(PlayerServiceforTabBestMarasi.class,
				new Intent().putExtra("CategoryId", 1).putExtra("rotate", 2)).create().startCommand(0, 1);
		// The restarted service must leave the header at its count of 0.
		assertEquals("برترین مراثی-(0)", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void aDownloadedRecordingPlaysAndPauses() throws Exception {
		// 3725000 ms is 1 h 2 min 5 s, which is the total shown as 01:02:05.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3725000, 0));
		putRecording(103, new byte[] { 1 });
		Activity screen = reciterScreen();
		ListView list = screen.findViewById(R.id.exp);
		ImageView button = screen.findViewById(R.id.ButtonPlayStop);
		TextView time = screen.findViewById(R.id.txt_duration);

		list.performItemClick(null, 1, 1);
		assertEquals("وداع-سایت هیئت نور", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(R.drawable.pause, drawableOf(button));
		// After 2500 ms the elapsed part reads 00:00:02, in whole seconds only; the seek bar holds
		// milliseconds, so 2500 / 1000 gives 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("00:00:02 / 01:02:05", time.getText().toString());
		assertEquals(2, ((SeekBar) screen.findViewById(R.id.SeekBar01)).getProgress() / 1000);

		// Pausing turns the button to play and stops the clock: five more seconds leave the time
		// at 2.
		button.performClick();
		assertEquals(R.drawable.play, drawableOf(button));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("00:00:02 / 01:02:05", time.getText().toString());

		// Resuming turns it back to pause, and one more second reads 3.
		button.performClick();
		assertEquals(R.drawable.pause, drawableOf(button));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:00:03 / 01:02:05", time.getText().toString());

		// The service's static player is kept so the test can check that it is released when
		// another downloaded recording, 107, is played.
		MediaPlayer first = PlayerServiceforTabMaddah.mediaPlayer;
		putRecording(107, new byte[] { 1 });
		list.performItemClick(null, 2, 2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void eachPlayerServiceMakesAMissingPlayerAndReleasesWhatItReplacesAndHolds() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		putRecording(103, new byte[] { 1 });
		putRecording(107, new byte[] { 2 });
		for (Class<? extends Service> type : Arrays.asList(PlayerServiceforTabMonasebat.class, PlayerServiceforTabMasom.class,
				PlayerServiceforTabMaddah.class, PlayerServiceforTabBestMarasi.class, PlayerServiceforFavorite.class,
				PlayerServiceforSearch.class)) {
			// a start that is not the screen's first, with no player yet, as after the app's process was restarted
			type.getField("mediaPlayer").set(null, null);
			// Two starts, with startIds 1 and 2 and rotate 2, must leave one player and exactly
			// one list receiver, so a repeated start does not register again.
			ServiceController<? extends Service> service = Robolectric.buildService(type, new Intent().putExtra("rotate", 2))
					.create().startCommand(0, 1).startCommand(0, 2);
			assertNotNull(type.getSimpleName(), type.getField("mediaPlayer").get(null));
			assertEquals(type.getSimpleName(), 1, listReceivers());
			// playExistFile is reached through getDeclaredMethod and setAccessible, and is called
			// with a file name and false.
			Method play = type.getDeclaredMethod("playExistFile", String.class, boolean.class);
			play.setAccessible(true);
			play.invoke(service.get(), "103.mp3", false);
			MediaPlayer first = (MediaPlayer) type.getField("mediaPlayer").get(null);
			play.invoke(service.get(), "107.mp3", false);
			// Playing a second file releases the player of the first.
			assertEquals(type.getSimpleName(), ShadowMediaPlayer.State.END, shadowOf(first).getState());
			// Destroying the service unregisters its receiver.
			service.destroy();
			assertEquals(type.getSimpleName(), 0, listReceivers());
		}
	}

	/**
	 * Counts the registered receivers whose filter has the action named by the setAdapter string
	 * resource.
	 */
	long listReceivers() {
		return shadowOf(app).getRegisteredReceivers().stream()
				.filter(receiver -> receiver.intentFilter.hasAction(app.getString(R.string.setAdapter))).count();
	}

	@Test
	public void aLongPressDeletesTheDownloadedFileOnlyOnYes() throws Exception {
		putRecording(103, new byte[] { 1 });
		Activity screen = reciterScreen();
		ListView list = screen.findViewById(R.id.exp);

		// The long-click listener is called directly for position 1, recording 103, and it opens a
		// confirm dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		idle();
		// Answering no keeps the file.
		assertTrue(recording(103).exists());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog);
		// The question puts the recording's title on a line of its own.
		assertEquals("آیا فایل\nوداع\nحذف شود؟", question.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		idle();
		assertFalse(recording(103).exists());
		// Answering yes deletes the file, and the row turns back to downloadable.
		assertEquals(R.drawable.downloadable, icon(list.getAdapter(), 1));
	}
}
