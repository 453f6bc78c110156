/*
 * Public-field holder for one audio item: IDs, file and URL strings, display text and a local-data
 * flag, all starting empty.
 */
package com.welvelia.business.objects;

public class CAudio {
	public long audioID = 0;
	public long organizationID = 0;
	public String mediaType = null;
	public String fileName = null;
	public String localAudioData = null;
	public String binaryDataURL = null;
	public String binaryDataSize = null;
	
	
	public String targetTitle = null;
	public String targetDescription = null;
	public boolean isAudioDataLocal = false;
	public String streamURL = null;
}
