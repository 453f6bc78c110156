/*
 * Inserts links between HTML pages and images into CM_HTMLPAGE_CM_IMAGE. insertRow stores the
 * link, sets the inherited primaryKeyID to htmlPageID and lets the helper call bindColumns, which
 * supplies only imageID. No update snippet is given, and the organization id passed is 0.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CHTMLPageImage;

public class HTMLPageImageTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_HTMLPAGE_CM_IMAGE";
	private static final String primaryKeyColumnName = "HTMLPageID";
	private static final String selectSQLSnippet = "htmlPageID, imageID";
	private static final String insertSQLSnippet = "(htmlPageID, imageID) values(?,?)";
	private static final String updateSQLSnippet = null;
	
	private CHTMLPageImage htmlPageImage;
	
	public HTMLPageImageTable(Context _context) {
		// 1. Initialize database
		super(_context);
		// 2. Initialize prepared statement information
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CHTMLPageImage data) {
		this.htmlPageImage = data;
		primaryKeyID = this.htmlPageImage.htmlPageID;
		// Writes both ids to standard output on every insert.
		System.out.println("ID, id:"+this.htmlPageImage.htmlPageID+","+this.htmlPageImage.imageID);
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex) {
		// Only imageID is bound here; htmlPageID, the first insert column, goes through
		// primaryKeyID.
		int position = startIndex;

		super.bindID(position++, stmt, this.htmlPageImage.imageID);

		return position;
	}
}
