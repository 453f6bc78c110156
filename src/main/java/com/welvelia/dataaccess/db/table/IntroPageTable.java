/*
 * Stores intro page records in CM_INTROPAGE and reports which image and HTML page ids the intro
 * pages of a program point to. mergeRow tries the insert and falls back to an update on the same
 * IntroPageID. Both go through DatabaseHelper, which calls back bindColumns for the 33 data
 * columns. assembleImageIDsByProgram and assembleHTMLPageIDsByProgram run fixed queries joined
 * through CM_PROGRAM_INTROPAGE and turn their single column into a comma-separated list.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;

/**
 * Row mapper for CM_INTROPAGE. BarCodeImage and ValidationData hold the paths of the files that
 * ParseIntroPage writes before the merge.
 */
public class IntroPageTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_INTROPAGE";
	private static final String primaryKeyColumnName = "IntroPageID";
	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, Type, BackgroundImageID, VisitLengthOverrideList, BarCodeImage, GuideID, ClickThruURL, SurveyID, ShowBanner, CapturePostalCode, EntryRequired, Field1Text, Field1Type, Field2Text, Field2Type, Field3Text, Field3Type, Field4Text, Field4Type, AllFieldsTextColor, ValidationData, HTMLPageID, EffectiveFromDate, EffectiveToDate, EventType, UseEmbeddedBrowser, Level1MapImageID, Level2MapImageID, Level3MapImageID, Level4MapImageID, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText";
	/**
	 * 35 placeholders: the key, the organization ID, then the 33 columns bound by bindColumns.
	 */
	private static final String insertSQLSnippet = "(IntroPageID, OrganizationID, TargetTitle, TargetDescription, Type, BackgroundImageID, VisitLengthOverrideList, BarCodeImage, GuideID, ClickThruURL, SurveyID, ShowBanner, CapturePostalCode, EntryRequired, Field1Text, Field1Type, Field2Text, Field2Type, Field3Text, Field3Type, Field4Text, Field4Type, AllFieldsTextColor, ValidationData, HTMLPageID, EffectiveFromDate, EffectiveToDate, EventType, UseEmbeddedBrowser, Level1MapImageID, Level2MapImageID, Level3MapImageID, Level4MapImageID, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?)";
	/**
	 * Its 33 assignments follow the same order as the insert columns after OrganizationID, so one
	 * bindColumns serves both statements; DatabaseHelper appends WHERE IntroPageID=? as the 34th
	 * placeholder.
	 */
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, Type=?, BackgroundImageID=?, VisitLengthOverrideList=?, BarCodeImage=?, GuideID=?, ClickThruURL=?, SurveyID=?, ShowBanner=?, CapturePostalCode=?, EntryRequired=?, Field1Text=?, Field1Type=?, Field2Text=?, Field2Type=?, Field3Text=?, Field3Type=?, Field4Text=?, Field4Type=?, AllFieldsTextColor=?, ValidationData=?, HTMLPageID=?, EffectiveFromDate=?, EffectiveToDate=?, EventType=?, UseEmbeddedBrowser=?, Level1MapImageID=?, Level2MapImageID=?, Level3MapImageID=?, Level4MapImageID=?, CustomTitleBackgroundImageFN=?, SuppressTitleSubtitleText=?";
	
	/** Image ids of the program's intro pages (background and map levels) not yet in CM_IMAGE. */
	private static final String programImageIDsSQL = "SELECT DISTINCT ImageID FROM ("
			+ "SELECT IntroPageID, BackgroundImageID AS ImageID FROM CM_INTROPAGE"
			+ " UNION SELECT IntroPageID, Level1MapImageID FROM CM_INTROPAGE"
			+ " UNION SELECT IntroPageID, Level2MapImageID FROM CM_INTROPAGE"
			+ " UNION SELECT IntroPageID, Level3MapImageID FROM CM_INTROPAGE"
			+ " UNION SELECT IntroPageID, Level4MapImageID FROM CM_INTROPAGE)"
			+ " WHERE ImageID > 0"
			+ " AND IntroPageID IN (SELECT IntroPageID FROM CM_PROGRAM_INTROPAGE WHERE ProgramID = ?)"
			+ " AND ImageID NOT IN (SELECT ImageID FROM CM_IMAGE)"
			+ " ORDER BY ImageID";
	/** HTML page ids of the program's intro pages. */
	private static final String programHTMLPageIDsSQL = "SELECT DISTINCT IP.HTMLPageID FROM CM_INTROPAGE IP"
			+ " INNER JOIN CM_PROGRAM_INTROPAGE PIP ON IP.IntroPageID = PIP.IntroPageID"
			+ " WHERE PIP.ProgramID = ? AND IP.HTMLPageID > 0"
			+ " ORDER BY IP.HTMLPageID";
	
	/**
	 * The page being written; insertRow and updateRow set it before the helper calls bindColumns,
	 * which reads it.
	 */
	private CIntroPage introPage;
	
	public IntroPageTable(Context context) {
		super(context);
		// On insert, the organization ID from the app settings is bound second when it is not 0.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CIntroPage data) {
		// Insert runs first; a negative result (-19 on a constraint violation, -1 on other errors)
		// leads to an update by IntroPageID, and merge is true for a new rowid or at least one
		// changed row.
		return ((insertRow(data) >= 0) || (updateRow(data) > 0));
	}
	
	public long insertRow(CIntroPage data) {
		this.introPage = data;
		primaryKeyID = this.introPage.introPageID;
		return super.insertRow(this);
	}
	
	public int updateRow(CIntroPage data) {
		this.introPage = data;
		return super.updateRowByPKID(this, this.introPage.introPageID);
	}
	
	/**
	 * Comma-separated ids of the images the program's intro pages show and CM_IMAGE lacks, or
	 * null when there are none.
	 */
	public String assembleImageIDsByProgram(long programId) {
		// Suppose one page has background 7 and another has map images 7 and 9, with 9 already in
		// CM_IMAGE. The result is "7": UNION and DISTINCT keep one 7, and the NOT IN drops 9. Ids
		// stored as NULL fail the ImageID > 0 test.
		return assembleIDs(programImageIDsSQL, programId);
	}
	
	/** Comma-separated ids of the HTML pages of the program's intro pages, or null when there are none. */
	public String assembleHTMLPageIDsByProgram(long programId) {
		// Unlike the image list, this one keeps pages already in CM_HTMLPAGE; ids stored as NULL
		// fail the HTMLPageID > 0 test.
		return assembleIDs(programHTMLPageIDsSQL, programId);
	}
	
	private String assembleIDs(String sql, long programId) {
		StringBuffer ids = new StringBuffer();
		Cursor cursor = null;
		try {
			// Both queries have one ? for the program id, which is bound here as text.
			cursor = _database.rawQuery(sql, new String[] { String.valueOf(programId) });
			while (cursor.moveToNext()) {
				// A separator goes before every id but the first, so 12, 15 and 40 give
				// "12,15,40".
				if (ids.length() > 0)
					ids.append(sep);
				ids.append(cursor.getLong(0));
			}
		} catch (Exception e) {
			// Any error is only logged; ids read before it are still returned.
			Log.e(getClass().getSimpleName(), e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// No rows, or an error before the first row, give null rather than an empty string.
		return (ids.length() > 0) ? ids.toString() : null;
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Insert calls this at 3, after IntroPageID and OrganizationID, and gets 36 back, one past
		// the 35th placeholder; update calls it at 1 and binds IntroPageID at the 34 returned.
		int position = startIndex;
		super.bindString(position++, stmt, this.introPage.targetTitle);
		super.bindString(position++, stmt, this.introPage.targetDescription);
		super.bindInt(position++, stmt, this.introPage.type);
		// bindID stores an id of 0 or less as NULL, so a page without a background, guide, survey,
		// HTML page or map image has NULL there, which the id queries above leave out.
		super.bindID(position++, stmt, this.introPage.backgroundImageID);
		super.bindString(position++, stmt, this.introPage.visitLengthOverrideList);
		super.bindString(position++, stmt, this.introPage.barCodeImage);
		super.bindID(position++, stmt, this.introPage.guideID);
		super.bindString(position++, stmt, this.introPage.clickThruURL);
		super.bindID(position++, stmt, this.introPage.surveyID);
		// Flags are stored as 1 or 0.
		super.bindBoolean(position++, stmt, this.introPage.showBanner);
		super.bindBoolean(position++, stmt, this.introPage.capturePostalCode);
		super.bindBoolean(position++, stmt, this.introPage.entryRequired);
		super.bindString(position++, stmt, this.introPage.field1Text);
		super.bindInt(position++, stmt, this.introPage.field1Type);
		super.bindString(position++, stmt, this.introPage.field2Text);
		super.bindInt(position++, stmt, this.introPage.field2Type);
		super.bindString(position++, stmt, this.introPage.field3Text);
		super.bindInt(position++, stmt, this.introPage.field3Type);
		super.bindString(position++, stmt, this.introPage.field4Text);
		super.bindInt(position++, stmt, this.introPage.field4Type);
		super.bindString(position++, stmt, this.introPage.allFieldsTextColor);
		super.bindString(position++, stmt, this.introPage.validationData);
		super.bindID(position++, stmt, this.introPage.htmlPageID);
		super.bindString(position++, stmt, this.introPage.effectiveFromDate);
		super.bindString(position++, stmt, this.introPage.effectiveToDate);
		super.bindInt(position++, stmt, this.introPage.eventType);
		super.bindBoolean(position++, stmt, this.introPage.useEmbeddedBrowser);
		super.bindID(position++, stmt, this.introPage.level1MapImageID);
		super.bindID(position++, stmt, this.introPage.level2MapImageID);
		super.bindID(position++, stmt, this.introPage.level3MapImageID);
		super.bindID(position++, stmt, this.introPage.level4MapImageID);
		super.bindString(position++, stmt, this.introPage.customTitleBackgroundImageFN);
		super.bindBoolean(position++, stmt, this.introPage.suppressTitleSubtitleText);
		return position;
	}
}
