/*
 * Map screen for one menu item: it takes the item chosen by the "MenuItemIndex" extra from the
 * shared application data, sets up the title bar and back button, and fills one
 * POIMapItemizedOverlay with markers. POIs come from the item's newline-separated list text, each
 * line split on ":" into name, description, phone, URL and coordinates. Lines with usable
 * coordinates become markers whose snippet carries "phone*url" for the overlay's contact popup.
 * Two title-only markers follow, one at the item's own location with a cached or downloaded image
 * and one at the current location held by the application data, and the map is centred on the item
 * at zoom 16.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.welvelia.activities.R;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;

import java.io.File;
import java.util.List;

/** Class to show POI on Map */
public class POIMapMenuItem extends MapActivity {
	MapView mapView;
	MapController mc;
	GeoPoint point;
	GeoPoint point1;
	GeoPoint point2;
	GeoPoint point3;

	GeoPoint point4;
	GeoPoint point5;
	LinearLayout llmain;
	/**
	 * Parse state for the current list line; URL is the fourth field, and URLSite the fifth when
	 * URL begins with "http".
	 */
	String phoneNumber;
	Drawable drawable;
	POIMapItemizedOverlay itemizedoverlay;
	String URL;
	String URLSite;
	CApplicationData appData=CApplicationData.getInstance();
	CGPMenuItem menuItem;
	String name=null;
	String description=null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		// Requires the launching intent to carry extras; the index selects from
		// appData.m_CGPMenuitem.
		int rowIndex = this.getIntent().getExtras().getInt("MenuItemIndex");
		this.menuItem = appData.m_CGPMenuitem.elementAt(rowIndex);
		
		super.onCreate(savedInstanceState);
		MiscFormatter f = new MiscFormatter();
		// Android requires requestWindowFeature to be called before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		setContentView(R.layout.main_map);
		llmain=(LinearLayout)findViewById(R.id.llmain);
		
		LinearLayout navBar = (LinearLayout)findViewById(R.id.llnavbar);
		
		f.setTitleBackground(navBar, this.menuItem.customTitleBackgroundImageFN, appData.targetColorScheme); 
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		
		f.formatTitle(tvTitle, this.menuItem.targetTitle, this.menuItem.suppressTitleSubtitleText, 0);
		
		String previousPageTitle = this.getIntent().getExtras().getString("PreviousTitle");
		     
		Button backBtn = (Button)findViewById(R.id.btn_mapback);
		
		f.formatBackButton(backBtn, previousPageTitle, appData.isBackButtonTextBack);

		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();

				// Applies the slide animations to the finishing transition.
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});
		
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mc = mapView.getController();
		
		// Zoom level for a Map Point
		int i = (int)(this.menuItem.mapSpan * 1E6);
		// mapSpan degrees become microdegrees, e.g. 0.05 gives 50000 for both the latitude and
		// longitude span; the later setZoom(16) replaces this zoom.
		mc.zoomToSpan(i,i);
		
		List<Overlay> mapOverlays = mapView.getOverlays();
		
		//drawing itemized overlay object
		drawable = this.getResources().getDrawable(R.drawable.pikn);	
		
		//************With in loop several POI saved in list separated by line break
		itemizedoverlay = new POIMapItemizedOverlay(drawable, mapView.getContext(), mapView,llmain);
		
		//before this line we should have valid list strings
		String listValues=menuItem.list;
		
		//list structure:   name:description:phone:poiURL:[site:]lat:long
		if(listValues != null  && listValues.length() > 0 && !listValues.equalsIgnoreCase("") && !listValues.equalsIgnoreCase("\n")){
			
			//Split the POI by line break
			String[] poiList=  Tools.splitStringWithSeparator(listValues, "\n");
			// The loop that follows stops at the first null, empty or one-character line, so any
			// lines after such an entry are ignored.
			if(poiList != null && poiList.length > 0){
				//Traverse the poi list up to the first empty entry
				for(int index=0; index < poiList.length && poiList[index] != null && poiList[index].length()!=1 && !poiList[index].equalsIgnoreCase(""); index++){
						//Split each POI by :
						String[] poiInfo= Tools.splitStringWithSeparator(poiList[index], ":");
						
						if(poiInfo != null && poiInfo.length > 0){
							// -999999.0 marks a coordinate that is missing or failed to parse;
							// only lines with both coordinates set become markers.
							double lang=-999999.0;
							double lat = -999999.0;
							if(poiInfo.length > 0){
								name= (poiInfo[0] != null)? poiInfo[0]:"";
							}
							if(poiInfo.length > 1){
								description= (poiInfo[1] != null)? poiInfo[1]:"";
							}
							if(poiInfo.length > 2){
								phoneNumber= (poiInfo[2] != null)? poiInfo[2]:"";
							}
							if(poiInfo.length > 3){
								URL= (poiInfo[3] != null)? poiInfo[3]:"";
							}
							
							//If poi URL starts with http protocol then Latitude and longitude are at indices 5 and 6, else at indices 4 and 5
							if (URL != null && URL.startsWith("http")) {
								// Splitting on ":" breaks a URL with a scheme in two: the fourth
								// field holds the scheme text such as "http" and the fifth the
								// rest starting with "//", which moves latitude and longitude to
								// the sixth and seventh fields.
								if (poiInfo.length > 4) {
									URLSite = (poiInfo[4] != null) ? poiInfo[4] : "";
								}
								if (poiInfo.length > 5) {
									lat = (poiInfo[5] != null) ? parseCoordinate(poiInfo[5]) : -999999.0;
								}
								if (poiInfo.length > 6) {
									lang = (poiInfo[6] != null) ? parseCoordinate(poiInfo[6]) : -999999.0;
								}
							} else {
								if (poiInfo.length > 4) {
									lat = (poiInfo[4] != null) ? parseCoordinate(poiInfo[4]) : -999999.0;
								}

								if (poiInfo.length > 5) {
									lang = (poiInfo[5] != null) ? parseCoordinate(poiInfo[5]) : -999999.0;
								}
							}
							String num1="";
							
							if(lat !=-999999.0 && lang != -999999.0){
								
								// Coordinates are only set when at least five fields exist, so URL
								// has been assigned by this point. The two URL halves are rejoined
								// with ":" and placed after the phone and "*", matching the
								// overlay's snippet parsing.
								if (URL.startsWith("http")) {
								
									num1 = phoneNumber + "*" + URL + ":" + URLSite;
								} else {
									num1 = phoneNumber + "*" + URL;
								}
		
								//Put the POI in map
								GeoPoint eachPoint = new GeoPoint(((int)(lat*1E6)), ((int)(lang*1E6)));
						
								// Degrees scale to integer microdegrees by truncation, e.g.
								// 48.1234567 becomes 48123456; the title puts name and description
								// on two lines.
								OverlayItem overlayitem = new OverlayItem(eachPoint, name + "\n"+ description, num1);
								overlayitem.setMarker(drawable);
								// Each addOverlay call re-populates the overlay.
								itemizedoverlay.addOverlay(overlayitem);
							
							}
						}
				}
			}
		}

		final String bgImage = this.menuItem.imageFN;
		
		if(bgImage != null && !bgImage.equalsIgnoreCase("") && !bgImage.equalsIgnoreCase("null")){
		
			// Only the file name after the last "/" is used for the local copy in
			// FilesStorage.IMAGES_DIR.
			String imageName = bgImage.substring(bgImage.lastIndexOf("/") + 1, bgImage.length());
		    
			String imteLocalPath = FilesStorage.IMAGES_DIR+imageName;
		    
		    File imageLocalPathFile = new File(imteLocalPath);
		    final BitmapDrawable bm;
		    
		    if(!imageLocalPathFile.exists())
		    {
		    	
		    	// With no local copy, the content server base URL is read from XCO_SYSTEM for the
		    	// current organisation ID, and the image is fetched from its "/Image/" path.
		    	DictionaryEntry[][] contenturl = DatabaseHelper.get("select ContentServerURL from XCO_SYSTEM where ASOverrideOrganizationID =" + CApplicationData.getInstance().appSettings.getOrganizationID());
				String RtspUrl = null;
				if (contenturl != null && contenturl[0][0].value != null) {
					RtspUrl = contenturl[0][0].value.toString();
				}	
		    	
		    	String url=RtspUrl+"/Image/"+bgImage;
		    	
		    	AppConstants.isDownloadCancel = false;
		    	
		    	Download d = new Download();
		    	
		    	d.downloadFileAndSaveAtPath(url, "Images");
		    	
		    	// Loads whatever the download saved at the local path.
		    	final BitmapDrawable PhotoCollageImage  = (BitmapDrawable) BitmapDrawable.createFromPath(imteLocalPath);
				
		    	bm = PhotoCollageImage;
		    }
		    else
		    {
		    	System.gc();
		    	
		    	final BitmapDrawable PhotoCollageImage  = (BitmapDrawable) BitmapDrawable.createFromPath(imteLocalPath);
				
		    	bm = PhotoCollageImage;
		    }
	
			// The chosen image becomes the marker for the menu item's own location below.
			drawable=bm;
		}
		else
		{
			drawable = this.getResources().getDrawable(R.drawable.grn);	
			
		}
		 //One more POI holding the menu item's own location
		 point = new GeoPoint((int)(this.menuItem.latitude*1E6), (int)(this.menuItem.longitude*1E6));
		 
		 // The trailing "+" makes the overlay show this title alone, without the contact popup;
		 // the snippet is empty.
		 OverlayItem overlayitem0 = new OverlayItem(point,
					this.menuItem.targetDescription + "+", "");
		 
		 itemizedoverlay.setDrawable(drawable);
		 overlayitem0.setMarker(drawable);
	     itemizedoverlay.addOverlay(overlayitem0);
	     
	     // Centres on the menu item's location and sets zoom 16, replacing the span-based zoom
	     // from earlier.
	     mc.animateTo(point);
	     mc.setZoom(16);
		
	     //Put currrent location in Map
		 drawable = this.getResources().getDrawable(R.drawable.mapredpin);	
		 // Current location from the application data, scaled to microdegrees like the other
		 // points.
		 point = new GeoPoint(((int)(CApplicationData.getInstance().getLatitude()*1E6)), ((int)(CApplicationData.getInstance().getLongitude()*1E6)));
		 OverlayItem overlayitem1 = new OverlayItem(point, getString(2131165298) + "+", "");
		 itemizedoverlay.setDrawable(drawable);
		 overlayitem1.setMarker(drawable);
		 itemizedoverlay.addOverlay(overlayitem1);	
		
	
		 // Added once, after all items, so the map draws the complete overlay.
		 mapOverlays.add(itemizedoverlay);
	
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}

	/**
	 * Returns the -999999.0 sentinel instead of throwing for text that is not a number.
	 */
	private static double parseCoordinate(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return -999999.0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// For key code 4 the activity finishes and the process exits, consuming the event; other
		// keys get the default handling.
		if (keyCode == 4) {
			finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

}
