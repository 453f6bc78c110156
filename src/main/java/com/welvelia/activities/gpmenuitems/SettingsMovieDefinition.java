/*
 * Lets the user pick one of four movie download definitions. Touching a row writes its index to
 * AppConstants.movieDownloadDefinition, moves the tick to that row, and highlights the row while
 * it is pressed. View ids encode the row index: the row container is (i+1)*100, the text is i*10
 * and the tick is i*10+1, so onTouch recovers the index by dividing the touched text's id by 10.
 * The back button calls updateXCOData, starts a fresh SettingsMenuItem and finishes this screen.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;

public class SettingsMovieDefinition extends TabBar implements
		View.OnTouchListener {

	/**
	 * The order matches the index stored in movieDownloadDefinition and the definition array in
	 * SettingsMenuItem.
	 */
	private static final int[] GENRES = { R.string.Automatic,
			R.string.LowestDef, R.string.MediumDef, R.string.HighestDef };
	private TextView tvVisitlength;
	private LinearLayout llMiddle, llSubtitlay;
	private ImageView imgLine, topshape, imgTick, bottomshape;
	/**
	 * intSelectedViewId holds the index of the row whose tick is visible, not a view id; onTouch
	 * uses it to find the tick to hide.
	 */
	private int touchedIndex, intSelectedViewId;
	private Button ibSettings;
	private CApplicationData appData = CApplicationData.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras with MenuItemIndex and PreviousPage.
		int menuItemIndex = getIntent().getExtras().getInt("MenuItemIndex");
		CGPMenuItem menuItem = appData.m_CGPMenuitem.elementAt(menuItemIndex);
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;

		super.onCreate(savedInstanceState);

		intSelectedViewId = AppConstants.movieDownloadDefinition;

		RelativeLayout absTabLayout = (RelativeLayout) findViewById(123);
		absTabLayout.setVisibility(View.GONE);

		String previousPageTitle = getIntent().getExtras().getString(
				"PreviousPage");

		ibSettings = super.showBackButton(previousPageTitle);

		// The choice is already in AppConstants from onTouch; this handler only calls
		// updateXCOData before returning to the settings screen.
		ibSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppConstants.updateXCOData();
				Intent settings = new Intent(SettingsMovieDefinition.this,
						SettingsMenuItem.class);
				startActivity(settings);
				finish();
				overridePendingTransition(R.anim.slide_right1,
						R.anim.slide_left1);
			}
		});

		super.showTitle(getString(R.string.MovieDefinition), false, 0);

		llSubtitlay = (LinearLayout) findViewById(R.id.subtitlay);
		llSubtitlay.setVisibility(View.VISIBLE);

		super.showSubtitle(getString(R.string.txtSelectDef), false);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundResource(R.drawable.bg);
		llMiddle.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT - 88);

		llMiddle.setPadding(20, 10, 20, 10);
		llMiddle.setOrientation(LinearLayout.VERTICAL);
		topshape = new ImageView(this);
		topshape.setBackgroundResource(R.drawable.topshape);
		llMiddle.addView(topshape, new ViewGroup.LayoutParams(280, 10));
		for (int i = 0; i < GENRES.length; i++) {
			LinearLayout llTextImage = new LinearLayout(this);
			llTextImage.setOrientation(LinearLayout.HORIZONTAL);
			llTextImage.setBackgroundColor(Color.WHITE);
			// For row 2 this gives a container id of 300, a text id of 20 and a tick id of 21,
			// which are the values onTouch rebuilds.
			llTextImage.setId((i + 1) * 100);
			tvVisitlength = new TextView(this);
			tvVisitlength.setText(GENRES[i]);
			tvVisitlength.setPadding(10, 10, 0, 0);
			tvVisitlength.setId((i) * 10);
			tvVisitlength.setTypeface(null, Typeface.BOLD);
			tvVisitlength.setTextColor(Color.BLACK);
			tvVisitlength.setOnTouchListener(this);
			tvVisitlength.setTextSize(15);
			tvVisitlength.setClickable(true);
			llTextImage.addView(tvVisitlength, new ViewGroup.LayoutParams(250,
					40));
			imgTick = new ImageView(this);
			imgTick.setBackgroundResource(R.drawable.tick);
			imgTick.setId((i) * 10 + 1);
			imgTick.setPadding(0, 40, 0, 0);
			if (AppConstants.movieDownloadDefinition != i) {
				imgTick.setVisibility(View.GONE);
			}
			llTextImage.addView(imgTick, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			llMiddle.addView(llTextImage);
			imgLine = new ImageView(this);
			// The last row gets an empty separator view with no line image.
			if (i < GENRES.length - 1)
				imgLine.setBackgroundResource(R.drawable.line);
			llMiddle.addView(imgLine, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		bottomshape = new ImageView(this);
		bottomshape.setBackgroundResource(R.drawable.bottomshape);
		llMiddle.addView(bottomshape, new ViewGroup.LayoutParams(280, 10));

	}

	public boolean onTouch(View v, MotionEvent event) {
		int intCurrentViewId = v.getId();
		// For text id 20 this gives index 2. The index is stored for every event type, before the
		// action is checked.
		AppConstants.movieDownloadDefinition = touchedIndex = (v.getId()) / 10;
		// On press: grey row, white text, hide the old tick, show the new one, and record it as
		// the selected row.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LinearLayout newll = (LinearLayout) findViewById((touchedIndex + 1) * 100);
			newll.setBackgroundColor(Color.GRAY);
			TextView tv = (TextView) findViewById(intCurrentViewId);
			tv.setTextColor(Color.WHITE);
			ImageView iv = (ImageView) findViewById((intSelectedViewId) * 10 + 1);
			iv.setVisibility(View.GONE);
			iv = (ImageView) findViewById((touchedIndex) * 10 + 1);
			iv.setVisibility(View.VISIBLE);
			intSelectedViewId = touchedIndex;

		}
		// On release the colours are restored and the tick stays on the touched row.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			LinearLayout newll = (LinearLayout) findViewById((touchedIndex + 1) * 100);
			newll.setBackgroundColor(Color.WHITE);
			TextView tv = (TextView) findViewById(intCurrentViewId);
			tv.setTextColor(Color.BLACK);
			ImageView iv = (ImageView) findViewById((touchedIndex) * 10 + 1);
			iv.setVisibility(View.VISIBLE);

		}

		// On cancel only the colours are restored; the tick was already moved on press.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			LinearLayout newll = (LinearLayout) findViewById((touchedIndex + 1) * 100);
			newll.setBackgroundColor(Color.WHITE);
			TextView tv = (TextView) findViewById(intCurrentViewId);
			tv.setTextColor(Color.BLACK);
		}
		// Returning true consumes the press, so the release and cancel events for this gesture are
		// delivered to this listener.
		return true;

	}

}
