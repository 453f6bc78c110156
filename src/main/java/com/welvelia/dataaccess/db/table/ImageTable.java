/*
 * Stores image records in CM_IMAGE with the same merge as the other entity tables: it tries the
 * insert, and updates the row with the same ImageID only when the insert returns a negative
 * result.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CImage;

/**
 * Row mapper for CM_IMAGE. LocalImageData holds the path of the image file, not its data.
 */
public class ImageTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_IMAGE";
	private static final String primaryKeyColumnName = "ImageID";
	private static final String selectSQLSnippet = "FileName, IsImageDataLocal, LocalImageData";
	private static final String insertSQLSnippet = "(ImageID, OrganizationID, FileName, IsImageDataLocal, LocalImageData) values(?,?,?,?,?)";
	private static final String updateSQLSnippet = "FileName=?, IsImageDataLocal=?, LocalImageData=?";
	
	private CImage image;
	
	public ImageTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CImage data) {
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}
	
	public long insertRow(CImage data) {
		this.image = data;
		// bindColumns reads the image from the field, so it must be set before the helper compiles
		// and binds the statement.
		primaryKeyID = this.image.imageID;
		return super.insertRow(this);
	}
	
	public int updateRow(CImage data) {
		this.image = data;
		return super.updateRowByPKID(this, this.image.imageID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Insert starts at 3, after ImageID and OrganizationID, so all five placeholders are
		// filled; update starts at 1 and returns 4, where the ImageID of the WHERE clause is
		// bound.
		int position = startIndex;
		super.bindString(position++, stmt, this.image.fileName);
		super.bindBoolean(position++, stmt, this.image.isImageDataLocal);
		super.bindString(position++, stmt, this.image.localImageData);
		return position;
	}
}
