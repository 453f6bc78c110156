package com.welvelia.business.objects;

/**
 * Notification queued for the user. type is "LIVE_POLL", "LIVE_NEWS" or "LIVE_PROMO"; id names
 * the poll, news or promo it is about.
 */
public class CNotification {
	public String type = null;
	public int state = 0;
	public long id = 0;
	public String alertText = null;
}
