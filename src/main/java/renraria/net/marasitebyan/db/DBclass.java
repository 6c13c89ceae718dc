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
 * Helper for the main database, which ships as an asset and is copied into the app's databases
 * folder on first open. TableName, FieldName and FieldType are set only by the seven-argument
 * constructor.
 */
@SuppressLint("NewApi")
public class DBclass extends SQLiteOpenHelper {

	String[] FieldName;
	String[] FieldType;

	Context context;
	String DBname;
	/**
	 * Static and overwritten by each path-taking constructor, so the latest instance decides the
	 * folder every instance of this class uses.
	 */
	static String DBpath;
	boolean DataExit;
	int Version;
	String TableName;
	/**
	 * Set only by openDataBase; the query methods that use DB directly throw NullPointerException
	 * until it has run successfully.
	 */
	SQLiteDatabase DB;

	private static DBclass instance;

	public void CreateNewTable(String query) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(query);
	}

	public DBclass(Context context, String name, SQLiteDatabase.CursorFactory factory, String[] fieldname, String[] fieldtype,
			String tablename, boolean dataexit) {
		// The version string resource must parse as an integer, or construction throws
		// NumberFormatException.
		super(context, name, factory, Integer.valueOf(context.getResources().getString(R.string.databaseVersion)));
		this.FieldName = fieldname;
		this.FieldType = fieldtype;
		this.TableName = tablename;
		this.DataExit = dataexit;
		this.context = context;
	}

	public DBclass(Context context, String DBpath, String name, boolean DataExit, String tabelname) {
		super(context, name, null, Integer.valueOf(context.getResources().getString(R.string.databaseVersion)));
		this.Version = Integer.valueOf(context.getResources().getString(R.string.databaseVersion));
		this.DataExit = DataExit;
		this.context = context;
		this.TableName = tabelname;
		this.DBname = name;
		this.DBpath = DBpath;
	}

	public DBclass(Context context, String DBpath, String name, boolean DataExit) {
		super(context, name, null, Integer.valueOf(context.getResources().getString(R.string.databaseVersion)));
		this.Version = Integer.valueOf(context.getResources().getString(R.string.databaseVersion));
		this.DataExit = DataExit;
		this.context = context;
		this.DBname = name;
		this.DBpath = DBpath;
	}

	public static DBclass getInstatnce() {
		return instance;
	}

	/**
	 * Sql is a raw where clause with no bound arguments, so any literal values in it must already
	 * be quoted.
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
		// Empties the seven media tables but keeps their schema; the first failing delete stops
		// the rest and is only logged.
		try {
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
			// DataExit true tells onCreate to build nothing, leaving the file for the asset copy.
			instance = new DBclass(context, DBpath, context.getString(R.string.database_name), true);
		} catch (Exception ex) {
			// On failure only a log entry is written and getInstatnce keeps returning the previous
			// instance, null on first run.
			logError.getInstance().LogError(ex);
		}
	}

	/*****************************
	 * Builds the table from the field arrays when no data exists yet.
	 *****************************/
	@Override
	public void onCreate(SQLiteDatabase db) {

		try{
			// Runs only when SQLiteOpenHelper creates a new file. FieldType and FieldName are
			// paired by index, so both arrays need the same length.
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
			// Order matters: the existence check comes first, and the empty file that
			// getReadableDatabase creates, along with the databases folder, is closed before the
			// copy overwrites it.
			boolean dbExist = checkDataBase();
			if (!dbExist) {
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
	 * Empty, so raising the version resource changes only the stored version number; tables and
	 * rows stay as they are.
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
		// replace deletes any row that clashes on a unique key before inserting; it returns the
		// new row id, or -1 on failure.
		return this.getReadableDatabase().replace(tableName, null, values);
	}

	/****************************
	 * This method get all data from table parameter.
	 ****************************/
	public Cursor SelectByTable(String table_name, String Sql, String[] CursorFieldName) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = db.query(table_name, CursorFieldName, Sql, null, null, null, null, null);
		return crsr;
	}

	/****************************
	 * This method select distinct and return content from the given table
	 ****************************/
	public Cursor Select(String tableName, String Sql, String[] CursorFieldName) {
		// Queries DB, not the helper's connection, so openDataBase must have run first.
		Cursor crsr = DB.query(true, tableName, CursorFieldName, Sql, null, null, null, null, null);
		return crsr;
	}

	/****************************
	 * This method select distinct and return content order by defined field
	 * OrderBy descending, returns top 100 items
	 ****************************/
	public Cursor SelectOrderBy(String tableName, String Sql, String[] CursorFieldName, String OrderBy) {
		// With OrderBy "MediaCount" the query ends "ORDER BY MediaCount DESC LIMIT 100"; OrderBy
		// must not carry its own direction.
		Cursor crsr = DB.query(true, tableName, CursorFieldName, Sql, null, null, null, OrderBy + " DESC", "100");
		return crsr;
	}

	/****************************
	 * This method select distinct and return content order by defined field
	 * OrderBy
	 ****************************/
	public Cursor SelectOrderBy(String Sql, String[] CursorFieldName, String OrderBy) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = null;
		crsr = db.query(true, TableName, CursorFieldName, Sql, null, null, null, OrderBy, null);
		return crsr;
	}

	/****************************
	 * This method select distinct and return content order by by Title
	 ****************************/
	public Cursor SelectOrderBy(String Sql, String[] CursorFieldName) throws Exception {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = null;
		// COLLATE UNICODE is Android's collator, so titles sort by language rules rather than raw
		// code points; TableName needs a Title column.
		crsr = db.query(true, TableName, CursorFieldName, Sql, null, null, null, "Title COLLATE UNICODE", null);
		return crsr;
	}

	/****************************
	 * This method select distinct and return content order by by Id
	 ****************************/
	public Cursor SelectOrderById(String Sql, String[] CursorFieldName) throws Exception {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = null;
		crsr = db.query(true, TableName, CursorFieldName, Sql, null, null, null, "Id", null);
		return crsr;
	}

	/****************************
	 * This method select distinct and return content order by MediaCount
	 ****************************/
	public Cursor SelectOrderByMediaCount(String Sql, String[] CursorFieldName) throws Exception {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = null;
		crsr = db.query(true, TableName, CursorFieldName, Sql, null, null, null, "MediaCount Desc", null);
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
	 * This method return content from the given table order by MediaCount
	 ****************************/
	public Cursor select1OrderByMediaCount(String tableName, String Sql, String[] CursorFieldName) {
		Cursor crsr = DB.query(tableName, CursorFieldName, Sql, null, null, null, "MediaCount", null);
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
					// The asset must carry the same name as the database file; any existing file
					// at that path is overwritten.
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
					// A malformed URL leaves myFileUrl null, so openConnection below throws
					// NullPointerException, which the outer catch logs.
					e.printStackTrace();
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					// The response body is written straight over DBpath + DBname, replacing the
					// current database file.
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
			// Opens a second connection straight on the file, apart from the one SQLiteOpenHelper
			// manages; close() releases both.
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
			// A missing file makes openDatabase throw SQLiteException, leaving checkDB null and
			// the result false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			checkDB.getVersion();
		} catch (SQLiteException e) {
		}
		if (checkDB != null)
			checkDB.close();
		return checkDB != null ? true : false;
	}
}
