/*
 * Reuses the map intro page as a menu item. After the inherited setup, it relabels the back button
 * as "Back", narrows the title to the display width less 120 pixels, and hides the next button.
 * Both buttons close the page with the same slide-right animation.
 */
package com.welvelia.activities.gpmenuitems;

import android.os.Bundle;
import android.view.View;

import com.welvelia.activities.R;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.business.objects.AppConstants;

public class WayfindMapMenuItem extends MapIntroPage{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initilize();
	}
	public void initilize() {

		backbtn.setText(R.string.txtBack); 
		backbtn.setBackgroundResource(R.drawable.backbtnsmall);
		Title.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH - 120); 
		// The next button is hidden but still gets the same closing listener as the back button.
		nextbtn.setVisibility(View.INVISIBLE); 
		
		nextbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viw) {

				finish(); 
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1); 
			}
		});

		backbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				finish(); // To finish wayfind map class
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1); 
			}

		});
	}
}
