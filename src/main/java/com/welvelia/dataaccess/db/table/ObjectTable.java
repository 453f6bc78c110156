/*
 * Writes CObject records into the CMMZA_OBJECT table through the prepared-statement support
 * inherited from DatabaseHelper. The constructor registers the table name, key column and SQL
 * fragments, together with the organization ID read from the app settings. insertRow and updateRow
 * store the record in a field and then hand this object to the base class, whose statement is
 * filled by bindColumns. mergeRow tries an insert first and falls back to an update of the same
 * record.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;

public class ObjectTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CMMZA_OBJECT";
	private static final String primaryKeyColumnName = "ObjectID";
	/**
	 * The column order in these three fragments must match the order of the bind calls in
	 * bindColumns. The insert list puts ObjectID and organizationID ahead of the same 18 columns,
	 * giving 20 placeholders.
	 */
	private static final String selectSQLSnippet = "targetTitle, targetDescription, publicReference, tags, latitude, longitude, activeZoneRadius, guideID, locationID, artistID, Dates, ThumbnailImageFN, ImageFN, OtherInfo, Medium, Size, SuppressDefaultLabels, ObjectPageCustomTitle";
	private static final String insertSQLSnippet = "(ObjectID, organizationID, targetTitle, targetDescription, publicReference, tags, latitude, longitude, activeZoneRadius, guideID, locationID, artistID, Dates, ThumbnailImageFN, ImageFN, OtherInfo, Medium, Size, SuppressDefaultLabels, ObjectPageCustomTitle) values(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?,?, ?, ?,?)";
	private static final String updateSQLSnippet = "targetTitle=?, targetDescription=?, publicReference=?, tags=?, latitude=?, longitude=?, activeZoneRadius=?, guideID=?, locationID=?, artistID=?, Dates=?, ThumbnailImageFN=?, ImageFN=?, OtherInfo=?, Medium=?, Size=?, SuppressDefaultLabels=?, ObjectPageCustomTitle=?";
	
	/**
	 * Holds the record currently being written. insertRow and updateRow set it before the base
	 * call so that bindColumns reads that record's values. It keeps pointing at the last record
	 * afterwards.
	 */
	private CObject object; 
	
	public ObjectTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CObject obj) {
		long insertID = insertRow(obj);
		// A negative insert result counts as failure, and the same record is then retried as an
		// update. The method returns true only if one of the two steps reports success.
		if (insertID >= 0) {
			return true;
		} else {
			int rowsUpdated = updateRow(obj);
			return rowsUpdated > 0;
		}
	}

	public long insertRow(CObject obj) {
		this.object = obj;
		// For inserts the key goes through the inherited primaryKeyID field, whereas updateRow
		// passes it to the base class as an argument.
		primaryKeyID = object.objectID;
		return super.insertRow(this);
	}
	
	public int updateRow(CObject obj) {
		this.object = obj;
		return super.updateRowByPKID(this, object.objectID);
	}

	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		super.bindString(columnIndex++, stmt, this.object.targetTitle);
		super.bindString(columnIndex++, stmt, this.object.targetDescription);
		super.bindString(columnIndex++, stmt, this.object.publicReference);
		super.bindString(columnIndex++, stmt, this.object.tags);
		super.bindDouble(columnIndex++, stmt, this.object.latitude);
		super.bindDouble(columnIndex++, stmt, this.object.longitude);
		super.bindInt(columnIndex++, stmt, this.object.activeZoneRadius);
		super.bindID(columnIndex++, stmt, this.object.guideID);
		super.bindID(columnIndex++, stmt, this.object.locationID);
		super.bindID(columnIndex++, stmt, this.object.artistID);
		super.bindString(columnIndex++, stmt, this.object.dates);
		super.bindString(columnIndex++, stmt, this.object.thumbnailImageFN);
		super.bindString(columnIndex++, stmt, this.object.imageFN);
		super.bindString(columnIndex++, stmt, this.object.otherInfo);
		super.bindString(columnIndex++, stmt, this.object.medium);
		super.bindString(columnIndex++, stmt, this.object.size);
		super.bindBoolean(columnIndex++, stmt, this.object.suppressDefaultLabels);
		super.bindString(columnIndex++, stmt, this.object.objectPageCustomTitle);
		// Returns the next unused index. For example, a call with 3 binds indexes 3 through 20 and
		// returns 21.
		return columnIndex;
	}
}
