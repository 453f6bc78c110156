/*
 * Stores HTML page records in CM_HTMLPAGE through DatabaseHelper's prepared statements; the page
 * is held in a field so that bindColumns, called back by the helper, binds its two columns for
 * either statement.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;

/**
 * Row mapper for CM_HTMLPAGE. HTMLData holds the path of the page's file under HTMLFILES_DIR, which
 * ParseContent puts in htmlData before the merge.
 */
public class HTMLPageTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_HTMLPAGE";
	private static final String primaryKeyColumnName = "HTMLPageID";
	private static final String selectSQLSnippet = "FileName, HTMLData";
	private static final String insertSQLSnippet = "(HTMLPageID, OrganizationID, FileName, HTMLData) values(?,?,?,?)";
	private static final String updateSQLSnippet = "FileName=?, HTMLData=?";
	
	private CHTMLPage htmlPage;
	
	public HTMLPageTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CHTMLPage data) {
		// The update runs only when the insert returns a negative result (-19 on a constraint
		// violation, -1 on other errors); merge is true for a new rowid or a changed row.
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}
	
	public long insertRow(CHTMLPage data) {
		this.htmlPage = data;
		primaryKeyID = this.htmlPage.htmlPageID;
		return super.insertRow(this);
	}
	
	public int updateRow(CHTMLPage data) {
		this.htmlPage = data;
		return super.updateRowByPKID(this, this.htmlPage.htmlPageID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		int position = startIndex;
		// Insert binds these at 3 and 4, after the key and organization ID; update binds them at 1
		// and 2 and returns 3 for the key.
		super.bindString(position++, stmt, this.htmlPage.fileName);
		super.bindString(position++, stmt, this.htmlPage.htmlData);
		return position;
	}
}
