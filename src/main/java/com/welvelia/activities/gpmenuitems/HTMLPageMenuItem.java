/*
 * Shows one menu item's content in a WebView. onCreate takes the item from shared application data
 * by the intent's index and turns its comma-separated subtype parameters into four flags that
 * decide tab bar visibility, WebView placement, the bottom navigation bar and zooming. It then
 * rebuilds the title bar and, after 500 ms, shows a progress popup and starts download_run on a
 * background thread. That thread requests missing images for type 33 pages, then posts run_Html to
 * the UI thread. run_Html builds and loads the WebView, wires the navigation buttons and dismisses
 * the popup that showpopup created earlier, so showpopup must run first.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

/**
 * Description: This class handles Web View and Web item related activity.
 */
public class HTMLPageMenuItem extends TabBar 
{
	//Class Variables
	private CGPMenuItem menuItem;
	private String previoustitle;
	private LinearLayout llTitle,llSubTitle,llMiddle,llwebBottom,llWebView;
	/**
	 * Query result holding the stored HTML of a type 33 page, filled in run_Html; only its first
	 * row and column are read.
	 */
	private DictionaryEntry[][] HtmlData;
	private ImageButton donebtn, refreshbtn, righthbtn , leftbtn,zoomoutbtn,zoominbtn;
	private LinearLayout midbarbtn;
	private TextView tvTitle;
	/**
	 * strSubType keeps the raw comma-separated parameter string; strHtmlPageData is the markup
	 * handed to the WebView for type 33 pages.
	 */
	private String strHtmlPageData,title,strSubType;
	/**
	 * Progress popup created by showpopup and dismissed at the end of run_Html, so showpopup has
	 * to run before run_Html.
	 */
	private PopupWindow RemoveWindow;
	/**
	 * For non-RSS items these four flags come from getParmBooleanValue and default to false; for
	 * type 8 all four are true.
	 */
	private boolean isTabBarHidden;
	private boolean isScrollingEnabled;
	private boolean isScalingEnabled;
	private boolean isWebNavBarEnabled;
	/**
	 * True only when the intent extra "IsTabWithSingleMenuItem" is the string "1"; it hides the
	 * back button, disables the done button and can add the program select button.
	 */
	private boolean isTabWithSingleMenuItem = false;
	/**
	 * run_Html reads this field; inside onCreate a local of the same name hides it.
	 */
	private CApplicationData appData = CApplicationData.getInstance();
	
	/**
	 * If "MenuItemIndex" is absent, getInt returns 0 and the first menu item is shown.
	 * customTitleBackgroundImageFN is assigned before super.onCreate, so it is already set when
	 * the base class's onCreate runs.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		//gets the application data
		CApplicationData appData = CApplicationData.getInstance();
		//get the Bundle associated with this intent
	    Bundle bundle = getIntent().getExtras(); 
	    //get the menuIndex to get menu item
	    int rowIndex = bundle.getInt("MenuItemIndex");
	    //gets the menu item selected
		menuItem = appData.m_CGPMenuitem.elementAt(rowIndex);

		//Format the background
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		
		//Super call for onCreate
		super.onCreate(savedInstanceState);

		super.showHighlightedTab(tabIndex);
		
		String temp = getIntent().getExtras().getString("IsTabWithSingleMenuItem");
		if(temp != null && temp.equals("1")){
        	isTabWithSingleMenuItem = true;
        }
		
		// type 8 is an RSS menu item
		if (menuItem.type != 8) {
			strSubType = menuItem.subType;
			String[] strSubTypeList  = Tools.splitStringWithSeparator(strSubType, ",");
			
			//Read the web view parameters of this menuitem
			isTabBarHidden = getParmBooleanValue("TabBar",strSubTypeList);
			// A parameter missing from the list reads as false, so a subtype such as "TabBar=YES"
			// enables only TabBar.
			isScrollingEnabled = getParmBooleanValue("Scrolling",strSubTypeList);
			isWebNavBarEnabled = getParmBooleanValue("WebNavBar",strSubTypeList);
			isScalingEnabled = getParmBooleanValue("Scaling",strSubTypeList);
			
		} else {
			isTabBarHidden = true;
			isScrollingEnabled = true;
			isWebNavBarEnabled = true;
			isScalingEnabled = true;
		}
	
		RelativeLayout absTabLayout = (RelativeLayout)findViewById(123);
		// The tab bar is hidden only when the item asks for it and the tab does not hold a single
		// menu item.
		if(!isTabWithSingleMenuItem && isTabBarHidden) {
			absTabLayout.setVisibility(View.GONE);
		}
		
		if (isScrollingEnabled){
			// Base.isScrollEnabled is a static flag shared with other screens; it is cleared here
			// and set back to true only by the done button in run_Html.
			Base.isScrollEnabled = false;
		}
		
		llTitle = (LinearLayout) findViewById(R.id.titlay);
		// The title bar is emptied and rebuilt from the back button, the title and, in one case, a
		// program button.
		llTitle.removeAllViews();
		String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		final Button backbtnwebview = new Button(this);
		backbtnwebview.setLayoutParams(new LinearLayout.LayoutParams(70 , 30));
		MiscFormatter f = new MiscFormatter();
		f.formatBackButton(backbtnwebview, previousPageTitle, appData.isBackButtonTextBack);

		llTitle.addView(backbtnwebview);
		
		tvTitle = new TextView(this);
		f.formatTitle(tvTitle, menuItem.targetTitle, menuItem.suppressTitleSubtitleText, Gravity.NO_GRAVITY);
		//count the organization's active programs; if there is more than one, show the program select button
		DictionaryEntry[][] programcount = DatabaseHelper.get("SELECT COUNT(ProgramID) FROM CM_PROGRAM WHERE OrganizationID = "+appData.appSettings.getOrganizationID()+" " +
				"and (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime'))");
		
		// The title width depends on the branch: width-160 when a program button is added,
		// width-140 for a single-item tab with one program, width-120 otherwise. For a 480-pixel
		// display these are 320, 340 and 360. When the count cell is null the title is not added.
		if (isTabWithSingleMenuItem && programcount!=null && programcount.length > 0) {
			if (programcount[0][0].value!=null) {
				// The count arrives as the cell's text form and is parsed to an int.
				int countPrograms = Integer.parseInt(programcount[0][0].value.toString());
				if (countPrograms > 1){
					if (isTabWithSingleMenuItem){
						backbtnwebview.setVisibility(View.INVISIBLE);
					}
					llTitle.addView(tvTitle,new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-160,-2));
					//add program determination button
					if (isTabWithSingleMenuItem){
						Button ProgramDetails = new Button(this);
						ProgramDetails.setBackgroundResource(R.drawable.programsbtn);
						ProgramDetails.setTextColor(Color.WHITE);
						llTitle.addView(ProgramDetails , new LinearLayout.LayoutParams(90,35));
						ProgramDetails.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(HTMLPageMenuItem.this, SelectProgramMenuItem.class);
								startActivity(intent); 
								overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
							}
						});
						// The button text prefers the program's ShortName and falls back to
						// TargetProgramTitle. Text of 10 or more characters is drawn at size 10 so
						// it fits the 90-pixel button.
						DictionaryEntry [][] getShortName = DatabaseHelper.get("select ShortName from CM_PROGRAM where ProgramID = "+appData.ProgramID);
						if (getShortName != null && getShortName[0][0].value != null) {
							String PrgShortName = getShortName[0][0].value.toString();
							if (PrgShortName.length() >= 10){
								ProgramDetails.setTextSize(10);
							}
							ProgramDetails.setText(PrgShortName);
						} else {
							DictionaryEntry [][] getProgramTitle = DatabaseHelper.get("select TargetProgramTitle from CM_PROGRAM where ProgramID = "+appData.ProgramID);
			    			if (getProgramTitle != null && getProgramTitle[0][0].value != null) {
			    				if (getProgramTitle[0][0].value.toString().length() >= 10)
									ProgramDetails.setTextSize(10);
			    				ProgramDetails.setText(getProgramTitle[0][0].value.toString());
			    			}
						}
					}
				} else {
					if (isTabWithSingleMenuItem){
						backbtnwebview.setVisibility(View.INVISIBLE);
					}
					llTitle.addView(tvTitle,new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-140,-2));
				}
			}
		} else {
			llTitle.addView(tvTitle,new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-120,-2));
		}

		// The back button only finishes this activity and returns to the one below it.
		backbtnwebview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);		
		// The subtitle row is hidden and the middle area cleared, so only the title bar and the
		// web content show.
		llSubTitle.setVisibility(View.GONE);
		
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.removeAllViews();
		
		llWebView = (LinearLayout) findViewById(R.id.llOnlyForWebView);
		llWebView.setVisibility(View.VISIBLE);
		
		// The navigation buttons are looked up only in this branch, so run_Html touches them only
		// under the same flag.
		if (isWebNavBarEnabled)
		{
			RelativeLayout abs = (RelativeLayout)findViewById(R.id.webSettings);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  		
			abs.setVisibility(View.VISIBLE);
			llwebBottom = (LinearLayout) findViewById(R.id.llwebbottom);
			if (llwebBottom!=null)
				llwebBottom.setVisibility(View.VISIBLE);
			
			// The bar is placed by a top margin. On an 800-pixel-high display that is 690, or 610
			// when a single-item tab keeps its tab bar visible.
			int originY = AppConstants.DEVICE_DISPLAY_HEIGHT-110;
			originY = originY - ((!isTabBarHidden && isTabWithSingleMenuItem)? 80 : 0);
			params.setMargins(0,originY,0,0);
			abs.setLayoutParams(params);
			donebtn = (ImageButton) findViewById(R.id.donebutton);
			refreshbtn = (ImageButton) findViewById(R.id.refreshbutton);
			zoominbtn = (ImageButton) findViewById(R.id.zoomin);
			zoomoutbtn = (ImageButton) findViewById(R.id.zoomout);
			
			// Zoom buttons stay hidden; zooming, when allowed, uses the WebView's built-in
			// controls.
			zoominbtn.setVisibility(View.INVISIBLE);
			zoomoutbtn.setVisibility(View.INVISIBLE);
			righthbtn = (ImageButton) findViewById(R.id.rightbutton);
			leftbtn = (ImageButton) findViewById(R.id.leftbutton);
			midbarbtn = (LinearLayout) findViewById(R.id.midbarbutton);
			midbarbtn.setBackgroundDrawable(null);
			
			
		} 
		// The popup is shown before the download thread starts, so RemoveWindow exists by the time
		// run_Html dismisses it.
		final Runnable Resumethread=new Runnable() 
		{
			public void run()
			{
				showpopup();
				new Thread(download_run).start();
			}
		};
		
		// Runnable and Handler thread to show popup
		final Handler popup=new Handler();
		// The Handler is created on the UI thread, so Resumethread runs there 500 ms later.
		popup.postDelayed(Resumethread, 500);	
	}
	
	//Runnable Thread to download the missing images of a static HTML page, then show the web view
	Runnable download_run = new Runnable() 
	{
		// Runs on a background thread so the database queries and image download stay off the UI
		// thread. It always ends by posting run_Html, whatever the menu type.
		public void run() 
		{
			// type 33 is a static HTML page
			if (menuItem.type == 33) {
				final DictionaryEntry [][]Htmlimgdata = DatabaseHelper.get("select ImageID from CM_HTMLPAGE_CM_IMAGE where HTMLPageID="+menuItem.htmlPageID);
				// The list starts with "0", so the IN clause below is never empty. With no linked
				// images it stays "0" and no download is requested.
				String strhtmlImg = "0";
				if(Htmlimgdata != null){					
					for (int i= 0;i<Htmlimgdata.length;i++) {
						strhtmlImg += Htmlimgdata[i][0].value.toString()+",";
					}
				} 
				// Drops the trailing comma left by the loop.
				if(strhtmlImg.endsWith(",")){
	            	strhtmlImg = strhtmlImg.substring(0, strhtmlImg.length()-1 );
	            }
				// Finds which of the linked images already exist locally; fewer rows than links
				// means some are missing.
				final DictionaryEntry[][] CheckImg = DatabaseHelper.get("select ImageID from CM_IMAGE where ImageID in ("+strhtmlImg+")");
				// Images are requested when the lookup of the listed IDs finds fewer than listed and
				// the list holds more than the leading "0".
				if (CheckImg == null || (Htmlimgdata != null && CheckImg.length < Htmlimgdata.length)) {
					if (!strhtmlImg.equalsIgnoreCase("0"))
						CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, strhtmlImg ,getBaseContext());
				}    
			}
		// WebView creation and view changes must happen on the UI thread, hence the hand-off.
		runOnUiThread(run_Html);
		}
	};
	
	// Runnable Thread to show web view content
	Runnable run_Html = new Runnable()
    {
   	 public void run()
   	 {
   		// A fresh WebView is built on each run and captured by the button listeners below.
   		final WebView webView = new WebView(HTMLPageMenuItem.this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);	
		
		if (isScalingEnabled) {
			settings.setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			// With scaling on, the page starts at 32 percent and can be zoomed with the built-in
			// controls.
			webView.setInitialScale(32);
        }else {
        	settings.setBuiltInZoomControls(false);
        	webView.getSettings().setUseWideViewPort(true);
        }
		
		settings.setCacheMode(WebSettings.LOAD_NORMAL);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		//Static HTML pages are loaded from the database, other menu types from their url
		if (menuItem.type == 33)
		{
			// The stored HTML is found through the menu item's HTMLPageID, limited to the current
			// organization.
			HtmlData = DatabaseHelper.get("SELECT HTMLData FROM CM_HTMLPAGE CHM, CM_GPMENUITEM CGM WHERE CGM.ORGANIZATIONID="+appData.appSettings.getOrganizationID()+" " +
					"and CGM.GPMenuItemID="+menuItem.menuItemID+" and CGM.HTMLPageID=CHM.HTMLPageID");
			if (HtmlData != null && HtmlData[0][0].key.equalsIgnoreCase("HTMLData")) {
				strHtmlPageData = HtmlData[0][0].value.toString();
			}
			// Any exception from LoadHtmlData is swallowed, leaving the markup read from the
			// database unchanged.
			try {
				strHtmlPageData = Download.LoadHtmlData(strHtmlPageData);
			} catch (Exception download) {}
			// The base URL points at the local images directory, so relative image references in
			// the markup resolve to downloaded files.
			webView.loadDataWithBaseURL("file://"+FilesStorage.IMAGES_DIR ,strHtmlPageData, "text/html", "utf-8", "");
		}else {
			// Link clicks load inside this WebView instead of leaving the app.
			webView.setWebViewClient(new WebViewClient() 
			{
				//handle links to show in the WebView itself.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
				public void onPageFinished(WebView view, String url) {
				}
			});
			
			// type 8 is an RSS feed, shown through the content server
			if (menuItem.type == 8){
				// The content server address comes from the XCO_SYSTEM row with SystemID 1;
				// without it nothing is loaded.
				DictionaryEntry[][] contenturl = DatabaseHelper.get("select ContentServerURL from XCO_SYSTEM where SystemID=1");
				if(contenturl != null && (contenturl[0][0].value != null)){	
					String rssServerUrl = contenturl[0][0].value.toString();
					String rssColor = programConfig.targetColorScheme;
					// The leading '#' is dropped, so "#336699" becomes "336699". With a 480-pixel
					// display and item ID 42, xcoparms is "480,336699,1,42", and the feed URL is
					// encoded.
					if (rssColor.startsWith("#"))
						rssColor = rssColor.substring(1, rssColor.length());
					webView.loadUrl(rssServerUrl+"/rss/?URL="+Uri.encode(menuItem.url)+"&xcoparms="+AppConstants.DEVICE_DISPLAY_WIDTH+","+rssColor+","+1+","+menuItem.menuItemID);
				}
			} else 
				webView.loadUrl(menuItem.url);
		}	
		
		// Scrolling or scaling pages go into the dedicated WebView container. Otherwise the
		// WebView fills llMiddle, sized to the display height minus 68.
		if (isScrollingEnabled || isScalingEnabled){
			llWebView.addView(webView);
		} else {
			llMiddle.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			llMiddle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppConstants.DEVICE_DISPLAY_HEIGHT-68));
		}
		if (isWebNavBarEnabled){
			//if tab has only one menu item disable done button
			if (isTabWithSingleMenuItem){
				donebtn.setEnabled(false);
				donebtn.setImageResource(R.drawable.donebtn_disabled);
			} else
				donebtn.setImageResource(R.drawable.donebtn);
			donebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing restores the shared scroll flag, picks the exit animation from the
					// static banner and buy flags, then clears both flags for later screens.
					finish();
					Base.isScrollEnabled = true;
					if (AppConstants.isBannerClicked){
						overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);
					} else if (AppConstants.buyBtn) {
						overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);
					} else {
						overridePendingTransition(R.anim.slide_right1,R.anim.slide_left1);
					}
					AppConstants.isBannerClicked = false;
					AppConstants.buyBtn = false;
				}
			});
			righthbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//for next web page
					webView.goForward();
				}
			});
			
			leftbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//for previous webpage
					webView.goBack();
				}
			});
			
			refreshbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refresh acts only for type 32 pages. The no-cache mode stays set on the
					// WebView for later loads too.
					if (menuItem.type == 32){
						if(webView.getUrl()!=null){
							//notify the web to refresh the page
							webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
							String str = webView.getUrl().toString();
							webView.loadUrl(str);
						}
					}
				}
			});
		}
		
		//Remove popup
		RemoveWindow.dismiss();    
	 }
    };
	
	/**
	 * Pops-up the progress bar.
	 */
	private void showpopup(){
		// The 220 by 80 popup is centered vertically: on an 800-pixel display its top is
		// (800-80)/2 = 360.
		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.progress,(ViewGroup)findViewById(R.id.clearPopupLL));
		RemoveWindow = new PopupWindow(mView,220,80, true);
		RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		RemoveWindow.showAtLocation(mView, Gravity.TOP, 0, (AppConstants.DEVICE_DISPLAY_HEIGHT-80)/2);
	}
	
	/**
	 * This will be called when a key is pressed from keypad. 
	 * The back key finishes the activity and exits the application.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		//if key is "back" key
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			// After finishing, the process is ended with System.exit(0), so back does not return
			// to a previous screen.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * This method checks for the parameters associated with a particular
	 * menuitem. This is used to get the subtypes of webview associated with
	 * this menuitem. This will return true/false depending whether the 
	 * parameter of the menuitem is set or not. 
	 * @param parmName the name of the parameter
	 * @param parms list of parameters associated with this menuitem
	 * @return true if set otherwise false.
	 */
	private boolean getParmBooleanValue(String parmName, String[] parms){
		String value=null;
		// Each entry is split at its last '='. For "TabBar=YES" the name is "TabBar" and the value
		// "YES". An entry without '=' makes substring throw, which ends the search, so later
		// entries are not checked.
		for(int i=0, count=parms.length;i<count;i++) {
			try{
				if(parmName.equals(parms[i].substring(0, parms[i].lastIndexOf("=")))) {
					value= parms[i].substring(parms[i].lastIndexOf("=")+1, parms[i].length());
					break;
				}
			}catch (Exception e) {
				// a malformed parameter stops the search
				break;
			}
		}
		// Only a case-insensitive "YES" counts as true, so "yes" is true, while "NO", an empty
		// value or an absent name give false.
		return (value==null)?false:value.equalsIgnoreCase("YES");
	}
}
