/*
 * Relays device locations to an ActivityLocationListener, preferring GPS over network positions.
 * The constructor takes that listener, which must also be a Context, and gets the LocationManager.
 * startListening registers for GPS updates every 5 s and network updates every 2 s.
 * onLocationChanged passes on every GPS fix, but network fixes only until the first GPS fix
 * arrives. getLastKnownLocation likewise tries GPS before network.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.welvelia.utilities.ActivityLocationListener;

public class MyLocationListener implements LocationListener
{
    ActivityLocationListener mainInstance;
    LocationManager myManager;
    Context context;
    boolean hasStartedReceivingGPS;

    public MyLocationListener(ActivityLocationListener mainInstance)
    {
        // The cast throws ClassCastException unless the listener is also a Context.
        this.context = (Context) mainInstance;
        this.mainInstance = mainInstance;

        // Acquire a reference to the system Location Manager
        myManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
    }
    
    public void startListening()
    {
    	System.out.println("Start listening");
    	// Registration failures, such as a missing permission, are only printed, so listening may
    	// not start.
    	try{
    		// Register the listener with the Location Manager to receive location updates
    		myManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
    		myManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, this);
    	}
    	catch(Exception ex) {
    		System.out.println("Start listening exception:" + ex.getMessage());
    	}
    }

    public Location getLastKnownLocation() {
        // Either call returns null when that provider has no stored fix.
        Location loc = myManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(loc == null)
        	loc = myManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return loc;
    }
	
	@Override
	public void onLocationChanged(Location loc) {
        System.out.println("Location manager: on location changed.");
		if(loc != null) {
			// This flag is never reset, so after one GPS fix every later network fix is dropped.
			if(loc.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER))
				hasStartedReceivingGPS = true;
			
			if(loc.getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
			{
				if(!hasStartedReceivingGPS)
					mainInstance.LocationChanged(loc, this);
			}
			else {
				mainInstance.LocationChanged(loc, this);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
        System.out.println("Location manager: on provider disabled.");
	}

	@Override
	public void onProviderEnabled(String provider) {
        System.out.println("Location manager: on provider enabled.");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
        System.out.println("Location manager: on status changed - status=" + status);
	}
}
