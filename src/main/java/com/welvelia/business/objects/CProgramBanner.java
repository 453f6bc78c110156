package com.welvelia.business.objects;

/**
 * Links a program to one of its banners.
 */
public class CProgramBanner {
	public long programID = 0;
	public long bannerID = 0;
}
