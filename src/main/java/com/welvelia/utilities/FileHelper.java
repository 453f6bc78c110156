package com.welvelia.utilities;

import android.util.Log;

import java.io.FileWriter;

/**
 * Keeps the content-services log, a text file in the storage root that records each request.
 */
public class FileHelper
{
	public static final String CONTENT_SERVICES_LOG = "ContentServices.log";

	public FileHelper()
	{
	}

	/**
	 * Appends the message to the log. Nothing is written before the storage folders are set up,
	 * and a failure is only reported to the system log, so a logging problem never stops a
	 * refresh.
	 */
	public void LogContentServicesMessage(String msg)
	{
		if (FilesStorage.ROOT_DIR == null)
			return;
		FileWriter writer = null;
		try
		{
			writer = new FileWriter(FilesStorage.ROOT_DIR + CONTENT_SERVICES_LOG, true);
			writer.write(msg);
		} catch (Exception e)
		{
			Log.e("FileHelper", "Cannot write the content services log: " + e);
		} finally
		{
			try
			{
				if (writer != null)
					writer.close();
			} catch (Exception e)
			{
				Log.e("FileHelper", "Cannot close the content services log: " + e);
			}
		}
	}
}
