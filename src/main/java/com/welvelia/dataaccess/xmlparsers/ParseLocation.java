/*
 * Turns a locations-configuration XML response, read through SAX callbacks, into CLocation records
 * and merges them into the location table. startElement and endElement move parsingScope between
 * an idle state and a PID, PRN or Location scope. characters collects text into sBuffer only while
 * a scope is active. Each Location element fills one CLocation, which is queued in locationVector
 * when it closes. The end of GetLocationsConfig_Response saves the queue, records the parsed
 * program ID and PRN for the LOCATIONS component, and then raises the shared isParsingLocationDone
 * flag.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLocation;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.LocationTable;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseLocation extends BaseXCOParser {
	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_LOCATION = 3;
	
	/**
	 * Replaced by a fresh CLocation at each Location start and set to null after each Location
	 * end.
	 */
	CLocation location = new CLocation();
	StringBuffer sBuffer = null;
	/**
	 * These stay 0 when the response has no PRN or PID element, and those zeros are then what gets
	 * recorded for the component.
	 */
	private long prn = 0L;
	private long programID = 0L;
	/**
	 * Holds one of the four constants above; only PARSING_INACTIVE lets a Location, PID or PRN
	 * start tag open a scope.
	 */
	private int parsingScope = PARSING_INACTIVE;
	CApplicationData appData = CApplicationData.getInstance();
	
	private Vector<CLocation> locationVector;
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside any scope, such as whitespace between top-level elements, is dropped.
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
			
			if (localName.equalsIgnoreCase("Location")) {
				parsingScope = PARSE_LOCATION;
				if (locationVector == null) 
					locationVector = new Vector<CLocation>();
				
				location = new CLocation();
			}
			else if (localName.equalsIgnoreCase("PID")) {
				parsingScope = PARSE_PROGRAMID;
			}
			else if (localName.equalsIgnoreCase("PRN")) {
				parsingScope = PARSE_PRN;
			}
			break;
		case PARSE_LOCATION:
			if (localName.equalsIgnoreCase("GPS")) {
				// The coordinates come from the Lat and Lon attributes of GPS, not from its text,
				// which is why the GPS end tag is skipped below without logging.
				location.latitude = string2Double(atts.getValue("Lat"));
				location.longitude = string2Double(atts.getValue("Lon"));
			}
			break;
		} // end of switch(parsingScope)
		
		// Every start tag inside a scope gets a new buffer, so at its end tag sBuffer holds only
		// the text since that start; after <ID>12</ID>, for example, it holds 12, and the
		// whitespace that follows is discarded when the next child starts.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
		
	} // startElement
	
	
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSE_PROGRAMID:
			if (localName.equalsIgnoreCase("PID")) {
				programID = sb2Long(sBuffer);
			}
			// The scope returns to idle on whichever end tag comes first.
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_PRN:
			if (localName.equalsIgnoreCase("PRN")) {
				prn = sb2Long(sBuffer);
			}
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_LOCATION:
			if (localName.equalsIgnoreCase("ID"))
				location.locationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				location.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				location.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				location.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("PR"))
				location.publicReference = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("BN"))
				location.buildingName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("FN"))
				location.floorName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("RN"))
				location.roomName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ON"))
				location.otherName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("AZR"))
				location.activeZoneRadius = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("GID"))
				location.guideID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("EID"))
				location.entityID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("Location")) {
				if (locationVector == null) 
					locationVector = new Vector<CLocation>();
				
				locationVector.addElement(location);
				location = null;
				//Reset the element
				parsingScope = PARSING_INACTIVE;
			}
			else if (!localName.equalsIgnoreCase("GPS"))
				Log.e(getClass().getName(), "Element name <" + localName
						+ "> not found");
			break;
				
		}
		
		// This check sits outside the switch, so it runs whatever the scope is when the response
		// wrapper closes.
		if (localName.equalsIgnoreCase("GetLocationsConfig_Response")) {
			ComponentPRNStateRow componentRow = new ComponentPRNStateRow();
			componentRow.setComponentNameOrgIDProgID("LOCATIONS", CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(),programID);
			// The stored PRN is 0 while the rows are merged and takes the parsed prn only after
			// saveLocations returns.
			componentRow.updatePRN(0L);
			saveLocations();
			componentRow.updatePRN(prn);
			CApplicationData.getInstance().isParsingLocationDone = true;
		}
	} // endElement
	
	/** Store the result of parsing */
	private void saveLocations() {
		// When nothing was parsed, no table is opened, but the caller still goes on to write the
		// PRN.
		if ( (locationVector == null) || (locationVector.size() == 0))
			return;
		
		LocationTable locTable = new LocationTable(context);
		
		// Rows are merged one at a time in document order.
		for (int i = 0; i < locationVector.size(); i++) {
			CLocation objLocation = locationVector.elementAt(i);
			
			locTable.mergeRow(objLocation);
		}
	} // saveLocations
}
