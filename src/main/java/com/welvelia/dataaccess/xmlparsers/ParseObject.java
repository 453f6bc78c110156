/*
 * Turns an objects-configuration XML response, read through SAX callbacks, into CObject records
 * and merges them into the object table. parsingScope moves between idle and a PID, PRN or Object
 * scope. characters fills sBuffer only while a scope is open, and each end tag inside an Object
 * copies the buffer into the matching field. Closed Objects collect in objectVector until the
 * GetObjectsConfig_Response end tag saves them, records the program ID and PRN for the OBJECTS
 * component and sets isParsingObjectsDone. Before each object is merged, non-empty otherInfo HTML
 * is written to a file and replaced by what the file helper returns.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.ObjectTable;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseObject extends BaseXCOParser {

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_OBJECT = 3;
	
	CObject object = new CObject();
	StringBuffer sBuffer = null;
	private long prn = 0L;
	private long programID = 0L;
	private int parsingScope = PARSING_INACTIVE;
	CApplicationData appData = CApplicationData.getInstance();

	/**
	 * Created at the first Object start, so it is still null when the response holds no Object.
	 */
	private Vector<CObject> objectVector;
	
	@Override
	public void characters(char[] ch, int start, int length) {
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
			
			if (localName.equalsIgnoreCase("Object")) {
				parsingScope = PARSE_OBJECT;
				if (objectVector == null) 
					objectVector = new Vector<CObject>();
				
				object = new CObject();
			}
			else if (localName.equalsIgnoreCase("PID")) {
				parsingScope = PARSE_PROGRAMID;
			}
			else if (localName.equalsIgnoreCase("PRN")) {
				parsingScope = PARSE_PRN;
			}
			break;
			
		case PARSE_OBJECT:
			if (localName.equalsIgnoreCase("GPS")) {
				// GPS carries its coordinates as Lat and Lon attributes, which is why its end tag
				// is skipped below without logging.
				object.latitude = string2Double(atts.getValue("Lat"));
				object.longitude = string2Double(atts.getValue("Lon"));
			}
			break;
		} // end of switch(parsingScope)
		
		// Each start tag inside a scope gets a new buffer, so an end tag reads only its own
		// element's text.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
		
	} // startElement
	
	
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		// The PID and PRN scopes close on the first end tag, whatever its name.
		case PARSE_PROGRAMID:
			if (localName.equalsIgnoreCase("PID")) {
				programID = sb2Long(sBuffer);
			}
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_PRN:
			if (localName.equalsIgnoreCase("PRN")) {
				prn = sb2Long(sBuffer);
			}
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_OBJECT:
			if (localName.equalsIgnoreCase("ID"))
				object.objectID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				object.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				object.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				object.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("PR"))
				object.publicReference = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Tags"))
				object.tags = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("AZR"))
				object.activeZoneRadius = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("GID"))
				object.guideID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("LID"))
				object.locationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("AID"))
				object.artistID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("Dates"))
				object.dates = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Medium"))
				object.medium = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Size"))
				object.size = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TIFN"))
				object.thumbnailImageFN = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("IFN"))
				object.imageFN = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("OI"))
				object.otherInfo = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("SDL"))
				object.suppressDefaultLabels = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("PCT"))
				object.objectPageCustomTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Object")) {
				//Reset the element
				parsingScope = PARSING_INACTIVE;
				// objectVector is non-null here because the Object start created it.
				objectVector.addElement(object);
				object = null;
			}
			else if (!localName.equalsIgnoreCase("GPS"))
				Log.e(getClass().getName(), "Element name <" + localName
						+ "> not found");
			break;
		}
		
		// Runs regardless of scope when the response wrapper closes.
		if (localName.equalsIgnoreCase("GetObjectsConfig_Response")) {
			ComponentPRNStateRow componentRow = new ComponentPRNStateRow();
			componentRow.setComponentNameOrgIDProgID("OBJECTS", CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(),programID);
			// The stored PRN reads 0 while the objects are merged and becomes the parsed prn only
			// after saveObjects returns; a response without a PRN element leaves it at 0.
			componentRow.updatePRN(0L);
			saveObjects();
			componentRow.updatePRN(prn);
			
			CApplicationData.getInstance().isParsingObjectsDone = true;
		}
	} // endElement

	/** Store the result of parsing */
	private void saveObjects() {
		// The table object is created even when there is nothing to save.
		ObjectTable objTable = new ObjectTable(context);
		
		if ( (objectVector == null) || (objectVector.size() == 0))
			return;
		
		for (int i = 0; i < objectVector.size(); i++) {
			CObject objObject = objectVector.elementAt(i);
			// Objects with null or empty otherInfo are merged unchanged.
			if (objObject.otherInfo != null && objObject.otherInfo.length() > 0) {
				int len = objObject.otherInfo.length();
				// Strips the 9-character CDATA opener and the last 3 characters; for example,
				// <![CDATA[<p>x</p>]]> (20 characters) becomes substring(9, 17), which is
				// <p>x</p>. Text of 14 characters or fewer is kept whole, opener included.
				if (objObject.otherInfo.startsWith("<![CDATA[") && len > 14)
					objObject.otherInfo = objObject.otherInfo.substring(9, len - 3);
				// the HTML content is written to a file and the field keeps its name
				String fullName = objObject.objectID + ".htm";
				// With objectID 42 the name passed is 42.htm, along with the HtmlPage argument.
				String htmlFile = Download.createFileFromString(objObject.otherInfo, fullName, "HtmlPage");
				objObject.otherInfo = htmlFile;
			}
			// The row is merged after otherInfo is rewritten, so the table receives the helper's
			// result rather than the HTML itself.
			objTable.mergeRow(objObject);
		}
	} // saveObjects
}
