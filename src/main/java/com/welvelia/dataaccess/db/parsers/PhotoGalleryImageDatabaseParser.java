/*
 * Collects CPhotoGalleryImage records into m_PGImage on the CApplicationData singleton. characters
 * passes non-null values to parse, which sets one of five fields by case-insensitive name, and
 * endElement appends the record and allocates the next.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPhotoGalleryImage;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class PhotoGalleryImageDatabaseParser extends DictionaryParser {

	private CPhotoGalleryImage photoGalleryImage;

	public PhotoGalleryImageDatabaseParser(DictionaryEntry[][] dd) {
		super(dd);
		photoGalleryImage = new CPhotoGalleryImage();
	}

	@Override
	public void endElement() {

		// Only the creation depends on the null check; the braced append below always runs.
		// Vector(1, 1) grows one slot at a time: capacity 1, then 2, then 3.
		if (CApplicationData.getInstance().m_PGImage == null)
			CApplicationData.getInstance().m_PGImage = new Vector<CPhotoGalleryImage>(1, 1);

		{
			CApplicationData.getInstance().m_PGImage.addElement(photoGalleryImage);
			photoGalleryImage = new CPhotoGalleryImage();
		}
	}

	@Override
	public void exception(Exception ex) {
		Log.e(getClass().getName(), "Parse exception:" + ex.getMessage());
	}

	/**
	 * Nulls are skipped, so a missing value leaves the field at its default.
	 */
	@Override
	public void characters(String name, Object value) throws NullPointerException {

		if (photoGalleryImage == null) {
			photoGalleryImage = new CPhotoGalleryImage();
		}

		if (value != null) {
			parse(name, value);
		}
	}

	private void parse(String name, Object value) {

		if (name.equalsIgnoreCase("PhotoGalleryImageID")) {
			photoGalleryImage.photoGalleryImageID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("OrganizationID")) {
			photoGalleryImage.organizationID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("GPMenuItemID")) {
			photoGalleryImage.gpMenuItemID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("ImageFN")) {
			photoGalleryImage.imageFN = value.toString();
		}

		else if (name.equalsIgnoreCase("DatePosted")) {
			// The posting date is stored as raw text.
			photoGalleryImage.datePosted = value.toString();
		}

	}

}
