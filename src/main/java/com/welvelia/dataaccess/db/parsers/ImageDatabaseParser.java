/*
 * Builds a CImage from each row of key/value entries and appends it to the CApplicationData image
 * Vector. The superclass constructor drives the calls. characters reads ImageID and OrganizationID
 * as longs, IsImageDataLocal as a flag, and the file name and local data as text. endElement
 * stores the image and starts a new one.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CImage;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class ImageDatabaseParser extends DictionaryParser
{
	/**
	 * Null while parsing, because the super constructor runs before this initializer; the check in
	 * characters creates the first image.
	 */
	private CImage	image	= new CImage();
	
	public ImageDatabaseParser(DictionaryEntry[][] datasource)
	{
		super(datasource);
	}
	
	@Override
	public void characters(String sKey, Object oValue) throws NullPointerException
	{
		if (image == null)
			image = new CImage();
		
		if (oValue != null)
		{
			parse(sKey, oValue);
		}
	}
	
	private void parse(String sKey, Object oValue)
	{
		if (sKey.equalsIgnoreCase("ImageID"))
		{
			image.imageID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("OrganizationID"))
		{
			image.organizationID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("FileName"))
		{
			image.fileName = oValue.toString();
		} else if (sKey.equalsIgnoreCase("IsImageDataLocal"))
		{
			image.isImageDataLocal = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("LocalImageData"))
		{
			image.localImageData = oValue.toString();
		}
	}
	
	@Override
	public void endElement()
	{
		if (CApplicationData.getInstance().m_ImageContentsArray == null)
		{
			CApplicationData.getInstance().m_ImageContentsArray = new Vector<CImage>();
		}
		
		CApplicationData.getInstance().m_ImageContentsArray.addElement(image);
		// Replacing the object keeps the stored image from being changed by the next row's values.
		image = new CImage();
	}
	
	@Override
	public void exception(Exception exception)
	{
		Log.e(this.getClass().getName(), "Parse exception:" + exception.getMessage());
	}
}
