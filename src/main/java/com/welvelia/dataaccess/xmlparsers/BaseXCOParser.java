package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the content-services SAX handlers. The subclasses collect each element's text in a
 * StringBuffer and turn it into a field value with the sb2... helpers, and attribute values with
 * the string2... helpers. Every helper accepts null: a missing or blank value gives null for text
 * and 0 or false otherwise.
 */
public abstract class BaseXCOParser extends DefaultHandler {

	// Passed to the table classes the subclasses open.
	protected Context context;

	protected String sb2String(StringBuffer sb) {
		if (sb == null)
			return null;
		// Values come wrapped in CDATA with the surrounding white space, which is dropped here.
		String value = sb.toString().trim();
		if (value.length() == 0)
			return null;
		return value;
	}

	protected long sb2Long(StringBuffer sb) {
		return string2Long(sb2String(sb));
	}

	protected int sb2Int(StringBuffer sb) {
		return string2Int(sb2String(sb));
	}

	protected double sb2Double(StringBuffer sb) {
		return string2Double(sb2String(sb));
	}

	protected boolean sb2Boolean(StringBuffer sb) {
		String value = sb2String(sb);
		// Only "1" or "true" in any case count as true, as in DictionaryParser.value2Boolean.
		return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
	}

	protected long string2Long(String s) {
		if (s == null || s.trim().length() == 0)
			return 0L;
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			Log.e(getClass().getName(), "Long parsing exception:<" + s + ">");
		}
		return 0L;
	}

	protected int string2Int(String s) {
		if (s == null || s.trim().length() == 0)
			return 0;
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			Log.e(getClass().getName(), "Integer parsing exception:<" + s + ">");
		}
		return 0;
	}

	protected double string2Double(String s) {
		if (s == null || s.trim().length() == 0)
			return 0d;
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			Log.e(getClass().getName(), "Double parsing exception:<" + s + ">");
		}
		return 0d;
	}
}
