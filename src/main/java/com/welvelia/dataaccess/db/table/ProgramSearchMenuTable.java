package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramSearchMenu;

/**
 * Link table between programs and the GP menu items of their search menu. Organization ID 0 is
 * passed, and the insert has no organizationID column. A top-level item has no parent, stored as
 * NULL.
 */
public class ProgramSearchMenuTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM_SEARCHMENU";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence";
	private static final String insertSQLSnippet = "(ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence) values(?,?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CProgramSearchMenu programSearchMenu;
	
	public ProgramSearchMenuTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramSearchMenu obj) {
		this.programSearchMenu = obj;
		primaryKeyID = programSearchMenu.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		super.bindID(columnIndex++, stmt, this.programSearchMenu.gpMenuItemID);
		super.bindID(columnIndex++, stmt, this.programSearchMenu.parentGPMenuItemID);
		super.bindInt(columnIndex++, stmt, this.programSearchMenu.targetSequence);
		return columnIndex;
	}
}
