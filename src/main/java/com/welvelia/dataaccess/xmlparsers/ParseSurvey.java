/*
 * Reads a GetSurveysConfig_Response with SAX into flat lists of surveys, pages, questions and enum
 * answers, then writes them to four survey tables in one transaction when the response ends.
 * parsingScope moves down one level on each nested start tag (Survey, SurveyPage, SurveyQuestion,
 * SurveyEnumAnswer) and back up on the matching end tag. Because of this, a child name used at
 * several levels, such as ID or TT, fills the object of the current level. Each child copies its
 * parent's id at its start tag, which is what links the flat lists. saveSurveys runs between
 * setting the SURVEYS component PRN to 0 and restoring it, and it resets prn to 0 when it fails.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurvey;
import com.welvelia.business.objects.CSurveyEnumAnswer;
import com.welvelia.business.objects.CSurveyPage;
import com.welvelia.business.objects.CSurveyQuestion;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler for a GetSurveysConfig_Response document:
 * <GetSurveysConfig_Response><PID/><PRN/>
 *  <Survey><ID/><OID/><TT/><TD/><PR/><EFL/><EFD/><ETD/><GID/>
 *   <SurveyPage><ID/><OID/><TT/><TD/><PS/>
 *    <SurveyQuestion><ID/><OID/><TT/><TD/><PR/><EPR/><Type/><SubType/><FS/><MinA/><MinAL/><MaxA/><MaxAL/>
 *      <EA/><QS/><EFD/><ETD/><JOA/><SBL/><GID/><JTQID/><JTPID/><STQID/><STPID/>
 *     <SurveyEnumAnswer><ID/><OID/><EA/><PRC/><RN/><JOA/></SurveyEnumAnswer>...
 *    </SurveyQuestion>...</SurveyPage>...</Survey>...
 * </GetSurveysConfig_Response>
 * Each page, question and answer takes the id of the element it is nested in, so a parent's ID
 * must come before its children. When the response ends, each survey replaces its stored pages,
 * questions and answers in CM_SURVEY, CM_SURVEYPAGE, CM_SURVEYQUESTION and CM_SURVEYENUMANSWER.
 */
public class ParseSurvey extends BaseXCOParser {

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PROGRAMID = 1;
	private static final int PARSE_PRN = 2;
	private static final int PARSE_SURVEY = 3;
	private static final int PARSE_SURVEYPAGE = 4;
	private static final int PARSE_SURVEYQUESTION = 5;
	private static final int PARSE_SURVEYENUMANSWER = 6;

	CSurvey survey = null;
	CSurveyPage surveyPage = null;
	CSurveyQuestion surveyQuestion = null;
	CSurveyEnumAnswer surveyEnumAnswer = null;
	/**
	 * These lists are filled in document order and never cleared in this class, so everything one
	 * handler has parsed is saved at each response end.
	 */
	private Vector<CSurvey> surveyVector = new Vector<CSurvey>();
	private Vector<CSurveyPage> pageVector = new Vector<CSurveyPage>();
	private Vector<CSurveyQuestion> questionVector = new Vector<CSurveyQuestion>();
	private Vector<CSurveyEnumAnswer> answerVector = new Vector<CSurveyEnumAnswer>();
	StringBuffer sBuffer = null;
	private long prn = 0L;
	private long programID = 0L;
	/**
	 * The current nesting level. startElement only moves down from the current level, so
	 * SurveyEnumAnswer, for example, is recognized only inside a SurveyQuestion.
	 */
	private int parsingScope = PARSING_INACTIVE;

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text is appended because SAX can split one text node over several calls. Text seen while
		// no scope is open is ignored.
		if ((parsingScope != PARSING_INACTIVE) && (ch != null) && (length != 0)
				&& (sBuffer != null)) {
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				Log.e(getClass().getName(), "XML ch[] appending exception:"
						+ e.getMessage());
			}
		}
	} // characters

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {

		// Only the child container of the current level changes the scope. Any other start tag,
		// such as ID, leaves the scope as it is and just gets a new buffer below.
		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("Survey")) {
				parsingScope = PARSE_SURVEY;
				survey = new CSurvey();
			} else if (localName.equalsIgnoreCase("PID")) {
				parsingScope = PARSE_PROGRAMID;
			} else if (localName.equalsIgnoreCase("PRN")) {
				parsingScope = PARSE_PRN;
			}
			break;
		case PARSE_SURVEY:
			if (localName.equalsIgnoreCase("SurveyPage")) {
				parsingScope = PARSE_SURVEYPAGE;
				surveyPage = new CSurveyPage();
				// The parent id is copied now: <Survey><ID>7</ID><SurveyPage> gives the page
				// surveyID 7, whatever follows.
				surveyPage.surveyID = survey.surveyID;
			}
			break;
		case PARSE_SURVEYPAGE:
			if (localName.equalsIgnoreCase("SurveyQuestion")) {
				parsingScope = PARSE_SURVEYQUESTION;
				surveyQuestion = new CSurveyQuestion();
				// The question takes surveyPageID as it stands when the SurveyQuestion tag opens.
				surveyQuestion.surveyPageID = surveyPage.surveyPageID;
			}
			break;
		case PARSE_SURVEYQUESTION:
			if (localName.equalsIgnoreCase("SurveyEnumAnswer")) {
				parsingScope = PARSE_SURVEYENUMANSWER;
				surveyEnumAnswer = new CSurveyEnumAnswer();
				// The answer takes surveyQuestionID as it stands when the SurveyEnumAnswer tag
				// opens.
				surveyEnumAnswer.surveyQuestionID = surveyQuestion.surveyQuestionID;
			}
			break;
		}

		// A new buffer per start tag inside a scope keeps each child value to its own text.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	} // startElement

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Each level's closing tag adds its object to the level's list and returns to the parent
		// scope. For <Survey><ID>7</ID><SurveyPage><ID>3</ID></SurveyPage>, the first ID sets
		// surveyID 7, the second sets surveyPageID 3, and </SurveyPage> moves back to
		// PARSE_SURVEY.
		switch (parsingScope) {
		case PARSE_PROGRAMID:
			// Any end tag closes the PID scope, but the value is read only on PID's own end tag.
			if (localName.equalsIgnoreCase("PID"))
				programID = sb2Long(sBuffer);
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_PRN:
			if (localName.equalsIgnoreCase("PRN"))
				prn = sb2Long(sBuffer);
			parsingScope = PARSING_INACTIVE;
			break;
		case PARSE_SURVEY:
			if (localName.equalsIgnoreCase("ID"))
				survey.surveyID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				survey.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				survey.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				survey.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("PR"))
				survey.publicReference = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("EFL"))
				survey.excludeFromList = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("EFD"))
				survey.effectiveFromDate = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ETD"))
				survey.effectiveToDate = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("GID"))
				survey.guideID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("Survey")) {
				// A survey is added at its own end tag, after its pages were already added to
				// pageVector. This order does not matter, because saveSurveys writes all surveys
				// before any page.
				surveyVector.addElement(survey);
				survey = null;
				parsingScope = PARSING_INACTIVE;
			} else
				Log.e(getClass().getName(), "Element name <" + localName + "> not found");
			break;
		case PARSE_SURVEYPAGE:
			if (localName.equalsIgnoreCase("ID"))
				surveyPage.surveyPageID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				surveyPage.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				surveyPage.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				surveyPage.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("PS"))
				surveyPage.pageSequence = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("SurveyPage")) {
				pageVector.addElement(surveyPage);
				surveyPage = null;
				parsingScope = PARSE_SURVEY;
			} else
				Log.e(getClass().getName(), "Element name <" + localName + "> not found");
			break;
		case PARSE_SURVEYQUESTION:
			if (localName.equalsIgnoreCase("ID"))
				surveyQuestion.surveyQuestionID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				surveyQuestion.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				surveyQuestion.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				surveyQuestion.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("PR"))
				surveyQuestion.publicReference = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("EPR"))
				surveyQuestion.exportPublicReference = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Type"))
				surveyQuestion.type = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("SubType"))
				surveyQuestion.subType = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("FS"))
				surveyQuestion.formatStyle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("MinA"))
				surveyQuestion.minAnswer = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("MinAL"))
				surveyQuestion.minAnswerLabel = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("MaxA"))
				surveyQuestion.maxAnswer = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("MaxAL"))
				surveyQuestion.maxAnswerLabel = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("EA"))
				surveyQuestion.enumeratedAnswers = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("QS"))
				surveyQuestion.questionSequence = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("EFD"))
				surveyQuestion.effectiveFromDate = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ETD"))
				surveyQuestion.effectiveToDate = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("JOA"))
				surveyQuestion.jumpOnAnswers = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("SBL"))
				surveyQuestion.skipButtonLabel = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("GID"))
				surveyQuestion.guideID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("JTQID"))
				surveyQuestion.jumpToSurveyQuestionID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("JTPID"))
				surveyQuestion.jumpToSurveyPageID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("STQID"))
				surveyQuestion.skipToSurveyQuestionID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("STPID"))
				surveyQuestion.skipToSurveyPageID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("SurveyQuestion")) {
				questionVector.addElement(surveyQuestion);
				surveyQuestion = null;
				parsingScope = PARSE_SURVEYPAGE;
			} else
				Log.e(getClass().getName(), "Element name <" + localName + "> not found");
			break;
		case PARSE_SURVEYENUMANSWER:
			// EA and JOA also occur on questions. In this scope they fill enumAnswer and the
			// boolean jumpOnAnswer of the answer.
			if (localName.equalsIgnoreCase("ID"))
				surveyEnumAnswer.surveyEnumAnswerID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				surveyEnumAnswer.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("EA"))
				surveyEnumAnswer.enumAnswer = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("PRC"))
				surveyEnumAnswer.previousResponseCondition = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("RN"))
				surveyEnumAnswer.responseNumber = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("JOA"))
				surveyEnumAnswer.jumpOnAnswer = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("SurveyEnumAnswer")) {
				answerVector.addElement(surveyEnumAnswer);
				surveyEnumAnswer = null;
				parsingScope = PARSE_SURVEYQUESTION;
			} else
				Log.e(getClass().getName(), "Element name <" + localName + "> not found");
			break;
		}

		// The PRN is set to 0 before saving and to the parsed value only after saveSurveys
		// returns. If saving fails, it stays 0.
		if (localName.equalsIgnoreCase("GetSurveysConfig_Response")) {
			ComponentPRNStateRow componentRow = new ComponentPRNStateRow();
			// The row is keyed by SURVEYS, the organization from settings and the programID read
			// from PID.
			componentRow.setComponentNameOrgIDProgID("SURVEYS", CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), programID);
			componentRow.updatePRN(0L);
			saveSurveys();
			componentRow.updatePRN(prn);

			// This is set after the PRN update, whether or not the save succeeded.
			CApplicationData.getInstance().isParsingSurveyDone = true;
		}
	} // endElement

	/** Store the result of parsing, all four tables in one transaction */
	private void saveSurveys() {
		// Pages, questions and answers are written only when at least one survey was parsed. With
		// no survey, nothing is written and prn keeps its parsed value.
		if (surveyVector.size() == 0)
			return;

		DatabaseHelper db = new DatabaseHelper(context);
		// Every row gets this organization from the app settings, not the parsed OID values.
		long org = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
		try {
			db.beginTransaction();
			// The rows are written through the SQLiteDatabase held by DatabaseHelper, inside the
			// transaction begun on db.
			SQLiteDatabase sdb = DatabaseHelper._database;
			for (int i = 0; i < surveyVector.size(); i++) {
				CSurvey s = surveyVector.elementAt(i);
				// One bind argument serves all three deletes. Answers go first and pages last
				// because each delete finds its rows through the parent table's rows. If pages
				// were deleted first, the question and answer subqueries would match nothing.
				String[] id = new String[] { String.valueOf(s.surveyID) };
				// The survey's stored pages, questions and answers are replaced by the parsed ones.
				sdb.delete("CM_SURVEYENUMANSWER", "SurveyQuestionID IN (SELECT SurveyQuestionID FROM CM_SURVEYQUESTION WHERE SurveyPageID IN (SELECT SurveyPageID FROM CM_SURVEYPAGE WHERE SurveyID=?))", id);
				sdb.delete("CM_SURVEYQUESTION", "SurveyPageID IN (SELECT SurveyPageID FROM CM_SURVEYPAGE WHERE SurveyID=?)", id);
				sdb.delete("CM_SURVEYPAGE", "SurveyID=?", id);

				ContentValues cv = new ContentValues();
				cv.put("SurveyID", s.surveyID);
				cv.put("OrganizationID", org);
				cv.put("TargetTitle", s.targetTitle);
				cv.put("TargetDescription", s.targetDescription);
				cv.put("PublicReference", s.publicReference);
				// Booleans are stored as 1 or 0.
				cv.put("ExcludeFromList", s.excludeFromList ? 1 : 0);
				cv.put("EffectiveFromDate", s.effectiveFromDate);
				cv.put("EffectiveToDate", s.effectiveToDate);
				putID(cv, "GuideID", s.guideID);
				// CONFLICT_REPLACE makes an insert that clashes with a stored row replace that row
				// instead of failing.
				sdb.insertWithOnConflict("CM_SURVEY", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Children are inserted only after every survey's deletes have run, so no delete can
			// remove a row inserted by this save.
			for (int i = 0; i < pageVector.size(); i++) {
				CSurveyPage p = pageVector.elementAt(i);
				ContentValues cv = new ContentValues();
				cv.put("SurveyPageID", p.surveyPageID);
				cv.put("OrganizationID", org);
				cv.put("TargetTitle", p.targetTitle);
				cv.put("TargetDescription", p.targetDescription);
				cv.put("PageSequence", p.pageSequence);
				// The link goes through putID, so a page whose surveyID is 0 is stored with a NULL
				// SurveyID.
				putID(cv, "SurveyID", p.surveyID);
				sdb.insertWithOnConflict("CM_SURVEYPAGE", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			for (int i = 0; i < questionVector.size(); i++) {
				CSurveyQuestion q = questionVector.elementAt(i);
				ContentValues cv = new ContentValues();
				cv.put("SurveyQuestionID", q.surveyQuestionID);
				cv.put("OrganizationID", org);
				cv.put("TargetTitle", q.targetTitle);
				cv.put("TargetDescription", q.targetDescription);
				cv.put("PublicReference", q.publicReference);
				cv.put("ExportPublicReference", q.exportPublicReference);
				cv.put("Type", q.type);
				cv.put("SubType", q.subType);
				cv.put("FormatStyle", q.formatStyle);
				cv.put("MinAnswer", q.minAnswer);
				cv.put("MinAnswerLabel", q.minAnswerLabel);
				cv.put("MaxAnswer", q.maxAnswer);
				cv.put("MaxAnswerLabel", q.maxAnswerLabel);
				cv.put("EnumeratedAnswers", q.enumeratedAnswers);
				cv.put("QuestionSequence", q.questionSequence);
				cv.put("EffectiveFromDate", q.effectiveFromDate);
				cv.put("EffectiveToDate", q.effectiveToDate);
				cv.put("JumpOnAnswers", q.jumpOnAnswers);
				cv.put("SkipButtonLabel", q.skipButtonLabel);
				// Links to other rows go through putID. For example, a question with no JTQID
				// keeps jumpToSurveyQuestionID at whatever CSurveyQuestion starts with; if that is
				// 0, the column gets NULL.
				putID(cv, "SurveyPageID", q.surveyPageID);
				putID(cv, "GuideID", q.guideID);
				putID(cv, "JumpToSurveyQuestionID", q.jumpToSurveyQuestionID);
				putID(cv, "JumpToSurveyPageID", q.jumpToSurveyPageID);
				putID(cv, "SkipToSurveyQuestionID", q.skipToSurveyQuestionID);
				putID(cv, "SkipToSurveyPageID", q.skipToSurveyPageID);
				sdb.insertWithOnConflict("CM_SURVEYQUESTION", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			for (int i = 0; i < answerVector.size(); i++) {
				CSurveyEnumAnswer a = answerVector.elementAt(i);
				ContentValues cv = new ContentValues();
				cv.put("SurveyEnumAnswerID", a.surveyEnumAnswerID);
				cv.put("OrganizationID", org);
				cv.put("EnumAnswer", a.enumAnswer);
				cv.put("PreviousResponseCondition", a.previousResponseCondition);
				cv.put("ResponseNumber", a.responseNumber);
				// jumpOnAnswer is stored as 1 or 0.
				cv.put("JumpOnAnswer", a.jumpOnAnswer ? 1 : 0);
				putID(cv, "SurveyQuestionID", a.surveyQuestionID);
				sdb.insertWithOnConflict("CM_SURVEYENUMANSWER", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// This is reached only when every delete and insert returned without an exception. Any
			// exception skips it, and endTransaction in finally runs either way.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
			// The zero makes endElement store PRN 0 after a failed save.
			prn = 0L;
		} finally {
			db.endTransaction();
		}
	} // saveSurveys

	// An id of 0 means none and is stored as NULL.
	private static void putID(ContentValues cv, String column, long id) {
		// Negative ids are handled like 0: -1 and 0 become NULL, while 42 is stored as 42.
		if (id <= 0)
			cv.putNull(column);
		else
			cv.put(column, id);
	}
}
