/*
 * Shows tappable POI markers on a Google map and, on a tap, an info bubble anchored at the tapped
 * point. Items are appended through addOverlay, whose populate call makes the base overlay read
 * them back through size and createItem. onTap rebuilds the single shared bubble view: a
 * title-only bubble for titles ending in "+", otherwise an info image and the title, where tapping
 * the image opens a full-screen popup with call, website and cancel buttons. The phone number and
 * website parsed from the tapped item's snippet are kept in fields that the button handlers read
 * when clicked. Taps on the map, the main layout or the bubble hide it again.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.welvelia.activities.R;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.utilities.Tools;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class POIMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	
	
	/**
	 * Stays null, so the popup heading gets the platform's default typeface in bold style.
	 */
	Typeface tf=null;
	Context mContext;
	/**
	 * The one bubble view shared by every tap; it is added to the map once in the constructor and
	 * afterwards only emptied, refilled and moved.
	 */
	POIMapPinView customView;
	/**
	 * Popup from the most recent info-image tap; the button handlers dismiss whichever popup was
	 * created last.
	 */
	PopupWindow mPopupWindow;
	ImageView iView;
	Button bt1;
	Button bt2;
	Button bt3;

	Button btnincusdlg;
	Drawable marker;
	MapView absMap;
	LinearLayout llmain;
	/**
	 * Website and phone of the last tapped item, set in onTap and read later by the popup and its
	 * buttons.
	 */
	String url_web,pno;
	
	boolean test=true;

	public POIMapItemizedOverlay(Drawable defaultMarker, Context context, MapView map, LinearLayout llMain) {
		// boundCenterBottom sets the marker bounds so the drawable's bottom centre sits on each
		// item's point.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		marker = defaultMarker;
		absMap = map;
		llmain = llMain;
		customView = new POIMapPinView(context);
		
		
		customView.setGravity(Gravity.CENTER);
		
		customView.setBackgroundResource(R.drawable.mapcenterannotation);
		// Starts hidden until an item is tapped.
		customView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Added with wrap-content size; onTap later swaps in MapView.LayoutParams tied to a
		// geographic point.
		map.addView(customView, layoutParams);

		
		// Tapping the map outside the bubble empties and hides it; the main layout gets the same
		// handler below.
		absMap.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				customView.removeAllViews();
				customView.setVisibility(View.INVISIBLE);
			}
		});
		
		llmain.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				customView.removeAllViews();
				customView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Backing list for the overlay items; its order is the order of addOverlay calls, and onTap's
	 * index refers to it.
	 */
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	// Event on click of Pin of Map
	protected boolean onTap(int index) {

		// When image is tapped
		final OverlayItem item = mOverlays.get(index);
		
		StringTokenizer ss1;

		// Cleared on every tap so that a snippet without a website gives no website button, and a
		// snippet without a phone number keeps no number from an earlier item.
		url_web = null;
		pno = "";

		// Store the tapped POI's phone number and web site
		try {

			// The snippet is expected as "phone*website". StringTokenizer skips empty tokens, so
			// an empty snippet throws on the first nextToken and keeps both defaults, and a
			// snippet holding only a phone throws on the second, leaving url_web null; the
			// exception is caught and printed.
			ss1 = new StringTokenizer(item.getSnippet(), "*");

			pno = ss1.nextToken();

			url_web = ss1.nextToken();
		
			
		} catch (Exception e) {

			e.printStackTrace();

		}
		GeoPoint np = item.getPoint();
		GeoPoint eachPoint = new GeoPoint(np.getLatitudeE6()   , np.getLongitudeE6());
		MapView.LayoutParams h = null;
		// Raises the bubble above the map's other child views before it is shown.
		customView.bringToFront();
		customView.setVisibility(View.VISIBLE);
		// Tapping the bubble itself hides it but leaves its children in place until the next tap
		// clears them.
		customView.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				customView.setVisibility(View.INVISIBLE);

			}
		});

		// Drops the previous item's views before building this item's content.
		customView.removeAllViews();

		// Items whose title ends with "+" show only their title
		if (item.getTitle().endsWith("+")) {
			int len =item.getTitle().length();
			TextView tView=new TextView(mContext);
			tView.setText(item.getTitle());
			tView.setTextSize(15);
			tView.setPadding(0, 0, 0, 12);
			tView.setGravity(Gravity.CENTER_VERTICAL);
			customView.setGravity(Gravity.CENTER);
			tView.setTextColor(Color.WHITE);
			tView.setTypeface(Typeface.DEFAULT_BOLD);
			// Shows the title without its trailing "+" marker, e.g. "Home+" becomes "Home"; this
			// replaces the text set above.
			tView.setText((item.getTitle().substring(0, len-1)));
			customView.addView(tView, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			customView.y=22;
			// Anchors the 160 by 50 bubble at the item's point, with pixel offsets of -90 and -108
			// from it, top-left aligned.
			h = new MapView.LayoutParams(160, 50, eachPoint,
					-90, -108, MapView.LayoutParams.TOP_LEFT);

			customView.setLayoutParams(h);
		}
		// Regular POI with contact info
		else {
			
			iView=new ImageView(mContext);
			iView.setBackgroundResource(R.drawable.imap);
			customView.setGravity(Gravity.LEFT);
			customView.addView(iView, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			
			
			// Show POI name on the POI pin
			TextView tView=new TextView(mContext);
			tView.setTextSize(12);
			tView.setPadding(0, 4, 0, 0);
			// Titles over 30 characters get smaller text; over 40 they also switch to the larger
			// bubble background with no top padding, e.g. a 45-character title gets size 11 and
			// the imap_big background.
			if(item.getTitle().length()>30){
				tView.setTextSize(11);
			}
			if(item.getTitle().length()>40){
				customView.setBackgroundResource(R.drawable.imap_big);
				tView.setPadding(0, 0, 0, 0);
				tView.setTextSize(11);
			}
			tView.setText(item.getTitle());
			tView.setGravity(Gravity.CENTER_VERTICAL);
			tView.setTextColor(Color.WHITE);
			tView.setTypeface(Typeface.DEFAULT_BOLD);
			customView.addView(tView, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			customView.y=22;
			h = new MapView.LayoutParams(160, 50, eachPoint,
					-90,-108
					,MapView.LayoutParams.TOP_LEFT);

			customView.setLayoutParams(h);
			
			// Contact popup shown when the info image is tapped
			iView.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// The map stops taking clicks while the popup is up; each button handler turns
					// this back on.
					absMap.setClickable(false);
					LinearLayout llPopup = new LinearLayout(mContext);
					
					
					llPopup.setOrientation(LinearLayout.VERTICAL);
					// Fully transparent full-screen container; its bottom gravity puts the darker
					// button panel at the bottom of the screen.
					llPopup.setBackgroundColor(Color.argb(0, 125, 125, 125));
										
					llPopup.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);	
					llPopup.setClickable(false);
				
					LinearLayout llpopupnew=new LinearLayout(mContext);
					llpopupnew.setBackgroundColor(Color.argb(150, 0, 0, 0));
					llpopupnew.setOrientation(LinearLayout.VERTICAL);
					
					TextView tv1=new TextView(mContext);
					tv1.setText(R.string.txtContact);
					tv1.setTypeface(tf,Typeface.BOLD);
					tv1.setGravity(Gravity.CENTER);
					tv1.setHeight(30);
					tv1.setTextSize(16);
					tv1.setTextColor(Color.WHITE);
					llpopupnew.addView(tv1);
					
					bt1 = new Button(mContext);
					bt1.setText(pno);
					bt1.setBackgroundResource(R.drawable.dlgwhitebackground);
					bt1.setTextSize(18);
					bt1.setTypeface(Typeface.DEFAULT_BOLD);
					bt1.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							bt1.setBackgroundResource(R.drawable.dlgblackblue);
							mPopupWindow.dismiss();
							iView.setClickable(true);
							absMap.setClickable(true);
							try {
								// ACTION_CALL dials pno directly; if no activity handles it the
								// failure is only logged.
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:" + pno));
								mContext.startActivity(callIntent);
							} catch (ActivityNotFoundException e) {
								Tools.print("helloandroid dialing example", "Call failed" + e.toString());
							}
						}
					});
					
					bt3 = new Button(mContext);
					bt3.setBackgroundResource(R.drawable.dlgblackback);
					bt3.setTextColor(Color.WHITE);
					bt3.setTextSize(18);
					bt3.setTypeface(Typeface.DEFAULT_BOLD);
					bt3.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							bt3.setBackgroundResource(R.drawable.dlgblackblue);
							mPopupWindow.dismiss();
							absMap.setClickable(true);
						}
					});
					bt3.setText(R.string.txtCancel);

					// Reset so a previous popup's website button is not added when this item has
					// no website.
					bt2 = null;
					if (url_web != null && !url_web.equalsIgnoreCase("")) {
						bt2 = new Button(mContext);
						bt2.setText(R.string.txtViewWebSite);
						bt2.setBackgroundResource(R.drawable.dlgwhitebackground);
						bt2.setTypeface(Typeface.DEFAULT_BOLD);
						bt2.setTextSize(18);
						bt2.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								bt2.setBackgroundResource(R.drawable.dlgblackblue);
								absMap.setClickable(true);
								mPopupWindow.dismiss();

								String URL;
								if (url_web.startsWith("http")) {
									URL = url_web;
								} else {
									URL = "http://" + url_web;
								}
								Intent intent = new Intent(mContext, ShowWebView.class);
								intent.putExtra("WebContent", URL);
								mContext.startActivity(intent);
							}
						});
					}
							
					// Buttons stack in order: phone, optional website, cancel.
					llpopupnew.addView(bt1);
					
					if (bt2 != null) {
						llpopupnew.addView(bt2);
					}
					
					llpopupnew.addView(bt3);	

					llPopup.addView(llpopupnew);
					
					// The popup fills the screen and is shown at the bottom with the dialog
					// animation.
					mPopupWindow=new PopupWindow(llPopup, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
					mPopupWindow.showAtLocation(llPopup, Gravity.BOTTOM, 0, 0);
					
				}
			});

		}

		// Returning true marks the tap as handled.
		return true;
	}
	
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The base overlay draws every item with its marker.
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
		
	}

	/**
	 * Called by the base class during populate for each index below size, returning the stored
	 * item.
	 */
	@Override
	protected OverlayItem createItem(int i) {

		return mOverlays.get(i);
	}

	/**
	 * populate must run after every change to the list so the base overlay re-reads size and the
	 * items before the next draw or tap.
	 */
	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	public void setDrawable(Drawable drawable) {
		try {
			boundCenterBottom(drawable);

		} catch (Exception e) {

		}
	}

}
