package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramMoreMenu;

/**
 * Link table between programs and the GP menu items of their more menu. Organization ID 0 is
 * passed, and the insert has no organizationID column. A top-level item has no parent, stored as
 * NULL.
 */
public class ProgramMoreMenuTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM_MOREMENU";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence";
	private static final String insertSQLSnippet = "(ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence) values(?,?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CProgramMoreMenu programMoreMenu;
	
	public ProgramMoreMenuTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramMoreMenu obj) {
		this.programMoreMenu = obj;
		primaryKeyID = programMoreMenu.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		super.bindID(columnIndex++, stmt, this.programMoreMenu.gpMenuItemID);
		super.bindID(columnIndex++, stmt, this.programMoreMenu.parentGPMenuItemID);
		super.bindInt(columnIndex++, stmt, this.programMoreMenu.targetSequence);
		return columnIndex;
	}
}
