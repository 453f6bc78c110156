/*
 * A translucent black player overlay holding replay, play/pause and stop icons plus a seekbar dot,
 * which also draws a progress track under them. Icon positions and the track length come from the
 * static seekbarWidth, so that value must be set before an instance is built, because the margins
 * are fixed in the constructor. The filled part of the track reaches the static fillValue, which
 * is an absolute x pixel position, and is repainted on each onDraw. The statics are shared by
 * every instance.
 */
package com.welvelia.activities.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvelia.activities.R;

public class PlayerControlsLayout extends RelativeLayout
{
	public ImageView playIcon;
	public ImageView seekBackIcon;
	public ImageView stopIcon;
	public ImageView seekbarDot;
	
	public static int seekbarWidth;
	public static int stdIconWidth = 40;
	public static int stdIconHeight = 40;
	public static float fillValue = 0;
	public static int seekbariconXposition = 4;
	
	RelativeLayout.LayoutParams params;
	
	public PlayerControlsLayout(Context context)
	{
		super(context);
		
		playIcon = new ImageView(context);
		playIcon.setImageResource(R.drawable.pause);
		
		seekBackIcon = new ImageView(context);
		seekBackIcon.setImageResource(R.drawable.replay);
		
		stopIcon = new ImageView(context);
		stopIcon.setImageResource(R.drawable.stop);
		
		seekbarDot = new ImageView(context);
		seekbarDot.setImageResource(R.drawable.seekbardot);
				
		// The icons are centred around half of seekbarWidth, 60 px apart. For example, with
		// seekbarWidth 320 and 40 px icons, the play icon's left margin is 160-20=140, replay is
		// at 80 and stop is at 200.
		params = new RelativeLayout.LayoutParams(stdIconWidth, stdIconHeight);
		params.setMargins(seekbarWidth/2 - stdIconWidth/2 - 60, 1, 0, 0);
		addView(seekBackIcon, params);
		
		params = new RelativeLayout.LayoutParams(stdIconWidth, stdIconHeight);
		params.setMargins(seekbarWidth/2 - stdIconWidth/2, 1, 0, 0);
		addView(playIcon, params);
		
		params = new RelativeLayout.LayoutParams(stdIconWidth, stdIconHeight);
		params.setMargins(seekbarWidth/2 - stdIconWidth/2 + 60, 1, 0, 0);
		addView(stopIcon, params);
		
		// The 7x10 dot sits at y=50 so it overlaps the track drawn between y=51 and 57, and its x
		// comes from seekbariconXposition.
		params = new RelativeLayout.LayoutParams(7, 10);
		params.setMargins(seekbariconXposition, 50, 0, 0);
		addView(seekbarDot, params);
		
		// Alpha 170 out of 255 gives a partly see-through black background.
		this.setBackgroundColor(Color.argb(170, 0, 0, 0));
	}
	
	
	public void onDraw(Canvas canvas)
	{
		Paint paintBack = new Paint();
		Paint paintFill = new Paint();
		Paint paintFillMidlle = new Paint();
		// The grey track runs from x=5 to seekbarWidth-5. The two fill rectangles run from x=5 to
		// fillValue, so fillValue 5 or less draws no visible fill.
		RectF rountRectBack = new RectF(5, 51, seekbarWidth - 5, 57);
		RectF rountRectFill = new RectF(5, 51, fillValue, 57);
		RectF rountRectFillMidlle = new RectF(5, 53, fillValue, 56);
		
		paintBack.setColor(Color.argb(65, 127, 127, 127));
		paintBack.setStrokeCap(Paint.Cap.BUTT);
		
		paintFill.setColor(Color.rgb(107, 164, 204));
		paintFill.setStyle(Paint.Style.FILL_AND_STROKE);
		paintFill.setStrokeCap(Paint.Cap.ROUND);
		
		paintFillMidlle.setColor(Color.rgb(11, 62, 148));
		paintFillMidlle.setStyle(Paint.Style.FILL_AND_STROKE);
		paintFillMidlle.setStrokeCap(Paint.Cap.ROUND);
		
		canvas.drawRoundRect(rountRectBack, 5, 5, paintBack);				
		canvas.drawRoundRect(rountRectFill, 5, 5, paintFill);
		// A thinner darker bar (y 53 to 56) drawn over the lighter fill gives the fill a centre
		// line.
		canvas.drawRoundRect(rountRectFillMidlle, 1, 1, paintFillMidlle);
		
		super.onDraw(canvas);
	}
}
