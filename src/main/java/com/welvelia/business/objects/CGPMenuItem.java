/*
 * Public-field holder for one menu item: display text and images, a type and subtype, a URL with
 * an embedded-browser flag, a map position and span, an effective date range as strings, linked
 * guide, survey, audio, movie, HTML page and banner IDs, and display options.
 */
package com.welvelia.business.objects;

public class CGPMenuItem {
	public long menuItemID = 0 ;
	public long organizationID = 0 ;
	public String targetTitle = null;
	public String targetDescription = null;
	public String thumbnailImage = null;

	public int type = 0; 

	public String subType = null;

	public String url = null;

	public boolean useEmbeddedBrowser = false;
	
	public double latitude = 0.0;
	public double longitude = 0.0;
	public double mapSpan = 0.0;

	public String list = null;
	
	public String effectiveFromDate = null;
	public String effectiveToDate = null;
	public long guideID = 0;
		public long surveyID = 0;

	public int eventType = 0;

	public long audioID = 0;
	public long movieID = 0;
	public long htmlPageID = 0;
	public long bannerID = 0;

	public String imageFN = null;
	public boolean startSlideShow = false;

	public boolean onlyAllowFlickThru = false;
	public boolean includeDefaultSounds = false;

	public String lastReloadDateTime = null;

	public String customTitleBackgroundImageFN = null;
	public boolean suppressTitleSubtitleText = false;
	public String buttonBackgroundImageFN = null;
}
