/*
 * Writes CPlayer roster records into CMTEAM_PLAYER through DatabaseHelper's prepared statements.
 * The constructor registers the fragments with the app's organization ID. insertRow and updateRow
 * store the player in a field and pass this object to the base class, whose statement is filled by
 * bindColumns binding 21 values in fragment order. mergeRow attempts an insert and switches to an
 * update by PlayerID when the insert result is negative.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPlayer;

public class PlayerTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CMTEAM_PLAYER";
	private static final String primaryKeyColumnName = "PlayerID";
	/**
	 * Weight and Height are bound as strings, and GuideID is bound as an ID. These 21 names must
	 * stay in the same order as the bind calls. The insert list adds PlayerID and organizationID
	 * in front, giving 23 placeholders.
	 */
	private static final String selectSQLSnippet = "LastName, FirstName, PlayerNumber, ThumbnailImage, BirthDate, JoinedTeamDate, Hometown, College, PositionCategory, Position, BlogURL, StatsURL, Tags, OtherInfo, Weight, Height, GuideID, CustomField1, CustomField2, CustomField3, CustomField4";
	private static final String insertSQLSnippet = "(PlayerID, organizationID, LastName, FirstName, PlayerNumber, ThumbnailImage, BirthDate, JoinedTeamDate, Hometown, College, PositionCategory, Position, BlogURL, StatsURL, Tags, OtherInfo, Weight, Height, GuideID, CustomField1, CustomField2, CustomField3, CustomField4) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,? )";
	private static final String updateSQLSnippet = "LastName=?, FirstName=?, PlayerNumber=?, ThumbnailImage=?, BirthDate=?, JoinedTeamDate=?, Hometown=?, College=?, PositionCategory=?, Position=?, BlogURL=?, StatsURL=?, Tags=?, otherInfo=?, Weight=?, Height=?, GuideID=?, CustomField1=?, CustomField2=?, CustomField3=?, CustomField4=?";
	
	/**
	 * Holds the player being written, shared between the row methods and bindColumns. It must be
	 * set before any base call that binds values.
	 */
	private CPlayer player; 
	
	public PlayerTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CPlayer obj) {
		long insertID = insertRow(obj);
		// Returns true on a non-negative insert result. Otherwise it returns true only if the
		// follow-up update reports at least one changed row.
		if (insertID >= 0) {
			return true;
		} else {
			int rowsUpdated = updateRow(obj);
			return rowsUpdated > 0;
		}
	}

	public long insertRow(CPlayer obj) {
		this.player = obj;
		// The inherited primaryKeyID is set only on the insert path; updates pass playerID
		// directly instead.
		primaryKeyID = player.playerID;
		return super.insertRow(this);
	}
	
	public int updateRow(CPlayer obj) {
		this.player = obj;
		return super.updateRowByPKID(this, player.playerID);
	}
	
	/** PrepStmtSupport Methods **/
	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {
		super.bindString(columnIndex++, stmt, this.player.lastName);
		super.bindString(columnIndex++, stmt, this.player.firstName);
		super.bindString(columnIndex++, stmt, this.player.playerNumber);
		super.bindString(columnIndex++, stmt, this.player.thumbnailImage);
		super.bindString(columnIndex++, stmt, this.player.birthDate);
		super.bindString(columnIndex++, stmt, this.player.joinedTeamDate);
		super.bindString(columnIndex++, stmt, this.player.homeTown);
		super.bindString(columnIndex++, stmt, this.player.college);
		super.bindString(columnIndex++, stmt, this.player.positionCategory);
		super.bindString(columnIndex++, stmt, this.player.position);
		super.bindString(columnIndex++, stmt, this.player.blogURL);
		super.bindString(columnIndex++, stmt, this.player.statsURL);
		super.bindString(columnIndex++, stmt, this.player.tags);
		super.bindString(columnIndex++, stmt, this.player.otherInfo);
		super.bindString(columnIndex++, stmt, this.player.weight);
		super.bindString(columnIndex++, stmt, this.player.height);
		super.bindID(columnIndex++, stmt, this.player.guideID);
		super.bindString(columnIndex++, stmt, this.player.customField1);
		super.bindString(columnIndex++, stmt, this.player.customField2);
		super.bindString(columnIndex++, stmt, this.player.customField3);
		super.bindString(columnIndex++, stmt, this.player.customField4);
		// Returns the index after the last bound value. For example, starting at 3, it binds
		// indexes 3 through 23 and returns 24.
		return columnIndex;
	}
}
