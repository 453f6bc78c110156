/*
 * Builds a CGuideAudio from each row of key/value entries and appends it to the CApplicationData
 * guide-audio Vector. The superclass constructor drives the calls. characters reads the two IDs as
 * longs and the title and description as text. endElement stores the object and starts a new one.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuideAudio;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class GuideAudioDatabaseParser extends DictionaryParser
{
	/**
	 * Null while parsing, because the super constructor runs before this initializer; the check in
	 * characters creates the first object.
	 */
	private CGuideAudio	guideAudio	= new CGuideAudio();
	
	public GuideAudioDatabaseParser(DictionaryEntry[][] datasource)
	{
		super(datasource);
	}
	
	@Override
	public void characters(String sKey, Object oValue) throws NullPointerException
	{
		if (guideAudio == null)
			guideAudio = new CGuideAudio();
		if (oValue != null)
		{
			parse(sKey, oValue);
		}
	}
	
	private void parse(String sKey, Object oValue)
	{
		if (sKey.equalsIgnoreCase("GuideID"))
		{
			guideAudio.guideID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("AudioID"))
		{
			guideAudio.audioID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("TargetTitle"))
		{
			guideAudio.targetTitle = oValue.toString();
		} else if (sKey.equalsIgnoreCase("TargetDescription"))
		{
			guideAudio.targetDescription = oValue.toString();
		}
	}
	
	@Override
	public void endElement()
	{
		if (CApplicationData.getInstance().m_GuideAudioContentsArray == null)
		{
			CApplicationData.getInstance().m_GuideAudioContentsArray = new Vector<CGuideAudio>();
		}
		CApplicationData.getInstance().m_GuideAudioContentsArray.addElement(guideAudio);
		// Each row needs its own instance, because the previous one is now held by the Vector.
		guideAudio = new CGuideAudio();
	}
	
	@Override
	public void exception(Exception exception)
	{
		Log.e(this.getClass().getName(), "Parse exception:" + exception.getMessage());
	}
}
