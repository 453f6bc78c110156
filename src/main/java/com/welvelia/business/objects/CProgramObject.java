package com.welvelia.business.objects;

/**
 * Links a program to one of its objects.
 */
public class CProgramObject {
	public long programID = 0;
	public long objectID = 0;
}
