/*
 * A full-screen WebView activity that opens the URL given in the "WebContent" intent extra and
 * provides back, forward, refresh and done controls. Links are loaded inside the same view, and a
 * small progress bar is hidden once a page finishes loading. The "MenuItemIndex" extra picks an
 * entry from the shared menu list, and its ID is passed to the protected CustomizeURL, which here
 * returns ClickThruURL unchanged. The "RSSServerUrl" and "Bgcolor" extras are only stored in
 * public fields. The done button only finishes the activity, but the Back key also ends the
 * process.
 */
package com.welvelia.activities.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;

public class ShowWebView extends Activity
{
	private WebView webview ;
	public String ClickThruURL;
	public String RSSServerUrl;
	public String RSSColor;
	private ImageButton donebtn, refreshbtn, zoominbtn, zoomoutbtn, righthbtn, leftbtn;
	private TextView TextURL;
	private ProgressBar progressLabel;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview);
		
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings=webview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		
		webview.setVerticalScrollBarEnabled(false);
	    webview.setHorizontalScrollBarEnabled(false);
	    webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	    webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Starts zoomed out to 32 percent so wide pages fit the screen with the wide viewport.
		webview.setInitialScale(32);
		
		
		// The intent must carry extras; getExtras() is dereferenced with no check.
		ClickThruURL = this.getIntent().getExtras().getString("WebContent");
		RSSServerUrl = this.getIntent().getExtras().getString("RSSServerUrl");
		RSSColor = this.getIntent().getExtras().getString("Bgcolor");
		
		CApplicationData appData = CApplicationData.getInstance();
		
		// If the extra is absent, Bundle.getInt returns 0. The index must be within m_CGPMenuitem
		// whenever that list is non-null, or elementAt throws.
		final int id = this.getIntent().getExtras().getInt("MenuItemIndex");
		CGPMenuItem obj = null;
		if(appData.m_CGPMenuitem != null)
		{
			obj = appData.m_CGPMenuitem.elementAt(id);
		}
		
		TextURL=(TextView) findViewById(R.id.URLText);
		donebtn= (ImageButton) findViewById(R.id.donebutton);
		refreshbtn = (ImageButton) findViewById(R.id.refreshbutton);
		zoominbtn = (ImageButton) findViewById(R.id.zoomin);
		zoomoutbtn = (ImageButton) findViewById(R.id.zoomout);
		righthbtn = (ImageButton) findViewById(R.id.rightbutton);
		leftbtn = (ImageButton) findViewById(R.id.leftbutton);
		progressLabel = (ProgressBar) findViewById(R.id.progress_small);
		
		LinearLayout leftbtnlayout = (LinearLayout) findViewById(R.id.leftbtnlayout);
		LinearLayout rightbtnlayout = (LinearLayout) findViewById(R.id.rightbtnlayout);
		leftbtnlayout.setBackgroundDrawable(null);
		rightbtnlayout.setBackgroundDrawable(null);
		TextURL.setText(ClickThruURL);
		
		int deviceWidth = AppConstants.DEVICE_DISPLAY_WIDTH;
		
		// Leaves 40 px of the device width for the controls beside the URL label.
		TextURL.setWidth(deviceWidth-40);
		TextURL.setHeight(20);
		TextURL.setTypeface(Typeface.DEFAULT);
		TextURL.setTextColor(Color.GRAY);
		TextURL.setSingleLine();
		
		// The custom zoom buttons are hidden because the WebView's built-in zoom controls are
		// turned on after loading.
		zoominbtn.setVisibility(View.INVISIBLE);
		zoomoutbtn.setVisibility(View.INVISIBLE);
		
		final LinearLayout midbarbtn = (LinearLayout) findViewById(R.id.midbarbutton);
		midbarbtn.setBackgroundDrawable(null);
			
		donebtn.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		ShowWebView.this.finish();
	    		// Banner and buy-button openings close with the push-up animation, and everything
	    		// else slides. Both flags are then cleared so the next web view falls back to the
	    		// slide animation.
	    		if(AppConstants.isBannerClicked)
	    			ShowWebView.this.overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
	    		else if(AppConstants.buyBtn)
	    			ShowWebView.this.overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
	    		else	    		
	    			ShowWebView.this.overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
				AppConstants.isBannerClicked = false;
				AppConstants.buyBtn = false;
	    	}
	    });

		righthbtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				webview.goForward();
			}
		});
		
		// The surrounding layouts navigate too, so a tap near the arrow icon still goes forward or
		// back.
		rightbtnlayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				webview.goForward();
			}
		});
		
		leftbtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				webview.goBack();
			}
		});
		
		leftbtnlayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				webview.goBack();
			}
		});

		progressLabel.setVisibility(View.VISIBLE);
		  
	    webview.setWebViewClient(new WebViewClient()
	    {
		    // Override page so it's load on my view only
	    	
	    	@Override       
	    	public boolean shouldOverrideUrlLoading(WebView view, String url)
	    	{
	    		Log.i("ShowWebView", "Processing webview url click...");
	            // Loading the URL here and returning true keeps every clicked link inside this
	            // WebView.
	            view.loadUrl(url);
	            return true;
	        }
	    	
	    	@Override
			public void onPageFinished(WebView view, String url)
			{
				Log.i("ShowWebView", "Finished loading URL: " +url);
			    // The progress bar is made visible only once in onCreate, so later page loads show
			    // no progress.
			    progressLabel.setVisibility(View.GONE);
			}
	    });
	    
	    refreshbtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String url = webview.getUrl();
				// no page has been loaded yet
				if (url == null)
					return;
				webview.loadUrl(url);
			}
		});
	    
	    
		//should not use the MenuItem's URL.
		webview.loadUrl(CustomizeURL((obj != null)?obj.menuItemID:0));
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);		
	}
	
	
	protected String CustomizeURL(long gpMID)
	{
		return ClickThruURL;
	}
	
	/**
	 * Unlike the done button, Back ends the whole process with System.exit, so no earlier activity
	 * is shown again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean result;
		//on back, close this activity and exit the process.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ShowWebView.this.finish();
			System.exit(0);
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
    }	
}
