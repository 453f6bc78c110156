/*
 * An activity that reads the level-one map image path from the database, builds a MapControl
 * inside the text layout and passes touch events to it. The map must be created in initcontrols
 * before onTouch can run, because map is null until then.
 */
package com.welvelia.activities.intropages.map;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.intropages.BaseScreenActivity;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

public class MapIntroPage extends BaseScreenActivity implements View.OnTouchListener
{
	protected MapControl map;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		initcontrols();
	}
	
	@Override
	public void initcontrols()
	{
		super.initcontrols();
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.textlayout);
		
		// Only the first column of the first row is used; with no rows, imgPath stays null and is
		// passed on to prepareMap as null.
		DictionaryEntry[][] entries = DatabaseHelper.get("select localimagedata from cm_image where imageid in (" + IntroPageData.level1MapImageID + ")");
		
		String imgPath = null;
		if (entries != null && entries.length > 0)
			imgPath = entries[0][0].value.toString();
		
		prepareMap(layout, imgPath);
		// The subtitle changes only when MapControl holds a non-empty seat description.
		if(!MapControl.SeatDescription.equalsIgnoreCase(""))
		{
			TextView SubTitle = (TextView)findViewById(R.id.subtitle);
			SubTitle.setText("" + MapControl.SeatDescription);
		}
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		return map.onTouch(v, event);
	}
	
	protected void prepareMap(LinearLayout layout, String imgPath)
	{
		map = new MapControl(this, imgPath, IntroPageData);
		layout.addView(map);
	}
}
