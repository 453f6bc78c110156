/*
 * Turns each record's key/value pairs into a CSurveyEnumAnswer and appends it to the shared
 * m_SurveyEnumAnswer vector on CApplicationData. characters creates the answer object when needed
 * and passes non-null values to parse. endElement stores the object and sets the field to null, so
 * the next record starts on a new instance. Each answer carries its SurveyQuestionID.
 * ResponseNumber becomes an int and JumpOnAnswer a boolean, while EnumAnswer and
 * PreviousResponseCondition stay as text.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyEnumAnswer;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class SurveyEnumAnswersDatabaseParser extends DictionaryParser {

    private CSurveyEnumAnswer surveyEnumAnswer = new CSurveyEnumAnswer();

    public SurveyEnumAnswersDatabaseParser(DictionaryEntry[][] dElements) {
        super(dElements);
    }

    @Override
    public void characters(String key, Object value) throws NullPointerException {
        if (surveyEnumAnswer == null) {
            surveyEnumAnswer = new CSurveyEnumAnswer();
        }
        
        if (value != null) {
            parse(key, value);
        }
    }

    /**
     * Keys are matched without regard to case. A key that is not listed, or a null value filtered
     * out earlier, leaves the answer's field untouched.
     */
    private void parse(String key, Object value) {
        if (key.equalsIgnoreCase("SurveyEnumAnswerID")) {
            surveyEnumAnswer.surveyEnumAnswerID = value2Long(value);
        } else if (key.equalsIgnoreCase("OrganizationID")) {
            surveyEnumAnswer.organizationID = value2Long(value);
        } else if (key.equalsIgnoreCase("EnumAnswer")) {
            surveyEnumAnswer.enumAnswer = value.toString();
        } else if (key.equalsIgnoreCase("PreviousResponseCondition")) {
            surveyEnumAnswer.previousResponseCondition = value.toString();
        } else if (key.equalsIgnoreCase("ResponseNumber")) {
            surveyEnumAnswer.responseNumber = value2Int(value);
        } else if (key.equalsIgnoreCase("JumpOnAnswer")) {
            surveyEnumAnswer.jumpOnAnswer = value2Boolean(value);
        } else if (key.equalsIgnoreCase("SurveyQuestionID")) {
            surveyEnumAnswer.surveyQuestionID = value2Long(value);
        }
    }

    @Override
    public void endElement() {
        CApplicationData applicationData = CApplicationData.getInstance();
        
        if (applicationData.m_SurveyEnumAnswer == null) {
            applicationData.m_SurveyEnumAnswer = new Vector<CSurveyEnumAnswer>();
        }
        applicationData.m_SurveyEnumAnswer.addElement(surveyEnumAnswer);
        // Clearing the field leaves the vector as the only holder of the committed answer. A
        // second endElement with no characters call in between would append null.
        surveyEnumAnswer = null;
    }

    @Override
    public void exception(Exception e) {
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
