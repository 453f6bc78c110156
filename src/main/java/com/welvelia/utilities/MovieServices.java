package com.welvelia.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CMovie;
import com.welvelia.common.dictionary.Dictionary;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.gksaints.R;

public class MovieServices {
	
	/**
	 * Used only to reach the connectivity service and the base context for the toast, so it must
	 * be set whenever the movie's stream URL is not http(s) or the download mode is 0.
	 */
	private Activity myActivity = null;
	/**
	 * Read for its file name, stream URL and definition labels; the http(s) branch with
	 * definitions also writes back to its streamURL.
	 */
	private CMovie myMovie = null;
	
	public MovieServices(Activity _activity, CMovie _movie) {
		
		myActivity = _activity;
		myMovie = _movie;
		
	}
	
	public Dictionary getVideoURLAndPlaybackType() {
		
		String strMediaOnDemandServerURL;
		
		// Stays null only when no movie was given; otherwise a Dictionary is returned, and if
		// streamURL is null none of the branches run, so its key and value are left unset.
		Dictionary returnValue = null;
		
		if (myMovie != null) {
			returnValue = new Dictionary();
			String strFileName = myMovie.fileName;
			String[] temp = new String[2];
			// The file name must contain a dot, or substring(0, -1) throws; for "clip.mov", temp
			// becomes {"clip", "mov"}.
			temp[0] = strFileName.substring(0, strFileName.lastIndexOf("."));
			temp[1] = strFileName.substring(strFileName.lastIndexOf(".") + 1, strFileName.length());
			
			// An http(s) URL with no definition set is fetched as it is; one with any definition set
			// is fetched in the definition that the mode picks.
			if (myMovie.streamURL != null && (myMovie.streamURL.startsWith("http://") || myMovie.streamURL.startsWith("https://")) && myMovie.lowDefAvail == null && myMovie.medDefAvail == null && myMovie.highDefAvail == null) {
				
				// movie that contains url
				returnValue.key = "NativeDownload";
				returnValue.value = myMovie.streamURL;
				
			} else if (myMovie.streamURL != null && (myMovie.streamURL.startsWith("http://") || myMovie.streamURL.startsWith("https://")) && (myMovie.lowDefAvail != null || myMovie.medDefAvail != null || myMovie.highDefAvail != null)) {
				
				// movie that contains ability to change definition and activated movie optimization
				returnValue.key = "OptimizedDownload";
				
				// Any extension containing "mov" is requested as "mp4", so "clip.mov" is fetched
				// as "clip_<label>.mp4".
				if (temp[1].indexOf("mov") != -1)
					temp[1] = "mp4";
				
				// Mode 0 chooses by Wi-Fi state, mode 1 prefers low, mode 2 medium and mode 3
				// high; for any other value nothing is appended and the bare stream URL is
				// returned.
				if (AppConstants.movieDownloadDefinition == 0) {
					
					ConnectivityManager cd = (ConnectivityManager) myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = cd.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
										
					if (cd != null) {
						if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
							if (myMovie.medDefAvail != null)
								myMovie.streamURL += temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
							else if (myMovie.highDefAvail != null)
								myMovie.streamURL += temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
							else
								myMovie.streamURL += temp[0] + "_" + myMovie.lowDefAvail + "." + temp[1];
																		
						} else {
							if (myMovie.lowDefAvail != null)
								myMovie.streamURL += temp[0] + "_" + myMovie.lowDefAvail + "." + temp[1];
							else if (myMovie.medDefAvail != null)
								myMovie.streamURL += temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
							else
								myMovie.streamURL += temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
																		
						}
					}
					
				} else if (AppConstants.movieDownloadDefinition == 1) {
					
					if (myMovie.lowDefAvail != null)
						myMovie.streamURL += temp[0] + "_" + myMovie.lowDefAvail + "." + temp[1];
					else if (myMovie.medDefAvail != null)
						myMovie.streamURL += temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
					else
						myMovie.streamURL += temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
					
				} else if (AppConstants.movieDownloadDefinition == 2) {
					
					if (myMovie.medDefAvail != null)
						myMovie.streamURL += temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
					else if (myMovie.highDefAvail != null)
						myMovie.streamURL += temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
					else
						myMovie.streamURL += temp[0] + "_" + myMovie.lowDefAvail + "." + temp[1];
					
				} else if (AppConstants.movieDownloadDefinition == 3) {
					
					if (myMovie.highDefAvail != null)
						myMovie.streamURL += temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
					else if (myMovie.medDefAvail != null)
						myMovie.streamURL += temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
					else
						myMovie.streamURL += temp[0] + "_" + myMovie.lowDefAvail + "." + temp[1];
					
				}
				
				// The appended name is stored on the shared movie object, so the caller's movie
				// holds the same URL that is returned here.
				returnValue.value = myMovie.streamURL;
				
			} else if (myMovie.streamURL != null && !myMovie.streamURL.startsWith("http://") && !myMovie.streamURL.startsWith("https://")) {
				
				returnValue.key = "OptimizedStreaming";
				// movie that contains ability to change definition and activated movie optimization with use of MEDIA on DEMAND Server
				
				DictionaryEntry[][] xcosystem = DatabaseHelper.get("SELECT MediaOnDemandServerURL FROM XCO_SYSTEM WHERE SystemId = 1");
				
				strMediaOnDemandServerURL = null;
				if (xcosystem != null && xcosystem.length > 0)
					strMediaOnDemandServerURL = xcosystem[0][0].value.toString();								
								
				if (strMediaOnDemandServerURL != null) {
					
					if (strMediaOnDemandServerURL.indexOf("%e") == -1) {
						String url = strMediaOnDemandServerURL.substring(0, strMediaOnDemandServerURL.lastIndexOf('.'));
						String extension = strMediaOnDemandServerURL.substring(strMediaOnDemandServerURL.lastIndexOf('.'), strMediaOnDemandServerURL.length());
						
						url = Tools.Replace(url, myMovie.streamURL,"%p");
						url = Tools.Replace(url, temp[0],"%f");
						
						// The suffix follows the same preference rules as the download branch,
						// through getFrequencyExtension.
						url += "_" + getFrequencyExtension();
						
						url += extension;
						strMediaOnDemandServerURL = url;
					} else {
						String url = strMediaOnDemandServerURL;
						url = Tools.Replace(url, myMovie.streamURL,"%p");
						// Here the suffix follows the file name, e.g. "%p/%f.%e" ends in "_480.mov".
						url = Tools.Replace(url, temp[0] + "_" + getFrequencyExtension(),"%f");
						url = Tools.Replace(url, temp[1],"%e");												
						strMediaOnDemandServerURL = url;
					}
					
					returnValue.value = strMediaOnDemandServerURL;
					
				} else {
					// With no server URL the key is still "OptimizedStreaming" but the value stays
					// unset, so the caller gets an entry without a URL. The duration argument 0 is
					// Toast.LENGTH_SHORT.
					Toast.makeText(myActivity.getBaseContext(), R.string.NoVideoURL, 0).show();
				}										
					
			}
		}
		
		return returnValue;
		
	}
	
	/**
	 * Returns just the definition label, using the same choice as the download branch, for
	 * building the streaming URL's "_label" suffix.
	 */
	private String getFrequencyExtension() {
		
		// Stays empty when the mode is outside 0 to 3, which leaves the streaming URL ending in a
		// bare "_".
		String extension = "";
		
		if (AppConstants.movieDownloadDefinition == 0) {
			ConnectivityManager cd = (ConnectivityManager) myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo ni = cd.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
								
			if (cd != null) {
				// Wi-Fi counts only when its NetworkInfo reports CONNECTED; a null NetworkInfo
				// falls into the low-first order.
				if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
					if (myMovie.medDefAvail != null)
						extension = myMovie.medDefAvail;
					else if (myMovie.highDefAvail != null)
						extension = myMovie.highDefAvail;
					else
						extension = myMovie.lowDefAvail;
					
				} else {
					if (myMovie.lowDefAvail != null)
						extension = myMovie.lowDefAvail;
					else if (myMovie.medDefAvail != null)
						extension = myMovie.medDefAvail;
					else
						extension = myMovie.highDefAvail;
					
				}
			}
			
		} else if (AppConstants.movieDownloadDefinition == 1) {
			
			// Mode 1: low first, then medium; high is returned whenever neither is set, even if it
			// is null itself.
			if (myMovie.lowDefAvail != null)
				extension = myMovie.lowDefAvail;
			else if (myMovie.medDefAvail != null)
				extension = myMovie.medDefAvail;
			else
				extension = myMovie.highDefAvail;
			
		} else if (AppConstants.movieDownloadDefinition == 2) {
			
			// Mode 2: medium first, then high, then low.
			if (myMovie.medDefAvail != null)
				extension = myMovie.medDefAvail;
			else if (myMovie.highDefAvail != null)
				extension = myMovie.highDefAvail;
			else
				extension = myMovie.lowDefAvail;
			
		} else if (AppConstants.movieDownloadDefinition == 3) {
			
			// Mode 3: high first, then medium, then low.
			if (myMovie.highDefAvail != null)
				extension = myMovie.highDefAvail;
			else if (myMovie.medDefAvail != null)
				extension = myMovie.medDefAvail;
			else
				extension = myMovie.lowDefAvail;
			
		}
		
		return extension;
	}
	
}
