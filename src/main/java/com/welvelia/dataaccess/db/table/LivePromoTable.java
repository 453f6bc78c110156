/*
 * Stores live promo records from CLivePromo objects in the CT_LivePromo table, with the same
 * insert, update and merge flow used for live polls. insertLivePromoRow writes each promo field,
 * including ProgramRevisionNumber. updateData rewrites the row matched on LivePromoID. mergeData
 * inserts first and updates only when the insert result is not positive.
 */
package com.welvelia.dataaccess.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.welvelia.business.objects.CLivePromo;
import com.welvelia.utilities.Tools;

public class LivePromoTable extends DatabaseHelper {
	
	/**
	 * Column names of CT_LivePromo, shared by the insert and update value sets.
	 */
	public static final String KEY_LivePromoID = "LivePromoID";
	public static final String KEY_OrganizationID = "OrganizationID";
	public static final String KEY_TargetTitle = "TargetTitle";
	public static final String KEY_TargetDescription = "TargetDescription";
	public static final String KEY_EventType = "EventType";
	public static final String KEY_PromoIntroPageID = "PromoIntroPageID";
	public static final String KEY_NumSecsPromoValid = "NumSecsPromoValid";
	public static final String KEY_LiveDateTime = "LiveDateTime";
	public static final String KEY_UserRegistrationRequired = "UserRegistrationRequired";
	public static final String KEY_IsUserRegistered = "IsUserRegistered";
	public static final String KEY_ProgramRevisionNumber = "ProgramRevisionNumber";
	
	/**
	 * Result of the latest insert, kept as a field and returned by insertLivePromoRow.
	 */
	private long isInserted;
	
	public LivePromoTable(Context context)
	{
		super(context);	
	}
	
	public long insertLivePromoRow(Object obj) {
		
		CLivePromo objLP = (CLivePromo)obj;
		
		ContentValues cValues = new ContentValues();
		cValues.put(KEY_LivePromoID, objLP.livePromoID);
		cValues.put(KEY_OrganizationID, objLP.organizationID);
		cValues.put(KEY_TargetTitle, objLP.targetTitle);
		cValues.put(KEY_TargetDescription, objLP.targetDescription);
		cValues.put(KEY_EventType, objLP.eventType);
		cValues.put(KEY_PromoIntroPageID, objLP.promoIntroPageID);
		cValues.put(KEY_NumSecsPromoValid, objLP.numSecsPromoValid);
		cValues.put(KEY_LiveDateTime, objLP.liveDateTime);
		// The flags go in as booleans here, while updateData converts them to 1 or 0 itself.
		// Android binds a Boolean as 1 or 0, so both paths store the same integers.
		cValues.put(KEY_UserRegistrationRequired, objLP.userRegistrationRequired);
		cValues.put(KEY_IsUserRegistered, objLP.isUserRegistered);
		cValues.put(KEY_ProgramRevisionNumber, objLP.programRevisionNumber);
		
		try {
	         // Returns the new row ID, or -1 when SQLite reports an error without throwing. A
	         // thrown constraint failure becomes -19 below, and other exceptions are only logged.
	         isInserted = _database.insert("CT_LivePromo", null, cValues);		
	    }catch(SQLiteConstraintException e)
	    {
	    	isInserted = -19;
	    }
	    catch(Exception e)
	    {
	        Log.e(getClass().getSimpleName(),cValues.toString());
	    }
		return isInserted;
		
	}
	

	/**
	 * Updates the promo row whose LivePromoID matches, and returns false on every path.
	 */
	public boolean updateData(Object objData)
	{
		boolean blnReturnValue = false;
		
		CLivePromo cLPData = ((CLivePromo) objData);
		
		String condition = KEY_LivePromoID + " = ?";
		String[] conditionArgs = new String[] { String.valueOf(cLPData.livePromoID) };
		// These originals are captured before the quote rewriting and are what the row receives.
		// The rewriting touches only the caller's object: Tools.Replace(field, "''", "'") runs
		// before the update, and the swapped pair runs afterwards on fields containing "''".
		String strTargetTitle = cLPData.targetTitle;
		String strTargetDescription = cLPData.targetDescription;
		
		if(cLPData.targetTitle != null)
		{
			if(cLPData.targetTitle.indexOf("'") != -1)
			{
				cLPData.targetTitle =  Tools.Replace(cLPData.targetTitle, "''", "'");
			}
		}
		if(cLPData.targetDescription != null)
		{
			if(cLPData.targetDescription.indexOf("'") != -1)
			{
				cLPData.targetDescription =  Tools.Replace(cLPData.targetDescription, "''", "'");
			}
		}
		
		ContentValues updateValue = new ContentValues();
		updateValue.put(KEY_OrganizationID, cLPData.organizationID);
		updateValue.put(KEY_TargetTitle, strTargetTitle);
		updateValue.put(KEY_TargetDescription, strTargetDescription);
		updateValue.put(KEY_EventType, cLPData.eventType);
		updateValue.put(KEY_PromoIntroPageID, cLPData.promoIntroPageID);
		updateValue.put(KEY_NumSecsPromoValid, cLPData.numSecsPromoValid);
		updateValue.put(KEY_LiveDateTime, cLPData.liveDateTime);
		updateValue.put(KEY_UserRegistrationRequired, (cLPData.userRegistrationRequired ? 1 : 0));
		updateValue.put(KEY_IsUserRegistered, (cLPData.isUserRegistered ? 1 : 0));
		updateValue.put(KEY_ProgramRevisionNumber, cLPData.programRevisionNumber);
		
		
		if(updateValue.size() > 0)
		{
			try {
				// The affected row count is ignored, so a missing ID changes nothing and reports
				// nothing.
				_database.update("CT_LivePromo", updateValue, condition, conditionArgs);
			}
			catch(Exception e)
			{
				Log.e(getClass().getSimpleName(), updateValue.toString());
			}
		}
		
		if(cLPData.targetTitle != null)
		{
			if(cLPData.targetTitle.indexOf("''") != -1)
			{
				cLPData.targetTitle =  Tools.Replace(cLPData.targetTitle, "'","''");
			}
		}
		if(cLPData.targetDescription != null)
		{
			if(cLPData.targetDescription.indexOf("''") != -1)
			{
				cLPData.targetDescription =  Tools.Replace(cLPData.targetDescription, "'", "''");
			}
		}
		return blnReturnValue;
	}
	
	/**
	 * Because of the empty if branch, an insert returning a row ID above zero finishes the merge,
	 * while -1, -19 or zero falls back to updateData. Returns false either way.
	 */
	public boolean mergeData(Object objData)
	{
		boolean blnReturnValue = false;
		CLivePromo cLPData = (CLivePromo)objData;
		if(insertLivePromoRow(cLPData) > 0);
		else
		{
			updateData(cLPData);
		}
		return blnReturnValue;
	}
}
