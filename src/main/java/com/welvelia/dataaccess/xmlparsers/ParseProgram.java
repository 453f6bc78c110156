/*
 * Handles SAX events for a GetProgramConfig response, turning its XML into CProgram objects and
 * link lists held on the shared CApplicationData singleton, then writing them to the local
 * database. A scope field works as a small state machine. startElement picks the scope and creates
 * objects, characters collects text into a buffer that startElement renews, and endElement copies
 * the buffered text into the current object and moves the scope back. When the Programs element
 * opens, every stored program of the organization is marked RefreshedByCS=0 and the in-memory
 * lists are cleared. On the closing GetProgramConfig_Response tag, savePrograms rewrites changed
 * programs and marks unchanged ones refreshed, and removeUnrefreshedPrograms deletes the stored
 * programs still marked 0.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CNotification;
import com.welvelia.business.objects.CProgram;
import com.welvelia.business.objects.CProgramBanner;
import com.welvelia.business.objects.CProgramIntroPage;
import com.welvelia.business.objects.CProgramMoreMenu;
import com.welvelia.business.objects.CProgramNewsMenu;
import com.welvelia.business.objects.CProgramObject;
import com.welvelia.business.objects.CProgramPlayer;
import com.welvelia.business.objects.CProgramScoresMenu;
import com.welvelia.business.objects.CProgramSearchMenu;
import com.welvelia.business.objects.CProgramTeamMenu;
import com.welvelia.business.objects.CProgramTour;
import com.welvelia.business.objects.CProgramTourMenu;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.ProgramBannerTable;
import com.welvelia.dataaccess.db.table.ProgramIntroPageTable;
import com.welvelia.dataaccess.db.table.ProgramMoreMenuTable;
import com.welvelia.dataaccess.db.table.ProgramNewsMenuTable;
import com.welvelia.dataaccess.db.table.ProgramObjectTable;
import com.welvelia.dataaccess.db.table.ProgramPlayerTable;
import com.welvelia.dataaccess.db.table.ProgramScoresMenuTable;
import com.welvelia.dataaccess.db.table.ProgramSearchMenuTable;
import com.welvelia.dataaccess.db.table.ProgramTable;
import com.welvelia.dataaccess.db.table.ProgramTeamMenuTable;
import com.welvelia.dataaccess.db.table.ProgramTourMenuTable;
import com.welvelia.dataaccess.db.table.ProgramTourTable;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseProgram extends BaseXCOParser {
	/**
	 * Program being filled between the opening and closing Program tags. It is set to null once
	 * added to CM_PROGRAM, and its programID is copied into every link row built while it is open.
	 */
	private CProgram program = null;
	/**
	 * Text of the current element. startElement replaces it with a fresh buffer whenever a scope
	 * is active, so endElement reads only the text that followed the latest opening tag.
	 */
	private StringBuffer sBuffer = null;
	/**
	 * Last revision number read from a PRN or CPRN element; only CPRN also copies it into the
	 * current program.
	 */
	private long prn = 0;
	/**
	 * Set from a top-level PID element.
	 */
	private long programID = 0;
	/**
	 * Notification being built between its opening and closing tags; it is queued only if a type
	 * was read.
	 */
	private CNotification notification = null;
	/**
	 * Only compared against 3 in removeUnrefreshedPrograms, where 3 turns off the deletion of
	 * unrefreshed programs.
	 */
	private int methodType = 0;
	/**
	 * True when the element just opened carried its data in attributes, so its closing tag in
	 * program scope does not log an unknown-element error.
	 */
	private boolean parsedAttribute = false;
	/**
	 * Set by an OIR element and never cleared by this class. It therefore affects every program
	 * read after it by the same parser, changing how its ID and CPRN are handled.
	 */
	private boolean isOnDemandInitialResponse  = false;
	/**
	 * Scope codes for parsingScope; only their distinctness matters, not their order.
	 */
	private final static int PARSE_RESPONSE_STATUS = 1;
	private final static int PARSE_CONTENT_SERVER_URL = 4;
	private final static int PARSE_RTSP_SERVER_URL = 5;
	private final static int PARSE_PRN = 6;
	private final static int PARSE_PROGRAM = 7;
	private final static int PARSE_BANNERS = 8;
	private final static int PARSE_PLAYERS = 9;
	private final static int PARSE_OBJECTS = 10;
	private final static int PARSE_TOURS = 11;
	private final static int PARSE_PROGRAMID = 2;
	private final static int PARSE_NOTIFICATIONS = 3;
	private final static int PARSING_INACTIVE = 0;
	/**
	 * PARSING_INACTIVE means text is ignored and startElement looks only for top-level elements.
	 */
	private int parsingScope = PARSING_INACTIVE;
	/**
	 * Shared application state that receives all parsed lists, flags and status values.
	 */
	CApplicationData appData = CApplicationData.getInstance();

	/**
	 * The method type decides only whether removeUnrefreshedPrograms deletes anything.
	 */
	public ParseProgram(int aMethodType){
		this.methodType = aMethodType;

	}

	/**
	 * SAX may split one text node into several calls, so chunks are appended to the buffer rather
	 * than assigned.
	 */
	public void characters(char[] ch, int start, int length)
	{
		// The empty branch drops text outside any scope, such as whitespace between top-level
		// elements, and text arriving before any buffer exists.
		if(this.parsingScope == PARSING_INACTIVE || ch==null || length == 0 || this.sBuffer == null){
		}else{
			try{
				this.sBuffer.append(ch, start, length);
			} catch (Exception e){
				Log.e(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}


	/**
	 * Chooses the next scope from the current one. Scopes without a case here (response status,
	 * notification and the ID lists) only get a fresh buffer below for each child element.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		// Cleared for every element so the flag only speaks for the element just opened.
		this.parsedAttribute = false;
		switch (this.parsingScope){
		case ParseProgram.PARSING_INACTIVE:{
			// At top level most recognised elements switch scope. Programs does not, so its
			// Program children are still seen at top level.
			if(localName.equalsIgnoreCase("ContentServerURL") == true){
				this.parsingScope = PARSE_CONTENT_SERVER_URL;
			}else if(localName.equalsIgnoreCase("RTSPServerURL") == true){
				this.parsingScope = PARSE_RTSP_SERVER_URL;			
			}else if(localName.equalsIgnoreCase("Programs") == true){
				//Programs tag
				DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET RefreshedByCS=0 WHERE OrganizationID="+appData.appSettings.getOrganizationID());
				// A new program list: the lists of an earlier ProgramConfig in this process are dropped.
				appData.CM_PROGRAM = null;
				// Each list is recreated lazily on first use below, so entries from an earlier
				// response are not saved with this one. The RefreshedByCS=0 update above pairs
				// with removeUnrefreshedPrograms: rows not set back to 1 by the end of the
				// response are deleted.
				appData.cm_Program_cm_Banner = null;
				appData.cm_Program_IntroPage = null;
				appData.cmTeam_Program_ScoresMenu = null;
				appData.cm_Program_NewsMenu = null;
				appData.cm_Program_TeamMenu = null;
				appData.cm_Program_SearchMenu = null;
				appData.cm_Program_MoreMenu = null;
				appData.cm_Program_TourMenu = null;
				appData.cm_Program_cmmza_object = null;
				appData.cm_Program_cmmza_tour = null;
				appData.cm_Program_cmTeam_Players = null;
			}else if(localName.equalsIgnoreCase("ResponseStatus") == true) {
				// Code and ErrorMessage are read in endElement while this scope stays active.
				appData.isResponseStatus = true;
				this.parsingScope = PARSE_RESPONSE_STATUS;
			} else if(localName.equalsIgnoreCase("Notification") == true){
				// The queue outlives a single response and is created only once, starting with
				// room for one entry and growing by one.
				if(appData.notificationQueue == null){
					appData.notificationQueue = new Vector<CNotification>(1,1);
				}
				this.notification = new CNotification();
				this.parsingScope = ParseProgram.PARSE_NOTIFICATIONS;
			}else if(localName.equalsIgnoreCase("Program") == true){
				// CM_PROGRAM is created lazily because the Programs tag may have set it to null.
				this.parsingScope = PARSE_PROGRAM;
				if(appData.CM_PROGRAM == null){
					appData.CM_PROGRAM = new Vector<CProgram>();
				}
				this.program = new CProgram();
			}else if(localName.equalsIgnoreCase("PID") == true){
				this.parsingScope = PARSE_PROGRAMID;
			}else if(localName.equalsIgnoreCase("PRN") == true){
				this.parsingScope = PARSE_PRN;
			}
			break;
		}case PARSE_PROGRAM:{
			// Event coordinates come from the Lat and Lon attributes rather than from element
			// text.
			if(localName.equalsIgnoreCase("EventGPS")==true){
				this.program.eventLatitude = string2Double(atts.getValue("Lat"));
				this.program.eventLongitude = string2Double(atts.getValue("Lon"));
				this.parsedAttribute = true;
			}if(localName.equalsIgnoreCase("ProgramIntroPage") == true){
				CProgramIntroPage pip = new CProgramIntroPage();
				if(appData.cm_Program_IntroPage == null){
					appData.cm_Program_IntroPage = new Vector<CProgramIntroPage>();
				}
				pip.programID = this.program.programID;
				pip.introPageID = this.string2Long(atts.getValue("ID"));
				pip.targetSequence = this.string2Int(atts.getValue("TS"));
				appData.cm_Program_IntroPage.addElement(pip);
				this.parsedAttribute = true;
			}else if(localName.equalsIgnoreCase("ProgramScoresMenuItem") == true){
				CProgramScoresMenu pscorem = new CProgramScoresMenu();
				if(appData.cmTeam_Program_ScoresMenu == null){
					appData.cmTeam_Program_ScoresMenu = new Vector<CProgramScoresMenu>();
				}
				pscorem.programID = this.program.programID;
				pscorem.gpMenuItemID = this.string2Long(atts.getValue("GPID"));
				pscorem.parentGPMenuItemID = this.string2Long(atts.getValue("PGPID"));
				pscorem.targetSequence = this.string2Int(atts.getValue("TS"));
				appData.cmTeam_Program_ScoresMenu.addElement(pscorem);
				this.parsedAttribute = true;
			}else if(localName.equalsIgnoreCase("ProgramNewsMenuItem") == true){
				CProgramNewsMenu pnm = new CProgramNewsMenu();
				if(appData.cm_Program_NewsMenu == null){
					appData.cm_Program_NewsMenu = new Vector<CProgramNewsMenu>();
				}
				pnm.programID = this.program.programID;
				pnm.gpMenuItemID = this.string2Long(atts.getValue("GPID"));
				pnm.parentGPMenuItemID = this.string2Long(atts.getValue("PGPID"));
				pnm.targetSequence = this.string2Int(atts.getValue("TS"));
				appData.cm_Program_NewsMenu.addElement(pnm);
				this.parsedAttribute = true;
			}else if(localName.equalsIgnoreCase("ProgramSearchMenuItem") == true){
				CProgramSearchMenu psm = new CProgramSearchMenu();
				if(appData.cm_Program_SearchMenu== null){
					appData.cm_Program_SearchMenu = new Vector<CProgramSearchMenu>();
				}
				psm.programID = this.program.programID;
				psm.gpMenuItemID = this.string2Long(atts.getValue("GPID"));
				psm.parentGPMenuItemID = this.string2Long(atts.getValue("PGPID"));
				psm.targetSequence = this.string2Int(atts.getValue("TS"));
				appData.cm_Program_SearchMenu.addElement(psm);
				this.parsedAttribute = true;
			}else if(localName.equalsIgnoreCase("ProgramTeamMenuItem") == true){
				CProgramTeamMenu ptm = new CProgramTeamMenu();
				if(appData.cm_Program_TeamMenu== null){
					appData.cm_Program_TeamMenu = new Vector<CProgramTeamMenu>();
				}
				ptm.programID = this.program.programID;
				ptm.gpMenuItemID = this.string2Long(atts.getValue("GPID"));
				ptm.parentGPMenuItemID = this.string2Long(atts.getValue("PGPID"));
				ptm.targetSequence = this.string2Int(atts.getValue("TS"));
				appData.cm_Program_TeamMenu.addElement(ptm);
				this.parsedAttribute = true;
			}else if(localName.equalsIgnoreCase("ProgramMoreMenuItem") == true){
				CProgramMoreMenu pmm = new CProgramMoreMenu();
				if(appData.cm_Program_MoreMenu== null){
					appData.cm_Program_MoreMenu = new Vector<CProgramMoreMenu>();
				}
				pmm.programID = this.program.programID;
				pmm.gpMenuItemID = this.string2Long(atts.getValue("GPID"));
				pmm.parentGPMenuItemID = this.string2Long(atts.getValue("PGPID"));
				pmm.targetSequence = this.string2Int(atts.getValue("TS"));
				appData.cm_Program_MoreMenu.addElement(pmm);
				this.parsedAttribute = true;
			}else if(localName.equalsIgnoreCase("ProgramTourMenuItem") == true){
				CProgramTourMenu tmm = new CProgramTourMenu();
				if(appData.cm_Program_TourMenu== null){
					appData.cm_Program_TourMenu= new Vector<CProgramTourMenu>();
				}

				tmm.programID = this.program.programID;
				// Tour menu items use a TMID attribute instead of the GPID and PGPID pair used by
				// the other menus.
				tmm.tourMenuItemID = this.string2Long(atts.getValue("TMID"));

				tmm.targetSequence = this.string2Int(atts.getValue("TS"));
				appData.cm_Program_TourMenu.addElement(tmm);
				this.parsedAttribute = true;
			}else if(localName.equalsIgnoreCase("ProgramObjects")==true){
				this.parsingScope = ParseProgram.PARSE_OBJECTS;
			}else if(localName.equalsIgnoreCase("ProgramBanners")==true){
				this.parsingScope = ParseProgram.PARSE_BANNERS;
			}else if(localName.equalsIgnoreCase("ProgramPlayers")==true){
				this.parsingScope = ParseProgram.PARSE_PLAYERS;
			}else if(localName.equalsIgnoreCase("ProgramTours")==true){
				this.parsingScope = ParseProgram.PARSE_TOURS;
			}
			break;
		}
		}
		// Every active scope gets a new buffer, so text from an earlier sibling never leaks into
		// the next element. The Programs tag leaves the scope inactive and gets no buffer.
		if(this.parsingScope != ParseProgram.PARSING_INACTIVE){
			this.sBuffer = new StringBuffer();
		}
	}


	/**
	 * Consumes the buffered text according to the scope. Then, whatever the scope, it checks for
	 * the end of the whole response to trigger saving.
	 */
	public void endElement(String uri, String localName, String qName)
	{
		switch (this.parsingScope){
		case PARSE_RESPONSE_STATUS:
			if(localName.equalsIgnoreCase("Code") == true) {
				appData.responseStatusCode = this.sb2String(this.sBuffer);
			} else if(localName.equalsIgnoreCase("ErrorMessage") == true) {
				appData.responseStatusErrorMessage = this.sb2String(this.sBuffer);
			}
			// The scope ends only on ResponseStatus's own closing tag, so Code and ErrorMessage
			// may arrive in either order.
			if(localName.equalsIgnoreCase("ResponseStatus") == true) {
				this.parsingScope = PARSING_INACTIVE;
			}
			break;
		case PARSE_CONTENT_SERVER_URL:{
			if(localName.equalsIgnoreCase("ContentServerURL") == true){
				String contentServerURL = this.sb2String(this.sBuffer);
				// Writes the URL into the XCO_SYSTEM row with SystemID 1, opening and closing the
				// database around this one statement. A null from sb2String stores SQL NULL.
				DatabaseHelper.openDatabase();
				String sql;
				if(contentServerURL == null){
					sql = "UPDATE XCO_SYSTEM SET ContentServerURL = NULL WHERE SystemID = 1";
				}else{
					// Single quotes are doubled so the URL stays inside the SQL string literal;
					// for example a'b is written as 'a''b'.
					sql = "UPDATE XCO_SYSTEM SET ContentServerURL = '" + contentServerURL.replace("'", "''") + "' WHERE SystemID = 1";
				}
				DatabaseHelper.executeSQLQuery(sql);
				DatabaseHelper.closeDatabase();
				this.parsingScope = PARSING_INACTIVE;
			}
			break;
		}case PARSE_RTSP_SERVER_URL:{
			// Same pattern as the content server URL, but the value goes into
			// MediaOnDemandServerURL.
			if(localName.equalsIgnoreCase("RTSPServerURL") == true){
				String rtspServerURL = this.sb2String(this.sBuffer);
				DatabaseHelper.openDatabase();
				String sql;
				if(rtspServerURL == null){
					sql = "UPDATE XCO_SYSTEM SET MediaOnDemandServerURL = NULL WHERE SystemID = 1";
				}else{
					sql = "UPDATE XCO_SYSTEM SET MediaOnDemandServerURL = '" + rtspServerURL.replace("'", "''") + "' WHERE SystemID = 1";
				}
				DatabaseHelper.executeSQLQuery(sql);
				DatabaseHelper.closeDatabase();
				this.parsingScope = PARSING_INACTIVE;
			}
			break;
		}case PARSE_PROGRAMID:{
			if(localName.equalsIgnoreCase("PID") == true){
				this.programID = this.sb2Long(this.sBuffer);
			}
			// Any closing tag ends this scope, since PID has no child elements.
			this.parsingScope = PARSING_INACTIVE;
			break;
		}case PARSE_NOTIFICATIONS:{
			// The scope ends only on the Notification closing tag, so NT, State, ID and A may come
			// in any order.
			if(localName.equalsIgnoreCase("NT") == true){
				this.notification.type = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("State") ==  true){
				this.notification.state = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("ID") == true){
				this.notification.id = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("A") == true){
				this.notification.alertText = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("Notification") == true){
				this.parsingScope = ParseProgram.PARSING_INACTIVE;
				// A notification without a type is dropped. Either way the field is cleared for
				// the next one.
				if(this.notification != null && this.notification.type != null){
					appData.notificationQueue.addElement(this.notification);
				}
				this.notification = null;
			}
			break;
		}case PARSE_PROGRAM:{
			// This ID is the program's own. ID elements inside the banner, player, object and tour
			// lists are handled by the list scopes instead and never overwrite it.
			if(localName.equalsIgnoreCase("ID") == true){
				this.program.programID = this.sb2Long(this.sBuffer);
				this.program.refreshedByCS = true;
				// For an on-demand initial response, the stored row for this ID, if any, replaces
				// the new object, so fields the response omits keep their stored values. Fields
				// read before ID were set on the discarded object and are lost, and the fields
				// cleared below must be resent.
				if(isOnDemandInitialResponse ){
					DictionaryEntry[][] programData = DatabaseHelper.get("SELECT * FROM CM_PROGRAM WHERE ProgramID="+program.programID);
					if(programData!= null){
						// ProgramDatabaseParser fills appData.mProgramVector from the rows, so the
						// vector is set to null first and the first program it parses is taken.
						appData.mProgramVector = null;
						new ProgramDatabaseParser(programData);
						if(!appData.mProgramVector.isEmpty()){
							this.program = appData.mProgramVector.elementAt(0);
							this.program.refreshedByCS = true;
							// If no TPT follows, the title stays null and savePrograms treats this
							// program as unchanged.
							this.program.targetProgramTitle = null;
							this.program.targetProgramDescription = null;
							this.program.welcomeImageID = 0;
							this.program.effectiveFromDate = null;
							this.program.effectiveToDate = null;
							this.program.cachingType = 0;
							this.program.eventType = 0;
							this.program.eventLongitude = 0;
							this.program.eventLatitude = 0;
							this.program.eventAZR = 0;
							this.program.isEventInProgress = false;
							this.program.gpsAccuracyInMeters = 0;

						}
					}
				}
			}else if(localName.equalsIgnoreCase("OID") == true){
				this.program.organizationID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TPT") == true){ 
				this.program.targetProgramTitle = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TPD") == true){
				this.program.targetProgramDescription = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("DNCL") == true){
				this.program.doNotChangeList = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("EnableSplashPage") == true){
				this.program.enableSplashPage = this.sb2Boolean(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TWT") == true){
				this.program.targetWelcomeTitle = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TWD") == true){
				this.program.targetWelcomeDescription = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("EFD") == true){
				this.program.effectiveFromDate = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("ETD") == true){
				this.program.effectiveToDate = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("Type") == true){
				this.program.programType = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("SPCachingType") == true){
				// SPCachingType and CT both set cachingType, so whichever closes later wins.
				this.program.cachingType = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("CT") == true){
				this.program.cachingType = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TargetColorScheme") == true){
				this.program.targetColorScheme = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TargetTextColor") == true){
				this.program.targetTextColor = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("DefaultBackgroundImageType") == true){
				this.program.defaultBackgroundImageType = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("CPRN") == true){
				this.prn = this.sb2Long(this.sBuffer);
				// In on-demand mode the revision goes to oirProgramRevisionNumber and
				// programRevisionNumber is zeroed. That makes the revision test in savePrograms
				// true for any stored value: cprn != 0 covers every stored value except 0, and
				// cprn == 0 covers 0 itself.
				if(isOnDemandInitialResponse){
					program.oirProgramRevisionNumber = this.prn;
					this.program.programRevisionNumber = 0;
				}else{
					program.oirProgramRevisionNumber = 0;
					this.program.programRevisionNumber = this.prn;
				}
			}else if(localName.equalsIgnoreCase("PRN") == true){
				// PRN inside a program only updates the parser's field, not the program.
				this.prn = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("IsRental") == true){
				this.program.isRental = this.sb2Boolean(this.sBuffer);
			}else if(localName.equalsIgnoreCase("WIID") == true){
				this.program.welcomeImageID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("WGID") == true){
				this.program.welcomeGuideID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("OTID") == true){
				this.program.overrideTabBarID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("IsRestrictedProgram") == true){
				this.program.isRestrictedProgram = this.sb2Boolean(this.sBuffer);
			}else if(localName.equalsIgnoreCase("AccessCodePromptText") == true){
				this.program.accessCodePromptText = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("RestrictedProgramAccessCode") == true){
				this.program.accessCode = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("ET") == true){
				this.program.eventType = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("EIP") == true){
				this.program.isEventInProgress = this.sb2Boolean(this.sBuffer);
			}else if(localName.equalsIgnoreCase("EventAZR") == true){
				this.program.eventAZR = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("EventWiFiSSID") == true){
				this.program.eventWiFiSSID = this.sb2String(this.sBuffer);		
			}else if(localName.equalsIgnoreCase("EventScheduleData") == true){
				this.program.eventScheduleData = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("RefreshedByCS") == true){
				this.program.refreshedByCS = this.sb2Boolean(this.sBuffer);
			}else if(localName.equalsIgnoreCase("CBID") == true){
				this.program.customBackgroundImageID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("CTID") == true){
				this.program.customTitleBackgroundImageID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("ShowNonEventIfGPSNotAvail") == true){
				this.program.showNonEventIfGPSNotAvail = this.sb2Boolean(this.sBuffer);
			}else if(localName.equalsIgnoreCase("LSDID") == true){
				this.program.leagueSDID = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("HSDID") == true){
				this.program.homeTeamSDID = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("WMIID") == true){  
				this.program.watermarkImageID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("GBIID") == true){
				this.program.guideBackgroundImageID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("PCIID") == true){
				this.program.photoCollageImageID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("SIID") == true){
				this.program.splashImageID = this.sb2Long(this.sBuffer);
			}else if(localName.equalsIgnoreCase("GPSAIM") == true){
				this.program.gpsAccuracyInMeters = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TMS") == true){
				this.program.targetMenuStyle = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("IPP") == true){
				this.program.isParentProgram = this.sb2Boolean(this.sBuffer);
				// The flag is only ever set true here, so one parent program anywhere in the
				// response leaves it true.
				if(this.program.isParentProgram){
					appData.blnParentProgramExists = true;
				}
			}else if(localName.equalsIgnoreCase("CFL1") == true){
				this.program.playerCustomField1Label = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("CFL2") == true){
				this.program.playerCustomField2Label= this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("CFL3") == true){
				this.program.playerCustomField3Label = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("CFL4") == true){
				this.program.playerCustomField4Label = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("SN") == true){
				this.program.shortName = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("SO") == true){
				this.program.sortOrder = this.sb2Int(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TPST") == true){
				this.program.targetProgramSelectionTitle = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("TPSD") == true){
				this.program.targetProgramSelectionDescription = this.sb2String(this.sBuffer);
			}else if(localName.equalsIgnoreCase("BBB") == true){
				this.program.isBackButtonTextBack = this.sb2Boolean(this.sBuffer);
			}else if(localName.equalsIgnoreCase("OIR") == true){
				isOnDemandInitialResponse = true;
			}else if(localName.equalsIgnoreCase("Program") == true){
				// A closed program is queued for savePrograms; its link rows already sit in the
				// shared lists.
				this.parsingScope = ParseProgram.PARSING_INACTIVE;
				appData.CM_PROGRAM.addElement(this.program);
				this.program = null;
			}else {
				// Elements already handled from attributes, such as menu items and EventGPS, also
				// close here and must not be logged.
				if(this.parsedAttribute == false){
					Log.e(getClass().getName(), "Element name <" + localName + "> not found");
				}
			}
			break;
		}case PARSE_BANNERS:{
			// Each ID in this list becomes one banner link for the open program. The player,
			// object and tour scopes below follow the same pattern.
			if(localName.equalsIgnoreCase("ID") == true){
				CProgramBanner pb = new CProgramBanner();
				if(appData.cm_Program_cm_Banner == null){
					appData.cm_Program_cm_Banner = new Vector<CProgramBanner>();
				}
				pb.programID = this.program.programID;
				pb.bannerID = this.sb2Long(this.sBuffer);
				appData.cm_Program_cm_Banner.addElement(pb);
			}else if(localName.equalsIgnoreCase("ProgramBanners")){
				// Returning to PARSE_PROGRAM lets the program's remaining fields be read after the
				// list.
				this.parsingScope = ParseProgram.PARSE_PROGRAM;
			}
			break;
		}case PARSE_PLAYERS:{
			if(localName.equalsIgnoreCase("ID") == true){
				if(appData.cm_Program_cmTeam_Players == null){
					appData.cm_Program_cmTeam_Players = new Vector<CProgramPlayer>();
				}
				CProgramPlayer pp = new CProgramPlayer();
				pp.programID = this.program.programID;
				pp.playerID = this.sb2Long(this.sBuffer);
				appData.cm_Program_cmTeam_Players.addElement(pp);
			}else if(localName.equalsIgnoreCase("ProgramPlayers")){
				this.parsingScope = ParseProgram.PARSE_PROGRAM;
			}
			break;
		}case PARSE_OBJECTS:{
			if(localName.equalsIgnoreCase("ID") == true){
				if(appData.cm_Program_cmmza_object == null){
					appData.cm_Program_cmmza_object = new Vector<CProgramObject>();
				}
				CProgramObject cp = new CProgramObject();
				cp.programID = this.program.programID;
				cp.objectID = this.sb2Long(this.sBuffer);
				appData.cm_Program_cmmza_object.addElement(cp);
			}else if(localName.equalsIgnoreCase("ProgramObjects")){
				this.parsingScope = ParseProgram.PARSE_PROGRAM;
			}
			break;
		}case PARSE_TOURS:{
			if(localName.equalsIgnoreCase("ID") == true){
				if(appData.cm_Program_cmmza_tour== null){
					appData.cm_Program_cmmza_tour = new Vector<CProgramTour>();
				}
				CProgramTour ct = new CProgramTour();
				ct.programID = this.program.programID;
				ct.tourID = this.sb2Long(this.sBuffer);
				appData.cm_Program_cmmza_tour.addElement(ct);
			}else if(localName.equalsIgnoreCase("ProgramTours")){
				this.parsingScope = ParseProgram.PARSE_PROGRAM;
			}
			break;
		}case PARSE_PRN:{
			if(localName.equalsIgnoreCase("PRN") == true){
				this.prn = this.sb2Long(this.sBuffer);
			}

			// As with PID, any closing tag ends this scope.
			this.parsingScope = PARSING_INACTIVE;
			break;
		}
		}// switch(this.parsingScope)

		// This check runs after the switch for every closing tag. Saving comes before removal so
		// that the RefreshedByCS=1 updates made for unchanged programs are in place before rows
		// still at 0 are deleted.
		if(localName.equalsIgnoreCase("GetProgramConfig_Response") == true){
			appData.isParsingProgramConfigDone = true;
			this.savePrograms();
			this.removeUnrefreshedPrograms();
		}
	}

	/**
	 * Deletes every program of the organization still marked RefreshedByCS=0, together with its
	 * link rows, unless methodType is 3. The IDs are joined into one list for the IN clauses; for
	 * example, stored IDs 12 and 40 give "12,40". Null cells are skipped, and if every cell is
	 * null nothing is deleted. These statements run outside the transaction used by savePrograms.
	 */
	private void removeUnrefreshedPrograms(){
		DictionaryEntry[][] progIds = DatabaseHelper.get("SELECT ProgramId FROM CM_PROGRAM WHERE RefreshedByCS=0 and OrganizationID ="+appData.appSettings.getOrganizationID());
		if(progIds != null && progIds.length > 0){
			String strProgramIDs = null;
			for(int i=0;i<progIds.length;i++){	
				if(progIds[i][0] != null){
					if(strProgramIDs == null)
						strProgramIDs = progIds[i][0].value.toString();
					else
						strProgramIDs += ","+progIds[i][0].value.toString();
				}
			}
			if(strProgramIDs != null && methodType != 3){
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CM_BANNER WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_INTROPAGE WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CMTEAM_PROGRAM_SCORESMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_MOREMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CMMZA_PROGRAM_TOURMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CMMZA_OBJECT WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CMMZA_TOUR WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_SEARCHMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_NEWSMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CMTEAM_PROGRAM_TEAMMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CMTEAM_PLAYER WHERE ProgramID in ("+strProgramIDs+")");
				// CM_PROGRAM is cleared last, after every table keyed by its ProgramID.
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM WHERE ProgramID in ("+strProgramIDs+")");
			}
		}
	}
	/**
	 * Writes each parsed program whose stored revision differs, with its link rows, inside one
	 * transaction opened on ProgramTable. Programs judged unchanged are only marked refreshed, and
	 * nothing happens when no program was parsed.
	 */
	private void savePrograms(){
		Vector<CProgram> v = appData.CM_PROGRAM;
		// Declared once, outside the loop, and reset to -1 for each program. It changes only when
		// a stored revision parses, so a program with no stored row or an unparsable one is
		// compared against -1.
		int cprn = -1;
		if (v == null || v.size() == 0){
			return;
		}// if null
		ProgramTable pgmconfig = new ProgramTable(context);
		try{
			// setTransactionSuccessful is reached only if the whole loop finishes. An exception
			// skips it, and the finally block still ends the transaction.
			pgmconfig.beginTransaction();
			for (int intLoop = 0; intLoop < v.size(); intLoop++){
				CProgram objProgram = v.elementAt(intLoop);
				cprn = -1;


				// DatabaseHelper.get returns rows of columns, so [0][0] is the first row's
				// ProgramRevisionNumber.
				DictionaryEntry[][] cprndata = DatabaseHelper.get("SELECT ProgramRevisionNumber FROM CM_PROGRAM WHERE PROGRAMID = " + objProgram.programID);

				// If the stored value fails to parse, the error is printed and cprn stays -1.
				if ((cprndata != null) && (cprndata.length > 0)){
					try	{
						cprn =  (Integer.parseInt( cprndata[0][0].value.toString() ));
					}
					catch (Exception e)	{
						Tools.print("Exception occured in ParseProramConfig at savetoDatabase():", e.toString());
					}
				}

				// Only rewrite programs whose revision changed and that carry a title
				if (((cprn != objProgram.programRevisionNumber) || (cprn == 0)) && (objProgram.targetProgramTitle !=null))
				{	
					// Worked cases: a response revision of 5 with a stored 5 is skipped, while a
					// stored 4 or no stored row (cprn -1) is rewritten. A stored 0 is always
					// rewritten, and a program with a null title never is.
					appData.prnMap.put(new Long(objProgram.programID),new Long(objProgram.programRevisionNumber));
					// The response revision is kept in prnMap by program ID before the object's
					// copy is zeroed, so mergeRow receives 0 and the value itself survives only in
					// the map.
					objProgram.programRevisionNumber = 0;
					pgmconfig.mergeRow(objProgram);


					// Banners
					ProgramBannerTable pbt = new ProgramBannerTable(context);
					// Old banner links are removed even when the response has none, so an empty
					// list clears them. Only entries tagged with this program's ID are then
					// inserted, and each link table below repeats this delete-then-insert step.
					pbt.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_cm_Banner != null){
						Iterator<CProgramBanner> it = appData.cm_Program_cm_Banner.iterator();
						while(it.hasNext()){
							CProgramBanner obj = it.next();
							if(obj.programID == objProgram.programID){
								pbt.insertRow(obj);
							}
						}
					}
					// Intro Pages
					ProgramIntroPageTable pipt = new ProgramIntroPageTable(context);
					pipt.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_IntroPage != null){
						Iterator<CProgramIntroPage> it = appData.cm_Program_IntroPage.iterator();
						while(it.hasNext()){
							CProgramIntroPage obj = it.next();
							if(obj.programID == objProgram.programID){
								pipt.insertRow(obj);
							}
						}
					}
					// Scores Menu
					ProgramScoresMenuTable psmt = new ProgramScoresMenuTable(context);
					psmt.deleteRowByPKID(objProgram.programID);
					if(appData.cmTeam_Program_ScoresMenu != null){
						Iterator<CProgramScoresMenu> it = appData.cmTeam_Program_ScoresMenu.iterator();
						while(it.hasNext()){
							CProgramScoresMenu obj = it.next();
							if(obj.programID == objProgram.programID){
								psmt.insertRow(obj);
							}
						}
					}

					// News Menu
					ProgramNewsMenuTable pnmt = new ProgramNewsMenuTable(context);
					pnmt.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_NewsMenu != null){
						Iterator<CProgramNewsMenu> it = appData.cm_Program_NewsMenu.iterator();
						while(it.hasNext()){
							CProgramNewsMenu obj = it.next();
							if(obj.programID == objProgram.programID){
								pnmt.insertRow(obj);
							}
						}
					}
					// Team Menu
					ProgramTeamMenuTable ptmt = new ProgramTeamMenuTable(context);
					ptmt.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_TeamMenu != null){
						Iterator<CProgramTeamMenu> it = appData.cm_Program_TeamMenu.iterator();
						while(it.hasNext()){
							CProgramTeamMenu obj = it.next();
							if(obj.programID == objProgram.programID){
								ptmt.insertRow(obj);
							}
						}
					}
					// Search Menu
					ProgramSearchMenuTable pschmt = new ProgramSearchMenuTable(context);
					pschmt.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_SearchMenu != null){
						Iterator<CProgramSearchMenu> it = appData.cm_Program_SearchMenu.iterator();
						while(it.hasNext()){
							CProgramSearchMenu obj = it.next();
							if(obj.programID == objProgram.programID){
								pschmt.insertRow(obj);
							}
						}
					}

					// More Menu
					ProgramMoreMenuTable pmoremt = new ProgramMoreMenuTable(context);
					pmoremt.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_MoreMenu != null){
						Iterator<CProgramMoreMenu> it = appData.cm_Program_MoreMenu.iterator();
						while(it.hasNext()){
							CProgramMoreMenu obj = it.next();
							if(obj.programID == objProgram.programID){
								pmoremt.insertRow(obj);
							}
						}
					}
					// Tour Menu
					ProgramTourMenuTable ptourmt = new ProgramTourMenuTable(context);
					ptourmt.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_TourMenu != null){
						Iterator<CProgramTourMenu> it = appData.cm_Program_TourMenu.iterator();
						while(it.hasNext()){
							CProgramTourMenu obj = it.next();
							if(obj.programID == objProgram.programID){
								ptourmt.insertRow(obj);
							}
						}
					}


					// Objects
					ProgramObjectTable pObjT = new ProgramObjectTable(context);
					pObjT.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_cmmza_object != null){
						Iterator<CProgramObject> it = appData.cm_Program_cmmza_object.iterator();
						while(it.hasNext()){
							CProgramObject obj = it.next();
							if(obj.programID == objProgram.programID){
								pObjT.insertRow(obj);
							}
						}
					}
					// Tours
					ProgramTourTable pTourT = new ProgramTourTable(context);
					pTourT.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_cmmza_tour != null){
						Iterator<CProgramTour> it = appData.cm_Program_cmmza_tour.iterator();
						while(it.hasNext()){
							CProgramTour obj = it.next();
							if(obj.programID == objProgram.programID){
								pTourT.insertRow(obj);
							}
						}
					}
					// Players
					ProgramPlayerTable pPlayerT = new ProgramPlayerTable(context);
					pPlayerT.deleteRowByPKID(objProgram.programID);
					if(appData.cm_Program_cmTeam_Players != null){
						Iterator<CProgramPlayer> it = appData.cm_Program_cmTeam_Players.iterator();
						while(it.hasNext()){
							CProgramPlayer obj = it.next();
							if(obj.programID == objProgram.programID){
								pPlayerT.insertRow(obj);
							}
						}
					}
				}else{
					// An unchanged program gets skipParsingContentForProgram and RefreshedByCS=1
					// so removeUnrefreshedPrograms keeps it. Its stored link rows are left as they
					// are.
					objProgram.skipParsingContentForProgram=true; 
					DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET RefreshedByCS=1 WHERE ProgramID="+objProgram.programID);
				}// if changed
			} // for loop
			pgmconfig.setTransactionSuccessful();
		}
		finally{
			pgmconfig.endTransaction();
		}
	}// method
}
