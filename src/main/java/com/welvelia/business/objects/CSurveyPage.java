package com.welvelia.business.objects;

/**
 * Page of a survey; pages are shown in pageSequence order.
 */
public class CSurveyPage {
	public long surveyPageID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public int pageSequence = 0;
	public long surveyID = 0;
}
