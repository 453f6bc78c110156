/*
 * Shows the organization's objects as an alphabetical list with a heading for each letter, where
 * the user picks objects for a personal tour and then starts it. onCreate queries the object
 * table, refills the shared appData.mObjects list through ObjectDatabaseParser and builds one row
 * per object with a text view and a hidden tick, each given an id derived from its row index.
 * Touching a row opens a bottom popup through showpopup. The popup's add/remove button flips that
 * row's tick and the static selectedTours count, which shows or hides the begin-tour button.
 * Begin-tour reads the selection back from the ticks and passes the chosen ids to
 * TourByPresetObjectTag.
 */
package com.welvelia.activities.tourmenuitems;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.dataaccess.db.parsers.ObjectDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.ArrayList;

public class TourByObjectList extends TabBar {

	ImageView imgTick, imgTickinPopup, imgLine;
	TextView subtitle, tvLevel, RightS, RightT, tvTitle, tvObjectinPopup, tvHeading,
			tvThanks, tvObject;
	LinearLayout llTitle, llTtpag;
	/**
	 * Always null, so setTypeface(Typeface, style) applies the style to the TextView's default
	 * font. Inside this class the field name hides the imported class, so Typeface.BOLD and
	 * Typeface.ITALIC are read through this field.
	 */
	private static final Typeface Typeface = null;
	LinearLayout llMiddle, llSubtitlay;
	Button backBtn, beginTourBtn;
	CheckBox ch;
	String title;
	static int state = -1;
	boolean isBtnClicked;
	CTourMenuItem tourMenu;
	CObject Object;
	DictionaryEntry[][] MyTours;
	PopupWindow mPopupWindow;
	/**
	 * Count of ticked rows. onCreate resets it, the add/remove button changes it, and it decides
	 * whether the begin-tour button is shown.
	 */
	private static int selectedTours = 0;
	private CApplicationData appData = CApplicationData.getInstance();

	/** Ids of all listed objects, in list order */
	private ArrayList<Long> alObjectIds = new ArrayList<Long>();
	/** Texts have id index + 1 + idOffset and ticks index + 1 + 2 * idOffset: 100, or the object count when larger, so no ids overlap */
	private int idOffset = 100;
	private ArrayList<Integer> selObjectIds;

	/**
	 * Public static flag set to true just before the tour screen is started.
	 */
	public static boolean beginTour = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		llTitle = (LinearLayout) findViewById(R.id.titlay);

		llTtpag = (LinearLayout) findViewById(R.id.IntropageLayout);
		llTtpag.setBackgroundColor(Color.WHITE);

		// The intent must carry a "PreviousTitle" string and a "TourMenuId" int. The id is used as
		// a position in appData.mCmmza_TourMenuItem, not as a database key.
		String PreviousPage = this.getIntent().getExtras().getString("PreviousTitle");
		int id = this.getIntent().getExtras().getInt("TourMenuId");

		tourMenu = appData.mCmmza_TourMenuItem.elementAt(id);

		backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setPadding(5, 0, 0, 0);
		// Titles over six characters keep their first five plus "..", so "Welcome" becomes
		// "Welco..".
		if (PreviousPage.length() > 6)
			backBtn.setText(PreviousPage.substring(0, 5) + "..");
		else
			backBtn.setText(PreviousPage);

		selectedTours = 0;

		ImageButton nxtBtn = (ImageButton) findViewById(R.id.nextbtn);
		nxtBtn.setVisibility(View.GONE);

		beginTourBtn = (Button) findViewById(R.id.tourbtn);
		beginTourBtn.setVisibility(View.VISIBLE);
		beginTourBtn.setText(R.string.txtTour);
		beginTourBtn.setTextColor(Color.WHITE);
		beginTourBtn.setBackgroundResource(R.drawable.tournew);

		// The count was just reset to 0, so the button starts hidden and appears only after the
		// first object is added.
		if (selectedTours == 0)
			beginTourBtn.setVisibility(View.GONE);
		else
			beginTourBtn.setVisibility(View.VISIBLE);

		beginTourBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The loop index i matches the row index used when the rows were built, so
				// alObjectIds.get(i) is the object behind tick i.
				beginTour = true;
				// build selected objects array
				selObjectIds = new ArrayList<Integer>();
				for (int i = 0; i < alObjectIds.size(); i++) {
					// Ticks have id index + 1 + 2 * idOffset, so this walk returns the
					// ticked objects in list order. A tick's visibility is the only record of
					// whether that object is selected.
					ImageView imgTickCheck = (ImageView) findViewById(i + 1 + 2 * idOffset);
					if (imgTickCheck.getVisibility() == View.VISIBLE) {
						// Object ids are stored as Long but sent as Integer, so intValue() keeps
						// only the low 32 bits.
						selObjectIds.add((alObjectIds.get(i)).intValue());
					}
				}
				Intent intent_BeginTour = new Intent(getApplicationContext(), TourByPresetObjectTag.class);
				// The receiver gets an ArrayList<Integer> under "ObjectIds" and the fixed label
				// "My Tour" under "Object".
				intent_BeginTour.putExtra("ObjectIds", selObjectIds);
				intent_BeginTour.putExtra("Object", "My Tour");
				startActivity(intent_BeginTour);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		tvTitle = (TextView) findViewById(R.id.maintitle);
		tvTitle.setText(tourMenu.targetTitle);
		tvTitle.setTextSize(24);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH - 125);

		subtitle = (TextView) findViewById(R.id.subtitle);
		// Descriptions longer than 37 characters are cut to their first 35 plus "..". For example,
		// 40 characters become 35 plus "..".
		if (tourMenu.targetDescription.length() > 37)
			subtitle.setText(tourMenu.targetDescription.substring(0, 35) + "..");
		else
			subtitle.setText(tourMenu.targetDescription);

		// 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 | CENTER_VERTICAL 16).
		subtitle.setGravity(17);
		subtitle.setTextColor(Color.WHITE);
		subtitle.setPadding(0, 10, 0, 0);
		subtitle.setTextSize(18);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);

		// Rows come back sorted by TargetTitle. The letter headings below depend on that order to
		// give each first letter a single heading.
		MyTours = DatabaseHelper.get("select * from CMMZA_OBJECT where OrganizationID = " + appData.appSettings.getOrganizationID()
				+ " " + "order by TargetTitle");
		// With a null result no rows are built, and only the bottom spacer is added.
		if (MyTours != null) {
			if (appData.mObjects != null)
				appData.mObjects.clear();
			new ObjectDatabaseParser(MyTours);
			// The parser is expected to refill appData.mObjects from MyTours. idOffset is then
			// raised to the object count, so 150 objects give text ids 151 to 300 and tick ids 301
			// to 450.
			if (appData.mObjects != null)
				idOffset = Math.max(100, appData.mObjects.size());

			String temp = ""; // last first letter that got a heading

			// temp holds the last heading letter. Titles "Apple", "Axe", "Bell" give headings "A"
			// and "B", because "A".compareTo("A") is 0.
			for (int i = 0; appData.mObjects != null && i < appData.mObjects.size(); i++) {
				Object = appData.mObjects.get(i);
				alObjectIds.add(Object.objectID);
				String title = Object.targetTitle;
				// heading row for each new first letter
				if (temp.compareTo(title.substring(0, 1)) < 0) {
					llTtpag = new LinearLayout(this);
					llTtpag.setBackgroundColor(BGcolor);
					llTtpag.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 30));
					llMiddle.addView(llTtpag);
					tvHeading = new TextView(this);
					tvHeading.setTextSize(21);
					tvHeading.setTextColor(Color.WHITE);
					tvHeading.setTypeface(Typeface, Typeface.BOLD);
					tvHeading.setText(title.substring(0, 1));
					tvHeading.setGravity(17);
					llTtpag.addView(tvHeading, new LayoutParams(LayoutParams.FILL_PARENT, 30));
					temp = title.substring(0, 1);
				}

				LinearLayout llTextImage = new LinearLayout(this);
				llTextImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				llTextImage.setOrientation(LinearLayout.HORIZONTAL);
				// The row id equals its index in appData.mObjects, and the touch handler uses that
				// id to find the object.
				llTextImage.setId(i);

				tvObject = new TextView(this);
				tvObject.setPadding(10, 7, 0, 7);
				tvObject.setTypeface(Typeface, Typeface.BOLD);
				tvObject.setTextColor(Color.BLACK);
				tvObject.setTextSize(20);
				// Ids come from row index i. Row is i, text is i + 1 + idOffset and tick is
				// i + 1 + 2 * idOffset, and the touch, popup and begin-tour code all rebuild ids
				// from these offsets.
				tvObject.setId(i + 1 + idOffset);
				if (title.length() > 25)
					tvObject.setText(title.substring(0, 25) + "..");
				else
					tvObject.setText(title);
				// The text takes the display width minus 50, and the tick sits in the space left
				// on the right.
				llTextImage.addView(tvObject, new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH - 50, LayoutParams.WRAP_CONTENT));

				ImageView imgTick = new ImageView(this);
				imgTick.setBackgroundResource(R.drawable.tick);
				imgTick.setVisibility(View.GONE);
				imgTick.setId(i + 1 + 2 * idOffset);
				llTextImage.addView(imgTick, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				llMiddle.addView(llTextImage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				// Returning true takes the whole gesture, so the row receives the later UP or
				// CANCEL after its DOWN.
				llTextImage.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							((LinearLayout) findViewById(v.getId())).setBackgroundColor(Color.GRAY);
							((TextView) findViewById(v.getId() + 1 + idOffset)).setTextColor(Color.WHITE);
						}
						// On release the highlight is cleared, and the text returns to the
						// selected colour or to black, depending on the tick.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							int id = v.getId();
							((LinearLayout) findViewById(id)).setBackgroundColor(Color.TRANSPARENT);
							ImageView imgTickCheck = (ImageView) findViewById(id + 1 + 2 * idOffset);
							if (imgTickCheck.getVisibility() == View.VISIBLE)
								((TextView) findViewById(id + 1 + idOffset)).setTextColor(BGcolor);
							else
								((TextView) findViewById(id + 1 + idOffset)).setTextColor(Color.BLACK);
							if (appData.mObjects != null)
								appData.mObjects.clear();
							// The shared list is rebuilt from MyTours before the lookup. This
							// keeps index id pointing at the same object the row was built from,
							// even if other code has refilled appData.mObjects.
							new ObjectDatabaseParser(MyTours);
							CObject selObject = appData.mObjects.get(id);
							showpopup(selObject.objectID, selObject.targetTitle, id);
						}
						// A cancelled touch restores the row like a release, but opens no popup.
						if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							((LinearLayout) findViewById(v.getId())).setBackgroundColor(Color.TRANSPARENT);
							ImageView imgTickCheck = (ImageView) findViewById(v.getId() + 1 + 2 * idOffset);
							if (imgTickCheck.getVisibility() == View.VISIBLE)
								((TextView) findViewById(v.getId() + 1 + idOffset)).setTextColor(BGcolor);
							else
								((TextView) findViewById(v.getId() + 1 + idOffset)).setTextColor(Color.BLACK);
						}
						return true;
					}
				});

				imgLine = new ImageView(this);
				imgLine.setBackgroundResource(R.drawable.line);
				llMiddle.addView(imgLine, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			}
		}
		TextView text = new TextView(this);
		text.setHeight(100);
		llMiddle.addView(text);
	}

	/**
	 * Opens the action popup for the row with index id. It keeps that row's text and tick views in
	 * fields, so the add/remove listener changes the row that opened the popup.
	 */
	private void showpopup(final long objectId, String objectTitle, int id) {
		// Only one popup is shown at a time. A popup still open from an earlier row is closed
		// first.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		tvObjectinPopup = (TextView) findViewById(id + 1 + idOffset);
		imgTickinPopup = (ImageView) findViewById(id + 1 + 2 * idOffset);
		CApplicationData.getInstance().PopupWindow = false;
		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.mytourpopup, (ViewGroup) findViewById(R.id.tourpopup));
		// The popup is the full display width and 250 px tall, and it is shown at the bottom of
		// the screen.
		mPopupWindow = new PopupWindow(mView, AppConstants.DEVICE_DISPLAY_WIDTH, 250, false);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0);
		Button btnPreviewGuide = (Button) mView.findViewById(R.id.guidebtn);
		Button btnAddOrRemove = (Button) mView.findViewById(R.id.tourbtn);
		Button btnCancel = (Button) mView.findViewById(R.id.cancelbtn);
		TextView tvObjectName = (TextView) mView.findViewById(R.id.txtpopup1);
		tvObjectName.setText(objectTitle);
		TextView tvAddOrRemove = (TextView) mView.findViewById(R.id.txtpopup2);
		// The labels follow the row's tick: a hidden tick offers adding to the tour, and a visible
		// tick offers removing it.
		if (imgTickinPopup.getVisibility() == View.GONE) {
			tvAddOrRemove.setText(R.string.txtPreviewGuide);
			btnAddOrRemove.setText(R.string.txtAddToMyTour);
		} else if (imgTickinPopup.getVisibility() == View.VISIBLE) {
			tvAddOrRemove.setText(R.string.txtPreviewGuideor);
			btnAddOrRemove.setText(R.string.txtRemoveMyTour);
		}
		btnPreviewGuide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent objectGuideGen_intent = new Intent(getApplicationContext(), ObjectDetailView.class);
				// ObjectDetailView receives the id cast to int under "ObjectId".
				objectGuideGen_intent.putExtra("ObjectId", (int) objectId);
				startActivity(objectGuideGen_intent);
				mPopupWindow.dismiss();
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		btnAddOrRemove.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Adding shows the tick and sets the text to italic in BGcolor. Removing hides the
				// tick and sets it back to bold black. Each change moves selectedTours by one and
				// closes the popup.
				if (imgTickinPopup.getVisibility() == View.GONE) {
					selectedTours++;
					imgTickinPopup.setVisibility(View.VISIBLE);
					tvObjectinPopup.setTypeface(TourByObjectList.Typeface, Typeface.ITALIC);
					tvObjectinPopup.setTextColor(BGcolor);
					mPopupWindow.dismiss();

					// The button is shown whenever at least one object is ticked. Removing the
					// last tick brings the count back to 0 and hides it.
					if (selectedTours == 0)
						beginTourBtn.setVisibility(View.GONE);
					else {
						beginTourBtn.setVisibility(View.VISIBLE);
					}
				} else if (imgTickinPopup.getVisibility() == View.VISIBLE) {
					selectedTours--;
					imgTickinPopup.setVisibility(View.GONE);
					tvObjectinPopup.setTypeface(TourByObjectList.Typeface, Typeface.BOLD);
					tvObjectinPopup.setTextColor(Color.BLACK);
					mPopupWindow.dismiss();

					if (selectedTours == 0)
						beginTourBtn.setVisibility(View.GONE);
					else
						beginTourBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		// Cancel only closes the popup, leaving the tick and the count as they were.
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
}
