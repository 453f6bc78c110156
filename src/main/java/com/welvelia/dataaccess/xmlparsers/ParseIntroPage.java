package com.welvelia.dataaccess.xmlparsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.IntroPageTable;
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
 * Parser for the IntroPage elements of a GetIntroPagesConfig_Response.
 * SAX Interface is used.
 *
 */
public class ParseIntroPage extends BaseXCOParser {

    // Character data is appended to a buffered string fragment through the
    // characters() override instead of reading the whole contents at once.
    // When the response ends the parsed IntroPages are merged into the table,
    // the barcode image is saved to a png file in the IMAGE directory and the
    // validation data is saved to an xml file in the HTML directory.

    /*Intro page FORMAT*/
    //<IntroPage>
    //  <ID><![CDATA[1]]></ID>
    //  <OID><![CDATA[1]]></OID>
    //  <TT><![CDATA[...]]></TT>
    //  <TD><![CDATA[...]]></TD>
    //  <Type><![CDATA[1]]></Type>
    //  <BID><![CDATA[1]]></BID>
    //  <VisitLengthOverrideList><![CDATA[]]></VisitLengthOverrideList>
    //  <BarCodeImage><![CDATA[]]></BarCodeImage>
    //  <GID><![CDATA[1]]></GID>
    //  <CURL><![CDATA[]]></CURL>
    // </IntroPage>
    //</GetIntroPagesConfig_Response>

    private static final int PARSING_INACTIVE = 0;
    /**
     * Scope states. PID and PRN are single leaf elements. INTROPAGE stays active across all child
     * elements until the closing IntroPage tag.
     */
    private static final int PARSE_PROGRAMID = 1;
    private static final int PARSE_PRN = 2;
    private static final int PARSE_INTROPAGE = 3;
    /**
     * Replaced with a fresh buffer at every element start in an active scope. It stays null until
     * then, so characters() drops any text seen before that.
     */
    StringBuffer sBuffer = null; // buffer parsed char[]
    
    // state objects used during different parsing scopes
    private CIntroPage introPage = null;
    /**
     * Created on the first IntroPage and set back to null once the response has been saved.
     */
    Vector<CIntroPage> ipVector = null;

    /**
     * Stays 0 unless a PRN element is parsed. It is written to the component row only after the
     * intro pages are saved.
     */
    private long prn = 0;
    private long programID = 0;
    private int parsingScope = PARSING_INACTIVE;
    CApplicationData appData = CApplicationData.getInstance();

    /**
     * Called by the XML Parser which in turn gets it data from the 
     * XML Reader that gets it from the Data's characters calls
     * Note that the XML parser may break the XML data into multiple
     * character calls if the data contains delimiters.
     * This function should reconstitute the string fragements into
     * the XML sBuffer that will be later used by one of the sb2... functions
     * to return the value as a string, long or int.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside an active scope is ignored, such as whitespace between top-level elements.
        // A single value may arrive in several calls, so text is appended rather than assigned.
        if ((parsingScope == PARSING_INACTIVE) || (ch == null) || (length == 0) || (sBuffer == null))
            return;// do nothing if we are not in an active parsing scope

        try {
            sBuffer.append(ch, start, length);
        } catch (Exception e) {
            // Log the error
            Log.e(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        // The scope only changes from PARSING_INACTIVE. Child elements of an IntroPage leave the
        // scope as it is, so they reach the mapping in endElement.
        switch (parsingScope) {
            case PARSING_INACTIVE:
                if (localName.equalsIgnoreCase("IntroPage")) {
                    parsingScope = PARSE_INTROPAGE;
                    // Create container for the INTROPAGEs
                    if (ipVector == null)
                        ipVector = new Vector<CIntroPage>();
                    // A new page object for each IntroPage. The previous one was already added to
                    // ipVector at its closing tag.
                    introPage = new CIntroPage();
                }
                else if (localName.equalsIgnoreCase("PID"))
                    parsingScope = PARSE_PROGRAMID;
                else if (localName.equalsIgnoreCase("PRN"))
                    parsingScope = PARSE_PRN;
                break;

            case PARSE_INTROPAGE:
                break;
            case PARSE_PRN:

                break;
            case PARSE_PROGRAMID:

                break;
        }

        // A new buffer per element keeps each field's text apart. For an element that has
        // children, the buffer ends up holding only the text after its last child.
        if (parsingScope != PARSING_INACTIVE)
            sBuffer = new StringBuffer();
    }

    /* save arrays of XCO_INTROPAGES here */
    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (parsingScope) {
            case PARSING_INACTIVE:
                break;

            // Any end tag leaves this scope, but the value is stored only when the tag is PRN.
            case PARSE_PRN:
                if (localName.equalsIgnoreCase("PRN"))
                    prn = sb2Long(sBuffer);
                parsingScope = PARSING_INACTIVE;
                break;

            case PARSE_PROGRAMID:
                if (localName.equalsIgnoreCase("PID"))
                    programID = sb2Long(sBuffer);
                parsingScope = PARSING_INACTIVE;
                break;

            case PARSE_INTROPAGE:
                // Maps each child tag name, case-insensitively, to a page field. Unknown tags are
                // logged and skipped and do not stop parsing.
                if (localName.equalsIgnoreCase("ID"))
                    introPage.introPageID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("OID"))
                    introPage.organizationID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("TT"))
                    introPage.targetTitle = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("TD"))
                    introPage.targetDescription = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("Type"))
                    introPage.type = sb2Int(sBuffer);
                else if (localName.equalsIgnoreCase("BID"))
                    introPage.backgroundImageID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("VisitLengthOverrideList"))
                    introPage.visitLengthOverrideList = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("BarCodeImage")) {
                    // This holds base64 text until saveIntroPages replaces it with the png file
                    // path.
                    introPage.barCodeImage = sb2String(sBuffer);
                }
                else if (localName.equalsIgnoreCase("GID"))
                    introPage.guideID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("CURL"))
                    introPage.clickThruURL = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("SID"))
                    introPage.surveyID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("SB"))
                    introPage.showBanner = sb2Boolean(sBuffer);
                else if (localName.equalsIgnoreCase("CPC"))
                    introPage.capturePostalCode = sb2Boolean(sBuffer);
                else if (localName.equalsIgnoreCase("ER"))
                    introPage.entryRequired = sb2Boolean(sBuffer);
                else if (localName.equalsIgnoreCase("F1Text"))
                    introPage.field1Text = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("F1Type"))
                    introPage.field1Type = sb2Int(sBuffer);
                else if (localName.equalsIgnoreCase("F2Text"))
                    introPage.field2Text = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("F2Type"))
                    introPage.field2Type = sb2Int(sBuffer);
                else if (localName.equalsIgnoreCase("F3Text"))
                    introPage.field3Text = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("F3Type"))
                    introPage.field3Type = sb2Int(sBuffer);
                else if (localName.equalsIgnoreCase("F4Text"))
                    introPage.field4Text = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("F4Type"))
                    introPage.field4Type = sb2Int(sBuffer);
                else if (localName.equalsIgnoreCase("AllFieldsTextColor"))
                    introPage.allFieldsTextColor = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("ValidationData"))
                    introPage.validationData = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("HID"))
                    introPage.htmlPageID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("EFD"))
                    introPage.effectiveFromDate = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("ETD"))
                    introPage.effectiveToDate = sb2String(sBuffer);
                else if (localName.equalsIgnoreCase("ET"))
                    introPage.eventType = sb2Int(sBuffer);
                else if (localName.equalsIgnoreCase("UEB"))
                    introPage.useEmbeddedBrowser = sb2Boolean(sBuffer);

                else if (localName.equalsIgnoreCase("L1ID"))
                    introPage.level1MapImageID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("L2ID"))
                    introPage.level2MapImageID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("L3ID"))
                    introPage.level3MapImageID = sb2Long(sBuffer);
                else if (localName.equalsIgnoreCase("L4ID"))
                    introPage.level4MapImageID = sb2Long(sBuffer);
                
                else if (localName.equalsIgnoreCase("CTIFN"))
                    introPage.customTitleBackgroundImageFN = sb2String(sBuffer);
                
                else if (localName.equalsIgnoreCase("STS"))
                    introPage.suppressTitleSubtitleText = sb2Boolean(sBuffer);
                
                
                
                else if (localName.equalsIgnoreCase("IntroPage")) {
                    // Closing the page returns to PARSING_INACTIVE, so the next IntroPage start
                    // creates a fresh object.
                    parsingScope = PARSING_INACTIVE;
                    ipVector.addElement(introPage);
                    introPage = null;
                }
                else {
                    // log the unknown element and skip it
                    Log.e(this.getClass().getName(), "Element name<" + localName + "> not found");
                }
                break;
        }

        // Save Intropages to table if done with Response
        if (localName.equalsIgnoreCase("GetIntroPagesConfig_Response")) {
            // This block is outside the switch and runs on the response end tag in any scope.
            ComponentPRNStateRow componentPRNStateRow = new ComponentPRNStateRow();
            componentPRNStateRow.setComponentNameOrgIDProgID("INTROPAGES", CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), programID);
            // The PRN is set to 0 before saving. The parsed PRN is written only after
            // saveIntroPages returns without throwing, so a failed save leaves the row at 0.
            componentPRNStateRow.updatePRN(0);
            saveIntroPages();
            componentPRNStateRow.updatePRN(prn);
            // Cleared so that a later response starts with an empty collection.
            ipVector = null;// Done with arrays of IntroPages Vector -- recreated on start
            // Set even when no IntroPage was parsed.
            CApplicationData.getInstance().isParsingBannerDone = true;
        }
    }

    /** save the entire IntroPage table as a single DB transaction */
    private void saveIntroPages() {
        // With nothing parsed, the table is never opened. The caller still updates the PRN.
        if ((ipVector == null) || (ipVector.size() == 0))
            return;
        IntroPageTable introTable = new IntroPageTable(context);
        try {
            // All pages go into one transaction. setTransactionSuccessful is reached only if every
            // page was handled without an exception, and endTransaction runs in every case.
            introTable.beginTransaction();

            for (int iP = 0; iP < ipVector.size(); iP++) {
                CIntroPage introPage = ipVector.elementAt(iP);
                // Save off the barcode Image if it exists as a png file
                // and swap introPage.barCodeImage from the base64 string to
                // a fully qualified filename.
                if ((introPage.barCodeImage != null) && (introPage.barCodeImage.length() > 0)) {
                    // Example: introPageID 12 gives IMAGES_DIR + "12barcode.png".
                    String fn = FilesStorage.IMAGES_DIR + introPage.introPageID + "barcode" + ".png";
                    // convert barcodeImage base64 String to a Bitmap
                    byte[] imageBits = Base64Coder.decode(introPage.barCodeImage);
                    Bitmap bm = BitmapFactory.decodeByteArray(imageBits, 0, imageBits.length);

                    // Write the image only if the file is not already saved here.
                    int newCompress = 50;
                    File file = new File(fn);
                    // An existing file for the same ID is kept as it is, even if the new base64
                    // data differs. In both cases barCodeImage becomes the path.
                    if (!file.exists() && bm != null) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(fn);
                        } catch (FileNotFoundException e) {

                            e.printStackTrace();
                        }

                        if (fileOutputStream != null) {
                        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                        bm.compress(Bitmap.CompressFormat.PNG, newCompress, bos);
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
                            // Recycled after close, because the bitmap is not used again.
                            if (bm != null)
                                bm.recycle(); // release image memory
                        }
                        }
                    }
                    // reset barCodeImage to filename.
                    introPage.barCodeImage = fn;
                }

                // save off the validationData HTML/Full XML Strings to a file in
                // HTMLFILES_DIR if it exists as a .xml file   
                if ((introPage.validationData != null) && (introPage.validationData.length() > 0)) {
                    // Example: ID 7 stores HTMLFILES_DIR + "map_7.xml" in the row. The file itself
                    // is written from the bare name "map_7.xml", so the two names must keep the
                    // same form.
                    String fn = FilesStorage.HTMLFILES_DIR + "map_" + introPage.introPageID + ".xml";

                    byte[] validationData = introPage.validationData.getBytes();

                    // The payload is base64 and is decoded to raw bytes before it is written.
                    validationData = Base64Coder.decode(new String(validationData));

                    String fileName = "map_" + introPage.introPageID + ".xml";

                    Download.CreateFileFromByteArray(validationData, fileName, "HtmlPage");

                    // reset validationData to filename.
                    introPage.validationData = fn;

                }

                // save the INTROPAGE
                introTable.mergeRow(introPage);

            }
            introTable.setTransactionSuccessful();
        } finally {
            introTable.endTransaction();
        }

    }

}
