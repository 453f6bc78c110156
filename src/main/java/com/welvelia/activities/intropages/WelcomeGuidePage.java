/*
 * Shows the welcome guide for the current program and plays its audio and video attachments.
 * initcontrols builds the screen from local database rows: a background image from the program,
 * its parent program or a default resource, a title and subtitle from CM_GUIDE, the guide's HTML
 * page in a WebView, and the audio and movie ID lists behind the two media buttons. Content
 * missing from the database is requested through downloadContentServices, and the same query is
 * run again afterwards. Audio and downloadable video are fetched on a worker thread, while a
 * runnable on the UI thread polls the shared Download object to drive the progress bar. The single
 * MediaPlayer field is shared by the play, pause and stop handlers and by onCompletion, and
 * onDestroy releases it.
 */
package com.welvelia.activities.intropages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.controls.MediaPlayerVideo;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.CProgram;
import com.welvelia.business.objects.Download;
import com.welvelia.common.dictionary.Dictionary;
import com.welvelia.dataaccess.db.parsers.MovieDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * The activity registers itself with each new MediaPlayer in audioPlayer, so onCompletion is
 * called on it to put the media buttons back to their idle layout.
 */
public class WelcomeGuidePage extends Activity implements OnCompletionListener{	
    
	/**
	 * Each entry's key holds an audio ID from CM_GUIDE_CM_AUDIO; showAvailableAudios later swaps
	 * in the title row, keeping the ID as key and the title as value. It stays null when the guide
	 * has no audio.
	 */
	private DictionaryEntry audioId[];
	/**
	 * Same layout as audioId for movie IDs; showAvailableVideos writes the movie title into value,
	 * which the popup uses as the button label.
	 */
	private DictionaryEntry movieId[];
	/**
	 * Shared by audioPlayer, the stop, pause and play handlers and onDestroy. audioPlayer releases
	 * and replaces it, so only one player is alive at a time.
	 */
	private MediaPlayer mp;
	private ImageButton audiobtn;
	private ImageButton stopbtn;
	private ImageButton pausebtn;
	private ImageButton playbtn;
	/**
	 * Keeps its last value between calls, so PlayAudio reuses the previous stream URL when the new
	 * audio ID has no CM_AUDIO row.
	 */
	private String audioStream;
	/**
	 * Set from the parsed key of each audio ID; the popup loop leaves it at the last ID, and each
	 * button carries its own ID in its view id instead.
	 */
	private int audioValue;
	private int videoValue;
	private ImageButton videobtn;
	
	
	protected CApplicationData applicationData;
    protected CProgram programConfig;
    protected CIntroPage IntroPageData;
    private CMovie selectedMovie = null;
    private ProgressBar progressBar;
    private RelativeLayout Progressmain; 
    private Runnable progressUpdater;
    private Runnable downloading;
    /**
     * Written by the download thread and read by runnableRemove on the UI thread once the download
     * finishes; null means the download gave no file.
     */
    private String audiopath;
    /**
     * A new instance is made for each download; the worker thread fills it and the progress
     * runnable reads its downloadPercentage.
     */
    private Download download;
    private LinearLayout Mainlayout;
    private Drawable GuidewaterImage;
    /**
     * Holds the HTMLData column of the guide's page, which is handed to Download.LoadHtmlData; it
     * stays null when no page row exists.
     */
    private String bmpImgPath;
    /**
     * Resource ID returned by IntroPageNavigationManager.getBackgrounImg(6), used when neither the
     * program nor its parent supplies a guide image.
     */
    public static int defaultBackgroundImage;
    private Runnable runnableRemove;
    private Runnable returnRes1;
    /**
     * Unscaled decode of the guide image; it is recycled before any new decode so two full bitmaps
     * are not held at once.
     */
    private Bitmap bmp3;
    private Bitmap guideWaterMarkImg;
    private PopupWindow mPopupWindow;
    /**
     * Reused for each layout change: the main text area here, and the progress strip and bar in
     * the download paths.
     */
    RelativeLayout.LayoutParams params;
    Thread thread;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// If setup throws anywhere, including a bad color string or a missing database row, the
    	// whole process ends through System.exit(0) instead of showing a broken screen.
    	try
    	{
    		
    		super.onCreate(savedInstanceState);
    		// Must run before setContentView, because window features cannot be requested once
    		// content has been added.
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
 			setContentView(R.layout.welcomeguide);
 			initcontrols(); 			
    	}catch (Exception e) {
			
    		System.exit(0);
				
			}
    }
    
	private void initcontrols()
	{
		// Every later query keys off this program's configuration, so it must be loaded before any
		// view is filled.
		applicationData = CApplicationData.getInstance();
	    programConfig = applicationData.getProgramConfigDetailsForProgramId(applicationData.getProgramId());
	    Progressmain = (RelativeLayout) findViewById(R.id.progressMain); 
	    progressBar = (ProgressBar) findViewById(R.id.progressBar);
	    
	    Mainlayout = (LinearLayout) findViewById(R.id.textlayout);
	    // The text area spans the display width and the display height less 88 pixels, and it
	    // carries the watermark background and the WebView.
	    params=new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH, AppConstants.DEVICE_DISPLAY_HEIGHT-88);
	   
	    params.setMargins(0, 0, 0, 0);
	    Mainlayout.setLayoutParams(params);
	    
	    LinearLayout guidelayout = (LinearLayout) findViewById(R.id.Sublayout);
	    LinearLayout titlay    = (LinearLayout) findViewById(R.id.titlay);
	    audiobtn  = (ImageButton) findViewById(R.id.buttonguideaudio);
	    videobtn = (ImageButton) findViewById(R.id.buttonguidevideo);
	    pausebtn =(ImageButton) findViewById(R.id.buttonpause);
	    stopbtn = (ImageButton) findViewById(R.id.buttonstop);
	    playbtn = (ImageButton) findViewById(R.id.buttonplay);
	   
        String guideimgname = "select GuideBackgroundImageID from CM_PROGRAM where ProgramID ="+applicationData.ProgramID;
        
        // Three outcomes follow: a non-zero image ID uses the program's own image, a stored "0"
        // falls back to the parent program's image, and a null result goes straight to the default
        // resource.
        DictionaryEntry[][] Guidewatermark = DatabaseHelper.get(guideimgname);
        int height, width;
        float scale, HEIGHT, WIDTH;
		if(Guidewatermark!=null)
		{ 
			if(!Guidewatermark[0][0].value.toString().equalsIgnoreCase("0")){
			
			String img_qry= "select LocalImageData from CM_IMAGE  where imageid =(select  GuideBackgroundImageID from CM_PROGRAM where ProgramID ="+applicationData.getProgramId()+")";
			DictionaryEntry[][] guideimging = DatabaseHelper.get(img_qry);
			// When the image row is missing locally, the download is requested and the same query
			// runs again; if it is still null, the background is left unchanged.
			if(guideimging==null){
				String GuidewatermarkId = String.valueOf(programConfig.guideBackgroundImageID);
				applicationData.downloadContentServices(URL.CONTENT_TYPE_IMAGE, GuidewatermarkId, this);
				guideimging = DatabaseHelper.get(img_qry);
			}
			if (guideimging != null && guideimging.length > 0) {
				String guideimgdPath;
				// The old bitmap is recycled and RGB_565 is used, which takes 2 bytes per pixel
				// instead of the 4 of ARGB_8888, to lower memory use before a full-size decode.
				System.gc();
				guideimgdPath = guideimging[0][0].value.toString();
				if(bmp3!=null) bmp3.recycle();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig=Config.RGB_565;
				bmp3 = null;
				bmp3 = BitmapFactory.decodeFile(guideimgdPath,options);	
				if (bmp3 != null) {
				height = bmp3.getHeight();
				width  = bmp3.getWidth();
				HEIGHT = AppConstants.DEVICE_DISPLAY_HEIGHT;
				WIDTH  = AppConstants.DEVICE_DISPLAY_WIDTH;
				// The smaller of the two ratios is chosen so the image fits inside the display.
				// Example: an 800x600 image on a 480x800 display gives 800/600≈1.33 for height and
				// 480/800=0.6 for width; since 1.33 > 0.6 the scale is 0.6, which gives 480x360.
				if(HEIGHT/height > WIDTH/width)
					scale = WIDTH/width;
				else
					scale = HEIGHT/height;
				height = (int) (height * scale);
				width  = (int) (width * scale);
				guideWaterMarkImg = null;
				// The filtered scaled copy becomes the background; bmp3 is kept as the source for
				// the next recycle.
				guideWaterMarkImg = Bitmap.createScaledBitmap(bmp3,width, height, true);
				
				GuidewaterImage = new BitmapDrawable(guideWaterMarkImg);
				Mainlayout.setBackgroundDrawable(GuidewaterImage);
				}
			
				}
			}else {
				// Looks for a parent program in the same organization that has a non-zero guide
				// background. Only the first returned row is used.
				DictionaryEntry[][] parentGuideWatermark = DatabaseHelper.get("select GuideBackgroundImageID from CM_PROGRAM where IsParentProgram=1 and GuideBackgroundImageID!=0 and OrganizationID ="+applicationData.appSettings.getOrganizationID());
				if(parentGuideWatermark!=null){
				if (!parentGuideWatermark[0][0].value.toString().equalsIgnoreCase("0")){
					DictionaryEntry[][] guideWatermarkParent = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid ="+parentGuideWatermark[0][0].value.toString());
					// As with the program's own image, the parent image is downloaded once and
					// queried again, and nothing is drawn if it is still absent.
					if (guideWatermarkParent == null){
                		String watermarkId = parentGuideWatermark[0][0].value.toString();
                		applicationData.downloadContentServices(URL.CONTENT_TYPE_IMAGE, watermarkId, this);
                		guideWatermarkParent = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid ="+parentGuideWatermark[0][0].value.toString());
                	} 	
					if(guideWatermarkParent!=null){
					if (guideWatermarkParent.length > 0) {
		                	String guideimgPath;
		                	System.gc();
		                	if(guideWatermarkParent[0][0].value!=null){	
		                	guideimgPath = guideWatermarkParent[0][0].value.toString();
		                	System.gc();
		                	// Unlike the program's own image, the parent image is loaded unscaled
		                	// from its stored path.
		                	GuidewaterImage = BitmapDrawable.createFromPath(guideimgPath);
		                	Mainlayout.setBackgroundDrawable(GuidewaterImage);
		             		}
	                	}
					}
				}
				} else {
					// Reached when the organization has no parent program with a guide image.
					defaultBackgroundImage = IntroPageNavigationManager.getBackgrounImg(6);
			    	Mainlayout.setBackgroundResource(defaultBackgroundImage);	
				}
        }
	    } else {
	    	defaultBackgroundImage = IntroPageNavigationManager.getBackgrounImg(6);
	    	Mainlayout.setBackgroundResource(defaultBackgroundImage);	 
	    }

		//Done Button
	    ImageButton btnDone = (ImageButton)findViewById(R.id.donebtn);
	    // Leaving through Done finishes the activity, stops any playing audio and raises the
	    // shared cancel flag. The download runnables clear that flag only when they start.
	    btnDone.setOnClickListener(new OnClickListener() {
	    	 public void onClick(View v)
	    	 {
	    		 
	    		 finish();
	    		 
	    		 overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
	    		 if (mp != null && mp.isPlaying()) {
	    			 mp.stop();
	    			}
	    		 AppConstants.isDownloadCancel = true;
	    	 }
	    });

		 //Title 
	    TextView Title  = (TextView) findViewById(R.id.maintitle);
		// The title is 60 pixels narrower than the display, with a 50-pixel left pad.
		int displaywidth = AppConstants.DEVICE_DISPLAY_WIDTH - 60;
		Title.setWidth(displaywidth);
		Title.setPadding(50, 0, 0, 0);
		Title.setTextSize(24);
		Title.setTypeface(null, Typeface.NORMAL);
		
		// parseColor throws on a malformed scheme string, and that exception ends up in onCreate's
		// catch, which exits the process.
		int BGcolor = Color.parseColor(programConfig.targetColorScheme);
		
		String titleString = "select LocalImageData from CM_IMAGE where ImageID = (select CustomTitleBackgroundImageID from CM_PROGRAM where ProgramID ="+programConfig.programID+")";
		DictionaryEntry[][] titlebackground = DatabaseHelper.get(titleString);
		// A custom title image, when stored, replaces the color on both the title bar and the sub
		// layout; otherwise both take the program's color scheme.
		if(titlebackground!=null){
			String titleimgPath = titlebackground[0][0].value.toString();
			Drawable titlebackgroundImage = BitmapDrawable.createFromPath(titleimgPath);
			titlay.refreshDrawableState();
			guidelayout.refreshDrawableState();
			titlay.setBackgroundDrawable(titlebackgroundImage);
			guidelayout.setBackgroundDrawable(titlebackgroundImage);
		} else 
			{
			titlay.setBackgroundColor(BGcolor);
			guidelayout.setBackgroundColor(BGcolor);
		}	
		int Textcolor = Color.parseColor(programConfig.targetTextColor);
		Title.setTextColor(Textcolor);

		//sub title
		TextView subtitleguide  = (TextView) findViewById(R.id.guidesubtitle);

		subtitleguide.setTextColor(Textcolor);
		subtitleguide.setTextSize(18);
		subtitleguide.setPadding(20, 0, 0, 0);
		
		// guideTitle stays null when the guide row is missing, and setText(null) then shows an
		// empty title.
		DictionaryEntry[][] guideRow = DatabaseHelper.get("select targettitle from CM_GUIDE  where guideid ="+programConfig.welcomeGuideID);
		String guideTitle = null;
		if(guideRow != null && guideRow.length > 0){
			guideTitle= guideRow[0][0].value.toString();
		}//endof if statement
		// show at most 15 characters of the title
		if (guideTitle != null && guideTitle.length() > 15) {
			// Example: "Welcome to your program" (23 characters) becomes its first 15 characters,
			// "Welcome to your", followed by "...".
			Title.setText(guideTitle.toString().substring(0, 15) + "...");
		} else {
			Title.setText(guideTitle);
		}//end of else
		
		// The subtitle is cut at 26 characters and then followed by the txtDots string. A null
		// value shows an empty string, and a missing row leaves the layout's default text.
		DictionaryEntry[][] guideRowSubtitle = DatabaseHelper.get("select targetdescription from CM_GUIDE  where guideid ="+programConfig.welcomeGuideID);
		String guideSubTitle = null;
		if(guideRowSubtitle != null && guideRowSubtitle.length > 0 ){
			if(!guideRowSubtitle.toString().equalsIgnoreCase("null") && guideRowSubtitle[0][0].value!=null){
				guideSubTitle = guideRowSubtitle[0][0].value.toString();
			}
			if(guideSubTitle!=null){
				if (guideSubTitle.length() > 26) {
					subtitleguide.setText(new StringBuilder(guideSubTitle.toString().substring(0, 26)).append(getString(R.string.txtDots)));
				} else {
					subtitleguide.setText(guideSubTitle);
				}//end of else
				
			} else {
				subtitleguide.setText("");
			}
		}//endof if statement
		
		// Gathers the images referenced by the guide's HTML page so they are on disk before the
		// WebView resolves them against the images directory.
		String query_html_imges ="select ImageID from CM_HTMLPAGE_CM_IMAGE where HTMLPageID =(select Htmlpageid from CM_Guide where Guideid ="+programConfig.welcomeGuideID+")";
		DictionaryEntry[][] guideHtmlImges = DatabaseHelper.get(query_html_imges);
		if(guideHtmlImges!=null){
			String htmlImges = "";
			// Builds a comma-separated ID list. Example: rows 12, 15 and 18 give "12,15,18,", and
			// the trailing comma is then removed to get "12,15,18".
			for(int i=0; i<guideHtmlImges.length;i++){
				htmlImges = htmlImges+guideHtmlImges[i][0].value.toString()+",";
			}
			if(htmlImges.endsWith(",")){
				htmlImges = htmlImges.substring(0,htmlImges.length()-1);
			}
			// With the list above, finding only 12 and 15 locally gives 2 < 3, so the whole list
			// is requested again.
			DictionaryEntry[][] guideImgs = DatabaseHelper.get("select ImageID from CM_IMAGE where ImageID in ("+htmlImges+")");
		    	// Images are downloaded when any of the listed IDs is not stored locally.
		    	if((guideImgs==null || guideImgs.length < guideHtmlImges.length) && !htmlImges.equalsIgnoreCase("")){
		    		CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, htmlImges, getApplicationContext());
		    	}
		}

		String query_str="select HTMLData from CM_HTMLPAGE where HTMLPageID = (select Htmlpageid from CM_Guide where Guideid ="+programConfig.welcomeGuideID+");";
        DictionaryEntry[][] htmlRows=DatabaseHelper.get(query_str);
        // When no HTML row exists, bmpImgPath keeps its earlier value, which is null on first
        // creation.
        if(htmlRows!=null && htmlRows.length>0)
		    bmpImgPath=htmlRows[0][0].value.toString();
        
        String htmldata = bmpImgPath;
        
        try{
				   // Any failure while loading or showing the page is printed and the rest of the
				   // setup goes on without a WebView.
				   String HtmlData = Download.LoadHtmlData(htmldata);
				   WebView webView = new WebView(this);
				   // Color 0 is fully transparent, so the watermark background set on Mainlayout
				   // shows behind the page.
				   webView.setBackgroundColor(0);
				   webView.loadDataWithBaseURL("file://"+FilesStorage.IMAGES_DIR, HtmlData, "text/html", "utf-8", "");
				   Mainlayout.addView(webView, new ViewGroup.LayoutParams((LayoutParams.FILL_PARENT),(LayoutParams.FILL_PARENT)));
		} catch (Exception e1) {
			  	   e1.printStackTrace();
		}
		
		try {
			
			// Only the IDs are stored here; titles are looked up lazily in showAvailableAudios
			// when the button is pressed.
			DictionaryEntry[][] vAudio = DatabaseHelper.get("select audioid from CM_GUIDE_CM_AUDIO where guideid="+programConfig.welcomeGuideID);
			
			if(vAudio!=null && vAudio.length>0){
				audioId = new DictionaryEntry[vAudio.length];
				for( int aid = 0; aid < vAudio.length; aid++){
					audioId[aid] = new DictionaryEntry();
					audioId[aid].key = vAudio[aid][0].value.toString();
				}//end of for loop
			} else {
					// With no linked audio, the button is hidden but still takes up space in the
					// layout, and audioId stays null.
					audiobtn.setVisibility(View.INVISIBLE);
					
			}//end of else
			
			// Movie IDs are collected the same way, and an empty result hides the video button.
			DictionaryEntry[][] vMovie = DatabaseHelper.get("select movieid from CM_GUIDE_CM_MOVIE where guideid = "+programConfig.welcomeGuideID);
			if(vMovie!=null && vMovie.length>0){
				movieId = new DictionaryEntry[vMovie.length];
				for( int aid = 0; aid < vMovie.length; aid++){
					movieId[aid] = new DictionaryEntry();
					movieId[aid].key = vMovie[aid][0].value.toString();
				}//end of for loop
			} else {
				videobtn.setVisibility(View.INVISIBLE);
				
			}//end of else
		}catch (Exception e) {

		}


		audiobtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				if(audioId!=null){
							
					// This fills in the titles and fetches missing audio rows before the list is
					// shown, so the popup labels show titles where they are known.
					showAvailableAudios();
			
					// audioId is only built from a non-empty result, so this branch means two or
					// more audios; a single audio plays at once with no popup.
					if(audioId.length!=1){
						
						CApplicationData.getInstance().PopupWindow = false;
				    		
				    		LayoutInflater inflater = getLayoutInflater();

				    		// Each press inflates a new popup. The message, one button per audio
				    		// and a Cancel button are appended in that order.
				    		LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.popup,(ViewGroup) findViewById(R.id.Linearlayout));
				    		
				             mPopupWindow = new PopupWindow(
				            		 popup,AppConstants.DEVICE_DISPLAY_WIDTH,
				                        LayoutParams.WRAP_CONTENT, true);
				             
				             mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
				             mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);
				             
				             TextView msg=new TextView(getApplicationContext());
				                
				             msg.setText(R.string.strLostOfAudioFiles);
				             msg.setGravity(Gravity.CENTER);
				             msg.setTextColor(Color.WHITE);
				             msg.setTextSize(17);
				             popup.addView(msg, new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LayoutParams.WRAP_CONTENT));
					 
				             for(int i=0;i<audioId.length;i++)
				             {
				            	 LinearLayout layout=new LinearLayout(WelcomeGuidePage.this);
				            	 
				            	 final Button  selectedaudiobtn = new Button(WelcomeGuidePage.this);
							     selectedaudiobtn.setBackgroundResource(R.drawable.popupbutton);
							     // The title is shown when showAvailableAudios found one;
							     // otherwise the raw audio ID from the key is shown.
							     selectedaudiobtn.setText(audioId[i].value != null ? audioId[i].value.toString() : audioId[i].key);
							     selectedaudiobtn.setGravity(Gravity.CENTER);
							     selectedaudiobtn.setTextColor(Color.WHITE);
							     // The audio ID becomes the button's view id, so the shared click
							     // handler can recover which audio was chosen. A non-numeric key
							     // would throw NumberFormatException here.
							     audioValue=Integer.parseInt(audioId[i].key); 
							     selectedaudiobtn.setId(audioValue);
							     
							     layout.addView(selectedaudiobtn);
							     
							     popup.addView(layout, new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LayoutParams.WRAP_CONTENT));
							     
							     selectedaudiobtn.setOnClickListener(new OnClickListener() {
									 public void onClick(View v) {
										 // The popup is dismissed before playback starts, so the
										 // download progress strip or the player buttons are not
										 // hidden under it.
										 int Value=v.getId(); 
									  	 mPopupWindow .dismiss();
									  	 PlayAudio(Value);
									  	 	
									}
								});
				     	 	 }//end of for loop
				                 
				             Button  cancel = new Button(WelcomeGuidePage.this);
						     cancel.setBackgroundResource(R.drawable.popupbutton);
						     cancel.setText(R.string.txtCancel);
						     cancel.setGravity(Gravity.CENTER);
						     cancel.setTextColor(Color.WHITE);
						     popup.addView(cancel);
						      cancel.setOnClickListener(new OnClickListener() {
								 
								 public void onClick(View v) { 
								   mPopupWindow .dismiss();
								 	 
								}
							});
					}else {
						
				            audioValue=Integer.parseInt(audioId[0].key);
							PlayAudio(audioValue);
					}//end of else
					} else {
						// Reached when the guide had no audio rows. The button is already
						// invisible in that case, so this is only a fallback.
						Toast.makeText(getBaseContext(), getResources().getString(R.string.strNoAudioFiles),Toast.LENGTH_SHORT).show();
					}//end of else
	
				}
			});
				
		videobtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				if(movieId != null) {
						
					// Makes sure CM_MOVIE rows and titles exist before labels and IDs are read
					// from movieId.
					showAvailableVideos();
					
					// The video popup mirrors the audio one but has no heading text. Each button's
					// view id holds the movie ID, which PlayVideo receives.
					if(movieId.length!=1) {
						
						CApplicationData.getInstance().PopupWindow = false;
				    		
				    		LayoutInflater inflater = getLayoutInflater();

				    		LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.popup,(ViewGroup) findViewById(R.id.Linearlayout));
				    		
				             mPopupWindow = new PopupWindow(
				            		 popup,AppConstants.DEVICE_DISPLAY_WIDTH,
				                        LayoutParams.WRAP_CONTENT, true);
				             
				             mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
				             mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);
				             
				             for(int i=0;i<movieId.length ;i++)
				             {
								    LinearLayout layoutvideo=new LinearLayout(WelcomeGuidePage.this);
								     
								    final Button  videobtn = new Button(WelcomeGuidePage.this);
								    videobtn.setBackgroundResource(R.drawable.popupbutton);
								    videobtn.setText(movieId[i].value != null ? movieId[i].value.toString() : movieId[i].key);
								    videobtn.setGravity(Gravity.CENTER);
								    videobtn.setTextColor(Color.WHITE);
								    videoValue=Integer.parseInt(movieId[i].key); 
								    videobtn.setId(videoValue);
								    layoutvideo.addView(videobtn);
								     
								    popup.addView(layoutvideo, new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LayoutParams.WRAP_CONTENT));
								     
								    videobtn.setOnClickListener(new OnClickListener() {
										 public void onClick(View v) {
											 int value = v.getId();
										  	 mPopupWindow .dismiss();
										     PlayVideo(value);
										    
										}
									});
				     	   }//end of for loop
				                 
				                  final Button  cancelvideo = new Button(WelcomeGuidePage.this);
							      cancelvideo.setBackgroundResource(R.drawable.popupbutton);
							      cancelvideo.setText(R.string.txtCancel);
							      cancelvideo.setGravity(Gravity.CENTER);
							      cancelvideo.setTextColor(Color.WHITE);
							      popup.addView(cancelvideo,new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LayoutParams.WRAP_CONTENT));
							      cancelvideo.setOnClickListener(new OnClickListener() {
									
									 public void onClick(View v) { 
										
									  	mPopupWindow .dismiss();
									 	 
									}
								});
					}else {
						
				            // A single movie skips the popup and plays right away.
				            videoValue=Integer.parseInt(movieId[0].key);
							PlayVideo(videoValue);
					}
				} else {	
							Toast.makeText(getBaseContext(), getResources().getString(R.string.strNoVideoFiles),Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}

	//showing Guide available Audios.
	private void showAvailableAudios(){
		
			// For each listed audio, reads its CM_AUDIO title, downloading the row once if it is
			// missing. A still-missing row is skipped and keeps its plain-ID entry. When found,
			// the entry is replaced by the first returned cell, with its key reset to the audio
			// ID, so value holds the title and key holds the ID.
			DictionaryEntry[][] vlocalaudio = null;
			String strQry;
			if(audioId != null){
				
					for (int i = 0 ; i < audioId.length ; i++) {
							if (audioId[i] != null) {
									strQry = "select TargetTitle from CM_AUDIO where audioid="+audioId[i].key;
									vlocalaudio = DatabaseHelper.get(strQry);
									if (vlocalaudio == null) {	
				  					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO, audioId[i].key, this);
				  	    			vlocalaudio=DatabaseHelper.get(strQry);
				  	    			if (vlocalaudio == null) continue;
				  	    			DictionaryEntry entry = vlocalaudio[0][0];
				  	    			
				  	    			// The key must be reset because the cell from the database
				  	    			// carries its own key; the ID is needed later by the popup's
				  	    			// parseInt.
				  	    			entry.key = audioId[i].key;
				  	    			
				  	    			audioId[i] = entry;
				  						
									} else {
										DictionaryEntry entry = vlocalaudio[0][0];
										
				    					entry.key = audioId[i].key;
				    					
				    					audioId[i] = entry;
									}
							} 
					}
			} 	
			
	}//end of showAVailbleAudios()
	
		
	//showing Guide available Videos.
	private void showAvailableVideos(){
		
		// Runs the fetch only while the app-wide movie list is null. Once that list exists, only
		// its titles and IDs are copied into movieId.
		DictionaryEntry[][] MovieData;
		DictionaryEntry[][] vlocalaudio;
  		String strQry, contentIDs = "";
  		boolean downloadContents = false;
		
		if(movieId != null){
			if(applicationData.m_MovieContentsArray == null){
				for (int i = 0 ; i < movieId.length ; i++) { 
					if (movieId[i] != null) {
						strQry = "select * from CM_MOVIE where MovieID="+movieId[i].key;
						vlocalaudio = DatabaseHelper.get(strQry);
						if (vlocalaudio == null) {	
							// Builds a comma-separated list of IDs that have no CM_MOVIE row, so a
							// single download request covers all of them.
							contentIDs = contentIDs + movieId[i].key + ",";
							downloadContents = true;
						}
					} 
				}
				if(downloadContents){
					Tools.print("XCO: WelcomeGuide: fetch the movie content to fill CM_MOVIE");
					// A leading literal "null" is removed, and then the trailing comma. Example:
					// "7,9," becomes "7,9".
					if(contentIDs.startsWith("null")){
						int c = "null".length();
					    contentIDs = contentIDs.substring(c, contentIDs.length());
					}
					if(contentIDs.endsWith(",")){
						contentIDs = contentIDs.substring(0, contentIDs.length()-1);
					}
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_MOVIE, contentIDs, this);

				}
				//fill the CM_MOVIE and AppData.
				MovieData = DatabaseHelper.get("select movieid,TargetTitle from CM_GUIDE_CM_MOVIE where guideid = "+programConfig.welcomeGuideID);
				// The shared movie list is cleared when it is non-null, so only what the parser
				// builds from these rows remains.
				if(MovieData != null){
					if(CApplicationData.getInstance().m_MovieContentsArray!=null) CApplicationData.getInstance().m_MovieContentsArray.clear();
					new MovieDatabaseParser(MovieData); // this will populate the movie content.
				}
			}
			
			if(applicationData.m_MovieContentsArray != null){ 
				Vector<CMovie> v = applicationData.m_MovieContentsArray;
				// Pairs list entries with movieId entries by position, stopping at the shorter of
				// the two, so extra entries on either side stay untouched.
				for (int i = 0; i < v.size() && i < movieId.length; i++) {
					if (v.elementAt(i) instanceof CMovie) {
						selectedMovie =   v.elementAt(i);
						movieId[i].key= String.valueOf(selectedMovie.movieID);
						movieId[i].value = selectedMovie.targetTitle; 
					}//end of if
				}
			}
		
		} 
	
	}//end of showAVailbleMovies()

	/**
	 * Looks up the stream URL only when an active network reports itself both available and
	 * connected. Otherwise it shows a no-network toast and plays nothing.
	 */
	private void PlayAudio(int Value){
		 
		 ConnectivityManager connec =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			
		 boolean connected = false;
			 
		 		if(connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() &&connec.getActiveNetworkInfo().isConnected()){
	                    connected = true;
	            }
		 
		 if(connected){
			 String audioQry = "select streamurl from CM_AUDIO where audioid ="+Value;
			 	DictionaryEntry[][] vAudio = DatabaseHelper.get(audioQry);      
				if(vAudio!=null && vAudio.length>0){
							audioStream = vAudio[0][0].value.toString();
				}//end of if statement
				// Passes the looked-up URL, or the earlier audioStream value when no row was
				// found, which may still be null.
				playAudio(audioStream);	 

		 } else {
			 Toast.makeText(getBaseContext(), this.getResources().getString(R.string.strNoNetworkforAudio),Toast.LENGTH_SHORT).show();
		 }
}
    /**
     * A URL with no "." is treated as not yet available. Otherwise the file named after the last
     * "/" is played from the audio directory if present, or downloaded there first with a progress
     * strip.
     */
    public void playAudio(String streamUrl)
    {
        final String streamURL = streamUrl; 
        
        if(streamURL!= null)
        {
           
        	if (!streamURL.contains("."))
        	{
        		Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.strAudioStreamUnderConstruction),Toast.LENGTH_SHORT).show();
        	}
        	else{
        		// Example: a URL ending in "/media/intro.mp3" gives "intro.mp3", which is looked
        		// up under FilesStorage.AUDIOS_DIR.
        		String LocalAudioFileName = streamURL.substring(streamURL.lastIndexOf("/")+1, streamURL.length());
                String sdcardpath =FilesStorage.AUDIOS_DIR+LocalAudioFileName;
                File file = new File(sdcardpath);
                
                if(file.exists()){
                	audioPlayer(sdcardpath);
                }
                else{
                    // set the runnable to download
                	downloading = new Runnable() {
        				public void run() {
        					// The cancel flag is cleared before downloading, and Done sets it
        					// again, which lets the Download object see that the user left.
        					AppConstants.isDownloadCancel = false;
        					// Blocks this worker thread until the download returns a saved path,
        					// or null.
        					audiopath = download.downloadFileAndSaveAtPath(
        							streamURL, "Audio");
        					
        					// remove the progress bar and play the audio
                            runOnUiThread(runnableRemove);
        				}
        			};
        			
        			 // The progress strip is placed 150 pixels above the bottom of the display and
        			 // is 55 pixels tall; the bar inside it is 10 pixels tall with a 10-pixel
        			 // margin.
        			 Progressmain.setVisibility(View.VISIBLE);  
                     params=new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH,55);
                     params.setMargins(0,AppConstants.DEVICE_DISPLAY_HEIGHT-150, 0, 0);
                     Progressmain.setLayoutParams(params);
                     
                     params=new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-20,10);
                     
                     params.setMargins(10, 20 , 0, 0);
                     progressBar.setLayoutParams(params);
                     
        			// Must be assigned before the thread starts, because the thread's run method
        			// reads this field once it finishes; it hides the strip and plays any file
        			// that was saved.
        			runnableRemove=new Runnable() {
                		public void run() {
        				Progressmain.setVisibility(View.GONE);
        				
        				if (audiopath != null) audioPlayer(audiopath);
        			}
        		};
        		
        		// start a thread to download
        		download = new Download();
        		// The local thread, not the field of the same name, is the one the progress
        		// runnable checks with isAlive.
        		Thread thread = new Thread(downloading);
    			thread.start();

    			// Polls the download every 100 ms on the UI thread and stops rescheduling once the
    			// percentage reaches 100 or the download ends without it.
    			progressUpdater = new Runnable() {
    	            public void run() {
    	               // Runs on the UI thread, so reading downloadPercentage here and posting
    	               // again every 100 ms keeps the bar updating while the worker thread writes
    	               // to it.
    	               progressBar.setProgress(download.downloadPercentage);
    	               if (download.downloadPercentage < 100 && thread.isAlive()) 
    	                  new Handler().postDelayed(progressUpdater, 100);
    	            }
    	         };
    	         // start the updates
    	         new Handler().postDelayed(progressUpdater, 100);
            }
        	}
        	
      }else {
    	  Toast.makeText(getApplicationContext(), getResources().getString(R.string.strNOUrl), 1000).show();
    	  
    	  	}
               
    	
    }
   
    
   /**
    * Views are looked up again because this can run from runnableRemove after a download as well
    * as directly. A failed setDataSource makes prepare fail too, so both kinds of failure end at
    * the not-prepared branch.
    */
   public void audioPlayer(String path) {
	   
	   audiobtn  = (ImageButton) findViewById(R.id.buttonguideaudio);
    	pausebtn =(ImageButton) findViewById(R.id.buttonpause);
    	videobtn = (ImageButton) findViewById(R.id.buttonguidevideo);
    	stopbtn = (ImageButton) findViewById(R.id.buttonstop);

    	// to playing the audio through Media Player; the previous player is released first.
	  if (mp != null)
	      mp.release();
	  // Any previous player was released just before, so only one native player holds resources at
	  // a time.
	  mp = new MediaPlayer();
      try {
          mp.setDataSource(path);
      } catch (IllegalArgumentException e) {
          e.printStackTrace();
      } catch (IllegalStateException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      }
      boolean prepared = false;
      try {
          mp.prepare();
          prepared = true;
      } catch (IllegalStateException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      }
      // On failure, the player is released and cleared, so the stop, pause and play handlers from
      // an earlier call never touch a half-set-up instance.
      if (!prepared) {
          mp.release();
          mp = null;
          Toast.makeText(getApplicationContext(), getResources().getString(R.string.strNoAudioFiles), Toast.LENGTH_SHORT).show();
          return;
      }
      mp.start();
      // The idle audio and video buttons are swapped for pause and stop only when playback has
      // actually begun.
      if(mp.isPlaying()){
	    	audiobtn.setVisibility(View.GONE);
	    	pausebtn.setVisibility(View.VISIBLE);
	    	videobtn.setVisibility(View.GONE);
	    	stopbtn.setVisibility(View.VISIBLE);
    	}
      mp.setOnCompletionListener(this);
      // Stop returns to the idle layout and also hides play, since a stopped player is not resumed
      // by these buttons.
      stopbtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) { 
				mp.stop(); 
				audiobtn.setVisibility(View.VISIBLE);
				pausebtn.setVisibility(View.GONE);
				videobtn.setVisibility(View.VISIBLE); 
				stopbtn.setVisibility(View.GONE);
				playbtn.setVisibility(View.GONE);
			}
		});
    	
    	
		// Pause and play toggle each other's visibility on the same player, leaving stop visible
		// throughout.
		pausebtn.setOnClickListener(new OnClickListener() {
					
			public void onClick(View v) {
				mp.pause();
				pausebtn.setVisibility(View.GONE);
				playbtn.setVisibility(View.VISIBLE);
				
			}
		});
    	
    	playbtn.setOnClickListener(new OnClickListener() {
					
			public void onClick(View v) {
				mp.start();
				playbtn.setVisibility(View.GONE);
				pausebtn.setVisibility(View.VISIBLE);
				
			}
		});
}
   
   /**
    * Releases the native player even if it is mid-playback, so it does not outlive the activity.
    */
   public void onDestroy() {
	   if (mp != null) {
		   mp.release();
		   mp = null;
	   }
	   super.onDestroy();
   }
   
   /**
    * Looks the views up by ID instead of using the fields, so it always acts on the views
    * currently in the layout.
    */
   public void onCompletion(MediaPlayer mp) {
		ImageButton audiobtn  = (ImageButton) findViewById(R.id.buttonguideaudio);
    	audiobtn.setVisibility(View.VISIBLE);
    	ImageButton pausebtn =(ImageButton) findViewById(R.id.buttonpause);
    	pausebtn.setVisibility(View.GONE);
    	ImageButton videobtn = (ImageButton) findViewById(R.id.buttonguidevideo);
    	videobtn.setVisibility(View.VISIBLE);
    	ImageButton stopbtn = (ImageButton) findViewById(R.id.buttonstop);
    	stopbtn.setVisibility(View.GONE);
	   }
	/**
	 * A movie with a local file plays at once. Otherwise, with an active network,
	 * getVideoURLAndPlaybackType chooses between streaming directly and downloading the file on a
	 * worker thread. After a download the file is recorded in CM_MOVIE and played.
	 */
	public void PlayVideo(final int value){

		String audioQry = "select * from CM_MOVIE where movieid ="+value;
		DictionaryEntry[][] vVideo = DatabaseHelper.get(audioQry);
		
    	selectedMovie   =  new CMovie();
    	
		if(vVideo!=null && vVideo.length>0){
			// Columns are read by position from select *, so these indices follow the CM_MOVIE
			// column order: 4 file name, 6 local data, 7 stream URL, and 8 to 10 the low, medium
			// and high definition values.
			selectedMovie.fileName = (String) vVideo[0][4].value;
			selectedMovie.localMovieData = (String) vVideo[0][6].value;
			selectedMovie.streamURL = (String) vVideo[0][7].value;
			selectedMovie.lowDefAvail = (String) vVideo[0][8].value; 
    		selectedMovie.medDefAvail = (String) vVideo[0][9].value;
    		selectedMovie.highDefAvail = (String) vVideo[0][10].value;
			
		}if( selectedMovie.localMovieData!=null && (!selectedMovie.localMovieData.equalsIgnoreCase("null"))){
			
			// Both null and the text "null" count as having no local file, because the database
			// can hand back either.
			Intent intent = new Intent();
			
			 intent.setClass(getApplicationContext(), MediaPlayerVideo.class);
			 intent.putExtra("streamURL", selectedMovie.localMovieData);
			
			 startActivity(intent);
			 
			 overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			 
		} else {
			ConnectivityManager connec =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			
			boolean connected = false;
				 
			    if(connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() &&connec.getActiveNetworkInfo().isConnected()){
	                    connected = true;
	            }
		 
		 		if(connected)
		 		{
			
			// Returns null when the movie has no stream URL, which leads to the no-URL toast.
			Dictionary playbackInfo = getVideoURLAndPlaybackType();
			if(playbackInfo != null){
				
			    	// A streaming result with a null URL matches neither branch and does nothing;
			    	// getVideoURLAndPlaybackType has already shown its own toast in that case.
			    	if(playbackInfo.key.equalsIgnoreCase("OptimizedStreaming") && playbackInfo.value != null) {
			    			    		
			    			Intent intent = new Intent();
			    			
			    			 intent.setClass(getApplicationContext(), MediaPlayerVideo.class);
			    			 intent .putExtra("streamURL", playbackInfo.value.toString());
			    			
			    			 startActivity(intent);
			    			 
			    			 overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			    			
			    	}else if((playbackInfo.key.equalsIgnoreCase("NativeDownload")) || (playbackInfo.key.equalsIgnoreCase("OptimizedDownload"))) 
			    	{
			    		// set the runnable to download
	    					downloading = new Runnable() {
	        				public void run() {
	        					// this will take a while so we don't
	                            // want to do it on the ui thread
	        				       
	                            // start the downloading
	        					// set the flag as downloading
	                            
	        					AppConstants.isDownloadCancel = false;
	        					// For OptimizedDownload, selectedMovie.streamURL has already been
	        					// extended with the chosen definition and extension, so that exact
	        					// file is downloaded.
	        					String videopath = download.downloadFileAndSaveAtPath(
	        									selectedMovie.streamURL, "Videos");
	        							 
	        							
	    						if (videopath != null) {
	    									
	    								// Saves the local path so the next PlayVideo for this
	    								// movie takes the local-file branch without downloading
	    								// again.
	    								updateVideoTable(value,videopath);
	    								 Intent i=new Intent();
	    									    	
	    								  i.setClass(getApplicationContext(), MediaPlayerVideo.class);
	    									  
	    								  i.putExtra("streamURL",videopath);
	    								   
	    								  startActivity(i);
	    								   
	    								  overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
	    								  
	    									
	    						}
	    									
	    						
	                            // remove the progress bar
	    						runOnUiThread(returnRes1);
	        					
	        				}
	        			};
	        			
	        			
	        			// show the Progress Bar
	        			Progressmain=(RelativeLayout)findViewById(R.id.progressMain);
	                     // The view references are looked up again before the progress strip is
	                     // placed, using the same geometry as the audio download.
	                     Progressmain.setVisibility(View.VISIBLE);

	                     params=new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH,55);
	                     params.setMargins(0,AppConstants.DEVICE_DISPLAY_HEIGHT-150, 0, 0);
	                     Progressmain.setLayoutParams(params);
	                    progressBar=(ProgressBar)findViewById(R.id.progressBar);
	                     params=new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-20,10);
	                     params.setMargins(10, 20 , 0, 0);
	        			progressBar.setLayoutParams(params);

	        			
	        			/* Creates a new Runnable. */
	        			returnRes1 = new Runnable() {
	                        // Posted by the worker thread after the download, whether it succeeded
	                        // or not, so the strip is always hidden when the thread finishes.
	                        public void run() {
	                                     // remove the progress bar
	                        	 		Progressmain.setVisibility(View.GONE);
	                        }
	                    };

	            		// start a thread to download
	        			download = new Download();
	        			// As with audio, the progress runnable checks this local thread, and
	        			// polling stops at 100% or when the thread ends.
	        			Thread thread = new Thread(downloading);
    					thread.start();
	            
	                progressUpdater = new Runnable() {
	  	            public void run() {
	  	               
	  	            		progressBar.setProgress(download.downloadPercentage);
	  	            		if (download.downloadPercentage < 100 && thread.isAlive()) 
	  	            			new Handler().postDelayed(progressUpdater, 100);
	  	            	}
	  	         	};
	  	         	// start the updates
	  	         	new Handler().postDelayed(progressUpdater, 100);
			    			
			    	}
			}else{
				Toast.makeText(getBaseContext(), this.getResources().getString(R.string.strNOUrl),Toast.LENGTH_SHORT).show();
		
			}

	    	   
	    	 }else {
				 Toast.makeText(getBaseContext(), this.getResources().getString(R.string.strNoNetworkforVideo),Toast.LENGTH_SHORT).show();
			 }
	    	   
	       }
		
		}
    /**
     * Classifies selectedMovie by its stream URL and definition fields. With an http or https URL,
     * no definitions gives NativeDownload with the plain URL, and all three definitions give
     * OptimizedDownload with a per-definition file name. Any other case gives OptimizedStreaming
     * through the media server template. fileName must be non-null and contain a dot.
     */
    private Dictionary getVideoURLAndPlaybackType(){
		
		Dictionary returnValue=null;
		
		if(selectedMovie!=null && selectedMovie.streamURL!=null)
		{
		
			returnValue = new Dictionary();
					
			String strFileName=selectedMovie.fileName;
	    	
	    	// Splits the file name at its last dot. Example: "tour.mov" gives the base "tour" and
	    	// the extension "mov".
	    	String[] temp = new String[2];
	    	temp[0] = strFileName.substring(0, strFileName.lastIndexOf("."));    	
	    	temp[1] = strFileName.substring(strFileName.lastIndexOf(".")+1, strFileName.length());    	
	    	
	    	// If this is Native one, the video URL to access can downloaded from the content Server directly
	    	if(selectedMovie.streamURL!=null && (!selectedMovie.streamURL.equalsIgnoreCase("null")) && 
	    			(selectedMovie.streamURL.startsWith("http://")|| selectedMovie.streamURL.startsWith("https://")) &&
	    			(selectedMovie.lowDefAvail==null || selectedMovie.lowDefAvail.equalsIgnoreCase("null")) &&
	    			(selectedMovie.medDefAvail==null || selectedMovie.medDefAvail.equalsIgnoreCase("null")) &&
	    			(selectedMovie.highDefAvail==null || selectedMovie.highDefAvail.equalsIgnoreCase("null")))
	    	{
	    		// The stream URL is used exactly as stored, with no definition suffix.
	    		returnValue.key = "NativeDownload";   	        
	    		returnValue.value =selectedMovie.streamURL;
	    	}
	    	 // If this is Optimized one, the video URL to access can formed based on the frequency and 
	    	// the streamURL. 
	    	else if(selectedMovie.streamURL!=null && (!selectedMovie.streamURL.equalsIgnoreCase("null")) 
	    			&& (selectedMovie.streamURL.startsWith("http://")|| selectedMovie.streamURL.startsWith("https://")) && 
	    			(selectedMovie.lowDefAvail!=null && !selectedMovie.lowDefAvail.equalsIgnoreCase("null")) && 
	    			(selectedMovie.medDefAvail!=null && !selectedMovie.medDefAvail.equalsIgnoreCase("null")) &&
	    			(selectedMovie.highDefAvail!=null && !selectedMovie.highDefAvail.equalsIgnoreCase("null")))
	    	{            
	    		returnValue.key = "OptimizedDownload";
	    	   
	    		// Any extension containing "mov" is fetched as mp4. Example: "tour.mov" with
	    		// medium definition "500" appends "tour_500.mp4" to the stream URL.
	    		if(temp[1].indexOf("mov") != -1)
	    		{
	    			temp[1] = "mp4";
	    		}
	    		// Setting 0 depends on Wi-Fi: connected Wi-Fi prefers medium, then high, then low;
	    		// otherwise low comes first. Settings 1, 2 and 3 prefer low, medium and high. Any
	    		// other value leaves streamURL unchanged.
	    		if( AppConstants.movieDownloadDefinition == 0)
	    		{
	    			ConnectivityManager cd = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					// Wi-Fi state is read from the Wi-Fi network entry on its own, so a mobile
					// data connection counts as not connected here.
					NetworkInfo ni = cd.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (cd != null) {
								if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
				    				if(selectedMovie.medDefAvail != null)
				    					selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.medDefAvail+"."+temp[1];
				    				else if(selectedMovie.highDefAvail != null)
				    					selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.highDefAvail+"."+temp[1];
				    				else
				    					selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.lowDefAvail+"."+temp[1];
								}
				    			else
				    			{
				    					if(selectedMovie.lowDefAvail != null)
				    						selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.lowDefAvail+"."+temp[1];
				    					else if(selectedMovie.medDefAvail != null)
				    						selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.medDefAvail+"."+temp[1];
				    					else
				    						selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.highDefAvail+"."+temp[1];
				    			}
					}
	    		}
	    		else if(AppConstants.movieDownloadDefinition == 1)
	    		{
	    				if(selectedMovie.lowDefAvail != null)
	    					selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.lowDefAvail+"."+temp[1];
	    				else if(selectedMovie.medDefAvail != null)
	    					selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.medDefAvail+"."+temp[1];
	    				else
	    					selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.highDefAvail+"."+temp[1];
	    		}
	    		else if(AppConstants.movieDownloadDefinition == 2)
	    		{
	    			if(selectedMovie.medDefAvail != null)
	    				selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.medDefAvail+"."+temp[1];
	    			else if(selectedMovie.highDefAvail != null)
	    				selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.highDefAvail+"."+temp[1];
	    			else
	    				selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.lowDefAvail+"."+temp[1];
	    		}	 
	    		else if(AppConstants.movieDownloadDefinition == 3)
	    		{
	    			if(selectedMovie.highDefAvail != null)
	    				selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.highDefAvail+"."+temp[1];
	    			else if(selectedMovie.medDefAvail != null)
	    				selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.medDefAvail+"."+temp[1];
	    			else
	    				selectedMovie.streamURL = selectedMovie.streamURL + temp[0]+"_"+selectedMovie.lowDefAvail+"."+temp[1];
	    		}
	    		
	    		// This changes selectedMovie.streamURL itself, and the download thread in
	    		// PlayVideo later reads that changed URL.
	    		returnValue.value = selectedMovie.streamURL;
	    	}
	    	// Otherwise the video URL is formed from the media server URL and the frequency, 
	    	// and the video is streamed from the Media server directly. 
	    	else if( (!selectedMovie.streamURL.startsWith("http://")) || (!selectedMovie.streamURL.startsWith("https://")))
	 		{
	 			 // Reached for mixed definition fields or a stream URL without an http or https
	 			 // scheme.
	 			 returnValue.key = "OptimizedStreaming";  
	 			// get the streaming URL for movie
	 			DictionaryEntry[][] xcosystem = DatabaseHelper.get("SELECT MediaOnDemandServerURL FROM XCO_SYSTEM WHERE SystemId = 1");
		    	String mediaURL = null;
		    	if(xcosystem != null && xcosystem.length > 0)
		    		mediaURL = xcosystem[0][0].value.toString();
		    	
		    	if(mediaURL!=null)
		    	{
		    		// Without an %e placeholder, the template's own extension after its last dot
		    		// is kept and the definition suffix goes before it. Example: a template ending
		    		// "%p/%f.mp4" becomes the stream path and base name, then "_500", then ".mp4".
		    		if(mediaURL.indexOf("%e") == -1)
		    		{
		    			String url = mediaURL.substring(0, mediaURL.lastIndexOf('.'));
		    			String extension = mediaURL.substring(mediaURL.lastIndexOf('.'),mediaURL.length());
		    			
		    			// Tools.Replace is given the stream URL for %p and the file's base name
		    			// for %f.
		    			url = Tools.Replace(url, selectedMovie.streamURL,"%p");
		    			url = Tools.Replace(url, temp[0],"%f");
		    			url = url + "_"+getFrequencyExtension();
		    			url = url + extension;
		    			returnValue.value = url;
		    		}
		    		else
		    		{
		    			String url = mediaURL;
		    			url = Tools.Replace(url, selectedMovie.streamURL,"%p");
		    			url = Tools.Replace(url, temp[0],"%f");
		    			url = url + "_"+getFrequencyExtension();
		    			// With %e in the template, "_" and the definition are added at the end of
		    			// the whole template first, and %e is then filled with the file's own
		    			// extension.
		    			url = Tools.Replace(url, temp[1],"%e");
		    			returnValue.value = url;
		    		}
		    	}
		    	else
		    	{
		    		// The key is already set to OptimizedStreaming while the value stays null, so
		    		// PlayVideo's streaming branch is skipped.
		    		Toast.makeText(getBaseContext(), this.getResources().getString(R.string.NoVideoURL),0).show();
		    	}
	 		}
		}
		// Null only when there is no movie or no stream URL; in every other case the key is set,
		// and the value may be null.
		return returnValue;
	}
	
/**
 * Chooses a definition value using the same preference rules as the optimized download: setting 0
 * depends on Wi-Fi, and 1, 2 and 3 prefer low, medium and high. It returns "" for any other
 * setting, and may return null when the last fallback is itself null.
 */
private String getFrequencyExtension()
{
	String extension = "";
	if( AppConstants.movieDownloadDefinition == 0)
	{
		ConnectivityManager cd = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cd.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (cd != null) {
					if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
	    				if(selectedMovie.medDefAvail != null)
	    					extension = selectedMovie.medDefAvail;
	    				else if(selectedMovie.highDefAvail != null)
	    					extension = selectedMovie.highDefAvail;
	    				else
	    					extension = selectedMovie.lowDefAvail;
					}
	    			else
	    			{
	    					if(selectedMovie.lowDefAvail != null)
	    						extension = selectedMovie.lowDefAvail;
	    					else if(selectedMovie.medDefAvail != null)
	    						extension = selectedMovie.medDefAvail;
	    					else
	    						extension = selectedMovie.highDefAvail;
	    			}
		}
	}
	else if(AppConstants.movieDownloadDefinition == 1)
	{
			if(selectedMovie.lowDefAvail != null)
				extension = selectedMovie.lowDefAvail;
			else if(selectedMovie.medDefAvail != null)
				extension = selectedMovie.medDefAvail;
			else
				extension = selectedMovie.highDefAvail;
	}
	else if(AppConstants.movieDownloadDefinition == 2)
	{
		if(selectedMovie.medDefAvail != null)
			extension = selectedMovie.medDefAvail;
		else if(selectedMovie.highDefAvail != null)
			extension = selectedMovie.highDefAvail;
		else
			extension = selectedMovie.lowDefAvail;
	}	 
	else if(AppConstants.movieDownloadDefinition == 3)
	{
		if(selectedMovie.highDefAvail != null)
			extension = selectedMovie.highDefAvail;
		else if(selectedMovie.medDefAvail != null)
			extension = selectedMovie.medDefAvail;
		else
			extension = selectedMovie.lowDefAvail;
	}
	
	return extension;
}

/**
 * Marks the movie as stored locally and records its saved path; the result is what
 * DatabaseHelper.insertIntoTable reports, or false if building or running the statement throws.
 */
private boolean updateVideoTable(long movieID2,String fileName) {

	
	boolean insertIntoTable = false;
	
	try 
	{
		// quotes in the path are doubled so the SQL literal stays intact
		 String insertQry = "UPDATE CM_MOVIE SET IsMovieDataLocal=1, LocalMovieData='"+String.valueOf(fileName).replace("'", "''")+"' WHERE MovieID="+movieID2;
		 
		 // Example: a saved path a'b.mp4 goes into the statement as 'a''b.mp4', which SQL reads
		 // back as a'b.mp4.
		 insertIntoTable =	DatabaseHelper.insertIntoTable(insertQry);
		
	 } 
	catch (Exception e)
	{
		Tools.print("XCO: GuideIntroPage: updateVideoTable: " + e.toString());
	}
	return insertIntoTable;
	
	
	}

	/**
	 * Back does not just go to the previous screen: it finishes and then ends the whole process.
	 * Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){

            finish();
          
            // Ends the process right after finish, so onDestroy may never run and a playing
            // MediaPlayer is not released through it.
            System.exit(0);
			returnValue = true;
		}else{
			
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	
	}
	
}//end of WELCOME GUIDE PRESENTATION class.
