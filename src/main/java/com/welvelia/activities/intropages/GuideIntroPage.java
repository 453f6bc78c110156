/*
 * Shows a guide screen made from database content and lets the user play the audio tracks linked
 * to the guide, and choose among its linked video tracks. initilisecontrols runs nested queries
 * from the intro page id to the guide's HTML page, asks for any of the page's images that are not
 * yet stored, renders the HTML in a WebView, and fills audioId and movieId from the guide's audio
 * and movie links. The audio and video buttons open a chooser popup, or act directly when there is
 * one track. PlayAudio looks up a stream URL, then playAudio plays a stored local copy or
 * downloads it on a background thread while a Handler polls its progress. audioPlayer owns the
 * single MediaPlayer in mp, and its stop, pause and play buttons and onCompletion switch which
 * control buttons are visible.
 */
package com.welvelia.activities.intropages;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.parsers.MovieDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Activity for one guide intro page; it is also the completion listener of the MediaPlayer it
 * creates, so onCompletion restores the buttons when a track ends.
 */
public class GuideIntroPage extends BaseScreenActivity implements MediaPlayer.OnCompletionListener
{
	LinearLayout Mainlayout;
	private String bmpImgPath;
	private ImageButton audiobtn;
	private ImageButton videobtn;
	private ImageButton pausebtn;
	private ImageButton stopbtn;
	private ImageButton playbtn;
	/**
	 * Audio tracks of the guide: key is the audio id as a string, value is the title shown on its
	 * chooser button.
	 */
	private DictionaryEntry[] audioId;
	private PopupWindow mPopupWindow;
	/**
	 * Last audio id parsed; the chooser loop overwrites it for each button, and the click handlers
	 * read the button id instead.
	 */
	private long audiovalue;
	private String audiopath;
	private boolean isAudioPresent = false;
	private boolean isMoviePresent = false;
	/**
	 * Stream URL from the latest CM_AUDIO lookup; if a lookup returns no row, the earlier value,
	 * or null, is passed on.
	 */
	private String audioStream;
	private int videoValue;
	/**
	 * Video tracks of the guide: key is the movie id, value the title; showAvailableVideos may
	 * overwrite both by position.
	 */
	private DictionaryEntry[] movieId;
	/**
	 * Created anew for each audio download; progressUpdater reads its downloadPercentage while the
	 * thread runs.
	 */
	private Download download;
	private CMovie selectedMovie = null;
	private ProgressBar progressBar;
	private Runnable downloading;
	private Runnable runnableRemove;
	private RelativeLayout Progressmain;
	/**
	 * At most one player at a time: audioPlayer releases the old one before creating the next, and
	 * onDestroy releases the last.
	 */
	private MediaPlayer mp;
	/**
	 * Reposts itself every 100 ms until the download reports 100 percent.
	 */
	private Runnable progressUpdater;
	
/*****************************************************************
*	@method      :	onCreate	
*	@return      :  void
*	@param       : Bundle savedInstanceState
*	@purpose     : To override onCreate method of Activity
*  * */

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 
	    // All view lookup, content loading and listener wiring for the screen happens in this one
	    // call.
	    initilisecontrols();
	}
/*****************************************************************
*	@method      :	initilisecontrols	
*	@return      :  void
*	@param       :  void
*	@purpose     : To Initilise the controls
*  * */
	private void initilisecontrols() {
		super.initcontrols();
		Mainlayout=(LinearLayout)findViewById(R.id.textlayout);
		LinearLayout guidelayout=(LinearLayout)findViewById(R.id.audvidlayout);
		LinearLayout sublayout=(LinearLayout)findViewById(R.id.subtitlay);
		TextView subtitleguide=(TextView)findViewById(R.id.guidesubtitle);
		Progressmain=(RelativeLayout)findViewById(R.id.progressMain);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		audiobtn = (ImageButton) findViewById(R.id.buttonguideaudio);
		videobtn = (ImageButton) findViewById(R.id.buttonguidevideo);
		pausebtn = (ImageButton) findViewById(R.id.buttonpause);
		stopbtn = (ImageButton) findViewById(R.id.buttonstop);
		playbtn = (ImageButton) findViewById(R.id.buttonplay);
		// The subtitle row and both media buttons start hidden; each media button is shown only
		// when its query below returns rows.
		sublayout.setVisibility(View.GONE);
		audiobtn.setVisibility(View.GONE);
		videobtn.setVisibility(View.GONE);
		guidelayout.setVisibility(View.VISIBLE);
		// Color.parseColor throws IllegalArgumentException if the configured colour string is not
		// in a form it accepts.
		int Textcolor = Color.parseColor(programConfig.targetTextColor);
		subtitleguide.setTextColor(Textcolor);
		subtitleguide.setTextSize(22);
		subtitleguide.setPadding(5, 0, 0, 0);
		String subTitle=IntroPageData.targetDescription;
		if(subTitle!=null)
		{
		// Descriptions longer than 22 characters are cut: a 30-character text shows its first 22
		// characters plus "...", while one of exactly 22 is shown whole.
		if(subTitle.length()>22)
		{
			 subtitleguide.setText(subTitle.toString().substring(0, 22)+"...");
		}
		else
		{	
		subtitleguide.setText(IntroPageData.targetDescription);
		}
		}
		//To get html content from data base
		String query_str="select HTMLData,HTMLPageID from CM_HTMLPAGE where HTMLPageID = (select Htmlpageid from CM_Guide where Guideid =(select guideid from cm_intropage where intropageid = "+screenId+"));";
		// Follows intro page to guide to HTML page; column 0 of the row is the HTML data and
		// column 1 the page id used in the image query.
		DictionaryEntry[][] pageData = DatabaseHelper.get(query_str);
		if((pageData!=null)&&(pageData.length>0))
		{
			// If no page row is found, bmpImgPath stays null and that is what reaches LoadHtmlData
			// below.
			bmpImgPath = pageData[0][0].value.toString();
			DictionaryEntry[][] guideImgData = null;
			String gideImg ="";
			guideImgData=DatabaseHelper.get("select ImageID from CM_HTMLPAGE_CM_IMAGE where HTMLPageID="+ pageData[0][1].value.toString());
			if(guideImgData != null){
	    		// Joins the image ids into a comma list; ids 5 and 9 give "5,9," which the next
	    		// step trims to "5,9".
	    		for(int i=0; i< guideImgData.length; i++)
	    			gideImg += guideImgData[i][0].value.toString() + ",";
	    	}
			if(gideImg.endsWith(",")){
				gideImg = gideImg.substring(0, gideImg.length()-1);
			}
			// Returns only those listed ids that already have a row in CM_IMAGE, so its row count
			// is compared with the number of linked ids.
			DictionaryEntry[][] CheckImg = DatabaseHelper.get("select ImageID from CM_IMAGE where ImageID in (" + gideImg + ")");
	    	// Fewer rows than listed ids means some images are not in CM_IMAGE. Content is fetched
	    	// then, and not when the list is exactly "0".
	    	if( guideImgData != null && (CheckImg == null || CheckImg.length < guideImgData.length) && !gideImg.equalsIgnoreCase("0")){
	    		// The whole id list is requested, not just the missing ids.
	    		CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, gideImg, progressBar.getContext());
	    	}
		}
		String htmldata=bmpImgPath;
		try{
			String HtmlData = "";
			HtmlData = Download.LoadHtmlData(htmldata);
			WebView webView = new WebView(this); /**Creates one object of web view class**/ 
    		webView.setBackgroundColor(0x00000000);  /**Make background transparent**/ 
    		// The base URL points at the local images folder, so relative image paths in the HTML
    		// load from stored image files.
    		webView.loadDataWithBaseURL("file://" + FilesStorage.IMAGES_DIR, HtmlData, "text/html", "utf-8", "");
    		// The WebView is 90 px shorter than the display; on an 800 px display it is 710 px
    		// high.
    		Mainlayout.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppConstants.DEVICE_DISPLAY_HEIGHT-90));/**added web view object to the mainlayout of guid**/ 
    	}catch(Exception ex){
    		// A failure here is only printed; setup goes on to the banner, audio and video parts
    		// without a WebView.
    		ex.printStackTrace();
    	}
		
		displayBanner = super.isShowBannerForThisScreen(IntroPageData.showBanner);
	try {
		// Column 0 is the audio id and column 1 the optional title; a missing title becomes "Audio
		// Track: n" with n counting from 1.
		DictionaryEntry[][] vAudio = DatabaseHelper
			.get("select audioid, targetTitle from CM_GUIDE_CM_AUDIO where guideid=( select guideid from cm_intropage where intropageid ="+screenId+")");
			if ((vAudio != null) && (vAudio.length > 0)) {
				audioId = new DictionaryEntry[vAudio.length];
				for (int aid = 0; aid < vAudio.length; aid++) {
					audioId[aid] = new DictionaryEntry();
					audioId[aid].key = vAudio[aid][0].value.toString();
					if (vAudio[aid][1].value != null) {
					audioId[aid].value = vAudio[aid][1].value.toString();
					}else{
						audioId[aid].value = "Audio Track: "+(aid+1);
					}
					
				}
			audiobtn.setVisibility(View.VISIBLE);	
			// onCompletion reads this flag to decide whether to show the audio button again.
			isAudioPresent = true;
			}
		DictionaryEntry[][] vMovie = DatabaseHelper
			.get("select movieid,TargetTitle from CM_GUIDE_CM_MOVIE where guideid = ( select guideid from cm_intropage where intropageid ="+screenId+")");
			if ((vMovie != null) && (vMovie.length > 0)) {
				movieId = new DictionaryEntry[vMovie.length];
				for (int aid = 0; aid < vMovie.length; aid++) {
					movieId[aid] = new DictionaryEntry();
					movieId[aid].key = vMovie[aid][0].value.toString();
					// A missing movie title becomes "Video Track: n", with n counting from 1.
					if (vMovie[aid][1].value != null) {
					movieId[aid].value = vMovie[aid][1].value.toString();
					}else{
						movieId[aid].value = "Video Track: "+(aid+1);
					}
				}
			videobtn.setVisibility(View.VISIBLE);
			isMoviePresent = true;
			}
		} catch (Exception e) {
			// One catch covers both queries, so an exception in the audio query also skips the
			// movie query and leaves the video button hidden.
			Log.e(this.getClass().getName(), "Exception:" + e.getMessage());
		}

		audiobtn.setOnClickListener(new View.OnClickListener() 
		{

		public void onClick(View v) {
			if (audioId != null) {
				// Replaces each entry with its CM_AUDIO row before the buttons are built, so the
				// chooser shows the CM_AUDIO titles.
				showAvailableAudios();
				int audioLength = audioId.length;
				// A single track plays at once; otherwise a popup lists every track. audioId is
				// only created when at least one row exists, so it is never empty here.
				if (audioLength != 1) {
					CApplicationData.getInstance().PopupWindow = false;
					LayoutInflater inflater = getLayoutInflater();
					final LinearLayout popup = (LinearLayout) inflater
							.inflate(R.layout.popup,
									(ViewGroup) findViewById(R.id.Linearlayout));
					// Full-width focusable popup, sized to its content and shown at the bottom of
					// the screen.
					mPopupWindow = new PopupWindow(
							popup,
							AppConstants.DEVICE_DISPLAY_WIDTH,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow
							.setAnimationStyle(android.R.style.Animation_Dialog);
					mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);
					TextView msg = new TextView(getApplicationContext());
					msg.setText("List of Audio files");
					msg.setGravity(Gravity.CENTER);
					msg.setTextColor(Color.WHITE);
					msg.setTextSize(17);
					popup.addView(
							msg,
							new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH - 80,
									ViewGroup.LayoutParams.WRAP_CONTENT));

					// One button per track; the button's view id carries the audio id, narrowed to
					// int, and the click handler reads it back with getId.
					for (int i = 0; i < audioLength; i++) {
						final LinearLayout layout = new LinearLayout(
								GuideIntroPage.this);
						final Button selectedaudiobtn = new Button(
								GuideIntroPage.this);
						selectedaudiobtn.setBackgroundResource(R.drawable.popupbutton);
						selectedaudiobtn
								.setText(audioId[i].value.toString());
						selectedaudiobtn.setGravity(Gravity.CENTER);
						selectedaudiobtn.setTextColor(Color.WHITE);
						audiovalue =Long.parseLong( audioId[i].key);
						selectedaudiobtn.setId((int) audiovalue);
						layout.addView(selectedaudiobtn);
						popup.addView(
								layout,
								new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH - 80,
										ViewGroup.LayoutParams.WRAP_CONTENT));

						selectedaudiobtn
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										int Value = v.getId();
										mPopupWindow.dismiss();
										// Closes the chooser first, then plays the chosen id,
										// widened back to long.
										PlayAudio(Value);
									}

								});

					}
					// Cancel only closes the popup and plays nothing.
					final Button cancel = new Button(GuideIntroPage.this);
					cancel.setBackgroundResource(R.drawable.popupbutton);
					cancel.setText(R.string.txtCancel);
					cancel.setGravity(Gravity.CENTER);
					cancel.setTextColor(Color.WHITE);
					popup.addView(
							cancel, new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-80,
						ViewGroup.LayoutParams.WRAP_CONTENT));
					cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});
				} else {
					audiovalue = Long.parseLong(audioId[0].key);
					PlayAudio(audiovalue);
				}
			} else{
				// Shown when the query found no audio rows.
				Toast.makeText(getBaseContext(), getResources().getString(R.string.strNoAudioFiles), Toast.LENGTH_SHORT).show();
			}
		}
	});
	videobtn.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			if (movieId != null) {
				// May rewrite movieId keys and titles from the application's cached movie list
				// before the chooser is built.
				showAvailableVideos();
				int videoLength = movieId.length;
				if (videoLength != 1) {
					CApplicationData.getInstance().PopupWindow = false;
					LayoutInflater inflater = getLayoutInflater();
					final LinearLayout popup = (LinearLayout) inflater
							.inflate(R.layout.popup,
									(ViewGroup) findViewById(R.id.Linearlayout));
					mPopupWindow = new PopupWindow(
							popup,
							AppConstants.DEVICE_DISPLAY_WIDTH,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow
							.setAnimationStyle(android.R.style.Animation_Dialog);
					mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);
					for (int i = 0; i < videoLength; i++) {
						final LinearLayout layoutvideo = new LinearLayout(
								GuideIntroPage.this);
						// This local button hides the videobtn field inside the loop; the field
						// keeps the screen's own video button.
						final Button videobtn = new Button(GuideIntroPage.this);
						videobtn.setBackgroundResource(R.drawable.popupbutton);
						videobtn.setText(movieId[i]
								.value.toString());
						videobtn.setGravity(Gravity.CENTER);
						videobtn.setTextColor(Color.WHITE);
						// Integer.parseInt throws NumberFormatException if a movie key is not a
						// plain decimal number.
						videoValue = Integer.parseInt(movieId[i].key);
						videobtn.setId(videoValue);
						layoutvideo.addView(videobtn);
						popup.addView(
								layoutvideo,
								new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH - 80,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						videobtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								int value = v.getId();
								mPopupWindow.dismiss();
								// The chosen movie id comes from the button id, as with audio.
								PlayVideo(value);
							}
						});
					}
					final Button cancelvideo = new Button(GuideIntroPage.this);
					cancelvideo.setBackgroundResource(R.drawable.popupbutton);
					cancelvideo.setText(R.string.txtCancel);
					cancelvideo.setGravity(Gravity.CENTER);
					cancelvideo
							.setTextColor(Color.WHITE);
					popup.addView(
							cancelvideo,
							new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH - 80,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					cancelvideo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});

				} else {
					videoValue = Integer.parseInt(movieId[0].key);
					PlayVideo(videoValue);
				}
			} else{
				// Shown when the query found no movie rows.
				Toast.makeText(getBaseContext(), getResources().getString(R.string.strNoVideoFiles), Toast.LENGTH_SHORT).show();
			}
		}

	});
	}
	/*****************************************************************
	*  @method      :	showAvailableAudios	
	*  @return      :  void
	*  @param       : void 
	*  @purpose     :  To show Available Audios 
	**/
private void showAvailableAudios() {
	// Each entry is replaced by the CM_AUDIO row for its id, with the key reset to the original
	// id, so only the value changes to the CM_AUDIO title.
	if (audioId != null) {
		for (int i = 0; i < audioId.length; i++) {
			if (audioId[i] != null) {
				String strQry = "select TargetTitle from CM_AUDIO where audioid="
						+ audioId[i].key;
				DictionaryEntry[][] vfileNames = DatabaseHelper.get(strQry);
				DictionaryEntry d;
				if (vfileNames == null) {
			// With no local row, content type 4 is requested for this id and the table is then
			// queried again.
			CApplicationData.getInstance().downloadContentServices(
						4,
						audioId[i].key, this);
				// The second result is indexed without a null check, so the request above must
				// have stored the row by the time it returns.
				d = DatabaseHelper.get(strQry)[0][0];
				d.key = audioId[i].key;
				audioId[i] = d;
				} else {
				d = vfileNames[0][0];
				d.key = audioId[i].key;
				audioId[i] = d;
				}
			}
		}
	}
  }
		/*****************************************************************
		 *  @method      :  Show Available videos
		 *  @return      :  void
		 *  @param       : 
		 *  @purpose     :  To Show AvailableVideos	
		 * */
private void showAvailableVideos() {
	String contentIds = "";
	boolean downloadContents = false;
	CApplicationData appData = CApplicationData.getInstance();
	if (movieId != null) {
		// Local checks run only while the application-wide movie list is null; ids not in CM_MOVIE
		// are collected and rows that are there go to MovieDatabaseParser.
		if (appData.m_MovieContentsArray == null) {
			int movieLen = movieId.length;
			for (int m = 0; m < movieLen; m++) {
				if (movieId[m] != null) {
					String strQry = "select * from CM_MOVIE where MovieID="
							+ movieId[m].key;
					DictionaryEntry[][] vlocalaudio = DatabaseHelper
							.get(strQry);
					if (vlocalaudio == null) {
						// Builds a comma list of missing ids, for example "12,15,".
						contentIds += movieId[m].key + ",";
						downloadContents = true;
					} else {
						new MovieDatabaseParser(
								vlocalaudio);
					}
				}
			}
			if (downloadContents) {
				Tools.print("XCO: WelcomeGuide: fetch the movie content to fill CM_MOVIE");
				// A leading "null" from a first key of "null" is cut, then the trailing comma:
				// "null,15," becomes ",15," and then ",15".
				if (contentIds.startsWith("null")) {
					contentIds = contentIds.substring("null".length(),
							contentIds.length());
				}
				if (contentIds.endsWith(",")) {
					contentIds = contentIds.substring(0, contentIds
							.length() - 1);
				}
				// Requests content type 3 for all missing ids in one call.
				CApplicationData
						.getInstance()
						.downloadContentServices(
								3,
								contentIds, this);
			}
		}
		// Copies the cached movies onto movieId by position, so entry i gets movie i's id and
		// title; the vector must not be longer than movieId.
		if (appData.m_MovieContentsArray != null) {
			Vector<CMovie> movies = appData.m_MovieContentsArray;
			for (int i = 0; i < movies.size(); i++) {
				if (movies.elementAt(i) instanceof CMovie) {
					selectedMovie = movies.elementAt(i);
					movieId[i].key = String
							.valueOf(selectedMovie.movieID);
					movieId[i].value = selectedMovie.targetTitle;
				}
			}
		}

	}
	
  }
	
/******************************************************************************
 * 
 * @method    :	PlayAudio
 * @param 	   :	long audiovalue(Audio ID)
 * @return    :   void
 * @purpose   :	It is used to Play Audio	
 * 
**/
private void PlayAudio(long audiovalue)
{
	boolean connected = false;
	ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	// Counts as connected only when an active network exists and reports both available and
	// connected.
	if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected())
		connected = true; 
	if (connected) {
		// The stream URL for the chosen audio id is read from CM_AUDIO.
		String audioQry = "select streamurl from CM_AUDIO where audioid ="+audiovalue;
		DictionaryEntry[][] vAudio = DatabaseHelper.get(audioQry);
		if ((vAudio != null) && (vAudio.length > 0)) {
			audioStream = vAudio[0][0].value.toString();
		}
		playAudio(audioStream,-1);
	}else
		{
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(getBaseContext(), getResources().getString(R.string.strNoNetworkforAudio), 0).show();
		}
	

 }

/****************************************************************
* @Method     :  AudioPlayer
* @param 	   :	string path of the audio to be played
* @purpose   :  To play Audio of the given path
**/

public void audioPlayer(String path){
	// Buttons are looked up again here; playbtn is the one found in initilisecontrols.
	audiobtn = (ImageButton) findViewById(R.id.buttonguideaudio);
	pausebtn = (ImageButton) findViewById(R.id.buttonpause);
	videobtn = (ImageButton) findViewById(R.id.buttonguidevideo);
	stopbtn = (ImageButton) findViewById(R.id.buttonstop);
	// A new player is made on each call and the previous one is released. If setDataSource or
	// prepare fails, the error is printed and nothing plays.
	if (mp != null) {
		mp.release();
	}
	mp = new MediaPlayer();
	try {
		mp.setDataSource(path);
	} catch (IllegalArgumentException e1) {
		e1.printStackTrace();
	} catch (IllegalStateException e1) {
		e1.printStackTrace();
	} catch (IOException e1) {
		e1.printStackTrace();
	}
	try {
		// prepare is synchronous; from playAudio the path is always a file under AUDIOS_DIR.
		mp.prepare();
	} catch (IllegalStateException e) {
		e.printStackTrace();
		mp.release();
		mp = null;
		return;
	} catch (IOException e) {
		e.printStackTrace();
		mp.release();
		mp = null;
		return;
	}
	mp.start();
	// The audio and video buttons are swapped for pause and stop only if playback really started.
	if(mp.isPlaying()){
	audiobtn.setVisibility(View.GONE);
	pausebtn.setVisibility(View.VISIBLE);
	videobtn.setVisibility(View.GONE);
	stopbtn.setVisibility(View.VISIBLE);
	}
	mp.setOnCompletionListener(this);
	// These listeners are set again on each call and use the mp field, so they act on the player
	// made most recently.
	stopbtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			mp.stop();
			audiobtn.setVisibility(View.VISIBLE);
			pausebtn.setVisibility(View.GONE);
			// The video button comes back only if the guide has movies.
			if(isMoviePresent)
			videobtn.setVisibility(View.VISIBLE);
			stopbtn.setVisibility(View.GONE);
			playbtn.setVisibility(View.GONE);
		}
	});

	pausebtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Pausing swaps the pause button for play; play resumes the same player and swaps
			// back.
			mp.pause();
			pausebtn.setVisibility(View.GONE);
			playbtn.setVisibility(View.VISIBLE);
		}
			
	});
	playbtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			mp.start();
			playbtn.setVisibility(View.GONE);
			pausebtn.setVisibility(View.VISIBLE);
		}
	});
}

	
/*****************************************************************************
*  @method      :	saveData	
*  @return      :  void
*  @param       : void 
*  @purpose     :  To override saveData to save the banner view in OA_CUSTOMERRESPONSE table.
**/
	protected void saveData() 
	{
	// A shown banner is recorded as a banner-view customer response under a newly generated id
	// before the base save runs.
	if(bannerImage != null)
		{
		int crid=GenerateNextId.getNextCustomerResponseId();//Generates Next Id
		AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW,
				Long.toString(bannerImage.getId()), crid);
		}
	super.saveData();
	}
	public void onDestroy() {
		// Releases the player so it does not outlive the activity.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
/**
 * This function has some implementation code when the audio is completed
 */
		public void onCompletion(MediaPlayer mp) {
			// The mp parameter hides the field; visibility is restored from the presence flags,
			// and the play button is left as it is.
			if (isAudioPresent) {
				ImageButton audiobtn = (ImageButton) findViewById(R.id.buttonguideaudio);
				audiobtn.setVisibility(View.VISIBLE);
			} 
			ImageButton pausebtn = (ImageButton) findViewById(R.id.buttonpause);
			pausebtn.setVisibility(View.GONE);
			if (isMoviePresent) {
				ImageButton videobtn = (ImageButton) findViewById(R.id.buttonguidevideo);
				videobtn.setVisibility(View.VISIBLE);
			}
			ImageButton stopbtn = (ImageButton) findViewById(R.id.buttonstop);
			stopbtn.setVisibility(View.GONE);

		}
/****************************************************************************
 *  @Method     :  playAudio
 *  @return     :  void
 *  @param      :  streamUrl , strBinaryDataSize
 *  @purpose    :  To check the audio from library and do the operation.
 ****************************************************************************/
     public void playAudio(final String streamUrl, int strBinaryDataSize) {
		// The second parameter is not read here; a null stream URL ends in the no-URL toast below.
		final String streamURL = streamUrl;
		if (streamURL != null) {
			 // A URL with no dot at all is treated as not yet available and only shows a message.
			 if(!streamURL.contains(".")){
				 Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.strAudioStreamUnderConstruction),
						Toast.LENGTH_SHORT).show();
			}else{
				File file;
				// The local name is the text after the last slash: "a/b/track.mp3" gives
				// "track.mp3", stored under AUDIOS_DIR.
				String LocalAudioFileName = streamURL.substring(streamURL
						.lastIndexOf("/") + 1, streamURL.length());
			    audiopath = FilesStorage.AUDIOS_DIR+LocalAudioFileName;
				file = new File(audiopath);
				// A stored copy plays at once with no download.
				if (file.exists()) {
					audioPlayer(audiopath);
				} else {
				// Runs on a background thread: clears the cancel flag, downloads in a blocking
				// call, then hands runnableRemove to the UI thread.
				downloading=new Runnable() {
						    public void run() {
					    	AppConstants.isDownloadCancel=false;
					        download.downloadFileAndSaveAtPath(streamURL,"Audio");
					        runOnUiThread(runnableRemove);
					    }
					  };
					  // Progress panel 55 px high with its top at display height minus 150, 650 px
					  // on an 800 px display; the bar inside is 20 px narrower than the display
					  // and 10 px high.
					  Progressmain.setVisibility(View.VISIBLE);
					  params=new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH, 55);
					  params.setMargins(0, AppConstants.DEVICE_DISPLAY_HEIGHT-150, 0, 0);
    				  Progressmain.setLayoutParams(params);
    				  params=new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-20, 10);
					  params.setMargins(10, 20, 0, 0);
					  progressBar.setLayoutParams(params);
				 // runnable code to remove the progress bar and play the audio once the download is completed.
				    runnableRemove=new Runnable() {
					    public void run() { 
					    	Progressmain.setVisibility(View.GONE);
							// The downloaded file is expected at audiopath, the same path the
							// exists check used.
							audioPlayer(audiopath);
					    
					    }
					  };
					 
					  // download and runnableRemove are both assigned before the thread starts, so
					  // the background runnable never sees them unset.
					  download=new Download();
					  Thread thread =  new Thread(downloading);
				             thread.start();
				    //code to change the progress bar depending upon Download percentage
					progressUpdater=new Runnable() {
				    @Override
				    public void run() { 
				    	progressBar.setProgress(download.downloadPercentage);
				    	
				    	if (download.downloadPercentage < 100) {
				    		// The Handler is created on the calling thread, here the UI thread of
				    		// the click handler, so progress updates run there.
				    		new Handler().postDelayed(progressUpdater, 100);
				    	}
				    }
					  };
					  new Handler().postDelayed(progressUpdater, 100);
				    }
			}
		
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.strNOUrl),
					1000).show();
		}
	}

	}
