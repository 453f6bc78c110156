/*
 * A custom view that draws a bitmap stretched into a movable rectangle, whose position and size
 * are held in left, top, width and height. Scrolling, zooming and centring on a point each update
 * those fields, redraw the view and notify the OnMapMovedListener, so overlays can be placed again
 * from the public left, top, width and height. Zoom is stored as a percentage and kept between
 * MinZoom and MaxZoom.
 */
package com.welvelia.activities.intropages.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.welvelia.business.objects.AppConstants;

public class MapView extends View
{
	public int MaxZoom = 300;
	public int MinZoom = 30;
	
	Bitmap MapImage;
	Paint paint;
		
	public int width, height;
	private int centerX, centerY;
	public int left, top;
	private int zoomFactor;
	private double zoom;
	private OnMapMovedListener listener;
	
	public MapView(Context context, OnMapMovedListener mapListener, Bitmap MapImage, double zoom) 
	{
		super(context);
		this.MapImage = MapImage;
		// The zoom argument is a ratio but is stored as a percentage, so 1.5 becomes 150 and is
		// compared against MinZoom and MaxZoom.
		this.zoom = 100 * zoom;
		
		if(MapImage != null)
		{
			this.width = (int) (MapImage.getWidth() * zoom);
			this.height = (int) (MapImage.getHeight() * zoom);
		}
		
		centerX = 160;
		centerY = 220;
		
		left = centerX - (width / 2);
		top = centerY - (height / 2);
		
		zoomFactor = 20;
		
		listener = mapListener;
	}
	
	public double getZoomLevel()
	{
		return zoom;
	}
	
	public void ChangeImage(Bitmap NewMapImage)
	{
		MapImage.recycle();
		MapImage = null;
		MapImage = NewMapImage;
		invalidate();
	}
	
	public void ZoomIn(int incrementFactor)
	{
		// The step is zoomFactor times the increment, cut short so that zoom ends exactly at
		// MaxZoom; for example, at zoom 290 a step of 20 moves by only 10.
		double currentZoomFactor = zoomFactor * incrementFactor;
		
		if (zoom + currentZoomFactor > MaxZoom)
			currentZoomFactor = MaxZoom - zoom;
		
		zoom = zoom + currentZoomFactor;

		// zoom must already hold the new value here, because handleZoom recovers the old zoom as
		// zoom minus this change.
		handleZoom((int) currentZoomFactor);
	}
	
	public void ZoomOut(int incrementFactor)
	{
		double currentZoomFactor = zoomFactor * incrementFactor;
		
		// keep the zoom level from dropping below MinZoom
		if (zoom - currentZoomFactor < MinZoom)
			currentZoomFactor = zoom - MinZoom;
		
		zoom = zoom - currentZoomFactor;
		
		handleZoom((int) -currentZoomFactor);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);	
	
		if(MapImage != null)
		{
			// The bitmap is stretched into the current rectangle, so width and height set its
			// drawn size regardless of the bitmap's own pixel size.
			Rect rect = new Rect(left, top, left + width , top + height);
			canvas.drawBitmap(MapImage, null, rect, paint);
		}	
		else
		{
			Log.e("MapError", "unable to draw map");
		}
	}
	
	public void handleScroll(float distX, float distY)
	{
		// Each clamp below resets an edge to a fixed margin and recomputes the matching centre
		// from it, so a later zoom scales from the clamped position.
		centerX -= distX;
		centerY -= distY;		
		
		if(left > 100)
		{
			left = 100;
			centerX = left + width / 2;
		}
		else
		{
			left -= distX;	
		}
		if(top > 100)
		{
			top = 100;
			centerY = top + height / 2;
		}
		else
		{
			top -= distY;
		}
		if(left + width < (AppConstants.DEVICE_DISPLAY_WIDTH - 100))
		{
			left = AppConstants.DEVICE_DISPLAY_WIDTH - 100 - width;
			centerX = left + width / 2;
		}
		if(top + height < (AppConstants.DEVICE_DISPLAY_HEIGHT - 280))
		{
			top = AppConstants.DEVICE_DISPLAY_HEIGHT  - height - 280;
			centerY = top + height / 2;
		}		
		invalidate();
		listener.PostionChanged();
	}
	
	public void handleZoom(int currentZoomFactor)
	{
		Log.e("MapProblem", "centerX before : " + centerX);
		// Scales the centre's offset from (160,220) by the same ratio as the size. For example,
		// centerX 260 going from 100 to 120 becomes 280.
		centerX = 160 + (int) Math.round((centerX - 160) * zoom / (zoom - currentZoomFactor));
		Log.e("MapProblem", "centerX after : " + centerX);
		centerY = 220 + (int) Math.round((centerY - 220) * zoom / (zoom - currentZoomFactor));
		
		// Scales the size by the ratio of the new zoom to the old zoom: 1000 going from 100 to 120
		// becomes 1200. Each step rounds to an int.
		width = (int) Math.round(width * zoom / (zoom - currentZoomFactor));
		height = (int) Math.round(height * zoom / (zoom - currentZoomFactor));
		
		left = centerX - (width / 2);
		top = centerY - (height / 2);	
		
		invalidate();
		listener.PostionChanged();
	}
	
	public void centerMap(int poiX, int poiY, int AxisScaleX, int AxisScaleY)
	{
		// This puts the point's pixel position at view x 0 and y 76; for example, width 1000, poiX
		// 4 and AxisScaleX 10 give x 450 and left -450.
		int x = (int)(width * (poiX + 0.5F) / AxisScaleX);
		int y = (int)(height * (poiY + 0.5F) / AxisScaleY);
		y = y - 76;
		
		int width_by_two = width / 2;
		int height_by_two = height / 2;
		
		centerX =  width_by_two - x;
		centerY =  height_by_two - y;
		
		left = centerX - width_by_two;
		top = centerY - height_by_two;
		
		invalidate();
		listener.PostionChanged();
	}
	
	public interface OnMapMovedListener { void PostionChanged(); }
}
