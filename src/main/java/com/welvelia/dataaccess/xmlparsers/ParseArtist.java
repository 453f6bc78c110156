/*
 * Collects artists from a GetArtistsConfig_Response stream with SAX and merges them into the
 * artist table when the response ends. startElement picks a scope (PID, PRN or Artist) and starts
 * a fresh text buffer, characters fills it, and endElement turns the buffer into a field of the
 * current CArtist or into programID or prn. At the response end the ARTISTS component PRN row is
 * set to 0, saveArtists writes the collected artists in one transaction, and the row then gets
 * prn, which saveArtists resets to 0 when it fails.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.ArtistTable;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler that collects Artist elements and, when GetArtistsConfig_Response ends, merges them
 * into the artist table:
 * <GetArtistsConfig_Response><PID/><PRN/>
 *  <Artist><ID/><OID/><AN/><BD/><DD/><Country/><HT/><Tags/><GID/><IID/><OI/><SDL/><PCT/></Artist>...
 * </GetArtistsConfig_Response>
 */
public class ParseArtist extends BaseXCOParser {

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_ARTIST = 3;
	
	CArtist artist = null;
	StringBuffer sBuffer = null;
	private long prn = 0L;
	private long programID = 0L;
	/**
	 * The element the parser is inside. PID, PRN and Artist are entered only from
	 * PARSING_INACTIVE, so the scope never nests deeper than one level.
	 */
	private int parsingScope = PARSING_INACTIVE;

	private Vector<CArtist> artistVector;
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX can split one text node over several calls, so text is appended, not assigned. Text
		// that arrives while no scope is open, such as whitespace between top-level elements, is
		// dropped.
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

	@Override
	public void startElement(String uri, String localName, String qName,
			 Attributes atts) {
		
		if (parsingScope == PARSING_INACTIVE) {
			if (localName.equalsIgnoreCase("Artist")) {
				parsingScope = PARSE_ARTIST;
				// The vector is created at the first Artist, so a response with no artists leaves
				// it null and saveArtists returns at once.
				if (artistVector == null) 
					artistVector = new Vector<CArtist>();
				artist = new CArtist();
			}
			else if (localName.equalsIgnoreCase("PID")) {
				parsingScope = PARSE_PROGRAMID;
			}
			else if (localName.equalsIgnoreCase("PRN")) {
				parsingScope = PARSE_PRN;
			}
		}
		
		// A new buffer per start tag inside a scope keeps each child value to its own text.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
		
	} // startElement
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSE_PROGRAMID:
			// Any end tag closes this scope, but the value is read only on PID's own end tag.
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
		case PARSE_ARTIST:
			// Child fields are matched on their end tag, and each reads the buffer begun at its
			// own start tag; for example, <ID>15</ID> sets artistID to 15.
			if (localName.equalsIgnoreCase("ID"))
				artist.artistID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				artist.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("AN"))
				artist.artistName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("BD"))
				artist.birthDate = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("DD"))
				artist.diedDate = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Country"))
				artist.country = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("HT"))
				artist.homeTown = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Tags"))
				artist.tags = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("GID"))
				artist.guideID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("IID"))
				artist.imageID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OI"))
				artist.otherInfo = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("SDL"))
				artist.suppressDefaultLabels = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("PCT"))
				artist.artistPageCustomTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Artist")) {
				parsingScope = PARSING_INACTIVE;
				// An artist is added only when its closing tag arrives, so an Artist element that
				// is never closed is not saved.
				artistVector.addElement(artist);
				artist = null;
			}
			else
				Log.e(getClass().getName(), "Element name <" + localName
						+ "> not found");
			break;
		}
		
		// The PRN is set to 0 before saving and to the parsed value only after saveArtists
		// returns. If saving throws, it stays 0.
		if (localName.equalsIgnoreCase("GetArtistsConfig_Response")) {
			ComponentPRNStateRow componentRow = new ComponentPRNStateRow();
			// The row is keyed by the component name, the organization from app settings and the
			// programID read from PID.
			componentRow.setComponentNameOrgIDProgID("ARTISTS", CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), programID);
			componentRow.updatePRN(0L);
			saveArtists();
			componentRow.updatePRN(prn);
			
			// This is set after the PRN update, whether or not the save succeeded.
			CApplicationData.getInstance().isParsingArtistsDone = true;
		}
	} // endElement

	/** Store the result of parsing */
	private void saveArtists() {
		// With nothing parsed, the table is left untouched and prn keeps its parsed value, so that
		// value is still recorded as the PRN.
		if ((artistVector == null) || (artistVector.size() == 0))
			return;
		
		ArtistTable artistTable = new ArtistTable(context);
		try {
			// setTransactionSuccessful is reached only after every artist has merged. Any
			// exception skips it, while endTransaction in finally runs on both paths.
			artistTable.beginTransaction();
			for (int i = 0; i < artistVector.size(); i++) {
				CArtist objArtist = artistVector.elementAt(i);
				// Non-empty otherInfo HTML is written to "HtmlPage" as Artist_<ID>.htm, and the
				// field keeps the file's path, as for objects and players.
				if (objArtist.otherInfo != null && objArtist.otherInfo.length() > 0) {
					String fullName = "Artist_" + objArtist.artistID + ".htm";
					objArtist.otherInfo = Download.createFileFromString(objArtist.otherInfo, fullName, "HtmlPage");
				}
				artistTable.mergeRow(objArtist);
			}
			artistTable.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
			// Zeroing prn makes endElement write 0 as the stored PRN after a failed save.
			prn = 0L;
		} finally {
			artistTable.endTransaction();
		}
	} // saveArtists
}
