package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Owns the one database connection of the app, the file FilesStorage.ROOT_DIR + DATABASE_NAME,
 * shared by every table and by the static query helpers. A new database file is built from the
 * SQL schema asset. The *Table classes extend this class and write rows through prepared
 * statements built from the snippets they pass to initPreparedStatementInfo.
 */
public class DatabaseHelper {

	public static SQLiteDatabase _database;
	public static final String apstorphe = "'";
	public static final String sep = ",";

	/** Asset holding the statements, each ended by ";", that build a new database. */
	private static final String SCHEMA_ASSET = "xcodb.sql";
	/** Private preferences: the schema version of the installed database and the installation marker. */
	private static final String PREFERENCES_NAME = "DatabaseHelper";
	private static final String PREF_SCHEMA_VERSION = "DBSchemaVersion";
	private static final String PREF_INSTALLED = "Installed";
	private static final String TAG = "DatabaseHelper";

	/** Key of the row being inserted, bound as the first parameter of every insert. */
	protected long primaryKeyID;

	private Context context;
	private long organizationID;
	private String tableName;
	private String primaryKeyColumnName;
	private String insertSQLSnippet;
	private String updateSQLSnippet;

	/**
	 * context may be null; it is needed only to read the schema asset. The shared connection is
	 * opened here when the database file exists.
	 */
	public DatabaseHelper(Context context) {
		this.context = context;
		openDatabase();
	}

	/** Opens the shared connection unless it is open on the database file already or the file is absent. */
	public static synchronized void openDatabase() {
		if (FilesStorage.ROOT_DIR == null)
			return;
		File file = new File(getDatabasePath());
		if (_database != null && _database.isOpen() && file.getPath().equals(_database.getPath()))
			return;
		if (!file.exists())
			return;
		try {
			_database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Log.e(TAG, "openDatabase: " + e);
		}
	}

	/**
	 * The connection is shared by the UI and the refresh thread and stays open for the life of the
	 * process, so closing it here would break the other's work; nothing is done.
	 */
	public static void closeDatabase() {
	}

	/** See closeDatabase: the shared connection stays open. */
	public void close() {
	}

	/** Builds a new database from the schema asset when the database file is absent. */
	public void checkDBFilePresentCopyFromAssetsIfNot(String appName) {
		if (!new File(getDatabasePath()).exists()) {
			installDatabase();
		}
	}

	/** Builds a new database when the schema version last installed differs from schemaVersion. */
	public void checkForNewDBSchemaVersionDeleteAndInstallNew(String schemaVersion, String appName) {
		if (context == null)
			return;
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (!TextUtils.equals(prefs.getString(PREF_SCHEMA_VERSION, null), schemaVersion) && installDatabase()) {
			prefs.edit().putString(PREF_SCHEMA_VERSION, schemaVersion).commit();
		}
	}

	/**
	 * Builds a new database on the first start after the app was installed, so that a database left
	 * on external storage by an earlier installation is not used.
	 */
	public void checkForNewAppInstallationClearAndInstallNew(String appName) {
		if (context == null)
			return;
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (!prefs.getBoolean(PREF_INSTALLED, false) && installDatabase()) {
			prefs.edit().putBoolean(PREF_INSTALLED, true).commit();
		}
	}

	/**
	 * Runs a query. Each row comes back as an array of entries in column order, keyed by column
	 * name, with the value as a String or null. Returns null when there is no row or on any error.
	 */
	public static DictionaryEntry[][] get(String sql) {
		DictionaryEntry[][] rows = null;
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = _database.rawQuery(sql, null);
			int columns = cursor.getColumnCount();
			if (cursor.getCount() > 0) {
				rows = new DictionaryEntry[cursor.getCount()][columns];
				for (int r = 0; cursor.moveToNext(); r++) {
					for (int c = 0; c < columns; c++) {
						DictionaryEntry entry = new DictionaryEntry();
						entry.key = cursor.getColumnName(c);
						entry.value = cursor.getString(c);
						rows[r][c] = entry;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "get: " + sql + ": " + e);
			rows = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return rows;
	}

	/** Runs one statement; an empty one is ignored and errors are only logged. */
	public static void executeSQLQuery(String sql) {
		if (sql == null || sql.trim().length() == 0)
			return;
		insertIntoTable(sql);
	}

	/** Runs one statement of any kind. Returns false if it failed. */
	public static boolean insertIntoTable(String sql) {
		try {
			openDatabase();
			_database.execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "execSQL: " + sql + ": " + e);
			return false;
		}
	}

	/** Runs "UPDATE table SET setClause whereClause"; whereClause starts with " WHERE". */
	public static void updateTableValues(String table, String setClause, String whereClause) {
		insertIntoTable("UPDATE " + table + " SET " + setClause + " " + whereClause);
	}

	/**
	 * Sets up this table's statements. An organizationID of 0 marks a link table, whose insert
	 * has no organizationID column; updateSQLSnippet may be null when rows are only inserted.
	 */
	protected void initPreparedStatementInfo(long organizationID, String tableName, String primaryKeyColumnName,
			String selectSQLSnippet, String insertSQLSnippet, String updateSQLSnippet) {
		this.organizationID = organizationID;
		this.tableName = tableName;
		this.primaryKeyColumnName = primaryKeyColumnName;
		this.insertSQLSnippet = insertSQLSnippet;
		this.updateSQLSnippet = updateSQLSnippet;
	}

	/**
	 * Inserts one row: primaryKeyID, the organization ID (entity tables only), then the columns
	 * bound by row. Returns the new rowid, or a negative number if the row was not inserted.
	 */
	protected long insertRow(PrepStmtSupport row) {
		SQLiteStatement stmt = null;
		try {
			openDatabase();
			stmt = _database.compileStatement("INSERT INTO " + tableName + " " + insertSQLSnippet);
			int index = 1;
			bindLong(index++, stmt, primaryKeyID);
			if (organizationID != 0)
				bindLong(index++, stmt, organizationID);
			row.bindColumns(stmt, index);
			return stmt.executeInsert();
		} catch (SQLiteConstraintException e) {
			return -19;
		} catch (Exception e) {
			Log.e(TAG, "insert into " + tableName + ": " + e);
			return -1;
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/** Updates the row whose key is pkID with the columns bound by row. Returns the rows changed. */
	protected int updateRowByPKID(PrepStmtSupport row, long pkID) {
		if (updateSQLSnippet == null)
			return 0;
		SQLiteStatement stmt = null;
		try {
			openDatabase();
			stmt = _database.compileStatement("UPDATE " + tableName + " SET " + updateSQLSnippet + " WHERE " + primaryKeyColumnName + "=?");
			int index = row.bindColumns(stmt, 1);
			bindLong(index, stmt, pkID);
			return stmt.executeUpdateDelete();
		} catch (Exception e) {
			Log.e(TAG, "update " + tableName + ": " + e);
			return 0;
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/** Deletes the rows whose key column equals pkID; for a link table that is the parent id. */
	public void deleteRowByPKID(long pkID) {
		SQLiteStatement stmt = null;
		try {
			openDatabase();
			stmt = _database.compileStatement("DELETE FROM " + tableName + " WHERE " + primaryKeyColumnName + "=?");
			bindLong(1, stmt, pkID);
			stmt.executeUpdateDelete();
		} catch (Exception e) {
			Log.e(TAG, "delete from " + tableName + ": " + e);
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	protected void bindString(int index, SQLiteStatement stmt, String value) {
		if (value == null)
			stmt.bindNull(index);
		else
			stmt.bindString(index, value);
	}

	protected void bindInt(int index, SQLiteStatement stmt, int value) {
		stmt.bindLong(index, value);
	}

	protected void bindLong(int index, SQLiteStatement stmt, long value) {
		stmt.bindLong(index, value);
	}

	/** An id of 0 or less means "none" and is stored as NULL. */
	protected void bindID(int index, SQLiteStatement stmt, long id) {
		if (id <= 0)
			stmt.bindNull(index);
		else
			stmt.bindLong(index, id);
	}

	protected void bindDouble(int index, SQLiteStatement stmt, double value) {
		stmt.bindDouble(index, value);
	}

	protected void bindBoolean(int index, SQLiteStatement stmt, boolean value) {
		stmt.bindLong(index, value ? 1 : 0);
	}

	public void beginTransaction() {
		openDatabase();
		_database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		_database.setTransactionSuccessful();
	}

	public void endTransaction() {
		_database.endTransaction();
	}

	private static String getDatabasePath() {
		return FilesStorage.ROOT_DIR + AppConstants.DATABASE_NAME;
	}

	/**
	 * Replaces the database file by a new one built from the schema asset and makes it the shared
	 * connection. Needs the Context for the asset; returns false if nothing was installed.
	 */
	private boolean installDatabase() {
		if (context == null || FilesStorage.ROOT_DIR == null)
			return false;
		try {
			InputStream in = context.getAssets().open(SCHEMA_ASSET);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;)
				buffer.write(chunk, 0, n);
			in.close();
			String schema = buffer.toString("UTF-8");

			if (_database != null) {
				_database.close();
				_database = null;
			}
			File file = new File(getDatabasePath());
			new File(FilesStorage.ROOT_DIR).mkdirs();
			SQLiteDatabase.deleteDatabase(file);
			_database = SQLiteDatabase.openOrCreateDatabase(file, null);
			_database.beginTransaction();
			try {
				for (String statement : schema.split(";")) {
					if (statement.trim().length() > 0)
						_database.execSQL(statement);
				}
				_database.setTransactionSuccessful();
			} finally {
				_database.endTransaction();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "installDatabase: " + e);
			return false;
		}
	}
}
