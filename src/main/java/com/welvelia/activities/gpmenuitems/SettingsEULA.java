/*
 * Shows HTML text taken from the database for the current program's welcome guide in a full-size
 * black web view, below a title bar and back button from the base class. onCreate looks up the
 * menu item only for its title background. It then runs a nested query from program to guide to
 * HTML page and passes the HTML through Download.LoadHtmlData. The result is loaded with the
 * images folder as base URL.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;

public class SettingsEULA extends TabBar
{
	TextView tvThanks,tvCopy,tvOtherCopy,tvTitle,tvPortion;
	TextView tvContent1,tvContent2,tvContent3,tvContent11,tvContent12;
	Button ibSettings;
	LinearLayout llTitle,llMain,llMiddle,llSubtitlay;
	/**
	 * Stays null when the query returns nothing usable.
	 */
	private String HtmlData = null;
    private DictionaryEntry[][] EULAData;
    private CApplicationData appData = CApplicationData.getInstance();
	
	
	/**
     * Method for showing the EULA HTML page in a web view
     * 
     * @param savedInstanceState:
     *
     */
	public void onCreate(Bundle savedInstanceState) 
	{
		int menuItemIndex = getIntent().getExtras().getInt("MenuItemIndex");
		CGPMenuItem menuItem = appData.m_CGPMenuitem.elementAt(menuItemIndex);
		
		// Filled before super.onCreate, so any use of it during that call sees this menu item's
		// value.
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		super.onCreate(savedInstanceState);
		RelativeLayout absTabLayout = (RelativeLayout)findViewById(123);
		absTabLayout.setVisibility(View.GONE);
		tvTitle=((TabBar) this).showTitle(getString(R.string.txtEULA),false,0);
		String previousPageTitle = getIntent().getExtras().getString("PreviousPage");
		ibSettings=((TabBar) this).showBackButton(previousPageTitle);
		// Back closes this screen and plays a slide animation.
		ibSettings.setOnClickListener(new View.OnClickListener()  {
			
			public void onClick(View v){
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
			});
		
		llSubtitlay=(LinearLayout)findViewById(R.id.subtitlay);
		llSubtitlay.setVisibility(View.GONE);
		llMiddle=(LinearLayout)findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.BLACK);
		WebView webView = new WebView(this);
		webView.setBackgroundColor(Color.BLACK);
		
        EULAData = DatabaseHelper.get("select HTMLData from CM_HTMLPAGE where HTMLPageID = (select Htmlpageid from CM_Guide where Guideid = "+
				"(select CM_PROGRAM.welcomeGuideID FROM CM_PROGRAM where ProgramID="+appData.ProgramID+"))");
		// Uses the first cell only when its column key is HTMLData; otherwise HtmlData stays null.
		if (EULAData != null && EULAData[0][0].key.equalsIgnoreCase("HTMLData"))
		{
			HtmlData = EULAData[0][0].value.toString();
		}
		try
		{
			// If the conversion throws, the unconverted HTML from the query is kept.
			HtmlData = Download.LoadHtmlData(HtmlData);
		}
		catch (Exception e)
		{
		}
		// The images folder as base URL lets relative image paths in the HTML resolve against
		// local storage.
		webView.loadDataWithBaseURL("file://" + FilesStorage.IMAGES_DIR, HtmlData,"text/html", "utf-8", "");
		llMiddle.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
}
