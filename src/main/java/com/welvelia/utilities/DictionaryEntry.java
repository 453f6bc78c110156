package com.welvelia.utilities;

/**
 * One cell of a query result: key is the column name, value its text (null for SQL NULL).
 */
public class DictionaryEntry
{
	public String key;
	public Object value;

	public DictionaryEntry()
	{
	}
}
