/*
 * Shows one guide screen under the tab bar, built from the local database. onCreate takes the
 * title, subtitle and GuideID from the intent, or reads the title and subtitle from CM_GUIDE when
 * both are empty. It may swap the next button for a tour button, then starts a background thread
 * that asks for the guide's images to be downloaded if the database lacks any of them. That thread
 * then queues GuideMovie on the UI thread, which adds video and audio buttons, the subtitle and a
 * WebView with the guide's HTML. GuideID, subTitle and llSubTitle must be set in onCreate before
 * the thread starts, because both the thread and GuideMovie read them.
 */
package com.welvelia.activities.tourmenuitems;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.parsers.MovieDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.URL;

import java.util.ArrayList;

/**
 * Fields set in onCreate are read later by the worker thread, by GuideMovie and by the click
 * handlers, so they live on the instance rather than as locals.
 */
public class ToursGuideGen extends TabBar{
	/**
	 * Singleton reference used for the organization ID in queries and for the shared movie list
	 * that MovieDatabaseParser results are read from.
	 */
	private CApplicationData			appData				= CApplicationData.getInstance();
	private LinearLayout				llMiddle, llSubTitle;
	private String						title, subTitle;
	/**
	 * Bundle.getLong gives 0 when the extra is missing, and the value is joined straight into
	 * every guide query below.
	 */
	private Long GuideID;
	private Button						beginTourBtn;
	private TextView tvTitle;
	/**
	 * Rebuilt from scratch on each tap of the tour button, then passed on as the ObjectIds extra.
	 */
	private ArrayList<Integer> selObjectIds;
	/**
	 * Shared by the video and audio handlers: each tap that opens a list replaces it, and every
	 * item or cancel button dismisses whichever popup is current.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Filled once by GuideMovie; the click handlers use its size to choose between a picker popup
	 * and direct playback.
	 */
	private ArrayList<CMovie> alMovies = new ArrayList<CMovie>();
	private ArrayList<AudioDetails> alAudios = new ArrayList<AudioDetails>();	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.showHighlightedTab(tabIndex);

		// To set screen orientation - Portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setText(R.string.txtBack);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before finishing, the back button sets the download-cancel flag and blanks the
				// three static begin-tour strings.
				AppConstants.isDownloadCancel=true;
				CApplicationData.beginTourPreviousPage = "";
				CApplicationData.beginTourSubTitle = "";
				CApplicationData.beginTourTitle = "";
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});
		// Receiving the values from previous screen with intent
		title = getIntent().getExtras().getString("GuideTitle");
		subTitle = getIntent().getExtras().getString("GuideSubTitle");
		GuideID = getIntent().getExtras().getLong("GuideID");
				
		// Kept in the inherited Progress field because the worker thread dismisses it once the
		// image check is done.
		Progress = ProgressDialog.show(this, "",getResources().getString(R.string.txtLoadingImages), true);	
		
		// Falls back only when both strings are empty; the key checks confirm that the first row's
		// columns are in query order, and the subtitle is taken only when its value is non-null.
		if(title.length()<1&& subTitle.length()<1){
			DictionaryEntry[][] GuideData = DatabaseHelper.get("select TargetTitle,TargetDescription from CM_GUIDE where GuideId="+GuideID);
			if(GuideData != null && GuideData[0][0].key.equalsIgnoreCase("TargetTitle"))		
				title = GuideData[0][0].value.toString();
			if(GuideData != null && GuideData[0][1].key.equalsIgnoreCase("TargetDescription") && GuideData[0][1].value != null)		
				subTitle = GuideData[0][1].value.toString();		
		}
				
		// For Title
		tvTitle = (TextView) findViewById(R.id.maintitle);
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH	-125);
		
		// Text size depends on title length: 40 chars gives 17, 23 chars gives 18, 20 chars gives
		// 17, 15 chars gives 23, and under 14 chars keeps the layout's own size.
		if (title.length() >= 30) {
			tvTitle.setTextSize(17);
			tvTitle.setText(title);
		} else if (title.length() >= 25) {
			tvTitle.setTextSize(17);
			tvTitle.setText(title);
		} else if (title.length() >= 22) {
			tvTitle.setTextSize(18);
			tvTitle.setText(title);
		} else if (title.length() >= 18) {
			tvTitle.setTextSize(17);
			tvTitle.setText(title);
		} else if (title.length() >= 14) {
			tvTitle.setTextSize(23);
			tvTitle.setText(title);
		} else {
			tvTitle.setText(title);
		}

		// Change the next button to the begin tour button if the page is navigated from tours tab
		if(CApplicationData.beginTour){
			// Reset at once so that the tour-button layout is used for just one opening of this
			// screen.
			CApplicationData.beginTour = false;
			
			tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-125);
			final ImageButton nextbtn = (ImageButton) findViewById(R.id.nextbtn);
			nextbtn.setVisibility(View.GONE);
			beginTourBtn = (Button) findViewById(R.id.tourbtn);
			beginTourBtn.setVisibility(View.VISIBLE);
			beginTourBtn.setPadding(0, 0, 5, 0);		
			beginTourBtn.setText(R.string.txtTour);
			beginTourBtn.setTextColor(Color.WHITE);
			beginTourBtn.setBackgroundResource(R.drawable.tournew);
			beginTourBtn.setVisibility(View.VISIBLE);
	
			beginTourBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {				
					// Reads the object IDs linked to the tour in CApplicationData.beginTourForID
					// for this organization; a null result means the tap does nothing, and each
					// value must parse as an Integer.
					DictionaryEntry[][] ObjectData = DatabaseHelper.get("Select CO.ObjectId from CMMZA_OBJECT CO inner join CMMZA_TOUR_CMMZA_OBJECT CTCO on CO.ObjectId = CTCO.ObjectId inner join CMMZA_TOUR CT on CT.TourId = CTCO.TourId WHERE CO.OrganizationID=" +appData.appSettings.getOrganizationID()+" and CT.TourId = "+CApplicationData.beginTourForID);
					if (ObjectData == null) return;
					selObjectIds = new ArrayList<Integer>();
					for(int i=0;i<ObjectData.length;i++){
						selObjectIds.add(Integer.parseInt(ObjectData[i][0].value.toString()));
					}
					Intent intent_BeginTour = new Intent (getApplicationContext(), TourByPresetObjectTag.class);
					// ArrayList is Serializable, so the list travels through the Serializable
					// overload of putExtra; the subtitle goes with it as the Object extra.
					intent_BeginTour.putExtra("ObjectIds", selObjectIds);
					intent_BeginTour.putExtra("Object", subTitle);
					startActivity(intent_BeginTour);					
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);					
				}
			});
		}
		
		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		// Emptied first because GuideMovie appends the video button, the audio button and the
		// subtitle here in that order.
		llSubTitle.removeAllViews();
				
		// Database queries and the download request run off the UI thread; anything that builds
		// views is handed back through runOnUiThread.
		Thread TourGuide = new Thread() {
			@Override
			public void run() {				
				// The nested select finds the guide's HTML page, and the outer one lists the
				// images linked to that page.
				String query_Guide_images = "select ImageID from CM_HTMLPAGE_CM_IMAGE where HTMLPageID=(Select HTMLPageID from CM_GUIDE where GuideID="
						+ String.valueOf(GuideID) + ")";

				// Check For images are saved in Database for tour 
				DictionaryEntry[][] dtGuideImgIds = DatabaseHelper.get(query_Guide_images);
				if (dtGuideImgIds != null) {
					String strGuideImgIds = "";

					// Builds a comma list, e.g. rows 4 and 9 give "4,9," and the trim below gives
					// "4,9".
					for (int i = 0; i < dtGuideImgIds.length; i++) 
					{
						strGuideImgIds = strGuideImgIds + dtGuideImgIds[i][0].value.toString() + ",";
					}
					
					if (strGuideImgIds.endsWith(",")) {
						strGuideImgIds = strGuideImgIds.substring(0,strGuideImgIds.length() - 1);
					}

					// Check For images are saved in Database for tour 
					DictionaryEntry[][] dtImgIds = DatabaseHelper
							.get("select ImageID from CM_IMAGE where ImageID in ("
									+ strGuideImgIds + ")");

					// Asks for a download when none of the IDs are in CM_IMAGE or the counts
					// differ; e.g. 3 linked and 2 stored sends all three IDs, not only the missing
					// one.
					if (((dtImgIds != null) && (dtGuideImgIds.length != dtImgIds.length)) || (dtImgIds==null) )
					{
						// An empty ID list sends no download request.
						if(!strGuideImgIds.equalsIgnoreCase(""))
						{
							CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, strGuideImgIds, ToursGuideGen.this);
						}
					}
				}
				// Dismissed whether or not a download was requested, and before GuideMovie is
				// queued.
				Progress.dismiss();
				// GuideMovie creates views, so it is posted to the UI thread rather than run here.
				runOnUiThread(GuideMovie);					
			}
		};
		TourGuide.start();		
	}
	
// For Audio and Video Purpose
	
	Runnable GuideMovie = new Runnable() 
	{  
		@Override  
		public void run() 
		{  
			// Check For MovieID are saved in Database for tour 
			DictionaryEntry[][] MovieData1 = DatabaseHelper.get("Select MovieID from CM_GUIDE_CM_MOVIE Where GuideID =" +GuideID);			
			
			// Unlike images, movies are requested whenever any link row exists, with no check
			// against CM_MOVIE.
			if (MovieData1 != null) 
			{
				String movieid = "";

				for (int i = 0; i < MovieData1.length; i++) {
					movieid = movieid + MovieData1[i][0].value.toString()+ ",";
				}
				
				if (movieid.endsWith(",")) 
				{
					movieid = movieid.substring(0, movieid.length() - 1);
				}

				CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_MOVIE,movieid,ToursGuideGen.this);
			}		

			// Joins CM_MOVIE with the guide's link table for the current organization; if no rows
			// come back, no video button is added.
			DictionaryEntry[][] dtMovieData = DatabaseHelper.get("SELECT * FROM CM_MOVIE CM,CM_GUIDE_CM_MOVIE CGM WHERE CM.MovieId=CGM.MovieID and ORGANIZATIONID =" +appData.appSettings.getOrganizationID()+" and GuideID="+GuideID);
			if(dtMovieData != null)
			{			
				// Cleared first; once the MovieDatabaseParser constructor has run, entries are
				// read back from appData.m_MovieContentsArray.
				if (appData.m_MovieContentsArray != null)
				{				
					appData.m_MovieContentsArray.clear();
				}
		
				new MovieDatabaseParser(dtMovieData);
				String VideoTitles[] = new String[appData.m_MovieContentsArray.size()];
				for(int i=0;i<appData.m_MovieContentsArray.size();i++)
				{
					CMovie cm = appData.m_MovieContentsArray.elementAt(i);

					alMovies.add(cm);
					VideoTitles[i] = cm.targetTitle;						
				}	
				
				LinearLayout llVideo = new LinearLayout(ToursGuideGen.this);					
				llVideo.setLayoutParams(new LayoutParams(wc, wc));	
				llVideo.setGravity(Gravity.CENTER);
				llVideo.setPadding(5,0,0,0);
					
				final ImageButton ibVedio = new ImageButton(ToursGuideGen.this);
				ibVedio.setPadding(10,0,0,0);						
				ibVedio.setBackgroundResource(R.drawable.button_video);
				ibVedio.setLayoutParams(new LayoutParams(wc, wc));
				ibVedio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						// Any count other than exactly one opens a picker popup; a single movie
						// plays at once.
						if(alMovies.size()!=1){
						CApplicationData appData = CApplicationData.getInstance();
						appData.PopupWindow=false;
			 			LayoutInflater inflater = getLayoutInflater();
			 			final LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.popup,(ViewGroup) findViewById(R.id.Linearlayout));
		 				mPopupWindow = new PopupWindow(popup,AppConstants.DEVICE_DISPLAY_WIDTH, LayoutParams.WRAP_CONTENT,true);
		 				mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		 				mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);
		 				for(int i=0;i<alMovies.size();i++){
		 					LinearLayout layoutvideo = new LinearLayout(ToursGuideGen.this);
		 					final Button videobtn = new Button(ToursGuideGen.this);
		 					videobtn.setBackgroundResource(R.drawable.popupbutton);
		 					videobtn.setText(alMovies.get(i).targetTitle);
		 					videobtn.setGravity(Gravity.CENTER);
		 					videobtn.setTextColor(Color.WHITE);
		 					// Button IDs start at 1 and the handler subtracts 1, so ID 3 plays
		 					// alMovies.get(2).
		 					videobtn.setId(i+1);
		 					layoutvideo.addView(videobtn);
		 					popup.addView(layoutvideo, new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80, LayoutParams.WRAP_CONTENT));
		 					videobtn.setOnClickListener(new OnClickListener() {			
		 						@Override
		 						public void onClick(View v) {
		 							int value = v.getId();		 						
		 							mPopupWindow.dismiss();
		 							// movieID is cast to int before it is passed to PlayVideo.
		 							PlayVideo((int)alMovies.get(value-1).movieID);
		 						}
		 					});		
		 				}
		 				// The cancel button is appended after all the movie buttons and only
		 				// closes the popup.
		 				Button cancelvideo = new Button(ToursGuideGen.this);
						cancelvideo.setBackgroundResource(R.drawable.popupbutton);
						cancelvideo.setText(R.string.txtCancel);
						cancelvideo.setGravity(Gravity.CENTER);
						cancelvideo.setTextColor(Color.WHITE);
						popup.addView(cancelvideo, new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LayoutParams.WRAP_CONTENT));
						cancelvideo.setOnClickListener(new OnClickListener() {					
							@Override
							public void onClick(View v) {
								mPopupWindow.dismiss();
							}
						});	
						}
						else{
							PlayVideo((int)alMovies.get(0).movieID);
						}							
						}
				});		
				llVideo.addView(ibVedio);
				llSubTitle.addView(llVideo);						
			}
			
			// For Audio
			
			DictionaryEntry[][] AudioData1 = DatabaseHelper.get("Select AudioId from CM_GUIDE_CM_AUDIO Where GuideID ="+GuideID);				
				
			// As with movies, audio downloads are requested for every linked ID without first
			// checking CM_AUDIO.
			if(AudioData1 != null){
				String audioid ="";
				for (int i = 0; i < AudioData1.length; i++){
						audioid = audioid + AudioData1[i][0].value.toString()+",";
				}
					
				if (audioid.endsWith(",")){
					audioid = audioid.substring(0,audioid.length()-1);
				}					
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO,audioid ,ToursGuideGen.this);
			}
				// Selects only AudioId and TargetTitle, which the loop below reads as columns 0
				// and 1.
				DictionaryEntry[][] dtAudioData = DatabaseHelper.get("SELECT CM.AudioId,CM.TargetTitle FROM CM_AUDIO CM,CM_GUIDE_CM_AUDIO CGM WHERE CM.AudioId=CGM.AudioID and ORGANIZATIONID =" +appData.appSettings.getOrganizationID()+" and GuideID="+GuideID);
				
			if(dtAudioData != null){			
				for(int i=0;i<dtAudioData.length;i++)
				{
					AudioDetails audioDetails = new AudioDetails();
					// The ID must parse as a long; the title is stored as it comes.
					audioDetails.AudioId = Long.parseLong(dtAudioData[i][0].value.toString());
					audioDetails.TargetTitle =  dtAudioData[i][1].value.toString();
					alAudios.add(audioDetails);
				}												
				
				LinearLayout llAudio = new LinearLayout(ToursGuideGen.this);					
				llAudio.setLayoutParams(new LayoutParams(wc, wc));	
				llAudio.setGravity(Gravity.CENTER);
				llAudio.setPadding(5,0,0,0);
					
				final ImageButton ibAudio = new ImageButton(ToursGuideGen.this);
				ibAudio.setPadding(10,0,0,0);
				ibAudio.setBackgroundResource(R.drawable.button_audio);
				ibAudio.setLayoutParams(new LayoutParams(wc, wc));
				ibAudio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{	
						// Same rule as video: exactly one track plays directly, any other count
						// shows the picker.
						if(alAudios.size()!=1){
						CApplicationData appData = CApplicationData.getInstance();
						appData.PopupWindow=false;
			 			LayoutInflater inflater = getLayoutInflater();
			 			final LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.popup,(ViewGroup) findViewById(R.id.Linearlayout));
		 				mPopupWindow = new PopupWindow(popup,AppConstants.DEVICE_DISPLAY_WIDTH, LayoutParams.WRAP_CONTENT,true);
		 				mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		 				mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);
		 				for(int i=0;i<alAudios.size();i++){
		 					LinearLayout layoutaudio = new LinearLayout(ToursGuideGen.this);
		 					final Button audiobtn = new Button(ToursGuideGen.this);
		 					audiobtn.setBackgroundResource(R.drawable.popupbutton);
		 					audiobtn.setText(alAudios.get(i).TargetTitle);
		 					audiobtn.setGravity(Gravity.CENTER);
		 					audiobtn.setTextColor(Color.WHITE);
		 					// IDs start at 1, so ID 2 plays alAudios.get(1).
		 					audiobtn.setId(i+1);
		 					layoutaudio.addView(audiobtn);
		 					popup.addView(layoutaudio, new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80, LayoutParams.WRAP_CONTENT));
		 					audiobtn.setOnClickListener(new OnClickListener() {			
		 						@Override
		 						public void onClick(View v) {
		 							int value = v.getId();		 						
		 							mPopupWindow.dismiss();
		 							// AudioId is cast to int before it is passed to PlayAudio.
		 							PlayAudio((int)alAudios.get(value-1).AudioId);
		 						}
		 					});		
		 				}
		 				Button cancelaudio = new Button(ToursGuideGen.this);
						cancelaudio.setBackgroundResource(R.drawable.popupbutton);
						cancelaudio.setText(R.string.txtCancel);
						cancelaudio.setGravity(Gravity.CENTER);
						cancelaudio.setTextColor(Color.WHITE);
						popup.addView(cancelaudio, new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LayoutParams.WRAP_CONTENT));
						cancelaudio.setOnClickListener(new OnClickListener() {					
							@Override
							public void onClick(View v) {
								mPopupWindow.dismiss();
							}
						});	
						}
						else{
							PlayAudio((int)alAudios.get(0).AudioId);
						}
					}
				});
				llAudio.addView(ibAudio);
				llSubTitle.addView(llAudio);
			}
			
			TextView tvSubTitle = new TextView(ToursGuideGen.this);
			// Made narrower than the display by 70, so it fits beside the media buttons in the
			// same row.
			tvSubTitle.setLayoutParams(new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-70, wc));
			tvSubTitle.setGravity(Gravity.CENTER_HORIZONTAL);				
			tvSubTitle.setTextColor(Textcolor);
			tvSubTitle.setTextSize(18);	
				
			// Shown only when longer than one character; text over 30 chars is cut to 29 plus
			// "..", e.g. 40 chars becomes 31.
			if (subTitle != null && subTitle.length()>1)
			{	
				llSubTitle.setGravity(Gravity.CENTER);
					
				if (subTitle.length() > 30){
					tvSubTitle.setText(subTitle.substring(0, 29) + "..");		
				} else{
					tvSubTitle.setText(subTitle);
				}			
				llSubTitle.addView(tvSubTitle);
			}
			
			// The bar is hidden when no video button, audio button or subtitle was added.
			if(llSubTitle.getChildCount()==0){
				llSubTitle.setVisibility(View.GONE);
			}
			
			// For Guide Data
			DictionaryEntry[][] htmlData = DatabaseHelper.get("select htmldata from CM_GUIDE CG,CM_HTMLPAGE CHP where CG.HtmlPageId=CHP.HtmlPageId and CG.GuideId="+GuideID);
			
			// The first row's htmldata is treated as a location for Download.LoadHtmlData; any
			// exception is swallowed, leaving HtmlData null for the WebView.
			if(htmlData != null)
			{	
				String url = htmlData[0][0].value.toString();
				String HtmlData = null;
				try 
				{
					HtmlData =  Download.LoadHtmlData(url);
				} catch (Exception e) {				
				}			
				llMiddle = (LinearLayout)findViewById(R.id.llMiddle);
				llMiddle.setBackgroundColor(Color.WHITE);
				WebView webView  = new WebView(ToursGuideGen.this); //Creating new WebView class
				webView.setBackgroundColor(Color.WHITE);
				webView.setHorizontalFadingEdgeEnabled(false);
				webView.loadDataWithBaseURL("file://" + FilesStorage.IMAGES_DIR, HtmlData, "text/html", "utf-8", "");
				llMiddle.addView(webView, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
				// A 50-pixel empty TextView after the WebView acts as a bottom spacer.
				TextView text = new TextView(ToursGuideGen.this);
				text.setHeight(50);
				llMiddle.addView(text);					
			}			
		}  
	};
	
	/**
	 * Holds one row from the audio query: the ID used for playback and the title shown on its
	 * picker button.
	 */
	class AudioDetails{
		long AudioId;
		String TargetTitle;
	}

}
