/*
 * Builds a CAudio from each row of key/value entries and appends it to the CApplicationData audio
 * Vector. Parsing happens in the superclass constructor. characters maps known keys onto fields,
 * with IDs through value2Long and the local-data flag through value2Boolean. endElement stores the
 * object at the end of each row and starts a new one.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class AudioDatabaseParser extends DictionaryParser
{
	/**
	 * The initializer runs only after the super constructor returns, so parsing starts with null.
	 * The check in characters covers that, and afterwards this line replaces the leftover object
	 * with an empty one.
	 */
	private CAudio	audio	= new CAudio();
	
	public AudioDatabaseParser(DictionaryEntry[][] datasource)
	{
		super(datasource);
	}
	
	@Override
	public void characters(String sKey, Object oValue) throws NullPointerException
	{
		if (audio == null)
			audio = new CAudio();
		
		if (oValue != null)
		{
			parse(sKey, oValue);
		}
	}
	
	private void parse(String sKey, Object oValue)
	{
		if (sKey.equalsIgnoreCase("AudioID"))
		{
			audio.audioID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("OrganizationID"))
		{
			audio.organizationID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("TargetTitle"))
		{
			audio.targetTitle = oValue.toString();
		} else if (sKey.equalsIgnoreCase("TargetDescription"))
		{
			audio.targetDescription = oValue.toString();
		} else if (sKey.equalsIgnoreCase("FileName"))
		{
			audio.fileName = oValue.toString();
		} else if (sKey.equalsIgnoreCase("IsAudioDataLocal"))
		{
			audio.isAudioDataLocal = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("LocalAudioData"))
		{
			audio.localAudioData = oValue.toString();
		} else if (sKey.equalsIgnoreCase("StreanURL"))
		{
			// The stream URL is read only from the key spelled StreanURL; any other spelling is
			// ignored.
			audio.streamURL = oValue.toString();
		}
	}
	
	@Override
	public void endElement()
	{
		if (CApplicationData.getInstance().m_AudioContentsArray == null)
		{
			CApplicationData.getInstance().m_AudioContentsArray = new Vector<CAudio>();
		}
		CApplicationData.getInstance().m_AudioContentsArray.addElement(audio);
		// Stored objects must not be refilled, so each row gets its own instance.
		audio = new CAudio();
	}
	
	@Override
	public void exception(Exception exception)
	{
		Log.e(this.getClass().getName(), "Parse exception:" + exception.getMessage());
	}
}
