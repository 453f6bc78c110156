/*
 * Shows the inherited map intro page with the section found by a search highlighted. onCreate
 * forces portrait, hides the next button and turns the back button into a plain finish. prepareMap
 * adds a MapControl whose seat lookup returns the first map section whose name matches
 * SearchXMenuItem._title.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelia.activities.R;
import com.welvelia.activities.intropages.map.MapControl;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CMapSection;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * This class displays the map with the searched section highlighted
 */
public class LocationMap extends MapIntroPage {
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	//forced the app to display in portrait 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		nextbtn.setVisibility(View.INVISIBLE);
		backbtn.setText(R.string.txtBack);
		backbtn.setBackgroundResource(R.drawable.backbtnsmall);
		backbtn.setOnClickListener(null);
		Title.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-112);
		backbtn.setOnClickListener(new View.OnClickListener()
		   {
			public void onClick(View v) 
			{
				finish();
			}
		   });
    }
	
protected void prepareMap(LinearLayout layout, String imgPath) {
		
		// The override builds a one-row, one-entry result with key "seat" and the matched section
		// name, or returns null.
		map = new MapControl(this, imgPath, IntroPageData){
			protected DictionaryEntry[][] getSeatInformation(){
				
				DictionaryEntry[][] seatInfo = (DictionaryEntry[][])null;
				if(mapData != null){
					
					Vector<CMapSection> tempVector = mapData.getMapSections();
					
					for(int i=0;i<tempVector.size(); i++){
						CMapSection currentSection = tempVector.elementAt(i);
						// Matching ignores case and the loop stops at the first match, so
						// duplicate section names yield only one row.
						if(currentSection != null && currentSection._Name.equalsIgnoreCase(SearchXMenuItem._title)){
							
							seatInfo = new DictionaryEntry[1][];
							DictionaryEntry[] row_obj = new DictionaryEntry[1];
							
								DictionaryEntry dir = new DictionaryEntry();
								dir.key = "seat";
								dir.value = currentSection._Name;
								row_obj[0] = dir;
							seatInfo[0] = row_obj;
							
							break;
						}
					}
				}
				
				// Null when mapData is null or no section name matches.
				return seatInfo;
			}
		};
	
		layout.addView(map);
	}

}
