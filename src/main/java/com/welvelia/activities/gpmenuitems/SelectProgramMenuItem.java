/*
 * Lists the organisation's programs from CM_PROGRAM as touchable rows over an optional watermark
 * background, and switches the app to the program the user taps. A tap with no pending revision
 * opens TabBar at once. Otherwise StartParsing shows a bottom popup and runs RefreshRunnable on
 * its own thread, which downloads the program configuration and hands content work to
 * BackgroundWork. Progress comes back through updateScreen and parsingCompleted, while updateLabel
 * and internetConnectivityTimer poll on the UI thread. The parts share state through the
 * CApplicationData singleton and the static AppConstants flags IsRefreshProcessAborting,
 * Isdownloading and LastDownloadActivity, and any failure ends in HandleInternetConnection, which
 * returns to TabBar with the earlier program ID.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.common.BackgroundWork;
import com.welvelia.activities.common.OnRefreshCompleteListener;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CProgram;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.xmlparsers.ParseProgram;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.Utilities;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.util.Date;

/**Activity for SelectProgramMenuItem
 * 
 * Lists available Programs in the Android device. 
 * 
 * Provides capability to select a program and perform Refresh operations
 * */



public class SelectProgramMenuItem extends Base implements
		OnRefreshCompleteListener {

	/**
	 * Refresh thread started in StartParsing; internetConnectivityTimer interrupts it when
	 * downloads stall past the timeout.
	 */
	private Thread startRefresh;
	/**
	 * Program ID that tabNav restores after a failed refresh; set on each ACTION_UP before the
	 * selection changes.
	 */
	private long previousProgramId;
	CProgram ProgramDetails;
	long CurrentProgram_ID;
	private LinearLayout horizontalview;
	PopupWindow bottomPopup;
	private ProgressBar RefreshBar;
	private TextView ProgramTitle;
	private TextView ProgramDescription;
	String progressText;
	private TextView organisationtitle;
	/**
	 * OIR revision number of the last tapped program; parsingCompleted writes it into CM_PROGRAM
	 * as the new ProgramRevisionNumber.
	 */
	private static int CurrentPRNvalue;
	/**
	 * Created only by the delayed runnable in StartParsing, so it stays null if no refresh began;
	 * onDestroy checks for that.
	 */
	private Handler handlerinternetconnectivity;
	/**
	 * Once-only guard for HandleInternetConnection, so the timer and the refresh thread cannot
	 * both run the failure path; startParsingContentServices clears it again.
	 */
	private boolean isInternetfailureHandled;
	/**
	 * Latest progress value from updateScreen; the connectivity timer is only armed while it is
	 * below 100.
	 */
	private float progressStatus = 0;
	private LinearLayout llMiddle;
	private boolean cameFromGPMenuItem = false;
	private boolean isTabWithSingleMenuItem = false;
	
    private String ProgramText;
    
    /**
     * Static, so every instance shares the style built in the latest onCreate.
     */
    private static MenuItemStyle menuItemStyle = null;
    /**
     * Holds the most recent scaled bitmap, from either the watermark or a row image, and is
     * recycled in onDestroy.
     */
    private Bitmap bmp2;
	private Bitmap bmp;
	private int titleTextColor;
	
	//Flag for parsing
	public static boolean isParsingFromMenuItems = false;
	/**
	 * Set while building the list when the parent program entry is found; since the touch handler
	 * runs after the loop ends, it reflects the whole list.
	 */
	private boolean persistProgramIDOnSelection = false;
	
	/**
	 * Called when the activity is first created.
		 * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	CApplicationData appdata = CApplicationData.getInstance();
    	
    	String rawStyle = null;
    	
    	if (this.getIntent().getExtras()!=null) {
    		// getInt returns 0 when the key is missing, so the first menu item is used by default.
    		int menuItemIndex = this.getIntent().getExtras().getInt("MenuItemIndex");
    		CGPMenuItem item  = appdata.m_CGPMenuitem.elementAt(menuItemIndex);
    		customTitleBackgroundImageFN = item.customTitleBackgroundImageFN;
    		rawStyle = item.subType;
    	}
    	
    	// Without a subtype from the menu item, it falls back to the first non-null Type 36
    	// subtype for the organisation; only row 0 of the result is read.
    	if (rawStyle == null) {
	    	DictionaryEntry[][] resultSet = DatabaseHelper.get("select SubType from CM_GPMENUITEM where Type = 36 AND SubType IS NOT NULL AND " +
			"OrganizationID ="+ CApplicationData.getInstance().appSettings.getOrganizationID());
	     	if (resultSet!= null)
	     	{
	     		rawStyle = resultSet[0][0].value.toString();
	     	}	
    	}
     	menuItemStyle = new MenuItemStyle(rawStyle);
	   // Colour the title returns to after a touch; black matches the default rows, whose titles
	   // are drawn in black.
	   titleTextColor = menuItemStyle.isActive?menuItemStyle.titleColor:Color.BLACK;
    	
    	try{
    		// A failing base onCreate ends the process instead of leaving a half-built screen.
    		super.onCreate(savedInstanceState);
    		}catch(Exception e)
    		{
    			System.exit(0);
    		}
    	// These flags must be read before showNavBar, which picks the back button's behaviour from
    	// them.
    	if (this.getIntent().getExtras()!=null)
    		{
    		String temp = this.getIntent().getExtras().getString("CameFromGPMenuItem");
    		if(temp!=null && temp.equals("1"))
    		{
    			cameFromGPMenuItem = true;	
    		}
    		temp = this.getIntent().getExtras().getString("IsTabWithSingleMenuItem");
    		if(temp!=null && temp.equals("1"))
    		{
    			isTabWithSingleMenuItem = true;	
    		}
    		}
		
    	/*
    	 * Display header navigation bar layout on top of the page.
    	 * */
    	showNavBar();
    	
    	prepareLayout();
    	
    	/*
    	 * Prepare and display the list of programs available in the app.
    	 * */
    	
    	prepareProgramsList();
     }
    
    /**
	 * Prepares the user interface layout.<br><br>
	 * Displays the program watermark image as the page background.
	 * */
    private void prepareLayout()
	{	
		llMiddle=(LinearLayout)findViewById(R.id.llMiddle);
		LinearLayout llMain=(LinearLayout)findViewById(R.id.IntropageLayout);
		// Keeps the list area at least the display height minus 100 pixels tall.
		llMiddle.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT-100);
		llMiddle.setBackgroundColor(Color.TRANSPARENT);
		llMain.setBackgroundColor(Color.WHITE);

		 /*Removing all childrens inside visble area*/		 
		   if(llMiddle.getChildCount()!=0)
		   {	
			   // Clears earlier rows so that a second call does not stack a new list on top of the
			   // old one.
			   llMiddle.removeAllViews();
		   }
		   
		LinearLayout ProgramListView= new LinearLayout(this);
		ProgramListView.setBackgroundColor(Color.WHITE);
		//WaterMark Code starts here *************************************
  		ProgramListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		

		// A non-null result is assumed to have at least one row; a WatermarkImageID of "0" means
		// the program has no watermark.
		DictionaryEntry[][] result = DatabaseHelper.get("select WatermarkImageID from CM_PROGRAM where ProgramID =" + CApplicationData.getInstance().ProgramID);
		
		
  		if(result!=null && !result[0][0].value.toString().equalsIgnoreCase("0"))
  		{
  			DictionaryEntry[][] result2 = DatabaseHelper.get("select LocalImageData from CM_IMAGE " +
  					" where imageid =(select  WatermarkImageID from CM_PROGRAM where ProgramID =" + CApplicationData.getInstance().getProgramId() + ")" );
  			
  			//If the local image doesn't exist, try fetching it again
  			if(result2 == null)
  			{
  				// When the image row is missing, the image is requested by the ID from
  				// programConfig and the lookup is run once more; if it is still missing, no
  				// watermark is drawn.
  				String watermarkImageID = String.valueOf(programConfig.watermarkImageID);
  				CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, watermarkImageID, this);
  				result2 = DatabaseHelper.get("select LocalImageData from CM_IMAGE " +
  						" where imageid =(select  WatermarkImageID from CM_PROGRAM where ProgramID =" + CApplicationData.getInstance().getProgramId() + ")" );
  			}
  			if(result2 !=null && result2.length>0)
  			{
  				System.gc();
  				String img_path = ( result2[0][0].value ).toString();
  				System.gc();
  				// Recycling the earlier watermark frees its pixels before a new bitmap is decoded.
  				if(bmp!=null)
  					bmp.recycle();
  				bmp = null;
  				bmp = BitmapFactory.decodeFile(img_path);
  				// A missing or undecodable file draws no watermark.
  				if(bmp != null)
  				{
  					int height = bmp.getHeight();
  			    	int width = bmp.getWidth(); 
  			    	
  			    	float HEIGHT = AppConstants.DEVICE_DISPLAY_HEIGHT;
  			    	float WIDTH = AppConstants.DEVICE_DISPLAY_WIDTH;
  			    	// The smaller of the two ratios keeps the whole image on screen. Example: a
  			    	// 480x800 display and a 240x200 image give 800/200=4 and 480/240=2, so scale
  			    	// is 2 and the result is 480x400, filling the width.
  			    	float scale = 0;
  			    	
  			    	//choose the minimum scale to show he entire background image.
  			    	if(HEIGHT/height > WIDTH/width)
  			    	{
  			    		scale = WIDTH/width;
  			    	}
  			    	else
  			    	{
  			    		scale = HEIGHT/height;
  			    	}

  			    	int scaledHeight = (int)(height * scale );
  			    	int scaledWidth = (int)(width * scale);
  			    	
  					Matrix matr = new Matrix();
  					matr.postScale(scale, scale);
  					bmp2 = null;
  					// The filter flag is true, so the scaled pixels are smoothed rather than
  					// copied nearest-neighbour.
  					bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matr, true);
  					Drawable dr  = new BitmapDrawable (bmp2);
  					llMain.refreshDrawableState();
  					// The watermark goes on the outer layout, while llMiddle is transparent, so it
  					// shows behind the rows.
  					llMain.setBackgroundDrawable(dr);
  				}
  			}
  		}
  		//WaterMark code ends here *****************************************
  		
  		//Add the ProgramListView to llMiddle.
  		llMiddle.addView(ProgramListView);
	}
	
	/**Prepare and display the list of programs available in the app.
	 * <br>
	 * */
	private void prepareProgramsList()
	{	
		//Parse and read the resultset from DB to update programs details. 
		new ProgramDatabaseParser( DatabaseHelper.get("SELECT * FROM CM_PROGRAM WHERE OrganizationID ="
					+  CApplicationData.getInstance().appSettings.getOrganizationID() + " order by SortOrder"));
		// inSampleSize 1 decodes at full size, and RGB_565 uses two bytes per pixel instead of
		// four, with no alpha.
		BitmapFactory.Options pOptions = new BitmapFactory.Options();
		pOptions.inSampleSize = 1;
		pOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		//Display the list of programs, skipping the parent program entry.
			for( int i=0;i<CApplicationData.getInstance().mProgramVector.size(); i++)
			{CProgram Multipleorganisation = CApplicationData.getInstance().mProgramVector.elementAt(i);
			// The parent program entry, with sort order 0, is not shown as a row; its presence
			// only turns on StartUpProgramID persistence.
			if(Multipleorganisation.sortOrder == 0 && Multipleorganisation.isParentProgram)
			{
				persistProgramIDOnSelection = true;
				continue;
			}
			            horizontalview=new LinearLayout(this);
			            horizontalview.setBackgroundResource(0);
			            horizontalview.setClickable(true);
			    		// The row ID is the index into mProgramVector; the touch handler uses it
			    		// to find the program, and adds 100 to it to find the title view.
			    		horizontalview.setId(i);
			    		// 0 is LinearLayout.HORIZONTAL, so the image sits left of the text column.
			    		horizontalview.setOrientation(0);
			    		
			    		if(menuItemStyle.isActive)
			    		{
			    			// Called with the display width before imageArea, titleArea,
			    			// subtitleArea and rowHeight are used as pixel sizes below.
			    			menuItemStyle.convertRelativeToAbsolute(AppConstants.DEVICE_DISPLAY_WIDTH);
			    			
			    			//if menu item welcome image is already downloaded retrieve path and add to imageview
			    			if (Multipleorganisation.welcomeImageID!=0)
			    			{
					    		// An image is only shown when a downloaded copy already exists in
					    		// CM_IMAGE; nothing is fetched here.
					    		DictionaryEntry [][] resultset = DatabaseHelper.get("select localimagedata from cm_image where imageid=" + Multipleorganisation.welcomeImageID);
					    		if (resultset!=null && resultset.length > 0)
					    		{
					        	     System.gc();
					        	     
					        	     String imgPath = resultset[0][0].value.toString();
					        	     if(imgPath!=null && !imgPath.equalsIgnoreCase("null"))
					        	     {						        	    	 
					        	    	 
					        	    	 ImageView imview = new ImageView(this);
					        	    	 Bitmap bitmap = BitmapFactory.decodeFile(imgPath,pOptions);
					        	    	 Matrix matr = new Matrix();
					        	    	 
					        	    	//Scale width to fill image area
					        	    	 
					        	    	 float imageScaleX = 1f*menuItemStyle.imageArea[2]/bitmap.getWidth();
					        	    	 
					        	    	//Scale height to fill image area
					        	    	 
					        	    	 float imageScaleY = 1f*menuItemStyle.imageArea[3]/bitmap.getHeight();
					        	    	 int imageWidth = menuItemStyle.imageArea[2];
					        	    	 int imagePadX = menuItemStyle.imageArea[0];
					        	    	 
					        	    	 // X and Y are scaled separately so the image fills the
					        	    	 // area exactly, even if that changes its aspect ratio.
					        	    	 // Example: an 80x60 area and a 160x40 bitmap give scales
					        	    	 // 0.5 and 1.5.
					        	    	 matr.postScale(imageScaleX, imageScaleY);
					        	    	 
					        	    	 System.out.println("IMage path=" +imgPath + " height="+bitmap.getHeight()+ " width="+bitmap.getWidth() + "Scale="+imageScaleX+","+imageScaleY);
					        	    	 
					        	    	 bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matr, true);
					        	    	 
					        	    	 imview.setImageBitmap(bmp2);
					        	    	 // The view is as wide as the image area and as tall as
					        	    	 // the whole row, with imageArea[0] as left padding.
					        	    	 imview.setLayoutParams(new LinearLayout.LayoutParams( imageWidth,menuItemStyle.rowHeight));
					        	    	 
					        	    	 imview.setPadding( imagePadX, 0, 0, 0);
					        	    	 horizontalview.addView(imview);
					        	     }
					    		}
			    			}
		    				 LinearLayout llTextDesc = new LinearLayout(this);
				    		 llTextDesc.setGravity(Gravity.FILL_VERTICAL);
				    		 llTextDesc.setOrientation(LinearLayout.VERTICAL);				    		
				    		 		 TextView tvRowTitle = new TextView(this);
				    		 // Every row gets a title view with this ID, even when no title is
				    		 // shown, because the touch handler looks it up and recolours it.
				    		 tvRowTitle.setId(i+100);
				    		 if(menuItemStyle.hasTitle)	
				    		 {
			    			 tvRowTitle.setText(Multipleorganisation.targetProgramTitle);
			    			 tvRowTitle.setTextColor(menuItemStyle.titleColor);
			    			 int padX = menuItemStyle.titleArea[0];
			    			 
			    			 //Subtract image width from title area X start position if image starts after 
			    			 //the title starting position
			    			 if(menuItemStyle.hasImage && menuItemStyle.imageArea[0]<menuItemStyle.titleArea[0])
			    			 {
			    				 // The title view follows the image in the horizontal row, so its
			    				 // padding is measured from the image's right edge. Example: an
			    				 // image at x=10 with width 60 and a title at x=80 give padX=10.
			    				 padX = padX - (menuItemStyle.imageArea[0]+menuItemStyle.imageArea[2]);
			    			 }
			    			 // The top padding titleArea[1] lies inside the view, so it is added
			    			 // to the title height.
			    			 tvRowTitle.setLayoutParams(new LinearLayout.LayoutParams(menuItemStyle.titleArea[2], menuItemStyle.titleArea[3]+menuItemStyle.titleArea[1]));
			    			 tvRowTitle.setTextSize(menuItemStyle.titleTextSize);
				    		 tvRowTitle.setSingleLine(menuItemStyle.titleNumLines==1);
					    	 tvRowTitle.setPadding(padX, menuItemStyle.titleArea[1], 0, 0);
					    	 tvRowTitle.setTypeface(menuItemStyle.titleTypeface);
				    		 }
				    		 // Added with or without a title: the row's touch handler colours it.
				    		 llTextDesc.addView(tvRowTitle);
				    		 TextView tvRowSubtitle = new TextView(this);
				    		 
				    		 // A subtitle is shown only when style allows it and the text is not
				    		 // null, empty or the string "null"; otherwise an empty view still
				    		 // fills the slot.
				    		 String subTitle = Multipleorganisation.targetProgramDescription;
				    		 if(subTitle!=null && !subTitle.equalsIgnoreCase("") && 
				    				 !subTitle.equalsIgnoreCase("null") &&	menuItemStyle.hasSubtitle)
				    		 {
				    			 tvRowSubtitle.setText(subTitle);
				    			 tvRowSubtitle.setTextColor(menuItemStyle.subtitleColor); 
				    			 
				    			 int padX = menuItemStyle.subtitleArea[0];
				    			 
				    			 //Subtract image width from subtitle area X start position if image starts after 
				    			 //the subtitle starting position
				    			 if(menuItemStyle.hasImage && menuItemStyle.imageArea[0]<menuItemStyle.subtitleArea[0])
				    			 {
				    				 padX = padX - (menuItemStyle.imageArea[0]+menuItemStyle.imageArea[2]);
				    			 }
				    			 // The subtitle takes the rest of the row under the title.
				    			 // Example: rowHeight 100, title y 10 and height 30 leave 60.
				    			 tvRowSubtitle.setLayoutParams(new LinearLayout.LayoutParams(menuItemStyle.subtitleArea[2],  (menuItemStyle.rowHeight-menuItemStyle.titleArea[1]-menuItemStyle.titleArea[3])));
				    			 tvRowSubtitle.setTextSize(menuItemStyle.subtitleTextSize);
					    		 tvRowSubtitle.setSingleLine(menuItemStyle.subtitleNumLines ==1);
					    		 tvRowSubtitle.setPadding(padX, 0,0, 0);
					    		 tvRowSubtitle.setTypeface(menuItemStyle.subtitleTypeface);
				    		 }
				    		 llTextDesc.addView(tvRowSubtitle);
				    		 horizontalview.addView(llTextDesc);
			    			 // Styled rows get a fixed height of rowHeight, whereas default rows
			    			 // wrap their content.
			    			 llMiddle.addView(horizontalview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,menuItemStyle.rowHeight));
			    		}
			    		else	// No style subtype for menu item. use default style
			    		{
			    			horizontalview.setPadding(0,5,0,5);
				    		LinearLayout verticaltextview=new LinearLayout(this);
				    		verticaltextview.setOrientation(LinearLayout.VERTICAL);
				    		verticaltextview.setPadding(10,0, 0, 0);
				    		organisationtitle =new TextView(this);			    		
				    		organisationtitle.setTypeface(Typeface.DEFAULT_BOLD);
				    		organisationtitle.setText(Multipleorganisation.targetProgramTitle);
				    		organisationtitle.setId(i+100);		    		
				    		organisationtitle.setTextColor(Color.BLACK);
				    		organisationtitle.setTextSize(16);			    		
				    		verticaltextview.addView(organisationtitle);		    		
				    		TextView organisationdescription=new TextView(this);
				    		// A missing description and the literal text "null" both show as an
				    		// empty line.
				    		if(Multipleorganisation.targetProgramDescription != null && !Multipleorganisation.targetProgramDescription.equalsIgnoreCase("null"))
				    		{
				    			organisationdescription.setText(Multipleorganisation.targetProgramDescription);				    	
				    		}
				    		else
				    		{
				    			organisationdescription.setText("");
				    		}
				    		organisationdescription.setTextColor(Color.DKGRAY);
				    		organisationdescription.setTextSize(14);		    		
				    		verticaltextview.addView(organisationdescription);
				    		
				    		horizontalview.addView(verticaltextview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				    		llMiddle.addView(horizontalview);
			    		}
			    		
			    		// The listener returns true for every event, so it takes the whole gesture
			    		// and handles the selection itself on ACTION_UP rather than through a
			    		// click listener.
			    		horizontalview.setOnTouchListener(new View.OnTouchListener()
			    		{
	
							@Override
							public boolean onTouch(View v, MotionEvent event) {
							
								// Highlights the row while it is pressed, finding its title
								// through the row ID plus 100.
								if(event.getAction()== MotionEvent.ACTION_DOWN)
								{	
									v.setBackgroundColor(Color.LTGRAY);
									
									((TextView)findViewById(v.getId()+100)).setTextColor(Color.WHITE);
									
								}
								if (event.getAction() == MotionEvent.ACTION_UP)
								{
									
									v.setBackgroundColor(Color.TRANSPARENT);
									
									((TextView)findViewById(v.getId()+100)).setTextColor(titleTextColor);
									
									// If the tapped program has a revision number above zero, that
									// program stays the fallback when a refresh fails; otherwise
									// tabNav goes back to the program that was active before the
									// tap.
									previousProgramId = CApplicationData.getInstance().ProgramID;
									CProgram ProgramValue = CApplicationData.getInstance().mProgramVector.elementAt(v.getId());
								
									if(ProgramValue.programRevisionNumber >0)
									{
										previousProgramId = ProgramValue.programID;
									}
									//Setting the program ID associated to the selected program
									CApplicationData.getInstance().ProgramID = ProgramValue.programID;
		
									// The choice is saved as the startup program only when the
									// list holds a parent program; ProgramID has already been
									// changed in memory either way.
									if (persistProgramIDOnSelection)
										{
									    String updateStartUpProgramID = "StartUpProgramID" + "=" + ProgramValue.programID;
									    DatabaseHelper.updateTableValues("XCO_SYSTEM", updateStartUpProgramID, " WHERE SystemID=1");
									    }


									/*  Storing the OIR-PRN program revision number value to the temporary variable */
									CurrentPRNvalue = (int)ProgramValue.oirProgramRevisionNumber;
									/* Check for the refresh is needed or not depending on the OIR_PRN value */
									DictionaryEntry[][] resultset2 = DatabaseHelper.get("select OIR_ProgramRevisionNumber from CM_PROGRAM where ProgramID ="
																							  + CApplicationData.getInstance().ProgramID +" and OrganizationID ="
																							  + CApplicationData.getInstance().appSettings.getOrganizationID());
									
									// An OIR revision of "0" means no update is pending, so TabBar
									// opens without a refresh; if the row or value is missing,
									// nothing more happens after the selection change.
									if(resultset2!=null && resultset2[0][0].value != null)
									{
									
										if(resultset2[0][0].value.toString().equalsIgnoreCase("0"))
										{
												TabBar.flag=true;

												TabBar.tabIndex=0;
												AppConstants.isHostedHtml=true;
												finish();		
												Intent intent=new Intent(SelectProgramMenuItem.this,TabBar.class);
												startActivity(intent);
												overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
									
										}
										else
										{
											// The back button stays disabled while a refresh runs;
											// tabNav and parsingCompleted turn it back on.
											backBtn.setClickable(false);
										/*Refresh program with the new content */
										StartParsing(v.getId());
										}
									}
									
								}
								// ACTION_CANCEL, for example when a parent view takes over the
								// gesture, only removes the highlight and does not select.
								if(event.getAction()==MotionEvent.ACTION_CANCEL)
								{
									v.setBackgroundColor(Color.TRANSPARENT);
									
									((TextView)findViewById(v.getId()+100)).setTextColor(titleTextColor);
									
								}
								return true;
								
							}
			    			
			    		});
			    		 
			    		// A divider follows each shown row except when its index is the last in
			    		// the vector; a skipped parent entry gets none because of the continue
			    		// above.
			    		if(i!=CApplicationData.getInstance().mProgramVector.size()-1){			    		
				    		TextView lineview = new TextView(this);
				    		lineview.setBackgroundResource(R.drawable.line);
				    		llMiddle.addView(lineview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
			    		}
			}
	}
    
    /**Displays the header navigation bar on top of the page with a cancel button, the page title and subtitle.
	 * <br>
	 * <b>backBtn</b>, parent class property which closes this screen, or is hidden for a tab with a single menu item.
	 * <br>*/
    private void showNavBar() {
    	
    	
    	// backBtn belongs to the base class; here it becomes a fixed 60x36 Cancel button.
    	backBtn.setBackgroundResource(R.drawable.programsbtn);
		backBtn.setLayoutParams(new LinearLayout.LayoutParams(60, 36));
		backBtn.setText(R.string.txtCancel);
		
		// On a tab with a single menu item the button is made invisible rather than gone, so it
		// still takes its place in the bar; otherwise the close animation depends on how the
		// screen was opened.
		if(!isTabWithSingleMenuItem)
		{
			if(cameFromGPMenuItem)
			{
				//Back button click handler
				backBtn.setOnClickListener(new View.OnClickListener()	
				{
					@Override
					public void onClick(View v) 
					{
						finish();	
						overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
					}
				});
			}
			else
			{
				backBtn.setOnClickListener(new View.OnClickListener()	
				{
					@Override
					public void onClick(View v) 
					{
						finish();	
						overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
					}
				});
			}
		}
		else
			backBtn.setVisibility(TextView.INVISIBLE);
		
		// The page title and subtitle come from the parent program row, and each one falls back to
		// its string resource when its column is null.
		DictionaryEntry[][] resultset = DatabaseHelper.get("select TargetProgramSelectionTitle, TargetProgramSelectionDescription from CM_PROGRAM where OrganizationID = " + CApplicationData.getInstance().appSettings.getOrganizationID() +" and IsParentProgram = 1");
		
		String defaultTitle = getString(R.string.multiprogramTitle);
		String defaultSubTitle = getString(R.string.multiprogramDescription);
		String pageTitle = defaultTitle;
		String pageSubTitle = defaultSubTitle;
	
		if (resultset!=null && resultset[0][0].value!=null )
		{
			pageTitle= resultset[0][0].value.toString();
		}
		
		if (resultset!=null && resultset[0][1].value!=null )
		{
			pageSubTitle = resultset[0][1].value.toString();
		}

		MainTitle = super.showTitle(pageTitle,	false, 0);
		
		tvSubTitle = super.showSubtitle(pageSubTitle, false);

	}
    
    /**
     * Takes the index into mProgramVector, not a status value. It builds the progress popup,
     * starts the refresh thread and then schedules the two UI-thread pollers.
     */
    private void StartParsing(int ProgramStatus) {
		
	    ProgramDetails = CApplicationData.getInstance().mProgramVector.elementAt(ProgramStatus);
	    CurrentProgram_ID = ProgramDetails.programID;
		LayoutInflater layoutInflatorObj = getLayoutInflater();
		View view = layoutInflatorObj.inflate(R.layout.parsing_progress_popup,(ViewGroup) findViewById(R.id.parsingPopup));
		// A full-width popup 75 pixels high; the third argument makes it focusable, so it takes
		// input while shown.
		bottomPopup = new PopupWindow(view,AppConstants.DEVICE_DISPLAY_WIDTH,75,true);
		bottomPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		bottomPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
		RelativeLayout progressBarLayout = (RelativeLayout)view.findViewById(R.id.progressMain);
		progressBarLayout.setBackgroundColor(Color.argb(190, 0, 0, 0));
		
		RefreshBar = (ProgressBar) view.findViewById(R.id.progressBar);
		params=new RelativeLayout.LayoutParams(250,10);
		// Centres the 250-pixel bar. Example: a 480-pixel display gives a left margin of
		// (480-250)/2 = 115.
		params.setMargins((AppConstants.DEVICE_DISPLAY_WIDTH-250)/2, 40, 0,0);
		RefreshBar.setLayoutParams(params);
		RefreshBar.setProgress((int)progressStatus);
		
		
		ProgramTitle =(TextView)view.findViewById(R.id.titleText);
		ProgramTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		ProgramTitle.setTextSize(16.0f);
		ProgramTitle.setTextColor(Color.WHITE);
		ProgramTitle.setText(ProgramDetails.targetProgramTitle);
		params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(00,15,00,0);
		ProgramTitle.setLayoutParams(params);
		
		ProgramDescription =(TextView)view.findViewById(R.id.titleDescription);
		ProgramDescription.setGravity(Gravity.CENTER_HORIZONTAL);
		ProgramDescription.setTextSize(13.0f);
		ProgramDescription.setTextColor(Color.WHITE);
		ProgramDescription.setText(R.string.strProgramText);
		params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(00,55,00,0);
		ProgramDescription.setLayoutParams(params);
		
		// Public static flag that is set before the refresh thread starts.
		isParsingFromMenuItems = true;
	   
	   // The program ID and both revision numbers are copied into the runnable so the thread does
	   // not read them from the shared vector.
	   RefreshRunnable runnableobj=new RefreshRunnable(this,
			      ProgramDetails.programID,
	   			  ProgramDetails.programRevisionNumber,
	   			  ProgramDetails.oirProgramRevisionNumber);
       startRefresh= new Thread(runnableobj);
       startRefresh.start();
		
    
		/*Handler for Internet Connection */
		  Handler mHandlerInternetConnection = new Handler();
		  // The connectivity watchdog starts 800 ms later and only while progress is below 100,
		  // then checks every 2 seconds.
		  mHandlerInternetConnection.postDelayed(new Runnable() {

				@Override
				public void run() {

					if(progressStatus<100)
					{
						handlerinternetconnectivity = new Handler();
				      	handlerinternetconnectivity.postDelayed(internetConnectivityTimer,2000);
					}
				}
		  },800);
 		
		// Starts the 500 ms text polling loop in updateLabel.
		Handler handler = new Handler();
		handler.postDelayed(updateLabel, 500);
	
		
	}
    
    
    /**
     * Failure exit posted by HandleInternetConnection: it puts back the fallback program ID,
     * re-enables the back button and opens TabBar on tab 0.
     */
    Runnable tabNav=new Runnable() {
		
		@Override
		public void run() {
			
			CApplicationData.getInstance().ProgramID = previousProgramId;
			backBtn.setClickable(true);
			TabBar.flag = true;
			TabBar.tabIndex = 0;
			AppConstants.isHostedHtml = true;
			finish();		
			Intent intent = new Intent(SelectProgramMenuItem.this,TabBar.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
		}
	};
	
	/**
	 * Runs on startRefresh. It fetches and parses the program configuration, then either starts
	 * content services or reports a failure; every failure path goes through
	 * HandleInternetConnection.
	 */
	class RefreshRunnable implements Runnable{
		
		private Activity caller;
		private long programId;
		private long prn;
		private long oir;
		
		public RefreshRunnable(Activity caller, long programId, long prn, long oir) 
		{
			this.caller = caller;
			this.programId = programId;
			this.prn = prn;
			this.oir = oir;
		}

		@Override
		public void run() {
			
			XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
			URL url = URL.getInstance();
			CApplicationData appdata= CApplicationData.getInstance();
			// Shared static refresh state is reset before each run so that flags from an earlier
			// refresh do not carry over.
			AppConstants.resetDNCLElements();
			try
			{
				appdata.blnParentProgramExists = false;
				AppConstants.IsRefreshProcessAborting = false;
		     // With a pending OIR revision, the request is built with the current revision number;
		     // otherwise the request takes no arguments.
		     if (oir > 0)
		     {
		    	 parser.parse(url.getProgramConfigRequest(prn), new ParseProgram(3), caller);
		     }
		     else
		     {
		    	 parser.parse(url.getProgramConfigRequest(), new ParseProgram(3), caller);
		     }
			}
			catch (Exception e) {
				// Marking the abort first makes the status check below skip its branches, so this
				// exception is reported only once.
				AppConstants.IsRefreshProcessAborting = true;
				HandleInternetConnection();
			}
		     
			// Looks for the selected program in the parsed CM_PROGRAM list; if several entries
			// match, the last one wins.
			if(!AppConstants.IsRefreshProcessAborting && appdata.responseStatusCode.equalsIgnoreCase("OK"))
			{
				CProgram selectedProgram = null ;
				for(int i=0;i<appdata.CM_PROGRAM.size();i++)
				{
					CProgram program = appdata.CM_PROGRAM.get(i);
					if(program.programID==appdata.ProgramID){
						selectedProgram =program;
					}
				}
				
				if(selectedProgram!=null)
				{
					if(selectedProgram.skipParsingContentForProgram==false)
					{
						if(selectedProgram.doNotChangeList!=null)
						{
							// The do-not-change list is split on commas; a leading empty entry is
							// treated as an empty list.
							String[] dncl_ids = Tools.splitStringWithSeparator(selectedProgram.doNotChangeList, ",");
							 /*Finding the existance of DNCL Files*/
							if(dncl_ids!=null && dncl_ids.length>0)
							{   /*Verifying for DNCL String is empty or not ...if not empty call the method */
								if(!dncl_ids[0].equalsIgnoreCase(""))
								{
									AppConstants.findXMLsFromDNCL(dncl_ids);
								}
							}
						}
						// Content download runs through BackgroundWork, which reports progress
						// back through updateScreen and parsingCompleted.
						startParsingContentServices(prn, programId);
					}
					else
						parsingCompleted(); // its content is current: nothing to download
				}
				else
				{
					// A successful response without the selected program counts as a failure.
					AppConstants.IsRefreshProcessAborting = true;
					HandleInternetConnection();
				}
			}
			else if(!AppConstants.IsRefreshProcessAborting)
			{
				// A status other than "OK" aborts, unless the exception path above has already
				// aborted and reported.
				AppConstants.IsRefreshProcessAborting = true;
				HandleInternetConnection();
			}
		}
		
	}
	
	/**
	 * Called from the refresh thread; it passes this activity twice, once as the Activity and once
	 * as the listener that gets progress callbacks.
	 */
	public void startParsingContentServices(long prn, long programId) {
		try
		{
			// Clears the once-only guard so that a failure during content download is still
			// reported.
			isInternetfailureHandled = false;
			new BackgroundWork(this, this, prn, programId).startParsingContentServices();	
		}
		catch(Exception e)
		{	/*Called if any of the parsing class fails to parse */
			AppConstants.IsRefreshProcessAborting = true;
			HandleInternetConnection();
		}
	}

	
	
	/*Runsheduler to check whether internet delay occur after time from startdownload*/
	Runnable internetConnectivityTimer	=	new Runnable(){
		@Override
		public void run() {
			
			// Stall time is the difference in seconds since midnight. Example: now 36015 and last
			// activity 36000 give 15, which aborts if connectionTimeout is below 15.
			int currentTime = Utilities.TotalSecondsSince12AM(new Date());
			int downloadTime = Utilities.TotalSecondsSince12AM(AppConstants.LastDownloadActivity);
			int intTimeSinceLastDownloadActivity = currentTime - downloadTime;	
			
			// A timeout marks the download stopped and the refresh aborted, and unless the failure
			// is already handled it interrupts the thread and reports. In every other case the
			// check repeats every 2 seconds, so it keeps polling even while nothing is
			// downloading.
			if(AppConstants.Isdownloading && intTimeSinceLastDownloadActivity >AppConstants.connectionTimeout)
			{
				AppConstants.Isdownloading  =   false;
				AppConstants.IsRefreshProcessAborting  =   true;
				if(!isInternetfailureHandled)
				{
					startRefresh.interrupt();
					HandleInternetConnection();
				}
			}
			else
			{   /*Called until Download completely finished*/
				handlerinternetconnectivity.postDelayed(internetConnectivityTimer, 2000);
			}
		}
	};
	
	/*Runnable to update the progress text in the popup*/
	Runnable updateLabel	=	new Runnable(){

		@Override
		public void run() {
			
			// Poll every 500 ms and copy the latest text from updateScreen into the popup. Polling
			// stops once the screen is finishing, on abort or when the title reads "No programs are
			// available". parsingCompleted then does nothing if the refresh aborted, and the
			// failure text is shown instead.
			if (isFinishing())
				return;
			if(!ProgramTitle.getText().toString().equalsIgnoreCase("No programs are available") && !AppConstants.IsRefreshProcessAborting)
			{
				if(ProgramText != null)
				{
					ProgramDescription.setText(ProgramText);
				}
				// Each pass posts the next one through a new Handler on the UI thread, so the text
				// refreshes about twice a second.
				Handler handler = new Handler();
				handler.postDelayed(updateLabel, 500);
			}
			else
			{
				parsingCompleted();
				if(ProgramTitle.getText().toString().equalsIgnoreCase("No programs are available"))
					ProgramTitle.setText(R.string.txtNoProgramsAvailable);
				else
					ProgramDescription.setText(R.string.txtConncectionFailureOccur);
			}
		}
		
	};
	
	
	/*Runnable class to update connection layer for Internet Failure Case*/
	Runnable showConnectionLayer	=	new Runnable()
	{
		@Override
		public void run() 
		{
			// Stores the failure text in the progressText field; the popup itself shows failure
			// through updateLabel.
			progressText = getResources().getString(R.string.txtConncectionFailureOccur);
		}
	
	};
	
	
	/*Handle Internet Connection Failure */
	public void HandleInternetConnection()
	{
		try
		{
			// Only the first caller goes further, whether that is the refresh thread or the
			// connectivity timer.
			if(!isInternetfailureHandled)
			{
				isInternetfailureHandled  =   true;
				
				this.runOnUiThread(showConnectionLayer);
				
				// Sleeps on the calling thread so the failure state lasts 2 seconds before
				// navigation; if the sleep is interrupted, the exception is swallowed and tabNav
				// is not posted.
				Thread.sleep(2000);
				
				this.runOnUiThread(tabNav);
			}
		}
		catch(Exception ex)
		{
		
		}
	}
	

	@Override
	public void updateScreen(String progressText, float progressVal) {
		// Only stores the text here; updateLabel copies it into the popup on its next 500 ms pass.
		progressStatus = progressVal;
		ProgramText = progressText;
		RefreshBar.setProgress((int)progressStatus);
	}


	/*Method for checking the parsing contents*/
	@Override
	public void checkParsingContents() {
		
	}
	
	
	@Override
	public void parsingCompleted() {

			// Nothing happens after an abort, so the failure path alone decides where the user
			// goes.
			if(!AppConstants.IsRefreshProcessAborting)
			{
				/*Setting the New PRN by replacing new OIR_PRN value */ 
				StringBuffer buf = new StringBuffer();
							   // The saved OIR revision becomes the program's revision and OIR is
							   // reset to 0, so the next tap goes straight to TabBar. Example:
							   // revision 4 with OIR 7 becomes revision 7 with OIR 0.
							   buf.append("UPDATE CM_PROGRAM SET").append(" ProgramRevisionNumber="+ CurrentPRNvalue +", OIR_ProgramRevisionNumber = 0 where ProgramID ="+ CApplicationData.getInstance().ProgramID +" and OrganizationID ="+ CApplicationData.getInstance().appSettings.getOrganizationID());
							   
				DatabaseHelper.executeSQLQuery(buf.toString());
				
				// Reloads the updated row into memory so the in-memory program matches the
				// database before TabBar opens.
				new ProgramDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_PROGRAM where programID =" + CApplicationData.getInstance().ProgramID));
				 backBtn.setClickable(true);
				 TabBar.flag = true;
					TabBar.tabIndex=0;
					AppConstants.isHostedHtml=true;
					finish();		
					Intent intent=new Intent(SelectProgramMenuItem.this,TabBar.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the watchdog so it cannot fire on a destroyed screen; the handler is null if no
		// refresh was started.
		if (handlerinternetconnectivity != null)
			handlerinternetconnectivity.removeCallbacks(internetConnectivityTimer);
		// Frees the pixel memory of both bitmaps when the screen is destroyed.
		if(bmp2!=null)
			bmp2.recycle();
		
		if(bmp!=null)
			bmp.recycle();
	}
	
}
