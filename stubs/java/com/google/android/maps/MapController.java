/*
 * Stand-in for com.google.android.maps.MapController of the Google Maps add-on for Android (not
 * served by any registry). Written from the app's callers only: it sets the centre and zoom level of
 * its MapView, at once (no animation).
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Zooms in as far as the spans (in microdegrees) still fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int level = MapView.MAX_ZOOM;
		while (level > MapView.MIN_ZOOM
				&& (pixels(latSpanE6, level) > mapView.fitHeight() || pixels(lonSpanE6, level) > mapView.fitWidth())) {
			level--;
		}
		mapView.setZoom(level);
	}

	/** Centres the map on the point. */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Sets the zoom level and returns the level set (kept within the map's range). */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/** Pixels that a span of spanE6 microdegrees takes at a zoom level (256 pixels per 360 at level 0). */
	private static double pixels(int spanE6, int level) {
		return Math.abs(spanE6) / 1E6 / 360.0 * 256.0 * (1 << level);
	}
}
