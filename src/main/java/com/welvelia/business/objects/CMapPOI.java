/*
 * One map pin with a name, description, filter key, colour name, and X, Y and zoom as strings;
 * CMap compares filter and zoom as text.
 */
package com.welvelia.business.objects;

public class CMapPOI {
	public String _Name;
	public String _Description;
	public String _Filter;
	public String _Color;
	public String _X;
	public String _Y;
	public String _Zoom;
	
	public CMapPOI(String Name, String Description, String Filter, String Color, String X, String Y, String Zoom)
	{
		_Name = Name;
		_Description = Description;
		_Filter = Filter;
		_Color = Color;
		_X = X;
		_Y = Y;
		_Zoom = Zoom;
	}
}
