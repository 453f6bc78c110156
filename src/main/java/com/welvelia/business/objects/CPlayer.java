/*
 * Public-field holder for one player: name and number, dates, home town and college, position,
 * weight and height, blog and stats URLs, tags, a thumbnail, a linked guide ID and four free
 * custom fields.
 */
package com.welvelia.business.objects;

public class CPlayer {
	public long playerID = 0;
	public long organizationID = 0;
	public String lastName = null;
	public String firstName = null;
	public String playerNumber = null;

	public String birthDate = null;
	public String joinedTeamDate = null;
		public String homeTown = null;
	public String college = null;
	
	public String positionCategory = null;
	public String position = null;

	public String weight = null;
	
	/**
	 * Weight, height, player number and both dates are kept as unparsed strings, so any arithmetic
	 * or sorting on them needs conversion first.
	 */
	public String height = null;
	public String blogURL = null;
	public String statsURL = null;
	
	public String tags = null;
	public String otherInfo = null;

	public String thumbnailImage = null;

	public long guideID = 0;
	
	
	public String customField1 = null;
	public String customField2 = null;
	public String customField3 = null;
	public String customField4 = null;
	
}
