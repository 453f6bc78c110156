package com.welvelia.business.objects;

/**
 * Details of a Twitter user, as the users/show document gives them.
 */
public class CTwitterUserDetails {
	public long _TweetId = 0;
	public String _Name = null;
	public String _ScreenName = null;
	public String _Location = null;
	public String _Description = null;
	public String _Url = null;
	public String _ProfileImageUrl = null;
}
