package com.welvelia.business.objects;

/**
 * Intro page record. type picks the screen that shows it. barCodeImage and validationData arrive
 * as Base64 and are replaced by the paths of the files written from them.
 */
public class CIntroPage {
	public long introPageID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public int type = 0;

	public long backgroundImageID = 0;
	public String visitLengthOverrideList = null;
	public String barCodeImage = null;
	public long guideID = 0;
	public String clickThruURL = null;
	public long surveyID = 0;

	public boolean showBanner = false;
	public boolean capturePostalCode = false;
	public boolean entryRequired = false;

	public String field1Text = null;
	public int field1Type = 0;
	public String field2Text = null;
	public int field2Type = 0;
	public String field3Text = null;
	public int field3Type = 0;
	public String field4Text = null;
	public int field4Type = 0;
	public String allFieldsTextColor = null;

	public String validationData = null;
	public long htmlPageID = 0;

	public String effectiveFromDate = null;
	public String effectiveToDate = null;
	public int eventType = 0;

	public boolean useEmbeddedBrowser = false;

	public long level1MapImageID = 0;
	public long level2MapImageID = 0;
	public long level3MapImageID = 0;
	public long level4MapImageID = 0;

	public String customTitleBackgroundImageFN = null;
	public boolean suppressTitleSubtitleText = false;
}
