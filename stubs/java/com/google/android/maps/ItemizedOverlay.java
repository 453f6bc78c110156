/*
 * Stand-in for com.google.android.maps.ItemizedOverlay of the Google Maps add-on for Android (not
 * served by any registry). Written from the app's callers only: an overlay of OverlayItems that the
 * subclass supplies through size() and createItem(int). Each item is drawn as its marker (or the
 * default marker) with the marker's (0,0) on the item's point, and a tap on a marker is handed to
 * onTap(int).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	/** The items as read by the last populate(), in the subclass's order. */
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the drawable's bounds so that (0,0) is the middle of its bottom edge, and returns it.
	 */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		return drawable;
	}

	/** Reads the items again from size() and createItem(int). */
	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Called when the marker of item index is tapped. Returns true when the tap was handled. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (int i = 0; i < items.size(); i++) {
			Drawable marker = markerOf(items.get(i));
			if (marker == null) {
				continue;
			}
			Point p = mapView.toPixels(items.get(i).getPoint());
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	boolean tapAt(int x, int y, MapView mapView) {
		// The last item is drawn on top, so it is hit first.
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = markerOf(items.get(i));
			if (marker == null) {
				continue;
			}
			Point p = mapView.toPixels(items.get(i).getPoint());
			Rect bounds = new Rect(marker.getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(x, y)) {
				return onTap(i);
			}
		}
		return false;
	}

	private Drawable markerOf(Item item) {
		return (item.marker != null) ? item.marker : defaultMarker;
	}
}
