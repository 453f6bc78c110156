package com.welvelia.business.objects;

/**
 * One tweet as the Twitter screen lists it. time is the publish time in seconds since the epoch,
 * as text; imagepath is the URL of the author's picture.
 */
public class TwitterAcount {
	public String imagepath = null;
	public String message = null;
	public String name = null;
	public String time = null;
	public String tweetid = null;
	public String fullName = null;
}
