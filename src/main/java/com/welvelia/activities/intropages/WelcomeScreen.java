/*
 * Shows the app's welcome screen and decides how the user leaves it. initcontrols looks up intro
 * pages for the organization; with none, the Skip and Begin buttons are hidden and onResume
 * schedules NavToTabbar after 2000 ms, otherwise onResume schedules the one-time bottom popup
 * after 500 ms. NavToTabbar moves to the next effective intro page through
 * IntroPageNavigationManager, guarded by isWelcomeToNext so it runs at most once per instance.
 * When a welcome guide is configured, initcontrols either adds a button opening that guide or, if
 * the guide's target title is "EULA", shows its HTML once in a dialog.
 */
package com.welvelia.activities.intropages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;

public class WelcomeScreen extends BaseScreenActivity {

	/**
	 * Null when the organization has no intro pages; this decides both button visibility and which
	 * task onResume schedules.
	 */
	private DictionaryEntry[][] hasIntroPages;
	private PopupWindow mPopupWindow;
	private static final int TRANSITION_DELAY_TO_TABBAR = 2000;
	Handler handler = new Handler();
	/**
	 * Guard for NavToTabbar; the text area can be tapped while the timed navigation is still
	 * pending, so both could otherwise fire.
	 */
	private boolean isWelcomeToNext = false;

	private AlertDialog.Builder EulaPopup;
	private AlertDialog eulaAlert;

	Runnable NavToTabbar = new Runnable() {
		public void run() {
			if (isWelcomeToNext == false) {
				// flagged first so that the navigation runs only once
				isWelcomeToNext = true;
				
				AppConstants.isForwardingToNext=true;
				
				IntroPageNavigationManager.initTargetSeq();
				if (AppConstants.optinScreenNoBtnClicked) {
					AppConstants.optinScreenNoBtnClicked = false;
				 }
				// Pushes the next intro page; the effective-date query then checks the page now in
				// IntroPageNavigationManager.screenID against today's local date.
				int sequence = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
				DictionaryEntry[][] checkEffectiveDate = DatabaseHelper
						.get("select *from CM_INTROPAGE WHERE "
								+ "(EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND "
								+ "(EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND "
								+ "IntroPageID=" + IntroPageNavigationManager.screenID);
				// skip the intro page if it is not effective today
				if (checkEffectiveDate == null) {
					// Only one page is skipped this way; the page pushed here is not checked
					// again.
					sequence = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
				}
				ScreenManager(sequence);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				// clear m_SurveyQuestion content for screen sequence 5
				if (sequence == 5)
					CApplicationData.getInstance().m_SurveyQuestion = null;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If base setup throws, the whole process is terminated.
		try {
			super.onCreate(savedInstanceState);
			isWelcomeToNext = false;
		}catch (Exception e)
		{
			System.exit(0);
		}

		initcontrols();
	}

	@Override
	public void onResume() {
		super.onResume();
		final Runnable runPopup = new Runnable() {
    		public void run() {
    			if(CApplicationData.getInstance().PopupWindow)
        		{
        			showpopup();
        		}
    		}
		};

		if(hasIntroPages==null)
		{
			// With no intro pages the screen moves on by itself after two seconds.
			handler.postDelayed(NavToTabbar, TRANSITION_DELAY_TO_TABBAR);
		}
		else
		{
		   // With intro pages, only the popup check runs; navigation waits for a tap.
		   handler.postDelayed(runPopup, 500);
		} 
	}	

	@Override
	public void onPause() {
		// onResume posts these again when the screen comes back.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	public void initcontrols() {
		final CApplicationData appData = CApplicationData.getInstance();
		super.initcontrols();
		System.gc();
		
		LinearLayout textlayout = (LinearLayout) findViewById(R.id.textlayout);
		Title.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH - 120);

		// BackBtn
		Button back = (Button) findViewById(R.id.backbtn);
		back.setBackgroundResource(R.drawable.backbtnsmall);
		back.setText(R.string.txtSkip);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pending tasks are dropped so a queued NavToTabbar or popup cannot run after this
				// screen has finished.
				handler.removeCallbacksAndMessages(null);
				finish();
				// TabBar opens on its first tab.
				TabBar.flag = true;
				TabBar.tabIndex = 0;
				Intent intent = new Intent(WelcomeScreen.this, TabBar.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});
		// hiding back button
		hasIntroPages = DatabaseHelper.get("select * from CM_INTROPAGE where OrganizationID =" + programConfig.organizationID);
		if (hasIntroPages == null)
			back.setVisibility(View.INVISIBLE);

		// Next button
		ImageButton nextbtn = (ImageButton) findViewById(R.id.nextbtn);
		nextbtn.setBackgroundResource(R.drawable.btnbegin);
		if (hasIntroPages == null) {
			back.setVisibility(View.INVISIBLE);
			nextbtn.setVisibility(View.INVISIBLE);
		}

		nextbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Posted rather than called directly, so it runs on the handler's thread after the
				// click returns; the isWelcomeToNext guard keeps repeated taps from navigating
				// twice.
				handler.post(NavToTabbar);
			}
		});

		LinearLayout layout = (LinearLayout) findViewById(R.id.textlayout);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.post(NavToTabbar);
			}
		});
		
		// Reset on every setup, then set only when the welcome guide's target title equals "EULA",
		// ignoring case.
		appData.hasEula=false;
		if(programConfig.welcomeGuideID !=0){
			String strGuideTitleQry = "select targetTitle from CM_GUIDE where guideid="+programConfig.welcomeGuideID; 
			DictionaryEntry[][] gTitle = DatabaseHelper.get(strGuideTitleQry);	
			if(gTitle != null && gTitle[0][0] != null && gTitle[0][0].value.toString().equalsIgnoreCase("EULA"))
				appData.hasEula=true;
		}

		// A non-EULA guide gets a button near the bottom-left plus the app version near the
		// bottom-right.
		if (programConfig.welcomeGuideID !=0 && !appData.hasEula) {
		
			final String GuideIDValue = new Long(programConfig.welcomeGuideID).toString();
			RelativeLayout absLayout = new RelativeLayout(this);// To add textbox
			// version and button

			// added to Navigate Welcome Guide Screen
			ImageButton welcomeGuidebtn = new ImageButton(this);
			// ImageSetting
			DictionaryEntry[][] vAudio = DatabaseHelper
					.get("select audioid from CM_GUIDE_CM_AUDIO where guideid="+programConfig.welcomeGuideID);
			DictionaryEntry[][] vMovie = DatabaseHelper
					.get("select movieid from CM_GUIDE_CM_MOVIE where guideid = "+programConfig.welcomeGuideID);
	
			// Guide button art: audio and movie both present gives button_guide_all, movie with no
			// audio gives button_guide_all2, anything else gives button_guide.
			if(vAudio!=null && vAudio.length>0 && vMovie!=null && vMovie.length>0)
				welcomeGuidebtn.setBackgroundResource(R.drawable.button_guide_all);
			else if(vAudio==null && vMovie!=null && vMovie.length>0)
				welcomeGuidebtn.setBackgroundResource(R.drawable.button_guide_all2);
			else
				welcomeGuidebtn.setBackgroundResource(R.drawable.button_guide);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			// Positions are absolute from the display height, e.g. an 800 px display puts the
			// button 655 px down and the version text 668 px down.
			params.topMargin = AppConstants.DEVICE_DISPLAY_HEIGHT - 145;
			absLayout.addView(welcomeGuidebtn, params);

			// version-text TextView
			TextView tvVersionText1 = new TextView(this);
			tvVersionText1.setText(appData.appSettings
					.getApplicationVersion());
	
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// textParams
			params.leftMargin = AppConstants.DEVICE_DISPLAY_WIDTH - 105;
			params.topMargin = AppConstants.DEVICE_DISPLAY_HEIGHT - 132;
			absLayout.addView(tvVersionText1, params);
			textlayout.addView(absLayout);
			welcomeGuidebtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(WelcomeScreen.this, WelcomeGuidePage.class);
					// The guide id travels as a string extra under "WelcomeGuide".
					intent.putExtra("WelcomeGuide", GuideIDValue);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in,
							R.anim.push_up_out);
				}
			});

			// Need to show the EULA, if EULA is CM_HTMLPage

		}else if(appData.hasEula&& appData.showEulaOnStartUp){
			// Cleared before showing, so the EULA appears only once until the flag is set again
			// elsewhere.
			appData.showEulaOnStartUp = false;
		
			//Show the EULA content on WelcomeScreen
			EulaPopup = new AlertDialog.Builder(this);
			WebView webView = null;
			String HtmlData = null;

			 webView = new WebView(this);
			 webView.setBackgroundColor(Color.BLACK);
			 // The EULA HTML comes from the HTML page linked to the welcome guide; with no row,
			 // HtmlData stays null.
			 DictionaryEntry[][] EULAData = DatabaseHelper.get("select HTMLData from CM_HTMLPAGE where HTMLPageID = (select Htmlpageid from CM_Guide where Guideid ="+programConfig.welcomeGuideID+")");
			 if(EULAData!=null&&EULAData[0][0].key.equalsIgnoreCase("HTMLData"))
				 HtmlData = EULAData[0][0].value.toString();
			 // A failure while processing the HTML is ignored, leaving the unprocessed HTML to
			 // display.
			 try{
				HtmlData = Download.LoadHtmlData(HtmlData);
			 }catch (Exception e)
			 {
			 }	 
			 // The images directory is the base URL, so relative image paths in the HTML load from
			 // local storage.
			 webView.loadDataWithBaseURL("file://" + FilesStorage.IMAGES_DIR, HtmlData, "text/html", "utf-8","");
			
			FrameLayout fl = new FrameLayout(this);
			fl.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			EulaPopup.setView(fl);
			eulaAlert = EulaPopup.create();
			EulaPopup.setPositiveButton(R.string.txtIAccept,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// if this button is clicked, just close
						// the dialog box and do nothing
							 eulaAlert.dismiss();
						}
					});
			
			EulaPopup.show();
			// Clearing the flag stops onResume's popup task from also showing the bottom popup
			// over the EULA.
			CApplicationData.getInstance().PopupWindow=false;
		}
	}
	
	private void showpopup()
  	{
    		// The flag is cleared first so the popup appears only once per flag setting.
    		CApplicationData.getInstance().PopupWindow=false;
    		LayoutInflater inflater = getLayoutInflater();
  			View mView = inflater.inflate(R.layout.popupwindow, (ViewGroup)findViewById( R.id.lnparentpopup));
  			// Non-focusable window as wide as the display and 200 px tall, anchored to the bottom.
  			mPopupWindow = new PopupWindow(mView, AppConstants.DEVICE_DISPLAY_WIDTH, 200, false);
  			mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
  			mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0);
  			
  			ImageButton beginBtn = (ImageButton) mView.findViewById(R.id.firstbtn);
  			ImageButton previousBtn = (ImageButton) mView.findViewById(R.id.secondbtn);

  			beginBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 				
				{
					mPopupWindow.dismiss();
				}
  			});
  			
  			// The second button dismisses the popup and opens TabBar, without finishing this
  			// screen.
  			previousBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					mPopupWindow.dismiss();
					Intent intent = new Intent(WelcomeScreen.this,	TabBar.class);
					startActivity(intent);
				}
  			});
  	}

}
