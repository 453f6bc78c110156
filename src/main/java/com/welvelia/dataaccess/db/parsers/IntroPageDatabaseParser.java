/*
 * Builds CIntroPage records from name/value pairs and collects them in the shared CApplicationData
 * singleton. characters routes each non-null value through parse, which matches the name
 * case-insensitively and converts the value to the field's type with the inherited value2Long,
 * value2Int and value2Boolean helpers, or stores it as text with toString. endElement then appends
 * the filled record to m_IntroPages and starts a fresh one. All pairs of one record must therefore
 * arrive before that record's endElement call. The parser's only state is the record being built.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class IntroPageDatabaseParser extends DictionaryParser {

	/**
	 * Record under construction; it is replaced rather than cleared after each endElement, so it
	 * is not null between calls.
	 */
	private CIntroPage introPage;

	public IntroPageDatabaseParser(DictionaryEntry[][] dd) {
		super(dd);
		introPage = new CIntroPage();
	}

	/**
	 * A null value is dropped, so the field keeps whatever CIntroPage's constructor gave it; a
	 * repeated name overwrites the earlier value.
	 */
	@Override
	public void characters(String name, Object value) {
		if (introPage == null) {
			introPage = new CIntroPage();
		}

		if (value != null) {
			parse(name, value);
		}
	}

	/**
	 * Names with no matching branch are ignored silently. Because equalsIgnoreCase is used,
	 * "introPageId" and "INTROPAGEID" both set introPageID.
	 */
	private void parse(String name, Object value) {
		if (name.equalsIgnoreCase("IntroPageID")) {
			introPage.introPageID = value2Long (value);
		}

		else if (name.equalsIgnoreCase("OrganizationID")) {
			introPage.organizationID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("TargetTitle")) {
			introPage.targetTitle = value.toString();
		}

		else if (name.equalsIgnoreCase("TargetDescription")) {
			introPage.targetDescription = value.toString();
		}

		else if (name.equalsIgnoreCase("Type")) {
			introPage.type = value2Int(value);
		}

		else if (name.equalsIgnoreCase("BackgroundImageID")) {
			introPage.backgroundImageID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("VisitLengthOverrideList")) {
			introPage.visitLengthOverrideList = value.toString();
		}

		else if (name.equalsIgnoreCase("BarCodeImage")) {
			introPage.barCodeImage = value.toString();
		}

		else if (name.equalsIgnoreCase("GuideID")) {
			introPage.guideID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("ClickThruURL")) {
			introPage.clickThruURL = value.toString();
		}

		else if (name.equalsIgnoreCase("SurveyID")) {
			introPage.surveyID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("ShowBanner")) {
			introPage.showBanner = value2Boolean(value);
		}

		else if (name.equalsIgnoreCase("CapturePostalCode")) {
			introPage.capturePostalCode = value2Boolean(value);
		}

		else if (name.equalsIgnoreCase("EntryRequired")) {
			introPage.entryRequired = value2Boolean(value);
		}

		else if (name.equalsIgnoreCase("Field1Text")) {
			introPage.field1Text = value.toString();
		}

		else if (name.equalsIgnoreCase("Field1Type")) {
			introPage.field1Type = value2Int(value);
		}

		else if (name.equalsIgnoreCase("Field2Text")) {
			introPage.field2Text = value.toString();
		}

		else if (name.equalsIgnoreCase("Field2Type")) {
			introPage.field2Type = value2Int(value);
		}

		else if (name.equalsIgnoreCase("Field3Text")) {
			introPage.field3Text = value.toString();
		}

		else if (name.equalsIgnoreCase("Field3Type")) {
			introPage.field3Type = value2Int(value);
		}

		else if (name.equalsIgnoreCase("Field4Text")) {
			introPage.field4Text = value.toString();
		}

		else if (name.equalsIgnoreCase("Field4Type")) {
			introPage.field4Type = value2Int(value);
		}

		else if (name.equalsIgnoreCase("AllFieldsTextColor")) {
			introPage.allFieldsTextColor = value.toString();
		}

		else if (name.equalsIgnoreCase("ValidationData")) {
			introPage.validationData = value.toString();
		}

		else if (name.equalsIgnoreCase("HTMLPageID")) {
			introPage.htmlPageID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("EffectiveFromDate")) {
			// The effective dates are kept as the raw text given, with no parsing here.
			introPage.effectiveFromDate = value.toString();
		}

		else if (name.equalsIgnoreCase("EffectiveToDate")) {
			introPage.effectiveToDate = value.toString();
		}

		else if (name.equalsIgnoreCase("EventType")) {
			introPage.eventType = value2Int(value);
		}

		else if (name.equalsIgnoreCase("UseEmbeddedBrowser")) {
			introPage.useEmbeddedBrowser = value2Boolean(value);
		}

		else if (name.equalsIgnoreCase("Level1MapImageID")) {
			introPage.level1MapImageID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("Level2MapImageID")) {
			introPage.level2MapImageID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("Level3MapImageID")) {
			introPage.level3MapImageID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("Level4MapImageID")) {
			introPage.level4MapImageID = value2Long(value);
		}
		
		else if (name.equalsIgnoreCase("CustomTitleBackgroundImageFN")) {
			introPage.customTitleBackgroundImageFN = value.toString();
		}
		
		else if (name.equalsIgnoreCase("SuppressTitleSubtitleText")) {
			introPage.suppressTitleSubtitleText = value2Boolean(value);
		}
	}


	/**
	 * The if guards only the Vector creation; the braced block after it is a plain scope and runs
	 * every time. Vector(1, 1) starts with room for one page and grows by one slot per addition,
	 * so capacity goes 1, 2, 3 as pages are added.
	 */
	@Override
	public void endElement() {
		if (CApplicationData.getInstance().m_IntroPages == null)
			CApplicationData.getInstance().m_IntroPages = new Vector<CIntroPage>(1, 1);

		{
			CApplicationData.getInstance().m_IntroPages.addElement(introPage);
			// A new object is needed rather than reuse, because the Vector holds a reference to
			// the one just added and later pairs would otherwise change it.
			introPage = new CIntroPage();
		}
	}

	/**
	 * Only logs the message under the class name; nothing is rethrown and the current record is
	 * kept.
	 */
	@Override
	public void exception(Exception ex) {
		Log.e(getClass().getName(), "Parse exception:" + ex.getMessage());
	}
}
