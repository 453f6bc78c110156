/*
 * Inserts the rows that place tour menu items in a program's tour menu, each with a target
 * sequence; insertRow keeps the row and makes its program ID the key, and the inherited insert
 * calls bindColumns to fill the item ID and the sequence.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramTourMenu;

/**
 * Link table between programs and the items of their tour menu. Organization ID 0 is passed, and
 * the insert has no organizationID column.
 */
public class ProgramTourMenuTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CMMZA_PROGRAM_TOURMENU";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, TourMenuItemID, TargetSequence";
	private static final String insertSQLSnippet = "(ProgramID, TourMenuItemID, TargetSequence) values(?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CProgramTourMenu programTourMenu;
	
	public ProgramTourMenuTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramTourMenu obj) {
		this.programTourMenu = obj;
		primaryKeyID = programTourMenu.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		// Order follows the insert snippet, TourMenuItemID then TargetSequence; if ProgramID takes
		// index 1, the two binds use 2 and 3 and return 4.
		super.bindID(columnIndex++, stmt, this.programTourMenu.tourMenuItemID);
		super.bindInt(columnIndex++, stmt, this.programTourMenu.targetSequence);
		return columnIndex;
	}
}
