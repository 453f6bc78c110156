/*
 * Fixed pixel sizes for the banner, tab bar, title, subtitle, nav buttons and menu rows, plus tab
 * counts, shared as compile-time constants.
 */
package com.welvelia.activities.common;

public class ScreenDims {
	public static final int BANNER_HEIGHT = 50;
	public static final int TAB_HEIGHT = 80;
	public static final int TITLE_HEIGHT = 44;
	public static final int SUBTITLE_HEIGHT = 44;
	public static final int MAX_NUM_TABS = 5; 
	public static final int DEFAULT_NUM_TABS = 5;
	public static final int NAVBAR_BUTTON_WIDTH=60;
	public static final int DEFAULT_MENUITEM_ROW_HEIGHT=45;
	public static final int DEFAULT_MENUITEM_ROW_THUMBNAIL_IMAGE_WIDTH=60;

}
