/*
 * Composes and posts a tweet. The page title depends on the NewTweetFunction extra, and the text
 * box is filled from the Content extra. The credential is rebuilt from TwitterAccount's static
 * username and password, so that page's next button must have set them. Send checks the text on
 * the UI thread, then verifies and posts on a worker thread. On success the worker finishes the
 * page; on failure it only dismisses the dialog. The text is capped at 140 characters, and a
 * counter shows how many remain.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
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
import com.twitterapime.rest.TweetER;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.LimitExceededException;
import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.utilities.Tools;

public class TwitterNewTweet extends TabBar {
	private TextView tvTitle;
	private ProgressDialog post;
	/**
	 * Built from the typed text, then replaced by the tweet that TweetER.post returns.
	 */
	private com.twitterapime.search.Tweet t;
	private String twitter_uname, twitter_pass;
	private TweetER ter;
	private Button ibCancel;
	private ImageButton ibSend;
	private LinearLayout llMain, llSubTitle, llMiddle;
	private EditText etMessage;
	private TextView tvNumber;
	private UserAccountManager m;
	private int wrapContent = WindowManager.LayoutParams.WRAP_CONTENT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			System.exit(0);
		}

		// TwitterAccount always passes a non-null Content, which becomes the starting text of the
		// message box.
		String Content = getIntent().getExtras().getString("Content");
		String newTweetFunction = getIntent().getExtras().getString("NewTweetFunction");
		System.out.println("new tweer fubction="+newTweetFunction); 
		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.rgb(186, 186, 186));
		llMain.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT);
		RelativeLayout absTabLayout = (RelativeLayout) findViewById(123);
		// Set visibility to hide tab layout
		absTabLayout.setVisibility(View.GONE);
		
		
		// *****************************UPPER BAR**************************************************
		ibCancel = (Button) findViewById(R.id.backbtn);
		ibCancel.setVisibility(View.VISIBLE);
		ibCancel.setBackgroundResource(R.drawable.cancel_dark);
		ibCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}

		});

		tvTitle = (TextView) findViewById(R.id.maintitle);
		
		// The match ignores case: "ReTweet" and "Reply" get their own titles, and anything else,
		// including "" or null, is shown as a new tweet.
		if(newTweetFunction!=null && newTweetFunction.equalsIgnoreCase("ReTweet")){
			tvTitle.setText(R.string.txtReTweet);
		}
		else if(newTweetFunction!=null && newTweetFunction.equalsIgnoreCase("Reply")){
			tvTitle.setText(R.string.txtTweetReply);
		}
		else{
			tvTitle.setText(R.string.txtNewTweet);

		}
		
		// The title is the display width less 132 pixels, so a 480-pixel display gives 348.
		tvTitle.setLayoutParams(new LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-132, wrapContent));

		ibSend = (ImageButton) findViewById(R.id.nextbtn);
		ibSend.setBackgroundResource(R.drawable.send_dark);

		// These are null if this page is opened without TwitterAccount's next button having run in
		// the same process.
		twitter_uname = TwitterAccount.username;
		twitter_pass = TwitterAccount.password;

		// create a credential
		Credential credential = new Credential(twitter_uname, twitter_pass, "YOUR_CONSUMER_KEY",
				"YOUR_CONSUMER_SECRET");
		// One manager is built per page and reused for every send.
		m = UserAccountManager.getInstance(credential);

		ibSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// An empty message shows a toast and never starts the network thread.
				if (etMessage.getText().toString() != null && etMessage.getText().toString().length() > 0
						&& !etMessage.getText().toString().equalsIgnoreCase("")) {
					post = ProgressDialog.show(TwitterNewTweet.this, "", getResources().getString(R.string.txtPosting), true);
					// Verification and posting run off the UI thread.
					Thread thr_post = new Thread() {
						public void run() {
							try {
								// If verification or the post fails, the dialog is dismissed
								// below and the page stays open with the text.
								if (m.verifyCredential()) {

									// The text is read at the moment the thread runs, not when the
									// button was clicked.
									t = new com.twitterapime.search.Tweet(etMessage.getText().toString());
									t.getString("TWEET_ID");
									ter = TweetER.getInstance(m);
									t = ter.post(t);
									Tools.print("Posting is Done");
									// Only a successful post closes the page. Otherwise the text
									// stays for another try.
									finish();
									overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);

								}
							} catch (LimitExceededException e) {
								// A LimitExceededException gets the same handling as any other
								// failure: the dialog is dismissed and a message is printed.
								if (post != null)
									post.dismiss();
								Tools.print("Posting is unsuccessful. Please enter valid characters");
							} catch (Exception e) {
								if (post != null)
									post.dismiss();
								Tools.print("Posting is unsuccessful. Please enter valid characters");
							}

							if (post != null)
								post.dismiss();
						}
					};
					thr_post.start();

				} else {
					Toast.makeText(TwitterNewTweet.this.getBaseContext(), getResources().getString(R.string.txtTweetMsg), 50).show();
				}
			}
		});

		// *****************************
		// MIDDLE**************************************************
		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		llSubTitle.setVisibility(View.GONE);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setPadding(10, 7, 0, 0);
		tvNumber = new TextView(this);
		tvNumber.setTextColor(Color.BLACK);
		// The 260-pixel left padding matches the edit box's 260-pixel width, so the counter lines
		// up under its right edge.
		tvNumber.setPadding(260, 0, 0, 0);
		tvNumber.setText("140");
		etMessage = new EditText(this);
		etMessage.setGravity(Gravity.TOP);
		etMessage.setImeOptions(6);
		etMessage.setText(Content);
		
		InputFilter[] FilterArray = new InputFilter[1];
		// Input beyond 140 characters is dropped by the filter, so the counter never goes below
		// zero.
		FilterArray[0] = new InputFilter.LengthFilter(140);
		etMessage.setFilters(FilterArray);
		
		// update the remaining character count
		etMessage.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Remaining equals 140 minus the current length, so 25 typed characters show 115.
				// The value updates only on key events.
				int length = 140 - etMessage.getText().length();
				tvNumber.setText("" + length);
				// Returning false lets the edit box still handle the key.
				return false;
			}
		});
		llMiddle.addView(etMessage, new LayoutParams(260, 250));
		llMiddle.addView(tvNumber);

	}
	
	/**
	 * The back key ends the whole process, while the cancel button only closes this page.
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
