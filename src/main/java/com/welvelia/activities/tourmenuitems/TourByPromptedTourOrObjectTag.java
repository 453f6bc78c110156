/*
 * Shows a screen listing the distinct tags found on tours or objects of the current organization,
 * and opens the matching list when a tag is tapped. onCreate picks the menu item named by the
 * intent, queries the Tags column, and splits, trims, de-duplicates and sorts the tags into
 * recomItems. It then builds one tappable row per tag under a search field. Text typed into that
 * field hides every row whose tag does not contain it. Both listeners find rows again through ids
 * derived from each row's index, so recomItems must not change after the rows are built.
 */
package com.welvelia.activities.tourmenuitems;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class TourByPromptedTourOrObjectTag  extends TabBar{
	CTourMenuItem tourMenu;
	LinearLayout llMain, llMiddle,llTitle,llSubTitle,llSearch;
	ImageView imgLine,ivGt;
	TextView tvTitle,tvSubTitle,tvRecom;
	
	EditText etSearch,actvSearch;
	private static final Typeface typeface=null;
	/**
	 * Starts empty so the row and filter loops run zero times when the query returns null.
	 */
	String[] recomItems = new String[0];
	StringBuilder recom= new StringBuilder();
	String tableName="";
	/**
	 * Holds the index of the most recently tapped row, which is also that row's view id.
	 */
	int objId;
	private CApplicationData appData = CApplicationData.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// TourMenuId is used as an index into the application's menu item vector.
		int id = this.getIntent().getExtras().getInt("TourMenuId");
		tourMenu = appData.mCmmza_TourMenuItem.elementAt(id);
		
		String PreviousPage = this.getIntent().getExtras().getString("PreviousTitle");
		
		Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setPadding(5, 0, 0, 0);
		// Labels longer than six characters are cut to five plus "..", so "Categories" becomes
		// "Categ..", while a six-character label stays whole.
		if(PreviousPage.length()>6){
			backBtn.setText(PreviousPage.substring(0, 5)+"..");
		}else{
			backBtn.setText(PreviousPage);
		}
		
		
		if(tourMenu.type == 1){
			tableName ="CMMZA_TOUR";
		}else if(tourMenu.type == 3){
			tableName ="CMMZA_OBJECT";
		}	
		
		// Each result row's first column holds one comma-separated tag list.
		DictionaryEntry[][] recomTours = DatabaseHelper.get("select Tags from "+tableName+" where Tags NOT NULL and OrganizationID="+appData.appSettings.getOrganizationID());
		if(recomTours != null){
			for(int i =0;i<recomTours.length;i++){
				recom.append(recomTours[i][0].value.toString()+",");
			}
			// Removes the trailing comma left by the last append; rows "a, b" and "b" give "a,
			// b,b," and then "a, b,b".
			recom.setLength(recom.length()-1);
			String[] oneTag = Tools.splitStringWithSeparator(recom.toString(),",");
			recomItems = new String[oneTag.length];
			// Trimming comes before the set is filled, so " b" and "b" collapse into one entry.
			for(int i =0;i<oneTag.length;i++){recomItems[i]=oneTag[i].trim();}
				HashSet<String> set = new HashSet<String>();
			for(int i =0;i<recomItems.length;i++){set.add(recomItems[i]);}
				recomItems=null;
				recomItems = new String[set.size()];
			ArrayList<String> arrayList2 = new ArrayList<String>(set);
			// Uses natural String order, which is case-sensitive, so "Zoo" sorts before "art".
			Collections.sort(arrayList2);
			for(int i =0;i<arrayList2.size();i++){
			recomItems[i] = arrayList2.get(i).toString();
			}
		}
		

		
		tvTitle =(TextView)findViewById(R.id.maintitle);
		
		// Titles longer than 11 characters are cut to 11 characters plus "..".
		if (tourMenu.targetTitle.length()>11){
			tvTitle.setText(tourMenu.targetTitle.substring(0, 11) + "..");
		}else
		tvTitle.setText(tourMenu.targetTitle);
		tvTitle.setTextColor(Textcolor);
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-120);


		tvSubTitle = (TextView)findViewById(R.id.subtitle);
		tvSubTitle.setTextSize(18);
		tvSubTitle.setTextColor(Textcolor);
		tvSubTitle.setGravity(Gravity.CENTER);
		tvSubTitle.setPadding(0, 10, 0, 0);
		// Descriptions of 38 characters or more are cut to 35 plus ".."; 36- and 37-character
		// descriptions are shown whole.
		if (tourMenu.targetDescription.length()>37){
			tvSubTitle.setText(tourMenu.targetDescription.substring(0, 35) + "..");
		}else
		tvSubTitle.setText(tourMenu.targetDescription);

		llMain = (LinearLayout)findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);
		
		llMiddle = (LinearLayout)findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		
		actvSearch= new EditText(this);
		
		actvSearch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		actvSearch.setBackgroundResource(R.drawable.search_bg);
		actvSearch.setPadding(35, 2, 20, 0);
		actvSearch.setHint("Search");
		actvSearch.setMaxLines(1);
		actvSearch.setSingleLine(true);
		// The cursor stays hidden until the field is clicked, which turns it on.
		actvSearch.setCursorVisible(false);
		actvSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    llMiddle.addView(actvSearch);
	     actvSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actvSearch.setCursorVisible(true);
				}
			});

		 // Each row uses its index as id; its text view uses the index plus the number of rows
		 for(int i=0;i<recomItems.length;i++){
		    	LinearLayout llTextImage = new LinearLayout(this);
				llTextImage.setOrientation(LinearLayout.VERTICAL);
				llTextImage.setId(i);
				llTextImage.setBackgroundColor(Color.WHITE);
				
				TextView tv = new TextView(this);
				tv.setText(recomItems[i]);
				tv.setTextSize(20);
				// With three tags, the rows get ids 0, 1 and 2 and their texts get 3, 4 and 5, so
				// row 1's text is found as 1 + 3.
				tv.setId(i+recomItems.length);
				tv.setTypeface(typeface, Typeface.BOLD);
				tv.setTextColor(Color.BLACK);
				
				tv.setPadding(20, 5, 0, 0);
				llTextImage.addView(tv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 40));
				
				ImageView imgLine = new ImageView(this);
				imgLine.setBackgroundResource(R.drawable.line);
				llTextImage.addView(imgLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				
				llMiddle.addView(llTextImage);
				
				llTextImage.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						// A press turns the row grey with white text, a release navigates and
						// restores the colours, and a cancel only restores them.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
					    {
							((LinearLayout)findViewById(v.getId())).setBackgroundColor(Color.GRAY);
							((TextView)findViewById(v.getId()+recomItems.length)).setTextColor(Color.WHITE);
					    }
						if (event.getAction() == MotionEvent.ACTION_UP) 
	                    {
							// The row's id equals its index in recomItems, so it selects the tag
							// passed on.
							objId=v.getId();
							// Type 1 opens the tour list for the tag; type 3 opens the object-tag
							// screen with the tag and an empty ObjectIds extra. For any other type
							// nothing opens, but the colours are still reset.
							if(tourMenu.type == 1){
								Intent intObj=new Intent(getApplicationContext(),ToursList.class);
								intObj.putExtra("Object", recomItems[objId]);
								startActivity(intObj);
								overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
							}else if(tourMenu.type == 3){
								Intent intObj=new Intent(getApplicationContext(),TourByPresetObjectTag.class);
								intObj.putExtra("Object",recomItems[objId]);
								intObj.putExtra("ObjectIds","");
								startActivity(intObj);
								overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
							}

							
								
	                        ((LinearLayout)findViewById(v.getId())).setBackgroundColor(Color.WHITE);
							((TextView)findViewById(v.getId()+recomItems.length)).setTextColor(Color.BLACK);
	                    }
						if (event.getAction() == MotionEvent.ACTION_CANCEL) 
	                    {
							((LinearLayout)findViewById(v.getId())).setBackgroundColor(Color.WHITE);
							((TextView)findViewById(v.getId()+recomItems.length)).setTextColor(Color.BLACK);
	                    }
						// Returning true consumes the press, so the later release and cancel
						// events reach this listener.
						return true;
					}
				});	
		    }
		 
			actvSearch.addTextChangedListener(new TextWatcher() {	
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {		
					
					// An empty query matches every tag, because contains("") is true, so clearing
					// the field shows all rows again.
					for(int i=0;i<recomItems.length;i++){
						// Relies on each row's id being its index i.
						LinearLayout llItems = (LinearLayout) findViewById(i);
						if(recomItems[i].toLowerCase().contains(s.toString().toLowerCase())){
							llItems.setVisibility(View.VISIBLE);
						}else{
							llItems.setVisibility(View.GONE);
						}
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
		 
					// An empty 100-pixel-high view added last leaves blank space below the final
					// row.
					TextView text= new TextView(this);
					text.setHeight(100);
					llMiddle.addView(text);

	  }
	
}
