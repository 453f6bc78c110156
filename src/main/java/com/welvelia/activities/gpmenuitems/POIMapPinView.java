package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The bubble POIMapItemizedOverlay shows above a tapped pin of the POI map. y is the height of the
 * tail that a bubble picture may end in; the plain bubble picture (mapcenterannotation) has none, so
 * the name and description take the whole box.
 */
public class POIMapPinView extends LinearLayout {

	int y;

	public POIMapPinView(Context context) {
		super(context);
	}
}
