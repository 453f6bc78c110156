package com.welvelia.business.objects;

import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.RequestLogTable;
import com.welvelia.utilities.FileHelper;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.GenerateNextId;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// PropertyName: Download, PropertyType: Class, PropertyValue: public class Download
public class Download {
    // Request Log member
	RequestLogTable dbRequestLog;
	CRequestLog request;
    // PropertyName: downloadPercentage, PropertyType: Attribute, PropertyValue: public int downloadPercentage;
	public int downloadPercentage;
    // PropertyName: numDownloads, PropertyType: Attribute, PropertyValue: public int numDownloads;
	public int numDownloads;
    // PropertyName: currentDownloadNum, PropertyType: Attribute, PropertyValue: public int currentDownloadNum;
	public int currentDownloadNum;
    //Private member For Request Table
    // PropertyName: reqLogId, PropertyType: Attribute, PropertyValue: private int reqLogId;
	private int reqLogId;
	Long requestTimeInMillis = null;
    //-- ctor attributes
    // PropertyName: Download, PropertyType: Ctor, PropertyValue: public Download() {		downloadPercentage = 0;		numDownloads = 0;		currentDownloadNum = 0;		reqLogId = 0;	}
	public Download() {
		downloadPercentage = 0;
		numDownloads = 0;
		currentDownloadNum = 0;
		reqLogId = 0;
	}
    //-- operations
    //This Method Downloads file From Server And Saves In Cache
    // PropertyName: downloadFileAndSaveAtPath, PropertyType: Operation, PropertyValue: public String downloadFileAndSaveAtPath(String sUrl, String ContentType)
	public String downloadFileAndSaveAtPath(String sUrl, String ContentType) {
    	String contentType = ContentType;
    	String strFileName = null;
    	int MAX_BUFFER_SIZE = 1024; //1KB
    	int contentlength = 0;

    	System.gc();
        if(sUrl == null)
        {
            return strFileName;
        }
        try{
        	int         BytesSize       = 0;
            byte        buf[]           = new byte[MAX_BUFFER_SIZE];
            int         c               = 0;
            InputStream strm = null;
            String      LocalFilePath   = null;
            
            //Gets Local File Path
            int index = sUrl.lastIndexOf("/") + 1;
    		int length = sUrl.length();
    		LocalFilePath = sUrl.substring(index,length);
    		
    		// Create Request Log
    		if(contentType.equalsIgnoreCase("Images") || contentType.equalsIgnoreCase("Audio") || contentType.equalsIgnoreCase("Videos")){
    			dbRequestLog = new RequestLogTable(null);
    			request = new CRequestLog();
    			CApplicationData appData = CApplicationData.getInstance();
    			int nextRequestLogId = GenerateNextId.getNextRequestLogId();
    			reqLogId = nextRequestLogId;
    			request._requestLogID = nextRequestLogId;
    			request._OrganizationID = Long.parseLong(appData.appSettings.getOrganizationID())  ;
    			request._requestName = sUrl;
    			request._messageGUID = Integer.valueOf(GenerateNextId.getNextMessageGuid()).toString();
    			request._requestDateTime = AppConstants.getTimeStamp();
    			request._requestDateTimeInMillis = System.currentTimeMillis();
    			
    			new FileHelper().LogContentServicesMessage(request._requestName + ": " + sUrl + "\r\n----------------------------------------------\r\n\r\n");
    			dbRequestLog.insertobjectrow(request);
    			
    		}
    		// end Create Request Log
    		
            DefaultHttpClient   httpclient  = new DefaultHttpClient();
            HttpGet             httpget     = new HttpGet(sUrl);
            HttpResponse        response    = httpclient.execute(httpget);
            if(response == null){
            	return strFileName;
            }
            if(response.getStatusLine().getStatusCode() / 100 != 2){
            	throw new IOException("HTTP status " + response.getStatusLine().getStatusCode());
            }
            HttpEntity entity = response.getEntity();
            BytesSize = (int) entity.getContentLength();
            strm = entity.getContent();

            String directory = contentType;
            if(directory.equalsIgnoreCase("HtmlPage")) {
                directory = FilesStorage.HTMLFILES_DIR;
            }
            if(directory.equalsIgnoreCase("Images")) {
                directory = FilesStorage.IMAGES_DIR;
            }
            if(directory.equalsIgnoreCase("Audio")) {
                directory = FilesStorage.AUDIOS_DIR;
            }
            if(directory.equalsIgnoreCase("Videos")) {
                directory = FilesStorage.VIDEOS_DIR;
            }
            File dire = new File(directory);
            if (!dire.isDirectory()) {
                dire.mkdirs(); // Creates directory if not exist
            }
        
            String filepath = directory + LocalFilePath;
            strFileName = filepath;
            FileOutputStream foStream   = new FileOutputStream(strFileName);
            BufferedOutputStream writer = new BufferedOutputStream(foStream);
            int percent = 0;

            while ((c = strm.read(buf, 0, buf.length)) > 0) {
                writer.write(buf, 0, c);
                writer.flush();
                contentlength = contentlength + c;
                percent= (contentlength*100/BytesSize);
                if(numDownloads != 0)
                {
                	downloadPercentage = (currentDownloadNum*100/numDownloads) + (percent/numDownloads);
                }
                else{
                	downloadPercentage = percent;
                }

                if(AppConstants.isDownloadCancel) {
                    break;
                }

            }

            //Download success update requestLog
            if(!AppConstants.isDownloadCancel){
        		if(contentType.equalsIgnoreCase("Images") || contentType.equalsIgnoreCase("Audio") || contentType.equalsIgnoreCase("Videos"))
        		{
        			//Update Request Table
        			request._messageSize = BytesSize;
    				request._success = 1;
    				long responseTimeInMillis = System.currentTimeMillis();
    				request._commsElapseTimeInSecs = ((double)(responseTimeInMillis - request._requestDateTimeInMillis))/1000;
    				request._handlerElapseTimeInSecs = 0; // need to add code to calculate content download elapsed time..
    				dbRequestLog.updateData(request);
    				// end Update Request Table
        		}	        		
        	}
            // end update request log

            writer.close();
            foStream.close();
            strm.close();
            
        } catch (Exception e) {
        	if(contentType.equalsIgnoreCase("Images") || contentType.equalsIgnoreCase("Audio") || contentType.equalsIgnoreCase("Videos"))
    		{
        		updateErrorMsgInLog(e.toString());
    		}
        	return null;
        } finally{
        	//If cancel is set to true delete the file
        	if(AppConstants.isDownloadCancel) {
        		if(strFileName != null) {
                    new File(strFileName).delete();
        		}
                if(contentType.equalsIgnoreCase("Images") || contentType.equalsIgnoreCase("Audio") || contentType.equalsIgnoreCase("Videos"))
        		{
                	updateErrorMsgInLog("Download Canceled");
        		}
                strFileName = null;
                return strFileName;
            }
        }
        return strFileName;
    }
    //Updates the errorMessage Content Into Resuest Log Table Against The Column across The Specified requestLogID
    // PropertyName: updateErrorMsgInLog, PropertyType: Operation, PropertyValue: public void updateErrorMsgInLog(String errMsg)
	public void updateErrorMsgInLog(String errMsg) {
		StringBuffer updateValue = new StringBuffer();
		// Quotes are doubled so the message stays inside the SQL string literal
		updateValue.append("errorMessage").append(" = ").append("'").append(errMsg == null ? null : errMsg.replace("'", "''")).append("'");
		StringBuffer condition = new StringBuffer();
		condition.append(" WHERE ").append("requestLogID").append(" = ").append("'").append(reqLogId).append("'");
		DatabaseHelper.updateTableValues("OA_REQUESTLOG", updateValue.toString(), condition.toString());
	}
    //This Method Saves Data In The File Specified By The LocalFilePath Path.
    // PropertyName: createFileFromString, PropertyType: Operation, PropertyValue: public static String createFileFromString(String fileData, String fileName, String ContentType)
	public static String createFileFromString(String fileData, String fileName, String ContentType) {
        byte[] tempData = fileData.getBytes();
        return CreateFileFromByteArray(tempData, fileName, ContentType);
    }
    //This Method Copies Data In The File Specified By The LocalFilePath Path.
    // PropertyName: CreateFileFromByteArray, PropertyType: Operation, PropertyValue: public static String CreateFileFromByteArray(byte[] byt, String LocalFilePath, String ContentType)
	public static String CreateFileFromByteArray(byte[] byt, String LocalFilePath, String ContentType) {
    	String contentType = ContentType;
    	String strFileName = null;
        String dummyLocalfilePath = contentType;
        
        try{
            if(contentType.equalsIgnoreCase("HtmlPage")) {
            	dummyLocalfilePath = FilesStorage.HTMLFILES_DIR;
            }
            if(contentType.equalsIgnoreCase("Images")) {
            	dummyLocalfilePath = FilesStorage.IMAGES_DIR;
            }
            if(contentType.equalsIgnoreCase("Audio")) {
            	dummyLocalfilePath = FilesStorage.AUDIOS_DIR;
            }
            if(contentType.equalsIgnoreCase("Videos")) {
            	dummyLocalfilePath = FilesStorage.VIDEOS_DIR;
            }
            File dire = new File(dummyLocalfilePath);
            if (!dire.isDirectory()) {
            	dire.mkdirs(); // Creates directory if not exist
            }                
            
            String filepath = dummyLocalfilePath + LocalFilePath;
            strFileName = filepath;
            
            File file = new File(strFileName);
            // if file doesnt exists, then create it
            if (file.exists() || file.createNewFile()) {
                FileOutputStream foStream   = new FileOutputStream(file);
                BufferedOutputStream writer = new BufferedOutputStream(foStream);
                try {
                    writer.write(byt, 0, byt.length);
                } catch (OutOfMemoryError oom){
                	
                }
                catch (Exception e) {
                } finally {
                    try {
						writer.close();
					} catch (Exception e) {
						
					}
                }
            }
        } catch (Exception e) {
        	
        }
        return strFileName;
    }
    //Reads the file and returns the filecontent
    // PropertyName: getOriginalMyXML, PropertyType: Operation, PropertyValue: public static String getOriginalMyXML(String fileName) throws Exception
	public static String getOriginalMyXML(String fileName) throws Exception {
        FileInputStream in = new FileInputStream(fileName);
        StringBuffer inLine = new StringBuffer();
        String text = "";

        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader inRd = new BufferedReader(isr);
        while ((text = inRd.readLine()) != null) {
            inLine.append(text);
            inLine.append("\n");
        }
        in.close();
        return inLine.toString();
    }

    // PropertyName: LoadHtmlData, PropertyType: Operation, PropertyValue: public static String LoadHtmlData(String fileName) throws Exception
	public static String LoadHtmlData(String fileName) throws Exception {
        File f = new File(fileName);
        if (!f.exists()) {
            throw new Exception("File does not exist.");
        }

        byte[] array = new byte[8096];
        int read = 0;
        InputStream is = null;

        String data = "";
        try {
            is = new FileInputStream(f);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while((read = is.read(array)) > 0) {
                bytes.write(array, 0, read);
            }
            data = new String(bytes.toByteArray());
            is.close();
        } catch (IOException ioe) {
        }

        if (data.startsWith("<![CDATA[")) {
            data = data.substring("<![CDATA[".length(), data.length());
        }
        if (data.endsWith("]]>")) {
            data = data.replace("]]>", " ");
        }
        return data;
    }
}
