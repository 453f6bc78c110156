package com.welvelia.dataaccess.db.table;

import android.database.sqlite.SQLiteStatement;

/**
 * Implemented by the tables that write through DatabaseHelper's prepared statements.
 */
public interface PrepStmtSupport {
	/**
	 * Binds the table's columns that follow the key (and the organization ID), in the order of its
	 * SQL snippets, starting at startIndex. Returns the next free index.
	 */
	public int bindColumns(SQLiteStatement stmt, int startIndex);
}
