package com.welvelia.net;

import com.welvelia.business.objects.AppConstants;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.zip.GZIPInputStream;

public class HTTPHelper { 

	/**
	 * Connect waits up to 20000 ms. The read timeout of 15000 ms applies to each blocking read,
	 * not to the whole download.
	 */
	public static final int TIMEOUT_CONNECT_MILLIS = 20*1000; // wait no longer than 20 sec to connect
	public static final int TIMEOUT_READ_MILLIS = 15*1000; // wait no longer than 15 seconds for any data until considering the connection dead
	
	/**
	 * Retrieve a URL and return an open stream, or null if the URL is malformed.
	 * 
	 * You MUST close this stream when you're done. 
	 * 
	 * @param downloadUrl
	 * @return
	 * @throws IOException
	 */
	public DataInputStream DownloadURL(String downloadUrl) throws IOException 
	{
		DataInputStream dstrmDownload = null;
		
		try
		{
			URL urlDownload = new URL(downloadUrl);
			URLConnection conDownload = urlDownload.openConnection();
			
			conDownload.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
			conDownload.setReadTimeout(TIMEOUT_READ_MILLIS);
			
			InputStream strmDownload = conDownload.getInputStream(); // this is the point at which the server is actually contacted
			
			String strContentEncoding = conDownload.getContentEncoding();
			// Gzip bodies are unpacked transparently. The match is a case-insensitive substring
			// test on the Content-Encoding header.
			if( strContentEncoding!=null && strContentEncoding.toLowerCase().indexOf("gzip")>-1 )
				strmDownload = new GZIPInputStream(strmDownload);
	       	
	       	dstrmDownload = new DataInputStream(strmDownload); // convert to datainputstream 
		}
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		} 
 
		return dstrmDownload;
	}
	
	/**
	 * This routine does a straight copy from a URL to a local file. It is highly recommended that it not be run in the UI thread.
	 * 
	 * @param downloadUrl
	 * @throws IOException
	 */
	public void DownloadURLAsByteArray(String downloadUrl) throws IOException
	{
		System.gc();
		byte byt[]=new byte[1024];
		int i=0,j=0;
		FileOutputStream fos = new FileOutputStream(AppConstants.SDCARD_ROOT + "parsing.xml"); // open the local file
		AppConstants.LastDownloadActivity = new Date(); // set a timestamp
 		DataInputStream dstrmDownload = DownloadURL(downloadUrl); // open the URL connection
		if (dstrmDownload == null) // malformed URL: release the local file and report it
		{
			fos.close();
			throw new MalformedURLException(downloadUrl);
		}
 		AppConstants.LastDownloadActivity = new Date(); // set another timestamp
		while((i=dstrmDownload.read(byt, 0, byt.length))>0) // read a buffer
		{
			j++; // every 50 buffers, update the activity timestamp
			if(j>=50) 
			{ // reset the timer
				j=0;
				AppConstants.LastDownloadActivity = new Date();
			}
			fos.write(byt, 0, i); // write
		}
		fos.flush();
		fos.close();
		dstrmDownload.close();
	}
}
