/*
 * Fetches an XML feed over HTTP, or reads a local file, and runs it through a namespace-aware SAX
 * parser with the caller's handler. For HTTP feeds a request log row is inserted before the
 * download, then updated with message size, success flag and the communication and handler
 * timings. On any failure that row is marked with the error and success = 0, and the exception is
 * rethrown. ProgramConfig requests keep their real start time in static fields, which the error
 * path writes back into the log row.
 */
package com.welvelia.utilities.xmlparsers;

import android.content.Context;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CRequestLog;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.RequestLogTable;
import com.welvelia.dataaccess.xmlparsers.BaseXCOParser;
import com.welvelia.net.HTTPHelper;
import com.welvelia.utilities.FileHelper;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {

	/**
	 * Static, so these values persist across calls; they are set only for ProgramConfig requests.
	 */
	public static String requestDate = "0";
	public static long requestTimeInMillis=0;
	public void parse(String FeedURL, BaseXCOParser xmlHandler, Context context) throws Exception,
			ParserConfigurationException, SAXException,
			FactoryConfigurationError, IOException
			
			
			{

		
		// Stays empty until the URL split succeeds, so an earlier failure skips the ProgramConfig
		// branch in the error handler.
		String RequestName ="";
		RequestLogTable dbRequestLog = new RequestLogTable(null);
		CRequestLog request = new com.welvelia.business.objects.CRequestLog();
		CApplicationData cApplicationData = CApplicationData.getInstance();
		int requestLogID= GenerateNextId.getNextRequestLogId();
		request._requestLogID = requestLogID;
		request._OrganizationID = Long.parseLong( cApplicationData.appSettings.getOrganizationID() );
		String FeedURL1 = FeedURL;
		// Each "%20" becomes a space before both the HTTP check and the local-file path.
		String feedURLReplace  = Tools.Replace(FeedURL1, "%20"," ");
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		
		if (feedURLReplace.startsWith("http")) {
		try
		{
			String []split = feedURLReplace.split("/");
			RequestName = split[4];
			request._requestName = RequestName;
			request._messageGUID = (new Integer( GenerateNextId.getNextMessageGuid() ) ).toString(); 
			// ProgramConfig logs a zero timestamp in the row and keeps the real start time in the
			// static fields.
			if(request._requestName.equalsIgnoreCase("ProgramConfig")){
				request._requestDateTime = "0";
			    request._requestDateTimeInMillis = 0;
			    requestDate = AppConstants.getTimeStamp();
			    requestTimeInMillis = System.currentTimeMillis();
			    Tools.print(("FeedURL " +  request._requestName + " : "), feedURLReplace );
			}
			else{
				request._requestDateTime = AppConstants.getTimeStamp();
			    request._requestDateTimeInMillis = System.currentTimeMillis();
			    Tools.print(("FeedURL " +  request._requestName + " : "), feedURLReplace );
			}
			FileHelper fh = new FileHelper();
			fh.LogContentServicesMessage(request._requestName + ": " + feedURLReplace + "\r\n*******************************************************\r\n\r\n");
			// The row is inserted before downloading so the error path can update it by
			// requestLogID.
			dbRequestLog.insertobjectrow(request);
			HTTPHelper http = new HTTPHelper();
            AppConstants.Isdownloading =true;
			http.DownloadURLAsByteArray(feedURLReplace);
			AppConstants.Isdownloading = false;
			// The response body is read back from parsing.xml under SDCARD_ROOT, not from the
			// download's return value.
			File file = new File(AppConstants.SDCARD_ROOT +"parsing.xml");
			request._messageSize = (int)file.length();
			request._success = 1;
			long time = System.currentTimeMillis();
			if(request._requestName.equalsIgnoreCase("ProgramConfig")){
			// Milliseconds to seconds, e.g. a start of 1000 and a now of 3500 give 2.5.
			double diff = (double)(time - requestTimeInMillis)/1000;
			request._commsElapseTimeInSecs = diff;
			}
			else{
			double diff = (double)(time - request._requestDateTimeInMillis)/1000;
			request._commsElapseTimeInSecs = diff;
			}
			dbRequestLog.updateData(request);
			FileInputStream fis = new FileInputStream(file);
			// The stream is closed even when the handler throws.
			try {
				sp.parse(new InputSource(fis), xmlHandler);
			} finally {
				fis.close();
			}
		    if(file.exists()){
				file.delete();
		    }
			// Handler time is measured from the end of the download, so it covers parsing and file
			// deletion.
			long handlerTime = System.currentTimeMillis();
			double handlerDiff = (double)(handlerTime - time)/1000;
			request._handlerElapseTimeInSecs = handlerDiff;
			dbRequestLog.updateData(request);
		}
		

		
		catch(Exception e)
		{
			// Record the failure in the request log before rethrowing
			e.printStackTrace();
			Tools.print("Contoso: XMLParser: parse(): Error: " + e.toString());
			StringBuffer tempSb = new StringBuffer();
	        // Single quotes are doubled for the SQL literal, e.g. can't becomes can''t.
	        tempSb.append("errorMessage").append(" = ").append("'").append(("Error:" + e.toString()).replace("'", "''")).append("', success = 0");
	        
	        if(RequestName.equalsIgnoreCase("ProgramConfig")){
	    	    tempSb.append(", requestDateTime ='").append(requestDate).append("', requestDateTimeInMillis ='").append(requestTimeInMillis).append("'");
	    	    }
	        
	    	StringBuffer whereClause = new StringBuffer();
	        whereClause.append(" WHERE ").append("requestLogID").append(" = ").append("'").append(requestLogID).append("'");
	    	DatabaseHelper.updateTableValues("OA_REQUESTLOG", tempSb.toString(), whereClause.toString());
	    	throw e;
		}
		} else {
			
			// Non-HTTP input is parsed directly as a file path, with no request logging.
			sp.parse(new File(feedURLReplace), xmlHandler);
			}


	}

}
