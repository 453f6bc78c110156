/*
 * Builds a vertical list of players under an optional category heading, with one tappable row per
 * player showing a thumbnail scaled to fit 30x42, the number and name, an arrow and a divider
 * line. Each row's id is its player ID and its text view's id is that plus 10000, which lets the
 * touch listener find both views again to highlight them. On release the row hands the player ID
 * and previous-page title to the hosting PlayerRosterMenuItem through showTempActivity, so the
 * context must be that activity.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CPlayer;

import java.util.Vector;

public class PlayerCategoryCustomView extends LinearLayout
{
	LinearLayout llImageText;
	ImageView ivPerson, ivGt, imgLine;
	private Bitmap bmp1, bmp2;
	private CPlayer cplayer;
	TextView tvText;
	TextView tvHeading;
	

	public PlayerCategoryCustomView(Context context, String category, Vector<CPlayer> Players, final String PreviousPage, int BGcolor) 
	{	
		super(context);
		
		this.setOrientation(LinearLayout.VERTICAL);
						
		// column heading text
		tvHeading = new TextView(context);
		tvHeading.setText(category);
		tvHeading.setTextColor(Color.WHITE);
		tvHeading.setTextSize(17);
		tvHeading.setBackgroundColor(BGcolor);
		tvHeading.setPadding(10, 5, 0, 5);
		tvHeading.setTypeface(null, Typeface.BOLD);
		tvHeading.setTypeface(null, Typeface.ITALIC);
		// The heading is added only for a non-null category; with null the list starts straight at
		// the first row.
		if (category !=null)
			this.addView(tvHeading);
		
		// add all content elements 
		for( int j =0 ; j < Players.size(); j++)
		{	
			// The row fields are overwritten on each pass, so after the loop they refer only to
			// the last player.
			cplayer = Players.elementAt(j);
			llImageText = new LinearLayout(context);
			llImageText.setGravity(Gravity.CENTER_VERTICAL);
			llImageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 45));
			llImageText.setBackgroundColor(0x00000000);
			llImageText.setPadding(0, 0 , 0,0);
			// The player ID becomes the row's view id, which the touch listener later reads back
			// as the player to show.
			llImageText.setId((int) cplayer.playerID);
				String iconPath = cplayer.thumbnailImage;
		    	System.gc();
		    	// The previous player's source bitmap is recycled before the next file is decoded.
		    	if(bmp1 != null && !bmp1.isRecycled())
		    	{
		    		bmp1.recycle();
		    	}
		    	bmp1 = null;
		    	bmp1 = BitmapFactory.decodeFile(iconPath);
		    	int height, width;
		    	if(bmp1 != null)
		    	{
			    	float WIDTH = 30;
			    	float HEIGHT =42;
				    height = bmp1.getHeight(); 
		 	        width = bmp1.getWidth();
		 	       float scale;
			       // The smaller of the two ratios is used so the image fits inside 30x42 with its
			       // shape kept: a 100x100 thumbnail gives 0.42 against 0.3, so scale is 0.3 and
			       // the result is 30x30.
			       if ((HEIGHT / height) > (WIDTH / width)) 
			       {
			    	   scale = WIDTH / width;
			       } 
			       else 
			       {
			    	   scale = HEIGHT / height;
			       }
			       height= (int) (height * scale);
			       width = (int) (width * scale);
					bmp2 = null;
					 bmp2 = Bitmap.createScaledBitmap(bmp1, width, height, true);
					 // the scaled bitmap can be the source itself when the size is unchanged
					 if (bmp2 != bmp1)
						 bmp1.recycle();
					 bmp1 = null;
					ivPerson = new ImageView(context);
					ivPerson.setLayoutParams(new LinearLayout.LayoutParams(30,42));
					ivPerson.setImageBitmap(bmp2);
					llImageText.addView(ivPerson);
		    	}

				// get player name
				if (cplayer.playerNumber == null)
					cplayer.playerNumber = "";
				String text = cplayer.playerNumber + "  "
						+ cplayer.firstName + " " + cplayer.lastName;

				// text view for player information
				 tvText = new TextView(context);
				// Text width is the display width less 70 pixels, leaving room for the thumbnail
				// and arrow.
				tvText.setLayoutParams(new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-70, LayoutParams.WRAP_CONTENT));
				tvText.setTextColor(Color.BLACK);
				tvText.setTextSize(20);
				tvText.setTypeface(null, Typeface.BOLD);
				tvText.setPadding(5, 0, 0, 0);
				// The 10000 offset gives the text view an id derived from the row's own id.
				tvText.setId(llImageText.getId()+10000);
				tvText.setText(text);
				llImageText.addView(tvText);

				// imageview to indicate further data present for this row
				// (return arrow)
				ivGt = new ImageView(context);
				ivGt.setBackgroundResource(R.drawable.gt);
				ivGt.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, 42));
				llImageText.addView(ivGt);

				// add content row to class
				this.addView(llImageText);

				// set view and click listener to detect taps
				
				llImageText.setOnTouchListener(new OnTouchListener() 
				{
					public boolean onTouch(View v, MotionEvent event) 
					{
						// findViewById runs on this custom view, locating the touched row and its
						// text by id to show the pressed colours.
						if (event.getAction() == MotionEvent.ACTION_DOWN) 
						{
							((LinearLayout) findViewById(v.getId()))
									.setBackgroundColor(Color.GRAY);
							((TextView) findViewById(v.getId()+10000))
							.setTextColor(Color.WHITE);
							
						}
						if (event.getAction() == MotionEvent.ACTION_UP) 
						{
							int playerId = v.getId();
							Context context = v.getContext();
							// The row's parent is this view, which is passed along with the player
							// ID and previous-page title.
							PlayerCategoryCustomView cv1Current = (PlayerCategoryCustomView) v.getParent();
							((PlayerRosterMenuItem)context).showTempActivity(cv1Current,PlayerDetails.class, PreviousPage, playerId);
							((LinearLayout) findViewById(v.getId()))
									.setBackgroundColor(Color.TRANSPARENT);
							((TextView) findViewById(v.getId()+10000))
							.setTextColor(Color.BLACK);
						}
						// A cancelled touch restores the normal transparent background and black
						// text without opening details.
						if (event.getAction() == MotionEvent.ACTION_CANCEL) 
						{//Processing for cancel event required
							((LinearLayout) findViewById(v.getId()))
							.setBackgroundColor(Color.TRANSPARENT);
							((TextView) findViewById(v.getId()+10000))
							.setTextColor(Color.BLACK);
							
						}
						// Returning true consumes every event, which is needed for ACTION_UP and
						// ACTION_CANCEL to reach this listener after ACTION_DOWN.
						return true;
					}
				});

				// divider line below the row
				imgLine = new ImageView(context);
				imgLine.setBackgroundResource(R.drawable.line);
				this.addView(imgLine, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}

	}
}
