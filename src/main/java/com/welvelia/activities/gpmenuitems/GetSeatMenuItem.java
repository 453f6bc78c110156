/*
 * Reuses the GetSeatIntro screen as a menu editor for seat details. Save copies the section, row,
 * suite and seat fields into static AppConstants values when at least one is filled, then calls
 * saveData and closes. The back button is formatted with the previous page title and only closes
 * the screen.
 */
package com.welvelia.activities.gpmenuitems;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.welvelia.activities.R;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.intropages.GetSeatIntro;
import com.welvelia.business.objects.AppConstants;

public class GetSeatMenuItem extends GetSeatIntro {

	String PreviousPage;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Read before initilize because formatBackButton labels the back button with this title.
		PreviousPage = this.getIntent().getExtras().getString("PreviousTitle");
		initilize();
	}
	
	public void initilize()
	{
		MiscFormatter fmt=new MiscFormatter();
		fmt.formatBackButton(backbtn, PreviousPage, programConfig.isBackButtonTextBack);
		ImageButton next = (ImageButton)findViewById(R.id.nextbtn);
		next.setVisibility(View.GONE);
		Button save = (Button)findViewById(R.id.tourbtn);
		save.setVisibility(View.VISIBLE);
		save.setText(R.string.txtSave);
		save.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// finish only schedules closing, so the rest of the handler still runs.
				finish();
				// True when any of the four fields has text; if all are empty, no AppConstants
				// value changes.
				boolean isAnswred = false;
				if((etfirstname != null) && (!etfirstname.getText().toString().equalsIgnoreCase("")))isAnswred = true;
				if((etlastname != null) && (!etlastname.getText().toString().equalsIgnoreCase("")))isAnswred = true;
				if((etlastname3 != null) && (!etlastname3.getText().toString().equalsIgnoreCase("")))isAnswred = true;
				if((etlastname4 != null) && (!etlastname4.getText().toString().equalsIgnoreCase("")))isAnswred = true;
				// With only section A filled, SECTION becomes A, ROW and SUIT_NAME become empty,
				// and SEAT becomes a single space.
				if(isAnswred){
				if(etfirstname != null)
				{
					if(!etfirstname.getText().toString().equalsIgnoreCase("")){
						AppConstants.SECTION = etfirstname.getText().toString();
					}
					else AppConstants.SECTION = "";
				}
				if(etlastname != null)
				{
					if(!etlastname.getText().toString().equalsIgnoreCase("")){
						AppConstants.ROW = etlastname.getText().toString();
					}
					else AppConstants.ROW = "";
				}
				if(etlastname3 != null)
				{
					if(!etlastname3.getText().toString().equalsIgnoreCase("")){
						AppConstants.SUIT_NAME = etlastname3.getText().toString();
					}else AppConstants.SUIT_NAME = "";
				}
				if(etlastname4 != null)
				{
					if(!etlastname4.getText().toString().equalsIgnoreCase("")){
						AppConstants.SEAT = etlastname4.getText().toString();
					}
					else AppConstants.SEAT = " ";
				}
				}
				try
				{
					// saveData runs whether or not anything was filled, and any exception it
					// throws is dropped, so the screen closes either way.
					saveData();
				}
				catch (Exception e) 
				{
				}
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});
		
		backbtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});
	}
}
