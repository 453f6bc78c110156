package com.welvelia.business.objects;

/**
 * Item of the tour menu. type picks the tour screen it opens; presetTag is the tag that screen
 * filters on. thumbnailImage is the path of the stored thumbnail.
 */
public class CTourMenuItem {
	public long tourMenuItemID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public int type = 0;
	public String presetTag = null;
	public String thumbnailImage = null;

	public String customTitleBackgroundImageFN = null;
	public boolean suppressTitleSubtitleText = false;
}
