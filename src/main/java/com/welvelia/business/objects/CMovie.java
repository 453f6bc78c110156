/*
 * Public-field holder for one movie: IDs, media type and file, local data, stream and binary URLs,
 * display text, a local-data flag and three definition-availability strings.
 */
package com.welvelia.business.objects;

public class CMovie {
	public long movieID = 0;
	public long organizationID = 0;
	public String mediaType = null;
	public String fileName = null;
	public String localMovieData = null;

	public String streamURL = null;
	public String binaryDataURL = null;

	public String targetTitle = null;
	public String targetDescription = null;
	
	public boolean isMovieDataLocal = false;
	public String lowDefAvail = null;
	public String medDefAvail = null;
	public String highDefAvail = null;
	
}
