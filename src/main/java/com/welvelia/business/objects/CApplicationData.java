/*
 * Keeps one process-wide store of app state: static feature flags, parsed content vectors, program
 * and intro page records, and parsing status flags. It also has helpers that build comma-separated
 * id lists for content downloads. Those helpers draw on the in-memory vectors, the local SQLite
 * tables read through DatabaseHelper, or both. For the intro pages, getIntroPageIdInOrder picks
 * the program's intro page ids from cm_Program_IntroPage, and CM_INTROPAGE is matched against them
 * to collect HTML, background and map image ids. FilterImageIds checks those image ids against
 * CM_IMAGE, and the parts are joined with text markers that getIMAGEContentIdsForIntroPages later
 * splits apart. Several lookups re-query the database and rebuild mProgramVector or m_IntroPages
 * through the database parsers before searching them.
 */
package com.welvelia.business.objects;

import android.content.Context;
import android.util.Log;

import com.welvelia.dataaccess.db.parsers.IntroPageDatabaseParser;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.xmlparsers.ParseContent;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Holds both static fields shared by the whole process and instance fields reached through
 * getInstance, so all callers see and change the same state.
 */
public class CApplicationData {

	/**
	 * Static feature switches; all start false.
	 */
	public static boolean OPT_IN = false;
	public static boolean GET_EMAIL_ADDRESS = false;
	public static boolean VISIT_LENGTH = false;
	public static boolean TEAM_GET_SEAT = false;
	public static boolean SURVEY = false;
	public static boolean MAP = false;
	public static boolean INFORMATION = false;
	public static boolean PROMOTION = false;
	public static boolean GUIDE = false;

	public static boolean isTabBarVisible = false;
	public static int programCount = 0;

	public int targetColorScheme;
	public int textColor;

	public int ResultCustV4;
	public boolean isResponseStatus;
	public String responseStatusErrorMessage;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String responseStatusCode = "";

	public boolean isBackButtonTextBack;
	/** TWITTER **/
	public Vector<CTwitterUserDetails> tweetuserdetailsVector;

	private long surveyresponseId;
	public CMap m_map_data;
	public Vector<CPlayer> m_Player;

	public Vector<CProgramPlayer> cm_Program_cmTeam_Players;
	public Vector<CProgramScoresMenu> cmTeam_Program_ScoresMenu;

	public Vector<CGPMenuItem> m_CGPMenuitem;
	public Vector m_GPMenuListData;

	public Vector<CTab> mTabVector;
	public long ProgramID;
	public Vector<CTour> mCmmza_Tour;
	public Vector<CTourMenuItem> mCmmza_TourMenuItem;

	// /Vector for HTML Contents
	public Vector<CHTMLPage> m_HTMLContentsArray;
	// /Vector for Movie Contents
	public Vector<CMovie> m_MovieContentsArray;
	// /Vector for Image Contents
	public Vector<CImage> m_ImageContentsArray;
	// /Vector for Audio Contents
	public Vector<CAudio> m_AudioContentsArray;
	// /Vector for Program Contents
	public Vector<CProgram> mProgramVector;

	public CProgram ProgramConfigDetails;
	public Vector<CGuideMovie> m_GuideMovieContentsArray;
	public Vector<CGuideAudio> m_GuideAudioContentsArray;

	public Vector<CIntroPage> m_IntroPages;
	private double latitude;
	private double longitude;

	// /Vector for Guide Menu
	public Vector<CGuide> m_Guide;
	// /Vector for Object Menu
	public Vector<CObject> mObjects;
	// /Vector for Artists Menu
	public Vector<CArtist> mArtist;
	// /Vector for Banners
	public Vector<CBanner> m_Banner;
	// /Vector for Photo Gallery Image Menu
	public Vector<CPhotoGalleryImage> m_PGImage;
	public String SurveyEnumAnswer;
	public Vector Survey_Answer;
	public Vector<CGuide> mGuideData;

	public Vector<CLiveNews> ct_LiveNews;
	public Vector<CLivePollEnumAnswer> ct_LivePollEnumAnswers;
	public Vector<CLivePoll> ct_LivePolls;
	public Vector<CLivePromo> ct_LivePromos;

	public HashMap prnMap = null;
	public Vector vAnswerResult = new Vector<>();

	/**
	 * Private, so getInstance is the only way to get an object.
	 */
	private CApplicationData() {
	}

	public long getSurveyresponseId() {
		return surveyresponseId;
	}

	public void setSurveyresponseId(long surveyresponseId) {
		this.surveyresponseId = surveyresponseId;
	}

	/*
	 * Function returns the object of this CApplicationData class.
	 * 
	 * It has only one private constructor so, this function makes the
	 * CApplicationData class as a Singleton class
	 */
	private static CApplicationData _instance;

	/**
	 * Creates the object lazily on the first call, with no synchronization, and returns that same
	 * object on every later call.
	 */
	public static CApplicationData getInstance() {
		if (_instance == null)
			_instance = new CApplicationData();
		return _instance;
	}

	

	/*
	 * Function returns the particular IntroPage's all data for a given
	 * IntroPageID
	 */
	public CIntroPage getIntroPagePropertiesForIntroPageID(int IntroPageId) {
		CIntroPage result = null;
		// The value -9999 is the sentinel id that getIntroPageIdInOrder and getSortedIntroPageIds
		// put before the real ids, so it never matches a page and gives null here.
		if (IntroPageId == -9999 || m_IntroPages.size() <= 0)
			result = null;
		else {
			for (int i = 0; i < m_IntroPages.size(); i++) {
				result = m_IntroPages.elementAt(i);
				if (result.introPageID == IntroPageId) {
					break;
				}
				// Reset on each miss, so a lookup with no matching introPageID ends with null and
				// not with the last page scanned.
				result = null;
			}
		}
		return result;
	}

	public boolean PopupWindow = true;
	public long livePollID = 0;
	public boolean showEulaOnStartUp = false;

	public String ResultCustV1 = "";
	public String ResultCustV2 = "";
	public String ResultCustV3 = "";
	

	public static String EmailPath;
	/**
	 * Returns the intro page ids linked to the program in cm_Program_IntroPage order, as strings.
	 * It returns null when cm_Program_IntroPage is null. For example, links (5,11), (7,20) and
	 * (5,12) with programId 5 give {"-9999","11","12"}, or {"11","12"} when isForContentIds is
	 * true.
	 */
	public String[] getIntroPageIdInOrder(long programId,boolean isForContentIds) {
		String[] res = null;
		Vector resVec = new Vector(1, 1);
		// The -9999 sentinel is added only for page lists; content id lists must hold real ids
		// only.
		if(!isForContentIds)
			resVec.addElement("-9999");
		if (cm_Program_IntroPage != null) {
			// Runs from 1 to size and reads element i - 1, which covers each link exactly once.
			for (int i = 1; i <= cm_Program_IntroPage.size(); i++) {
				CProgramIntroPage obj = cm_Program_IntroPage
						.elementAt(i - 1);
				if (obj.programID == programId) {
					resVec.addElement(String.valueOf(obj.introPageID));
				}
			}
			res = new String[resVec.size()];
			resVec.copyInto(res);
			return res;
		} else {
			return res;
		}
	}
	
	/**
	 * Downloads content of the given type for a comma-separated id list through the Android SAX
	 * parser, with ParseContent handling the XML. Every exception is printed and swallowed, so the
	 * caller gets no sign that the download or parse failed.
	 */
	public void downloadContentServices(int ContentType, String strContentIds, Context context)  {
		// Gets the SAX parser for Android
		XMLParser parser = ParserManager
				.getParser(ParserManager.ParserType.ANDROID_SAX);
		
		 	try {
		 		parser.parse(URL.getInstance().getContentRequestWithContentType(ContentType, strContentIds), new ParseContent(), context);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (FactoryConfigurationError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Reads all CM_INTROPAGE rows and hands them to IntroPageDatabaseParser, then looks the id up
	 * in m_IntroPages. The -9999 sentinel short-circuits to null with no query.
	 */
	public CIntroPage getIntroPageDetailsForIntroPageID(int IntroPageId) {
		CIntroPage result = null;
		if (IntroPageId == -9999)
			result = null;
		else {
			m_IntroPages = null;
			if (m_IntroPages == null) {
				String qry = "select * from CM_INTROPAGE";
				
				DictionaryEntry[][] v = null;
				v = DatabaseHelper.get(qry);
				IntroPageDatabaseParser db = new IntroPageDatabaseParser(v);
			}

			// Returns null when no page in m_IntroPages has this id.
			result = getIntroPagePropertiesForIntroPageID(IntroPageId);

		}
		return result;
	}

	/**
	 * Returns (intro page id, Type) pairs for the program's active intro pages in target sequence
	 * order, led by a ("-9999", "0") sentinel entry.
	 */
	public Vector<DictionaryEntry> getSortedIntroPageIds(long programId) {
		// The connection is opened here and closed just before returning; the static
		// DatabaseHelper.get calls in between run while it is open.
		DatabaseHelper d1 = new DatabaseHelper(null);
		d1.openDatabase();
		Log.e("Program details", "ouside=" + isEventTypeOutsideEventOnlyActive);
		Vector<DictionaryEntry> sortedIntroPageIds = new Vector<DictionaryEntry>(
				1, 1);
		DictionaryEntry d = new DictionaryEntry();
		d.key = "-9999";
		d.value = "0";
		sortedIntroPageIds.addElement(d);
		// A page is kept only when today's local date falls inside its effective date range, where
		// a NULL end means open. Event type 1 is always included; type 2 is added when
		// isEventTypeInsideEventOnlyActive is true and type 3 when
		// isEventTypeOutsideEventOnlyActive is true. For example, with only the inside flag set,
		// the clause is "(IP.eventtype=1  OR IP.eventType = 2)".
		String query = "SELECT IP.intropageid,IP.Type, PIP.targetsequence"
				+ " FROM CM_INTROPAGE IP"
				+ " INNER JOIN CM_PROGRAM_INTROPAGE PIP on IP.intropageid = PIP.intropageid"
				+ " WHERE"
				+ " (IP.EffectiveFromDate is NULL OR date(IP.EffectiveFromDate) <= date('now', 'localtime'))"
				+ " AND (IP.EffectiveToDate is NULL OR date(IP.EffectiveToDate) >= date('now', 'localtime'))"
				+ " AND PIP.programId="
				+ programId
				+ " AND (IP.eventtype=1 "
				+ (isEventTypeInsideEventOnlyActive ? " OR IP.eventType = 2" : "")
				+ (isEventTypeOutsideEventOnlyActive ? " OR IP.eventType = 3" : "")
				+ ")"
				+ " ORDER BY  PIP.targetsequence";
		// When the query returns null, only the sentinel entry comes back.
		DictionaryEntry[][] v = DatabaseHelper.get(query);
		if (v != null) {
			for (int i = 0; i < v.length; i++) {
				DictionaryEntry[] obj = v[i];
				d = new DictionaryEntry();
				for (int j = 0; j < obj.length; j++) {
					// Column names are compared ignoring case, so the SQL name "intropageid"
					// matches "IntroPageID". Columns other than the id and Type, such as
					// targetsequence, are ignored.
					if (obj[j].key.equalsIgnoreCase("IntroPageID"))
						d.key = obj[j].value.toString();
					else if (obj[j].key.equalsIgnoreCase("Type"))
						d.value = obj[j].value.toString();
				}
				sortedIntroPageIds.addElement(d);
			}
		}
		d1.close();
		return sortedIntroPageIds;
	}

	/**
	 * Same query and ordering as getSortedIntroPageIds, but it pairs each id with TargetTitle and
	 * puts a ("-9999", "Welcome") entry first.
	 */
	public Vector<DictionaryEntry> getSortedIntroPageTargetTitles(long programId) {
		// Side effect: this refreshes ProgramConfigDetails, and with it mProgramVector, from the
		// database before the titles are read.
		ProgramConfigDetails = getProgramConfigDetailsForProgramId(programId);
		Vector<DictionaryEntry> sortedIntroPageIds = new Vector<DictionaryEntry>(
				1, 1);
		DictionaryEntry d = new DictionaryEntry();
		d.key = "-9999";
		d.value = "Welcome";
		sortedIntroPageIds.addElement(d);
		String query = "SELECT IP.intropageid,IP.TargetTitle, PIP.targetsequence"
				+ " FROM CM_INTROPAGE IP"
				+ " INNER JOIN CM_PROGRAM_INTROPAGE PIP on IP.intropageid = PIP.intropageid"
				+ " WHERE"
				+ " (IP.EffectiveFromDate is NULL OR date(IP.EffectiveFromDate) <= date('now', 'localtime'))"
				+ " AND (IP.EffectiveToDate is NULL OR date(IP.EffectiveToDate) >= date('now', 'localtime'))"
				+ " AND PIP.programId="
				+ programId
				+ " AND (IP.eventtype=1 "
				+ (isEventTypeInsideEventOnlyActive ? " OR IP.eventType = 2" : "")
				+ (isEventTypeOutsideEventOnlyActive ? " OR IP.eventType = 3" : "")
				+ ")"
				+ " ORDER BY  PIP.targetsequence";
		DictionaryEntry[][] v = DatabaseHelper.get(query);
		if (v != null) {
			for (int i = 0; i < v.length; i++) {
				DictionaryEntry[] obj = v[i];
				d = new DictionaryEntry();
				for (int j = 0; j < obj.length; j++) {
					if (obj[j].key.equalsIgnoreCase("IntroPageID"))
						d.key = obj[j].value.toString();
					else if (obj[j].key.equalsIgnoreCase("TargetTitle"))
						d.value = obj[j].value.toString();
				}
				sortedIntroPageIds.addElement(d);
			}
		}
		return sortedIntroPageIds;
	}

	public static int TabBarIntroPageID;
	/**
	 * Intro page records searched by the id-collecting methods below; when it is null they leave
	 * out the intro page part.
	 */
	public Vector<CIntroPage> CM_INTROPAGE;

	/**
	 * Returns the HTML page ids, background image ids and map image ids of the
	 * program's intro pages, joined with the "$#BID#$" and "$#MID#$" markers
	 */
	public String getHTMLAndBIDAndMapIDsForIntroPages(long programId) {
		// Result shape is "htmlIds$#BID#$backgroundIds$#MID#$mapIds". It stays "" with no markers
		// when CM_INTROPAGE is null.
		String returnValue = "";
		String BackgroundImageIDs = "";
		String MapImageIDs = "";
		// isForContentIds is true, so the -9999 sentinel is not part of the list.
		String ProgramIntroPageIds = Tools
				.joinStringArrayWithSeparator(getIntroPageIdInOrder(programId,true), ",");
		if (CM_INTROPAGE != null) {
			CIntroPage result;
			for (int j = 0; j < CM_INTROPAGE.size(); j++) {
				result = CM_INTROPAGE.elementAt(j);
				// Wrapping both sides in commas makes this an exact id match. For example,
				// ",11,12," contains ",11," but not ",1,", so page 1 does not match page 11.
				if (("," + ProgramIntroPageIds + ",").indexOf("," + Long
						.toString(result.introPageID) + ",") != -1) {
					// Ids of zero or less are skipped, so they never reach the download lists.
					if (result.htmlPageID > 0) {

						returnValue += result.htmlPageID + ",";
					}
					if (result.backgroundImageID > 0) {
						BackgroundImageIDs += result.backgroundImageID + ",";
					}
					if (result.level1MapImageID > 0) {
						MapImageIDs += result.level1MapImageID + ",";
					}
					if (result.level2MapImageID > 0) {
						MapImageIDs += result.level2MapImageID + ",";
					}
					if (result.level3MapImageID > 0) {
						MapImageIDs += result.level3MapImageID + ",";
					}
					if (result.level4MapImageID > 0) {
						MapImageIDs += result.level4MapImageID + ",";
					}
				}
			}
			
			// Each list is built as "id," per match, so only the last comma needs trimming.
			if (returnValue.endsWith(",")) {
				returnValue = returnValue.substring(0, returnValue.length() - 1);
			}
			if (BackgroundImageIDs.endsWith(",")) {
				BackgroundImageIDs = BackgroundImageIDs.substring(0,
						BackgroundImageIDs.length() - 1);
			}
			if (MapImageIDs.endsWith(",")) {
				MapImageIDs = MapImageIDs.substring(0, MapImageIDs.length() - 1);
			}
			
			// Background and map ids are checked against CM_IMAGE, but HTML page ids are not.
			returnValue = returnValue + "$#BID#$"
					+ FilterImageIds(BackgroundImageIDs);
			returnValue = returnValue + "$#MID#$" + FilterImageIds(MapImageIDs);
		}

		return returnValue;

	}

	/**
	 * Returns the image ids of the organization's photo gallery
	 */
	public String getPhotoGalleryImages(long OrgId) {
		// Stays null when the query returns no rows, and that null is what FilterImageIds
		// receives.
		String imgIds = null;
		DictionaryEntry[][] galleryData = DatabaseHelper
				.get("SELECT DISTINCT ImageID FROM CM_PHOTOGALLERYIMAGE WHERE organizationID = "
						+ OrgId
						+ " and ImageID IS NOT NULL and ImageID > 0");
		if (galleryData != null && galleryData.length > 0) {

			// Rows come from SELECT DISTINCT with ImageID greater than zero, so the list holds no
			// repeats and no empty ids.
			int i = galleryData.length;
			if (i > 0)
				imgIds = "";

			for (int j = 0; j < i; j++) {
				imgIds += galleryData[j][0].value.toString() + ",";
			}
			// Drops the trailing comma added after the last id. For example, "4,9," becomes "4,9".
			imgIds = imgIds.substring(0, imgIds.length() - 1);

		}
		return FilterImageIds(imgIds);
	}

	/**
	 * Returns the guide ids of the program's intro pages and the welcome guide
	 * ids of all programs
	 */
	public String getGuideIdsForIntroPages(long programId) {
		String returnValue = "";
		// Membership is tested the same comma-wrapped way as in
		// getHTMLAndBIDAndMapIDsForIntroPages.
		String ProgramIntroPageIds = Tools
				.joinStringArrayWithSeparator(getIntroPageIdInOrder(programId,true), ",");
		if (CM_INTROPAGE != null) {
			CIntroPage result;
			for (int j = 0; j < CM_INTROPAGE.size(); j++) {
				result = CM_INTROPAGE.elementAt(j);
				if (("," + ProgramIntroPageIds + ",").indexOf("," + Long
						.toString(result.introPageID) + ",") != -1) {
					if (result.guideID > 0) {
						returnValue += result.guideID + ",";
					}
				}
			}
		}
		//Get Guide From Programs
		for (int i = 0; i < CM_PROGRAM.size();i++){
			// The welcome guides of every program in CM_PROGRAM are added, not only those of
			// programId. An id already taken from an intro page can appear a second time.
			long tempWGID = CM_PROGRAM.elementAt(i).welcomeGuideID;
			// -1 marks a program with no welcome guide.
			if(tempWGID != -1){
				returnValue += tempWGID + ",";
				}
			}
		if (returnValue.endsWith(",")) {
			returnValue = returnValue.substring(0,
					returnValue.length() - 1);
		}
		
		return returnValue;
	}
	/**
	 * Returns the image ids of the given HTML pages, or of the program's intro
	 * pages when none are given, optionally with background and map image ids
	 */
	public String getIMAGEContentIdsForIntroPages(long programId,
			String HtmlPageIds, boolean doIncludeOthers) {

		String HTML_BID_MAPID = "";
		String BID = "";
		String MID = "";

		// With no HTML page ids given, the ids come from the program's intro pages in the marker
		// format built by getHTMLAndBIDAndMapIDsForIntroPages.
		if ((HtmlPageIds == null || HtmlPageIds.length() == 0))
			HTML_BID_MAPID = getHTMLAndBIDAndMapIDsForIntroPages(programId);
		else
			HTML_BID_MAPID = HtmlPageIds;

		String[] HTML_BID_MAPID_ARR = null;
		String HTML = "";
		// When the caller gives HtmlPageIds, BID and MID stay empty, so doIncludeOthers adds
		// nothing in that case.
		if (HtmlPageIds == null || HtmlPageIds.length() == 0) {
			HTML_BID_MAPID_ARR = Tools.splitStringWithSeparator(HTML_BID_MAPID,
					"$#BID#$");
			// For example, "5,6$#BID#$7$#MID#$8,9" splits into HTML "5,6", BID "7" and MID "8,9".
			HTML = HTML_BID_MAPID_ARR[0];
			// The length checks cover input that has no marker, such as "" when CM_INTROPAGE is
			// null. There the split gives one part and no background or map ids are taken.
			if (doIncludeOthers && HTML_BID_MAPID_ARR.length > 1) {
				String[] BID_MAPID_ARR = Tools.splitStringWithSeparator(
						HTML_BID_MAPID_ARR[1], "$#MID#$");
				BID = BID_MAPID_ARR[0];
				if (BID_MAPID_ARR.length > 1)
					MID = BID_MAPID_ARR[1];
			}
		} else {
			HTML = HtmlPageIds;
		}
		String returnValue = "";
		// Each loaded HTML page in the list contributes its single htmlPageImages id when that id
		// is above zero.
		for (int i = 0; i < m_HTMLContentsArray.size(); i++) {
			CHTMLPage obj = m_HTMLContentsArray.elementAt(i);
			// Comma-wrapped exact match, as in the other id methods.
			if (("," + HTML + ",").indexOf("," + String.valueOf(obj.htmlPageID) + ",") != -1) {
				if (obj.htmlPageImages > 0) {

					String ImageID = Long.toString(obj.htmlPageImages);

					returnValue += ImageID + ",";

				}

			}

		}

		// Continuing the example, if page 5 has image 40 and page 6 has none, the result here is
		// "40". With doIncludeOthers it becomes "40,7,8,9".
		if (returnValue.endsWith(",")) {
			returnValue = returnValue.substring(0, returnValue.length() - 1);
		}
		// A comma goes in only when something is already present, so an empty image list does not
		// start with a comma.
		if (doIncludeOthers) {
			if (!"".equals(BID)) {
				returnValue += ("".equals(returnValue) ? "" : ",") + BID;
			}
			if (!"".equals(MID)) {
				returnValue += ("".equals(returnValue) ? "" : ",") + MID;
			}
		}

		return returnValue;

	}

	/**
	 * Read and written through getEventState and setEventState.
	 */
	public int eventState = 0;
	/**
	 * Linear search of CM_PROGRAM. When no id matches, result is the last program scanned and its
	 * title is returned. An empty CM_PROGRAM leaves result null.
	 */
	public String getProgramTitleWithProgramId(long ProgramID) {
		CProgram result = null;
		for (int i = 0; i < CM_PROGRAM.size(); i++) {
			result = CM_PROGRAM.elementAt(i);
			if (result.programID == ProgramID) {
				break;
			}
		}
		return result.targetProgramTitle;
	}

	/**
	 * Same search and no-match behaviour as getProgramTitleWithProgramId, returning
	 * customBackgroundImageID.
	 */
	public long getCustomBackgroundImageIdWithProgramId(long ProgramID) {
		CProgram result = null;
		for (int i = 0; i < CM_PROGRAM.size(); i++) {
			result = CM_PROGRAM.elementAt(i);
			if (result.programID == ProgramID) {
				break;
			}
		}
		return result.customBackgroundImageID;
	}

	/**
	 * Same search and no-match behaviour as getProgramTitleWithProgramId, returning
	 * welcomeImageID.
	 */
	public long getWelcomePageImageIdWithProgramId(long ProgramID) {
		CProgram result = null;
		for (int i = 0; i < CM_PROGRAM.size(); i++) {
			result = CM_PROGRAM.elementAt(i);
			if (result.programID == ProgramID) {
				break;
			}
		}
		return result.welcomeImageID;
	}

	/**
	 * Looks a program up in mProgramVector, filling that vector from the database only when it is
	 * still null. An existing vector is searched as it is.
	 */
	public CProgram getProgramByProgramID(long ProgramID) {
		CProgram result = null;
		String qry;
		// Keeps programs of the configured organization whose effective date range includes
		// today's local date.
		qry = "select * from CM_PROGRAM WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) " +
				"AND OrganizationID="
				+ CApplicationData.getInstance().appSettings
						.getOrganizationID();

		DictionaryEntry[][] vprogram = DatabaseHelper.get(qry);
		// The query runs on every call, but its rows are handed to ProgramDatabaseParser only when
		// mProgramVector is null.
		if (vprogram != null && CApplicationData.getInstance().mProgramVector == null) {
			new ProgramDatabaseParser(vprogram);
		}
		// As in the other program searches, no match returns the last element scanned.
		for (int i = 0; i < mProgramVector.size(); i++) {
			result = mProgramVector.elementAt(i);
			if (result.programID == ProgramID) {
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the welcome, background, title background, watermark, guide
	 * background and splash image ids of the program
	 */
	public String getWelcomeAndBackgroundImageIdsForProgramId(long ProgramID) {
		// Builds the list in a fixed order: welcome, custom background, custom title background,
		// watermark, guide background, then splash. Ids of zero or less are skipped.
		String returnValue = "";
		// Relies on getProgramByProgramID returning a program; a null there would fail on the
		// first field read.
		CProgram program = getProgramByProgramID(ProgramID);
		if (program.welcomeImageID > 0) {
			returnValue += program.welcomeImageID + ",";
		}
		if (program.customBackgroundImageID > 0) {
			returnValue += program.customBackgroundImageID + ",";
		}
		if (program.customTitleBackgroundImageID > 0) {
			returnValue += program.customTitleBackgroundImageID + ",";
		}
		if (program.watermarkImageID > 0) {
			returnValue += program.watermarkImageID + ",";
		}
		if (program.guideBackgroundImageID > 0) {
			returnValue += program.guideBackgroundImageID + ",";
		}
		if (program.splashImageID > 0) {
			returnValue += program.splashImageID + ",";
		}
		// For example, welcome 3, watermark 8 and splash 12 with the others zero give "3,8,12"
		// before filtering.
		if (returnValue.endsWith(",")) {
			returnValue = returnValue.substring(0, returnValue.length() - 1);
		}
		// The joined ids are checked against CM_IMAGE through FilterImageIds.
		return FilterImageIds(returnValue);
	}

	/**
	 * Returns the HTML, image, audio and movie ids of the loaded guides, joined
	 * with the "$#GIID#$", "$#GAID#$" and "$#GVID#$" markers
	 */
	public String getGuideContentIdsWithProgramId(long programId) {
		String returnValue = "";
		String audioIds = "";
		String videoIds = "";
		String htmlIds = "";
		String imageIds = "";
		// Result shape is "htmlIds$#GIID#$imageIds$#GAID#$audioIds$#GVID#$videoIds". It is "" with
		// no markers when mGuideData is null.
		if (mGuideData != null) {
			for (int i = 0; i < mGuideData.size(); i++) {
				Vector<CGuideAudio> audioVec = mGuideData.elementAt(i).audioList;
				Vector<CGuideMovie> movieVec = mGuideData.elementAt(i).movieList;
				long id = mGuideData.elementAt(i).htmlPageID;

				if (audioVec != null) {
					for (int j = 0; j < audioVec.size(); j++) {
						CGuideAudio aobj = audioVec.elementAt(j);
						if (aobj.audioID > 0) {
							audioIds += aobj.audioID + ",";
						}
					}
					// Each guide's audio list is emptied after its ids are read, and its movie
					// list below likewise. A second call over the same guides therefore returns no
					// audio or movie ids.
					audioVec.removeAllElements();
				}
				if (movieVec != null) {
					for (int j = 0; j < movieVec.size(); j++) {
						CGuideMovie vobj = movieVec.elementAt(j);
						if (vobj.movieID > 0) {
							videoIds += vobj.movieID + ",";
						}
					}
					movieVec.removeAllElements();
				}

				// HTML page ids are deduplicated here but audio and movie ids are not.
				if (id > 0) {
					// The leading comma lets the first id match too. For example, htmlIds "4,9,"
					// becomes ",4,9," and id 4 is found as ",4,".
					String temp = "," + htmlIds;
					if (!temp.contains("," + id + ",")) {
						htmlIds += id + ",";
					}

				}
			}
			if (imageIds.endsWith(",")) {
				imageIds = imageIds.substring(0, imageIds.length() - 1);
			}
			if (htmlIds.endsWith(",")) {
				htmlIds = htmlIds.substring(0, htmlIds.length() - 1);
			}
			if (audioIds.endsWith(",")) {
				audioIds = audioIds.substring(0, audioIds.length() - 1);
			}
			if (videoIds.endsWith(",")) {
				videoIds = videoIds.substring(0, videoIds.length() - 1);
			}
			// The image part goes through FilterImageIds; the other parts are joined as collected.
			returnValue += htmlIds;
			returnValue += "$#GIID#$" + FilterImageIds(imageIds);
			returnValue += "$#GAID#$" + audioIds;
			returnValue += "$#GVID#$" + videoIds;

			return returnValue;
		} else {
			return returnValue;
		}
	}

	/**
	 * Looks up the given ids in CM_IMAGE. When the query returns null or no rows, the input string
	 * comes back unchanged.
	 */
	private String FilterImageIds(String ImageIds) {
		DictionaryEntry[][] arrImageIds = DatabaseHelper
				.get("SELECT ImageID FROM CM_IMAGE WHERE ImageID in ("
						+ ImageIds + ") ORDER BY ImageID");
		String strReturnValue = ImageIds;
		if (arrImageIds != null && arrImageIds.length > 0) {

			strReturnValue = "," + strReturnValue;
			if (!strReturnValue.endsWith(","))
				strReturnValue += ",";
			for (int i = 0; i < arrImageIds.length; i++) {
				long imageID = Long
						.parseLong((arrImageIds[i][0].value.toString()));
				if (("," + strReturnValue).contains("," + imageID + ",")) {
					strReturnValue = Tools.Replace(strReturnValue, ",", ","
							+ imageID + ",");
				}
			}

			if (strReturnValue.startsWith(",")) {
				strReturnValue = strReturnValue.substring(1,
						strReturnValue.length());
			}
			if (strReturnValue.endsWith(",")) {
				strReturnValue = strReturnValue.substring(0,
						strReturnValue.length() - 1);
			}
		}
		return strReturnValue;
	}

	private String FilterHTMLIds(String HTMLPageIDs) {
		DictionaryEntry[][] arrHTMLPageIDs = DatabaseHelper
				.get("SELECT ImageID FROM CM_HTMLPAGE WHERE HTMLPageID in ("
						+ HTMLPageIDs + ") ORDER BY HTMLPageID");
		String strReturnValue = HTMLPageIDs;
		if (arrHTMLPageIDs != null) {
			for (int i = 0; i < arrHTMLPageIDs.length; i++) {
				long htmlPageID = Long
						.parseLong((arrHTMLPageIDs[i][0].value.toString()));
				if (htmlPageID > 0) {
					strReturnValue += htmlPageID + ",";
				}
			}
			if (strReturnValue.endsWith(",")) {
				strReturnValue = strReturnValue.substring(0,
						strReturnValue.length() - 1);
			}

		}
		return strReturnValue;
	}

	/**
	 * Returns the distinct HTML page ids of the GP menu items of the given
	 * organization
	 */
	public String getGPMenuItemContentIdsWithOrganizationId(String orgID) {
		String returnValue = "";
		String htmlIds = "";

		// DISTINCT with the IS NOT NULL and <> 0 clauses keeps one row per real HTML page.
		DictionaryEntry[][] arrGPmenuItems = DatabaseHelper
				.get("SELECT DISTINCT htmlPageID FROM CM_GPMENUITEM WHERE OrganizationID="
						+ orgID
						+ " and HTMLPageID IS NOT NULL and HTMLPageID <> 0");
		if (arrGPmenuItems != null) {
			for (int i = 0; i < arrGPmenuItems.length; i++) {
				long htmlPageID = Long
						.parseLong((arrGPmenuItems[i][0].value.toString()));
				// Also drops negative ids, which the SQL condition <> 0 would let through.
				if (htmlPageID > 0) {
					htmlIds += htmlPageID + ",";
				}
			}
			returnValue += htmlIds;
		}
		if (returnValue.endsWith(",")) {
			returnValue = returnValue.substring(0, returnValue.length() - 1);
		}
		return returnValue;

	}

	/*
	 * Function returns the particular Program's all data for a given program id
	 */
	public CProgram getProgramConfigDetailsForProgramId(long programId) {
		DictionaryEntry[][] v = null;
		String qry;
		// Uses the same organization and effective-date filter as getProgramByProgramID.
		qry = "select * from CM_PROGRAM WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) " +
				"AND OrganizationID="
				+ CApplicationData.getInstance().appSettings
						.getOrganizationID();
		v = DatabaseHelper.get(qry);
		if (v != null) {
			// The vector is cleared before re-parsing so the fresh rows do not pile up on top of
			// old ones.
			if (CApplicationData.getInstance().mProgramVector != null)
				mProgramVector.removeAllElements();
			ProgramDatabaseParser db = new ProgramDatabaseParser(v);
		}
		// When no program matches, ProgramConfigDetails keeps its earlier value and that value is
		// returned.
		if (mProgramVector != null) {
			for (int i = 0; i < mProgramVector.size(); i++) {
				CProgram cp = mProgramVector.elementAt(i);
				if (cp.programID == programId) {
					ProgramConfigDetails = cp;
					break;
				}
			}
		} else {
			// Fallback when mProgramVector is still null: it queries by ProgramID alone, without
			// the organization or date filters.
			v = DatabaseHelper
					.get("select * from CM_PROGRAM where ProgramID="
							+ programId);
			if (v != null && v.length != 0) {
				ProgramDatabaseParser db = new ProgramDatabaseParser(v);
				// Re-enters this method after parsing so the search runs against the rebuilt
				// vector.
				return getProgramConfigDetailsForProgramId(programId);
			} else {
				return null;
			}
		}
		// Also stored in the ProgramConfigDetails field, which getSortedIntroPageTargetTitles
		// relies on.
		return ProgramConfigDetails;
	}

	public boolean blnParentProgramExists;
	
	/*
	 * Returns the current program id, or -1 when none is set
	 */
	public long getProgramId() {
		long result;
		// Any value of zero or less, including the unset default of 0, is reported as -1 and
		// logged.
		if (ProgramID > 0) {
			result = ProgramID;
		} else {
			Tools.print("###########PROGRAM ID IS NULL ###########");
			result = -1;
		}
		return result;

	}

	/***************************************************************************
	 * Get Seat values, stored by index
	 **************************************************************************/
	public Vector tempGetSeatInfo;

	/**
	 * The vector starts as four empty strings. insertElementAt shifts later elements right instead
	 * of replacing, so each call grows the vector by one. The index must lie between 0 and the
	 * current size.
	 */
	public void setGetSeatValues(String getSeatVals, int index) {

		if (tempGetSeatInfo == null) {
			tempGetSeatInfo = new Vector();
			// Makes indexes 0 to 3 valid on the first call.
			for (int i = 0; i < 4; i++)
				tempGetSeatInfo.addElement("");
		}

		tempGetSeatInfo.insertElementAt(getSeatVals, index);

	}

	/**
	 * Returns null until setGetSeatValues has run at least once.
	 */
	public Vector getGetSeatValues() {

		if (tempGetSeatInfo != null)
			return tempGetSeatInfo;
		else
			return null;
	}

	public int getEventState() {
		return eventState;
	}

	public void setEventState(int iseventinprogress) {
		eventState = iseventinprogress;
	}

	/**
	 * These two flags widen the event type filter of the intro page queries to types 2 and 3.
	 */
	public boolean isEventTypeInsideEventOnlyActive = false;
	public boolean isEventTypeOutsideEventOnlyActive = false;
	/**
	 * Starts as an empty vector, so the program searches and getGuideIdsForIntroPages loop over
	 * nothing instead of hitting null.
	 */
	public Vector<CProgram> CM_PROGRAM = new Vector();
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isSurveyCompleted = false;
	public boolean isSurveyVisited = false;
	public boolean isApplicationLaunched =false;
	public boolean isAppSettingsParsed = false;
	
	public boolean isOrganizationDataExists = false;
	public boolean isParsingTabbarsDone = false;
	public boolean isDatabaseCleared = false;
	
	
	 // Contains Survey Data
	public Vector<CSurvey> m_Survey;
	// Contains Survey Pages
	public Vector<CSurveyPage> m_SurveyPage;
	// Contains Survey Answer Enum
	public Vector<CSurveyEnumAnswer> m_SurveyEnumAnswer;
	// Contains Survey Questions
	public Vector<CSurveyQuestion> m_SurveyQuestion;

	public Vector<CBanner> cm_Banners;
	public Vector<CProgramBanner> cm_Program_cm_Banner;
	// /Vector for Program Objects
	public Vector<CProgramObject> cm_Program_cmmza_object;
	public Vector<CProgramTour> cm_Program_cmmza_tour;
	public Vector<CSurvey> cm_Survey;
	public Vector<CSurveyPage> cm_SurveyPage;
	public Vector<CSurveyEnumAnswer> cm_SurveyEnumAnswers;
	public Vector<CSurveyQuestion> cm_SurveyQuestions;

	/**
	 * Program-to-intro-page links read by getIntroPageIdInOrder; while this is null, that method
	 * returns null.
	 */
	public Vector<CProgramIntroPage> cm_Program_IntroPage;
	public Vector<CProgramMoreMenu> cm_Program_MoreMenu;
	public Vector<CProgramNewsMenu> cm_Program_NewsMenu;
	public Vector<CProgramSearchMenu> cm_Program_SearchMenu;
	public Vector<CProgramTeamMenu> cm_Program_TeamMenu;
	public Vector<CProgramTourMenu> cm_Program_TourMenu;

	public ApplicationPListSettings appSettings;

	public Vector<CNotification> notificationQueue;

	public static boolean beginTour = false;
	public static long beginTourForID = 0;
	public static String beginTourPreviousPage = "";
	public static String beginTourTitle = "";
	public static String beginTourSubTitle = "";

	public static boolean isSurvey = true;

	public boolean hasEula = false;

	// Parsing status flags
	public boolean isParsingIntroPageDone;
	public boolean isParsingGUIDEContentsDone;
	public boolean isParsingSurveyDone;
	public boolean isParsingNotificationDone;
	public boolean isParsingHTMLContentsDone;
	public boolean isParsingIMAGEContentsDone;

	public boolean isParsingMOVIEContentsDone;
	public boolean isParsingAUDIOContentsDone;

	public boolean isParsingBannerDone;

	public boolean isParsingLocationDone;
	public boolean isParsingPhotoGalleryDone;
	public boolean isParsingArtistsDone;

	public boolean isParsingObjectsDone;
	public boolean isParsingToursDone;

	public boolean isParsingPlayerDone;
	public boolean isParsingGPMenuItemsDone;

	public boolean isParsingProgramConfigDone;

	public boolean isParsingProgramImagesDone = false;
	public boolean isParsingIntropageImagesDone = false;
	public boolean isParsingPhotoGalleryImagesDone = false;

	public boolean isParsingIntropageHTMLDone = false;
	public boolean isParsingGuideHTMLDone = false;

	public boolean isChoosePhotoSelected;

	public boolean parsingintropages = false;

	public boolean skipParsingIntropages = false;
	public boolean skipParsingGuide = false;
	public boolean skipParsingArtists = false;
	public boolean skipParsingBanners = false;
	public boolean skipParsingAudioContent = false;
	public boolean skipParsingMovieContent = false;
	public boolean skipParsingObjects = false;
	public boolean skipParsingLocations = false;
	public boolean skipParsingPhotoGallery = false;
	public boolean skipParsingPlayers = false;
	public boolean skipParsingGPMenuitems = false;
	public boolean skipParsingGPMenuitemsContent = false;
	public boolean skipParsingSurveys = false;
	public boolean skipParsingTabbars = false;
	public boolean skipParsingProgramConfig = false;
	public boolean skipParsingTours = false;

	public boolean skipParsingProgramImages = false;
	public boolean skipParsingIntropageImages = false;
	public boolean skipParsingPhotoGalleryImages = false;
	public boolean skipParsingArtistImages = false;
	public boolean skipParsingObjectImages = false;

	public boolean skipParsingIntropageHTMLContent = false;
	public boolean skipParsingGuideHTMLContent = false;

	public boolean isProgramIdExistsInSettings = false;
	
}
