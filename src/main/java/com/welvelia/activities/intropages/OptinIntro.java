/*
 * Builds a yes/no opt-in intro page and routes to the next intro page on either choice. The page's
 * HTMLData is read synchronously during creation. If it exists, a WebView shows it above a
 * centered button row. If not, only the button row is shown, pushed down by padding. Both buttons
 * take the next page from IntroPageNavigationManager and push it, skipping it once if it falls
 * outside its effective date window. They record this screenId's next page in
 * AppConstants.OptinNavigation and then navigate with ScreenManager, and the No button also sets
 * AppConstants.optinScreenNoBtnClicked.
 */
package com.welvelia.activities.intropages;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvelia.activities.R;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.GenerateNextId;

public class OptinIntro extends BaseScreenActivity{

	ImageButton yesbtn; 
	ImageButton nobtn;
	private String bmpImgPath;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			initilisecontrols();
		} catch (Exception e) {
			// Any exception thrown while creating the base screen or the controls ends the process
			// instead of showing a partial page.
			System.exit(0);
		}
	}

	private void initilisecontrols() {
		super.initcontrols();
		int DeviceHeight = AppConstants.DEVICE_DISPLAY_HEIGHT;
		LinearLayout Mainlayout=(LinearLayout)findViewById(R.id.textlayout);
		String query_str ="select HTMLData from CM_HTMLPAGE where HTMLPageID="+ IntroPageData.htmlPageID;
		DictionaryEntry[][] v = DatabaseHelper.get(query_str);
		if(v!=null && v.length>0) {
			bmpImgPath=v[0][0].value.toString();
		}
		String htmldata = bmpImgPath;
		String HtmlData;
		try
		{
			// A null htmldata means no HTMLData row was found, and the else branch then builds the
			// only button row.
			if(htmldata != null){
				HtmlData = Download.LoadHtmlData(htmldata);
				WebView webView=new WebView(this);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.loadDataWithBaseURL("file://"+FilesStorage.IMAGES_DIR, HtmlData, "text/html", "utf-8", "");
				// The WebView is limited to the display height minus 250, e.g. 800 gives 550
				// pixels, so the button row added below still fits.
				Mainlayout.addView(webView,new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,AppConstants.DEVICE_DISPLAY_HEIGHT - 250)); 
			}
			else{		
				LinearLayout horizontal = new LinearLayout(this); 
				horizontal.setOrientation(LinearLayout.HORIZONTAL); 
				horizontal.setGravity(Gravity.CENTER);
				// The top padding of the display height minus 230, e.g. 800 gives 570 pixels,
				// places the buttons near the bottom when there is no HTML above them.
				horizontal.setPadding(0, DeviceHeight - 230, 0, 0);

				yesbtn=new ImageButton(this);
				yesbtn.setImageResource(R.drawable.yesbutton);
				yesbtn.setBackgroundResource(0);
				horizontal.addView(yesbtn,new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				nobtn=new ImageButton(this);
				nobtn.setImageResource(R.drawable.nobutton);
				nobtn.setBackgroundResource(0);
				horizontal.addView(nobtn,new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				Mainlayout.addView(horizontal);  	    	
			}
		}
		catch (Exception e) {e.printStackTrace();}

		// This second row is built only when HTML was found, so exactly one of the two branches
		// assigns yesbtn and nobtn before the listeners below are attached.
		if(htmldata != null) {

			LinearLayout horizontal = new LinearLayout(this); 
			horizontal.setOrientation(LinearLayout.HORIZONTAL);   
			horizontal.setGravity(Gravity.CENTER);			
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams( 
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// The same params object, with a 1 pixel top margin, is shared by both buttons.
			layoutParams.setMargins(0, 1, 0, 0);
			yesbtn = new ImageButton(this);
			yesbtn.setImageResource(R.drawable.yesbutton);
			yesbtn.setBackgroundResource(0);
			horizontal.addView(yesbtn,layoutParams);

			nobtn = new ImageButton(this);
			nobtn.setImageResource(R.drawable.nobutton);
			nobtn.setBackgroundResource(0);
			horizontal.addView(nobtn,layoutParams);	
			Mainlayout.addView(horizontal);

		}
		displayBanner = super.isShowBannerForThisScreen(IntroPageData.showBanner);

		yesbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DictionaryEntry Next = IntroPageNavigationManager.getNextIntroPageID();
				int introPageId = IntroPageNavigationManager.pushScreen(Next);

				// skip the next page if it is outside its effective date range
				DictionaryEntry [][] Userdata = DatabaseHelper.get("select *from CM_INTROPAGE WHERE " +
						"(EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND " +
						"(EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND IntroPageID="+IntroPageNavigationManager.screenID);
				if(Userdata == null){
					introPageId = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
				}

				// The map stores Next, the first candidate, even when the date check pushed a
				// later page.
				AppConstants.OptinNavigation.put(Integer.toString(screenId),Next.value.toString() );
				ScreenManager(introPageId);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);	

			}
		});

		nobtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConstants.optinScreenNoBtnClicked=true;
				DictionaryEntry Next = IntroPageNavigationManager.getNextIntroPageID();
				// Only the result of this second call is used for the map entry and the push.
				Next = IntroPageNavigationManager.getNextIntroPageID();
				AppConstants.OptinNavigation.put(Integer.toString(screenId),Next.value.toString() );
				int introPageId = IntroPageNavigationManager.pushScreen(Next);

				// skip the next page if it is outside its effective date range
				DictionaryEntry [][] Userdata = DatabaseHelper.get("select *from CM_INTROPAGE WHERE " +
						"(EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND " +
						"(EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND IntroPageID="+IntroPageNavigationManager.screenID);
				if(Userdata == null){
					introPageId = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
				}
				ScreenManager(introPageId);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});   

	}

	@Override
	protected void saveData() {
		if(bannerImage != null){
			int crid = GenerateNextId.getNextCustomerResponseId();
			AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW, Long.toString(bannerImage.getId()), crid);
		}
		super.saveData();
	}


}
