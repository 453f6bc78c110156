/*
 * Base activity for the menu-item screens, giving each one a shared header (title, subtitle, back
 * button), an optional banner, and the paths that start media or gallery screens. onCreate loads
 * the current program's config, resolves its colours into the shared application data and paints
 * the header, so subclasses call showTitle, showSubtitle, showBackButton and
 * showBannerForThisScreen only after super.onCreate. PlayAudio, PlayVideo and ShowPhotoGallery
 * read rows from the local database and open the target activity at once when the content is
 * local. Otherwise they run a download on a worker thread while the UI thread polls a progress
 * bar. The download, downloading, progressUpdater, returnRes and progress-view fields are shared
 * by these paths, and each new call overwrites them.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.controls.MediaPlayerVideo;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;
import com.welvelia.business.objects.CBanner;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.CProgram;
import com.welvelia.business.objects.Download;
import com.welvelia.common.dictionary.Dictionary;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.BannerServices;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.MovieServices;
import com.welvelia.utilities.URL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class Base.
 * All the GP menu item classes extend this class.
 * This is just a base class.
 * It takes care of formatting/showing menu title/subtitle/back button.It takes care of showing banner ads on call.
 */

public class Base extends Activity
{

	/**
	 * Singleton application data. onCreate writes the resolved colours and the back-button text
	 * setting into it, so other code reading it sees this program's values.
	 */
	private CApplicationData appData = CApplicationData.getInstance();
	
	/**
	 * Copies of the resolved colours made in onCreate. RssColor keeps the raw config string, which
	 * may be null or the text "null".
	 */
	public int BGcolor;
	public int Textcolor;
	public String RssColor; 
	
	/**
	 * Filled by PlayVideo and PlayAudio from the database row, and read by the download runnable
	 * on its worker thread.
	 */
	public CMovie selectedMovie=null;
	public CAudio selectedAudio=null;
	
	/**
	 * The Layout.
	 */
	public LinearLayout llTitle, llSubTitle, llMain;
	
	/**
	 * The main title.
	 */
	public TextView MainTitle;
	
	/**
	 * The sub-title.
	 */
	public TextView tvSubTitle;
	
	/**
	 * The banner image.
	 */
	public ImageView ivBanner;
	
	/**
	 * Static, so one value is shared by every Base instance. The touch listener in onCreate
	 * consumes touches while this is false, which stops the scroll view from scrolling; each
	 * onCreate sets it back to true.
	 */
	public static boolean isScrollEnabled;
	
	/**
	 * The back button.
	 */
	public Button backBtn;
	
	/**
	 * Bitmaps owned by this screen; onDestroy recycles each one that is set and not already
	 * recycled.
	 */
	public Bitmap backgroundImage = null;
	public Bitmap titleImagebg = null;
	public Bitmap subTitleImagebg = null;
	public Bitmap titlebgImage = null;
	public BitmapDrawable convertedImage = null;
	public BitmapDrawable convertedSubTitleImage = null;
	
	/**
	 * Passed to showProgramTitleBackground during onCreate. A subclass must assign it before
	 * calling super.onCreate for it to take effect there.
	 */
	public String customTitleBackgroundImageFN = null;
	
	/**
	 * Views and runnables of the download-with-progress flow, reassigned by each PlayAudio,
	 * PlayVideo or ShowPhotoGallery call that has to download.
	 */
	public RelativeLayout abLayout;
	public RelativeLayout Progressmain;
	public ProgressBar progressBar;
	public Download download;
	/**
	 * Reused for two layouts in turn: first the progress container, then the progress bar.
	 */
	RelativeLayout.LayoutParams params;
	public Runnable downloading;
	public Runnable progressUpdater;
	public Runnable returnRes;
	private ScrollView svBody;
	
	/**
	 * Method to setup the scroller, fetch the colors form program config and updating the title, subtitle and back button with them .
	 *
	 * @param savedInstanceState the saved instance state
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			// Any exception from the framework's onCreate prints a stack trace and ends the whole
			// process.
			super.onCreate(savedInstanceState);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.exit(0);
		}
		
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base);
		
		svBody = (ScrollView) findViewById(R.id.sv);
		svBody.setVerticalScrollBarEnabled(false);
		svBody.setHorizontalScrollBarEnabled(false);
		
		//Block the scroll view scrolling 
		svBody.setOnTouchListener(new View.OnTouchListener() {
	        // Returning true marks the touch as consumed, so the scroll view never receives it;
	        // returning false lets it scroll normally.
	        public boolean onTouch(View v, MotionEvent event) {
	            return !isScrollEnabled;
	        }
	    });
		isScrollEnabled = true;
		
		// Every line below dereferences programConfig, so a null result here makes onCreate throw.
		programConfig = appData.getProgramConfigDetailsForProgramId(appData.getProgramId());
		
		appData.isBackButtonTextBack = programConfig.isBackButtonTextBack;
		
		MainTitle = (TextView) findViewById(R.id.maintitle);
		tvSubTitle = (TextView) findViewById(R.id.subtitle);
		
		// Leaves 150 px of the display width for the back button area; on a 480 px display the
		// title is 330 px wide.
		MainTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH - 150);
		
		// The literal text "null" counts as missing, just like a Java null. Color.parseColor
		// accepts forms such as "#RRGGBB" and throws IllegalArgumentException on a string it
		// cannot parse. Missing values fall back to black background and white text.
		if(programConfig.targetColorScheme != null && !"null".equals(programConfig.targetColorScheme))
		{
			appData.targetColorScheme = Color.parseColor(programConfig.targetColorScheme);
		}
		else
		{
			appData.targetColorScheme = Color.BLACK;
		}
	
		if(programConfig.targetTextColor != null && !"null".equals(programConfig.targetTextColor))
		{
			appData.textColor = Color.parseColor(programConfig.targetTextColor);
		}
		else
		{
			appData.textColor = Color.WHITE;
		}
		
		BGcolor=appData.targetColorScheme;
		Textcolor=appData.textColor;
		RssColor=programConfig.targetColorScheme;
		
		llTitle = (LinearLayout) findViewById(R.id.titlay);
		llTitle.setGravity(Gravity.CENTER_VERTICAL);
		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		// 0 is the value of View.VISIBLE.
		llSubTitle.setVisibility(0);
		
		// Runs after llTitle and llSubTitle are looked up, because it sets their backgrounds.
		showProgramTitleBackground(customTitleBackgroundImageFN);

		MainTitle.setTextColor(appData.textColor);
		tvSubTitle.setTextColor(appData.textColor);
		
		backBtn = (Button) findViewById(R.id.backbtn);
	
		backBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Sets the global cancel flag; each download runnable resets it to false when it
				// starts.
				AppConstants.isDownloadCancel = true;
				if (backgroundImage != null)
				backgroundImage.recycle();
				backgroundImage = null;
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});
	}
	
	
	protected CProgram programConfig;
	/**
	 * Shows the program title background . 
	 * @param overrideTitleBackgroundImageFN the over-ride title background image file name from business logic (can be null)
	 * @see CApplicationData
	 */
	public void showProgramTitleBackground(String overrideTitleBackgroundImageFN)
	{
		// Cuts the program's title-background image into two 40 px strips: rows 0 to 39 for the
		// title and rows 40 to 79 for the subtitle, each stretched to the display width at 40 px
		// high. A 320x100 image on a 480 px display gives two 480x40 strips. A 320x60 image sets
		// only the title strip. An image under 40 px tall sets neither, and without an image both
		// bars get the solid targetColorScheme colour.
		MiscFormatter f = new MiscFormatter();
		
		// Stored in the shared bmp field, which showBanner also uses and recycles before decoding
		// a banner.
		bmp = f.getProgramTitleBackgroundBitmap(overrideTitleBackgroundImageFN);
		
		if(bmp != null)
		{
			// Releases the strip from an earlier call before a new one is made.
			if(titleImagebg != null)
			{
				if(!titleImagebg.isRecycled())
				titleImagebg.recycle();
			}
			if(bmp.getHeight()>=40)
			{
				System.out.println("Image width="+bmp.getWidth()+" dispaly width="+AppConstants.DEVICE_DISPLAY_WIDTH);
				// createBitmap crops the top 40 rows at the source width, and createScaledBitmap
				// then stretches that crop to the full display width.
				titleImagebg = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), 40);	
				titleImagebg = Bitmap.createScaledBitmap(titleImagebg, AppConstants.DEVICE_DISPLAY_WIDTH, 40, true);
				convertedImage = new BitmapDrawable(titleImagebg);
				this.llTitle.setBackgroundDrawable(convertedImage);
			}
			
			if(subTitleImagebg != null)
			{
				if(!subTitleImagebg.isRecycled())
				subTitleImagebg.recycle();
			}
			if(bmp.getHeight()>=80)
			{
				subTitleImagebg = Bitmap.createBitmap(bmp, 0, 40, bmp.getWidth(), 40);
				subTitleImagebg = Bitmap.createScaledBitmap(subTitleImagebg, AppConstants.DEVICE_DISPLAY_WIDTH, 40, true);
				convertedSubTitleImage = new BitmapDrawable(subTitleImagebg);
				this.llSubTitle.setBackgroundDrawable(convertedSubTitleImage);
			}
		}
		else
		{
			//As background image is not avaialble be default using
			//the targetColorScheme for the background
			this.llTitle.setBackgroundColor(appData.targetColorScheme);
			this.llSubTitle.setBackgroundColor(appData.targetColorScheme);
		}
		
	}
	
	/**
	 * Shows the banner for the current menu item,if the showBaner is set to true.
	 * @param showBanner boolean value which control showing the current menu item in the class which is overriding
	 * @return boolean value indicating whether the show banner action was performed or not
	 * @see CApplicationData
	 * @see BannerServices
	 */
	protected boolean showBannerForThisScreen(boolean showBanner)
	{
		// BannerServices decides from the flag which banner, if any, belongs on this screen. The
		// result is false only when no banner is returned. An IOException from showBanner is
		// printed, and the method still returns true.
		BannerServices bs = new BannerServices();
		CBanner banner = bs.getBannerForCurrentScreen(showBanner);
		if(banner == null)
			return false;
		else
			try {
				showBanner(banner);
			} catch (IOException e) {
				e.printStackTrace();
			}
		return true;
	}
	
	/**
	 * bmp holds the source bitmap decoded most recently, title background or banner; bmp2 holds
	 * the scaled banner shown in ivBanner.
	 */
	private Bitmap bmp1,bmp2, bmp;
	/**
	 *  This function shows banner
	 */

	private void showBanner(final CBanner cbdata) throws IOException
	{
		if(cbdata != null)
		{
			String imgPath = cbdata.bannerImage;
			
			if(imgPath != null)
			{
				// recycle image memory
				System.gc();
				if(bmp != null)
				{
					if(!bmp.isRecycled())
					bmp.recycle();
				}
				bmp = null;
				bmp = BitmapFactory.decodeFile(imgPath);
				// A missing or undecodable file shows no banner.
				if(bmp == null)
					return;
				// Fits the banner inside a 360x50 box while keeping its aspect ratio, using the
				// smaller of the two ratios. For 300x100 the ratios are 0.5 and 1.2, so the scale
				// is 0.5 and the result is 150x50. For 720x50 they are 1.0 and 0.5, so the result
				// is 360x25. Smaller images are scaled up: 180x25 becomes 360x50.
				float scale;
				int height = bmp.getHeight();
				int width = bmp.getWidth();
				final float HEIGHT = 50f;
				final float WIDTH = 360f;
				if(HEIGHT / height > WIDTH / width)
				{
					scale = WIDTH / width;
				}
				else
				{
					scale = HEIGHT / height;
				}
				// The int cast truncates, so the result can be one pixel under the box.
				height = (int) (height * scale);
				width = (int) (width * scale);
				bmp2 = null;
				bmp2 = Bitmap.createScaledBitmap(bmp, width, height, true);
				// recycle image memory, unless scaling handed back bmp itself (already the right size)
				if (bmp2 != bmp)
					bmp.recycle();
				final BitmapDrawable BannerImage = new BitmapDrawable(bmp2);
				ivBanner = (ImageView) findViewById(R.id.showBanner);
				// Captured as a final local so the click listener can use it.
				final String ClickThruURL = cbdata.clickThruURL;
	
				ivBanner.setVisibility(View.VISIBLE);
				ivBanner.setBackgroundDrawable(BannerImage);
				ivBanner.setOnClickListener(new View.OnClickListener()
				{
				    public void onClick(View v)
				    {
						// A banner with no click-through URL is shown but does nothing when
						// tapped. Otherwise the global isBannerClicked flag is set and the URL
						// opens in ShowWebView under the extra "WebContent".
						if(ClickThruURL != null)
						{
							AppConstants.isBannerClicked = true;
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), ShowWebView.class);
							intent.putExtra("WebContent",ClickThruURL);
							startActivity(intent);
							overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
						}
				    }
				});
			}
		}
	}

	/**
	 * Method to override the back key of phone and closes the application.
	 *
	 * @param keyCode the key code
	 * @param event the event
	 * @return boolean
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;

		// The hardware back key ends the whole process. The on-screen back button only finishes
		// this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);

		}
		return res;
	}	
	
	/**
	 * Plays an audio item, using the local copy when one exists and downloading it otherwise. If
	 * the query returns null, it asks the application data to fetch the item's content and queries
	 * again. Columns 2, 6 and 7 are read by position, so they depend on the column order of
	 * CM_AUDIO.
	 */
	public void PlayAudio(final long audioID){
			String audioQry = "select * from CM_AUDIO where audioid ="+audioID;  
			DictionaryEntry [][] vAudio =  DatabaseHelper.get(audioQry);
			
			if(vAudio==null){
				CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO, String.valueOf(audioID), getBaseContext());
				vAudio = DatabaseHelper.get(audioQry);
			}
			
			selectedAudio = new CAudio();
					
				if (vAudio!=null && vAudio.length>0)
				{
					selectedAudio.fileName = (String) vAudio[0][2].value;	   				
					
					selectedAudio.localAudioData = (String) vAudio[0][6].value;
					selectedAudio.binaryDataURL = (String) vAudio[0][7].value;
				}
			// A local path that is neither null nor the text "null" is played directly. The player
			// gets the path as "streamURL" and "audio" as "UrlType".
			if(selectedAudio.localAudioData!=null && !selectedAudio.localAudioData.equalsIgnoreCase("null"))
			{ 
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),MediaPlayerVideo.class);
				intent.putExtra("streamURL", selectedAudio.localAudioData);
				intent.putExtra("UrlType", "audio");
				
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);
				
				} 
			else {
				  
					// Counts as online only when an active network exists and is both available
					// and connected.
					ConnectivityManager connec =(ConnectivityManager)getSystemService(Base.this.CONNECTIVITY_SERVICE);
					 boolean connected = (connec.getActiveNetworkInfo() != null &&
								connec.getActiveNetworkInfo().isAvailable() &&
								connec.getActiveNetworkInfo().isConnected()) ? true : false;
				
				if(connected){
					
					// Runs on the worker thread. It downloads binaryDataURL into "Audio" and, when
					// a path comes back, records it in CM_AUDIO so the next call plays the local
					// copy, then opens the player. Whether or not the download succeeds, it posts
					// returnRes to the UI thread to hide the progress strip.
					this.downloading = new Runnable()
		   				{
							public void run()
							{
								 AppConstants.isDownloadCancel = false;
							   String audiopath=	download.downloadFileAndSaveAtPath(selectedAudio.binaryDataURL,"Audio");
							   
							   if(audiopath!=null){
								   
								 updateAudioTable(audioID, audiopath);
								 Intent intent = new Intent();
									intent.setClass(getApplicationContext(),MediaPlayerVideo.class);
									intent.putExtra("streamURL", audiopath);
									intent.putExtra("UrlType", "audio");
									startActivity(intent);
									overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);
								}
							   // returnRes is read from the field when this line runs; it is
							   // assigned on the UI thread just after the thread starts.
							   Base.this.runOnUiThread(returnRes);
							}
					};
					  
					// The view with id 123 is hidden while the progress strip is shown; returnRes
					// makes it visible again.
					abLayout = (RelativeLayout)findViewById(123);
					abLayout.setVisibility(View.GONE);
								   
				   Progressmain =(RelativeLayout)findViewById(R.id.progressMain);
				   Progressmain.setVisibility(View.VISIBLE);
				   
		   	       // Positions the progress container full width and 55 px tall, 150 px above the
		   	       // bottom of the display. On an 800 px display its top margin is 650.
		   	       params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH, 55);
		   		   params.setMargins(0, AppConstants.DEVICE_DISPLAY_HEIGHT-150, 0, 0);
		   		   this.Progressmain.setLayoutParams(params);
		   			   
			       progressBar = (ProgressBar)findViewById(R.id.progressBar);
			       // The bar is 20 px narrower than the display and 10 px tall, inset 10 px from
			       // the left and 20 px from the top of its container.
			       params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-20, 10);
			   	   params.setMargins(10, 20, 0, 0);
			   	   progressBar.setLayoutParams(params);
			   	
			   	   // Created before the thread starts, because the runnable and the progress
			   	   // poller both read this field.
			   	   download = new Download();
			   	   Thread thread =  new Thread(downloading);
					thread.start();
						
					returnRes = new Runnable()
					{
						public void run(){
							Base.this.Progressmain.setVisibility(View.GONE);
							Base.this.abLayout.setVisibility(View.VISIBLE);
						}
					};
						
					// Polls on the UI thread every 100 ms and re-posts itself until
					// downloadPercentage reaches 100 or the download ends without it (cancelled
					// or failed).
					progressUpdater = new Runnable() { 
						 public void run() { 
						         progressBar.setProgress(download.downloadPercentage); 
						         if (download.downloadPercentage < 100 && thread.isAlive()) { 
						                 new Handler().postDelayed(progressUpdater, 100); 
						              } 
						       }
						};
							
						// The first poll runs 100 ms after start. A Handler created on the UI
						// thread posts back to that thread.
						new Handler().postDelayed(progressUpdater, 100);
				} else {
					Toast.makeText(getBaseContext(), R.string.NoNetworkAudio, Toast.LENGTH_SHORT).show();
					}
			}
			
			
	}

	/**
	 * Same lookup and fallback as PlayAudio, reading columns 4 and 6 to 10 of CM_MOVIE by
	 * position. When the movie is local, the player gets only "streamURL", with no "UrlType".
	 */
	public void PlayVideo(final long movieID){
		String videoQry = "select * from CM_MOVIE where movieid ="+movieID;
		selectedMovie = new CMovie(); 
		DictionaryEntry [][] vVideo =  DatabaseHelper.get(videoQry);
		
				if(vVideo==null){
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_MOVIE, String.valueOf(movieID), getBaseContext());
					vVideo = DatabaseHelper.get(videoQry);
				}
		
				if (vVideo!=null && vVideo.length>0)
				{    			
				   selectedMovie.fileName = (String) vVideo[0][4].value;	   				
				   selectedMovie.localMovieData = (String) vVideo[0][6].value;
				   selectedMovie.streamURL = (String) vVideo[0][7].value;
				   selectedMovie.lowDefAvail = (String) vVideo[0][8].value;
				   selectedMovie.medDefAvail = (String) vVideo[0][9].value;
				   selectedMovie.highDefAvail = (String) vVideo[0][10].value;
				}
				// As on the audio path, a Java null or the text "null" counts as missing.
				if(selectedMovie.localMovieData!=null && !selectedMovie.localMovieData.equalsIgnoreCase("null")){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),MediaPlayerVideo.class);
					intent.putExtra("streamURL", selectedMovie.localMovieData);
					
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);
					
					} else {
					  
						ConnectivityManager connec =(ConnectivityManager)getSystemService(Base.this.CONNECTIVITY_SERVICE);
						 boolean connected = (connec.getActiveNetworkInfo() != null &&
									connec.getActiveNetworkInfo().isAvailable() &&
									connec.getActiveNetworkInfo().isConnected()) ? true : false;
						   
							// Logs the connectivity result under the tag "Test".
							Log.e("Test", "Connect="+connected);
					
					if(connected){
					   	 // MovieServices returns the playback type as the key and a URL as the
					   	 // value. "OptimizedStreaming" with a value streams that URL directly.
					   	 // "NativeDownload" or "OptimizedDownload" downloads the movie first. Any
					   	 // other key, or a null result, starts nothing.
					   	 MovieServices ms = new MovieServices(this, selectedMovie);
						 Dictionary d = ms.getVideoURLAndPlaybackType();
					
						if(d != null){
							if(d.key.equalsIgnoreCase("OptimizedStreaming") && d.value != null){
							
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),MediaPlayerVideo.class);
								intent.putExtra("streamURL", d.value.toString());
								intent.putExtra("UrlType", "video");
								startActivity(intent);
								overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);
								
							} else if (d.key.equalsIgnoreCase("NativeDownload") || d.key.equalsIgnoreCase("OptimizedDownload")){
								
								this.downloading = new Runnable()
								{
									public void run()
									{
										
										 AppConstants.isDownloadCancel = false;
										// Downloads selectedMovie.streamURL into "Videos", not the
										// URL returned by MovieServices. A returned path is saved
										// to CM_MOVIE before the player opens.
										String videopath= download.downloadFileAndSaveAtPath(selectedMovie.streamURL,"Videos");
										
										if(videopath!=null){
									    
										 updateVideoTable(movieID, videopath);
										 Intent intent = new Intent();
											intent.setClass(getApplicationContext(),MediaPlayerVideo.class);
											intent.putExtra("streamURL", videopath);
											intent.putExtra("UrlType", "video");
											startActivity(intent);
											overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);
										}
									   Base.this.runOnUiThread(returnRes);
									}
								};
								
								abLayout = (RelativeLayout)findViewById(123);
								abLayout.setVisibility(View.GONE);
							   
								Progressmain =(RelativeLayout)findViewById(R.id.progressMain);
								Progressmain.setVisibility(View.VISIBLE);
							   
								params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH, 55);
								params.setMargins(0, AppConstants.DEVICE_DISPLAY_HEIGHT-150, 0, 0);
							   	this.Progressmain.setLayoutParams(params);
								   
							   	progressBar = (ProgressBar)findViewById(R.id.progressBar);
							   	params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-20, 10);
							   	params.setMargins(10, 20, 0, 0);
							   	progressBar.setLayoutParams(params);
							   	download = new Download();
							   	Thread thread =  new Thread(downloading);
							   	thread.start();
								
								returnRes = new Runnable()
								{
									public void run(){
									Base.this.Progressmain.setVisibility(View.GONE);
									Base.this.abLayout.setVisibility(View.VISIBLE);
									}
								};
								 
								progressUpdater = new Runnable() { 
								 public void run() { 
										         progressBar.setProgress(download.downloadPercentage); 
										         if (download.downloadPercentage < 100 && thread.isAlive()) { 
										                 new Handler().postDelayed(progressUpdater, 100); 
										              } 
										         }
										};
							  	new Handler().postDelayed(progressUpdater, 100);
							  	}
							}
						} else {
								// When offline, the video path shows the same NoNetworkAudio
								// message as the audio path.
								Toast.makeText(getBaseContext(), R.string.NoNetworkAudio, Toast.LENGTH_SHORT).show();
							}
					}
		}
				
				/**
				 * Marks the audio row as local and stores its path. Any exception is swallowed and
				 * gives false. A null fileName becomes the text "null", which PlayAudio treats as
				 * not local.
				 */
				private boolean updateAudioTable(long audioID, String fileName)
				{
					boolean updated = false;
					try
					{
						// quotes in the path are doubled so they cannot end the SQL literal
						String insertQry = "UPDATE CM_AUDIO SET IsAudioDataLocal=1, LocalAudioData='"+String.valueOf(fileName).replace("'", "''")+"' WHERE AudioID="+audioID;
						updated = DatabaseHelper.insertIntoTable(insertQry);
					}
					catch(Exception e)
					{
					}
					return updated;
				}
				
				/**
				 * The movie counterpart of updateAudioTable, with the same handling of exceptions
				 * and of a null fileName.
				 */
				private boolean updateVideoTable(long movieID, String fileName)
				{
					boolean updated = false;
					try
					{
						// quotes in the path are doubled so they cannot end the SQL literal
						String insertQry = "UPDATE CM_MOVIE SET IsMovieDataLocal=1, LocalMovieData='"+String.valueOf(fileName).replace("'", "''")+"' WHERE MovieID="+movieID;
						updated = DatabaseHelper.insertIntoTable(insertQry);
					}
					catch(Exception e)
					{
					}
					return updated;
				}
				
				
				/**
				 * Picks an entry from a list of resolved activities in six passes, in order of
				 * priority. The passes look for, in turn: an entry marked default, then an
				 * activity class name containing "com.android.email.", "com.htc.android.mail.",
				 * ".email.", ".mail.", and finally ".gmail.". The first match in the highest pass
				 * that matches wins. An empty list or no match returns -1. For example,
				 * [x.gmail.A, com.android.email.B] returns 1 from the second pass. ".mail." never
				 * matches ".gmail.", because the text before "mail" is "g", not a dot.
				 */
				public static int getMailIntentIndex (List<ResolveInfo> list) {
					
					int index = -1;
					boolean isFound = false;
					
					// isFound is still false here, so the first pass always runs.
					if (!isFound) {
						for(int i= 0; i < list.size(); i++){
						ResolveInfo ri = list.get(i);
						
							
							if (ri.isDefault) {
								index = i;
								isFound = true;
								break;
								}
						}
					}
		
					
					if (!isFound) {
						for(int i= 0; i < list.size(); i++){
						ResolveInfo ri = list.get(i);
							
						if (ri.activityInfo.name.contains("com.android.email.")) {
							index = i;
							isFound = true;
							break;
							}
						}
					}
		
			
					if (!isFound) {
						for(int i= 0; i < list.size(); i++){
						ResolveInfo ri = list.get(i);
							
						if (ri.activityInfo.name.contains("com.htc.android.mail.")) {
							index = i;
							isFound = true;
							break;
							}
						}
					}

		
					if (!isFound) {
						for(int i= 0; i < list.size(); i++){
						ResolveInfo ri = list.get(i);
							
						if (ri.activityInfo.name.contains(".email.")) {
								index = i;
								isFound = true;
								break;
								}
						}
					}
				
					if (!isFound) {
						for(int i= 0; i < list.size(); i++){
						ResolveInfo ri = list.get(i);
							
						if (ri.activityInfo.name.contains(".mail.")) {
							index = i;
							isFound = true;
							break;
							}
						}
					}

			
					if (!isFound) {
						for(int i= 0; i < list.size(); i++){
						ResolveInfo ri = list.get(i);
								
						if (ri.activityInfo.name.contains(".gmail.")) {
							index = i;
							isFound = true;
							break;
							}
						}
					}

				return index;
				}
	
				/**
				 * Static, so every Base instance shares one list; each ShowPhotoGallery call
				 * replaces it, and the download runnable reads it.
				 */
				private static ArrayList<String> listOfImageFileNames;

				/**
				 * ShowPhotoGallery: 
				 * 
				 * Start downloading the gallery images from the gallery menuid and pass control to the Photogallery Menu Item
				 * 
				 * @param gpMenuItemID : long - passed to PhotoGallery Menu item to help identify the gallery menu item
				 * @param menuItemIndex : int - passed to PhotoGallery Menu Item to help display a check mark against this menu item
				 * @param title : String - cyptic title that appears on back button which when pressed brings us back to this menu  
				 * 
				 * Note: The gallery image file names are read from CM_PHOTOGALLERYIMAGE.
				 *
				 */
				public void ShowPhotoGallery(long gpMenuItemID, int menuItemIndex, String title){
					
					// Reads the image file names for this gallery menu item within the current
					// organization.
					DictionaryEntry[][] ImageFNData = DatabaseHelper.get("SELECT ImageFN FROM CM_PHOTOGALLERYIMAGE WHERE OrganizationID= " + appData.appSettings.getOrganizationID() +" and GPMenuItemID="+ gpMenuItemID);
					
					listOfImageFileNames = new ArrayList<String>(10);
					
					// Integer.parseInt throws NumberFormatException on a non-numeric setting. The
					// limit counts rows, not names. With a limit of 5 and 8 rows, of which two of
					// the first five are null, the list gets 3 names.
					int MAX_IMAGES = Integer.parseInt(appData.appSettings.getPhotoGalleryMaxImages());
					
					if (ImageFNData != null){
						for(int i = 0; i < ImageFNData.length && i < MAX_IMAGES; i++){
							if (ImageFNData[i][0].value != null && !ImageFNData[i][0].value.toString().equalsIgnoreCase("null")){
								String fileName = ImageFNData[i][0].value.toString();
								listOfImageFileNames.add(fileName);
							}
						}
					}
					        
					DLImage dli = new DLImage();
					
					ArrayList<String> imagePaths = null;

					if (listOfImageFileNames != null){
					// The first call passes true. A null result leads to the network path, where
					// the worker calls getPaths again with false and the shared download object.
					imagePaths = dli.getPaths(listOfImageFileNames, download, true);
						if (imagePaths == null) {
					
							ConnectivityManager connec =(ConnectivityManager)getSystemService(Base.this.CONNECTIVITY_SERVICE);
							boolean connected = (connec.getActiveNetworkInfo() != null &&
								connec.getActiveNetworkInfo().isAvailable() &&
								connec.getActiveNetworkInfo().isConnected()) ? true : false;
		
							if (connected) {

								// Runs on the worker thread. It opens the gallery only when paths
								// come back, and always posts returnRes to the UI thread to hide
								// the progress strip.
								downloading = new Runnable()
								{
									public void run()
									{

										AppConstants.isDownloadCancel = false;

										DLImage dli = new DLImage();

										ArrayList<String> imagePaths = dli.getPaths(listOfImageFileNames, download, false);

										if (imagePaths != null){
										Intent photoGallery_intent = new Intent();
										photoGallery_intent.setClass(getApplicationContext(), PhotoGalleryMenuItem.class);
										photoGallery_intent.putExtra("PreviousTitle", title); 
										photoGallery_intent.putExtra("GalleryMenuId",gpMenuItemID);	
										photoGallery_intent.putExtra("ImagePaths", imagePaths);
										photoGallery_intent.putExtra("MenuItemIndex",menuItemIndex);
										startActivity(photoGallery_intent);
										overridePendingTransition(R.anim.slide_left , R.anim.slide_right);
										} 

									 	Base.this.runOnUiThread(returnRes);
										}
									};

									abLayout = (RelativeLayout)findViewById(123);
									abLayout.setVisibility(View.GONE);

									Progressmain =(RelativeLayout)findViewById(R.id.progressMain);
									Progressmain.setVisibility(View.VISIBLE);

									params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH, 55);
									params.setMargins(0, AppConstants.DEVICE_DISPLAY_HEIGHT-150, 0, 0);
									Progressmain.setLayoutParams(params);

									progressBar = (ProgressBar)findViewById(R.id.progressBar);
									params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-20, 10);
									params.setMargins(10, 20, 0, 0);
									progressBar.setLayoutParams(params);

									download = new Download();
									Thread thread =  new Thread(downloading);
									thread.start();

									returnRes = new Runnable()
									{
										public void run(){
										Base.this.Progressmain.setVisibility(View.GONE);
										Base.this.abLayout.setVisibility(View.VISIBLE);
									}
								};

								progressUpdater = new Runnable() { 
									public void run() { 
										progressBar.setProgress(download.downloadPercentage); 
										if (download.downloadPercentage < 100 && thread.isAlive()) { 
										new Handler().postDelayed(progressUpdater, 100); 
									} 
								}
								};
								new Handler().postDelayed(progressUpdater, 100);
								// Returns so that the direct launch below runs only when the first
								// getPaths call already returned paths.
								return;

								} else {
								Toast.makeText(getBaseContext(), R.string.NoNetworkAudio, Toast.LENGTH_SHORT).show();
								return;
								}
							} 
					} 
					// Opens the gallery with the previous screen's title, the gallery menu id, the
					// image paths and the menu index for its check mark.
					Intent photoGallery_intent = new Intent();
					photoGallery_intent.setClass(getApplicationContext(), PhotoGalleryMenuItem.class);
					photoGallery_intent.putExtra("PreviousTitle", title); 
					photoGallery_intent.putExtra("GalleryMenuId",gpMenuItemID);	
					photoGallery_intent.putExtra("ImagePaths", imagePaths);
					photoGallery_intent.putExtra("MenuItemIndex",menuItemIndex);
					startActivity(photoGallery_intent);
					overridePendingTransition(R.anim.slide_left , R.anim.slide_right);
				}
			
				/**
				 * Looks up the title view again and lets MiscFormatter apply the text, the
				 * suppress flag and the width adjustment. The view is returned so callers can
				 * change it further.
				 */
				public TextView showTitle(String title, boolean suppressTitleSubtitleText, int widthAdjustment)
				{
					//Fetch the title and format it
					TextView tvTitle = (TextView) findViewById(R.id.maintitle);
					MiscFormatter f = new MiscFormatter();
					f.formatTitle(tvTitle, title, suppressTitleSubtitleText, widthAdjustment);
					return tvTitle;
				}
				
				public TextView showSubtitle(String subtitle, boolean suppressTitleSubtitleText)
				{
					//Fetch the subtitle and format it
					TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);
					MiscFormatter f = new MiscFormatter();
					f.formatSubtitle(tvSubTitle, subtitle, suppressTitleSubtitleText);
					return tvSubTitle;
				}
				
				/**
				 * Uses the back button from the base layout, whose click handler onCreate
				 * installs. A button with another resourceId gets formatting only and no handler.
				 */
				public Button showBackButton(String text)
				{
					return showBackButton(text, R.id.backbtn);
				}
				
				public Button showBackButton(String text, int resourceId)
				{
					//format back button
					Button backBtn = (Button) findViewById(resourceId);
					MiscFormatter f = new MiscFormatter();
					// Reads programConfig, so this call needs onCreate to have run.
					f.formatBackButton(backBtn, text, programConfig.isBackButtonTextBack);
					return backBtn;
				}
				
				/**
				 * Recycles every bitmap this screen owns, skipping any that is unset or already
				 * recycled, including the banner bitmaps bmp and bmp2.
				 */
				@Override
				public void onDestroy()
				{
					super.onDestroy();
					if(titleImagebg != null)
					{
						if(!titleImagebg.isRecycled())
						titleImagebg.recycle();
					}
					if(titlebgImage != null)
					{
						if(!titlebgImage.isRecycled())
						titlebgImage.recycle();
					}
					if(backgroundImage != null)
					{
						if(!backgroundImage.isRecycled())
						backgroundImage.recycle();
					}
					if(subTitleImagebg != null)
					{
						if(!subTitleImagebg.isRecycled())
						subTitleImagebg.recycle();
					}
					if(bmp2 != null)
					{
						if(!bmp2.isRecycled())
							bmp2.recycle();
					}
					if(bmp != null)
					{
						if(!bmp.isRecycled())
							bmp.recycle();
					}

					convertedImage = null;
					// Calls finish while the activity is being destroyed.
					finish();
				}
}
