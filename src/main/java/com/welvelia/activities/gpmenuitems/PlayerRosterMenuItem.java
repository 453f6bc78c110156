/*
 * Shows a roster for one menu item as a series of PlayerCategoryCustomView groups placed in the
 * middle layout. onCreate picks the menu item from the "MenuItemIndex" extra, sets up the banner,
 * back button, title and subtitle, then posts a RunPlayer to a main-thread Handler to build the
 * groups. When the menu item has a "|"-separated list, each entry becomes a group that matches by
 * substring; otherwise each distinct PositionCategory in the current program becomes a group that
 * matches exactly. filterPlayersByCategory refills the shared appData.m_Player vector on each
 * call. showTempActivity opens another screen for a chosen player id.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CPlayer;
import com.welvelia.business.objects.CTab;
import com.welvelia.dataaccess.db.parsers.PlayerDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.ArrayList;
import java.util.Vector;

public class PlayerRosterMenuItem extends TabBar {

	private TextView tvTitle;
	private TextView tvSubTitle;
	private LinearLayout llMiddle;
	private LinearLayout llSubTitle;
	private CGPMenuItem menuItem;
	private ArrayList<String> specifiedList;
	private CApplicationData appData = CApplicationData.getInstance();
	private ArrayList<PlayerCategoryCustomView> alPlayers = new ArrayList<PlayerCategoryCustomView>();
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		TabBar.flag=false;
		// Get the current menu item we are working on
		int rowIndex = this.getIntent().getExtras().getInt("MenuItemIndex");
		// The menu item is read before super.onCreate so its custom title background is already
		// copied into the parent field when the parent's setup runs.
		if (appData.m_CGPMenuitem != null) {
			menuItem = appData.m_CGPMenuitem.elementAt(rowIndex);
			customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN; // Copy it to the parent class
		}
		
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);

		// With the default tab bar, a fresh CTab decides whether the banner is shown; otherwise
		// the current tab's settings decide.
		CTab currTab = AppConstants.useDefaultTabbar ? new CTab() : appData.mTabVector.elementAt(TabBar.tabIndex);
		super.showBannerForThisScreen(currTab.showBanner);
		
		String previousPageTitle = this.getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(previousPageTitle);
		
		this.tvTitle = super.showTitle(this.menuItem.targetTitle, this.menuItem.suppressTitleSubtitleText, 0);
		this.tvSubTitle = super.showSubtitle(this.menuItem.targetDescription, this.menuItem.suppressTitleSubtitleText);
		
		this.llMiddle = (LinearLayout)findViewById(R.id.llMiddle);
		this.llMiddle.setBackgroundColor(0X00000000);
		
		// Remove all the current controls
		if (this.llMiddle.getChildCount() != 0)
			this.llMiddle.removeAllViews();
		
		// Posting to a Handler created here runs the group building in a later main-thread
		// message, after onCreate has returned.
		RunPlayer rp=new RunPlayer(this);
	    Handler handler = new Handler();
	    handler.post(rp);
	}
	
	/**
	 * Builds the category groups. context is the activity and is used to create the views.
	 */
	class RunPlayer implements Runnable {
		
		Context context;
		@Override
		public void run() {
			String categoryList = menuItem.list;
			// The list "Offense|Defense" gives two groups; specifiedList stays null when the menu
			// item has no list.
			if(categoryList != null){
				String list [] = Tools.splitStringWithSeparator(categoryList,"|");
				specifiedList = new ArrayList<String>();
				for(int i=0;i<(list.length);i++){
					specifiedList.add(list[i]);
				}
			}

			if(specifiedList!=null){
				for(int i=0;i<specifiedList.size();i++){
					// With the flag set, the category matches as a substring, so "Back" picks up
					// both "Running Back" and "Defensive Back", and a player can show up in more
					// than one group.
					Vector<CPlayer> vtrPlayers=filterPlayersByCategory(specifiedList.get(i),true);
					if(vtrPlayers!=null){
						PlayerCategoryCustomView cat=new PlayerCategoryCustomView(context,specifiedList.get(i),vtrPlayers,menuItem.targetTitle,BGcolor);
						alPlayers.add(cat);
						llMiddle.addView(cat);
					}
				}
			}
			else
			{
				// Distinct categories of the players in the current program, sorted by name;
				// players with no category produce a NULL row.
				DictionaryEntry[][] PositionCategory = DatabaseHelper.get("SELECT distinct positioncategory FROM cmteam_player cp ,cm_program_cmteam_player cpm where cp.playerid = cpm.playerid and cpm.programid="+appData.getProgramId()+ " ORDER BY PositionCategory");
				if(PositionCategory!=null){
					for(int i=0;i<PositionCategory.length;i++){
						if((PositionCategory[i][0].value!= null) && (!PositionCategory[i][0].value.toString().equalsIgnoreCase("null"))){
							Vector<CPlayer> vtrPlayers=filterPlayersByCategory(PositionCategory[i][0].value.toString(),false);
							String category=PositionCategory[i][0].value.toString();
							
							// Strip a leading sort prefix such as "1."
							if(category.length() > 1 && Character.isDigit(category.charAt(0))){
								// Drops the first two characters when the name starts with a
								// digit, so "1.Offense" becomes "Offense".
								category=category.substring(2, category.length());	
								
							}
							
							if(vtrPlayers!=null){
								PlayerCategoryCustomView cat=new PlayerCategoryCustomView(context,category,vtrPlayers,menuItem.targetTitle,BGcolor);
								alPlayers.add(cat);
								llMiddle.addView(cat);
							}	
						}
						else{
							// A NULL category selects rows IS NULL; the text "null" selects rows
							// whose category equals that string.
							Vector<CPlayer> vtrPlayers=filterPlayersByCategory((String)PositionCategory[i][0].value,false);
							if(vtrPlayers!=null){
								PlayerCategoryCustomView cat=new PlayerCategoryCustomView(context,"Other",vtrPlayers,menuItem.targetTitle,BGcolor);
								alPlayers.add(cat);
								llMiddle.addView(cat);
							}
						}
					}
				}
				else{
					// With no category rows at all, only players whose category is the literal
					// text "null" are gathered, under the heading "Other".
					Vector<CPlayer> vtrPlayers=filterPlayersByCategory("null",false);
					if(vtrPlayers!=null){
					llMiddle.addView(new PlayerCategoryCustomView(context,"Other",vtrPlayers,menuItem.targetTitle,BGcolor));
					}
				}
					
			}
			
			// An empty 100-pixel TextView adds blank space under the last group.
			TextView text = new TextView(context);
			text.setHeight(100);
			llMiddle.addView(text);
		}
		
		public RunPlayer(Context context) {
			this.context=context;
		}
		
	}

	/**
	 * Starts className with the extras "PreviousPage" and "playerId"; PlayerDetails reads the
	 * "playerId" extra.
	 */
	public void showTempActivity(PlayerCategoryCustomView view, Class className,String PreviousPageTitle,int playerid) 
	{
		Intent playerDetails = new Intent(this,className);
			playerDetails.putExtra("PreviousPage", PreviousPageTitle);
			playerDetails.putExtra("playerId", playerid);
			startActivity(playerDetails);
			this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		
	}
	
	/**
	 * A null category selects rows where the category IS NULL, a specified-list entry matches with
	 * LIKE '%...%', and anything else matches exactly. Single quotes are doubled, so "Coach's"
	 * becomes 'Coach''s'. The result is appData.m_Player after the parser fills it, or null when
	 * the query returns null, and callers skip the group in that case.
	 */
	public Vector<CPlayer> filterPlayersByCategory(String category, boolean isSpecifiedList) 
	{
		Vector<CPlayer> vector = null;
		DictionaryEntry [][] PlayerData = null;
		
		if(category==null){
			PlayerData = DatabaseHelper.get("SELECT * FROM cmteam_player cp ,cm_program_cmteam_player cpm where cp.playerid = cpm.playerid and cpm.programid="+appData.getProgramId()+ " and PositionCategory IS NULL ORDER BY LASTNAME");
		}else if ((category!=null) && isSpecifiedList){
			PlayerData = DatabaseHelper.get("SELECT * FROM cmteam_player cp ,cm_program_cmteam_player cpm where cp.playerid = cpm.playerid and cpm.programid="+appData.getProgramId()+ " and PositionCategory LIKE '%"+category.replace("'", "''")+"%' ORDER BY LASTNAME");
		}else if((category!=null) && (!isSpecifiedList)){
			PlayerData = DatabaseHelper.get("SELECT * FROM cmteam_player cp ,cm_program_cmteam_player cpm where cp.playerid = cpm.playerid and cpm.programid="+appData.getProgramId()+ " and PositionCategory = '"+category.replace("'", "''")+"' ORDER BY LASTNAME");
		}

		if(PlayerData!=null){
			if (appData.m_Player != null)
				appData.m_Player.clear();
			new PlayerDatabaseParser(PlayerData);
	
			vector = appData.m_Player;
		}
		return vector;
	}
	

	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
}
