/*
 * Shows a guide page built from the local database and lets the user play the movies and audio
 * clips linked to it. onCreate reads the guide's title, subtitle and HTML into GuideData, and
 * shows a movie and an audio button when linked rows exist. onResume posts a delayed task that
 * shows the loading popup and starts a background thread. That thread requests any images the page
 * needs that are not stored locally, then posts run_loadHTML to the UI thread, which renders
 * GuideData's HTML in a WebView and closes the popup. The flag isThreadStarted, set by tapping a
 * media button, stops a later resume from starting the loader.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CGuideAudio;
import com.welvelia.business.objects.CGuideMovie;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.parsers.GuideAudioDatabaseParser;
import com.welvelia.dataaccess.db.parsers.GuideMovieDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.URL;

import java.util.Vector;

/**
 * Fields used but not declared here, such as progressBar, tabIndex and wc, are inherited from
 * TabBar.
 */
public class GuideMenuItem extends TabBar
{
	private TextView tvTitle,tvSubTitle;
	public static int progressStatus;
	/**
	 * RemoveWindow is the loading popup opened by showpopup and closed at the end of run_loadHTML
	 * or when starting the loader fails; mPopupWindow is the movie or audio chooser.
	 */
	private PopupWindow RemoveWindow,mPopupWindow;
	private String HtmlData=null;
	private LinearLayout llMiddle,llMain,llSubTitle;
	/**
	 * These lists copy the parser output out of the shared CApplicationData vectors, so click
	 * handlers still see this guide's items after those vectors are replaced or cleared.
	 */
	final Vector<CGuideMovie> guideMovieList=new Vector<CGuideMovie>();
	final Vector<CGuideAudio> guideAudioList=new Vector<CGuideAudio>();
	private CMovie movie=null;private CGuideMovie guideMovie=null;
	private CAudio audio=null;private CGuideAudio guideAudio=null;
	private Drawable guidewatermark;
	/**
	 * Only row 0 is read: column 0 is HTMLData, column 1 the title and column 2 the description,
	 * in the SELECT's order.
	 */
	private DictionaryEntry[][] GuideData;
	private Thread thread;
	/**
	 * Set true when either media button is tapped, so the delayed task in onResume then never
	 * starts the loader.
	 */
	private boolean isThreadStarted=false;
	private Button ibMovie,ibAudio;
    
	/**
	 * Requires an intent extra "MenuItemIndex" that indexes appData.m_CGPMenuitem, and an extra
	 * "PreviousTitle" for the back button.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		final CApplicationData appData = CApplicationData.getInstance();        
		int menuItemIndex = getIntent().getExtras().getInt("MenuItemIndex");        
		final CGPMenuItem menuItem = appData.m_CGPMenuitem.elementAt(menuItemIndex);
		// Assigned before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		customTitleBackgroundImageFN=menuItem.customTitleBackgroundImageFN;
		    		
		super.onCreate(savedInstanceState);
        super.showHighlightedTab(tabIndex);        
        progressBar=(ProgressBar) findViewById(R.id.progressBar);            
        
		final long menuItemID = menuItem.menuItemID;
		String titleStr = getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(titleStr);
		// Background loader: it gathers the guide page's image IDs, asks for a download when any
		// of them is not stored locally, then hands over to run_loadHTML on the UI thread.
		thread = new Thread() {		
		
		@Override
          public void run()
          {
              String Guideimg="";  
              // Collect the guide page's image IDs as a comma-separated list
              DictionaryEntry[][] Guideimgdata=DatabaseHelper.get("select ImageID from CM_HTMLPAGE_CM_IMAGE where HTMLPageID=(Select HTMLPageID from CM_GUIDE where GuideID="+menuItem.guideID+")");
              
              if(Guideimgdata!=null)
              {
                  for(int i=0;i<Guideimgdata.length;i++)
                  {
                      // Builds a list such as "3,7," from image rows 3 and 7; the next step trims
                      // it to "3,7" for the IN clause.
                      Guideimg += Guideimgdata[i][0].value.toString()+",";
                  }
              }
              if(Guideimg.endsWith(","))
                  Guideimg=Guideimg.substring(0, (Guideimg.length()-1));
  
//             Check For ImageId      
              
               DictionaryEntry[][] CheckImg=DatabaseHelper.get("select ImageID from CM_IMAGE where ImageID in ("+Guideimg+")");
              // Fewer rows than listed ids means some images are not stored. No download is
              // requested when the page has no image rows or the list is just "0".
              if(Guideimgdata!=null && (CheckImg==null || CheckImg.length < Guideimgdata.length) && Guideimg.equalsIgnoreCase("0")==false){
                      CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, Guideimg, progressBar.getContext());
                  
              }
              // Views may only be changed on the UI thread, so rendering the HTML is posted there
              // rather than run here.
              runOnUiThread(run_loadHTML);
          }
      };	    
        // Follows menu item to guide to HTML page, limited to the current organization, to get the
        // page's HTML together with the guide's title and description.
        GuideData = DatabaseHelper.get(
		"SELECT HTMLData,CG.TargetTitle,CG.TargetDescription FROM CM_HTMLPAGE CHM,CM_GUIDE CG,CM_GPMENUITEM CGM " +		
		" WHERE CGM.ORGANIZATIONID="+appData.appSettings.getOrganizationID()+" and CGM.GPMenuItemID="+menuItem.menuItemID+
		" and CGM.GuideID=CG.GuideID and CG.HTMLPageID=CHM.HTMLPageID");
        
		// Null when no guide row matched or the title column is null.
		final String targetTitle = (GuideData != null && GuideData[0][1].value != null) ? 
				GuideData[0][1].value.toString() : null;
		
        tvTitle = super.showTitle(targetTitle, menuItem.suppressTitleSubtitleText,0);
        
		final String targetDesc = (GuideData != null && GuideData[0][2].value != null) ? 
				GuideData[0][2].value.toString() : null;
       
		tvSubTitle = super.showSubtitle(targetDesc, menuItem.suppressTitleSubtitleText);
       
		DictionaryEntry[][] GuideMovieData = DatabaseHelper.get("SELECT * FROM CM_GUIDE_CM_MOVIE WHERE GuideID=" + menuItem.guideID);        
		if (GuideMovieData != null)
		{			
			appData.m_GuideMovieContentsArray = new Vector<CGuideMovie>();
			// The parser fills appData.m_GuideMovieContentsArray, which was replaced with an empty
			// vector just before, and the loop below copies it.
			new GuideMovieDatabaseParser(GuideMovieData);
							
			for(int i = 0 ; i < appData.m_GuideMovieContentsArray.size() ; i++)
			{						
				guideMovieList.add(appData.m_GuideMovieContentsArray.elementAt(i));
			}
			ibMovie = (Button) findViewById(R.id.movico);								
        	// 0 is View.VISIBLE.
        	ibMovie.setVisibility(0);	        	
        	ibMovie.setPadding(5, 0, 0, 0);
        	ibMovie.setBackgroundResource(R.drawable.btnvideo);
			ibMovie.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v)
				{
					isThreadStarted=true;
					// Exactly one movie plays at once; any other count opens a chooser with one
					// button per movie plus Cancel, so an empty list shows only Cancel.
					if(guideMovieList.size()!=1){					
						appData.PopupWindow=false;
						LayoutInflater inflater = getLayoutInflater();
						LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.popup,(ViewGroup)findViewById(R.id.Linearlayout));						
						mPopupWindow = new PopupWindow(popup,AppConstants.DEVICE_DISPLAY_WIDTH,LinearLayout.LayoutParams.WRAP_CONTENT,true);						
						mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
						mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);														
						for(int i=0;i<guideMovieList.size();i++)
						{
							LinearLayout layoutvideo=new LinearLayout(GuideMenuItem.this);
							Button videobtn=new Button(GuideMenuItem.this);								
							videobtn.setBackgroundResource(R.drawable.popupbutton);
							videobtn.setText(guideMovieList.get(i).targetTitle);
							// 17 is Gravity.CENTER, the centre-vertical flag 16 combined with the
							// centre-horizontal flag 1.
							videobtn.setGravity(17);
							videobtn.setTextColor(Color.WHITE);
							// The id is the list index plus one, and the click handler subtracts
							// one; the third button gets id 3 and plays element 2.
							videobtn.setId(i+1);
							layoutvideo.addView(videobtn);
							popup.addView(layoutvideo, new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LinearLayout.LayoutParams.WRAP_CONTENT));						
							videobtn.setOnClickListener(new View.OnClickListener() {									
								public void onClick(View v)
								{
									int value = v.getId();
									mPopupWindow.dismiss();										
									getAndPlayMovie(guideMovieList.elementAt(value-1).movieID);																
								}
							});
						}						
						Button cancelvideo=new Button(GuideMenuItem.this);
						cancelvideo.setBackgroundResource(R.drawable.popupbutton);
						cancelvideo.setText(R.string.txtCancel);
						cancelvideo.setGravity(17);
						cancelvideo.setTextColor(Color.WHITE);
						popup.addView(cancelvideo, new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LinearLayout.LayoutParams.WRAP_CONTENT));						
						cancelvideo.setOnClickListener(new View.OnClickListener() {										
							public void onClick(View v)
							{
								mPopupWindow.dismiss();
							}
						});
					}else{												
						getAndPlayMovie(guideMovieList.elementAt(0).movieID);															
					}
				}
			});											
		}
        
        if (GuideMovieData!= null)
        {
        	// Narrows the subtitle by 70 pixels when a movie button is shown beside it.
        	tvSubTitle.setLayoutParams(new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-70,wc));
        }
        else
        {
        	tvSubTitle.setLayoutParams(new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH,wc));
        }
        
		DictionaryEntry[][] GuideAudioData = DatabaseHelper.get("SELECT * FROM CM_GUIDE_CM_AUDIO WHERE GuideID=" + menuItem.guideID);        
		if (GuideAudioData != null)
		{			
			appData.m_GuideAudioContentsArray = new Vector<CGuideAudio>();
			new GuideAudioDatabaseParser(GuideAudioData);
							
			for(int i = 0 ; i < appData.m_GuideAudioContentsArray.size() ; i++)
			{						
				guideAudioList.add(appData.m_GuideAudioContentsArray.elementAt(i));
			}
			// The shared vector is cleared once its items are copied into guideAudioList.
			appData.m_GuideAudioContentsArray = null;
			ibAudio = (Button) findViewById(R.id.audico);
			ibAudio.setVisibility(0);
			ibAudio.setPadding(5, 0, 0, 0);
			ibAudio.setBackgroundResource(R.drawable.btnaudio);				
			ibAudio.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v)
				{
					isThreadStarted=true;						
					// Same choice as for movies: one clip plays directly, any other count opens a
					// chooser whose button ids are index plus one.
					if(guideAudioList.size()!=1){
						appData.PopupWindow=false;
						LayoutInflater inflater = getLayoutInflater();
						LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.popup,(ViewGroup)findViewById(R.id.Linearlayout));
						mPopupWindow = new PopupWindow(popup,AppConstants.DEVICE_DISPLAY_WIDTH,LinearLayout.LayoutParams.WRAP_CONTENT,true);						
						mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
						mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);														
						for(int i=0;i<guideAudioList.size();i++)
						{
							LinearLayout layoutaudio=new LinearLayout(GuideMenuItem.this);
							Button audiobtn=new Button(GuideMenuItem.this);								
							audiobtn.setBackgroundResource(R.drawable.popupbutton);
							audiobtn.setText(guideAudioList.get(i).targetTitle);
							audiobtn.setGravity(17);
							audiobtn.setTextColor(Color.WHITE);
							audiobtn.setId(i+1);
							layoutaudio.addView(audiobtn);								
							popup.addView(layoutaudio, new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LinearLayout.LayoutParams.WRAP_CONTENT));						
							audiobtn.setOnClickListener(new View.OnClickListener() {									
								public void onClick(View v)
								{
									int value = v.getId();
									mPopupWindow.dismiss();
									getAndPlayAudio(guideAudioList.get(value-1).audioID);
								}
							});
						}						
						Button cancelAudio=new Button(GuideMenuItem.this);
						cancelAudio.setBackgroundResource(R.drawable.popupbutton);
						cancelAudio.setText(R.string.txtCancel);
						cancelAudio.setGravity(17);
						cancelAudio.setTextColor(Color.WHITE);
						popup.addView(cancelAudio, new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,LinearLayout.LayoutParams.WRAP_CONTENT));						
						cancelAudio.setOnClickListener(new View.OnClickListener() {										
							public void onClick(View v)
							{									
                                mPopupWindow.dismiss();
                           	}
						});
					}else{
                       getAndPlayAudio(guideAudioList.get(0).audioID);	             
                    }
				}
			});

		}	
        // This setting replaces the one made after the movie query, so the subtitle width that
        // stays depends only on whether audio rows exist.
        if (GuideAudioData != null)
        {
        	tvSubTitle.setLayoutParams(new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-70,wc));
        }
        else
        {
        	tvSubTitle.setLayoutParams(new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH,wc));
        }                
        llMain=(LinearLayout) findViewById(R.id.IntropageLayout);
        llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
        llMiddle.setBackgroundColor(Color.TRANSPARENT);
                
        guidewatermark=guideWatermarkDrawable();
        if(guidewatermark!=null)
            llMain.setBackgroundDrawable(guidewatermark);

        // Empties the middle area so run_loadHTML adds the WebView and spacer to an empty
        // container.
        if(llMiddle.getChildCount()!=0)
            llMiddle.removeAllViews();
	}
	
	/**
	 * Requests the movie when no CM_MOVIE row exists for the id, then calls PlayVideo whether or
	 * not the row was found.
	 */
	private void getAndPlayMovie(long movieID)
	{		
		DictionaryEntry[][] movieRecord = DatabaseHelper.get("Select MovieID from CM_MOVIE WHERE MovieID="+movieID);
		if (movieRecord == null)
		{   		   	 	
			 CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_MOVIE,Long.toString(movieID),this);
		}   
		PlayVideo(movieID);
	}			
	
	/**
	 * Requests the clip when no CM_AUDIO row exists for the id, then calls PlayAudio whether or
	 * not the row was found.
	 */
	private void getAndPlayAudio(long audioID)
	{
		DictionaryEntry[][] audioRecord = DatabaseHelper.get("Select AudioID from CM_AUDIO WHERE AudioID="+audioID);
		if (audioRecord == null)
		{   		   	 	
			 CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO,Long.toString(audioID),this);
		}   
		PlayAudio(audioID);
	}			
	 /**
	  * Opens the 220 by 80 pixel loading popup centred vertically; with a 800 pixel display height
	  * the top offset is (800 - 80) / 2 = 360.
	  */
	 private void showpopup()
     {
	    LayoutInflater inflater = getLayoutInflater();
        View mView=inflater.inflate(R.layout.progress,(ViewGroup) findViewById(R.id.clearPopupLL));
        int w = 220; 
  	    int h = 80;
        RemoveWindow = new PopupWindow(mView,w,h,true);
        RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        RemoveWindow.showAtLocation(mView, Gravity.TOP, 0,(AppConstants.DEVICE_DISPLAY_HEIGHT-h)/2);        
     }

    /**
     * The 100 ms delay posts the start of the loader after onResume returns; the popup is shown
     * before the thread starts, because run_loadHTML dismisses it.
     */
    public void onResume()
    {                
          super.onResume();
          Runnable Resumethread=new Runnable()
          {
	          public void run()
	          {
	        	  if(!isThreadStarted && !thread.isAlive())
	        	  {
	        		  showpopup();
	        		  try{
	        			  // A Thread can be started only once, so on a resume after the loader has
	        			  // finished start() throws IllegalThreadStateException and the catch
	        			  // closes the popup just opened and logs.
	        			  if(!thread.isAlive())
	        				  thread.start();
	        		  }
	        		  catch(Exception ex)
	        		  {
	        			  RemoveWindow.dismiss();
                          Log.i("Error in GuideMenuItem", ex.toString());
	        		  }
	        	  }
	          }
          };
          Handler handler2=new Handler();
          handler2.postDelayed(Resumethread, 100);
    }
      
    /**
     * Runs on the UI thread once the loader has requested missing images; it needs GuideData from
     * onCreate and RemoveWindow from showpopup.
     */
    Runnable run_loadHTML = new Runnable()
    {
	  public void run()
	  {            
		  // HtmlData stays null when no guide row was found or column 0 is not HTMLData.
		  if(GuideData!=null && GuideData[0][0].key.equalsIgnoreCase("HTMLData"))
			  HtmlData=GuideData[0][0].value.toString();	          
	           
          try{
        	  // Any exception here is ignored, leaving HtmlData as read from GuideData.
        	  HtmlData=Download.LoadHtmlData(HtmlData);
           }
           catch(Exception ex)
           {
        	   ;
           }

	        WebView webview=new WebView(GuideMenuItem.this);
       	    webview.setBackgroundColor(Color.TRANSPARENT);
            // The base URL points at the local images directory, so relative image paths in the
            // HTML resolve to the downloaded files.
            webview.loadDataWithBaseURL("file://"+FilesStorage.IMAGES_DIR,HtmlData, "text/html", "utf-8", "");	            
            llMiddle.addView(webview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView tv=new TextView(GuideMenuItem.this);
			// An empty 100 pixel TextView below the WebView adds space at the end of the page.
			tv.setHeight(100);
			llMiddle.addView(tv);
			RemoveWindow.dismiss();
			}
        };
       
	public void onDestroy()
	{
		super.onDestroy();
		// interrupt only sets the thread's interrupt flag; database and download calls already
		// running are not stopped by it.
		if(thread!=null && thread.isAlive())
			thread.interrupt();
		finish();
	}		

}
