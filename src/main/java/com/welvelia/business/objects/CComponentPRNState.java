/*
 * Holds one row of per-component revision state: its own ID, organization and program IDs, a
 * component name, that component's revision number and a last-update time kept as a string.
 */
package com.welvelia.business.objects;

public class CComponentPRNState {

	/**
	 * Fixed upper-case component names, available as static constants without an instance;
	 * componentName is a plain String and is not restricted to these values.
	 */
	public static final String CompNameTabBars = "TABBARS";
	public static final String CompNameGPMenuItems = "GPMENUITEMS";
	public static final String CompNameGPMenuItemHTMLPages = "GPMENUITEMHTMLPAGES";
	public static final String CompNameIntroPages = "INTROPAGES";
	public static final String CompNameIntroPagesHTMLPages = "INTROPAGESHTMLPAGES";
	public static final String CompNameActivity = "ACTIVITY";
	public static final String CompNameSurveys = "SURVEYS";
	public static final String CompNameLocations = "LOCATIONS";
	public static final String CompNameBanners = "BANNERS";
	public static final String CompNameGuides = "GUIDES";
	public static final String CompNameGuidesHTMLPages = "GUIDESHTMLPAGES";
	public static final String CompNameTours = "TOURS";
	public static final String CompNameObjects = "OBJECTS";
	public static final String CompNameArtists = "ARTISTS";
	public static final String CompNamePhotoGallery = "PHOTOGALLERY";
	public static final String CompNamePlayers = "PLAYERS";
		
	public long componentPRNStateID = 0;
	
	public long organizationID = 0;
	
	public long programID = 0;

	public String componentName = null;

	public long programRevisionNumber = 0;
	public String lastUpdatedDateTime = null;
}
