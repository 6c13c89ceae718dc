/*
 * One test puts DBclass and then FavoriteDBclass through the same insert, edit and select steps on
 * separate database files, reading the rows back through one shared formatter.
 */
package renraria.net.marasitebyan;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;

import renraria.net.marasitebyan.db.DBclass;
import renraria.net.marasitebyan.db.FavoriteDBclass;

/** The helpers' own table: built from the field arrays, then filled and edited with the caller's values. */
public class DatabaseHelpersTest extends AppHost {

	/**
	 * These are parallel arrays: column i is named NAMES[i] and typed TYPES[i], and Insert and
	 * Edit take their values in this same order.
	 */
	static final String[] NAMES = { "Id", "Title" };
	static final String[] TYPES = { "INTEGER", "TEXT" };

	@Test
	public void aNewTableTakesTheInsertedAndEditedValues() throws Exception {
		DBclass catalogue = new DBclass(app, "own.db", null, NAMES, TYPES, "Own", false);
		catalogue.Insert(new String[] { "1", "وداع" });
		catalogue.Insert(new String[] { "2", "عاشورا" });
		// Edit takes the full set of new values plus a raw where clause, so only the row with Id 2
		// changes.
		catalogue.Edit(new String[] { "2", "اربعین" }, "Id=2");
		assertEquals("1 وداع, 2 اربعین", rows(catalogue, catalogue.Select(null, NAMES)));

		FavoriteDBclass favourites = new FavoriteDBclass(app, "ownfavorite.db", null, NAMES, TYPES, "Own", false);
		favourites.Insert(new String[] { "5", "وداع" });
		favourites.Edit(new String[] { "5", "اربعین" }, "Id=5");
		assertEquals("5 اربعین", rows(favourites, favourites.Select(null, NAMES)));
	}

	static String rows(SQLiteOpenHelper helper, Cursor cursor) {
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			// Each row becomes "id title", and rows are joined by commas. The cursor is closed
			// first and then the helper, once every row has been read.
			rows.append(rows.length() == 0 ? "" : ", ").append(cursor.getString(0)).append(' ').append(cursor.getString(1));
		}
		cursor.close();
		helper.close();
		return rows.toString();
	}
}
