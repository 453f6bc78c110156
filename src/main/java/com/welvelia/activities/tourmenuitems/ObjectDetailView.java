/*
 * Shows the detail page for one exhibit object whose ID arrives in the launching intent. onCreate
 * loads the object into the shared application data, fills the title bar, adds a map-pin button
 * when the object has a location and a guide button when it has a guide, and lays out the object
 * title and description. The thumbnail is then loaded on a worker thread, which finishes by
 * posting runnableObject to the UI thread. That runnable adds the artist, dates and medium rows,
 * the HTML "other info" and a bottom spacer. onResume scrolls the page back to the top.
 */
package com.welvelia.activities.tourmenuitems;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.LocationMap;
import com.welvelia.activities.gpmenuitems.SearchXMenuItem;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.parsers.ObjectDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;

public class ObjectDetailView extends TabBar{
	CObject cobject;
	LinearLayout llMain,llTitle,llSubTitle,llInfo,llMiddle,llInfo1;
	private CApplicationData appData=CApplicationData.getInstance();
	TextView tvTitle,tvSubTitle,tvObjectTitle,tvArtist,tvDates,tvMedium,tvLifeHistory;
	ImageView ivPhoto,imgBanner,imgLine,ivGt;
	Button nextBtn,backBtn;
	/**
	 * This static field is always null and, being named Typeface, is what every later Typeface
	 * reference resolves to; Typeface.BOLD still works because static constants are read through
	 * the declared type, and a null typeface with the BOLD style gives the default bold face.
	 */
	private static final Typeface Typeface = null;
	DictionaryEntry[][] locationData;
	ImageButton ibButton_guide;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		

		super.showHighlightedTab(tabIndex);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The launching intent must carry an int extra "ObjectId"; getInt returns 0 when only the
		// key is missing.
		int objId = getIntent().getExtras().getInt("ObjectId");
		
		
		String sqlQuery = "select * from CMMZA_OBJECT where OrganizationID="+appData.appSettings.getOrganizationID()+ " and ObjectID="+objId;
		// The parser fills the shared appData.mObjects list as a side effect of its constructor,
		// so the list is cleared first; get(0) then takes the single object matched by ObjectID
		// and needs that row to exist.
		if(appData.mObjects!=null){
			appData.mObjects.clear();
		}			
		DictionaryEntry[][] objectData = DatabaseHelper.get(sqlQuery);
		if(objectData!=null){
			new ObjectDatabaseParser(objectData);			
		}
		cobject = appData.mObjects.get(0);
		
		
		llMain=(LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);
		
		llTitle=(LinearLayout) findViewById(R.id.titlay);
		llTitle.setGravity(Gravity.CENTER_VERTICAL);		
		
		backBtn=(Button) findViewById(R.id.backbtn);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(R.string.txtBack);
		
		String strPageTitle = getResources().getString(R.string.strExhibit);
		// A custom page title from the object replaces the default "exhibit" string resource.
		if(cobject.objectPageCustomTitle != null)
		{
			strPageTitle = cobject.objectPageCustomTitle;
		}
		
		
		
		// Setting the title
		tvTitle=(TextView)findViewById(R.id.maintitle);	
		// The title width is the display width minus 120 pixels, e.g. 480 gives 360.
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-120);
		if(cobject.publicReference!=null){
			tvTitle.setText(strPageTitle + " " + cobject.publicReference);
		}
		else{
			tvTitle.setText(strPageTitle);
		}				
		
		tvTitle.setPadding(0,0,5,0);
		
		
		// A non-null result means the object's location has a row for this organization; only then
		// is the map-pin button shown and wired.
		locationData = DatabaseHelper.get("select TargetTitle from CM_LOCATION where LocationID = "+cobject.locationID+" and OrganizationID = "+appData.appSettings.getOrganizationID());
		if(locationData!=null){
			nextBtn=(Button) findViewById(R.id.tourbtn);
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setBackgroundResource(R.drawable.map_pin);
			nextBtn.setOnClickListener(new OnClickListener() {
		
				@Override
				public void onClick(View v) {
					// Before LocationMap starts, the MAP flag is set and the location's
					// TargetTitle (first row, first column) is handed over through the static
					// SearchXMenuItem._title.
					CApplicationData.MAP = true;
					Intent intObj=new Intent(getApplicationContext(),LocationMap.class);
					SearchXMenuItem._title = locationData[0][0].value.toString();
					startActivity(intObj);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
			});
		}		
		
		llSubTitle=(LinearLayout) findViewById(R.id.subtitlay);
		llSubTitle.setVisibility(View.GONE);
		
		
		llMiddle=(LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		
		LinearLayout llTarget = new LinearLayout(this);
		llTarget.setOrientation(LinearLayout.HORIZONTAL);
		llTarget.setPadding(0, 5, 0, 0);
		llTarget.setGravity(Gravity.CENTER_VERTICAL);
		
		
		LinearLayout titleLayout = new LinearLayout(this);
		titleLayout.setGravity(Gravity.CENTER);
		
		LinearLayout subtitleLayout = new LinearLayout(this);
		subtitleLayout.setGravity(Gravity.CENTER);
		
		String title   = cobject.targetTitle;
		String subtitle= cobject.targetDescription;
		
		// The title is measured at size 16 and the description at size 15; the wider of the two
		// becomes w, the width given to the description TextView further down.
		Paint paint = new Paint();
		paint.setTextSize(16);
		paint.setTypeface(Typeface);
		float width = paint.measureText(title);
		float width1 = 0;
		// The database gives missing text as the literal string "null", which is why the
		// description is compared against it.
		if(!subtitle.equalsIgnoreCase("null")){
			paint.setTypeface(null);
			paint.setTextSize(15);			
			width1 = paint.measureText(subtitle);
		}
		
		//Setting the content linearlayout width
		int w = 0;
		if(width>width1){
			w = (int)width;
		}
		else{
			w = (int)width1;			
		}
		
		tvObjectTitle=new TextView(this);
		// Longer titles get smaller text: 25 or more characters give 13, 18 to 24 give 16, 10 to
		// 17 give 18, fewer than 10 give 20; a 20-character title therefore gets 16.
		if(title.length()>=25){
			tvObjectTitle.setTextSize(13);
		}
		else if(title.length()>=22){
			tvObjectTitle.setTextSize(16);
		}
		else if(title.length()>=18){
			tvObjectTitle.setTextSize(16);
		}
		else if(title.length()>=14){
			tvObjectTitle.setTextSize(18);
		}
		else if(title.length()>=10){
			tvObjectTitle.setTextSize(18);
		}
		else if(title.length()<10){
			tvObjectTitle.setTextSize(20);
		}
		tvObjectTitle.setText(title);
		tvObjectTitle.setTypeface(Typeface,Typeface.BOLD);
		tvObjectTitle.setGravity(Gravity.CENTER);
		tvObjectTitle.setTextColor(Color.BLACK);
		titleLayout.addView(tvObjectTitle,new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-100, LayoutParams.WRAP_CONTENT));
		
		//ImageButtons to display Audio, Video or both for this object
		if(cobject.guideID != 0)
		{
			LinearLayout llButton_guide = new LinearLayout(this);
			llButton_guide.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			
			ibButton_guide = new ImageButton(this);
			ibButton_guide.setBackgroundResource(R.drawable.button_guide);
			
			//Search whether there are Movies(Video) for this Guide
			DictionaryEntry[][] dtGuideMovie = DatabaseHelper.get("Select MovieID from CM_GUIDE_CM_MOVIE Where GuideID =" +cobject.guideID);
			
			//Search whether there are Audios for this Guide
			DictionaryEntry[][] dtGuideAudio = DatabaseHelper.get("Select AudioId from CM_GUIDE_CM_AUDIO Where GuideID =" +cobject.guideID);
			
			// The icon follows what the guide has: audio and video give button_guide_all, video
			// alone button_guide_video, audio alone button_guide_audio, and with neither the plain
			// button_guide set above stays.
			if(dtGuideAudio != null && dtGuideMovie !=null)
			{
				ibButton_guide.setBackgroundResource(R.drawable.button_guide_all);
			}
			else if(dtGuideMovie != null)
			{
				ibButton_guide.setBackgroundResource(R.drawable.button_guide_video);	
			}
			else if(dtGuideAudio != null)
			{
				ibButton_guide.setBackgroundResource(R.drawable.button_guide_audio);
			}
			
			ibButton_guide.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			
			
			ibButton_guide.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// ToursGuideGen gets empty title and subtitle strings and only the guide ID to
					// look up.
					Intent objectGen_intent = new Intent(ObjectDetailView.this,ToursGuideGen.class);					
					objectGen_intent.putExtra("GuideTitle", "");
					objectGen_intent.putExtra("GuideSubTitle","");
					objectGen_intent.putExtra("GuideID", cobject.guideID);
					startActivity(objectGen_intent);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
			});
			 
			
			llButton_guide.addView(ibButton_guide);
			
			// With a guide button the title box takes the display width minus 100 to leave room
			// for the button; without one it takes the full width.
			llTarget.addView(titleLayout,new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-100, LayoutParams.WRAP_CONTENT));
			llTarget.addView(llButton_guide);			
		}
		else
		{
			llTarget.addView(titleLayout,new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH, LayoutParams.WRAP_CONTENT));
		}
		llMiddle.addView(llTarget, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		
		// The description row is added only when the value is neither null nor the "null" string.
		if(cobject.targetDescription!=null && !cobject.targetDescription.equalsIgnoreCase("null"))
		{
			tvLifeHistory=new TextView(this);
			tvLifeHistory.setText(cobject.targetDescription);
			tvLifeHistory.setTextSize(15);
			tvLifeHistory.setTextColor(Color.BLACK);
			tvLifeHistory.setGravity(Gravity.CENTER);
					
			subtitleLayout.addView(tvLifeHistory,new LayoutParams(w, LayoutParams.WRAP_CONTENT));
			llMiddle.addView(subtitleLayout,new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-100, LayoutParams.WRAP_CONTENT));	
		}
		
		// Setting the text information of Objects
		llInfo = new LinearLayout(this); 
		llInfo.setOrientation(LinearLayout.HORIZONTAL); 	
		llInfo1 = new LinearLayout(this); 
		llInfo1.setOrientation(LinearLayout.HORIZONTAL); 
		llInfo.setPadding(4, 10, 0, 0);
		
		
		// Displaying the thumbnail image of Objects
		Progress = ProgressDialog.show(this, "",getResources().getString(R.string.txtLoadingImages), true);
		// The worker thread decodes the thumbnail from the path DLImage resolves, places it in
		// llInfo1 inside llInfo, then dismisses the spinner and hands over to runnableObject on
		// the UI thread; llInfo is attached to llMiddle only in that runnable, so the photo ends
		// up to the left of the details.
		new Thread(){
			public void run() {
			
			DLImage dli = new DLImage();
			String imgPath = dli.getPath(cobject.thumbnailImageFN);
			// Without an image path no photo is added, but the spinner is still dismissed and the
			// details are still built.
			if(imgPath != null)
			{
			Drawable d = BitmapDrawable.createFromPath(imgPath);
			
			ivPhoto=new ImageView(ObjectDetailView.this);
			ivPhoto.setImageDrawable(d);
			
			llInfo1.addView(ivPhoto, new LayoutParams(100,LayoutParams.WRAP_CONTENT));
			llInfo.addView(llInfo1, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			}
			Progress.dismiss();
			ObjectDetailView.this.runOnUiThread(runnableObject);
			}
			}.start();
	}	
	
	/**
	 * Runs on the UI thread after the thumbnail step and builds the labelled detail rows and the
	 * HTML section.
	 */
	Runnable runnableObject = new Runnable() { 
        public void run() {
        	LinearLayout llDetails = new LinearLayout(ObjectDetailView.this); 
        	llDetails.setOrientation(LinearLayout.VERTICAL);
        	llDetails.setPadding(10, 0, 0, 0);
        	
        	DictionaryEntry data[][] = DatabaseHelper.get("select A.ArtistName from CMMZA_ARTIST A,CMMZA_OBJECT B where A.ArtistID = B.ArtistID and B.ObjectID= "+ cobject.objectID + " and B.OrganizationID = " + appData.appSettings.getOrganizationID());
        	// The default "null" makes the artist row disappear when the join finds no artist,
        	// just like missing dates or medium.
        	String artist = "null";
        	if(data != null)
        	{
        		 artist =  data[0][0].value.toString();
        	}
        	
        	// dataValues and titles are parallel arrays: index 0 is artist, 1 dates, 2 medium, and
        	// each value is shown beside the label with the same index.
        	String[] dataValues = new String[]{artist,cobject.dates,cobject.medium};
        	String[] titles = new String[]{getResources().getString(R.string.strArtist), getResources().getString(R.string.strDates), getResources().getString(R.string.strMedium)};
        	for(int i = 0; i < titles.length; i++)
        	{
        		if(!dataValues[i].equalsIgnoreCase("null")){
        			LinearLayout llTitleData = new LinearLayout(ObjectDetailView.this); 
        			llTitleData.setOrientation(LinearLayout.HORIZONTAL);
        			llTitleData.setGravity(Gravity.LEFT);
        			
        			// With labels suppressed, the 60-pixel label is dropped and the value grows
        			// from 140 to 200 pixels, so each row stays 200 pixels wide either way.
        			if(cobject.suppressDefaultLabels == false)
        			{
    	    			TextView tvTitles=new TextView(ObjectDetailView.this);
    	    			tvTitles.setLayoutParams(new LayoutParams (60, LayoutParams.WRAP_CONTENT));
    	    			tvTitles.setText(titles[i] + ": ");
    	    			tvTitles.setTextSize(14);
    	    			tvTitles.setTextColor(Color.BLACK);
    	    			tvTitles.setGravity(Gravity.LEFT);
    	    			llTitleData.addView(tvTitles);
        			}
	    			
	    			TextView tvData=new TextView(ObjectDetailView.this);
	    			if(cobject.suppressDefaultLabels == false)
        			{
	    			tvData.setLayoutParams(new LayoutParams (140, LayoutParams.WRAP_CONTENT));
        			}
	    			else
	    			{
	    				tvData.setLayoutParams(new LayoutParams (200, LayoutParams.WRAP_CONTENT));
	    			}
	    			tvData.setPadding(5, 0 , 0, 0);
	    			tvData.setTextSize(14);
	    			tvData.setTextColor(Color.BLACK);
	    			tvData.setGravity(Gravity.LEFT);
	    			tvData.setText(dataValues[i]);
	    			llTitleData.addView(tvData);
	    			
	    			llDetails.addView(llTitleData,new LayoutParams (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));	
        		}
        	}
			
			llInfo.addView(llDetails,new LayoutParams (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			llMiddle.addView(llInfo, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

			String sData= null;
			// Any failure while loading the HTML is swallowed and leaves sData null.
			try {
				sData = Download.LoadHtmlData(cobject.otherInfo);
			} catch (Exception ex) {}

			WebView webView = new WebView(ObjectDetailView.this);
			// A fully transparent background lets the white page show through the web view.
			webView.setBackgroundColor(0x00000000);
			webView.loadDataWithBaseURL("file:///sdcard/contents/",
					sData, "text/html", "utf-8", "");

			llMiddle.addView(webView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			// An empty TextView 100 pixels high leaves blank space below the last content.
			TextView text = new TextView(ObjectDetailView.this);
			text.setHeight(100);
			llMiddle.addView(text);
        }
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The scroll to the top is posted with a 50 ms delay instead of being run directly inside
		// onResume.
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	ScrollView sv = (ScrollView)findViewById(R.id.sv);
                sv.scrollTo(0, 0);
            }
        }, 50L);
	}
}
