/*
 * Screen for composing a text message: the recipient is prefilled from the intent's "PhoneNumber"
 * extra, sending is handed to SendTextMenuItem.sendSMS, and after a confirmation toast a delayed
 * task closes the screen. Cancel closes it at once, while the back key also ends the process.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvelia.activities.R;

public class SMS extends Activity {
	Button btnSendSMS;
	Button btnCancel;
	EditText txtPhoneNo;
	EditText txtMessage;

	/*
	 * This class is used to send SMS
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.sms);
		btnSendSMS = (Button) findViewById(R.id.btnSendSMS);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		txtPhoneNo = (EditText) findViewById(R.id.txtPhoneNo);
		txtPhoneNo.setSingleLine(true);
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		Bundle extras = getIntent().getExtras();
		String strPhoneNumber = extras.getString("PhoneNumber");
		// The number is left blank when the extra is absent or is the literal text "null".
		if (strPhoneNumber != null
				&& !strPhoneNumber.equalsIgnoreCase("null")) {
			txtPhoneNo.setText(strPhoneNumber);
		}
		btnSendSMS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phoneNo = txtPhoneNo.getText().toString();
				String message = txtMessage.getText().toString();
				// Both fields must be non-empty; otherwise only the error toast shows and the
				// screen stays open.
				if (phoneNo.length() > 0 && message.length() > 0) {
					SendTextMenuItem.sendSMS(SMS.this, phoneNo, message);
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.strSentSms),
							Toast.LENGTH_SHORT).show();
					FinishThis();
				} else
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.strSentErr),
							Toast.LENGTH_SHORT).show();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SMS.this.finish();
				SMS.this.overridePendingTransition(R.anim.push_up_out1,
						R.anim.push_up_in1);
			}
		});
	}

	/*
	 * This function closes the screen two seconds after sending the SMS
	 */
	private void FinishThis() {
		Runnable task = new Runnable() {
			public void run() {
				SMS.this.finish();
				SMS.this.overridePendingTransition(R.anim.push_up_out1,
						R.anim.push_up_in1);
			}
		};
		// Created on the main thread, this Handler runs the task on that thread's looper after
		// 2000 ms.
		Handler handler = new Handler();
		handler.postDelayed(task, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SMS.this.finish();
			// Unlike Cancel, back also calls System.exit(0), ending the whole process after
			// finish; returning true stops the default back handling.
			System.exit(0);
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

}
