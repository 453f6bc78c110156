/*
 * Shows a login form for a Twitter account: user name, password and a yes/no "remember" toggle,
 * drawn in the TabBar layout with its tab row hidden. The next button copies the fields into the
 * static username and password, then checks them on a worker thread through twitterapime's
 * UserAccountManager. On success it opens TwitterNewTweet and passes the Content and
 * NewTweetFunction extras on. TwitterNewTweet reads the static username and password to build its
 * own credential, so they must be set here first. The static remember flag lasts for the whole
 * process and decides whether the next instance of this page fills in the fields.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.twitterapime.rest.Credential;
import com.twitterapime.rest.UserAccountManager;
import com.welvelia.activities.R;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.utilities.Tools;

public class TwitterAccount extends TabBar {

	private TextView tvTitle, tvLogin, tvPassword, tvRemember;
	private LinearLayout llMiddle, llLogin, llPassword, llRemember, llSubTitle, llMain;
	private EditText etLogin, etPassword;
	private ProgressDialog Progress;
	public Handler mHandler;
	private ImageButton ibOn, ibOff, ibDone;
	/**
	 * Written only by the next button's click. TwitterNewTweet.onCreate reads them, and the next
	 * onCreate here reads them when the remember flag is set.
	 */
	public static String username, password;
	private int wrapContent = WindowManager.LayoutParams.WRAP_CONTENT;
	/**
	 * Set true by ibOff and false by ibOn. Being static, the choice carries over to later
	 * instances in the same process.
	 */
	public static boolean rememberUserInfoFlag = false;
	/**
	 * These hold the last submitted user name and password while the remember flag is on, and
	 * empty strings otherwise. onCreate sets them before the fields are built.
	 */
	public static String remusername, rempassword;
	
	private String PreviousPage;
	
	// Tweet function
	public String replyOrReTweetContent = null;
	/**
	 * Holds an empty string instead of null once onCreate has run, so the extra passed on to
	 * TwitterNewTweet is never null.
	 */
	public String newTweetFunction = null;

	private CApplicationData appData = CApplicationData.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If the superclass setup throws, the whole process exits instead of showing a half-built
		// page.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			System.exit(0);
		}

		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);
		llMain.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT);
		RelativeLayout absTabLayout = (RelativeLayout) findViewById(123);
		// Set visibility to hide tab layout
		absTabLayout.setVisibility(View.GONE);

		Intent theIntent = getIntent();
		Bundle theExtras = theIntent.getExtras();
		// getExtras() returns null when the intent carries no extras, so this page must be started
		// with at least one extra.
		String previousPageTitle = theExtras.getString("PreviousTitle");
		
		// Tweet function
		replyOrReTweetContent = getIntent().getExtras().getString("Content");
		newTweetFunction = getIntent().getExtras().getString("NewTweetFunction");
		if (newTweetFunction == null){
			newTweetFunction = "";
		}

		// Back Button
		Button bckBtn = (Button) findViewById(R.id.backbtn);
		MiscFormatter mmf = new MiscFormatter();
		mmf.formatBackButton(bckBtn, previousPageTitle, appData.isBackButtonTextBack);

		// *****************************UPPER
		// BAR**************************************************
		tvTitle = (TextView) findViewById(R.id.maintitle);
		tvTitle.setText(R.string.strTwitterAccountTitle);
		// The title width is the display width less 120 pixels, so a 480-pixel display gives a
		// 360-pixel title.
		tvTitle.setLayoutParams(new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH - 120, wrapContent));
		tvTitle.setTextSize(21);
		ibDone = (ImageButton) findViewById(R.id.nextbtn);
		ibDone.setBackgroundResource(R.drawable.next_btn);
		ibDone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The statics are overwritten on every click, even when the check below rejects
				// empty input.
				username = etLogin.getText().toString();
				password = etPassword.getText().toString();
				if (!username.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
					// The dialog is opened on the UI thread and dismissed from the worker thread
					// on each path.
					Progress = ProgressDialog.show(TwitterAccount.this, "", getResources().getString(R.string.strAuthentication), true);
					Runnable runnable = new Runnable() {
						public void run() {
							// The worker thread needs its own looper before a Handler or Toast can
							// be created on it.
							Looper.prepare();
							mHandler = new Handler();

							// create a credential
							Credential credential = new Credential(username, password,
									"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

							// create the UserAccountManager
							UserAccountManager mgr = UserAccountManager.getInstance(credential);
							try {
								// verify the credential
								if (mgr.verifyCredential()) {
									Progress.dismiss();
									// The global login flag is set only after the server accepts
									// the credential.
									AppConstants.login = true;

									// if twitter account is verified goto new tweet page
									Intent intent = new Intent(TwitterAccount.this, TwitterNewTweet.class);
									
									// A missing Content extra becomes "", so TwitterNewTweet
									// always receives a non-null string.
									if(replyOrReTweetContent == null){
										replyOrReTweetContent = "";
									}
									intent.putExtra("Content", replyOrReTweetContent);
									intent.putExtra("NewTweetFunction", newTweetFunction);
									startActivity(intent);
									// This page is finished, so going back from the tweet page
									// does not return to the login form.
									finish();
									overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
								} else {
									Progress.dismiss();
									Toast.makeText(TwitterAccount.this.getBaseContext(),
											getResources().getString(R.string.strValidMsg), 6000).show();

								}
							} catch (Exception e1) {
								if (Progress != null) {
									Progress.dismiss();
								}
								Tools.print("TwitterAccount", e1.toString());
							}
							// The dialog is dismissed again after the try, so it closes whether
							// verification succeeded, failed or threw.
							if (Progress != null) {
								Progress.dismiss();
							}
							// This blocks the worker thread and processes its messages, such as
							// the toast above, until its looper quits 5 s later, once the toast
							// has shown and hidden.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									Looper.myLooper().quit();
								}
							}, 5000);
							Looper.loop();
						}
					};
					// The network check runs off the UI thread, and the click handler returns at
					// once.
					Thread thread = new Thread(runnable);
					thread.start();

				} else {
					// Both fields must be non-empty before any network call is made.
					Toast.makeText(TwitterAccount.this.getBaseContext(),
							getResources().getString(R.string.strLoginMsg), 6000).show();

				}

			}
		});

		// *****************************
		// MIDDLE**************************************************
		if (rememberUserInfoFlag) {
			// The remember choice from an earlier instance decides whether the last submitted
			// values are shown again.
			remusername = username;
			rempassword = password;
		} else {

			remusername = "";
			rempassword = "";
		}
		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		
		llSubTitle.setVisibility(View.GONE);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		// Each field is a vertical block holding a black label above a single-line text box, and
		// the block is added to llMiddle.
		llLogin = new LinearLayout(this);
		llLogin.setLayoutParams(new LayoutParams(wrapContent, wrapContent));
		llLogin.setOrientation(LinearLayout.VERTICAL);
		llLogin.setPadding(15, 0, 0, 0);
		tvLogin = new TextView(this);
		tvLogin.setText(R.string.strLogin);
		tvLogin.setTextSize(17);
		tvLogin.setPadding(0, 15, 0, 10);
		tvLogin.setTextColor(Color.BLACK);
		llLogin.addView(tvLogin);
		etLogin = new EditText(this);
		etLogin.setMaxLines(1);
		etLogin.setMinWidth(290);
		etLogin.setMaxHeight(22);
		etLogin.setTextSize(20);
		etLogin.setPadding(5, 5, 0, 0);
		// 5 is EditorInfo.IME_ACTION_NEXT, so the keyboard moves on to the password field.
		etLogin.setImeOptions(5);
		etLogin.setBackgroundResource(R.drawable.textboxbg);
		etLogin.setSingleLine(true);
		if (rememberUserInfoFlag)
			etLogin.setText(remusername);
		llLogin.addView(etLogin);
		llMiddle.addView(llLogin);
		llPassword = new LinearLayout(this);
		llPassword.setLayoutParams(new LayoutParams(wrapContent, wrapContent));
		llPassword.setOrientation(LinearLayout.VERTICAL);
		llPassword.setPadding(15, 0, 0, 0);
		tvPassword = new TextView(this);
		tvPassword.setText(R.string.strPwd);
		tvPassword.setTextSize(17);
		tvPassword.setPadding(0, 15, 0, 10);
		tvPassword.setTextColor(Color.BLACK);
		llPassword.addView(tvPassword);
		etPassword = new EditText(this);
		etPassword.setMaxLines(1);
		etPassword.setMinWidth(290);
		etPassword.setMaxHeight(22);
		etPassword.setTextSize(20);
		etPassword.setPadding(5, 5, 0, 0);
		// 6 is EditorInfo.IME_ACTION_DONE, which closes the keyboard after the password.
		etPassword.setImeOptions(6);
		etPassword.setBackgroundResource(R.drawable.textboxbg);
		etPassword.setSingleLine(true);
		if (rememberUserInfoFlag)
			etPassword.setText(rempassword);
		// The password characters are masked as they are typed.
		etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		llPassword.addView(etPassword);
		llMiddle.addView(llPassword);
		tvRemember = new TextView(this);
		llRemember = new LinearLayout(this);
		llRemember.setLayoutParams(new LayoutParams(wrapContent, wrapContent));
		llRemember.setOrientation(LinearLayout.HORIZONTAL);
		llRemember.setPadding(15, 15, 10, 0);
		tvRemember = new TextView(this);
		tvRemember.setText(R.string.strRemPwd);
		tvRemember.setTextSize(17);
		tvRemember.setPadding(0, 5, 15, 0);
		tvRemember.setTextColor(Color.BLACK);
		llRemember.addView(tvRemember);
		ibOn = new ImageButton(this);
		// The images show the current flag: no1 with yes2 when the flag is off, and no2 with yes1
		// when it is on.
		if (!rememberUserInfoFlag)
			ibOn.setBackgroundResource(R.drawable.no1);
		else
			ibOn.setBackgroundResource(R.drawable.no2);
		ibOn.setPadding(0, 8, 0, 0);
		ibOn.setLayoutParams(new LayoutParams(wrapContent, 30));
		ibOn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Clears the remember flag and swaps both buttons' images so the "no" state shows.
				rememberUserInfoFlag = false;
				ibOn.setBackgroundResource(R.drawable.no1);
				ibOff.setBackgroundResource(R.drawable.yes2);
			}
		});
		ibOff = new ImageButton(this);
		if (!rememberUserInfoFlag)
			ibOff.setBackgroundResource(R.drawable.yes2);
		else
			ibOff.setBackgroundResource(R.drawable.yes1);
		ibOff.setPadding(0, 8, 0, 0);
		ibOff.setLayoutParams(new LayoutParams(wrapContent, 30));
		ibOff.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Sets the remember flag, which the next onCreate uses to fill in the fields.
				rememberUserInfoFlag = true;
				ibOn.setBackgroundResource(R.drawable.no2);
				ibOff.setBackgroundResource(R.drawable.yes1);
			}
		});
		// ibOff is added before ibOn, so the "yes" button sits to the left of "no".
		llRemember.addView(ibOff);
		llRemember.addView(ibOn);
		llMiddle.addView(llRemember);
	}

	/**
	 * The back key closes this page and then ends the whole process. Returning true consumes the
	 * key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
