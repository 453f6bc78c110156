/*
 * Shows one guide entry. onCreate reads the guide row and its linked movies from the local
 * database using the GuideID intent extra, fills in the title and description, and adds a video
 * button when movie rows exist. Pressing that button plays a single movie directly, or opens a
 * popup with one button per movie plus a cancel button. On resume, a progress popup is shown and a
 * background thread requests any missing page images and loads the guide's HTML, then hands it to
 * the UI thread, which adds a WebView and closes the progress popup.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.parsers.GuideDatabaseParser;
import com.welvelia.dataaccess.db.parsers.MovieDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.URL;

import java.util.ArrayList;

public class MoreDetails  extends TabBar{
	/**
	 * onCreate clears this singleton's m_Guide and m_MovieContentsArray lists, constructs the
	 * parsers, then reads the lists back.
	 */
	CApplicationData appData = CApplicationData.getInstance();
	LinearLayout backLayout;
	LinearLayout llMain;
	LinearLayout llTitle;
	LinearLayout llSubTitle;
	LinearLayout llMiddle;
	LinearLayout llVideo;
	TextView tvTitle;
	TextView tvSubTitle;
	ImageButton ibVedio;
	ScrollView scView;
	/**
	 * Written by loadImage on the worker thread and read by runnableShow on the UI thread; it
	 * keeps its previous value, null at first, if loading throws.
	 */
	String HtmlData=null;
	/**
	 * Holds the first guide row for the GuideID; loadImage uses its htmlPageID for both of its
	 * queries.
	 */
	CGuide moreData = null;
	/**
	 * Holds the movie picker popup; every movie button and the cancel button dismiss it.
	 */
	private PopupWindow mPopupWindow;
	int fp=ViewGroup.LayoutParams.FILL_PARENT;
	int wr=ViewGroup.LayoutParams.WRAP_CONTENT;
	String temp=null;
	 CMovie cmovie;
	 String[] VideoTitles;
	 String VideoTitle;
	 /**
	  * Holds the progress popup; showpopup creates it before the loading thread starts, and
	  * runnableShow dismisses it once the page is shown.
	  */
	 private PopupWindow RemoveWindow;
	 private boolean isThreadStarted=false;
	 public static int progressStatus=0;
	 private Drawable guidewatermark;
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		
	    try{
	 	super.flag=false;
		super.onCreate(savedInstanceState);

	    }
	    catch(Exception e)
	    {
	    	// Any exception from the parent's setup ends the whole process.
	    	System.exit(0);
	    }
		super.showHighlightedTab(tabIndex);
	    
		
		scView = (ScrollView) findViewById(R.id.sv);
		scView.setVerticalScrollBarEnabled(false);
		scView.setHorizontalScrollBarEnabled(false);
		
		Bundle extras = getIntent().getExtras(); 
		// If the extra is absent, getLong yields 0, so both queries look for GuideID=0.
		long guideID = extras.getLong("GuideID");
		final ArrayList<CMovie> StreamURL=new ArrayList<CMovie>();
		
		Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setText(R.string.txtBack);
		
		DictionaryEntry[][] MorePlayerData1 = 
			DatabaseHelper.get("SELECT * FROM CM_GUIDE WHERE ORGANIZATIONID="+
					appData.appSettings.getOrganizationID()+" and GuideID="+guideID);
		
		// Clearing first makes elementAt(0) this guide's row; that call needs the query to have
		// produced at least one parsed row.
		if(appData.m_Guide != null )
			appData.m_Guide.clear();
		new GuideDatabaseParser(MorePlayerData1);
		moreData = appData.m_Guide.elementAt(0);
		
		
		llTitle = (LinearLayout) findViewById(R.id.titlay);
		
		tvTitle = (TextView) findViewById(R.id.maintitle);
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-120);

		tvTitle.setTextColor(Textcolor);
		tvTitle.setText(moreData.targetTitle);
		int TitleLength =moreData.targetTitle.length();
		
		// Titles of 10 to 16 characters get size 20, 17 to 22 get 18, and 23 to 27 get 15, while
		// shorter or longer titles keep the layout's size; a 16-character title matches the first
		// branch, so it gets 20.
		if(10<=TitleLength && TitleLength<=16)
		{
		  tvTitle.setTextSize(20);
		 }
		else if(16<=TitleLength && TitleLength<=22)
		{
		  tvTitle.setTextSize(18);
		 }
		else if(23<=TitleLength && TitleLength<=27)
		{
		  tvTitle.setTextSize(15);
		 }

		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		llSubTitle.setGravity(Gravity.CENTER_VERTICAL);
	
		
		TextView tvEdit = (TextView) findViewById(R.id.subtitle);
		tvEdit.setVisibility(View.GONE);
		
		
		scView = (ScrollView) findViewById(R.id.sv);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);

		
		// The join keeps only movies linked to this guide through CM_GUIDE_CM_MOVIE.
		DictionaryEntry[][] MoviePlayer = 
			DatabaseHelper.get("SELECT * FROM CM_MOVIE CM,CM_GUIDE_CM_MOVIE CGM WHERE CM.MovieId=CGM.MovieID and ORGANIZATIONID ="
			+appData.appSettings.getOrganizationID()+" and GuideID="+guideID);

		// With no movie rows, the video button is never built and the description below takes the
		// full display width.
		if(MoviePlayer != null){
			
			if(appData.m_MovieContentsArray != null)
				appData.m_MovieContentsArray.clear();
			
			new MovieDatabaseParser(MoviePlayer);
			// StreamURL and VideoTitles follow the parsed movies in the same order, so index i in
			// each refers to the same movie.
			VideoTitles=new String[appData.m_MovieContentsArray.size()];
			for( int i=0;i<appData.m_MovieContentsArray.size();i++)
			{
				cmovie=appData.m_MovieContentsArray.elementAt(i);
				StreamURL.add(cmovie);
				VideoTitles[i] = cmovie.targetTitle;
				
			}

			llVideo = new LinearLayout(this);
			llVideo.setLayoutParams(new LayoutParams(wr, wr));
			llVideo.setGravity(Gravity.CENTER);
			llVideo.setPadding(5, 0, 0, 0);
			
			ibVedio = new ImageButton(this);
			ibVedio.setPadding(10, 0, 0, 0);
			ibVedio.setBackgroundResource(R.drawable.button_video);
			
			ibVedio.setLayoutParams(new LayoutParams(wr, wr));
			ibVedio.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					isThreadStarted=true;
					
					
					// With exactly one movie there is no choice to offer, so it plays at once.
					if(StreamURL.size()==1)
					{
					PlayVideo((int)StreamURL.get(0).movieID);
					}
					else
					{
						CApplicationData.getInstance().PopupWindow=false;
						LayoutInflater inflater = 	getLayoutInflater();
						LinearLayout popup = 
						(LinearLayout) inflater.inflate(R.layout.popup,(ViewGroup) findViewById(R.id.Linearlayout));
						// The popup spans the display width and is focusable, so it takes touches
						// until dismissed.
						mPopupWindow = new PopupWindow(popup,AppConstants.DEVICE_DISPLAY_WIDTH,ViewGroup.LayoutParams.WRAP_CONTENT,true);
						mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
						mPopupWindow.showAtLocation(popup,Gravity.BOTTOM, 10,0);
					
						  for(int i=0;i<StreamURL.size();i++)
						  {

						   LinearLayout layoutvideo = new LinearLayout(MoreDetails.this);
						   Button videobtn = new Button(MoreDetails.this);
						   videobtn.setBackgroundResource(R.drawable.popupbutton);
			
						   videobtn.setText(StreamURL.get(i).targetTitle);
						   videobtn.setGravity(Gravity.CENTER);
						   videobtn.setTextColor(Color.WHITE);
						   // Ids start at 1, and the click handler subtracts 1 to recover the
						   // StreamURL index; the third button has id 3 and plays
						   // StreamURL.get(2).
						   videobtn.setId(i+1);
						   layoutvideo.addView(videobtn);
						   popup.addView(layoutvideo, new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,ViewGroup.LayoutParams.WRAP_CONTENT));
				   
						   videobtn.setOnClickListener(new OnClickListener() {
	     
							public void onClick(View v) {
									int id=v.getId();
								 
									mPopupWindow.dismiss();

								
								PlayVideo((int)StreamURL.get(id-1).movieID);
							}
						   });
		  
						  }

						  // Added after the loop, so the cancel button sits below every movie
						  // button.
						  Button cancelvideo = new Button(MoreDetails.this);
						  
						     cancelvideo.setBackgroundResource(R.drawable.popupbutton);
				  
						     cancelvideo.setText(R.string.txtCancel);
						     cancelvideo.setGravity(Gravity.CENTER);
						  
						     cancelvideo.setTextColor(Color.WHITE);
						  
						     popup.addView(cancelvideo,new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,ViewGroup.LayoutParams.WRAP_CONTENT));
						     cancelvideo.setOnClickListener(new OnClickListener() {
		    
						     public void onClick(View v) {
						    	  mPopupWindow.dismiss();  
						       
						     }
						     });
				 
					}


				}
				

			});
			
			llVideo.addView(ibVedio);
			
			
			llSubTitle.addView(llVideo);
			
			}
		// A null description is replaced by an empty string before it is shown.
		if (moreData.targetDescription == null)
			moreData.targetDescription = "";
		
		tvSubTitle = new TextView(this);
		tvSubTitle.setGravity(Gravity.CENTER);
		tvSubTitle.setText(moreData.targetDescription);
		

		tvSubTitle.setTextColor(Textcolor);
		tvSubTitle.setTextSize(19);
		// Subtracting 70 leaves room for the video button that shares this row.
		if(MoviePlayer != null)
			llSubTitle.addView(tvSubTitle, new LayoutParams((AppConstants.DEVICE_DISPLAY_WIDTH-70),wc));
		else
			llSubTitle.addView(tvSubTitle, new LayoutParams((AppConstants.DEVICE_DISPLAY_WIDTH),wc));

		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.TRANSPARENT);
		
		// When no watermark is returned, the layout keeps its own background.
		guidewatermark=guideWatermarkDrawable();
		if(guidewatermark != null)
		{
		        llMain.setBackgroundDrawable(guidewatermark);
		}
		
		// Emptying llMiddle leaves it for the WebView and spacer that runnableShow adds later.
		if(llMiddle.getChildCount()!=0){
			
			llMiddle.removeAllViews();
		}
		
	}
	
	/**
	 * Runs on the thread started from onResume; database work and loading happen here, and only
	 * the view changes are posted back.
	 */
	Runnable loadImage = new Runnable(){

		public void run() {

			//Check for images
			String query_Team = "select ImageID from CM_HTMLPAGE_CM_IMAGE where HTMLPageID ="+moreData.htmlPageID;
			DictionaryEntry[][] playerhtml = DatabaseHelper.get(query_Team);
			if (playerhtml != null) {
				String Playerhtmldata = ""; 
				// Builds a comma list of image ids: rows 4 and 9 give "4,9,", which the trim below
				// turns into "4,9" for the IN clause.
				for (int i = 0; i < (playerhtml.length); i++) {
					Playerhtmldata = Playerhtmldata
							+ playerhtml[i][0].value.toString() + ",";
				}
	
				if(Playerhtmldata.endsWith(","))
				{
					Playerhtmldata = Playerhtmldata.substring(0, Playerhtmldata.length()-1);
				}
	
					//Check if exists in local db
					DictionaryEntry[][] PlayerhtmlData = DatabaseHelper
							.get("select ImageID from CM_IMAGE where ImageID in ("
									+ Playerhtmldata + ")");
	
					// A download is requested when any of the listed images is missing from CM_IMAGE.
					if ((PlayerhtmlData == null || PlayerhtmlData.length < playerhtml.length)
							&& (!Playerhtmldata.equalsIgnoreCase(""))) {
						//call service to download images
						CApplicationData.getInstance().
							downloadContentServices(URL.CONTENT_TYPE_IMAGE, Playerhtmldata,scView.getContext());
					}		
			}
		
	//Html data	
	String query = "SELECT HTMLData FROM CM_HTMLPAGE WHERE ORGANIZATIONID="+appData.appSettings.getOrganizationID()+" and HTMLPageID="+moreData.htmlPageID;			
	DictionaryEntry[][] Filename = DatabaseHelper.get(query);
		
	
	String infoPath = null;
	if (Filename != null) {
			
			// Only the first row's first column is read, and only when its key is HTMLData;
			// otherwise infoPath stays null.
			if (Filename[0][0].key
					.equalsIgnoreCase("HTMLData")) {
				infoPath = Filename[0][0].value.toString();
				}
			}
	
		// Exceptions are swallowed so that runnableShow still runs and closes the progress popup.
		try{
				HtmlData = Download.LoadHtmlData(infoPath);
		    }
			catch (Exception e)
		    {
				
		    }
			
			//Show the loaded page on the UI thread.
			runOnUiThread(runnableShow);			
		}
		
	};
	
	Runnable runnableShow = new Runnable() {		
		public void run() {
	
			WebView webView = new WebView(MoreDetails.this);
			webView.setBackgroundColor(Color.TRANSPARENT);
			// The base URL is the local images directory, so relative image paths in the HTML
			// resolve to stored files.
			webView.loadDataWithBaseURL(
					"file://" + FilesStorage.IMAGES_DIR, HtmlData,
					"text/html", "utf-8", "");
	
			llMiddle.addView(webView, new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// An empty 100-pixel TextView adds space below the page.
			TextView text = new TextView(MoreDetails.this);
			text.setHeight(100);
			llMiddle.addView(text);
			
			RemoveWindow.dismiss();

		
		}
	};

		
	private void showpopup()
	{
		LayoutInflater inflater = 	getLayoutInflater();
		View mView = 
		inflater.inflate(R.layout.progress,
							(ViewGroup) findViewById(R.id.clearPopupLL));
		
		
		// The popup is 220 by 80 pixels and its top is placed at (height - 80) / 2; on an
		// 880-pixel-high display that is 400.
		RemoveWindow = new PopupWindow(mView, 220,80, true);
		RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		RemoveWindow.showAtLocation(mView,Gravity.TOP , 0,
						(AppConstants.DEVICE_DISPLAY_HEIGHT-80)/2);
		
		

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Runnable thread = new Runnable(){
  		    
            @Override
            public void run() {

            // The page is loaded once; later resumes (and the video click) leave it as it is.
            if(!isThreadStarted)
                    {
                            showpopup();
	
                            isThreadStarted=true;
                            new Thread(loadImage).start();
                    }
            }

       };
       // The check runs 100 ms later on the main thread, after onResume has returned.
       new Handler().postDelayed(thread,100);

		
	}
	
}
