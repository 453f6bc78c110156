/*
 * Shows an intro-page form that collects first name, last name, an email address typed twice and,
 * when enabled, a postal code, prefilled from the XCO_SYSTEM row with SystemID 1. onCreate builds
 * every view in code inside the layout prepared by the base screen, and the email fields check
 * their format whenever they lose focus. Pressing next writes the values back to XCO_SYSTEM only
 * when both email entries match. It then advances through IntroPageNavigationManager and calls
 * saveData, which inserts or updates this program's unsent rows in OA_CUSTOMERRESPONSE. Page
 * settings such as text colour, postal-code capture, entry requirement and the HTML block are read
 * from IntroPageData.
 */
package com.welvelia.activities.intropages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetEmailIntro extends BaseScreenActivity{
	/**
	 * Built in initilisecontrols and read again by the next button and saveData, so they must
	 * exist before either runs.
	 */
	public EditText etfirstname, etlastname, etemail, etReemail, etZipcode;	
	/**
	 * Prefill values taken from XCO_SYSTEM; they stay empty strings when the query returns null or
	 * a column is null.
	 */
	private String strFirstName = "", strLastName = "", strEmailId = "", strPostalCode = "";
	LinearLayout Mainlayout;
	private String bmpImgPath;
	ScrollView svreg;
	/**
	 * True when CM_INTROPAGE marks this page with EntryRequired 1; it decides whether next starts
	 * hidden.
	 */
	boolean entryRequired = false;
	/**
	 * Shared filter array, reassigned partway through setup, so each field gets whichever limit is
	 * current when its setFilters call runs.
	 */
	InputFilter[] FilterArray;
	/**
	 * Kept as fields and reassigned on every focus loss of the email field.
	 */
	Matcher matcher;
	Matcher matcher1;
	
	AppConstants appconst;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception thrown while building the page, such as a bad colour string or a
		// non-numeric EntryRequired, ends the process here.
		try
		{
			super.onCreate(savedInstanceState);			
			initilisecontrols();
		}
		catch(Exception e)
		{
			System.exit(0);
		}
	
	}

	
	
	private void initilisecontrols() {
		
		// The base setup runs first because later steps use nextbtn, the background images and
		// displayBanner, which are not assigned in this class.
		super.initcontrols();	
		
		CApplicationData.getInstance();
		
		DictionaryEntry[][] getequaldata = DatabaseHelper
		.get("select FirstName, LastName, EMailAddress, PostalCode from XCO_SYSTEM where SystemID=1");
			// A non-null result is read at row 0 with no length check, so the query is expected to
			// return the SystemID 1 row whenever it returns anything.
			if(getequaldata != null){
				
				if(getequaldata[0][0].value !=null)
				strFirstName = getequaldata[0][0].value.toString();
				if(getequaldata[0][1].value !=null)
				strLastName= getequaldata[0][1].value.toString();
				if(getequaldata[0][2].value !=null)
				strEmailId = getequaldata[0][2].value.toString();
				if(getequaldata[0][3].value !=null)
				strPostalCode = getequaldata[0][3].value.toString();
			
		}
			
		DictionaryEntry[][] erData = DatabaseHelper.get("select EntryRequired from CM_INTROPAGE where IntroPageId="+IntroPageData.introPageID);
		if(erData != null) {
			// Only the value 1 counts as required; a value that is not a valid byte throws, and
			// onCreate exits.
			entryRequired = (Byte.parseByte(erData[0][0].value.toString()) == 1) ? true : false;
		}
				
		ImageButton next =(ImageButton)findViewById(R.id.nextbtn);
		next.setPadding(40, 5, 0, 0);
		
		// Hide next until an email is entered when entry is required
		if ((strEmailId == null || strEmailId.equalsIgnoreCase("null") || strEmailId.length()==0) && entryRequired){
			nextbtn.setVisibility(View.INVISIBLE);
		}
		
		// Color.parseColor throws IllegalArgumentException on an unparsable string, which onCreate
		// turns into an exit.
		int BGtextcolor = Color.parseColor(IntroPageData.allFieldsTextColor);
		
		svreg=(ScrollView)findViewById(R.id.svregister);
		svreg.setVisibility(android.view.View.VISIBLE);
		svreg.setVerticalScrollBarEnabled(false);
		// Returning true consumes every event except ACTION_DOWN, so the ScrollView never sees
		// drag moves and scrolls only programmatically, as in the zip code editor listener.
		svreg.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            return (event.getAction() != MotionEvent.ACTION_DOWN);
	        }
	    });

		Mainlayout = (LinearLayout) findViewById(R.id.secondtextlayout);
		// The default background is set first and then replaced by the intro-page image if
		// present, else by the custom image.
		Mainlayout.setBackgroundResource(defaultBackgroundImage);
		Mainlayout.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT - 115);
		if(intropagebackgroundImage!=null){
			Mainlayout.setBackgroundDrawable(intropagebackgroundImage);
		}
		else if(custombackgroundImage!=null){
			Mainlayout.setBackgroundDrawable(custombackgroundImage);		
		}
		
		LinearLayout nonTofuMainLayout = (LinearLayout) findViewById(R.id.textlayout);
		nonTofuMainLayout.setVisibility(View.GONE);
		
		
		LinearLayout llMiddle = new LinearLayout(this);
		llMiddle.setOrientation(LinearLayout.VERTICAL);
		// The field container is given the display height minus 215 pixels, leaving room below it
		// for the HTML block or spacer added later.
		Mainlayout.addView(llMiddle, new LayoutParams(
				LayoutParams.FILL_PARENT,AppConstants.DEVICE_DISPLAY_HEIGHT-215));

		//for first name view
		LinearLayout horizontal = new LinearLayout(this);
		llMiddle.addView(horizontal);
		horizontal.setPadding(0, 10, 0, 0);
		horizontal.setOrientation(LinearLayout.HORIZONTAL);
		horizontal.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView firstname = new TextView(this);
		firstname.setText(R.string.txtFName);
		firstname.setTextColor(BGtextcolor);
		firstname.setTypeface(Typeface.DEFAULT_BOLD);
		horizontal.addView(firstname);
		firstname.setTextSize(16);
		firstname.setPadding(14, 0, 0, 0);
		
		
		
		 // A 20-character limit shared by the first and last name fields.
		 FilterArray= new InputFilter[1];
		 FilterArray[0] = new InputFilter.LengthFilter(20);
		
		etfirstname = new EditText(this);
		etfirstname.setText(strFirstName);
		etfirstname.setHint(R.string.txtHintFName);
		etfirstname.setTextSize(18);
		etfirstname.setFilters(FilterArray);
		etfirstname.setSingleLine(true);
		etfirstname.setMaxLines(1);
		etfirstname.setWidth(200);
		etfirstname.setHeight(5);
		etfirstname.setGravity(Gravity.CENTER_VERTICAL);
		etfirstname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etfirstname.setGravity(Gravity.CENTER_VERTICAL);
		etfirstname.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME|InputType.TYPE_CLASS_TEXT);
		horizontal.addView(etfirstname);
		etfirstname.setPadding(12, 0, 12, 3);
		etfirstname.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);	
		
		// Tapping makes the field focusable in touch mode, takes focus and toggles the soft
		// keyboard; each of the other fields uses the same pattern.
		etfirstname.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				etfirstname.setFocusableInTouchMode(true);
				etfirstname.requestFocus();
				//for keyboard
				GetKeyBoard();
				}
			});
		
		//for last name view
		LinearLayout horizontal1 = new LinearLayout(this);
		llMiddle.addView(horizontal1);
		horizontal1.setOrientation(LinearLayout.HORIZONTAL);
		horizontal1.setGravity(Gravity.CENTER_HORIZONTAL);
		horizontal1.setPadding(0, 0, 0, 0);
		TextView lastname = new TextView(this);
		lastname.setText(R.string.txtLName);
		lastname.setTextColor(BGtextcolor);
		lastname.setTypeface(Typeface.DEFAULT_BOLD);
		horizontal1.addView(lastname);
		lastname.setTextSize(16);
		lastname.setPadding(14, 0, 0, 0);
		
		etlastname = new EditText(this);
		etlastname.setText(strLastName);
		etlastname.setHint(R.string.txtHintLName);
		etlastname.setSingleLine(true);
		etlastname.setTextSize(18);
		etlastname.setFilters(FilterArray);
		etlastname.setMaxLines(1);
		etlastname.setWidth(200);
		etlastname.setHeight(5);
		etlastname.setGravity(Gravity.CENTER_VERTICAL);
		etlastname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etlastname.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME|InputType.TYPE_CLASS_TEXT);		
		horizontal1.addView(etlastname);
		etlastname.setPadding(12, 0, 12, 3);
		etlastname.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);			
		
		etlastname.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				etlastname.setFocusableInTouchMode(true);
				etlastname.requestFocus();
				//for keyboard
				GetKeyBoard();
				}
			});
		
		//for email view
		
		LinearLayout horizontal2 = new LinearLayout(this);
		llMiddle.addView(horizontal2);
		horizontal2.setOrientation(LinearLayout.HORIZONTAL);
		horizontal2.setGravity(Gravity.CENTER_HORIZONTAL);
		horizontal2.setPadding(0, 0, 0,0);
		TextView email = new TextView(this);
		email.setText(R.string.txtEmail);
		email.setTypeface(Typeface.DEFAULT_BOLD);
		email.setTextColor(BGtextcolor);
		horizontal2.addView(email);
		
		email.setTextSize(16);
		email.setPadding(14, 0, 0, 0);
		 // The array is replaced with a 50-character limit, which the email and re-entry fields
		 // use, and the zip code field uses too until its own filters replace it.
		 FilterArray= new InputFilter[1];
		 FilterArray[0] = new InputFilter.LengthFilter(50);
		 
		 
		 etemail = new EditText(this);
		 etemail.setText(strEmailId);
		 etemail.setHint(R.string.txtHintEmail);
		 etemail.setSingleLine(true);
		 etemail.setTextSize(18);
		 etemail.setFilters(FilterArray);
		 etemail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		 etemail.setMaxLines(1);
		 etemail.setWidth(200);
		 etemail.setHeight(5);
		 etemail.setGravity(Gravity.CENTER_VERTICAL);
		 etemail.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);		    
		  
		 horizontal2.addView(etemail);
		 etemail.setPadding(12, 0, 12, 3);
		 
		 etemail.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					etemail.setFocusableInTouchMode(true);
					etemail.requestFocus();
					//for keyboard
					GetKeyBoard();
					}
				});
		 
		 etemail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View view, boolean hasFocus) {
	                // The check runs only when focus leaves the field, and an empty field is never
	                // flagged.
	                if(!hasFocus) {
	                	//for pop up message for email 
		    			 String email=etemail.getText().toString();
		    			 String s1 = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		    			 CharSequence inputStr = etemail.getText();
			    			Pattern pattern = Pattern.compile(s1, Pattern.CASE_INSENSITIVE);
			    			matcher = pattern.matcher(inputStr); 
			    			
			    			if (email.length()>0)
				    			if (!matcher.matches())
				    			{
				    				final AlertDialog alertDialog = new AlertDialog.Builder(GetEmailIntro.this).create();  
				    				alertDialog.setTitle(R.string.txtInvalidEmailTitle);
				        			alertDialog.setMessage(getResources().getString(R.string.txtEnterValidEmail));   
				        			alertDialog.setButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {   
				        				public void onClick(DialogInterface dialog, int which) {  
				        					alertDialog.dismiss();  
				        					// Accepting the dialog clears the rejected address and
				        					// returns focus so it can be typed again.
				        					etemail.setText("");
				    					 	etemail.requestFocus(); 
				           			    } });
				        			alertDialog.setIcon(R.drawable.emailvalidaion);
				        			alertDialog.show();
				        			
				    			}
	                }
	            }
			  });		
		 
		
		//for Again Email
		LinearLayout horizontal3 = new LinearLayout(this);
		llMiddle.addView(horizontal3);
		horizontal3.setOrientation(LinearLayout.HORIZONTAL);
		horizontal3.setGravity(Gravity.CENTER_HORIZONTAL);
		horizontal3.setPadding(0, 0, 0,0);
		TextView email1 = new TextView(this);
		email1.setText(R.string.txtEmail);
		email1.setTypeface(Typeface.DEFAULT_BOLD);
		horizontal3.addView(email1);
		
		email1.setTextColor(BGtextcolor);
		email1.setTextSize(16);
		email1.setPadding(14, 0, 0, 0);
		 
		
		 etReemail = new EditText(this);
		 etReemail.setText(strEmailId);
		 etReemail.setHint(R.string.txtReEnterEmail);
		 etReemail.setSingleLine(true);
		 etReemail.setTextSize(18);
		 etReemail.setFilters(FilterArray);
		 etReemail.setMaxLines(1);
		 etReemail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		 etReemail.setWidth(200);
		 etReemail.setHeight(5);
		 etReemail.setGravity(Gravity.CENTER_VERTICAL);
		 etReemail.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);		    
		  
		 horizontal3.addView(etReemail);
		 etReemail.setPadding(12, 0, 12, 3);
			
		 etReemail.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					etReemail.setFocusableInTouchMode(true);
					etReemail.requestFocus();
					//for keyboard
					GetKeyBoard();
					}
				});
			 
		//for pop up message for Again Email
		 
		 etReemail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View view, boolean hasFocus) {
	            	
	            	final String reemail=etReemail.getText().toString();
	            	
	     			// Nothing happens while the re-entry field is empty, whether it gains or loses
	     			// focus.
	     			if(reemail.length() > 0) {
	    					if(!hasFocus)
	    					{
		    					String s2 = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
				                CharSequence inputStr = etReemail.getText();              
				                Pattern pattern = Pattern.compile(s2, Pattern.CASE_INSENSITIVE);
				                matcher1 = pattern.matcher(inputStr);     
			    					
			    					// This repeats the length test already passed above, so the
			    					// block is always entered here.
			    					if (reemail.length()>0)
			    					{
					    				if (!matcher1.matches()){
					    					
					    					final AlertDialog reAlertDialog = new AlertDialog.Builder(GetEmailIntro.this).create();  
					    					reAlertDialog.setTitle(R.string.txtInvalidEmailTitle);
					    					reAlertDialog.setMessage(getResources().getString(R.string.txtEnterValidEmail));   
					    					reAlertDialog.setButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {   
					    						public void onClick(DialogInterface dialog, int which) {  
					    							reAlertDialog.dismiss();  
					    							etReemail.setText("");
					    							etReemail.requestFocus();
					        			    } });
					    					reAlertDialog.setIcon(R.drawable.emailvalidaion);
					    					reAlertDialog.show();        
					    				}
					    				// Next becomes visible once the re-entry field loses focus
					    				// while holding text, even when the invalid-address dialog
					    				// was just shown.
					    				nextbtn.setVisibility(View.VISIBLE);
			    					}
	    						}
	    					
	                }
	            }
	        });		
		
		
		
		//for Zipcode
		LinearLayout horizontal4 = new LinearLayout(this);
		// Only the row's placement depends on capturePostalCode; the zip code views are still
		// built, so etZipcode always exists and its prefilled text is still written to XCO_SYSTEM
		// on next.
		if(IntroPageData.capturePostalCode)
			llMiddle.addView(horizontal4);
		horizontal4.setPadding(0, 0, 10,15);
		horizontal4.setOrientation(LinearLayout.HORIZONTAL);
		horizontal4.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView zipcode = new TextView(this);
		zipcode.setText(R.string.txtZipCode);
		zipcode.setTypeface(Typeface.DEFAULT_BOLD);
		horizontal4.addView(zipcode);
		zipcode.setTextColor(BGtextcolor);
		zipcode.setTextSize(16);
		zipcode.setPadding(20, 0, 50, 0);
		
		etZipcode = new EditText(this);
		etZipcode.setText(strPostalCode);
		etZipcode.setHint(R.string.txtHintZipCode);
		etZipcode.setSingleLine(true);
		etZipcode.setTextSize(18);
		etZipcode.setFilters(FilterArray);
		etZipcode.setMaxLines(1);
		etZipcode.setWidth(130);
		etZipcode.setHeight(5);
		etZipcode.setGravity(Gravity.CENTER_VERTICAL);
		etZipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etZipcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		horizontal4.addView(etZipcode);
		etZipcode.setPadding(12, 0, 12, 3);
	
		etZipcode.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				etZipcode.setFocusableInTouchMode(true);
				etZipcode.requestFocus();
				//for keyboard
				GetKeyBoard();
				}
			});
		
		 // Pressing the IME action on the zip code scrolls the form back to the top; returning
		 // false lets the default action handling run as well.
		 etZipcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		 
		 	@Override
		 	public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
		 			svreg.scrollTo(0, 0);
		 			return false;
		 		}
		 	});
		 
		 // Rejects any edit that would leave non-alphanumeric characters in the zip code
		 InputFilter filter = new InputFilter() {
			  // Builds the text the edit would produce and rejects the whole insertion unless
			  // every character is a letter or digit, for example "AB1" plus "-" gives "AB1-" and
			  // the "-" is dropped.
			  public CharSequence filter(CharSequence source, int start,
			      int end, Spanned dest, int dstart, int dend) {
			    // When end equals start the edit only removes text, which cannot add a bad
			    // character, so it passes straight through.
			    if (end > start) {
			      String destTxt = dest.toString();
			      String resultingTxt = destTxt.substring(0, dstart)
			          + source.subSequence(start, end)
			          + destTxt.substring(dend);
			      if (!resultingTxt
			          .matches ("[a-zA-Z0-9]*")) { 
			        // A Spanned source gets an empty SpannableString back, so the replacement
			        // keeps the same kind of text it was given.
			        if( source instanceof Spanned )
			        {
			          SpannableString sp = new SpannableString("");
			          return sp;
			        }
			        return "";
			      } 
			    }
			    // Null tells the framework to keep the source text unchanged.
			    return null;
			  }
			};  
		
		 // These two filters replace the 50-character array set earlier; the character check runs
		 // before the 12-character length limit.
		 InputFilter[] filters = new InputFilter[2];
		 filters[0] = filter;
		 filters[1] = new InputFilter.LengthFilter(12);
		 etZipcode.setFilters(filters);
		
		//loading html page
		
		
		
		String htmlDataPath = null;
		
		DictionaryEntry[][] htmlData = DatabaseHelper.get("select HTMLData from CM_HTMLPAGE where HTMLPageID="+IntroPageData.htmlPageID);
		// Only the first row's HTMLData is used, and it is a path handed to Download.LoadHtmlData
		// rather than the markup itself.
		if(htmlData!=null && htmlData.length>0)
			htmlDataPath = htmlData[0][0].value.toString();
		
		try {
			if(htmlDataPath != null) {
				String HtmlData = Download.LoadHtmlData(htmlDataPath);
			
				WebView webView = new WebView(this);
				
				WebSettings ws = webView.getSettings();
				ws.setTextSize(WebSettings.TextSize.SMALLER);
				// A zero colour makes the web view transparent so the page background shows
				// through it.
				webView.setBackgroundColor(0);
				// Relative links in the loaded markup resolve against the contents folder on the
				// sdcard.
				webView.loadDataWithBaseURL("file:///sdcard/contents/",HtmlData, "text/html",  "utf-8", "");
				Mainlayout.addView(webView, new LayoutParams(LayoutParams.FILL_PARENT, 50));
			} else {
				TextView space = new TextView(this);
				// Without an HTML page, a 50-pixel empty view takes the same height the web view
				// would have used.
				Mainlayout.addView(space, new LayoutParams(LayoutParams.WRAP_CONTENT, 50));
			}
		} catch(Exception e) {
			
		}
		
		displayBanner = super.isShowBannerForThisScreen(IntroPageData.showBanner);
		
		nextbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Hides the soft keyboard before moving on, using the window token of the pressed
				// button.
				AppConstants.isForwardingToNext = true;
				Context mCtx = v.getContext();
				InputMethodManager imm = (InputMethodManager) getSystemService(mCtx.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),  0);
				System.gc();

				String reemail = etReemail.getText().toString();
				String email = etemail.getText().toString();
				if( reemail.equalsIgnoreCase(email))
				{
					// Single quotes are doubled so the values stay inside their SQL literals
					StringBuffer insertStatement = new StringBuffer();
					// Each value has its single quotes doubled before being placed in its literal,
					// so "O'Neil" is written as 'O''Neil'.
					insertStatement.append("UPDATE XCO_SYSTEM SET FirstName = '"+etfirstname.getText().toString().replace("'", "''")+"', LastName = '"+etlastname.getText().toString().replace("'", "''")+"', "
							+ "EMailAddress = '"+etemail.getText().toString().replace("'", "''")+"', PostalCode = '"+etZipcode.getText().toString().replace("'", "''")+"' WHERE SystemID=1" );
					if(insertStatement != null){
					DatabaseHelper.executeSQLQuery(insertStatement.toString());
					}
					NextScreen();
				}
				else
				{
					EmailValidationPopup();
				}
			}

			// Pushes the next intro page, skipping one more when that page is outside its dates,
			// then opens it, and saveData runs after the new screen has been requested.
			private void NextScreen()
			{
				
				IntroPageNavigationManager.initTargetSeq();
				// Clears the opt-in refusal flag before the screen is pushed.
				if(AppConstants.optinScreenNoBtnClicked)
				{
				AppConstants.optinScreenNoBtnClicked = false;
				}
				
				int value = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
				
				// Skip the next page as well when it is outside its effective date range
				DictionaryEntry[][] chkEffectiveDate = DatabaseHelper.get("select *from CM_INTROPAGE WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND IntroPageID="+IntroPageNavigationManager.screenID);
				// A null result, meaning no CM_INTROPAGE row for the pushed screenID is in range
				// for today's local date, causes the following page to be pushed instead; only one
				// page is skipped this way.
				if(chkEffectiveDate == null) {
					value = IntroPageNavigationManager.pushScreen(IntroPageNavigationManager.getNextIntroPageID());
				}
					
					ScreenManager(value);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					
					// When the pushed screen value is 5, the cached survey question is cleared
					// before saving.
					if(value == 5) {
						CApplicationData.getInstance().m_SurveyQuestion=null;
						
					}
					saveData();
				
			}

		});

	}
	
	
	
	
	
	/**
	 * Shown when the two email entries differ; accepting it clears only the re-entry field and
	 * focuses it, leaving the first address in place.
	 */
	private void EmailValidationPopup() {
		final AlertDialog alertDialog = new AlertDialog.Builder(GetEmailIntro.this).create();  
		alertDialog.setTitle(R.string.txtInvalidForm);
		alertDialog.setMessage(getResources().getString(R.string.txtEmailNotMatch));   
		alertDialog.setButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {   
			public void onClick(DialogInterface dialog, int which) {  
				alertDialog.dismiss();  
				
				etReemail.setText("");
				etReemail.requestFocus();
				
		    } });
		alertDialog.setIcon(R.drawable.emailvalidaion);
		alertDialog.show(); 
	}




	@Override
	public void saveData() {		
		// Every lookup below is scoped to this program and to rows not yet sent, SentStatus '0' or
		// NULL.
		long currentProgramId = CApplicationData.getInstance().getProgramId();
		DictionaryEntry[][] getEqualData = null;
		
		// First name, last name and zip code are stored only when postal-code capture is on; the
		// email is stored in every case.
		if(IntroPageData.capturePostalCode) {
			// First Name
			getEqualData = DatabaseHelper
									.get("select count(Name) from OA_CUSTOMERRESPONSE where Name = '" + AppConstants.CUSTOMER_FNAME + "' AND ProgramID = " + currentProgramId + " AND (SentStatus = '0' or SentStatus is NULL)");
			if(getEqualData != null){
				// A count of 0 means no unsent row exists, so a new one is inserted with the next
				// response id; any higher count updates the existing rows instead.
				if (Integer.parseInt(getEqualData[0][0].value.toString()) == 0) {
					String temp = etfirstname.getText().toString();
					// Text equal to the hint string, compared ignoring case, or an empty field, is
					// never stored.
					if(!temp.equalsIgnoreCase(getResources().getString(R.string.txtHintFName))  && !temp.equalsIgnoreCase("")){
						AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_FNAME, temp, GenerateNextId.getNextCustomerResponseId());
					}
				}else {
					String temp = etfirstname.getText().toString();
					if(!temp.equalsIgnoreCase(getResources().getString(R.string.txtHintFName))	 && !temp.equalsIgnoreCase("")){
						AppConstants.updateDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_FNAME, etfirstname.getText().toString());
					}
				}
				getEqualData = null;
			}
			// Last Name
			getEqualData = DatabaseHelper
									.get("select count(Name) from OA_CUSTOMERRESPONSE where Name = '" + AppConstants.CUSTOMER_LNAME + "' AND ProgramID = " + currentProgramId +" AND (SentStatus = '0' or SentStatus is NULL)");
			if(getEqualData != null){
				if (Integer.parseInt(getEqualData[0][0].value.toString()) == 0) {
					String temp = etlastname.getText().toString();
					if(!temp.equalsIgnoreCase(getResources().getString(R.string.txtHintLName))  && !temp.equalsIgnoreCase("")){
						AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_LNAME,
								etlastname.getText().toString(), GenerateNextId.getNextCustomerResponseId());
					}
				}else {
					String temp = etlastname.getText().toString();
					if(!temp.equalsIgnoreCase(getResources().getString(R.string.txtHintLName))	 && !temp.equalsIgnoreCase("")){
						AppConstants.updateDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_LNAME, etlastname.getText().toString());
					}
				}
				getEqualData = null;
			}
			// Zip Code
			getEqualData = DatabaseHelper
									.get("select count(Name) from OA_CUSTOMERRESPONSE where Name = '" + AppConstants.CUSTOMER_ZIPCODE + "' AND ProgramID = " + currentProgramId + " AND (SentStatus = '0' or SentStatus is NULL)");
			if(getEqualData != null){
				if (Integer.parseInt(getEqualData[0][0].value.toString()) == 0) {
					String temp = etZipcode.getText().toString();	
					if(!temp.equalsIgnoreCase(getResources().getString(R.string.txtHintZipCode))	 && !temp.equalsIgnoreCase("")){
						AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_ZIPCODE,
								etZipcode.getText().toString(), GenerateNextId.getNextCustomerResponseId());				
					}
				}else {
					String temp = etZipcode.getText().toString();	
					if(!temp.equalsIgnoreCase(getResources().getString(R.string.txtHintZipCode))	 && !temp.equalsIgnoreCase("")){
						AppConstants.updateDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_ZIPCODE, etZipcode.getText().toString());
					}
				}
				getEqualData = null;
			}
		}
		// Email
		getEqualData = DatabaseHelper.get("select count(Name) from OA_CUSTOMERRESPONSE where Name = '"
				+ AppConstants.CUSTOMER_EMAILADDR + "' AND ProgramID = " + currentProgramId + " AND (SentStatus = '0' or SentStatus is NULL)");
		// As with the other fields, a null count result skips the email entirely, leaving any
		// earlier stored value untouched.
		if(getEqualData != null){
			if (Integer.parseInt(getEqualData[0][0].value.toString()) == 0) {
				String temp = etemail.getText().toString();	
				if(!temp.equalsIgnoreCase(getResources().getString(R.string.txtHintEmail))		  && !temp.equalsIgnoreCase("")){
					AppConstants.insertDataToOA_CUSTOMERRESPONSE(
							AppConstants.CUSTOMER_EMAILADDR,
							etemail.getText().toString(), GenerateNextId.getNextCustomerResponseId());				
				}
			}else {
				String temp = etemail.getText().toString();	
				if(!temp.equalsIgnoreCase(getResources().getString(R.string.txtHintEmail))		  && !temp.equalsIgnoreCase("")){
					AppConstants.updateDataToOA_CUSTOMERRESPONSE(
							AppConstants.CUSTOMER_EMAILADDR,
							etemail.getText().toString());		
				}
			}
			getEqualData = null;
		}
		// A banner view record is inserted on every save while a banner image is present, with no
		// check for an earlier record.
		if(bannerImage != null) {
			AppConstants.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW, Long.toString(bannerImage.getId()), GenerateNextId.getNextCustomerResponseId());
		}		
		// The base save runs last, after this page's responses are written.
		super.saveData();
		
	}
	
	private void GetKeyBoard()
	{
		InputMethodManager keyboard = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// This toggles rather than only shows, so tapping a field while the keyboard is already up
		// can hide it.
		keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);		
	}

}
