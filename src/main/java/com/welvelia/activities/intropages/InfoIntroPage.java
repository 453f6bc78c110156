/*
 * Shows an intro page's stored HTML in a WebView while a progress dialog is up. initcontrols adds
 * the WebView to the layout right away, then starts a background thread. The thread makes sure the
 * page's linked image has local data, requests a download when it has none, and reads the page's
 * HTMLData. It then hands off to the infopage runnable on the UI thread, which renders the HTML.
 * saveData records a banner view as a customer response before the base class saves.
 */
package com.welvelia.activities.intropages;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.URL;

public class InfoIntroPage extends BaseScreenActivity {

	WebView webView;

	private String bmpImgPath;
	LinearLayout Mainlayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initcontrols();
	}

	@Override
	public void initcontrols() {
		super.initcontrols();
		webView = new WebView(this);

		Mainlayout = (LinearLayout) findViewById(R.id.textlayout);

		// The dialog is dismissed by the worker thread after the HTML query, whether or not a row
		// was found.
		Progress = ProgressDialog.show(
				this,
				"",
				getResources().getString(
						R.string.txtLoadingImages),
				true);

		Thread cap = new Thread() {
			public void run() {
				// download the page image if it is not stored locally yet
				DictionaryEntry[][] imgid=DatabaseHelper.get("select LocalImageData from CM_IMAGE" +
															  " where " +
															  "ImageID=(select ImageID from CM_HTMLPAGE_CM_IMAGE where HTMLPageID="+IntroPageData.htmlPageID+")");
				// A null result is taken to mean the page's image has no local data, so its
				// ImageID is looked up and the first one is requested for download.
				if(imgid==null)
				{
					DictionaryEntry[][] ImageId=DatabaseHelper.get("select ImageID from CM_HTMLPAGE_CM_IMAGE" +
							 " where " +
							 "HTMLPageID="+IntroPageData.htmlPageID);
					if(ImageId!=null)
					{

						CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE,
								ImageId[0][0].value.toString(), Mainlayout.getContext());
					}
				}
				String query_str ="select HTMLData from CM_HTMLPAGE where HTMLPageID="+IntroPageData.htmlPageID;
				DictionaryEntry[][] v = DatabaseHelper.get(query_str);


				if(v!=null && v.length>0) {
					bmpImgPath=v[0][0].value.toString();
				}
				Progress.dismiss();
				// WebView calls must run on the UI thread, so rendering is posted back rather than
				// done here.
				runOnUiThread(infopage);
			}
		};
		cap.start();
		// With a banner the WebView's height is the display height minus 165, e.g. 800 gives 635
		// pixels, leaving room below it; without one it fills the parent.
		if(IntroPageData.showBanner){
			Mainlayout.addView(webView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, AppConstants.DEVICE_DISPLAY_HEIGHT - 165));
		}
		else if(!IntroPageData.showBanner){
			Mainlayout.addView(webView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}

		displayBanner = super.isShowBannerForThisScreen(IntroPageData.showBanner);
	}

	Runnable infopage = new Runnable() {

		@Override
		public void run() {

			// This holds the HTMLData value read by the worker thread, or null when no row was
			// found.
			String htmldata = bmpImgPath;
			try{

				String HtmlData = Download.LoadHtmlData(htmldata);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				// Using the local images directory as the base URL lets relative image references
				// in the HTML resolve to downloaded files.
				webView.loadDataWithBaseURL("file://"+FilesStorage.IMAGES_DIR, HtmlData,
						"text/html", "utf-8", "");

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void saveData() {
		if(bannerImage != null){
			int crid = GenerateNextId.getNextCustomerResponseId();
			AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW, Long.toString(bannerImage.getId()), crid);
		}
		super.saveData();
	}


}
