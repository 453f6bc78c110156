/*
 * Pairs a name with a filter key, both stored as given.
 */
package com.welvelia.business.objects;

public class CMapPOIFilter {
	public String _Name;
	public String _Filter;
	
	public CMapPOIFilter(String Name, String Filter)
	{
		_Name = Name;
		_Filter = Filter;
	}
}
