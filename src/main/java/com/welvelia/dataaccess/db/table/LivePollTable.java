/*
 * Stores live poll records from CLivePoll objects in the CT_LivePoll table through the _database
 * handle inherited from DatabaseHelper. insertLivePollRow maps each poll field to a column and
 * inserts a new row. updateData rewrites the existing row whose LivePollID matches. mergeData
 * chains the two: it tries the insert first and falls back to the update when the insert result is
 * not positive. The insert result is kept in the isInserted field between calls rather than in a
 * local variable.
 */
package com.welvelia.dataaccess.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.welvelia.business.objects.CLivePoll;
import com.welvelia.utilities.Tools;

public class LivePollTable extends DatabaseHelper {
	
	/**
	 * Column names of CT_LivePoll; the insert and update value sets are both keyed by these
	 * constants.
	 */
	public static final String KEY_LivePollID = "LivePollID";
	public static final String KEY_OrganizationID = "OrganizationID";
	public static final String KEY_TargetTitle = "TargetTitle";
	public static final String KEY_TargetDescription = "TargetDescription";
	public static final String KEY_Type = "Type";
	public static final String KEY_State = "State";
	public static final String KEY_EventType = "EventType";
	public static final String KEY_ResponseOpenText = "ResponseOpenText";
	public static final String KEY_ResponseEnumAnswerID = "ResponseEnumAnswerID";
	public static final String KEY_CorrectAnswerOpenText = "CorrectAnswerOpenText";
	public static final String KEY_CorrectAnswerEnumAnswerID = "CorrectAnswerEnumAnswerID";
	public static final String KEY_LiveDateTime = "LiveDateTime";
	public static final String KEY_IsUserRegistered = "IsUserRegistered";
	public static final String KEY_AnsweredDateTime = "AnsweredDateTime";
	public static final String KEY_ResponseSentDateTime = "ResponseSentDateTime";
	public static final String KEY_ClosedDateTime = "ClosedDateTime";	
	public static final String KEY_WinnersAudioID = "WinnersAudioID";
	public static final String KEY_WinnersPromoIntroPageID = "WinnersPromoIntroPageID";
	public static final String KEY_UserRegistrationRequired = "UserRegistrationRequired";
	public static final String KEY_NumSecsPromoValid = "NumSecsPromoValid";
	public static final String KEY_ExceptionDescription = "ExceptionDescription";
	
	
	/**
	 * Holds the result of the latest insertLivePollRow call, which that method returns.
	 */
	private long isInserted;
	
	public LivePollTable(Context context)
	{
		super(context);	
	}
	
	/**
	 * Takes any Object but casts it to CLivePoll, so another type throws ClassCastException before
	 * anything is written.
	 */
	public long insertLivePollRow(Object obj) {
		
		CLivePoll objLP = (CLivePoll)obj;
		
		ContentValues cValues = new ContentValues();
		cValues.put(KEY_LivePollID, objLP.livePollID);
		cValues.put(KEY_OrganizationID, objLP.organizationID);
		cValues.put(KEY_TargetTitle, objLP.targetTitle);
		cValues.put(KEY_TargetDescription, objLP.targetDescription);
		cValues.put(KEY_Type, objLP.type);
		cValues.put(KEY_State, objLP.state);
		cValues.put(KEY_EventType, objLP.eventType);
		cValues.put(KEY_ResponseOpenText, objLP.responseOpenText);
		cValues.put(KEY_ResponseEnumAnswerID, objLP.responseEnumAnswerID);
		cValues.put(KEY_CorrectAnswerOpenText, objLP.correctAnswerOpenText);
		cValues.put(KEY_CorrectAnswerEnumAnswerID, objLP.correctAnswerEnumAnswerID);
		cValues.put(KEY_LiveDateTime, objLP.liveDateTime);
		cValues.put(KEY_AnsweredDateTime, objLP.answeredDateTime);
		cValues.put(KEY_ResponseSentDateTime, objLP.responseSentDateTime);
		cValues.put(KEY_ClosedDateTime, objLP.closedDateTime);
		cValues.put(KEY_WinnersAudioID, objLP.winnersAudioID);
		cValues.put(KEY_WinnersPromoIntroPageID, objLP.winnersPromoIntroPageID);
		// SQLite has no boolean column type, so both flags are written as 1 or 0, the same
		// encoding updateData uses.
		cValues.put(KEY_UserRegistrationRequired, (objLP.userRegistrationRequired ? 1 : 0));
		cValues.put(KEY_IsUserRegistered, (objLP.isUserRegistered ? 1 : 0));
		cValues.put(KEY_NumSecsPromoValid, objLP.numSecsPromoValid);
		cValues.put(KEY_ExceptionDescription, objLP.exceptionDescription);
		
		try {
	         // insert returns the new row ID, or -1 when SQLite reports an error without throwing.
	         isInserted = _database.insert("CT_LivePoll", null, cValues);		
	    }catch(SQLiteConstraintException e)
	    {
	    	// A constraint failure that does throw is reported as -19. Like -1 it is not above
	    	// zero, so mergeData goes on to the update.
	    	isInserted = -19;
	    }
	    catch(Exception e)
	    {
	        // Other failures are only logged together with the attempted values, not rethrown.
	        Log.e(getClass().getSimpleName(),cValues.toString());
	    }
		return isInserted;
		
	}
	

	/**
	 * Rewrites the row whose LivePollID equals the poll's ID with the object's current field
	 * values, and returns false on every path.
	 */
	public boolean updateData(Object objData)
	{
		boolean blnReturnValue = false;
		
		CLivePoll cLPData = ((CLivePoll) objData);
		
		String condition = KEY_LivePollID + " = ?";
		String[] conditionArgs = new String[] { String.valueOf(cLPData.livePollID) };
		// The title and description are captured before the quote rewriting below. The row
		// receives these original strings, so the rewriting changes only the caller's object.
		String strTargetTitle = cLPData.targetTitle;
		String strTargetDescription = cLPData.targetDescription;
		
		if(cLPData.targetTitle != null)
		{
			// A field is rewritten only if it contains a single quote, by calling
			// Tools.Replace(field, "''", "'"). The matching step after the update applies the
			// swapped pair to fields that then contain "''".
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
		updateValue.put(KEY_State, cLPData.state);
		updateValue.put(KEY_Type, cLPData.type);
		updateValue.put(KEY_EventType, cLPData.eventType);
		updateValue.put(KEY_ResponseOpenText, cLPData.responseOpenText);
		updateValue.put(KEY_ResponseEnumAnswerID, cLPData.responseEnumAnswerID);
		updateValue.put(KEY_CorrectAnswerOpenText, cLPData.correctAnswerOpenText);
		updateValue.put(KEY_CorrectAnswerEnumAnswerID, cLPData.correctAnswerEnumAnswerID);
		updateValue.put(KEY_LiveDateTime, cLPData.liveDateTime);
		updateValue.put(KEY_AnsweredDateTime, cLPData.answeredDateTime);
		updateValue.put(KEY_ResponseSentDateTime, cLPData.responseSentDateTime);
		// These two keys are literals rather than the KEY_ constants. SQLite matches column names
		// without regard to case, so they still address the WinnersAudioID and
		// WinnersPromoIntroPageID columns.
		updateValue.put("winnersAudioID", cLPData.winnersAudioID);
		updateValue.put("winnersPromoIntroPageID", cLPData.winnersPromoIntroPageID);
		updateValue.put(KEY_UserRegistrationRequired, (cLPData.userRegistrationRequired ? 1 : 0));
		updateValue.put(KEY_IsUserRegistered, (cLPData.isUserRegistered ? 1 : 0));
		updateValue.put(KEY_NumSecsPromoValid, cLPData.numSecsPromoValid);
		updateValue.put(KEY_ExceptionDescription, cLPData.exceptionDescription);
		
		if(updateValue.size() > 0)
		{
			try {
				// The count of changed rows is not checked, so an ID with no row updates nothing
				// and raises no error.
				_database.update("CT_LivePoll", updateValue, condition, conditionArgs);
			}
			catch(Exception e)
			{
				Log.e(getClass().getSimpleName(), updateValue.toString());
			}
		}
		
		// Runs after the update, so this rewritten text never reaches the row.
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
	 * Insert-or-update for one poll. Because of the empty statement after the if, a positive row
	 * ID ends the merge, while -1, -19 or zero passes the same object to updateData. The result is
	 * false in each case.
	 */
	public boolean mergeData(Object objData)
	{
		boolean blnReturnValue = false;
		CLivePoll cLPData = (CLivePoll)objData;
		if(insertLivePollRow(cLPData) > 0);
		else
		{
			updateData(cLPData);
		}
		return blnReturnValue;
	}
}
