package com.cisco.cts_framework.databaseaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.logging.CTSLogger;

/**
 * Owns the app's SQLite database, FrameworkConstants.DATABASE_NAME under
 * FrameworkConstants.DATABASE_PATH, and its one shared connection _database. Tables:
 * <ul>
 * <li>DataCache: one row per file of the offline cache (OfflineCacheManager); id and cacheType
 * name the entry, size is the file's length, dateLastAccessed (ms) orders the eviction.</li>
 * <li>Shortcuts: shortcuts kept on the device by earlier versions (the columns of ShortcutDao;
 * Type is the TypeShortcuts ordinal, Name the title), which ShortcutsBL.migrateShortcuts uploads
 * once before the database file is deleted.</li>
 * </ul>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	/**
	 * The open connection, or null before openDataBase and after closedatabase.
	 */
	public static SQLiteDatabase _database;

	/**
	 * The helper made last (Tools.initialize), through which openDataBase opens the file.
	 */
	private static DatabaseHelper instance;

	public DatabaseHelper(Context context) {
		super(context.getApplicationContext(), FrameworkConstants.DATABASE_PATH + FrameworkConstants.DATABASE_NAME,
				null, DATABASE_VERSION);
		instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS DataCache (id TEXT NOT NULL, cacheType INTEGER NOT NULL,"
				+ " cachedFilePath TEXT, size INTEGER, dateLastAccessed INTEGER, PRIMARY KEY (id, cacheType))");
		db.execSQL("CREATE TABLE IF NOT EXISTS Shortcuts (ID TEXT PRIMARY KEY, JsonString TEXT, Name TEXT, Type INTEGER)");
	}

	/**
	 * Version 1 is the only one; an older file gets the tables it lacks.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Creates the database file and its tables when they do not exist yet, and opens the shared
	 * connection.
	 */
	public void createDataBase() {
		openDataBase();
	}

	/**
	 * Returns the shared connection, opening it (and creating the file) when it is not open.
	 */
	public static SQLiteDatabase openDataBase() {
		if (_database == null || !_database.isOpen()) {
			_database = instance.getWritableDatabase();
		}
		return _database;
	}

	public static void closedatabase() {
		if (_database != null) {
			_database.close();
			_database = null;
		}
	}

	/**
	 * Runs a query and returns its rows, each an array of column name/value pairs in column order
	 * (values as Long, Double, String, byte[] or null), or null when it returns no row or fails.
	 */
	public static DictionaryEntry[][] get(String sql) {
		Cursor cursor = null;
		try {
			cursor = openDataBase().rawQuery(sql, null);
			if (cursor.getCount() == 0) {
				return null;
			}
			DictionaryEntry[][] rows = new DictionaryEntry[cursor.getCount()][cursor.getColumnCount()];
			for (int row = 0; cursor.moveToNext(); row++) {
				for (int column = 0; column < cursor.getColumnCount(); column++) {
					DictionaryEntry entry = new DictionaryEntry();
					entry.key = cursor.getColumnName(column);
					switch (cursor.getType(column)) {
					case Cursor.FIELD_TYPE_NULL:
						entry.value = null;
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						entry.value = cursor.getLong(column);
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						entry.value = cursor.getDouble(column);
						break;
					case Cursor.FIELD_TYPE_BLOB:
						entry.value = cursor.getBlob(column);
						break;
					default:
						entry.value = cursor.getString(column);
						break;
					}
					rows[row][column] = entry;
				}
			}
			return rows;
		} catch (SQLException e) {
			CTSLogger.logErrorMessage("DatabaseHelper.get() failed: " + sql, e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
