package com.welvelia.utilities;

import android.util.Log;
import android.widget.ImageView;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.gksaints.R;

public class LocationServices
{
	/**
	 * Sets eventState to 0 (no event, or event with radius 0), 1 (inside radius), 2 (outside
	 * radius) or 4 (GPS not opted in). Value 3 is never set here but is tested below.
	 */
	public void setEventStateProperties(CProgram selectedProgram)
	{
		CApplicationData applicationData = CApplicationData.getInstance();
		
		// if there's currently an event for this program
		if (selectedProgram.isEventInProgress)
		{			
			if (selectedProgram.eventAZR != 0)
			{				
				if (AppConstants.gpsOptInState != 1) // not opted in to GPS
					applicationData.eventState = 4;
				else
				{
					double distance = Tools.distance( applicationData.getLatitude(), applicationData.getLongitude(), selectedProgram.eventLatitude, selectedProgram.eventLongitude,'m');
	
					if (distance <= selectedProgram.eventAZR)
						applicationData.eventState = 1;
					else
						applicationData.eventState = 2;
				}
			}
			else
				applicationData.eventState = 0; // no event
		}
		else // nothing happening for this program right now
			applicationData.eventState = 0; 
		
		Log.e("EventState", "ES="+applicationData.eventState);

		// Both flags are cleared first, so at most one is true afterwards.
		applicationData.isEventTypeInsideEventOnlyActive = false;
		applicationData.isEventTypeOutsideEventOnlyActive = false;

		if (applicationData.eventState == 1) // inside and GPS - turn on this cbox, maybe turn off below cbox
			applicationData.isEventTypeInsideEventOnlyActive = true;
		else if (applicationData.eventState == 2) // outside and GPS - turn on this cbox, maybe turn off above cbox
			applicationData.isEventTypeOutsideEventOnlyActive = true;
		else if (selectedProgram.showNonEventIfGPSNotAvail && (applicationData.eventState == 3 || applicationData.eventState == 4)) // outside and no GPS or resisted GPS -- turn ON the cbox
			applicationData.isEventTypeOutsideEventOnlyActive = true;			
		
		Log.e("EventStats","Inside="+applicationData.isEventTypeInsideEventOnlyActive+" Outside="+applicationData.isEventTypeOutsideEventOnlyActive);
	}
	
	/**
	 * States other than 1 and 2 leave the current background unchanged.
	 */
	public void setLedImage(ImageView ledIV)
	{
		CApplicationData applicationData = CApplicationData.getInstance();

		if (applicationData.eventState == 1) // inside event with GPS
			ledIV.setBackgroundResource(R.drawable.yellow_led);
		else if (applicationData.eventState == 2) // outside event with GPS
			ledIV.setBackgroundResource(R.drawable.red_led);
	}
}
