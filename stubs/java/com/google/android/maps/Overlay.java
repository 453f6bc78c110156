/*
 * Stand-in for com.google.android.maps.Overlay of the Google Maps add-on for Android (not served by
 * any registry). Written from the app's callers only: something a MapView draws over its map and
 * offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Draws this overlay on the map. The plain overlay draws nothing. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Called by the MapView with a tap at view pixel (x, y). Returns true when this overlay handled
	 * it. The plain overlay does not.
	 */
	boolean tapAt(int x, int y, MapView mapView) {
		return false;
	}
}
