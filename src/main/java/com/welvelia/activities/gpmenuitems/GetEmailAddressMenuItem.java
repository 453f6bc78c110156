/*
 * Reuses the GetEmailIntro screen as a menu editor for the stored name, email and postal code.
 * initilize hides the next button and turns the tour button into Save, which writes the four text
 * fields to XCO_SYSTEM and closes the screen. The back button is relabelled and only closes the
 * screen, so edits are kept only through Save. initilize must run after super.onCreate, since it
 * uses the views and fields the base screen sets up.
 */
package com.welvelia.activities.gpmenuitems;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.welvelia.activities.R;
import com.welvelia.activities.intropages.GetEmailIntro;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

public class GetEmailAddressMenuItem extends GetEmailIntro {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initilize();
		
	}
	
	@SuppressWarnings("static-access")
	public void initilize(){
		
		final CApplicationData appData = CApplicationData.getInstance();
		
		backbtn.setText(R.string.txtOther);
		
		ImageButton next = (ImageButton)findViewById(R.id.nextbtn);
		
		next.setVisibility(View.GONE);
		
		
		// The tour button from the intro screen is reused as the Save button.
		Button save = (Button)findViewById(R.id.tourbtn);
		save.setVisibility(View.VISIBLE);
		save.setText(R.string.txtSave);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				StringBuffer insertStatement = new StringBuffer();
				// Every user field goes through quote before being placed inside quotes. The
				// XCO_SYSTEM row 1 is changed, the row every reader of these fields uses.
				insertStatement.append("UPDATE XCO_SYSTEM SET FirstName = '"+quote(etfirstname.getText())+"', LastName = '"+quote(etlastname.getText())+"', EMailAddress = '"+quote(etemail.getText())+"', PostalCode = '"+quote(etZipcode.getText())+"' WHERE SystemID=1");
				
				if(insertStatement!=null)DatabaseHelper.executeSQLQuery(insertStatement.toString());
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
				
			}
		});
		
		// Back closes without writing, so unsaved edits are discarded.
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
				
			}
		});
		
	}

	/** Escapes single quotes so user input stays inside an SQL string literal. */
	private static String quote(CharSequence text){
		// O'Brien becomes O''Brien; null text becomes the four letters null.
		return String.valueOf(text).replace("'", "''");
	}
}
