/*
 * Stores live news items in CT_LIVENEWS without prepared statements. Inserts go through
 * ContentValues and SQLiteDatabase.insert, while updates build SQL text by concatenation and pass
 * it to DatabaseHelper.updateTableValues. mergeData inserts first and calls updateData when the
 * insert result is zero or below.
 */
package com.welvelia.dataaccess.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.welvelia.business.objects.CLiveNews;
import com.welvelia.utilities.Tools;

public class LiveNewsTable extends DatabaseHelper {

	//Column ID
	public static final String KEY_LiveNewsID = "LiveNewsID";
	public static final String KEY_OrganizationID = "OrganizationID";
	public static final String KEY_TargetTitle = "TargetTitle";
	public static final String KEY_TargetDescription = "TargetDescription";
	public static final String KEY_EventType = "EventType";
	public static final String KEY_MenuItemID = "MenuItemID";
	public static final String KEY_LiveDateTime = "LiveDateTime";
	public static final String KEY_UserRegistrationRequired = "UserRegistrationRequired";
	public static final String KEY_IsUserRegistered = "IsUserRegistered";
	public static final String KEY_ProgramRevisionNumber = "ProgramRevisionNumber";	
	
	/**
	 * Result of the latest insert, kept across calls. When insert throws anything other than a
	 * constraint exception, the method returns whatever value this field already held (0 on a new
	 * instance).
	 */
	private long isInserted;

	public LiveNewsTable(Context _context) {
		super(_context);
	}
	
	public long insertLiveNewsRow(Object _objLN){
		CLiveNews objLN = (CLiveNews)_objLN;
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LiveNewsID, objLN.liveNewsID);
		initialValues.put(KEY_OrganizationID, objLN.organizationID);
		initialValues.put(KEY_TargetTitle, objLN.targetTitle);
		initialValues.put(KEY_TargetDescription, objLN.targetDescription);
		initialValues.put(KEY_EventType, objLN.eventType);
		initialValues.put(KEY_MenuItemID, objLN.menuItemID);
		initialValues.put(KEY_LiveDateTime, objLN.liveDateTime);
		initialValues.put(KEY_UserRegistrationRequired, objLN.userRegistrationRequired);
		initialValues.put(KEY_IsUserRegistered, objLN.isUserRegistered);
		initialValues.put(KEY_ProgramRevisionNumber, objLN.programRevisionNumber);
		try{
			// SQLiteDatabase.insert returns the new row id, or -1 on failure.
			isInserted = _database.insert("CT_LIVENEWS", null, initialValues);
		}catch(SQLiteConstraintException ex){
		  // A constraint violation is reported as -19, which mergeData handles like any other
		  // result of 0 or below by running an update.
		  isInserted = -19L;
		}catch(Exception e){
		  Log.e(getClass().getSimpleName(), initialValues.toString());
		}
		
		return isInserted;
	}
	
	public boolean updateData(Object objData){
		boolean blnReturnValue = false;
		CLiveNews cLNData = (CLiveNews)objData;
		
		StringBuffer condition = new StringBuffer();
		condition.append(" WHERE ");
		// The id is concatenated unquoted into the WHERE text.
		condition.append(KEY_LiveNewsID + " = " + cLNData.liveNewsID);
		
		// When the title holds a single quote it is rewritten with Tools.Replace before being
		// embedded between apstorphe delimiters. The calls after the update apply Tools.Replace
		// with the two patterns swapped.
		if(cLNData.targetTitle != null && cLNData.targetTitle.indexOf("'") != -1)
		{
			cLNData.targetTitle = Tools.Replace(cLNData.targetTitle,"''","'");
		}
		
		if(cLNData.targetDescription != null && cLNData.targetDescription.indexOf("'") != -1)
		{
			cLNData.targetDescription = Tools.Replace(cLNData.targetDescription,"''","'");
		}

		// Text fields are wrapped in apstorphe, booleans are written as 1 or 0, and the
		// assignments are joined with sep.
		StringBuffer updateValue = new StringBuffer();
		updateValue.append(KEY_OrganizationID + " = " + cLNData.organizationID)
		.append(sep)
		.append(KEY_TargetTitle + " = " + apstorphe + cLNData.targetTitle + apstorphe)
		.append(sep)
		.append(KEY_TargetDescription + " = " + apstorphe + cLNData.targetDescription + apstorphe)
		.append(sep)
		.append(KEY_EventType + " = " + cLNData.eventType)
		.append(sep)
		.append(KEY_MenuItemID + " = " + cLNData.menuItemID)
		.append(sep)
		.append(KEY_LiveDateTime + " = " + apstorphe + cLNData.liveDateTime + apstorphe)
		.append(sep)
		.append(KEY_UserRegistrationRequired + " = " + (cLNData.userRegistrationRequired?1:0))
		.append(sep)
		.append(KEY_IsUserRegistered + " = " + (cLNData.isUserRegistered?1:0))
		.append(sep)
		.append(KEY_ProgramRevisionNumber + " = " + cLNData.programRevisionNumber);
		
		if(updateValue.length() > 0){
			DatabaseHelper.updateTableValues("CT_LIVENEWS", updateValue.toString(), condition.toString());
		}
		
		// These lines and the ones before the update assign fields of the caller's object, so
		// cLNData is changed in place.
		if(cLNData.targetTitle != null && cLNData.targetTitle.indexOf("''") != -1)
		{
			cLNData.targetTitle = Tools.Replace(cLNData.targetTitle,"'","''");
		}
		
		if(cLNData.targetDescription != null && cLNData.targetDescription.indexOf("''") != -1)
		{
			cLNData.targetDescription = Tools.Replace(cLNData.targetDescription,"'","''");
		}
		// blnReturnValue is never reassigned, so false is returned whatever the update does.
		return blnReturnValue;
	}
	
	public boolean mergeData(Object objData){
		boolean blnReturnValue = false;
		CLiveNews cLNData = (CLiveNews)objData;
		
		// An insert result of 0 or less, including -1 and -19, triggers the update. mergeData
		// itself always returns false.
		if(insertLiveNewsRow(cLNData) <= 0)
		{
			updateData(cLNData);
		}
		return blnReturnValue;
	}	
}
