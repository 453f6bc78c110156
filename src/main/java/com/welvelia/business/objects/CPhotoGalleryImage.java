/*
 * Holds one gallery image's IDs, its menu item ID, its file name and a posting date kept as a
 * string.
 */
package com.welvelia.business.objects;

public class CPhotoGalleryImage {

	
	public long photoGalleryImageID = 0;
	public long organizationID = 0;
	public long gpMenuItemID = 0;
	
	public String imageFN = null;
	public String datePosted = null;

}
