/*
 * Parses a content-download XML response with SAX, then stores the records it collected. The
 * handler first picks up the program ID, PRN and content type, then gathers one object per Content
 * element into a vector for that type. When GetContent_Response ends, it sets the matching done
 * flag in the shared application data and calls saveContent, which merges the records into
 * database tables inside a transaction. Along the way it downloads or decodes images and writes
 * HTML pages to files. A ContentType element must come before the Content elements, because the
 * scope for each Content is chosen from the type already read.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CHTMLPageImage;
import com.welvelia.business.objects.CImage;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.AudioTable;
import com.welvelia.dataaccess.db.table.HTMLPageImageTable;
import com.welvelia.dataaccess.db.table.HTMLPageTable;
import com.welvelia.dataaccess.db.table.ImageTable;
import com.welvelia.dataaccess.db.table.MovieTable;
import biz.source_code.base64Coder.Base64Coder;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * One instance keeps its state for a whole document. Records added to the vectors are never
 * removed in this class, so saveContent stores everything this instance has collected.
 */
public class ParseContent extends BaseXCOParser {
	
	// Parsing Scope
	private static final int PARSING_INACTIVE = 0;
	/**
	 * Scopes 1 to 3 cover a single leaf element and go back to inactive on the next end tag.
	 * Scopes 4 to 7 last until the closing Content tag.
	 */
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_CONTENTTYPE = 3;
	private static final int PARSE_IMAGE = 4;
	private static final int PARSE_HTMLPAGE = 5;
	private static final int PARSE_MOVIE = 6;
	private static final int PARSE_AUDIO = 7;
	
	/**
	 * Compared case-insensitively against the text of the ContentType element.
	 */
	private static final String CONTENT_TYPE_IMAGE = "IMAGE";
	private static final String CONTENT_TYPE_HTMLPAGE = "HTMLPAGE";
	private static final String CONTENT_TYPE_MOVIE = "MOVIE";
	private static final String CONTENT_TYPE_AUDIO = "AUDIO";
	
	// Private data members
	private long prn = 0L;
	private long programID = 0L;
	private String contentType = null;
	/**
	 * Replaced at every start tag, so on an end tag it holds only the text read since the most
	 * recent start tag.
	 */
	private StringBuffer sBuffer = null;
	private int parsingScope = PARSING_INACTIVE;
	
	/**
	 * Shared singleton whose per-type done flags are set when the response element closes.
	 */
	CApplicationData appData = CApplicationData.getInstance();
	
	private Vector<CImage> imageVector;
	private Vector<CMovie> movieVector;
	private Vector<CAudio> audioVector;
	
	private String componentName = null;
	
	/**
	 * Content - Type : IMAGE
	 */
	private CImage img = new CImage();
	
	/**
	 * Content - Type : HTMLPAGE
	 */
	private CHTMLPage htmlpage = new CHTMLPage();
	private Vector<CHTMLPage> htmlPageVector = null;
	StringBuffer sbBinaryImageData;
	StringBuffer sbHTMLData;
	private Vector<CHTMLPageImage> htmlPageImageVector = null;
	/**
	 * Comma-joined image IDs of the page being parsed, built from its second and later ID
	 * elements.
	 */
	private String HTMLPageImageIDList = null;
	/**
	 * False until the page's own ID has been read; later IDs then count as image IDs.
	 */
	boolean isHTMLPageImageID = false;
	
	/**
	 * Content - Type : AUDIO
	 */
	private CAudio audio = new CAudio();
	
	/**
	 * Content - Type : MOVIE
	 */
	private CMovie movie = new CMovie();
	
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside a recognized scope is dropped. SAX may deliver one element's text in
		// several calls, which is why the chunks are appended.
		if(parsingScope != PARSING_INACTIVE){
			if(ch != null && length != 0) {
				if(sBuffer != null) {
					try {
						sBuffer.append(ch, start, length);
					} 
					catch(Exception e) {
						Log.e(getClass().getName(), "XML ch[] appending exception:"+e.getMessage());
					}
				}
			}
		}
	}
	
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// When parsing inactive
		switch(parsingScope) {
			case PARSING_INACTIVE:
				if(localName.equalsIgnoreCase("Content")) {
					// A Content with no type read yet, or with an unknown type, leaves the scope
					// inactive, so its child fields are ignored.
					if(contentType != null && contentType.length() > 0) {
						if(contentType.equalsIgnoreCase(CONTENT_TYPE_IMAGE)) {
							if(imageVector == null) {
								imageVector = new Vector<CImage>(1,1);
							}
							parsingScope = PARSE_IMAGE;
						}
						else if(contentType.equalsIgnoreCase(CONTENT_TYPE_HTMLPAGE)) {
							if(htmlPageVector == null) {
								htmlPageVector = new Vector<CHTMLPage>(1,1);
							}
							if(htmlPageImageVector == null) {
								htmlPageImageVector = new Vector<CHTMLPageImage>(1,1);
							}
							parsingScope = PARSE_HTMLPAGE;
							// Per-page state is reset here, because the end of the previous page
							// does not reset isHTMLPageImageID.
							sbHTMLData = new StringBuffer();
							
							HTMLPageImageIDList = null;
							isHTMLPageImageID = false;
						}
						else if(contentType.equalsIgnoreCase(CONTENT_TYPE_AUDIO)) {
							if(audioVector == null) {
								audioVector = new Vector<CAudio>(1,1);
							}
							parsingScope = PARSE_AUDIO;
						}
						else if(contentType.equalsIgnoreCase(CONTENT_TYPE_MOVIE)) {
							if(movieVector == null) {
								movieVector = new Vector<CMovie>(1,1);
							}
							parsingScope = PARSE_MOVIE;
						}
					}
				}
				else if(localName.equalsIgnoreCase("ContentType")) {
					// Cleared first, so a failed or empty read does not keep the previous type.
					contentType = null;
					parsingScope = PARSE_CONTENTTYPE;
				}
				else {
					if(localName.equalsIgnoreCase("PID")) {
						parsingScope = PARSE_PROGRAMID;
					}
					else if(localName.equalsIgnoreCase("PRN")) {
						parsingScope = PARSE_PRN;
					}
				}
				break;
		}
		// This runs for every start tag, including nested ones.
		sBuffer = new StringBuffer();
	}
	
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// Each case turns the buffered text of the element that just closed into a field of the
		// record being built.
		switch(parsingScope) {
			case PARSE_PROGRAMID:
				if(localName.equalsIgnoreCase("PID")) {
					programID = sb2Long(sBuffer);
				}

				// Any end tag leaves this leaf scope, even if its name does not match PID.
				parsingScope = PARSING_INACTIVE;
				break;
				
			case PARSE_PRN:
				if(localName.equalsIgnoreCase("PRN")) {
					prn = sb2Long(sBuffer);
				}
				parsingScope = PARSING_INACTIVE;
				break;
				
			case PARSE_CONTENTTYPE:
				if(localName.equalsIgnoreCase("ContentType")) {
					contentType = sb2String(sBuffer);
				}
				parsingScope = PARSING_INACTIVE;
				break;
				
			case PARSE_IMAGE:
				
				if(localName.equalsIgnoreCase("ID")) {
					img.imageID = sb2Long(sBuffer);
				}
				else if(localName.equalsIgnoreCase("OID")) {
					img.organizationID = sb2Long(sBuffer);
				}
				else if(localName.equalsIgnoreCase("FileName")) {
					img.fileName = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("BinaryDataURL")) {
					img.binaryDataURL = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("BinaryDataSize")) {
					img.binaryDataSize = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("BinaryData")) {
					img.binaryData = sb2String(sBuffer);
				}
					
				else if(localName.equalsIgnoreCase("Content")) {
					// Closing Content finishes the record. A fresh object is created so the next
					// record does not overwrite the one just stored.
					parsingScope = PARSING_INACTIVE;
					imageVector.addElement(img);
					img = new CImage();
				}
				
			break;
			
			case PARSE_HTMLPAGE:
				if(localName.equalsIgnoreCase("ID")) {
					// first ID is the page itself, following IDs are its images
					if(!isHTMLPageImageID) {
						htmlpage.htmlPageID = sb2Long(sBuffer);
						isHTMLPageImageID = true;
					}
					else {
						if(HTMLPageImageIDList == null)
						{
							HTMLPageImageIDList = sb2String(sBuffer);
							}
						else	{
							HTMLPageImageIDList = HTMLPageImageIDList + "," + sb2String(sBuffer);
							}
					}
				}
				else if(localName.equalsIgnoreCase("OID")) {
					htmlpage.organizationID = sb2Long(sBuffer);
				}
				else if(localName.equalsIgnoreCase("FileName")) {
					htmlpage.fileName = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("HTMLData")) {
					htmlpage.htmlData = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("Content")) {
					htmlpage.htmlData = Tools.Replace(htmlpage.htmlData, "", "<title/>");
					// Example: "<![CDATA[<p/>]]>" becomes "<p/>". Text without both markers is
					// left as it is.
					if(htmlpage.htmlData.startsWith("<![CDATA[") && htmlpage.htmlData.endsWith("]]>")) {
						htmlpage.htmlData = htmlpage.htmlData.substring("<![CDATA[".length(), htmlpage.htmlData.length() - "]]>".length());
					}
					htmlPageVector.addElement(htmlpage);
					String HTMLImageIDs[] = null;
					if(HTMLPageImageIDList != null)
					{
						// Each image ID becomes one page-to-image link tied to this page's ID.
						HTMLImageIDs = Tools.splitStringWithSeparator(HTMLPageImageIDList, ",");
						}
			        if(HTMLImageIDs != null) {
			        	for(int i = 0; i < HTMLImageIDs.length; i++) {
			        		CHTMLPageImage htmlPgImage = new CHTMLPageImage();
			        		htmlPgImage.htmlPageID = htmlpage.htmlPageID;
			        		
			        		try {
			        			// A non-numeric ID is logged, and imageID keeps whatever value the
			        			// new object started with.
			        			htmlPgImage.imageID = Long.parseLong(HTMLImageIDs[i]);
			        		}
			        		catch(Exception e) {
			        			Log.e(getClass().getName(), "imageID parse long:" + e.getMessage());
			        			}
			        		
			        		// Only links whose imageID is above zero are kept.
			        		if(htmlPgImage.imageID > 0) {
			        			htmlPageImageVector.addElement(htmlPgImage);
			        		}
			        	}
			        	}
			        	
					htmlpage = new CHTMLPage();
					// The ID list is cleared so the next page starts with no images.
					HTMLPageImageIDList = null;
					parsingScope = PARSING_INACTIVE;
				}
				break;
			case PARSE_MOVIE:
				if(localName.equalsIgnoreCase("ID")) {
					movie.movieID = sb2Long(sBuffer);
				}
				else if(localName.equalsIgnoreCase("OID")) {
					movie.organizationID = sb2Long(sBuffer);
				}
				else if(localName.equalsIgnoreCase("FileName")) {
					movie.fileName = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("TT")) {
					movie.targetTitle = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("TD")) {
					movie.targetDescription = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("BinaryDataURL")) {
					movie.binaryDataURL = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("LowDefAvailable")) {
					movie.lowDefAvail = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("MedDefAvailable")) {
					movie.medDefAvail = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("HighDefAvailable")) {
					movie.highDefAvail = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("StreamURL")) {
					movie.streamURL = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("Content")) {
					// Falls back to the download URL when the feed gave no StreamURL for this
					// movie.
					if(movie.streamURL == null) {	// some movie streamURLs are not available
						movie.streamURL = movie.binaryDataURL;
					}
					movieVector.addElement(movie);
					movie = new CMovie();
					parsingScope = PARSING_INACTIVE;
				}
				break;
				
			case PARSE_AUDIO:
				if(localName.equalsIgnoreCase("ID")) {
					audio.audioID = sb2Long(sBuffer);
				}
				else if(localName.equalsIgnoreCase("OID")) {
					audio.organizationID = sb2Long(sBuffer);
				}
				else if(localName.equalsIgnoreCase("FileName")) {
					audio.fileName = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("TT")) {
					audio.targetTitle = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("TD")) {
					audio.targetDescription = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("BinaryDataURL")) {
					audio.binaryDataURL = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("BinaryDataSize")) {
					audio.binaryDataSize = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("Content")) {
					audioVector.addElement(audio);
					audio = new CAudio();
					parsingScope = PARSING_INACTIVE;
				}
				break;
		}// parsingScope ends 



		// This check runs on every end tag, whatever the scope, and finishes the parse only when
		// the response element closes.
		if(localName.equalsIgnoreCase("GetContent_Response")){
			if(contentType != null){
				if(contentType.equalsIgnoreCase(CONTENT_TYPE_HTMLPAGE)){
					appData.isParsingHTMLContentsDone = true;
					
					// componentName is set only in the HTML branch. It names the component row
					// whose PRN is tracked, chosen by the HTML content type currently requested.
					switch(URL.CURRENT_CONTENT_TYPE_HTML) {
						case 5:
							componentName = "GUIDESHTMLPAGES";
						break;
						
						case 6:
							componentName = "GPMENUITEMHTMLPAGES";
						break;
						
						case 7:
							componentName = "INTROPAGESHTMLPAGES";
						break;
						
						default :
							componentName = null;
						break;
					}
				}
				else if(contentType.equalsIgnoreCase(CONTENT_TYPE_AUDIO)){
					Tools.print("HVT: "+"ParseAUDIOContent Finished. "+"\n"+
							" Total Number of Records: "+(audioVector == null ? 0 : audioVector.size()));
					appData.isParsingAUDIOContentsDone = true;
				}
				else if(contentType.equalsIgnoreCase(CONTENT_TYPE_IMAGE)){
					Tools.print("HVT: "+"ParseIMAGEContent Finished. "+"\n"+
							" Total Number of Records: "+(imageVector == null ? 0 : imageVector.size()));
					appData.isParsingIMAGEContentsDone = true;
				}
				else if(contentType.equalsIgnoreCase(CONTENT_TYPE_MOVIE)){
					Tools.print("HVT: "+"ParseMOVIEContent Finished. "+"\n"+
							" Total Number of Records: "+(movieVector == null ? 0 : movieVector.size()));
					appData.isParsingMOVIEContentsDone = true;
				}
				
				ComponentPRNStateRow row = null;
				if(componentName != null){
					row = new ComponentPRNStateRow();
					row.setComponentNameOrgIDProgID(	componentName,
														CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), 
														programID);
					// The PRN is set to 0 before saving and to the parsed PRN afterwards. If
					// saveContent throws, the stored value stays 0.
					row.updatePRN(0L);	// till updating db
				}
				
				saveContent(contentType);
				
				if(componentName != null){
					row.updatePRN(prn);
				}
			}
		}
	}
	
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. The added separator
	 * stops "/data/html" from matching "/data/htmlx/a.html". An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(String directory, File file) {
		try {
			String base = new File(directory).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		}
		catch(IOException e) {
			return false;
		}
	}
	
	
	/**
	 * Stores the parsed content of the given type in the database.
	 * @param contentType
	 */
	public void saveContent(String contentType) {
		// For each image, either the file is downloaded from its URL or its inline base64 data is
		// decoded to a PNG. Only images that end up stored locally get merged.
		if(contentType.equalsIgnoreCase(CONTENT_TYPE_IMAGE)) {
			Tools.print("GuideImages - XML Parsing completed");
			
			ImageTable img = new ImageTable(context);
			if(imageVector != null) {
				try {
					img.beginTransaction();
					for(int i = 0; i < imageVector.size(); i++) {
						boolean errorOccured = false;
						CImage imgObj = imageVector.elementAt(i);
						
						String directory = FilesStorage.IMAGES_DIR;
						String FileImg = null;
						String sUrl = null;
						if(imgObj.binaryDataURL != null) {
							sUrl = imgObj.binaryDataURL;
						}
						else{
							// With no URL, the name comes from the ID; for example, ID 42 gives
							// "Image42.png".
							sUrl = "Image"+imgObj.imageID+".png";
						}
						
						sUrl = sUrl.substring(sUrl.lastIndexOf("/")+1, sUrl.length());
						FileImg = directory + sUrl;
						File imgFile = new File(FileImg);
						// An existing file is deleted first. The following exists check is true
						// only if that delete failed, in which case the old file's path is reused.
						if(imgFile.exists()) {
							imgFile.delete();
						}
						if(imgFile.exists()) {
							imgObj.localImageData = FileImg;
							if(FileImg.length() > 0) {
								imgObj.isImageDataLocal = true;
							}
							else {
								imgObj.isImageDataLocal = false;
								errorOccured = true;
							}
						}
						else {
							String str = "";	// first clear
						    Download imgfile = new Download();
							// A URL takes priority over inline data. The download's returned path
							// becomes the local image reference, and an empty result is treated as
							// a failure below.
							if(imgObj.binaryDataURL != null) {
							    AppConstants.isDownloadCancel = false;
								str = imgfile.downloadFileAndSaveAtPath(imgObj.binaryDataURL, "Images");
								imgObj.localImageData = str;
							}
							else if(imgObj.binaryData != null && imgObj.binaryData.length() > 0) {
								// The bytes are decoded and re-encoded as PNG. Android ignores the
								// quality value for PNG, so the 50 has no effect.
								byte[] imgData = Base64Coder.decode(imgObj.binaryData);
								Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
								
							    try {
							    	FileOutputStream fileOutputStream = new FileOutputStream(FileImg);
							    	BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
							    	bm.compress(Bitmap.CompressFormat.PNG, 50, bos);
							    	try {
							    		bos.flush();
							    	}catch(IOException e) {
							    		errorOccured = true;
							    		e.printStackTrace();
							    	}
							    	
							    	try {
							    		bos.close();
							    	}catch(IOException e) {
							    		errorOccured = true;
							    		e.printStackTrace();
							    	} 
							    	
							    }catch(FileNotFoundException e) {
							    	errorOccured = true;
							    	e.printStackTrace();
							    }catch(Exception e) {
							    	errorOccured = true;
							    }finally {
							    	// If decoding returned null, compress throws and the generic
							    	// catch flags an error. Otherwise the pixel memory is released
							    	// here.
							    	if(bm != null) {
							    		bm.recycle();
							    	}
							    }
							    
								// The path is recorded even after a write error, but errorOccured
								// still keeps the row out of the table.
								str = FileImg;
								imgObj.localImageData = FileImg;
							}
							
							// str stays empty when there is neither a URL nor inline data, so such
							// an image is skipped.
							if(str.length() > 0) {
								imgObj.isImageDataLocal = true;
							}
							else {
								imgObj.isImageDataLocal = false;
								errorOccured = true;
							}
							
						}
						
						if(!errorOccured) {
							img.mergeRow(imgObj);
						}
						else {
							Tools.print("GuideImages - Skiping saving of image in db: " + imgObj.binaryDataURL);
						}
					}// loop ends
					// The transaction is committed even when some images were skipped. Only an
					// exception inside the loop prevents the commit.
					img.setTransactionSuccessful();
				}
				finally {
					img.endTransaction();
				}
			}//if(imageVector != null)
		}// img. table update
		else if(contentType.equalsIgnoreCase(CONTENT_TYPE_MOVIE)) {
			// Movie and audio records hold no file data and are merged exactly as parsed.
			MovieTable muv = new MovieTable(context);
			if(movieVector != null) {
				try {
					muv.beginTransaction();
					for(int i = 0; i < movieVector.size(); i++) {
						CMovie movieObj = movieVector.elementAt(i);
						muv.mergeRow(movieObj);
					}
					muv.setTransactionSuccessful();
				}
				finally {
					muv.endTransaction();
				}
			}
		}// muv. table update
		else if(contentType.equalsIgnoreCase(CONTENT_TYPE_AUDIO)) {
			AudioTable aud = new AudioTable(context);
			if(audioVector != null) {
				try {
					aud.beginTransaction();
					for(int i = 0; i < audioVector.size(); i++) {
						CAudio audioObj = audioVector.elementAt(i);
						aud.mergeRow(audioObj);
					}
					aud.setTransactionSuccessful();
				}
				finally {
					aud.endTransaction();
				}
			}
		}// aud. table update
		else if(contentType.equalsIgnoreCase(CONTENT_TYPE_HTMLPAGE)) {
			HTMLPageTable html = new HTMLPageTable(context);
			String strHtmlData = null;
			if(htmlPageVector != null) {
				try {
					html.beginTransaction();
					
					for(int i = 0; i < htmlPageVector.size(); i++) {
						boolean errorOccured = false;
						CHTMLPage htmlObj = htmlPageVector.elementAt(i);
						
						if(htmlObj.htmlData != null && htmlObj.htmlData.length() > 0) {
							int length = htmlObj.htmlData.length();
							
							// The substring drops 9 leading and 3 trailing characters, the lengths
							// of "<![CDATA[" and "]]>". The ending is not checked.
							if(htmlObj.htmlData.startsWith("<![CDATA[") && length > 14) {
								htmlObj.htmlData = htmlObj.htmlData.substring(9, length - 3);
							}
							
							String FileHtml = FilesStorage.HTMLFILES_DIR+htmlObj.fileName;
							File file = new File(FileHtml);
							// The file name comes from the feed, so the resolved path must stay
							// inside the HTML directory or nothing is written. errorOccured here
							// only leads to a log line, and the row is still merged below.
							boolean insideHtmlDir = isInsideDirectory(FilesStorage.HTMLFILES_DIR, file);
							if(!insideHtmlDir) {
								errorOccured = true;
							}
							// The file is written only when external storage is writable.
							// Otherwise the row still gets the path, but no file is written.
							if(insideHtmlDir && Environment.getExternalStorageDirectory().canWrite()) {
								if(!file.exists()) {	// in case file doesn't exist
									try {
										file.createNewFile();
									} 
									catch(IOException e) {
										errorOccured = true;
										e.printStackTrace();
									}
								}
								FileWriter gpxwriter = null;
								try {	
									gpxwriter = new FileWriter(file);
								} 
								catch(IOException e) {
									errorOccured = true;
									e.printStackTrace();
								}
								
								if(gpxwriter != null) {
								BufferedWriter out = new BufferedWriter(gpxwriter);
								try {
									out.write(htmlObj.htmlData);
								} catch(IOException e) {
									errorOccured = true;
									e.printStackTrace();
								} 
									
								try {
									out.close();
								} catch(IOException e) {
									errorOccured = true;
									e.printStackTrace();
								}
								}
								
							}// check SD Card ends...
							
							// the row stores the file path instead of the HTML data
							strHtmlData = htmlObj.htmlData;
							// The row stores the file path instead of the markup. The markup is
							// put back on the object after the merge.
							htmlObj.htmlData = FileHtml;
							
						} // !=null && !=0 ends.....

						html.mergeRow(htmlObj);
						
						// Puts the HTML text back on the in-memory object after the row has been
						// merged with the path.
						htmlObj.htmlData = strHtmlData;
						
						if(errorOccured) {
							Tools.print("HtmlImages - Skiping saving of image in db: " + htmlObj.fileName);
						}
						
					}// loop ends for total records
					
					// Page-to-image links are inserted inside this try, before the HTML page
					// transaction is marked successful.
					if(htmlPageImageVector != null)
					{
						HTMLPageImageTable htmlPageImageTable = new HTMLPageImageTable(context);
					for(int i = 0; i < htmlPageImageVector.size(); i++) {
						CHTMLPageImage htmlPageImage = htmlPageImageVector.elementAt(i);
						htmlPageImageTable.insertRow(htmlPageImage);
						}
						}
					html.setTransactionSuccessful();
				}
				finally {
					html.endTransaction();
				}
			}// if(htmlPageVector != null) ends...
		} // html table update
	}
}
