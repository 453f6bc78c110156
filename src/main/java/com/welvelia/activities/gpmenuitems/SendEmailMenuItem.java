/*
 * Menu item screen that offers email contacts from a "|"-separated list of name:address entries.
 * With exactly one address it closes itself and opens a send intent at once; with more, it lists
 * one row per name, and clicking a row opens a send intent to that entry with the menu item's
 * title as subject. In both paths the intent is pinned to the activity Base.getMailIntentIndex
 * picks when it returns an index.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CTab;
import com.welvelia.utilities.Tools;

import java.util.List;

public class SendEmailMenuItem extends TabBar {
	/* Declaring Objects for all views and variables which are used */
	private LinearLayout llMiddle;
	private TextView tvTitle;
	private TextView tvSubTitle;
	private LinearLayout llSubtitlay;
	private static final Typeface Typeface = null;
	private ImageView ivGt;
	private TextView tvFSuggestions;
	private String[] email;
	private String[] name;
	private CApplicationData appData = CApplicationData.getInstance();
	private String[] bodyList;
	private String[] splitedlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CGPMenuItem menuItem;
		int rowIndex = getIntent().getExtras().getInt("MenuItemIndex");
		menuItem = appData.m_CGPMenuitem.elementAt(rowIndex);
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		// Cleared before super.onCreate, like customTitleBackgroundImageFN above, so both hold
		// this screen's values during the base setup.
		TabBar.flag = false;
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);

		// With the default tab bar a new CTab supplies showBanner; otherwise the entry at the
		// current tab index does.
		CTab currTab = AppConstants.useDefaultTabbar ? new CTab() : appData.mTabVector.elementAt(TabBar.tabIndex);
		super.showBannerForThisScreen(currTab.showBanner);

		String prevTitle = getIntent().getExtras().getString("PreviousTitle");
		Button backButton = super.showBackButton(prevTitle);

		// Replaces the back button's click so it finishes with the slide-right animation.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);

			}
		});
		// The list holds "name:email" entries separated by "|"
		bodyList = Tools.splitStringWithSeparator(menuItem.list.toString(), "|");
		name = new String[bodyList.length];
		email = new String[bodyList.length];
		for (int j = 0; j < bodyList.length; j++) {
			// For an entry "Sales:addr", index 0 "Sales" becomes the shown name and index 1 "addr"
			// the recipient; names and emails stay parallel by index.
			splitedlist = Tools.splitStringWithSeparator(bodyList[j], ":");
			name[j] = splitedlist[0];
			email[j] = splitedlist[1];

		}
		tvTitle = super.showTitle(menuItem.targetTitle,
				menuItem.suppressTitleSubtitleText, 0);

		tvSubTitle = super.showSubtitle(menuItem.targetDescription,
				menuItem.suppressTitleSubtitleText);

		llSubtitlay = (LinearLayout) findViewById(R.id.subtitlay);

		llSubtitlay.setGravity(Gravity.CENTER_HORIZONTAL);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		// Clears any views already in the middle area before the rows are added.
		if (llMiddle.getChildCount() != 0)
			llMiddle.removeAllViews();

		llMiddle.setGravity(Gravity.CENTER);

		if (email.length == 1) {
			// finish is called before starting the mail app, so leaving that app does not return
			// to this screen.
			finish();
			Intent int_email = new Intent(Intent.ACTION_SEND);
			int_email.setType("text/plain");
			String[] to = { email[0] };
			int_email.putExtra(Intent.EXTRA_EMAIL, to);
			int_email.putExtra(Intent.EXTRA_SUBJECT, menuItem.targetTitle);
			// Lists activities that can handle the plain-text send; an index other than -1 from
			// Base.getMailIntentIndex pins the intent to that activity, otherwise the system
			// resolves it as usual.
			List<ResolveInfo> list = getPackageManager()
					.queryIntentActivities(int_email,
							PackageManager.MATCH_DEFAULT_ONLY);
			int index = (Base.getMailIntentIndex(list));
			if (index != -1) {
				ResolveInfo ri = list.get(index);
				int_email.setClassName(ri.activityInfo.packageName,
						ri.activityInfo.name);
			}
			startActivity(int_email);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		} else {

			// If the list yields no entries, no rows are added.
			for (int i = 0; i < email.length; i++) {
				LinearLayout llTextImageBackground = new LinearLayout(this);
				llTextImageBackground.setPadding(0, 5, 0, 0);
				llTextImageBackground.setGravity(Gravity.CENTER);
				// The row's view id is its entry index, which the click handler uses to pick
				// email[v.getId()].
				llTextImageBackground.setId(i);

				LinearLayout llTextImage = new LinearLayout(this);
				llTextImage.setOrientation(LinearLayout.HORIZONTAL);
				llTextImage.setBackgroundResource(R.drawable.back1);
				llTextImage.setGravity(Gravity.CENTER_VERTICAL);

				tvFSuggestions = new TextView(this);
				tvFSuggestions.setText(name[i]);
				tvFSuggestions.setPadding(15, 0, 0, 0);
				tvFSuggestions.setTypeface(Typeface, Typeface.BOLD);
				tvFSuggestions.setTextColor(Color.BLACK);
				tvFSuggestions.setTextSize(18);

				// The name column is a fixed 250 pixels wide, followed by the arrow image.
				llTextImage.addView(tvFSuggestions, new LayoutParams(250,
						LayoutParams.WRAP_CONTENT));
				ivGt = new ImageView(this);
				ivGt.setBackgroundResource(R.drawable.gt);
				llTextImage.addView(ivGt);
				llTextImageBackground.addView(llTextImage);

				llTextImageBackground
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent int_email = new Intent(
										Intent.ACTION_SEND);
								int_email.setType("text/plain");
								String[] to = { email[v.getId()] };
								int_email.putExtra(Intent.EXTRA_EMAIL, to);
								int_email
										.putExtra(Intent.EXTRA_SUBJECT,
												menuItem.targetTitle);
								List<ResolveInfo> list = getPackageManager()
										.queryIntentActivities(
												int_email,
												PackageManager.MATCH_DEFAULT_ONLY);
								int index = (Base.getMailIntentIndex(list));
								if (index != -1) {
									ResolveInfo ri = list.get(index);
									int_email.setClassName(
											ri.activityInfo.packageName,
											ri.activityInfo.name);
								}
								startActivity(int_email);
								overridePendingTransition(R.anim.slide_left,
										R.anim.slide_right);
							}
						});
				llMiddle.addView(llTextImageBackground, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		// A 100-pixel blank view closes the middle area in both paths.
		TextView text = new TextView(this);
		text.setHeight(100);
		llMiddle.addView(text);
	}

}
