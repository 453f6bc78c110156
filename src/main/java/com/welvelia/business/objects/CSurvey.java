package com.welvelia.business.objects;

/**
 * Survey record. A survey with excludeFromList set is not offered in the survey list.
 */
public class CSurvey {
	public long surveyID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public String publicReference = null;
	public boolean excludeFromList = false;
	public String effectiveFromDate = null;
	public String effectiveToDate = null;
	public long guideID = 0;
}
