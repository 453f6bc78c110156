package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.utilities.ApplicationPListSettings;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

/**
 * Reads the application settings plist (res/raw/application_settings) when constructed, and sets
 * CApplicationData.appSettings from it:
 * <plist><dict><key>HostURL</key><string>http://host:port</string>
 *  <key>EnableSettingsPage</key><true/> ...</dict></plist>
 * Each key's value is the string, integer or real element, or the true/false element, that follows it.
 */
public class ParseApplicationSettings extends BaseXCOParser {

	private HashMap<String, String> plist = new HashMap<String, String>();
	private String key = null;
	StringBuffer sBuffer = null;

	public ParseApplicationSettings(InputStream in) {
		CApplicationData appData = CApplicationData.getInstance();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(in), this);
		} catch (Exception e) {
			Log.e(getClass().getName(), "Settings parse exception:" + e.getMessage());
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				Log.e(getClass().getName(), "Settings close exception:" + e.getMessage());
			}
		}
		// The settings are set even when the file could not be read, because every request
		// builder reads them.
		appData.appSettings = new ApplicationPListSettings(plist);
		String programID = appData.appSettings.getProgramID();
		appData.isProgramIdExistsInSettings = (programID != null && programID.trim().length() > 0);
		appData.isAppSettingsParsed = true;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (sBuffer != null)
			sBuffer.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// A new buffer per start tag keeps each key and value to its own text.
		sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("key")) {
			key = sb2String(sBuffer);
		} else if (key != null) {
			if (localName.equalsIgnoreCase("true") || localName.equalsIgnoreCase("false"))
				plist.put(key, localName.toLowerCase());
			else if (localName.equalsIgnoreCase("string") || localName.equalsIgnoreCase("integer")
					|| localName.equalsIgnoreCase("real"))
				plist.put(key, sb2String(sBuffer));
			key = null;
		}
		sBuffer = null;
	}
}
