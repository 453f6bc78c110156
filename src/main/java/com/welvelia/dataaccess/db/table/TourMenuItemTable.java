/*
 * Writes tour menu item rows keyed by TourMenuItemID under the current organization ID. mergeRow
 * inserts first and updates by key only when the insert result is negative; on either path the row
 * is held in a field and bindColumns binds its seven columns after the key.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTourMenuItem;

/**
 * Row mapper for CMMZA_TOURMENUITEM. ThumbnailImage holds the path of the thumbnail file.
 */
public class TourMenuItemTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CMMZA_TOURMENUITEM";
	private static final String primaryKeyColumnName = "TourMenuItemID";
	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, Type, PresetTag, ThumbnailImage, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText";
	private static final String insertSQLSnippet = "(TourMenuItemID, OrganizationID, TargetTitle, TargetDescription, Type, PresetTag, ThumbnailImage, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText) values(?,?,?,?,?,?,?,?,?)";
	/**
	 * These three snippets and bindColumns share one column order; changing one means changing all
	 * four.
	 */
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, Type=?, PresetTag=?, ThumbnailImage=?, CustomTitleBackgroundImageFN=?, SuppressTitleSubtitleText=?";
	
	private CTourMenuItem tourMenuItem;
	
	public TourMenuItemTable(Context context) {
		super(context);
		// The organization ID is taken once, when the table is built; a later change of settings
		// does not reach this instance.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CTourMenuItem data) {
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}
	
	public long insertRow(CTourMenuItem data) {
		this.tourMenuItem = data;
		primaryKeyID = this.tourMenuItem.tourMenuItemID;
		return super.insertRow(this);
	}
	
	public int updateRow(CTourMenuItem data) {
		this.tourMenuItem = data;
		return super.updateRowByPKID(this, this.tourMenuItem.tourMenuItemID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// With the key at 1 and the organization ID at 2, as in the insert snippet, position
		// starts at 3 and the seven binds return 10, one past the last of the nine placeholders.
		int position = startIndex;
		super.bindString(position++, stmt, this.tourMenuItem.targetTitle);
		super.bindString(position++, stmt, this.tourMenuItem.targetDescription);
		super.bindInt(position++, stmt, this.tourMenuItem.type);
		super.bindString(position++, stmt, this.tourMenuItem.presetTag);
		super.bindString(position++, stmt, this.tourMenuItem.thumbnailImage);
		super.bindString(position++, stmt, this.tourMenuItem.customTitleBackgroundImageFN);
		super.bindBoolean(position++, stmt, this.tourMenuItem.suppressTitleSubtitleText);
		return position;
	}
}
