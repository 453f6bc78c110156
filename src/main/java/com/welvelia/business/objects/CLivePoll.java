/*
 * Public-field holder for one live poll: text, state and type, the user's response and the correct
 * answer, timestamps as strings, winners' audio and promo page IDs, and registration flags.
 */
package com.welvelia.business.objects;

public class CLivePoll {
	/**
	 * Three int codes, 1 to 3; the state field starts at 0, which matches none of them.
	 */
	public static final int PARTICIPATE = 1;
	public static final int WINNER = 2;
	public static final int LOSER = 3;
		
	public long livePollID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	
	public int state = 0;

	public int type = 0; 
	
	public int eventType = 0; 
	
	public String responseOpenText = null;
	public long responseEnumAnswerID = 0;
	
	/**
	 * The correct-answer pair matches the response pair field for field: one String for open text
	 * and one long for an enumerated answer ID.
	 */
	public String correctAnswerOpenText = null;
	public long correctAnswerEnumAnswerID = 0;
	
	public String liveDateTime = null;
	public String answeredDateTime = null;
	public String responseSentDateTime = null;
	public String closedDateTime = null;

	public long winnersAudioID = 0;

	public long winnersPromoIntroPageID = 0;

	public boolean userRegistrationRequired = false;
	
	public boolean isUserRegistered = false;
	
	public int numSecsPromoValid = 0;

	public String exceptionDescription = null;
	
}
