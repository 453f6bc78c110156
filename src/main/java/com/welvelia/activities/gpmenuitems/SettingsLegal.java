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

public class SettingsLegal extends TabBar
{
	TextView tvThanks,tvCopy,tvOtherCopy,tvTitle,tvPortion;
	TextView tvContent1,tvContent2,tvContent3,tvContent11,tvContent12;
	Button ibSettings;
	LinearLayout llTitle,llMain,llMiddle,llSubtitlay;
	private CApplicationData appData = CApplicationData.getInstance();
	/**
     * Method for setting title bar and back button to enable back navigation to previous page.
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
		tvTitle=((TabBar) this).showTitle(getString(R.string.txtLegal),false,0);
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
		// The subtitle row is hidden, since this page shows only a title.
		llSubtitlay.setVisibility(View.GONE);
		llMiddle=(LinearLayout)findViewById(R.id.llMiddle);
		WebView webView = new WebView(this);
		// A transparent web view lets the middle layout's background show behind the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("file:///android_asset/copyrightPage.html");
		llMiddle.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
}
