package com.welvelia.business.objects;

/**
 * Link between a guide and one of its movies, with the title shown for the movie.
 */
public class CGuideMovie {
	public long guideID = 0;
	public long movieID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
}
