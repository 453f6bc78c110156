/*
 * Stand-in for com.google.android.maps.MapView of the Google Maps add-on for Android (not served by
 * any registry). Written from the app's callers only. The map itself (tiles, a renderer) is not
 * rebuilt: the view keeps its overlays, the centre and zoom level that its MapController sets, draws
 * a plain background with the overlays on it, hands a tap to the overlays (so an ItemizedOverlay can
 * pass a tap on a marker to its onTap), and places children that carry MapView.LayoutParams at the
 * pixel of their GeoPoint plus their x/y offset. Points are placed with the spherical Mercator
 * projection on a world of 256 * 2^zoom pixels.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	private static final int BACKGROUND_COLOR = Color.rgb(229, 227, 223);

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	/** Asked for by the screen: the zoom buttons are shown. */
	private boolean builtInZoomControls;
	private android.widget.ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** Shows the zoom buttons (+ and -) at the bottom of the map, which zoom one level in or out. */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
		if (on && zoomControls == null) {
			zoomControls = new android.widget.ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 0, 0, LayoutParams.BOTTOM_CENTER));
		}
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public MapController getController() {
		return controller;
	}

	/** The live list of overlays, drawn in order (the last one on top). */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return zoom;
	}

	/** The width in pixels that a span must fit in: the view's, or the screen's before layout. */
	int fitWidth() {
		return (getWidth() > 0) ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int fitHeight() {
		return (getHeight() > 0) ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/** The view pixel of a point at the current centre and zoom. */
	Point toPixels(GeoPoint point) {
		double world = 256.0 * (1 << zoom);
		int x = (int) Math.round((worldX(point) - worldX(center)) * world) + getWidth() / 2;
		int y = (int) Math.round((worldY(point) - worldY(center)) * world) + getHeight() / 2;
		return new Point(x, y);
	}

	/** Longitude as a fraction of the world's width, 0 at 180 W. */
	private static double worldX(GeoPoint point) {
		return point.getLongitudeE6() / 1E6 / 360.0 + 0.5;
	}

	/** Latitude as a fraction of the world's height (Mercator), 0 at the top. */
	private static double worldY(GeoPoint point) {
		double lat = Math.max(-85.05, Math.min(85.05, point.getLatitudeE6() / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The last overlay is drawn on top, so it is offered the tap first.
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).tapAt(x, y, this)) {
					return true;
				}
			}
			performClick();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = lp.x;
			int top = lp.y;
			if (lp.alignment == LayoutParams.BOTTOM_CENTER) {
				left += (getWidth() - child.getMeasuredWidth()) / 2;
				top += getHeight() - child.getMeasuredHeight();
			}
			if (lp.point != null) {
				Point p = toPixels(lp.point);
				left += p.x;
				top += p.y;
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/** Params of another layout keep their size and put the child at the view's top-left corner. */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	/**
	 * Places a child at the pixel of a point shifted by (x, y) pixels. TOP_LEFT puts the child's top-left
	 * corner there; BOTTOM_CENTER (with no point) puts it at the middle of the bottom edge.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int TOP_LEFT = 51;
		public static final int BOTTOM_CENTER = 81;

		private final GeoPoint point;
		private final int x;
		private final int y;
		private final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.alignment = alignment;
			this.point = point;
			this.x = x;
			this.y = y;
		}
	}
}
