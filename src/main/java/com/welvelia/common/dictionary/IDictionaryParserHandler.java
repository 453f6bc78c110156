package com.welvelia.common.dictionary;

/**
 * Callbacks of DictionaryParser's walk over a grid of key/value rows.
 */
public abstract class IDictionaryParserHandler
{
	/** Called for each entry of a row that has a key; value may be null. */
	public abstract void characters(String key, Object value) throws NullPointerException;

	/** Called once at the end of each row. */
	public abstract void endElement();

	/** Called for an empty grid or row, and for anything thrown during the walk. */
	public abstract void exception(Exception e);
}
