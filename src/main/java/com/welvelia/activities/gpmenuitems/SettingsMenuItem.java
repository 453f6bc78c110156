/*
 * Builds a settings screen in code inside the layouts that TabBar provides. The screen has a
 * movie-definition row that opens the definition picker, Yes/No toggles for refresh-on-restart and
 * for location opt-in, and buttons that open the support, EULA and legal screens. Each toggle
 * writes its choice to shared state, either appData.appSettings or AppConstants.gpsOptInState, and
 * then calls AppConstants.updateXCOData(). Choosing Yes for location starts a single
 * MyLocationListener. Fixes come back both from its last known location and through
 * LocationChanged, and either path stores coordinates in CApplicationData only when their accuracy
 * is under 300.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.utilities.ActivityLocationListener;

public class SettingsMenuItem extends TabBar implements ActivityLocationListener {
	/**
	 * Static, so it survives into later instances: SettingsMovieDefinition's back button starts
	 * this activity with no extras, and onCreate then reuses the index stored by the previous
	 * launch.
	 */
	private static int menuItemIndex;

	private TextView tvText, tvDefinition, tvRefresh, tvLoc, tvTitle,
			tvSubTitle;
	private ImageButton ibRefreshYes, ibRefreshNo, ibLocYes, ibLocNo, ibEULA,
			ibLegal, ibSupport;
	/**
	 * DeviceId is read once in onCreate from TelephonyManager and compared inside the location Yes
	 * handler.
	 */
	private String DeviceId, CurrentTitle;

	/**
	 * Shorthand for the layout size constants used throughout onCreate.
	 */
	private int fillParent = LinearLayout.LayoutParams.FILL_PARENT, wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	private ImageView imLogo, imPower;
	private LinearLayout llMiddle, llMain, llSubTitle;
	private ScrollView scView;
	private Button ibArrow;
	private CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Static for the same reason as menuItemIndex: it keeps the last "PreviousTitle" extra when a
	 * launch carries none.
	 */
	private static String previousPageTitle = null;
	/**
	 * Indexed by AppConstants.movieDownloadDefinition, so it needs an entry for each value 0..3,
	 * in the same order as GENRES in SettingsMovieDefinition.
	 */
	private final int[] definition = { R.string.Automatic, R.string.Lowest,
			R.string.Medium, R.string.Highest };
	private Location location;

	/** One listener for this screen: each Yes renews its request instead of adding another. */
	private MyLocationListener locationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("MenuItemIndex"))
			menuItemIndex = getIntent().getExtras().getInt("MenuItemIndex");

		// customTitleBackgroundImageFN is assigned before super.onCreate runs, so any use of it
		// during that call sees this menu item's value.
		CGPMenuItem menuItem = appData.m_CGPMenuitem.elementAt(menuItemIndex);
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;

		// Any exception from the base class setup ends the whole process rather than leaving a
		// half-built screen.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception ex) {
			System.exit(0);
		}
		// Hides the tab bar layout looked up by this fixed id.
		RelativeLayout absTabLayout = (RelativeLayout) findViewById(123);
		absTabLayout.setVisibility(View.GONE);
		scView = (ScrollView) findViewById(R.id.sv);
		scView.setVerticalScrollBarEnabled(false);
		scView.setHorizontalScrollBarEnabled(false);
		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("PreviousTitle"))
			previousPageTitle = getIntent().getExtras().getString(
					"PreviousTitle");

		// The back button finishes this screen and plays the reverse slide animation.
		Button backBtn = super.showBackButton(previousPageTitle);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SettingsMenuItem.this.finish();
				SettingsMenuItem.this.overridePendingTransition(
						R.anim.slide_right1, R.anim.slide_left1);
			}
		});

		tvTitle = super.showTitle(menuItem.targetTitle,
				menuItem.suppressTitleSubtitleText, 0);

		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		llSubTitle.setBackgroundColor(Color.WHITE);
		llSubTitle.setPadding(0, 0, 25, 0);
		llSubTitle.setLayoutParams(new LinearLayout.LayoutParams(fillParent,
				wrapContent));

		tvSubTitle = (TextView) findViewById(R.id.subtitle);
		tvSubTitle.setTextColor(Color.BLACK);
		tvSubTitle.setText(R.string.MovieDefinition);
		tvSubTitle.setGravity(Gravity.LEFT);
		tvSubTitle.setLayoutParams(new LinearLayout.LayoutParams(180, 44));
		tvSubTitle.setTypeface(null, Typeface.BOLD);
		tvSubTitle.setPadding(14, 0, 0, 0);

		tvDefinition = new TextView(this);
		tvDefinition.setTextColor(Color.BLUE);
		tvDefinition.setTextSize(14);
		// Shows the label for the current definition; a movieDownloadDefinition outside 0..3 would
		// throw ArrayIndexOutOfBoundsException here.
		tvDefinition
				.setText(definition[AppConstants.movieDownloadDefinition]);

		tvDefinition.setHeight(25);
		tvDefinition.setTypeface(null, Typeface.BOLD);
		tvDefinition.setPadding(10, 9, 0, 0);
		// addView(view, width, height) takes sizes in pixels, here 85 by 40.
		llSubTitle.addView(tvDefinition, 85, 40);

		ibArrow = new Button(this);
		ibArrow.setBackgroundResource(R.drawable.arrow);
		ibArrow.setPadding(0, 2, 0, 0);
		// Opens the definition picker and passes menuItemIndex, which the picker reads from its
		// extras without a check, then finishes. The picker's back button starts a new
		// SettingsMenuItem, which shows the new definition when it is built.
		ibArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentMD = new Intent(SettingsMenuItem.this,
						SettingsMovieDefinition.class);
				intentMD.putExtra("MenuItemIndex", menuItemIndex);
				startActivity(intentMD);
				finish();
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		llSubTitle.addView(ibArrow, 22, 22);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT);

		llMiddle.setBackgroundColor(Color.WHITE);

		tvText = new TextView(this);
		tvText.setText(R.string.MovieDefnitionSuggestion);
		tvText.setTextColor(Color.BLACK);
		tvText.setTypeface(null, Typeface.BOLD);
		tvText.setTextSize(12);
		tvText.setPadding(20, 5, 5, 0);
		tvText.setGravity(Gravity.CENTER);
		llMiddle.addView(tvText, 300, 90);

		LinearLayout llsub = new LinearLayout(this);
		llsub.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout llsub1 = new LinearLayout(this);
		llsub1.setPadding(14, 5, 5, 5);
		llsub1.setBackgroundColor(Color.WHITE);
		llsub1.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
				wrapContent));
		llsub1.setOrientation(LinearLayout.VERTICAL);

		tvRefresh = new TextView(this);
		tvRefresh.setTextColor(Color.BLACK);
		tvRefresh.setText(R.string.RefreshContent);
		tvRefresh.setTypeface(null, Typeface.BOLD);
		tvRefresh.setTextSize(17);
		tvRefresh.setMaxWidth(180);

		tvLoc = new TextView(this);
		tvLoc.setTextColor(Color.BLACK);
		tvLoc.setText(R.string.Location);
		tvLoc.setTypeface(null, Typeface.BOLD);
		tvLoc.setTextSize(17);
		tvLoc.setMaxWidth(190);
		tvLoc.setPadding(0, 13, 0, 0);
		llsub1.addView(tvRefresh);
		llsub1.addView(tvLoc);

		llsub.addView(llsub1);

		LinearLayout llsub2 = new LinearLayout(this);
		llsub2.setBackgroundColor(Color.WHITE);
		llsub2.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
				wrapContent));
		llsub2.setPadding(14, 10, 5, 5);
		llsub2.setOrientation(LinearLayout.VERTICAL);

		LinearLayout llRefresh = new LinearLayout(this);
		llRefresh.setPadding(0, 2, 0, 0);

		ibRefreshYes = new ImageButton(this);
		ibRefreshYes.setLayoutParams(new LinearLayout.LayoutParams(38, 24));
		// Button images work in pairs: yes1 with no2 marks Yes as selected, and no1 with yes2
		// marks No as selected.
		ibRefreshYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ibRefreshNo.setBackgroundResource(R.drawable.no2);
				ibRefreshYes.setBackgroundResource(R.drawable.yes1);

				appData.appSettings
						.setRefreshOnEveryRestart(1);
				AppConstants.updateXCOData();
			}
		});

		ibRefreshNo = new ImageButton(this);
		ibRefreshNo.setLayoutParams(new LinearLayout.LayoutParams(30, 24));
		ibRefreshNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ibRefreshNo.setBackgroundResource(R.drawable.no1);
				ibRefreshYes.setBackgroundResource(R.drawable.yes2);
				appData.appSettings
						.setRefreshOnEveryRestart(0);
				AppConstants.updateXCOData();
			}
		});

		// Restores the saved choice. Any value other than 0 or 1 leaves both buttons without a
		// background image.
		if (appData.appSettings.getRefreshOnEveryRestart() == 1) {
			ibRefreshNo.setBackgroundResource(R.drawable.no2);
			ibRefreshYes.setBackgroundResource(R.drawable.yes1);
		} else if (appData.appSettings.getRefreshOnEveryRestart() == 0) {
			ibRefreshNo.setBackgroundResource(R.drawable.no1);
			ibRefreshYes.setBackgroundResource(R.drawable.yes2);
		}

		llRefresh.addView(ibRefreshYes);
		llRefresh.addView(ibRefreshNo);

		DeviceId = ((TelephonyManager) this.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		LinearLayout llLoc = new LinearLayout(this);
		llLoc.setPadding(0, 25, 5, 0);
		ibLocYes = new ImageButton(this);
		// Starts in the Yes-selected look. The block after the No button overrides this when
		// gpsOptInState is 1 or 2, and any other value keeps this look.
		ibLocYes.setBackgroundResource(R.drawable.yes1);
		ibLocYes.setLayoutParams(new LinearLayout.LayoutParams(38, 24));
		ibLocYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ibLocNo.setBackgroundResource(R.drawable.no2);
				ibLocYes.setBackgroundResource(R.drawable.yes1);

				// Created lazily and reused, so repeated taps renew one listener rather than
				// adding more.
				if (locationListener == null)
					locationListener = new MyLocationListener(
						SettingsMenuItem.this);
				locationListener.startListening();

				// The last known fix is used at once; later fixes arrive through LocationChanged.
				location = locationListener.getLastKnownLocation();
				String DeviceInfo = SettingsMenuItem.this.getResources()
						.getString(R.string.DeviceInfo);

				// With a fix and a DeviceId that differs from the DeviceInfo string, the
				// coordinates are stored only if accuracy is known and under 300: a fix with
				// accuracy 450 is dropped. With no fix and a matching DeviceId, the coordinates
				// are set to 0,0. Any other combination leaves them unchanged.
				if (location != null && !DeviceInfo.equalsIgnoreCase(DeviceId)) {

					if (location.hasAccuracy() && location.getAccuracy() < 300) {
						appData.setLatitude(location.getLatitude());
						appData.setLongitude(location.getLongitude());
					}

				} else if (location == null
						&& DeviceInfo.equalsIgnoreCase(DeviceId)) {
					appData.setLatitude(0.00);
					appData.setLongitude(0.00);
				}

				// Opt-in state 1 means Yes and 2 means No. It is saved after the coordinates are
				// updated.
				AppConstants.gpsOptInState = 1;
				AppConstants.updateXCOData();
			}

		});

		ibLocNo = new ImageButton(this);
		ibLocNo.setBackgroundResource(R.drawable.no2);
		ibLocNo.setLayoutParams(new LinearLayout.LayoutParams(30, 24));
		ibLocNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ibLocNo.setBackgroundResource(R.drawable.no1);
				ibLocYes.setBackgroundResource(R.drawable.yes2);

				AppConstants.gpsOptInState = 2;
				AppConstants.updateXCOData();
			}
		});

		if (AppConstants.gpsOptInState == 1) {
			ibLocNo.setBackgroundResource(R.drawable.no2);
			ibLocYes.setBackgroundResource(R.drawable.yes1);
		} else if (AppConstants.gpsOptInState == 2) {
			ibLocNo.setBackgroundResource(R.drawable.no1);
			ibLocYes.setBackgroundResource(R.drawable.yes2);
		}

		llLoc.addView(ibLocYes);
		llLoc.addView(ibLocNo);

		llsub2.addView(llRefresh);
		llsub2.addView(llLoc);

		llsub.addView(llsub2);

		llMiddle.addView(llsub);

		// The bottom row holds the support, EULA and legal buttons, centered.
		LinearLayout llsub3 = new LinearLayout(this);
		llsub3.setLayoutParams(new LinearLayout.LayoutParams(fillParent,
				wrapContent));
		llsub3.setGravity(Gravity.CENTER);
		llsub3.setPadding(0, 10, 0, 10);

		ibSupport = new ImageButton(this);
		ibSupport.setBackgroundResource(R.drawable.support_btn);
		ibSupport.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
				wrapContent));
		ibSupport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intentSupport = new Intent(SettingsMenuItem.this,
						SettingsSupport.class);
				intentSupport.putExtra("MenuItemIndex", menuItemIndex);
				intentSupport.putExtra("PreviousPage", CurrentTitle);
				startActivity(intentSupport);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		LinearLayout llSupport = new LinearLayout(this);
		llSupport.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
				wrapContent));
		llSupport.setGravity(Gravity.LEFT);
		llSupport.setPadding(5, 0, 5, 0);
		llSupport.addView(ibSupport);

		ibEULA = new ImageButton(this);
		ibEULA.setBackgroundResource(R.drawable.eula_btn);
		ibEULA.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
				wrapContent));
		ibEULA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intentLegal = new Intent(SettingsMenuItem.this,
						SettingsEULA.class);
				intentLegal.putExtra("MenuItemIndex", menuItemIndex);
				intentLegal.putExtra("PreviousPage", CurrentTitle);

				startActivity(intentLegal);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		LinearLayout llEULA = new LinearLayout(this);
		llEULA.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
				wrapContent));
		llEULA.setGravity(Gravity.CENTER);
		llEULA.setPadding(5, 0, 5, 0);
		llEULA.addView(ibEULA);

		ibLegal = new ImageButton(this);
		ibLegal.setBackgroundResource(R.drawable.copyright_btn);
		ibLegal.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
				wrapContent));
		ibLegal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentLegal = new Intent(SettingsMenuItem.this,
						SettingsLegal.class);
				intentLegal.putExtra("MenuItemIndex", menuItemIndex);
				intentLegal.putExtra("PreviousPage", CurrentTitle);
				startActivity(intentLegal);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		LinearLayout llLegal = new LinearLayout(this);
		llLegal.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
				wrapContent));
		llLegal.setGravity(Gravity.RIGHT);
		llLegal.setPadding(5, 0, 5, 0);
		llLegal.addView(ibLegal);

		llsub3.addView(llSupport);
		llsub3.addView(llEULA);
		// INVISIBLE rather than GONE, so the hidden EULA slot still takes up space and the support
		// and legal buttons keep their positions.
		if (!appData.hasEula) {
			llEULA.setVisibility(LinearLayout.INVISIBLE);
		}
		llsub3.addView(llLegal);

		llMiddle.addView(llsub3);

		// The logo column sits below the button row.
		LinearLayout llsub4 = new LinearLayout(this);
		llsub4.setLayoutParams(new LinearLayout.LayoutParams(fillParent,
				wrapContent));
		llsub4.setOrientation(LinearLayout.VERTICAL);
		llsub4.setGravity(Gravity.CENTER_HORIZONTAL);

		imLogo = new ImageView(this);
		imLogo.setBackgroundResource(R.drawable.logo);
		imLogo
				.setLayoutParams(new LinearLayout.LayoutParams(wrapContent,
						wrapContent));

		llsub4.addView(imLogo);

		llMiddle.addView(llsub4);

	}

	/**
	 * Callback from MyLocationListener. Because of &&, a fix is stored only when hasAccuracy() is
	 * true and accuracy is under 300. It writes to the same CApplicationData singleton as appData.
	 */
	public void LocationChanged(Location loc, MyLocationListener callerclass) {

		if (loc.getAccuracy() < 300 && loc.hasAccuracy()) {
			CApplicationData.getInstance().setLatitude(loc.getLatitude());
			CApplicationData.getInstance().setLongitude(loc.getLongitude());
		}
	}

}
