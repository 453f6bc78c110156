/*
 * Builds a portrait screen that lists the tours whose tags contain the name passed in the "Object"
 * extra, one tappable row per tour, and opens a tour's guide when its row is tapped. onCreate
 * reads the extra, then sets the title and subtitle. It then queries CMMZA_TOUR for the
 * organization's rows, hands them to TourDatabaseParser and reads appData.mCmmza_Tour to build the
 * rows. Each row's view id is its index in that list, and the touch listener uses that id to find
 * the tour. On release, the tour's details are copied into static CApplicationData fields and
 * ToursGuideGen is started.
 */
package com.welvelia.activities.tourmenuitems;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;
import com.welvelia.dataaccess.db.parsers.TourDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

public class ToursList extends TabBar{
	
	private CApplicationData appData = CApplicationData.getInstance();

    private Typeface tf = null;
    private LinearLayout llMain;
    private LinearLayout llMiddle;
    private LinearLayout llSubTitle;
    private ProgressDialog pDialog;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvName;
    private TextView tvDesc;
    private ImageView imgLine;
    private ImageView ivGt;
    private TextView tvTourLength;
    private String objectName;
    /**
     * Reused for each tour while the rows are built and reassigned on every tap; the Runnable
     * reads ctour.guideID from this field, so it must hold the tapped tour when the Runnable runs.
     */
    private CTour ctour;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        super.showHighlightedTab(tabIndex);
        Bundle bundle=getIntent().getExtras();
		// The extra must be present; objectName feeds the subtitle, the SQL tag filter and
		// CApplicationData.beginTourPreviousPage.
		objectName=bundle.getString("Object");
        
        llMain=(LinearLayout)findViewById(R.id.IntropageLayout);
    	llMain.setBackgroundColor(Color.WHITE);
    	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button backBtn = (Button) findViewById(R.id.backbtn);
        backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		// 0 is View.VISIBLE.
		backBtn.setVisibility(0);
		backBtn.setText(R.string.txtBack);

		tvTitle=(TextView)findViewById(R.id.maintitle);
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-120);
		
    	String name =getResources().getString(R.string.RecommendedGen); 
    	
    	tvTitle.setText(name);
    	
		int titlelabellen=name.length();
		// Text size depends on title length: 10–16 characters give 20, 17–22 give 18 and 23–27
		// give 15. Shorter or longer titles keep the layout's size; a length of exactly 16 takes
		// the first branch.
		if(10<=titlelabellen && titlelabellen<=16)
		tvTitle.setTextSize(20);
		else if(16<=titlelabellen && titlelabellen<=22)
		tvTitle.setTextSize(18);
		else if(23<=titlelabellen && titlelabellen<=27)
		tvTitle.setTextSize(15);
		
		llSubTitle=(LinearLayout)findViewById(R.id.subtitlay);
		// 17 is Gravity.CENTER, used here and on the subtitle below.
		llSubTitle.setGravity(17);
		
		tvSubTitle=(TextView)findViewById(R.id.subtitle);
		tvSubTitle.setLayoutParams(new LinearLayout.LayoutParams(wc,wc));
		tvSubTitle.setGravity(17);
		
		// Names over 37 characters are cut to 35 plus "..", so a 40-character name shows 37
		// characters; names of 36 or 37 characters show whole.
		if(objectName.length()>37)
		tvSubTitle.setText(objectName.substring(0, 35)+"..");
		else
		tvSubTitle.setText(objectName);
		tvSubTitle.setTextSize(22);   
		llMiddle=(LinearLayout)findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		
		// quotes in the tag are doubled so they stay inside the SQL string literal
		String sqlQuery = "select * from CMMZA_TOUR where "
				+ "OrganizationID="+appData.appSettings.getOrganizationID() + " and Tags like '%"+objectName.replace("'", "''")+"%'";
		 
		DictionaryEntry dd[][] = DatabaseHelper.get(sqlQuery);
	    
		// Cleared first so rows from an earlier query don't mix with this one; the parser object
		// is never kept, and the loop reads appData.mCmmza_Tour instead.
		if (appData.mCmmza_Tour != null)
			appData.mCmmza_Tour.clear();
		new TourDatabaseParser(dd);
		
		// The null check in the condition skips the loop when the list was never created.
		for (int i = 0; (appData.mCmmza_Tour != null)
		&& (i < appData.mCmmza_Tour.size()); i++) {
		ctour = appData.mCmmza_Tour.get(i);
		LinearLayout ll=new LinearLayout(this);
		// Orientation 0 is horizontal and 1 (on ll1) is vertical; the -1 and -2 layout sizes are
		// MATCH_PARENT and WRAP_CONTENT.
		ll.setOrientation(0);
		ll.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
		// The row id equals the tour's list index; the touch handler relies on it both to look up
		// the tour and to find this row again.
		ll.setId(i);
		LinearLayout ll1=new LinearLayout(this);
		ll1.setOrientation(1);
		
		tvName = new TextView(this);
		tvName.setText(ctour.targetTitle);
		tvName.setTextColor(Color.BLACK);
		tvName.setLayoutParams(new LinearLayout.LayoutParams(255,27));
		tvName.setTextSize(20);
		tvName.setPadding(10, 0, 0, 0);
		// tf is null, so the default family is used; style 1 is bold.
		tvName.setTypeface(tf, 1);
		// The title's id is the row id plus 101; the touch handler uses this offset to recolour
		// the title.
		tvName.setId(i+101);
		ll1.addView(tvName);
		
		tvDesc = new TextView(this);

		if( ctour.targetDescription!=null)
			tvDesc.setText(ctour.targetDescription);
		tvDesc.setTextSize(12);
		tvDesc.setTextColor(Color.DKGRAY);
		tvDesc.setPadding(10, 0, 0, 0);
		ll1.addView(tvDesc);
		
		ll.addView(ll1);
		tvTourLength = new TextView(this);
		tvTourLength.setTextSize(11);
		tvTourLength.setPadding(0, 5, 0, 0);
		
		int givenMins = (ctour.estimatedTourLength);
		// Whole hours above one hour show as hours: 120 gives "2" followed by txtHours. 60 and 90
		// stay in minutes, giving "60" and "90" followed by txtMins.
		if(givenMins % 60 ==0 && givenMins > 60)
		{
			givenMins = givenMins /60;
			tvTourLength.setText(R.string.txtHours);
			// Setting the resource and reading the text back yields the localized suffix, which
			// the number is then prepended to.
			String hrs = tvTourLength.getText().toString();
			hrs = (givenMins)+hrs;
			tvTourLength.setText(hrs);
		}
		else
		{
			tvTourLength.setText(R.string.txtMins);
			String mins = tvTourLength.getText().toString();
			mins = (givenMins)+mins;
			tvTourLength.setText(mins);
		}
		
		ll.addView(tvTourLength,new LinearLayout.LayoutParams(38,-2));
		
		ivGt = new ImageView(this);
		ivGt.setBackgroundResource(R.drawable.gt);
		ll.addView(ivGt);
		llMiddle.addView(ll,new LinearLayout.LayoutParams(-1,46));
		
		ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Perform action on touch event
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((LinearLayout)findViewById(v.getId())).setBackgroundColor(Color.GRAY);
					((TextView)findViewById(v.getId()+101)).setTextColor(Color.WHITE);
				}
				// On release, the row's id picks the tour again because ctour still holds the last
				// tour built. Its data goes into static CApplicationData fields before the guide
				// screen opens.
				if(event.getAction()==MotionEvent.ACTION_UP){
					CApplicationData.beginTour = true;
					ctour = appData.mCmmza_Tour.get(v.getId());
					CApplicationData.beginTourForID = ctour.tourID;
					CApplicationData.beginTourPreviousPage = objectName;
					CApplicationData.beginTourTitle = ctour.targetTitle;
					CApplicationData.beginTourSubTitle = ctour.targetDescription;					
					
					Runnable r = new Runnable() {
						@Override
						public void run() {
							Intent intent = null;
							intent = new Intent(getApplicationContext(), ToursGuideGen.class);
							intent.putExtra("GuideTitle", "");
							intent.putExtra("GuideSubTitle", "");
							intent.putExtra("GuideID",ctour.guideID);

							pDialog.dismiss();
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
						}
					};
					// The dialog must exist before the thread starts, because the Runnable
					// dismisses pDialog.
					pDialog = new ProgressDialog(ToursList.this);
			        pDialog.show();
					Thread thread =  new Thread(r);
					thread.start();						
					
					((LinearLayout)findViewById(v.getId())).setBackgroundColor(Color.TRANSPARENT);
					((TextView)findViewById(v.getId()+101)).setTextColor(Color.BLACK);
				}
				if(event.getAction()==MotionEvent.ACTION_CANCEL){
					((LinearLayout)findViewById(v.getId())).setBackgroundColor(Color.TRANSPARENT);
					((TextView)findViewById(v.getId()+101)).setTextColor(Color.BLACK);
				}
				// Returning true consumes ACTION_DOWN, so the row goes on to receive the UP or
				// CANCEL that resets its colours; returning false would lose those events.
				return true;
			}
			});
        // A separator image follows each row.
        imgLine = new ImageView(this);
        imgLine.setBackgroundResource(R.drawable.line);
        llMiddle.addView(imgLine,new LinearLayout.LayoutParams(-1,-2));
		}
		// An empty 100-pixel view after the last row leaves space at the bottom of the list.
		TextView tvBlank=new TextView(this);
		tvBlank.setHeight(100);
		llMiddle.addView(tvBlank);
    }

}
