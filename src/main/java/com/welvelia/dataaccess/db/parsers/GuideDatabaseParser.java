/*
 * Builds a CGuide from each row of key/value entries and appends it to the CApplicationData guide
 * Vector. The superclass constructor drives parsing: characters maps known keys case-insensitively
 * onto fields, and endElement stores the finished guide. IDs go through value2Long, Type through
 * value2Int, and UseEmbeddedBrowser through value2Boolean, so bad text becomes 0 or false. Null
 * values and unknown keys leave fields untouched.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class GuideDatabaseParser extends DictionaryParser
{
	/**
	 * The super constructor runs before this initializer, so the first characters call finds null
	 * and creates the guide itself.
	 */
	private CGuide	guide	= new CGuide();
	
	public GuideDatabaseParser(DictionaryEntry[][] datasource)
	{
		super(datasource);
	}
	
	@Override
	public void characters(String sKey, Object oValue) throws NullPointerException
	{
		if (guide == null)
			guide = new CGuide();
		if (oValue != null)
		{
			parse(sKey, oValue);
		}
	}
	
	private void parse(String sKey, Object oValue)
	{
		if (sKey.equalsIgnoreCase("GuideID"))
		{
			guide.guideID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("OrganizationID"))
		{
			guide.organizationID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("TargetTitle"))
		{
			guide.targetTitle = oValue.toString();
		} else if (sKey.equalsIgnoreCase("TargetDescription"))
		{
			guide.targetDescription = oValue.toString();
		} else if (sKey.equalsIgnoreCase("Type"))
		{
			guide.type = value2Int(oValue);
		} else if (sKey.equalsIgnoreCase("ShowURL"))
		{
			guide.showURL = oValue.toString();
		} else if (sKey.equalsIgnoreCase("UseEmbeddedBrowser"))
		{
			guide.useEmbeddedBrowser = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("Tags"))
		{
			guide.tags = oValue.toString();
		} else if (sKey.equalsIgnoreCase("ImageFN"))
		{
			guide.imageFN = oValue.toString();
		} else if (sKey.equalsIgnoreCase("HTMLPageID"))
		{
			guide.htmlPageID = value2Long(oValue);
		}
	}
	
	@Override
	public void endElement()
	{
		// The singleton is looked up once and reused for the null check and the append.
		CApplicationData appdat = CApplicationData.getInstance();
		if (appdat.m_Guide == null)
		{
			appdat.m_Guide = new Vector<CGuide>();
		}
		appdat.m_Guide.addElement(guide);
		// A fresh guide keeps the next row's values out of the object just stored.
		guide = new CGuide();
	}
	
	@Override
	public void exception(Exception exception)
	{
		Log.e(this.getClass().getName(), "Parse exception:" + exception.getMessage());
	}
	
}
