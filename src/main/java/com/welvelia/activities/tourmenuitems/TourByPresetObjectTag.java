/*
 * Builds a scrollable list of objects grouped under location headers, either for an explicit list
 * of object ids passed in the intent or for every object whose tags contain the passed object
 * name. onCreate sets up the back button and headings from the shared CApplicationData tour
 * fields, then runs one SQL query. It clears the shared appData.mObjects list, hands the rows to
 * ObjectDatabaseParser, and walks appData.mObjects alongside the raw rows, adding a header at each
 * location change and one tappable row per object. Tapping a row opens ObjectDetailView, and a
 * header's pin opens LocationMap; leaving through prepareAndFinish can reload the organization's
 * full object list before finishing.
 */
package com.welvelia.activities.tourmenuitems;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.LocationMap;
import com.welvelia.activities.gpmenuitems.SearchXMenuItem;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.CTab;
import com.welvelia.dataaccess.db.parsers.ObjectDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.ArrayList;


public class TourByPresetObjectTag extends TabBar {

	TextView tvObject, tvTitle, tvSubTitle;
	ImageView ivGt, imgLine, imgBanner;
	LinearLayout llMain, llSubTitle, llTitle, llMiddle;
	/**
	 * This field has the same name as the class, so Typeface.BOLD below resolves through it; BOLD
	 * is static, so the null is never dereferenced, and setTypeface receives null, which Android
	 * treats as the default face in the given style.
	 */
	private static final Typeface Typeface = null;
	private CApplicationData appData = CApplicationData.getInstance();
	
	/**
	 * Set from the "ObjectIds" extra. A null value selects the tag search below, and
	 * prepareAndFinish also checks it before deciding whether to reload objects.
	 */
	ArrayList<Integer> objectIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);
		CTab currTab = appData.mTabVector.elementAt(TabBar.tabIndex);
		// If current tab has banner..show it.
		super.showBannerForThisScreen(currTab.showBanner);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// "Object" serves as the fallback title and, when no ids are given, as the tag to search
		// for.
		String objectName = getIntent().getExtras().getString("Object");
		objectIds = getIntent().getExtras().getIntegerArrayList("ObjectIds");

		llMain = (LinearLayout) this.findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);

		Button backBtn = (Button) this.findViewById(R.id.backbtn);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setPadding(5, 0, 0, 0);
		backBtn.setVisibility(0);
		// The back label comes from the shared begin-tour state. Names over six characters are cut
		// to five plus "..", so "Gallery" (7) shows "Galle..", while a six-character name shows
		// whole.
		String PreviousPage = CApplicationData.beginTourPreviousPage;
		if (PreviousPage.length() != 0) {
			if(PreviousPage.length() > 6)
			{
				backBtn.setText(PreviousPage.substring(0, 5) + "..");
			}
			else
			{
			backBtn.setText(PreviousPage);
			}
		}

		else {
			backBtn.setText(R.string.txtBack);
		}
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				prepareAndFinish();
			}
		});

		// Setting the main title
		tvTitle = (TextView) findViewById(R.id.maintitle);
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-120);
		// A non-empty begun-tour title wins over the object name. Lengths of 18 or more are cut to
		// 16 characters plus ".." at size 20, 15-17 use size 22, 12-14 use size 23, and shorter
		// titles keep the layout's size.
		if (CApplicationData.beginTourTitle.length() != 0) {
			if (CApplicationData.beginTourTitle.length() > 18 || CApplicationData.beginTourTitle.length() == 18) {
				tvTitle.setText(CApplicationData.beginTourTitle.substring(0, 16)
						+ "..");
				tvTitle.setTextSize(20);
			} else if (CApplicationData.beginTourTitle.length() > 15	|| CApplicationData.beginTourTitle.length() == 15) {
				tvTitle.setText(CApplicationData.beginTourTitle);
				tvTitle.setTextSize(22);
			}

			else if (CApplicationData.beginTourTitle.length() > 12 || CApplicationData.beginTourTitle.length() == 12) {
				tvTitle.setText(CApplicationData.beginTourTitle);
				tvTitle.setTextSize(23);
			}

			else {
				tvTitle.setText(CApplicationData.beginTourTitle);
			}

		} else {

			// The object-name fallback has its own steps: 20 or more gives 17 characters plus ".."
			// at size 18, 17-19 gives 16 plus ".." at size 20, 14-16 uses size 21 and 11-13 size
			// 23. For example, an 18-character name becomes its first 16 characters plus "..".
			if (objectName.length() > 20 || objectName.length() == 20) {
				tvTitle.setText(objectName.substring(0, 17)
						+ "..");
				tvTitle.setTextSize(18);
			} else if (objectName.length() > 17	|| objectName.length() == 17) {
				tvTitle.setText(objectName.substring(0, 16)
						+ "..");
				tvTitle.setTextSize(20);
			}

			else if (objectName.length() > 14 || objectName.length() == 14) {
				tvTitle.setText(objectName);
				tvTitle.setTextSize(21);
			}

			else if (objectName.length() > 11 || objectName.length() == 11) {
				tvTitle.setText(objectName);
				tvTitle.setTextSize(23);
			}

			else {
				tvTitle.setText(objectName);
			}
		}

		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		llSubTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvSubTitle = (TextView) this.findViewById(R.id.subtitle);
		tvSubTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tvSubTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		// The sub-title shows the begun tour's description when set, otherwise the generic
		// object-selection string.
		if (!(CApplicationData.beginTourSubTitle.length() == 0)) {
			tvSubTitle.setText(CApplicationData.beginTourSubTitle);
		} else {
			tvSubTitle.setText(R.string.ObjectSelection);
		}
		tvSubTitle.setTextSize(18);

	    // Adding dynamic rows to the middle layout
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		// Holds the location id of the previous row and starts at 0. A header is emitted whenever
		// an object's location differs from it, so objects sharing a location must arrive next to
		// each other.
		int temp = 0;
		
		// Column order is relied on below: LocationTitle is index 18 of each result row.
		String columnNames = "CO.ObjectId," +
							 "CO.OrganizationId," +
							 "CO.TargetTitle," +
							 "CO.TargetDescription," +
							 "CO.PublicReference," +
							 "CO.Tags," +
							 "CO.Longitude," +
							 "CO.Latitude," +
							 "CO.ActiveZoneRadius," +
							 "CO.GuideId," +
							 "CO.LocationId," +
							 "CO.ArtistID," +
							 "CO.Dates," +
							 "CO.Medium," +
							 "CO.OtherInfo," +
							 "CO.Size," +
							 "CO.SuppressDefaultLabels," +
							 "CO.ObjectPageCustomTitle, CL.TargetTitle as LocationTitle";
		
		String query;
		
		// On the id-list path, ids 4, 9 and 12 are joined to "4,9,12," and the trailing comma is
		// stripped to feed the IN clause. The ids are Integers, so they go into the SQL unquoted.
		if(objectIds != null){
			// If object ids are provided..fetching objects using ids
				String ids = "";
				for(int i=0;i<objectIds.size();i++){
					ids += objectIds.get(i) + ",";
				}
				ids = ids.substring(0, ids.length()-1);

				query = "select " +  columnNames + " from CMMZA_OBJECT CO,CM_LOCATION CL where CO.OrganizationID="+appData.appSettings.getOrganizationID()+
						" and CO.LocationId = CL.LocationId and CO.ObjectId in(" +  ids + ")" +
						" Order By CL.TargetTitle,CO.TargetTitle";
		}else{
			// Using regular tags; quotes are doubled so the tag stays inside the SQL literal
			query = "select " +  columnNames + " from CMMZA_OBJECT CO,CM_LOCATION CL where CO.OrganizationID="+appData.appSettings.getOrganizationID()+
					" and CO.LocationId = CL.LocationId and CO.Tags like '%"+String.valueOf(objectName).replace("'", "''")+"%'"+
					" Order By CL.TargetTitle,CO.TargetTitle";
		}
		
		// The shared list is emptied first so entries left from an earlier screen do not remain in
		// it.
		if(appData.mObjects != null){
			appData.mObjects.clear();
		}
		
		// When the query returns null no parser runs, the loop finds nothing to add, and only the
		// bottom spacer is shown.
		DictionaryEntry[][] eventQueryData = DatabaseHelper.get(query);
		if (eventQueryData != null) {
			new ObjectDatabaseParser(eventQueryData);
		}

		// Index i is used both into appData.mObjects and into eventQueryData, so the list must
		// hold one object per result row in the same order.
		for (int i = 0; appData.mObjects != null && i < appData.mObjects.size(); i++) {

			CObject objectGenItem = appData.mObjects.get(i);
			// For example, location ids 3, 3, 5 give a header before the first and third rows.
			// Because temp starts at 0, a first object whose location id is 0 gets no header.
			if (temp != objectGenItem.locationID) {

				temp = (int) objectGenItem.locationID;
				final String location = eventQueryData[i][18].value.toString();
				// Setting location header
				LinearLayout llTarget = new LinearLayout(this);
				llTarget.setOrientation(LinearLayout.HORIZONTAL);
				llTarget.setGravity(android.view.Gravity.CENTER_VERTICAL);
				llTarget.setBackgroundColor(BGcolor);

				TextView tvTargetTitle = new TextView(this);
				tvTargetTitle.setText(location);
				tvTargetTitle.setTextSize(20);
				tvTargetTitle.setPadding(10, 0, 0, 0);
				tvTargetTitle.setTextColor(Color.WHITE);
				
				llTarget.addView(tvTargetTitle, new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-50, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				ImageButton ibMap = new ImageButton(this);
				ibMap.setBackgroundResource(R.drawable.map_pin_nobg);
				ibMap.setTag(location);
				
				ibMap.setOnClickListener(new View.OnClickListener() {
										
					public void onClick(View v) {				
						
						// The click handler reads the location title back from the view tag and
						// passes it to LocationMap through the static SearchXMenuItem._title,
						// after setting the global MAP flag.
						CApplicationData.MAP = true;
				        Intent intObj = new Intent(getApplicationContext(), LocationMap.class);
						SearchXMenuItem._title = v.getTag().toString();
						startActivity(intObj);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
				});
				llTarget.addView(ibMap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							
				llMiddle.addView(llTarget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 40));
			}
			final LinearLayout llTextImage = new LinearLayout(this);
			llTextImage.setOrientation(LinearLayout.HORIZONTAL);
			llTextImage.setGravity(Gravity.CENTER_VERTICAL);
			llTextImage.setBackgroundColor(Color.WHITE);
			// The row id is the object id; the touch handler sends it as "ObjectId".
			llTextImage.setId((int) objectGenItem.objectID);

			tvObject = new TextView(this);
			// Titles over 25 characters are cut to 22 plus "...", so the shown text never exceeds
			// 25 characters.
			final String title = objectGenItem.targetTitle;
			if (title.length() > 25) {
				tvObject.setText(title
						.substring(0, 22)
						+ "...");
			} else {
				tvObject.setText(title);
			}
			
			tvObject.setTextSize(20);
			tvObject.setTypeface(Typeface, Typeface.BOLD);
			tvObject.setTextColor(Color.BLACK);
			// Offset by 101 from the row's id. The touch handler does not use this id; it reaches
			// the text as child 0 of the row.
			tvObject.setId((int) objectGenItem.objectID + 101);
			tvObject.setPadding(10, 5, 0, 0);

			llTextImage.addView(tvObject, new LinearLayout.LayoutParams(270, 40));

			ivGt = new ImageView(this);
			ivGt.setBackgroundResource(R.drawable.gt);
			ivGt.setPadding(0, 50, 0, 0);

			llTextImage.addView(ivGt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
						  											LinearLayout.LayoutParams.WRAP_CONTENT));

			llMiddle.addView(llTextImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
										LinearLayout.LayoutParams.WRAP_CONTENT));
			// Returning true consumes every event, so the row receives the full down/up/cancel
			// sequence. The highlight set on ACTION_DOWN is undone on either up or cancel, and
			// only up opens the detail screen.
			llTextImage.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					//ontouch
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						LinearLayout lv = (LinearLayout) v;
						lv.setBackgroundColor(Color.GRAY);
						TextView tv = (TextView) lv.getChildAt(0);
						tv.setTextColor(Color.WHITE);
					}
				 	// onrelease/action up
					if (event.getAction() == MotionEvent.ACTION_UP) {
						LinearLayout lv = (LinearLayout) v;
						lv.setBackgroundColor(Color.TRANSPARENT);
						TextView tv = (TextView) lv.getChildAt(0);
						tv.setTextColor(Color.BLACK);

						Intent intent = new Intent(getApplicationContext(),
								ObjectDetailView.class);
						intent.putExtra("ObjectId", v.getId());						
						startActivity(intent);						
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}

					// onpress cancel
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						LinearLayout lv = (LinearLayout) v;
						lv.setBackgroundColor(Color.TRANSPARENT);
						TextView tv = (TextView) lv.getChildAt(0);
						tv.setTextColor(Color.BLACK);
					}
					return true;
				}
			});
			// A divider line follows every object row, including the last.
			imgLine = new ImageView(this);
			imgLine.setBackgroundResource(R.drawable.line);
			llMiddle.addView(imgLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));// width/height
		}
		// Spacer view at the bottom of the list
		TextView text = new TextView(this);
		text.setHeight(100);
		llMiddle.addView(text);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled;
		if( keyCode == android.view.KeyEvent.KEYCODE_BACK )
		{
			// The back key takes the same exit path as the on-screen button, then System.exit(0)
			// ends the whole process, so the return below is never reached on this branch.
			prepareAndFinish();
					    System.exit(0);
					    eventHandled= true;
		}
		else
		{
		    eventHandled= super.onKeyDown( keyCode, event );				    
		}        
		return eventHandled;
	}
	
	public void prepareAndFinish(){		
		// This runs only when the screen was opened with explicit ids and
		// TourByObjectList.beginTour is set. The flag is cleared and appData.mObjects is refilled
		// from every object of the organization ordered by title. The list is cleared only when
		// that query returns rows; otherwise it keeps this screen's filtered objects.
		if(objectIds != null && TourByObjectList.beginTour == true){
			TourByObjectList.beginTour = false;
			
			String condition = "select * from CMMZA_OBJECT where OrganizationID = "+appData.appSettings.getOrganizationID()+" order by TargetTitle";
			
			DictionaryEntry[][] MyTours = DatabaseHelper.get(condition);
			if (MyTours != null) {
				if(appData.mObjects != null){
					appData.mObjects.clear();
				}
				new ObjectDatabaseParser(MyTours);
			}
			
			this.finish();
		}else{
			this.finish();
		}
		// The reverse slide pair is applied after finish() on both paths.
		overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
}
	
}
