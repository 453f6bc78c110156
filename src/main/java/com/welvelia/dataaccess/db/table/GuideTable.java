/*
 * Writes guide objects into CM_GUIDE with the same prepared-statement pattern as the other table
 * classes. The constructor registers the snippets with the current organization id. insertRow and
 * updateRow set the shared guide field before calling the helper, which uses bindColumns to fill
 * the placeholders. mergeRow inserts first and updates by guideID only when the insert returns a
 * negative value.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;

public class GuideTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_GUIDE";
	private static final String primaryKeyColumnName = "GuideID";
	private static final String selectSQLSnippet = "targetTitle, targetDescription, type, tags, showURL, useEmbeddedBrowser, imageFN, htmlPageID";
	/**
	 * Ten placeholders: guideID and organizationID, then the eight columns bound by bindColumns,
	 * in the same order as updateSQLSnippet.
	 */
	private static final String insertSQLSnippet = "(guideID, organizationID, targetTitle, targetDescription, type, tags, showURL, useEmbeddedBrowser, imageFN, htmlPageID) values(?,?,?,?,?,?,?,?,?,?)";
	private static final String updateSQLSnippet = "targetTitle=?, targetDescription=?, type=?, tags=?, showURL=?, useEmbeddedBrowser=?, imageFN=?, htmlPageID=?";

	/**
	 * Guide being written; it is set by insertRow or updateRow and read by bindColumns during the
	 * helper call.
	 */
	private CGuide guide;

	public GuideTable(Context _context) {
		super(_context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet) ;
	}
	
	public boolean mergeRow(CGuide data) {
		// The update runs only when the insert result is negative; true means the insert returned
		// zero or more, or the update changed at least one row.
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}

	public long insertRow(CGuide data) {
		this.guide = data;
		primaryKeyID = this.guide.guideID;
		
		return super.insertRow(this);
	}
	
	public int updateRow(CGuide data) {
		this.guide = data;
		return super.updateRowByPKID(this, this.guide.guideID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Binds eight values in updateSQLSnippet order and returns the next index; for example,
		// startIndex 3 returns 11. Any reordering here must also be made in both snippets.
		int position = startIndex;
		
		super.bindString(position++, stmt, this.guide.targetTitle);
		super.bindString(position++, stmt, this.guide.targetDescription);
		super.bindInt(position++, stmt, this.guide.type);
		super.bindString(position++, stmt, this.guide.tags);
		super.bindString(position++, stmt, this.guide.showURL);
		super.bindBoolean(position++, stmt, this.guide.useEmbeddedBrowser);
		super.bindString(position++, stmt, this.guide.imageFN);
		super.bindID(position++, stmt, this.guide.htmlPageID);

		return position;
	}
}
