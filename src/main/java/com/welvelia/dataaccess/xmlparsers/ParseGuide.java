/*
 * Reads a guide configuration response as a SAX handler and saves guides with their movies and
 * audios. Scopes nest: a Guide element holds GuideMovie and GuideAudio elements, and each of those
 * returns the scope to PARSE_GUIDE when it closes. Guides collect in the shared
 * appData.mGuideData, which the constructor clears. Each movie or audio is added both to its
 * guide's list and to a flat vector used for database inserts. When GetGuidesConfig_Response
 * closes, the revision is recorded as 0, guides are merged after their old movie and audio rows
 * are deleted, movies and audios are inserted, then the parsed revision is stored and the done
 * flag is set.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CGuideAudio;
import com.welvelia.business.objects.CGuideMovie;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.GuideAudioTable;
import com.welvelia.dataaccess.db.table.GuideMovieTable;
import com.welvelia.dataaccess.db.table.GuideTable;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Guide xml element parser class
 */
public class ParseGuide extends BaseXCOParser {

	// parsing states
	private static final int PARSING_INACTIVE 	= 0;
	/**
	 * PARSE_GUIDEAUDIO and PARSE_GUIDEMOVIE are entered only from PARSE_GUIDE and return to it.
	 */
	private static final int PARSE_PROGRAMID 	= 1;
	private static final int PARSE_PRN 			= 2;
	private static final int PARSE_GUIDE 		= 3;
	private static final int PARSE_GUIDEAUDIO 	= 4;
	private static final int PARSE_GUIDEMOVIE 	= 5;
	
	// currently parsed xml element object instance
	CGuide guide = new CGuide();
	/**
	 * The audio or movie being built; each is non-null only between its start and end tags.
	 */
	public CGuideAudio guideAudio = null;
	public CGuideMovie guideMovie = null;
	/**
	 * Flat lists across every guide in the response, filled alongside each guide's own lists and
	 * inserted row by row at the end.
	 */
	public Vector<CGuideAudio> gaVector = null;
	public Vector<CGuideMovie> gmVector = null;
	/**
	 * Revision from the PRN element, stored only after all three saves finish.
	 */
	private long prn = 0;
	/**
	 * Program ID from the PID element, used to key the stored revision.
	 */
	private long programID = 0;

	// current parsing state
	private int parsingScope = PARSING_INACTIVE;

	// application data object instance
	CApplicationData appData = CApplicationData.getInstance();

	// internal data from xml
	StringBuffer sBuffer = null;

	/**
	 * constructor
	 */
	public ParseGuide() {
		// Clears the shared guide list so only guides from this response are saved.
		appData.mGuideData = null;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside a scope is dropped, so text between top-level elements is ignored.
		if (parsingScope != PARSING_INACTIVE) {
			// sBuffer stays null until a scope is active, so early text is ignored.
			if (ch != null && length != 0 && sBuffer != null) {
				try {
					sBuffer.append(ch, start, length); // append chars into xml element buffer
				} catch (Exception ex) {
					Log.e(getClass().getName(), "XML ch[] appending exception:" + ex.getMessage());
				}
			}
		}
	}

	@Override
	public void startElement(String url, String localName, String qName, Attributes attrs) {

		// main XML element parsing state switch
		switch (parsingScope) {
		case PARSING_INACTIVE:
			// The shared list is created only when absent, so several Guide elements add to the
			// same list.
			if (localName.equalsIgnoreCase("Guide")) {
				parsingScope = PARSE_GUIDE;
				if (appData.mGuideData == null)
					appData.mGuideData = new Vector<CGuide>();
				guide = new CGuide();
			} else if (localName.equalsIgnoreCase("PID")) {
				parsingScope = PARSE_PROGRAMID;
			} else if (localName.equalsIgnoreCase("PRN")) {
				parsingScope = PARSE_PRN;
			}
			
			break;
		case PARSE_GUIDE:
			// Entering a movie creates the flat vector and the guide's own list only if missing,
			// so several movies share them.
			if (localName.equalsIgnoreCase("GuideMovie")) {
				parsingScope = PARSE_GUIDEMOVIE;
				if(gmVector == null)
					gmVector = new Vector<CGuideMovie>();
				if(guide.movieList == null) 
					guide.movieList = new Vector<CGuideMovie>();
				guideMovie = new CGuideMovie();
			}
			else if(localName.equalsIgnoreCase("GuideAudio")){
				parsingScope = PARSE_GUIDEAUDIO;
				if(gaVector == null)
					gaVector = new Vector<CGuideAudio>();
				if(guide.audioList == null)
					guide.audioList = new Vector<CGuideAudio>();
				guideAudio = new CGuideAudio();
			}
			break;
		// No deeper nesting is handled; inside a movie, audio or PID scope only the buffer is
		// renewed.
		case PARSE_GUIDEMOVIE:
			//none
			break;
		case PARSE_GUIDEAUDIO:
			//none
			break;
		case PARSE_PROGRAMID:
			//none
			break;
		}

		// buffer must be created every time when new XML element parsing starts
		if(parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String url, String localName, String qName) {

		// value from sBuffer is used as all Element Values have
		// been already appended in sBuffer by method 'characters()'
		switch (parsingScope) {
		// Returns early because a PID or PRN closing tag cannot be the response element checked
		// below.
		case PARSE_PROGRAMID:
			if (localName.equalsIgnoreCase("PID"))
				programID = sb2Long(sBuffer);
			parsingScope = PARSING_INACTIVE;
			return;
		case PARSE_PRN:
			if (localName.equalsIgnoreCase("PRN"))
				prn = sb2Long(sBuffer);
			parsingScope = PARSING_INACTIVE;
			return;
		case PARSE_GUIDE:
			if (localName.equalsIgnoreCase("ID")) {
				guide.guideID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("OID")) {
				guide.organizationID = sb2Long(sBuffer);
			} else if(localName.equalsIgnoreCase("TT")) {
				guide.targetTitle = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TD")) {
				guide.targetDescription = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Type")) {
				guide.type = sb2Int(sBuffer);
			} else if (localName.equalsIgnoreCase("Tags")) {
				guide.tags = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SURL")) {
				guide.showURL = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("UEB")) {
				guide.useEmbeddedBrowser = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("IFN")) {
				guide.imageFN = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("HID")) {
				guide.htmlPageID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("IFN")) {
				guide.imageFN = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Guide")) {
				appData.mGuideData.addElement(guide);
				guide = null;
				parsingScope = PARSING_INACTIVE;
			} else if (localName.equalsIgnoreCase("GuideMovies")) {
				// No needs to handle this object
			} else if (localName.equalsIgnoreCase("GuideAudios")) {
				// No needs to handle this object
			} else {
				Log.e(getClass().getName(), "Element name<" + localName	+ "> not found");
			}
			break;
		case PARSE_GUIDEAUDIO:
			// The audio takes the enclosing guide's ID, so that guide's ID element must come
			// before its audio children or the value read is whatever guideID holds then.
			if (localName.equalsIgnoreCase("ID")) {
				guideAudio.audioID = sb2Long(sBuffer);
				guideAudio.guideID = guide.guideID;
			} else if(localName.equalsIgnoreCase("TT")) {
				guideAudio.targetTitle = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TD")) {
				guideAudio.targetDescription = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("GuideAudio")) {
				gaVector.addElement(guideAudio);
				guide.audioList.addElement(guideAudio);
				guideAudio = null;
				parsingScope = PARSE_GUIDE;
			} else {
				Log.e(getClass().getName(), "Element name<" + localName + "> not found");
			}
			break;
		case PARSE_GUIDEMOVIE:
			// Same rule as audio: the guide ID is read when the movie's ID closes.
			if (localName.equalsIgnoreCase("ID")) {
				guideMovie.movieID = sb2Long(sBuffer);
				guideMovie.guideID = guide.guideID;
			} else if(localName.equalsIgnoreCase("TT")) {
				guideMovie.targetTitle = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TD")) {
				guideMovie.targetDescription = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("GuideMovie")) {
				gmVector.addElement(guideMovie);
				guide.movieList.addElement(guideMovie);
				guideMovie = null;
				parsingScope = PARSE_GUIDE;
			} else {
				Log.e(getClass().getName(), "Element name<" + localName + "> not found");
			}
			break;	
		}

		// Runs after the switch, because the response element closes while the scope is inactive.
		if (localName.equalsIgnoreCase("GetGuidesConfig_Response")) {
			ComponentPRNStateRow comPRNData = new ComponentPRNStateRow();
			comPRNData.setComponentNameOrgIDProgID("GUIDES",
					CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), programID);
			// Zero is recorded first; if a save throws, updatePRN(prn) is never reached and the
			// zero stays.
			comPRNData.updatePRN(0);
			// Guides go first because saveGuides deletes each guide's movie and audio rows, which
			// the next two calls insert again.
			saveGuides();
			saveGuideMovies();
			saveGuideAudios();
			comPRNData.updatePRN(prn);
			appData.isParsingGUIDEContentsDone = true;
		}
	}
	
	
	private void saveGuides()
	{
		// With no guides nothing is deleted or merged, but movies and audios are still inserted.
		if(appData.mGuideData == null || appData.mGuideData.size() == 0)
			return;
		GuideTable guide = new GuideTable(context);
		GuideMovieTable gmt = new GuideMovieTable(context);
		GuideAudioTable gat = new GuideAudioTable(context);
		try {
			guide.beginTransaction();
			CGuide obj;
			for(int i = 0; i < appData.mGuideData.size(); i++) {
				obj = appData.mGuideData.elementAt(i);
				// Deleting by guide ID first means the inserts below leave only this response's
				// movies and audios for each guide.
				gmt.deleteRowByPKID(obj.guideID);
				gat.deleteRowByPKID(obj.guideID);
				guide.mergeRow(obj);
			}
			guide.setTransactionSuccessful();
		} finally {
			// No catch here, so an exception ends the transaction and leaves endElement before the
			// revision is updated.
			guide.endTransaction();
		}
	}
	
	private void saveGuideMovies()
	{
		GuideMovieTable gmt = new GuideMovieTable(context);
		try {
			gmt.beginTransaction();
			// A null vector still opens and commits an empty transaction.
			if(gmVector != null){
				CGuideMovie obj;
				for(int i = 0; i < gmVector.size(); i++){
					obj = gmVector.elementAt(i);
					gmt.insertRow(obj);
				}
			}
			gmt.setTransactionSuccessful();
		} finally {
			gmt.endTransaction();
		}
	}
	
	private void saveGuideAudios()
	{
		GuideAudioTable gat = new GuideAudioTable(context);
		try {
			gat.beginTransaction();
			// Same pattern as saveGuideMovies: every collected audio is inserted in one
			// transaction.
			if(gaVector != null) {
				CGuideAudio obj;
				for(int i = 0; i < gaVector.size(); i++){
					obj = gaVector.elementAt(i);
					gat.insertRow(obj);
				}
			}
			gat.setTransactionSuccessful();
		} finally {
			gat.endTransaction();
		}
		
	}

}
