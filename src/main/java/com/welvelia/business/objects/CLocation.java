/*
 * Public-field holder for one location: text and a public reference, building, floor, room and
 * other names, coordinates with an active-zone radius, and linked guide and entity IDs.
 */
package com.welvelia.business.objects;

public class CLocation {
	public long locationID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public String publicReference = null;

	public String buildingName = null;
	public String floorName = null;
	public String roomName = null;
	public String otherName = null;

	public double longitude = 0 ;
	public double latitude = 0 ;

	public int activeZoneRadius = 0;

	public long guideID = 0; 

	public long entityID = 0; 
}
