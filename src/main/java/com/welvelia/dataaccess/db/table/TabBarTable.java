/*
 * Writes tab bar rows keyed by TabBarID under the current organization ID; mergeRow tries an
 * insert and falls back to an update by key, and both paths call bindColumns for the single Name
 * column.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTabBar;

public class TabBarTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_TABBAR";
	private static final String primaryKeyColumnName = "TabBarID";
	private static final String selectSQLSnippet = "Name";
	private static final String insertSQLSnippet = "(TabBarID, OrganizationID, Name) values(?,?,?)";
	private static final String updateSQLSnippet = "Name=?";
	
	private CTabBar tabBar;
	
	public TabBarTable(Context context) {
		super(context);
		// The organization ID is read once here, so CApplicationData's appSettings must already be
		// set, as ParseApplicationSettings does, or this line throws NullPointerException.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CTabBar data) {
		// The update runs only when the insert result is negative; true means either step
		// succeeded.
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}
	
	public long insertRow(CTabBar data) {
		this.tabBar = data;
		primaryKeyID = this.tabBar.tabBarID;
		return super.insertRow(this);
	}
	
	public int updateRow(CTabBar data) {
		this.tabBar = data;
		return super.updateRowByPKID(this, this.tabBar.tabBarID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		int position = startIndex;
		super.bindString(position++, stmt, this.tabBar.name);
		return position;
	}
}
