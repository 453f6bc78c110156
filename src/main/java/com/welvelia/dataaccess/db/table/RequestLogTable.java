/*
 * Logs network requests in the OA_REQUESTLOG table. insertobjectrow adds a row from ContentValues,
 * and updateData rewrites a row through a hand-built SQL SET clause keyed on requestLogID.
 * mergeData tries the insert first and falls back to the update when the insert returns zero or
 * less.
 */
package com.welvelia.dataaccess.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.CRequestLog;

public class RequestLogTable extends DatabaseHelper {
	public final static String KEY_requestLogID = "requestLogID";
	public final static String KEY_OrganizationID = "OrganizationID";
	public final static String KEY_requestName = "requestName";
	public final static String KEY_success = "success";
	public final static String KEY_messageGUID = "messageGUID";
	public final static String KEY_messageSize = "messageSize";
	public final static String KEY_errorMessage = "errorMessage";
	public final static String KEY_commsElapseTimeInSecs = "commsElapseTimeInSecs";
	public final static String KEY_handlerElapseTimeInSecs = "handlerElapseTimeInSecs";
	public final static String KEY_requestDateTime = "requestDateTime";
	public final static String KEY_requestDateTimeInMillis = "requestDateTimeInMillis";
	public final static String	KEY_EventState	= "EventState";
	/**
	 * This keeps the last insert result between calls, because insertobjectrow returns it
	 * directly.
	 */
	private long isInserted;
	public RequestLogTable(Context context) {
		super(context);

	}

	/**
	 * The argument must be a CRequestLog, or the cast throws ClassCastException. _requestDateTime
	 * must not be null, since toString is called on it before the try block.
	 */
	public long insertobjectrow(Object objRequestLog) {
		CRequestLog obj = (CRequestLog) objRequestLog;
		ContentValues values = new ContentValues();
		values.put(KEY_requestLogID, obj._requestLogID);
		values.put(KEY_OrganizationID, obj._OrganizationID);
		values.put(KEY_requestName, obj._requestName);
		values.put(KEY_success, obj._success);
		values.put(KEY_messageGUID, obj._messageGUID);
		values.put(KEY_messageSize, obj._messageSize);
		values.put(KEY_errorMessage, obj._errorMessage);
		values.put(KEY_commsElapseTimeInSecs, obj._commsElapseTimeInSecs);
		values.put(KEY_handlerElapseTimeInSecs, obj._handlerElapseTimeInSecs);
		values.put(KEY_requestDateTime, obj._requestDateTime.toString());
		values.put(KEY_requestDateTimeInMillis, obj._requestDateTimeInMillis);
		try {
			// SQLiteDatabase.insert returns the new row ID, or -1 on failure.
			isInserted = _database.insert("OA_REQUESTLOG", null, values);

		} catch (SQLiteConstraintException ex) {
			// SQLITE_CONSTRAINT result code
			isInserted = -19;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), values.toString());
		}

		return isInserted;

	}

	public boolean updateData(Object objRequestLog) {
		boolean blnReturnValue = false;
		CRequestLog obj = (CRequestLog) objRequestLog;
		StringBuffer condition = new StringBuffer();
		// Every value, including the key, is wrapped in apstorphe, so SQLite compares each one as
		// a quoted literal.
		condition.append(" WHERE ").append(KEY_requestLogID).append(" = ").append(apstorphe).append(obj._requestLogID).append(apstorphe);

		StringBuffer updateValue = new StringBuffer();
		updateValue.append(KEY_OrganizationID).append(" = ").append(apstorphe).append(obj._OrganizationID).append(apstorphe).append(sep);
		// Only the text fields go through escapeQuotes. The numeric and boolean fields are
		// appended as they are.
		updateValue.append(KEY_requestName).append(" = ").append(apstorphe).append(escapeQuotes(obj._requestName)).append(apstorphe).append(sep);
		updateValue.append(KEY_success).append(" = ").append(apstorphe).append(obj._success).append(apstorphe).append(sep);
		updateValue.append(KEY_messageGUID).append(" = ").append(apstorphe).append(escapeQuotes(obj._messageGUID)).append(apstorphe).append(sep);
		updateValue.append(KEY_messageSize).append(" = ").append(apstorphe).append(obj._messageSize).append(apstorphe).append(sep);
		updateValue.append(KEY_errorMessage).append(" = ").append(apstorphe).append(escapeQuotes(obj._errorMessage)).append(apstorphe).append(sep);
		updateValue.append(KEY_commsElapseTimeInSecs).append(" = ").append(apstorphe).append(obj._commsElapseTimeInSecs).append(apstorphe).append(sep);
		updateValue.append(KEY_handlerElapseTimeInSecs).append(" = ").append(apstorphe).append(obj._handlerElapseTimeInSecs).append(apstorphe).append(sep);
		updateValue.append(KEY_requestDateTime).append(" = ").append(apstorphe).append(escapeQuotes(obj._requestDateTime.toString())).append(apstorphe).append(sep);
		updateValue.append(KEY_requestDateTimeInMillis).append(" = ").append(apstorphe).append(obj._requestDateTimeInMillis).append(apstorphe);

		// This check always passes, because updateValue has content appended to it unconditionally
		// above.
		if (updateValue.length() > 0) {
			DatabaseHelper.updateTableValues("OA_REQUESTLOG", updateValue.toString(), condition.toString());
		}
		// blnReturnValue is never assigned after it is initialized, so the method returns false.
		return blnReturnValue;
	}

	// Doubles single quotes so text values stay inside their SQL string literal
	private static String escapeQuotes(String value) {
		// For example, O'Neil becomes O''Neil. A null stays null, and StringBuffer.append then
		// writes the word null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Both a failed insert (-1) and a constraint violation (-19) lead to the update. The returned
	 * flag stays false on every path.
	 */
	public boolean mergeData(Object objProgram) {
		CObject obj = (CObject) objProgram;
		boolean blnReturnValue = false;
		long blnIsSuccess = insertobjectrow(obj);
		if (blnIsSuccess <= 0) {
			updateData(obj);
		}
		return blnReturnValue;
	}

}
