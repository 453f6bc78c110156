/*
 * Writes CPhotoGalleryImage records into CM_PHOTOGALLERYIMAGE using the same DatabaseHelper
 * pattern. The record is stored in a field, this object is passed to the base insert or update,
 * and bindColumns supplies GPMenuItemID, DatePosted and ImageFN in that order. mergeRow inserts
 * first and updates if the insert result is negative.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPhotoGalleryImage;

public class PhotoGalleryImageTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PHOTOGALLERYIMAGE";
	private static final String primaryKeyColumnName = "PhotoGalleryImageID";
	private static final String selectSQLSnippet = "GPMenuItemID, DatePosted, ImageFN";
	private static final String insertSQLSnippet = "(PhotoGalleryImageID, organizationID, GPMenuItemID, DatePosted, ImageFN) values(?,?,?,?,?)";
	private static final String updateSQLSnippet = "GPMenuItemID=?, DatePosted=?, ImageFN=?";
	
	/**
	 * Must be assigned before the base class binds values; insertRow and updateRow set it first.
	 */
	private CPhotoGalleryImage photoGalleryImage; 
	
	public PhotoGalleryImageTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public boolean mergeRow(CPhotoGalleryImage obj) {
		long insertID = insertRow(obj);
		if (insertID >= 0) {
			return true;
		} else {
			int rowsUpdated = updateRow(obj);
			return rowsUpdated > 0;
		}
	}

	public long insertRow(CPhotoGalleryImage obj) {
		this.photoGalleryImage = obj;
		primaryKeyID = photoGalleryImage.photoGalleryImageID;
		return super.insertRow(this);
	}
	
	public int updateRow(CPhotoGalleryImage obj) {
		this.photoGalleryImage = obj;
		return super.updateRowByPKID(this, photoGalleryImage.photoGalleryImageID);
	}
	
	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		super.bindID(columnIndex++, stmt, this.photoGalleryImage.gpMenuItemID);
		super.bindString(columnIndex++, stmt, this.photoGalleryImage.datePosted);
		super.bindString(columnIndex++, stmt, this.photoGalleryImage.imageFN);
		// With three values bound, a start index of 3 returns 6. In the insert list,
		// PhotoGalleryImageID and organizationID come before these three columns.
		return columnIndex;
	}
}
