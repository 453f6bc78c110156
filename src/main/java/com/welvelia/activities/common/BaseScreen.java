/*
 * Base Activity that carries a numeric screen ID and a screen type code, with ScreenType naming
 * those codes.
 */
package com.welvelia.activities.common;

import android.app.Activity;

import com.welvelia.activities.intropages.BaseScreenActivity;

public class BaseScreen extends Activity{

	public class ScreenType {
		public static final int WELCOME = 0;
		public static final int OPT_IN = 1;
		public static final int GET_EMAIL_ADDRESS = 2;
		public static final int VISIT_LENGTH = 3;
		public static final int TEAM_GET_SEAT = 4;
		public static final int SURVEY = 5;
		public static final int MAP = 6;
		public static final int INFORMATION = 7;
		public static final int PROMOTION = 8;
		public static final int GUIDE = 9;
		/**
		 * TABBAR is 15, leaving 10 to 14 unassigned among these codes.
		 */
		public static final int TABBAR = 15;
	}
	
	
	
	protected int screenId;
	protected int typeId;
	BaseScreenActivity screenManager;
	/**
	 * Stores both IDs for subclasses; screenManager is left unset here.
	 */
	public BaseScreen(int screenId, int typeId){
		this.screenId = screenId;
		this.typeId = typeId;
	}
}
