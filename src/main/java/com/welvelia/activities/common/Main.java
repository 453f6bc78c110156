/*
 * Runs the app's start screen: it checks that external storage is mounted, prepares the local
 * database, and decides whether to launch from stored data or refresh program data from the server
 * first. onCreate posts do_back, which picks one of three paths from the settings and the request
 * log: prompt for an organization, launch from local data, or run backgroundWork_Refresh on a
 * worker thread. The worker refreshes programs one at a time through BackgroundWork, chaining via
 * checkParsingContents and parsingCompleted, and stores its status in progressTitle,
 * progressSubtitle and progressStatus, which updateLabel copies to the screen every second. State
 * is shared through the CApplicationData singleton and static AppConstants fields. The paths meet
 * in createAndAddGoButton and GetStarted, which choose the program and hand off to an intro page
 * in AfterParsing.
 */
package com.welvelia.activities.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.MyLocationListener;
import com.welvelia.activities.gpmenuitems.SelectProgramMenuItem;
import com.welvelia.activities.intropages.GetEmailIntro;
import com.welvelia.activities.intropages.GetSeatIntro;
import com.welvelia.activities.intropages.GuideIntroPage;
import com.welvelia.activities.intropages.InfoIntroPage;
import com.welvelia.activities.intropages.OptinIntro;
import com.welvelia.activities.intropages.PromoIntroPage;
import com.welvelia.activities.intropages.VisitLength;
import com.welvelia.activities.intropages.WelcomeScreen;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.xmlparsers.ParseApplicationSettings;
import com.welvelia.dataaccess.xmlparsers.ParseProgram;
import com.welvelia.utilities.ActivityLocationListener;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.LocationServices;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.Utilities;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Besides being the start activity, this class takes location callbacks in LocationChanged and is
 * passed to BackgroundWork twice, so the refresh code can call back into checkParsingContents,
 * updateScreen and parsingCompleted.
 */
public class Main extends Activity implements ActivityLocationListener,OnRefreshCompleteListener {

	/**
	 * Overwritten on each location lookup and compared with the DeviceInfo string resource to
	 * decide whether the last known location is used.
	 */
	public static String DeviceId;
	private ProgressBar progressBar;
	private RelativeLayout.LayoutParams params;
	/**
	 * Progress on a 0–100 scale. The worker thread writes it; the splash runnable starts the
	 * connectivity timer only while it is below 100.
	 */
	private float progressStatus;
	/**
	 * Written by the worker thread and copied into the TextViews by updateLabel. AfterParsing sets
	 * both to null, which stops updateLabel from rescheduling.
	 */
	private String progressTitle, progressSubtitle;
	private Handler refreshHandler;
	/**
	 * Gates GetStarted and decides whether createAndAddGoButton opens the program directly instead
	 * of waiting for the Go button.
	 */
	public boolean IsParsingCompleted;
	private Location location;
	private AlertDialog.Builder Popup,InternetPopup,SdcardPopup,VersionError;
	private AlertDialog alert,alertVersion,sdalert;
	private String currentVersion;
	private int versionValue;
	public static String strAppName;
	private Handler handlerinternetconnectivity;
	public String strConnErrMsg,strNoPrograms;
	private ImageButton Iconbtn;
	/**
	 * Worker running backgroundWork_Refresh. internetConnectivityTimer interrupts it when
	 * downloads stall.
	 */
	private Thread thRefreshProcess;
	/**
	 * Also set to true when there is no connection but the database file already exists in
	 * storage.
	 */
	private boolean NetworkAvailable;
	private ProgressDialog progressdialog;
	MyLocationListener locListener;
	private Handler backhandler;
	private CProgram obj;
	private Runnable parsing;
	private Runnable gettingLocation;
	
	private TextView tvVersionText = null;
	private RelativeLayout rlProgress = null;
	private RelativeLayout rlRefreshPrompt = null;
	private TextView tvProgressTitle = null;
	private TextView tvProgressSubtitle = null;
	private TextView tvRefreshPrompt = null;
	/**
	 * Counts programs whose content refresh is finished or skipped. parsingCompleted finishes the
	 * refresh when it equals CM_PROGRAM.size().
	 */
	private int currentProgramIndex = 0;
	
	/**
	 * Shows the maindup layout first and does only the storage check here. The rest of startup
	 * waits in do_back, and onCreate exits the process when storage is unusable.
	 */
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 	//this line for hide title
		setContentView(R.layout.maindup);
		strConnErrMsg=getResources().getString(R.string.txtConncectionFailureOccur);
		strNoPrograms=getResources().getString(R.string.txtNoProgramsAvailable);
		currentVersion = Build.VERSION.SDK; 		//find the current os version of the device
		// Build.VERSION.SDK is the API level as text, for example "8" becomes 8. The number
		// selects the cache path below and the minimum-version check in do_back.
		versionValue= Integer.parseInt(currentVersion);
		SelectProgramMenuItem.isParsingFromMenuItems=false;
		CApplicationData.isTabBarVisible=false;
		
		// Only the mounted state continues. Any other state, such as removed, shared or read-only,
		// shows the storage dialog, whose OK button ends the process.
		if(Environment.getExternalStorageState().toString().equalsIgnoreCase(Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().toString().equalsIgnoreCase("checking") && !Environment.getExternalStorageState().toString().equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)){ //find the memory card and check its status(mounted(working) or not)
			
		TextView appName = new TextView(this); // dynamically create name for the application to store its data in seperate dir.
		appName.setText(R.string.app_name);
		// strAppName is later passed to FilesStorage and DatabaseHelper as the name of the app's
		// storage and database folder.
		strAppName = appName.getText().toString();
		System.out.println("Phone version value=" +versionValue);
		// getExternalCacheDir exists only from API level 8, so older devices build the equivalent
		// Android/data/<package>/cache path by hand.
		if(versionValue<8){
			AppConstants.SDCARD_ROOT= Environment.getExternalStorageDirectory()+"/Android/data/" +getApplicationContext().getPackageName() + "/cache/";
		}
		else{
			AppConstants.SDCARD_ROOT=getApplicationContext().getExternalCacheDir() + "/";
		}		
		System.out.println("SDCard Root=" +AppConstants.SDCARD_ROOT);
		
		String strAppNameDir = AppConstants.SDCARD + "XCO_"+ strAppName; 	//find dir with name
		File appNamedDir = new File(strAppNameDir);
		if(appNamedDir.exists()){										//And if it is exists
			AppInternalSettingsPage.deleteDir(appNamedDir);		//delete it 		
		}
		
			
		// The Handler is tied to the main thread, so do_back runs on the UI thread after onCreate
		// has returned and the first layout has been drawn.
		backhandler = new Handler();
		backhandler.postDelayed(do_back, 1000);
		}
		else
		{
			SdcardPopup = new AlertDialog.Builder(this);  			//Sdcard.popup will be shown if memory card does not exists or not working properly !!
			SdcardPopup.setMessage(R.string.sdcard);
			sdalert = SdcardPopup.create();
				SdcardPopup.setNegativeButton(R.string.Ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog,int which) {
					sdalert.dismiss();
					// System.exit ends the whole process, not just this activity, because the app
					// cannot run without storage.
					System.exit(0);
				
				}
			});    
				SdcardPopup.show();
			
		}
			
		
	}
	
	/**
	 * Main startup on the UI thread. It swaps in the main layout, creates storage folders, decides
	 * whether the app can run, prepares the database, and then chooses between the organization
	 * prompt, launching from local data, and a background refresh.
	 */
	Runnable do_back=new Runnable(){

		public void run() {									//Posted with a 1000 millisecond delay so the SD card check runs first.
			setContentView(R.layout.main);
			initializeDeviceID();
			FilesStorage.CreateStorageDirs(strAppName);				//create the dir with sdcard
			NetworkAvailable=true;
			progressStatus = 0;   							//set the progress bar to 0
			progressSubtitle="";
			progressTitle="";
			// The width and height stored here become the margins of the Go button, settings icon
			// and start text in createAndAddGoButton.
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();		//to get the height and width of the device.
			AppConstants.DEVICE_DISPLAY_WIDTH = display.getWidth();
			AppConstants.DEVICE_DISPLAY_HEIGHT = display.getHeight();
			
			// Created on the main thread so the worker can post runnableCreateAndAddGoButton back
			// to the UI through it.
			refreshHandler = new Handler();

			boolean connected= false;
			
			ConnectivityManager connec =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// A missing active network counts as offline, and so does one that is unavailable or
			// not connected.
			if ((connec.getActiveNetworkInfo()== null) || (!connec.getActiveNetworkInfo().isAvailable()) || (!connec.getActiveNetworkInfo().isConnected())) { 
				connected= false;
			}
			else{
				connected=true;
			}
			
			if(connected){
				Tools.print(getResources().getString(R.string.txtInternetAvailable));
				NetworkAvailable =true;
				}
			else if (new File(FilesStorage.ROOT_DIR+AppConstants.DATABASE_NAME).exists() == true)  {  //DB stored in sdcard!
				NetworkAvailable =true;
			}
			
			else{
				Tools.print(getResources().getString(R.string.txtIntenetNotAvailable));
				NetworkAvailable =false;
				
				// The app cannot start with neither a connection nor stored data, so OK closes
				// this activity.
				InternetPopup = new AlertDialog.Builder(Main.this);  		//internet popup will be shown if the connection does not exits
				InternetPopup.setMessage(R.string.noConnectivity);
				alert = InternetPopup.create();
				InternetPopup.setNegativeButton(R.string.Ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog,int which) {
						alert.dismiss();
						finish();
					}
				});    
				
				InternetPopup.show();
			}
			
		if(NetworkAvailable){											//if the connection is availble
	
			if (versionValue<7) {										//if os version of the phone is less than 2.1 then "This application will not work on your version than 2.1" will be displayed
				displayAndroidVersionErrorMessage();
			} else {
				
				CApplicationData appData = CApplicationData.getInstance();

				// The new object is not stored, so only what its constructor does matters;
				// appSettings is read right after this.
				new ParseApplicationSettings(getResources().openRawResource(R.raw.application_settings));

				// Runs on thRefreshProcess. It starts the bar at 2, and backgroundWork_Refresh
				// adds 6, so the first visible value is 8.
				parsing = new Runnable() {
					public void run() {
						progressStatus = 2;
						backgroundWork_Refresh();
					}
				};
				
				AppConstants.IS_OFFLINE_MODE = appData.appSettings.getRunInOfflineMode();
				
				Tools.print(getResources().getString(R.string.txtOfflineMsg) + AppConstants.IS_OFFLINE_MODE);
				Tools.print(getResources().getString(R.string.txtResetDbMsg) + AppConstants.RESET_DB_ON_START_UP);
				
				// Order matters here: the database must exist before the schema check can replace
				// it, and both must happen before the clean-up deletes and the queries that
				// follow.
				DatabaseHelper dbhelper = new DatabaseHelper(Main.this);
				
				dbhelper.checkDBFilePresentCopyFromAssetsIfNot(strAppName);
				
				//check schema version and delete and copy fresh DB from assets with the code base
				dbhelper.checkForNewDBSchemaVersionDeleteAndInstallNew(CApplicationData.getInstance().appSettings.getDBSchemaVersion(), strAppName);
				
				if (appData.appSettings.isOrgIDSetInPlist()) {
					dbhelper.checkForNewAppInstallationClearAndInstallNew(strAppName);
				}
				// clear the request log, customer response and survey response tables whenever the app starts.
				AppConstants.deleteDataInOA_RequestLog();
				AppConstants.deleteDataInOA_CustomerResponses();
				AppConstants.deleteDataInOA_SurveyResponses();
				// Must run after the database is ready and before the steps below, because it sets
				// gpsOptInState, the organization ID and RefreshOnEveryRestart, which they all
				// read.
				overrideAppDataWithSystemTableSettings();
				// A full refresh saved on the settings page holds until a start has refreshed.
				if (getSharedPreferences(AppInternalSettingsPage.PREFERENCES_NAME, MODE_PRIVATE).getBoolean(AppInternalSettingsPage.PREF_FULL_REFRESH, false))
					appData.appSettings.setFullRefresh();
				// Shows the location dialog only when the stored opt-in state is 0. It does not
				// block, so startup continues while the dialog is open.
				getLocationServicesOptIn();
				
				// 999999 seconds stands for "never refreshed", which makes a refresh due unless
				// the configured interval is at least that long.
				long intervalSinceLastRefresh = 999999;
				// The outer success=1 filter applies to the newest ProgramConfig row only. If that
				// newest attempt failed, no row comes back and the default interval forces a
				// refresh.
				DictionaryEntry[][] lastupdatedVal = DatabaseHelper.get("SELECT requestDateTimeInMillis FROM OA_REQUESTLOG WHERE rowid = (SELECT max(rowid) FROM OA_REQUESTLOG WHERE requestName = 'ProgramConfig') and success=1 AND organizationid = " + appData.appSettings.getOrganizationID());
				if(lastupdatedVal != null && lastupdatedVal.length > 0 && 
						lastupdatedVal[0][0].value != null) {
					// Milliseconds converted to seconds. For example, a success logged 600000 ms
					// ago gives 600.
					intervalSinceLastRefresh = (System.currentTimeMillis() -  (Long.parseLong(lastupdatedVal[0][0].value.toString())))/1000;					
				}
				Log.i("Refresh","" + Integer.parseInt(appData.appSettings.getRefreshIntervalInSecs()) + "-" + intervalSinceLastRefresh + "-" + appData.appSettings.getRefreshOnEveryRestart() + "-" + appData.appSettings.isFullRefresh());
				// -1 is opaque white as an ARGB int. Only a seven-character value in #RRGGBB form
				// replaces it; any other value keeps white.
				int refreshLabelColor=-1; 
				if ((appData.appSettings.getRefreshLabelTextColor() != null) && (appData.appSettings.getRefreshLabelTextColor().length()==7)) {
					refreshLabelColor= Color.parseColor(appData.appSettings.getRefreshLabelTextColor());
				}
				tvVersionText=(TextView)findViewById(R.id.versiontxt);
				tvVersionText.setTextColor(refreshLabelColor);
				tvVersionText.setText(appData.appSettings.getApplicationVersion());
				
				// An organization ID of 0 means none is chosen. The prompt and Go button appear,
				// and IsParsingCompleted is true, so createAndAddGoButton opens the program
				// directly when the settings page is disabled.
				if (appData.appSettings.getOrganizationIDAsLong() == 0) {
					
					IsParsingCompleted = true;
					showRefreshPrompt(R.string.selectOrganisation);
					createAndAddGoButton();
					
				} else if(Long.parseLong(appData.appSettings.getRefreshIntervalInSecs()) >= intervalSinceLastRefresh
						&& appData.appSettings.getRefreshOnEveryRestart() != 1 && !appData.appSettings.isFullRefresh()) {
		
						Tools.print("XCO: SplashScreen: Data is available. Launching the app with the local data.");

						appData.isOrganizationDataExists = true;
						IsParsingCompleted = true;
						gpsFindLocation();
						createAndAddGoButton();
						
				} else {
					// Refresh branch: the progress views are looked up only here, which is why
					// createAndAddGoButton and hideProgress handle them being null.
					progressTitle = getResources().getString(R.string.txtOneMomemtPlease);
					progressSubtitle = getResources().getString(R.string.txtRefreshingMain);
					
					rlProgress = (RelativeLayout) findViewById(R.id.progress);
					tvProgressTitle = (TextView) findViewById(R.id.tvprogresstitle);
					tvProgressTitle.setTextColor(refreshLabelColor);
					progressBar = (ProgressBar) findViewById(R.id.progressbar);	
					tvProgressSubtitle = (TextView) findViewById(R.id.tvprogresssubtitle);
					tvProgressSubtitle.setTextColor(refreshLabelColor);		
					progressStatus = 0;

					tvProgressTitle.setText(progressTitle);
					tvProgressSubtitle.setText(progressSubtitle);
					
					thRefreshProcess = new Thread(parsing);
					thRefreshProcess.start();
					
					//handlerinternetconnectivity for internet connectivity checking
			    	Handler splashScreenHandler = new Handler();	
			    	// After one second, it shows the current labels and, if progress is still
			    	// under 100, starts internetConnectivityTimer, which checks for stalled
			    	// downloads every two seconds.
			    	splashScreenHandler.postDelayed(new Runnable(){			
						public void run() {
							if(progressTitle!=null)
								tvProgressTitle.setText(progressTitle);
							if(progressSubtitle!=null)
								tvProgressSubtitle.setText(progressSubtitle);
							if (progressStatus < 100) {
						    	handlerinternetconnectivity = new Handler();
						    	handlerinternetconnectivity.postDelayed(internetConnectivityTimer, 2000);
							}
						}			
					}, 1000);
			    	
			        if(NetworkAvailable){
			    		Handler newHandler = new Handler();	
			    		// Starts the once-per-second updateLabel loop that mirrors the worker's
			    		// progress fields on screen.
			    		newHandler.postDelayed(updateLabel, 1000);
			    	 }
				}
			}			
		}		
		}};
		
		//Runnable to update the progress status when the background thread is busy in parsing xml
		Runnable updateLabel = new Runnable() {
			// When the title shows the no-programs or connection-error message, this stops
			// rescheduling and shows the Go button. Otherwise it copies the worker's fields and
			// runs again a second later for as long as either field is non-null.
			public void run() {
				if(tvProgressTitle!=null && 
				   (	tvProgressTitle.getText().toString().equalsIgnoreCase(strNoPrograms) ||
						tvProgressTitle.getText().toString().equalsIgnoreCase(strConnErrMsg) )) 
				{
				    
					createAndAddGoButton();
					
					if (tvProgressTitle.getText().toString().equalsIgnoreCase(strNoPrograms)) {
						tvProgressTitle.setText(strNoPrograms);
					}
					else {
						tvProgressTitle.setText(R.string.txtConnectionFailureTryAgain);
						tvProgressSubtitle.setText(strConnErrMsg);
					}
					tvProgressTitle.setVisibility(View.VISIBLE);
					tvProgressSubtitle.setVisibility(View.VISIBLE);
				} else {
					if(progressSubtitle!=null)
						tvProgressSubtitle.setText(progressSubtitle);
					if(progressTitle!=null)
						tvProgressTitle.setText(progressTitle);
					
					System.out.println("Update labels");
					
					if(progressSubtitle != null || progressTitle != null){
						Handler updateLabelHandler = new Handler();
						updateLabelHandler.postDelayed(updateLabel, 1000);													 
					}
					
				}
			}
		};
	
	//Stores the device id in AppConstants
		private void initializeDeviceID(){
			// getDeviceId needs the phone-state permission and can return null. The value is
			// stored as given.
			TelephonyManager tm;
			tm = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			AppConstants.DEVICE_ID = tm.getDeviceId();
			
		}
		
		//Method invoked when GPS tries to find the new location and displays finding location dialog 
		void initiateFindingLocation(){
			System.out.println("Initiate finding location");
			CApplicationData appData = CApplicationData.getInstance();
			DictionaryEntry[][] eipData = DatabaseHelper.get("SELECT programID FROM CM_PROGRAM WHERE IsEventInProgress=1 AND OrganizationID=" + appData.appSettings.getOrganizationID());
			
			if(eipData != null){
				String DeviceInfo = getResources().getString(R.string.DeviceInfo);
				TelephonyManager man = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				DeviceId = man.getDeviceId();
				locListener = new MyLocationListener(this);
				location = locListener.getLastKnownLocation();
				if (DeviceId != null && !DeviceId.equalsIgnoreCase(DeviceInfo) && location != null) {
					System.out.println("LOcation - Not a simumlator and previous location known");
					appData.setLatitude(location.getLatitude());
					appData.setLongitude(location.getLongitude());
				}
				else if (DeviceId != null && DeviceId.equalsIgnoreCase(DeviceInfo) && location == null) {
					System.out.println("Location - Simumlator and previous location known");
								
					appData.setLatitude(0);
					appData.setLongitude(0);
				
				}
				runOnUiThread(rShowFindingLocationDialog);
			}			
		}
		
		Runnable rShowFindingLocationDialog = new Runnable() {
			// Starts the listener registered in initiateFindingLocation and shows a cancelable
			// spinner. The first non-null fix delivered to LocationChanged dismisses it.
			public void run() {
				System.out.println("Show location dialog");
				locListener.startListening();
				progressdialog = new ProgressDialog(Main.this);
				progressdialog.setMessage(getResources().getString(R.string.txtGettingLocation));
				progressdialog.setIndeterminate(true);
				progressdialog.setCancelable(true);
				progressdialog.show();
			}
		};
		
		Runnable rDismissFindingLocationDialog = new Runnable() {
			// Sets the field to null after dismissing, so a second fix does not dismiss the same
			// dialog again.
			public void run() {
				System.out.println("Dismiss location dialog");
				if (progressdialog != null) {
					System.out.println("Dismiss dialog");
					progressdialog.dismiss();
					progressdialog=null;
				}
			}
		};
			
		//Called by the location listener when the location changes
		public void LocationChanged(Location loc, MyLocationListener listener) {
			
			if(loc != null){
				System.out.println("Location changed");
				CApplicationData.getInstance().setLatitude(loc.getLatitude());
				CApplicationData.getInstance().setLongitude(loc.getLongitude());
				
				if (progressdialog!=null) {
					runOnUiThread(rDismissFindingLocationDialog);
				}
			}
		}
		
	/**
	 * Runs on the worker thread. It fetches the program configuration, handles the first program,
	 * and hands the rest to startRefreshProcessForMultiPrograms or checkParsingContents. Every
	 * outcome, including exceptions, ends by scheduling the Go button on the UI thread, either
	 * directly, through HandleInternetConnectionError, or later through parsingCompleted.
	 */
	public void backgroundWork_Refresh() {
		
		try {
			
		
		XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
		URL url = URL.getInstance();
		CApplicationData appData = CApplicationData.getInstance();
		appData.blnParentProgramExists=false;
		progressStatus += 6;
		progressBar.setProgress((int) progressStatus);
		progressTitle = getResources().getString(R.string.txtOneMomemtPlease);
		progressSubtitle = getResources().getString(R.string.txtRefreshing);
		// Per-refresh state is reset first: the do-not-change list, prnMap (program ID to revision
		// number, filled while the config is parsed) and the count of handled programs.
		AppConstants.resetDNCLElements();
		appData.prnMap = new HashMap<>();
		CApplicationData.programCount = 0;
		
		//get program config data - parse and create objects, insert into db
		String urlReq = url.getProgramConfigRequest();
		// The parse method comes from the request URL and defaults to 2. Example: a URL containing
		// "method=3" gives 3. The checks run in order, so "method=2" is tested first.
		int methodtype = 2;
		if (urlReq.toLowerCase().contains("method=2")) {
			methodtype = 2;
		} else if (urlReq.toLowerCase().contains("method=3")) {
			methodtype = 3;
		} else if (urlReq.toLowerCase().contains("method=4")) {
			methodtype = 4;
		}
		parser.parse(urlReq,new ParseProgram(methodtype),this);
		if(appData.responseStatusCode.equalsIgnoreCase("OK"))
		{
		
			if(appData.CM_PROGRAM != null && !appData.CM_PROGRAM.isEmpty())
			{
				
				 // Only the first program is handled here. If prnMap holds its ID, that revision
				 // replaces the object's; for example, map entry 42→7 with programID 42 gives
				 // revision 7.
				 obj = appData.CM_PROGRAM.firstElement();
				 appData.ProgramID=obj.programID;
				 Long prnObj = (Long)appData.prnMap.get(new Long(obj.programID));
				 if (prnObj != null)
					 obj.programRevisionNumber = prnObj;
					
				 if(appData.CM_PROGRAM.size()>1)
					 progressTitle = obj.targetProgramTitle;
				 else
					 progressTitle = getResources().getString(R.string.txtRefreshingMain);
				 
				 //fullrefresh
				if(appData.appSettings.isFullRefresh())
				startParsingContentServices(obj.programRevisionNumber,obj.programID);
				else
				{
					if(!obj.skipParsingContentForProgram)
					{
						if(obj.doNotChangeList !=null)
						{
							// The comma-separated list is passed on only when its first element is
							// non-empty, so an empty list string adds nothing.
							String[] dnclList =Tools.splitStringWithSeparator(obj.doNotChangeList, ",");
							if(dnclList !=null && dnclList.length > 0 && !dnclList[0].equalsIgnoreCase(""))
								AppConstants.findXMLsFromDNCL(dnclList);
						}
						
						startParsingContentServices(obj.programRevisionNumber,obj.programID);
					}
					
					else
					{ 
						// Skip branch: no content is parsed, so this path itself does what
						// parsingCompleted does after a parse. It stores the new revision, marks
						// the request-log row successful and shows the Go button.
						IsParsingCompleted = true;
						Tools.print("no change in PRN. skip parsing");
						CApplicationData.programCount++;
						// update the latest PRN value
						String strUpdatePRN = "UPDATE CM_PROGRAM SET ProgramRevisionNumber = " +
								    obj.programRevisionNumber +
									" WHERE PROGRAMID = " + obj.programID;
						DatabaseHelper.executeSQLQuery(strUpdatePRN);
						
						// More programs follow the first, so they are processed in turn before
						// this branch continues.
						if(appData.CM_PROGRAM.size()>1){
							startRefreshProcessForMultiPrograms();
						}
						
						
						Log.i("Refresh","No change in PRN. skip parsing");
						// Setting success=1 on the newest ProgramConfig row is what lets the next
						// start's interval check find it and skip the refresh.
						String strUpdateRequestLog = "UPDATE OA_REQUESTLOG SET requestDateTime = '" + XMLParser.requestDate + "' , requestDateTimeInMillis = " + XMLParser.requestTimeInMillis +
													 "  , success = 1 WHERE  rowid = (SELECT max(rowid) FROM OA_REQUESTLOG WHERE requestName = 'ProgramConfig') and organizationid = " +
													 appData.appSettings.getOrganizationID();

						DatabaseHelper.executeSQLQuery(strUpdateRequestLog);
						// Clears the static request stamp so it is not written again by a later
						// refresh.
						XMLParser.requestDate = null;
						XMLParser.requestTimeInMillis = 0;
						
						//when there are no XMLs to parse in the background - all were loaded from the program config XML
						gpsFindLocation();
						refreshHandler.post(runnableCreateAndAddGoButton);
					}
				}
			
			}
			else{
				Tools.print("No Programs to display");
				
				// updateLabel recognises this exact title and stops polling to show the Go button.
				progressTitle = strNoPrograms;
				progressSubtitle = "";
				refreshHandler.post(runnableCreateAndAddGoButton);
			}
		}
		else
		{
			Tools.print(appData.responseStatusErrorMessage);
			// The server's error message becomes the title, and createAndAddGoButton shows it in
			// the refresh prompt.
			progressTitle = appData.responseStatusErrorMessage;
			progressSubtitle = "";
			gpsFindLocation();
			refreshHandler.post(runnableCreateAndAddGoButton);
		}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getClass().getName(), "Refresh exception:" + e.getMessage());
			// Any exception, including the interrupt from internetConnectivityTimer, is treated as
			// a connection failure.
			HandleInternetConnectionError();
		}
	}
	
	
	
	//parsing content services after program config call
	public void startParsingContentServices(long prnValue,long programId )
	{
		try
		{
		// Parsing runs inside BackgroundWork with this activity as its callback target. A failure
		// to start it is reported the same way as a connection failure.
		new BackgroundWork(this,this,prnValue,programId).startParsingContentServices();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Parsing content exception:" + e.getMessage());
			HandleInternetConnectionError();
		}
	}
	
	/**
	 * Index 0 was already handled in backgroundWork_Refresh, so the loop starts at 1. It stops
	 * once programCount reaches size, the number of programs.
	 */
	private void startRefreshProcessForMultiPrograms()
	{
		// Skipped programs only advance programCount. The first program that needs parsing starts
		// its content refresh and ends the loop.
		CApplicationData appData = CApplicationData.getInstance();
		Vector<CProgram> tempVec = appData.CM_PROGRAM;
		
		for(int i=1; i<tempVec.size(); i++) {
			if (CApplicationData.programCount >= tempVec.size()) {
				break;
			}
			
			CProgram cprogramObj = tempVec.elementAt(i);
			
			appData.ProgramID=cprogramObj.programID;
			Long prnObj = (Long)appData.prnMap.get(new Long(cprogramObj.programID));
			if (prnObj != null)
			cprogramObj.programRevisionNumber = prnObj;
			
			progressTitle = cprogramObj.targetProgramTitle;
			
			if(!cprogramObj.skipParsingContentForProgram)
			{
				if(cprogramObj.doNotChangeList !=null)
				{
					String[] dnclList =Tools.splitStringWithSeparator(cprogramObj.doNotChangeList, ",");
					if(dnclList !=null && dnclList.length > 0 && !dnclList[0].equalsIgnoreCase(""))
						AppConstants.findXMLsFromDNCL(dnclList);
				}
				
				
				// -99 is passed when the program has a non-zero OIR revision number. Example: OIR
				// 0 with revision 12 passes 12; OIR 5 passes -99.
				long prn = -99;
				
				if (cprogramObj.oirProgramRevisionNumber == 0) {
					// If the OIR revision number is 0, use the program revision number
					prn = cprogramObj.programRevisionNumber;
					
				} 
				
				// Content refresh for this program starts here. checkParsingContents runs
				// afterwards and refreshes the programs after it.
				startParsingContentServices(prn,cprogramObj.programID);
				// checkParsingContents, run when this program is done, refreshes the ones after it.
				break;
			}
			
			else
			{
				CApplicationData.programCount++;
			}
			
		}
		
	}
	
	//method invoked when refresh request fails
	public void HandleInternetConnectionError()
	{
		
		Log.e(getClass().getName(), "Handle Intenet Connection Error");
		// Called from the worker thread, the UI thread or the timer. runOnUiThread makes the
		// button step run on the UI thread in every case.
		progressTitle = getResources().getString(R.string.txtConnectionFailureTryAgain);
		progressSubtitle=strConnErrMsg;
		gpsFindLocation();
		runOnUiThread(runnableCreateAndAddGoButton);
		
	}
	
	//starts parsing contents for the next program that still has to be refreshed
	public void checkParsingContents() {
		
		
		Vector<CProgram> tempProgram = CApplicationData.getInstance().CM_PROGRAM;
		if(CApplicationData.programCount < tempProgram.size()-1){
			
			CProgram temp = tempProgram.elementAt(++CApplicationData.programCount);
			CApplicationData.getInstance().ProgramID = temp.programID;
			Long prnObj = (Long)CApplicationData.getInstance().prnMap.get(new Long(temp.programID));
			if (prnObj != null)
				temp.programRevisionNumber = prnObj;
			progressTitle = temp.targetProgramTitle;
			// Resets the bar for this program, since progress is tracked per program.
			progressStatus = 0;
			if(!temp.skipParsingContentForProgram)
			{
				if(temp.doNotChangeList !=null)
				{
					String[] dnclList =Tools.splitStringWithSeparator(temp.doNotChangeList, ",");
					if(dnclList !=null && dnclList.length > 0 && !dnclList[0].equalsIgnoreCase(""))
						AppConstants.findXMLsFromDNCL(dnclList);
				}
				
				
				startParsingContentServices(temp.programRevisionNumber,temp.programID);
			}
			
			else
			{
				currentProgramIndex++;
				checkParsingContents();
			}
		}
		
		
	}
	//method to update progress status while parsing contents
	public void updateScreen(String progressText, float progressVal) {
		// The bar is set right away, but the subtitle reaches the screen only on updateLabel's
		// next one-second tick.
		progressStatus=progressVal;
		progressSubtitle = progressText;
		progressBar.setProgress((int) progressStatus);
	}
	
	
	/**
	 * Runs on the UI thread. Views are looked up only if still null, because the local-data and
	 * organization-prompt branches never looked them up. With the settings page disabled and
	 * parsing done, it skips the button and opens the program straight away.
	 */
	public void createAndAddGoButton() {
		
		// Cache the reference to the views of interest so that they can be simply toggled when the splashscreendata actually loads/refreshes
		//These views - TextViews are the ones which update progress status on the screen
		if (tvProgressTitle == null)
			tvProgressTitle = (TextView) findViewById(R.id.tvprogresstitle);
		if (tvProgressSubtitle == null)
			tvProgressSubtitle = (TextView) findViewById(R.id.tvprogresssubtitle);
		if (tvVersionText == null)
			tvVersionText=(TextView) findViewById(R.id.versiontxt);
		if (progressBar == null)
			progressBar = (ProgressBar) findViewById(R.id.progressbar);	
		if(rlProgress==null)
			rlProgress=(RelativeLayout) findViewById(R.id.progress);
		
		if(CApplicationData.getInstance().appSettings.getEnableSettingsPage() == false && IsParsingCompleted)
		{
			hideProgress();
			tvVersionText.setVisibility(View.GONE);
			GetStarted();
		}
		else {	
			hideProgress();
			ImageButton btnGo = (ImageButton) findViewById(R.id.gobtn); 
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins come from the stored screen size. For a 480-pixel-wide screen, the Go button
			// sits at left 410, the settings icon at 430 and the start text at 170.
			params.leftMargin = AppConstants.DEVICE_DISPLAY_WIDTH-70;
			params.topMargin =5;
			btnGo.setLayoutParams(params);
			Iconbtn = (ImageButton) findViewById(R.id.btnIcon); 
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = AppConstants.DEVICE_DISPLAY_WIDTH-50;
			params.topMargin =AppConstants.DEVICE_DISPLAY_HEIGHT-80;
			Iconbtn.setLayoutParams(params);
			TextView tvstart = (TextView)findViewById(R.id.text); 
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = AppConstants.DEVICE_DISPLAY_WIDTH/2-70;
			params.topMargin =10;
			tvstart.setLayoutParams(params);
			btnGo.setVisibility(View.VISIBLE);
			tvstart.setVisibility(View.VISIBLE);
			
			//if there was internet connection error, update the label to what it was when user is back at this screen
			if (CApplicationData.getInstance().responseStatusCode.equalsIgnoreCase("ERROR") ||
					!IsParsingCompleted){
				   
					showRefreshPrompt(progressTitle);
			}
			if(CApplicationData.getInstance().appSettings.getEnableSettingsPage()==false)
				Iconbtn.setVisibility(View.INVISIBLE);
			else
				Iconbtn.setVisibility(View.VISIBLE);
			Iconbtn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						
						// The settings page replaces this activity; finish prevents returning to a
						// splash screen that has already finished its work.
						Intent intent = new Intent(Main.this, AppInternalSettingsPage.class);
						startActivity(intent);
						finish();
					}
				});
			
			btnGo.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						IsParsingCompleted = true;
						GetStarted();
					}
				});
			// The full-refresh request is cleared in memory and in preferences only in this
			// branch.
			CApplicationData.getInstance().appSettings.clearFullRefresh();
			getSharedPreferences(AppInternalSettingsPage.PREFERENCES_NAME, MODE_PRIVATE).edit().remove(AppInternalSettingsPage.PREF_FULL_REFRESH).commit();
		}
	}	
	
	
	//method to filter the loaded programs to the active ones and return their count
	public int getActivePrograms(){
		CApplicationData appData = CApplicationData.getInstance();
		
			if( CApplicationData.getInstance().mProgramVector == null || CApplicationData.getInstance().mProgramVector.size() == 0 ){		
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.txtNoProgramsToDisplay), Toast.LENGTH_SHORT).show();
				return 0;
			}
			else{
				
				Vector<CProgram> tempProgram = new Vector<CProgram>();
				Vector<CProgram> tempDisplayProgram = new Vector<CProgram>();
				
				if(appData.mProgramVector != null && appData.mProgramVector.size() > 0)
				{
					System.out.println("Num of programs=" +appData.mProgramVector.size());
					tempProgram = appData.mProgramVector;
					
						for(int i=0;i<tempProgram.size();i++)
					{
						CProgram cprogram = tempProgram.elementAt(i);
					
						LocationServices ls = new LocationServices();
						ls.setEventStateProperties(cprogram);
						
						switch(cprogram.eventType){
						case 1:
							tempDisplayProgram.addElement(cprogram);
							break;
						case 2:
							if(appData.isEventTypeInsideEventOnlyActive)
								tempDisplayProgram.addElement(cprogram);
							break;
						case 3:
							if(appData.isEventTypeOutsideEventOnlyActive)
								tempDisplayProgram.addElement(cprogram);
							break;
						default:
							break;
						}
					}
					// The old vector is emptied and replaced by the filtered one, so callers see
					// only the programs that remain.
					appData.mProgramVector.removeAllElements();
					appData.mProgramVector=tempDisplayProgram;
				}
				
				
	} 
			return appData.mProgramVector.size();
	}		

	//this method invoked only when parsing is complete to start the further processing
	public void AfterParsing(){
		// pushScreen returns the page number used by the switch below. This activity is finished
		// and its progress fields are set to null first, which also stops updateLabel.
		IntroPageNavigationManager.initTargetSeq();
		 int sequence = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
		 int value = sequence;
				finish();
				System.gc();
				refreshHandler = null;
				backhandler = null;
				parsing = null;
				progressdialog = null;
				progressBar = null;
				progressSubtitle = null;
				progressTitle = null;
				
				switch(value) {
				case 0:
					Intent intent = new Intent(this, WelcomeScreen.class);
					startActivity(intent);
					break;
				case 1:
					Intent optin = new Intent(this, OptinIntro.class);
					startActivity(optin);
					break;
				case 2:
					Intent register = new Intent(this, GetEmailIntro.class);
					startActivity(register);
					break;
				case 3:
					Intent visitlength = new Intent(this, VisitLength.class);
					startActivity(visitlength);
					break;
				case 4:
					Intent seat = new Intent(this, GetSeatIntro.class);
					startActivity(seat);
					break;
				case 5:	
					Intent survey = new Intent(this, SurveyIntroPage.class);
					startActivity(survey);
					break;
				case 6:
					Intent map = new Intent(this, MapIntroPage.class);
					startActivity(map);
					break;
				case 7:
					Intent information = new Intent(this, InfoIntroPage.class);
					startActivity(information);
					break;
				case 8:
					Intent promotion = new Intent(this, PromoIntroPage.class);
					startActivity(promotion);
					break;
				case 9:
					Intent guide = new Intent(this, GuideIntroPage.class);
					startActivity(guide);
					break;
				}
				// Page 0, the welcome screen, opens with the hold animation; every other page
				// slides in.
				if(value == 0)
					overridePendingTransition( R.anim.hold, R.anim.hold );
				else
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);	 	  	
			
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process, not just this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts a new listener and sets the coordinates right away only when the device ID differs
	 * from DeviceInfo and a last known location exists.
	 */
	public void GettingYourLocation(){
		MyLocationListener locationListener = new MyLocationListener(this);
		locationListener.startListening();
				
		location = locationListener.getLastKnownLocation();
		String DeviceInfo = getResources().getString(R.string.DeviceInfo);
		TelephonyManager man = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		DeviceId = man.getDeviceId();

		if (DeviceId != null && !DeviceId.equalsIgnoreCase(DeviceInfo) && location != null) {
	
			CApplicationData.getInstance().setLatitude(location.getLatitude());
			CApplicationData.getInstance().setLongitude(location.getLongitude());
		}
		
	}
	
	public void GetStarted() {
		
 
		// Rebuilds mProgramVector from rows whose effective dates cover today's local date, then
		// filters it through getActivePrograms.
		if(IsParsingCompleted){
			CApplicationData.getInstance().mProgramVector=null;
			DictionaryEntry[][] vprogram = DatabaseHelper.get("select * from CM_PROGRAM WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND OrganizationID=" + CApplicationData.getInstance().appSettings.getOrganizationID());

			if (vprogram != null) 
			new ProgramDatabaseParser(vprogram);
			
			if(getActivePrograms() > 0){
				
				IntroPageNavigationManager.CURRENT_PAGE = -1;
				DictionaryEntry[][] programcount = DatabaseHelper.get("SELECT COUNT(ProgramID),  ProgramID FROM CM_PROGRAM WHERE OrganizationID = " + CApplicationData.getInstance().appSettings.getOrganizationID() + 
						" and (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime'))");
				if(programcount != null && programcount.length > 0
						&& programcount[0][0].value != null) {
				
				// With more than one effective program, the startup program from XCO_SYSTEM is
				// chosen if it is non-zero, then the parent program, and otherwise the user picks
				// one on the MultiProgram screen.
				if(Integer.parseInt(programcount[0][0].value.toString()) > 1) {
					
					long startUpProgramID = 0;
					
					DictionaryEntry[][] startUpProgram = DatabaseHelper.get("SELECT startUpProgramID FROM XCO_SYSTEM WHERE systemID=1");
					if (startUpProgram != null && startUpProgram.length > 0
							&& startUpProgram[0][0].value != null)
							startUpProgramID = Long.parseLong(startUpProgram[0][0].value.toString());
					
					if (startUpProgramID != 0) {
						CApplicationData.getInstance().ProgramID = startUpProgramID;
						AfterParsing();
						
						
					}
					else {
					
					DictionaryEntry[][] getParentProgram = DatabaseHelper.get("select ProgramID from CM_PROGRAM where IsParentProgram = 1 and OrganizationID =" + CApplicationData.getInstance().appSettings.getOrganizationID());
				
				if (getParentProgram != null) {
					if (getParentProgram[0][0].value != null) {
						CApplicationData.getInstance().ProgramID = Long.parseLong(getParentProgram[0][0].value.toString());
						AfterParsing();
					}
				} else {	
				finish();
				Intent intent = new Intent(this, MultiProgram.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);	
				}
				}
					}
				else {
					// With exactly one effective program, column 1 of the COUNT query is that
					// program's ID.
					CApplicationData.getInstance().ProgramID = Long.parseLong(programcount[0][1].value.toString());
					AfterParsing();
				}
			}
		}else{
			
			// Reached when filtering leaves no active programs.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.txtNoProgramsToDisplay), Toast.LENGTH_SHORT).show();
		}
		}
	}

	


	/**
	 * Each call counts one finished program. With 2 programs, the second call reaches 2 and
	 * finishes the refresh: the request log gets the new time without changing its success column,
	 * the static stamp is cleared, and completion runs on the UI thread.
	 */
	public void parsingCompleted() {
		
		currentProgramIndex++;
		if (currentProgramIndex == CApplicationData.getInstance().CM_PROGRAM.size()) {
			Log.i("Refresh","Refresh completed sucessfully and updating OA_REQUESTLOG table ");
			String strUpdateRequestLog = "UPDATE OA_REQUESTLOG SET requestDateTime = '" + XMLParser.requestDate + "' , requestDateTimeInMillis = " + XMLParser.requestTimeInMillis 
											+ "  WHERE  rowid = (SELECT max(rowid) FROM OA_REQUESTLOG WHERE requestName = 'ProgramConfig') and organizationid = "
											+ CApplicationData.getInstance().appSettings.getOrganizationID();
			DatabaseHelper.executeSQLQuery(strUpdateRequestLog);
			XMLParser.requestDate = null;
			XMLParser.requestTimeInMillis = 0;						
			
			HandleRefreshComplete runnRefComplete = new HandleRefreshComplete(this);
			runOnUiThread(runnRefComplete);
		}	
	}
	
	/**
	 * Posted with runOnUiThread because it changes views. It marks the app launched and parsing
	 * complete before showing the Go button.
	 */
	class HandleRefreshComplete implements Runnable {
		
		Main instance;
		
		HandleRefreshComplete(Main instance){
			this.instance = instance;
		}
		
		public void run() {
			CApplicationData.getInstance().isApplicationLaunched = true;
			
			instance.IsParsingCompleted = true;
			gpsFindLocation();
			instance.createAndAddGoButton();
		}
	}
	
	/**
	 * Looks for a location only when the user has opted in (state 1) and no latitude has been set
	 * yet (still 0).
	 */
	private void gpsFindLocation() {
		
		if (AppConstants.gpsOptInState == 1 && CApplicationData.getInstance().getLatitude() == 0) {
			initiateFindingLocation();
		}
		
	}
	
	//display error msg if os version in phone lower than 2.1
	private void displayAndroidVersionErrorMessage()
	{
		
		// The text from URL.DeviceVersion for the device's API level is added to the message. OK
		// closes this activity.
		String revisedVersion = "";
		
		revisedVersion = URL.DeviceVersion(versionValue);
		VersionError = new AlertDialog.Builder(this);
		String strMessage = new String(getResources().getString(R.string.VersionError));
		VersionError.setMessage(strMessage + revisedVersion + ".");
		alertVersion = VersionError.create();
			VersionError.setNegativeButton(R.string.Ok, new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog,int which) {
					alertVersion.dismiss();
					finish();
				}
			});    
				VersionError.show();
		
	}
	
	/**
	 * Reads the single XCO_SYSTEM row. The array indexes follow the SELECT column order, and each
	 * non-null column overrides the settings from the raw resource. A null GPS column becomes 2,
	 * the same value the "do not use" button stores.
	 */
	private void overrideAppDataWithSystemTableSettings()
	{
		CApplicationData appData = CApplicationData.getInstance();
		
		DictionaryEntry[][] vOrgdata = DatabaseHelper.get("SELECT ASOverrideAppType, ASOverrideServerURL, ASOverrideOrganizationID, GPSLocationOptInState, MovieDownloadDefinition, RefreshOnEveryRestart FROM XCO_SYSTEM WHERE SystemID=1");
		
		if (vOrgdata!=null) {
			if (vOrgdata[0][0].value!=null)
				appData.appSettings.setApplicationType(vOrgdata[0][0].value.toString());
			if (vOrgdata[0][1].value!=null)
				appData.appSettings.setHostURL(vOrgdata[0][1].value.toString());
			if (vOrgdata[0][2].value!=null)
				appData.appSettings.setOrganizationID(vOrgdata[0][2].value.toString());
			if (vOrgdata[0][3].value!=null)
				AppConstants.gpsOptInState = Integer.parseInt(vOrgdata[0][3].value.toString());
			else
				AppConstants.gpsOptInState = 2;
			if (vOrgdata[0][4].value!=null)
				AppConstants.movieDownloadDefinition = Integer.parseInt(vOrgdata[0][4].value.toString());
			if (vOrgdata[0][5].value!=null)
				appData.appSettings.setRefreshOnEveryRestart(Integer.parseInt(vOrgdata[0][5].value.toString()));
		}
		
	}
	    
	/**
	 * State 0 means not yet asked. The answer is saved as 1 or 2 so later starts skip the dialog.
	 * gpsFindLocation checks before the user answers still see 0 and do nothing.
	 */
	private void getLocationServicesOptIn()
	{
		CApplicationData appData = CApplicationData.getInstance();
		
		if(AppConstants.gpsOptInState == 0)
		{
			appData.showEulaOnStartUp  = true;
			Popup = new AlertDialog.Builder(this);
			Popup.setMessage(R.string.locationtext);
			alert = Popup.create();
			
			Popup.setPositiveButton(R.string.use, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog,int which) {
					AppConstants.gpsOptInState = 1;
					UpdateXCOSytemTable_wGPSOptinState(1);
					alert.dismiss();
					}
				});   
			
			Popup.setNegativeButton(R.string.donotuse, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog,int which) {
					AppConstants.gpsOptInState = 2;
					UpdateXCOSytemTable_wGPSOptinState(AppConstants.gpsOptInState);
					alert.dismiss();
				}
			});
						
			Popup.show();
			CApplicationData.getInstance().PopupWindow  = false;
		}	
	}
	
	private void UpdateXCOSytemTable_wGPSOptinState(int gpsState)
	{
		CApplicationData.getInstance();
		
		// Writes to the row that overrideAppDataWithSystemTableSettings reads at the next start.
		String sql = "UPDATE XCO_SYSTEM SET GPSLocationOptInState=" + gpsState + " WHERE systemID=1";
		DatabaseHelper.executeSQLQuery(sql);
	}
	
	/**
	 * Lets the worker thread run createAndAddGoButton on the UI thread through refreshHandler or
	 * runOnUiThread.
	 */
	private Runnable runnableCreateAndAddGoButton = new Runnable() {
		public void run() {
			createAndAddGoButton();
		}
	};
	
	public Runnable internetConnectivityTimer = new Runnable() {
		public void run() {
			
			// Seconds since midnight, now minus the last download activity. Example: 36000 − 35950
			// = 50, a timeout only if connectionTimeout is below 50.
			int intTimeSinceLastDownloadActivity = Utilities
					.TotalSecondsSince12AM(new Date())
					- Utilities
							.TotalSecondsSince12AM(AppConstants.LastDownloadActivity);
			if (AppConstants.Isdownloading == true
					&& intTimeSinceLastDownloadActivity > AppConstants.connectionTimeout) {
				Log.e(this.getClass().getName(),
						"*** Communications timeout ***");
				AppConstants.Isdownloading = false;
				
				// Interrupting the worker and setting the abort flag stop the refresh, and the
				// error path shows the Go button.
				thRefreshProcess.interrupt();
				
				HandleInternetConnectionError();
				AppConstants.IsRefreshProcessAborting = true;
			} else {
				// Reschedules every two seconds until a timeout fires or onDestroy removes the
				// callback.
				handlerinternetconnectivity.postDelayed(
						internetConnectivityTimer, 2000);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending timer so it does not fire after the activity is destroyed.
		if (handlerinternetconnectivity != null)
			handlerinternetconnectivity.removeCallbacks(internetConnectivityTimer);
	}
	
	private void showRefreshPrompt(int textPrompt) {
		setRefreshPrompt();
		tvRefreshPrompt.setText(textPrompt);
	}
	
	private void showRefreshPrompt(String strTextPrompt) {
		setRefreshPrompt();
		tvRefreshPrompt.setText(strTextPrompt);
	}
	
	/**
	 * Looks up the prompt views the first time they are needed and makes the background and text
	 * visible before the text is set.
	 */
	private void setRefreshPrompt() {
		
		if(rlRefreshPrompt==null)
			rlRefreshPrompt=(RelativeLayout) findViewById(R.id.refreshPromptBackground);
		rlRefreshPrompt.setVisibility(View.VISIBLE);
		
		if(tvRefreshPrompt==null)
			tvRefreshPrompt=(TextView)findViewById(R.id.refreshPrompt);
		tvRefreshPrompt.setVisibility(View.VISIBLE);
		
		
	}
	
	private void hideRefreshPrompt() {
		if(tvRefreshPrompt!=null)
			tvRefreshPrompt.setVisibility(View.GONE);
		
		if(rlRefreshPrompt!=null)
			tvRefreshPrompt.setVisibility(View.GONE);
	}
	
	/**
	 * Every view is null-checked because the no-refresh paths never looked up the progress views.
	 */
	private void hideProgress() {
		if(rlProgress!=null)
			rlProgress.setVisibility(View.GONE);
		if(tvProgressTitle!=null)
			tvProgressTitle.setVisibility(View.GONE);
		if(tvProgressSubtitle!=null)
			tvProgressSubtitle.setVisibility(View.GONE);
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Counterpart of hideProgress, with the same null checks for views that were never looked up.
	 */
	private void makeProgressVisible() {
		if (rlProgress != null)
			rlProgress.setVisibility(View.VISIBLE);
		if (tvProgressTitle != null)
			tvProgressTitle.setVisibility(View.VISIBLE);
		if (tvProgressSubtitle != null)
			tvProgressSubtitle.setVisibility(View.VISIBLE);
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}
	
}
