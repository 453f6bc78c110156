/*
 * Builds CTour objects from named field values and collects them in the application-wide tour
 * list. characters fills the current tour one field at a time and creates it on first use.
 * endElement appends that tour to the shared Vector on CApplicationData, creating the Vector if it
 * is absent. It then clears the field so the next characters call starts a fresh tour.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class TourDatabaseParser extends DictionaryParser {
	private CTour tour;

	public TourDatabaseParser(DictionaryEntry[][] datasource){
		super(datasource);
	}

	public void characters(String elementName, Object value) throws NullPointerException{
		if(tour == null){
			tour = new CTour();
		}
		// The tour is created before this check, so a record whose values are all null still
		// yields an empty CTour at endElement.
		if(value == null){
			return;
		}
		parse(elementName, value);
	}
	
	private void parse(String elementName, Object value){
		// Names match case-insensitively, and an unlisted name is ignored, leaving that field at
		// its default.
		if(elementName.equalsIgnoreCase("TourID"))
			tour.tourID = value2Long(value);
		else if(elementName.equalsIgnoreCase("OrganizationID"))
			tour.organizationID = value2Long(value);
		else if(elementName.equalsIgnoreCase("TargetTitle"))
			tour.targetTitle = value.toString();
		else if(elementName.equalsIgnoreCase("TargetDescription"))
			tour.targetDescription = value.toString();
		else if(elementName.equalsIgnoreCase("EstimatedTourLength"))
			tour.estimatedTourLength = value2Int(value);
		else if(elementName.equalsIgnoreCase("Tags"))
			tour.tags = value.toString();
		else if(elementName.equalsIgnoreCase("Longitude"))
			tour.longitude = value2Double(value);
		else if(elementName.equalsIgnoreCase("Latitude"))
			tour.latitude = value2Double(value);
		else if(elementName.equalsIgnoreCase("ActiveZoneRadius"))
			tour.activeZoneRadius = value2Int(value);
		else if(elementName.equalsIgnoreCase("GuideID"))
			tour.guideID = value2Long(value);
	}

	public void endElement() {
		if(CApplicationData.getInstance().mCmmza_Tour == null){
			CApplicationData.getInstance().mCmmza_Tour = new Vector<CTour>();
		}
		CApplicationData.getInstance().mCmmza_Tour.addElement(tour);
		
		tour = null;
	}
	
	public void exception(Exception e){
		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
	}
}
