/*
 * Parses a players config response via SAX into CPlayer objects, using the same scope scheme:
 * startElement picks a scope from the inactive state, characters fills the text buffer, and
 * endElement copies the buffer into the CPlayer field named by the closing tag or, for PID and
 * PRN, into the parser's own fields. Closing the GetPlayersConfig_Response root saves all players,
 * first writing their other-info text and thumbnails to files, then records the PRN and sets the
 * done flag.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPlayer;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.PlayerTable;
import biz.source_code.base64Coder.Base64Coder;
import com.welvelia.utilities.FilesStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ParsePlayer extends BaseXCOParser
{
	/**
	 * Filled in document order and never emptied in this class; savePlayers walks it by index.
	 */
	private Vector<CPlayer> cbVector;
	CPlayer player = new CPlayer();
	StringBuffer sBuffer = null;
	private long prn = 0;
	private long programID = 0;
	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_PLAYER = 3;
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
		switch (this.parsingScope)
		{
			case PARSING_INACTIVE:
				if (localName.equalsIgnoreCase("Player"))
				{
					this.parsingScope = PARSE_PLAYER;
					if (this.cbVector == null)
						this.cbVector = new Vector<CPlayer>();
					this.player = new CPlayer();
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

		// Every start tag seen while a scope is active replaces the buffer, so a field's text
		// never includes an earlier sibling's.
		if (this.parsingScope != PARSING_INACTIVE)
		{
			this.sBuffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		switch (this.parsingScope)
		{
			// For the PID and PRN scopes any closing tag returns to inactive, but only the
			// matching tag's text is kept.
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
			// Tags are compared case-insensitively; an unmatched child is logged and skipped.
			case PARSE_PLAYER:
				if (localName.equalsIgnoreCase("ID"))
					this.player.playerID = sb2Long(this.sBuffer);
				else if (localName.equalsIgnoreCase("OID"))
					this.player.organizationID = sb2Long(this.sBuffer);
				else if (localName.equalsIgnoreCase("LN"))
					this.player.lastName = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("FN"))
					this.player.firstName = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("PN"))
					this.player.playerNumber = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("BD"))
					this.player.birthDate = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("JTD"))
					this.player.joinedTeamDate = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("HT"))
					this.player.homeTown = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("GID"))
					this.player.guideID = sb2Long(this.sBuffer);
				else if (localName.equalsIgnoreCase("BURL"))
					this.player.blogURL = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("SURL"))
					this.player.statsURL = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("CL"))
					this.player.college = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("H"))
					this.player.height = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("W"))
					this.player.weight = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("PC"))
					this.player.positionCategory = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("P"))
					this.player.position = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("OI"))
					this.player.otherInfo = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("Tags"))
					this.player.tags = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("TI"))
					this.player.thumbnailImage = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("CF1"))
					this.player.customField1 = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("CF2"))
					this.player.customField2 = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("CF3"))
					this.player.customField3 = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("CF4"))
					this.player.customField4 = sb2String(this.sBuffer);
				else if (localName.equalsIgnoreCase("Player"))
				{
					this.cbVector.addElement(this.player);
					// The player is dropped rather than replaced; the next Player start tag
					// creates the new one, and that is the only way back into PARSE_PLAYER.
					this.player = null;
					this.parsingScope = PARSING_INACTIVE;
				}

				else
					Log.e(this.getClass().getName(), "Element name <" + localName + "> not found");

				break;
		}
		// PID and PRN must have closed before this root ends, otherwise the row is keyed and
		// stamped with their initial 0 values.
		if (localName.equalsIgnoreCase("GetPlayersConfig_Response"))
		{
			ComponentPRNStateRow row = new ComponentPRNStateRow();
			row.setComponentNameOrgIDProgID("PLAYERS",
			        CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), this.programID);
			row.updatePRN(0);
			savePlayers();
			// savePlayers catches its own exceptions and clears the parsed PRN when saving
			// stopped part-way, so PRN 0 stays and the players are sent again.
			row.updatePRN(this.prn);
			CApplicationData.getInstance().isParsingPlayerDone = true;

		}

	}

	/**
	 * Converts each player's inline content into local files, swaps the fields for file paths and
	 * merges the rows, all in one transaction. Any exception ends the loop before the success mark
	 * and is logged, and endTransaction still runs in finally.
	 */
	private void savePlayers()
	{
		
		if (this.cbVector == null || this.cbVector.size() == 0)
			return;

		PlayerTable playerTable = new PlayerTable(this.context);
		try
		{
			playerTable.beginTransaction();
			FileOutputStream fos = null;
			for (int i = 0; i < this.cbVector.size(); i++)
			{
				CPlayer player = this.cbVector.elementAt(i);

				// Store the other info as a local html file and keep its path
				if (player.otherInfo != null)
				{
					int slen = player.otherInfo.length();
					// Only text longer than 14 characters that starts with the 9-character prefix
					// is cut. substring(9,slen-3) drops the prefix and the 3-character closing marker.
					boolean isStartWithCDATATag = player.otherInfo.startsWith("<![CDATA[");
					// For example "<![CDATA[abc]]>" has length 15, so substring(9, 12) keeps
					// "abc"; text without the prefix is written unchanged.
					if (isStartWithCDATATag && slen > 14)
					{
						int fromIndex= 9;
						int toIndex= slen - 3;
						player.otherInfo = player.otherInfo.substring(fromIndex,toIndex);
					}
					
					// The name is built from the player ID, so each player has one fixed name
					// across syncs; otherInfo then holds the path that createFileFromString
					// returns instead of the text.
					String filenameOtherinfo = "Player_" + player.playerID + ".htm";
					String filepathOtherinfo = Download.createFileFromString(player.otherInfo, filenameOtherinfo,"HtmlPage");
					player.otherInfo = filepathOtherinfo;
					
				}

				// Decode the Base64 thumbnail into a png file and keep its path
				if (player.thumbnailImage != null)
				{
					String fileName = FilesStorage.IMAGES_DIR+"Thumbnail_Player_" + player.playerID + ".png";

					byte[] imgData = Base64Coder.decode(player.thumbnailImage);
					// If the bytes don't form an image, decodeByteArray returns null and the
					// compress call below throws, which the outer catch turns into a failed save.
					Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
					
					int quality = 50;
					
					File file =new File(fileName);
					if(file.exists()){
						file.delete();
					}
					
					try {
						 fos = new FileOutputStream(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

			        // Use the compress method on the BitMap object to write image to the OutputStream
			        BufferedOutputStream bos = new BufferedOutputStream(fos);
			        bm.compress(Bitmap.CompressFormat.PNG, quality, bos);
			        
			        try {
						bos.flush();
			        } catch (IOException e) {
						e.printStackTrace();
					}

					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Recycling in finally frees the bitmap's pixels even when close fails;
						// the bitmap is not used after this.
						bm.recycle();
					}

					player.thumbnailImage = fileName;
				}

				// Both conversions finish before mergeRow, so the row stores file paths in
				// otherInfo and thumbnailImage rather than the HTML and Base64 content.
				playerTable.mergeRow(player);

			}
			playerTable.setTransactionSuccessful();
		} catch (Exception e)
		{
			Log.e(this.getClass().getName(), "Save exception:" + e.getMessage());
			this.prn = 0;
		} finally
		{
			playerTable.endTransaction();
		}

	}

}
