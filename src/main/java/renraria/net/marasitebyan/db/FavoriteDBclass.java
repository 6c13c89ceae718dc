package renraria.net.marasitebyan.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.R;

/**
 * Same design as DBclass but for the favourites file named by database_favorite_name;
 * initSingletons opens this one at startup, so DB is set unless opening fails.
 */
@SuppressLint("NewApi")
public class FavoriteDBclass extends SQLiteOpenHelper {

	String[] FieldName;
	String[] FieldType;

	Context context;
	String DBname;
	/**
	 * Static and separate from DBclass.DBpath; the last path-taking constructor here decides the
	 * folder.
	 */
	static String DBpath;
	boolean DataExit;
	int Version;
	String TableName;
	SQLiteDatabase DB;

	private static FavoriteDBclass instance;

	public void CreateNewTable(String query) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(query);
	}

	public FavoriteDBclass(Context context, String name, SQLiteDatabase.CursorFactory factory, String[] fieldname, String[] fieldtype,
			String tablename, boolean dataexit) {
		// Throws NumberFormatException if the version resource is not an integer.
		super(context, name, factory, Integer.valueOf(context.getResources().getString(R.string.databaseVersion)));
		this.FieldName = fieldname;
		this.FieldType = fieldtype;
		this.TableName = tablename;
		this.DataExit = dataexit;
		this.context = context;
	}

	public FavoriteDBclass(Context context, String DBpath, String name, boolean DataExit, String tabelname) {
		super(context, name, null, Integer.valueOf(context.getResources().getString(R.string.databaseVersion)));
		this.Version = Integer.valueOf(context.getResources().getString(R.string.databaseVersion));
		this.DataExit = DataExit;
		this.context = context;
		this.TableName = tabelname;
		this.DBname = name;
		this.DBpath = DBpath;
	}

	public FavoriteDBclass(Context context, String DBpath, String name, boolean DataExit) {
		super(context, name, null, Integer.valueOf(context.getResources().getString(R.string.databaseVersion)));
		this.Version = Integer.valueOf(context.getResources().getString(R.string.databaseVersion));
		this.DataExit = DataExit;
		this.context = context;
		this.DBname = name;
		this.DBpath = DBpath;
	}

	public static FavoriteDBclass getInstatnce() {
		return instance;
	}

	/**
	 * Uses the helper's connection, so it works without openDataBase, but needs TableName, which
	 * only the seven-argument constructor sets.
	 */
	public Cursor Select(String Sql, String[] CursorFieldName) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = db.query(true, TableName, CursorFieldName, Sql, null, null, null, null, null);
		return crsr;
	}

	/****************************
	 * delete row from giving table.
	 ****************************/
	public void Delete(String tableName, String[] whereArgs, String whereClause) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(tableName, whereClause, whereArgs);
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/****************************
	 * Delete Database.
	 ****************************/
	public void DeleteDB() {
		try {
			// Only clears rows; a failing delete skips the remaining tables and is only logged.
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(MyFavoriteTable.Table_Media, null, null);
			db.delete(MyFavoriteTable.Table_Media_about, null, null);
			db.delete(MyFavoriteTable.Table_Media_Lang, null, null);
			db.delete(MyFavoriteTable.Table_Media_Occasion, null, null);
			db.delete(MyFavoriteTable.Table_Media_Owner, null, null);
			db.delete(MyFavoriteTable.Table_Media_Site, null, null);
			db.delete(MyFavoriteTable.Table_Media_Type, null, null);
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/****************************
	 * Sets the database path and creates the shared instance.
	 ****************************/
	public static void initInstance(Context context) {

		try {
			if (android.os.Build.VERSION.SDK_INT >= 4.2) {
				DBpath = context.getApplicationInfo().dataDir + "/databases/";
			} else {
				DBpath = "/data/data/" + context.getPackageName() + "/databases/";
			}
			// DataExit true keeps onCreate from building a table, so the new empty file is left
			// for the asset copy.
			instance = new FavoriteDBclass(context, DBpath, context.getString(R.string.database_favorite_name), true);
		} catch (Exception ex) {
			// On failure getInstatnce keeps returning the previous instance, null on first run.
			logError.getInstance().LogError(ex);
		}
	}

	/*****************************
	 * Builds the table from the field arrays when no data exists yet.
	 *****************************/
	@Override
	public void onCreate(SQLiteDatabase db) {

		try{
			// Called only for a brand-new file; FieldType and FieldName pair up by index.
			if (!DataExit) {
				String sql = "CREATE TABLE " + TableName;
				for (int i = 0; i < FieldType.length; i++) {
					if (i == 0)
						sql += "(";
					sql += FieldName[i] + " " + FieldType[i] + (i < FieldType.length - 1 ? "," : "");
					if (i == FieldType.length - 1)
						sql += ");";
				}
				db.execSQL(sql);
			}
			}catch (Exception ex) {
				logError.getInstance().LogError(ex);
				throw ex;
			}
	}

	/****************************
	 * Copies the database from assets if it does not exist on the system
	 ****************************/
	public void createDataBase() throws IOException {
		try{
		// The check must come before getReadableDatabase, which would otherwise create the empty
		// file and make the database look present.
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// Closing the helper's connection before copying lets the asset bytes replace the
			// empty file.
			this.getReadableDatabase().close();
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Empty: a higher version resource only updates the stored number, leaving tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/****************************
	 * Insert row in table DB.
	 ****************************/
	public void Insert(String[] content) {
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (int i = 0; i < FieldType.length; i++)
			values.put(FieldName[i], content[i]);
		db.insert(TableName, null, values);
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/****************************
	 * The insert value with table name as input parameter in DB
	 ****************************/
	public long InsertValues(String tableName, ContentValues values) {
		// Insert-or-replace: a unique-key clash removes the old row first; returns the row id or
		// -1.
		return this.getReadableDatabase().replace(tableName, null, values);
	}

	/****************************
	 * This method get all data from table parameter. 
	 ****************************/
	public Cursor SelectByTable(String table_name, String Sql, String[] CursorFieldName) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Not distinct, and uses the helper's connection rather than DB.
		Cursor crsr = db.query(table_name, CursorFieldName, Sql, null, null, null, null, null);
		return crsr;
	}

	/****************************
	 * This method select distinct and return content from the given table
	 ****************************/
	public Cursor Select(String tableName, String Sql, String[] CursorFieldName) {
		// Needs DB from openDataBase; throws NullPointerException otherwise.
		Cursor crsr = DB.query(true, tableName, CursorFieldName, Sql, null, null, null, null, null);
		return crsr;
	}

	/****************************
	 * This method select distinct and return content order by defined field
	 * OrderBy descending, returns top 100 items
	 ****************************/
	public Cursor SelectOrderBy(String tableName, String Sql, String[] CursorFieldName, String OrderBy) {
		// Example: OrderBy "Id" gives "ORDER BY Id DESC LIMIT 100".
		Cursor crsr = DB.query(true, tableName, CursorFieldName, Sql, null, null, null, OrderBy+" DESC", "100");
		return crsr;
	}

	/****************************
	 * This method return content from the given table
	 ****************************/
	public Cursor Select1(String tableName, String Sql, String[] CursorFieldName) {
		Cursor crsr = DB.query(tableName, CursorFieldName, Sql, null, null, null, null, null);
		return crsr;
	}

	/****************************
	 * This method updates rows of TableName matching the where clause
	 ****************************/
	public void Edit(String[] content, String sql) {
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (int i = 0; i < FieldType.length; i++)
			values.put(FieldName[i], content[i]);
		// content gives the new values in FieldName order; sql is the where clause.
		db.update(TableName, values, sql, null);
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/****************************
	 * delete row from TableName.
	 ****************************/
	public void Delete(String[] content, String sql) {
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		// Without a where clause every row of TableName is removed.
		db.delete(TableName, sql, content);
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/****************************
	 * Copies your database from your local assets-folder to the
	 * just created empty database in the system folder, from where it can be
	 * accessed and handled. 
	 ****************************/
	private void copyDataBase() throws IOException {
		try{
				// Asset name must equal the database file name; the target file is overwritten.
				InputStream myInput = context.getAssets().open(this.DBname);
				// Path to the just created empty db
				String outFileName = DBpath + this.DBname;
				// Open the empty db as the output stream
				OutputStream myOutput = new FileOutputStream(outFileName);
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();
				
	}catch (Exception ex) {
		logError.getInstance().LogError(ex);
	}
		}

	/****************************
	 * Downloads the database from the given URL into the system folder,
	 * from where it can be accessed and handled.
	 ****************************/
	public void DownloadDataBase(String Path) throws IOException {
		try {
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(Path);
			} catch (MalformedURLException e) {
				// Leaves myFileUrl null, so openConnection throws NullPointerException, logged by
				// the outer catch.
				e.printStackTrace();
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream myInput = conn.getInputStream();
				// Path to the just created empty db
				String outFileName = DBpath + this.DBname;
				// Open the empty db as the output stream
				OutputStream myOutput = new FileOutputStream(outFileName);
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (IOException e) {
				throw e;
			}
}catch (IOException e) {
throw e;
}catch (Exception ex) {
logError.getInstance().LogError(ex);
}
	}

	/****************************
	 * Opens the database
	 ****************************/
	public void openDataBase() throws SQLException {
		try{
				try {
					createDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Open the database
				String myPath = DBpath + this.DBname;
				// A second connection on the file besides the helper's; close() shuts both.
				DB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}catch (Exception ex) {
		logError.getInstance().LogError(ex);
	}
		}

	/****************************
	 * Close the database if it was opened
	 ****************************/
	@Override
	public synchronized void close() {
		try{	
		if (DB != null)
			DB.close();
		super.close();
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/****************************
	 * Check the database if it exist or not 
	 ****************************/
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DBpath + DBname;
			// A missing file throws SQLiteException, so checkDB stays null and the result is
			// false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			checkDB.getVersion();
		} catch (SQLiteException e) {}
		if (checkDB != null)
			checkDB.close();
		return checkDB != null ? true : false;
	}
}
