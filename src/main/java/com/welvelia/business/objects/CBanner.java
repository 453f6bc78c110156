/*
 * Public-field holder for one banner: sponsor, image and click-through strings, an
 * embedded-browser flag, type, display rules, a date range kept as strings, and coordinates with
 * an active-zone radius.
 */
package com.welvelia.business.objects;

public class CBanner {
	
	public long bannerID = 0;
	public long organizationID = 0;
	
	public String sponsorName = null;
	public String bannerImage = null;
	public String clickThruURL = null;

	public boolean useEmbeddedBrowser = false;

	public int type = 0; 

	public String displayRules = null;
	public String effectiveFromDate = null;
	public String effectiveToDate = null;

	public double longitude = 0 ;
	public double latitude = 0 ;

	public int activeZoneRadius = 0;
	public int eventType = 0; 
	public String showOnVersionsLowerThan = null;
}
