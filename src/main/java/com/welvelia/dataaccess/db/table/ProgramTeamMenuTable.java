package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramTeamMenu;

/**
 * Link table between programs and the GP menu items of their team menu. Organization ID 0 is
 * passed, and the insert has no organizationID column. A top-level item has no parent, stored as
 * NULL.
 */
public class ProgramTeamMenuTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CMTEAM_PROGRAM_TEAMMENU";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence";
	private static final String insertSQLSnippet = "(ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence) values(?,?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CProgramTeamMenu programTeamMenu;
	
	public ProgramTeamMenuTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramTeamMenu obj) {
		this.programTeamMenu = obj;
		primaryKeyID = programTeamMenu.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		super.bindID(columnIndex++, stmt, this.programTeamMenu.gpMenuItemID);
		super.bindID(columnIndex++, stmt, this.programTeamMenu.parentGPMenuItemID);
		super.bindInt(columnIndex++, stmt, this.programTeamMenu.targetSequence);
		return columnIndex;
	}
}
