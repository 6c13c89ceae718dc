/*
 * Exercises the favourite star on recording rows and the search screen. Starring goes through the
 * reciter screen, and the favourites screen is opened from the main menu. A search fills the box,
 * taps the search image and waits on the busy indicator before the results list is read.
 */
package renraria.net.marasitebyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import renraria.net.marasitebyan.db.DBConnection;

public class FavouritesSearchTest extends AppHost {

	/**
	 * The reciter screen's list holds recordings 102, 103, 107 and 110 at positions 0 to 3.
	 */
	ListView reciterRecordings() throws Exception {
		return reciterScreen().findViewById(R.id.exp);
	}

	/**
	 * A fresh row view is built on each call, so its icon shows the stored favourite state rather
	 * than one left on an earlier view.
	 */
	static ImageView star(ListAdapter adapter, int position) {
		return adapter.getView(position, null, null).findViewById(R.id.img_favorite);
	}

	@Test
	public void theStarAddsARecordingToTheFavouritesAndRemovesIt() throws Exception {
		ListAdapter recordings = reciterRecordings().getAdapter();
		ImageView star = star(recordings, 1);
		assertEquals(R.drawable.favorite_not, drawableOf(star));

		// Each click toggles the state and shows a toast, and the clicked view changes at once.
		star.performClick();
		assertEquals("به لیست مورد علاقه اضافه شد", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favorite, drawableOf(star));
		// A newly bound row shows the same star, so the state lives beyond the clicked view.
		assertEquals(R.drawable.favorite, drawableOf(star(recordings, 1)));

		star.performClick();
		assertEquals("از لیست مورد علاقه حذف شد", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favorite_not, drawableOf(star(recordings, 1)));
	}

	@Test
	public void favouritesListTheStarredRecordingsAndTheirStarRemovesThem() throws Exception {
		ListAdapter recordings = reciterRecordings().getAdapter();
		// Rows 0 and 3 are recordings 102 and 110, and only 102 is written to disk.
		star(recordings, 0).performClick();
		star(recordings, 3).performClick();
		putRecording(102, new byte[] { 1 });

		tapMenu(4);
		Activity favourites = openScreen();
		ListAdapter starred = ((ListView) favourites.findViewById(R.id.exp)).getAdapter();
		assertEquals(Arrays.asList("1402/04/05 - " + IMAM + " - علی محمدی-سایت حسینیه یاران",
				IMAM + " - علی محمدی-سایت هیئت نور"), texts(starred, R.id.item));

		star(starred, 0).performClick();
		idle();
		// Unstarring on the favourites screen drops the row from this same adapter once the looper
		// has run.
		assertEquals(Arrays.asList(IMAM + " - علی محمدی-سایت هیئت نور"), texts(starred, R.id.item));
		// the row left is recording 110, not the downloaded 102 that was removed
		assertEquals(R.drawable.downloadable, icon(starred, 0));
		// A no-op executor keeps the queued download from running, so its entry stays in
		// downloadList where it can be read.
		ShadowPausedAsyncTask.overrideExecutor(download -> { });
		((ListView) favourites.findViewById(R.id.exp)).performItemClick(null, 0, 0);
		assertEquals(110, DBConnection.downloadList.get(0).getvBean().getId());
		// The removal also reaches the reciter screen, where the star of row 0 is off again.
		assertEquals(R.drawable.favorite_not, drawableOf(star(reciterRecordings().getAdapter(), 0)));
	}

	/** Searches as a user does: the word in the box and a tap on the search image. */
	ListView search(String word) throws Exception {
		tapMenu(5);
		Activity page = openScreen();
		((EditText) page.findViewById(R.id.edt_search)).setText(word);
		View busy = page.findViewById(R.id.gift_item);
		page.findViewById(R.id.img_search).performClick();
		// An empty word only shows a toast, so there is no busy indicator to wait for.
		if (!word.isEmpty()) {
			assertEquals(View.VISIBLE, busy.getVisibility());
			// The results come from background work, and the indicator turning GONE marks that the
			// list has been filled.
			waitFor(() -> busy.getVisibility() == View.GONE);
		}
		return page.findViewById(R.id.exp);
	}

	@Test
	public void searchByATitleWordShowsTheWordInRed() throws Exception {
		ListView results = search("وداع");
		// A result row puts the occasion, title, imam and reciter before the site, joined by " -
		// ".
		assertEquals(Arrays.asList("محرم - وداع - " + IMAM + " - علی محمدی-سایت هیئت نور"), texts(results.getAdapter(), R.id.item));
		TextView row = results.getAdapter().getView(0, null, null).findViewById(R.id.item);
		Spanned text = (Spanned) row.getText();
		// Only the first span is read, and its range must cover exactly the searched word.
		ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals("وداع", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
	}

	@Test
	public void searchByAReciterNameListsAllTheirRecordingsWithTheirTitles() throws Exception {
		// Five rows come back, matching the count of 5 beside this reciter in the grid, while the
		// reciter screen lists four.
		ListView results = search("محمدی");
		assertEquals(Arrays.asList("محرم - 1402/04/05 - " + IMAM + " - علی محمدی-سایت حسینیه یاران",
				"محرم - وداع - " + IMAM + " - علی محمدی-سایت هیئت نور",
				"فاطمیه - یا زهرا - حضرت فاطمه (س) - علی محمدی-سایت حسینیه یاران",
				"محرم - مناجات - " + IMAM + " - علی محمدی-سایت هیئت نور",
				"محرم - " + IMAM + " - علی محمدی-سایت هیئت نور"), texts(results.getAdapter(), R.id.item));
	}

	@Test
	public void anEmptyWordAsksForOne() throws Exception {
		search("");
		assertEquals("کلمه ای برای جستجو بنویسید", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWordThatMatchesNothingSaysSo() throws Exception {
		ListView results = search("تابستان");
		// No match leaves the list empty and shows a toast; showedToast looks at every toast
		// shown, not only the latest.
		assertEquals(0, results.getAdapter().getCount());
		assertTrue(ShadowToast.showedToast("چیزی یافت نشد"));
	}
}
