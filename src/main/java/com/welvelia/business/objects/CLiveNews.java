/*
 * Public-field holder for one live news item: text, event type, linked menu item, live time as a
 * string and registration flags.
 */
package com.welvelia.business.objects;

public class CLiveNews {
	public long liveNewsID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	
	public int eventType = 0; 
	public long menuItemID = 0; 
	
	public String liveDateTime = null;

	public boolean userRegistrationRequired = false;

	public boolean isUserRegistered = false;

	public int programRevisionNumber = 0;
}
