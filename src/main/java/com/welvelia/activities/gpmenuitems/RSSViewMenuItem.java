/*
 * Produces the feed address a web view loads by joining the inherited server, click-through and
 * color fields with the display width and item id; a leading '#' is removed from the color field
 * itself.
 */
package com.welvelia.activities.gpmenuitems;

import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.AppConstants;

public class RSSViewMenuItem extends ShowWebView {

	/*
	 * Builds the URL of the RSS feed viewer for this menu item.
	 */
	@Override
	protected String CustomizeURL(long menuItemId) {
		if (RSSColor.startsWith("#"))
			RSSColor = RSSColor.substring(1, RSSColor.length());

		StringBuilder urlBuilder = new StringBuilder();
		// Width 480, color "#336699" and id 12 end the address with "&xcoparms=480,336699,1,12".
		urlBuilder.append(this.RSSServerUrl).append("/rss/?URL=").append(
				this.ClickThruURL).append("&xcoparms=").append(
				AppConstants.DEVICE_DISPLAY_WIDTH).append(",").append(
				this.RSSColor).append(",1,").append(menuItemId);
		return urlBuilder.toString();
	}

}
