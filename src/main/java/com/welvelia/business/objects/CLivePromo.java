/*
 * Public-field holder for one live promo: text, event type, promo page ID, validity in seconds,
 * live time, registration flags and revision number.
 */
package com.welvelia.business.objects;

public class CLivePromo {
	public long livePromoID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;

public int eventType = 0; 

	public long promoIntroPageID = 0;
	public int numSecsPromoValid = 0;
	public String liveDateTime = null;

	public boolean userRegistrationRequired = false;
	public boolean isUserRegistered = false;
	
	public int programRevisionNumber = 0;
}
