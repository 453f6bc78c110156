/*
 * Maps CMovie objects to the CM_MOVIE table with the same prepared-statement flow as locations.
 * The constructor registers the table, the key column and the SQL snippets with DatabaseHelper.
 * insertRow and updateRow store the movie in a field that bindColumns then reads when the base
 * methods bind values.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CMovie;

public class MovieTable extends DatabaseHelper implements PrepStmtSupport  {
	
	private static final String tableName   = "CM_MOVIE";
	private static final String primaryKeyColumnName = "MovieID";
	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, FileName, IsMovieDataLocal, LocalMovieData, streamURL, lowDefAvailable, medDefAvailable, highDefAvailable";
	                                                  
	/**
	 * MovieID and organizationID come first, followed by the nine columns that bindColumns binds
	 * in update-snippet order. All three snippets and bindColumns must stay aligned.
	 */
	private static final String insertSQLSnippet = "(MovieID, organizationID, TargetTitle, TargetDescription, FileName, IsMovieDataLocal, LocalMovieData, streamURL,lowDefAvailable, medDefAvailable, highDefAvailable) values" +
			                                       "(?,?,?,?,?,?,?,?,?,?,?)";
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, FileName=?, IsMovieDataLocal=?, LocalMovieData=?, StreamURL=?, lowDefAvailable=?, medDefAvailable=?, highDefAvailable=?";
	
	private CMovie movie;
	
	public MovieTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, 
				                        selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}


	/**
	 * Takes any Object and casts it to CMovie, so other types throw ClassCastException. An insert
	 * result of zero or more counts as success; otherwise the update must change at least one row.
	 */
	public boolean mergeRow(Object obj) {
		return (( insertRow(obj)>= 0)?true:(updateRow(obj)>0)?true:false);
	}
	
	public long insertRow(Object obj) {
		movie = (CMovie)obj;
		this.primaryKeyID = movie.movieID;
		return super.insertRow(this);
	}

	public int updateRow(Object obj) {
		movie = (CMovie)obj;
		return super.updateRowByPKID(this, movie.movieID);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int colnumIdx){
		
	  // binds the columns in update order and returns the next free parameter index
	  super.bindString(colnumIdx++, stmt, movie.targetTitle);
	  super.bindString(colnumIdx++, stmt, movie.targetDescription);
	  super.bindString(colnumIdx++, stmt, movie.fileName);
	  // isMovieDataLocal is the only value bound with bindBoolean. The three
	  // definition-availability fields are bound as strings.
	  super.bindBoolean(colnumIdx++, stmt, movie.isMovieDataLocal);
	  super.bindString(colnumIdx++,stmt, movie.localMovieData);
	  super.bindString(colnumIdx++,stmt, movie.streamURL);
	  super.bindString(colnumIdx++,stmt, movie.lowDefAvail);
	  super.bindString(colnumIdx++,stmt, movie.medDefAvail);
	  super.bindString(colnumIdx++,stmt, movie.highDefAvail);
	  // Nine values are bound, so a call starting at index 1 returns 10.
	  return colnumIdx;
	}
}
