/*
 * Reads a GP menu item configuration response as a SAX handler and stores the items it describes.
 * characters() collects text into sBuffer while a scope is active, and startElement() picks the
 * scope (GPMenuItem, PID or PRN) and starts a fresh buffer. endElement() copies each buffered
 * value into the current CGPMenuItem, then adds the item to tempGPMenuItemVector when its element
 * closes. When GetGPMenuItemsConfig_Response closes, the revision number is recorded as 0, the
 * items are saved with base64 thumbnails written out as PNG files, and only then is the parsed
 * revision recorded.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.GPMenuItemTable;
import biz.source_code.base64Coder.Base64Coder;
import com.welvelia.utilities.FilesStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * GP menu item xml element parser class
 */
public class ParseGPMenuItem extends BaseXCOParser {

	// parsing states
	private static final int PARSING_INACTIVE 	= 0;
	/**
	 * PID and PRN are read as single-value scopes; PARSE_GPMENUITEM covers every child of one
	 * GPMenuItem element until it closes.
	 */
	private static final int PARSE_PROGRAMID 	= 1;
	private static final int PARSE_PRN 			= 2;
	private static final int PARSE_GPMENUITEM 	= 3;
	
	/**
	 * Created on the first GPMenuItem and reused for all later ones, so it holds every item of the
	 * response until saveGPMenuItems runs.
	 */
	private Vector<CGPMenuItem> tempGPMenuItemVector;
	
	// currently parsed xml element object instance
	private CGPMenuItem gpMI = null;
	/**
	 * Revision number from the PRN element; saveGPMenuItems sets it back to 0 if writing fails, so
	 * 0 is what gets recorded.
	 */
	private long prn = 0;
	/**
	 * Program ID from the PID element, used with the organization ID to key the stored revision.
	 */
	private long programID = 0;

	// current parsing state
	private int parsingScope = PARSING_INACTIVE;

	// application data object instance
	CApplicationData appData = CApplicationData.getInstance();

	// internal data from xml
	StringBuffer sBuffer = null;

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside any scope is dropped, which keeps whitespace between top-level elements out
		// of the buffer.
		if (parsingScope != PARSING_INACTIVE) {
			// sBuffer is null until the first startElement, so text before any element is ignored.
			if (ch != null && length != 0 && sBuffer != null) {
				try {
					sBuffer.append(ch, start, length); // append chars into xml element buffer
				} catch (Exception ex) {
					Log.e(getClass().getName(), "XML ch[] appending exception:" + ex.getMessage());
				}
			}
		}
	}

	@Override
	public void startElement(String url, String localName, String qName, Attributes attrs) {

		// main XML element parsing state switch
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("GPMenuItem")) {
				parsingScope = PARSE_GPMENUITEM;
				// Keeps the items from earlier GPMenuItem elements in the same response.
				if(tempGPMenuItemVector == null)
					tempGPMenuItemVector = new Vector<CGPMenuItem>();
				gpMI = new CGPMenuItem();
			} else if (localName.equalsIgnoreCase("PID")) {
				parsingScope = PARSE_PROGRAMID;
			} else if (localName.equalsIgnoreCase("PRN")) {
				parsingScope = PARSE_PRN;
			}			
			break;
		// Only GPS is handled on start, because its latitude and longitude come as Lat/Lon
		// attributes rather than element text.
		case PARSE_GPMENUITEM:
			if (localName.equalsIgnoreCase("GPS")) {
				gpMI.latitude = string2Double(attrs.getValue("Lat"));
				gpMI.longitude = string2Double(attrs.getValue("Lon"));
			}
			break;
		}

		// buffer must be created every time when new XML element parsing starts
		sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String url, String localName, String qName) {

		// value from sBuffer is used as all Element Values have
		// been already appended in sBuffer by method 'characters()'
		switch (parsingScope) {
		
		case PARSE_GPMENUITEM:
			// The buffer holds only the text since the latest start tag, so each leaf child reads
			// just its own value.
			if (localName.equalsIgnoreCase("ID")) {
				gpMI.menuItemID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("OID")) {
				gpMI.organizationID = sb2Long(sBuffer);
			} else if(localName.equalsIgnoreCase("TT")) {
				gpMI.targetTitle = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TD")) {
				gpMI.targetDescription = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TI")) {
				gpMI.thumbnailImage = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Type")) {
				gpMI.type = sb2Int(sBuffer);
			} else if (localName.equalsIgnoreCase("SubType")) {
				gpMI.subType = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("URL")) {
				gpMI.url = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("UEB")) {
				gpMI.useEmbeddedBrowser = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("MapSpan")) {
				gpMI.mapSpan = sb2Double(sBuffer);
			} else if (localName.equalsIgnoreCase("List")) {
				gpMI.list = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("GID")) {
				gpMI.guideID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("SID")) {
				gpMI.surveyID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("ET")) {
				gpMI.eventType = sb2Int(sBuffer);
			} else if (localName.equalsIgnoreCase("MID")) {
				gpMI.movieID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("AID")) {
				gpMI.audioID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("EFD")) {
				gpMI.effectiveFromDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("ETD")) {
				gpMI.effectiveToDate = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("HID")) {
				gpMI.htmlPageID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("BID")) {
				gpMI.bannerID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("IFN")) {
				gpMI.imageFN = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SSS")) {
				gpMI.startSlideShow = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("OAFT")) {
				gpMI.onlyAllowFlickThru = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("IDS")) {
				gpMI.includeDefaultSounds = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("CTIFN")) {
				gpMI.customTitleBackgroundImageFN = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("STS")) {
				gpMI.suppressTitleSubtitleText = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("CBIFN")) {
				gpMI.buttonBackgroundImageFN = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("GPMenuItem")) {
				parsingScope = PARSING_INACTIVE;
				tempGPMenuItemVector.addElement(gpMI);
				gpMI = null;
			} else if (localName.equalsIgnoreCase("GPS")) {
				// No needs to handle this object
			} else {
				// Unknown child names are logged and skipped; the item is still kept.
				Log.e(getClass().getName(), "Element name<" + localName	+ "> not found");
			}
			break;
		// Any closing tag ends a PID scope, but the value is stored only when it is PID itself.
		case PARSE_PROGRAMID:
			if (localName.equalsIgnoreCase("PID"))
				programID = sb2Long(sBuffer);
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_PRN:
			if (localName.equalsIgnoreCase("PRN"))
				prn = sb2Long(sBuffer);
			parsingScope = PARSING_INACTIVE;
			break;
		}

		// Checked after the switch on every closing tag, since the response element closes while
		// the scope is inactive.
		if (localName.equalsIgnoreCase("GetGPMenuItemsConfig_Response")) {
			ComponentPRNStateRow comPRNData = new ComponentPRNStateRow();
			comPRNData.setComponentNameOrgIDProgID("GPMENUITEMS",
					CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), programID);
			// A zero revision is written before saving, and the parsed one only after
			// saveGPMenuItems returns.
			comPRNData.updatePRN(0);
			saveGPMenuItems();
			comPRNData.updatePRN(prn);
			CApplicationData.getInstance().isParsingGPMenuItemsDone = true;
		}
	}
	
	private void saveGPMenuItems()
	{
		// With no items nothing is written, though the caller still records the parsed revision.
		if(tempGPMenuItemVector == null || tempGPMenuItemVector.size() == 0)
			return;		
		GPMenuItemTable objGpmenudb = new GPMenuItemTable(context);
		try {
			objGpmenudb.beginTransaction();
			CGPMenuItem objGpmenu;
			for(int i = 0; i < tempGPMenuItemVector.size(); i++) {
				objGpmenu = tempGPMenuItemVector.elementAt(i);
				// thumbnailImage holds base64 image data from TI; once written it is replaced by
				// the file path, e.g. menuItemID 42 gives IMAGES_DIR + "Thumbnail_GPMI_42.png".
				if(objGpmenu.thumbnailImage != null && objGpmenu.thumbnailImage.length() > 0){
					String fileName = FilesStorage.IMAGES_DIR + "Thumbnail_GPMI_"+ objGpmenu.menuItemID + ".png" ;
					byte[] bt = Base64Coder.decode(objGpmenu.thumbnailImage);
					Bitmap image = BitmapFactory.decodeByteArray(bt, 0, bt.length);
					// Data that does not decode to a bitmap clears the thumbnail, and the row is
					// merged without an image.
					if (image == null) {
						objGpmenu.thumbnailImage = null;
						objGpmenudb.mergeRow(objGpmenu);
						continue;
					}
					// PNG is lossless, so Android ignores this quality value.
					int compression = 50;
					File objFile = new File(fileName);
					// Any file left from an earlier save of the same item is removed before
					// writing.
					if(objFile.exists()) {
						objFile.delete();
					}
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(fileName);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					BufferedOutputStream bos = new BufferedOutputStream(fOut);
					image.compress(Bitmap.CompressFormat.PNG, compression, bos);
					try {
						bos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						// The bitmap is recycled once closing has been attempted, whether or not
						// close threw.
						image.recycle();
					}
					// The row stores the file path, not the encoded image.
					objGpmenu.thumbnailImage = fileName;
				}
				objGpmenudb.mergeRow(objGpmenu);
			}
			objGpmenudb.setTransactionSuccessful();
		} catch (Exception e) {
			// A failure is printed and the transaction is rolled back, and the PRN is reset to 0
			// so the caller does not store the new revision number.
			e.printStackTrace();
			prn = 0;
		}
		finally{
			objGpmenudb.endTransaction();
		}
	}

}
