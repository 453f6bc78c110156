/*
 * Searchable list screen for a menu item: the item's type picks a table, whose titles for the
 * current organization are loaded, de-duplicated, sorted and shown as touchable rows under a
 * search box. Typing hides rows whose titles lack the typed text, and releasing a row opens a
 * location map, artist detail or object detail screen. The Hashtable ht maps each title back to
 * its stored id, and the view ids given to rows and their text views let the touch and filter
 * handlers find them again.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.tourmenuitems.ArtistDetailView;
import com.welvelia.activities.tourmenuitems.ObjectDetailView;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;

public class SearchXMenuItem extends TabBar {
	/* Declaring Objects for all views and variables which are used */
	private static final Typeface Typeface = null;
	private CApplicationData appData = CApplicationData.getInstance();
	private TextView tvTitle;
	private TextView tvSubTitle;
	private LinearLayout llMain;
	private LinearLayout llMiddle;
	private String coloumnName = "";
	private String tableName = "";
	private int objId;
	private EditText actvSearch;
	String[] recomItems;
	/**
	 * Title to id; with duplicate titles the last row read wins, since put overwrites.
	 */
	private Hashtable<String, String> ht;
	/**
	 * Holds the title of the location row last released, set just before the map screen starts.
	 */
	public static String _title;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		CGPMenuItem menuItem;
		int rowIndex = getIntent().getExtras().getInt("MenuItemIndex");
		menuItem = appData.m_CGPMenuitem.elementAt(rowIndex);
		// Copied into the inherited field before super.onCreate, so it already holds this item's
		// value during the base setup.
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		String prevTitle = getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(prevTitle);

		// Menu item type decides which table is searched
		if (menuItem.type == 24) {
			this.coloumnName = "LocationID,TargetTitle";
			this.tableName = "CM_LOCATION";
		} else if (menuItem.type == 26)
		{
			this.coloumnName = "ArtistID,ArtistName";
			this.tableName = "CMMZA_ARTIST";
		} else if (menuItem.type == 27)
		{
			this.coloumnName = "ObjectID,TargetTitle";
			this.tableName = "CMMZA_OBJECT";
		}

		// The result is read as rows of entries, column 0 the id and column 1 the title, matching
		// the column order above.
		DictionaryEntry[][] deMenuItem = DatabaseHelper.get("select "
				+ this.coloumnName + " from " + this.tableName
				+ " where OrganizationID="
				+ appData.appSettings.getOrganizationID());

		if (deMenuItem != null) {
			recomItems = new String[deMenuItem.length];
			ht = new Hashtable<String, String>();

			for (int index = 0; index < deMenuItem.length; index++) {
				ht.put(deMenuItem[index][1].value.toString().trim(),
						deMenuItem[index][0].value.toString());
			}

			for (int i = 0; i < deMenuItem.length; i++) {
				recomItems[i] = deMenuItem[i][1].value.toString().trim();
			}

			// Remove duplicate titles and sort them
			HashSet<String> h = new HashSet<String>();
			for (int i = 0; i < recomItems.length; i++)
				h.add(recomItems[i]);

			recomItems = null;
			recomItems = new String[h.size()];
			ArrayList<String> l = new ArrayList<String>(h);
			// Natural String order, so case-sensitive: for titles "Rose", "Iris", "Rose" the array
			// becomes "Iris", "Rose".
			Collections.sort(l);
			for (int i = 0; i < l.size(); i++) {
				recomItems[i] = l.get(i).toString();
			}
		} else {
			// A null query result gives no rows, leaving only the search box and spacer.
			recomItems = new String[0];
		}

		tvTitle = super.showTitle(menuItem.targetTitle,
				menuItem.suppressTitleSubtitleText, 0);

		tvSubTitle = super.showSubtitle(menuItem.targetDescription,
				menuItem.suppressTitleSubtitleText);

		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);

		actvSearch = new EditText(this);
		actvSearch.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		actvSearch.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		actvSearch.setBackgroundResource(R.drawable.search_bg);
		actvSearch.setPadding(35, 2, 20, 0);
		actvSearch.setHint(R.string.strSearch);
		actvSearch.setMaxLines(1);
		actvSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		actvSearch.setSingleLine(true);
		// The cursor stays hidden until the box is first clicked.
		actvSearch.setCursorVisible(false);
		llMiddle.addView(actvSearch);
		actvSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				actvSearch.setCursorVisible(true);

			}
		});
		// Row i gets id i and its text view gets id i + recomItems.length. The touch handler and the
		// filter find views by these ids.
		for (int i = 0; i < recomItems.length; i++) {
			// Row i has id i, its text view has id i + recomItems.length
			LinearLayout llTextImage = new LinearLayout(this);
			llTextImage.setOrientation(LinearLayout.VERTICAL);
			llTextImage.setId(i);
			llTextImage.setBackgroundColor(Color.WHITE);

			TextView tvFSuggestions = new TextView(this);
			// Titles over 37 characters show their first 30 plus "..": a 40-character title shows
			// 30, a 37-character one shows in full.
			if (recomItems[i].length() > 37) {
				tvFSuggestions.setText(recomItems[i].substring(0, 30) + "..");
			} else {
				tvFSuggestions.setText(recomItems[i]);
			}
			tvFSuggestions.setTextSize(18);
			tvFSuggestions.setId(i + recomItems.length);
			tvFSuggestions.setTypeface(SearchXMenuItem.Typeface, Typeface.BOLD);
			tvFSuggestions.setTextColor(Color.BLACK);
			tvFSuggestions.setPadding(20, 5, 0, 0);

			llTextImage.addView(tvFSuggestions, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 40));

			ImageView imgLine = new ImageView(this);
			imgLine.setBackgroundResource(R.drawable.line);
			llTextImage.addView(imgLine, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			llMiddle.addView(llTextImage);
			llTextImage.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// On press the keyboard is hidden and the row turns gray with white text; UP
					// and CANCEL restore white with black text.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(actvSearch.getWindowToken(), 0);
						((LinearLayout) findViewById(v.getId()))
								.setBackgroundColor(Color.GRAY);
						((TextView) findViewById(v.getId() + recomItems.length))
								.setTextColor(Color.WHITE);
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {

						objId = v.getId();
						// The row id indexes the sorted titles, and ht gives that title's stored
						// id, which must be an integer string or parseInt throws.
						int key = Integer.parseInt(ht.get(recomItems[objId]));
						if (menuItem.type == 24) {
							// For locations no extra is put on the intent; the title goes into the
							// static _title field instead, and the parsed key is not passed on.
							CApplicationData.MAP = true;
							Intent intObj = new Intent(
									getApplicationContext(),
									LocationMap.class);
							_title = recomItems[objId]
									.toString();
							startActivity(intObj);
							overridePendingTransition(R.anim.slide_left,
									R.anim.slide_right);
						} else if (menuItem.type == 26) {
							// Sets the static beginTour flag before opening the artist screen,
							// which receives the id as "ID"; objects get it as "ObjectId".
							CApplicationData.beginTour = true;

							Intent intObj = new Intent(
									getApplicationContext(),
									ArtistDetailView.class);
							intObj.putExtra("ID", key);
							startActivity(intObj);
							overridePendingTransition(R.anim.slide_left,
									R.anim.slide_right);
						} else if (menuItem.type == 27) {
							Intent intObj = new Intent(
									getApplicationContext(),
									ObjectDetailView.class);
							intObj.putExtra("ObjectId", key);
							startActivity(intObj);
							overridePendingTransition(R.anim.slide_left,
									R.anim.slide_right);
						}
						((LinearLayout) findViewById(v.getId()))
								.setBackgroundColor(Color.WHITE);
						((TextView) findViewById(v.getId() + recomItems.length))
								.setTextColor(Color.BLACK);

					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						((LinearLayout) findViewById(v.getId()))
								.setBackgroundColor(Color.WHITE);
						((TextView) findViewById(v.getId() + recomItems.length))
								.setTextColor(Color.BLACK);

					}
					// Returning true consumes the DOWN, so this row keeps receiving the UP or
					// CANCEL that ends the gesture.
					return true;
				}
			});

		}
		actvSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				for (int i = 0; i < recomItems.length; i++) {

					LinearLayout llItems = (LinearLayout) findViewById(i);
					// Case-insensitive substring match: typing "mo" keeps "Monet" and "Lemon";
					// emptying the box shows every row again.
					if (recomItems[i].toLowerCase().contains(s.toString().toLowerCase())) {
						llItems.setVisibility(View.VISIBLE);
					} else {
						llItems.setVisibility(View.GONE);
					}
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// A 100-pixel blank view is added after the last row.
		TextView text = new TextView(this);
		text.setHeight(100);
		llMiddle.addView(text);
	}

}
