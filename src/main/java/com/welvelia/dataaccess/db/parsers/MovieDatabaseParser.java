/*
 * Fills CMovie records from name/value pairs and appends each to m_MovieContentsArray on the
 * CApplicationData singleton when endElement is called. characters sends non-null values to parse,
 * which picks the field by a case-insensitive name match. A fresh record replaces the stored one
 * after every append, so earlier entries are not changed.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CMovie;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class MovieDatabaseParser extends DictionaryParser {

	private CMovie cmovie;

	public MovieDatabaseParser(DictionaryEntry[][] dd) {
		super(dd);
		cmovie = new CMovie();
	}

	@Override
	public void endElement() {
		if (CApplicationData.getInstance().m_MovieContentsArray == null)
			CApplicationData.getInstance().m_MovieContentsArray = new Vector<CMovie>();

		CApplicationData.getInstance().m_MovieContentsArray.addElement(cmovie);
		cmovie = new CMovie();
	}

	/**
	 * Logs only; parsing state is left as it is.
	 */
	@Override
	public void exception(Exception ex) {
		Log.e(getClass().getName(), "Parse exception:" + ex.getMessage());
	}

	/**
	 * Skipping nulls leaves the field at its CMovie default; the null check re-creates the record
	 * if it was ever unset.
	 */
	@Override
	public void characters(String name, Object value) throws NullPointerException {

		if (cmovie == null) {
			cmovie = new CMovie();
		}

		if (value != null) {
			parse(name, value);
		}
	}

	private void parse(String name, Object value) {

		if (name.equalsIgnoreCase("MovieID")) {
			cmovie.movieID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("OrganizationID")) {
			cmovie.organizationID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("TargetTitle")) {
			cmovie.targetTitle = value.toString();
		}

		else if (name.equalsIgnoreCase("TargetDescription")) {
			cmovie.targetDescription = value.toString();
		}

		else if (name.equalsIgnoreCase("FileName")) {
			cmovie.fileName = value.toString();
		}

		else if (name.equalsIgnoreCase("IsMovieDataLocal")) {
			cmovie.isMovieDataLocal = value2Boolean(value);
		}

		else if (name.equalsIgnoreCase("LocalMovieData")) {
			cmovie.localMovieData = value.toString();
		}

		else if (name.equalsIgnoreCase("StreamURL")) {
			cmovie.streamURL = value.toString();
		}

		else if (name.equalsIgnoreCase("LowDefAvailable")) {
			// The three definition-availability values are kept as strings, not converted with
			// value2Boolean.
			cmovie.lowDefAvail = value.toString();
		}

		else if (name.equalsIgnoreCase("MedDefAvailable")) {
			cmovie.medDefAvail = value.toString();
		}

		else if (name.equalsIgnoreCase("HighDefAvailable")) {
			cmovie.highDefAvail = value.toString();
		}
	}

}
