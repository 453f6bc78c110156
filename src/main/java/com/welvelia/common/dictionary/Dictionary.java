package com.welvelia.common.dictionary;

/**
 * A single key/value pair, for example a playback mode and the URL it applies to.
 */
public class Dictionary
{
	public String key;
	public Object value;

	public Dictionary()
	{
	}
}
