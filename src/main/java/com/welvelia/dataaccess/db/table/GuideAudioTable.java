/*
 * Writes links between a guide and its audio into CM_GUIDE_CM_AUDIO through DatabaseHelper's
 * prepared insert: insertRow keeps the row and its guide id, then the helper binds that id first
 * and calls back bindColumns for the rest.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CGuideAudio;

public class GuideAudioTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_GUIDE_CM_AUDIO";
	private static final String primaryKeyColumnName = "GuideID";
	private static final String selectSQLSnippet = "GuideID, AudioID, TargetTitle, TargetDescription";
	private static final String insertSQLSnippet = "(GuideID, AudioID, TargetTitle, TargetDescription) values(?,?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CGuideAudio guideAudio;

	public GuideAudioTable(Context _context) {
		super(_context);
		// Organization ID 0 marks a link table, so the four placeholders take GuideID, then
		// AudioID and the two texts, with no OrganizationID. With no update snippet, rows are only
		// inserted, and deleteRowByPKID drops every link of one guide.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CGuideAudio data) {
		this.guideAudio = data;
		primaryKeyID = this.guideAudio.guideID;
		
		return super.insertRow(this);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		int position = startIndex;

		super.bindID(position++, stmt, this.guideAudio.audioID);
		super.bindString(position++, stmt, this.guideAudio.targetTitle);
		super.bindString(position++, stmt, this.guideAudio.targetDescription);

		return position;
	}
}
