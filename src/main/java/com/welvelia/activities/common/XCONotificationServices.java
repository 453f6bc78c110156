/*
 * Fetches server notifications into a shared queue, shows each one as an alert dialog, and runs
 * the live-poll answer flow. refreshNotificationQueue parses the notifications request with
 * ParseNotification and then logs the size of appData.notificationQueue. getNextNotification takes
 * items off the front of that queue, and showNotificationAlert shows one of them. For a live poll,
 * the alert's positive button leads to showLivePoll, which re-fetches the poll on a worker thread
 * and posts the picked answer through postLivePollResponse. The refresh and post methods all
 * report success by reading the shared appData.responseStatusCode, which none of them sets
 * directly. Both alert methods write the nAlertPopup and nAlert fields, so the most recent dialog
 * replaces the previous one.
 */
package com.welvelia.activities.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePollEnumAnswer;
import com.welvelia.business.objects.CNotification;
import com.welvelia.dataaccess.xmlparsers.ParseLivePolls;
import com.welvelia.dataaccess.xmlparsers.ParseNotification;
import com.welvelia.utilities.PostResponsesThread;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.util.Vector;

public class XCONotificationServices
{
	private CApplicationData appData;
	private AlertDialog.Builder nAlertPopup;
	private AlertDialog nAlert;
	
	public XCONotificationServices()
	{	
		appData = CApplicationData.getInstance();
	}
	
	/**
	 * Parse errors are caught and only logged, so the result is whatever responseStatusCode holds
	 * after the attempt; this method never writes that field itself.
	 */
	public boolean refreshNotificationQueue(Context context)
	{
		XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
		URL url = URL.getInstance();
		String req  = url.getNotificationsRequest();
		System.out.println("Request:"+req);
		
		try
		{
			parser.parse(req, new ParseNotification(), context);
		}
		catch (Exception e)
		{
			Tools.print("XCO: XCONotificationServices: Error: " + e.toString());
		}
		
		// The null check in isQueueEmpty comes first, so a parse that never built a queue logs
		// size 0 instead of throwing.
		System.out.println("Refreshed Queue size="+(isQueueEmpty() ? 0 : appData.notificationQueue.size()));
		return appData.responseStatusCode.equalsIgnoreCase("OK");
	}
	
	/**
	 * Uses the same pattern as refreshNotificationQueue but sends the poll ID and state in the
	 * request and parses the reply with ParseLivePolls; showLivePoll then reads
	 * appData.ct_LivePollEnumAnswers.
	 */
	public boolean refreshLivePollDBRecord(Context context, long livePollID, int state)
	{
		XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
		URL url = URL.getInstance();
		String req  = url.getLivePollsConfigRequest(livePollID, state);
		System.out.println("Request:"+req);
		
		try
		{
			parser.parse(req, new ParseLivePolls(), context);
		}
		catch (Exception e)
		{
			Tools.print("XCO: XCONotificationServices: Error: " + e.toString());
		}
		
		return appData.responseStatusCode.equalsIgnoreCase("OK");
	}
	
	/**
	 * The post runs on a PostResponsesThread, and this method does not wait for it, so the status
	 * read at the end is whatever the shared field holds at that moment, not the outcome of this
	 * post.
	 */
	public boolean postLivePollResponse(Context context, long livePollID, long livePollEnumAnswerID, String openTextResponse)
	{
		appData.livePollID = livePollID;
		//append parameters to LivePollResponse req.
		String livePollResponse = AppConstants.formatLivePollResponse_XML(livePollID, livePollEnumAnswerID, openTextResponse);
		
		// If the response XML is null, nothing is sent, but the current status is still returned.
		if(livePollResponse != null)
		{			
			String req = AppConstants.formatPostLivePollResponseRequest_XML(livePollResponse);
			
			URL url = URL.getInstance();
			PostResponsesThread postLivePoll = new PostResponsesThread(url.getPostLivePollResponse(), req);
		    postLivePoll.start();
		}
		
		return appData.responseStatusCode.equalsIgnoreCase("OK");
	}
	
	public boolean isQueueEmpty()
	{
		// A queue counts as empty when it is either null or has no elements.
		if(appData.notificationQueue == null || appData.notificationQueue.size() == 0)
			return true;
		
		return false;
	}
    
    public boolean showNoContestsAlert(Context _context)
    {
		/* Create the Popup AlertDialog, and do some settings. */
		nAlertPopup = new AlertDialog.Builder(_context);
		FrameLayout fl = new FrameLayout(_context);
	    TextView alertTV = new TextView(_context);
	    alertTV.setText(R.string.strNoContests);
	    alertTV.setBackgroundColor(Color.BLACK);
	    alertTV.setGravity(Gravity.CENTER);
	    alertTV.setTextSize(18);
	    alertTV.setPadding(0, 20, 0, 20);
		fl.addView(alertTV, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		nAlertPopup.setView(fl);
		
		/* Create the AlertDialog from the Builder and add a Button, then show it */
		nAlert = nAlertPopup.create();
		nAlertPopup.setNegativeButton(R.string.txtCancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				nAlert.dismiss();
			}
		});
		
		nAlertPopup.show();
		CApplicationData.getInstance().PopupWindow = false;
		
		return true;
    }
        
    /**
     * Removes the head of the queue and returns it, so notifications come out in queue order;
     * returns null when the queue is empty.
     */
    public CNotification getNextNotification()
    {
    	if(isQueueEmpty())
    		return null;
    	
    	CNotification notification = appData.notificationQueue.elementAt(0);
    	appData.notificationQueue.remove(0);
    	System.out.println("Number left="+appData.notificationQueue.size());
    	
    	return notification;
    }
    
    public boolean showNotificationAlert(final Context _context, final CNotification notification)
    {
    	/* Create the Popup AlertDialog, and do some settings. */
		nAlertPopup = new AlertDialog.Builder(_context);
	    TextView alertTV = new TextView(_context);
	    
	    // When the notification came from getNextNotification, it has already been removed, so the
	    // count shows only the ones still waiting.
	    String temp = "Contest\n\n"+notification.alertText+"\nContests left in Q:"+appData.notificationQueue.size();
	    alertTV.setText(temp.subSequence(0, temp.length()));
	    alertTV.setBackgroundColor(Color.BLACK);
	    alertTV.setGravity(Gravity.CENTER);
	    alertTV.setTextSize(20);
	    alertTV.setPadding(0, 20, 0, 20);
	    
	    FrameLayout fl = new FrameLayout(_context);
		fl.addView(alertTV, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		nAlertPopup.setView(fl);
		
		/* Create the AlertDialog from the Builder and add buttons, then show it */
		nAlert = nAlertPopup.create();
		
		// Zero means no positive button. A LIVE_POLL with state 1 gets Play and with state 2 gets
		// View, while any other state gets no button. LIVE_NEWS and LIVE_PROMO get View, and any
		// other type gets only Cancel.
		int positiveText = 0;
		
		
		if(notification.type.equalsIgnoreCase("LIVE_POLL"))
		{
			switch(notification.state)
			{
			case 1:
				positiveText = R.string.txtPlay;
				break;
			case 2:
				positiveText = R.string.txtView;
				break;
			}
		}
		else if(notification.type.equalsIgnoreCase("LIVE_NEWS") || notification.type.equalsIgnoreCase("LIVE_PROMO"))
		{
			positiveText = R.string.txtView;
		}
				
		nAlertPopup.setNegativeButton(R.string.txtCancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				nAlert.dismiss();
			}
		});
		
		if(positiveText != 0)
		{
			nAlertPopup.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					nAlert.dismiss();
					// Only live polls open a follow-up; for news and promo the button just
					// dismisses. The cast requires the context passed to showNotificationAlert to
					// be an Activity.
					if(notification.type.equalsIgnoreCase("LIVE_POLL"))
						showLivePoll((Activity) _context, notification);
				}
			});
		}
		
		nAlertPopup.show();
		CApplicationData.getInstance().PopupWindow = false;
    
		return true;
    }

    /**
     * Refreshes the notification's live poll from the server, then lists its answers; the one
     * picked is posted with postLivePollResponse.
     */
    private void showLivePoll(final Activity activity, final CNotification notification)
    {
    	// The network refresh runs off the UI thread, and the answer list is shown back on the UI
    	// thread through runOnUiThread.
    	new Thread()
    	{
    		public void run()
    		{
    			refreshLivePollDBRecord(activity, notification.id, notification.state);
    			final Vector<CLivePollEnumAnswer> answers = new Vector<CLivePollEnumAnswer>();
    			// Keeps only the answers whose livePollID matches this notification's ID. texts is
    			// filled in the same order, so the list position `which` indexes answers directly.
    			if(appData.ct_LivePollEnumAnswers != null)
    				for(CLivePollEnumAnswer answer : appData.ct_LivePollEnumAnswers)
    					if(answer.livePollID == notification.id)
    						answers.addElement(answer);
    			final String[] texts = new String[answers.size()];
    			for(int i = 0; i < texts.length; i++)
    				texts[i] = answers.elementAt(i).enumAnswer;
    			activity.runOnUiThread(new Runnable()
    			{
    				public void run()
    				{
    					new AlertDialog.Builder(activity).setTitle(notification.alertText).setItems(texts, new DialogInterface.OnClickListener()
    					{
    						public void onClick(DialogInterface dialog, int which)
    						{
    							// Picking an answer posts its enum answer ID with no open-text
    							// response.
    							postLivePollResponse(activity, notification.id, answers.elementAt(which).livePollEnumAnswerID, null);
    						}
    					}).setNegativeButton(R.string.txtCancel, null).show();
    				}
    			});
    		}
    	}.start();
    }
}
