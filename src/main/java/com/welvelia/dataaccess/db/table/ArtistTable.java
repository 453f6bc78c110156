/*
 * Writes CArtist objects into the CMMZA_ARTIST table through prepared statements set up by
 * DatabaseHelper. The constructor registers the table name, key column and SQL snippets together
 * with the organization ID from app settings. insertRow and updateRow store the artist and hand
 * this object, as the PrepStmtSupport supplying bindColumns, to the helper. mergeRow tries an
 * insert first and falls back to an update.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;

public class ArtistTable extends DatabaseHelper implements PrepStmtSupport{
	
	private static final String tableName = "CMMZA_ARTIST";
	private static final String primaryKeyColumnName = "ArtistID";
	private static final String selectSQLSnippet = "artistName, birthDate, diedDate, country, hometown, tags, guideID, ImageID, OtherInfo, SuppressDefaultLabels, ArtistPageCustomTitle";
	private static final String insertSQLSnippet = "(artistID, organizationID, artistName, birthDate, diedDate, country, hometown, tags, guideID, ImageID, OtherInfo, SuppressDefaultLabels, ArtistPageCustomTitle) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static final String updateSQLSnippet = "artistName=?, birthDate=?, diedDate=?, country=?, hometown=?, tags=?, guideID=?,ImageID=?, OtherInfo=?, SuppressDefaultLabels=?, ArtistPageCustomTitle=?";
	
	/**
	 * bindColumns reads this field, so insertRow or updateRow must set it before any binding
	 * happens.
	 */
	private CArtist artist;
	
	public ArtistTable (Context context){
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/** 
	 *  Merges in new row for Artist table.  Will first attempt to insert the row based upon primary key.
	 *  If the insert fails, then it will then execute the update SQL.
	 *  @param obj - any Object, in this case a CArtist object
	 *  @return true if the row was inserted or updated
	 */
	public boolean mergeRow(Object obj){
		long id;
		id = insertRow(obj);
		// A non-negative insert result counts as success; otherwise the update's row count
		// decides. An insert returning -1 followed by an update touching 1 row yields true, and an
		// update touching 0 rows yields false.
		if (id >= 0) return true;
		id = updateRow(obj);
		return (id > 0);
	}


	public long insertRow(Object obj) {
		artist = (CArtist)obj;
		primaryKeyID = artist.artistID;
		return super.insertRow(this);
	}


	public int updateRow(Object obj) {
		artist = (CArtist)obj;
		return super.updateRowByPKID(this, artist.artistID);
	}


	/**
	 * Binds the 11 data columns in the same order as the select and update snippets, starting at
	 * the index the caller passes. Starting at 3 fills 3 through 13 and returns 14, the next free
	 * index.
	 */
	public int bindColumns(SQLiteStatement preparedStmt, int bindingNumber) {
		bindString(bindingNumber++, preparedStmt, artist.artistName);
		bindString(bindingNumber++, preparedStmt, artist.birthDate);
		bindString(bindingNumber++, preparedStmt, artist.diedDate);
		bindString(bindingNumber++, preparedStmt, artist.country);
		bindString(bindingNumber++, preparedStmt, artist.homeTown);
		bindString(bindingNumber++, preparedStmt, artist.tags);
		bindID(bindingNumber++, preparedStmt, artist.guideID);
		bindID(bindingNumber++, preparedStmt, artist.imageID);
		bindString(bindingNumber++, preparedStmt, artist.otherInfo);
		bindBoolean(bindingNumber++, preparedStmt, artist.suppressDefaultLabels);
		bindString(bindingNumber++, preparedStmt, artist.artistPageCustomTitle);
		return bindingNumber;
	}
	
}
