/*
 * Activity that draws a bottom bar of tabs and fills the area above it with the selected tab's
 * page. onCreate sets the background watermark, builds the bar with setTabbarType and then
 * showTabbar(boolean), and automatically opens one tab the first time. Each tab opens one of three
 * pages. showGPMenuPage shows a list or image menu, showTourMenuPage shows a tour list, and
 * showObjectSelectionPage shows a numeric keypad. Rows hand off to executeGPMenuItem or
 * executeTourMenuItem, which start other activities by type number. Database parsers fill shared
 * lists in CApplicationData (mTabVector, m_CGPMenuitem, mCmmza_TourMenuItem). Handlers find the
 * entry for a row by taking its view id minus one, so ids and list positions must stay in step.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.activities.controls.MediaPlayerVideo;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.tourmenuitems.ObjectDetailView;
import com.welvelia.activities.tourmenuitems.TourByArtist;
import com.welvelia.activities.tourmenuitems.TourByObjectList;
import com.welvelia.activities.tourmenuitems.TourByPresetObjectTag;
import com.welvelia.activities.tourmenuitems.TourByPresetTourTag;
import com.welvelia.activities.tourmenuitems.TourByPromptedTourOrObjectTag;
import com.welvelia.activities.tourmenuitems.ToursGuideGen;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CTab;
import com.welvelia.business.objects.CTour;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.parsers.GPMenuItemDatabaseParser;
import com.welvelia.dataaccess.db.parsers.TabDatabaseParser;
import com.welvelia.dataaccess.db.parsers.TourDatabaseParser;
import com.welvelia.dataaccess.db.parsers.TourMenuItemDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.LocationServices;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

/**
 * The Class TabBar.
 */
public class TabBar extends Base{

	
	/** The Constant TAB_GPMENU_SCORESMENU. */
	protected static final int TAB_GPMENU_SCORESMENU=0;
	
	/** The Constant TAB_GPMENU_NEWSMENU. */
	protected static final int TAB_GPMENU_NEWSMENU=1;
	
	/** The Constant TAB_GPMENU_TEAMMENU. */
	protected static final int TAB_GPMENU_TEAMMENU=2;
	
	/** The Constant TAB_GPMENU_SEARCHMENU. */
	protected static final int TAB_GPMENU_SEARCHMENU=3;
	
	/** The Constant TAB_GPMENU_MOREMENU. */
	protected static final int TAB_GPMENU_MOREMENU=4;
	
	/** The tab index. */
	public static int tabIndex=0;
	
	/** The flag. */
	public static boolean flag=true;
	
	/** The newtabid. */
	public static int newtabid=1;
	
	/** The stopnum. */
	public static int stopnum=0;
	
	/** The submenu stack. */
	public static int submenuStack=0;
	
	/** The typed object number. */
	public String s="";
	
	/** The audiopath. */
	public String audiopath=null;


	/** The bmpout. */
	public Bitmap bmpOut;

	/** The focus image. */
	public Bitmap focusImage;
	
	/** The bitmap. */
	public Bitmap bitmap; 
	
	/** The led bitmap and the image menu foreground. */
	private ImageView ledBitmap,ivForegroundImage;
	
	/** The v. */
	public View v;
	
	/** The count. */
	public int count=1;
	
	/** The len. */
	public int len;
	
	/** The str. */
	public String str;
	
	/** The iv tab. */
	public ImageView ivTab;
	
	/** The appdata. */
	private  CApplicationData appData=CApplicationData.getInstance();
	
	/** The ctab. */
	private CTab ctab;
	
	/** The objcgpmenu. */
	private CGPMenuItem objcgpmenu;

	/** The sbMenuListqry. */
	public StringBuffer sbMenuListqry;
	
	/** The tf. */
	private Typeface tf=null;

	/** The sv. */
	private ScrollView sv;
	
	/** The ll top. */
	public LinearLayout[] llTop;
	
	/** The tv title. */
	private TextView tvTitle,tvSubTitle; 
	
	/** The ll middle. */
	private LinearLayout llTitle,llSubTitle,llMiddle;
	private FrameLayout llMain;
	
	/** The ll bottom. */
	private LinearLayout llBottom;
	
	/** The line and row images. */
	private ImageView imgLine,ivImage;
	
	/** The layout param constants. */
	public int wc=-2,fp=-1; 
	
	/** The menu items join table. */
	public String manyToManyTable = null;

	/** The is sub menu. */
	public boolean isSubMenu = false;

	/** The tour menu item object. */
	private CTourMenuItem tourMenuItemObject = null;
	
	/** The watermark drawables. */
	private Drawable watermarkImage,GuidewaterImage;

	/** The bitmaps. */
	private Bitmap roundedBitmap, bmpTab=null,bmpTab1=null, bmpwatermark,guideWaterMarkImg,bmpWaterMarkImg;

	/** The obj. */
	public CTab obj;

	/** The no intro page id. */
	public int NoIntroPageID=0,TabId,ScreenID;

	/** The current title. */
	public String CurrentTitle,SubCurrentTitle,CurrentSubTitle;

	/** The Click thru url. */
	private String ClickThruURL;
	
	/** The Remove window. */
	private PopupWindow RemoveWindow;

	/** The led bitmap layout. */
	private RelativeLayout ledBitmaplayout;	

	/** The row title and subtitle. */
	private TextView tvRowTitle,tvRowSubtitle;

	/** The parent menu item id. */
	public long parentMenuItemID;
	
	/** The Progress. */
	public ProgressDialog Progress;
	
	
	public String iconPath=null;
	
	/** The image data. */
	public byte[] imgData;
	
	/** The image menu bitmaps. */
	private Bitmap bmp1 = null, bmp2 = null, bmp3 = null;
	/**
	 * Scale factors from the last background call of showImageMenuXground, and 0 before any such
	 * call. Later steps reuse them for the foreground image, the button area, the button bitmap
	 * and the menu style, so the background call has to come first.
	 */
	private float imageMenuScaleX = 0;
	private float imageMenuScaleY = 0;

	/*
	 *  => if an override tabbar is defined, retrieves the tabs from the database,
	 *     sets the tabicon , tab text , position and set the background color .
	 *  => otherwise shows the default tabbar.
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {

		isScrollEnabled=true;
		// Any exception from Base.onCreate ends the whole process through System.exit(0) instead
		// of leaving a half-built screen.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			System.exit(0);
		}
		
		CApplicationData.isTabBarVisible=true;
		System.gc();
		
		sv=(ScrollView)findViewById(R.id.sv);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false); 
		sv.setVisibility(View.VISIBLE);
		
		//to set the orientation of everything as portrait to prevent rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		llMain=(FrameLayout)findViewById(R.id.myBaseLayout);
		ivForegroundImage=(ImageView)findViewById(R.id.ImageMenu_ForegroundImage);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);

		llMain.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT);
		
		llMain.setBackgroundColor(Color.WHITE);
		//Following code is to access watermark image for each application and location;so if watermarkimageId is 0
		//it will access the parent location;
		//Check if watermark image id defined for the particular program
		DictionaryEntry[][] watemark=null;
		// Watermark lookup. A non-zero id on this program wins, and a "0" falls through to the
		// parent program of the same organization. The id is compared as the string "0".
		watemark = DatabaseHelper.get("select WatermarkImageID from CM_PROGRAM where ProgramID ="+appData.ProgramID);
		if (watemark != null)
		{
			//If not 0 => it has a value and we should use that one 
			if (!watemark[0][0].value.toString().equalsIgnoreCase("0"))
			{
				//Download the image if necessary.
				DictionaryEntry[][] v = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid =(select  WatermarkImageID from CM_PROGRAM where ProgramID ="+appData.getProgramId()+")"); 
				// No CM_IMAGE row means the image is not stored locally yet. It is downloaded
				// through downloadContentServices and the same query runs again; if it is still
				// missing, no watermark is set.
				if(v==null)
				{ 
					String watermarkId = String.valueOf(programConfig.watermarkImageID);
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE,watermarkId, this);
					v = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid =(select  WatermarkImageID from CM_PROGRAM where ProgramID ="+appData.getProgramId()+")");	 
				}
				
				if (v!=null && v.length>0) 
				{ 
					System.gc();					
					String imgPath=v[0][0].value.toString();
					try
					{
						System.gc();
						if(bmp1!=null){
							bmp1.recycle();
						}
						bmp1 = null;
						BitmapFactory.Options options = new BitmapFactory.Options();  
						// inSampleSize 1 decodes at full size, and RGB_565 stores 2 bytes per
						// pixel with no alpha, half the memory of ARGB_8888.
						options.inSampleSize = 1;  
						options.inPreferredConfig = Bitmap.Config.RGB_565;  
						bmp1 = BitmapFactory.decodeFile(imgPath, options); 
						
						int iImHeight=bmp1.getHeight();
						int iImWidth=bmp1.getWidth(); 

						float HEIGHT = AppConstants.DEVICE_DISPLAY_HEIGHT;  
						float WIDTH = AppConstants.DEVICE_DISPLAY_WIDTH;
						float scale;
						//Select the scale 
						if(HEIGHT/iImHeight > WIDTH/iImWidth){
							scale = WIDTH/iImWidth;	
						} else {
							scale = HEIGHT/iImHeight;
						}
						
						Matrix matr = new Matrix();  
						matr.postScale(scale, scale);  
						bmpwatermark =null;
						bmpwatermark = Bitmap.createBitmap(bmp1, 0, 0, iImWidth, iImHeight,  
								matr, true);
						BitmapDrawable watermarkImage = new BitmapDrawable(bmpwatermark);

						llMain.refreshDrawableState();
						// The scaled watermark becomes the background of the root frame, replacing
						// the white colour set above. Any decode or scaling exception leaves the
						// white background.
						llMain.setBackgroundDrawable(watermarkImage);	    			
					}
					catch(Exception e)
					{}

				}
			}
			else
			{
				//Else if 0 => no watermark was selected for this program; so we check if there is one set in its parent location 
				//Do not check for isLocationDefualt; since this is the program rendering and no longer the location
				watemark = DatabaseHelper.get("select WatermarkImageID from CM_PROGRAM where IsParentProgram=1 and WatermarkImageID!=0 and OrganizationID ="+appData.appSettings.getOrganizationID());
				//If has a value, we will use that as our watermark
				if(watemark!=null && !watemark[0][0].value.toString().equalsIgnoreCase("0"))
				{
					//Get the id and check if we have the file
					DictionaryEntry[][] v = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid ="+watemark[0][0].value.toString()); 
					if(v==null)
					{
						String watermarkId = watemark[0][0].value.toString();
						CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE,watermarkId, this);
						v = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid ="+watemark[0][0].value.toString());	 
					}
					
					if (v!=null && v.length>0) 
					{
						System.gc();
						if(v[0][0].value!=null)
						{
							String imgPath=v[0][0].value.toString();
							System.gc();
							if(bmp2!=null && bmp2.isRecycled()==false){
								bmp2.recycle();
							}
							bmp2 = null;
							BitmapFactory.Options options = new BitmapFactory.Options();  
							// The parent watermark is decoded at inSampleSize 2, half width and
							// half height, so the fit scale below is worked out from the already
							// halved size.
							options.inSampleSize = 2;  
							options.inPreferredConfig = Bitmap.Config.RGB_565;  
							bmp2 =  BitmapFactory.decodeFile(imgPath, options); 
							int iImHeight=bmp2.getHeight();
							int iImWidth=bmp2.getWidth();
						
							float HEIGHT = AppConstants.DEVICE_DISPLAY_HEIGHT;  
							float WIDTH = AppConstants.DEVICE_DISPLAY_WIDTH;
							float scale;
							//Select the scale 
							if(HEIGHT/iImHeight > WIDTH/iImWidth){
								scale = WIDTH/iImWidth;	
							} else {
								scale = HEIGHT/iImHeight;
							}
							int imageHeight = (int)(iImHeight * scale);
							int imageWidth = (int)(iImWidth * scale);
							
							Matrix matr = new Matrix();  
							matr.postScale(scale, scale);  
							bmpWaterMarkImg = null;
							bmpWaterMarkImg =Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matr,true);
							watermarkImage = new BitmapDrawable(bmpWaterMarkImg);

							llMain.refreshDrawableState();
							llMain.setBackgroundDrawable(watermarkImage);
						}
					}
				}
			}
		}
		
		//Tabbar Tool.

		RelativeLayout ab=new RelativeLayout(this); 
		// Container for the tab bar strip, added on top of the content through addContentView.
		ab.setId(123);

		//create and add a LinearLayout into RelativeLayout
		llBottom=new LinearLayout(this);
		llBottom.setBackgroundColor(Color.BLACK);
		llBottom.setGravity(Gravity.CENTER);
		// The bar is 55 px tall, with its top at display height minus 80, so on an 800 px display
		// it spans 720 to 775.
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,55);
		params.leftMargin=0;
		params.topMargin = AppConstants.DEVICE_DISPLAY_HEIGHT-80;
		ab.addView(llBottom, params);
		addContentView(ab, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		Button backBtn=(Button)findViewById(R.id.backbtn);
		backBtn.setVisibility(View.GONE);
		
		progressBar=(ProgressBar)findViewById(R.id.progressBar); 
		
		ledBitmaplayout=new RelativeLayout(this);
		ledBitmap=new ImageView(this);
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The LED indicator sits 14 px from the right edge and 44 px from the top.
		params.setMargins(AppConstants.DEVICE_DISPLAY_WIDTH-14, 44, 0, 0);

		ledBitmaplayout.addView(ledBitmap,params);
		addContentView(ledBitmaplayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The LED is set only when GPS opt-in state is 1 and the program reports an event in
		// progress.
		if(AppConstants.gpsOptInState==1)
			if (programConfig.isEventInProgress)
				setLedImage();  

		// setTabbarType must run before either tab bar builder, because both read tabImgPaths and
		// tabTexts for the default icons and labels. An override id of -1 or 0 means no override
		// tab bar.
		setTabbarType();
		if(programConfig.overrideTabBarID!=-1 && programConfig.overrideTabBarID!=0)
			showTabbar(true);
		else
			showTabbar(false);
	}
	
	/**
	 * Values returned by getTabbarType. That method can also return 3 or 4, which setTabbarType
	 * handles with the team defaults.
	 */
	class TabbarType
	{
		public static final int TAB_BAR_TYPE_MZA=1;
		public static final int TAB_BAR_TYPE_TEAM=2;
	}

	
	public int[] tabImgPaths=new int[0];
	public String[] tabTexts=new String[0];
	
	/**
	 * Fills tabImgPaths and tabTexts with five default icons and labels for the application type.
	 * Positions 0 to 4 line up with the join tables chosen in showGPMenuPage.
	 */
	public void setTabbarType()
	{

		// defining default team app tabbar
		int[] defaultTabTeamIcons={R.drawable.scoreboard_icon, R.drawable.news_icon, R.drawable.team_icon, R.drawable.search_icon, R.drawable.more_icon};
		String[] defaultTabTeamText={getResources().getString(R.string.strLive), getResources().getString(R.string.strNews), getResources().getString(R.string.strTeam), getResources().getString(R.string.strSearch), getResources().getString(R.string.strMore)};
			
		// defining default mza app tabbar
		int[] defaultTabMZAIcons={R.drawable.tours_icon, R.drawable.news_icon, R.drawable.exhibit_icon, R.drawable.search_icon, R.drawable.more_icon};
		String[] defaultTabMZAText={getResources().getString(R.string.strTours), getResources().getString(R.string.strNews), getResources().getString(R.string.strExhibit), getResources().getString(R.string.strSearch), getResources().getString(R.string.strMore)};
		
		int type=getTabbarType();
		switch(type)
		{
			case TabbarType.TAB_BAR_TYPE_MZA:
				tabImgPaths=defaultTabMZAIcons;
				tabTexts=defaultTabMZAText;
				break;
			case TabbarType.TAB_BAR_TYPE_TEAM:
				tabImgPaths=defaultTabTeamIcons;
				tabTexts=defaultTabTeamText;
				break;
			default:
				tabImgPaths=defaultTabTeamIcons;
				tabTexts=defaultTabTeamText;
				break;
		}
	}

	/**
	 * Builds the guide background drawable from the program's guide background image,
	 * or from the parent program's one when the program has none.
	 */
	public Drawable guideWatermarkDrawable()
	{
		DictionaryEntry[][] Guidewatermark = DatabaseHelper.get("select GuideBackgroundImageID from CM_PROGRAM where ProgramID ="+appData.ProgramID);
		if (Guidewatermark != null)
		{
			// Only null is tested here, unlike the watermark's "0" test, so a stored 0 still takes
			// this branch and looks up CM_IMAGE.
			if (Guidewatermark[0][0].value != null){

				DictionaryEntry[][] v = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid =(select  GuideBackgroundImageID from CM_PROGRAM where ProgramID ="+appData.getProgramId()+")"); 
				if(v==null)
				{ 
					String GuidewatermarkId = String.valueOf(programConfig.guideBackgroundImageID);
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE,GuidewatermarkId, this);
					v = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid =(select  GuideBackgroundImageID from CM_PROGRAM where ProgramID ="+appData.getProgramId()+")");	 
				}
				if (v!=null && v.length>0) 
				{ 
					System.gc();
					String imgPath=v[0][0].value.toString();
					if(bmp3!=null){
						bmp3.recycle();
					}
					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					bmp3 = null;
					bmp3 =  BitmapFactory.decodeFile(imgPath, options); 
					
					int iImHeight=bmp3.getHeight();
					int iImWidth=bmp3.getWidth();

					float HEIGHT = AppConstants.DEVICE_DISPLAY_HEIGHT;  
					float WIDTH = AppConstants.DEVICE_DISPLAY_WIDTH;
					float scale;
					
					//Select the scale 
					if(HEIGHT/iImHeight > WIDTH/iImWidth){
						scale = WIDTH/iImWidth;	
					} else {
						scale = HEIGHT/iImHeight;
					}

					// Fit scaling as in onCreate. For a 320x480 display and a 640x480 image,
					// 480/480=1.0 and 320/640=0.5, so scale 0.5 gives 320x240.
					iImHeight=(int)(iImHeight * scale);
					iImWidth=(int)(iImWidth * scale);
					guideWaterMarkImg = null;
					guideWaterMarkImg =Bitmap.createScaledBitmap(bmp3, iImWidth, iImHeight, true);

					GuidewaterImage = new BitmapDrawable(guideWaterMarkImg);
				}
			}

			else{
				DictionaryEntry[][] parentGuideWatermark = DatabaseHelper.get("select GuideBackgroundImageID from CM_PROGRAM where IsParentProgram=1 and GuideBackgroundImageID!=0 and OrganizationID ="+appData.appSettings.getOrganizationID());
				if(parentGuideWatermark!=null)
				{
					if(parentGuideWatermark[0][0].value!=null)
					{
						DictionaryEntry[][] guideWatermarkParent = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid ="+parentGuideWatermark[0][0].value.toString()); 
						if(guideWatermarkParent==null)
						{
							String watermarkId =parentGuideWatermark[0][0].value.toString();
							CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE,watermarkId, this);
							guideWatermarkParent = DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid ="+parentGuideWatermark[0][0].value.toString());	 
						}
						if(guideWatermarkParent!=null && guideWatermarkParent.length>0)
						{
							System.gc();
							if(guideWatermarkParent[0][0].value!=null)
							{
								String guideimgPath=guideWatermarkParent[0][0].value.toString();
								System.gc();
								GuidewaterImage =BitmapDrawable.createFromPath(guideimgPath);
							}
						}
					}
				}
			}
		}
		return GuidewaterImage;
	}

	/**
	 * Show tabbar method to retrieve the tab
	 * information from the database and show the tab.
	 *
	 * @param isOverrideTab whether an override tab bar is defined
	 */
	public void showTabbar(boolean isOverrideTab){
		int width;
		// Wide screens give each tab a fixed fifth of the width, for example 480/5 = 96 px. At 320
		// px or less each tab wraps its content.
		if (AppConstants.DEVICE_DISPLAY_WIDTH > 320)
			width = AppConstants.DEVICE_DISPLAY_WIDTH / 5;
		else
			width = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		//if an override tabbar is defined
		if(isOverrideTab)
		{
			AppConstants.useDefaultTabbar=false;
			
			//Reinitialize mTabVector
			appData.mTabVector = null;
			
			// Ordered by TargetSequence, so vector position i is tab i, its view id is i+1, and
			// the click handler gets the position back as id-1.
			DictionaryEntry[][] v=DatabaseHelper.get("SELECT * FROM CM_TAB WHERE ORGANIZATIONID = "+appData.appSettings.getOrganizationID()+" AND TabBarID="+programConfig.overrideTabBarID+" ORDER BY TargetSequence");
			new TabDatabaseParser(v);
			
			if(appData.mTabVector==null){
				showDefaultTabbar();
				return;
			}
			
			llTop = new LinearLayout[appData.mTabVector.size()];
			
			for (int i = 0; i < appData.mTabVector.size(); i++) {
				llTop[i] = new LinearLayout(this);
				llTop[i].setOrientation(LinearLayout.VERTICAL);
				llTop[i].setGravity(Gravity.CENTER);
				llTop[i].setPadding(0, 5, 0, 0);
				ctab = appData.mTabVector.elementAt(i);
	
				String iconPath=ctab.icon;
				ivTab = new ImageView(this);
	
				// The text "null" counts as no icon. In that case the default icon at the same
				// position is used, taken from the five-entry tabImgPaths.
				if (iconPath != null && (!iconPath.equalsIgnoreCase("null"))) {
	
					// Custom icons are fitted into a 64x30 box. For a 128x30 icon, 30/30=1.0 and
					// 64/128=0.5, so scale 0.5 gives 64x15.
					float HEIGHT = 30;  
					float WIDTH = 64;
					//display tab icon
					if(bmpTab!=null && bmpTab.isRecycled()==false){
						bmpTab.recycle();
					}
					bmpTab = null;
					if(bmpTab1!=null && bmpTab1.isRecycled()==false){
						bmpTab1.recycle();
					}
					bmpTab1 = null;
					bmpTab1 = BitmapFactory.decodeFile(iconPath);  
					int iImHeight=bmpTab1.getHeight();
					int iImWidth=bmpTab1.getWidth();
					float scale;
					//Select the scale 
					if(HEIGHT/iImHeight > WIDTH/iImWidth){
						scale = WIDTH/iImWidth;	
					} else {
						scale = HEIGHT/iImHeight;
					}
					iImHeight=(int)(iImHeight * scale);
					iImWidth=(int)(iImWidth * scale);
					bmpTab = Bitmap.createScaledBitmap(bmpTab1, iImWidth, iImHeight, true);
					// createScaledBitmap hands back the source itself when the size does not
					// change. The source is recycled only when a separate copy was made.
					if (bmpTab != bmpTab1)
						bmpTab1.recycle();
					
					// Unselected tabs are passed through Tools.ReplaceImageColor with grey;
					// showHighlightedTab uses white for the selected one.
					bmpOut=Tools.ReplaceImageColor(bmpTab, Color.GRAY);
					
					ivTab.setImageBitmap(bmpOut);
				} else {
					//display default tab icon
					ivTab.setImageResource(tabImgPaths[i]);				
				}
				//add click listener
				llTop[i].setId(i + 1);
				llTop[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
	
						synchronized(this){
	
							submenuStack = 0;
	
							// Scrolls to the top now and again after 100 ms and 400 ms. The
							// delayed runs execute after this click handler has rebuilt the page
							// below.
							sv.scrollTo(0,0);
							sv.bringChildToFront(ivBanner);
							final Runnable runnable = new Runnable() {
								public void run() {
									sv.scrollTo(0,0);
								}
							};
							
							Handler handler=new Handler();
							handler.postDelayed(runnable, 100);
	
							TabId = v.getId();
							// The tab position comes from the view id, which was set to position
							// plus one.
							tabIndex = TabId - 1;
							CTab objcTab=appData.mTabVector.elementAt(TabId-1);
	
							handler.postDelayed(runnable, 400);
							
							isScrollEnabled=true;
	
							CurrentTitle = objcTab.targetTitle;
							CurrentSubTitle = objcTab.targetDescription;
	
							// Type 1 opens the tour menu, 2 the GP menu and 3 the object keypad.
							// Any other type only updates the stored titles.
							switch(objcTab.type) {
							case 1 :
								showTourMenuPage(tabIndex,objcTab.targetTitle,objcTab.targetDescription,objcTab.showBanner, objcTab.suppressTitleSubtitleText);
								break;
							case 2 :
								showGPMenuPage(tabIndex,objcTab.targetTitle,objcTab.targetDescription,objcTab.menuItemStyle, objcTab.showBanner, objcTab.suppressTitleSubtitleText);
								break;
							case 3 :
								showObjectSelectionPage(tabIndex,objcTab.targetTitle,objcTab.targetDescription,objcTab.showBanner, objcTab.suppressTitleSubtitleText);
								break;
							}
	
						}
					}
				});
	
				//add tab icon into LinearLayout
				llTop[i].addView(ivTab,new ViewGroup.LayoutParams(64, 30));
				TextView tvTitle1=new TextView(this);
				tvTitle1.setText(ctab.targetTitle);
				tvTitle1.setTextSize(9);
				tvTitle1.setTypeface(Typeface.DEFAULT_BOLD);
				tvTitle1.setTextColor(Color.GRAY);
				llTop[i].addView(tvTitle1,new ViewGroup.LayoutParams(wc, wc));
				
				llBottom.addView(llTop[i], new ViewGroup.LayoutParams(width, wc));
				llBottom.setPadding(0, 3, 0, 3);
			}
			
			//on create first by default tab has to be click
			if(flag==true){
				CTab firstctab = appData.mTabVector.elementAt(tabIndex);
				CurrentTitle = firstctab.targetTitle;
				CurrentSubTitle = firstctab.targetDescription;
				TabId = 1;					
				
				switch(firstctab.type) {
					case 1 :
						showTourMenuPage(tabIndex,firstctab.targetTitle,firstctab.targetDescription,firstctab.showBanner, firstctab.suppressTitleSubtitleText);
						break;
					case 2 :
						showGPMenuPage(tabIndex,firstctab.targetTitle,firstctab.targetDescription,firstctab.menuItemStyle, firstctab.showBanner, firstctab.suppressTitleSubtitleText);
						break;
					case 3 :
						showObjectSelectionPage(tabIndex,firstctab.targetTitle,firstctab.targetDescription,firstctab.showBanner, firstctab.suppressTitleSubtitleText);
						break;
				}
				flag = false;
			}
		}
		else
		{
			showDefaultTabbar();
		}
	}

	/**
	 * Show default tabbar for organization.
	 *
	 */
	public void showDefaultTabbar()
	{	
		int width;
		if (AppConstants.DEVICE_DISPLAY_WIDTH > 320)
			width = AppConstants.DEVICE_DISPLAY_WIDTH / 5;
		else
			width = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		AppConstants.useDefaultTabbar=true;
		llTop = new LinearLayout[5];
		for(int i=0;i<5;i++){  
			llTop[i] = new LinearLayout(this);
			llTop[i].setOrientation(LinearLayout.VERTICAL);
			llTop[i].setGravity(Gravity.CENTER);
			llTop[i].setPadding(0, 5, 0, 0);
			//display default tab icon
			ImageView ivTab = new ImageView(this);
			ivTab.setImageResource(tabImgPaths[i]);
		
		
			//add click listener
			
			llTop[i].setId(i+1);
			llTop[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					submenuStack = 0;
					
					// Position recovered from the view id set below (position plus one).
					tabIndex = v.getId()-1;
					
					CurrentTitle = tabTexts[tabIndex];
					
					showGPMenuPage(tabIndex,CurrentTitle,null,null,false, false);
				}
			});

			//add tab icon into LinearLayout
			llTop[i].addView(ivTab,new ViewGroup.LayoutParams(64,wc));
			TextView tvTitle1=new TextView(this);
			tvTitle1.setText(tabTexts[i]);
			tvTitle1.setTextSize(9);
			tvTitle1.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitle1.setTextColor(Color.GRAY);
			llTop[i].addView(tvTitle1,new ViewGroup.LayoutParams(wc,wc));
			llBottom.addView(llTop[i],new ViewGroup.LayoutParams(width,wc));
		}
		//on create first by default tab has to be click
		if(flag==true){

			CurrentTitle = tabTexts[tabIndex];

			TabId = 1;					

			showGPMenuPage(tabIndex,CurrentTitle,null,null,false, false);

			flag = false;
		}
	}
	
	/**
	 * Greys out every tab except the selected one, then highlights the selected tab.
	 */
	public void showTabbar(int myTabIndex){		
		if(AppConstants.useDefaultTabbar==false)
		{
			for (int i = 0; i < appData.mTabVector.size() && i<5; i++) {
				llTop[i].setBackgroundColor(Color.BLACK);
				if(i!=myTabIndex)
				{
					obj = appData.mTabVector.elementAt(i);

					iconPath=obj.icon;
					if(iconPath!=null)
					{
						if(!iconPath.equalsIgnoreCase("null"))
						{
							focusImage = BitmapFactory.decodeFile(iconPath);						 
						}
						else
						{
							focusImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), tabImgPaths[i]);  
						}
					}
					else
					{
						focusImage=BitmapFactory.decodeResource(getApplicationContext().getResources(), tabImgPaths[i]);
					}

					bmpOut=Tools.ReplaceImageColor(focusImage, Color.GRAY);
					// The decoded icon is recycled once the grey version exists; bmpOut keeps only
					// the last grey icon made.
					focusImage.recycle();
					//set tab icon image
					((ImageView)llTop[i].getChildAt(0)).setImageBitmap(bmpOut);
					//set tab title text color
					((TextView)llTop[i].getChildAt(1)).setTextColor(Color.GRAY);
				}
			}  
		}
		else
		{
			for(int i=0;i<5;i++){

				//set tab bg color
				llTop[i].setBackgroundColor(Color.BLACK);
				if(i!=myTabIndex)
				{
					focusImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), tabImgPaths[i]);

					bmpOut=Tools.ReplaceImageColor(focusImage, Color.GRAY);
					focusImage.recycle();
					//set tab icon image
					((ImageView)llTop[i].getChildAt(0)).setImageBitmap(bmpOut);
					//set tab title text color
					((TextView)llTop[i].getChildAt(1)).setTextColor(Color.GRAY);
				}	
			}
		}

		showHighlightedTab(myTabIndex); 

	}
	/**
	 * Show page header banner tabbar etc.
	 *
	 * @param myTabIndex the my tab index
	 * @param title the title
	 * @param desc the sub title
	 */

	public void showPageHeaderBannerTabbarEtc(int myTabIndex,String title,String desc,boolean showBanner,boolean suppressTitleSubtitleText){
		String DefaultSubTitle = "Please choose one";

		roundedBitmap = Tools.getRoundedCornerBitmap(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.bg_img), 3.0f);

		llTop[myTabIndex].getParent(); 

		ImageView ivBanner = (ImageView)findViewById(R.id.showBanner);	
		ivBanner.setVisibility(View.GONE);
		super.showBannerForThisScreen(showBanner); 


		//Name of the selected Tab to show.
		showTabbar(myTabIndex);		 

		llTitle = (LinearLayout)findViewById(R.id.titlay);
		llTitle.removeAllViews();

		DictionaryEntry[][] programcount = null;
		// Counts this organization's programs that are in effect today, with a null date meaning
		// no limit. More than one switches the title row to the layout with a program picker
		// button.
		programcount = DatabaseHelper.get("SELECT COUNT(ProgramID) FROM CM_PROGRAM WHERE OrganizationID = "+CApplicationData.getInstance().appSettings.getOrganizationID()+" and " +
				"(EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND " +
				"(EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime'))");

		if(programcount!=null)
		{
			if(programcount.length>0)
			{
				if ((programcount[0][0].value)!=null)
				{
					if((Integer.parseInt(programcount[0][0].value.toString()))>1)				
					{
						Button ProgramDetails1=new Button(this);
						// 4 is View.INVISIBLE. The 80x40 button keeps its space without showing,
						// balancing the 90 px program button on the other side of the title.
						ProgramDetails1.setVisibility(4);
						llTitle.addView(ProgramDetails1,new ViewGroup.LayoutParams(80,40));


						tvTitle = new TextView(this);
						tvTitle.setTextColor(Textcolor);
						tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
						tvTitle.setTextSize(24);
						llTitle.addView(tvTitle,new ViewGroup.LayoutParams(150, wc));
						//Program selection Button Title..
						Button ProgramDetails = new Button(this);
						ProgramDetails.setBackgroundResource(R.drawable.programsbtn);
						ProgramDetails.setTextColor(Color.WHITE);
						llTitle.addView(ProgramDetails, new ViewGroup.LayoutParams(90,35));
						ProgramDetails.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								Intent intent = new Intent(TabBar.this, SelectProgramMenuItem.class);

								TabBar.this.startActivity(intent); 
								overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
							} 
						});

						DictionaryEntry[][] getShortName = null;
						getShortName = DatabaseHelper.get("select ShortName from CM_PROGRAM where ProgramID = "+CApplicationData.getInstance().ProgramID);
						if(getShortName!=null && getShortName[0][0].value!=null)
						{
							String PrgShortName=getShortName[0][0].value.toString(); 
							// Labels of ten or more characters drop to text size 10. When there is
							// no short name, the target program title is used with the same rule.
							if(PrgShortName.length()>=10)
								ProgramDetails.setTextSize(10);
							ProgramDetails.setText(PrgShortName);
						}
						else
						{

							DictionaryEntry[][] getProgramTitle = null;
							getProgramTitle = DatabaseHelper.get("select TargetProgramTitle from CM_PROGRAM where ProgramID = "+CApplicationData.getInstance().ProgramID);
							if(getProgramTitle!=null)
							{
								if(getProgramTitle[0][0].value!=null)
								{
									if((getProgramTitle[0][0].value.toString()).length()>=10)
										ProgramDetails.setTextSize(10);
									ProgramDetails.setText(getProgramTitle[0][0].value.toString()); 
								}
							}
						}				
					}
					else
					{
						//Only one program: plain title only.
						llTitle.setGravity(Gravity.CENTER);
						tvTitle = new TextView(this);
						tvTitle.setTextColor(Textcolor);
						tvTitle.setTextSize(24);
						llTitle.addView(tvTitle); 
					}
				}
			}
		}   	
		if (title!= null && !title.equalsIgnoreCase("null") && title.length() > 0) 
		{ 
			if(suppressTitleSubtitleText==false)
			{
				// Titles longer than 15 characters are cut to 13 plus "..". For example,
				// "Exhibitions Today" (17 characters) becomes "Exhibitions T..".
				if (title.length() > 15) {
					tvTitle.setText(title.substring(0, 13) + "..");
				} else {
					tvTitle.setText(title);
				}
			}
		}
		tvTitle.setGravity(Gravity.CENTER);
		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		llSubTitle.removeAllViews();
		llSubTitle.setVisibility(View.VISIBLE);
		llSubTitle.setGravity(Gravity.CENTER);
		tvSubTitle = new TextView(this);
		tvSubTitle.setTextColor(Textcolor);
		tvSubTitle.setTextSize(18);
		tvSubTitle.setGravity(Gravity.CENTER);
		llSubTitle.addView(tvSubTitle);
		if(desc!=null)
			desc=desc.trim();
		if(suppressTitleSubtitleText==false)
		{
			if (desc != null && !desc.equalsIgnoreCase("null") && desc.length() > 0) {

				// Subtitles longer than 37 characters are cut to 35 plus "..". An empty or "null"
				// subtitle shows "Please choose one" unless title text is suppressed.
				if (desc.length() > 37) {
					tvSubTitle.setText(desc.substring(0, 35) + "..");
				} else {
					tvSubTitle.setText(desc);
				}
			} else {
				tvSubTitle.setText(DefaultSubTitle);
			}
		}
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// The scroll view gets the full width and display height minus 163, for example 637 px on
		// an 800 px display.
		params = new RelativeLayout.LayoutParams(
				AppConstants.DEVICE_DISPLAY_WIDTH, AppConstants.DEVICE_DISPLAY_HEIGHT-163);
		params.setMargins(0, 0, 0, 0);
		sv.setLayoutParams(params);

		//reset the layout
		if(llMiddle.getChildCount() != 0)
			llMiddle.removeAllViews();

		LinearLayout abs = (LinearLayout) findViewById(R.id.llOnlyForWebView);
		abs.setVisibility(View.GONE);
		//Clear the web page used earlier
		RelativeLayout abs1 = (RelativeLayout) findViewById(R.id.webSettings); 

		if(abs1.getChildCount() != 0)
			abs1.removeAllViews();
	}

	/**
	 * Scales the image menu picture; as background it is cut into title, subtitle and middle parts,
	 * otherwise it is shown as the foreground image.
	 */
	public void showImageMenuXground(String imagePath, boolean preserveSpaceForBanner, boolean isBackground)
	{
		
		if(isBackground)
		{
			llTitle = (LinearLayout)findViewById(R.id.titlay);
			llTitle.removeAllViews();
			
			llSubTitle = (LinearLayout)findViewById(R.id.subtitlay);
			llSubTitle.removeAllViews();

			llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
			llMiddle.removeAllViews();
		}

		try {
			System.gc();
			
			BitmapFactory.Options options = new BitmapFactory.Options();  
			options.inSampleSize = 1;  
			options.inPreferredConfig = Bitmap.Config.RGB_565;  
			bmp1 = BitmapFactory.decodeFile(imagePath, options); 

			int iImHeight=bmp1.getHeight();
			int iImWidth=bmp1.getWidth(); 
			
			// Example: an 800 px display without banner gives 720. A 320x480 image on a 480 wide
			// display then has scaleX 1.5 and scaleY 1.5, so it becomes 480x720.
			int iActualHeight = AppConstants.DEVICE_DISPLAY_HEIGHT - 80 - (preserveSpaceForBanner ? 50:0);
			float HEIGHT = (float)iActualHeight;  
			float WIDTH = (float)AppConstants.DEVICE_DISPLAY_WIDTH;   

			if(isBackground)
			{
				imageMenuScaleX = WIDTH / iImWidth;
				imageMenuScaleY = HEIGHT / iImHeight;
			}
			
			Matrix matr = new Matrix();  
			matr.postScale(imageMenuScaleX, imageMenuScaleY);  
			bmp2 = Bitmap.createBitmap(bmp1, 0, 0, iImWidth, iImHeight,  
					matr, true);			

			if(isBackground)
			{
				titleImagebg =Bitmap.createBitmap(bmp2,0,0,AppConstants.DEVICE_DISPLAY_WIDTH,44);
				convertedImage = new BitmapDrawable(titleImagebg);
				llTitle.setBackgroundDrawable(convertedImage);
				llTitle.setVisibility(View.VISIBLE);		   

				// The second 44 px strip, rows 44 to 87, becomes the subtitle background. The
				// middle starts at 88 with height usable height minus 88, 632 in the example
				// above.
				subTitleImagebg =Bitmap.createBitmap(bmp2,0,44,AppConstants.DEVICE_DISPLAY_WIDTH,44);
				convertedSubTitleImage = new BitmapDrawable(subTitleImagebg);
				llSubTitle.setBackgroundDrawable(convertedSubTitleImage);
				llSubTitle.setVisibility(View.VISIBLE);
				
				int middleHeight = iActualHeight - 44 - 44;
				int middleTop=88;
				Bitmap middleImagebg =Bitmap.createBitmap(bmp2,0,middleTop,AppConstants.DEVICE_DISPLAY_WIDTH, middleHeight);
				BitmapDrawable convertedMiddleImage = new BitmapDrawable(middleImagebg);
				llMiddle.setBackgroundDrawable(convertedMiddleImage);
			}
			else
			{
				//draw the image menu foreground
				Bitmap base = Bitmap.createScaledBitmap(bmp2,
						AppConstants.DEVICE_DISPLAY_WIDTH, AppConstants.DEVICE_DISPLAY_HEIGHT, false);
				// The scaled copy only provides a display-sized bitmap; erasing it leaves only
				// bmp2, drawn at the top-left, visible.
				base.eraseColor(0x00000000);

				Canvas c = new Canvas(base);
				c.drawBitmap(bmp2, 0, 0, null);
				BitmapDrawable foregroundImage = new BitmapDrawable(base);
				ivForegroundImage.setVisibility(View.VISIBLE);
				ivForegroundImage.setImageDrawable(foregroundImage);
				
				LinearLayout myBack2 = (LinearLayout)findViewById(R.id.IntropageLayout);
				myBack2.setGravity(Gravity.TOP);
				myBack2.setVisibility(LinearLayout.INVISIBLE);
				myBack2.setVisibility(LinearLayout.VISIBLE);
			}


		} catch (Exception e) {
			// Any failure, such as a null path or a missing file, is printed and the page stays
			// without that image.
			System.out.println("Exception ="+e.getMessage());

		}
	}

	/**
	 * Tells whether a GP menu item type is supported; unsupported items are not listed.
	 */
	private boolean isGPMenuItemTypeImplemented(int myGPMenuItemType) 
	{
		boolean isImplemented = false;

		if (myGPMenuItemType <= 38)
		{
			switch(myGPMenuItemType)
			{
			case 3 :
			case 10 :
			case 11 :
			case 22 :
			case 23 :
			case 28 :
			case 34 :
			case 35 :
			case 37 :
			case 38 :
			{
				isImplemented = false;
				break;
			}
			default :
				isImplemented = true;
				break;
			}
		}

		return isImplemented;
	}

	/**
	 * Shows the GP menu of a tab (or sub menu) as a list (format 1) or as an image menu (format 2).
	 */
	public void showGPMenuPage(int myTabIndex,String Title,String SubTitle,String miStyle,boolean ShowBanner, boolean suppressTitleSubtitleText){
		// With the default bar a blank CTab is used, so its format, style and image fields have
		// their defaults. The tab is picked by the static tabIndex, not by the parameter.
		CTab cTab = AppConstants.useDefaultTabbar ? new CTab() : appData.mTabVector.elementAt(tabIndex);
		//1 = list menu, 2 = image menu
		int menuFormatType = isSubMenu ? 1 : cTab.menuFormatType;
		MenuItemStyle menuItemStyle = new MenuItemStyle(isSubMenu ? miStyle : cTab.menuItemStyle);

		//Image menu
		String imageMenuForegroundImagePath = null;
		String imageMenuButtonImagePath;
		float imageMenuButtonArea[], buttonScaleX, buttonScaleY;
		BitmapDrawable imageMenuButtonDrawable = null;
		int pageSpace, padLeft, padTop, padRight;		
		Bitmap buttonImageBmp;
		int interButtonPadding = 0;  
		int imWidth = 0;

		// Tab position picks the join table that links programs to menu items: 0 scores, 1 news, 2
		// team, 3 search, 4 more.
		switch(myTabIndex){ 
		case 0:  
			Tools.print("target sequence 0, using scoresmenu join table...");
			manyToManyTable = "CMTEAM_PROGRAM_SCORESMENU";	
			break;

		case 1:  
			Tools.print("target sequence 1, using newsmenu join table...");
			manyToManyTable = "CM_PROGRAM_NEWSMENU";	
			break;

		case 2: 
			Tools.print("target sequence 2, using teammenu join table...");
			manyToManyTable = "CMTEAM_PROGRAM_TEAMMENU";	

			break;

		case 3:  
			Tools.print("target sequence 3, using searchmenu join table...");
			manyToManyTable = "CM_PROGRAM_SEARCHMENU";	

			break;

		case 4:  
			Tools.print("target sequence 4, using moremenu join table...");
			manyToManyTable = "CM_PROGRAM_MOREMENU";	

			break;  
		}
		
		if (!isSubMenu)
			showProgramTitleBackground(cTab.customTitleBackgroundImageFN);		

		String submenu = "";
		// Sub menus load the children of parentMenuItemID and take the passed title. Top level
		// loads items with no parent and resets the depth to 0.
		if (isSubMenu || submenuStack > 0)
		{
			this.CurrentTitle = Title;
			submenu = "A.ParentGPMenuItemId="+parentMenuItemID;
		}
		else if (!isSubMenu)
		{
			submenu = "A.ParentGPMenuItemId IS NULL ";
			submenuStack = 0;
		}

		//get menu items
		sbMenuListqry = new StringBuffer();
		// Items are joined to their join table rows and limited to this program and organization.
		// Event type 1 is always included, and 2 and 3 only while the matching event flags are on.
		// Items must be in effect today, and are ordered by sequence then title. The query is kept
		// in sbMenuListqry so the audio and video cases can run it again.
		sbMenuListqry.append("select A.GPMenuItemID, A.ParentGPMenuItemID, A.TargetSequence, ")
		.append("B.TargetTitle, B.TargetDescription, B.ThumbNailImage, B.Type, B.SubType, B.URL, B.useEmbeddedBrowser, B.Latitude, B.Longitude,")
		.append("B.List, B.GuideID, B.SurveyID, B.MapSpan, B.AudioID, B.MovieID, B.EventType, B.HTMLPageID, B.BannerID, B.ImageFN, B.StartSlideShow, B.OnlyAllowFlickThru, B.IncludeDefaultSounds,")
		.append("B.CustomTitleBackgroundImageFN, B.SuppressTitleSubtitleText, B.ButtonBackgroundImageFN FROM ")
		.append(manyToManyTable+" A ")
		.append(", CM_GPMENUITEM B")
		.append(" where "+submenu+" and A.GPMenuItemID = B.GPMenuItemID and ")
		.append("ProgramID = "+CApplicationData.getInstance().ProgramID)
		.append(" AND OrganizationID = "+appData.appSettings.getOrganizationID())
		.append(" AND (B.eventType=1 ")
		.append(appData.isEventTypeInsideEventOnlyActive?" OR B.eventType = 2":"")
		.append(appData.isEventTypeOutsideEventOnlyActive?" OR B.eventType = 3":"")
		.append(")")
		.append(" and (B.EffectiveFromDate is NULL OR date(B.EffectiveFromDate) <= date('now', 'localtime')) AND (B.EffectiveToDate is NULL OR date(B.EffectiveToDate) >= date('now', 'localtime')) ")
		.append(" order by TargetSequence, B.TargetTitle");   
		
		DictionaryEntry[][] v = DatabaseHelper.get(sbMenuListqry.toString());

		if(v!=null){		

			// Cleared before parsing so an empty parse cannot leave the previous menu's items,
			// which row handlers index by position.
			appData.m_CGPMenuitem=null;
			new GPMenuItemDatabaseParser(v); 

			int numMenuItems;
			
			if(appData.m_CGPMenuitem != null)
			{
				numMenuItems = appData.m_CGPMenuitem.size();

				if(numMenuItems  > 0)
					objcgpmenu = appData.m_CGPMenuitem.elementAt(0);
				
				LinearLayout abs = (LinearLayout) findViewById(R.id.llOnlyForWebView);
				abs.removeAllViews();
				RelativeLayout abs1 = (RelativeLayout) findViewById(R.id.webSettings); 
				abs1.removeAllViews();

				ScrollView sv=(ScrollView)findViewById(R.id.sv);
				sv.setVisibility(View.VISIBLE);

				ivForegroundImage.setVisibility(LinearLayout.INVISIBLE);

				//a top level tab holding a single item of type 32, 33 or 36 opens that item directly
				if (isSubMenu || numMenuItems != 1 || (objcgpmenu.type != 32 && objcgpmenu.type != 33 && objcgpmenu.type != 36))
				{	
					llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
					llMiddle.setGravity(Gravity.CENTER_VERTICAL);
					llMiddle.setBackgroundColor(Color.TRANSPARENT);
					
					isScrollEnabled = true;
					
					if (!isSubMenu)
					{
						// An image menu needs format 2 plus a background image, a button image and
						// a button area. Otherwise the tab falls back to the normal header and
						// list layout.
						if (menuFormatType == 2 && cTab.backgroundImageFN != null && cTab.buttonImageFN != null && cTab.buttonArea != null)
						{
							DLImage dli = new DLImage();
							String imagePath = dli.getPath(cTab.backgroundImageFN);
							showImageMenuXground(imagePath,false,true);
							isScrollEnabled=false;

							imageMenuButtonImagePath = dli.getPath(cTab.buttonImageFN);
							imageMenuForegroundImagePath = dli.getPath(cTab.foregroundImageFN);
							imageMenuButtonArea = MenuItemStyle.ParseFloatsArea(cTab.buttonArea);
							// The area is read as left, top, width and height in image units. Its
							// top moves up 44 units, then it is scaled to the screen. For example,
							// with scale 1.0, area 20,144,280,240 on a 320 wide screen gives top
							// 100, left 20, right padding 320-20-280=20.
							imageMenuButtonArea[1] -= 44;
							imageMenuButtonArea[0] *= imageMenuScaleX;
							imageMenuButtonArea[2] *= imageMenuScaleX;
							imageMenuButtonArea[1] *= imageMenuScaleY;
							imageMenuButtonArea[3] *= imageMenuScaleY;
							padLeft = (int)imageMenuButtonArea[0];
							padTop = (int)imageMenuButtonArea[1];
							padRight = AppConstants.DEVICE_DISPLAY_WIDTH - padLeft - (int)imageMenuButtonArea[2];

							llMiddle.setPadding(padLeft, padTop, padRight, 0);
							
							if (imageMenuButtonImagePath != null)
							{
								BitmapFactory.Options options = new BitmapFactory.Options();  
								options.inSampleSize = 1;  
								options.inPreferredConfig = Bitmap.Config.RGB_565;  
								Bitmap bmp1 = BitmapFactory.decodeFile(imageMenuButtonImagePath, options);
								int iActualHeight = bmp1.getHeight(); 
								int iActualWidth = bmp1.getWidth();
								Matrix matr = new Matrix();  
								matr.postScale(imageMenuScaleX, imageMenuScaleY);  
								buttonImageBmp = Bitmap.createBitmap(bmp1, 0, 0, iActualWidth, iActualHeight, matr, true);
								imageMenuButtonDrawable = new BitmapDrawable(buttonImageBmp);
								//space left in the button area, shared between the gaps of the buttons
								int buttonGaps = appData.m_CGPMenuitem.size() > 1 ? appData.m_CGPMenuitem.size() - 1 : 1;
								pageSpace = (int)imageMenuButtonArea[3] - (buttonImageBmp.getHeight() * appData.m_CGPMenuitem.size()); 
								pageSpace = pageSpace/buttonGaps;
								if(pageSpace<5)
									pageSpace = 5;
								else if(pageSpace>25)
									pageSpace=25;
								interButtonPadding = pageSpace;
							}
						
							//showtabbar and banner for mnu item
							ImageView ivBanner = (ImageView)findViewById(R.id.showBanner);	
							ivBanner.setVisibility(View.GONE);
							super.showBannerForThisScreen(ShowBanner); 
							showTabbar(myTabIndex);
						}
						else
						{
							showPageHeaderBannerTabbarEtc(myTabIndex,Title,SubTitle,ShowBanner, suppressTitleSubtitleText);	 
							llMiddle.setPadding(0, 0, 0, 0);
						}
					}
					else
					{
						//reset the layout
						if(llMiddle.getChildCount() != 0)
							llMiddle.removeAllViews();
					}

					if(menuItemStyle!=null && menuItemStyle.isActive)
					{
						if(menuFormatType==2)
							menuItemStyle.convertRelativeToAbsoluteAndScale(AppConstants.DEVICE_DISPLAY_WIDTH,imageMenuScaleX,imageMenuScaleY);
						else
							menuItemStyle.convertRelativeToAbsolute(AppConstants.DEVICE_DISPLAY_WIDTH);
					}

					// Rows are 45 px unless an active style gives a height. menuItemStyle is
					// always constructed, so the null checks below never see null.
					int rowHeight = menuItemStyle.isActive?menuItemStyle.rowHeight:45;

					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inSampleSize = 1;  
					options.inPreferredConfig = Bitmap.Config.RGB_565;

					//get text color
					int textColor = menuItemStyle!=null&&menuItemStyle.isActive?menuItemStyle.titleColor:Color.BLACK;

					
					// Loops over every parsed item, skipped types included, so each row's id i+1
					// still points at position i in m_CGPMenuitem.
					for(int i=0;i<appData.m_CGPMenuitem.size();i++){
						
						objcgpmenu=appData.m_CGPMenuitem.elementAt(i);
						
						if (isGPMenuItemTypeImplemented(objcgpmenu.type))
						{
							// A 20 px spacer goes above the first image-menu button.
							if(menuFormatType==2 && i==0){
							LinearLayout ll=new LinearLayout(this);
							llMiddle.addView(ll,new ViewGroup.LayoutParams(fp,20));
							}

							//create and add a LinearLayout into main layout
							LinearLayout llText=new LinearLayout(this);
							llText.setOrientation(LinearLayout.HORIZONTAL);
							llText.setGravity(Gravity.CENTER_VERTICAL);
							llText.setBackgroundResource(0);
							if(menuFormatType==2 && imageMenuButtonDrawable!=null)
								llText.setBackgroundDrawable(imageMenuButtonDrawable);

							// Per-item button images in list format are stretched to screen width
							// by the style's rowHeight.
							if(menuFormatType==1 && objcgpmenu.buttonBackgroundImageFN!=null)
							{
								DLImage dli = new DLImage();
								String buttonBackgroundImagePath = dli.getPath(objcgpmenu.buttonBackgroundImageFN);
								
								if(buttonBackgroundImagePath!=null)
								{
										Bitmap bmpBB = BitmapFactory.decodeFile(buttonBackgroundImagePath, options);
										int iActualHeight = bmpBB.getHeight(); 
										int iActualWidth = bmpBB.getWidth();
										
										buttonScaleX = 1f*AppConstants.DEVICE_DISPLAY_WIDTH/iActualWidth;
										buttonScaleY = 1f*menuItemStyle.rowHeight/iActualHeight;
										Matrix matr = new Matrix();  
										matr.postScale(buttonScaleX, buttonScaleY);  
										Bitmap buttonBackgroundBmp = Bitmap.createBitmap(bmpBB, 0, 0, iActualWidth, iActualHeight, matr, true);
										BitmapDrawable buttonBackgroundDrawable = new BitmapDrawable(buttonBackgroundBmp);
										llText.setBackgroundDrawable(buttonBackgroundDrawable);
								}
							}

							llText.setLayoutParams(new LinearLayout.LayoutParams(fp, rowHeight));							
							// Row id i+1 and title id i+101. The touch handler finds the title by
							// adding 100 to the row id.
							llText.setId(i+1);								
							//add row icon
							String iconPath=objcgpmenu.thumbnailImage;								 
							ivImage = new ImageView(this);
							int imagePadX = 4;
							imWidth = 4;
							// Icon width: 4 px with no icon, 60 px for an icon without style, and
							// image left plus image width with a styled image. A style without
							// image keeps 4 px and shows no picture.
							if(iconPath!=null)
							{
								if(!iconPath.equalsIgnoreCase("null"))
								{
									focusImage = BitmapFactory.decodeFile(iconPath, options);

									if(menuItemStyle!=null && menuItemStyle.isActive)
									{		
										if(menuItemStyle.hasImage)
										{											
											Matrix matr = new Matrix();  
											// The whole thumbnail is scaled into the style's image
											// box. For example, box 5,0,40,40 with an 80x60
											// thumbnail gives scales 0.5 and 0.667, a 40x40 image,
											// icon width 45 and left padding 5.
											float imageScaleX = 1f*menuItemStyle.imageArea[2]/focusImage.getWidth();
											float imageScaleY = 1f*menuItemStyle.imageArea[3]/focusImage.getHeight();
											imagePadX = menuItemStyle.imageArea[0];
											matr.postScale(imageScaleX, imageScaleY);  
											// The whole thumbnail is taken and scaled to the size
											// of the style's image area.
											bmp2 = Bitmap.createBitmap(focusImage, 0, 0, focusImage.getWidth(), focusImage.getHeight(), matr, true);
											
											ivImage.setImageBitmap(bmp2);
											
											imWidth = menuItemStyle.imageArea[2]+menuItemStyle.imageArea[0];
										}
									}
									else
									{
										imWidth = 60;
										ivImage.setImageBitmap(focusImage);
									}
								}
							}

							ivImage.setLayoutParams(new ViewGroup.LayoutParams(imWidth, rowHeight));

							ivImage.setPadding(imagePadX,0,0,0);

							llText.addView(ivImage);
							// set textview style
							LinearLayout llTextDesc = new LinearLayout(this);
							llTextDesc.setGravity(Gravity.FILL_VERTICAL);		
							llTextDesc.setOrientation(LinearLayout.VERTICAL);
							//add title in textview
							tvRowTitle = new TextView(this)	;
							tvRowTitle.setId(i+100+1);
							String title = objcgpmenu.targetTitle;

							if(menuItemStyle!=null && menuItemStyle.isActive)
							{		
								if(menuItemStyle.hasTitle)
								{
									tvRowTitle.setText(menuItemStyle.titleIsCaps?(title.toUpperCase()):(title));
									tvRowTitle.setTextColor(menuItemStyle.titleColor);
									int leftPadding = menuItemStyle.titleArea[0];
									
									// The title view comes after the icon view in the row, so when
									// the image lies left of the title its extent is subtracted.
									// For example, title left 60 with image 5+40 gives padding 15.
									if(menuItemStyle.hasImage && menuItemStyle.imageArea[0]<menuItemStyle.titleArea[0])
										leftPadding-=menuItemStyle.imageArea[0]+menuItemStyle.imageArea[2];
									int topPadding = menuItemStyle.titleArea[1];
									int bottomPadding = (menuItemStyle.rowHeight - menuItemStyle.titleArea[1]) - menuItemStyle.titleArea[3];
									
									tvRowTitle.setLayoutParams(new ViewGroup.LayoutParams(menuItemStyle.titleArea[2],menuItemStyle.titleArea[3]+menuItemStyle.titleArea[1]));												
									tvRowTitle.setTextSize(menuItemStyle.titleTextSize);
									tvRowTitle.setSingleLine(menuItemStyle.titleNumLines==1);

									if(menuItemStyle.hasSubtitle)
										tvRowTitle.setPadding(leftPadding, topPadding, 0, 0);
									else
										tvRowTitle.setPadding(leftPadding, topPadding, 0, 0);
									
									tvRowTitle.setTypeface(menuItemStyle.titleTypeface);
								}
							}
							else
							{
								if(title!=null && !title.equalsIgnoreCase("")){
									// Unstyled titles longer than 30 characters are cut to 26 plus
									// "..".
									if(title.length()>30){
										tvRowTitle.setText(title.substring(0, 26)+"..");
									}else{
										tvRowTitle.setText(title);
									}
								}
								tvRowTitle.setTextColor(Color.BLACK);											
								tvRowTitle.setLayoutParams(new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH,26));
								tvRowTitle.setTextSize(20);
								tvRowTitle.setSingleLine(true);
								tvRowTitle.setPadding(3, 0, 0, 0);
								tvRowTitle.setTypeface(tf,Typeface.BOLD); 
							}

							llTextDesc.addView(tvRowTitle);
							//add sub title in textview
							String subtitle = objcgpmenu.targetDescription;										
							tvRowSubtitle = new TextView(this);
							// Empty or "null" subtitles leave the view blank, but it is still
							// added so every row has the same children.
							if(subtitle!=null && !subtitle.equalsIgnoreCase("") && !subtitle.equalsIgnoreCase("null"))
							{
								if(menuItemStyle!=null && menuItemStyle.isActive)
								{		
									if(menuItemStyle.hasSubtitle)
									{
										tvRowSubtitle.setText(menuItemStyle.subtitleIsCaps?subtitle.toUpperCase():subtitle);
										tvRowSubtitle.setTextColor(menuItemStyle.subtitleColor);
										int leftPadding = menuItemStyle.subtitleArea[0];
										if(menuItemStyle.hasImage && menuItemStyle.imageArea[0]<menuItemStyle.subtitleArea[0])
											leftPadding-=menuItemStyle.imageArea[0]+menuItemStyle.imageArea[2];
										// Subtitle height is what is left of the row below the
										// title box, rowHeight minus title top minus title height.
										tvRowSubtitle.setLayoutParams(new ViewGroup.LayoutParams(menuItemStyle.subtitleArea[2],menuItemStyle.rowHeight - menuItemStyle.titleArea[1] - menuItemStyle.titleArea[3]));												
										tvRowSubtitle.setTextSize(menuItemStyle.subtitleTextSize);
										tvRowSubtitle.setSingleLine(menuItemStyle.subtitleNumLines==1);
										tvRowSubtitle.setPadding(leftPadding, 0, 0, 0);

										tvRowSubtitle.setTypeface(menuItemStyle.subtitleTypeface);
									}
								}
								else
								{
									if(subtitle.length()>36){
										tvRowSubtitle.setText(subtitle.substring(0, 34)+"..");
									}else{
										tvRowSubtitle.setText(subtitle);
									}
									tvRowSubtitle.setTextSize(15);
									tvRowSubtitle.setTextColor(Color.DKGRAY);
									tvRowSubtitle.setPadding(3, 0, 0, 0);	
								}
								
								
							}
							llTextDesc.addView(tvRowSubtitle);
							llText.addView(llTextDesc);
							llMiddle.addView(llText,new ViewGroup.LayoutParams(fp, rowHeight));
							
							// Final copies so the touch listener below can read the format and the
							// colour to restore.
							final int formatType = menuFormatType;
							final int textColor1 = textColor;
							llText.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {

									int llTextId;


									// Press feedback: list rows hide themselves and titles turn
									// white. Release or cancel restores both, and only release
									// runs the item.
									if (event.getAction() == MotionEvent.ACTION_DOWN) {				
										if(formatType==1){
										LinearLayout btn = (LinearLayout) findViewById(v.getId());
										btn.setVisibility(View.INVISIBLE);
										}
										TextView txt=(TextView) findViewById(v.getId()+100);
										txt.setTextColor(Color.WHITE);
									}
									if (event.getAction() == MotionEvent.ACTION_UP) {
										try								 
										{
											llTextId = v.getId();
											if(formatType==1){
											LinearLayout btn = (LinearLayout) findViewById(v.getId());											
											btn.setVisibility(View.VISIBLE);
											}
											TextView txt=(TextView) findViewById(v.getId()+100);
											txt.setTextColor(textColor1);
											CGPMenuItem objCGPMenuItem = appData.m_CGPMenuitem.elementAt(llTextId - 1);

											// A view response is recorded for the item before its
											// screen opens.
											AppConstants.insertDataToOA_CUSTOMERRESPONSE(
													AppConstants.CUSTOMER_GPMENUITEM_VIEW,
													Long.toString(objCGPMenuItem.menuItemID), GenerateNextId.getNextCustomerResponseId());
											ClickThruURL = objCGPMenuItem.url;
											SubCurrentTitle = Title;

											// Row id minus one is the item's position, which
											// executeGPMenuItem reads back from m_CGPMenuitem.
											executeGPMenuItem(objCGPMenuItem.type, llTextId-1,myTabIndex,false);
										}
										catch (Exception eString) {
											Tools.print("Tabbar", "error in onTouch()" + eString.toString());
										}
									}
									if (event.getAction() == MotionEvent.ACTION_CANCEL) {
										if(formatType==1){
										LinearLayout btn = (LinearLayout) findViewById(v.getId());
										btn.setVisibility(View.VISIBLE);
										}
										TextView txt=(TextView) findViewById(v.getId()+100);
										txt.setTextColor(textColor1);
									}
									return true;
								}
							});

							//Add the line between two text							
							imgLine = new ImageView(this);
							// List rows are separated by the line drawable. Image menu buttons are
							// separated by an empty view whose top padding is the computed gap.
							if(menuFormatType==1)
								imgLine.setBackgroundResource(R.drawable.line);
							else
							{
								imgLine.setBackgroundResource(0);
								imgLine.setPadding(0, interButtonPadding, 0, 0);
							}
							llMiddle.addView(imgLine,new ViewGroup.LayoutParams(fp, wc));
						}
					}
					
				}
				else{
					///// goto directly to the menu item
					//reset the layout
					if(llMiddle.getChildCount() != 0)
						llMiddle.removeAllViews();
					// Single-item tab: the item at position 0 opens with isTabWithSingleMenuItem
					// true, which changes the transition in the HTML and program cases.
					executeGPMenuItem(objcgpmenu.type, 0,myTabIndex,true);
				}

				// The foreground is drawn last with the stored scales. Its path stays null unless
				// the image menu branch ran, and the resulting decode error is caught inside
				// showImageMenuXground.
				if(menuFormatType==2)
					showImageMenuXground(imageMenuForegroundImagePath,false, false);
			}			

			// Reset only after a query that returned rows. A null result leaves isSubMenu as it
			// was.
			isSubMenu = false;

			TextView myTxt=new TextView(this);
			myTxt.setHeight(100);
			llMiddle.addView(myTxt);
		}
	}

	/**
	 * Show tour menu screen.
	 *
	 * @param myTabIndex the my tab index
	 */
	public void showTourMenuPage(int myTabIndex, String Title, String SubTitle,boolean ShowBanner,boolean suppressTitleSubtitleText){   

		showPageHeaderBannerTabbarEtc(myTabIndex, Title,SubTitle,ShowBanner,suppressTitleSubtitleText);

		String sqlQuery = "select A.TourMenuItemID, A.TargetSequence, B.TargetTitle, B.TargetDescription, B.Type, B.PresetTag, B.ThumbNailImage from CMMZA_PROGRAM_TOURMENU A, CMMZA_TOURMENUITEM B where A.TourMenuItemID = B.TourMenuItemID and ProgramID = "+CApplicationData.getInstance().getProgramId()+" order by TargetSequence";
		DictionaryEntry[][] v = DatabaseHelper.get(sqlQuery);

		if(v!=null){
			appData.mCmmza_TourMenuItem=null;
			new TourMenuItemDatabaseParser(v); 

			if(appData.mCmmza_TourMenuItem != null){

				for(int i=0;i<appData.mCmmza_TourMenuItem.size();i++){

					tourMenuItemObject=appData.mCmmza_TourMenuItem.elementAt(i);

				 	if(tourMenuItemObject.type!=10 && tourMenuItemObject.type<30){ 

						//create and add a LinearLayout into main layout
						LinearLayout llText=new LinearLayout(this);
						llText.setOrientation(LinearLayout.HORIZONTAL);
						llText.setGravity(Gravity.CENTER_VERTICAL);
						llText.setBackgroundResource(R.drawable.whitebackground);
						llText.setLayoutParams(new LinearLayout.LayoutParams(fp, 46));
						llText.setId(i+1);								
						//add row icon
						String iconPath=tourMenuItemObject.thumbnailImage;
						ivImage = new ImageView(this);

						if(iconPath!=null)
						{
							if(!iconPath.equalsIgnoreCase("null"))
							{
								focusImage = BitmapFactory.decodeFile(iconPath);
								ivImage.setImageBitmap(focusImage);
								ivImage.setLayoutParams(new ViewGroup.LayoutParams(60, 45));
							}
							else 
							{
								ivImage.setLayoutParams(new ViewGroup.LayoutParams(4, 45));
							}
						}
						else 
						{
							ivImage.setLayoutParams(new ViewGroup.LayoutParams(4, 45));
						}

						llText.addView(ivImage);
						// set textview style
						LinearLayout llTextDesc = new LinearLayout(this);
						llTextDesc.setOrientation(LinearLayout.VERTICAL);
						//add title in textview
						tvRowTitle = new TextView(this);
						String title = tourMenuItemObject.targetTitle;
						if(title!=null && !title.equalsIgnoreCase("")){
							// Tour titles longer than 25 characters keep 25 characters plus "..".
							if(title.length()>25){
								tvRowTitle.setText(title.substring(0, 25)+"..");
							}else{
								tvRowTitle.setText(title);
							}
						}
						tvRowTitle.setTextColor(Color.BLACK);
						tvRowTitle.setLayoutParams(new ViewGroup.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-85,26));
						tvRowTitle.setTextSize(20);
						tvRowTitle.setSingleLine(true);
						tvRowTitle.setPadding(3, 0, 0, 0);
						tvRowTitle.setTypeface(tf,Typeface.BOLD); 
						tvRowTitle.setId(i+100+1);
						llTextDesc.addView(tvRowTitle);
						//add sub title in textview
						String subtitle = tourMenuItemObject.targetDescription;										
						tvRowSubtitle = new TextView(this);
						if(subtitle!=null && !subtitle.equalsIgnoreCase("") && !subtitle.equalsIgnoreCase("null"))
						{
							if(subtitle.length()>36){
								tvRowSubtitle.setText(subtitle.substring(0, 34)+"..");
							}else{
								tvRowSubtitle.setText(subtitle);
							}
							// The subtitle view is added only when there is text, so rows without
							// one hold just the title.
							llTextDesc.addView(tvRowSubtitle);
						}
						tvRowSubtitle.setTextSize(15);
						tvRowSubtitle.setTextColor(Color.DKGRAY);
						tvRowSubtitle.setPadding(3, 0, 0, 0);										
						llText.addView(llTextDesc);
						llMiddle.addView(llText);

						//add onTouch 
						llText.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								int llTextId;

								if (event.getAction() == MotionEvent.ACTION_DOWN) {

									// Press greys the row background and whitens the title.
									// Release opens the item and restores the colours.
									LinearLayout btn = (LinearLayout) findViewById(v.getId());
									btn.setBackgroundColor(Color.GRAY);
									TextView txt=(TextView) findViewById(v.getId()+100);
									txt.setTextColor(Color.WHITE);

								}
								if (event.getAction() == MotionEvent.ACTION_UP) {
									llTextId = v.getId();
									CTourMenuItem objTourMenuItemObject = appData.mCmmza_TourMenuItem.elementAt(llTextId - 1);

									executeTourMenuItem(objTourMenuItemObject.type, llTextId - 1);

									LinearLayout btn = (LinearLayout) findViewById(v.getId());
									btn.setBackgroundColor(Color.TRANSPARENT);
									TextView txt=(TextView) findViewById(v.getId()+100);
									txt.setTextColor(Color.BLACK);

								}
								if (event.getAction() == MotionEvent.ACTION_CANCEL) {
									LinearLayout btn = (LinearLayout) findViewById(v.getId());
									btn.setBackgroundColor(Color.TRANSPARENT);
									TextView txt=(TextView) findViewById(v.getId()+100);
									txt.setTextColor(Color.BLACK);

								}
								return true;
							}
						});
						//Add the line between two text							
						imgLine = new ImageView(this);
						imgLine.setBackgroundResource(R.drawable.line);
						llMiddle.addView(imgLine,new ViewGroup.LayoutParams(fp, wc));
					}
				}
				TextView myTxt=new TextView(this);
				myTxt.setHeight(100);
				llMiddle.addView(myTxt);
			}
		}
	}

	/**
	 * Show highlighted tab.
	 * changes the color of the icon to white and textcolor of the item to white, then sets the background of the layout. 
	 * @param myTabIndex the my tab index
	 */

	public void showHighlightedTab(int myTabIndex){


		roundedBitmap = Tools.getRoundedCornerBitmap(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.bg_img), 3.0f);

		Drawable imrd = new BitmapDrawable(roundedBitmap);
		llTop[myTabIndex].setBackgroundDrawable(imrd);

		boolean isDefaultTabbarIcon=true;

		if(AppConstants.useDefaultTabbar==false){


			obj = appData.mTabVector.elementAt(myTabIndex);
			iconPath=obj.icon;

			if(iconPath!=null)
				if(!iconPath.equalsIgnoreCase("null")){

					float HEIGHT = 30;  
					float WIDTH = 64;

					if(bmpTab!=null && bmpTab.isRecycled()==false){
						bmpTab.recycle();
					}
					bmpTab = null;
					// A local bitmap, separate from the field of the same name, so the field is
					// left alone here.
					Bitmap bmpTab1 = BitmapFactory.decodeFile(iconPath);  
					int iImHeight=bmpTab1.getHeight();
					int iImWidth=bmpTab1.getWidth();
					float scale;
					//Select the scale 
					if(HEIGHT/iImHeight > WIDTH/iImWidth){
						scale = WIDTH/iImWidth;	
					} else {
						scale = HEIGHT/iImHeight;
					}
					iImHeight=(int)(iImHeight * scale);
					iImWidth=(int)(iImWidth * scale);
					bmpTab = Bitmap.createScaledBitmap(bmpTab1, iImWidth, iImHeight, true);
					if (bmpTab != bmpTab1)
						bmpTab1.recycle();

					bmpOut = Tools.ReplaceImageColor(bmpTab, Color.WHITE);
					isDefaultTabbarIcon=false;
				}				
		}
		if(isDefaultTabbarIcon)
		{
			focusImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), tabImgPaths[myTabIndex]);  
			bmpOut = Tools.ReplaceImageColor(focusImage, Color.WHITE);
			focusImage.recycle();
		}

		((ImageView)llTop[myTabIndex].getChildAt(0)).setImageBitmap(bmpOut);

		((TextView)llTop[myTabIndex].getChildAt(1)).setTextColor(Color.WHITE);


	}


	/**
	 * Execute tour menu item gets the tour menu item row by its id
	 * depending on the type of the menu item it goes to the corresponding page.
	 *
	 * @param menuItemType the menu item type
	 * @param menuId the menu id
	 */

	public void executeTourMenuItem(int menuItemType, int menuId) {
		System.gc();

		switch (menuItemType) {

		case 1:
		case 3:
			Intent prompted_intent = new Intent(TabBar.this, TourByPromptedTourOrObjectTag.class);
			prompted_intent.putExtra("PreviousTitle", CurrentTitle);
			prompted_intent.putExtra("TourMenuId", menuId);
			startActivity(prompted_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 2:      
			/*Class to call:  TourByPresetTourTag, or the tour guide directly when only one tour matches
			Param: Type , Menu ID, Previous Title*/

			CTourMenuItem tourMenu = appData.mCmmza_TourMenuItem.elementAt(menuId);

			// Tours of this program whose Tags contain the item's preset tag, shortest estimated
			// length first.
			String sqlQuery = "select A.TourID, A.TargetTitle, A.TargetDescription,A.GuideID,A.EstimatedTourLength from CMMZA_TOUR A, CM_PROGRAM_CMMZA_TOUR B where A.TourID = B.TourID and B.ProgramID = "
				+ appData.getProgramId()
				+ " and A.Tags LIKE '%"
				+ tourMenu.presetTag
				+ "%' "
				+ "order by estimatedTourLength";

			DictionaryEntry[][] featuredData = DatabaseHelper.get(sqlQuery);
			if (appData.mCmmza_Tour != null)
				appData.mCmmza_Tour.clear();
			new TourDatabaseParser(featuredData);
			// Exactly one matching tour skips the list. The beginTour statics are filled and the
			// tour guide opens with that tour's guide id; zero or several tours open the
			// preset-tag list.
			if (appData.mCmmza_Tour != null && appData.mCmmza_Tour.size() == 1)
			{
				CTour ctour = appData.mCmmza_Tour.get(0);
				CApplicationData.beginTour = true;
				CApplicationData.beginTourForID = ctour.tourID;
				CApplicationData.beginTourTitle = ctour.targetTitle;
				CApplicationData.beginTourSubTitle = ctour.targetDescription;
				CApplicationData.beginTourPreviousPage = ctour.targetTitle;
				Intent intent = new Intent(TabBar.this, ToursGuideGen.class);
				intent.putExtra("GuideTitle", "");
				intent.putExtra("GuideSubTitle", "");
				intent.putExtra("GuideID", ctour.guideID);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
			else
			{
				Intent featured_intent = new Intent(TabBar.this, TourByPresetTourTag.class);
				featured_intent.putExtra("PreviousTitle", CurrentTitle);
				featured_intent.putExtra("TourMenuId", menuId);
				startActivity(featured_intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
			break;

		case 4:
			/*Class to call:  TourByPresetObjectTag
			Param: preset object tag*/

			CTourMenuItem tourMenu1 = appData.mCmmza_TourMenuItem.elementAt(menuId);

			Intent intObj = new Intent(getApplicationContext(),TourByPresetObjectTag.class);
			intObj.putExtra("Object", tourMenu1.presetTag);
			startActivity(intObj);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 5:
			/*Class to call:  TourByArtist
			Param: Type , Menu ID, Previous Title*/

			Intent publisher_intent = new Intent(TabBar.this, TourByArtist.class);
			publisher_intent.putExtra("PreviousTitle", CurrentTitle);
			publisher_intent.putExtra("TourMenuId", menuId);
			startActivity(publisher_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 6:
			/*Class to call:  TourByObjectList
			Param: Type , Menu ID, Previous Title*/
			Intent mytour_intent = new Intent(TabBar.this, TourByObjectList.class);
			mytour_intent.putExtra("PreviousTitle", CurrentTitle);
			mytour_intent.putExtra("TourMenuId", menuId);
			startActivity(mytour_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		default:
			break;
		}
	}

	

	/**
	 * Opens the screen that handles the given GP menu item type.
	 *
	 * @param gpMenuItemType the gp menu item type
	 * @param menuItemIndex the menu item index
	 */
	public void executeGPMenuItem(int gpMenuItemType, int menuItemIndex, final int myTabIndex,boolean isTabWithSingleMenuItem)
	{
		//clear all intro id
		SetIntroPageValues();
		
		System.gc();
		
		CApplicationData appData=CApplicationData.getInstance();
		final CGPMenuItem menuItem = appData.m_CGPMenuitem.elementAt(menuItemIndex);

		switch(gpMenuItemType)
		{
		case 1:          
			//promotion
			showpopup();
			// Promotion: the progress popup is shown first, and the thread only posts run_next
			// back to the UI thread, which starts the screen and closes the popup.
			Thread m_timer = new Thread() {
				public void run() {
					runOnUiThread(run_next);
				}
			};
			m_timer.start();
			break;

		case 2:                
			CApplicationData.SURVEY = true;
			ScreenID = IsIntroPageExist(5);  
			if(ScreenID!=NoIntroPageID)
			{
				Intent survey_intent = new Intent(this, SurveyMenuItem.class);
				survey_intent.putExtra("MenuItemIndex", menuItemIndex);
				startActivity(survey_intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);						
			}
			else
			{
				Toast.makeText(getBaseContext(),getResources().getString(R.string.strNoContent), Toast.LENGTH_SHORT).show();
			}

			break;

		case 3:          
			SetMessage();
			break;

		case 4:        
			Intent guide_intent = new Intent(this, GuideMenuItem.class);
			guide_intent.putExtra("PreviousTitle", SubCurrentTitle); 
			guide_intent.putExtra("MenuItemIndex", menuItemIndex);
			startActivity(guide_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);					
			break;

		case 5:        
			//click thru url, in the external or the embedded browser
			if (menuItem.useEmbeddedBrowser == false)
			{
				Intent intent1 = new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse(ClickThruURL));
				startActivity(intent1);
			}       
			else{
				Intent showWebPage = new Intent(this,ShowWebView.class);
				showWebPage.putExtra("WebContent", ClickThruURL);        			    
				showWebPage.putExtra("MenuItemIndex", menuItemIndex);
				startActivity(showWebPage);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
			break;

		case 6:
			Intent sendEmail = new Intent(this, SendEmailMenuItem.class);
			sendEmail.putExtra("MenuItemIndex", menuItemIndex);
			sendEmail.putExtra("PreviousTitle", CurrentTitle);
			startActivity(sendEmail);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 7:          
			/*Class to call: GetEmailAddressMenuItem
			MenuItemIndex:Index of the GPMenuItem */
			CApplicationData.GET_EMAIL_ADDRESS = true;
			ScreenID = IsIntroPageExist(2); 
			if(ScreenID!=NoIntroPageID)
			{ 
				Intent getEmail = new Intent(this, GetEmailAddressMenuItem.class);
				getEmail.putExtra("MenuItemIndex", menuItemIndex);
				startActivity(getEmail);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);						
			}
			else
			{
				Toast.makeText(getBaseContext(),getResources().getString(R.string.strNoContent), Toast.LENGTH_SHORT).show();
			}
			break; 

		case 8:
			/*Class to call: HTMLPageMenuItem
			Title: Title of the previous Screen(Previous Title)
			MenuItemIndex:Index of the GPMenuItem */
			Intent rss_intent=new Intent(this,HTMLPageMenuItem.class);
			rss_intent.putExtra("MenuItemIndex", menuItemIndex); 
			rss_intent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem?"1":"0");
			rss_intent.putExtra("PreviousTitle", CurrentTitle);
			startActivity(rss_intent);							
			if(isTabWithSingleMenuItem)
				overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			else
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);							
			break;

		// Player roster opens 500 ms later through ShowPlayerRoster, with the progress popup
		// showing meanwhile.
		case 9:   
			showpopup();
			ShowPlayerRoster spr=new ShowPlayerRoster(CurrentTitle, menuItemIndex);
			Handler hd=new Handler();
			hd.postDelayed(spr,500);
			break;

		case 10:        
			Intent sports_intent = new Intent(this,ShowWebView.class);
			sports_intent.putExtra("WebContent", ClickThruURL);        			    
			sports_intent.putExtra("MenuItemIndex", menuItemIndex);
			startActivity(sports_intent);   
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);	
			break;


		case 11:
			SetMessage();
			break;

		case 12:
			//audio or video stream
			if (ClickThruURL != null)
			{
				Intent playStream = new Intent();
				playStream.setClass(getApplicationContext(), MediaPlayerVideo.class);
				playStream.putExtra("streamURL", ClickThruURL);
				// The startSlideShow flag picks "audio" or "video" for the player; nothing opens
				// when the URL is null.
				playStream.putExtra("UrlType", menuItem.startSlideShow?"audio":"video");
				playStream.putExtra("backgroundImageFN", menuItem.imageFN);
				startActivity(playStream);
				overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			}
			break;

		case 13:      
			//sub menu
			submenuStack += 1;
			Intent intentSubmenu = new Intent(this, SubMenuMenuItem.class);
			intentSubmenu.putExtra("MenuItemIndex", menuItemIndex);
			intentSubmenu.putExtra("TabIndex", myTabIndex);
			intentSubmenu.putExtra("TabID", TabId);
			intentSubmenu.putExtra("PreviousTitle", CurrentTitle); 
			intentSubmenu.putExtra("PreviousSubTitle", CurrentSubTitle);
			startActivity(intentSubmenu);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 14:
			
			Intent POIMap = new Intent(this, POIMapMenuItem.class);
			POIMap.putExtra("MenuItemIndex", menuItemIndex);
			POIMap.putExtra("PreviousTitle", CurrentTitle);
			startActivity(POIMap);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			
			break;

		case 15:
			//audio: download it first if it is not available yet
			CGPMenuItem menuItemA=appData.m_CGPMenuitem.elementAt(menuItemIndex);
			if(menuItemA.audioID!=0)
			{
				DictionaryEntry[][] v=null;
				// No StreamURL row means the audio is not stored yet. After downloading, the last
				// menu query runs again and m_CGPMenuitem is rebuilt so items reflect the new
				// content, then playback starts by audio id.
				v=DatabaseHelper.get("SELECT StreamURL FROM CM_GPMENUITEM CGP,CM_AUDIO CM WHERE CGP.AudioID=CM.AudioID AND CGP.OrganizationID= "+appData.appSettings.getOrganizationID()+" and CGP.GPMenuItemID="+menuItemA.menuItemID);
				if(v==null){
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO,String.valueOf(menuItemA.audioID), this);
					v = DatabaseHelper.get(sbMenuListqry.toString());			 
					if(v!=null)
					{	
						appData.m_CGPMenuitem=null;
						new GPMenuItemDatabaseParser(v);
					}				
				}
				PlayAudio((int)menuItemA.audioID);
				overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			}
			break;

		case 16:
			//video: download it first if it is not available yet
			if(menuItem.movieID!=0)
			{
				DictionaryEntry[][] v=null;
				// Same flow as audio, using CM_MOVIE and the movie id.
				v=DatabaseHelper.get("SELECT StreamURL FROM CM_GPMENUITEM CGP,CM_MOVIE CM WHERE CGP.MovieID=CM.MovieID AND CGP.OrganizationID= "+appData.appSettings.getOrganizationID()+" and CGP.GPMenuItemID="+menuItem.menuItemID);
				if(v==null){
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_MOVIE,String.valueOf(menuItem.movieID), this);
					v = DatabaseHelper.get(sbMenuListqry.toString());		 
					if(v!=null)
					{	
						appData.m_CGPMenuitem=null;
						new GPMenuItemDatabaseParser(v);
					}				
				}
				PlayVideo((int)menuItem.movieID);
				overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			}
			break;

		case 17:
			Intent sendText_Intent = new Intent(this, SendTextMenuItem.class);
			sendText_Intent.putExtra("PreviousTitle", CurrentTitle);
			sendText_Intent.putExtra("MenuItemIndex", menuItemIndex);
			startActivity(sendText_Intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;
		case 18:

			CApplicationData.TEAM_GET_SEAT = true;
			ScreenID = IsIntroPageExist(4); 
			if(ScreenID!=NoIntroPageID)
			{
				Intent getSeat = new Intent(this, GetSeatMenuItem.class);
				getSeat.putExtra("PreviousTitle", CurrentTitle);
				getSeat.putExtra("MenuItemIndex", menuItemIndex);
				startActivity(getSeat);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);						
			}
			else
			{
				Toast.makeText(getBaseContext(),getResources().getString(R.string.strNoContent), Toast.LENGTH_SHORT).show();
			}
			break;

		case 19:   
			Intent settings_Intent = new Intent(this, SettingsMenuItem.class);
			settings_Intent.putExtra("PreviousTitle", CurrentTitle);
			settings_Intent.putExtra("MenuItemIndex", menuItemIndex);
			startActivity(settings_Intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);	          			        
			break;

		case 20:
			appData.isChoosePhotoSelected = false;
			Intent SharePhoto_Intent = new Intent(this, SendPhotoMenuItem.class);
			SharePhoto_Intent.putExtra("bgImage", "");
			SharePhoto_Intent.putExtra("MenuItemIndex", menuItemIndex);
			SharePhoto_Intent.putExtra("PreviousTitle", CurrentTitle);
			startActivity(SharePhoto_Intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 21:
			Intent twitter_intent = new Intent(this, TwitterMenuItem.class);
			twitter_intent.putExtra("PreviousTitle", CurrentTitle);
			twitter_intent.putExtra("MenuItemIndex", menuItemIndex);
			startActivity(twitter_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 22:
			SetMessage();			
			break;

		case 23:         
			SetMessage();
			break;

		case 24:
		case 26:
		case 27:

			Intent SearchObject_intent = new Intent(this, SearchXMenuItem.class);			
			SearchObject_intent.putExtra("PreviousTitle", CurrentTitle);
			SearchObject_intent.putExtra("MenuItemIndex", menuItemIndex);
			startActivity(SearchObject_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 25:
			CApplicationData.MAP = true;
			ScreenID = IsIntroPageExist(6); 
			if(ScreenID!=NoIntroPageID)
			{
				/*Class to call : WayfindMapMenuItem
					MenuItemIndex:Index of the Menu Item*/
				Intent map_intent = new Intent(this, WayfindMapMenuItem.class);			
				map_intent.putExtra("MenuItemIndex", menuItemIndex);
				startActivity(map_intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);			
			}
			else
			{
				Toast.makeText(getBaseContext(),getResources().getString(R.string.strNoContent), Toast.LENGTH_SHORT).show();
			}
			break;

		case 28:
			SetMessage();
			break;

		case 29:
			
			{	
				CGPMenuItem menuItem1=appData.m_CGPMenuitem.elementAt(menuItemIndex);

				ShowPhotoGallery(menuItem1.menuItemID,menuItemIndex,CurrentTitle);				
				break;
			}

		case 30:
			Intent contest_intent = new Intent(this, ContestLivePollMenuItem.class);
			contest_intent.putExtra("MenuItemIndex", menuItemIndex);
			contest_intent.putExtra("PreviousTitle", CurrentTitle);
			startActivity(contest_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);	          			        
			break;
			
		case 31:
			Intent noiseMaker_Intent = new Intent(this,NoiseMakerMenuItem.class);
			noiseMaker_Intent.putExtra("PreviousTitle", CurrentTitle);
			noiseMaker_Intent.putExtra("MenuItemIndex", menuItemIndex);
			startActivity(noiseMaker_Intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;
			
		case 32:
		case 33:              

			/*Class to call: HTMLPageMenuItem
				Title: Title of the previous Screen(Previous Title)
				MenuItemIndex:Index of the GPMenuItem */            	
			Intent local_intent=new Intent(this,HTMLPageMenuItem.class);
			local_intent.putExtra("MenuItemIndex", menuItemIndex);
			local_intent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem?"1":"0");
			local_intent.putExtra("PreviousTitle", CurrentTitle);
			startActivity(local_intent); 
			if(isTabWithSingleMenuItem)
				overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			else
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);			
			break;
		case 36: 
			Intent programsIntent=new Intent(this,SelectProgramMenuItem.class);
			programsIntent.putExtra("CameFromGPMenuItem", "1");
			programsIntent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem?"1":"0");
			programsIntent.putExtra("MenuItemIndex", menuItemIndex);
			startActivity(programsIntent);  
			if(isTabWithSingleMenuItem)
				overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			else
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);	
			break;
		default:
			break;
		}
	}

	/**
	 * Shows an "Under Construction" toast.
	 */
	public void SetMessage() {
		Toast.makeText(TabBar.this," Under Construction ", Toast.LENGTH_SHORT).show();
	} 

	/**
	 * Sets all nine intro-page flags to false, so only the flag set afterwards by
	 * executeGPMenuItem is true for the screen being opened.
	 */
	public void SetIntroPageValues()
	{
		CApplicationData.OPT_IN = false;
		CApplicationData.GET_EMAIL_ADDRESS = false;
		CApplicationData.VISIT_LENGTH = false;
		CApplicationData.TEAM_GET_SEAT = false;
		CApplicationData.SURVEY = false;
		CApplicationData.MAP = false;
		CApplicationData.INFORMATION = false;
		CApplicationData.PROMOTION = false; 
		CApplicationData.GUIDE = false;
	}


	/**
	 * Sets the led image depending on the gps opt in state.
	 */
	public void setLedImage()
	{
		LocationServices ls = new LocationServices();
		ls.setLedImage(ledBitmap);
	}


	/**
	 * Checks if is intro page exist by selecting IntroPageID from CM_INTROPAGE
	 * type for a particular organization
	 *
	 * @param Type the type
	 * @return INT IntroPageID
	 */
	public int IsIntroPageExist(int Type)
	{
		DictionaryEntry[][] v = DatabaseHelper.get("select IntroPageID from CM_INTROPAGE where type ="+Type+" and OrganizationID ="+CApplicationData.getInstance().appSettings.getOrganizationID());

		int PAGEID=0;

		if(v!=null && v.length>0)
		{
			String PageID=v[0][0].value.toString();

			PAGEID=Integer.parseInt(PageID);
		}
		else
		{
			PAGEID=NoIntroPageID;
		}
		return PAGEID;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity and ends the process, so no earlier screen is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("Key down");
			finish();// destroy current activity
			System.exit(0);
			System.out.println("Key down1");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Showpopup for showing the progress bar.
	 */
	private void showpopup(){

		// Any earlier popup is dismissed so only one is ever showing.
		if(RemoveWindow != null)
			RemoveWindow.dismiss();	

		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.progress,(ViewGroup)findViewById(R.id.clearPopupLL));
		RemoveWindow=new PopupWindow(mView, 220, 80, true);
		RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// 220x80 popup near the middle, at y = (display height - 80)/2, for example 360 on an 800
		// px display.
		RemoveWindow.showAtLocation(mView, Gravity.TOP, 0,(AppConstants.DEVICE_DISPLAY_HEIGHT-80)/2);
	}

	/**
	 * The Class ShowPlayerRoster.
	 */
	class ShowPlayerRoster implements Runnable{

		/** The current title. */
		String CurrentTitle;
		
		/** The id. */
		int id;

		/**
		 * Instantiates a new show player roster.
		 *
		 * @param CurrentTitle the current title
		 * @param id the id
		 */
		ShowPlayerRoster(String CurrentTitle, int id){
			this.id=id;
			this.CurrentTitle=CurrentTitle;
		}

		@Override
		public void run() {
			Intent roster_intent = new Intent(TabBar.this, PlayerRosterMenuItem.class);
			roster_intent.putExtra("PreviousTitle", CurrentTitle);
			roster_intent.putExtra("MenuItemIndex", id);
			startActivity(roster_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			RemoveWindow.dismiss();
		}   		
	}

	/** The run_next. */
	Runnable run_next = new Runnable() {

		@Override
		public void run() {
			// Sets the promotion flag before the lookup, as the other intro-page cases do, and
			// closes the progress popup in both outcomes.
			CApplicationData.PROMOTION = true;
			ScreenID = IsIntroPageExist(8); 
			if(ScreenID!=NoIntroPageID)
			{
				Intent promo_intent = new Intent(TabBar.this, PromoMenuItem.class);
				startActivity(promo_intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
			else
			{
				Toast.makeText(getBaseContext(),  getResources().getString(R.string.strNoContent), Toast.LENGTH_SHORT).show();
			}
			RemoveWindow.dismiss();
		}
	};

	/**
	 * Shows a keypad to type an object number and opens the matching object.
	 */
	public void showObjectSelectionPage(int myTabIndex, String title, String subTitle, boolean ShowBanner, boolean suppressTitleSubtitleText){

		showPageHeaderBannerTabbarEtc(myTabIndex, title, subTitle, ShowBanner, suppressTitleSubtitleText); 


		// Twelve views: eleven key images from the array below (digits, cancel at index 9, zero at
		// index 10), then the go key at index 11.
		ImageView[] ivExhibits = new ImageView[12];
		int[] imgExhibits = new int[11];

		imgExhibits[0] = R.drawable.img_one;
		imgExhibits[1] = R.drawable.img_two; 
		imgExhibits[2] = R.drawable.img_three;
		imgExhibits[3] = R.drawable.img_four;
		imgExhibits[4] = R.drawable.img_five;
		imgExhibits[5] = R.drawable.img_six;
		imgExhibits[6] = R.drawable.img_seven;
		imgExhibits[7] = R.drawable.img_eight;
		imgExhibits[8] = R.drawable.img_nine;
		imgExhibits[9] = R.drawable.img_cancel; 
		imgExhibits[10] = R.drawable.img_zero;

		for(int i=0;i<(imgExhibits.length);i++){
			ivExhibits[i] = new ImageView(this);
			ivExhibits[i].setLayoutParams(new ViewGroup.LayoutParams(wc,wc));
			ivExhibits[i].setBackgroundColor(BGcolor);
			ivExhibits[i].setImageResource(imgExhibits[i]);
		}
		ivExhibits[imgExhibits.length] = new ImageView(this);
		ivExhibits[imgExhibits.length].setLayoutParams(new ViewGroup.LayoutParams(wc,wc));
		ivExhibits[imgExhibits.length].setBackgroundResource(R.drawable.img_go);


		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		llMiddle.setBackgroundColor(Color.rgb(255, 255, 255));
		llMiddle.setGravity(Gravity.CENTER);
		LinearLayout llText = new LinearLayout(this);
		llMiddle.addView(llText,new ViewGroup.LayoutParams(fp, wc));
		llText.setPadding(0, 12, 0, 0);

		llText.setGravity(Gravity.CENTER_HORIZONTAL);
		final EditText etN = new EditText(this);
		etN.setMaxWidth(10);


		etN.setTextSize(37);
		etN.setSingleLine(true);
		etN.setGravity(Gravity.CENTER);
		etN.setPadding(0,0, 0, 3);
		etN.setTypeface(tf,Typeface.BOLD);
		etN.setTextColor(BGcolor);
		// Not focusable, so the system keyboard does not open; input comes only from the on-screen
		// keys.
		etN.setFocusable(false);
		etN.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		etN.setLayoutParams(new LinearLayout.LayoutParams(235, 50));
		etN.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] FilterArray = new InputFilter[1];
		// Shows at most six digits; the length filter drops any further appended digit while s
		// keeps growing.
		FilterArray[0] = new InputFilter.LengthFilter(6);   
		etN.setFilters(FilterArray);
		llText.addView(etN);   

		LinearLayout llFirstRow = new LinearLayout(this);
		llFirstRow.setOrientation(LinearLayout.HORIZONTAL);
		llFirstRow.setGravity(Gravity.CENTER_HORIZONTAL);
		llFirstRow.setPadding(0, 1, 0, 0); 
		llFirstRow.addView(ivExhibits[0]);
		ivExhibits[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "1";
				// Appends only the newest digit to the field, so s and the field match until the
				// six-digit limit.
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});
		TextView tvspace12 = new TextView(this);
		tvspace12.setWidth(1);
		tvspace12.setText("");
		llFirstRow.addView(tvspace12);
		llFirstRow.addView(ivExhibits[1]);
		ivExhibits[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "2";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});
		TextView tvspace23 = new TextView(this);
		tvspace23.setWidth(1);
		tvspace23.setText("");
		llFirstRow.addView(tvspace23);
		llFirstRow.addView(ivExhibits[2]);
		llMiddle.addView(llFirstRow);
		ivExhibits[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "3";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});

		LinearLayout llSecondRow = new LinearLayout(this);
		llSecondRow.setOrientation(LinearLayout.HORIZONTAL);
		llSecondRow.setGravity(Gravity.CENTER_HORIZONTAL);
		llSecondRow.setPadding(0, 1, 0, 0);
		llSecondRow.addView(ivExhibits[3]);
		ivExhibits[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "4";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});
		TextView tvspace45 = new TextView(this);
		tvspace45.setWidth(1);
		tvspace45.setText("");
		llSecondRow.addView(tvspace45);
		llSecondRow.addView(ivExhibits[4]);
		ivExhibits[4].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "5";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});        	    
		TextView tvspace56 = new TextView(this);
		tvspace56.setWidth(1);
		tvspace56.setText("");
		llSecondRow.addView(tvspace56);
		llSecondRow.addView(ivExhibits[5]);        	    
		llMiddle.addView(llSecondRow);
		ivExhibits[5].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "6";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});        	    

		LinearLayout llThirdRow = new LinearLayout(this);
		llThirdRow.setOrientation(LinearLayout.HORIZONTAL);
		llThirdRow.setGravity(Gravity.CENTER_HORIZONTAL);
		llThirdRow.setPadding(0, 1, 0, 0);        	    

		llThirdRow.addView(ivExhibits[6]);
		ivExhibits[6].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "7";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});
		TextView tvspace78 = new TextView(this);
		tvspace78.setWidth(1);
		tvspace78.setText("");
		llThirdRow.addView(tvspace78);
		llThirdRow.addView(ivExhibits[7]);
		ivExhibits[7].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "8";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});
		TextView tvspace89 = new TextView(this);
		tvspace89.setWidth(1);
		tvspace89.setText("");
		llThirdRow.addView(tvspace89);
		llThirdRow.addView(ivExhibits[8]);        	    
		llMiddle.addView(llThirdRow);
		ivExhibits[8].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "9";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1;
			}
		});

		LinearLayout llFourthRow = new LinearLayout(this);
		llFourthRow.setOrientation(LinearLayout.HORIZONTAL);
		llFourthRow.setGravity(Gravity.CENTER_HORIZONTAL);        	    
		llFourthRow.setPadding(0, 1, 0, 0);        	    

		llFourthRow.addView(ivExhibits[9]);
		//cancel key: first press removes the last digit, a second press clears everything
		ivExhibits[9].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {

					// First cancel drops the last of at most six digits; a second cancel with no
					// new digit clears all. For example, s="1234567" showing "123456" becomes
					// "12345". With s empty the substring throws and the catch resets.
					if (count == 1) {
						count = 0;
						if (s.length() > 6) {
							len = 6;
						} else {
							len = s.length();
						}
						s = s.substring(0, len - 1);
						etN.setText(s);

						if (s.equalsIgnoreCase("")) {
							count = 1;
						}
					} else {
						etN.setText("");
						s = "";
						count = 1;
					}
				} catch (Exception e) {
					count = 1;
					etN.setText("");
				}
			}
		});
		TextView tvspaceX0 = new TextView(this);
		tvspaceX0.setWidth(1);
		tvspaceX0.setText(""); 
		llFourthRow.addView(tvspaceX0);
		llFourthRow.addView(ivExhibits[10]);
		ivExhibits[10].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = s + "0";
				etN.append(s.substring(s.length()-1, s.length()));
				count=1; 
			}
		});        	    

		TextView tvspace0go = new TextView(this);
		tvspace0go.setWidth(1);
		tvspace0go.setText("");
		llFourthRow.addView(tvspace0go);
		ivExhibits[11].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!etN.getText().toString().equalsIgnoreCase("")) {
					// An empty field keeps the previous stopnum: 0 at first, -1 after a successful
					// open. Six digits always fit in an int.
					stopnum = Integer.parseInt(etN.getText().toString());
				}

				String sqlQuery = "SELECT objectID FROM cmmza_object where publicreference = "+ stopnum+" and OrganizationID = "+CApplicationData.getInstance().appSettings.getOrganizationID();     
				DictionaryEntry[][] objectData = DatabaseHelper.get(sqlQuery);

				// A matching row opens ObjectDetailView with the first objectID and clears the
				// typed number. No match shows the dialog, whose OK button clears it.
				if (objectData != null)
				{
					Intent intent=new Intent(TabBar.this,ObjectDetailView.class);
					intent.putExtra("ObjectId", Integer.parseInt(objectData[0][0].value.toString()));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

					etN.setText("");
					stopnum = -1;
					s="";
					count = 1; 
				}
				else
				{
					final CustomDialog customDialog = new CustomDialog(TabBar.this);
					customDialog.show();
					Button btnOk = (Button) customDialog.findViewById(R.id.btnOk);
					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
							etN.setText("");
							s="";
							count = 1; 
						}
					});
				}

			}
		});  
		llFourthRow.addView(ivExhibits[11]);
		llMiddle.addView(llFourthRow);
		TextView myTxt=new TextView(this);
		myTxt.setHeight(20);
		llMiddle.addView(myTxt);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Tools.print("Tabbar's onDestroy is called");

		if(roundedBitmap!=null && roundedBitmap.isRecycled()==false){
			roundedBitmap.recycle();
		}
		if(focusImage!=null && focusImage.isRecycled()==false){
			focusImage.recycle();
		}
		if(bmpOut!=null && bmpOut.isRecycled()==false){
			bmpOut.recycle();
		}
		if(bitmap!=null && bitmap.isRecycled()==false){
			bitmap.recycle();
		}
		if(bmpTab!=null && bmpTab.isRecycled()==false){
			bmpTab.recycle();
		}
		if(bmpTab1!=null && bmpTab1.isRecycled()==false){
			bmpTab1.recycle();
		}
		if(bmp1!=null && bmp1.isRecycled()==false){
			bmp1.recycle();
		}
		if(bmp2!=null && bmp2.isRecycled()==false){
			bmp2.recycle();
		}
		if(bmpwatermark!=null && bmpwatermark.isRecycled()==false){
			bmpwatermark.recycle();
		}
		if(bmpWaterMarkImg!=null && bmpWaterMarkImg.isRecycled()==false){
			bmpWaterMarkImg.recycle();
		}
		if(guideWaterMarkImg!=null && guideWaterMarkImg.isRecycled()==false)
			guideWaterMarkImg.recycle();
		
		finish();   
	}
	
	/**
	 * Case-insensitive match on the application type: "MZA" gives 1, "TEAM" gives 2, "OTHER" gives
	 * 3, anything else gives 4. Both 3 and 4 get the team defaults in setTabbarType.
	 */
	public int getTabbarType()
	{
		int type=-1;
		String appType=appData.appSettings.getApplicationType();
		
		if(appType.equalsIgnoreCase("MZA"))
		{
			type=TabbarType.TAB_BAR_TYPE_MZA;
		}
		else if(appType.equalsIgnoreCase("TEAM"))
		{
			type=TabbarType.TAB_BAR_TYPE_TEAM;
		}
		else if(appType.equalsIgnoreCase("OTHER"))
		{
			type=3;
		}
		else
		{
			type=4;
		}
		
		return type;
	}
}
