/*
 * Links one HTML page ID to one image ID.
 */
package com.welvelia.business.objects;

public class CHTMLPageImage {

	public long htmlPageID = 0;

	public long imageID = 0;
}
