/*
 * Writes CBanner objects into the CM_BANNER table through the prepared-statement support in
 * DatabaseHelper. The constructor registers the table name, key column and SQL snippets together
 * with the organization ID from app settings. insertRow and updateRow record the banner and pass
 * this object, as the PrepStmtSupport supplying bindColumns, to the helper. mergeRow combines them
 * as insert-then-update, and these methods take CBanner directly rather than Object.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;

public class BannerTable extends DatabaseHelper implements PrepStmtSupport {

	private static final String tableName = "CM_BANNER";
	private static final String primaryKeyColumnName = "BannerID";
	private static final String selectSQLSnippet = "SponsorName, BannerImage, ClickThruURL, UseEmbeddedBrowser, Type, DisplayRules, EffectiveFromDate, EffectiveToDate, latitude, longitude, activeZoneRadius, eventType, showOnVersionsLowerThan";
	private static final String insertSQLSnippet = "(BannerID, organizationID, SponsorName, BannerImage, ClickThruURL, UseEmbeddedBrowser, Type, DisplayRules, EffectiveFromDate, EffectiveToDate, latitude, longitude, activeZoneRadius, eventType, showOnVersionsLowerThan) values(?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?)";
	private static final String updateSQLSnippet = "SponsorName=?, BannerImage=?, ClickThruURL=?, UseEmbeddedBrowser=?, Type=?, DisplayRules=?, EffectiveFromDate=?, EffectiveToDate=?, latitude=?, longitude=?, activeZoneRadius=?, eventType=?,  showOnVersionsLowerThan=?";

	/**
	 * Banner read by bindColumns; each insertRow or updateRow call replaces it, so one table
	 * object binds one banner at a time.
	 */
	private CBanner banner;

	public BannerTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/** 
	 *  Merges in new row for Banner table.  Will first attempt to insert the row based upon primary key.
	 *  If the insert fails, then it will then execute the update SQL.
	 *  @param obj - a CBanner object
	 *  @return true if the row was inserted or updated
	 */
	public boolean mergeRow(CBanner obj){
		long id;
		id = insertRow(obj);
		// An insert result of 0 or more means success. Any negative result falls through to an
		// update keyed on bannerID, which must change at least one row to return true.
		if (id >= 0) return true;
		id = updateRow(obj);
		return (id > 0);
	}


	public long insertRow(CBanner obj) {
		banner = obj;
		primaryKeyID = banner.bannerID;
		return super.insertRow(this);
	}


	public int updateRow(CBanner obj) {
		banner = obj;
		return super.updateRowByPKID(this, banner.bannerID);
	}


	/**
	 * Binds the 13 data columns in snippet order, using the string, boolean, int or double binder
	 * that matches each field's type. Starting at index 3 fills 3 through 15 and returns 16.
	 * Reordering these lines would write values into the wrong columns.
	 */
	public int bindColumns(SQLiteStatement preparedStmt, int bindingNumber) {
		bindString(bindingNumber++, preparedStmt, banner.sponsorName);
		bindString(bindingNumber++, preparedStmt, banner.bannerImage);
		bindString(bindingNumber++, preparedStmt, banner.clickThruURL);
		bindBoolean(bindingNumber++, preparedStmt, banner.useEmbeddedBrowser);
		bindInt(bindingNumber++, preparedStmt, banner.type);
		bindString(bindingNumber++, preparedStmt, banner.displayRules);
		bindString(bindingNumber++, preparedStmt, banner.effectiveFromDate);
		bindString(bindingNumber++, preparedStmt, banner.effectiveToDate);
		bindDouble(bindingNumber++, preparedStmt, banner.latitude);
		bindDouble(bindingNumber++, preparedStmt, banner.longitude);
		bindInt(bindingNumber++, preparedStmt, banner.activeZoneRadius);
		bindInt(bindingNumber++, preparedStmt, banner.eventType);
		bindString(bindingNumber++, preparedStmt, banner.showOnVersionsLowerThan);

		return bindingNumber;
	}

}
