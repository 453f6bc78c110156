package com.welvelia.utilities;

import android.location.Location;

import com.welvelia.activities.gpmenuitems.MyLocationListener;

/**
 * Receives the location fixes of a MyLocationListener. An implementer must also be a Context,
 * because the listener uses it to reach the location service.
 */
public interface ActivityLocationListener
{
	void LocationChanged(Location loc, MyLocationListener listener);
}
