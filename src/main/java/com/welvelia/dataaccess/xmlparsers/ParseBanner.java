/*
 * Parses a banners-configuration XML response with SAX into CBanner objects, then saves them to
 * the banner table when the response closes. The parsingScope field is a small state machine
 * shared by the three callbacks. startElement opens a scope and a fresh text buffer, characters
 * fills that buffer only while a scope is active, and endElement turns the buffer into a field or
 * a top-level value. At the closing GetBannersConfig_Response tag, the collected banners are
 * merged into the table in one transaction, with base64 images written out as PNG files first.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.BannerTable;
import biz.source_code.base64Coder.Base64Coder;
import com.welvelia.utilities.FilesStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseBanner extends BaseXCOParser
//===================================================
{
	/**
	 * Only PARSE_BANNER reads nested child tags. A PID or PRN scope ends at the next closing tag
	 * of any name.
	 */
	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_BANNER = 3;
	
	/**
	 * The banner being filled in. It is replaced at each opening Banner tag and set to null after
	 * being added to cbVector.
	 */
	CBanner banner = new CBanner();
	/**
	 * Replaced at every opening tag while a scope is active, so each child element collects only
	 * its own text.
	 */
	StringBuffer sBuffer = null;
	private long prn = 0;
	private long programID = 0;
	private Vector<CBanner> cbVector; 
	private int parsingScope = PARSING_INACTIVE;
	CApplicationData appData = CApplicationData.getInstance();

    public void characters(char[] ch, int start, int length)
    //-----------------------------------------------------------------------------------
    {	
    	// Text outside any scope, such as whitespace between top-level elements, is dropped.
    	if( parsingScope == PARSING_INACTIVE || ch == null || length == 0 )
        	return;
        
        try{
        	if( sBuffer != null )
        		sBuffer.append(ch, start, length);
        }catch( Exception e )
        {
        	Log.e(this.getClass( ).getName(),"XML ch[] appending exception:"+
        			e.getMessage());
        }
    }
	public void startElement(String uri, String localName, String qName, Attributes atts)
    //------------------------------------------------------------------
    {
        switch( parsingScope )
        {
        case PARSING_INACTIVE:
        	// While inactive, only Banner, PID and PRN open a scope, and all other tags are
        	// skipped.
        	if( localName.equalsIgnoreCase("Banner") )
        	{
        		parsingScope = PARSE_BANNER;
        		// Created on the first Banner only, so a response with no banners leaves it null
        		// and saveBanners returns at once.
        		if(cbVector == null)
        			cbVector = new Vector<CBanner>();
        		
        		banner = new CBanner();
        	}
        	else if( localName.equalsIgnoreCase("PID") )
        		parsingScope = PARSE_PROGRAMID;
        	else if( localName.equalsIgnoreCase("PRN") )
        		parsingScope = PARSE_PRN;
        	break;

        case PARSE_BANNER:
        	if( localName.equalsIgnoreCase("GPS") )
        	{
				// GPS carries its values as attributes, not text, so they are read at the opening
				// tag.
				banner.latitude = string2Double(atts.getValue("Lat"));
				banner.longitude = string2Double(atts.getValue("Lon"));	        		
        	}        	
        	break;
        }
        // For example, with Banner, ID and 5 as its text, one buffer is made at Banner and a new
        // one at ID, which ends up holding "5".
        if( parsingScope != PARSING_INACTIVE )
        	sBuffer = new StringBuffer();
    }    
            
    public void endElement(String uri, String localName, String qName) 
    //----------------------------------------------------------------
    {
        switch( parsingScope )
        {
        case PARSE_PROGRAMID:
        	if( localName.equalsIgnoreCase("PID") )
        		programID = sb2Long(sBuffer);	
        	// The scope resets even if the closing tag is not PID, so the element must hold no
        	// children.
        	parsingScope = PARSING_INACTIVE;
        	break;
        	
        case PARSE_PRN:
        	if( localName.equalsIgnoreCase("PRN") )
        		prn = sb2Long(sBuffer);
        	parsingScope = PARSING_INACTIVE;
        	break;
        	
        case PARSE_BANNER:
        	// Each closing child tag inside a Banner maps its buffered text to one field, and
        	// unknown names are only logged.
        	if( localName.equalsIgnoreCase("ID") )
        		banner.bannerID = sb2Long(sBuffer);
        	else if( localName.equalsIgnoreCase("OID") )
        		banner.organizationID = sb2Long(sBuffer);
        	else if( localName.equalsIgnoreCase("SN") )
        		banner.sponsorName = sb2String(sBuffer);
        	else if( localName.equalsIgnoreCase("BI") )
        		banner.bannerImage = sb2String(sBuffer);
        	else if( localName.equalsIgnoreCase("Type") )
        		banner.type = sb2Int(sBuffer);
        	else if( localName.equalsIgnoreCase("UEB") )
        		banner.useEmbeddedBrowser = sb2Boolean(sBuffer);
        	else if( localName.equalsIgnoreCase("CURL") )
        		banner.clickThruURL = sb2String(sBuffer);
        	else if( localName.equalsIgnoreCase("DR") )
        		banner.displayRules = sb2String(sBuffer);        	
        	else if( localName.equalsIgnoreCase("EFD") )
        		banner.effectiveFromDate = sb2String(sBuffer);
        	else if( localName.equalsIgnoreCase("ETD") )
        		banner.effectiveToDate = sb2String(sBuffer);
        	else if( localName.equalsIgnoreCase("AZR") )
        		banner.activeZoneRadius = sb2Int(sBuffer);
        	else if( localName.equalsIgnoreCase("ET") )
        		banner.eventType = sb2Int(sBuffer);       	
        	else if( localName.equalsIgnoreCase("SOVLT") )
        		banner.showOnVersionsLowerThan = sb2String(sBuffer);
	        	
         	else if( localName.equalsIgnoreCase("Banner") )
        	{
        		// Closing Banner returns to inactive scope, so further child-named tags are
        		// ignored until the next Banner.
        		parsingScope = PARSING_INACTIVE;
        		
        		cbVector.addElement(banner);
				System.out.println("Added banner:"+banner.sponsorName);
        		banner = null;
        	}
        	else if( localName.equalsIgnoreCase("GPS") )
        	{
        		// GPS values are read from attributes in startElement
        	}
        	else
        		Log.e(this.getClass( ).getName(),"Element name<" +localName+
        				"> not found");        		
        	break;
        }
        
        // Checked after the switch, so the closing response tag is handled in any scope.
        if( localName.equalsIgnoreCase("GetBannersConfig_Response") )
        {
        	ComponentPRNStateRow compPRNStateRow = new ComponentPRNStateRow();
        	compPRNStateRow.setComponentNameOrgIDProgID("BANNERS", 
        			CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), 
        			programID);
        	
        	// The PRN is set to 0 before the save and to the parsed value only after saveBanners
        	// returns. If saving fails, saveBanners has reset prn, so 0 is written again.
        	compPRNStateRow.updatePRN(0);
        	saveBanners();
        	compPRNStateRow.updatePRN(prn);
        	
        	CApplicationData.getInstance().isParsingBannerDone = true;
        }    
    }  
    
    /**
     * Merges every collected banner inside one database transaction. setTransactionSuccessful is
     * reached only when no exception escapes the loop.
     */
    private void saveBanners()
    //------------------------
    {
    	if(cbVector == null || cbVector.size() == 0)
    		return;
		 
		BannerTable banner = new BannerTable(context);
		try
		{
			banner.beginTransaction();
			if(cbVector != null)
			{
				FileOutputStream FOut = null;
				for(int i = 0; i < cbVector.size(); i++)
				{
					CBanner obj = cbVector.elementAt(i);
					
					String Bannerimg = null;
					
					if(obj.bannerImage != null && obj.bannerImage.length() > 0) 
					{
						// For example, bannerID 42 gives IMAGES_DIR followed by
						// "42BannerImage.png".
						String fileName = FilesStorage.IMAGES_DIR + obj.bannerID + "BannerImage.png";
						
						byte[] imgData = Base64Coder.decode(obj.bannerImage);
				        Bitmap Bannerimage = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
				        
				        // PNG is lossless, so Bitmap.compress ignores this quality value for that
				        // format.
				        int quality = 50;
						File Thumbnailfile = new File(fileName);
						// Any earlier file for this banner is deleted, so the new image replaces
						// it.
						if(Thumbnailfile.exists())
							Thumbnailfile.delete();
						
						if(!Thumbnailfile.exists()) 
						{
							FOut = null;
							try {
								FOut = new FileOutputStream(fileName);
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
							// If the file could not be opened, the bitmap is released and fileName
							// becomes null.
							if(FOut == null)
							{
								Bannerimage.recycle();
								// No file was written, so the row stores no image path.
								fileName = null;
							}
							else
							{
							    BufferedOutputStream bos = new BufferedOutputStream(FOut);
							    Bannerimage.compress(Bitmap.CompressFormat.PNG, quality, bos);
							    try {
									bos.flush();
									bos.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								} finally {
									Bannerimage.recycle();
								}
							}
						}
						// store the file path in the table, keep the image data in memory
						Bannerimg = obj.bannerImage;
						// The row is merged with the file path in place of the base64 text, and
						// the text is put back after mergeRow. For a banner with no image,
						// Bannerimg stays null, so the field ends as null.
						obj.bannerImage = fileName;
					}
					banner.mergeRow(obj);
					obj.bannerImage = Bannerimg;
				}
			}
			banner.setTransactionSuccessful();
		}catch( Exception e )
		{
			Log.e(this.getClass( ).getName(),"Save exception:" +e.getMessage());
			// Clearing prn makes the caller record 0 instead of the received PRN after a failed
			// save.
			prn = 0;
		}
		finally{
			// Runs on success and failure alike, so the transaction opened above is always closed.
			banner.endTransaction();
		}    	
    }
}
