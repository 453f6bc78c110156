/*
 * Turns a tab bar configuration response, read as a SAX stream, into rows in the tab bar and tab
 * tables, and writes each tab's icon to an image file. startElement, characters and endElement
 * share a scope value and a text buffer. They fill one CTabBar or CTab at a time and add each
 * finished object to a list. When the response's root element closes, saveTabBars writes the lists
 * in a single transaction. The program's PRN is set to 0 before the save and to the parsed value
 * after it.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTab;
import com.welvelia.business.objects.CTabBar;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.TabBarTable;
import com.welvelia.dataaccess.db.table.TabTable;
import biz.source_code.base64Coder.Base64Coder;
import com.welvelia.utilities.FilesStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseTabBar extends BaseXCOParser {

	/**
	 * Both lists are created on the first TabBar or Tab start tag and stay null if none appears.
	 * Tabs from every bar go into the one tabVector, and each tab's owning bar comes from its own
	 * TID element rather than from nesting.
	 */
	private Vector<CTabBar> tabBarVector;
	private Vector<CTab>    tabVector;

	private CTabBar         tabBar=new CTabBar();
	private CTab            tab=new CTab();

	private StringBuffer  sBuffer = null;

	private long            prn=0;
	private long            programID=0;

	/**
	 * Scope moves INACTIVE to PID, PRN or TABBAR, and TABBAR to TAB. It goes back to TABBAR on
	 * </Tab>, and to INACTIVE on </TabBar>, </PID> or </PRN>.
	 */
	private int             parsingScope = PARSING_INACTIVE;
	
	CApplicationData appData       = CApplicationData.getInstance();
	private final static int PARSING_INACTIVE = 0;
	private final static int PARSE_PROGRAMID  = 1;
	private final static int PARSE_PRN        = 2;
	private final static int PARSE_TABBAR     = 3;
	private final static int PARSE_TAB        = 4;

	@Override
	public void characters(char ch[], int start, int length) {

		// SAX may split one element's text over several calls, so the chunks are appended rather
		// than assigned. Text outside any scope is dropped.
		if(parsingScope!=PARSING_INACTIVE  &&  ch!=null  &&  length!=0 && sBuffer!=null) {
			
			try{sBuffer.append (ch, start, length);}
			catch(Exception e) {Log.e(getClass().getName(), "XML ch[] appending exception:"+e.getMessage());}
			
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {

		switch(parsingScope) {

			case PARSING_INACTIVE:
			
				if(localName.equalsIgnoreCase("TabBar")    ) {
					
					parsingScope=PARSE_TABBAR;
					if(tabBarVector==null) {tabBarVector=new Vector<CTabBar>();}
					tabBar = new CTabBar();
					
				}
				else if(localName.equalsIgnoreCase("PID") ) {parsingScope=PARSE_PROGRAMID;}
				else if(localName.equalsIgnoreCase("PRN") ) {parsingScope=PARSE_PRN;}
				
				
			break;
			
			case PARSE_TABBAR:
				
				if(localName.equalsIgnoreCase("Tab") ) {
					
					parsingScope=PARSE_TAB;
					
					if(tabVector==null) {tabVector=new Vector<CTab>();}
					tab = new CTab();
					
				}
				
			break;
			
			default:
			break;
			
		}
		
		// Each start tag inside a scope gets a new buffer, so at the next end tag the buffer holds
		// only that element's text. For example, <ID>7</ID> leaves "7" for sb2Long.
		if(parsingScope!=PARSING_INACTIVE) {sBuffer = new StringBuffer();}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		
		switch(parsingScope) {
			
			case PARSE_PROGRAMID:
				
				// PID has no children, so any end tag closes this scope, but the value is read
				// only if the closing tag is PID.
				if(localName.equalsIgnoreCase("PID") ) {programID = sb2Long(sBuffer);}
				parsingScope=PARSING_INACTIVE;
				
			break;
			
			case PARSE_PRN:
				
				if(localName.equalsIgnoreCase("PRN") ) {prn = sb2Long(sBuffer);}
				parsingScope=PARSING_INACTIVE;
				
			break;
			
			case PARSE_TABBAR:
				
					 if(localName.equalsIgnoreCase("ID"    ) ) {tabBar.tabBarID        		   = sb2Long(sBuffer);}
				else if(localName.equalsIgnoreCase("OID"   ) ) {tabBar.organizationID  		   = sb2Long(sBuffer);}
				else if(localName.equalsIgnoreCase("N"     ) ) {tabBar.name            		   = sb2String(sBuffer);}
				
				else if(localName.equalsIgnoreCase("TabBar")         ) {
					
					parsingScope=PARSING_INACTIVE;
					tabBarVector.addElement(tabBar);
					tabBar=null;
					
				}
				else
				{
					// An unlisted end tag inside a bar is only logged, and its text is discarded.
					Log.e(getClass().getName(), "TabBar:Element name <"+localName+"> not found");
				}
				
			break;
			
			case PARSE_TAB:
				
					 if(localName.equalsIgnoreCase("ID"     ) ) {tab.tabID        		   	     = sb2Long(sBuffer);}
				else if(localName.equalsIgnoreCase("OID"    ) ) {tab.organizationID  		   	 = sb2Long(sBuffer);}
				else if(localName.equalsIgnoreCase("TT"     ) ) {tab.targetTitle             	 = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("TD"     ) ) {tab.targetDescription  	     = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("Icon"   ) ) {tab.icon            		     = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("Type"   ) ) {tab.type        		   		 = sb2Int(sBuffer);}
				else if(localName.equalsIgnoreCase("TS"     ) ) {tab.targetSequence           = sb2Int(sBuffer);}
				else if(localName.equalsIgnoreCase("TID"    ) ) {tab.tabBarID        		     = sb2Long(sBuffer);}
				else if(localName.equalsIgnoreCase("SB"     ) ) {tab.showBanner  		   		 = sb2Boolean(sBuffer);}
				else if(localName.equalsIgnoreCase("MIS"    ) ) {tab.menuItemStyle           = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("BA"     ) ) {tab.buttonArea          	 = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("MFT"    ) ) {tab.menuFormatType   		 = sb2Int(sBuffer);}
				else if(localName.equalsIgnoreCase("BID"    ) ) {tab.bannerID       		     = sb2Long(sBuffer);}
				else if(localName.equalsIgnoreCase("CTIFN"  ) ) {tab.customTitleBackgroundImageFN = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("BIFN"   ) ) {tab.buttonImageFN        		 = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("BGIFN"  ) ) {tab.backgroundImageFN        	 = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("FGIFN"  ) ) {tab.foregroundImageFN        	 = sb2String(sBuffer);}
				else if(localName.equalsIgnoreCase("STS"    ) ) {tab.suppressTitleSubtitleText = sb2Boolean(sBuffer);}
				
				else if(localName.equalsIgnoreCase("Tab")         ) {
					
					tabVector.addElement(tab);
					// Going back to PARSE_TABBAR lets more Tab elements or the bar's remaining
					// fields follow.
					parsingScope=PARSE_TABBAR;
					tab=null;
					
				}
				else
				{
					Log.e(getClass().getName(), "Tab:Element name <"+localName+"> not found");
				}
				
			break;
			
			default:
			break;
			
		}
		
		// The root end tag is checked after the switch whatever the scope, so the save runs once
		// the whole response has been read.
		if(localName.equalsIgnoreCase("GetTabBarsConfig_Response")) {

			ComponentPRNStateRow mComponentPRNStateRow = new ComponentPRNStateRow();
			mComponentPRNStateRow.setComponentNameOrgIDProgID("TABBARS", CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), programID);
			mComponentPRNStateRow.updatePRN(0L);
			
			saveTabBars();
			
			mComponentPRNStateRow.updatePRN(prn);
			
			// This flag is set only after both the save and the PRN update have finished.
			CApplicationData.getInstance().isParsingTabbarsDone = true;

		}

	}
	
	/**
	 * First each parsed bar's tab rows are deleted and the bar is merged. Then every parsed tab is
	 * merged, with its base64 icon turned into a PNG file whose path is stored in place of the
	 * text.
	 */
	private void saveTabBars() {
		
		CTab     objTab;
		CTabBar  objTabBar;

		TabBarTable tabBarTable;
		TabTable    tabTable;
		
		tabBarTable = new TabBarTable(context);
		tabTable    = new TabTable(context);

		try {
			
			tabBarTable.beginTransaction();
			
			if(tabVector!=null || tabBarVector!=null) {
				// All deletions run before any tab is merged. A later bar's delete therefore
				// cannot remove tabs added from this same response.
				if(tabBarVector!=null) {//delete tabs first, then merge tabbars
					for(int i=0; i<tabBarVector.size(); i++) {

						objTabBar = tabBarVector.elementAt(i);
						
						tabTable.deleteRowByPKID(objTabBar.tabBarID);//delete all associated tabs
						tabBarTable.mergeRow(objTabBar);
						
					}
				}
				
				if(tabVector!=null) {
					
					FileOutputStream fos = null;
					
					for(int j=0; j<tabVector.size(); j++) {
						
						objTab = tabVector.elementAt(j);
						if(objTab.icon!=null){
							
	      		        	Bitmap Iconimage;  //declare bitmap
	      		        	
							
	      		        	//Generate the Thumbnailimage ***************************
							
							String thumbnailName = FilesStorage.IMAGES_DIR+objTab.tabID+"Thumbnail.png";
						
	      		        	
	      		        	byte[] thumbnailimage1 = Base64Coder.decode(objTab.icon);
		      		        
	              		    int dimension = thumbnailimage1.length;  //get the lenght of the byte[]
		        
	        				//convert the base64 string data to bitmap that android can read
	        				Iconimage = BitmapFactory.decodeByteArray(thumbnailimage1,0,dimension); 
	        
	        		        // PNG is lossless, so Bitmap.compress ignores this quality value.
	        		        int bitCom = 50;
	        		        
	        		        // The file name uses the tab ID. Tab 42 gives IMAGES_DIR +
	        		        // "42Thumbnail.png".
	        		        File Thumbnailfile = new File(thumbnailName);
	        				
	        				// An earlier file with this name is deleted so the new icon replaces
	        				// it.
	        				if (Thumbnailfile.exists()) {
	        		            Thumbnailfile.delete();
	        		        }

	        		        try {
	        		           // fos stays null if decoding failed or the file could not be
	        		           // opened, and then nothing is written.
	        		           fos = Iconimage != null ? new FileOutputStream(thumbnailName) : null;
	        		        }catch (FileNotFoundException e) {
	        		           e.printStackTrace();
	        		           fos = null;
	        		        }
	        		      
	        		        if (fos != null) {
	        		        BufferedOutputStream bos  = new BufferedOutputStream(fos);
	        		      
	        		      
	        		        Iconimage.compress(Bitmap.CompressFormat.PNG, bitCom, bos);
	        		      
	        		        
	        		        try{
	          		        	bos.flush();
	          		        	bos.close();

	          		        }catch (IOException e){
	          		        	e.printStackTrace();
	          		        }finally{
	        		        	// recycle frees the bitmap's pixel memory once the PNG has been
	        		        	// written, whether or not flush and close succeeded.
	        		        	Iconimage.recycle();
	        		        }
	        		      
	        		        }
	        		     // The row stores the file path in place of the base64 text, or no icon if no file was written.
	        		     objTab.icon = fos != null ? thumbnailName : null;
							
						}
						
						// A tab is merged even when it has no icon or its icon could not be
						// written. In those cases its icon is null.
						tabTable.mergeRow(objTab); //add new tab
						
					}
				}

			}
			
			// This is reached only if no exception was thrown above. endTransaction in the finally
			// block runs either way.
			tabBarTable.setTransactionSuccessful();
			
		} finally {

			tabBarTable.endTransaction();
			
		}
		
	}

}
