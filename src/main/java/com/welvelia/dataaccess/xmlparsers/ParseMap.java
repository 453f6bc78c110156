/*
 * Builds the wayfinding map model from a map-configuration XML stream and stores it on the shared
 * CApplicationData as m_map_data. Unlike the scope-based parsers, it tracks only currentTag, the
 * most recently started element. characters copies text into the one pending field that this tag
 * selects, while the attributes of AxisScale and Cd fill the axis and coordinate fields directly.
 * Each L, PF, S and P end tag turns the pending fields into a CMapLevel, CMapPOIFilter,
 * CMapSection or CMapPOI, appends it to its list and clears the fields it used. The closing
 * XCOWayfindConfiguration tag assembles a CMap from the lists and the axis, origin and zoom
 * values.
 */
package com.welvelia.dataaccess.xmlparsers;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CMap;
import com.welvelia.business.objects.CMapLevel;
import com.welvelia.business.objects.CMapPOI;
import com.welvelia.business.objects.CMapPOIFilter;
import com.welvelia.business.objects.CMapSection;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseMap extends BaseXCOParser {

	private Vector<CMapLevel> MapLevels;
	private Vector<CMapPOIFilter> MapPOIFilters;
	private Vector<CMapPOI> MapPOIs;
	private Vector<CMapSection> MapSections;
	private String AxisScale_XNumDivs;
	private String AxisScale_YNumDivs;
	private String AxisScale_MetersPerDiv;
	private String Name;
	private String Description;
	private String Level;
	private String Filter;
	private String Color;
	private String SFI;
	private String X, Y;
	private String OriginType;
	private String DefaultZoomScale;
	/**
	 * Cleared at every end tag, so text that follows a nested child's end, before its parent
	 * closes, is not captured.
	 */
	private String currentTag;
	/**
	 * Reset at each start tag and shared by all fields, it records whether appendChunk has already
	 * taken a first chunk inside the current element.
	 */
	private boolean textCaptured;
	
	private CApplicationData appData = null;
	
	
	public ParseMap () {
		appData = CApplicationData.getInstance();
	} // ParseMap
	
	
	public void characters (char[] ch, int start, int length) {
		if (currentTag != null) {
			String tag = currentTag;
			if (tag.equalsIgnoreCase("OriginType")) {
				// A null field takes the first non-empty chunk of an element's text, and later chunks
				// of that same element are appended. Otherwise the field is kept until reset to null.
				OriginType = appendChunk(OriginType, ch, start, length);
			}
			else if (tag.equalsIgnoreCase("DefaultZoomScale")) {
				DefaultZoomScale = appendChunk(DefaultZoomScale, ch, start, length);
			}
			else if (tag.equalsIgnoreCase("N")) {
				Name = appendChunk(Name, ch, start, length);
			}
			else if (tag.equalsIgnoreCase("D")) {
				Description = appendChunk(Description, ch, start, length);
			}
			else if (tag.equalsIgnoreCase("Z")) {
				Level = appendChunk(Level, ch, start, length);
			}
			else if (tag.equalsIgnoreCase("Clr")) {
				Color = appendChunk(Color, ch, start, length);
			}
			else if (tag.equalsIgnoreCase("F")) {
				Filter = appendChunk(Filter, ch, start, length);
			}
			else if (tag.equalsIgnoreCase("SFI")) {
				SFI = appendChunk(SFI, ch, start, length);
			}
		}
	} // characters
	
	
	/**
	 * Example: if an N element arrives as the chunks "Main " and "Lobby" while Name is null, the
	 * first call gives "Main " and the second gives "Main Lobby"; if Name already held "Old" when
	 * N started, both chunks are ignored and "Old" stays.
	 */
	private String appendChunk(String field, char[] ch, int start, int length) {
		if (length <= 0)
			return field;
		if (field == null) {
			textCaptured = true;
			return new String(ch, start, length);
		}
		if (textCaptured)
			return field + new String(ch, start, length);
		return field;
	} // appendChunk
	
	
	public void endElement(String uri, String localName, String qName) {
		
		if (localName.equalsIgnoreCase("XCOWayfindConfiguration")) {
			// The lists are passed as they stand, so a list whose container element never appeared
			// is still null here.
			CMap map = new CMap(OriginType, AxisScale_XNumDivs, AxisScale_YNumDivs, AxisScale_MetersPerDiv, DefaultZoomScale);
			map.setMapLevels(MapLevels);
			map.setMapPOIFilters(MapPOIFilters);
			map.setMapPOIs(MapPOIs);
			map.setMapSections(MapSections);
			// The fields nulled below start empty for a later document; the lists are not reset,
			// so a second document on the same instance adds to them.
			appData.m_map_data = map;
			
			Color = null;
			Filter = null;
			Level = null;
			Y = null;
			X = null;
			SFI = null;
			Name = null;
			DefaultZoomScale = null;
			AxisScale_MetersPerDiv = null;
			AxisScale_YNumDivs = null;
			AxisScale_XNumDivs = null;
			OriginType = null;
		}
		else if (localName.equalsIgnoreCase("L")) {
			CMapLevel level = new CMapLevel(Name, Level);
			// This relies on an earlier Ls start having created MapLevels; an L outside any Ls
			// would find the list null.
			MapLevels.addElement(level);
			Level = null;
			Name = null;
		}
		else if (localName.equalsIgnoreCase("Ls")) {
			//do nothing
		}
		else if (localName.equalsIgnoreCase("PF")) {
			CMapPOIFilter filter = new CMapPOIFilter(Name, Filter);
			// This relies on a PFs start having created MapPOIFilters.
			MapPOIFilters.addElement(filter);
			Filter = null;
			Name = null;
		}
		else if (localName.equalsIgnoreCase("PFs")) {
			//do nothing
		}
		else if (localName.equalsIgnoreCase("S")) {
			// Cd's Z attribute overwrites Level directly, while the text of a Z element only fills
			// Level when it is still null.
			CMapSection section = new CMapSection(Name, SFI, X, Y, Level);
			// This relies on an Ss start having created MapSections.
			MapSections.addElement(section);
			Level = null;
			Y = null;
			X = null;
			SFI = null;
			Name = null;
		}
		else if (localName.equalsIgnoreCase("Ss")) {
			//do nothing
		}
		else if (localName.equalsIgnoreCase("P")) {
			// P has no start handling, so its fields begin from whatever earlier end tags left
			// cleared.
			CMapPOI poi = new CMapPOI(Name, Description, Filter, Color, X, Y, Level);
			// This relies on a Ps start having created MapPOIs.
			MapPOIs.addElement(poi);
			Level = null;
			Y = null;
			X = null;
			Color = null;
			Filter = null;
			Description = null;
			Name = null;
		}
		else if (localName.equalsIgnoreCase("Ps")) {
			//do nothing
		}
		else if (localName.equalsIgnoreCase("OriginType")) {
			//do nothing
		}
		else if (localName.equalsIgnoreCase("DefaultZoomScale")) {
			//do nothing
		}
		currentTag = null;
	} // endElement
	
	
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		currentTag = localName;
		textCaptured = false;
		// The AxisScale values are read as attribute strings and kept as strings for the CMap
		// constructor.
		if (currentTag.equalsIgnoreCase("AxisScale")) {
			AxisScale_XNumDivs = atts.getValue("XNumDivs");
			AxisScale_YNumDivs = atts.getValue("YNumDivs");
			AxisScale_MetersPerDiv = atts.getValue("MetersPerDiv");
		}
		else if (localName.equalsIgnoreCase("XCOWayfindConfiguration")) {
			
		}
		else if (localName.equalsIgnoreCase("Ls")) {
			if (MapLevels == null) {
				// Created only if null, with capacity 1 and increment 1, so repeated Ls containers
				// add to the same list.
				MapLevels = new Vector<CMapLevel>(1, 1);
			}
		}
		else if (localName.equalsIgnoreCase("L")) {
			// Clearing at the L start also drops leftovers such as X, Y and SFI, which an L end
			// does not clear.
			Level = null;
			Y = null;
			X = null;
			SFI = null;
			Name = null;
		}
		else if (localName.equalsIgnoreCase("PFs")) {
			if (MapPOIFilters == null) {
				MapPOIFilters = new Vector<CMapPOIFilter>(1, 1);
			}
		}
		else if (localName.equalsIgnoreCase("Ss")) {
			if (MapSections == null) {
				MapSections = new Vector<CMapSection>(1, 1);
			}
		}
		else if (localName.equalsIgnoreCase("S")) {
			Level = null;
			Y = null;
			X = null;
			SFI = null;
			Name = null;
		}
		else if (localName.equalsIgnoreCase("Ps")) {
			if (MapPOIs == null) {
				MapPOIs = new Vector<CMapPOI>(1, 1);
			}
		}
		else if (localName.equalsIgnoreCase("Cd")) {
			// An absent attribute yields null and still overwrites any value set earlier.
			X = atts.getValue("X");
			Y = atts.getValue("Y");
			Level = atts.getValue("Z");
		}
		else if (localName.equalsIgnoreCase("OriginType")) {
			// Cleared so that a later OriginType's text replaces the old value; DefaultZoomScale
			// has no such reset, so its first value holds until the document end clears it.
			OriginType = null;
		}
		else if (localName.equalsIgnoreCase("DefaultZoomScale")) {
			
		}
	}// startElement

} // ParseMap
