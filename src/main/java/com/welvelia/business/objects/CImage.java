package com.welvelia.business.objects;

/**
 * Image content. The server sends either a URL to fetch (binaryDataURL) or the Base64 data
 * itself (binaryData); localImageData is the path of the stored file once it is on the device.
 */
public class CImage {
	public long imageID = 0;
	public long organizationID = 0;
	public String fileName = null;

	public String binaryDataURL = null;
	public String binaryDataSize = null;
	public String binaryData = null;

	public boolean isImageDataLocal = false;
	public String localImageData = null;
}
