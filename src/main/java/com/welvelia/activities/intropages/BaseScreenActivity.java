/*
 * Runs the intro page sequence: onCreate picks the current intro page and the program
 * configuration and sets the base layout, and initcontrols then fills in backgrounds, title bars,
 * back/next buttons and text from the local database, downloading missing images through
 * CApplicationData. When the tab bar is hidden, the page comes from IntroPageNavigationManager;
 * when it is shown, the page is the first one of the type that CApplicationData flags select. Next
 * and back clicks record a page view, move the navigation stack and pass the new page type to
 * ScreenManager. ScreenManager finishes this activity, skips page types that must not be shown and
 * starts the matching activity. The static currentProgCountIncrement carries the number of forward
 * skips into the next activity's initcontrols so its back button shows the right title. Banner
 * display, the GPS LED and video playback with an optional background download are helpers built
 * on the same fields.
 */
package com.welvelia.activities.intropages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.controls.MediaPlayerVideo;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.CProgram;
import com.welvelia.business.objects.Download;
import com.welvelia.common.dictionary.Dictionary;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.BannerServices;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.LocationServices;
import com.welvelia.utilities.MovieServices;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

import java.io.IOException;
import java.util.Vector;

/**
 * <p>
 * Utilized as the base screen activity to show all the intro pages.
 * </p>
 * 
 */
public class BaseScreenActivity extends Activity {

	/**
	 * ID of the intro page shown. A value of -9999 with null IntroPageData takes the welcome
	 * branches in initcontrols, and saveData then records nothing. With the tab bar visible, it is
	 * 0 when IsIntroPageExist finds no page.
	 */
	protected int screenId;
	/**
	 * Page type last chosen by GetRequiredScreenID; it keeps its previous value when none of the
	 * flags is set.
	 */
	public int RequiredId;
	public ImageButton nextbtn;
	/**
	 * Static, so it is shared by all instances; initcontrols reloads it for the current program on
	 * every non-tab-bar intro page before reading it.
	 */
	public static Vector<DictionaryEntry> targetSeqTitles = null;
	public String strlen;

	/**
	 * Shared across activity instances. ScreenManager sets it to the number of forward skips past
	 * opt-in and e-mail pages, and the next activity's initcontrols reads it once for its
	 * back-button title and then resets it to 0.
	 */
	public static int currentProgCountIncrement = 0;

	/** Background Image for Welcome intro page **/
	public Drawable welcomebackgroundImage;

	/** Background Image for title**/
	public Drawable titlebackgroundImage;

	/** Default Background Image based on configuration for intro pages from DB. **/
	public static int defaultBackgroundImage;

	/** Custom Background Image based on configuration for intro pages from DB. **/
	public Drawable custombackgroundImage;
	public Drawable backgroundImage;

	/** Custom Background based on intro pages from DB. **/
	public Drawable intropagebackgroundImage;

	/** Color Code for Background based on configuration for intro pages from DB. **/
	protected static int BGcolor;

	/**
	 * Drawable loaded from the banner's image path in showBanner; the views built for type 2, type
	 * 4 and the default case all display it.
	 */
	public Drawable BannerImg;
	/**
	 * Created by initcontrols near the right edge. LocationServices only fills it when GPS opt-in
	 * state is 1 and an event is in progress.
	 */
	public ImageView ledBitmap;
	public RelativeLayout ledBitmaplayout;

	/** The program object fetched from the global application data. **/
	protected CProgram programConfig;
	/**
	 * Database record of the shown intro page. It is null on the welcome path or when the tab bar
	 * finds no page. showBanner, and saveData when screenId is not -9999, dereference it, so they
	 * need it set.
	 */
	protected CIntroPage IntroPageData;

	/**
	 * Reused layout-params holder; each use replaces it, so it only holds the latest view's
	 * settings.
	 */
	RelativeLayout.LayoutParams params;
	public ProgressDialog Progress;
	public ProgressBar progressBar;
	public RelativeLayout Progressmain;

	public Bitmap bitmap;

	/** Flag to indicate whether to display the banner or not. **/
	protected boolean displayBanner = false;

	public LinearLayout titlay;
	public LinearLayout lllayout;
	public TextView Title;
	public Button backbtn;
	protected ImageView bannerImage;
	/**
	 * Shown by the type 5 survey banner instead of BannerImg, so it must be assigned before
	 * showBanner runs for such a page.
	 */
	public Bitmap bannerBitmap = null;
	/**
	 * Returned by IsIntroPageExist when no page of the asked type exists; onCreate reads 0 as "no
	 * page" and leaves IntroPageData null.
	 */
	public int NoIntroPageID = 0;
	/**
	 * This runnable, progressUpdater, returnRes and download are built together by PlayVideo for a
	 * background video download. They are fields so the runnables can reach each other and the
	 * download after PlayVideo returns.
	 */
	public Runnable downloading;
	public Runnable progressUpdater;
	public Runnable returnRes;
	public Download download;
	public CMovie selectedMovie = null;
	/**
	 * Title image scaled to fit DEVICE_DISPLAY_WIDTH by 100, kept so the title and subtitle crops
	 * can both be cut from it; recycled before each replacement and in onDestroy.
	 */
	private Bitmap bmp2;

	/** Custom Title Background Image based on configuration for title from DB. **/
	public Bitmap titleImagebg = null;
	public Bitmap subTitleImagebg = null;
	public Bitmap titlebgImage = null;

	/** Converted Image Drawable Images **/
	public BitmapDrawable convertedImage = null, convertedSubTitleImage = null;

	/** singleton object for all the global application data. **/
	CApplicationData applicationData = CApplicationData.getInstance();

	/**
	 * Utilized for baseScreen activity creation to initialize the controls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which runs at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Without the tab bar, the page is the navigation manager's current one. With it, the page
		// is the first of the type chosen by GetRequiredScreenID.
		if (!CApplicationData.isTabBarVisible) {
			screenId = IntroPageNavigationManager.getScreenId(IntroPageNavigationManager.getCurrentIntroPageID());
			IntroPageData = applicationData.getIntroPageDetailsForIntroPageID(screenId);
		} else if (CApplicationData.isTabBarVisible) {
			int IntroPageType = GetRequiredScreenID();
			screenId = IsIntroPageExist(IntroPageType);
			// 0 means no page of that type exists in the organisation, so IntroPageData stays
			// null.
			if (screenId != 0) {
				IntroPageData = applicationData.getIntroPageDetailsForIntroPageID(screenId);
			}
		}

		programConfig = applicationData.getProgramConfigDetailsForProgramId(applicationData.getProgramId());
		// The layout is only set when the program is found. initcontrols looks up views in this
		// layout and dereferences programConfig, so it depends on this branch having run.
		if (programConfig != null) {
			// White text and a black colour scheme are the defaults when the program leaves these
			// colours null; the stored strings go through Color.parseColor.
			applicationData.textColor = Color.WHITE;
			if (programConfig.targetTextColor != null) {
				applicationData.textColor = Color.parseColor(programConfig.targetTextColor);
			}
			if (programConfig.targetColorScheme != null) {
				applicationData.targetColorScheme = Color.parseColor(programConfig.targetColorScheme);
			} else {
				applicationData.targetColorScheme = Color.BLACK;
			}
			setContentView(R.layout.basescreenlayout);
		}
	}

	/**
	 * Returns the Required Screen ID.
	 */
	public int GetRequiredScreenID() {
		// Flags are checked in a fixed priority, so with both SURVEY and MAP set the result is 5.
		// The values are the page types SwitchingToIntroPages maps to the survey, e-mail,
		// promotion, seat and map activities.
		if (CApplicationData.SURVEY) {
			RequiredId = 5;
		} else if (CApplicationData.GET_EMAIL_ADDRESS) {
			RequiredId = 2;
		} else if (CApplicationData.PROMOTION) {
			RequiredId = 8;
		} else if (CApplicationData.TEAM_GET_SEAT) {
			RequiredId = 4;
		} else if (CApplicationData.MAP) {
			RequiredId = 6;
		}
		return RequiredId;
	}

	/**
	 * Utilized for basescreen activity to initialize the controls and thier settings.
	 */
	public void initcontrols() {
		// Needs onCreate to have set the layout. removeAllViews drops children left by an earlier
		// call, such as a default-case banner added to textlayout.
		applicationData = CApplicationData.getInstance();
		final LinearLayout layout = (LinearLayout) findViewById(R.id.textlayout);
		layout.removeAllViews();
		System.gc();

		// The LED view sits in its own overlay content view, with its left edge 13 pixels short of
		// the display width and 44 pixels from the top.
		ledBitmaplayout = new RelativeLayout(this);

		this.ledBitmap = new ImageView(this);
		this.params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.params.leftMargin = AppConstants.DEVICE_DISPLAY_WIDTH - 13;
		this.params.topMargin = 44;

		ledBitmaplayout.addView(ledBitmap, this.params);
		addContentView(ledBitmaplayout, new ViewGroup.LayoutParams(-2, -2));

		if (AppConstants.gpsOptInState == 1 && this.programConfig.isEventInProgress) {
			setLedImage();
		}

		// The background is built in layers, each later set call replacing the earlier one: first
		// the welcome image or default resource, then a custom program background, then the intro
		// page's own background image.
		int defaultBGID = this.programConfig.defaultBackgroundImageType;
		// Welcome path: use the welcome image of the organisation's parent program when there is
		// one, otherwise that of this program.
		if (this.screenId == -9999 && this.IntroPageData == null) {
			DictionaryEntry[][] v = DatabaseHelper
					.get("select programID FROM CM_PROGRAM where IsParentProgram=1 AND OrganizationID="
							+ applicationData.appSettings.getOrganizationID());
			if (v != null) {
				// Only the first row is used if the organisation has several parent programs.
				long parentProgramID = Long.parseLong(v[0][0].value.toString());
				v = DatabaseHelper
						.get("select localimagedata from cm_image where imageid=(select welcomeimageid from cm_program where programid = "
								+ parentProgramID + ")");
				// The image is not stored locally yet, so it is downloaded and the query is
				// repeated to pick up the stored path. If the second query is also null, the
				// background is left as it was.
				if (v == null) {

					DictionaryEntry[][] keys = DatabaseHelper
							.get("select welcomeimageid from cm_program where programid = " + parentProgramID);
					if (keys[0][0].value != null) // a program with no welcome image has none to download
						CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, keys[0][0].value.toString(), this);
					v = DatabaseHelper
							.get("select localimagedata from cm_image where imageid=(select welcomeimageid from cm_program where programid = "
									+ parentProgramID + ")");
				}

			} else {
				v = DatabaseHelper
						.get("select localimagedata from cm_image where imageid=(select welcomeimageid from cm_program where programid = "
								+ this.programConfig.programID + ")");
				if (v == null) {
					DictionaryEntry[][] keys = DatabaseHelper
							.get("select welcomeimageid from cm_program where programid = "
									+ this.programConfig.programID);
					if (keys[0][0].value != null) // a program with no welcome image has none to download
						CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, keys[0][0].value.toString(), this);
					v = DatabaseHelper
							.get("select localimagedata from cm_image where imageid=(select welcomeimageid from cm_program where programid = "
									+ this.programConfig.programID + ")");
				}

			}

			if (v != null && v.length > 0) {
				System.gc();
				// localimagedata holds a file path, which createFromPath reads the image from.
				String imgPath = v[0][0].value.toString();

				if (this.welcomebackgroundImage != null) this.welcomebackgroundImage = null;

				this.welcomebackgroundImage = BitmapDrawable.createFromPath(imgPath);
				layout.refreshDrawableState();
				layout.removeAllViews();
				layout.setBackgroundDrawable(this.welcomebackgroundImage);
			}

		} else {
			// Type 9 is the page SwitchingToIntroPages opens as GuideIntroPage. Both branches keep
			// the resource id in the static defaultBackgroundImage.
			if (this.IntroPageData != null && this.IntroPageData.type == 9) {
				defaultBGID = 6;// For Guide Screen, background image is set from id 6
				defaultBackgroundImage = IntroPageNavigationManager.getBackgrounImg(defaultBGID);
				layout.refreshDrawableState();
				layout.setBackgroundResource(defaultBackgroundImage);
			} else {
				defaultBackgroundImage = IntroPageNavigationManager.getBackgrounImg(defaultBGID);
				layout.refreshDrawableState();
				layout.setBackgroundResource(defaultBackgroundImage);
			}

		}

		// A program with its own custom background uses it everywhere except the welcome path,
		// where the welcome image stays. A program without one falls back to its organisation's
		// parent custom background, on the welcome page too.
		if (this.programConfig.customBackgroundImageID != 0) {

			if (this.screenId == -9999 && this.IntroPageData == null) {
			} else {

				String custombgImgpath;

				DictionaryEntry[][] v = DatabaseHelper
						.get("select LocalImageData from CM_IMAGE  where imageid =(select  CustomBackgroundImageID from CM_PROGRAM where ProgramID ="
								+ this.programConfig.programID + ")");

				if (v != null && v.length > 0) {
					System.gc();
					custombgImgpath = v[0][0].value.toString();

					System.gc();
					this.custombackgroundImage = BitmapDrawable.createFromPath(custombgImgpath);
					layout.refreshDrawableState();
					layout.setBackgroundDrawable(this.custombackgroundImage);
				}
			}

		} else {
			final String custombgId;
			DictionaryEntry[][] v = DatabaseHelper
					.get("select CustomBackgroundImageID from CM_PROGRAM where IsParentProgram=1 and CustomBackgroundImageID!=0 and OrganizationID ="
							+ this.programConfig.organizationID);
			// The query already filters out 0, and this check also keeps a '0' value from being
			// used as an image ID.
			if (v != null && !v[0][0].value.toString().equalsIgnoreCase("0")) {
				String custombgImgpath;

				DictionaryEntry[][] v1 = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid ="
						+ v[0][0].value.toString());
				// Same download-then-query-again pattern as the welcome image.
				if (v1 == null) {
					custombgId = v[0][0].value.toString();
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, custombgId, this);
					v1 = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid ="
							+ v[0][0].value.toString());
				}

				if (v1 != null && v1.length > 0) {
					System.gc();
					// A row whose LocalImageData is null is skipped instead of being passed to
					// createFromPath.
					if (v1[0][0].value != null) {
						custombgImgpath = v1[0][0].value.toString();

						System.gc();
						this.custombackgroundImage = BitmapDrawable.createFromPath(custombgImgpath);
						layout.refreshDrawableState();
						layout.setBackgroundDrawable(this.custombackgroundImage);
					}
				}
			}
		}

		// custom Title Backoground Image
		this.titlay = (LinearLayout) findViewById(R.id.titlay);
		this.titlay.setGravity(Gravity.CENTER);

		LinearLayout subtitlay = (LinearLayout) findViewById(R.id.subtitlay);

		// One custom image supplies both bars: rows 0–39 of the scaled copy go to the title and
		// rows 40–79 to the subtitle.
		String titleString = "select LocalImageData from CM_IMAGE where ImageID = (select CustomTitleBackgroundImageID from CM_PROGRAM where ProgramID ="
				+ this.programConfig.programID + ")";
		DictionaryEntry[][] titlebackground = DatabaseHelper.get(titleString);
		if (titlebackground != null) {
			String titleimgPath = titlebackground[0][0].value.toString();
			Bitmap bmp = BitmapFactory.decodeFile(titleimgPath);
			int height = bmp.getHeight();
			int width = bmp.getWidth();
			float HEIGHT = 100;
			float WIDTH = AppConstants.DEVICE_DISPLAY_WIDTH;
			float scale;
			// Scale is the smaller ratio, so the image fits within DEVICE_DISPLAY_WIDTH by 100.
			// Example: a 960x200 image on a 480-wide display gives ratios 0.5 and 0.5, scale 0.5,
			// result 480x100.
			if ((HEIGHT / height) > (WIDTH / width)) {
				scale = WIDTH / width;
			} else {
				scale = HEIGHT / height;
			}
			// The int casts truncate, so a scaled size of 99.6 rows becomes 99.
			height = (int) (height * scale);
			width = (int) (width * scale);

			// Recycling the previous scaled copy before replacing it keeps repeated initcontrols
			// calls from holding old pixel buffers.
			if (this.bmp2 != null && !this.bmp2.isRecycled()) {
				this.bmp2.recycle();
			}
			this.bmp2 = null;

			this.bmp2 = Bitmap.createScaledBitmap(bmp, width, height, true);
			// The decoded file is no longer needed once a scaled copy exists (scaling hands back bmp itself at the right size).
			if (this.bmp2 != bmp)
				bmp.recycle();

			if (this.titleImagebg != null && !this.titleImagebg.isRecycled()) {
				this.titleImagebg.recycle();
			}
			this.titleImagebg = null;
			try {
				// title uses rows 0 to 40 of the scaled image
				this.titleImagebg = Bitmap.createBitmap(this.bmp2, 0, 0, AppConstants.DEVICE_DISPLAY_WIDTH, 40);
			} catch (Exception e) {
				Log.e("BaseScreenActivity:", "Exception for Titlebackground");
			}
			this.convertedImage = new BitmapDrawable(this.titleImagebg);
			this.titlay.refreshDrawableState();
			this.titlay.setBackgroundDrawable(this.convertedImage);
			
			
			if (this.subTitleImagebg != null && !this.subTitleImagebg.isRecycled()) {
				this.subTitleImagebg.recycle();
			}
			this.subTitleImagebg = null;
			try {
				//subtitle will be of 40 to 80
				this.subTitleImagebg = Bitmap.createBitmap(this.bmp2, 0, 40, AppConstants.DEVICE_DISPLAY_WIDTH, 40);
			} catch (Exception e) {
				Log.e("BaseScreenActivity:", "Exception for SubTitlebackground");
			}
			this.convertedSubTitleImage = new BitmapDrawable(this.subTitleImagebg);
			
			// the guide page shows the subtitle background on its audio/video layout
			if (screenId != -9999 && IntroPageData != null && IntroPageData.type == 9) {
				LinearLayout guidelayout = (LinearLayout) findViewById(R.id.audvidlayout);
				guidelayout.refreshDrawableState();
				guidelayout.setBackgroundDrawable(this.convertedSubTitleImage);
			} else {
				subtitlay.refreshDrawableState();
				subtitlay.setBackgroundDrawable(this.convertedSubTitleImage);
			}
		} else {
			// Without a custom title image, both bars and the guide page's audio/video layout take
			// the static BGcolor.
			this.titlay.setBackgroundColor(BGcolor);
			subtitlay.setBackgroundColor(BGcolor);
			// If Conditions optional, for guide page
			if (screenId == -9999 || !(IntroPageData != null)) {
			} else if (IntroPageData.type == 9) {
				LinearLayout guidelayout = (LinearLayout) findViewById(R.id.audvidlayout);
				guidelayout.setBackgroundColor(BGcolor);
			}
		}

		// Both buttons come from the base layout; TabBarActivity later uses these same fields.
		this.backbtn = (Button) findViewById(R.id.backbtn);
		this.nextbtn = (ImageButton) findViewById(R.id.nextbtn);

		// The back label is only set in the plain intro sequence for a real page; with the tab bar
		// or on the welcome path it keeps the layout's text.
		if (!(CApplicationData.isTabBarVisible) && screenId != -9999 && IntroPageData != null) {
			String title;
			// After a "no" on the opt-in screen, the label is the title two pages back.
			if (AppConstants.optinScreenNoBtnClicked) {
				title = IntroPageNavigationManager.getSecondPrevIntroPageTitle();
			} else {
				title = IntroPageNavigationManager.getPrevIntroPageTitle();
			}

			targetSeqTitles = CApplicationData.getInstance().getSortedIntroPageTargetTitles(
					CApplicationData.getInstance().getProgramId());

			// After ScreenManager skipped pages forward, the label comes from the sorted title
			// list instead. Example: CURRENT_PAGE 5 with 2 skips reads element 5 - 3 = 2. The
			// reset means only the first page after the skip uses it.
			if (currentProgCountIncrement > 0) {
				DictionaryEntry d = targetSeqTitles.elementAt(IntroPageNavigationManager.CURRENT_PAGE
						- (currentProgCountIncrement + 1));
				if (d != null) {
					title = d.value.toString();
				}
				currentProgCountIncrement = 0;
			}

			MiscFormatter fmt = new MiscFormatter();
			fmt.formatBackButton(this.backbtn, title, this.programConfig.isBackButtonTextBack);
		}

		this.Title = (TextView) findViewById(R.id.maintitle);

		// Title and subtitle are first blanked with a single space; the text below then fills them
		// in.
		MiscFormatter f = new MiscFormatter();
		f.formatTitle(this.Title, " ", false, 0);

		TextView SubTitle = (TextView) findViewById(R.id.subtitle);
		f.formatSubtitle(SubTitle, " ", false);

		// Records the page view, advances the navigation stack and hands the new page type to
		// ScreenManager. isForwardingToNext tells ScreenManager which way to keep skipping.
		this.nextbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppConstants.isForwardingToNext = true;
				Context mContext = v.getContext();
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so it does not stay open across the page change.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				System.gc();
				saveData();
				IntroPageNavigationManager.initTargetSeq();
				// Cleared before the next page is built, so that page's back label uses the
				// previous title and not the one two back.
				if (AppConstants.optinScreenNoBtnClicked) {
					AppConstants.optinScreenNoBtnClicked = false;
				}
				int sequence = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
				ScreenManager(sequence);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		this.backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back sets the skip direction to backward and raises isDownloadCancel to
				// stop a running download.
				AppConstants.isForwardingToNext = false;
				Context mContext = v.getContext();
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				AppConstants.isDownloadCancel = true;
				System.gc();
				saveData();
				IntroPageNavigationManager.initTargetSeq();
				// With the opt-in "no" flag set, getPrevIntroPageID is called once more before
				// pushBackScreen, and its result is dropped.
				if (AppConstants.optinScreenNoBtnClicked) {
					IntroPageNavigationManager.getPrevIntroPageID();
					AppConstants.optinScreenNoBtnClicked = false;
				}
				int value = IntroPageNavigationManager.pushBackScreen(IntroPageNavigationManager.getPrevIntroPageID());

				// skip one more page back if the current one is outside its effective dates
				DictionaryEntry[][] checkEffectiveDate = DatabaseHelper
						.get("select *from CM_INTROPAGE WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND IntroPageID="
								+ IntroPageNavigationManager.screenID);
				// A null result means the page the manager now points to is outside its effective
				// dates, so one more step back is taken.
				if (checkEffectiveDate == null) {
					value = IntroPageNavigationManager.pushBackScreen(IntroPageNavigationManager.getPrevIntroPageID());
				}
				ScreenManager(value);
				// Returning to a survey page (type 5) clears the stored survey question.
				if (value == 5) CApplicationData.getInstance().m_SurveyQuestion = null;
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});

		// Welcome path: the program's welcome title is shown. A description over 30 characters is
		// cut to 30 plus "...", so a 40-character one shows 33 characters.
		if (this.screenId == -9999 || !(IntroPageData != null)) {
			if (this.programConfig.targetWelcomeTitle != null) this.Title.setText(this.programConfig.targetWelcomeTitle
					.trim());

			String strDescription = this.programConfig.targetWelcomeDescription;
			if (strDescription != null) {
				if (strDescription.length() > 30) {
					SubTitle.setText(strDescription.toString().substring(0, 30) + "...");
				} else {
					SubTitle.setText(strDescription);
				}
			} else {
				SubTitle.setText("");
			}

		} else {
			// Text size by title length: 10–14 gives 24, 16–22 gives 20, and 23–27 gives 16. Other
			// lengths, such as 15 or 30, keep the layout's size.
			if (this.IntroPageData.targetTitle != null) {
				IntroPageData.targetTitle = this.IntroPageData.targetTitle.trim();
				int strlen = IntroPageData.targetTitle.length();
				if (10 <= strlen && strlen <= 14) {
					this.Title.setTextSize(24);
				} else if (16 <= strlen && strlen <= 22) {
					this.Title.setTextSize(20);
				} else if (23 <= strlen && strlen <= 27) {
					this.Title.setTextSize(16);
				}
				this.Title.setText(this.IntroPageData.targetTitle);
			}

			if (this.IntroPageData.targetDescription != null) {
				this.strlen = this.IntroPageData.targetDescription;
				// Descriptions over 37 characters become the first 36 plus "..", so a 40-character
				// one shows 38 characters; one of exactly 37 is shown whole.
				if (this.strlen.length() > 37) {
					SubTitle.setText(this.strlen.toString().substring(0, 36) + "..");
				} else {
					SubTitle.setText(this.IntroPageData.targetDescription);
				}
			} else {
				SubTitle.setText("");
			}

			// The page's own background replaces whatever was set above, and 0 means it has none.
			// A missing local copy is downloaded and then looked up again.
			if (this.IntroPageData.backgroundImageID != 0) {
				DictionaryEntry[][] v = DatabaseHelper.get("select localimagedata from cm_image where imageid="
						+ this.IntroPageData.backgroundImageID);
				if (v == null && IntroPageData.backgroundImageID != 0) {
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE,
							String.valueOf(this.IntroPageData.backgroundImageID), this);
					v = DatabaseHelper.get("select localimagedata from cm_image where imageid="
							+ this.IntroPageData.backgroundImageID);
				}
				if (v != null && v.length > 0) {
					this.intropagebackgroundImage = BitmapDrawable.createFromPath(v[0][0].value.toString());
					layout.setBackgroundDrawable(this.intropagebackgroundImage);
				}
			}
		}
	}

	/**
	 * Utilized to set the Led Image in the banner layout if GPS is turned on.
	 */
	protected void setLedImage() {
		// Needs ledBitmap, so it must run after initcontrols has created that view.
		LocationServices ls = new LocationServices();
		ls.setLedImage(this.ledBitmap);
	}

	/**
	 * Evaluates for the banner availability based on system configuration and display status, and displays the banner.
	 * 
	 * @param showBanner
	 * @return boolean
	 */
	protected boolean isShowBannerForThisScreen(boolean showBanner) {
		// Returns false only when BannerServices has no banner for this screen. An IOException
		// from showBanner is printed, and true is still returned.
		BannerServices bs = new BannerServices();
		CBanner banner = bs.getBannerForCurrentScreen(showBanner);
		if (banner == null) return false;

		try {
			showBanner(banner);

		} catch (IOException e) {

			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Displays the banner image on the base screen.
	 * 
	 * @param banner
	 * @throws IOException
	 */
	private void showBanner(final CBanner banner) throws IOException {
		if (banner != null) {

			// A new view is created per call, and its placement depends on IntroPageData.type, so
			// IntroPageData must be set.
			bannerImage = new ImageView(this);
			final String ClickThruURL;
			final String imgPath = banner.bannerImage;

			if (imgPath != null) {
				System.gc();
				BannerImg = BitmapDrawable.createFromPath(imgPath);
				ClickThruURL = banner.clickThruURL;
				// Type 2 puts the banner in secondtextlayout, type 4 in a new overlay near the
				// bottom, and type 5 reuses the survey layout's own banner view; any other type
				// appends it to textlayout.
				switch (IntroPageData.type) {
					case 2:
						bannerImage.setImageDrawable(this.BannerImg);
						bannerImage.setClickable(true);
						// The banner ID is stored as the view ID so the click handler can read it
						// back through v.getId().
						bannerImage.setId((int) banner.bannerID);

						LinearLayout bannerlayout = (LinearLayout) findViewById(R.id.secondtextlayout);
						bannerlayout.addView(bannerImage, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

						bannerImage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Without a click-through URL the click does nothing; otherwise
								// the click is recorded before ShowWebView opens the URL.
								if (ClickThruURL != null) {
									AppConstants.isBannerClicked = true;

									// update database for Customer response
									SavingBannerDataBase(v.getId());

									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), ShowWebView.class);
									intent.putExtra("WebContent", ClickThruURL);
									startActivity(intent);
									overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
								}
							}
						});
						break;

					case 4:
						RelativeLayout abLayout = new RelativeLayout(this);
						ImageView Imagebanner = new ImageView(this);
						Imagebanner.setImageDrawable(this.BannerImg);
						Imagebanner.setClickable(true);
						Imagebanner.setId((int) banner.bannerID);
						this.params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// The top margin puts the banner 75 pixels above DEVICE_DISPLAY_HEIGHT,
						// inside a full-width overlay.
						this.params.setMargins(0, AppConstants.DEVICE_DISPLAY_HEIGHT - 75, 0, 0);

						abLayout.addView(Imagebanner, this.params);
						addContentView(abLayout, new ViewGroup.LayoutParams(-1, -2));

						Imagebanner.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (ClickThruURL != null) {
									AppConstants.isBannerClicked = true;

									// update database for Customer response
									SavingBannerDataBase(v.getId());

									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), ShowWebView.class);
									intent.putExtra("WebContent", ClickThruURL);
									startActivity(intent);
									overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
								}
							}
						});
						break;
					case 5:
						LinearLayout bannersurvey = (LinearLayout) findViewById(R.id.bannersurveylayout);
						bannersurvey.setVisibility(View.VISIBLE);

						Imagebanner = (ImageView) findViewById(R.id.bannersurvey);

						// This case shows bannerBitmap rather than BannerImg. Its view gets no ID,
						// so the click records banner.bannerID directly.
						Imagebanner.setImageBitmap(bannerBitmap);

						Imagebanner.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (ClickThruURL != null) {
									AppConstants.isBannerClicked = true;

									// update database for Customer response
									SavingBannerDataBase((int) banner.bannerID);

									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), ShowWebView.class);
									intent.putExtra("WebContent", ClickThruURL);
									startActivity(intent);
									overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

								}
							}
						});
						break;
					default:
						bannerImage.setImageDrawable(this.BannerImg);
						bannerImage.setClickable(true);
						bannerImage.setId((int) banner.bannerID);

						LinearLayout bannerlayout3 = (LinearLayout) findViewById(R.id.textlayout);
						bannerlayout3.addView(bannerImage, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

						bannerImage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (ClickThruURL != null) {
									AppConstants.isBannerClicked = true;

									// update database for Customer response
									SavingBannerDataBase(v.getId());

									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), ShowWebView.class);
									intent.putExtra("WebContent", ClickThruURL);
									startActivity(intent);
									overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
								}
							}
						});
						break;
				}
			}
		}
	}

	/**
	 * Updates the database with the banner usage in the end user's application.
	 * 
	 * @param BannerID
	 */
	private void SavingBannerDataBase(int BannerID) {
		// crid stays -1 when the query returns nothing. Otherwise an empty table gives 1001, and a
		// non-empty one gives max plus 1, e.g. a largest ID of 1005 gives 1006.
		int crid = -1;
		DictionaryEntry[][] count = DatabaseHelper
				.get("select count(CustomerResponseID), (max(CustomerResponseID)+1) from OA_CUSTOMERRESPONSE");
		if (count != null) {
			int temp = Integer.parseInt(count[0][0].value.toString());
			if (temp == 0) {
				crid = 1001;
			} else {
				crid = Integer.parseInt(count[0][1].value.toString());
			}
			count = null;
		}

		AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_CLICK_THRU_URL,
				Long.toString(BannerID), crid);
	}

	protected void saveCustomerResponses1234() {// should override by child if they doing anything different
	}

	protected void saveData() {
		// Records one intro page view per next or back click; the welcome path (-9999) records
		// nothing. Being protected, a subclass can replace what is saved.
		if (screenId != -9999) {
			AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_INTROPAGE_VIEW,
					Long.toString(IntroPageData.introPageID), GenerateNextId.getNextCustomerResponseId());
		}
	}

	/**
	 * Utilized as the screen manager to push and pop the screens from the IntroPageNavigationManager and make
	 * navigations based on the next or back navigation
	 * 
	 * @param value
	 */
	public void ScreenManager(int value) {
		// This activity finishes before the next one starts, so pages do not pile up. The Drawable
		// callbacks are cleared so the backgrounds no longer point at this activity's views.
		finish();
		System.gc();
		if (this.backgroundImage != null) this.backgroundImage.setCallback(null);

		if (this.custombackgroundImage != null) this.custombackgroundImage.setCallback(null);

		if (this.intropagebackgroundImage != null) this.intropagebackgroundImage.setCallback(null);

		if (this.welcomebackgroundImage != null) this.welcomebackgroundImage.setCallback(null);

		// Types 1 and 2 (opt-in and e-mail pages) are only shown while no e-mail address is stored
		// in XCO_SYSTEM row 1.
		if (value == 1 || value == 2) {

			// Checking whether an e-mail address is stored in XCO_SYSTEM
			DictionaryEntry[][] checkEmailIdNull = DatabaseHelper
					.get("select EMailAddress from XCO_SYSTEM WHERE SystemID=1");
			if (!(checkEmailIdNull[0][0].value != null && !checkEmailIdNull[0][0].value.toString().equalsIgnoreCase(""))) {
				// If not Available...
				SwitchingToIntroPages(value);
			} else {
				currentProgCountIncrement = 0;// initialize 0 for skipping EmailId Screen
				// If Available, skip over the opt-in and e-mail screens
				do {
					if (AppConstants.isForwardingToNext) {
						value = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
						currentProgCountIncrement += 1; // counted for forward navigation only
					} else {
						value = IntroPageNavigationManager
								.pushScreen(IntroPageNavigationManager.getPrevIntroPageID());
					}
				} while (value == 1 || value == 2);
				SwitchingToIntroPages(value);

			}

		} else if (value == 10) {
			do {
				if (AppConstants.isForwardingToNext) {
					value = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
				} else {
					value = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getPrevIntroPageID());
				}
			} while (value == 10);
			SwitchingToIntroPages(value);
		} else {
			SwitchingToIntroPages(value);
		}
	}

	/**
	 * Instantiates the relevant activity based on the type of intro page passed into the method.
	 * 
	 * @param IntroPageType
	 */
	private void SwitchingToIntroPages(int IntroPageType) {
		// Maps each page type to its activity, with 15 opening TabBar on its first tab. Types
		// without a case start no activity.
		switch (IntroPageType) {
			case 0:
				Intent intent = new Intent(BaseScreenActivity.this, WelcomeScreen.class);
				startActivity(intent);
				break;
			case 1:
				Intent optin = new Intent(BaseScreenActivity.this, OptinIntro.class);
				startActivity(optin);
				break;

			case 2:
				Intent register = new Intent(BaseScreenActivity.this, GetEmailIntro.class);
				startActivity(register);
				break;
			case 3:
				Intent visitlength = new Intent(BaseScreenActivity.this, VisitLength.class);
				startActivity(visitlength);
				break;

			case 4:
				Intent seat = new Intent(BaseScreenActivity.this, GetSeatIntro.class);
				startActivity(seat);
				break;

			case 5:
				Intent survey = new Intent(BaseScreenActivity.this, SurveyIntroPage.class);
				startActivity(survey);
				break;
			case 6:
				Intent map = new Intent(BaseScreenActivity.this, MapIntroPage.class);
				startActivity(map);
				break;

			case 7:
				Intent information = new Intent(BaseScreenActivity.this, InfoIntroPage.class);
				startActivity(information);
				break;

			case 8:
				Intent promotion = new Intent(BaseScreenActivity.this, PromoIntroPage.class);
				startActivity(promotion);
				break;

			case 9:
				Intent guide = new Intent(BaseScreenActivity.this, GuideIntroPage.class);
				startActivity(guide);
				break;

			case 15:
				TabBar.flag = true;
				TabBar.tabIndex = 0;
				Intent tabBar = new Intent();
				tabBar.setClass(BaseScreenActivity.this, TabBar.class);
				startActivity(tabBar);
				break;

		}
	}

	/**
	 * this method will be invoked when a key is pressed, the new keyCode is generated according to the key pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key ends the whole process with System.exit(0) instead of returning to
		// the previous page; page-to-page back navigation goes through backbtn.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void TabBarActivity() {

		// Must run after initcontrols has assigned backbtn and nextbtn. It replaces their
		// listeners so either button only closes this activity, without recording a view or
		// changing the stack.
		this.backbtn.setText(R.string.txtOther);

		this.nextbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseScreenActivity.this.finish();
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		this.backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseScreenActivity.this.finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});
	}

	public static Bitmap resizeBitmap(Bitmap bitmapOrg, int newWidth, int newHeight) {
		// Width and height are scaled independently, so the aspect ratio can change: 200x100 to
		// 100x100 uses scales 0.5 and 1.0.
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

		return resizedBitmap;
	}

	public int IsIntroPageExist(int Type) {
		int PAGEID;
		CApplicationData appData = CApplicationData.getInstance();
		// Returns the first IntroPageID of the given type in the organisation (the query has no
		// ordering), or NoIntroPageID (0) when there is none.
		DictionaryEntry[][] v = DatabaseHelper.get("select IntroPageID from CM_INTROPAGE where type =" + Type
				+ " and OrganizationID =" + appData.appSettings.getOrganizationID());
		if (v != null && v.length > 0) {
			String PageID = v[0][0].value.toString();
			PAGEID = Integer.parseInt(PageID);
		} else {
			PAGEID = NoIntroPageID;
		}
		return PAGEID;
	}

	public void PlayVideo(int value) {
		// Reads CM_MOVIE by column position (4 and 6–10), so it depends on that table's column
		// order. With no row, every field stays null and the network path is taken.
		String audioQry = "select * from CM_MOVIE where movieid =" + value;
		DictionaryEntry[][] vVideo = DatabaseHelper.get(audioQry);
		this.selectedMovie = new CMovie();

		if (vVideo != null && vVideo.length > 0) {
			this.selectedMovie.fileName = (String) vVideo[0][4].value;
			this.selectedMovie.localMovieData = (String) vVideo[0][6].value;
			this.selectedMovie.streamURL = (String) vVideo[0][7].value;
			this.selectedMovie.lowDefAvail = (String) vVideo[0][8].value;
			this.selectedMovie.medDefAvail = (String) vVideo[0][9].value;
			this.selectedMovie.highDefAvail = (String) vVideo[0][10].value;
		}

		// The literal string "null" counts as having no local file.
		if (this.selectedMovie.localMovieData != null && !this.selectedMovie.localMovieData.equalsIgnoreCase("null")) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MediaPlayerVideo.class);
			intent.putExtra("streamURL", this.selectedMovie.localMovieData);
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
		} else {
			boolean connected = false;
			ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// The network only counts as available when an active network exists and reports both
			// available and connected.
			if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable()
					&& connec.getActiveNetworkInfo().isConnected()) {
				connected = true;
			}
			if (connected) {
				MovieServices ms = new MovieServices(this, this.selectedMovie);
				Dictionary d = ms.getVideoURLAndPlaybackType();
				if (d != null) {
					// MovieServices picks the method: OptimizedStreaming plays the URL directly,
					// and the two download keys save the file first. Any other key does nothing.
					if (d.key.equalsIgnoreCase("OptimizedStreaming") && d.value != null) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MediaPlayerVideo.class);
						intent.putExtra("streamURL", d.value.toString());
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
					} else if (d.key.equalsIgnoreCase("NativeDownload") || d.key.equalsIgnoreCase("OptimizedDownload")) {
						// Runs on a worker thread. It downloads streamURL into "Videos", stores
						// the path in CM_MOVIE, starts the player, and then hides the progress
						// panel via runOnUiThread. A null path skips the player but still hides
						// the panel.
						this.downloading = new Runnable() {
							public void run() {
								AppConstants.isDownloadCancel = false;
								String videopath = download.downloadFileAndSaveAtPath(selectedMovie.streamURL, "Videos");
								if (videopath != null) {
									updateVideoTable(value, videopath);
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), MediaPlayerVideo.class);
									intent.putExtra("streamURL", videopath);
									startActivity(intent);
									overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
								}
								runOnUiThread(returnRes);
							}
						};

						// The progress panel is 55 high and placed 150 pixels above the display
						// bottom; the bar inside is 20 narrower than the display, with a 10-pixel
						// left margin.
						this.Progressmain = (RelativeLayout) findViewById(R.id.progressMain);
						this.Progressmain.setVisibility(View.VISIBLE);
						this.params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH, 55);

						this.params.setMargins(0, AppConstants.DEVICE_DISPLAY_HEIGHT - 150, 0, 0);
						this.Progressmain.setLayoutParams(this.params);

						this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

						this.params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH - 20, 10);
						this.params.setMargins(10, 20, 0, 0);
						this.progressBar.setLayoutParams(this.params);

						// returnRes and download are assigned before the thread starts, since the
						// worker reads both fields when it runs.
						this.returnRes = new Runnable() {
							public void run() {
								Progressmain.setVisibility(View.GONE);
							}
						};
						download = new Download();
						Thread thread = new Thread(this.downloading);
						thread.start();

						// Polls the download every 100 ms and stops once it reports 100 percent or
						// ends without it.
						this.progressUpdater = new Runnable() {
							public void run() {
								progressBar.setProgress(download.downloadPercentage);
								if (download.downloadPercentage < 100 && thread.isAlive()) new Handler().postDelayed(progressUpdater, 100);
							}
						};
						// new Handler() binds to the looper of the thread calling PlayVideo, so
						// each progress update runs on that thread.
						new Handler().postDelayed(this.progressUpdater, 100);
					}
				} else {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.strNOUrl), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.strNoNetworkforVideo),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean updateVideoTable(long movieID2, String fileName) {
		// Returns DatabaseHelper.insertIntoTable's result, or false if building or running the
		// update throws; the exception is only printed.
		boolean insertIntoTable = false;

		try {
			// quotes in the path are doubled so they stay inside the SQL string literal
			String safeFileName = fileName != null ? fileName.replace("'", "''") : null;
			String insertQry = "UPDATE CM_MOVIE SET IsMovieDataLocal=1, LocalMovieData='" + safeFileName
					+ "' WHERE MovieID=" + movieID2;
			insertIntoTable = DatabaseHelper.insertIntoTable(insertQry);
		} catch (Exception e) {
			Tools.print("XCO: GuideIntroPage: updateVideoTable: " + e.toString());
		}

		return insertIntoTable;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each bitmap is only recycled when it is present and not already recycled, so unset or
		// already recycled fields are skipped.
		if (this.titleImagebg != null && !this.titleImagebg.isRecycled()) {
			this.titleImagebg.recycle();
		}

		if (this.titlebgImage != null && !this.titlebgImage.isRecycled()) {
			this.titlebgImage.recycle();
		}

		if (this.subTitleImagebg != null && !this.subTitleImagebg.isRecycled()) {
			this.subTitleImagebg.recycle();
		}

		if (this.bmp2 != null && !this.bmp2.isRecycled()) {
			this.bmp2.recycle();
		}

		// convertedImage wraps titleImagebg, which was recycled above, so the reference is dropped
		// too.
		this.convertedImage = null;

		finish();
	}
}
