/*
 * Inserts program-to-player rows through the inherited prepared insert: insertRow records the row
 * and makes its program ID the key, and bindColumns then fills the player ID.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramPlayer;

/**
 * Link table between programs and players. Organization ID 0 is passed, and the insert has no
 * organizationID column.
 */
public class ProgramPlayerTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM_CMTEAM_PLAYER";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, PlayerID";
	private static final String insertSQLSnippet = "(ProgramID, PlayerID) values(?,?)";
	private static final String updateSQLSnippet = null;
	
	/**
	 * Must be set by insertRow before bindColumns runs, since bindColumns reads the player ID from
	 * it.
	 */
	private CProgramPlayer programPlayer;
	
	public ProgramPlayerTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CProgramPlayer obj) {
		this.programPlayer = obj;
		primaryKeyID = programPlayer.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		// PlayerID binds at the index handed in; returning it plus one leaves the next free index.
		super.bindID(columnIndex++, stmt, this.programPlayer.playerID);
		return columnIndex;
	}
}
