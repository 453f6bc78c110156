/*
 * Builds CObject records from name/value pairs and adds each finished one to mObjects on the
 * CApplicationData singleton. characters creates a record on the first pair after a reset and
 * hands non-null values to parse, which converts them by field type. endElement appends the record
 * and clears the reference to null instead of allocating, so the next characters call starts the
 * following object.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class ObjectDatabaseParser extends DictionaryParser {

	private CObject object;

	public ObjectDatabaseParser(DictionaryEntry[][] dd) {
		super(dd);
	}

	@Override
	public void endElement() {

		// The list is created once, on the first record stored.
		if (CApplicationData.getInstance().mObjects == null) {
			CApplicationData.getInstance().mObjects = new Vector<CObject>();
		}

		CApplicationData.getInstance().mObjects.addElement(object);
		// Clearing here, with creation deferred to characters, means each stored CObject is a
		// separate instance that later pairs cannot touch.
		object = null;
	}

	/**
	 * Logs the message under the class name; no rethrow.
	 */
	@Override
	public void exception(Exception ex) {
		Log.e(getClass().getName(), "Parse exception:" + ex.getMessage());
	}

	@Override
	public void characters(String name, Object value) throws NullPointerException {

		if (object == null) {
			object = new CObject();
		}

		if (value != null) {
			parse(name, value);
		}
	}

	/**
	 * Names match only as whole strings ignoring case, so "ImageFN" and "ThumbnailImageFN" set
	 * different fields; an unknown name is ignored.
	 */
	private void parse(String name, Object value) {

		if (name.equalsIgnoreCase("ObjectID")) {
			object.objectID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("OrganizationID")) {
			object.organizationID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("TargetTitle")) {
			object.targetTitle = value.toString();
		}

		else if (name.equalsIgnoreCase("TargetDescription")) {
			object.targetDescription = value.toString();
		}

		else if (name.equalsIgnoreCase("PublicReference")) {
			object.publicReference = value.toString();
		}

		else if (name.equalsIgnoreCase("Tags")) {
			object.tags = value.toString();
		}

		else if (name.equalsIgnoreCase("Longitude")) {
			// Coordinates go through value2Double, while ActiveZoneRadius below is read with
			// value2Int.
			object.longitude = value2Double(value);
		}

		else if (name.equalsIgnoreCase("Latitude")) {
			object.latitude = value2Double(value);
		}

		else if (name.equalsIgnoreCase("ActiveZoneRadius")) {
			object.activeZoneRadius = value2Int(value);
		}

		else if (name.equalsIgnoreCase("GuideID")) {
			object.guideID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("LocationID")) {
			object.locationID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("ArtistID")) {
			object.artistID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("Dates")) {
			object.dates = value.toString();
		}

		else if (name.equalsIgnoreCase("Size")) {
			object.size = value.toString();
		}

		else if (name.equalsIgnoreCase("Medium")) {
			object.medium = value.toString();
		}

		else if (name.equalsIgnoreCase("ThumbnailImageFN")) {
			object.thumbnailImageFN = value.toString();
		}

		else if (name.equalsIgnoreCase("ImageFN")) {
			object.imageFN = value.toString();
		}

		else if (name.equalsIgnoreCase("OtherInfo")) {
			object.otherInfo = value.toString();
		}

		else if (name.equalsIgnoreCase("SuppressDefaultLabels")) {
			object.suppressDefaultLabels = value2Boolean(value);
		}

		else if (name.equalsIgnoreCase("ObjectPageCustomTitle")) {
			object.objectPageCustomTitle = value.toString();
		}

	}

}
