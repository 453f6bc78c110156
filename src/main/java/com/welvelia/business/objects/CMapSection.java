/*
 * One map section; CMap parses _SFI as an integer index into the user's seat values.
 */
package com.welvelia.business.objects;

public class CMapSection {
	public String _Name;
	public String _SFI;
	public String _X;
	public String _Y;
	public String _Zoom;
	
	public CMapSection(String Name, String SFI, String X, String Y, String Zoom)
	{
		_Name = Name;
		_SFI = SFI;
		_X = X;
		_Y = Y;
		_Zoom = Zoom;
	}
}
