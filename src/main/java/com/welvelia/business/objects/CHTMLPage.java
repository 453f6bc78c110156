package com.welvelia.business.objects;

/**
 * HTML page content. htmlData holds the markup while parsing; the stored row holds the path of
 * the file the markup was written to instead.
 */
public class CHTMLPage {
	public long htmlPageID = 0;
	public long organizationID = 0;
	public String fileName = null;
	public String htmlData = null;

	public long htmlPageImages = 0;
}
