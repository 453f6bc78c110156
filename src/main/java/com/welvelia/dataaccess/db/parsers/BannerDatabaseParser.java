/*
 * Builds a CBanner from each row of key/value entries and decides at the end of each row whether
 * to keep it in the CApplicationData banner Vector. A banner is kept only if it has an image. When
 * it also names a version limit, it is kept only if the app's version is strictly lower than that
 * limit. Numbers go through the value2 helpers: IDs as long, Type, EventType and radius as int,
 * and coordinates as double.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class BannerDatabaseParser extends DictionaryParser
{
	/**
	 * Null during parsing, because the super constructor runs before this initializer; characters
	 * creates the first banner.
	 */
	private CBanner	banner	= new CBanner();
	
	public BannerDatabaseParser(DictionaryEntry[][] datasource)
	{
		super(datasource);
	}
	
	@Override
	public void characters(String sKey, Object oValue) throws NullPointerException
	{
		if (banner == null)
			banner = new CBanner();
		if (oValue != null)
		{
			parse(sKey, oValue);
		}
	}
	
	private void parse(String sKey, Object oValue)
	{
		if (sKey.equalsIgnoreCase("BannerID"))
		{
			banner.bannerID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("OrganizationID"))
		{
			banner.organizationID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("SponsorName"))
		{
			banner.sponsorName = oValue.toString();
		} else if (sKey.equalsIgnoreCase("BannerImage"))
		{
			banner.bannerImage = oValue.toString();
		} else if (sKey.equalsIgnoreCase("Type"))
		{
			banner.type = value2Int(oValue);
		} else if (sKey.equalsIgnoreCase("UseEmbeddedBrowser"))
		{
			banner.useEmbeddedBrowser = value2Boolean(oValue);
		} else if (sKey.equalsIgnoreCase("ClickThruURL"))
		{
			banner.clickThruURL = oValue.toString();
		} else if (sKey.equalsIgnoreCase("DisplayRules"))
		{
			banner.displayRules = oValue.toString();
		} else if (sKey.equalsIgnoreCase("EffectiveFromDate"))
		{
			banner.effectiveFromDate = oValue.toString();
		} else if (sKey.equalsIgnoreCase("EffectiveToDate"))
		{
			banner.effectiveToDate = oValue.toString();
		} else if (sKey.equalsIgnoreCase("Longitude"))
		{
			banner.longitude = value2Double(oValue);
		} else if (sKey.equalsIgnoreCase("Latitude"))
		{
			banner.latitude = value2Double(oValue);
		} else if (sKey.equalsIgnoreCase("ActiveZoneRadius"))
		{
			banner.activeZoneRadius = value2Int(oValue);
		} else if (sKey.equalsIgnoreCase("EventType"))
		{
			banner.eventType = value2Int(oValue);
		} else if (sKey.equalsIgnoreCase("ShowOnVersionsLowerThan"))
		{
			banner.showOnVersionsLowerThan = oValue.toString();
		}
	}
	
	@Override
	public void endElement()
	{
		// The Vector is created even when this row's banner ends up discarded, so it exists,
		// possibly empty, after any completed row.
		if (CApplicationData.getInstance().m_Banner == null)
			CApplicationData.getInstance().m_Banner = new Vector<CBanner>();
		// Assign the banner iff banner image not null
		if (banner.bannerImage != null)
		{
			// An empty or absent limit means the banner shows on every version.
			if (banner.showOnVersionsLowerThan != null && banner.showOnVersionsLowerThan.length() > 0)
			{
				// Check if we have spaces in the version number and get just the number
				String tempAppVersionNo = CApplicationData.getInstance().appSettings.getApplicationVersion();
				String[] tempVersionElement = tempAppVersionNo.split(" ");
				// Only the text before the first space counts, so "3.2 beta" is compared as "3.2".
				String strappVerNo = tempVersionElement[0];
				
				// The comparison is by number, part by part. With "2.1" against "2.5" the result is
				// negative and the banner is kept; when both are equal it is dropped.
				int result = compareVersions(strappVerNo, banner.showOnVersionsLowerThan);
				if (result < 0)
				{
					CApplicationData.getInstance().m_Banner.addElement(banner);
				}
			} else
			{
				CApplicationData.getInstance().m_Banner.addElement(banner);
			}
		}
		// The reset runs whether or not the banner was kept, so a dropped banner's fields never
		// carry into the next row.
		banner = new CBanner();
	}
	
	/**
	 * Compares dotted version strings part by part and returns the first non-zero difference, or 0
	 * when every part matches.
	 */
	private static int compareVersions(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			// A missing part counts as "0", so "2" and "2.0" compare equal and such a banner is
			// dropped.
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try
			{
				// A numeric comparison makes "2.10" greater than "2.9". If either part is not a
				// whole number, String.compareTo decides instead, so "1b" against "1a" is
				// positive.
				c = Integer.valueOf(Integer.parseInt(sa)).compareTo(Integer.valueOf(Integer.parseInt(sb)));
			} catch (NumberFormatException e)
			{
				c = sa.compareTo(sb);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}
	
	@Override
	public void exception(Exception exception)
	{
		Log.e(this.getClass().getName(), "Parse exception:" + exception.getMessage());
	}
}
