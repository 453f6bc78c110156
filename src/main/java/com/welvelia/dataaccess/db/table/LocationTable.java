/*
 * Maps CLocation objects to the CM_LOCATION table through prepared-statement helpers in
 * DatabaseHelper, which the constructor configures with the organization ID, the table, the key
 * column and three SQL snippets. insertRow and updateRow store the location in a field and then
 * pass this object to the base methods. bindColumns reads that field, so it must be set before
 * each base call, as both row methods do.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLocation;

public class LocationTable extends DatabaseHelper implements PrepStmtSupport {
	
	private static final String tableName   = "CM_LOCATION";
	private static final String primaryKeyColumnName   = "LocationID";
	private static final String selectSQLSnippet = "targetTitle, targetDescription, publicReference, buildingName, floorName, roomName, otherName, latitude, longitude," +
												   " activeZoneRadius, guideID, entityID";
	                                                         
	/**
	 * The insert names locationID and organizationID first, then the same twelve columns, in the
	 * same order, as the update and select snippets. bindColumns follows that order, so a column
	 * change must be made in all three snippets and in bindColumns.
	 */
	private static final String insertSQLSnippet = "(locationID, organizationID, targetTitle, targetDescription, publicReference, buildingName, floorName, roomName, otherName, latitude, longitude," +
			                                       " activeZoneRadius, guideID, entityID) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?)";
	private static final String updateSQLSnippet = "targetTitle=?, targetDescription=?, publicReference=?, buildingName=?, floorName=?, roomName=?, otherName=?, " +
			                                       "latitude=?, longitude=?, activeZoneRadius=?, guideID=?, entityID=?";
	
	private CLocation location;
	
	public LocationTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, 
				                        selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	/**
	 * Reports success if the insert returns zero or more. Otherwise it updates by locationID and
	 * reports success only if at least one row changed.
	 */
	public boolean mergeRow(CLocation obj) {
		return (( insertRow(obj)>= 0)?true:(updateRow(obj)>0)?true:false);
	}
	
	public long insertRow(CLocation obj) {
		location = obj;
		// Both fields are set before super.insertRow(this), so the base class, which is given only
		// this object, can reach the key and the column values.
		this.primaryKeyID = location.locationID;
		return super.insertRow(this);
	}

	public int updateRow(CLocation obj) {
		location = obj;
		return super.updateRowByPKID(this, location.locationID);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int colnumIdx){
		
	  // binds the columns in update order and returns the next free parameter index
	  super.bindString(colnumIdx++, stmt, location.targetTitle);
	  super.bindString(colnumIdx++, stmt, location.targetDescription);
	  super.bindString(colnumIdx++, stmt, location.publicReference);
	  super.bindString(colnumIdx++, stmt, location.buildingName);
	  super.bindString(colnumIdx++, stmt, location.floorName);
	  super.bindString(colnumIdx++, stmt, location.roomName);
	  super.bindString(colnumIdx++, stmt, location.otherName);
	  super.bindDouble(colnumIdx++, stmt, location.latitude);
	  super.bindDouble(colnumIdx++, stmt, location.longitude);
	  super.bindInt   (colnumIdx++, stmt, location.activeZoneRadius);
	  super.bindID   (colnumIdx++, stmt, location.guideID);
	  super.bindID   (colnumIdx++, stmt, location.entityID);
	  
	  // Twelve values are bound, so a call starting at index 1 uses indices 1 to 12 and returns
	  // 13.
	  return colnumIdx;
	}
}
