/*
 * Fills a CSurveyPage from each record's key/value pairs and appends it to the m_SurveyPage vector
 * of CApplicationData. characters creates a page when the field is null and routes non-null values
 * to parse. endElement commits the page and nulls the field for the next record. Pages are
 * appended in arrival order; PageSequence is only stored as an int here and is not used to sort.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyPage;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class SurveyPageDatabaseParser extends DictionaryParser {

    private CSurveyPage surveyPage = new CSurveyPage();

    public SurveyPageDatabaseParser(DictionaryEntry[][] dElements) {
        super(dElements);
    }

    @Override
    public void characters(String key, Object value) throws NullPointerException {
        if (surveyPage == null) {
            surveyPage = new CSurveyPage();
        }

        if (value != null) {
            parse(key, value);
        }
    }

    /**
     * SurveyID ties the page to its survey and is converted with value2Long like the other IDs;
     * titles and descriptions stay as text.
     */
    private void parse(String key, Object value) {
        if (key.equalsIgnoreCase("SurveyPageID")) {
            surveyPage.surveyPageID = value2Long(value);
        } else if (key.equalsIgnoreCase("OrganizationID")) {
            surveyPage.organizationID = value2Long(value);
        } else if (key.equalsIgnoreCase("TargetTitle")) {
            surveyPage.targetTitle = value.toString();
        } else if (key.equalsIgnoreCase("TargetDescription")) {
            surveyPage.targetDescription = value.toString();
        } else if (key.equalsIgnoreCase("PageSequence")) {
            surveyPage.pageSequence = value2Int(value);
        } else if (key.equalsIgnoreCase("SurveyID")) {
            surveyPage.surveyID = value2Long(value);
        }
    }

    @Override
    public void endElement() {
        CApplicationData applicationData = CApplicationData.getInstance();

        if (applicationData.m_SurveyPage == null) {
            applicationData.m_SurveyPage = new Vector<CSurveyPage>();
        }
        // SurveyPageID is not checked against stored pages, so reloading a page adds another
        // entry.
        applicationData.m_SurveyPage.addElement(surveyPage);
        surveyPage = null;
    }

    @Override
    public void exception(Exception e) {
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
