/*
 * Builds one CSurvey per record from key/value pairs and appends it to the m_Survey vector of the
 * CApplicationData singleton. characters creates the survey on demand and hands non-null values to
 * parse. parse selects the field by case-insensitive key, converting IDs with value2Long and the
 * exclusion flag with value2Boolean. endElement appends the survey and clears the field. No
 * existing entry is looked up, so the same SurveyID loaded twice yields two entries.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurvey;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class SurveyDatabaseParser extends DictionaryParser {

    /**
     * Ready for the first record; after each commit it stays null until the next characters call
     * recreates it.
     */
    private CSurvey survey = new CSurvey();

    public SurveyDatabaseParser(DictionaryEntry[][] dElements) {
        super(dElements);
    }

    @Override
    public void characters(String key, Object value) throws NullPointerException {
        if (survey == null) {
            survey = new CSurvey();
        }
        
        if (value != null) {
            parse(key, value);
        }
    }

    private void parse(String key, Object value) {
        if (key.equalsIgnoreCase("SurveyID")) {
            survey.surveyID = value2Long(value);
        } else if (key.equalsIgnoreCase("OrganizationID")) {
            survey.organizationID = value2Long(value);
        } else if (key.equalsIgnoreCase("TargetTitle")) {
            survey.targetTitle = value.toString();
        } else if (key.equalsIgnoreCase("TargetDescription")) {
            survey.targetDescription = value.toString();
        } else if (key.equalsIgnoreCase("PublicReference")) {
            survey.publicReference = value.toString();
        } else if (key.equalsIgnoreCase("ExcludeFromList")) {
            survey.excludeFromList = value2Boolean(value);
        } else if (key.equalsIgnoreCase("EffectiveFromDate")) {
            survey.effectiveFromDate = value.toString();
        } else if (key.equalsIgnoreCase("EffectiveToDate")) {
            survey.effectiveToDate = value.toString();
        } else if (key.equalsIgnoreCase("GuideID")) {
            survey.guideID = value2Long(value);
        }
    }

    /**
     * Appends whatever survey holds. If no characters call came since the last commit, that value
     * is null and a null element is added.
     */
    @Override
    public void endElement() {
        CApplicationData applicationData = CApplicationData.getInstance();
        
        if (applicationData.m_Survey == null) {
            applicationData.m_Survey = new Vector<CSurvey>();
        }
        applicationData.m_Survey.addElement(survey);
        survey = null;
    }

    @Override
    public void exception(Exception e) {
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
