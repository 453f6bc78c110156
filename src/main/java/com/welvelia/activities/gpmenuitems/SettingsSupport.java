/*
 * Shows a support screen listing app and device details, with two actions: emailing support with
 * those details and resetting the app. onCreate reads the launching intent's extras and builds the
 * email body from app settings and device constants. It then adds every row and button by code, in
 * order, into llMiddle below the inherited title bar. The reset button opens a confirmation popup;
 * confirming clears the organization ID, deletes the app directory and shows a second popup whose
 * button finishes the activity. Pressing the hardware back key ends the whole process.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.common.AppInternalSettingsPage;
import com.welvelia.activities.common.Main;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.utilities.FilesStorage;

import java.io.File;
import java.util.List;

public class SettingsSupport extends TabBar  
{
	
	private LinearLayout llMain,llMiddle,llSubtitlay;
	private TextView tvTitle,tvThanks,tvreset,tvorga,tvorgvalue,tvappversion,tvappvalue,tvserver,tvserverurl,tvappkey,tvkeyvalue, 
	tvmodel,tvmodelvalue,tvdeviceid,tvdeviceidvalue,tvdeviceversion,tvversion;
	/**
	 * The field is named like the class, so Typeface.BOLD below still resolves statically to the
	 * android constant. Each setTypeface(Typeface, Typeface.BOLD) call passes a null typeface with
	 * the bold style.
	 */
	private static final Typeface Typeface = null;
	private ScrollView scView;
	private Button ibSettings;
	private CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Email body assembled once in onCreate and read later by the email button's click handler.
	 */
	private String Content=null;
	private Button btnReset,btEmail;
	/**
	 * URL serves both as the email button's label and as its only recipient address; Support
	 * becomes the email subject.
	 */
	private String URL,Support;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Requires the launching intent to carry MenuItemIndex and PreviousPage extras. An index
		// outside m_CGPMenuitem makes elementAt throw before the try block starts.
		int menuItemIndex = getIntent().getExtras().getInt("MenuItemIndex");
		CGPMenuItem menuItem = appData.m_CGPMenuitem.elementAt(menuItemIndex);
		customTitleBackgroundImageFN=menuItem.customTitleBackgroundImageFN;
		
		try
		{
			// Any exception from the inherited creation or from the string lookups below ends the
			// process through the catch block.
			super.onCreate(savedInstanceState);
			
			// Each line is a localized label followed directly by its value; organization and
			// application type are joined with " /". The body opens with two blank lines, which
			// leave room above the details.
			Content = "\n\n"+
			getResources().getString(R.string.SupportInfo)+"\n"+
			getResources().getString(R.string.SupportOrg)+appData.appSettings.getOrganizationID()+" /"+appData.appSettings.getApplicationType()+"\n"+
			getResources().getString(R.string.SupportAppVer)+appData.appSettings.getApplicationVersion()+"\n"+
			getResources().getString(R.string.SupportServerUrl)+appData.appSettings.getHostURL()+"\n"+
			getResources().getString(R.string.SupportAppKey)+appData.appSettings.getApplicationKey()+"\n"+
			getResources().getString(R.string.SupportDeviceModel)+AppConstants.DEVICE_NAME+"\n"+
			getResources().getString(R.string.SupportOsVer)+AppConstants.DEVICE_OS_PRESENTVERSION+"\n"+
			getResources().getString(R.string.SupportDevId)+AppConstants.DEVICE_ID+"\n";
			
			URL = getResources().getString(R.string.SupportUrl);
			Support = getResources().getString(R.string.txtSupport);
		}
		catch(Exception e)
		{
			// Exits instead of reporting the error, so a missing resource closes the app without a
			// message.
			System.exit(0);
		}
		
		// No content view is set in this class, so these ids must exist in the layout in place
		// after super.onCreate; otherwise the casts yield null and the next call throws.
		scView = (ScrollView)findViewById(R.id.sv);
		scView.setVerticalScrollBarEnabled(false);
		scView.setHorizontalScrollBarEnabled(false);
		
		llMain = (LinearLayout)findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);
		
		// hide the tab bar
		RelativeLayout absTabLayout = (RelativeLayout)findViewById(123);
		absTabLayout.setVisibility(View.GONE);
				
		String previousPageTitle = getIntent().getExtras().getString("PreviousPage");
		// The on-screen back button only finishes this activity with a slide animation, unlike the
		// hardware back key handled in onKeyDown.
		ibSettings = super.showBackButton(previousPageTitle);
		ibSettings.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.slide_right1,R.anim.slide_left1);
			}
		});
		
		tvTitle = super.showTitle(getString(R.string.txtSupport), false,0);
		
		llSubtitlay = (LinearLayout)findViewById(R.id.subtitlay);
		llSubtitlay.setVisibility(View.GONE);
		
		llMiddle = (LinearLayout)findViewById(R.id.llMiddle);
		llMiddle.setGravity(Gravity.CENTER_HORIZONTAL);
		llMiddle.setBackgroundColor(Color.rgb(255, 255, 255));
		
		// Children are stacked in the order they are added, so the order of the addView calls sets
		// the on-screen order.
		tvThanks = new TextView(this);
		llMiddle.addView(tvThanks);
		tvThanks.setTextSize(17);
		tvThanks.setTypeface(Typeface, Typeface.BOLD);
		tvThanks.setTextColor(Color.rgb(0,0,128));
		tvThanks.setGravity(Gravity.CENTER);
		tvThanks.setPadding(2, 10, 2, 0);
		tvThanks.setText(R.string.MailUs);
		
		TextView space = new TextView(this);
		llMiddle.addView(space);
		space.setHeight(10);
		
		LinearLayout llDB = new LinearLayout(this);
		llDB.setOrientation(LinearLayout.HORIZONTAL);
		llDB.setPadding(0, 0, 0, 8);
		llDB.setGravity(Gravity.CENTER);
	
		TextView tvoptRef = new TextView(this);
		tvoptRef.setText(R.string.txtOptRef);
		tvoptRef.setTextColor(Color.rgb(0, 0, 128));
		tvoptRef.setTextSize(15);
		tvoptRef.setPadding(5, 0, 32, 0);
		llDB.addView(tvoptRef, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// The field starts unfocusable in touch mode, so a touch does not focus it; the click
		// listener turns focus on and requests it on the first tap.
		final EditText etDB = new EditText(this);
		etDB.setTextSize(14);
		etDB.setSingleLine(true);
		etDB.setGravity(Gravity.CENTER_VERTICAL);
		etDB.setMaxLines(1);
		etDB.setFocusableInTouchMode(false);
		etDB.setBackgroundResource(R.drawable.back1);
		etDB.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				etDB.setFocusableInTouchMode(true);
				etDB.requestFocus();
			}
		});
		// Raw pixel size, so the field's visible size varies with screen density.
		llDB.addView(etDB, new LayoutParams(100, 35));
		llMiddle.addView(llDB, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		btEmail = new Button(this);
		// Button width is the stored display width minus 40 pixels, leaving a margin beside it.
		btEmail.setLayoutParams(new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-40,LayoutParams.WRAP_CONTENT));
		btEmail.setText(URL);
		btEmail.setTextColor(Color.rgb(0, 128, 0));
		btEmail.setTextSize(18);
		btEmail.setGravity(Gravity.CENTER_VERTICAL);
		btEmail.setPadding(8, 5, 8, 5);
		btEmail.setTypeface(Typeface,Typeface.BOLD);
		btEmail.setBackgroundResource(R.drawable.back1);
		btEmail.setGravity(Gravity.CENTER);
		btEmail.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view) 
			{
				Intent int_email = new Intent(android.content.Intent.ACTION_SEND);
				int_email.setType("image/*");
				
				// typing "DB" in the reference field attaches the local database
				if(etDB.getText().toString().equalsIgnoreCase("DB"))
				{	
					String dbPath=FilesStorage.ROOT_DIR+AppConstants.DATABASE_NAME;
					int_email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+dbPath));
				}
				
				// The recipient is the same string shown on the button.
				String[] to={URL};
				int_email.putExtra(android.content.Intent.EXTRA_EMAIL, to);
				int_email.putExtra(android.content.Intent.EXTRA_SUBJECT, Support);
				int_email.putExtra(android.content.Intent.EXTRA_TEXT, Content);
				// Base.getMailIntentIndex picks one of the resolved handlers. When it returns -1
				// the intent stays unpinned and the system resolves it. Otherwise it is sent
				// straight to that package and activity.
				final List<ResolveInfo> matches = getPackageManager().queryIntentActivities(int_email, PackageManager.MATCH_DEFAULT_ONLY);
				int index=Base.getMailIntentIndex(matches);
				if(index!=-1)
				{
					ResolveInfo ri = matches.get(index);
					int_email.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
				}
				startActivity(int_email);
				overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
			}
		});
		llMiddle.addView(btEmail);
		
		tvreset = new TextView(this);
		tvreset.setText(R.string.ResetApp);
		tvreset.setTextColor(Color.rgb(0, 0,128));
		tvreset.setTextSize(14);
		llMiddle.addView(tvreset);
		tvreset.setPadding(5, 10, 5, 2);
		tvreset.setGravity(Gravity.CENTER);
		
		TextView space1 = new TextView(this);
		llMiddle.addView(space1);
		space1.setHeight(10);
		
		btnReset = new Button(this);
		btnReset.setText(R.string.ResetAppbtn);
		btnReset.setLayoutParams(new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-40,LayoutParams.WRAP_CONTENT));
		btnReset.setTextColor(Color.rgb(255,0,0));
		btnReset.setTextSize(16);
		btnReset.setGravity(Gravity.CENTER_VERTICAL);
		btnReset.setPadding(8, 5, 8, 5);
		btnReset.setTypeface(Typeface,Typeface.BOLD);
		btnReset.setBackgroundResource(R.drawable.back1);
		btnReset.setGravity(Gravity.CENTER);
		llMiddle.addView(btnReset);
		
		btnReset.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				LayoutInflater inflater=getLayoutInflater();
				// The popup spans the stored display width, sits at the bottom of the window, and
				// is focusable, so it takes touches until dismissed.
				final View mView = inflater.inflate(R.layout.supportpopup, (ViewGroup)findViewById(R.id.parentpopup));

				final PopupWindow Popup=new PopupWindow(mView,AppConstants.DEVICE_DISPLAY_WIDTH,LayoutParams.WRAP_CONTENT, true);
				Popup.setAnimationStyle(android.R.style.Animation_Dialog);
				Popup.showAtLocation(mView,Gravity.BOTTOM, 0, 0);
				
				Button clearbtn = (Button)mView.findViewById(R.id.clearBtn);
				Button cancelbtn = (Button)mView.findViewById(R.id.cancelBtn);
				
				clearbtn.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						 // The steps run in order: dismiss this popup, clear the organization ID,
						 // delete the app directory, then show the follow-up popup. For example,
						 // with strAppName "Demo" the deleted path is SDCARD_ROOT + "XCO_Demo".
						 Popup.dismiss();
						 CApplicationData appData = CApplicationData.getInstance();
						 appData.appSettings.setOrganizationID(null);
						 String appDirPath = AppConstants.SDCARD_ROOT + "XCO_" +Main.strAppName;
						 File appDir = new File(appDirPath);
						 AppInternalSettingsPage.deleteDir(appDir);
						 
						 showpopup();
					}
				});
				
				cancelbtn.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						Popup.dismiss();
					}
				});
			}
		});
		
		// Every row below has the same shape: a navy label of size 16, a green value of size 15
		// indented 20 pixels, and a 5-pixel spacer. Values are read once here, so a reset does not
		// refresh them on this screen.
		TextView space2 = new TextView(this);
		llMiddle.addView(space2);
		space2.setHeight(10);
		
		tvorga = new TextView(this);
		tvorga.setText(R.string.txtOrganisation);
		tvorga.setTextColor(Color.rgb(0, 0,128));
		tvorga.setTextSize(16);
		llMiddle.addView(tvorga);
		tvorga.setPadding(10, 3, 0, 0);
	
		tvorgvalue = new TextView(this);
		// A null organization ID, as left by reset, is shown as the text "null" through string
		// concatenation.
		tvorgvalue.setText(appData.appSettings.getOrganizationID() + "/" + appData.appSettings.getApplicationType());
		tvorgvalue.setTextColor(Color.rgb(0, 128, 0));
		tvorgvalue.setTextSize(15);
		llMiddle.addView(tvorgvalue);
		tvorgvalue.setPadding(20, 0, 0, 0);
		tvorgvalue.setBackgroundColor(Color.WHITE);
		
	
		TextView space3 = new TextView(this);
		llMiddle.addView(space3);
		space3.setHeight(5);
		
		tvappversion = new TextView(this);
		tvappversion.setText(R.string.txtAppVersion);
		tvappversion.setTextColor(Color.rgb(0, 0,128));
		tvappversion.setTextSize(16);
		llMiddle.addView(tvappversion);
		tvappversion.setPadding(10, 1, 0, 0);
		
		tvappvalue = new TextView(this);
		tvappvalue.setText(appData.appSettings.getApplicationVersion());
		tvappvalue.setTextColor(Color.rgb(0, 128,0));
		tvappvalue.setTextSize(15);
		llMiddle.addView(tvappvalue);
		tvappvalue.setBackgroundColor(Color.WHITE);
		tvappvalue.setPadding(20, 0, 0, 0);
		
		TextView space4 = new TextView(this);
		llMiddle.addView(space4);
		space4.setHeight(5);
		
		tvserver = new TextView(this);
		tvserver.setText(R.string.txtServerUrl);
		tvserver.setTextColor(Color.rgb(0, 0,128));
		tvserver.setTextSize(16);
		llMiddle.addView(tvserver);
		tvserver.setPadding(10, 1, 0, 0);
		
		tvserverurl = new TextView(this);
		tvserverurl.setText(appData.appSettings.getHostURL());
		tvserverurl.setTextColor(Color.rgb(0, 128,0));
		tvserverurl.setTextSize(15);
		llMiddle.addView(tvserverurl);
		tvserverurl.setBackgroundColor(Color.WHITE);
		tvserverurl.setPadding(20, 0, 0, 0);
		
		TextView space5 = new TextView(this);
		llMiddle.addView(space5);
		space5.setHeight(5);
		
		tvappkey = new TextView(this);
		tvappkey.setText(R.string.txtAppKey);
		tvappkey.setTextColor(Color.rgb(0, 0,128));
		tvappkey.setTextSize(16);
		llMiddle.addView(tvappkey);
		tvappkey.setPadding(10, 1, 0, 0);
		
		tvkeyvalue = new TextView(this);
		// Unlike the concatenated rows, this calls toString on the key, so a null application key
		// throws here.
		tvkeyvalue.setText(appData.appSettings.getApplicationKey().toString());
		tvkeyvalue.setTextColor(Color.rgb(0, 128,0));
		tvkeyvalue.setTextSize(15);
		llMiddle.addView(tvkeyvalue);
		tvkeyvalue.setBackgroundColor(Color.WHITE);
		tvkeyvalue.setPadding(20, 0, 0, 0);

		TextView space6 = new TextView(this);
		llMiddle.addView(space6);
		space6.setHeight(5);
		
		tvmodel = new TextView(this);
		tvmodel.setText(R.string.txtDeviceModel);
		tvmodel.setTextColor(Color.rgb(0, 0,128));
		tvmodel.setTextSize(16);
		llMiddle.addView(tvmodel);
		tvmodel.setPadding(10, 1, 0, 0);
		
		tvmodelvalue = new TextView(this);
		tvmodelvalue.setText(AppConstants.DEVICE_NAME);
		tvmodelvalue.setTextColor(Color.rgb(0, 128,0));
		tvmodelvalue.setTextSize(15);
		llMiddle.addView(tvmodelvalue);
		tvmodelvalue.setBackgroundColor(Color.WHITE);
		tvmodelvalue.setPadding(20, 0, 0, 0);

		TextView space7 = new TextView(this);
		llMiddle.addView(space7);
		space7.setHeight(5);
		
		tvdeviceid = new TextView(this);
		tvdeviceid.setText(R.string.txtDeviceID);
		tvdeviceid.setTextColor(Color.rgb(0, 0,128));
		tvdeviceid.setTextSize(16);
		llMiddle.addView(tvdeviceid);
		tvdeviceid.setPadding(10, 1, 0, 0);
 		
		tvdeviceidvalue = new TextView(this);
		tvdeviceidvalue.setText(AppConstants.DEVICE_ID);
		tvdeviceidvalue.setTextColor(Color.rgb(0, 128,0));
		tvdeviceidvalue.setTextSize(15);
		llMiddle.addView(tvdeviceidvalue);
		tvdeviceidvalue.setBackgroundColor(Color.WHITE);
		tvdeviceidvalue.setPadding(20, 0, 0, 0);
		
		TextView space8 = new TextView(this);
		llMiddle.addView(space8);
		space8.setHeight(5);
		
		tvdeviceversion= new TextView(this);
		tvdeviceversion.setText(R.string.txtDevOsVer);
		tvdeviceversion.setTextColor(Color.rgb(0, 0,128));
		tvdeviceversion.setTextSize(16);
		llMiddle.addView(tvdeviceversion);
		tvdeviceversion.setPadding(10, 1, 0, 0);
  
		tvversion = new TextView(this);
		tvversion.setText(AppConstants.DEVICE_OS_PRESENTVERSION);
		tvversion.setTextColor(Color.rgb(0, 128,0));
		tvversion.setTextSize(15);
		llMiddle.addView(tvversion);
		tvversion.setBackgroundColor(Color.WHITE);
		tvversion.setPadding(20, 0, 0, 0);
	}
	/**
	 * Shows a fixed 220 by 250 pixel focusable popup near the top, offset 10 and 130 pixels. Its
	 * clear button dismisses the popup and finishes the activity, so the user leaves the support
	 * screen after a reset. The shared PopupWindow flag on the singleton is set to false first.
	 */
	private void showpopup() 
	{
		CApplicationData appData = CApplicationData.getInstance();
		appData.PopupWindow = false;
		 
		LayoutInflater inflater = getLayoutInflater();
		final View mView = inflater.inflate(R.layout.clearpopup,(ViewGroup)findViewById(R.id.clearPopupLL));
			 
		final PopupWindow mPopupWindow = new PopupWindow(mView, 220, 250, true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(mView,Gravity.TOP,10,130);
			 
		Button ClearBtn = (Button)mView.findViewById(R.id.btnClear);
			 
		ClearBtn.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
			 mPopupWindow.dismiss();
			 finish();
			}
		});
	}
	
	/**
	 * The back key finishes the activity and then calls System.exit, so it ends the whole process.
	 * All other keys go to the inherited handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			System.exit(0);
			result=true;
		} 
		else 
		{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
