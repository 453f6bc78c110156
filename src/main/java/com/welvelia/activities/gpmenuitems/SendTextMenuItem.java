/*
 * Builds a screen for one menu item that offers to send a text message, and holds a static helper
 * that sends an SMS and reports its progress. onCreate reads the item's index from the launching
 * intent and looks the item up in the shared application data. It then sets up the title bar from
 * the base class and adds an image button and caption over an optional program background image.
 * The button checks the SIM state and either shows an alert or starts the SMS activity with the
 * item's subType as the number. sendSMS registers two one-shot receivers before handing the
 * message to the platform SMS manager.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

/**
 * Business class of GP Menu item which send SMS through mobile
 * 
 */
public class SendTextMenuItem extends TabBar
{
	private TextView tvMiddle, tvTitle, tvSubTitle;
	private ScrollView scView;
	private LinearLayout llMiddle;
	private CApplicationData appData = CApplicationData.getInstance();
	private Drawable custombackgroundImage;
	private ImageButton ibText;
	/**
	 * Selected menu item; set in onCreate and read later by the button's click listener for the
	 * destination number.
	 */
	private CGPMenuItem menuItem;
	
	/**
     * Method for setting different texts,Images,Buttons to UI
     * 
     * @param savedInstanceState 
     *
     */
	public void onCreate(Bundle savedInstanceState) 
	{
		// The launching intent must carry a MenuItemIndex extra within the bounds of the shared
		// menu list, or elementAt throws.
		int rowIndex = getIntent().getExtras().getInt("MenuItemIndex");
		menuItem = appData.m_CGPMenuitem.elementAt(rowIndex);
		
		// The inherited title-background field is filled before super.onCreate is called, so any
		// use of it during that call gets this menu item's value.
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		try
		{
			super.onCreate(savedInstanceState);
		}
		catch(Exception e)
		{
			// If base setup throws, the process exits here instead of continuing with the layout
			// steps below.
			System.exit(0);
		}
		// Hides the view with id 123 found in the current content.
		RelativeLayout absTabLayout = (RelativeLayout)findViewById(123);
		absTabLayout.setVisibility(View.GONE);
		String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		((TabBar) this).showBackButton(previousPageTitle);
		tvTitle = ((TabBar) this).showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText,0);
		tvSubTitle = ((TabBar) this).showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
		scView = (ScrollView) findViewById(R.id.sv);
		scView.setVerticalScrollBarEnabled(false);
		scView.setHorizontalScrollBarEnabled(false);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		// Sizes the middle area to the full display width and the display height less 88 pixels.
		llMiddle.setLayoutParams(new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH,AppConstants.DEVICE_DISPLAY_HEIGHT-88));
		// Nested query: from the current program ID to its custom background image ID, then to
		// that image's stored local data.
		DictionaryEntry[][] backgroundimg=DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid =(select  CustomBackgroundImageID from CM_PROGRAM where ProgramID =" +programConfig.programID+")");
		// With no row, the middle area keeps its default background; otherwise the first column of
		// the first row is read as a file path for the drawable.
		if(backgroundimg!=null && backgroundimg.length>0)
		{
			custombackgroundImage =  BitmapDrawable.createFromPath(backgroundimg[0][0].value.toString());
			llMiddle.setBackgroundDrawable(custombackgroundImage);
		}
		LinearLayout textLayout =new LinearLayout(this);
		textLayout.setPadding(0, 50, 0, 0);
		ibText=new ImageButton(this);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ibText.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
		ibText.setBackgroundResource(R.drawable.text);
		textLayout.addView(ibText);
		llMiddle.addView(textLayout);
		tvMiddle=new TextView(this);
		tvMiddle.setText(R.string.strSendText);
		tvMiddle.setTextColor(Color.WHITE);
		tvMiddle.setTextSize(15.0f);
		tvMiddle.setPadding(30, 20, 30, 20);
		tvMiddle.setBackgroundColor(Color.TRANSPARENT);
		tvMiddle.setGravity(Gravity.CENTER);
		llMiddle.addView(tvMiddle);
		
		ibText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				TelephonyManager telMgr = (TelephonyManager)SendTextMenuItem.this.getSystemService(Context.TELEPHONY_SERVICE);
				// Only an absent SIM blocks the action; every other SIM state, such as locked or
				// unknown, goes on to the SMS activity.
				int simatate = telMgr.getSimState();    
				if(simatate==TelephonyManager.SIM_STATE_ABSENT){
					alertbox("", getResources().getString(R.string.SimError));
				}
				else{
				
				Intent sendIntent = new Intent(SendTextMenuItem.this,SMS.class);
				// The menu item's subType is passed as the PhoneNumber extra.
				sendIntent.putExtra("PhoneNumber",menuItem.subType);
				startActivity(sendIntent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			 }
				}
		});
	}
	
	/**
	 * Sends one text (for the SMS screen) and reports the outcome through two broadcast receivers
	 * registered on the given screen: one for the send result and one for the delivery report.
	 */
	static void sendSMS(final Context context, String phoneNumber, String message) 
	{        
		// Two different actions keep the send and delivery callbacks apart, even though both
		// pending intents use request code 0.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);
		//---when the SMS has been sent---
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1)
			{
				// Each receiver unregisters itself on its first broadcast, so it handles one
				// result per call of this method.
				context.unregisterReceiver(this);
				// Result codes not listed here show no toast.
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(context, context.getResources().getString(R.string.strResultOk), Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(context, context.getResources().getString(R.string.strGenericFailure), Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(context, context.getResources().getString(R.string.strRadioOff), Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(context, context.getResources().getString(R.string.strNullPdu), Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(context, context.getResources().getString(R.string.strNoService), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}, new IntentFilter(SENT), Context.RECEIVER_NOT_EXPORTED);

		//---when the SMS has been delivered---
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1)
			{
				context.unregisterReceiver(this);
				// Only RESULT_OK and RESULT_CANCELED produce a delivery toast; any other code is
				// ignored.
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(context, context.getResources().getString(R.string.strSmsDeivered), 
								Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(context, context.getResources().getString(R.string.strSmsNotDelivered), 
								Toast.LENGTH_SHORT).show();
						break;                        
                    }
			}
		}, new IntentFilter(DELIVERED), Context.RECEIVER_NOT_EXPORTED);
		// Both receivers are registered before the send, so a result broadcast cannot arrive
		// before they exist.
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);	
	}
	
	/**
	    * Method to create alert box
	    * 
	    * @param title
	    * @param mymessage
	    */
	   
	   protected void alertbox(String title, String mymessage) {  
			// The OK button's listener does nothing, so pressing it only dismisses the dialog; it
			// can also be cancelled with back.
			new AlertDialog.Builder(SendTextMenuItem.this)
			.setMessage(mymessage)
			.setTitle(title)
			.setCancelable(true)
			.setNeutralButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.show();
		}
}
