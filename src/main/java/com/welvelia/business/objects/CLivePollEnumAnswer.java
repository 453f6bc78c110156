package com.welvelia.business.objects;

/**
 * One of the answers a live poll offers.
 */
public class CLivePollEnumAnswer {
	public long livePollEnumAnswerID = 0;
	public long organizationID = 0;
	public long livePollID = 0;
	public String enumAnswer = null;
}
