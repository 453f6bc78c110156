/*
 * Shows one player's profile screen inside the tab bar. It reads the row for the intent extra
 * "playerId", lets PlayerDatabaseParser refill the shared appData.m_Player vector, and builds the
 * page from the vector's first entry. Blog, stats and guide buttons go into the subtitle strip
 * only when the matching player field is set, and each opens another activity with a slide
 * animation. The body holds a scaled thumbnail, a label/value column of at most eight present
 * fields, and a WebView with the HTML loaded from the player's other-info field. The scaled bitmap
 * is kept in a field so onDestroy can recycle it.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPlayer;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.parsers.PlayerDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.URL;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PlayerDetails extends TabBar {

	private TextView tvTitle;
	private TextView tvSubTitle;
	private LinearLayout llSubTitle;
	private LinearLayout llMiddle;
	private CPlayer player;
	
	private Bitmap bmp;
	private Drawable IconImg;
	private ImageButton ibTweet;
	private ImageButton ibSignal;
	private ImageButton ibButton_guide;
	
	/**
	 * Short aliases for the LayoutParams size constants, used when building views in code.
	 */
	private int fp = LayoutParams.FILL_PARENT;
	private int wr = LayoutParams.WRAP_CONTENT;
	private CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Scaled thumbnail shown on screen; it outlives onCreate and is recycled in onDestroy.
	 */
	private Bitmap bmp2;

	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception from the parent's setup ends the whole process through System.exit(0), so
		// the lookups below run only after the parent's onCreate returns normally.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			System.exit(0);
		}
		
		
		super.showHighlightedTab(tabIndex);
		ScrollView sv = (ScrollView)findViewById(R.id.sv);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);
		
		
		// The "playerId" extra is required, because getExtras() returns null when the intent
		// carries no extras at all.
		int playerid = this.getIntent().getExtras().getInt("playerId");
		super.showHighlightedTab(tabIndex);
		
		Button backBtn = (Button)findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(R.string.txtBack);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		
		// The player id is an int, so it is placed into the SQL text as plain digits.
		DictionaryEntry [][] PlayerData = DatabaseHelper.get("SELECT * FROM CMTEAM_PLAYER WHERE ORGANIZATIONID = "
				+ appData.appSettings.getOrganizationID()+" and PlayerId="+playerid);
		
		// The parser is built only to fill appData.m_Player, which is cleared first so that
		// element 0 is the row just read; the query must return this player for elementAt(0) to
		// succeed.
		if (appData.m_Player != null)
			appData.m_Player.clear();
		
		new PlayerDatabaseParser(PlayerData);
		player = appData.m_Player.elementAt(0);

		
		// Set the title
		tvTitle = (TextView)findViewById(R.id.maintitle);
		// The title keeps to one line and leaves 120 pixels of the display width free.
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH - 120);
		tvTitle.setSingleLine(true);
		
		if (player.playerNumber == null)
			player.playerNumber = "";
		
		String name = player.firstName + " " + player.lastName;
		tvTitle.setText(name);
		int titleLength = name.length();
		
		// The text size follows the length of the full name: 10 to 16 characters give 20, 17 to 22
		// give 18 and 23 to 27 give 15, so "Jo Smithson" (11) gets 20. Shorter or longer names
		// keep the layout's size.
		if(10<=titleLength && titleLength<=16){
			tvTitle.setTextSize(20f);
		}
		else if(16<=titleLength && titleLength<=22){
			tvTitle.setTextSize(18f);
		}
		else if(23<=titleLength && titleLength<=27){
			tvTitle.setTextSize(15f);
		}
		
		llSubTitle = (LinearLayout)findViewById(R.id.subtitlay);
		llSubTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvSubTitle = (TextView)findViewById(R.id.subtitle);
		
		// The strip starts hidden, and each link button added below makes it visible again.
		tvSubTitle.setVisibility(View.GONE);
		llSubTitle.setVisibility(View.GONE);
		llMiddle = (LinearLayout)findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(0X00000000);
		
		// Remove all the current controls
		if (llMiddle.getChildCount() != 0)
			llMiddle.removeAllViews();

		
	   	// The wrapper is added even when no blog button goes into it, so its left padding still
	   	// offsets the buttons that follow.
	   	LinearLayout llTweet = new LinearLayout(this);
		llTweet.setLayoutParams(new LayoutParams(wr, wr));
		llTweet.setPadding(10,0,0,0);
		llSubTitle.addView(llTweet);
		
		// The blog URL is passed to ShowWebView in the "WebContent" extra.
		if(player.blogURL!=null){
			ibTweet = new ImageButton(this);
			ibTweet.setBackgroundResource(R.drawable.button_tweet);
			ibTweet.setLayoutParams(new LayoutParams(wr, wr));
	        ibTweet.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent Tweet_intent=new Intent(PlayerDetails.this,ShowWebView.class);
						Tweet_intent.putExtra("WebContent", player.blogURL);
						startActivity(Tweet_intent);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
	        });
	      
	        llTweet.addView(ibTweet); 
	        llSubTitle.setVisibility(View.VISIBLE);		
		}
		
		
		LinearLayout llSignal = new LinearLayout(this);
		llSignal.setLayoutParams(new LayoutParams(wr, wr));
		llSignal.setPadding(20,0,0,0);
		llSubTitle.addView(llSignal);
		// Same pattern as the blog button, using the stats URL.
		if(player.statsURL!=null){
			ibSignal = new ImageButton(this);
			ibSignal.setBackgroundResource(R.drawable.button_signal);
			ibSignal.setLayoutParams(new LayoutParams(wr, wr));
			ibSignal.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					
					Intent Tweet_intent=new Intent(PlayerDetails.this,ShowWebView.class);
					Tweet_intent.putExtra("WebContent", player.statsURL);
					startActivity(Tweet_intent);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			    		
				}
	        });
	        llSignal.addView(ibSignal); 
	        llSubTitle.setVisibility(View.VISIBLE);		
		}
		
		 LinearLayout llButton_guide = new LinearLayout(this);
		 llButton_guide.setLayoutParams(new LayoutParams(wr, wr));
		  
			// Left padding pushes the guide button toward the right edge, with 25 pixels less when
			// the blog button is present: on a 480-pixel display this gives 320 or 295.
			if(player.blogURL==null)
				llButton_guide.setPadding(AppConstants.DEVICE_DISPLAY_WIDTH-160,0,0,0);
			else
				llButton_guide.setPadding(AppConstants.DEVICE_DISPLAY_WIDTH-185,0,0,0);
		 
		
			// A guideID of 0 means no guide; in that case neither the guide button nor its wrapper
			// is added.
			if(player.guideID!=0){
			
				ibButton_guide = new ImageButton(this);
				// The movie ids linked to the guide are joined into a comma list (rows 4 and 9
				// give "4,9"), and that list is handed to downloadContentServices for movie
				// content.
				DictionaryEntry[][] MovieData1 = DatabaseHelper.get("Select MovieID from CM_GUIDE_CM_MOVIE Where GuideID ="+player.guideID);
				
				if(MovieData1!=null){
					String movieid="";
					 for (int i = 0; i < MovieData1.length; i++)
						 movieid=movieid+MovieData1[i][0].value.toString()+",";

				   // Removes the trailing comma left by the loop.
				   if(movieid.endsWith(","))
				    movieid=movieid.substring(0, movieid.length()-1);
				   
				   CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_MOVIE, movieid,this);
				}
			
					
				// The video variant of the guide image is used when the join finds any movie of
				// this organization linked to the guide.
				if((DatabaseHelper.get("SELECT * FROM CM_MOVIE CM,CM_GUIDE_CM_MOVIE CGM WHERE CM.MovieId=CGM.MovieID and ORGANIZATIONID =" + appData.appSettings.getOrganizationID()+" and GuideID="+player.guideID))!=null){
					
					ibButton_guide.setBackgroundResource(R.drawable.button_guide_video);
				}
				else
					ibButton_guide.setBackgroundResource(R.drawable.button_guide);
				ibButton_guide.setLayoutParams(new LayoutParams(wr, wr));
				ibButton_guide.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						// MoreDetails gets the guide through the "GuideID" extra.
						Intent moredetails_intent=new Intent(PlayerDetails.this,MoreDetails.class);
						moredetails_intent.putExtra("GuideID", player.guideID);
						startActivity(moredetails_intent);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
		        });
		        llButton_guide.addView(ibButton_guide); 
		        
		        llSubTitle.addView(llButton_guide);
				llSubTitle.setVisibility(View.VISIBLE);		
			}	
	        
			
			
		
			
		// Build layouts for the text showing
		LinearLayout llPlayerData = new LinearLayout(this);
		llPlayerData.setLayoutParams(new LayoutParams(
				wr, fp));
		llPlayerData.setOrientation(LinearLayout.HORIZONTAL);
		
		
		LinearLayout llImage = new LinearLayout(this);
		llImage.setLayoutParams(new LayoutParams(100,150));
		llImage.setPadding(4,10,0,0);
		// Load the image
		String iconPath = player.thumbnailImage;
		System.gc();

		// Recycles any bitmap left in the field before the field is reused.
		if ((bmp != null) && (!bmp.isRecycled()))
			bmp.recycle();

		bmp=null;
		// decodeFile returns null when the path cannot be decoded; then no image column is added
		// and the labels start at the left.
		bmp = BitmapFactory.decodeFile(iconPath);
		if (bmp != null){
			int  nHeight= 0;
			int  nWidth = 0;
			
			nHeight = bmp.getHeight();
			nWidth = bmp.getWidth();

            // Now shrink the image if necessary
            float HEIGHT = 155;
            float WIDTH  = 110;
            float scale;
            
             // Compute size ratio
          
             if ((HEIGHT / (float) nHeight) > (WIDTH / (float) nWidth))
                 scale = WIDTH / (float)nWidth;
             else
                 scale = HEIGHT / (float)nHeight;
             
             // The int casts drop fractions, so a side can come out one pixel short of the limit.
             nHeight = (int)(nHeight * scale);
             nWidth  = (int)(nWidth * scale);
       
			
			//Create a scaled bitmap using Android inbuilt scaler.
			bmp2= null;
			bmp2 = Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);
			// Only the scaled copy is kept (onDestroy recycles it); it is bmp itself when the size is already right.
			if (bmp2 != bmp)
				bmp.recycle();

			IconImg = new BitmapDrawable(bmp2);
			ImageView imPhoto = new ImageView(this);
			imPhoto.setImageDrawable(IconImg);
			llImage.addView(imPhoto);
				
			
			// Add the image to the layout
			llPlayerData.addView(llImage);
		}	
			
		// Label part
		LinearLayout llDataTitles = new LinearLayout(this);
		llDataTitles.setOrientation(LinearLayout.VERTICAL);
		llDataTitles.setPadding(5, 5, 0, 0);
		
		String Titles[] = null;
		String ageField=null;
		
		System.out.println("Birthdate ="+player.birthDate);
		
		// birthDate must use yyyy-MM-dd. A parse failure is swallowed and leaves d null, so
		// ageField stays null and the age row is not shown.
		if(player.birthDate!=null)
		{
			
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			Date d=null;

			try { d=sdf.parse(player.birthDate);} catch(Exception e) {};
			
			SimpleDateFormat sdf2=new SimpleDateFormat("MMM dd");
			
			if (d!=null){
			
				// Formats the day as month abbreviation plus day in the default locale;
				// "1990-08-15" gives "Aug 15", and ageField becomes, for example, "29 B'day Aug
				// 15".
				String bornDate=sdf2.format(d);
				Calendar c=Calendar.getInstance();
				// Date.getYear counts from 1900, so this gives the difference in calendar years.
				// One year is subtracted when the birthday has not yet come this year: a
				// difference of 30 with birth month 8 and current month 3 gives 29.
				Integer intAge = c.get(Calendar.YEAR) - 1900 - d.getYear();
				
				// Calendar.MONTH and Date.getMonth are both zero-based, so both sides get 1 added
				// before they are compared.
				int cm = c.get(Calendar.MONTH)+1;
				if(cm < d.getMonth()+1 || (cm == d.getMonth()+1 && c.get(Calendar.DAY_OF_MONTH) < d.getDate())) 
					intAge =  intAge -1 ;
				
				String age = intAge.toString();

			
				ageField = age +" B'day " +bornDate;
				}
		}

		
		// Fill the data
		String Data[] = {
				player.position,
				player.joinedTeamDate, 
				player.college,
				player.homeTown, 
				ageField, 
				player.height, 
				player.weight,
				player.customField1,
				player.customField2,
				player.customField3,
				player.customField4
				};
		
	
			// Titles pairs with Data by index: Age (4) shows ageField and Born (3) shows homeTown.
			// The four custom labels come from programConfig. The loop runs over Titles.length, so
			// Data must have at least 11 entries.
			Titles= new String[11];
			Titles[0] = getResources().getString(R.string.Position);
			Titles[1] = getResources().getString(R.string.Signed);
			Titles[2] = getResources().getString(R.string.College);
			Titles[3] = getResources().getString(R.string.Born);
			Titles[4] = getResources().getString(R.string.Age);
			Titles[5] = getResources().getString(R.string.Height);
			Titles[6] = getResources().getString(R.string.Weight);
			Titles[7] = programConfig.playerCustomField1Label;
			Titles[8] = programConfig.playerCustomField2Label;
			Titles[9] = programConfig.playerCustomField3Label;
			Titles[10] = programConfig.playerCustomField4Label;
		
		// j counts the pairs where both label and value are present. Only the first eight are
		// drawn, so a ninth present pair is skipped even if later fields are set.
		int j=0;

		for (int i = 0; i < Titles.length; i++)
		{
			if ((Data[i] != null) && (Titles[i] != null)) {
				j++;
				if(j<9){
				LinearLayout llTitleData = new LinearLayout(this);
				llTitleData.setOrientation(LinearLayout.HORIZONTAL);
				llTitleData.setGravity(Gravity.LEFT);
				llDataTitles.addView(llTitleData);
				
				TextView tvTitles = new TextView(this);
				// Fixed widths, 60 pixels for the right-aligned label and 140 for the value, keep
				// the columns lined up from row to row.
				tvTitles.setLayoutParams(new LayoutParams(60, wc));
		
					// Removes one trailing colon so that adding ": " below does not double it, so
					// "Height:" becomes "Height: ".
					if(Titles[i]!=null && Titles[i].endsWith(":"))
						Titles[i] = Titles[i].substring(0, Titles[i].length()-1);
				
				tvTitles.setText(Titles[i] + ": ");
				tvTitles.setTextSize(14.0f);
				tvTitles.setTextColor(0xff000000);
				tvTitles.setGravity(Gravity.RIGHT);
				llTitleData.addView(tvTitles);
				
				// Add the value
				TextView tvData = new TextView(this);
				tvData.setLayoutParams(new LayoutParams(140, wc));
				
				tvData.setPadding(5,0,0,0);
				tvData.setTextSize(14.0f);
				tvData.setTextColor(0xff000000);
				tvData.setGravity(Gravity.LEFT);
				tvData.setText(Data[i]);

				llTitleData.addView(tvData);
					
				}	
			}

		}
			
		// Add that text layout to the main layout
		llPlayerData.addView(llDataTitles);
		llMiddle.addView(llPlayerData);

		String HtmlData = null;
		// Any failure while loading the HTML is swallowed and leaves HtmlData null.
		try {
			 HtmlData = Download.LoadHtmlData(player.otherInfo);

		} catch (Exception e) {}
		
		
		WebView webView = new WebView(this);

		// Render background as transparent
		webView.setBackgroundColor(Color.TRANSPARENT);
				
		// The base URL points at the local images directory, so relative image paths in the HTML
		// load from files stored on the device.
		webView.loadDataWithBaseURL("file://"+FilesStorage.IMAGES_DIR, HtmlData, "text/html","utf-8", "");
		llMiddle.addView(webView,
			         new LinearLayout.LayoutParams(
			               LayoutParams.FILL_PARENT,
			               LayoutParams.WRAP_CONTENT));

		// An empty 100-pixel TextView adds blank space below the last content.
		TextView text = new TextView(this);
		text.setHeight(100);
		llMiddle.addView(text);
			
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The isRecycled check stops the scaled bitmap from being recycled twice.
		if ((bmp2 != null) && (!bmp2.isRecycled()))
			bmp2.recycle();
		
		finish();
		

	}
	

}
