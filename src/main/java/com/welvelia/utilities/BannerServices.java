/*
 * Chooses one banner to show on the current screen. The program's valid banners are loaded into
 * CApplicationData.m_Banner on first use. Each call then filters that list by location or by the
 * event flags and picks one at random.
 */
package com.welvelia.utilities;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;
import com.welvelia.dataaccess.db.parsers.BannerDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

import java.util.Random;
import java.util.Vector;

public class BannerServices
{
	/**
	 * Returns null when bShowBanner is false or when no banner passes the filters.
	 */
	public CBanner getBannerForCurrentScreen(boolean bShowBanner)
	{
		if (!bShowBanner)
		{
			return null;
		}
		else
		{
			CBanner currentScreenBanner = null;
			
			CApplicationData applicationData = CApplicationData.getInstance();
			
			// The database is queried only while m_Banner is null, so a loaded list is reused on
			// later calls.
			if (applicationData.m_Banner == null)
			{
				// Keeps banners linked to the current program that have an image. A null
				// EffectiveFromDate or EffectiveToDate leaves that end of the range open, and
				// dates are compared by day in local time.
				String sQuery = "SELECT * FROM CM_BANNER CB " +
								",CM_PROGRAM_CM_BANNER CPB " +
				                "where CB.BannerID = CPB.BannerID " +
				                "and CPB.ProgramID = " + applicationData.getProgramId() +
				                " and CB.BannerImage IS NOT NULL " +
				                "and (CB.EffectiveFromDate is NULL OR date(CB.EffectiveFromDate) <= date('now', 'localtime')) " +
				                "AND (CB.EffectiveToDate is NULL OR date(CB.EffectiveToDate) >= date('now', 'localtime'))";

				DictionaryEntry[][] vbanner = DatabaseHelper.get(sQuery);
				// the parser fills applicationData.m_Banner
				new BannerDatabaseParser(vbanner);
			}			
		
			if (applicationData.m_Banner != null && applicationData.m_Banner.size() > 0)
			{
				Vector<CBanner> tempBannerData = new Vector<CBanner>();
				applicationData.getProgramConfigDetailsForProgramId(applicationData.getProgramId());
				CBanner banner = null;
				
				for (int i = 0; i < applicationData.m_Banner.size(); i++)
				{
					banner = applicationData.m_Banner.elementAt(i);
					// A radius of 0 means the banner is not tied to a place, so eventType decides.
					// Type 1 always qualifies, types 2 and 3 follow the inside and outside flags,
					// and any other value is dropped.
					if (banner.activeZoneRadius == 0)
					{
						switch (banner.eventType)
						{
							case 1: tempBannerData.addElement(banner); // always
									break;
							
							case 2: // inside event
									if (applicationData.isEventTypeInsideEventOnlyActive)
										tempBannerData.addElement(banner);
									break;
									
							case 3: // outside event
									if (applicationData.isEventTypeOutsideEventOnlyActive)
										tempBannerData.addElement(banner);

						}
					}
					else
					{
						// Banners tied to a place qualify when the distance from the stored
						// position is within activeZoneRadius.
						double distance = Tools.distance(banner.latitude, banner.longitude, applicationData.getLatitude(), applicationData.getLongitude(),'m');
						if (distance <= banner.activeZoneRadius)
						{
							tempBannerData.addElement(banner);
						}
					}
				}
				
				int numOfBanners = tempBannerData.size();
				if (numOfBanners > 0)
				{            
    				Random rand = new Random();
					// nextInt(n) returns 0 to n-1 with equal chance; for example, 3 candidates
					// give index 0, 1 or 2.
					int bannerNum = rand.nextInt(numOfBanners);
					currentScreenBanner = tempBannerData.elementAt(bannerNum);
				}
			}
			
			return currentScreenBanner;
		}
	}
	
}
