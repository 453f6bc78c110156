/*
 * Integer codes 1 through 6 for tour menu item generation types, shared as plain constants instead
 * of an enum.
 */
package com.welvelia.activities.common;

public class TourMenuItemType {

	public final static int BYPROMPTEDTOURTAG_GEN = 1;
	public final static int BYPRESETTOURTAG_GEN = 2;
	public final static int BYPROMPTEDOBJECTTAG_GEN = 3;
	public final static int BYPRESETOBJECTTAG_GEN = 4;
	public final static int BYARTIST_GEN = 5;

	public final static int BYOBJECTLIST_GEN = 6;
}
