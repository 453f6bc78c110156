/*
 * Stores enumerated answers for live polls in CT_LivePollEnumAnswer. Inserts use ContentValues
 * with SQLiteDatabase.insert, and updates concatenate SQL text for
 * DatabaseHelper.updateTableValues keyed by LivePollEnumAnswerID. mergeData inserts and falls back
 * to updateData when the insert result is 0 or less.
 */
package com.welvelia.dataaccess.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.welvelia.business.objects.CLivePollEnumAnswer;
import com.welvelia.utilities.Tools;

public class LivePollEnumAnswerTable extends DatabaseHelper {

	//Column ID
	public static final String KEY_LivePollEnumAnswerID = "LivePollEnumAnswerID";
	public static final String KEY_OrganizationID = "OrganizationID";
	public static final String KEY_LivePollID = "LivePollID";
	public static final String KEY_EnumAnswer = "EnumAnswer";
	
	/**
	 * Latest insert result, kept across calls; an exception other than a constraint violation
	 * leaves the previous value here as the return value.
	 */
	private long isInserted;

	public LivePollEnumAnswerTable(Context _context) {
		super(_context);
	}
		
	public long insertLivePollEnumAnswerRow(Object _objLPEA){
		CLivePollEnumAnswer objLPEA = (CLivePollEnumAnswer)_objLPEA;
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LivePollEnumAnswerID, objLPEA.livePollEnumAnswerID);
		initialValues.put(KEY_OrganizationID, objLPEA.organizationID);
		initialValues.put(KEY_LivePollID, objLPEA.livePollID);
		initialValues.put(KEY_EnumAnswer, objLPEA.enumAnswer);
		try{
			isInserted = _database.insert("CT_LivePollEnumAnswer", null, initialValues);
		}catch(SQLiteConstraintException ex){
		  // Constraint violations return -19, which leads mergeData to an update.
		  isInserted = -19L;
		}catch(Exception e){
		  Log.e(getClass().getSimpleName(), initialValues.toString());
		}
		
		return isInserted;
	}
	
	public boolean updateData(Object objData){
		boolean blnReturnValue = false;
		CLivePollEnumAnswer cLPEAData = (CLivePollEnumAnswer)objData;
		
		StringBuffer condition = new StringBuffer();
		condition.append(" WHERE ");
		condition.append(KEY_LivePollEnumAnswerID + " = " + cLPEAData.livePollEnumAnswerID);
		
		// When enumAnswer contains a single quote it is rewritten with Tools.Replace before being
		// placed between apstorphe delimiters. The call after the update swaps the two patterns
		// and assigns the field of the caller's object.
		if(cLPEAData.enumAnswer != null && cLPEAData.enumAnswer.indexOf("'") != -1){
			cLPEAData.enumAnswer = Tools.Replace(cLPEAData.enumAnswer, "''", "'");
		}

		StringBuffer updateValue = new StringBuffer();
		// The numeric ids are embedded unquoted, and only enumAnswer is wrapped in apstorphe.
		updateValue.append(KEY_OrganizationID + " = " + cLPEAData.organizationID)
		.append(sep)
		.append(KEY_LivePollID + " = " + cLPEAData.livePollID)
		.append(sep)
		.append(KEY_EnumAnswer + " = " + apstorphe + cLPEAData.enumAnswer + apstorphe);
		
		if(updateValue.length() > 0){
			DatabaseHelper.updateTableValues("CT_LivePollEnumAnswer", updateValue.toString(), condition.toString());
		}
		
		if(cLPEAData.enumAnswer != null && cLPEAData.enumAnswer.indexOf("''") != -1){
			cLPEAData.enumAnswer = Tools.Replace(cLPEAData.enumAnswer, "'", "''");
		}
		
		// blnReturnValue stays false, so every call returns false.
		return blnReturnValue;
	}
	
	public boolean mergeData(Object objData){
		boolean blnReturnValue = false;
		CLivePollEnumAnswer cLPEAData = (CLivePollEnumAnswer)objData;
		
		// A result of -1, -19 or 0 sends the same object to updateData; the return value is always
		// false.
		if(insertLivePollEnumAnswerRow(cLPEAData) <= 0)
		{
			updateData(cLPEAData);
		}
		return blnReturnValue;
	}	
}
