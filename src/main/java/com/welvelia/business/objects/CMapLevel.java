/*
 * Pairs a level name with its zoom level, both stored as strings.
 */
package com.welvelia.business.objects;

public class CMapLevel {
	public String _Name;
	public String _ZoomLevel;
	
	public CMapLevel(String Name, String ZoomLevel)
	{
		_Name = Name;
		_ZoomLevel = ZoomLevel;
	}	
}
