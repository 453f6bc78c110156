/*
 * Holds app-wide static state and helpers: mode flags, device and display values, date-string
 * builders, and XML builders for customer-response, survey and live-poll requests. Customer
 * responses are inserted into OA_CUSTOMERRESPONSE by insertDataToOA_CUSTOMERRESPONSE, which then
 * calls postCustomerResponseData. That method reads pending rows, wraps each row as an SR element
 * inside ResponsesV2 and a request header, and hands the XML to PostResponsesThread. The three
 * request builders read settings and the event state from the CApplicationData singleton, and each
 * call advances the shared message counter. DNCL codes set parse-skip flags on that singleton, and
 * the delete methods purge log and response rows by age.
 */
package com.welvelia.business.objects;

import android.content.ContentValues;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.PostResponsesThread;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class AppConstants {
	/**
	 * Values for gpsOptInState; updateXCOData writes the current one to the GPSLocationOptInState
	 * column of XCO_SYSTEM.
	 */
	public final static int GPS_OPTINSTATE_TBD = 0;
	public final static int GPS_OPTINSTATE_YES = 1;
	public final static int GPS_OPTINSTATE_NO = 2;
	
    public final static int TAB_TYPE_TOUR_MENU = 1;
    public final static int TAB_TYPE_GPMENU = 2;
    public final static int TAB_TYPE_OBJECT = 3;
	
	/**
	 * Starts as GPS_OPTINSTATE_TBD until another part of the app sets it to one of the three
	 * GPS_OPTINSTATE_* values.
	 */
	public static int gpsOptInState=GPS_OPTINSTATE_TBD;
	public static int eventState=0;
	
	//event types
	public final static int EVENTTYPE_ANYWHERE_ANYTIME = 1;
	public final static int EVENTTYPE_INSIDE_EVENT_ONLY = 2;
	public final static int EVENTTYPE_OUTSIDE_EVENT_ONLY = 3;
	
	//eventstate
	public final static int EVENTSTATE_NO_EIP = 0;
	/**
	 * The XML builders compare CApplicationData's event state against EVENTSTATE_NO_EIP, and the
	 * header builders also against -1, to decide whether an E element is written.
	 */
	public final static int EVENTSTATE_EIP_GPS_INSIDE_AZR = 1;
	public final static int EVENTSTATE_EIP_GPS_OUTSIDE_AZR = 2;
	public final static int EVENTSTATE_EIP_GPS_NOT_AVAILABLE = 3;
	public final static int EVENTSTATE_EIP_GPS_OPT_OUT = 4;
	
	//movie definitions
	public static final int AUTOMATIC = 0;
	public static final int LOWEST_DEFINITION = 1;
	public static final int MEDIUM_DEFINITION = 2;
	public static final int HIGHEST_DEFINITION = 3;
	/**
	 * Holds one of AUTOMATIC through HIGHEST_DEFINITION; updateXCOData persists it to the
	 * MovieDownloadDefinition column.
	 */
	public static int movieDownloadDefinition = 0;
	/**
	 * Counter behind getNextMessageRef; it starts at 0 in each process, so the first MessageRef
	 * sent is 1.
	 */
	private static long MESSAGE_REF = 0;
	
	public static boolean isForwardingToNext = true;
	public static boolean isDownloadCancel = false;
	public static boolean IS_OFFLINE_MODE = false;
	public static boolean RESET_DB_ON_START_UP = false;
	public static Hashtable<String,String> OptinNavigation = new Hashtable<String, String>();
	public static int DEVICE_DISPLAY_WIDTH,DEVICE_DISPLAY_HEIGHT;
	public static String MEDIA_SERVER_URL;
	/**
	 * Fixed when the class loads, with a trailing slash appended so file names can be concatenated
	 * directly.
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory().toString() + "/";
	public static String DATABASE_PATH = FilesStorage.ROOT_DIR;
	public static String CONTENT_PATH =  "contents/";
	
	public static String DATABASE_NAME = "XCODB.db";
	public static String SDCARD_ROOT = null;
	/**
	 * Choices separated by pipes, each written as label:code; the code is either a short token
	 * such as NC, LT or CT, or a number of minutes, e.g. "2 Hours 30 Minutes:150".
	 */
	public static String DEFAULT_VALUE_LENGTH = "Not Sure :NC|"+"Until Lunch Time:LT|"+"Until Closing Time:CT|"+"30 Minutes:30|"+"60 Minutes:60|"+"90 Minutes:90|"+"2 Hours:120|"+"2 Hours 30 Minutes:150|"+"3 Hours:180|"+"3 Hours 30 Minutes:210|"+"4 Hours:240";
	public static String LOCALE = Locale.getDefault().toString();
	public static String DEVICE_OS_VERSION = Build.VERSION.SDK;
	public static String DEVICE_OS_PRESENTVERSION = Build.VERSION.RELEASE;
	/**
	 * Build.DISPLAY, not a hardware id, is what the request headers send as DeviceIdentifier.
	 */
	public static String DEVICE_ID = Build.DISPLAY;
	public static String DEVICE_NAME = Build.MODEL;
	public static boolean optinScreenNoBtnClicked = false;
	public static boolean HTML_BG_EXISTS = false;
	public static String XML_RESPONSE_POST_URL = "";
	
	/**
	 * Concatenates SDCARD_ROOT, "XCO_" and the name with no separator, so SDCARD_ROOT must already
	 * end in a slash. For example, a root of "/data/" and the name "Demo" give "/data/XCO_Demo".
	 * Because SDCARD_ROOT starts as null, calling this before it is set yields a path beginning
	 * with "null".
	 */
	public static String getAppDirPath(String appName){
		return SDCARD_ROOT + "XCO_" + appName;
	}
	
	public static long getNextMessageRef()
	{
		// Pre-increment, so the value returned is the new count: 1, then 2, and so on.
		return ++MESSAGE_REF;
	}
	
	public static String getTimeStamp()
	{
		Date current = new Date();
		// The Z pattern appends a numeric zone offset such as "+0530" directly after the seconds,
		// with no space. A new formatter is built on every call and uses the device's default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");		
 		String date = sdf.format(current);
 		// Both Tools.Replace passes run before the string is returned; their effect depends on
 		// Tools.Replace's argument order.
 		date = Tools.Replace(date, "", "GMT");
 		date = Tools.Replace(date, "T", " ");
 		return date;
	}
	
	public static Date LastDownloadActivity = new Date();
	public static boolean IsRefreshProcessAborting = false;
	public static boolean Isdownloading = false;
	
	public static int connectionTimeout = 15;
	
	/**
	 * Takes the list of content codes the server says need no parsing this time. The dncl array
	 * must be non-null with no null elements, because each element is compared with
	 * equalsIgnoreCase.
	 */
	public static void findXMLsFromDNCL(String[] dncl)
	{
		CApplicationData appData = CApplicationData.getInstance();
		// Clearing every flag first matters: a code left out of this list must be parsed again,
		// even if an earlier call skipped it.
		resetDNCLElements(); //set all the flags to false (i.e. parse all data)
		
		//Skip parsing the contents listed in the DNCL (E.g. P_C, P_I...)
		for(int i=0;i< dncl.length;i++)
		{
			if(dncl[i].equalsIgnoreCase("P_C"))
				appData.skipParsingProgramConfig = true;
			else if(dncl[i].equalsIgnoreCase("P_I"))
				appData.skipParsingProgramImages = true;
			else if(dncl[i].equalsIgnoreCase("IPI"))
				appData.skipParsingIntropageImages = true;
			else if(dncl[i].equalsIgnoreCase("PGI"))
				appData.skipParsingPhotoGalleryImages = true;
			else if(dncl[i].equalsIgnoreCase("IPC"))
				appData.skipParsingIntropages = true;
			else if(dncl[i].equalsIgnoreCase("IPH"))
				appData.skipParsingIntropageHTMLContent = true;
			else if(dncl[i].equalsIgnoreCase("G_H"))
				appData.skipParsingGuideHTMLContent = true;
			else if(dncl[i].equalsIgnoreCase("TBC"))
				appData.skipParsingTabbars = true;
			else if(dncl[i].equalsIgnoreCase("G_C"))
			{
				// The G_C code skips three content types at once: movies, audio and the guide
				// itself.
				appData.skipParsingMovieContent = true;
				appData.skipParsingAudioContent = true;
				appData.skipParsingGuide = true;
			}
			else if(dncl[i].equalsIgnoreCase("L_C"))
				appData.skipParsingLocations = true;
			else if(dncl[i].equalsIgnoreCase("T_C"))
				appData.skipParsingTours = true;
			else if(dncl[i].equalsIgnoreCase("O_C"))
				appData.skipParsingObjects = true;
			else if(dncl[i].equalsIgnoreCase("A_C"))
				appData.skipParsingArtists = true;
			else if(dncl[i].equalsIgnoreCase("PLC"))
				appData.skipParsingPlayers = true;
			else if(dncl[i].equalsIgnoreCase("GPM"))
				appData.skipParsingGPMenuitems = true;
			else if(dncl[i].equalsIgnoreCase("GPH"))
				appData.skipParsingGPMenuitemsContent = true;
			else if(dncl[i].equalsIgnoreCase("B_C"))
				appData.skipParsingBanners = true;
			else if(dncl[i].equalsIgnoreCase("S_C"))
				appData.skipParsingSurveys = true;
			else if(dncl[i].equalsIgnoreCase("PGC"))
				appData.skipParsingPhotoGallery = true;
			else
				Tools.print("XCO: AppConstants: Parse the contents of "+dncl[i]);
		}
	}
	
	/**
	 * Each skip flag that findXMLsFromDNCL can set is cleared here. Any new DNCL code added there
	 * needs its flag cleared here too.
	 */
	public static void resetDNCLElements()
	{
		CApplicationData appData = CApplicationData.getInstance();
		appData.skipParsingPhotoGalleryImages = false;
		appData.skipParsingPhotoGallery = false;
		appData.skipParsingSurveys = false;
		appData.skipParsingBanners = false;
		appData.skipParsingGPMenuitemsContent = false;
		appData.skipParsingGPMenuitems = false;
		appData.skipParsingPlayers = false;
		appData.skipParsingArtists = false;
		appData.skipParsingObjects = false;
		appData.skipParsingTours = false;
		appData.skipParsingLocations = false;
		appData.skipParsingGuideHTMLContent = false;
		appData.skipParsingMovieContent = false;
		appData.skipParsingAudioContent = false;
		appData.skipParsingGuide = false;
		appData.skipParsingTabbars = false;
		appData.skipParsingIntropageHTMLContent = false;
		appData.skipParsingIntropageImages = false;
		appData.skipParsingIntropages = false;
		appData.skipParsingProgramImages = false;		
		appData.skipParsingProgramConfig = false;
	}
	
	/**
	 * Builds the timestamp by splitting Date.toString(), whose default shape is "EEE MMM dd
	 * HH:mm:ss zzz yyyy". Index 5 is the year, 1 the month name, 2 the day and 3 the time. The
	 * result looks like yyyy-MM-ddTHH:mm:ss and carries no zone.
	 */
	public static String getDateTime()
	{
		Date current = new Date();
		
 		String[] date_str = Tools.splitStringWithSeparator(current.toString()," ");
 		
 		// The month is converted to two digits; if the locale produced a name other than the
 		// English abbreviations, the month becomes "00".
 		String timestamp = date_str[5] + "-" + getMonthNumberFromMonthName(date_str[1]) + "-" + date_str[2] + "T" + date_str[3];
 		Tools.print("CurrentTime: " + timestamp);
 		return timestamp;
	}
	/**
	 * Matching ignores case, and only the three-letter English abbreviations are recognised. Any
	 * other input, including null, returns "00". A null input throws inside the try block, is
	 * caught and logged, and still falls through to "00".
	 */
	public static String getMonthNumberFromMonthName(String mon)
	{
		String returnValue="00";
		try{
			if(mon.equalsIgnoreCase("Jan"))
				returnValue = "01";
			else if(mon.equalsIgnoreCase("Feb"))
				returnValue = "02";
			else if(mon.equalsIgnoreCase("Mar"))
				returnValue = "03";
			else if(mon.equalsIgnoreCase("Apr"))
				returnValue = "04";
			else if(mon.equalsIgnoreCase("May"))
				returnValue = "05";
			else if(mon.equalsIgnoreCase("Jun"))
				returnValue = "06";
			else if(mon.equalsIgnoreCase("Jul"))
				returnValue = "07";
			else if(mon.equalsIgnoreCase("Aug"))
				returnValue = "08";
			else if(mon.equalsIgnoreCase("Sep"))
				returnValue = "09";
			else if(mon.equalsIgnoreCase("Oct"))
				returnValue = "10";
			else if(mon.equalsIgnoreCase("Nov"))
				returnValue = "11";
			else if(mon.equalsIgnoreCase("Dec"))
				returnValue = "12";
		}catch(Exception e){
			Tools.printException(e);
		}
		
		return returnValue;
	}
	
	public static String getCurrentDate() {
		return formatDate();
	}
	
	public static String getCurrentDateTime() {
		return formatDateTime();
	}
	
	/**
	 * Cuts the fields out of Date.toString() by fixed character positions. The year comes from the
	 * last 5 characters, e.g. " 2030" with a leading space. The month is characters 4 to 7, the
	 * day 8 to 10 and the time 11 to 20, which is "HH:mm:ss " with a trailing space.
	 */
	private static String formatDateTime(){
		String returned = "";
		Date dateValue = new Date();
		String date = dateValue.toString();
		String onlyYear = date.substring(date.length()-5);
		// String.trim returns a new string, so these calls leave the pieces unchanged; only the
		// trim of the joined result removes the year's leading space and the time's trailing
		// space.
		onlyYear.trim();
		String onlyMon = date.substring(4,7);
		onlyMon = getMonthNumberFromMonthName(onlyMon);
		onlyMon.trim();
		String onlyDate = date.substring(8,10);
		onlyDate.trim();
		String onlyTime = date.substring(11,20);;
		onlyTime.trim();
		// For example, " 2030" + "-" + "04" + "-" + "09" + "T" + "13:05:07 " becomes
		// "2030-04-09T13:05:07" after the final trim.
		returned = onlyYear+"-"+onlyMon+"-"+onlyDate+"T"+onlyTime;
		returned = returned.trim();
		return returned;
	}
	
	/**
	 * Uses the same fixed-position slicing as formatDateTime but stops after the day, giving
	 * yyyy-MM-dd once the leading space of the year is trimmed away.
	 */
	private static String formatDate(){
		String returned = "";
		Date dateValue = new Date();
		String date = dateValue.toString();
		String onlyYear = date.substring(date.length()-5);
		onlyYear.trim();
		String onlyMon = date.substring(4,7);
		onlyMon = getMonthNumberFromMonthName(onlyMon);
		onlyMon.trim();
		String onlyDate = date.substring(8,10);
		onlyDate.trim();
		returned = onlyYear+"-"+onlyMon+"-"+onlyDate;
		returned = returned.trim();
		return returned;
	}
	
	/*
	 * <Responses>
				<SR/>
		   </Responses>
	 * 
	 * */
	
	public static String getOA_CUSTOMER_RESPONSE_RESPONSETAG(String allSimpleResponses)
	{
		// Wraps already-built SR fragments without checking or escaping them. An empty argument
		// gives an empty Responses element.
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<Responses>");
        sbXML.append(allSimpleResponses);
        sbXML.append("</Responses>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	
	}
	
	/*
	 * <SR>
			<ID>1</ID>
        	<PID>1</PID>
        	<E>1</E>
        	<N>First Name</N>
        	<V>...</V>
        	<DT>2010-10-14T10:00:00</DT>
	   </SR>
	 * 
	 * */
	
	
	public static String getOA_CUSTOMER__RESPONSE_SIMPLERESPONSE(String ID, String PID, String E,String N,String V,String DT)
	{
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<SR>");
        sbXML.append("<ID>").append(ID).append("</ID>");
        sbXML.append("<PID>").append(PID).append("</PID>");
        
        if(CApplicationData.getInstance().getEventState() != AppConstants.EVENTSTATE_NO_EIP)
        	sbXML.append("<E>").append(E).append("</E>");
        sbXML.append("<N>").append(N).append("</N>");
        sbXML.append("<V>").append(V).append("</V>");
        sbXML.append("<DT>").append(DT).append("</DT>");
        
        sbXML.append("</SR>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	/*
	 * <ResponsesV2>
				<SR>
				</SR>
		   </ResponsesV2>
	 * 
	 * */
	public static String getOA_CUSTOMERRSPONSE_RESPONSES_XML(String allSimpleResponses)
	{
		// This is the wrapper postCustomerResponseData actually sends, rather than the plain
		// Responses one above.
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<ResponsesV2>");
        sbXML.append(allSimpleResponses);
        sbXML.append("</ResponsesV2>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	
	/*
	 * <PostCustomerResponses_Request>
		  <Header>
		......
		   </Header>
		    <OID></OID>
		    <Responses>
				<SR/>
		   </Responses>
		   </PostCustomerResponses_Request>		
	 * 
	 * */
	public static String getPOST_CUSTOMER_XML(String responseTag)
	{
		final StringBuffer sbXML = new StringBuffer();
		CApplicationData appData=CApplicationData.getInstance();
        sbXML.append("<PostCustomerResponses_Request>");
        sbXML.append("<Header>");
        sbXML.append("<AppKey>").append(appData.appSettings.getApplicationKey()).append("</AppKey>");
        sbXML.append("<MessageSetVersion>").append(appData.appSettings.getMessageSetVersion()).append("</MessageSetVersion>");
        sbXML.append("<DeviceIdentifier>").append(AppConstants.DEVICE_ID).append("</DeviceIdentifier>");
        sbXML.append("<MessageRef>").append(AppConstants.getNextMessageRef()).append("</MessageRef>");
        sbXML.append("<SentTimeStamp>").append(AppConstants.getTimeStamp()).append("</SentTimeStamp>");
        // The event state is only included when it is neither EVENTSTATE_NO_EIP nor -1.
        if(CApplicationData.getInstance().getEventState() != AppConstants.EVENTSTATE_NO_EIP && CApplicationData.getInstance().getEventState() != -1)
        	sbXML.append("<E>").append(appData.getEventState()).append("</E>");
         sbXML.append("</Header>");
        sbXML.append("<OID>").append(appData.appSettings.getOrganizationID()).append("</OID>");
        sbXML.append(responseTag);
        sbXML.append("</PostCustomerResponses_Request>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
		
	}
	
	/**
	 * Sends customer responses in batches of five. A post is started only when the first query
	 * returns exactly five pending rows and no PostResponsesThread is already posting. With four
	 * or fewer pending rows, nothing is sent until a later insert brings the count to five.
	 */
	public static void postCustomerResponseData()
	{
		String[] inputParams = new String[6];
		StringBuffer sbResponse = new StringBuffer();
		 String simpleResponseXml = "";
		boolean postData=false;
		
		// The rows are read as DictionaryEntry arrays; here only how many come back matters.
		DictionaryEntry[][] count = DatabaseHelper.get("SELECT * FROM OA_CUSTOMERRESPONSE where SentStatus = '0' or SentStatus is NULL AND ProgramId = "+CApplicationData.getInstance().getProgramId()+" LIMIT 5");
		
		if(count!=null && count.length>0){

			if(count.length == 5){
				postData=true;
			}	
		}
		if(postData && !PostResponsesThread.isPostingInProgress)
		{	
			// Column order in this SELECT fixes the meaning of inputParams[0] to [5]: ID, PID, E,
			// N, V and DT. That order must match the argument order of
			// getOA_CUSTOMER__RESPONSE_SIMPLERESPONSE.
			DictionaryEntry[][] responseData = DatabaseHelper.get("select CustomerResponseID, ProgramID, EventState, Name, Value, ResponseDateTime from OA_CUSTOMERRESPONSE where SentStatus = '0' or SentStatus is NULL AND ProgramId = "+CApplicationData.getInstance().getProgramId()+" LIMIT 5");
			if(responseData!=null)
			{
				for(int i=0;i<responseData.length;i++)
				{
					// Every column value is converted with toString, so a row with a NULL in any
					// selected column will throw here.
					inputParams[0]=responseData[i][0].value.toString();
					inputParams[1]=responseData[i][1].value.toString();
					inputParams[2]=responseData[i][2].value.toString();
					inputParams[3]=responseData[i][3].value.toString();
					inputParams[4]=responseData[i][4].value.toString();
					inputParams[5]=responseData[i][5].value.toString();
					simpleResponseXml = AppConstants.getOA_CUSTOMER__RESPONSE_SIMPLERESPONSE(inputParams[0], inputParams[1], inputParams[2], inputParams[3], inputParams[4], inputParams[5]);//$NON-NLS-1$

					Tools.print("BaseScreenlayout: saveData: customer response:  "+simpleResponseXml);
					sbResponse.append(simpleResponseXml);
				}
				// Builds the request from the inside out: the SR fragments go into ResponsesV2,
				// and that goes into the request with its header.
				String responseXml=AppConstants.getOA_CUSTOMERRSPONSE_RESPONSES_XML(sbResponse.toString());

				String postResponseXml = AppConstants.getPOST_CUSTOMER_XML(responseXml);
				
				// Sending happens on a separate thread, so this method returns before the post
				// finishes. Marking rows as sent is not done here.
				PostResponsesThread postResponse = new PostResponsesThread(URL.getInstance().getPostCustomerResponse(), postResponseXml);
				postResponse.start();

			}
		}	
	}
	
	/*
	 * 
	 * <SurveyResponses>
			<SurveyResponse>
			</SurveyResponse>
		</SurveyResponses>
	 * 
	 *            
	 */
	
	public static String getOA_SURVEY_RESPONSES(String allSurveyResponses)
	{
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<SurveyResponses>");
        sbXML.append(allSurveyResponses);
        sbXML.append("</SurveyResponses>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	/*
	 * 
	 *	<QuestionResponses>
		</QuestionResponses>
	 *         
	 */
	public static String getOA_SURVEY_RESPONSES_QUESTIONRESPONSES(String allQuestionResponse)
	{
		// Wraps already-built QuestionResponse fragments unchanged.
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<QuestionResponses>");
        sbXML.append(allQuestionResponse);
        sbXML.append("</QuestionResponses>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	/*
	 *		
	 *		<QuestionResponse>
			   <ID>1</ID>
			   <QID>1</QID>
			   <T>1</T>
			   <RN>Among the following which is your favourite beer?</RN>
			   <RT>Miller</RT>
		  		</QuestionResponse>
	 *              
	 */
	
	public static String getOA_SURVEY__RESPONSES_QUESTIONRESPONSE(String ID, String QID, String T, String RN, String RT)
	{
		// Unlike getOA_SURVEYRESPONSE_QUESTIONRESPONSE_XML, this variant always writes RT,
		// whatever the value of T.
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<QuestionResponse>");
        sbXML.append("<ID>").append(ID).append("</ID>");
        sbXML.append("<QID>").append(QID).append("</QID>");
        sbXML.append("<T>").append(T).append("</T>");
        sbXML.append("<RN>").append(RN).append("</RN>");
        sbXML.append("<RT>").append(RT).append("</RT>");
        
        sbXML.append("</QuestionResponse>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	/**
	 * Seat details held as plain static strings; they start empty and are set elsewhere.
	 */
	public static String SECTION = "";
	public static String ROW = "";
	public static String SUIT_NAME = "";
	public static String SEAT = "";
	/*
	 * Update XCO_SYSTEM
	 * 
	 */
	public static void updateXCOData() {
		String apstorphe = "'"; 
		String sep = ",";
		CApplicationData appData=CApplicationData.getInstance();
		StringBuffer condition = new StringBuffer();
        condition.append(" WHERE ");
        condition.append("SystemID = 1");
        
        StringBuffer updateValue = new StringBuffer();
        
  	  updateValue.append("ASOverrideOrganizationID= ").append(Integer.parseInt(appData.appSettings.getOrganizationID())).append(sep);
  	  // Text columns are wrapped in single quotes, while the numeric columns are written bare.
  	  updateValue.append("ASOverrideAppType= ").append(apstorphe).append(appData.appSettings.getApplicationType()).append(apstorphe).append(sep);
  	  updateValue.append("MovieDownloadDefinition= ").append(movieDownloadDefinition).append(sep);
  	  updateValue.append("RefreshOnEveryRestart= ").append(apstorphe).append(appData.appSettings.getRefreshOnEveryRestart()).append(apstorphe).append(sep);
  	  updateValue.append("ASOverrideServerURL= ").append(apstorphe).append(appData.appSettings.getHostURL()).append(apstorphe).append(sep);
  	  updateValue.append("GPSLocationOptInState= ").append(gpsOptInState);
  	DatabaseHelper.updateTableValues("XCO_SYSTEM", updateValue.toString(), condition.toString());
	}
	
	
	
	/**
	 * Stores one response row, marked unsent with SentStatus "0" and empty sent times. It then
	 * calls postCustomerResponseData, so the insert that brings the pending count to five starts a
	 * post.
	 */
	public static void insertDataToOA_CUSTOMERRESPONSE(String name,String value,int cresponseId)
	{
			CApplicationData appData= CApplicationData.getInstance();
			ContentValues values = new ContentValues();
			values.put("CustomerResponseID", (cresponseId));
			values.put("OrganizationID",appData.appSettings.getOrganizationID());
			// Unlike the update below, the program id here comes from the ProgramID field rather
			// than getProgramId().
			values.put("ProgramID", appData.ProgramID);
			values.put("ResponseDateTime", AppConstants.getTimeStamp());
			values.put("SentStatus", "0");
			values.put("SentDateTime", "");
			values.put("SentDateTimeInMillis","");
			values.put("EventState", appData.getEventState());
			values.put("Name", name);
			values.put("Value", value);
			// A failed insert is only logged, and the post check afterwards still runs.
			try {
			DatabaseHelper._database.insert("OA_CUSTOMERRESPONSE", null, values);
			} catch (Exception e) {
			Log.e("Database Error", "CustomView3,saveAnswers,line:186 - "+e.getMessage());
			}
			
			postCustomerResponseData();
	
	}
	
/**
 * Rewrites the row that matches the name and the current program. It refreshes the value,
 * timestamp and event state, and sets SentStatus back to '0' so the row counts as pending again.
 * If no row matches, nothing changes, because the statement is an UPDATE and not an insert.
 */
public static void updateDataToOA_CUSTOMERRESPONSE(String name,String value)
{
		
		StringBuffer insertStatement = new StringBuffer();
		CApplicationData appData= CApplicationData.getInstance();
		// Escape single quotes so the values stay inside their SQL literals
		String safeName = name == null ? null : name.replace("'", "''");
		String safeValue = value == null ? null : value.replace("'", "''");
		insertStatement.append("UPDATE OA_CUSTOMERRESPONSE SET " + "OrganizationID = "
			+ appData.appSettings.getOrganizationID() + ", ProgramID= " +appData.getProgramId()
			+ ", ResponseDateTime = " + DatabaseHelper.apstorphe + AppConstants.getTimeStamp() + DatabaseHelper.apstorphe+ ", SentStatus = '0', SentDateTime ='', " +
			"SentDateTimeInMillis = '', EventState = " + appData.getEventState()+ ", Value = " + DatabaseHelper.apstorphe + safeValue + DatabaseHelper.apstorphe);
		
		// ProgramID is compared as a quoted string here, while the SET clause above writes it
		// unquoted.
		insertStatement.append(" WHERE Name = " + DatabaseHelper.apstorphe + safeName + DatabaseHelper.apstorphe + " AND ProgramID = " + "'"+ appData.getProgramId()+ "'");
		if(insertStatement != null)
			DatabaseHelper.executeSQLQuery(insertStatement.toString());
	

	
	}
	
	/*
	 * <PostSurveyResponses_Request>
		<Header>
		    <AppKey></AppKey>
		    <MessageSetVersion></MessageSetVersion>
		    <DeviceIdentifier>string</DeviceIdentifier>
		    <MessageRef></MessageRef>
		    <SentTimeStamp></SentTimeStamp>
		    <E></E>
		</Header>
		<OID></OID>
		<SurveyResponses>
		</SurveyResponses>
		</PostSurveyResponses_Request>
	*/
	
	public static String getPOST_SURVEY_XML(String responseTag)
	{
		final StringBuffer sbXML = new StringBuffer();
		CApplicationData appData=CApplicationData.getInstance();
  	   sbXML.append("<PostSurveyResponses_Request>");
        sbXML.append("<Header>");
        sbXML.append("<AppKey>").append(appData.appSettings.getApplicationKey()).append("</AppKey>");
        sbXML.append("<MessageSetVersion>").append(appData.appSettings.getMessageSetVersion()).append("</MessageSetVersion>");
        sbXML.append("<DeviceIdentifier>").append(AppConstants.DEVICE_ID).append("</DeviceIdentifier>");
        sbXML.append("<MessageRef>").append(AppConstants.getNextMessageRef()).append("</MessageRef>");
        sbXML.append("<SentTimeStamp>").append(AppConstants.getTimeStamp()).append("</SentTimeStamp>");
        if(CApplicationData.getInstance().getEventState() != AppConstants.EVENTSTATE_NO_EIP && CApplicationData.getInstance().getEventState() != -1)
        	sbXML.append("<E>").append(appData.getEventState()).append("</E>");
         sbXML.append("</Header>");
        sbXML.append("<OID>").append(appData.appSettings.getOrganizationID()).append("</OID>");
        sbXML.append(responseTag);
        sbXML.append("</PostSurveyResponses_Request>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	/*
	 * 
	 * <SurveyResponses>
			<SurveyResponse>
			</SurveyResponse>
		</SurveyResponses>
	 * 
	 *            
	 */
	
	
	public static String getOA_SURVEYRESPONSE_SURVEYRESPONSES_XML(String allSurveyResponses)
	{
		// Identical in output to getOA_SURVEY_RESPONSES; both wrap their input in SurveyResponses.
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<SurveyResponses>");
        sbXML.append(allSurveyResponses);
        sbXML.append("</SurveyResponses>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	/*
	 *		
	 *		<SurveyResponse>
			   <ID>1</ID>
			   <SID>1</SID>
			   <PR>1</PR>
			   <BDT>2012-06-05T12:10:00</BDT>
			   <CDT>2012-06-015T12:11:00</CDT>
			   <GPS Lat="1" Lon="1" />
			   <E>1</E>
			   <QuestionResponses>
			   </QuestionResponses>
			</SurveyResponse>
	 *              
	 */
	
	public static String getOA_SURVEYRESPONSE_SURVEYRESPONSE_XML(String allQuestionResponses, String ID, String SID, String PR, String BDT, String CDT, String Lat, String Lon, String E)
	{
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<SurveyResponse>");
        sbXML.append("<ID>").append(ID).append("</ID>");
        sbXML.append("<SID>").append(SID).append("</SID>");
        sbXML.append("<PR>").append(PR).append("</PR>");
        sbXML.append("<BDT>").append(BDT).append("</BDT>");
        sbXML.append("<CDT>").append(CDT).append("</CDT>");
        if(Lat!=null && !Lat.equalsIgnoreCase("0") && Lon!=null && !Lon.equalsIgnoreCase("0"))
        	sbXML.append("<GPS ").append("Lat=\"").append(Lat).append("\" ").append("Lon=\"").append(Lon).append("\"").append("/>");
        // E is written only when the event state is other than EVENTSTATE_NO_EIP, mirroring the SR
        // builder.
        if(CApplicationData.getInstance().getEventState() != AppConstants.EVENTSTATE_NO_EIP)
        	sbXML.append("<E>").append(E).append("</E>");
        sbXML.append(allQuestionResponses);
        sbXML.append("</SurveyResponse>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	/*
	 * 
	 *	<QuestionResponses>
		</QuestionResponses>
	 *         
	 */
	public static String getOA_SURVEYRESPONSE_QUESTIONRESPONSES_XML(String allQuestionResponse)
	{
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<QuestionResponses>");
        sbXML.append(allQuestionResponse);
        sbXML.append("</QuestionResponses>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	/*
	 *		
	 *		<QuestionResponse>
			   <ID>1</ID>
			   <QID>1</QID>
			   <T>1</T>
			   <RN>Among the following which is your favorite beer?</RN>
			   <RT>Miller</RT>
		  </QuestionResponse>
	 *              
	 */
	
	public static String getOA_SURVEYRESPONSE_QUESTIONRESPONSE_XML(String ID, String QID, String T, String RN, String RT)
	{
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<QuestionResponse>");
        sbXML.append("<ID>").append(ID).append("</ID>");
        sbXML.append("<QID>").append(QID).append("</QID>");
        sbXML.append("<T>").append(T).append("</T>");
        sbXML.append("<RN>").append(RN).append("</RN>");
        // When the question type T is "9", the RT element is left out and only ID, QID, T and RN
        // are sent.
        if(!T.equalsIgnoreCase("9"))
        		sbXML.append("<RT>").append(RT).append("</RT>");
        sbXML.append("</QuestionResponse>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	
	/**
	 * Deletes log rows older than two days, measured in milliseconds: 2*24*60*60*1000 =
	 * 172,800,000, well inside int range.
	 */
	public static void deleteDataInOA_RequestLog()
	{
		long timeDifference = new Date().getTime() - (2*24*60*60*1000); // 2 days difference
		String strQry="DELETE FROM OA_REQUESTLOG WHERE requestDateTimeInMillis < "+timeDifference;
		DatabaseHelper.executeSQLQuery(strQry);
	}
	
	/**
	 * Only rows with a sent time in milliseconds older than five days are deleted; 5*24*60*60*1000
	 * = 432,000,000 ms, still below the int maximum of 2,147,483,647. Rows with a NULL sent time
	 * are kept.
	 */
	public static void deleteDataInOA_CustomerResponses()
	{
		long timeDifference = new Date().getTime() - (5*24*60*60*1000); // 5 days difference
		String strQry="DELETE FROM OA_CUSTOMERRESPONSE WHERE SENTDateTimeInMillis IS NOT NULL AND SentDateTimeInMillis < "+timeDifference;
		DatabaseHelper.executeSQLQuery(strQry);
	}
	
	/**
	 * Deletes survey responses with ResponseStatus 2 whose last send was over five days ago,
	 * together with their question responses.
	 */
	public static void deleteDataInOA_SurveyResponses()
	{
		long timeDifference = new Date().getTime() - (5*24*60*60*1000); // 5 days difference
		String strSurveryResponseIds = null;
		
		String strQry="SELECT SurveyResponseID FROM OA_SURVEYRESPONSE WHERE ResponseStatus  = 2 AND LastSentDateTimeInMillis IS NOT NULL AND LastSentDateTimeInMillis < "+timeDifference;
		DictionaryEntry[][] surveyResponseId = DatabaseHelper.get(strQry);
		if(surveyResponseId!=null && surveyResponseId.length >0)
		{
			int length=surveyResponseId.length;
			strSurveryResponseIds = "";
			
			for (int i = 0; i < length; i++){
				// Builds a comma list of ids with one trailing comma, which the next step removes;
				// ids 4 and 7 give "4,7".
				strSurveryResponseIds = strSurveryResponseIds + surveyResponseId[i][0].value.toString() + ",";
			}
			if(strSurveryResponseIds!=null && strSurveryResponseIds.endsWith(","))
			   strSurveryResponseIds = strSurveryResponseIds.substring(0, strSurveryResponseIds.length() - 1);
		}
		
		// Question responses are deleted before their parent survey rows. When nothing matched,
		// the id string is still null and the clause reads IN (null), which matches no rows.
		DatabaseHelper.executeSQLQuery("DELETE FROM OA_SURVEYQUESTIONRESPONSE WHERE SurveyResponseID IN (" + strSurveryResponseIds + ")");
		DatabaseHelper.executeSQLQuery("DELETE FROM OA_SURVEYRESPONSE WHERE SurveyResponseID IN (" + strSurveryResponseIds + ")");
	}
	
	
	/*
	 * 
<PostLivePollResponse_Request>
  <Header>
    <AppKey>string</AppKey>
    <MessageSetVersion>string</MessageSetVersion>
    <DeviceIdentifier>string</DeviceIdentifier>
    <MessageRef>int</MessageRef>
    <SentTimeStamp>date</SentTimeStamp>
    <E>int</E>
  </Header>
  <OID>int</OID>
  <LivePollResponse>
  </LivePollResponse>
</PostLivePollResponse_Request>
	 * 
	 * 
	 */
	
	public static String formatPostLivePollResponseRequest_XML(String livePollResponseTag)
	{
		final StringBuffer sbXML = new StringBuffer();
		CApplicationData appData=CApplicationData.getInstance();
  	   sbXML.append("<PostLivePollResponse_Request>");
        sbXML.append("<Header>");
        sbXML.append("<AppKey>").append(appData.appSettings.getApplicationKey()).append("</AppKey>");
        sbXML.append("<MessageSetVersion>").append(appData.appSettings.getMessageSetVersion()).append("</MessageSetVersion>");
        sbXML.append("<DeviceIdentifier>").append(AppConstants.DEVICE_ID).append("</DeviceIdentifier>");
        sbXML.append("<MessageRef>").append(AppConstants.getNextMessageRef()).append("</MessageRef>");
        sbXML.append("<SentTimeStamp>").append(AppConstants.getTimeStamp()).append("</SentTimeStamp>");
        if(CApplicationData.getInstance().getEventState() != AppConstants.EVENTSTATE_NO_EIP && CApplicationData.getInstance().getEventState() != -1)
        	sbXML.append("<E>").append(appData.getEventState()).append("</E>");
         sbXML.append("</Header>");
        sbXML.append("<OID>").append(appData.appSettings.getOrganizationID()).append("</OID>");

        sbXML.append(livePollResponseTag);
        sbXML.append("</PostLivePollResponse_Request>");
    

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}
	
	/**
	 *  <LivePollResponse>
		   <LPID>1</LPID>
		   <EAID>1</EAID>
		   <OTR>blabla</OTR>
		  </LivePollResponse>
	*/
	
	public static String formatLivePollResponse_XML(long livePollID, Long livePollEnumAnswerID, String openTextResponse)
	{
		final StringBuffer sbXML = new StringBuffer();
        sbXML.append("<LivePollResponse>");
        sbXML.append("<LPID>").append(livePollID).append("</LPID>");
        if(livePollEnumAnswerID != 0)
        	sbXML.append("<EAID>").append(livePollEnumAnswerID).append("</EAID>");
        if(openTextResponse!=null)
        	sbXML.append("<OTR>").append(openTextResponse).append("</OTR>");
        sbXML.append("</LivePollResponse>");

        final String sbXMLString = sbXML.toString();
        return sbXMLString;
	}

	/**
	 * Screen-level flags, each starting false and set by other parts of the app.
	 */
	public static boolean useDefaultTabbar = false;
	public static boolean isBannerClicked=false;
	public static boolean isHostedHtml=false;
	public static boolean buyBtn = false;
	
	/*Customer data*/
	
	public static boolean login= false;
	public static String userid= "";
	public static String password= "";
	/**
	 * Name keys for customer-data fields, given as fixed strings.
	 */
	public static String CUSTOMER_FNAME="CUSTOMER_FNAME";
	public static String CUSTOMER_LNAME="CUSTOMER_LNAME";
	public static String CUSTOMER_EMAILADDR="CUSTOMER_EMAILADDR";
	public static String CUSTOMER_ZIPCODE="CUSTOMER_ZIPCODE";
	public static String CUSTOMER_GET_SEAT="CUSTOMER_SEAT";
	public static String CUSTOMER_GET_VISIT_LENGTH="CUSTOMER_VISITLENGTH";
	public static String CUSTOMER_BANNER_VIEW="BANNER_VIEW";
	public static String CUSTOMER_BANNER_CLICK_THRU_URL= "BANNER_CLICKTHRU";
	public static String CUSTOMER_INTROPAGE_VIEW="IPAGE_VIEW";
	public static String CUSTOMER_GPMENUITEM_VIEW="GPMI_VIEW";
	
}
