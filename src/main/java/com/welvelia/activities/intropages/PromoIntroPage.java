/*
 * Shows a promo intro page with three parts: an HTML WebView, a buy button that opens clickThruURL
 * in ShowWebView, and a barcode image overlay. Setup runs in a fixed order. onCreate posts show()
 * to a Handler, and show() builds the overlay, creates the unstarted download thread cap and reads
 * the HTML. onResume then, 100 ms later, shows a progress popup and starts cap once. cap requests
 * any linked images missing from CM_IMAGE, then runs promopage on the UI thread, which adds the
 * WebView, positions the buy button and dismisses the popup.
 */
package com.welvelia.activities.intropages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welvelia.activities.R;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.URL;

public class PromoIntroPage extends BaseScreenActivity {

	LinearLayout Mainlayout;
	ImageButton btn_buyit;
	Thread cap;
	private String bmpImgPath,imgPath=null;
	int height,width;
	LinearLayout.LayoutParams layoutParams;
	private PopupWindow RemoveWindow;
	private ImageView barcodeImage ;
	private boolean isThreadStarted=false;
	private Drawable BarcodeImg;
	private WebView webView ;
	private RelativeLayout BarcodeImage;
	String htmldata;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			initilisecontrols();
		} catch (Exception e) {
			System.exit(0);
		}

	}

	private void initilisecontrols() {
		super.initcontrols();
		System.gc(); 
		// These are layout offsets, e.g. a 800x480 display gives a buy button top margin of 350
		// and a barcode left margin of 90.
		height = AppConstants.DEVICE_DISPLAY_HEIGHT-450;
		width = AppConstants.DEVICE_DISPLAY_WIDTH/2 -150;

		Mainlayout=(LinearLayout)findViewById(R.id.textlayout);
		btn_buyit = new ImageButton(this);
		btn_buyit.setImageResource(R.drawable.buyit);
		btn_buyit.setBackgroundDrawable(null);
		// The button is hidden both for a null URL and for the literal string "null".
		if(IntroPageData.clickThruURL == null || IntroPageData.clickThruURL.equalsIgnoreCase("null")) 
			btn_buyit.setVisibility(View.GONE);
		BarcodeImage = new  RelativeLayout(this);
		Runnable promo=new Runnable()
		{
			@Override
			public void run() 
			{
				show();	
			} 
		};
		// show() runs on the UI thread after onCreate. Because it is posted with no delay, cap is
		// assigned before onResume's delayed runnable calls cap.start().
		new Handler().post(promo);
		displayBanner = super.isShowBannerForThisScreen(IntroPageData.showBanner);
	}

	public void show() {

		barcodeImage = new ImageView(this);
		Barcode();
		// Tapping the overlay hides it again; touching the WebView makes it visible.
		barcodeImage.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				barcodeImage.setVisibility(View.INVISIBLE);	
			}
		});

		layoutParams=new LinearLayout.LayoutParams( 
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		/** thread to download the promo image */
		cap=new Thread() {
			public void run() 
			{
				try
				{
					DictionaryEntry[][] query_promo=DatabaseHelper.get("select ImageID from CM_HTMLPAGE_CM_IMAGE" +
							" where " +
							"HTMLPageID="+IntroPageData.htmlPageID);
					if(query_promo!=null)
					{
						for(int i=0;i<query_promo.length;i++)
						{
							String capImg=query_promo[i][0].value.toString();
							DictionaryEntry[][] CheckImg=DatabaseHelper.get("select ImageID from CM_IMAGE where ImageID ="+capImg);
							// Images already present in CM_IMAGE and the id "0" are skipped, so
							// only missing images are requested.
							if(CheckImg==null && !capImg.equalsIgnoreCase("0"))
							{
								CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE,
										capImg, Mainlayout.getContext());
							}
						}
					}
				}
				catch (Exception e) 
				{
					// download failures are ignored, the page is shown anyway
				}
				// The page is rendered even if a download failed.
				runOnUiThread(promopage);
			}
		}; 
		String query_str ="select HTMLData from CM_HTMLPAGE where HTMLPageID="+IntroPageData.htmlPageID;

		DictionaryEntry[][] getQuery = DatabaseHelper.get(query_str);


		if(getQuery != null && getQuery.length > 0) {
			bmpImgPath=getQuery[0][0].value.toString();
		}

		htmldata = bmpImgPath;

		if(IntroPageData.clickThruURL != null) {
			btn_buyit.setOnClickListener(new OnClickListener() 
			{
				@Override public void onClick(View v)
				{
					// Setting the flag here keeps onResume from starting cap again when the user
					// comes back from ShowWebView; a Java Thread cannot be started twice.
					isThreadStarted=true;
					AppConstants.buyBtn=true;
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),ShowWebView.class);
					intent.putExtra("WebContent", IntroPageData.clickThruURL);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out); 
				}
			});
		}
	}

	public void Barcode()
	{
		// imgPath stays null when there is no row or the column is null, and then no overlay is
		// added.
		String sqlQryForBannerImage = "SELECT BarCodeImage from CM_INTROPAGE where IntropageID = "+screenId;
		DictionaryEntry [][] v = DatabaseHelper.get(sqlQryForBannerImage);

		if(v!=null && v.length>0) 
		{  
			if(v[0][0].value !=null)
			{
				imgPath=v[0][0].value.toString();
			}
		}
		if(v!=null)
		{
			if(imgPath != null){
				BarcodeImg = BitmapDrawable.createFromPath(imgPath);
				barcodeImage.setImageDrawable(BarcodeImg);
				barcodeImage.setVisibility(View.GONE);
				params = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT); 
				// The overlay sits at the computed width offset from the left and half the display
				// height minus 100 from the top, e.g. 800 gives 300.
				params.setMargins(width, (AppConstants.DEVICE_DISPLAY_HEIGHT/2)-100 , 0, 0);
				BarcodeImage.addView(barcodeImage, params);
				addContentView(BarcodeImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}
	/** Runnable for running Promo object*/
	Runnable promopage=new Runnable()
	{
		@Override
		public void run() 
		{
			webView=new WebView(PromoIntroPage.this);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setClickable(true);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			Mainlayout .addView(webView,new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,280)); 
			webView.setOnTouchListener(new View.OnTouchListener() {


				@Override
				public boolean onTouch(View v, MotionEvent event) {
					barcodeImage.setVisibility(View.VISIBLE);
					// Returning false lets the WebView still handle the touch after the overlay is
					// shown.
					return false;
				}
			}); 

			if(htmldata != null) {
				try{

					String HtmlData = Download.LoadHtmlData(htmldata);
					webView.loadDataWithBaseURL("file://"+FilesStorage.IMAGES_DIR, HtmlData,
							"text/html", "utf-8", "");

				}catch(Exception e){
					e.printStackTrace();
				}
				// The buy button's top margin is 20 pixels less when a banner is shown, e.g.
				// height 350 gives 330 instead of 350.
				if(IntroPageData.showBanner)
					layoutParams.setMargins(0, height-20, 0, 0);
				else
					layoutParams.setMargins(0, height, 0, 0);
			}
			else{
				if(!IntroPageData.showBanner)
					layoutParams.setMargins(0, height, 0, 0);
				else
					layoutParams.setMargins(0, height-20, 0, 0);
			}
			// RemoveWindow is created by showpopup in onResume's runnable just before cap starts,
			// so it exists by the time this runs.
			RemoveWindow.dismiss();
			Mainlayout.addView(btn_buyit,layoutParams);  

		}
	};
	private void showpopup() 
	{
		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.progress,(ViewGroup) findViewById(R.id.clearPopupLL));
		RemoveWindow = new PopupWindow(mView, 220, 80, true);
		RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// The 220x80 popup is vertically centered, e.g. a display height of 800 gives a y offset
		// of 360.
		RemoveWindow.showAtLocation(mView, Gravity.TOP, 0, (AppConstants.DEVICE_DISPLAY_HEIGHT-80)/2);
	}

	@Override
	public void onResume() {
		super.onResume();
		Runnable Resumethread=new Runnable()
		{
			@Override public void run() 
			{
				// The guard makes the popup and the thread start only on the first resume.
				if (!isThreadStarted){
					showpopup();
					cap.start();  
					isThreadStarted=true;
				}
			} 
		};
		new Handler().postDelayed(Resumethread, 100);
	}

}
