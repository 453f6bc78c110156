package com.welvelia.business.objects;

// PropertyName: CTab, PropertyType: Class, PropertyValue: public class CTab
public class CTab {
    // PropertyName: tabID, PropertyType: Attribute, PropertyValue: public long tabID;
	public long tabID;
    // PropertyName: organizationID, PropertyType: Attribute, PropertyValue: public long organizationID;
	public long organizationID;
    // PropertyName: targetTitle, PropertyType: Attribute, PropertyValue: public String targetTitle;
	public String targetTitle;
    // PropertyName: targetDescription, PropertyType: Attribute, PropertyValue: public String targetDescription;
	public String targetDescription;
    // PropertyName: type, PropertyType: Attribute, PropertyValue: public int type;
	public int type;
    // PropertyName: icon, PropertyType: Attribute, PropertyValue: public String icon;
	public String icon;
    // PropertyName: targetSequence, PropertyType: Attribute, PropertyValue: public int targetSequence;
	public int targetSequence;
    // PropertyName: showBanner, PropertyType: Attribute, PropertyValue: public boolean showBanner;
	public boolean showBanner;
    // PropertyName: tabBarID, PropertyType: Attribute, PropertyValue: public long tabBarID;
	public long tabBarID;
    // PropertyName: customTitleBackgroundImageFN, PropertyType: Attribute, PropertyValue: public String customTitleBackgroundImageFN;
	public String customTitleBackgroundImageFN;
    // PropertyName: suppressTitleSubtitleText, PropertyType: Attribute, PropertyValue: public boolean suppressTitleSubtitleText;
	public boolean suppressTitleSubtitleText;
    // PropertyName: menuFormatType, PropertyType: Attribute, PropertyValue: public int menuFormatType; //CTab.MenuFormat.TABLE or CTab.MenuFormat.IMAGE
	public int menuFormatType; //CTab.MenuFormat.TABLE or CTab.MenuFormat.IMAGE
    // PropertyName: menuItemStyle, PropertyType: Attribute, PropertyValue: public String menuItemStyle;
	public String menuItemStyle;
    // PropertyName: bannerID, PropertyType: Attribute, PropertyValue: public long bannerID;
	public long bannerID;
    // PropertyName: backgroundImageFN, PropertyType: Attribute, PropertyValue: public String backgroundImageFN;
	public String backgroundImageFN;
    // PropertyName: foregroundImageFN, PropertyType: Attribute, PropertyValue: public String foregroundImageFN;
	public String foregroundImageFN;
    // PropertyName: buttonImageFN, PropertyType: Attribute, PropertyValue: public String buttonImageFN;
	public String buttonImageFN;
    // PropertyName: buttonArea, PropertyType: Attribute, PropertyValue: public String buttonArea;
	public String buttonArea;
	//-- ctor attributes
    // PropertyName: CTab, PropertyType: Ctor, PropertyValue: public CTab()
	public CTab() {
		tabID = 0;
		organizationID = 0;
		targetTitle = null;
		targetDescription = null;
		type = 0;
		icon = null;
		targetSequence = 0;
		showBanner = false;
		tabBarID = 0;
		customTitleBackgroundImageFN = null;
		suppressTitleSubtitleText = false;
		menuFormatType = 0; //CTab.MenuFormat.TABLE or CTab.MenuFormat.IMAGE
		menuItemStyle = null;
		bannerID = 0;
		backgroundImageFN = null;
		foregroundImageFN = null;
		buttonImageFN = null;
		buttonArea = null;
	}
    
    // PropertyName: MenuFormat, PropertyType: Attribute, PropertyValue: public class MenuFormat
    public class MenuFormat {
        public static final int TABLE = 1;
        public static final int IMAGE = 2;
    }
}
