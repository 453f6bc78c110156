/*
 * Integer codes identifying the kind of each general menu item, numbered 1 to 38 without gaps,
 * plus a marker constant holding the highest code.
 */
package com.welvelia.activities.common;

public class GPMenuItemType {

	//Specifies the value of type of GPMenuItem. 
	
public static final int PROMOS_GEN = 1;

public static final int SURVEY_GEN = 2;

public static final int LISTOFSURVEYS_GEN = 3;

public static final int GUIDE_GEN = 4;

public static final int URL_GEN = 5;

public static final int EMAIL_GEN = 6;

public static final int GET_EMAIL_GEN = 7;

public static final int RSS_FEED_GEN = 8;

public static final int PLAYERS_GEN = 9;

public static final int SPORTSDIRECT_GEN = 10;

public static final int PHOTOSHARE_GEN = 11;

public static final int MEDIASTREAM_GEN = 12;

public static final int SUBMENU_GEN = 13;

public static final int POIMAP_GEN = 14;

public static final int AUDIO_GEN = 15;

public static final int VIDEO_GEN = 16;

public static final int SENDTEXT_GEN = 17;

public static final int GETSEAT_GEN = 18;

public static final int SETTINGS_GEN = 19;

public static final int SHAREPHOTOBYEMAIL_GEN = 20;

public static final int SHARETWITTER_GEN = 21;

public static final int WAYFINDBYGPS_GEN = 22;

public static final int WAYFINDBYOBJPUBLICREF_GEN = 23;

public static final int WAYFINDBYLOCATION_GEN = 24;

public static final int WAYFINDBYSEAT_GEN = 25;

public static final int SEARCHFORARTIST_GEN = 26;

public static final int SEARCHFOROBJECT_GEN = 27;

public static final int SEARCHPLAYER_GEN = 28;

public static final int PHOTOGALLERY_GEN = 29;

public static final int CONTEST_LIVEPOLL_GEN = 30;

public static final int NOISEMAKER_GEN = 31;

public static final int HOSTEDHTML_GEN = 32;

public static final int LOCALHTML_GEN = 33;

public static final int ACTIVITIES_GEN = 34;

public static final int FINDAFRIEND_GEN = 35;

public static final int PROGRAMS_GEN = 36;

public static final int LAUNCHOTHERAPP_GEN = 37;


/**
 * Highest code currently defined, the same value as LAST_GPMENUITEM_TYPE.
 */
public static final int QRCODE_GEN = 38;


/**
 * Equals QRCODE_GEN, so the defined codes form the range 1 to this value; appending a new type
 * after 38 means raising this constant too.
 */
public static final int LAST_GPMENUITEM_TYPE = 38;
}
