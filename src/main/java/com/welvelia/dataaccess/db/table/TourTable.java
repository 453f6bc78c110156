/*
 * Writes tour rows keyed by TourID under the current organization ID; mergeRow tries the insert
 * and updates by key only after a negative insert result, and both paths call bindColumns for the
 * eight columns after the key.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;

public class TourTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CMMZA_TOUR";
	private static final String primaryKeyColumnName = "TourID";
	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, EstimatedTourLength, Tags, Longitude, Latitude, ActiveZoneRadius, GuideID";
	private static final String insertSQLSnippet = "(TourID, OrganizationID, TargetTitle, TargetDescription, EstimatedTourLength, Tags, Longitude, Latitude, ActiveZoneRadius, GuideID) values(?,?,?,?,?,?,?,?,?,?)";
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, EstimatedTourLength=?, Tags=?, Longitude=?, Latitude=?, ActiveZoneRadius=?, GuideID=?";
	
	private CTour tour;
	
	public TourTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CTour data) {
		// True when the insert gives a non-negative result or the update changes at least one row.
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}
	
	public long insertRow(CTour data) {
		this.tour = data;
		primaryKeyID = this.tour.tourID;
		return super.insertRow(this);
	}
	
	public int updateRow(CTour data) {
		this.tour = data;
		return super.updateRowByPKID(this, this.tour.tourID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// From a start of 3 after TourID and OrganizationID, the eight binds return 11, one past
		// the tenth placeholder.
		int position = startIndex;
		super.bindString(position++, stmt, this.tour.targetTitle);
		super.bindString(position++, stmt, this.tour.targetDescription);
		super.bindInt(position++, stmt, this.tour.estimatedTourLength);
		super.bindString(position++, stmt, this.tour.tags);
		// Longitude binds before Latitude to match the snippets; both are doubles, so swapping
		// these lines would store the coordinates swapped with no error.
		super.bindDouble(position++, stmt, this.tour.longitude);
		super.bindDouble(position++, stmt, this.tour.latitude);
		super.bindInt(position++, stmt, this.tour.activeZoneRadius);
		super.bindID(position++, stmt, this.tour.guideID);
		return position;
	}
}
