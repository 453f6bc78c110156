/*
 * Reuses the promo intro page as a menu item. After the parent builds the page, the back button is
 * relabeled, and both the back and next buttons are rewired to close this screen with a reverse
 * slide animation.
 */
package com.welvelia.activities.gpmenuitems;

import android.os.Bundle;
import android.view.View;

import com.welvelia.activities.R;
import com.welvelia.activities.intropages.PromoIntroPage;

public class PromoMenuItem extends PromoIntroPage {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		initilize();
		
	}
	public void initilize()
	{
		backbtn.setText(R.string.txtOther);
		nextbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			 {
					finish();
					overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			 }
		});
		
		backbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			 {
					finish();
					overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			 }
		});
	}	
	
}
