/*
 * An image view marking one map point with a drawable chosen by the point's colour name. Its
 * reposition method sets margins in a RelativeLayout from the map's current rectangle, in the same
 * way AnnotationImage does. Tapping a non-red pin builds an AnnotationImage with the point's name
 * and, when there is one, its description. It removes other non-pin children from the parent and
 * adds the annotation above the pin. The static isVisited flag is set on each tap and read by
 * AnnotationImage.reposition.
 */
package com.welvelia.activities.intropages.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.CMapPOI;

public class PinControl extends ImageView implements View.OnTouchListener
{
	private CMapPOI poi;
	private int pointX, pointY;
	private ImageView ivMap;
	
	/**
	 * The package name is cached statically on the first construction and used to look up
	 * drawables by name.
	 */
	private static String myPackageName = null;
	
	RelativeLayout.LayoutParams params;
	
	public PinControl(Context context, CMapPOI poi, ImageView ivM) 
	{
		super(context);
		
		if(myPackageName==null)
			myPackageName = context.getPackageName();
		
		this.poi = poi;
		
		// setColor needs poi to be assigned first, because it reads the colour name.
		setColor();
		setClickListener();
		
		pointX = Integer.parseInt(poi._X);
        pointY = Integer.parseInt(poi._Y);
		
		ivMap = ivM;
	}
	
	private void setColor() 
	{
		// The colour string is lower-cased and used as a drawable resource name; a name with no
		// match yields id 0.
		int imgId = getResources().getIdentifier(myPackageName + ":drawable/" + poi._Color.toLowerCase(), null, null);
		this.setBackgroundResource(imgId);
	}
	
	public CMapPOI getPOI()
	{
		return poi;
	}
	
	public void reposition(int MapLeft, int MapTop, int MapWidth, int MapHeight, int AxisScaleX, int AxisScaleY)
	{
		int x = MapLeft + (int)(MapWidth * (pointX + 0.5F) / AxisScaleX);
		int y = MapTop + (int)(MapHeight * (pointY + 0.5F) / AxisScaleY);
		
		x = x - 19;
		y = y - 56;
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.leftMargin = x;
		params.topMargin = y;
		params.rightMargin = -x;
		params.bottomMargin = -y;
		
		this.setLayoutParams(params);
	}
	
	private void setClickListener() 
	{
		this.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Red pins get no annotation.
				if(!poi._Color.equalsIgnoreCase("RED"))
				{
					final AnnotationImage btnAnnotation = new AnnotationImage(v.getContext(), ((PinControl)v).poi);			
										
					if(poi._Description == null || poi._Description.equalsIgnoreCase(""))
					{
						// isVisited records whether the annotation has a description line; it sets
						// the vertical gap used below and the extra upward shift in
						// AnnotationImage.reposition.
						isVisited = false;
						btnAnnotation.setBackgroundResource(R.drawable.mapcenterannotation);
						btnAnnotation.setGravity(Gravity.CENTER);
						
						TextView title =  new TextView(v.getContext());
						title.setPadding(0,0,0,10);
						title.setTypeface(null,  Typeface.BOLD);
						title.setTextColor(Color.WHITE);
						// Names over 28 characters are cut to 27 characters plus two dots; shorter
						// names are padded with one space on each side.
						if(poi._Name.length() > 28)
						{
							title.setText(poi._Name.substring(0, 27) + "..");
						}
						else
						{
							title.setText(" " + poi._Name + " ");
						}													
						
						btnAnnotation.addView(title);
					}
					else
					{
						isVisited = true;
						
						btnAnnotation.setBackgroundResource(R.drawable.mapcenterannotation);
						btnAnnotation.setGravity(Gravity.CENTER);
						
						LinearLayout llLayout = new LinearLayout(v.getContext());
						llLayout.setOrientation(LinearLayout.VERTICAL);
						
						TextView title =  new TextView(v.getContext());
						title.setTextColor(Color.WHITE);
						title.setTypeface(null,  Typeface.BOLD);
						title.setGravity(Gravity.CENTER_HORIZONTAL);
						
						if(poi._Name.length() > 28)
						{
							title.setText(poi._Name.substring(0, 27) + "..");
						}
						else
						{
							title.setText(" " + poi._Name + " ");
						}							
						llLayout.addView(title);
						
						TextView subtitle =  new TextView(v.getContext());
						subtitle.setTextColor(Color.WHITE);
						subtitle.setPadding(0,0,0,25);
						subtitle.setTextSize(11);
						
						// Descriptions over 35 characters are split onto two lines after the 29th
						// character.
						if(poi._Description.length() > 35)
						{
							subtitle.setText(poi._Description.substring(0, 29) + "\n" + poi._Description.substring(29, poi._Description.length()));
						}
						else
						{
							subtitle.setText(poi._Description  + " ");
						}
						
						llLayout.addView(subtitle);
						btnAnnotation.addView(llLayout);
					}
					
					// The pin's parent must be a RelativeLayout, or this cast throws.
					final RelativeLayout alPinsMain = (RelativeLayout)v.getParent();
					
					for(int intLoop = 0; intLoop<alPinsMain.getChildCount(); intLoop++)
					{					
						// Children whose class is not exactly PinControl, such as an earlier
						// annotation, are removed.
						if (alPinsMain.getChildAt(intLoop).getClass() != PinControl.class)
							alPinsMain.removeView(alPinsMain.getChildAt(intLoop));
					}		
					
					// Tapping the annotation removes it from its parent.
					btnAnnotation.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View v) 
						{
							((RelativeLayout)v.getParent()).removeView(v);
						}
					});
					
					int increaseGap = 60;
					if(isVisited) {increaseGap = 70;}
					
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					// The annotation is placed from the pin's current layout position: 80 pixels
					// to the left and raised by 60, or by 70 when there is a description.
					int x = v.getLeft() - 80;
					int y = v.getTop() - increaseGap;
					
					params.leftMargin = x;
					params.topMargin = y;
					params.rightMargin = -x;
					params.bottomMargin = -y;					
					
					alPinsMain.addView(btnAnnotation, params);
				}
			}
		});
	}

	public static boolean isVisited = false;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// The touch is passed to the map image view and reported as handled.
		ivMap.dispatchTouchEvent(event);
		
		return true;
	}
}
