/*
 * Inserts tour-to-object link rows into CMMZA_TOUR_CMMZA_OBJECT. TourID serves as the key column,
 * and no update statement is set.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CTourObject;

public class TourObjectTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CMMZA_TOUR_CMMZA_OBJECT";

	private static final String primaryKeyColumnName = "TourID";

	private static final String selectSQLSnippet = "TourID, ObjectID";
	private static final String insertSQLSnippet = "(TourID, ObjectID) values(?,?)";
	private static final String updateSQLSnippet = null;

	private CTourObject tourObject;

	public TourObjectTable(Context context) {
		super(context);

		super.initPreparedStatementInfo(0L, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CTourObject obj) {
		tourObject = obj;
		// The TourID is passed to the helper as primaryKeyID. The ObjectID is bound by
		// bindColumns.
		primaryKeyID = tourObject.tourID;
		System.out.println("ID, id:" + tourObject.tourID + "," + tourObject.objectID);

		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {

		// Only ObjectID is bound here, so the insert's other placeholder is filled outside this
		// method.
		super.bindID(columnIndex++, stmt, tourObject.objectID);

		return columnIndex;
	}

}
