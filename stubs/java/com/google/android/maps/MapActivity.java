/*
 * Stand-in for com.google.android.maps.MapActivity of the Google Maps add-on for Android (not served
 * by any registry). Written from the app's callers only: a plain Activity base for screens that hold
 * a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Whether the screen shows route information; asked of every map screen. */
	protected abstract boolean isRouteDisplayed();
}
