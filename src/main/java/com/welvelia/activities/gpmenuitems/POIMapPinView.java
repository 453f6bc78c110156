package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The bubble POIMapItemizedOverlay shows above a tapped pin of the POI map. Its background picture
 * ends in a tail at the bottom; y is the tail's height in pixels, kept clear of the bubble's content.
 */
public class POIMapPinView extends LinearLayout {

	int y;

	public POIMapPinView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A new background resets the padding, so the tail's room is put back before each measure.
		if (getPaddingBottom() != y) {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), y);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
