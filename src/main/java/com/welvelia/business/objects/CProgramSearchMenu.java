package com.welvelia.business.objects;

/**
 * Menu item of a program's search menu. parentGPMenuItemID is 0 for an item at the top level.
 */
public class CProgramSearchMenu {
	public long programID = 0;
	public long gpMenuItemID = 0;
	public long parentGPMenuItemID = 0;
	public int targetSequence = 0;
}
