/*
 * Inserts guide-to-movie link rows into CM_GUIDE_CM_MOVIE. insertRow stores the link in a field,
 * puts guideID into the inherited primaryKeyID and lets the helper call bindColumns for the other
 * columns. The update snippet is null, the organization id passed is 0, and the class defines only
 * an insert path.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CGuideMovie;

public class GuideMovieTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_GUIDE_CM_MOVIE";
	private static final String primaryKeyColumnName = "GuideID";
	private static final String selectSQLSnippet = "GuideID, MovieID, TargetTitle, TargetDescription";
	private static final String insertSQLSnippet = "(GuideID, MovieID, TargetTitle, TargetDescription) values(?,?,?,?)";
	private static final String updateSQLSnippet = null;
	
	/**
	 * Link being inserted; bindColumns reads it, so it must be set by insertRow before the helper
	 * runs.
	 */
	private CGuideMovie guideMovie;

	public GuideMovieTable(Context _context) {
		// 1. Initialize database
		super(_context);
		// 2. Initialize prepared statement information
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public long insertRow(CGuideMovie data) {
		this.guideMovie = data;
		primaryKeyID = this.guideMovie.guideID;
		
		return super.insertRow(this);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Binds the three columns that follow GuideID in insertSQLSnippet (movieID, title,
		// description) and returns the next index.
		int position = startIndex;

		super.bindID(position++, stmt, this.guideMovie.movieID);
		super.bindString(position++, stmt, this.guideMovie.targetTitle);
		super.bindString(position++, stmt, this.guideMovie.targetDescription);

		return position;
	}
}
