/*
 * Checks the three browsing lists of the main menu. Each one shows its rows with a recording count
 * in parentheses and in a fixed order, and a click starts the matching tab screen with the row's
 * id and title as extras.
 */
package renraria.net.marasitebyan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BrowsingTest extends AppHost {

	@Test
	public void occasionsListTheShownRowsByCountAndOpenTheOccasion() throws Exception {
		Activity occasions = menu(0);
		ListView list = occasions.findViewById(R.id.listView1);
		// Occasions are ordered by count, 7 before 3, and the second row is the occasion with id
		// 2.
		assertEquals(Arrays.asList("محرم (7)", "فاطمیه (3)"), texts(list.getAdapter(), R.id.item));

		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TabMonasebat.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("occasionsId", 0));
		assertEquals("فاطمیه", opened.getStringExtra("occasions"));
	}

	@Test
	public void imamsListTheShownRowsByIdAndOpenTheImam() throws Exception {
		Activity imams = menu(1);
		ListView list = imams.findViewById(R.id.listView1);
		// Imams are ordered by id: position 1 sends masomId 2, even though its count of 7 is the
		// larger one.
		assertEquals(Arrays.asList("حضرت فاطمه (س) (3)", "امام حسین (ع) (7)"), texts(list.getAdapter(), R.id.item));

		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TabMasom.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("masomId", 0));
		assertEquals("امام حسین (ع)", opened.getStringExtra("masom"));
	}

	@Test
	public void recitersShowTheShownRowsByCountWithPicturesAndOpenTheReciter() throws Exception {
		Activity reciters = menu(2);
		GridView grid = reciters.findViewById(R.id.GridView03);
		// Reciters are ordered by count, 5, 3 and 2. The first two cells show their own drawables,
		// and the third shows nopic.
		assertEquals(Arrays.asList("علی محمدی (5)", "حسن رضایی (3)", "مهدی احمدی (2)"), texts(grid.getAdapter(), R.id.textView1));
		List<View> cells = rows(grid.getAdapter());
		assertEquals(R.drawable.im2, drawableOf((ImageView) cells.get(0).findViewById(R.id.ImageView01)));
		assertEquals(R.drawable.im1, drawableOf((ImageView) cells.get(1).findViewById(R.id.ImageView01)));
		assertEquals(R.drawable.nopic, drawableOf((ImageView) cells.get(2).findViewById(R.id.ImageView01)));

		grid.performItemClick(cells.get(0), 0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TabMaddah.class.getName(), opened.getComponent().getClassName());
		// The extra carries the reciter's id 2, not the click position 0.
		assertEquals(2, opened.getIntExtra("maddahId", 0));
		assertEquals("علی محمدی", opened.getStringExtra("maddah"));
	}
}
