/*
 * Persists menu item objects into CM_GPMENUITEM through DatabaseHelper's prepared-statement
 * support. The constructor registers the table name, key column, the three SQL snippets and the
 * current organization id. insertRow and updateRow store the item in a field and pass this object
 * to the helper, which calls back bindColumns to fill the column placeholders. mergeRow tries an
 * insert first and falls back to an update keyed by menuItemID.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;

public class GPMenuItemTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_GPMENUITEM";
	private static final String primaryKeyColumnName = "GPMenuItemID";
	/**
	 * Unlike the insert and update snippets, this column list also includes LastReloadDateTime, so
	 * the columns read back are not the same set as those written.
	 */
	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, ThumbnailImage, Type, SubType, URL, useEmbeddedBrowser, latitude, longitude, mapSpan, List, EffectiveFromDate, EffectiveToDate, GuideID, SurveyID, EventType, AudioID, MovieID, HTMLPageID, BannerID, ImageFN, StartSlideShow, OnlyAllowFlickThru, IncludeDefaultSounds, LastReloadDateTime, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText, ButtonBackgroundImageFN";
	/**
	 * Holds 29 placeholders: GPMenuItemID and OrganizationID first, then the same 27 columns, in
	 * the same order, that bindColumns binds.
	 */
	private static final String insertSQLSnippet = "(GPMenuItemID, OrganizationID, TargetTitle, TargetDescription, ThumbnailImage, Type, SubType, URL, useEmbeddedBrowser, latitude, longitude, mapSpan, List, EffectiveFromDate, EffectiveToDate, GuideID, SurveyID, EventType, AudioID, MovieID, HTMLPageID, BannerID,  ImageFN, StartSlideShow, OnlyAllowFlickThru, IncludeDefaultSounds, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText, ButtonBackgroundImageFN) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?)";
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, ThumbnailImage=?, Type=?, SubType=?, URL=?, useEmbeddedBrowser=?, latitude=?, longitude=?, mapSpan=?, List=?, EffectiveFromDate=?, EffectiveToDate=?, GuideID=?, SurveyID=?, EventType=?, AudioID=?, MovieID=?, HTMLPageID=?, BannerID=?, ImageFN=?, StartSlideShow=?, OnlyAllowFlickThru=?, IncludeDefaultSounds=?, CustomTitleBackgroundImageFN=?, SuppressTitleSubtitleText=?, ButtonBackgroundImageFN=?";
	
	/**
	 * Item currently being written. It is set by insertRow and updateRow just before the helper
	 * call and read by bindColumns, so bindColumns relies on one of those having run first, and
	 * one instance shared across threads lets one call bind another call's item.
	 */
	private CGPMenuItem gpMenuItem;

	public GPMenuItemTable(Context _context) {
		super(_context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet) ;
	}
	
	/**
	 * The || short-circuits, so the update runs only when insertRow returns a negative value. The
	 * result is true if the insert returned zero or more, or if the update changed at least one
	 * row.
	 */
	public boolean mergeRow(Object data) {
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}

	public long insertRow(Object data) {
		this.gpMenuItem = (CGPMenuItem)data;
		// bindColumns never binds the key column, so the key is passed through the inherited
		// primaryKeyID here.
		primaryKeyID = this.gpMenuItem.menuItemID;
		
		return super.insertRow(this);
	}
	
	public int updateRow(Object data) {
		this.gpMenuItem = (CGPMenuItem)data;
		// The update is keyed by menuItemID, the same value used as the key on insert.
		return super.updateRowByPKID(this, this.gpMenuItem.menuItemID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Binds 27 values from startIndex in the exact order of updateSQLSnippet and of the insert
		// columns after OrganizationID, then returns the next free index; for example, startIndex
		// 3 returns 30. Moving any bind here without changing both snippets writes values into the
		// wrong columns.
		int position = startIndex;
		
		super.bindString(position++, stmt, this.gpMenuItem.targetTitle);
		super.bindString(position++, stmt, this.gpMenuItem.targetDescription);
		super.bindString(position++, stmt, this.gpMenuItem.thumbnailImage);
		super.bindInt(position++, stmt, this.gpMenuItem.type);
		super.bindString(position++, stmt, this.gpMenuItem.subType);
		super.bindString(position++, stmt, this.gpMenuItem.url);
		super.bindBoolean(position++, stmt, this.gpMenuItem.useEmbeddedBrowser);
		super.bindDouble(position++, stmt, this.gpMenuItem.latitude);
		super.bindDouble(position++, stmt, this.gpMenuItem.longitude);
		super.bindDouble(position++, stmt, this.gpMenuItem.mapSpan);
		super.bindString(position++, stmt, this.gpMenuItem.list);
		super.bindString(position++, stmt, this.gpMenuItem.effectiveFromDate);
		super.bindString(position++, stmt, this.gpMenuItem.effectiveToDate);
		
		// The referenced ids from guideID to bannerID are bound with bindID, while the two integer
		// codes, type and eventType, use bindInt.
		super.bindID(position++, stmt, this.gpMenuItem.guideID);
		super.bindID(position++, stmt, this.gpMenuItem.surveyID);
		super.bindInt(position++, stmt, this.gpMenuItem.eventType);
		super.bindID(position++, stmt, this.gpMenuItem.audioID);
		super.bindID(position++, stmt, this.gpMenuItem.movieID);
		super.bindID(position++, stmt, this.gpMenuItem.htmlPageID);
		super.bindID(position++, stmt, this.gpMenuItem.bannerID);

		super.bindString(position++, stmt, this.gpMenuItem.imageFN);
		super.bindBoolean(position++, stmt, this.gpMenuItem.startSlideShow);
		super.bindBoolean(position++, stmt, this.gpMenuItem.onlyAllowFlickThru);
		super.bindBoolean(position++, stmt, this.gpMenuItem.includeDefaultSounds);
		super.bindString(position++, stmt, this.gpMenuItem.customTitleBackgroundImageFN);
		super.bindBoolean(position++, stmt, this.gpMenuItem.suppressTitleSubtitleText);
		super.bindString(position++, stmt, this.gpMenuItem.buttonBackgroundImageFN);

		return position;
	}
}
