/*
 * Builds a CGuideMovie from each row of key/value entries and appends it to the CApplicationData
 * guide-movie Vector. The superclass constructor drives the calls. characters reads GuideID and
 * MovieID as longs and the title and description as text. endElement stores the object and starts
 * a new one.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuideMovie;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class GuideMovieDatabaseParser extends DictionaryParser
{
	/**
	 * Null during parsing, because the super constructor runs before this initializer; characters
	 * creates the first object.
	 */
	private CGuideMovie	guideMovie	= new CGuideMovie();
	
	public GuideMovieDatabaseParser(DictionaryEntry[][] datasource)
	{
		super(datasource);
	}
	
	@Override
	public void characters(String sKey, Object oValue) throws NullPointerException
	{
		if (guideMovie == null)
			guideMovie = new CGuideMovie();
		if (oValue != null)
		{
			parse(sKey, oValue);
		}
	}
	
	private void parse(String sKey, Object oValue)
	{
		if (sKey.equalsIgnoreCase("GuideID"))
		{
			guideMovie.guideID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("MovieID"))
		{
			guideMovie.movieID = value2Long(oValue);
		} else if (sKey.equalsIgnoreCase("TargetTitle"))
		{
			guideMovie.targetTitle = oValue.toString();
		} else if (sKey.equalsIgnoreCase("TargetDescription"))
		{
			guideMovie.targetDescription = oValue.toString();
		}
	}
	
	@Override
	public void endElement()
	{
		if (CApplicationData.getInstance().m_GuideMovieContentsArray == null)
		{
			CApplicationData.getInstance().m_GuideMovieContentsArray = new Vector<CGuideMovie>();
		}
		CApplicationData.getInstance().m_GuideMovieContentsArray.addElement(guideMovie);
		// The stored object stays in the Vector, so the next row needs a new instance.
		guideMovie = new CGuideMovie();
	}
	
	@Override
	public void exception(Exception exception)
	{
		Log.e(this.getClass().getName(), "Parse exception:" + exception.getMessage());
	}
}
