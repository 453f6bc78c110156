package com.welvelia.business.objects;

/**
 * Links a program to one of its players.
 */
public class CProgramPlayer {
	public long programID = 0;
	public long playerID = 0;
}
