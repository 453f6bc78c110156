/*
 * Handles the server reply to a posting of customer, survey or live poll responses. startElement
 * records the current tag, characters reads the Code, ErrorMessage and ConsumerNotification text,
 * and endElement runs an SQL update marking the posted rows as sent when a response root closes
 * after a Code of OK. That same path clears the shared PostResponsesThread.isPostingInProgress
 * flag, which is also cleared on an error message and when a customer or survey response root
 * opens.
 */
package com.welvelia.dataaccess.xmlparsers;

import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.PostResponsesThread;
import com.welvelia.utilities.Tools;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ParseResponse extends DefaultHandler
{
	/**
	 * Set only when a Code text chunk equals OK, ignoring case, and never reset in this class, so
	 * one OK anywhere in the reply enables the update.
	 */
	private boolean isResponseCodeOK = false;
	private String consumerNotification = null;
	private String currentTag;

	public ParseResponse()
	{

	}

	public void characters(char[] ch, int start, int length)
	{
		String tagName = currentTag;

		if (tagName.equalsIgnoreCase("Code"))
		{

			String code = new String(ch, start, length);
			if (code.equalsIgnoreCase("OK"))
			{
				isResponseCodeOK = true;
			}
		} else if (tagName.equalsIgnoreCase("ErrorMessage"))
		{
			String errorMessage = new String(ch, start, length);
			Tools.print(errorMessage);
			
			PostResponsesThread.isPostingInProgress = false;
		} else if (tagName.equalsIgnoreCase("ConsumerNotification"))
		{
			// Notification text may arrive in several chunks, so they are concatenated, starting
			// from an empty string on the first chunk.
			consumerNotification = (consumerNotification == null ? "" : consumerNotification) + new String(ch, start, length);
			Tools.print(consumerNotification);
		}

	}

	public void endElement(String uri, String localName, String qName)
	{
		if (localName.equalsIgnoreCase("ConsumerNotification"))
		{
			// Clearing the tag stops later text, such as whitespace before the next element, from
			// being appended to the notification.
			currentTag = "";
		}

		
		if (localName.equalsIgnoreCase("PostCustomerResponses_Response"))
		{
			if (isResponseCodeOK)
			{
				// Marks every unsent row (SentStatus 0 or NULL) of the current organization and
				// program as sent, with both a timestamp string and epoch milliseconds.
				String updateQuery = "UPDATE OA_CUSTOMERRESPONSE SET SentStatus = 1, SentDateTime = '"
				        + AppConstants.getTimeStamp()
				        + "', SentDateTimeInMillis = '"
				        + (new Date()).getTime()
				        + "' WHERE (SentStatus = '0' OR SentStatus IS NULL) and OrganizationID = "
				        + CApplicationData.getInstance().appSettings.getOrganizationID() + " AND ProgramID = "
				        + CApplicationData.getInstance().ProgramID;

				DatabaseHelper.insertIntoTable(updateQuery);

				PostResponsesThread.isPostingInProgress = false;
			}
		} else if (localName.equalsIgnoreCase("PostSurveyResponses_Response"))
		{
			if (isResponseCodeOK)
			{
				// NumTimesSent becomes one more than the highest count for the response ID held in
				// application data, and that value is written to every ID listed in
				// postedSurveyResponseIds.
				String updateQuery = "UPDATE OA_SURVEYRESPONSE SET NumTimesSent = (select (max(NumTimesSent)+1) from OA_SURVEYRESPONSE WHERE SurveyResponseID = "
				        + CApplicationData.getInstance().getSurveyresponseId()
				        + " ), LastSentDateTime ='"
				        + AppConstants.getTimeStamp()
				        + "', LastSentDateTimeInMillis = '"
				        + (new Date()).getTime()
				        + "' WHERE SurveyResponseID IN ( "
				        + SurveyIntroPage.postedSurveyResponseIds + " )";

				DatabaseHelper.insertIntoTable(updateQuery);
				PostResponsesThread.isPostingInProgress = false;
			}

		} else if (localName.equalsIgnoreCase("PostLivePollResponse_Response"))
		{
			if (isResponseCodeOK)
			{
				// Single quotes are doubled so the server text stays inside the SQL literal
				String updateQuery = "UPDATE CT_LIVEPOLL SET ResponseSentDateTime = '" + AppConstants.getTimeStamp()
				        + "' " + (this.consumerNotification != null ? ",exceptionDescription='" + this.consumerNotification.replace("'", "''") + "' " : "");
				updateQuery += " WHERE OrganizationID = " + CApplicationData.getInstance().appSettings.getOrganizationID();
				updateQuery += " AND LivePollID = " + CApplicationData.getInstance().livePollID;
				System.out.println("UPdate="+updateQuery);
				DatabaseHelper.insertIntoTable(updateQuery);
				PostResponsesThread.isPostingInProgress = false;
			}

		}
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		currentTag = localName;

		if (localName.equalsIgnoreCase("PostCustomerResponses_Response"))
		{

			PostResponsesThread.isPostingInProgress = false;
		} else if (localName.equalsIgnoreCase("PostSurveyResponses_Response"))
		{
			PostResponsesThread.isPostingInProgress = false;
		}
	}
}
