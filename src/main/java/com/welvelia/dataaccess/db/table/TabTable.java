/*
 * Writes tab rows keyed by TabID under the current organization ID and deletes a tab bar's tabs.
 * mergeRow inserts and, when that gives a negative result, updates by key; both paths go through
 * bindColumns, which binds the sixteen columns after the key in snippet order.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTab;

/**
 * Row mapper for CM_TAB, keyed by TabID. Icon holds the path of the icon file.
 */
public class TabTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_TAB";
	private static final String primaryKeyColumnName = "TabID";
	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, Type, Icon, TargetSequence, ShowBanner, TabBarID, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText, MenuFormatType, MenuItemStyle, BannerID, BackgroundImageFN, ForegroundImageFN, ButtonImageFN, ButtonArea";
	private static final String insertSQLSnippet = "(TabID, OrganizationID, TargetTitle, TargetDescription, Type, Icon, TargetSequence, ShowBanner, TabBarID, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText, MenuFormatType, MenuItemStyle, BannerID, BackgroundImageFN, ForegroundImageFN, ButtonImageFN, ButtonArea) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?)";
	/**
	 * The select, insert and update snippets list the same sixteen columns in one order, and
	 * bindColumns binds them in that order; a new column has to go into all three and into
	 * bindColumns at the matching place.
	 */
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, Type=?, Icon=?, TargetSequence=?, ShowBanner=?, TabBarID=?, CustomTitleBackgroundImageFN=?, SuppressTitleSubtitleText=?, MenuFormatType=?, MenuItemStyle=?, BannerID=?, BackgroundImageFN=?, ForegroundImageFN=?, ButtonImageFN=?, ButtonArea=?";
	
	private CTab tab;
	
	public TabTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/**
	 * Deletes all tabs of the tab bar tabBarID (not a tab by its own key).
	 */
	@Override
	public void deleteRowByPKID(long tabBarID) {
		try {
			// The where argument is passed as text through String.valueOf; the count of deleted
			// rows is not returned.
			_database.delete(tableName, "TabBarID=?", new String[] { String.valueOf(tabBarID) });
		} catch (Exception e) {
			// The exception is logged and not rethrown, so the caller cannot tell a failed delete
			// from one that matched no rows.
			Log.e(getClass().getSimpleName(), "delete tabs of tab bar " + tabBarID + ": " + e);
		}
	}
	
	public boolean mergeRow(CTab data) {
		// The update runs only after a negative insert result; true when the insert result is
		// non-negative or the update changed at least one row.
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}
	
	public long insertRow(CTab data) {
		this.tab = data;
		primaryKeyID = this.tab.tabID;
		return super.insertRow(this);
	}
	
	public int updateRow(CTab data) {
		this.tab = data;
		return super.updateRowByPKID(this, this.tab.tabID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// With the key and organization ID at 1 and 2 as in the insert snippet, position starts at
		// 3 and sixteen binds return 19; for the update, TargetTitle lands wherever startIndex
		// points.
		int position = startIndex;
		super.bindString(position++, stmt, this.tab.targetTitle);
		super.bindString(position++, stmt, this.tab.targetDescription);
		super.bindInt(position++, stmt, this.tab.type);
		super.bindString(position++, stmt, this.tab.icon);
		super.bindInt(position++, stmt, this.tab.targetSequence);
		super.bindBoolean(position++, stmt, this.tab.showBanner);
		super.bindID(position++, stmt, this.tab.tabBarID);
		super.bindString(position++, stmt, this.tab.customTitleBackgroundImageFN);
		super.bindBoolean(position++, stmt, this.tab.suppressTitleSubtitleText);
		super.bindInt(position++, stmt, this.tab.menuFormatType);
		super.bindString(position++, stmt, this.tab.menuItemStyle);
		super.bindID(position++, stmt, this.tab.bannerID);
		super.bindString(position++, stmt, this.tab.backgroundImageFN);
		super.bindString(position++, stmt, this.tab.foregroundImageFN);
		super.bindString(position++, stmt, this.tab.buttonImageFN);
		super.bindString(position++, stmt, this.tab.buttonArea);
		return position;
	}
}
