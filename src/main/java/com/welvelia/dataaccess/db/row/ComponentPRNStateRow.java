package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CComponentPRNState;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;

/**
 * class ComponentPRNState is the class used to leave a breadcrumb that a component 
 * has been processed at a certain point of application progress
 * 
 *
 */
public class ComponentPRNStateRow {
	
	// Member variables
	private CComponentPRNState row; 
	
	/**
	 * Constructor
	 */
	public ComponentPRNStateRow(){
		row = new CComponentPRNState();
	}
	
	/**
	 * Sets the componentName the member variable
	 * @param cn  		   - componentName
	 * @param organizationID  - organizationID
	 * @param programID  - programID
	 */
	public void setComponentNameOrgIDProgID(String cn, long organizationID,long programID){
		row.componentName = cn;
		row.organizationID = organizationID;
		row.programID = programID;
		
	}
	
	/**
	 * gets the current program revision number
	 * @return - current PRN
	 */
	public long getCurrentProgramRevisionNumber(){
		// Returned when no row exists, when the result is empty, or when the stored value is not a
		// number.
		long prn = 0; //default to zero
		DictionaryEntry [][] prnValues = DatabaseHelper.get("SELECT ProgramRevisionNumber FROM CM_COMPONENTPRNSTATE WHERE ComponentName='" + escapeSql(row.componentName) + "' AND ProgramID=" + row.programID);
		if(prnValues != null) {
			try{
				// Only the first row's first column is read; an empty result throws here and is
				// caught below, leaving 0.
				prn = Long.parseLong(prnValues[0][0].value.toString());
			}
			catch(Exception e){
				Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
			}
		}
		return prn;
	}
	
	/**
	 * updates the componentPRNState row for the desired componentName / programID
	 */
	public void updatePRN(long newPRN){
		DictionaryEntry [][] prnValues = DatabaseHelper.get("SELECT componentPRNStateID FROM CM_COMPONENTPRNSTATE WHERE ComponentName='" + escapeSql(row.componentName) + "' AND ProgramID=" + row.programID);
		if(prnValues != null){
			// The condition on ProgramRevisionNumber means the stored number can only rise; a
			// newPRN equal to or below it leaves the row untouched.
			DatabaseHelper.insertIntoTable("UPDATE CM_COMPONENTPRNSTATE SET ProgramRevisionNumber = " + newPRN +
			", LastUpdatedDateTime = '" + AppConstants.getDateTime() + "' WHERE ComponentName='" + escapeSql(row.componentName) + "' AND PROGRAMID = " + row.programID + " AND ProgramRevisionNumber <" + newPRN);
		} else{
			// There is no row yet for this component and program, so a new one is created with a
			// freshly generated ID.
			row.componentPRNStateID = GenerateNextId.getNextPRNValue();
			DatabaseHelper.insertIntoTable("INSERT INTO CM_COMPONENTPRNSTATE (ComponentPRNStateID, organizationID, programID, componentName, programRevisionNumber, lastUpdatedDateTime)" +
	    		" VALUES (" + row.componentPRNStateID + "," + row.organizationID + "," + row.programID + ",'" + escapeSql(row.componentName) + "'," + newPRN + ",'" + AppConstants.getDateTime() + "')");

		}
	}
	
	/**
	 * doubles single quotes so the value can be placed inside an SQL string literal
	 */
	private static String escapeSql(String value){
		// Example: O'Brien becomes O''Brien. Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
