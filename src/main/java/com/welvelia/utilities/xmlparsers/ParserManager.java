package com.welvelia.utilities.xmlparsers;

/**
 * Hands out the parser that fetches and reads the content-services XML.
 */
public class ParserManager {

	public enum ParserType {
		ANDROID_SAX
	}

	public static XMLParser getParser(ParserType type) {
		// SAX is the only kind there is.
		return new XMLParser();
	}
}
