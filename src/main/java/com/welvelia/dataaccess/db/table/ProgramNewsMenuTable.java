package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramNewsMenu;

/**
 * Link table between programs and the GP menu items of their news menu. Organization ID 0 is
 * passed, and the insert has no organizationID column. A top-level item has no parent, stored as
 * NULL.
 */
public class ProgramNewsMenuTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM_NEWSMENU";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence";
	private static final String insertSQLSnippet = "(ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence) values(?,?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CProgramNewsMenu programNewsMenu;
	
	public ProgramNewsMenuTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramNewsMenu obj) {
		this.programNewsMenu = obj;
		primaryKeyID = programNewsMenu.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		super.bindID(columnIndex++, stmt, this.programNewsMenu.gpMenuItemID);
		super.bindID(columnIndex++, stmt, this.programNewsMenu.parentGPMenuItemID);
		super.bindInt(columnIndex++, stmt, this.programNewsMenu.targetSequence);
		return columnIndex;
	}
}
