/*
 * Inserts rows into CM_PROGRAM_INTROPAGE that link a program to an intro page, along with a
 * sequence number. The update fragment is null and there is no update or merge method. The insert
 * list has no organizationID column, and the constructor passes 0 instead of the app's
 * organization ID.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramIntroPage;

public class ProgramIntroPageTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM_INTROPAGE";
	private static final String primaryKeyColumnName = "ProgramID";
	private static final String selectSQLSnippet = "ProgramID, IntroPageID, targetSequence";
	private static final String insertSQLSnippet = "(ProgramID, IntroPageID, targetSequence) values(?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CProgramIntroPage programIntroPage; 
	
	public ProgramIntroPageTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	

	public long insertRow(CProgramIntroPage obj) {
		this.programIntroPage = obj;
		// ProgramID is the only insert column that bindColumns does not bind. Here it is placed in
		// the inherited primaryKeyID field.
		primaryKeyID = programIntroPage.programID;
		return super.insertRow(this);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		super.bindID(columnIndex++, stmt, this.programIntroPage.introPageID);
		super.bindInt(columnIndex++, stmt, this.programIntroPage.targetSequence);
		// Binds two values, IntroPageID then targetSequence, so a start index of 2 returns 4.
		return columnIndex;
	}
}
