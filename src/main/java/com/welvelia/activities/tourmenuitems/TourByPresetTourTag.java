/*
 * Shows the tours linked to the current program whose tags contain a chosen tour menu item's
 * preset tag, ordered by estimated length. onCreate looks up the menu item by the "TourMenuId"
 * index, fills the back button, title and sub-title from it, and runs one query. It then clears
 * the shared appData.mCmmza_Tour list, hands the rows to TourDatabaseParser, and adds one row per
 * entry of that list. Each row's view ids encode its list position, which the touch handler uses
 * to find the row's views and the CTour to begin. Releasing a row stores that tour in
 * CApplicationData's static begin-tour fields and opens ToursGuideGen.
 */
package com.welvelia.activities.tourmenuitems;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.dataaccess.db.parsers.TourDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

public class TourByPresetTourTag extends TabBar{
	
	ImageButton ibTourMenu,ibText;
	TextView tvTitle,tvDesc,tvName,tvImage,tvSubTitle,tvMiddle,tvTourLength;
	ImageView ivImage,ivGt,imgLine,ivBanner;
	ScrollView sv;
	LinearLayout llTitle,llMiddle,llBottom,llSubTitle,llTtpag;
	CTourMenuItem tourMenu;
	Typeface tf = null;
	/**
	 * Shorthands for the layout size constants used while building rows.
	 */
	int wc = LinearLayout.LayoutParams.WRAP_CONTENT;
	int fp = LinearLayout.LayoutParams.FILL_PARENT;
	private CApplicationData appData = CApplicationData.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {		  

		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		llTtpag = (LinearLayout) this.findViewById(R.id.IntropageLayout);
		llTtpag.setBackgroundColor(Color.WHITE);

 		// This is a position in the shared tour menu item vector, and elementAt throws if it is
 		// out of range.
 		int id = this.getIntent().getExtras().getInt("TourMenuId");
 		tourMenu = appData.mCmmza_TourMenuItem.elementAt(id);
 		String PreviousPage = this.getIntent().getExtras().getString("PreviousTitle");
       
		Button backBtn=(Button)this.findViewById(R.id.backbtn);
		backBtn.setVisibility(0);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setPadding(5, 0, 0, 0);
		// The same rule as the object screen: over six characters shows five plus "..", so
		// "Collections" shows "Colle..".
		if(PreviousPage.length() > 6)
		{
			backBtn.setText(PreviousPage.substring(0, 5)+"..");
		}
		else
		{
		backBtn.setText(PreviousPage);
		}

		///setting the main title
		tvTitle = (TextView) this.findViewById(R.id.maintitle);
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-120);
		tvTitle.setTextColor(Textcolor);
		String name = tourMenu.targetTitle;
		tvTitle.setText(name);
		int titleLength = name.length();
		// Size steps follow the title length. 10-16 gets 20 (16 matches the first branch), 17-22
		// gets 18 and 23-27 gets 15. Titles shorter than 10 or longer than 27 keep the layout's
		// size and are never truncated.
		if(10<=titleLength && titleLength<=16){
			tvTitle.setTextSize(20);
		}else if(16<=titleLength && titleLength<=22){
			tvTitle.setTextSize(18);
		}else if(23<=titleLength && titleLength<=27){
			tvTitle.setTextSize(15);
		}
		
		//set Sub Title
		tvSubTitle = (TextView) this.findViewById(R.id.subtitle);
		tvSubTitle.setTextSize(18);
		tvSubTitle.setTextColor(Textcolor);
		tvSubTitle.setPadding(0, 10, 0, 0);
		tvSubTitle.setGravity(Gravity.CENTER);
		// Descriptions over 32 characters drop from size 18 to 16.
		if(tourMenu.targetDescription.length() > 32){
			tvSubTitle.setTextSize(16);
		}		
		tvSubTitle.setText(tourMenu.targetDescription);
		
		///adding dynamic rows to the middle layout

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);	//FOR LINEARLAYOUT
		// Getting info for tours; quotes in the tag are doubled so it stays inside the SQL literal
		String query = "select A.TourID, A.TargetTitle, A.TargetDescription,A.GuideID,A.EstimatedTourLength from CMMZA_TOUR A, CM_PROGRAM_CMMZA_TOUR B " +
			    	   "where A.TourID = B.TourID and B.ProgramID = "+appData.getProgramId()+" and A.Tags LIKE " +
			    	   "'%"+String.valueOf(tourMenu.presetTag).replace("'", "''")+"%' order by estimatedTourLength";
		// The program id and tag both come from appData. Rows are ordered by estimated length, so
		// the shortest tours are listed first.
		DictionaryEntry[][] featuredData = DatabaseHelper.get(query);
		if(appData.mCmmza_Tour != null){
			appData.mCmmza_Tour.clear();
		}
		// The parser is constructed even when the query returns null. The loop then reads
		// appData.mCmmza_Tour, which was cleared just above.
		new TourDatabaseParser(featuredData);
		
		for (int i = 0; (appData.mCmmza_Tour != null) &&  i < appData.mCmmza_Tour.size(); i++) {
			
			CTour ctour = appData.mCmmza_Tour.get(i);
			
			LinearLayout llText = new LinearLayout(this);	//FOR LINEARLAYOUT
			llText.setOrientation(LinearLayout.HORIZONTAL);
			llText.setLayoutParams(new LinearLayout.LayoutParams(fp,wc));
			// The row id is the list position i, the title gets i + 100 and the description i +
			// 1000. The touch handler finds all three with findViewById from the row id, so row 2
			// uses ids 2, 102 and 1002.
			llText.setId(i);			
			
			//linear layout for title and sub title
			LinearLayout llTextDesc = new LinearLayout(this);
			llTextDesc.setOrientation(LinearLayout.VERTICAL);
			
			///setting title 
            tvName = new TextView(this);
            tvName.setText(ctour.targetTitle);
            tvName.setTextColor(Color.BLACK);
            tvName.setLayoutParams(new LinearLayout.LayoutParams(260, 26));
            tvName.setTextSize(20);
            tvName.setPadding(10, 0, 0, 0);
            tvName.setTypeface(tf, Typeface.BOLD);            
            llTextDesc.addView(tvName);
            
            tvName.setId(i + 100);
            
            tvDesc = new TextView(this);
            // The description is compared with the literal text "null", in any case, and left
            // blank when it matches.
            if(!ctour.targetDescription.equalsIgnoreCase("null"))
            {
            	tvDesc.setText(ctour.targetDescription);	
            }           
            tvDesc.setTextSize(15);
            tvDesc.setTextColor(Color.DKGRAY);
            tvDesc.setPadding(10, 0, 0, 0);
            tvDesc.setId(i+1000);
            llTextDesc.addView(tvDesc);
            
            //add layouts for title and sub title to parent linnearlayout
            llText.addView(llTextDesc);
            
            ///show tour length
            tvTourLength = new TextView(this);
            tvTourLength.setTextSize(11);
            int givenMins = ctour.estimatedTourLength;            
            // Exact multiples of 60 above one hour are shown in hours, so 120 gives "2" plus the
            // hours string. 60 and 90 stay in minutes and show as "60" and "90" plus the minutes
            // string.
            if((givenMins % 60 == 0) && (givenMins > 60)){            	
            	givenMins = givenMins / 60;
            	String hrs = getResources().getString(R.string.txtHours);
            	hrs = String.valueOf(givenMins)+hrs;
            	tvTourLength.setText(hrs); 
            }else{
            	String mins = getResources().getString(R.string.txtMins);
            	mins = String.valueOf(givenMins)+mins;
            	tvTourLength.setText(mins); 
            }            
            llText.addView(tvTourLength);
            
            ///Adding image view
            ivGt = new ImageView(this);
            ivGt.setBackgroundResource(R.drawable.gt);
            llText.addView(ivGt);
            
            //Now finally adding all this cool stuff to main linear layout
            llMiddle.addView(llText, new LinearLayout.LayoutParams(fp, 46));
       
          
            //handle event
            llText.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

				     
				  //ontouch	
				  if (event.getAction()== MotionEvent.ACTION_DOWN)
				  {
					LinearLayout lv = (LinearLayout) findViewById(v.getId());    	
					lv.setBackgroundColor(Color.GRAY);
					TextView tv = (TextView) (findViewById(v.getId() + 100));
					tv.setTextColor(Color.WHITE);
					tv = (TextView) (findViewById(v.getId() + 1000));
					tv.setTextColor(Color.DKGRAY);
				  }
				  
				  //onrelease/action up
				  if (event.getAction()== MotionEvent.ACTION_UP)
				  {		
					LinearLayout lv = (LinearLayout) findViewById(v.getId());   	
					lv.setBackgroundColor(Color.TRANSPARENT);
					TextView tv = (TextView) findViewById(v.getId() + 100);	  
					tv.setTextColor(Color.BLACK);
					tv = (TextView) findViewById(v.getId() + 1000);
					tv.setTextColor(Color.DKGRAY);
					
					// Begin the selected tour
					CApplicationData.beginTour = true;
					// The row id doubles as the index into appData.mCmmza_Tour, which stays
					// correct only while that list is not rebuilt. The static title, previous-page
					// and sub-title fields set below are the ones TourByPresetObjectTag reads for
					// its back button and headings.
					CTour ctour = appData.mCmmza_Tour.get(v.getId());
					CApplicationData.beginTourForID = ctour.tourID;					
					CApplicationData.beginTourTitle = ctour.targetTitle;					
					CApplicationData.beginTourPreviousPage = ctour.targetTitle;
					CApplicationData.beginTourSubTitle = ctour.targetDescription;
					Intent intent = new Intent(getApplicationContext(), ToursGuideGen.class);		

					// The guide title and sub-title extras are sent as empty strings; the tour's
					// guide id is passed alongside them.
					intent.putExtra("GuideTitle", "");	
					intent.putExtra("GuideSubTitle", "");					
					intent.putExtra("GuideID", ctour.guideID);					
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				  }
				  
				  //onpress cancel
				  if (event.getAction()== MotionEvent.ACTION_CANCEL)
				  {    	
					LinearLayout lv = (LinearLayout) findViewById(v.getId());    	
					lv.setBackgroundColor(Color.TRANSPARENT);
					TextView tv = (TextView) (findViewById(v.getId() + 100));
					tv.setTextColor(Color.BLACK);
					tv = (TextView) (findViewById(v.getId() + 1000));
					tv.setTextColor(Color.DKGRAY);
				  }
				return true;
				}
			});
        
    		//adding gray lines inside liner layout
    		imgLine = new ImageView(this);
    		imgLine.setBackgroundResource(R.drawable.line);
    		llMiddle.addView(imgLine, new LinearLayout.LayoutParams(fp, wc));
            
		}// end of for loop
		
		// Spacer view at the bottom of the list
		TextView text = new TextView(this);
		text.setHeight(100);
		llMiddle.addView(text);
	}
	
}
