/*
 * Converts each record's key/value pairs into a CSurveyQuestion and appends it to the
 * m_SurveyQuestion vector on the CApplicationData singleton. characters creates the question when
 * the field is null and passes non-null values to parse. endElement stores the question and resets
 * the field, so the next record builds a new object. Besides its page and guide IDs, each question
 * holds jump and skip target IDs for both questions and pages, all parsed as longs.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyQuestion;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class SurveyQuestionDatabaseParser extends DictionaryParser {

    /**
     * Has package access, so other classes in this package can read or replace the in-progress
     * question.
     */
    CSurveyQuestion surveyQuestion = new CSurveyQuestion();

    public SurveyQuestionDatabaseParser(DictionaryEntry[][] dElements) {
        super(dElements);
    }

    @Override
    public void characters(String key, Object value) throws NullPointerException {
        if (surveyQuestion == null) {
            surveyQuestion = new CSurveyQuestion();
        }

        if (value != null) {
            parse(key, value);
        }
    }

    /**
     * Keys are compared with equalsIgnoreCase, which is why the lower-case targetTitle entry still
     * matches TargetTitle. Type, QuestionSequence and the min and max answer bounds become ints.
     * SubType, FormatStyle, EnumeratedAnswers and JumpOnAnswers are kept as raw toString text.
     */
    private void parse(String key, Object value) {
        if (key.equalsIgnoreCase("SurveyQuestionID")) {
            surveyQuestion.surveyQuestionID = value2Long(value);
        } else if (key.equalsIgnoreCase("OrganizationID")) {
            surveyQuestion.organizationID = value2Long(value);
        } else if (key.equalsIgnoreCase("targetTitle")) {
            surveyQuestion.targetTitle = value.toString();
        } else if (key.equalsIgnoreCase("TargetDescription")) {
            surveyQuestion.targetDescription = value.toString();
        } else if (key.equalsIgnoreCase("PublicReference")) {
            surveyQuestion.publicReference = value.toString();
        } else if (key.equalsIgnoreCase("ExportPublicReference")) {
            surveyQuestion.exportPublicReference = value.toString();
        } else if (key.equalsIgnoreCase("Type")) {
            surveyQuestion.type = value2Int(value);
        } else if (key.equalsIgnoreCase("SubType")) {
            surveyQuestion.subType = value.toString();
        } else if (key.equalsIgnoreCase("FormatStyle")) {
            surveyQuestion.formatStyle = value.toString();
        } else if (key.equalsIgnoreCase("MinAnswer")) {
            surveyQuestion.minAnswer = value2Int(value);
        } else if (key.equalsIgnoreCase("MinAnswerLabel")) {
            surveyQuestion.minAnswerLabel = value.toString();
        } else if (key.equalsIgnoreCase("MaxAnswer")) {
            surveyQuestion.maxAnswer = value2Int(value);
        } else if (key.equalsIgnoreCase("MaxAnswerLabel")) {
            surveyQuestion.maxAnswerLabel = value.toString();
        } else if (key.equalsIgnoreCase("EnumeratedAnswers")) {
            surveyQuestion.enumeratedAnswers = value.toString();
        } else if (key.equalsIgnoreCase("QuestionSequence")) {
            surveyQuestion.questionSequence = value2Int(value);
        } else if (key.equalsIgnoreCase("EffectiveFromDate")) {
            surveyQuestion.effectiveFromDate = value.toString();
        } else if (key.equalsIgnoreCase("EffectiveToDate")) {
            surveyQuestion.effectiveToDate = value.toString();
        } else if (key.equalsIgnoreCase("JumpOnAnswers")) {
            surveyQuestion.jumpOnAnswers = value.toString();
        } else if (key.equalsIgnoreCase("SkipButtonLabel")) {
            surveyQuestion.skipButtonLabel = value.toString();
        } else if (key.equalsIgnoreCase("SurveyPageID")) {
            surveyQuestion.surveyPageID = value2Long(value);
        } else if (key.equalsIgnoreCase("GuideID")) {
            surveyQuestion.guideID = value2Long(value);
        } else if (key.equalsIgnoreCase("JumpToSurveyQuestionID")) {
            surveyQuestion.jumpToSurveyQuestionID = value2Long(value);
        } else if (key.equalsIgnoreCase("JumpToSurveyPageID")) {
            surveyQuestion.jumpToSurveyPageID = value2Long(value);
        } else if (key.equalsIgnoreCase("SkipToSurveyQuestionID")) {
            surveyQuestion.skipToSurveyQuestionID = value2Long(value);
        } else if (key.equalsIgnoreCase("SkipToSurveyPageID")) {
            surveyQuestion.skipToSurveyPageID = value2Long(value);
        }
    }
    
    /**
     * Appends the question in arrival order without checking SurveyQuestionID, then sets the field
     * to null. If endElement runs again before any characters call, a null entry is appended.
     */
    @Override
    public void endElement() {
        CApplicationData applicationData = CApplicationData.getInstance();

        if (applicationData.m_SurveyQuestion == null) {
            applicationData.m_SurveyQuestion = new Vector<CSurveyQuestion>();
        }
        applicationData.m_SurveyQuestion.addElement(surveyQuestion);
        surveyQuestion = null;
    }

    @Override
    public void exception(Exception e) {
        // Parse errors are only logged under the class name, and the in-progress question is kept.
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
