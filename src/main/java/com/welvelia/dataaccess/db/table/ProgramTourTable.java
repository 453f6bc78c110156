/*
 * Inserts program-to-tour rows: insertRow stores the row and makes its program ID the key, and the
 * inherited insert asks bindColumns for the tour ID.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramTour;

/**
 * Link table between programs and tours. Organization ID 0 is passed, and the insert has no
 * organizationID column.
 */
public class ProgramTourTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM_CMMZA_TOUR";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, TourID";
	private static final String insertSQLSnippet = "(ProgramID, TourID) values(?,?)";
	private static final String updateSQLSnippet = null;
	
	/**
	 * The row in flight, set by insertRow for bindColumns to read during the same insert.
	 */
	private CProgramTour programTour;
	
	public ProgramTourTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramTour obj) {
		this.programTour = obj;
		primaryKeyID = programTour.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		// TourID is the only column after ProgramID in the insert snippet, so one bind advances
		// the index by one.
		super.bindID(columnIndex++, stmt, this.programTour.tourID);
		return columnIndex;
	}
}
