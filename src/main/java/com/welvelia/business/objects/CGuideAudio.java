package com.welvelia.business.objects;

/**
 * Link between a guide and one of its audio clips, with the title shown for the clip.
 */
public class CGuideAudio {
	public long guideID = 0;
	public long audioID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
}
