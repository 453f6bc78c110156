/*
 * Shows one submenu level of a GP menu item on top of the TabBar screen. The static
 * TabBar.submenuStack counts the current depth. The static submenuCache keeps each depth's launch
 * values, so that an instance started without extras, as happens when returning from a deeper
 * level, restores them from the entry at depth minus one. After choosing the menu item, onCreate
 * rebuilds the title bar with a back button and a title, then calls showGPMenuPage. The back
 * button lowers the depth and starts either TabBar at depth 0 or a new SubMenuMenuItem that reads
 * the cache.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CTab;

import java.util.ArrayList;
import java.util.List;

public class SubMenuMenuItem extends TabBar {

    private CApplicationData appData = CApplicationData.getInstance();

    /**
     * Snapshot of the intent values for one submenu depth, kept so the level can be rebuilt
     * without extras.
     */
    private class SubmenuValues{
        CGPMenuItem menuItem = null;
        int tabIndex = 0;
        int TabId = 0;
        String CurrentTitle = null;
        String CurrentSubTitle = null;
        String previousPageTitle = null;
    }

    /**
     * Static, so it is shared by every instance; entry depth-1 holds the SubmenuValues for that
     * depth.
     */
    private static List submenuCache = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        CGPMenuItem menuItem = null;
        CurrentTitle = null;
        CurrentSubTitle = null;
        String previousPageTitle = null;
        if (this.getIntent().getExtras() != null){
            Bundle extras = this.getIntent().getExtras();
            // A depth of 1 or less means the top submenu level, so the cache starts empty again.
            if (TabBar.submenuStack <=1){ // clear the cache.
                System.out.println("CLear list");
                submenuCache = new ArrayList();
            }
            // MenuItemIndex indexes appData.m_CGPMenuitem; menuItem stays null when that vector is
            // null.
            int n=extras.getInt("MenuItemIndex");
            if (appData.m_CGPMenuitem!=null)
                menuItem = appData.m_CGPMenuitem.elementAt(n);
            // Kept only in the cache entry; this branch leaves TabBar.tabIndex unchanged.
            int tabIndex = extras.getInt("TabIndex");
            TabId = extras.getInt("TabID");
            // CurrentTitle and previousPageTitle both come from "PreviousTitle".
            CurrentTitle = extras.getString("PreviousTitle");
            CurrentSubTitle = extras.getString("PreviousSubTitle");
            previousPageTitle = extras.getString("PreviousTitle");

            // Values are appended when this depth has no entry yet. Re-entering a depth replaces
            // its entry. For example, depth 2 with one cached entry adds index 1.
            SubmenuValues v = new SubmenuValues();
            v.menuItem = menuItem;
            v.tabIndex = tabIndex;
            v.TabId = TabId;
            v.CurrentTitle = CurrentTitle;
            v.CurrentSubTitle = CurrentSubTitle;
            v.previousPageTitle = previousPageTitle;
            if (TabBar.submenuStack > this.submenuCache.size()){
                this.submenuCache.add(v);
            } else if (TabBar.submenuStack >= 1){
                this.submenuCache.set(TabBar.submenuStack-1, v);
            }
        }
        else{
            if (submenuCache!=null){
                // Needs submenuStack of at least 1 and an existing entry for that depth; otherwise
                // get throws. This branch also restores TabBar.tabIndex.
                SubmenuValues v = (SubmenuValues)submenuCache.get(TabBar.submenuStack-1);
                menuItem = v.menuItem;
                TabBar.tabIndex = v.tabIndex;
                TabId = v.TabId;
                CurrentTitle = v.CurrentTitle;
                CurrentSubTitle = v.CurrentSubTitle;
                previousPageTitle = v.previousPageTitle;
            }
        }

        if (menuItem!=null){
            customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
        }
        // Reset before super.onCreate; the back button sets it to true before starting the next
        // screen.
        TabBar.flag = false;
        super.onCreate(savedInstanceState);
        super.showHighlightedTab(TabBar.tabIndex);
        CTab currTab = null;
        if (this.appData.mTabVector!=null){
            currTab = appData.mTabVector.elementAt(TabBar.tabIndex);
            super.showBannerForThisScreen(currTab.showBanner);
        }
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.titlay);
        // The title bar is emptied and rebuilt as a padded container holding the back button,
        // followed by the title view.
        llTitle.removeAllViews();
        llTitle.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout llSub = new LinearLayout(this);
        llSub.setLayoutParams(new ViewGroup.LayoutParams(wc, wc));
        llSub.setPadding(5, 0, 0, 0);
        llTitle.addView(llSub);
        backBtn = new Button(this);
        MiscFormatter formatter = new MiscFormatter();
        formatter.formatBackButton(backBtn, previousPageTitle, appData.isBackButtonTextBack);
        llSub.addView(backBtn,new ViewGroup.LayoutParams(wc, wc));
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pressing back sets AppConstants.isDownloadCancel to true.
                AppConstants.isDownloadCancel=true;
                finish();
                // Example: at depth 2 the counter becomes 1 and a new SubMenuMenuItem, started
                // without extras, restores cache entry 0; at depth 1 it becomes 0 and TabBar is
                // started.
                TabBar.submenuStack--;  // decrement submenustack.
                if (TabBar.submenuStack==0){
                    TabBar.flag = true;
                    Intent i = new Intent(SubMenuMenuItem.this,TabBar.class);
                    startActivity(i);
                }else{
                    TabBar.flag = true;
                    Intent i = new Intent(SubMenuMenuItem.this,SubMenuMenuItem.class);
                    startActivity(i);
                }
                overridePendingTransition (R.anim.slide_right1,R.anim.slide_left1);
            }
        });


        TextView tvTitle = new TextView(this);
        System.out.println("Title="+ menuItem.targetTitle+" suppress =" + (menuItem.suppressTitleSubtitleText? "YES":"NO"));
        formatter.formatTitle( tvTitle, menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);

        llTitle.addView(tvTitle);
        String subtitle = menuItem.targetDescription;
        if (subtitle==null){
            subtitle = this.getString(R.string.txtPleaseChooseOne);
        }

        TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);
        formatter.formatSubtitle(tvSubTitle, menuItem.targetDescription, menuItem.suppressTitleSubtitleText);

        // The inherited parentMenuItemID and isSubMenu are set before showGPMenuPage runs.
        parentMenuItemID = menuItem.menuItemID;
        isSubMenu = true;

        // The banner flag is false when appData.mTabVector is null.
        showGPMenuPage(TabBar.tabIndex, menuItem.targetTitle, menuItem.targetDescription, menuItem.subType,  (currTab!=null? currTab.showBanner: false),
                menuItem.suppressTitleSubtitleText);
    }


}
