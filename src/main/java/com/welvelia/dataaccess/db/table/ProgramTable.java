/*
 * Writes program records into the CM_PROGRAM table through the prepared-statement support of
 * DatabaseHelper. The constructor registers the table name, key column and SQL snippets with the
 * helper, scoped to the organization ID read from the application settings. insertRow and
 * updateRow first store the CProgram in a field and then pass this object to the helper as its
 * PrepStmtSupport. bindColumns reads that field to supply the 51 column values. Because the record
 * travels through shared instance state, calls on one instance must not overlap, and the field
 * must be set before the helper binds.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;

public class ProgramTable extends DatabaseHelper implements PrepStmtSupport {
	private static final String tableName = "CM_PROGRAM";

	private static final String primaryKeyColumnName = "ProgramID";

	/**
	 * These 51 columns omit programID and organizationID, and their order is the order bindColumns
	 * binds in.
	 */
	private static final String selectSQLSnippet = "targetProgramTitle, targetProgramDescription, enableSplashPage, targetWelcomeTitle, targetWelcomeDescription, effectiveFromDate, effectiveToDate, type, spCachingType, targetColorScheme, targetTextColor, defaultBackgroundImageType, programRevisionNumber, OIR_ProgramRevisionNumber, isRental, welcomeImageID, welcomeGuideID, overrideTabBarID, isRestrictedProgram, accessCodePromptText, accessCode, eventType, eventLatitude, eventLongitude, eventActiveZoneRadius, eventWiFiSSID, eventScheduleData, refreshedByCS, customBackgroundImageID, customTitleBackgroundImageID, SuppressTitleSubtitleText, DoNotChangeList, IsEventInProgress, ShowNonEventIfGPSNotAvail, LeagueSDID, HomeTeamSDID, WatermarkImageID, GuideBackgroundImageID, SplashImageID, GPSAccuracyInMeters, TargetMenuStyle, IsParentProgram, PlayerCustomField1Label, PlayerCustomField2Label, PlayerCustomField3Label, PlayerCustomField4Label, SortOrder, ShortName, TargetProgramSelectionTitle, TargetProgramSelectionDescription, IsBackButtonTextBack";
	/**
	 * There are 53 columns and 53 placeholders, grouped ten per block with three at the end. The
	 * two leading key columns come before the 51 that bindColumns fills, so adding a column means
	 * editing this list, the placeholders, selectSQLSnippet, updateSQLSnippet and bindColumns
	 * together.
	 */
	private static final String insertSQLSnippet = "(programID, organizationID, targetProgramTitle, targetProgramDescription, enableSplashPage, targetWelcomeTitle, targetWelcomeDescription, effectiveFromDate, effectiveToDate, type, spCachingType, targetColorScheme, targetTextColor, defaultBackgroundImageType, programRevisionNumber,  OIR_ProgramRevisionNumber, isRental, welcomeImageID, welcomeGuideID, overrideTabBarID, isRestrictedProgram, accessCodePromptText, accessCode, eventType, eventLatitude, eventLongitude, eventActiveZoneRadius, eventWiFiSSID, eventScheduleData, refreshedByCS, customBackgroundImageID, customTitleBackgroundImageID,  SuppressTitleSubtitleText, DoNotChangeList, IsEventInProgress, ShowNonEventIfGPSNotAvail,LeagueSDID, HomeTeamSDID, WatermarkImageID, GuideBackgroundImageID, SplashImageID,  GPSAccuracyInMeters, TargetMenuStyle, IsParentProgram, PlayerCustomField1Label, PlayerCustomField2Label, PlayerCustomField3Label, PlayerCustomField4Label, SortOrder, ShortName, TargetProgramSelectionTitle, TargetProgramSelectionDescription, IsBackButtonTextBack) values(?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,? )";
	/**
	 * The column order here must match bindColumns exactly, because the values are bound by
	 * position and not by name.
	 */
	private static final String updateSQLSnippet = "targetProgramTitle=?, targetProgramDescription=?, enableSplashPage=?, targetWelcomeTitle=?, targetWelcomeDescription=?, effectiveFromDate=?, effectiveToDate=?, type=?, spCachingType=?, targetColorScheme=?, targetTextColor=?, defaultBackgroundImageType=?, programRevisionNumber=?,  OIR_ProgramRevisionNumber=?, isRental=?, welcomeImageID=?, welcomeGuideID=?, overrideTabBarID=?, isRestrictedProgram=?, accessCodePromptText=?, accessCode=?, eventType=?, eventLatitude=?, eventLongitude=?, eventActiveZoneRadius=?, eventWiFiSSID=?, eventScheduleData=?, refreshedByCS=?, customBackgroundImageID=?, customTitleBackgroundImageID=?,  SuppressTitleSubtitleText=?, DoNotChangeList=?, IsEventInProgress=?, ShowNonEventIfGPSNotAvail=?,  LeagueSDID=?, HomeTeamSDID=?, WatermarkImageID=?, GuideBackgroundImageID=?, SplashImageID=?, GPSAccuracyInMeters=?, TargetMenuStyle=?, IsParentProgram=?, PlayerCustomField1Label=?, PlayerCustomField2Label=?, PlayerCustomField3Label=?, PlayerCustomField4Label=?, SortOrder=?, ShortName=?, TargetProgramSelectionTitle=?, TargetProgramSelectionDescription=?, IsBackButtonTextBack=?";

	/**
	 * This holds the record for the statement that is currently being bound. insertRow and
	 * updateRow overwrite it on each call.
	 */
	private CProgram program;

	public ProgramTable(Context context) {
		super(context);

		// The organization ID is read once, when the object is built. A later change to the app
		// settings does not affect an existing instance.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	/**
	 * Returns true if either the insert or the fallback update stored the row. For example, if
	 * insertRow returns -1, the code tries an update, and an update that touches 0 rows gives
	 * false.
	 */
	public boolean mergeRow(CProgram obj) {
		boolean blnMerged = false;

		// A result of zero counts as success here, while any negative result sends the row to the
		// update path.
		if (this.insertRow(obj) >= 0) {
			blnMerged = true;
		} else {
			if (this.updateRow(obj) > 0) {
				blnMerged = true;
			}
		}

		return blnMerged;
	}

	public long insertRow(CProgram obj) {
		program = obj;
		// The inherited primaryKeyID has to carry this program's ID before the helper runs the
		// insert.
		primaryKeyID = program.programID;

		return super.insertRow(this);
	}

	public int updateRow(CProgram obj) {
		program = obj;

		// The update uses programID as its key. The return value is the count from the helper,
		// which mergeRow treats as success only when it is above zero.
		return super.updateRowByPKID(this, program.programID);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int columnIndex) {

		super.bindString(columnIndex++, stmt, program.targetProgramTitle);
		super.bindString(columnIndex++, stmt, program.targetProgramDescription);
		super.bindBoolean(columnIndex++, stmt, program.enableSplashPage);

		super.bindString(columnIndex++, stmt, program.targetWelcomeTitle);
		super.bindString(columnIndex++, stmt, program.targetWelcomeDescription);
		super.bindString(columnIndex++, stmt, program.effectiveFromDate);
		super.bindString(columnIndex++, stmt, program.effectiveToDate);
		super.bindInt(columnIndex++, stmt, program.programType);
		super.bindInt(columnIndex++, stmt, program.cachingType);

		super.bindString(columnIndex++, stmt, program.targetColorScheme);
		super.bindString(columnIndex++, stmt, program.targetTextColor);
		super.bindInt(columnIndex++, stmt, program.defaultBackgroundImageType);
		super.bindLong(columnIndex++, stmt, program.programRevisionNumber);
		super.bindLong(columnIndex++, stmt, program.oirProgramRevisionNumber);

		super.bindBoolean(columnIndex++, stmt, program.isRental);
		super.bindID(columnIndex++, stmt, program.welcomeImageID);
		super.bindID(columnIndex++, stmt, program.welcomeGuideID);
		super.bindID(columnIndex++, stmt, program.overrideTabBarID);
		super.bindBoolean(columnIndex++, stmt, program.isRestrictedProgram);

		super.bindString(columnIndex++, stmt, program.accessCodePromptText);
		super.bindString(columnIndex++, stmt, program.accessCode);
		super.bindInt(columnIndex++, stmt, program.eventType);
		super.bindDouble(columnIndex++, stmt, program.eventLatitude);
		super.bindDouble(columnIndex++, stmt, program.eventLongitude);

		super.bindInt(columnIndex++, stmt, program.eventAZR);
		super.bindString(columnIndex++, stmt, program.eventWiFiSSID);
		super.bindString(columnIndex++, stmt, program.eventScheduleData);
		super.bindBoolean(columnIndex++, stmt, program.refreshedByCS);
		super.bindID(columnIndex++, stmt, program.customBackgroundImageID);
		super.bindID(columnIndex++, stmt, program.customTitleBackgroundImageID);

		super.bindBoolean(columnIndex++, stmt, program.suppressTitleSubtitleText);
		super.bindString(columnIndex++, stmt, program.doNotChangeList);

		super.bindBoolean(columnIndex++, stmt, program.isEventInProgress);
		super.bindBoolean(columnIndex++, stmt, program.showNonEventIfGPSNotAvail);
		super.bindString(columnIndex++, stmt, program.leagueSDID);
		super.bindString(columnIndex++, stmt, program.homeTeamSDID);
		super.bindLong(columnIndex++, stmt, program.watermarkImageID);
		super.bindID(columnIndex++, stmt, program.guideBackgroundImageID);
		super.bindID(columnIndex++, stmt, program.splashImageID);

		super.bindInt(columnIndex++, stmt, program.gpsAccuracyInMeters);
		super.bindInt(columnIndex++, stmt, program.targetMenuStyle);
		super.bindBoolean(columnIndex++, stmt, program.isParentProgram);

		super.bindString(columnIndex++, stmt, program.playerCustomField1Label);
		super.bindString(columnIndex++, stmt, program.playerCustomField2Label);
		super.bindString(columnIndex++, stmt, program.playerCustomField3Label);
		super.bindString(columnIndex++, stmt, program.playerCustomField4Label);
		super.bindInt(columnIndex++, stmt, program.sortOrder);

		super.bindString(columnIndex++, stmt, program.shortName);
		super.bindString(columnIndex++, stmt, program.targetProgramSelectionTitle);
		super.bindString(columnIndex++, stmt, program.targetProgramSelectionDescription);
		super.bindBoolean(columnIndex++, stmt, program.isBackButtonTextBack);

		// Returns the next unused parameter index, which is the incoming index plus 51, so a
		// caller can keep binding after these columns.
		return columnIndex;
	}

}
