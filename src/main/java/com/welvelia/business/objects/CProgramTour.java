package com.welvelia.business.objects;

/**
 * Links a program to one of its tours.
 */
public class CProgramTour {
	public long programID = 0;
	public long tourID = 0;
}
