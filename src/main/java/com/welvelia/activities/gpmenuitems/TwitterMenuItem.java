/*
 * Shows a merged, newest-first list of tweets for one or more comma-separated user names taken
 * from a menu item, on a screen built on TabBar. onCreate reads the menu item, builds per-user
 * paging state in userTweets and calls tweetsload. tweetsload checks connectivity, shows a
 * progress dialog and starts a worker thread that searches each user whose last page was full,
 * appending results to the shared tweetvec. The worker posts showtweets to the UI thread, which
 * sorts tweetvec and rebuilds the list through setTweetsListDataSource. The update runnable polls
 * elapsed time against the connection timeout to report network failure, and isBtnClickable blocks
 * refresh and load-more until the list has been rebuilt.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.twitterapime.search.Query;
import com.twitterapime.search.QueryComposer;
import com.twitterapime.search.SearchDevice;
import com.welvelia.activities.R;
import com.welvelia.activities.controls.MyListView;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.TwitterAcount;
import com.welvelia.utilities.Tools;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class TwitterMenuItem extends TabBar { 
	
	BaseAdapter baTwitterTweets;
	private CGPMenuItem menuItem;
	/**
	 * Tweets gathered from all users; the worker thread appends to it and the UI thread reads and
	 * reorders it.
	 */
	private Vector<TwitterAcount> tweetvec;
	private LinearLayout llNameText,llNameTime,llImageText,llBottom,llMiddle,llLoadMore, lin,llMain, llSubTitle;
	private ImageView ivPerson;
	private TextView tvTitle , tvSubtitle,tvName,tvText,tvTime;
	private ImageButton ibBack,ibNotePad;
	private TwitterAcount tad,tad1,tad2;
	private MyListView lv;
	private ProgressDialog Progress;
	/**
	 * Set by the bottom button before a reload so that tweets whose id is already in tweetvec are
	 * skipped; the worker clears it once the first page of that pass has been processed.
	 */
	private boolean blnIsRefresh=false;
	private String previousPageTitle;
	/**
	 * Whether the adapter's trailing row offers "load more"; true after a pass in which at least
	 * one user returned a full page.
	 */
	private boolean loadmoredel=false;
	private Runnable tweetthread;
	private com.twitterapime.search.Tweet[] twts;
	private Typeface tf=null;
	private SearchDevice s;
	private long startTime;
	private long currTime;
	private boolean isInternetfailureOccurred=false;
	/**
	 * Tweets requested per page; a user whose last page had exactly this many tweets is assumed to
	 * have more.
	 */
	private int intPageSize=10;
	/**
	 * One paging record per configured user name, in the order the names appear in
	 * menuItem.subType.
	 */
	private UserTweets[] userTweets;
	/**
	 * Set by the first load-more tap; from then on showtweets looks up strTweetID to choose the
	 * scroll position.
	 */
	private boolean isNotFirstTimeClick=false;
	/**
	 * List position that ListScroller selects; it stays 0 until a load-more pass has run.
	 */
	private int count;
	private String strTweetID;
	/**
	 * Id of the first tweet on the page whose last tweet is the latest seen in the current pass;
	 * copied to strTweetID when the pass ends.
	 */
	private String tweetId="";
	/**
	 * Cleared when refresh or load-more starts and set again at the end of
	 * setTweetsListDataSource, so repeated taps during a load are ignored.
	 */
	private boolean isBtnClickable;
	
	public void onCreate(Bundle savedInstanceState) {
		isBtnClickable=true;
		CApplicationData appData= CApplicationData.getInstance();
		int rowIndex=0;
		// menuItem is only set when the intent carries extras and the application has a menu list;
		// the code below reads it without a null check, so MenuItemIndex must be supplied.
		if(getIntent().getExtras()!=null){
			if(appData.m_CGPMenuitem!=null){
				rowIndex=getIntent().getExtras().getInt("MenuItemIndex");
				menuItem=appData.m_CGPMenuitem.elementAt(rowIndex);
				customTitleBackgroundImageFN=menuItem.customTitleBackgroundImageFN;
			}
		} 
		// Any failure while the base class builds the screen ends the whole process.
		try{
			super.onCreate(savedInstanceState);
			tweetvec=new Vector<TwitterAcount>();
		}catch(Exception ex){
			System.exit(0);
		}
		
		RelativeLayout absTabLayout=(RelativeLayout)findViewById(123);
		absTabLayout.setVisibility(View.GONE);
		
		
		
		previousPageTitle = getIntent().getExtras().getString("PreviousTitle");

		super.showBackButton(previousPageTitle);
		tvTitle=super.showTitle(menuItem.targetTitle,menuItem.suppressTitleSubtitleText,0);
		ibNotePad =(ImageButton)findViewById(R.id.nextbtn);
		ibNotePad.setImageResource(R.drawable.notepadnew);
		ibNotePad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a login, the note pad button opens the account screen; with a login, it
				// opens the compose screen with a single space as the content.
				if(!AppConstants.login)
				{
					Intent tweet=new Intent(TwitterMenuItem.this,TwitterAccount.class);
	    			tweet.putExtra("PreviousTitle", previousPageTitle);
	    			startActivity(tweet);
	    			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					
				}
				else{
				
				Intent tweet=new Intent(TwitterMenuItem.this,TwitterNewTweet.class);
    			tweet.putExtra("Content", " ");
    			startActivity(tweet);
    			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);}
				
			}
		});
		
		llSubTitle=(LinearLayout)findViewById(R.id.subtitlay);
		llSubTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		tvSubtitle=super.showSubtitle(menuItem.targetDescription,menuItem.suppressTitleSubtitleText);
		
		
		
		
		llMain=(LinearLayout)findViewById(R.id.IntropageLayout);
		llMain.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT);
		llMain.setBackgroundColor(Color.WHITE);
		
		// The scroll view is hidden because the tweet list is placed in llMiddle instead.
		final ScrollView sv=(ScrollView)findViewById(R.id.sv);
		sv.setVisibility(View.GONE);
		
		llMiddle=(LinearLayout)findViewById(R.id.llMiddleNew);
		llMiddle.setVisibility(View.VISIBLE);
		
		
		s = SearchDevice.getInstance();
		
		// subType holds the user names separated by commas. Each record starts with tweets equal
		// to intPageSize and page 1, so the first pass queries every user. A leading @ is
		// stripped: "@a,b" gives the names "a" and "b".
		String[] userIds=Tools.splitStringWithSeparator(menuItem.subType, ",");
		// Called before any fetch, so with tweetvec empty the list shows only the trailing row,
		// and that row has no load-more text.
		setTweetsListDataSource();
		userTweets = new UserTweets[userIds.length];
		for (int intLoop = 0; intLoop < userIds.length;intLoop++) 
		{
			userTweets[intLoop] = new UserTweets(userIds[intLoop], intPageSize, 1);
			System.out.println("Username=<" + userTweets[intLoop].userName + "> from <" + menuItem.subType + ">");
			if(userTweets[intLoop].userName.startsWith("@"))
				userTweets[intLoop].userName = userTweets[intLoop].userName.substring(1, userTweets[intLoop].userName.length());
		}
		tweetsload();
		// Starts the timeout poll one second after the first load begins.
		new Handler().postDelayed(update, 1000);	
				
	}
	
	/**
	 * Loads one page for every user whose last page was full and then redraws the list. It is used
	 * for the first load, for refresh and for load-more, and it resets the failure flag and the
	 * timer that update reads.
	 */
	public void tweetsload(){
		isInternetfailureOccurred=false;
		startTime=System.currentTimeMillis();
		boolean connected=false;
    	
    	// With no active network, or one that is not available and connected, the screen closes
    	// after a toast and nothing is fetched.
    	ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	if(connec.getActiveNetworkInfo()!=null){
    		if ((connec.getActiveNetworkInfo().isAvailable())
    				&& connec.getActiveNetworkInfo().isConnected()) {
    			connected=true;
    		} 
    	}else{
    		connected=false;
    	}
    	
		if(!connected){
			
			Toast.makeText(TwitterMenuItem.this,getResources().getString(R.string.strConFailure), 60).show();
			this.finish();
			
		}else{
			// Indeterminate dialog; it is dismissed by ListScroller once the list is rebuilt, or
			// by the error paths.
			Progress = ProgressDialog.show(TwitterMenuItem.this, "",getResources().getString(R.string.strLoading), true);
			tweetthread=new Runnable() {
				
				
				public void run() {
					// The comparison date starts at the epoch, so the first successful page in a
					// pass sets tweetId unless its timestamp is not positive.
					Date currentDate=new Date(0);
					Date dtLastTweetDate=currentDate;
					boolean blnIsLoadMoreRequired = false;
					for (int j = 0; j < userTweets.length; j++) {
						System.out.println("Twitter: <" + userTweets[j].userName + "> num=" + userTweets[j].tweets + " Next page index=" + userTweets[j].nextPageIndex);
						// Only users whose last page was full can have more tweets
						if (userTweets[j].tweets != intPageSize) 
						{
							// For example, with a page size of 10, a user whose last page held 7
							// tweets is not queried again.
							continue;
						}
						
						// Builds a query that combines the user name, the page number and the
						// result count.
						Query q1 = QueryComposer.from(userTweets[j].userName);
						Query q2 = QueryComposer.page(userTweets[j].nextPageIndex);
						Query q5=QueryComposer.append(q1, q2);
						Query q3 = QueryComposer.resultCount(intPageSize);
						Query q = QueryComposer.append(q5, q3);
				
						try {
							
							twts = s.searchTweets(q);
							
							System.out.println("Num twts="+twts.length);
							
							// An empty result throws here; the generic catch below dismisses the
							// dialog and leaves this user's paging record unchanged.
							String currentTweetId=twts[0].getString("TWEET_ID");
				        	
				        	
							Calendar cal = Calendar.getInstance(TimeZone.getDefault());
					    	int msTimeZoneOffset = cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET);
							// The publish date arrives in milliseconds and is shifted by the local
							// zone and DST offset.
							long intTmeStamp=Long.parseLong(twts[twts.length-1].getString("TWEET_PUBLISH_DATE"))+msTimeZoneOffset;
				        	Date dtCurrentTweetDate=new Date(intTmeStamp);
				        	
				        	// The date of the page's last tweet decides whether this page's first
				        	// tweet id becomes the scroll target for this pass.
				        	if(dtCurrentTweetDate.compareTo(dtLastTweetDate) > 0){
				        		dtLastTweetDate=dtCurrentTweetDate;
				        		tweetId=currentTweetId;
				        	}
							// A fresh TwitterAcount is made after every add, so no two list
							// entries share one object.
							tad =new TwitterAcount();
	                    	   for(int i=0;i<twts.length;++i)
	                    	   {
	                    		tad.imagepath=twts[i].getString("TWEET_AUTHOR_PICTURE_URI");
	                           tad.message=twts[i].getString("TWEET_CONTENT");
	     	                  tad.name=twts[i].getString("TWEET_AUTHOR_USERNAME");
	     	                  tad.time=twts[i].getString("TWEET_PUBLISH_DATE");
	     	                  tad.tweetid=twts[i].getString("TWEET_ID");
	     	                  tad.fullName=twts[i].getString("TWEET_AUTHOR_NAME");
	     	                  boolean blnFound = false;
	     	                  // During a refresh, each incoming tweet is checked against the whole
	     	                  // of tweetvec by id, ignoring case, and duplicates are dropped.
	     	                  if (blnIsRefresh) 
	     	                  {
	     	                	 for (int k = 0; k < tweetvec.size(); k++) 
	     	                     {
									if (tweetvec.get(k).tweetid.equalsIgnoreCase(tad.tweetid)) 
									{
										blnFound = true;
										break;
									}
							     }
	     	                   if (!blnFound) 
	     	                      tweetvec.addElement(tad);
	     	                  } 
	     	                  else 
	     	                      tweetvec.addElement(tad);
	     	                  tad =new TwitterAcount();
	                    	        
	                           }
	                    	   blnIsRefresh = false;
	                    	   // Storing the real page length decides whether this user is queried
	                    	   // again on the next refresh or load-more.
	                    	   userTweets[j].tweets = twts.length; 
		                       if(twts.length==intPageSize)
		                    	blnIsLoadMoreRequired=true;
		                }
		                
						catch (IOException e) {
							// Only records the failure; update shows the message once the
							// connection timeout has passed.
							isInternetfailureOccurred=true;
						}
						catch (Exception e) {
							if (Progress != null) {
								Progress.dismiss();
							}
						}
						
					}
					System.out.println("A1 Num tweets="+tweetvec.size());	
					// Hands the scroll target to showtweets, which runs later on the UI thread.
					strTweetID = tweetId;
					runOnUiThread(showtweets);
					loadmoredel=blnIsLoadMoreRequired;
				}
			};
			Thread tweetth = new Thread(tweetthread);
			tweetth.start();
			
			// Adds a 55 px bar overlay placed 80 px above the display height, holding the refresh
			// button.
			RelativeLayout abLayout=new RelativeLayout(TwitterMenuItem.this);
			llBottom=new LinearLayout(TwitterMenuItem.this);
			params=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,55);
			params.setMargins(0, AppConstants.DEVICE_DISPLAY_HEIGHT - 80, 0, 0);
			abLayout.addView(llBottom,params);
			addContentView(abLayout, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			llBottom.setBackgroundColor(Color.rgb(00, 00, 0));
			llBottom.setGravity(Gravity.RIGHT);
			ibBack = new ImageButton(TwitterMenuItem.this);
			ibBack.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ibBack.setImageResource(R.drawable.round_back);
			ibBack.setBackgroundColor(Color.rgb(00, 00, 0));
			llBottom.addView(ibBack);
			ibBack.setOnClickListener(new OnClickListener() {
				
				
				public void onClick(View v) {
					// Refresh keeps every page index as it is, so each user whose last page was
					// full is queried again on the same page, and the refresh flag filters out
					// tweets already shown. The reload starts after 100 ms and the timeout poll is
					// restarted.
					if(isBtnClickable){
						isBtnClickable=false;
						if (Progress != null) {
							Progress.dismiss();
						}
						blnIsRefresh = true;
	
						Handler tweetviewhandler = new Handler();
						tweetviewhandler.postDelayed(new Runnable() {
	
							
							public void run() {
	
								tweetsload();
	
							}
						}, 100);
	
						new Handler().postDelayed(update, 1000);
					}
				}
			});	
		}
	}
	
	
	/**
	 * Compares the time since the last load started with connectionTimeout seconds. If an IO
	 * failure was flagged and the limit has passed, it dismisses the dialog and shows a toast.
	 * Otherwise it polls again every 500 ms until the limit passes; with a timeout of 30 it stops
	 * after 30000 ms.
	 */
	Runnable update = new Runnable() {
		
		public void run() {
			currTime=System.currentTimeMillis();
			currTime=currTime-startTime;
			if(isInternetfailureOccurred && (currTime > AppConstants.connectionTimeout*1000)){
				if(Progress!=null){
					Progress.dismiss();
					Toast.makeText(TwitterMenuItem.this,getResources().getString(R.string.strConFailure), 0).show();
				}
			}else{
				if(currTime < AppConstants.connectionTimeout*1000){
					Handler handler = new Handler();
					handler.postDelayed(update, 500);
				}
			}
		}
	};
	
	/**
	 * Runs on the UI thread after each pass. It clears the middle area, sorts tweetvec by publish
	 * time and, when there are tweets, builds a new list.
	 */
	Runnable showtweets = new Runnable() {
		
		
		public void run() {
			if(llMiddle.getChildCount()!=0)
            	llMiddle.removeAllViews();
            try{
            	System.out.println("A Num tweets="+tweetvec.size());
            	if(tweetvec.size()!=0){
            		
	            	lv.setVisibility(View.GONE);
	            	
	            	// Sort tweets by publish time, newest first
	            	for(int i=0;i<tweetvec.size();i++){
						// Bubble sort swap: removing at j-1 twice takes out both neighbours, and
						// they are put back in reverse order. For times 5 and 9, 5 < 9, so 9 moves
						// ahead of 5.
						for(int j=1;j<(tweetvec.size()-i);j++){
							 tad1=tweetvec.elementAt(j-1);
							 tad2=tweetvec.elementAt(j);
							 long intTmeStamp1=Long.parseLong(tad1.time);
							 long intTmeStamp2=Long.parseLong(tad2.time);
							 Date dtTimeSTamp1=new Date(intTmeStamp1);
							 Date dtTimeSTamp2=new Date(intTmeStamp2);
							 if(dtTimeSTamp1.compareTo(dtTimeSTamp2)<0){
								 tweetvec.removeElementAt(j-1);
								 tweetvec.removeElementAt(j-1);
								 tweetvec.add(j-1,tad2);
								 tweetvec.add(j,tad1);
							 }
						}
					}
	            	
	            	// After load-more, count becomes the index of strTweetID. If the id is not
	            	// found, count ends at tweetvec.size(), which is the trailing row.
	            	if(isNotFirstTimeClick){
	            		count=0;
	            		while(count<tweetvec.size()){
            				tad=tweetvec.elementAt(count);
            				if(tad.tweetid.equalsIgnoreCase(strTweetID)){
								break;
							}
            				count++;
	            		}
            		}
	            	lv.setVisibility(View.VISIBLE);
					// Builds a new list view over tweetvec; this also schedules ListScroller and
					// enables the buttons again.
					setTweetsListDataSource();
            	}else{
            		// With no tweets, only a toast is shown and the list is not rebuilt.
            		Toast.makeText(TwitterMenuItem.this,getResources().getString(R.string.strNoTweets), 60).show();
            	}
            }catch(Exception e){
            	if (Progress != null) {
					Progress.dismiss();
				}
            }
		}
	};
	
	/**
	 * Creates a new MyListView in llMiddle with an adapter over tweetvec plus one trailing row. It
	 * then schedules the scroll and dialog dismissal and enables the buttons again.
	 */
	private void setTweetsListDataSource(){
		try{
			lv = new MyListView(TwitterMenuItem.this);
			lv.setBackgroundColor(Color.WHITE);
			lv.setFadingEdgeLength(0);
			llMiddle.addView(lv);
            baTwitterTweets=new BaseAdapter() {
    			
    			
    			// Builds a new row on every call without reusing arg1. Rows before tweetvec.size()
    			// show a tweet; the last position shows the load-more row.
    			public View getView(final int position, View arg1,ViewGroup arg2) {
    				LinearLayout lin;
    				if(position<tweetvec.size()){
    					tad1=tweetvec.elementAt(position);
    					
    					llNameTime=new LinearLayout(TwitterMenuItem.this);
    					llNameTime.setLayoutParams(new LinearLayout.LayoutParams(
    							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    				
    					
    					tvName=new TextView(TwitterMenuItem.this);
    					
    					tvName.setLayoutParams(new ViewGroup.LayoutParams(
    							AppConstants.DEVICE_DISPLAY_WIDTH-185,LayoutParams.WRAP_CONTENT));
    					tvName.setTextColor(Color.BLACK);
    					tvName.setText(tad1.name);
    					tvName.setTypeface(tf, Typeface.BOLD);
    					llNameTime.addView(tvName);
    					
    					Calendar cal = Calendar.getInstance(TimeZone.getDefault());
    			        int msTimeZoneOffset = cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET);
    			        // The stored publish time is shifted by the local zone and DST offset
    			        // before it is displayed.
    			        long intTmeStamp=Long.parseLong(tad1.time)+msTimeZoneOffset;
    			        
    			    	final Date dtTimeSTamp=new Date(intTmeStamp);
    			    	
    			    	Calendar calender = Calendar.getInstance();
    			    	Calendar calyes = Calendar.getInstance();
    			    	calyes.add(Calendar.DATE, -1);
    			    	// The tokens of Date.toString for today and yesterday are used as weekday,
    			    	// month and day. The toLocaleString tokens of the tweet are used as month,
    			    	// day followed by a comma, year, h:mm:ss time and a day-half marker.
    			    	String[] yesterdaydate=Tools.splitStringWithSeparator(calyes.getTime().toString()," ");
    			    	String[] fundate=Tools.splitStringWithSeparator(calender.getTime().toString()," ");
    			    	String[] twitime=Tools.splitStringWithSeparator(dtTimeSTamp.toLocaleString()," ");
    			    	tvTime=new TextView(TwitterMenuItem.this);
    					tvTime.setLayoutParams(new ViewGroup.LayoutParams(
    							LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT));
    					
    					tvTime.setTextColor(Color.GRAY);
    					
    			    	
    					// Show only the time for today's tweets, "Yesterday" for yesterday's, else the full date
    					try{
    						// Dropping the last three characters turns "3:04:05" into "3:04". Any
    						// token that does not parse throws, and the catch leaves the time text
    						// empty.
    						if(Integer.parseInt(twitime[1].substring(0, twitime[1].length()-1))==Integer.parseInt(fundate[2]) && twitime[0].equalsIgnoreCase(fundate[1]))
    							tvTime.setText(twitime[3].substring(0, twitime[3].length()-3)+" "+twitime[4]);
    						else if(Integer.parseInt(twitime[1].substring(0, twitime[1].length()-1))==Integer.parseInt(yesterdaydate[2]) && twitime[0].equalsIgnoreCase(yesterdaydate[1]))
    							tvTime.setText("Yesterday, "+twitime[3].substring(0, twitime[3].length()-3)+" "+twitime[4]);
    						else
    							tvTime.setText(twitime[0]+" "+twitime[1]+" "+twitime[2]+" "+twitime[3].substring(0, twitime[3].length()-3)+" "+twitime[4]);
    					}catch(Exception ee){
    						
    					}
    					tvTime.setTextSize(10);
    					tvTime.setGravity(Gravity.RIGHT);
    					tvTime.setPadding(0, 0, 5, 0);
    					llNameTime.addView(tvTime);
    					
    					llNameText=new LinearLayout(TwitterMenuItem.this);
    					llNameText.setLayoutParams(new LinearLayout.LayoutParams(
    							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    					llNameText.setOrientation(LinearLayout.VERTICAL);
    					llNameText.setPadding(5, 0, 0, 5);
    					
    					llNameText.addView(llNameTime);
    					
    					tvText=new TextView(TwitterMenuItem.this);
    					tvText.setLayoutParams(new ViewGroup.LayoutParams(
    							LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
    					tvText.setTextColor(Color.BLACK);
    					tvText.setTextSize(12);
    					tvText.setPadding(0, 0, 10, 0);
    					tvText.setText(tad1.message);
    					
    					
    					llNameText.addView(tvText);
    					
    					llImageText=new LinearLayout(TwitterMenuItem.this);
    					// The row id equals the list position, and the click handler uses it to
    					// look up the tweet. Odd rows are light gray.
    					llImageText.setId(position);
    					llImageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    					if(position%2 == 1){
    						llImageText.setBackgroundColor(Color.LTGRAY);
    					}else{
    						llImageText.setBackgroundColor(Color.WHITE);
    					}
    					
    					llImageText.setPadding(5, 5, 0, 0);
    					final String imagepath=tad1.imagepath;
    					ivPerson=new ImageView(TwitterMenuItem.this);
    					ivPerson.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    					DrawableManager drawManager=	new DrawableManager();
    					// The avatar is fetched on another thread into ivPerson, shown at 50 by 50
    					// px.
    					drawManager.fetchDrawableOnThread(imagepath, ivPerson);
    					ivPerson.setPadding(0, 5, 0, 10);
    					llImageText.addView(ivPerson,new ViewGroup.LayoutParams(50,50));
    					
    					llImageText.addView(llNameText);
    					
    					 
    					llImageText.setOnClickListener(new OnClickListener() {
    						
    						
    						public void onClick(View v) {
    							int id=v.getId();
    							
    							TwitterAcount tad1=tweetvec.elementAt(id);
    							
    							// Opens the detail screen with the tweet's author, text, picture
    							// path, full name and local time string.
    							Intent intent=new Intent(TwitterMenuItem.this,Tweet.class);
    					    	intent.putExtra("PreviousTitle", "Team Tweets");
    					    	intent.putExtra("AuthorName",tad1.name );
    					    	intent.putExtra("Content",tad1.message );
    					    	intent.putExtra("ImgPath",tad1.imagepath );
    					    	intent.putExtra("Time", dtTimeSTamp.toLocaleString());
    					    	intent.putExtra("FullName", tad1.fullName);
    					    	
    					    	
    							startActivity(intent);
    							overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    							
    						}
    					});
    					
    					lin=new LinearLayout(TwitterMenuItem.this);
    					lin.addView(llImageText);
    				}else{
    					// The trailing row uses id 500, and its load-more text uses id 501;
    					// findViewById in the touch handler relies on these ids.
    					llLoadMore=new LinearLayout(TwitterMenuItem.this);
    					llLoadMore.setGravity(Gravity.CENTER);
    					llLoadMore.setId(500);
    					llLoadMore.setBackgroundColor(Color.WHITE);
    					llLoadMore.setOrientation(LinearLayout.VERTICAL);
    					
    					if(loadmoredel){
	    					TextView text=new TextView(TwitterMenuItem.this);
	    					text.setId(501);
	    					text.setGravity(Gravity.CENTER);
	    					text.setText(R.string.strLoadMore);
	    					text.setTextColor(Color.BLACK);
	    					text.setTextSize(20);
	    					text.setBackgroundResource(0);
	    					llLoadMore.addView(text, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 60));
	    					
	    					text.setOnTouchListener(new OnTouchListener() {
	    						
	    						
	    						public boolean onTouch(View v, MotionEvent event) {
	    							
	    							// On press, the dialog is dismissed and the text is
	    							// highlighted in bold.
	    							if(event.getAction()==MotionEvent.ACTION_DOWN){
										
	    								if (Progress != null) {
											Progress.dismiss();
										}
										
	    								((TextView)findViewById(v.getId())).setTextColor(BGcolor);	
	    								((TextView)findViewById(v.getId())).setTypeface(null, Typeface.BOLD);
										
									} 
	    							
	    							// On release, the trailing row is hidden. If no load is
	    							// running, the page index goes up only for users whose last
	    							// page was full; for example, if A returned 10 and B returned
	    							// 4, A moves from page 1 to 2 and B is skipped. The reload
	    							// starts after 300 ms.
	    							if(event.getAction() == MotionEvent.ACTION_UP){
	    								((LinearLayout)findViewById(500)).setVisibility(View.GONE);
	    								if(isBtnClickable){
											isBtnClickable = false;
											isNotFirstTimeClick=true;
	    								
	    									for (int intLoop = 0; intLoop < userTweets.length;intLoop++)
	    									{
	    										if (userTweets[intLoop].tweets == intPageSize) 
	    										{
	    									        userTweets[intLoop].nextPageIndex++;
	    								        }
	    								    }
	    								    Handler tweetviewhandler = new Handler();
	    									tweetviewhandler.postDelayed(new Runnable() {
	    										
	    										
	    										public void run() {
	    											tweetsload();
	    										}
	    								    },300);
								    
								    }
	    								new Handler().postDelayed(update, 1000);
									}
	    							
	    							// A cancelled touch restores the normal black, regular text.
	    							if(event.getAction()==MotionEvent.ACTION_CANCEL){
	    								
	    								((TextView)findViewById(v.getId())).setTextColor(Color.BLACK);
	    								((TextView)findViewById(v.getId())).setTypeface(null, Typeface.NORMAL);
	    								((TextView)findViewById(v.getId())).setClickable(true);
	    								
	    								
	    							}
	    							
									// Returns true so the touch is consumed here, and the row gets
									// no click event.
									return true;
	    						}
	    					});
    					}
    					
    					// A 70 px white spacer is always added, below the load-more text when that
    					// text is present.
    					TextView dummytext= new TextView(TwitterMenuItem.this);
    					dummytext.setHeight(70);
    					dummytext.setBackgroundColor(Color.WHITE);
    					llLoadMore.addView(dummytext);
    					
    					// The row is stored both in the activity field lin and in the local lin
    					// that getView returns.
    					TwitterMenuItem.this.lin=new LinearLayout(TwitterMenuItem.this);
    					TwitterMenuItem.this.lin.setBackgroundColor(Color.WHITE);
    					TwitterMenuItem.this.lin.setGravity(Gravity.CENTER);
    					TwitterMenuItem.this.lin.addView(llLoadMore, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    					lin=TwitterMenuItem.this.lin;
    				}
    				return lin;
    			}
    			
    			
    			public long getItemId(int position) {
    				return position;
    			}
    			
    			
    			public Object getItem(int position) {
    				return position;
    			}
    			
    			
    			// One extra position for the trailing load-more row, so an empty tweetvec still
    			// gives a count of 1.
    			public int getCount() {
    				return tweetvec.size() + 1;
    			}
    		};
    		
    		lv.setAdapter(baTwitterTweets);
    		
    		

    		// Waits one second before selecting count and dismissing the progress dialog.
    		Handler h=new Handler();
    		h.postDelayed(ListScroller, 1000);
    		
    		isBtnClickable=true;
		}catch(Exception e){
			
			if(Progress != null){
				Progress.dismiss();
			}
		}
	}
	
	/**
	 * Scrolls the list to count, which is the start or the load-more target, and closes the
	 * progress dialog.
	 */
	private Runnable ListScroller=new Runnable() {
		
		public void run() {
			lv.setSelection(count);
			if (Progress != null) {
				Progress.dismiss();
			}
		}
		
	};
	
	
	
	/**
	 * Back closes the screen and ends the process; other keys go to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blnReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			System.exit(0);
			
		} else
			blnReturn = super.onKeyDown(keyCode, event);
		
		return blnReturn;
	}
	/**
	 * Paging state for one user: tweets is the size of the last page received, and nextPageIndex
	 * is the page number used in the next query.
	 */
	class UserTweets
	{
		public String userName;
		public int tweets;
		public int nextPageIndex;
		
		public UserTweets(String userName, int tweets, int nextPageIndex)
		{
			this.userName = userName;
			this.tweets = tweets;
			this.nextPageIndex = nextPageIndex;
		}
	  }
}
