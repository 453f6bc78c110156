/*
 * Holds a map's axis settings as strings, plus lists of levels, sections, POI filters and POIs,
 * and answers which pins to show at a zoom level. Pins come from two sources: sections matched
 * against the user's seat values, each turned into a RED CMapPOI, and the POI list filtered by
 * filter key and zoom. The lists are set through the setters after construction. The query methods
 * call size() on MapSections and MapPOIs, so those must be set before any query. All matching
 * compares strings ignoring case.
 */
package com.welvelia.business.objects;

import java.util.Vector;

public class CMap {
	public String _OriginType;
	public String _AxisScale_XNumDivs ;
	public String _AxisScale_YNumDivs;
	public String _AxisScale_MetersPerDiv;
	public String _DefaultZoomScale;
	
	/**
	 * MapSections elements are cast to CMapSection when queried, so this Vector is expected to
	 * hold only that type.
	 */
	private Vector MapLevels;
	private Vector MapSections;
	private Vector MapPOIFilters;
	private Vector<CMapPOI> MapPOIs;
	
	public CMap(String OriginType, String AxisScale_XNumDivs, String AxisScale_YNumDivs, String AxisScale_MetersPerDiv, String DefaultZoomScale)
	{
		_OriginType = OriginType;
		_AxisScale_XNumDivs = AxisScale_XNumDivs;
		_AxisScale_YNumDivs = AxisScale_YNumDivs;
		_AxisScale_MetersPerDiv = AxisScale_MetersPerDiv;
		_DefaultZoomScale = DefaultZoomScale;		
	}		
	
	/**
	 * Each setter and getter stores or returns the Vector reference itself, so the list is shared
	 * with the caller, not copied.
	 */
	public void setMapLevels(Vector mapLevels) 
	{
		MapLevels = mapLevels;
	}
	public Vector getMapLevels() 
	{
		return MapLevels;
	}
	public void setMapSections(Vector mapSections) 
	{
		MapSections = mapSections;
	}
	public Vector getMapSections() 
	{
		return MapSections;
	}

	public void setMapPOIFilters(Vector mapPOIFilters) 
	{
		MapPOIFilters = mapPOIFilters;
	}
	public Vector getMapPOIFilters() 
	{
		return MapPOIFilters;
	}

	public void setMapPOIs(Vector mapPOIs) 
	{
		MapPOIs = mapPOIs;
	}
	public Vector getMapPOIs() 
	{
		return MapPOIs;
	}

	//If we've got a section, we need a map pin which represents that section
	public Vector<CMapPOI> getSectionByNameAndZoomLevel(Vector userSeatInfo, String zoomLevel)
	{		
		// Stays null unless some section matches, so callers can get null rather than an empty
		// Vector.
		Vector<CMapPOI> result = null;			
		//What Section was this user in?
		boolean skipShowAllPins = true;
		// skipShowAllPins is declared outside the loop and never reset. Once a seat value of
		// "9999" or "All" is seen, that section and every later one at this zoom gets a pin, while
		// earlier sections were matched by name only.
		for (int i = 0; i < MapSections.size(); i++) {
			CMapSection currentSection = (CMapSection)MapSections.elementAt(i);
			String Name = null;
			
			int currentSectionSFI = 0;
			try
			{
				// _SFI is the index into userSeatInfo; if it does not parse, a message is printed
				// and index 0 is used.
				currentSectionSFI = Integer.parseInt(currentSection._SFI);
			}
			catch (Exception e)
			{
				System.out.println("Int Parse exeception - map currectSection SFI"+ currentSection._SFI);
			}	
			
	        // Only an index inside userSeatInfo yields a Name; otherwise Name stays null, and the
	        // section gets a pin only if show-all is already on.
	        if ((userSeatInfo != null) && 
	        	((userSeatInfo.size() - 1) >= (currentSectionSFI)))
	        {
	        	Name = userSeatInfo.elementAt(currentSectionSFI).toString();
	        	if( ( Name != null)
		        	&& (!Name.equalsIgnoreCase(""))
		        	&& (Name.equalsIgnoreCase("9999") || Name.equalsIgnoreCase("All")))
		        {
		        	skipShowAllPins = false;
		        }
	        }	        	        
	        
			if(!skipShowAllPins)
			{
	        	if (currentSection._Zoom.equalsIgnoreCase(zoomLevel))
	        	{
		        	if (result == null) result = new Vector(1, 1);	        	
		        	// Section pins carry no description or filter, so their _Filter is null.
		        	CMapPOI obj = new CMapPOI(currentSection._Name, null, null, "RED", currentSection._X, currentSection._Y, currentSection._Zoom);
		            result.addElement(obj);
	        	}
			}
			else if(Name != null)
			{
				// Example: userSeatInfo is ["B","12"] and a section has _SFI "0", _Name "b" and
				// _Zoom "2", with zoomLevel "2". Name is "B", which equals "b" ignoring case, so a
				// RED pin at the section's X and Y is added.
				if(!Name.equalsIgnoreCase("") && currentSection._Name.equalsIgnoreCase(Name))
					{
					if (currentSection._Zoom.equalsIgnoreCase(zoomLevel))
		        	{
		        	if (result == null) result = new Vector(1, 1);
		        	CMapPOI obj = new CMapPOI(currentSection._Name, null, null, "RED", currentSection._X, currentSection._Y, currentSection._Zoom);
		            result.addElement(obj);
		        	}
				}
			}
		} 
		
		return result;
	}
	
	/**
	 * Starts from the section pins for the current seat values; the filter then replaces or
	 * extends them. A null or "0" filter returns the section pins alone, which may be null.
	 */
	public Vector<CMapPOI> getMapPOIsByFilterAndZoomLevel(String filter, String zoomLevel)
	{
		//Get POIs corresponding to SFI section by name 
		Vector<CMapPOI> result = getSectionByNameAndZoomLevel(CApplicationData.getInstance().getGetSeatValues(), zoomLevel);			
		
		//Get POIs corresponding to the filter
		if (filter != null)
		{
			if (filter.equalsIgnoreCase("-1")) 
			{	//-1 == Show All POIs
				// "-1" discards the section pins and returns a new Vector of every POI at this
				// zoom.
				result = getMapPOIsByZoomLevel(zoomLevel);
			}
			else if (filter.equalsIgnoreCase("0"))
			{	//0 == None
				//Do nothing since we've got section POIs added by default
			}
			else
			{
				// Any other filter appends the POIs whose filter and zoom both match; the result
				// is still null if no section and no POI matched.
				for (int i = 0; i < MapPOIs.size(); i++) {
					CMapPOI obj = MapPOIs.elementAt(i);
		            
		            if ((obj._Filter.equalsIgnoreCase(filter)) &&
		            	(obj._Zoom.equalsIgnoreCase(zoomLevel)))
		            {
		            	if (result == null) result = new Vector(1, 1);
		            	result.addElement(obj);
		            }
		        }            
			}
		}
			
				
    	return result;
	}	
	
	public Vector<CMapPOI> getMapPOIsByZoomLevel(String zoomLevel)
	{
		// Always returns a Vector (capacity 1, growing by 1), empty when nothing matches; its
		// elements are the same CMapPOI objects held in MapPOIs.
		Vector<CMapPOI> result = new Vector(1, 1);
		for (int i = 0; i < MapPOIs.size(); i++) {
            CMapPOI obj = MapPOIs.elementAt(i);
            
            if (obj._Zoom.equalsIgnoreCase(zoomLevel))
            {
            	result.addElement(obj);
            }
        }
		
		return result;
	}
	
	public Vector<CMapPOI> getMapPOIsByFilter(String filter)
	{
		// Works like getMapPOIsByZoomLevel but matches _Filter alone, at every zoom level.
		Vector<CMapPOI> result = new Vector(1, 1);
		for (int i = 0; i < MapPOIs.size(); i++) {
            CMapPOI obj = MapPOIs.elementAt(i);

            if (obj._Filter.equalsIgnoreCase(filter))
            {
            	result.addElement(obj);
            }
        }
		
		return result;
	}
}
