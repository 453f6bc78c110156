package com.welvelia.business.objects;

import java.util.Vector;

/**
 * Tour record. estimatedTourLength is in minutes; activeZoneRadius is the radius around
 * latitude/longitude in which the tour counts as nearby.
 */
public class CTour {
	public long tourID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public int estimatedTourLength = 0;
	public String tags = null;

	public double longitude = 0.0;
	public double latitude = 0.0;
	public int activeZoneRadius = 0;
	public long guideID = 0;

	/**
	 * The tour's objects, filled while parsing; null for a tour without objects.
	 */
	public Vector<CTourObject> tourObjectVector = null;
}
