package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;

public class AudioTable extends DatabaseHelper implements PrepStmtSupport {

	private static final String tableName = "CM_AUDIO";
	private static final String primaryKeyColumnName = "AudioID";
	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, FileName, IsAudioDataLocal, LocalAudioData, StreamURL";
	/**
	 * Eight placeholders: key, organization ID, then the six columns bound by bindColumns.
	 */
	private static final String insertSQLSnippet = "(AudioID, organizationID, TargetTitle, TargetDescription, FileName, IsAudioDataLocal, LocalAudioData, StreamURL) values(?,?,?,?,?,?,?,?)";
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, FileName=?, IsAudioDataLocal=?, LocalAudioData=?, StreamURL=?";

	private CAudio audio;

	public AudioTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/** 
	 *  Merges in new row for Audio table.  Will first attempt to insert the row based upon primary key.
	 *  If the insert fails, then it will then execute the update SQL.
	 *  @param obj - any Object, in this case a CAudio object
	 *  @return true if the row was inserted or updated
	 */
	public boolean mergeRow(Object obj){
		long id;
		id = insertRow(obj);
		// A negative insert result falls back to an update, which counts as success only if it
		// changed a row.
		if (id >= 0) return true;
		id = updateRow(obj);
		return (id > 0);
	}


	public long insertRow(Object obj) {
		// Kept in a field because bindColumns reads it when the helper calls back with this
		// object.
		audio = (CAudio)obj;
		primaryKeyID = audio.audioID;
		return super.insertRow(this);
	}


	public int updateRow(Object obj) {
		audio = (CAudio)obj;
		return super.updateRowByPKID(this, audio.audioID);
	}


	/**
	 * Order must match the six columns of the SQL snippets; the sixth value, binaryDataURL, lands
	 * in the StreamURL column. Starting at 3 it returns 9.
	 */
	public int bindColumns(SQLiteStatement preparedStmt, int bindingNumber) {
		bindString(bindingNumber++, preparedStmt, audio.targetTitle);
		bindString(bindingNumber++, preparedStmt, audio.targetDescription);
		bindString(bindingNumber++, preparedStmt, audio.fileName);
		bindBoolean(bindingNumber++, preparedStmt, audio.isAudioDataLocal);
		bindString(bindingNumber++, preparedStmt, audio.localAudioData);
		bindString(bindingNumber++, preparedStmt, audio.binaryDataURL);
		return bindingNumber;
	}

}
