/*
 * Parses a photo gallery config response via SAX, turning each PhotoGalleryImage element into a
 * CPhotoGalleryImage and keeping the PID and PRN values found outside those elements. startElement
 * chooses a scope, characters gathers text into the buffer while a scope is active, and endElement
 * stores that text in the field named by the closing tag. Closing the
 * GetPhotoGalleryConfig_Response root saves all collected images, updates the component PRN row
 * and sets the application-wide done flag.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPhotoGalleryImage;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.PhotoGalleryImageTable;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParsePhotoGalleryImage extends BaseXCOParser
{
	/**
	 * Created on the first PhotoGalleryImage and never emptied in this class, so it keeps every
	 * image this instance has parsed.
	 */
	private Vector<CPhotoGalleryImage> cbVector;
	CPhotoGalleryImage pgi = new CPhotoGalleryImage();
	StringBuffer sBuffer = null;
	private long prn = 0;
	private long programID = 0;
	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_PHOTOGALLERYIMAGE = 3;
	private int parsingScope = PARSING_INACTIVE;
	
	CApplicationData appData = CApplicationData.getInstance();

	public void characters(char[] ch, int start, int length)
	{
		if (this.parsingScope != PARSING_INACTIVE && (ch != null) && (length != 0))
		{
			try
			{
				if (this.sBuffer != null)
					this.sBuffer.append(ch, start, length);
			} catch (Exception e)
			{
				Log.e(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Only the inactive scope can move to a new one, so child tags such as ID leave the image
		// scope in place.
		switch (this.parsingScope)
		{
			case PARSING_INACTIVE:
				if (localName.equalsIgnoreCase("PhotoGalleryImage"))
				{
					this.parsingScope = PARSE_PHOTOGALLERYIMAGE;
					if (this.cbVector == null)
						this.cbVector = new Vector<CPhotoGalleryImage>();
					this.pgi = new CPhotoGalleryImage();
				}
				else if (localName.equalsIgnoreCase("PID"))
				{
					this.parsingScope = PARSE_PROGRAMID;
				}
				else if (localName.equalsIgnoreCase("PRN"))
				{
					this.parsingScope = PARSE_PRN;
				}
				break;
		}

		// A fresh buffer on every start tag while a scope is active gives each child field, such
		// as IFN, only its own text and none of an earlier sibling's.
		if (this.parsingScope != PARSING_INACTIVE)
		{
			this.sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		switch (this.parsingScope)
		{
			case PARSE_PROGRAMID:
				if (localName.equalsIgnoreCase("PID"))
				{
					this.programID = sb2Long(this.sBuffer);
				}
				this.parsingScope = PARSING_INACTIVE;
				break;
			case PARSE_PRN:
				if (localName.equalsIgnoreCase("PRN"))
				{
					this.prn = sb2Long(this.sBuffer);
				}
				this.parsingScope = PARSING_INACTIVE;
				break;
			case PARSE_PHOTOGALLERYIMAGE:
				if (localName.equalsIgnoreCase("ID"))
					this.pgi.photoGalleryImageID = sb2Long(this.sBuffer);
				else if (localName.equalsIgnoreCase("OID"))
					this.pgi.organizationID = sb2Long(this.sBuffer);
				else if (localName.equalsIgnoreCase("GPID"))
					this.pgi.gpMenuItemID = sb2Long(this.sBuffer);
				else if (localName.equalsIgnoreCase("IFN"))
					this.pgi.imageFN = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("D"))
					this.pgi.datePosted = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("PhotoGalleryImage"))
				{
					this.parsingScope = PARSING_INACTIVE;
					this.cbVector.addElement(this.pgi);

					this.pgi = new CPhotoGalleryImage();
				} else
					Log.e(this.getClass().getName(), "Element name <" + localName + "> not found");

				break;
		}
		// The order matters: if saving throws, the update with the parsed PRN below never runs and
		// the row keeps the 0 set first, so the parsed PRN is recorded only after a completed
		// save.
		if (localName.equalsIgnoreCase("GetPhotoGalleryConfig_Response"))
		{
			ComponentPRNStateRow row = new ComponentPRNStateRow();
			row.setComponentNameOrgIDProgID("PHOTOGALLERY",
			        CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), this.programID);
			row.updatePRN(0);
			savePhotoGalleryImages();
			row.updatePRN(this.prn);
			CApplicationData.getInstance().isParsingPhotoGalleryDone = true;
		}

	}

	public void savePhotoGalleryImages()
	{
		// The success mark is reached only after every row has merged; endTransaction in finally
		// still runs when mergeRow throws, and the exception goes on up to endElement.
		if (this.cbVector != null && this.cbVector.size() != 0)
		{
			PhotoGalleryImageTable pgiTable = new PhotoGalleryImageTable(this.context);
			try
			{
				pgiTable.beginTransaction();

				for (int i = 0; i < this.cbVector.size(); i++)
				{
					CPhotoGalleryImage obj = this.cbVector.elementAt(i);
					pgiTable.mergeRow(obj);
				}
				pgiTable.setTransactionSuccessful();
			} finally
			{
				pgiTable.endTransaction();
			}
		}
	}
}
