/*
 * Public-field holder for one guide's text, type, tags, URL and image, with its audio and movie
 * lists.
 */
package com.welvelia.business.objects;

import java.util.Vector;

public class CGuide {
	public long guideID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public int type = 0; 
	public String tags = null;

	public String showURL = null; 
	public boolean useEmbeddedBrowser = false;
	
	public long htmlPageID = 0; 
	public String imageFN = null;

	/**
	 * Both lists start null rather than empty, so check them before iterating.
	 */
	public Vector<CGuideAudio> audioList = null;
	public Vector<CGuideMovie> movieList = null;
}
