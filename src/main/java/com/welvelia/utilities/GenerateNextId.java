package com.welvelia.utilities;

import com.welvelia.dataaccess.db.table.DatabaseHelper;

/**
 * Hands out the next free key of the tables whose rows the app creates itself: the highest key
 * in use plus one. The methods are synchronized because the screens and the refresh thread both
 * ask for keys.
 */
public class GenerateNextId
{
	/** Request log rows start at 1. */
	public static synchronized int getNextRequestLogId()
	{
		return (int) nextValue("select max(requestLogID) from OA_REQUESTLOG", 1);
	}

	/** The message GUID is kept as text in the request log; it counts from 1 as well. */
	public static synchronized int getNextMessageGuid()
	{
		return (int) nextValue("select max(cast(messageGUID as integer)) from OA_REQUESTLOG", 1);
	}

	/** Customer responses start at 1001, as BaseScreenActivity numbers its banner responses. */
	public static synchronized int getNextCustomerResponseId()
	{
		return (int) nextValue("select max(CustomerResponseID) from OA_CUSTOMERRESPONSE", 1001);
	}

	public static synchronized long getNextPRNValue()
	{
		return nextValue("select max(ComponentPRNStateID) from CM_COMPONENTPRNSTATE", 1);
	}

	/**
	 * Runs a max() query and returns the result plus one, or first when the table is empty or
	 * the query fails.
	 */
	private static long nextValue(String sql, long first)
	{
		DictionaryEntry[][] result = DatabaseHelper.get(sql);
		if (result == null || result[0][0].value == null)
			return first;
		try
		{
			return Long.parseLong(result[0][0].value.toString()) + 1;
		} catch (NumberFormatException e)
		{
			return first;
		}
	}
}
