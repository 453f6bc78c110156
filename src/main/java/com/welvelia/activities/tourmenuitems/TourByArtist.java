/*
 * Lists every artist of the current organization in name order, with a coloured header row each
 * time the first letter changes. The page title and subtitle come from the tour menu item whose
 * index arrives in the intent, and the back button shows the previous page's title. Each artist
 * row highlights on touch and, when the finger lifts, opens ArtistDetailView with that artist's
 * ID.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.dataaccess.db.parsers.ArtistDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

public class TourByArtist extends TabBar{
	TextView tvTitle,tvDesc,tvMiddle,tvPublisher,tvImage;
	LinearLayout llBottom,llTtpag,llTitle,llSubTitle,llMiddle;
	TextView tvSubTitle;
	private CApplicationData appData=CApplicationData.getInstance();
	public static final Typeface typeface = null;
	TextView tvName;
	ImageView imgLine,ivGt;
	CTourMenuItem tourMenu;
	CArtist artist;
	TextView tvHeading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		llTtpag=(LinearLayout) findViewById(R.id.IntropageLayout);
		llTtpag.setBackgroundColor(Color.WHITE);
	
		int id=getIntent().getExtras().getInt("TourMenuId");
		// "TourMenuId" is a position in the shared tour menu vector, not a database ID.
		tourMenu=appData.mCmmza_TourMenuItem.elementAt(id);
		
		String previousPage = getIntent().getExtras().getString("PreviousTitle");
		Button backBtn=(Button) findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setPadding(5,0,0,0);
		// Back labels longer than 6 characters are cut to 5 plus "..", e.g. "Collections" becomes
		// "Colle.."; a 6-character title stays whole.
		if(previousPage.length() > 6)
		{
			backBtn.setText(previousPage.substring(0,5)+"..");
		}
		else
		{
			backBtn.setText(previousPage);
		}
		
		
		tvTitle =(TextView)findViewById(R.id.maintitle);
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-120);
		tvTitle.setText(tourMenu.targetTitle);
		tvTitle.setTextColor(Textcolor);
		
		tvSubTitle =(TextView)findViewById(R.id.subtitle);
		tvSubTitle.setTextSize(18);
		tvSubTitle.setPadding(0, 10,0,0);
		tvSubTitle.setTextColor(Textcolor);
		tvSubTitle.setGravity(Gravity.CENTER);
		tvSubTitle.setText(tourMenu.targetDescription);
		
		
		
		
		llMiddle=(LinearLayout) findViewById(R.id.llMiddle);
		
		// Ordering by ArtistName matters because headers are made by comparing each first letter
		// with the previous one.
		DictionaryEntry[][] recomTours=DatabaseHelper.get("select * from CMMZA_ARTIST where OrganizationID="+appData.appSettings.getOrganizationID()+" order by ArtistName");
		if(recomTours!=null)
		{
			if(appData.mArtist!=null){
				appData.mArtist.clear();
		    }
			// ArtistDatabaseParser fills the shared appData.mArtist list, which is cleared first
			// so earlier entries don't repeat.
			new ArtistDatabaseParser(recomTours);
		    
			
			String temp = "";
		    for(int i = 0; i < appData.mArtist.size(); i++)
		    {
		    	artist=appData.mArtist.get(i);
		    	String title = artist.artistName;
		    	
		    	// temp starts as the empty string, so the first artist always gets a header; after
		    	// that, in sorted order "A" then "B" compares below zero and adds a "B" header,
		    	// while a second "B" name adds none.
		    	if(temp.compareTo(title.substring(0, 1))<0){
		    		// The llTtpag field is reused for each header row, replacing the page layout
		    		// it held before.
		    		llTtpag=new LinearLayout(this);
		    		llTtpag.setBackgroundColor(BGcolor);
					llTtpag.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
							30));
		    		llMiddle.addView(llTtpag);

		    		tvHeading = new TextView(this);
		    		tvHeading.setTextSize(21);
		    		tvHeading.setTextColor(Color.WHITE);
		    		tvHeading.setTypeface(typeface,Typeface.BOLD);
		    		tvHeading.setText(title.substring(0, 1));
		    		tvHeading.setGravity(Gravity.CENTER);
		    		llTtpag.addView(tvHeading,new LayoutParams(LayoutParams.FILL_PARENT,30));
					temp = title.substring(0, 1);
		    	}
		    	
		    	final LinearLayout llTextImage = new LinearLayout(this);
				llTextImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				llTextImage.setOrientation(LinearLayout.HORIZONTAL);
				llTextImage.setGravity(Gravity.CENTER_VERTICAL);
				// The row ID is the artistID, which the touch handler opens; its text is artistID+100.
				// Example: artist 7 gives row 7 and text 107.
				llTextImage.setId((int)artist.artistID);
				
				tvPublisher=new TextView(this);
				tvPublisher.setPadding(10, 5, 0, 0);
				tvPublisher.setTypeface(typeface,Typeface.BOLD);
				tvPublisher.setTextColor(Color.BLACK);
				tvPublisher.setTextSize(20);
				tvPublisher.setId((int)artist.artistID+100);
				// Names longer than 25 characters are cut to 25 plus "..".
				if(title.length()>25)
				{
					tvPublisher.setText(title.substring(0, 25)+"..");
				}
				else
				{
					tvPublisher.setText(title);					
				}
				llTextImage.addView(tvPublisher,new LayoutParams (270, 40));
				
				ivGt=new ImageView(this);
				ivGt.setBackgroundResource(R.drawable.gt);
				ivGt.setPadding(0,50,0,0);
				llTextImage.addView(ivGt, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));				
				
				llTextImage.setOnTouchListener(new OnTouchListener() {
					
					// ACTION_DOWN greys the row and whitens its first child, ACTION_UP restores
					// both and opens the artist, and ACTION_CANCEL only restores; returning true
					// keeps the rest of the gesture coming to this listener.
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){							
							((LinearLayout)v).setBackgroundColor(Color.GRAY);
							((TextView)((LinearLayout)v).getChildAt(0)).setTextColor(Color.WHITE);
						}
						if(event.getAction()==MotionEvent.ACTION_UP){
							((LinearLayout)v).setBackgroundColor(Color.TRANSPARENT);	
							((TextView)((LinearLayout)v).getChildAt(0)).setTextColor(Color.BLACK);
							
							// The beginTour flag is set before ArtistDetailView is started.
							CApplicationData.beginTour = true;
							Intent publishergen_intent = new Intent(TourByArtist.this,ArtistDetailView.class);
							// v is the row itself, so its ID is the artist ID given to the row.
							publishergen_intent.putExtra("ID", v.getId());
							startActivity(publishergen_intent);
							overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
						}
						if(event.getAction()==MotionEvent.ACTION_CANCEL){
							((LinearLayout)v).setBackgroundColor(Color.TRANSPARENT);
							((TextView)((LinearLayout)v).getChildAt(0)).setTextColor(Color.BLACK);
						}
						
						return true;
					}
				});
				llMiddle.addView(llTextImage,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
				// A line image separates each artist row from the next.
				imgLine=new ImageView(this);
				imgLine.setBackgroundResource(R.drawable.line);
				llMiddle.addView(imgLine,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		    }
		}
		
		// An empty TextView 100 pixels high leaves blank space below the last artist.
		TextView text = new TextView(this);
		text.setHeight(100);
		llMiddle.addView(text);		
	}
}
