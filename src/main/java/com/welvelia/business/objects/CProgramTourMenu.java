package com.welvelia.business.objects;

/**
 * Tour menu item of a program, in TargetSequence order.
 */
public class CProgramTourMenu {
	public long programID = 0;
	public long tourMenuItemID = 0;
	public int targetSequence = 0;
}
