/*
 * Inserts program-to-object rows: insertRow keeps the row and sets the inherited primaryKeyID to
 * its program ID, then the inherited insert calls back bindColumns for the object ID.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramObject;

/**
 * Link table between programs and objects. Organization ID 0 is passed, and the insert has no
 * organizationID column.
 */
public class ProgramObjectTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM_CMMZA_OBJECT";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, ObjectID";
	private static final String insertSQLSnippet = "(ProgramID, ObjectID) values(?,?)";
	/**
	 * No update snippet; the class writes only through insertRow.
	 */
	private static final String updateSQLSnippet = null;
	
	private CProgramObject programObject;
	
	public ProgramObjectTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramObject obj) {
		this.programObject = obj;
		// Set before super.insertRow, because bindColumns binds only the columns after ProgramID.
		primaryKeyID = programObject.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		// ObjectID is the one column after ProgramID, so the index returned is one past the start.
		super.bindID(columnIndex++, stmt, this.programObject.objectID);
		return columnIndex;
	}
}
