/*
 * Builds a tappable list of visit-length options and saves the chosen one as a customer response.
 * onCreate splits IntroPageData.visitLengthOverrideList on "|" into "label:value" entries, showing
 * each label and keeping its space-stripped value in backvisit at the same index. Each row's views
 * get ids computed from the index, which onTouch uses to find and restyle them. The static
 * intCurrentViewId holds the selected index between touches and screen instances, and saveData
 * reads it to pick the value to store.
 */
package com.welvelia.activities.intropages;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.Tools;

public class VisitLength extends BaseScreenActivity implements
		View.OnTouchListener {
	private LinearLayout llMain;
	private TextView tvVisitlength;
	private LinearLayout imgLine;
	private ImageView imgTick;
	/**
	 * Index of the selected option, or -1 for none; being static, it survives a new instance of
	 * this screen and restores the tick in onCreate.
	 */
	public static int intCurrentViewId = -1;
	/**
	 * Stored values parallel to the displayed labels, e.g. entry "One Hour:1 h" shows "One Hour"
	 * and stores "1h".
	 */
	String[] backvisit;
	String[] visitlength;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initcontrols();
		// A missing list, or one containing the text "null" anywhere, is replaced by the default
		// list before splitting.
		if(IntroPageData.visitLengthOverrideList==null || IntroPageData.visitLengthOverrideList.equalsIgnoreCase("null") || IntroPageData.visitLengthOverrideList.indexOf("null")!=-1)
			IntroPageData.visitLengthOverrideList=AppConstants.DEFAULT_VALUE_LENGTH;
		visitlength = Tools.splitStringWithSeparator(IntroPageData.visitLengthOverrideList,"|");
		RelativeLayout newtext=(RelativeLayout )findViewById(R.id.newtextlayout);
		newtext.setVisibility(View.GONE);
		
		if (IntroPageData.showBanner) {
			llMain = (LinearLayout) findViewById(R.id.surveyansfull);
			llMain.setVisibility(View.VISIBLE);
		} else {
			llMain = (LinearLayout) findViewById(R.id.surveyans);
			llMain.setVisibility(View.VISIBLE);
		}

		llMain.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT);
		LinearLayout llAnswer = (LinearLayout) findViewById(R.id.surveyanswers);
		llAnswer.setBackgroundColor(0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Sized to the entry count so backvisit[i] always matches the TextView with id i.
		backvisit= new String[visitlength.length];
		for (int i = 0; i < visitlength.length; i++) {
			
			// Each entry needs a ':' so that frontvisit[1] exists.
			String[] frontvisit= Tools.splitStringWithSeparator(visitlength[i],":");
			// Horizontal Linear layout
			LinearLayout llTextImage = new LinearLayout(this);
			llTextImage.setBackgroundColor(Color.WHITE);
			llTextImage.setOrientation(LinearLayout.HORIZONTAL);
			// Row id derived from the index, e.g. i = 2 gives (2+100)*10 = 1020; onTouch
			// recomputes it the same way.
			llTextImage.setId((i+100)*10);

			tvVisitlength = new TextView(this);
			tvVisitlength.setText(frontvisit[0]);
			String result = frontvisit[1].replace(" ", "");
			backvisit[i]=result;
			tvVisitlength.setPadding(10, 10, 0, 0);
			// The TextView id is the bare index, so onTouch can use v.getId() directly as the
			// option index.
			tvVisitlength.setId(i);
			tvVisitlength.setTypeface(null, Typeface.BOLD);
			tvVisitlength.setTextColor(Color.BLACK);
			tvVisitlength.setTextSize(18);
			tvVisitlength.setSingleLine(true);
			tvVisitlength.setClickable(true);
			tvVisitlength.setOnTouchListener(this);
			
			llTextImage.addView(tvVisitlength, new ViewGroup.LayoutParams(
					270, 50));

			imgTick = new ImageView(this);
			imgTick.setBackgroundResource(R.drawable.tick);
			// Tick id for index i, e.g. i = 2 gives 70.
			imgTick.setId((i+5)*10);
			imgTick.setPadding(0, 50, 0, 0);
			imgTick.setVisibility(View.GONE);
			
			// Re-shows the tick for a selection made earlier, since intCurrentViewId is static.
			if (intCurrentViewId == i) {
				imgTick.setVisibility(View.VISIBLE);
				tvVisitlength.setTextColor(Color.BLACK);
			}
			llTextImage.addView(imgTick, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 50));
			llAnswer.addView(llTextImage, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 50));
			// Separator lines go only between rows, not after the last one.
			if(i !=visitlength.length-1)
			{
				imgLine = new LinearLayout(this);
				imgLine.setBackgroundResource(R.drawable.line);
				llAnswer.addView(imgLine, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
	
		}
		displayBanner = super.isShowBannerForThisScreen(IntroPageData.showBanner);
	}

	
	/**
	 * Handles press feedback and selection in one listener; returning true consumes the DOWN event
	 * so UP or CANCEL for the same gesture also arrive here.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// On press the touched row turns gray with white text and a white tick, and becomes
			// the selection; every other row is reset to white, black text and hidden tick.
			LinearLayout newll = (LinearLayout) findViewById((v.getId()+100)*10);
			newll.setBackgroundColor(Color.GRAY);
			((TextView) findViewById(v.getId())).setTextColor(Color.WHITE);
			((ImageView) findViewById((v.getId()+5)*10)).setVisibility(View.VISIBLE);
			((ImageView) findViewById((v.getId()+5)*10)).setBackgroundResource(R.drawable.tick_white);
			VisitLength.intCurrentViewId = v.getId();
				
			for (int i = 0; i < visitlength.length; i++) 
			{
				if (i != v.getId()) 
				{
					LinearLayout newll1 = (LinearLayout) findViewById((i+100)*10);
					newll1.setBackgroundColor(Color.WHITE);
					((TextView) findViewById(i)).setTextColor(Color.BLACK);
					((ImageView) findViewById((i+5)*10)).setVisibility(View.GONE);
				}
			}

		}

		// On release the touched row returns to white with black text and keeps the normal tick,
		// leaving it marked as selected.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < visitlength.length; i++) {

				if (i == v.getId()) {
					LinearLayout newll1 = (LinearLayout) findViewById((i+100)*10);
					newll1.setBackgroundColor(Color.WHITE);
					((TextView) findViewById(i)).setTextColor(Color.BLACK);
					((ImageView) findViewById((i+5)*10)).setVisibility(View.VISIBLE);
					((ImageView) findViewById((i+5)*10)).setBackgroundResource(R.drawable.tick);
				}
			}
		}
		// On cancel only the touched row's background and the selected label's colour are reset;
		// the selection recorded on DOWN stays.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			LinearLayout newll = (LinearLayout) findViewById((v.getId()+100)*10);
			newll.setBackgroundColor(Color.WHITE);
			((TextView) findViewById(VisitLength.intCurrentViewId)).setTextColor(Color.BLACK);
		}
		return true;
	}
	
	
	@Override
	protected void saveData()
	{
		// Stays null when nothing is selected or the static index is beyond this list, which skips
		// the write below.
		String  strVisitLengthVal= null;
		
		if(VisitLength.intCurrentViewId != -1 && VisitLength.intCurrentViewId < backvisit.length)
		{
			strVisitLengthVal=backvisit[VisitLength.intCurrentViewId];
		}
		
		int crid = GenerateNextId.getNextCustomerResponseId();
		DictionaryEntry[][] count = null; 
		
		// Counts unsent visit-length responses for the current program; zero means a new row is
		// inserted, otherwise the pending row is updated with the new value.
		count	= DatabaseHelper.get("Select (count(Name)) from OA_CUSTOMERRESPONSE where Name = '" + AppConstants.CUSTOMER_GET_VISIT_LENGTH+ "' AND ProgramID = "+CApplicationData.getInstance().ProgramID+" AND (SentStatus = '0' or SentStatus is NULL)");

		if(count!=null && strVisitLengthVal !=null)
		{
			int countName =Integer.parseInt(count[0][0].value.toString());
			
			if(countName==0)
				AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GET_VISIT_LENGTH, strVisitLengthVal, crid);
			else
				AppConstants.updateDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GET_VISIT_LENGTH, strVisitLengthVal);

			count = null;
		}
		// A displayed banner is recorded as a separate banner-view response with its own new id.
		if(bannerImage != null){   	 	
	     	crid = GenerateNextId.getNextCustomerResponseId();
	     	AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW, Long.toString(bannerImage.getId()), crid);
	   	 }
		 super.saveData();
	
	}
	
	
}
