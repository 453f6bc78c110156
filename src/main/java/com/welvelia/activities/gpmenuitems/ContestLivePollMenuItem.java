/*
 * Loads a live-poll menu item, refreshes the contest queue and renders the item's stored HTML
 * page. onCreate picks the menu item by the MenuItemIndex extra, starts a worker thread that
 * refreshes the notification queue right away, and after 500 ms shows a progress popup and starts
 * a second worker that requests any missing images. Each worker hands its result back through
 * runOnUiThread: refreshQueue to showContests, download_run to run_Html. The popup must exist
 * before run_Html dismisses it, which holds because Resumethread shows it before starting
 * download_run. Pressing back finishes the activity and ends the process.
 */
package com.welvelia.activities.gpmenuitems;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.common.XCONotificationServices;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CNotification;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.URL;

/**
 * Shows a live-poll HTML page in a WebView. Any images the page links to are downloaded first if
 * some are not stored yet.
 */
public class ContestLivePollMenuItem extends TabBar 
{
	private String strHtmlPageData;
	private LinearLayout llWebView,llSubTitle, llMiddle, llTitle;
	private TextView tvTitle, tvSubTitle;
	private CGPMenuItem menuItem;
	private PopupWindow RemoveWindow;
	private CApplicationData appData = CApplicationData.getInstance();
	private CNotification notification = null;
	private DictionaryEntry[][] HtmlData;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		// The index selects the entry of appData.m_CGPMenuitem that supplies the title, subtitle,
		// background image and HTML page ids used throughout.
		int rowIndex = this.getIntent().getExtras().getInt("MenuItemIndex");
		menuItem = appData.m_CGPMenuitem.elementAt(rowIndex);
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		try
		{
			super.onCreate(savedInstanceState);
		}
		catch(Exception e)
		{
			System.exit(0);
		}
		RelativeLayout rlTitle=(RelativeLayout)findViewById(123);
		rlTitle.setVisibility(View.GONE);
		String previousPageTitle = this.getIntent().getExtras().getString("PreviousTitle");
		
		super.showBackButton(previousPageTitle);
		tvTitle = super.showTitle(menuItem.targetTitle,menuItem.suppressTitleSubtitleText,0);
		tvSubTitle=super.showSubtitle(menuItem.targetDescription,menuItem.suppressTitleSubtitleText);	

		llMiddle=(LinearLayout)findViewById(R.id.llMiddle);
		llMiddle.removeAllViews();
		llWebView=(LinearLayout)findViewById(R.id.llOnlyForWebView);
		llWebView.setVisibility(View.VISIBLE);
		
		final Runnable run =  new Runnable() 
		{
			
			public void run()
			{
				Thread thread = new Thread(refreshQueue);
				thread.start();
			}
		};
		
		final Runnable Resumethread=new Runnable()
		{
			public void run() 
			{
				showpopup();
				Thread thread_download = new Thread(download_run);
				thread_download.start();
			}
		};
		// The popup and image check start 500 ms after the queue refresh is posted.
		new Handler().postDelayed(Resumethread,500);
		
		// The queue is refreshed from the server first; showContests then runs on the UI thread.
		new Handler().post(run);
	}
	
	Runnable showContests = new Runnable()
	{
		public void run()
		{
		final XCONotificationServices notificationServices=new XCONotificationServices();
		// With no queued contests, an alert is shown and the live-poll record is refreshed on a
		// worker thread after 500 ms. Otherwise the next contest is shown.
		if(notificationServices.isQueueEmpty())
		{
			notificationServices.showNoContestsAlert(ContestLivePollMenuItem.this);
			Runnable refreshLivePollThread =  new Runnable()
			{
				public void run()
				{
					Thread thread = new Thread(refreshLivePoll);
					thread.start();
				}
			};
			new Handler().postDelayed(refreshLivePollThread, 500);
		}
		else
			notificationServices.showNotificationAlert(ContestLivePollMenuItem.this, notificationServices.getNextNotification());
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			System.exit(0);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	private void showpopup()
	{
		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.progress,(ViewGroup) findViewById(R.id.clearPopupLL));
		// A 220x80 popup is placed at y = (display height - 80) / 2 from the top, so on an
		// 800-pixel display it sits at 360, centred vertically.
		RemoveWindow = new PopupWindow(mView, 220, 80,true);
		RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		RemoveWindow.showAtLocation(mView, Gravity.TOP, 0, (AppConstants.DEVICE_DISPLAY_HEIGHT - 80)/2);
	}
	
	Runnable download_run =  new Runnable() 
	{
		
		public void run()
		{
			DictionaryEntry[][] Htmlimgdata=null;
			
			Htmlimgdata=DatabaseHelper.get("select ImageID from CM_HTMLPAGE_CM_IMAGE where HTMLPageID="+menuItem.htmlPageID);
			// Starting from 0, each linked ID adds itself and a comma: IDs 5 and 7 give 0, then
			// 05, then 05,7, trimmed to 05,7. With no linked rows the string stays 0, which the
			// check below treats as no images.
			String strhtmlImg="0";
			if(Htmlimgdata!=null)
			{
				for(int i=0;i<Htmlimgdata.length;i++)
				{
					strhtmlImg+=Htmlimgdata[i][0].value.toString()+ ",";
				}
			}
			if(strhtmlImg.endsWith(","))
				strhtmlImg=strhtmlImg.substring(0, strhtmlImg.length()-1);
			DictionaryEntry[][] CheckImg=DatabaseHelper.get("select ImageID from CM_IMAGE where ImageID in ("+strhtmlImg+")");
			// A download is requested when the page links at least one image and any of them is
			// not in CM_IMAGE yet.
			if((CheckImg==null || (Htmlimgdata!=null && CheckImg.length < Htmlimgdata.length)) && !(strhtmlImg).equalsIgnoreCase("0"))
			{
				appData.downloadContentServices(URL.CONTENT_TYPE_IMAGE, strhtmlImg,
						getBaseContext());
			}
			runOnUiThread(run_Html);

		}  
	};
	/**
	 * This method will load the Webview and html pages details.
	 */
	Runnable run_Html=new Runnable()
	{
		public void run() 
		{
			WebView Webview = new WebView(ContestLivePollMenuItem.this);
			WebSettings settings = Webview.getSettings();
			settings.setJavaScriptEnabled(true);  
			settings.setBuiltInZoomControls(false);	 
			
			Webview.getSettings().setUseWideViewPort(false);
			Webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			
			settings.setCacheMode(WebSettings.LOAD_NORMAL);
			Webview.setVerticalScrollBarEnabled(false);
			Webview.setHorizontalScrollBarEnabled(false);
			Webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			Webview.setBackgroundColor(0);
			// Only the first row's first column is used, and only when its key is HTMLData;
			// otherwise strHtmlPageData keeps its previous value.
			HtmlData = DatabaseHelper.get("SELECT HTMLData FROM CM_HTMLPAGE CHM, CM_GPMENUITEM CGM WHERE CGM.ORGANIZATIONID="+appData.appSettings.getOrganizationID()+" and CGM.GPMenuItemID="+menuItem.menuItemID+" and CGM.HTMLPageID=CHM.HTMLPageID");
			if(HtmlData!=null && HtmlData[0][0].key.equalsIgnoreCase("HTMLData"))
				strHtmlPageData=HtmlData[0][0].value.toString();
			try
			{
				// Any exception from LoadHtmlData is dropped, leaving the text read from the
				// database.
				strHtmlPageData=Download.LoadHtmlData(strHtmlPageData);
			}
			catch(Exception e)
			{
				
			}
			
			// The base URL is the local images directory, so relative image references in the page
			// resolve to the downloaded files.
			Webview.loadDataWithBaseURL("file://"+FilesStorage.IMAGES_DIR, strHtmlPageData,	"text/html", "utf-8", "");
			llMiddle.addView(Webview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			llMiddle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppConstants.DEVICE_DISPLAY_HEIGHT - 68));
			// Dismisses the popup shown by showpopup once the page view is in place.
			RemoveWindow.dismiss();
		}  
	};
	
	Runnable refreshQueue =  new Runnable() 	
	{
		public void run()
		{
			XCONotificationServices notificationServices= new XCONotificationServices();
			notificationServices.refreshNotificationQueue(getBaseContext());
			runOnUiThread(showContests);
		}  
	};
	
	Runnable refreshLivePoll =  new Runnable() 
	{
		public void run()
		{
			XCONotificationServices notificationServices= new XCONotificationServices();
			notificationServices.refreshLivePollDBRecord(getBaseContext(), appData.livePollID, 2);
		}
	};
}
