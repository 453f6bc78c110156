package com.welvelia.activities.intropages.survey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.activities.intropages.BaseScreenActivity;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurvey;
import com.welvelia.business.objects.CSurveyEnumAnswer;
import com.welvelia.business.objects.CSurveyPage;
import com.welvelia.business.objects.CSurveyQuestion;
import com.welvelia.dataaccess.db.parsers.SurveyDatabaseParser;
import com.welvelia.dataaccess.db.parsers.SurveyEnumAnswersDatabaseParser;
import com.welvelia.dataaccess.db.parsers.SurveyPageDatabaseParser;
import com.welvelia.dataaccess.db.parsers.SurveyQuestionDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.PostResponsesThread;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Intro page of type 5: the survey named by the page's SurveyID, shown one survey page at a time
 * with its questions, and Back / OK (Send on the last page) under them. The title bar keeps the
 * intro sequence's Next and Back (SurveyMenuItem makes both leave); when the survey is sent the
 * title bar's Next is pressed, so the sequence goes on or the menu item closes.
 * <p>
 * Question types: 1 one choice and 2 several choices (the question's CM_SURVEYENUMANSWER rows),
 * 3 free text, 4 a whole number (between MinAnswer and MaxAnswer when MaxAnswer is the larger),
 * 9 text only, with no answer; any other type takes free text. A question must be answered
 * unless it offers a skip button (a SkipButtonLabel, or a SkipTo id). When an answer is a jump
 * answer (the enum answer's JumpOnAnswer, or the answer or its ResponseNumber listed in the
 * question's comma-separated JumpOnAnswers), OK goes to JumpToSurveyQuestionID (its page, from
 * that question on) or else JumpToSurveyPageID instead of the next page. The skip button goes
 * to SkipToSurveyQuestionID or SkipToSurveyPageID the same way.
 * <p>
 * CApplicationData.m_SurveyQuestion set to null means: load the survey afresh.
 */
public class SurveyIntroPage extends BaseScreenActivity {

	/** Comma-separated SurveyResponseIDs of the last post; ParseResponse marks these rows as sent. */
	public static String postedSurveyResponseIds;

	private static final int TYPE_ONE_CHOICE = 1;
	private static final int TYPE_CHOICES = 2;
	private static final int TYPE_NUMBER = 4;
	private static final int TYPE_NO_ANSWER = 9;
	/** OA_SURVEYRESPONSE.ResponseStatus of a finished response (pruned 5 days after it was sent). */
	private static final int RESPONSE_STATUS_COMPLETED = 2;

	private CApplicationData appData = CApplicationData.getInstance();
	private CSurvey survey;
	private ScrollView svSurvey;
	private LinearLayout llSurvey;
	private String beginDateTime;

	/** Page index and first question index of the page shown, and of the pages shown before it. */
	private int currentPage, firstQuestion;
	private Stack<int[]> history = new Stack<int[]>();

	/** Answers by SurveyQuestionID: a String, or a Vector of the chosen CSurveyEnumAnswers. */
	private Hashtable<Long, Object> answers = new Hashtable<Long, Object>();
	private Vector<CSurveyQuestion> shownQuestions = new Vector<CSurveyQuestion>();
	private Vector<View> shownInputs = new Vector<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initcontrols();
		beginDateTime = AppConstants.getTimeStamp();
		loadSurvey();

		svSurvey = new ScrollView(this);
		llSurvey = new LinearLayout(this);
		llSurvey.setOrientation(LinearLayout.VERTICAL);
		svSurvey.addView(llSurvey, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout layout = (LinearLayout) findViewById(R.id.textlayout);
		layout.addView(svSurvey, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		if (appData.m_SurveyPage != null && appData.m_SurveyPage.size() > 0) {
			showPage(0, 0);
		}

		displayBanner = super.isShowBannerForThisScreen(IntroPageData.showBanner);
		// The survey banner view shows bannerBitmap; the banner picked is the one just loaded
		// into BannerImg.
		if (displayBanner && BannerImg instanceof BitmapDrawable) {
			bannerBitmap = ((BitmapDrawable) BannerImg).getBitmap();
			((ImageView) findViewById(R.id.bannersurvey)).setImageBitmap(bannerBitmap);
		}
	}

	/**
	 * Reads the survey, its pages, questions and enum answers (effective today) through the survey
	 * parsers, unless the same survey is still loaded and m_SurveyQuestion was not cleared.
	 */
	private void loadSurvey() {
		if (appData.m_SurveyQuestion != null && appData.m_Survey != null && appData.m_Survey.size() > 0
				&& appData.m_Survey.firstElement() != null
				&& appData.m_Survey.firstElement().surveyID == IntroPageData.surveyID) {
			survey = appData.m_Survey.firstElement();
			return;
		}
		// The parsers only append, so the vectors are cleared first.
		appData.m_Survey = null;
		appData.m_SurveyPage = null;
		appData.m_SurveyQuestion = null;
		appData.m_SurveyEnumAnswer = null;

		String[] surveyID = { Long.toString(IntroPageData.surveyID) };
		String today = " (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND"
				+ " (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime'))";
		DictionaryEntry[][] rows = query("select * from CM_SURVEY where SurveyID = ? and" + today, surveyID);
		if (rows == null) {
			return;
		}
		new SurveyDatabaseParser(rows);
		survey = appData.m_Survey.firstElement();

		new SurveyPageDatabaseParser(query("select * from CM_SURVEYPAGE where SurveyID = ? order by PageSequence",
				surveyID));
		new SurveyQuestionDatabaseParser(query("select q.* from CM_SURVEYQUESTION q, CM_SURVEYPAGE p"
				+ " where q.SurveyPageID = p.SurveyPageID and p.SurveyID = ? and"
				+ today.replace("Effective", "q.Effective") + " order by p.PageSequence, q.QuestionSequence",
				surveyID));
		new SurveyEnumAnswersDatabaseParser(query("select a.* from CM_SURVEYENUMANSWER a, CM_SURVEYQUESTION q,"
				+ " CM_SURVEYPAGE p where a.SurveyQuestionID = q.SurveyQuestionID and q.SurveyPageID = p.SurveyPageID"
				+ " and p.SurveyID = ? order by a.SurveyQuestionID, a.ResponseNumber", surveyID));
	}

	/** The questions of the page at pageIndex, in sequence. */
	private Vector<CSurveyQuestion> getQuestionsOfPage(int pageIndex) {
		Vector<CSurveyQuestion> questions = new Vector<CSurveyQuestion>();
		long pageID = appData.m_SurveyPage.elementAt(pageIndex).surveyPageID;
		if (appData.m_SurveyQuestion != null) {
			for (CSurveyQuestion q : appData.m_SurveyQuestion) {
				if (q.surveyPageID == pageID) {
					questions.addElement(q);
				}
			}
		}
		return questions;
	}

	private Vector<CSurveyEnumAnswer> getEnumAnswers(CSurveyQuestion question) {
		Vector<CSurveyEnumAnswer> enumAnswers = new Vector<CSurveyEnumAnswer>();
		if (appData.m_SurveyEnumAnswer != null) {
			for (CSurveyEnumAnswer a : appData.m_SurveyEnumAnswer) {
				if (a.surveyQuestionID == question.surveyQuestionID) {
					enumAnswers.addElement(a);
				}
			}
		}
		return enumAnswers;
	}

	/** Shows the page at pageIndex from its question at startIndex on. */
	private void showPage(int pageIndex, int startIndex) {
		currentPage = pageIndex;
		firstQuestion = startIndex;
		llSurvey.removeAllViews();
		shownQuestions.removeAllElements();
		shownInputs.removeAllElements();

		CSurveyPage page = appData.m_SurveyPage.elementAt(pageIndex);
		if (page.targetTitle != null) {
			TextView tvPage = newText(page.targetTitle, 20);
			tvPage.setTypeface(null, Typeface.BOLD);
			llSurvey.addView(tvPage);
		}
		if (page.targetDescription != null) {
			llSurvey.addView(newText(page.targetDescription, 15));
		}

		Vector<CSurveyQuestion> questions = getQuestionsOfPage(pageIndex);
		for (int i = startIndex; i < questions.size(); i++) {
			addQuestion(questions.elementAt(i));
		}

		LinearLayout llButtons = new LinearLayout(this);
		llButtons.setOrientation(LinearLayout.HORIZONTAL);
		llButtons.setPadding(10, 10, 10, 10);
		Button btnBack = new Button(this);
		btnBack.setText(R.string.txtBack);
		btnBack.setVisibility(history.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(v);
				collectAnswers();
				int[] previous = history.pop();
				showPage(previous[0], previous[1]);
			}
		});
		Button btnOk = new Button(this);
		btnOk.setText(pageIndex == appData.m_SurveyPage.size() - 1 ? R.string.strSend : R.string.Ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(v);
				collectAnswers();
				if (!checkAnswers()) {
					return;
				}
				int[] next = getNextStep();
				if (next != null) {
					history.push(new int[] { currentPage, firstQuestion });
					showPage(next[0], next[1]);
				} else {
					finishSurvey();
				}
			}
		});
		llButtons.addView(btnBack, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		llButtons.addView(btnOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		llSurvey.addView(llButtons);
		svSurvey.scrollTo(0, 0);
	}

	/** Adds one question with the answer input its type names, filled with any earlier answer. */
	private void addQuestion(final CSurveyQuestion question) {
		LinearLayout llQuestion = new LinearLayout(this);
		llQuestion.setOrientation(LinearLayout.VERTICAL);
		llQuestion.setBackgroundColor(Color.WHITE);
		llQuestion.setPadding(10, 10, 10, 10);

		TextView tvQuestion = newText(question.targetTitle, 18);
		tvQuestion.setTypeface(null, Typeface.BOLD);
		llQuestion.addView(tvQuestion);
		if (question.targetDescription != null) {
			llQuestion.addView(newText(question.targetDescription, 15));
		}

		Object answer = answers.get(question.surveyQuestionID);
		View input = null;
		if (question.type == TYPE_ONE_CHOICE) {
			RadioGroup rgChoices = new RadioGroup(this);
			Vector<CSurveyEnumAnswer> enumAnswers = getEnumAnswers(question);
			for (int i = 0; i < enumAnswers.size(); i++) {
				CSurveyEnumAnswer enumAnswer = enumAnswers.elementAt(i);
				RadioButton rbChoice = new RadioButton(this);
				// The group tells its buttons apart by id.
				rbChoice.setId(i + 1);
				rbChoice.setText(enumAnswer.enumAnswer);
				rbChoice.setTextColor(Color.BLACK);
				rbChoice.setTag(enumAnswer);
				rgChoices.addView(rbChoice);
				if (answer instanceof Vector && ((Vector<?>) answer).contains(enumAnswer)) {
					rgChoices.check(rbChoice.getId());
				}
			}
			input = rgChoices;
		} else if (question.type == TYPE_CHOICES) {
			LinearLayout llChoices = new LinearLayout(this);
			llChoices.setOrientation(LinearLayout.VERTICAL);
			for (CSurveyEnumAnswer enumAnswer : getEnumAnswers(question)) {
				CheckBox cbChoice = new CheckBox(this);
				cbChoice.setText(enumAnswer.enumAnswer);
				cbChoice.setTextColor(Color.BLACK);
				cbChoice.setTag(enumAnswer);
				cbChoice.setChecked(answer instanceof Vector && ((Vector<?>) answer).contains(enumAnswer));
				llChoices.addView(cbChoice);
			}
			input = llChoices;
		} else if (question.type != TYPE_NO_ANSWER) {
			EditText etAnswer = new EditText(this);
			if (question.type == TYPE_NUMBER) {
				etAnswer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				if (question.maxAnswer > question.minAnswer) {
					etAnswer.setHint(question.minAnswer + " - " + question.maxAnswer);
					llQuestion.addView(newText(label(question.minAnswer, question.minAnswerLabel) + "    "
							+ label(question.maxAnswer, question.maxAnswerLabel), 14));
				}
			}
			if (answer instanceof String) {
				etAnswer.setText((String) answer);
			}
			input = etAnswer;
		}
		if (input != null) {
			llQuestion.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		if (isSkippable(question)) {
			Button btnSkip = new Button(this);
			if (question.skipButtonLabel != null && question.skipButtonLabel.length() > 0) {
				btnSkip.setText(question.skipButtonLabel);
			} else {
				btnSkip.setText(R.string.txtSkipThis);
			}
			btnSkip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hideKeyboard(v);
					collectAnswers();
					answers.remove(question.surveyQuestionID);
					int[] target = findTarget(question.skipToSurveyQuestionID, question.skipToSurveyPageID);
					if (target != null) {
						history.push(new int[] { currentPage, firstQuestion });
						showPage(target[0], target[1]);
					} else {
						showPage(currentPage, firstQuestion);
					}
				}
			});
			llQuestion.addView(btnSkip);
		}

		llSurvey.addView(llQuestion, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout imgLine = new LinearLayout(this);
		imgLine.setBackgroundResource(R.drawable.line);
		llSurvey.addView(imgLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		shownQuestions.addElement(question);
		shownInputs.addElement(input);
	}

	private TextView newText(String text, int size) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(size);
		return tv;
	}

	private static String label(int value, String label) {
		return label == null ? Integer.toString(value) : value + " " + label;
	}

	private static boolean isSkippable(CSurveyQuestion question) {
		return (question.skipButtonLabel != null && question.skipButtonLabel.length() > 0)
				|| question.skipToSurveyQuestionID != 0 || question.skipToSurveyPageID != 0;
	}

	/** Keeps the answers of the questions shown; an empty answer removes the stored one. */
	private void collectAnswers() {
		for (int i = 0; i < shownQuestions.size(); i++) {
			Long questionID = shownQuestions.elementAt(i).surveyQuestionID;
			View input = shownInputs.elementAt(i);
			Object answer = null;
			if (input instanceof EditText) {
				String text = ((EditText) input).getText().toString().trim();
				if (text.length() > 0) {
					answer = text;
				}
			} else if (input instanceof ViewGroup) {
				Vector<CSurveyEnumAnswer> chosen = new Vector<CSurveyEnumAnswer>();
				ViewGroup choices = (ViewGroup) input;
				for (int k = 0; k < choices.getChildCount(); k++) {
					View choice = choices.getChildAt(k);
					if (((CompoundButton) choice).isChecked()) {
						chosen.addElement((CSurveyEnumAnswer) choice.getTag());
					}
				}
				if (chosen.size() > 0) {
					answer = chosen;
				}
			}
			if (answer != null) {
				answers.put(questionID, answer);
			} else {
				answers.remove(questionID);
			}
		}
	}

	/** Refuses the page, with a message, while an answer is missing or a number is not valid. */
	private boolean checkAnswers() {
		for (CSurveyQuestion question : shownQuestions) {
			if (question.type == TYPE_NO_ANSWER) {
				continue;
			}
			Object answer = answers.get(question.surveyQuestionID);
			if (answer == null) {
				if (!isSkippable(question)) {
					boolean isChoice = question.type == TYPE_ONE_CHOICE || question.type == TYPE_CHOICES;
					Toast.makeText(this, isChoice ? R.string.txtMakeSelection : R.string.txtChooseResponse,
							Toast.LENGTH_SHORT).show();
					return false;
				}
			} else if (question.type == TYPE_NUMBER) {
				try {
					int number = Integer.parseInt((String) answer);
					if (question.maxAnswer > question.minAnswer
							&& (number < question.minAnswer || number > question.maxAnswer)) {
						Toast.makeText(this, R.string.txtInvalidEntry, Toast.LENGTH_SHORT).show();
						return false;
					}
				} catch (NumberFormatException e) {
					Toast.makeText(this, R.string.txtOnlyNumber, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}

	/** The page and question to show after this page: a jump's target, else the next page, else null. */
	private int[] getNextStep() {
		for (CSurveyQuestion question : shownQuestions) {
			Object answer = answers.get(question.surveyQuestionID);
			if (answer != null && isJumpAnswer(question, answer)) {
				int[] target = findTarget(question.jumpToSurveyQuestionID, question.jumpToSurveyPageID);
				if (target != null) {
					return target;
				}
			}
		}
		if (currentPage + 1 < appData.m_SurveyPage.size()) {
			return new int[] { currentPage + 1, 0 };
		}
		return null;
	}

	private boolean isJumpAnswer(CSurveyQuestion question, Object answer) {
		String[] jumpOnAnswers = new String[0];
		if (question.jumpOnAnswers != null && question.jumpOnAnswers.length() > 0) {
			jumpOnAnswers = Tools.splitStringWithSeparator(question.jumpOnAnswers, ",");
		}
		if (answer instanceof Vector) {
			for (Object chosen : (Vector<?>) answer) {
				CSurveyEnumAnswer enumAnswer = (CSurveyEnumAnswer) chosen;
				if (enumAnswer.jumpOnAnswer || isListed(jumpOnAnswers, Integer.toString(enumAnswer.responseNumber))
						|| isListed(jumpOnAnswers, enumAnswer.enumAnswer)) {
					return true;
				}
			}
			return false;
		}
		return isListed(jumpOnAnswers, (String) answer);
	}

	private static boolean isListed(String[] list, String value) {
		for (String entry : list) {
			if (value != null && entry.trim().equalsIgnoreCase(value.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Page index and question index of the question, else the first question of the page, else null. */
	private int[] findTarget(long surveyQuestionID, long surveyPageID) {
		for (int p = 0; p < appData.m_SurveyPage.size(); p++) {
			Vector<CSurveyQuestion> questions = getQuestionsOfPage(p);
			for (int i = 0; i < questions.size(); i++) {
				if (surveyQuestionID != 0 && questions.elementAt(i).surveyQuestionID == surveyQuestionID) {
					return new int[] { p, i };
				}
			}
		}
		for (int p = 0; p < appData.m_SurveyPage.size(); p++) {
			if (surveyPageID != 0 && appData.m_SurveyPage.elementAt(p).surveyPageID == surveyPageID) {
				return new int[] { p, 0 };
			}
		}
		return null;
	}

	/**
	 * Stores the response, posts the unsent ones, and presses the title bar's Next: the intro
	 * sequence goes on, or SurveyMenuItem closes.
	 */
	private void finishSurvey() {
		if (saveSurveyResponse() > 0) {
			postSurveyResponses();
		}
		appData.m_SurveyQuestion = null;
		nextbtn.performClick();
	}

	/**
	 * Writes OA_SURVEYRESPONSE and one OA_SURVEYQUESTIONRESPONSE row for each question answered, or
	 * shown with no answer (type 9), on the pages passed through. Returns the SurveyResponseID, or
	 * -1 if the response was not stored.
	 */
	private long saveSurveyResponse() {
		Stack<int[]> path = new Stack<int[]>();
		path.addAll(history);
		path.push(new int[] { currentPage, firstQuestion });
		try {
			DatabaseHelper.openDatabase();
			ContentValues values = new ContentValues();
			values.put("ResponseStatus", RESPONSE_STATUS_COMPLETED);
			values.put("NumTimesSent", 0);
			values.put("SurveyID", survey.surveyID);
			values.put("ProgramID", appData.ProgramID);
			values.put("BeginDateTime", beginDateTime);
			values.put("CompleteDateTime", AppConstants.getTimeStamp());
			values.put("Latitude", appData.getLatitude());
			values.put("Longitude", appData.getLongitude());
			values.put("EventState", appData.getEventState());
			long surveyResponseID = DatabaseHelper._database.insert("OA_SURVEYRESPONSE", null, values);
			if (surveyResponseID < 0) {
				return -1;
			}
			Vector<Long> saved = new Vector<Long>();
			for (int[] step : path) {
				Vector<CSurveyQuestion> questions = getQuestionsOfPage(step[0]);
				for (int i = step[1]; i < questions.size(); i++) {
					CSurveyQuestion question = questions.elementAt(i);
					Object answer = answers.get(question.surveyQuestionID);
					if (saved.contains(question.surveyQuestionID)
							|| (answer == null && question.type != TYPE_NO_ANSWER)) {
						continue;
					}
					saved.addElement(question.surveyQuestionID);
					values = new ContentValues();
					values.put("SurveyResponseID", surveyResponseID);
					values.put("SurveyQuestionID", question.surveyQuestionID);
					values.put("Type", question.type);
					values.put("ResponseName", question.targetTitle);
					values.put("ResponseText", answerText(answer));
					DatabaseHelper._database.insert("OA_SURVEYQUESTIONRESPONSE", null, values);
				}
			}
			return surveyResponseID;
		} catch (Exception e) {
			Log.e("Database Error", "SurveyIntroPage,saveSurveyResponse - " + e.getMessage());
			return -1;
		}
	}

	/** The text of an answer: the chosen enum answers separated by "|", the text, or null. */
	private static String answerText(Object answer) {
		if (answer instanceof Vector) {
			StringBuffer sbText = new StringBuffer();
			for (Object chosen : (Vector<?>) answer) {
				if (sbText.length() > 0) {
					sbText.append("|");
				}
				sbText.append(((CSurveyEnumAnswer) chosen).enumAnswer);
			}
			return sbText.toString();
		}
		return (String) answer;
	}

	/** Posts every finished response not sent yet in one PostSurveyResponses_Request. */
	private void postSurveyResponses() {
		DictionaryEntry[][] responses = DatabaseHelper.get("select r.SurveyResponseID, r.SurveyID, s.PublicReference,"
				+ " r.BeginDateTime, r.CompleteDateTime, r.Latitude, r.Longitude, r.EventState from OA_SURVEYRESPONSE r"
				+ " left join CM_SURVEY s on s.SurveyID = r.SurveyID where r.ResponseStatus = "
				+ RESPONSE_STATUS_COMPLETED + " and r.LastSentDateTime is NULL");
		if (responses == null) {
			return;
		}
		StringBuffer sbResponses = new StringBuffer();
		String responseIDs = "";
		String responseID = null;
		for (DictionaryEntry[] response : responses) {
			responseID = text(response[0].value);
			StringBuffer sbQuestions = new StringBuffer();
			DictionaryEntry[][] questionResponses = query("select SurveyQuestionResponseID, SurveyQuestionID, Type,"
					+ " ResponseName, ResponseText from OA_SURVEYQUESTIONRESPONSE where SurveyResponseID = ?"
					+ " order by SurveyQuestionResponseID", new String[] { responseID });
			if (questionResponses != null) {
				for (DictionaryEntry[] q : questionResponses) {
					sbQuestions.append(AppConstants.getOA_SURVEYRESPONSE_QUESTIONRESPONSE_XML(text(q[0].value),
							text(q[1].value), text(q[2].value), xmlText(q[3].value), xmlText(q[4].value)));
				}
			}
			sbResponses.append(AppConstants.getOA_SURVEYRESPONSE_SURVEYRESPONSE_XML(
					AppConstants.getOA_SURVEYRESPONSE_QUESTIONRESPONSES_XML(sbQuestions.toString()), responseID,
					text(response[1].value), xmlText(response[2].value), text(response[3].value),
					text(response[4].value), coordinate(response[5].value), coordinate(response[6].value),
					text(response[7].value)));
			responseIDs += (responseIDs.length() > 0 ? "," : "") + responseID;
		}
		postedSurveyResponseIds = responseIDs;
		appData.setSurveyresponseId(Long.parseLong(responseID));
		String postResponseXml = AppConstants.getPOST_SURVEY_XML(AppConstants
				.getOA_SURVEYRESPONSE_SURVEYRESPONSES_XML(sbResponses.toString()));
		new PostResponsesThread(URL.getInstance().getPostSurveyResponse(), postResponseXml).start();
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/** The builders append text as it is, so markup characters are escaped here. */
	private static String xmlText(Object value) {
		return text(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** "0" for no position, which is how the response builder knows to leave out the GPS element. */
	private static String coordinate(Object value) {
		try {
			double d = Double.parseDouble(text(value));
			return d == 0 ? "0" : Double.toString(d);
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	/** As DatabaseHelper.get, with the values bound to the ? of sql. */
	private static DictionaryEntry[][] query(String sql, String[] args) {
		DictionaryEntry[][] rows = null;
		Cursor cursor = null;
		try {
			DatabaseHelper.openDatabase();
			cursor = DatabaseHelper._database.rawQuery(sql, args);
			if (cursor.getCount() > 0) {
				rows = new DictionaryEntry[cursor.getCount()][cursor.getColumnCount()];
				for (int r = 0; cursor.moveToNext(); r++) {
					for (int c = 0; c < cursor.getColumnCount(); c++) {
						rows[r][c] = new DictionaryEntry();
						rows[r][c].key = cursor.getColumnName(c);
						rows[r][c].value = cursor.getString(c);
					}
				}
			}
		} catch (Exception e) {
			Log.e("Database Error", "SurveyIntroPage: " + sql + ": " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
