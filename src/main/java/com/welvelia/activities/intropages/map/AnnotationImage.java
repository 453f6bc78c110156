/*
 * A pop-up label view tied to one map point: the constructor parses the point's grid coordinates
 * once, and reposition turns them into pixel margins inside a RelativeLayout whenever the map
 * moves or zooms.
 */
package com.welvelia.activities.intropages.map;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvelia.business.objects.CMapPOI;

public class AnnotationImage extends LinearLayout
{
	private int pointX, pointY;
	private CMapPOI poi;
	RelativeLayout.LayoutParams params;
	
	public AnnotationImage(Context context, CMapPOI poi) 
	{
		super(context);
		
		this.poi = poi;		
		
        pointX = Integer.parseInt(poi._X);
        pointY = Integer.parseInt(poi._Y);
	}
	
	public void reposition(int MapLeft, int MapTop, int MapWidth, int MapHeight, int AxisScaleX, int AxisScaleY)
	{
		// Maps the centre of the grid cell into map pixels; for example, pointX 4, MapWidth 1000
		// and AxisScaleX 10 give MapLeft + 450 before the fixed offsets below.
		int x = MapLeft + (int)(MapWidth * (pointX + 0.5F) / AxisScaleX);
		int y = MapTop + (int)(MapHeight * (pointY + 0.5F) / AxisScaleY);
		
		x = x - 100;
		y = y - 115;
		
		if(PinControl.isVisited)
		{
			y = y - 10;
		}
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.leftMargin = x;
		params.topMargin = y;
		params.rightMargin = -x;
		params.bottomMargin = -y;
		
		this.setLayoutParams(params);
	}
}
