/*
 * Reads a notification-configuration XML response through SAX callbacks and appends each usable
 * notification to the shared notificationQueue in CApplicationData. parsingScope switches between
 * idle and a PID, PRN or Notification scope. characters gathers text in sBuffer only while a scope
 * is open, and each start tag inside a scope replaces the buffer. Closing the Notifications list
 * or the response wrapper sets isParsingNotificationDone. Nothing is written to a table here; the
 * queue lives on the application singleton.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CNotification;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseNotification extends BaseXCOParser {

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_NOTIFICATION = 3;
	private CNotification notification = null;
	StringBuffer sBuffer = null;
	private long prn = 0L;
	private long programID = 0L;
	private int parsingScope = PARSING_INACTIVE;
	CApplicationData appData = CApplicationData.getInstance();
	
	
	public void characters (char[] ch, int start, int length) {
		if ((parsingScope != PARSING_INACTIVE) && (ch != null) && (length != 0)
				&& (sBuffer != null)) {
			try {
				sBuffer.append(ch, start, length);

			} catch (Exception e) {
				Log.e(getClass().getName(), "XML ch[] appending exception:"
						+ e.getMessage());
			}
		}
	} // characters
	
	
	public void startElement(String uri, String localName, String qName,
			 Attributes atts) {
		
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("Notification")) {
				parsingScope = PARSE_NOTIFICATION;
				// The queue is shared and created only once, so notifications from successive
				// responses accumulate in it.
				if (appData.notificationQueue == null)
					appData.notificationQueue = new Vector<CNotification>(1,1);
				notification = new CNotification();
			}
			else if (localName.equalsIgnoreCase("PID")) {
				parsingScope = PARSE_PROGRAMID;
			}
			else if (localName.equalsIgnoreCase("PRN")) {
				parsingScope = PARSE_PRN;
			}
			break;
		} // end of switch(parsingScope)
		
		// A fresh buffer for each start tag inside a scope keeps each field's text separate.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	} // startElement
	
	
	public void endElement(String uri, String localName, String qName) {
		
		switch (parsingScope) {
		case PARSE_PROGRAMID:
			if (localName.equalsIgnoreCase("PID")) {
				programID = sb2Long(sBuffer);
			}
			// Any end tag returns the PID scope to idle, whatever its name.
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_PRN:
			if (localName.equalsIgnoreCase("PRN")) {
				prn = sb2Long(sBuffer);
			}
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_NOTIFICATION:
			if (localName.equalsIgnoreCase("NT")) {
				notification.type = sb2String(sBuffer);
			}
			else if (localName.equalsIgnoreCase("State")) {
				notification.state = sb2Int(sBuffer);
			}
			else if (localName.equalsIgnoreCase("ID")) {
				notification.id = sb2Long(sBuffer);
			}
			else if (localName.equalsIgnoreCase("A")) {
				notification.alertText = sb2String(sBuffer);
			}
			else if (localName.equalsIgnoreCase("Notification")){
				parsingScope = PARSING_INACTIVE;
				// Only notifications with a non-null type reach the queue; the others are
				// discarded here.
				if (notification != null && notification.type != null) {
					appData.notificationQueue.addElement(notification);
				}
				notification = null;
			}
			break;
		}
			
		// Checked outside the switch so it fires in any scope; the response wrapper sets the flag
		// too, which covers a response that has no Notifications element.
		if (localName.equalsIgnoreCase("Notifications")) {
			appData.isParsingNotificationDone = true;
		}
		else if (localName.equalsIgnoreCase("GetNotificationConfig_Response")) {
			if (!appData.isParsingNotificationDone) {
				appData.isParsingNotificationDone = true;
			}
		}
	} // endElement
	
} // ParseNotification
