/*
 * Builds the request URLs the app sends to a content-services host. Each public getter joins the
 * host URL from settings, a service path and the shared query string from getURLRequestBody, then
 * adds its own parameters, usually the program ID and a program revision number (PRN) from
 * getCurrentPRNValue. getInstance lazily creates one shared instance and refreshes the static
 * orgId on every call; getProgramConfigRequest reads orgId in its database query, so get the
 * instance through getInstance first. getContentRequestWithContentType also records in a static
 * field which HTML kind was last requested.
 */
package com.welvelia.utilities;

import com.welvelia.activities.gpmenuitems.SelectProgramMenuItem;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

public class URL
{

	/**
	 * Codes accepted by getContentRequestWithContentType. Any other value, including 0 and 1,
	 * makes it return an empty string. Codes 5 to 7 all request HTMLPAGE content and differ only
	 * in which component's revision they send.
	 */
	public static final int CONTENT_TYPE_IMAGE = 2;
	public static final int CONTENT_TYPE_MOVIE = 3;
	public static final int CONTENT_TYPE_AUDIO = 4;
	public static final int CONTENT_TYPE_GUIDE_HTML = 5;
	public static final int CONTENT_TYPE_GPMENUITEM_HTML = 6;
	public static final int CONTENT_TYPE_INTROPAGE_HTML = 7;

	/**
	 * Reset to -1 at the start of every getContentRequestWithContentType call and set to 5, 6 or 7
	 * only when an HTML type is requested. It therefore holds the HTML kind of the latest content
	 * request, or -1 after an image, movie, audio or unknown request. It is 0 before the first
	 * call.
	 */
	public static int CURRENT_CONTENT_TYPE_HTML;
	
	private static URL _instance = null;
	/**
	 * Refreshed on every getInstance call and read only by the Method=4 database query in
	 * getProgramConfigRequest, so it is null until getInstance has run once.
	 */
	private static String orgId = null;
	
    /**
     * Overwritten each time getURLRequestBody runs.
     */
    public String DeviceOSVersion;
	/**
	 * Static, so it always holds the string most recently returned by DeviceVersion from any
	 * caller.
	 */
	public static String VersionType;
	

	public static URL getInstance()
	{
		if (_instance == null)
		{
			_instance = new URL();
		}

		// Runs even when the instance already exists, so a changed organization ID in settings
		// takes effect on the next getInstance call.
		orgId = CApplicationData.getInstance().appSettings.getOrganizationID();
		
		return _instance;
	}

	/**
	 * The result starts with "?", so it must come straight after a service path, and callers then
	 * add further "&" parameters. It is rebuilt on every call, fetching a new message reference
	 * and timestamp each time rather than reusing earlier values.
	 */
	private String getURLRequestBody()
	{

		StringBuffer sb = new StringBuffer();
		CApplicationData appData = CApplicationData.getInstance();

		// Throws NumberFormatException if DEVICE_OS_VERSION is not a plain integer string; for
		// example "8" yields "2.2".
		int Version = Integer.parseInt(AppConstants.DEVICE_OS_VERSION);
		DeviceOSVersion = DeviceVersion(Version);

		// Values are appended as they are, with no URL encoding in this method. DeviceModel is the
		// literal "Android" joined directly to the device name with no separator. OID ends the
		// body, and getProgramConfigRequest relies on that ordering.
		sb.append("?Lang-Locale=").append(AppConstants.LOCALE)
				.append("&AppType=")
				.append(appData.appSettings.getApplicationType()).append("&Version=")
				.append(Tools.Replace(appData.appSettings.getApplicationVersion(), "%20", " ")).append("&AppKey=")
				.append(appData.appSettings.getApplicationKey()).append("&MessageSetVersion=")
				.append(appData.appSettings.getMessageSetVersion())
				.append("&ContentBinaryDataThreshold=")
				.append(appData.appSettings.getContentServicesBinaryDataThreshold())
				.append("&DeviceIdentifier=").append(Tools.Replace(AppConstants.DEVICE_ID, "%20", " ")).append("&DeviceModel=")
				.append("Android").append(Tools.Replace(AppConstants.DEVICE_NAME, "%20", " "))
				.append("&DeviceOSVersion=").append(DeviceOSVersion)
				.append("&MessageRef=").append(AppConstants.getNextMessageRef())
				.append("&SentTimeStamp=").append(AppConstants.getTimeStamp()).append("&OID=")
				.append(appData.appSettings.getOrganizationID());

		return sb.toString();
	}

	// Maps an SDK level to its release version string
	public static String DeviceVersion(int Version) {

		// Levels 1 to 11 map to fixed strings; for example 9 yields "2.3". Every other value takes
		// the default branch.
		switch (Version) {
		case 1: {
			VersionType = "1.0";
			break;
		}
		case 2: {
			VersionType = "1.1";
			break;
		}
		case 3: {
			VersionType = "1.5";
			break;
		}
		case 4: {
			VersionType = "1.6";
			break;
		}
		case 5: {
			VersionType = "2.0";
			break;
		}
		case 6: {
			VersionType = "2.0.1";
			break;
		}
		case 7: {
			VersionType = "2.1";
			break;
		}
		case 8: {
			VersionType = "2.2";
			break;
		}
		case 9: {
			VersionType = "2.3";
			break;
		}
		case 10: {
			VersionType = "2.3.3";
			break;
		}
		case 11: {
			VersionType = "3.0";
			break;
		}

		// For example 19 yields "AOS19", and 0 or -1 yield "AOS0" or "AOS-1".
		default: {
			VersionType = "AOS" + Version;
			break;
		}
		}
		return VersionType;
	}

	/**
	 * Returns 0 whenever the full-refresh flag is set, so callers send "&PRN=0". Otherwise it
	 * returns the revision held by a ComponentPRNStateRow keyed on the component name, the
	 * organization ID and the current program ID. The component name must match the name under
	 * which that revision is stored.
	 */
	private long getCurrentPRNValue(String componentName){
		CApplicationData appData = CApplicationData.getInstance();
		long l = 0;
		if(CApplicationData.getInstance().appSettings.isFullRefresh()){
			l = 0;
		}else{
			ComponentPRNStateRow prnState = new ComponentPRNStateRow();
			prnState.setComponentNameOrgIDProgID(componentName, appData.appSettings.getOrganizationIDAsLong(), appData.getProgramId());
			l = prnState.getCurrentProgramRevisionNumber();
		}
		return l;
	}

	/**
	 * Picks one of four forms and checks them in this order. Method=3 with the PID chosen from the
	 * menu, adding PRN only when positive. Method=3 with the PID stored in settings. Method=2 on
	 * full refresh, or when no programs are stored for the organization. Method=4 with the stored
	 * id|revision list.
	 */
	public String getProgramConfigRequest(long PRN)
	{
		StringBuffer ProgramConfigRequest = new StringBuffer();

		String urlAfterOID = "";

		CApplicationData appData = CApplicationData.getInstance();
		// Menu selection takes precedence, so a program ID in settings is ignored while
		// isParsingFromMenuItems is true.
		if(SelectProgramMenuItem.isParsingFromMenuItems){		
			urlAfterOID = "&PID=" + CApplicationData.getInstance().ProgramID + "&Method=3";
			// The no-argument overload passes 0, so in this branch it never adds a PRN.
			if(PRN > 0){
				urlAfterOID += "&PRN="+PRN;	

			}
		}else						
		if(appData.isProgramIdExistsInSettings){
			urlAfterOID = "&PID=" + appData.appSettings.getProgramID() + "&Method=3";
		}else{
			if(appData.appSettings.isFullRefresh()){
				urlAfterOID = "&Method=2";
			}
			else{
				// Requires orgId to have been set by getInstance; the value is concatenated
				// straight into the SQL text.
				DictionaryEntry[][] vPID = DatabaseHelper.get("SELECT ProgramId, ProgramRevisionNumber FROM CM_PROGRAM where OrganizationID = "+orgId);

				if (vPID != null && vPID.length > 0)
				{
					String prgids = "";

					// Builds "id|revision,id|revision,..."
					for (int i =0 ; i < vPID.length; i++){
						// For example, rows (12, 5) and (14, 7) give "12|5,14|7," before the
						// trailing comma is trimmed.
						prgids += vPID[i][0].value.toString()+ "|" +  vPID[i][1].value.toString() + "," ;
					}
					
					// The loop ran at least once here, so this always removes exactly one trailing
					// comma, leaving "12|5,14|7" in the example.
					if (prgids.endsWith(",")) {
						prgids = prgids.substring(0, prgids.length()-1);
					}
			
					urlAfterOID = "&Method=4" + "&PIDPRN=" + prgids;
				}
				else
				{
					// With no stored programs there is nothing to compare against. The request
					// falls back to a full fetch and sets the full-refresh flag, so later
					// getCurrentPRNValue calls return 0 while the flag stays set.
					urlAfterOID = "&Method=2";
					appData.appSettings.setFullRefresh();
				}

			}
		}

		// urlAfterOID is appended after the body, which ends with the OID parameter; the
		// "&PID=..." or "&Method=..." text continues that query string.
		ProgramConfigRequest.append(appData.appSettings.getHostURL()).append(
				"/ContentServices/ProgramConfig/").append(getURLRequestBody())
				.append(urlAfterOID);

		return ProgramConfigRequest.toString();
	}
	
	public String getProgramConfigRequest()
	{
		return getProgramConfigRequest(0);
	}

	/**
	 * Sends the program ID and the revision stored under "INTROPAGES".
	 */
	public String getIntroPageConfigRequest()
	{
		StringBuffer IntroPageConfigRequest = new StringBuffer();
		CApplicationData appData = CApplicationData.getInstance();

		IntroPageConfigRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/IntroPagesConfig/")
				.append(getURLRequestBody()).append("&PID=").append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("INTROPAGES"));
		return IntroPageConfigRequest.toString();
	}

	/**
	 * A null or empty contentids sends "ContentIDsString=" with an empty value. Image, movie and
	 * audio requests carry no PRN; the three HTML types each send a PRN.
	 */
	public String getContentRequestWithContentType(int ContentType, String contentids)
	{
		StringBuffer ContentRequest = new StringBuffer();
		CApplicationData appData = CApplicationData.getInstance();
		String contentIds = "";
		if (contentids != null && contentids.length() > 0)
			contentIds = contentids;

        // Cleared before the switch so that a non-HTML or unknown type leaves the marker at -1.
        CURRENT_CONTENT_TYPE_HTML = -1;
		switch (ContentType)
		{
			case CONTENT_TYPE_IMAGE:
			{
				ContentRequest.append(appData.appSettings.getHostURL())
						.append("/ContentServices/Content/").append(getURLRequestBody()).append("&PID=")
						.append(appData.getProgramId()).append("&ContentType=IMAGE")
						.append("&ContentIDsString=").append(contentIds);
				break;
			}
			case CONTENT_TYPE_MOVIE:
			{
				ContentRequest.append(appData.appSettings.getHostURL())
						.append("/ContentServices/Content/").append(getURLRequestBody()).append("&PID=")
						.append(appData.getProgramId()).append("&ContentType=MOVIE")
						.append("&ContentIDsString=").append(contentIds);
				break;
			}
			case CONTENT_TYPE_AUDIO:
			{
				ContentRequest.append(appData.appSettings.getHostURL())
						.append("/ContentServices/Content/").append(getURLRequestBody()).append("&PID=")
						.append(appData.getProgramId()).append("&ContentType=AUDIO")
						.append("&ContentIDsString=").append(contentIds);
				break;
			}
			case CONTENT_TYPE_GUIDE_HTML:
			{
				// The guide HTML revision is stored under "GUIDESHTMLPAGES", separately from the
				// "GUIDES" revision used by getGuideConfigRequest.
				ContentRequest.append(appData.appSettings.getHostURL())
						.append("/ContentServices/Content/").append(getURLRequestBody()).append("&PID=")
						.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("GUIDESHTMLPAGES")).append("&ContentType=HTMLPAGE")
						.append("&ContentIDsString=").append(contentIds);
				CURRENT_CONTENT_TYPE_HTML = CONTENT_TYPE_GUIDE_HTML;

				break;
			}
			case CONTENT_TYPE_GPMENUITEM_HTML:
			{
				// Uses the "GPMENUITEMHTMLPAGES" revision, which is distinct from "GPMENUITEMS" in
				// getGPMenuItemConfigRequest.
				ContentRequest.append(appData.appSettings.getHostURL())
						.append("/ContentServices/Content/").append(getURLRequestBody()).append("&PID=")
						.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("GPMENUITEMHTMLPAGES")).append("&ContentType=HTMLPAGE")
						.append("&ContentIDsString=").append(contentIds);
                CURRENT_CONTENT_TYPE_HTML = CONTENT_TYPE_GPMENUITEM_HTML;
				break;
			}
			case CONTENT_TYPE_INTROPAGE_HTML:
			{
				// Uses the "INTROPAGESHTMLPAGES" revision, which is distinct from "INTROPAGES" in
				// getIntroPageConfigRequest.
				ContentRequest.append(appData.appSettings.getHostURL())
						.append("/ContentServices/Content/").append(getURLRequestBody()).append("&PID=")
						.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("INTROPAGESHTMLPAGES"))
                        .append("&ContentType=HTMLPAGE").append("&ContentIDsString=").append(contentIds);
                CURRENT_CONTENT_TYPE_HTML = CONTENT_TYPE_INTROPAGE_HTML;
				break;
			}
			default:
				break;
		}
		return ContentRequest.toString();
	}

	public String getGuideConfigRequest(String guideIds)
	{
		CApplicationData appData = CApplicationData.getInstance();

		if (guideIds != null && guideIds.length() > 0){

		}

		StringBuffer getGuideRequest = new StringBuffer();

		// The PRN is taken from the "GUIDES" component.
		getGuideRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/GuidesConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("GUIDES"));

		return getGuideRequest.toString();
	}

	/**
	 * The config getters from here to getTabbarConfigRequest share one shape: host, service path,
	 * common body, PID and the PRN of a named component. A new config type needs its own component
	 * name so that its revision is tracked separately.
	 */
	public String getSurveyConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer getSurveyRequest = new StringBuffer();

		getSurveyRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/SurveysConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("SURVEYS"));

		return getSurveyRequest.toString();
	}

	public String getBannerConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer getBannerRequest = new StringBuffer();

		getBannerRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/BannersConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("BANNERS"));

		return getBannerRequest.toString();
	}

	public String getPlayerConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer getPlayerRequest = new StringBuffer();

		getPlayerRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/PlayersConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("PLAYERS"));

		return getPlayerRequest.toString();
	}

	public String getGPMenuItemConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer getGPMenuItemRequest = new StringBuffer();

		getGPMenuItemRequest.append(appData.appSettings.getHostURL())

				.append("/ContentServices/GPMenuItemsConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("GPMENUITEMS"));

		return getGPMenuItemRequest.toString();
	}

	public String getPhotoGalleryConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();

		StringBuffer getPhotoGalleryRequest = new StringBuffer();

		getPhotoGalleryRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/PhotoGalleryConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("PHOTOGALLERY"));

		return getPhotoGalleryRequest.toString();
	}

	public String getArtistConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();

		StringBuffer getPhotoGalleryRequest = new StringBuffer();
		getPhotoGalleryRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/ArtistsConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("ARTISTS"));

		return getPhotoGalleryRequest.toString();
	}

	public String getToursConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer getPhotoGalleryRequest = new StringBuffer();

		getPhotoGalleryRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/ToursConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("TOURS"));

		return getPhotoGalleryRequest.toString();
	}

	public String getLocationsConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer getPhotoGalleryRequest = new StringBuffer();

		getPhotoGalleryRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/LocationsConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("LOCATIONS"));

		return getPhotoGalleryRequest.toString();
	}

	public String getObjectsConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer getPhotoGalleryRequest = new StringBuffer();

		getPhotoGalleryRequest.append(appData.appSettings.getHostURL())
				.append("/ContentServices/ObjectsConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("OBJECTS"));

		return getPhotoGalleryRequest.toString();
	}

	public String getTabbarConfigRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer reqBuffer = new StringBuffer();

		reqBuffer.append(appData.appSettings.getHostURL())
				.append("/ContentServices/TabbarsConfig/").append(getURLRequestBody()).append("&PID=")
				.append(appData.getProgramId()).append("&PRN="+getCurrentPRNValue("TABBARS"));

		return reqBuffer.toString();
	}


	/**
	 * Sends only the common body, with no PID or PRN.
	 */
	public String getNotificationsRequest()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer reqBuffer = new StringBuffer();

		reqBuffer.append(appData.appSettings.getHostURL())
				.append("/ContentServices/Notifications/").append(getURLRequestBody());

		return reqBuffer.toString();
	}

	/**
	 * Sends no PID. The single poll ID and state are appended raw; for example ID 42 and state 1
	 * give "&LPState=1&LivePollIDsString=42".
	 */
	public String getLivePollsConfigRequest(long livePollID, int livePollState)
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer reqBuffer = new StringBuffer();

		reqBuffer.append(appData.appSettings.getHostURL())
				.append("/ContentServices/LivePollsConfig/").append(getURLRequestBody())
				.append("&LPState=").append(livePollState)
				.append("&LivePollIDsString=").append(livePollID);

		return reqBuffer.toString();
	}

	/**
	 * Sends no PID and only one news ID.
	 */
	public String getLiveNewsConfigRequest(long liveNewsID)
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer reqBuffer = new StringBuffer();

		reqBuffer.append(appData.appSettings.getHostURL())
				.append("/ContentServices/LiveNewsConfig/").append(getURLRequestBody())
				.append("&LiveNewsIDsString=").append(liveNewsID);

		return reqBuffer.toString();
	}

	/**
	 * Sends the promo ID under the same "LiveNewsIDsString" key that getLiveNewsConfigRequest
	 * uses.
	 */
	public String getLivePromosConfigRequest(long livePromoID)
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer reqBuffer = new StringBuffer();

		reqBuffer.append(appData.appSettings.getHostURL())
				.append("/ContentServices/LivePromoConfig/").append(getURLRequestBody())
				.append("&LiveNewsIDsString=").append(livePromoID);

		return reqBuffer.toString();
	}

	/**
	 * The three post getters return host plus path only. They add no query string and do not call
	 * getURLRequestBody, so they fetch no message reference.
	 */
	public String getPostCustomerResponse()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer postCustomerResps = new StringBuffer();

		postCustomerResps.append(appData.appSettings.getHostURL()).append("/ContentServices/CustomerResponses");

		return postCustomerResps.toString();
	}

	public String getPostSurveyResponse()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer postCustomerResps = new StringBuffer();

		postCustomerResps.append(appData.appSettings.getHostURL()).append("/ContentServices/SurveyResponses");

		return postCustomerResps.toString();
	}

	public String getPostLivePollResponse()
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer postLivePollResps = new StringBuffer();

		postLivePollResps.append(appData.appSettings.getHostURL()).append("/ContentServices/LivePollResponse");

		return postLivePollResps.toString();
	}
}
