/*
 * Public-field holder for one object: text, public reference and tags, position with an
 * active-zone radius, linked guide, location and artist IDs, descriptive strings such as dates,
 * medium and size, images, and label options.
 */
package com.welvelia.business.objects;

public class CObject {

	public long objectID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public String publicReference = null;
	public String tags = null;

	public double longitude = 0.0;
	public double latitude = 0.0;
	public int activeZoneRadius = 0;
	public long guideID = 0;

	public long locationID = 0;
	public long artistID = 0;
	public String dates = null;
	public String medium = null;

	public String thumbnailImageFN = null;
	public String imageFN = null;
	public String otherInfo = null;

	public String size = null;

	public boolean suppressDefaultLabels = false;

	public String objectPageCustomTitle = null;
}
