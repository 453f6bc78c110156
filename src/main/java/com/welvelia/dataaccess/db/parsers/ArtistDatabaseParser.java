/*
 * Turns each row of key/value entries into a CArtist and appends it to the artist Vector held by
 * the CApplicationData singleton. DictionaryParser's constructor drives the work: characters fills
 * the current artist field by field, and endElement at the end of a row stores it and starts a new
 * one. Keys match case-insensitively, and unknown keys and null values are skipped. IDs and the
 * label flag go through the value2 helpers, so bad numbers become 0 and bad flags become false.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class ArtistDatabaseParser extends DictionaryParser
{
	/**
	 * Has no initializer, so it stays null until the first characters call, made during the
	 * superclass constructor, creates it.
	 */
	private CArtist	artist;
	
	public ArtistDatabaseParser(DictionaryEntry[][] datasource)
	{
		super(datasource);
	}
	
	@Override
	public void characters(String sKey, Object oValue) throws NullPointerException
	{
		if (artist == null)
			artist = new CArtist();
		if (oValue != null)
		{
			parse(sKey, oValue);
		}
	}
	private void parse(String sKey, Object oValue)
	{
		// sKey is never null here, because DictionaryParser only calls characters for entries with
		// a non-null key.
		if (sKey.equalsIgnoreCase("ArtistID"))
		{
			artist.artistID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("OrganizationID"))
		{
			artist.organizationID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("ArtistName"))
		{
			artist.artistName = oValue.toString();
		} else if (sKey.equalsIgnoreCase("BirthDate"))
		{
			artist.birthDate = oValue.toString();
		} else if (sKey.equalsIgnoreCase("DiedDate"))
		{
			artist.diedDate = oValue.toString();
		} else if (sKey.equalsIgnoreCase("Country"))
		{
			artist.country = oValue.toString();
		} else if (sKey.equalsIgnoreCase("HomeTown"))
		{
			artist.homeTown = oValue.toString();
		} else if (sKey.equalsIgnoreCase("Tags"))
		{
			artist.tags = oValue.toString();
		} else if (sKey.equalsIgnoreCase("GuideID"))
		{
			artist.guideID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("ImageID"))
		{
			artist.imageID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("OtherInfo"))
		{
			artist.otherInfo = oValue.toString();
		} else if (sKey.equalsIgnoreCase("SuppressDefaultLabels"))
		{
			artist.suppressDefaultLabels = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("ArtistPageCustomTitle"))
		{
			artist.artistPageCustomTitle = oValue.toString();
		}
	}
	
	@Override
	public void endElement()
	{
		if (CApplicationData.getInstance().mArtist == null)
		{
			CApplicationData.getInstance().mArtist = new Vector<CArtist>();
		}
		CApplicationData.getInstance().mArtist.addElement(artist);
		// A new object is needed because the stored one now lives in the Vector, and filling it
		// further would change the stored entry.
		artist = new CArtist();
	}
	
	@Override
	public void exception(Exception e)
	{
		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
	}
}
