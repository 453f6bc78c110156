/*
 * Turns name/value pairs into CLivePoll records and appends each finished one to ct_LivePolls on
 * the CApplicationData singleton. characters passes non-null values to parse, which converts them
 * by field type. endElement stores the record and begins another. The constructor creates no
 * record; the first one is made lazily on the first characters call.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePoll;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class LivePollDatabaseParser extends DictionaryParser {

	private CLivePoll livePoll;

	public LivePollDatabaseParser(DictionaryEntry[][] dd) {
		super(dd);
	}

	@Override
	public void endElement() {

		// The list is created on first use with Vector's default capacity, so it stays null if no
		// record ever ends.
		if (CApplicationData.getInstance().ct_LivePolls == null)
			CApplicationData.getInstance().ct_LivePolls = new Vector<CLivePoll>();

		CApplicationData.getInstance().ct_LivePolls.addElement(livePoll);
		// Starting a new object keeps the stored poll from being overwritten by the next record's
		// pairs.
		livePoll = new CLivePoll();
	}

	@Override
	public void exception(Exception ex) {
		Log.e(getClass().getName(), "Parse exception:" + ex.getMessage());
	}

	/**
	 * NullPointerException is unchecked, so declaring it does not force callers to catch it. Null
	 * values are skipped, leaving the field at its default.
	 */
	@Override
	public void characters(String name, Object value) throws NullPointerException {

		if (livePoll == null) {
			livePoll = new CLivePoll();
		}

		if (value != null) {
			parse(name, value);
		}
	}

	/**
	 * Matching ignores case, so the lowercase "type" check accepts "Type" too; unknown names fall
	 * through with no effect.
	 */
	private void parse(String name, Object value) {

		if (name.equalsIgnoreCase("LivePollID")) {
			livePoll.livePollID = value2Long(value);
		} else if (name.equalsIgnoreCase("OrganizationID")) {
			livePoll.organizationID = value2Long(value);
		} else if (name.equalsIgnoreCase("TargetTitle")) {
			livePoll.targetTitle = value.toString();
		} else if (name.equalsIgnoreCase("TargetDescription")) {
			livePoll.targetDescription = value.toString();
		} else if (name.equalsIgnoreCase("State")) {
			livePoll.state = value2Int(value);
		} else if (name.equalsIgnoreCase("EventType")) {
			livePoll.eventType = value2Int(value);
		} else if (name.equalsIgnoreCase("type")) {
			livePoll.type = value2Int(value);
		} else if (name.equalsIgnoreCase("ResponseOpenText")) {
			livePoll.responseOpenText = value.toString();
		} else if (name.equalsIgnoreCase("ResponseEnumAnswerID")) {
			livePoll.responseEnumAnswerID = value2Long(value);
		} else if (name.equalsIgnoreCase("CorrectAnswerOpenText")) {
			livePoll.correctAnswerOpenText = value.toString();
		} else if (name.equalsIgnoreCase("CorrectAnswerEnumAnswerID")) {
			livePoll.correctAnswerEnumAnswerID = value2Long(value);
		} else if (name.equalsIgnoreCase("LiveDateTime")) {
			// The date-time fields are stored as the given text without conversion.
			livePoll.liveDateTime = value.toString();
		} else if (name.equalsIgnoreCase("AnsweredDateTime")) {
			livePoll.answeredDateTime = value.toString();
		} else if (name.equalsIgnoreCase("ResponseSentDateTime")) {
			livePoll.responseSentDateTime = value.toString();
		} else if (name.equalsIgnoreCase("ClosedDateTime")) {
			livePoll.closedDateTime = value.toString();
		} else if (name.equalsIgnoreCase("WinnersAudioID")) {
			livePoll.winnersAudioID = value2Long(value);
		} else if (name.equalsIgnoreCase("WinnersPromoIntroPageID")) {
			livePoll.winnersPromoIntroPageID = value2Long(value);
		} else if (name.equalsIgnoreCase("UserRegistrationRequired")) {
			livePoll.userRegistrationRequired = value2Boolean(value);
		} else if (name.equalsIgnoreCase("IsUserRegistered")) {
			livePoll.isUserRegistered = value2Boolean(value);
		} else if (name.equalsIgnoreCase("NumSecsPromoValid")) {
			livePoll.numSecsPromoValid = value2Int(value);
		} else if (name.equalsIgnoreCase("ExceptionDescription")) {
			livePoll.exceptionDescription = value.toString();
		}
	}

}
