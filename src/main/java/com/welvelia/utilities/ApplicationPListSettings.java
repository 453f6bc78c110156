package com.welvelia.utilities;

import java.util.Map;

/**
 * The application settings read from the plist in res/raw/application_settings (key to value,
 * see ParseApplicationSettings). The organization, application type, host URL and refresh flag
 * can later be overridden by the XCO_SYSTEM row or the settings screens.
 */
public class ApplicationPListSettings {

	private String organizationID;
	private String hostURL;
	private String applicationType;
	private String applicationKey;
	private String applicationVersion;
	private String messageSetVersion;
	private String contentServicesBinaryDataThreshold;
	private String programID;
	private String refreshIntervalInSecs;
	private String refreshLabelTextColor;
	private String dbSchemaVersion;
	private String slideshowDelay;
	private String photoGalleryMaxImages;
	private int refreshOnEveryRestart;
	private boolean fullRefresh;
	private boolean enableSettingsPage;
	private boolean runInOfflineMode;
	// true when the plist itself names an organization, whatever is set later
	private boolean orgIDSetInPlist;

	/**
	 * @param plist - the plist keys with their values as text (true and false as "true"/"false")
	 */
	public ApplicationPListSettings(Map<String, String> plist) {
		organizationID = plist.get("OrganizationID");
		hostURL = plist.get("HostURL");
		applicationType = plist.get("ApplicationType");
		applicationKey = plist.get("ApplicationKey");
		applicationVersion = plist.get("ApplicationVersion");
		messageSetVersion = plist.get("MessageSetVersion");
		contentServicesBinaryDataThreshold = plist.get("ContentServicesBinaryDataThreshold");
		programID = plist.get("ProgramID");
		refreshIntervalInSecs = plist.get("RefreshIntervalInSecs");
		refreshLabelTextColor = plist.get("RefreshLabelTextColor");
		dbSchemaVersion = plist.get("DBSchemaVersion");
		slideshowDelay = plist.get("SlideshowDelay");
		photoGalleryMaxImages = plist.get("PhotoGalleryMaxImages");
		refreshOnEveryRestart = isTrue(plist.get("RefreshOnEveryRestart")) ? 1 : 0;
		fullRefresh = isTrue(plist.get("FullRefresh"));
		enableSettingsPage = isTrue(plist.get("EnableSettingsPage"));
		runInOfflineMode = isTrue(plist.get("RunInOfflineMode"));
		orgIDSetInPlist = getOrganizationIDAsLong() != 0;
	}

	// "1" or "true" in any case
	private static boolean isTrue(String value) {
		return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
	}

	public String getOrganizationID() {
		return organizationID;
	}

	public void setOrganizationID(String organizationID) {
		this.organizationID = organizationID;
	}

	/** @return the organization id, 0 when none is set or it is not a number */
	public long getOrganizationIDAsLong() {
		if (organizationID == null)
			return 0;
		try {
			return Long.parseLong(organizationID.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isOrgIDSetInPlist() {
		return orgIDSetInPlist;
	}

	public String getHostURL() {
		return hostURL;
	}

	public void setHostURL(String hostURL) {
		this.hostURL = hostURL;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getApplicationKey() {
		return applicationKey;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public String getMessageSetVersion() {
		return messageSetVersion;
	}

	public String getContentServicesBinaryDataThreshold() {
		return contentServicesBinaryDataThreshold;
	}

	public String getProgramID() {
		return programID;
	}

	public String getRefreshIntervalInSecs() {
		return refreshIntervalInSecs;
	}

	public String getRefreshLabelTextColor() {
		return refreshLabelTextColor;
	}

	public String getDBSchemaVersion() {
		return dbSchemaVersion;
	}

	public String getSlideshowDelay() {
		return slideshowDelay;
	}

	public String getPhotoGalleryMaxImages() {
		return photoGalleryMaxImages;
	}

	/** @return 1 when every start refreshes, 0 otherwise */
	public int getRefreshOnEveryRestart() {
		return refreshOnEveryRestart;
	}

	public void setRefreshOnEveryRestart(int refreshOnEveryRestart) {
		this.refreshOnEveryRestart = refreshOnEveryRestart;
	}

	public boolean isFullRefresh() {
		return fullRefresh;
	}

	public void setFullRefresh() {
		fullRefresh = true;
	}

	public void clearFullRefresh() {
		fullRefresh = false;
	}

	public boolean getEnableSettingsPage() {
		return enableSettingsPage;
	}

	public boolean getRunInOfflineMode() {
		return runInOfflineMode;
	}
}
