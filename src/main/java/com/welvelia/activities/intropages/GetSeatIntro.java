/*
 * Builds an intro screen that asks for up to four seat details, each row shown only when its label
 * text in IntroPageData is non-null, followed by an optional HTML block read from the database.
 * onCreate resets the response counter and builds all views in code, prefilling each field from
 * the matching AppConstants value and checking it against a pattern when it loses focus. The next
 * button checks the page's EntryRequired flag, then NextScreen advances the intro navigation and
 * finally calls saveData. saveData copies the entries back into AppConstants and CApplicationData
 * and writes one pipe-joined customer response row.
 */
package com.welvelia.activities.intropages;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetSeatIntro extends BaseScreenActivity {
	public EditText etfirstname;
	public EditText etlastname;
	public EditText etlastname3;
	public EditText etlastname4;
	/**
	 * Static, so the values below outlive the activity and can be read by other screens; result is
	 * not written anywhere in this class.
	 */
	public static String result = "";
	/**
	 * Set by saveData to the first field's text on every call, even when that text is empty.
	 */
	public static String MapPoint = "";
	/**
	 * Set by saveData only when the second field is non-empty, so an earlier value stays if the
	 * field is later cleared.
	 */
	public static String RowData = "";
	/**
	 * Counts the seat responses written by saveData since the last onCreate; it is incremented on
	 * both the insert path and the update path.
	 */
	public static int customerresponse;
	String bmpImgPath;
	/**
	 * Shared by the first and second fields; the third and fourth fields build their own local
	 * arrays under the same name.
	 */
	InputFilter[] FilterArray;
	AppConstants appconst;
	int BGtextcolor;
	/**
	 * Holds the page's EntryRequired value; "0" lets the user advance with every field empty.
	 */
	String EntryField;
	ScrollView svreg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before the views are built so the count covers this visit to the screen only.
		customerresponse = 0;
		initilisecontrols();

	}

	private void initilisecontrols() {
		super.initcontrols();

		svreg = (ScrollView) findViewById(R.id.svregister);
		svreg.setVisibility(View.VISIBLE);
		svreg.setVerticalScrollBarEnabled(false);
		// Handing ACTION_DOWN through (false) lets taps reach the fields, while consuming every
		// later event of the gesture stops the ScrollView from scrolling by touch; scrolling
		// happens only through scrollTo in keyboardListener.
		svreg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return false;
				}
				return true;// disable scrolling
			}

		});
		lllayout = (LinearLayout) findViewById(R.id.secondtextlayout);
		lllayout.setBackgroundResource(defaultBackgroundImage);
		// The base image set just above is kept only when neither the intro page image nor the
		// custom image is present; the intro page image wins when both exist.
		if (intropagebackgroundImage != null) {
			lllayout.setBackgroundDrawable(intropagebackgroundImage);
		} else if (custombackgroundImage != null) {
			lllayout.setBackgroundDrawable(custombackgroundImage);
		}

		LinearLayout textLayout = (LinearLayout) findViewById(R.id.textlayout);
		textLayout.setVisibility(View.GONE);

		LinearLayout llMiddle = new LinearLayout(this);
		llMiddle.setOrientation(LinearLayout.VERTICAL);
		// All field rows and the HTML block go into llMiddle, whose height is the device display
		// height minus a fixed 113 pixels.
		lllayout.addView(llMiddle, new LayoutParams(LayoutParams.FILL_PARENT,
				AppConstants.DEVICE_DISPLAY_HEIGHT - 113));

		BGtextcolor = Color.parseColor(IntroPageData.allFieldsTextColor);
		// Only the first row's first column is read; a null result leaves EntryField unset.
		DictionaryEntry[][] checkEntryField = DatabaseHelper
				.get("Select EntryRequired from CM_INTROPAGE where IntroPageID ="
						+ IntroPageData.introPageID);
		if (checkEntryField != null)
			EntryField = checkEntryField[0][0].value.toString();

		nextbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppConstants.isForwardingToNext = true;
				boolean isAnswred = false;
				// A single non-empty field among those that were built is enough to count as
				// answered; fields whose label was null stay null and are skipped.
				if (etfirstname != null) {
					if (!etfirstname.getText().toString()
							.equalsIgnoreCase("")) {
						isAnswred = true;
					}
				}
				if (etlastname != null) {
					if (!etlastname.getText().toString()
							.equalsIgnoreCase("")) {
						isAnswred = true;
					}
				}
				if (etlastname3 != null) {
					if (!etlastname3.getText().toString()
							.equalsIgnoreCase("")) {
						isAnswred = true;
					}
				}
				if (etlastname4 != null) {
					if (!etlastname4.getText().toString()
							.equalsIgnoreCase("")) {
						isAnswred = true;
					}
				}
				// An EntryRequired of "0" skips the check; otherwise an all-empty form shows a
				// short toast and stays on this screen.
				if (EntryField.equalsIgnoreCase("0")) {
					NextScreen();
				} else if (isAnswred == false) {
					Toast.makeText(
							getBaseContext(),
							getResources().getString(
									R.string.txtEnterAnyOneField),
							Toast.LENGTH_SHORT).show();
				} else {
					NextScreen();
				}

			}
		});

		LinearLayout horizontal = new LinearLayout(this);
		horizontal.setGravity(Gravity.CENTER_HORIZONTAL);
		llMiddle.addView(horizontal);
		horizontal.setPadding(0, 10, 0, 0);
		horizontal.setOrientation(LinearLayout.HORIZONTAL);
		if (IntroPageData.field1Text != null) {
			TextView firstname = new TextView(this);
			firstname.setText(IntroPageData.field1Text);
			horizontal.addView(firstname);
			firstname.setTypeface(Typeface.DEFAULT_BOLD);
			firstname.setTextColor(BGtextcolor);
			firstname.setTextSize(18);
			firstname.setWidth(160);
			firstname.setPadding(10, 0, 0, 0);
			// Caps the entry at 10 characters; the same array object is reused by the second field
			// when it exists.
			FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(10);
			etfirstname = new EditText(this);
			// Prefilled from the section value that saveData stores, so a return to this screen
			// shows the last saved entry.
			etfirstname.setText(AppConstants.SECTION);
			etfirstname.setSingleLine(true);
			etfirstname.setMaxLines(1);
			etfirstname.setWidth(150);
			etfirstname.setGravity(Gravity.CENTER_VERTICAL);
			etfirstname.setInputType(InputType.TYPE_CLASS_NUMBER);
			etfirstname.setFilters(FilterArray);
			etfirstname.setFocusable(true);
			etfirstname.setOnEditorActionListener(keyboardListener);
			// The keyboard offers Next when a second field will follow and Done when this is the
			// only field.
			if (IntroPageData.field2Text != null) {
				etfirstname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				etfirstname.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			etfirstname.setHeight(10);
			// Gives the field a fixed view id of 1.
			etfirstname.setId(1);
			horizontal.addView(etfirstname);
			etfirstname.setPadding(10, 0, 10, 3);
			etfirstname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Touch focus is enabled on tap, then focus is requested and the soft keyboard
					// toggled.
					etfirstname.setFocusableInTouchMode(true);
					etfirstname.requestFocus();
					GetKeyBoard();
				}
			});

			etfirstname.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Checked only on focus loss; "[0-9]*" must match the whole text and matches
					// an empty string, so an empty field passes. For example "12" passes while
					// "12a" fails and opens the dialog.
					if (!hasFocus) {
						String text = etfirstname.getText().toString();
						Pattern p = Pattern.compile("[0-9]*");
						Matcher m = p.matcher(text);
						boolean isAlphaNum = m.matches();
						if (isAlphaNum) {
							// Uppercasing a digits-only string leaves it unchanged, so this branch
							// only writes the same text back.
							text = text.toUpperCase();
							etfirstname.setText(text);
						} else {
							final Dialog dialognum = new Dialog(
									GetSeatIntro.this);
							dialognum.setTitle(R.string.txtInvalidEntry);
							LinearLayout view = new LinearLayout(
									GetSeatIntro.this);
							view.setOrientation(LinearLayout.VERTICAL);
							view.setGravity(Gravity.CENTER);
							TextView msg = new TextView(GetSeatIntro.this);
							msg.setText(R.string.txtOnlyNumber);
							msg.setTextColor(Color.WHITE);
							msg.setTextSize(16);
							msg.setPadding(0, 0, 0, 20);
							msg.setGravity(Gravity.CENTER_HORIZONTAL);
							view.addView(msg);
							Button oknum = new Button(GetSeatIntro.this);
							oknum.setWidth(100);
							oknum.setText(R.string.Ok);
							view.addView(oknum, new LayoutParams(100,
									LayoutParams.WRAP_CONTENT));
							dialognum.addContentView(view, new LayoutParams(
									200, 100));
							dialognum.show();
							oknum.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialognum.dismiss();
									// Pressing OK clears the rejected text and puts focus back on
									// the field for a fresh entry.
									etfirstname.setText("");
									etfirstname.requestFocus();
								}
							});
						}
					}
				}
			});
		}
		LinearLayout horizontal1 = new LinearLayout(this);
		horizontal1.setGravity(Gravity.CENTER_HORIZONTAL);
		llMiddle.addView(horizontal1);
		horizontal1.setOrientation(LinearLayout.HORIZONTAL);
		if (IntroPageData.field2Text != null) {
			TextView lastname = new TextView(this);
			lastname.setText(IntroPageData.field2Text);
			horizontal1.addView(lastname);
			lastname.setTypeface(Typeface.DEFAULT_BOLD);
			lastname.setTextColor(BGtextcolor);
			lastname.setTextSize(18);
			lastname.setWidth(160);
			lastname.setPadding(10, 0, 0, 0);
			etlastname = new EditText(this);

			etlastname.setText(AppConstants.ROW);
			etlastname.setSingleLine(true);
			etlastname.setMaxLines(1);
			// Needed when the first label is null and the first field was never built, so the
			// second field still gets the 10-character cap.
			if (FilterArray == null) {
				FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(10);
			}
			etlastname.setFilters(FilterArray);
			etlastname.setWidth(150);
			etlastname.setHeight(10);
			etlastname.setGravity(Gravity.CENTER_VERTICAL);
			etlastname.setFocusable(true);
			etlastname.setOnEditorActionListener(keyboardListener);
			// Next is offered only when the third label is non-null and is not the literal text
			// "null"; otherwise Done is offered.
			if (IntroPageData.field3Text != null
					&& !IntroPageData.field3Text.equalsIgnoreCase("null")) {
				etlastname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				etlastname.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			// Asks the keyboard for capital letters; the focus listener below also uppercases
			// whatever was typed.
			etlastname.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			horizontal1.addView(etlastname);

			etlastname.setPadding(10, 0, 10, 3);

			etlastname.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etlastname.setFocusableInTouchMode(true);
					etlastname.requestFocus();
					GetKeyBoard();
				}
			});
			etlastname.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						String text = etlastname.getText().toString();
						// Only letters pass, and an empty string passes too; for example "b"
						// becomes "B", while "B2" fails and shows the letters-only dialog.
						Pattern p = Pattern.compile("[a-zA-Z]*");
						Matcher m = p.matcher(text);
						boolean isAlphaNum = m.matches();
						if (isAlphaNum) {
							text = text.toUpperCase();
							etlastname.setText(text);
						} else {
							final Dialog dialog = new Dialog(GetSeatIntro.this);
							dialog.setTitle(R.string.txtInvalidEntry);
							LinearLayout view = new LinearLayout(
									GetSeatIntro.this);
							view.setOrientation(LinearLayout.VERTICAL);
							view.setGravity(Gravity.CENTER);
							TextView msg = new TextView(GetSeatIntro.this);
							msg.setText(R.string.txtOnlyCharacters);
							// The message uses the page's configured text color here, while the
							// other two dialogs use white.
							msg.setTextColor(BGtextcolor);
							msg.setTextSize(16);
							msg.setPadding(0, 0, 0, 20);
							msg.setGravity(Gravity.CENTER_HORIZONTAL);
							view.addView(msg);
							Button ok = new Button(GetSeatIntro.this);
							ok.setWidth(100);
							ok.setText(R.string.Ok);
							view.addView(ok, new LayoutParams(100,
									LayoutParams.WRAP_CONTENT));
							dialog.addContentView(view, new LayoutParams(200,
									100));
							dialog.show();
							ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									etlastname.setText("");
									etlastname.requestFocus();
								}
							});
						}
					}
				}
			});
			// When the key code equals 5 the current text is uppercased in place; returning false
			// lets the key continue to normal handling.
			etlastname.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == 5) {
						String text = etlastname.getText().toString();

						text = text.toUpperCase();
						etlastname.setText(text);
					}
					return false;
				}
			});
		}
		LinearLayout horizontal2 = new LinearLayout(this);
		horizontal2.setGravity(Gravity.CENTER_HORIZONTAL);
		llMiddle.addView(horizontal2);
		horizontal2.setOrientation(LinearLayout.HORIZONTAL);
		if (IntroPageData.field3Text != null) {
			TextView lastname3 = new TextView(this);
			lastname3.setText(IntroPageData.field3Text);
			horizontal2.addView(lastname3);
			lastname3.setTypeface(Typeface.DEFAULT_BOLD);
			lastname3.setTextColor(BGtextcolor);
			lastname3.setTextSize(18);
			lastname3.setWidth(160);
			lastname3.setPadding(10, 0, 0, 0);

			// A local array that shadows the FilterArray field, so this field always gets its own
			// 10-character cap.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(10);
			etlastname3 = new EditText(this);

			etlastname3.setText(AppConstants.SUIT_NAME);
			etlastname3.setSingleLine(true);
			etlastname3.setMaxLines(1);
			etlastname3.setFilters(FilterArray);
			etlastname3.setWidth(150);
			etlastname3.setHeight(10);
			etlastname3.setGravity(Gravity.CENTER_VERTICAL);
			etlastname3
					.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			etlastname3.setFocusable(true);
			etlastname3.setOnEditorActionListener(keyboardListener);
			// The same Next/Done rule as the second field, keyed on the fourth label.
			if (IntroPageData.field4Text != null
					&& !IntroPageData.field4Text.equalsIgnoreCase("null")) {
				etlastname3.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				etlastname3.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			horizontal2.addView(etlastname3);

			etlastname3.setPadding(10, 0, 10, 3);

			etlastname3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etlastname3.setFocusableInTouchMode(true);
					etlastname3.requestFocus();
					GetKeyBoard();
				}
			});
			etlastname3.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						String text = etlastname3.getText().toString();
						// Letters and digits pass and an empty string passes; for example "a1"
						// becomes "A1", while "A-1" fails because of the hyphen.
						Pattern p = Pattern.compile("[a-zA-Z0-9]*");
						Matcher m = p.matcher(text);
						boolean isAlphaNum = m.matches();
						if (isAlphaNum) {
							text = text.toUpperCase();
							etlastname3.setText(text);
						} else {
							final Dialog dialog = new Dialog(GetSeatIntro.this);
							dialog.setTitle(R.string.txtInvalidEntry);
							LinearLayout view = new LinearLayout(
									GetSeatIntro.this);
							view.setOrientation(LinearLayout.VERTICAL);
							view.setGravity(Gravity.CENTER);
							TextView msg = new TextView(GetSeatIntro.this);
							msg.setText(R.string.txtOnlyDigitsCharacters);
							msg.setTextColor(Color.WHITE);
							msg.setTextSize(16);
							msg.setPadding(0, 0, 0, 20);
							msg.setGravity(Gravity.CENTER_HORIZONTAL);
							view.addView(msg);
							Button ok = new Button(GetSeatIntro.this);
							ok.setWidth(100);
							ok.setText(R.string.Ok);
							view.addView(ok, new LayoutParams(100,
									LayoutParams.WRAP_CONTENT));
							dialog.addContentView(view, new LayoutParams(200,
									100));
							dialog.show();
							ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									etlastname3.setText("");
									etlastname3.requestFocus();

								}
							});
						}
					}
				}
			});
			etlastname3.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Same key-code-5 uppercasing as the second field, again without consuming the
					// key.
					if (keyCode == 5) {
						String text = etlastname3.getText().toString();

						text = text.toUpperCase();
						etlastname3.setText(text);
					}
					return false;
				}
			});
		}
		LinearLayout horizontal3 = new LinearLayout(this);
		horizontal3.setGravity(Gravity.CENTER_HORIZONTAL);
		llMiddle.addView(horizontal3);
		horizontal3.setOrientation(LinearLayout.HORIZONTAL);
		if (IntroPageData.field4Text != null) {
			TextView lastname4 = new TextView(this);
			lastname4.setText(IntroPageData.field4Text);
			horizontal3.addView(lastname4);
			lastname4.setTypeface(Typeface.DEFAULT_BOLD);
			lastname4.setTextColor(BGtextcolor);
			lastname4.setTextSize(18);
			lastname4.setWidth(160);
			lastname4.setPadding(10, 0, 0, 0);

			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(10);

			// The fourth field is prefilled from the saved seat value and, unlike the first three
			// fields, gets no focus-loss pattern check.
			etlastname4 = new EditText(this);
			etlastname4.setText(AppConstants.SEAT);
			etlastname4.setSingleLine(true);
			etlastname4.setMaxLines(1);
			etlastname4.setWidth(150);
			etlastname4.setOnEditorActionListener(keyboardListener);
			// Next is chosen when no view is found below this field and Done when one is; the
			// search runs before the field is added to its row.
			if (etlastname4.focusSearch(View.FOCUS_DOWN) == null) {
				etlastname4.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				etlastname4.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			etlastname4.setHeight(10);
			etlastname4.setGravity(Gravity.CENTER_VERTICAL);
			etlastname4.setFilters(FilterArray);
			// Setting the number input type after the filters only changes the keyboard; the
			// 10-character length filter stays in place.
			etlastname4.setInputType(InputType.TYPE_CLASS_NUMBER);
			horizontal3.addView(etlastname4);
			etlastname4.setPadding(10, 0, 10, 3);
			etlastname4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etlastname4.setFocusableInTouchMode(true);
					etlastname4.requestFocus();
					GetKeyBoard();
				}
			});
		}

		// The HTML content for the page is looked up by htmlPageID; only the first row's first
		// column is used.
		DictionaryEntry[][] v = DatabaseHelper
				.get("select HTMLData from CM_HTMLPAGE where HTMLPageID="
						+ IntroPageData.htmlPageID);
		if (v != null && v.length > 0) {
			bmpImgPath = v[0][0].value.toString();
		}
		String htmldata = bmpImgPath;
		if (htmldata != null) {
			String HtmlData;
			try {
				// Any exception while loading or showing the HTML is swallowed, so the screen
				// still shows its fields without the HTML block.
				HtmlData = Download.LoadHtmlData(htmldata);
				WebView webView = new WebView(GetSeatIntro.this);
				WebSettings ws = webView.getSettings();
				ws.setTextSize(WebSettings.TextSize.SMALLER);
				webView.setBackgroundColor(Color.TRANSPARENT);
				// The HTML is loaded with a base URL on external storage so relative links and
				// images inside it resolve against that folder.
				webView.loadDataWithBaseURL("file:///sdcard/contents/",
						HtmlData, "text/html", "utf-8", "");
				llMiddle.addView(webView, new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			} catch (Exception e) {
			}
		}

		// The base class decides from the page's showBanner flag whether a banner appears on this
		// screen.
		displayBanner = super
				.isShowBannerForThisScreen(IntroPageData.showBanner);

		// After 500 ms the base class's saveData runs on the timer's background thread, not the
		// override in this class, and the timer then cancels itself so it fires once.
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			public void run() {
				GetSeatIntro.super.saveData();
				t.cancel();
			}

		}, 500);

	}

	@Override
	protected void saveData() {
		String storeVal = "";
		CApplicationData appData = CApplicationData.getInstance();
		boolean save = false;

		boolean isAnswred = false;
		if (etfirstname != null) {
			MapPoint = etfirstname.getText().toString();
		}
		if (etfirstname != null) {
			if (!etfirstname.getText().toString().equalsIgnoreCase("")) {
				isAnswred = true;
			} else {
				// An empty first field clears slot 0 in CApplicationData even when nothing else
				// gets saved.
				appData.setGetSeatValues("", 0);
			}
		}
		if (etlastname != null) {
			if (!etlastname.getText().toString().equalsIgnoreCase("")) {
				RowData = etlastname.getText().toString();
				isAnswred = true;
			}
		}
		if (etlastname3 != null) {
			if (!etlastname3.getText().toString().equalsIgnoreCase("")) {
				isAnswred = true;
			}
		}
		if (etlastname4 != null) {
			if (!etlastname4.getText().toString().equalsIgnoreCase("")) {
				isAnswred = true;
			}
		}
		// Empty section and row fields clear their AppConstants values before the answered check,
		// so an all-empty form still wipes them.
		if (etfirstname != null) {
			if (etfirstname.getText().toString().equalsIgnoreCase(""))
				AppConstants.SECTION = "";
		}
		if (etlastname != null) {
			if (etlastname.getText().toString().equalsIgnoreCase(""))
				AppConstants.ROW = "";
		}
		// With at least one field answered, every built field is copied, empty ones included, into
		// AppConstants and into CApplicationData slots 0 to 3 in field order.
		if (isAnswred) {
			if (etfirstname != null) {
				AppConstants.SECTION = etfirstname.getText().toString();
				appData.setGetSeatValues(etfirstname.getText().toString(), 0);
				save = true;
				if (!etfirstname.getText().toString().equalsIgnoreCase("")) {
					storeVal += etfirstname.getText();
				} else {
					// An empty first field leaves storeVal empty, so the string starts with the
					// separator; for example empty, "B", empty and "7" give "|B||7", while "12",
					// "B", empty and "7" give "12|B||7".
					storeVal = "";
				}

			}
			if (etlastname != null) {
				AppConstants.ROW = etlastname.getText().toString();
				appData.setGetSeatValues(etlastname.getText().toString(), 1);
				save = true;
				if (!etlastname.getText().toString().equalsIgnoreCase("")) {
					// Each later field adds a "|" even when empty, so the number of separators
					// depends only on which fields were built, which keeps slot positions fixed.
					storeVal += "|" + etlastname.getText();
				} else {
					storeVal += "|";
				}

			}
			if (etlastname3 != null) {
				AppConstants.SUIT_NAME = etlastname3.getText().toString();
				appData.setGetSeatValues(etlastname3.getText().toString(), 2);
				save = true;
				if (!etlastname3.getText().toString().equalsIgnoreCase("")) {
					storeVal += "|" + etlastname3.getText();
				} else {
					storeVal += "|";
				}

			}
			if (etlastname4 != null) {
				AppConstants.SEAT = etlastname4.getText().toString();
				appData.setGetSeatValues(etlastname4.getText().toString(), 3);
				save = true;
				if (!etlastname4.getText().toString().equalsIgnoreCase("")) {
					storeVal += "|" + etlastname4.getText();
				} else {
					storeVal += "|";
				}

			}
			if (save) {
				// Counts rows for this response name and program whose SentStatus is '0' or NULL;
				// a count of zero means a new row with a fresh id is inserted, otherwise the
				// existing unsent row is updated.
				DictionaryEntry[][] count = DatabaseHelper
						.get("Select (count(Name)) from OA_CUSTOMERRESPONSE where Name = '"
								+ AppConstants.CUSTOMER_GET_SEAT
								+ "' AND ProgramID = "
								+ appData.getProgramId()
								+ " AND (SentStatus = '0' or SentStatus is NULL)");
				if (count != null) {
					// The count comes back as text in the first row and column and is parsed as an
					// int.
					int counts = Integer.parseInt(count[0][0].value.toString());
					if (counts == 0) {
						customerresponse++;
						AppConstants
								.insertDataToOA_CUSTOMERRESPONSE(
										AppConstants.CUSTOMER_GET_SEAT,
										storeVal,
										GenerateNextId
												.getNextCustomerResponseId());
					} else {
						customerresponse++;
						AppConstants.updateDataToOA_CUSTOMERRESPONSE(
								AppConstants.CUSTOMER_GET_SEAT, storeVal);
					}
				}
			}
		}
		// record the banner view
		if (bannerImage != null) {
			// A banner view row is inserted on every saveData call while a banner image is set,
			// independent of whether any seat field was answered.
			AppConstants
					.insertDataToOA_CUSTOMERRESPONSE(
							AppConstants.CUSTOMER_BANNER_VIEW,
							Long.toString(bannerImage.getId()),
							GenerateNextId.getNextCustomerResponseId());
		}

	}

	/**
	 * Goes to the next screen.
	 */
	private void NextScreen() {

		int value = 0;

		// The target sequence is reset before the next intro page is pushed onto the navigation
		// stack.
		IntroPageNavigationManager.initTargetSeq();

		if (AppConstants.optinScreenNoBtnClicked)
			AppConstants.optinScreenNoBtnClicked = false;

		// pushScreen returns the code of the screen to open; ScreenManager below turns that code
		// into the actual screen change.
		value = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager
				.getNextIntroPageID());

		// skip the page if it is not within its effective dates
		DictionaryEntry[][] checkEffectiveDate = DatabaseHelper
				.get("select *from CM_INTROPAGE WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND IntroPageID="
						+ IntroPageNavigationManager.screenID);
		if (checkEffectiveDate == null) {
			value = IntroPageNavigationManager
					.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
		}

		ScreenManager(value);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

		// A screen code of 5 clears the stored survey question before the next screen uses it.
		if (value == 5) {
			CApplicationData appData = CApplicationData.getInstance();
			appData.m_SurveyQuestion = null;
		}
		// The entries are saved after the screen change is requested, so they are read from this
		// activity's fields as they were when Next was pressed.
		saveData();
	}

	/**
	 * Shared by all four fields; Done scrolls the form back to the top, and returning false leaves
	 * the keyboard's default handling of the action in place.
	 */
	OnEditorActionListener keyboardListener = new OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				svreg.scrollTo(0, 0);
			}
			return false;
		}
	};

	/**
	 * Toggles the soft keyboard, forcing it to show when it is hidden; a second toggle while it is
	 * already visible hides it again.
	 */
	private void GetKeyBoard() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

	}

}
