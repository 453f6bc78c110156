/*
 * Sets the app's storage paths under SDCARD_ROOT and creates their folders. For the name "Demo",
 * ROOT_DIR becomes SDCARD_ROOT + "XCO_Demo/Contents/db/". The path fields stay null until
 * CreateStorageDirs runs.
 */
package com.welvelia.utilities;

import com.welvelia.business.objects.AppConstants;

import java.io.File;

public class FilesStorage
{
	public static String ROOT_DIR;
	public static String IMAGES_DIR;
	public static String AUDIOS_DIR;
	public static String VIDEOS_DIR;
	public static String HTMLFILES_DIR;
	
	public static void CreateStorageDirs(String sApplicationName)
	{
		ROOT_DIR = AppConstants.SDCARD_ROOT + "XCO_" + sApplicationName + "/Contents/db/";
		IMAGES_DIR = ROOT_DIR + "Images/";
		AUDIOS_DIR = ROOT_DIR + "Audios/";
		VIDEOS_DIR = ROOT_DIR + "Videos/";
		HTMLFILES_DIR = ROOT_DIR + "HtmlFiles/";
		
		new File(IMAGES_DIR).mkdirs();
		new File(AUDIOS_DIR).mkdirs();
		new File(VIDEOS_DIR).mkdirs();
		new File(HTMLFILES_DIR).mkdirs();
	}
}
