/*
 * Inserts program-to-banner rows: insertRow stores the row and makes its program ID the key, then
 * the inherited insert calls back bindColumns, which binds the banner ID into the statement.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramBanner;

/**
 * Link table between programs and banners. Organization ID 0 is passed, and the insert has no
 * organizationID column.
 */
public class ProgramBannerTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM_CM_BANNER";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, BannerID";
	private static final String insertSQLSnippet = "(ProgramID, BannerID) values(?,?)";
	private static final String updateSQLSnippet = null;
	
	/**
	 * Holds the row being inserted so the bindColumns callback can read it; insertRow sets it
	 * first, so one instance handles one row at a time.
	 */
	private CProgramBanner programBanner;
	
	public ProgramBannerTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramBanner obj) {
		this.programBanner = obj;
		primaryKeyID = programBanner.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		// BannerID is the only column after ProgramID in the insert snippet.
		super.bindID(columnIndex++, stmt, this.programBanner.bannerID);
		return columnIndex;
	}
}
