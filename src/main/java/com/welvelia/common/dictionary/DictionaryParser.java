/*
 * Walks a two-dimensional array of entries, treating each inner array as one record, and feeds it
 * to callbacks that subclasses override. It calls characters for each entry with a non-null key
 * and endElement after a row's last entry. It calls exception when the outer array or a row is
 * null or empty, and when anything throws. All of this runs inside the constructor, before a
 * subclass's own field initializers run.
 */
package com.welvelia.common.dictionary;

import android.util.Log;

import com.welvelia.utilities.DictionaryEntry;

public abstract class DictionaryParser extends IDictionaryParserHandler
{
	public DictionaryParser(DictionaryEntry[][] datasource)
	{
		try
		{
			if (datasource != null && datasource.length > 0)
				for (int i = 0; i < datasource.length; i++)
					if (datasource[i] != null && datasource[i].length > 0)
						for (int k = 0; k < datasource[i].length; k++)
						{
							// The key check and the end-of-row check are separate, so endElement
							// still fires when the row's last entry has a null key.
							if (datasource[i][k].key != null)
							{
								characters(datasource[i][k].key, datasource[i][k].value);
							}
							if (k == datasource[i].length - 1)
								endElement();
						}
					else
					{
						exception(new NullPointerException());
					}
			else
			{
				exception(new NullPointerException());
			}
		} catch (Exception e)
		{
			// A throw from any entry, such as a null entry inside a row, ends the whole walk here,
			// so later rows are never delivered.
			exception(e);
		}
	}
	public long value2Long(Object oValue)
	{
		long lValue = 0L;
		// Null, the text "null" in any case, and unparseable text all give 0; only the last case
		// is logged.
		if (oValue != null && !oValue.toString().equalsIgnoreCase("null"))
		{
			try
			{
				lValue = Long.parseLong(oValue.toString());
			} catch (Exception ex)
			{
				Log.e(getClass().getName(), "Long parsing exception:<" + oValue.toString() + ">");
			}
		}
		return lValue;
	}
	public int value2Int(Object oValue)
	{
		int iValue = 0;
		if (oValue != null && !oValue.toString().equalsIgnoreCase("null"))
		{
			try
			{
				iValue = Integer.parseInt(oValue.toString());
			} catch (Exception ex)
			{
				Log.e(getClass().getName(), "Integer parsing exception:<" + oValue.toString() + ">");
			}
		}
		return iValue;
	}
	
	public double value2Double(Object oValue)
	{
		double dValue = 0d;
		if (oValue != null && !oValue.toString().equalsIgnoreCase("null"))
		{
			try
			{
				dValue = Double.parseDouble(oValue.toString());
			} catch (Exception ex)
			{
				Log.e(getClass().getName(), "Long parsing exception:<" + oValue.toString() + ">");
			}
		}
		return dValue;
	}
	
	public boolean value2Boolean(Object oValue)
	{
		if (oValue == null)
			return false;
		String sValue = oValue.toString();
		// Only "1" or "true" in any case give true; "TRUE" is true, while "yes", "0" or "" are
		// false.
		boolean isOk = sValue != null && sValue.length() > 0 && (sValue.equals("1") || sValue.equalsIgnoreCase("true"));
		return isOk;
	}
}
