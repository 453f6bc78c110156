/*
 * Builds a CGPMenuItem from each row of key/value entries and appends it to the CApplicationData
 * menu item Vector. Parsing runs in the superclass constructor. characters maps known keys onto
 * fields. IDs go through value2Long, Type and EventType through value2Int, coordinates and MapSpan
 * through value2Double, and the flag keys through value2Boolean. Text fields take the value's
 * toString.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class GPMenuItemDatabaseParser extends DictionaryParser
{
	/**
	 * The super constructor runs before this initializer, so parsing begins with null. After
	 * parsing ends, this line sets a fresh empty item, replacing the null left by the last
	 * endElement.
	 */
	private CGPMenuItem	menuItem	= new CGPMenuItem();
	
	public GPMenuItemDatabaseParser(DictionaryEntry[][] datasource)
	{
		super(datasource);
	}
	
	@Override
	public void characters(String sKey, Object oValue) throws NullPointerException
	{
		// This check is what gives each row its object, since endElement clears the field instead
		// of creating a new item.
		if (menuItem == null)
			menuItem = new CGPMenuItem();
		if (oValue != null)
		{
			parse(sKey, oValue);
		}
	}
	
	private void parse(String sKey, Object oValue)
	{
		// Keys match case-insensitively, so "useEmbeddedBrowser" below also matches
		// "UseEmbeddedBrowser". Unknown keys fall through without effect.
		if (sKey.equalsIgnoreCase("GPMenuItemID"))
		{
			menuItem.menuItemID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("OrganizationID"))
		{
			menuItem.organizationID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("TargetTitle"))
		{
			menuItem.targetTitle = oValue.toString();
		} else if (sKey.equalsIgnoreCase("TargetDescription"))
		{
			menuItem.targetDescription = oValue.toString();
		} else if (sKey.equalsIgnoreCase("ThumbnailImage"))
		{
			menuItem.thumbnailImage = oValue.toString();
		} else if (sKey.equalsIgnoreCase("Type"))
		{
			menuItem.type = value2Int(oValue);
		} else if (sKey.equalsIgnoreCase("SubType"))
		{
			menuItem.subType = oValue.toString();
		} else if (sKey.equalsIgnoreCase("URL"))
		{
			menuItem.url = oValue.toString();
		} else if (sKey.equalsIgnoreCase("useEmbeddedBrowser"))
		{
			menuItem.useEmbeddedBrowser = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("Latitude"))
		{
			menuItem.latitude = value2Double(oValue);
		} else if (sKey.equalsIgnoreCase("Longitude"))
		{
			menuItem.longitude = value2Double(oValue);
		} else if (sKey.equalsIgnoreCase("MapSpan"))
		{
			menuItem.mapSpan = value2Double(oValue);
		} else if (sKey.equalsIgnoreCase("List"))
		{
			menuItem.list = oValue.toString();
		} else if (sKey.equalsIgnoreCase("EffectiveFromDate"))
		{
			menuItem.effectiveFromDate = oValue.toString();
		} else if (sKey.equalsIgnoreCase("EffectiveToDate"))
		{
			menuItem.effectiveToDate = oValue.toString();
		} else if (sKey.equalsIgnoreCase("GuideID"))
		{
			menuItem.guideID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("SurveyID"))
		{
			menuItem.surveyID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("EventType"))
		{
			menuItem.eventType = value2Int(oValue);
		} else if (sKey.equalsIgnoreCase("AudioID"))
		{
			menuItem.audioID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("MovieID"))
		{
			menuItem.movieID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("HTMLPageID"))
		{
			menuItem.htmlPageID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("BannerID"))
		{
			menuItem.bannerID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("ImageFN"))
		{
			menuItem.imageFN = oValue.toString();
		} else if (sKey.equalsIgnoreCase("StartSlideShow"))
		{
			menuItem.startSlideShow = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("OnlyAllowFlickThru"))
		{
			menuItem.onlyAllowFlickThru = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("IncludeDefaultSounds"))
		{
			menuItem.includeDefaultSounds = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("LastReloadDateTime"))
		{
			menuItem.lastReloadDateTime = oValue.toString();
		} else if (sKey.equalsIgnoreCase("CustomTitleBackgroundImageFN"))
		{
			menuItem.customTitleBackgroundImageFN = oValue.toString();
		} else if (sKey.equalsIgnoreCase("SuppressTitleSubtitleText"))
		{
			menuItem.suppressTitleSubtitleText = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("ButtonBackgroundImageFN"))
		{
			menuItem.buttonBackgroundImageFN = oValue.toString();
		}
	}
	
	@Override
	public void endElement()
	{
		if (CApplicationData.getInstance().m_CGPMenuitem == null)
		{
			CApplicationData.getInstance().m_CGPMenuitem = new Vector<CGPMenuItem>();
		}
		CApplicationData.getInstance().m_CGPMenuitem.addElement(menuItem);
		// Unlike the other parsers, the field is cleared rather than replaced. The next characters
		// call creates the new item, so the stored one is never refilled.
		menuItem = null;
	}
	
	@Override
	public void exception(Exception exception)
	{
		Log.e(this.getClass().getName(), "Parse exception:" + exception.getMessage());
	}
}
