/*
 * Builds CTab records from key/value pairs and keeps those of type 1, 2 or 3 in the mTabVector
 * list of CApplicationData. characters creates the tab on first use and sends non-null values to
 * parse, which sets the field for the matched key. endElement filters by type, appends a kept tab
 * and resets the field to null. The tab field therefore starts and ends every record as null, and
 * at least one characters call must come before each endElement.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTab;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class TabDatabaseParser extends DictionaryParser {

    // Instance variables
    private CTab tab = null;

    public TabDatabaseParser(DictionaryEntry[][] dElements) {
        super(dElements);
    }

    @Override
    public void characters(String key, Object value)
            throws NullPointerException {
        if (tab == null) {
            tab = new CTab();
        }

        if (value != null) {
            parse(key, value);
        }
    }

    private void parse(String key, Object value) {
        //Parsing starts here....
        if (key.equalsIgnoreCase("TabID")) {
            tab.tabID = value2Long(value);
        } else if (key.equalsIgnoreCase("OrganizationID")) {
            tab.organizationID = value2Long(value);
        } else if (key.equalsIgnoreCase("TargetTitle")) {
            tab.targetTitle = value.toString();
        } else if (key.equalsIgnoreCase("TargetDescription")) {
            tab.targetDescription = value.toString();
        } else if (key.equalsIgnoreCase("Type")) {
            // Type is converted with Integer.parseInt on the value's text instead of value2Int, so
            // a value such as "2.0" or an empty string throws NumberFormatException out of parse.
            tab.type = Integer.parseInt(value.toString());
        } else if (key.equalsIgnoreCase("Icon")) {
            tab.icon = value.toString();
        } else if (key.equalsIgnoreCase("TargetSequence")) {
            tab.targetSequence = value2Int(value);
        } else if (key.equalsIgnoreCase("ShowBanner")) {
            tab.showBanner = value2Boolean(value);
        } else if (key.equalsIgnoreCase("TabBarID")) {
            tab.tabBarID = value2Long(value);
        } else if (key.equalsIgnoreCase("CustomTitleBackgroundImageFN")) {
            tab.customTitleBackgroundImageFN = value.toString();
        } else if (key.equalsIgnoreCase("SuppressTitleSubtitleText")) {
            tab.suppressTitleSubtitleText = value2Boolean(value);
        } else if (key.equalsIgnoreCase("MenuFormatType")) {
            tab.menuFormatType = value2Int(value);
        } else if (key.equalsIgnoreCase("MenuItemStyle")) {
            tab.menuItemStyle = value.toString();
        } else if (key.equalsIgnoreCase("BannerID")) {
            tab.bannerID = value2Long(value);
        } else if (key.equalsIgnoreCase("BackgroundImageFN")) {
            tab.backgroundImageFN = value.toString();
        } else if (key.equalsIgnoreCase("ForegroundImageFN")) {
            tab.foregroundImageFN = value.toString();
        } else if (key.equalsIgnoreCase("ButtonImageFN")) {
            tab.buttonImageFN = value.toString();
        } else if (key.equalsIgnoreCase("ButtonArea")) {
            tab.buttonArea = value.toString();
        }
    }

    /**
     * Reads tab.type directly, so a call while tab is still null throws NullPointerException. A
     * tab whose Type never arrived is judged by CTab's default type. A tab of type 4, for example,
     * is parsed but dropped, and the field is cleared either way.
     */
    @Override
    public void endElement() {
        if (CApplicationData.getInstance().mTabVector == null) {
            CApplicationData.getInstance().mTabVector = new Vector<CTab>();
        }
        
        if (tab.type == 1 || tab.type == 2 || tab.type == 3) { // Only tabs of type 1, 2 or 3 are kept
            CApplicationData.getInstance().mTabVector.addElement(tab);
        }
        tab = null;
    }

    @Override
    public void exception(Exception e) {
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
