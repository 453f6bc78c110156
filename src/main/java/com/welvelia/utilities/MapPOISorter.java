/*
 * Sorts map POIs in ascending order of _Y read as an integer; a non-numeric _Y throws
 * NumberFormatException.
 */
package com.welvelia.utilities;

import com.welvelia.business.objects.CMapPOI;

import java.util.Comparator;

public class MapPOISorter implements Comparator<CMapPOI>
{
	public int compare(CMapPOI object1, CMapPOI object2)
	{
		return (Integer.parseInt(object1._Y) > Integer.parseInt(object2._Y) ? 1 : (Integer.parseInt(object1._Y) < Integer.parseInt(object2._Y) ? -1 : 0)); 
	}
}
