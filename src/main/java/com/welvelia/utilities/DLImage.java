package com.welvelia.utilities;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DLImage
{
	private CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Static, so the content server URL is read from the database once and shared by all
	 * instances. If the query returns null, it is tried again on the next download.
	 */
	private static String contentURL=null;

	/**
	 * Same as getPath with local-files-only set to false
	 * 
	 * @param dlFN
	 * @return
	 */
	public String getPath(String dlFN)
	{
		return getPath(dlFN, null, false);
	}

	/**
	 * Return the local URI of the file given the file name((from server)). This will do the (slow) action to update the
	 * underlying image cache and could possibly cause a download.
	 * 
	 * @param dlFN
	 * @return Pass a download object to track progress
	 */
	public String getPath(String dlFN, Download download, boolean doNotDownloadIfNotLocal)
	{
		String fileName, full_path = null;
		DictionaryEntry[][] contenturl;
		String url;

		if (dlFN == null)
			full_path = null;
		else
		{
			fileName = dlFN.substring(dlFN.lastIndexOf("/") + 1, dlFN.length());

			full_path = FilesStorage.IMAGES_DIR + fileName;
			File file = new File(full_path);
			if (!file.exists())
			{
				if (doNotDownloadIfNotLocal)
				{
					full_path = null;
				}
				else
				{
					if (contentURL == null)
					{
						contenturl = DatabaseHelper.get("select ContentServerURL from XCO_SYSTEM where SystemID=1");
						if (contenturl != null)
							contentURL = contenturl[0][0].value.toString();
					}

					// The full dlFN, subfolders included, goes into the server URL, while the
					// local file keeps only the last segment.
					url = contentURL + "/Image/" + dlFN;

					// now what we really want to do is to download the file and always write to the latest
					// local cache. this may mean that we delete a file in the cache only to re-write to it
					// seconds later. we accept this risk because it is more important to have a fresh image
					// if at all possible, and besides, the image cache size is only limited by the number
					// of disk and we're extremely unlikely to anywhere hit our space limit.

					AppConstants.isDownloadCancel = false; // reset the state of this global flag

					if (download == null)
						download = new Download(); // we really have to make and destroy one to make this call

					download.downloadFileAndSaveAtPath(url, "Images");
				}
			}
		}

		return full_path;
	}

	/**
	 *Routine to check if an Image locally exists or not. If not then image is downloaded from server 
	 * @param dlFNList - File Name
	 * @param download
	 * @return
	 */
	public ArrayList<String> getPaths(ArrayList<String> dlFNList, Download download, boolean doNotDownloadIfNotLocal)
	{
		String url;
		ArrayList<String> listOfPaths = null;
		String fil;

		if (dlFNList != null)
		{
			if (download != null)
				download.numDownloads = dlFNList.size();

			Iterator it = dlFNList.iterator();
			while (it.hasNext())
			{
				if (listOfPaths == null)
					listOfPaths = new ArrayList<String>(10);

				url = (String) it.next();

				fil = getPath(url, download, doNotDownloadIfNotLocal);
				if (fil == null && doNotDownloadIfNotLocal)
					return null; // stop at the first file that is not available locally

				if (download != null)
					download.currentDownloadNum++;

				if (fil != null)
					listOfPaths.add(fil);
			}
		}
		else
			return null;

		return listOfPaths;
	}

}
