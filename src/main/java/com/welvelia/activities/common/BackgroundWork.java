/*
 * Runs one content refresh for the program selected in CApplicationData.
 * startParsingContentServices holds a Wi-Fi lock and looks up the matching CProgram to decide
 * whether fetching can be skipped. Otherwise it walks a fixed sequence of content categories, each
 * fetched through the same SAX parser with its own Parse handler unless that category's skip flag
 * in CApplicationData is set. Between steps it reports progress to the OnRefreshCompleteListener
 * and checks the shared AppConstants.IsRefreshProcessAborting flag, which ends the run with an
 * IOException. The early returns and the normal end call RefreshProgramCompleted, an abort
 * exception bypasses it, and the finally block releases the Wi-Fi lock on every exit.
 */
package com.welvelia.activities.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.IntroPageTable;
import com.welvelia.dataaccess.xmlparsers.ParseArtist;
import com.welvelia.dataaccess.xmlparsers.ParseBanner;
import com.welvelia.dataaccess.xmlparsers.ParseContent;
import com.welvelia.dataaccess.xmlparsers.ParseGPMenuItem;
import com.welvelia.dataaccess.xmlparsers.ParseGuide;
import com.welvelia.dataaccess.xmlparsers.ParseIntroPage;
import com.welvelia.dataaccess.xmlparsers.ParseLocation;
import com.welvelia.dataaccess.xmlparsers.ParseObject;
import com.welvelia.dataaccess.xmlparsers.ParsePhotoGalleryImage;
import com.welvelia.dataaccess.xmlparsers.ParsePlayer;
import com.welvelia.dataaccess.xmlparsers.ParseSurvey;
import com.welvelia.dataaccess.xmlparsers.ParseTabBar;
import com.welvelia.dataaccess.xmlparsers.ParseTour;
import com.welvelia.utilities.FileHelper;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
<b> This class will handle all the necessary service calls for refreshing the content.
This class will do it when asked and hand the response data to the parsers so that
it will available for UI to display it. 
 */
public class BackgroundWork {

	private WifiManager.WifiLock wifiLock; // use wifi lock to download during lock screen.
	private Context context;
	/**
	 * Progress value the bar starts from; the remaining 94 points are split evenly among the
	 * enabled steps so that the last step lands on 100.
	 */
	private static final float INITIAL_PROGRESS=6;
	private WifiManager wm;
	private OnRefreshCompleteListener listener;
	/**
	 * Revision number written to ProgramRevisionNumber in CM_PROGRAM by RefreshProgramCompleted;
	 * on the non-success path the value -99 means no update statement is built.
	 */
	private long PRNValue;
	private long ProgramId;

	public BackgroundWork(Context context,OnRefreshCompleteListener listener,long PRN,long ProgramId) {
		this.context = context;
		this.listener = listener;
		PRNValue = PRN;
		this.ProgramId = ProgramId;
	}

	
	/**
	 * Checkpoint run after every content step. If the shared abort flag is set, it clears it first
	 * so the next refresh is not cancelled by the same request. It then throws an IOException that
	 * leaves startParsingContentServices, skipping the remaining steps and RefreshProgramCompleted
	 * while still passing through the finally block that releases the lock.
	 */
	private void AbortRefreshProcess() throws IOException
	{
		if (AppConstants.IsRefreshProcessAborting)
		{
			AppConstants.IsRefreshProcessAborting=false;
			throw new  IOException("Dowload Failed");
		
		}
	}
	
/**	
	 * <b> This method will invoke all parsing services by making calls to parsing methods of each service. </b><br/>	 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws FactoryConfigurationError 
	 * @throws IOException 
	 */		
	public void startParsingContentServices() throws ParserConfigurationException, SAXException, FactoryConfigurationError, IOException, Exception {
		
		float progressStatus=INITIAL_PROGRESS;
		
		// Clears any abort request left over from an earlier run so that the first checkpoint of
		// this run does not throw at once.
		AppConstants.IsRefreshProcessAborting=false;
		try
		{
			wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		   	wifiLock = wm.createWifiLock("Locking Wifi For refresh");
		   	// Acquired inside the try, so every later exit, including abort exceptions and the
		   	// early returns, reaches the finally block that releases it.
		   	wifiLock.acquire();
		
			// With no loaded programs nothing is fetched and the listener is never notified; only
			// the Wi-Fi lock is taken and released.
			if (CApplicationData.getInstance().CM_PROGRAM != null) {
			
			FileHelper fh = new FileHelper();
			fh.LogContentServicesMessage("----------------------------------------------\n" + 
										 "Starting Refresh Process\n\n");
			// One parser instance serves every request; each call takes a request URL, a fresh
			// handler for that content kind, and the context.
			XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
			URL url = URL.getInstance();
			CApplicationData appData = CApplicationData.getInstance();			
			
			//Skip parsing the Content if 
			//1. Program is a Child Program (isParentProgram=false)
			//2. Parent Program associated with Child Program already exists
			//3. Caching is enabled so skip parsing and list data from Parent Program
			CProgram prog= null; 
			// Linear search for the program currently selected in appData; if none matches, prog
			// stays null and the full refresh runs after a log entry.
			for (int i = 0; i < CApplicationData.getInstance().CM_PROGRAM.size(); i++)
			{
				CProgram progTemp = CApplicationData.getInstance().CM_PROGRAM.get(i);
				if (progTemp.programID == appData.ProgramID)
				{
					prog = progTemp;
					break;
				}
			}
			
			if (prog != null)
			{
				int cacheFlag = prog.cachingType;
				
				// When a parent exists, a child program finishes early only if its cachingType is
				// 1, whatever its OIR revision number; with any other cachingType only a log entry
				// is written and the refresh continues. A parent program always refreshes.
				if (appData.blnParentProgramExists)
				{	

					if (!prog.isParentProgram)
					{
						if (cacheFlag != 1){
							Log.e("Background", prog.targetProgramTitle + " - Skipping Refresh - " + " Child Program, Parent Exists, Caching Enabled");
							
						}
						else
						{
							// Both branches end the same way, through
							// RefreshProgramCompleted(false), so only the stored PRN changes and
							// no content is fetched.
							if(prog.oirProgramRevisionNumber!=0){
							
								Log.e("Background", prog.targetProgramTitle + " - Skipping Refresh - " + " Child Program, Parent Exists, PRN is not 0");
									
								RefreshProgramCompleted(false);
								Log.e("MPP", "Calling RefreshProgramCompleted 1");
								return;
							}else{
								
								Log.e("Background", prog.targetProgramTitle + " - Skipping Refresh - " + " Child Program, Parent Exists, PRN is 0");
								Log.e("MPP", "Calling RefreshProgramCompleted 2");
								RefreshProgramCompleted(false);
								return;
							}																				
						}
					}
					else 
					{
						Log.e("Background", prog.targetProgramTitle + " - Doing Refresh - " + " Parent program");
					}
				}
				else 
				{	
					//Program has no parent Program
					if(prog.oirProgramRevisionNumber != 0)
					{

						// A program with no parent and a nonzero OIR revision number also finishes
						// without fetching content; with an OIR of 0 it falls through to the full
						// refresh.
						Log.e("Background", prog.targetProgramTitle + " - Parent Program Not exists - " + " OIR Found");
					
							
						Log.e("MPP", "Calling RefreshProgramCompleted 3");
						RefreshProgramCompleted(false);

						return;
							
						
					}
					else
					{
						Log.e("Background", prog.targetProgramTitle + " - Normal Programs without Parent programs OR Old");
					}
				
				}
			}
			else
				 Log.e("Background", "Program Title Null - Some problem");
				
			// read importants flags to find out which part of data is required to download.
			
		    String sMZString = context.getResources().getString(R.string.strAppTypeMZA);
			String sTeamString = context.getResources().getString(R.string.strAppTypeTEAM);
			String sGenericString = context.getResources().getString(R.string.strAppTypeTEAM);
			
			// TEAM mode, found by comparing the configured application type with the
			// strAppTypeTEAM resource ignoring case, swaps the location, tour, object and artist
			// steps for the players step.
			boolean isTEAM = (appData.appSettings.getApplicationType().equalsIgnoreCase(sTeamString));
			
			// One flag per step that can run, in step order; they are only counted to size the
			// progress increment, and each step below re-reads its own skip flag.
			boolean[] bData = new boolean[18];
			bData[0]=!appData.skipParsingProgramImages;
			bData[1]=!appData.skipParsingIntropages;
			bData[2]=!appData.skipParsingIntropageImages;
			bData[3]=!appData.skipParsingIntropageHTMLContent;
			bData[4]=!appData.skipParsingTabbars;
			bData[5]=!appData.skipParsingGuide;
			bData[6]=!appData.skipParsingGuideHTMLContent;
			bData[7]=isTEAM?false:!appData.skipParsingLocations;
			bData[8]=isTEAM?false:!appData.skipParsingTours;
			bData[9]=isTEAM?false:!appData.skipParsingObjects;
			bData[10]=isTEAM?false:!appData.skipParsingArtists;
			bData[11]=!isTEAM?false:!appData.skipParsingPlayers;

			bData[12]=!appData.skipParsingGPMenuitems;
			bData[13]=!appData.skipParsingGPMenuitemsContent;
			bData[14]=!appData.skipParsingBanners;
			bData[15]=!appData.skipParsingSurveys;
			bData[16]=!appData.skipParsingPhotoGallery;
			bData[17]=!appData.skipParsingPhotoGalleryImages;
			
			
			
		    // Example: with nothing skipped, a non-TEAM app counts 17 steps (players off), giving
		    // 94/17 ≈ 5.53 per step. A TEAM app counts 14 (locations, tours, objects, artists
		    // off), giving 94/14 ≈ 6.71. If every step is skipped the float division gives
		    // infinity, but no step adds it and the bar is set to 100 at the end.
		    int iNumData = 0;
		    for ( int i = 0; i < bData.length; i++)
		    {
		    	if (bData[i])
		    		iNumData++;
		    }
		    
		    System.out.println("Num items=" + iNumData);
		    // share the remaining progress among the items to be parsed
		    float fPerc = 94.0f/(float)iNumData;
		    

			//appData.skipParsingProgramImages controls the parsing of welcome and background images.
			if(!appData.skipParsingProgramImages) {
				// Each enabled step adds its share before reporting, so the listener shows the
				// label of the step about to run together with the progress it will reach.
				progressStatus += fPerc;
				String sName  = context.getResources().getString(R.string.strProgramImages);
				listener.updateScreen(sName, progressStatus);

				
				String welimageids= appData.getWelcomeAndBackgroundImageIdsForProgramId(appData.ProgramID);
				// An empty ID list skips the request, though this step's progress share has
				// already been added.
				if(welimageids.length()>0)
				  parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_IMAGE, welimageids), new ParseContent(), context);
			}
			
			AbortRefreshProcess();
			
			System.gc();
				
			
			//appData.skipParsingIntropages controls the parsing of intro pages for a given program.
			if(!appData.skipParsingIntropages) {
				progressStatus += fPerc;
				String sIntroPages  = context.getResources().getString(R.string.strIntroductoryPages);
				listener.updateScreen(sIntroPages, progressStatus);
				parser.parse(url.getIntroPageConfigRequest(), new ParseIntroPage() , context);
			}
			
			AbortRefreshProcess();
			
			System.gc();
			
			
			//pass intropage images. Comma separated String will be given a service call to fetch all respective images. 
			IntroPageTable introPageTable = new IntroPageTable(context);
			// Both intro page ID lists are read from IntroPageTable after the intro page step,
			// whatever the image and HTML skip flags say.
			String strImageIDs = introPageTable.assembleImageIDsByProgram(appData.getProgramId());
			
			if(!appData.skipParsingIntropageImages) {
				progressStatus += fPerc;
				String sIPImages  = context.getResources().getString(R.string.strIntroductoryPageImages);
				// A null ID list skips both the progress report and the request, yet
				// progressStatus has already advanced, so the next report jumps ahead by two
				// shares.
				if(strImageIDs!=null){
					listener.updateScreen(sIPImages, progressStatus);
					parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_IMAGE, strImageIDs), new ParseContent() , context);
				}
			}
			
			
			
			AbortRefreshProcess();
			
			System.gc();
			
           //pass HTMLPage Content. Comma separated String will be given a service call to fetch all respective pages. 
			String strHTMLPageIDs = introPageTable.assembleHTMLPageIDsByProgram(appData.getProgramId());
			
			if(!appData.skipParsingIntropageHTMLContent) {
				progressStatus += fPerc;
				String sIPContent  = context.getResources().getString(R.string.strIntroductoryPageContent);
				if(strHTMLPageIDs!=null){
					listener.updateScreen(sIPContent, progressStatus);
					parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_INTROPAGE_HTML, strHTMLPageIDs), new ParseContent() , context);
				}
				
			}
			
			
			
			AbortRefreshProcess();
			
			System.gc();
			//appData.skipParsingTabbars controls the parsing of Tabbars. 
			if(!appData.skipParsingTabbars) {
				progressStatus += fPerc;
				String sTabs  = context.getResources().getString(R.string.strTabbars);
				listener.updateScreen(sTabs, progressStatus);
				parser.parse(url.getTabbarConfigRequest(), new ParseTabBar() , context);
			}
			
			AbortRefreshProcess();
			
			System.gc();
			
			//appData.skipParsingGuide controls the parsing of Guide
			if(!appData.skipParsingGuide) {
				progressStatus += fPerc;
				String sGuide  = context.getResources().getString(R.string.strGuides);
				listener.updateScreen(sGuide, progressStatus);
				// The guide request is built from the guide IDs appData returns for this program's
				// intro pages, read at this point, after the intro page step.
				String guideIds = appData.getGuideIdsForIntroPages(appData.getProgramId());
				parser.parse(url.getGuideConfigRequest(guideIds), new ParseGuide() , context);
			}
			
			
			AbortRefreshProcess();
			
			System.gc();
			
		
			String Guide_HTMLIds="";
			
			// The combined content ID string is split on the "$#GIID#$" marker; only the first
			// segment, used as the guide HTML page IDs, is needed here.
			String Guide_Html_image_audio_video_Ids_str= appData.getGuideContentIdsWithProgramId(appData.getProgramId());
			
			//sperate Guide html page Ids
		    String Guide_Html_imageaudiovideo_Ids_arr[] = Tools.splitStringWithSeparator(Guide_Html_image_audio_video_Ids_str,"$#GIID#$");	    	
		    if(Guide_Html_imageaudiovideo_Ids_arr[0]!=""){
		    	Guide_HTMLIds= Guide_Html_imageaudiovideo_Ids_arr[0];
		    }
		    
			//appData.skipParsingGuideHTMLContent controls the parsing of Guide HTML contents.
			if(!appData.skipParsingGuideHTMLContent){				
					
				progressStatus += fPerc;
				String sGuideHtml  = context.getResources().getString(R.string.strGuideContent);
				listener.updateScreen(sGuideHtml, progressStatus);
				if(Guide_HTMLIds.length()>0){
				 parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_GUIDE_HTML, Guide_HTMLIds), new ParseContent() , context);	
				}
			}
			AbortRefreshProcess();
			System.gc();
			
			
			// Locations, tours, objects and artists run only for non-TEAM apps, matching bData
			// entries 7 to 10.
			if (!appData.skipParsingLocations && !isTEAM) {
				progressStatus += fPerc;
				String sLocations  = context.getResources().getString(R.string.strLocations);
				listener.updateScreen(sLocations, progressStatus);
				parser.parse(url.getLocationsConfigRequest(),new ParseLocation(), context);
				
			}
			AbortRefreshProcess();
			System.gc();
			if (!appData.skipParsingTours && !isTEAM) {
				progressStatus += fPerc;
				String sTours  = context.getResources().getString(R.string.strTours);
				listener.updateScreen(sTours, progressStatus);
				parser.parse(url.getToursConfigRequest(), new ParseTour(), context);
				
			}
			AbortRefreshProcess();
			System.gc();
			
			//appData.skipParsingObjects controls the objects service call.
			if (!appData.skipParsingObjects && !isTEAM) {
				progressStatus += fPerc;
				String sObjects  = context.getResources().getString(R.string.strObjects);
				listener.updateScreen(sObjects, progressStatus);
				parser.parse(url.getObjectsConfigRequest(), new ParseObject(), context);
				
			}
			AbortRefreshProcess();
			System.gc();
			//appData.skipParsingArtists controls the Artists service call.
			if (!appData.skipParsingArtists && !isTEAM) {
				progressStatus += fPerc;
				String sArtists  = context.getResources().getString(R.string.strArtists);
				listener.updateScreen(sArtists, progressStatus);
				parser.parse(url.getArtistConfigRequest(), new ParseArtist(), context);
				
			}
			AbortRefreshProcess();
			System.gc();
			// The players step below is the only one limited to TEAM mode, mirroring bData entry
			// 11.
			System.out.println("Players=" +  appData.appSettings.getApplicationType());
			
			//appData.skipParsingPlayers controls the Players service call.
			if (!appData.skipParsingPlayers && isTEAM) {
				System.out.println("sPLayers=" +  appData.appSettings.getApplicationType());
				progressStatus += fPerc;
				String sPlayers  = context.getResources().getString(R.string.strPlayers);
				listener.updateScreen(sPlayers, progressStatus);
				ParsePlayer playerConfig = new ParsePlayer();
				parser.parse(url.getPlayerConfigRequest(), playerConfig, context);
				
			}
			AbortRefreshProcess();
			System.gc();
			
			
			//appData.skipParsingGPMenuitems controls the parsing of GPMenuItems list.
			if(!appData.skipParsingGPMenuitems) {
				progressStatus += fPerc;
				String sGenitems  = context.getResources().getString(R.string.strGeneralMenuItems);
				listener.updateScreen(sGenitems, progressStatus);
				parser.parse(url.getGPMenuItemConfigRequest(), new ParseGPMenuItem(), context);	
			}
			AbortRefreshProcess();
			System.gc();
			// Menu-item content IDs are looked up by organization ID rather than program ID, after
			// the menu-item step has run.
			String GPMenuItem_HTMLIds="";
			
			//appData.skipParsingGPMenuitemsContent controls the parsing of GPMenuItems Content list.
			GPMenuItem_HTMLIds= appData.getGPMenuItemContentIdsWithOrganizationId(appData.appSettings.getOrganizationID());
			
			if(!appData.skipParsingGPMenuitemsContent) {
				progressStatus += fPerc;
				String sMenuItemContent  = context.getResources().getString(R.string.strMenuItemContent);
				listener.updateScreen(sMenuItemContent, progressStatus);
				if(GPMenuItem_HTMLIds.length()>0){
					parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_GPMENUITEM_HTML, GPMenuItem_HTMLIds), new ParseContent() , context);
				}
			}
			AbortRefreshProcess();
			System.gc();
			
			
			//appData.skipParsingBanners controls the parsing of Banners list.
			if(!appData.skipParsingBanners) {
				progressStatus += fPerc;
				String Banners  = context.getResources().getString(R.string.strBanners);
				listener.updateScreen(Banners, progressStatus);
				parser.parse(url.getBannerConfigRequest(), new ParseBanner(), context);	
			}
			AbortRefreshProcess();
			System.gc();
			
			
			//appData.skipParsingSurveys controls the parsing of Surveys.
			if(!appData.skipParsingSurveys) {
				progressStatus += fPerc;
				String Surveys  = context.getResources().getString(R.string.strSurveys);
				listener.updateScreen(Surveys, progressStatus);
				parser.parse(url.getSurveyConfigRequest(), new ParseSurvey(), context);
			}
			
			AbortRefreshProcess();
			System.gc();
			
		    //appData.skipParsingPhotoGallery controls the parsing of Photo Gallery list.
			if(!appData.skipParsingPhotoGallery) {
				progressStatus += fPerc;
				String PhotoGalleries  = context.getResources().getString(R.string.strPhotoGallery);
				listener.updateScreen(PhotoGalleries, progressStatus);
				parser.parse(url.getPhotoGalleryConfigRequest(), new ParsePhotoGalleryImage(), context);	
			}
			AbortRefreshProcess();
			System.gc();

			
			// Sets the bar to exactly 100 whatever rounding the accumulated shares carry or how
			// many steps were skipped, then records success.
			progressStatus = 100f;
			listener.updateScreen("",progressStatus);
			RefreshProgramCompleted(true);
			
		  }
		}
		finally {
		// Releasing the wifi lock.
		if (wifiLock != null)
		{
			// The isHeld check means a lock that was never acquired, or was already released, is
			// not released again.
			if (wifiLock.isHeld()){
				Log.d("Wifi", "Release wifi lock"); 
			wifiLock.release();
		  }
	   }
       }
		
	}


	/**
	 * Finishing step shared by the early skip returns (SetOIR false) and the full refresh (SetOIR
	 * true). It builds an UPDATE for this program's CM_PROGRAM row and runs it through
	 * DatabaseHelper. It then calls checkParsingContents and parsingCompleted on the listener in
	 * that order, and finally clears the parsingintropages flag.
	 */
	private void RefreshProgramCompleted(boolean SetOIR) {
		Log.e("MPP", "RefreshProgramCompleted(" + SetOIR + ")");
		String strUpdatePRN = "";
		if (SetOIR)
		{
			// Thread interruption is only logged; the update below still resets
			// OIR_ProgramRevisionNumber to 0.
			if (Thread.currentThread().isInterrupted()){
				Log.e("MPP", "Backgroundwork - Thread has been interrupted. This is causing the error. Now OIR will be set ot 0.");
			}

			// After a full refresh the new PRN is stored and the OIR revision is cleared: PRNValue
			// 12 and ProgramId 5 give UPDATE CM_PROGRAM SET ProgramRevisionNumber = 12,
			// OIR_ProgramRevisionNumber=0 WHERE PROGRAMID = 5.
			strUpdatePRN = "UPDATE CM_PROGRAM SET ProgramRevisionNumber = " + PRNValue + ", OIR_ProgramRevisionNumber=0 WHERE PROGRAMID = " + ProgramId;
		}
		else
		{
			// On a skip only ProgramRevisionNumber changes; when PRNValue is -99 no statement is
			// built and the empty string is passed on.
			if(PRNValue!=-99)
				strUpdatePRN = "UPDATE CM_PROGRAM SET ProgramRevisionNumber = " + PRNValue + " WHERE PROGRAMID = " + ProgramId;
		}
		DatabaseHelper.executeSQLQuery(strUpdatePRN);		
		listener.checkParsingContents();
		FileHelper fh = new FileHelper();
		fh.LogContentServicesMessage("Parsing Copleted \n ------------------------------------------------\n");
		listener.parsingCompleted();

		
		// Cleared last, after both listener callbacks have run.
		CApplicationData.getInstance().parsingintropages = false;		
		
	}
	
		
}
