package com.welvelia.business.objects;

/**
 * Artist record. The dates are free text. guideID and imageID are 0 until set.
 */
public class CArtist {
	public long artistID = 0;
	public long organizationID = 0;
	public String artistName = null;
	public String birthDate = null;
	public String diedDate = null;
	public String country = null;
	public String homeTown = null;
	public String tags = null;

	public long guideID = 0;
	public long imageID = 0;
	public String otherInfo = null;

	public boolean suppressDefaultLabels = false;

	public String artistPageCustomTitle = null;
}
