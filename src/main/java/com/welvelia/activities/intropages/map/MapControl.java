package com.welvelia.activities.intropages.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.business.objects.CMap;
import com.welvelia.business.objects.CMapLevel;
import com.welvelia.business.objects.CMapPOI;
import com.welvelia.dataaccess.xmlparsers.ParseMap;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.MapPOISorter;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.util.Collections;
import java.util.Vector;

/**
 * The venue map of an intro page: the level image (MapView), above it a layer holding only the
 * pins and their bubbles, and the zoom buttons on top. The grid, levels, sections and points of
 * interest come from the page's wayfinding file, map_<IntroPageID>.xml.
 */
public class MapControl extends RelativeLayout implements MapView.OnMapMovedListener, View.OnTouchListener
{
	/**
	 * The seat or section named by getSeatInformation, shown as the page's subtitle. Set again by
	 * every new map, "" when there is none.
	 */
	public static String SeatDescription = "";
	
	protected CMap mapData;
	
	private MapView mapView;
	// PinControl removes every child that is not a pin from its parent, so this layer holds only
	// pins and bubbles.
	private RelativeLayout pinsLayout;
	private GestureDetector gestureDetector;
	private int axisScaleX = 1, axisScaleY = 1;
	
	public MapControl(Context context, String imgPath, CIntroPage introPage) 
	{
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// ParseMap stores what it reads in m_map_data. A new handler each time, because its lists
		// are never reset.
		CApplicationData appData = CApplicationData.getInstance();
		appData.m_map_data = null;
		try
		{
			new XMLParser().parse(introPage.validationData, new ParseMap(), context);
		}
		catch (Exception e)
		{
			Log.e("MapError", "unable to read the map configuration: " + e.toString());
		}
		mapData = appData.m_map_data;
		
		double zoom = 1;
		String zoomLevel = null;
		if(mapData != null)
		{
			axisScaleX = Integer.parseInt(mapData._AxisScale_XNumDivs);
			axisScaleY = Integer.parseInt(mapData._AxisScale_YNumDivs);
			if(mapData._DefaultZoomScale != null)
				zoom = Double.parseDouble(mapData._DefaultZoomScale);
			// The image shown is the first level's, so its pins are those of the first level.
			if(mapData.getMapLevels() != null && mapData.getMapLevels().size() > 0)
				zoomLevel = ((CMapLevel)mapData.getMapLevels().elementAt(0))._ZoomLevel;
		}
		
		Bitmap bitmap = null;
		if(imgPath != null)
			bitmap = BitmapFactory.decodeFile(imgPath);
		
		mapView = new MapView(context, this, bitmap, zoom);
		mapView.setOnTouchListener(this);
		addView(mapView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		pinsLayout = new RelativeLayout(context);
		addView(pinsLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// Each row's first entry is a seat value. Rows are in seat-field order, so row i is what
		// sections with SFI i are matched against.
		SeatDescription = "";
		Vector<String> seat = new Vector<String>();
		DictionaryEntry[][] seatInfo = getSeatInformation();
		if(seatInfo != null)
		{
			for(int i = 0; i < seatInfo.length; i++)
			{
				String value = (String)seatInfo[i][0].value;
				seat.addElement(value);
				if(value != null && !value.equalsIgnoreCase(""))
				{
					SeatDescription = SeatDescription.equalsIgnoreCase("") ? value : SeatDescription + " " + value;
				}
			}
		}
		
		if(zoomLevel != null)
		{
			// The red "your section" pins, then every point of interest of the level. Sorted by
			// grid row so that lower pins are drawn over higher ones.
			Vector<CMapPOI> pois = mapData.getMapPOIsByZoomLevel(zoomLevel);
			Vector<CMapPOI> sectionPins = mapData.getSectionByNameAndZoomLevel(seat, zoomLevel);
			if(sectionPins != null)
				pois.addAll(sectionPins);
			Collections.sort(pois, new MapPOISorter());
			
			for(int i = 0; i < pois.size(); i++)
			{
				pinsLayout.addView(new PinControl(context, pois.elementAt(i), null));
			}
		}
		
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e) 
			{
				// Taking the press is what lets the drag that follows reach onScroll.
				return true;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
			{
				mapView.handleScroll(distanceX, distanceY);
				return true;
			}
		});
		
		ImageButton zoomIn = new ImageButton(context);
		zoomIn.setId(R.id.zoomin);
		zoomIn.setBackgroundResource(R.drawable.zoom_in);
		zoomIn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mapView.ZoomIn(1);
			}
		});
		
		ImageButton zoomOut = new ImageButton(context);
		zoomOut.setId(R.id.zoomout);
		zoomOut.setBackgroundResource(R.drawable.zoom_out);
		zoomOut.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mapView.ZoomOut(1);
			}
		});
		
		// Top right, zoom in above zoom out.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, 10, 10, 0);
		addView(zoomIn, params);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, R.id.zoomin);
		params.setMargins(0, 5, 10, 0);
		addView(zoomOut, params);
		
		PostionChanged();
	}
	
	/**
	 * The seat the user entered on the seat page: one row per seat field (section, row, suite,
	 * seat), each holding one entry with key "seat".
	 */
	protected DictionaryEntry[][] getSeatInformation()
	{
		String[] values = new String[]{AppConstants.SECTION, AppConstants.ROW, AppConstants.SUIT_NAME, AppConstants.SEAT};
		DictionaryEntry[][] seatInfo = new DictionaryEntry[values.length][];
		for(int i = 0; i < values.length; i++)
		{
			DictionaryEntry entry = new DictionaryEntry();
			entry.key = "seat";
			entry.value = values[i];
			seatInfo[i] = new DictionaryEntry[]{entry};
		}
		return seatInfo;
	}
	
	/**
	 * A drag on the map pans it.
	 */
	public boolean onTouch(View v, MotionEvent event) 
	{
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Keeps every pin and bubble on its grid cell after the map moved or was zoomed.
	 */
	public void PostionChanged() 
	{
		for(int i = 0; i < pinsLayout.getChildCount(); i++)
		{
			View child = pinsLayout.getChildAt(i);
			if(child instanceof PinControl)
			{
				((PinControl)child).reposition(mapView.left, mapView.top, mapView.width, mapView.height, axisScaleX, axisScaleY);
			}
			else if(child instanceof AnnotationImage)
			{
				((AnnotationImage)child).reposition(mapView.left, mapView.top, mapView.width, mapView.height, axisScaleX, axisScaleY);
			}
		}
	}
}
