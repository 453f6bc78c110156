/*
 * Builds CTourMenuItem objects from named field values and appends them to the application-wide
 * menu item list. characters routes each non-null value through parse into the current item.
 * endElement adds that item to the shared Vector on CApplicationData, creating the Vector when
 * absent. It then replaces the item with a new empty one, so the next record's fields land on a
 * fresh object.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Objects of this class handles the TourMenuItem data from the datasource
 */
public class TourMenuItemDatabaseParser extends DictionaryParser{
	
	private CTourMenuItem tourMenuItem;
	
	public TourMenuItemDatabaseParser(DictionaryEntry [][] dataSource){
		super(dataSource);
	}
	
	public void characters(String elementName, Object value) throws NullPointerException{
		if(tourMenuItem == null){
			tourMenuItem = new CTourMenuItem();
		}
		// Null values are skipped, so the matching field keeps whatever value the new item was
		// built with.
		if(value == null){
			return;
		}
		parse(elementName, value);
	}
	
	public void parse(String elementName, Object value){
		// Matching is case-insensitive; the element SuppressTitleSubtileText feeds
		// suppressTitleSubtitleText, and any unlisted name is ignored.
		if(elementName.equalsIgnoreCase("TourMenuItemID"))
			tourMenuItem.tourMenuItemID = value2Long(value);
		else if(elementName.equalsIgnoreCase("OrganizationID"))
			tourMenuItem.organizationID = value2Long(value);
		else if(elementName.equalsIgnoreCase("TargetTitle"))
			tourMenuItem.targetTitle = value.toString();
		else if(elementName.equalsIgnoreCase("TargetDescription"))
			tourMenuItem.targetDescription = value.toString();
		else if(elementName.equalsIgnoreCase("Type"))
			tourMenuItem.type = value2Int(value);
		else if(elementName.equalsIgnoreCase("PresetTag"))
			tourMenuItem.presetTag = value.toString();
		else if(elementName.equalsIgnoreCase("ThumbnailImage"))
			tourMenuItem.thumbnailImage = value.toString();
		else if(elementName.equalsIgnoreCase("CustomTitleBackgroundImageFN"))
			tourMenuItem.customTitleBackgroundImageFN = value.toString();
		else if(elementName.equalsIgnoreCase("SuppressTitleSubtileText"))
			tourMenuItem.suppressTitleSubtitleText = value2Boolean(value);
	}
	
	public void endElement() {
		if(CApplicationData.getInstance().mCmmza_TourMenuItem == null){
			CApplicationData.getInstance().mCmmza_TourMenuItem = new Vector<CTourMenuItem>();
		}
		CApplicationData.getInstance().mCmmza_TourMenuItem.addElement(tourMenuItem);
		
		// A new item, not the one just added, must hold the next record, because the Vector keeps
		// a reference to the added object and later writes would otherwise change it.
		tourMenuItem = new CTourMenuItem();
	}
	
	public void exception(Exception e){
		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
	}
}
