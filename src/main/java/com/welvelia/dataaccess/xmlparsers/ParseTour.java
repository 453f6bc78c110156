/*
 * Turns a tours configuration response, read as a SAX stream, into rows in three tables: tours,
 * tour object links and tour menu items. Menu item thumbnails are written as PNG files. The three
 * SAX callbacks share a scope value and a text buffer. They build one CTour or CTourMenuItem at a
 * time and turn each TOID element into a CTourObject link. When the root element closes, the
 * stored PRN is set to 0, saveTours writes the lists, and then the PRN is set to the parsed value.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.business.objects.CTourObject;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.TourMenuItemTable;
import com.welvelia.dataaccess.db.table.TourObjectTable;
import com.welvelia.dataaccess.db.table.TourTable;
import biz.source_code.base64Coder.Base64Coder;
import com.welvelia.utilities.FilesStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseTour extends BaseXCOParser {

	private CTour               tour=null;
	private CTourObject         tourObject=null;
	private CTourMenuItem       tourMenuItem=null;

	/**
	 * tourObjectVector holds every TOID link from every tour in the response. Each entry carries
	 * the tourID of the tour being parsed when its TOID closed.
	 */
	private Vector<CTour>        tourVector=null;
	private Vector<CTourObject>  tourObjectVector=null;
	private Vector<CTourMenuItem> tourMenuItemVector=null;

	private StringBuffer  sBuffer      = null;

	private long            prn=0;
	private long            programID=0;
	/**
	 * Tour and TourMenuItem are siblings at the top level, and each has its own scope. Nothing is
	 * nested inside either scope, so each returns straight to INACTIVE when it closes.
	 */
	private int             parsingScope = PARSING_INACTIVE;

	CApplicationData appData       = CApplicationData.getInstance();

	private final static int PARSING_INACTIVE  = 0;
	private final static int PARSE_PROGRAMID   = 1;
	private final static int PARSE_PRN         = 2;
	private final static int PARSE_TOUR        = 3;
	private final static int PARSE_TOURMENUITEM= 4;


  @Override
	public void characters(char ch[], int start, int length) {

	  // Text may arrive in several chunks for one element, so each chunk is appended to the
	  // current buffer.
	  if(parsingScope!=PARSING_INACTIVE  &&  ch!=null  &&  length!=0 && sBuffer!=null) {
		  
		  try{sBuffer.append (ch, start, length);}
		  catch(Exception e) {Log.e(getClass().getName(), "XML ch[] appending exception:"+e.getMessage());}
		  
	  }

	}

  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts) {

	  switch(parsingScope) {
		  
		  case PARSING_INACTIVE:
			  
			  if(localName.equalsIgnoreCase("Tour")) {
				  
				  parsingScope=PARSE_TOUR;
				  if(tourVector==null) {tourVector=new Vector<CTour>();}
				  tour = new CTour();
				  
			  }
			  else if(localName.equalsIgnoreCase("TourMenuItem")  ) {
				  
				  parsingScope=PARSE_TOURMENUITEM;
				  if(tourMenuItemVector==null){tourMenuItemVector=new Vector<CTourMenuItem>();}
				  tourMenuItem = new CTourMenuItem();
  
			  }
			  else if(localName.equalsIgnoreCase("PID")  ) {parsingScope=PARSE_PROGRAMID;}
			  else if(localName.equalsIgnoreCase("PRN")  ) {parsingScope=PARSE_PRN;}
			  
		  break;
		  
		  case PARSE_TOUR:
			  
			  // GPS carries its coordinates as Lat and Lon attributes rather than as text, so they
			  // are read at the start tag.
			  if(localName.equalsIgnoreCase("GPS")) {
				  
				  tour.latitude       = string2Double(atts.getValue("Lat"));
				  tour.longitude      = string2Double(atts.getValue("Lon"));
				  
			  }
			  
		  break;
		  
		  default:
		  break;
		  
	  }
	  
	  // A new buffer at each start tag inside a scope leaves only the current element's text for
	  // the matching end tag.
	  if(parsingScope!=PARSING_INACTIVE) {sBuffer = new StringBuffer();}

  }

  @Override
  public void endElement(String uri, String localName, String qName) {

	  switch(parsingScope) {
		  
		  case PARSE_PROGRAMID:
			  
			  if(localName.equalsIgnoreCase("PID") ) {programID = sb2Long(sBuffer);}
			  parsingScope=PARSING_INACTIVE;
			  
		  break;
		  
		  case PARSE_PRN:
			  
			  if(localName.equalsIgnoreCase("PRN") ) {prn = sb2Long(sBuffer);}
			  parsingScope=PARSING_INACTIVE;
			  
		  break;
		  
		  case PARSE_TOUR:
			  
			       // ID and OID are matched on localName and the other fields on qName. Unlisted
			       // end tags inside a Tour are ignored without logging.
			       if(localName.equalsIgnoreCase("ID"     ) ) {tour.tourID                      = sb2Long(sBuffer);} 
			  else if(localName.equalsIgnoreCase("OID"    ) ) {tour.organizationID              = sb2Long(sBuffer);}
			  else if(qName.equalsIgnoreCase("TT"         ) ) {tour.targetTitle                 = sb2String(sBuffer);}
			  else if(qName.equalsIgnoreCase("TD"         ) ) {tour.targetDescription           = sb2String(sBuffer);}
			  else if(qName.equalsIgnoreCase("ETL"        ) ) {tour.estimatedTourLength         = sb2Int(sBuffer);}
			  else if(qName.equalsIgnoreCase("Tags"       ) ) {tour.tags                        = sb2String(sBuffer);}
			  else if(qName.equalsIgnoreCase("AZR"        ) ) {tour.activeZoneRadius            = sb2Int(sBuffer);}
			  else if(qName.equalsIgnoreCase("GID"        ) ) {tour.guideID                     = sb2Long(sBuffer);}
			  else if(qName.equalsIgnoreCase("TOID"       ) ) {
				  
				  // Each TOID end tag becomes one link row. Its tourID is copied from tour.tourID
				  // at that moment, so ID must come before the TOIDs. For example,
				  // <ID>5</ID><TOID>9</TOID> gives tourID 5 and objectID 9.
				  if(tourObjectVector==null) {tourObjectVector=new Vector<CTourObject>();tour.tourObjectVector=tourObjectVector;}
				  tourObject = new CTourObject();
				  tourObject.tourID    = tour.tourID;
				  tourObject.objectID  = sb2Long(sBuffer);
				  tourObjectVector.addElement(tourObject);
				  tourObject=null;
				  
			  }
              else if(qName.equalsIgnoreCase("Tour")                  ) {

				  parsingScope=PARSING_INACTIVE;
				  if(tourVector==null) {tourVector=new Vector<CTour>();}
				  tourVector.addElement(tour);
				  tour=null;
				  
			  }
			  
		  break;
		  
		  case PARSE_TOURMENUITEM:
			  
			  // These menu item fields follow the same rules as the tour fields, and unlisted tags
			  // are ignored.
			  if(localName.equalsIgnoreCase("ID"               ) ) {tourMenuItem.tourMenuItemID                 = sb2Long(sBuffer);}
			  else if(localName.equalsIgnoreCase("OID"         ) ) {tourMenuItem.organizationID                 = sb2Long(sBuffer);}
			  else if(qName.equalsIgnoreCase("TT"              ) ) {tourMenuItem.targetTitle                    = sb2String(sBuffer);}
              else if(qName.equalsIgnoreCase("TD"              ) ) {tourMenuItem.targetDescription              = sb2String(sBuffer);}
			  else if(qName.equalsIgnoreCase("Type"            ) ) {tourMenuItem.type                           = sb2Int(sBuffer);}
			  else if(qName.equalsIgnoreCase("PresetTag"       ) ) {tourMenuItem.presetTag                      = sb2String(sBuffer);}
			  else if(qName.equalsIgnoreCase("TI"              ) ) {tourMenuItem.thumbnailImage                 = sb2String(sBuffer);}
			  else if(qName.equalsIgnoreCase("CTIFN"           ) ) {tourMenuItem.customTitleBackgroundImageFN   = sb2String(sBuffer);}
			  else if(qName.equalsIgnoreCase("STS"             ) ) {tourMenuItem.suppressTitleSubtitleText = sb2Boolean(sBuffer);}
			  else if(qName.equalsIgnoreCase("TourMenuItem"    ) ) {
				  
				  parsingScope=PARSING_INACTIVE;
				  if(tourMenuItemVector==null) {tourMenuItemVector=new Vector<CTourMenuItem>();}
				  tourMenuItemVector.addElement(tourMenuItem);
				  tourMenuItem=null;
				  
			  }
			  
		  break;
		  
		  default:
		  break;
		  
	  }
	  
	  // The root end tag is checked after the switch whatever the scope, so saving starts only
	  // once the whole response has been parsed.
	  if(localName.equalsIgnoreCase("GetToursConfig_Response")) {

		  ComponentPRNStateRow mComponentPRNStateRow = new ComponentPRNStateRow();
		  mComponentPRNStateRow.setComponentNameOrgIDProgID("TOURS", CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), programID);
		  mComponentPRNStateRow.updatePRN(0L);
		  
		  saveTours();
		  
		  mComponentPRNStateRow.updatePRN(prn);
		  
		  // The tours flag is set only after the save and the PRN update have both finished.
		  CApplicationData.getInstance().isParsingToursDone = true;

	  }

  }
  
  /**
   * Tours and their links are written first, then menu items. The two parts are independent, so
   * menu items are saved even when the response has no tours.
   */
  private void saveTours() {
	    
	    CTour              objTour;
	    CTourObject        objTourObject;
	    CTourMenuItem        objTourMenuItem;


	    TourTable tourTable;
	    TourObjectTable tourObjectTable;
	    TourMenuItemTable tourMenuItemTable;

	    if(tourVector!=null) {

	      if(tourVector.size() > 0) {

	        tourTable = new TourTable(context);
	        tourObjectTable = new TourObjectTable(context);

	        for(int i=0; i<tourVector.size(); i++) {

	          objTour = tourVector.elementAt(i);

	          // Each tour's existing link rows are deleted by its tourID before the tour is
	          // merged.
	          tourObjectTable.deleteRowByPKID(objTour.tourID);
	          tourTable.mergeRow(objTour); //add new tour

	        }

	        //add new tour objects

	        if(tourObjectVector!=null) {                         
	          // Links are inserted rather than merged, which depends on the deletes above having
	          // cleared earlier rows for these tours. Links are saved only when at least one tour
	          // was parsed.
	          if(tourObjectVector.size() > 0) {

	            for(int i=0; i<tourObjectVector.size(); i++) {

	              objTourObject = tourObjectVector.elementAt(i);

	              tourObjectTable.insertRow(objTourObject);

	            }
	          }

	        }
	        
	      }

	    }
	    

		if(tourMenuItemVector!=null) {
		    
		    
			    if(tourMenuItemVector.size() > 0) {


			        FileOutputStream fos = null;

      	            tourMenuItemTable = new TourMenuItemTable(context);

					
			        for(int j=0; j<tourMenuItemVector.size(); j++) {

	            		objTourMenuItem = tourMenuItemVector.elementAt(j);
	            		// A null or empty thumbnail string skips the file step, and the item is
	            		// merged with its value unchanged.
	            		if(objTourMenuItem.thumbnailImage!=null && objTourMenuItem.thumbnailImage.length() >0){
						    // Menu item 12 gives IMAGES_DIR + "12Thumbnail.png".
						    String thumbnailName1 = FilesStorage.IMAGES_DIR+objTourMenuItem.tourMenuItemID+"Thumbnail.png";

						    File pictureFile1 = new File(thumbnailName1);
						    Bitmap Thumbnailimg;  //declare bitmap
	        	
	        	        // decodeByteArray returns null for bytes it cannot read as an image, and
	        	        // that null skips the file write.
	        	        byte[] region1 = Base64Coder.decode(objTourMenuItem.thumbnailImage);


	        	        int dimension1 = region1.length;  //get the lenght of the byte[]
        
        				//convert the base64 string data to bitmap that android can read
        				Thumbnailimg = BitmapFactory.decodeByteArray(region1,0,dimension1); 
        
        
        		        // PNG output is lossless, so compress ignores this quality value.
        		        int bitCom1 = 50;
        		        
        		        // an existing thumbnail file is kept as is
        		        if(!pictureFile1.exists() && Thumbnailimg!=null){

            		        try{
            		        	// If the file cannot be opened, fos is set to null and nothing is
            		        	// written for this item.
            		        	fos = new FileOutputStream(thumbnailName1);
            		        }catch (FileNotFoundException e){
            		           fos = null;
            		           e.printStackTrace();
            		        }
      		      
        		      
            		        if(fos!=null){
            		        BufferedOutputStream bos  = new BufferedOutputStream(fos);
        		 		      
            		        Thumbnailimg.compress(Bitmap.CompressFormat.PNG, bitCom1, bos);
            		        
            		        try{
                     		    	bos.flush();
                     		 }catch (IOException e) {
                     				e.printStackTrace();
                     		}
              		
                     		try{
                     			// close is tried even if flush failed, and the bitmap is recycled
                     			// in either case.
                     			bos.close();
                            }catch (IOException e){
                            	e.printStackTrace();
                            }finally{
        		              Thumbnailimg.recycle();
        		            }
            		        }
            		      
        		        }
        		        // The path replaces the base64 text whether the file was just written,
        		        // already existed, or could not be written.
        		        objTourMenuItem.thumbnailImage=thumbnailName1;
	            		}

        		            // Every menu item is merged, with or without a thumbnail.
        		            tourMenuItemTable.mergeRow(objTourMenuItem); //add new TourMenuItem
			        }

			    }

		}

	}


}
