/*
 * Builds CPlayer records from name/value pairs and appends each to m_Player on the
 * CApplicationData singleton. characters forwards non-null values to parse, which matches names
 * case-insensitively and assigns them. Only PlayerID, OrganizationID and GuideID are converted to
 * numbers; the rest are stored as text. endElement stores the current record and replaces it with
 * a new one, so the pairs for a record must come before its endElement.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPlayer;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class PlayerDatabaseParser extends DictionaryParser {

	private CPlayer player;

	public PlayerDatabaseParser(DictionaryEntry[][] dd) {
		super(dd);
		player = new CPlayer();
	}

	@Override
	public void endElement() {

		// The singleton is fetched once and reused for both the null check and the append.
		CApplicationData cApplicationData = CApplicationData.getInstance();

		if (cApplicationData.m_Player == null) {
			cApplicationData.m_Player = new Vector<CPlayer>();
		}

		cApplicationData.m_Player.addElement(player);
		// A fresh player is required because the Vector keeps a reference to the one just added.
		player = new CPlayer();
	}

	/**
	 * Logs the message only; the record in progress is kept.
	 */
	@Override
	public void exception(Exception ex) {
		Log.e(getClass().getName(), "Parse exception:" + ex.getMessage());
	}

	@Override
	public void characters(String name, Object value) throws NullPointerException {

		if (player == null) {
			player = new CPlayer();
		}

		if (value != null) {
			parse(name, value);
		}
	}

	/**
	 * Unknown names are ignored, and a repeated name keeps the last value. The check is
	 * "ThumbNailImage", but case is ignored, so "ThumbnailImage" matches as well.
	 */
	private void parse(String name, Object value) {

		if (name.equalsIgnoreCase("PlayerID")) {
			player.playerID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("OrganizationID")) {
			player.organizationID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("LastName")) {
			player.lastName = value.toString();
		}

		else if (name.equalsIgnoreCase("FirstName")) {
			player.firstName = value.toString();
		}

		else if (name.equalsIgnoreCase("PlayerNumber")) {
			player.playerNumber = value.toString();
		}

		else if (name.equalsIgnoreCase("BirthDate")) {
			player.birthDate = value.toString();
		}

		else if (name.equalsIgnoreCase("JoinedTeamDate")) {
			player.joinedTeamDate = value.toString();
		}

		else if (name.equalsIgnoreCase("HomeTown")) {
			player.homeTown = value.toString();
		}

		else if (name.equalsIgnoreCase("College")) {
			player.college = value.toString();
		}

		else if (name.equalsIgnoreCase("PositionCategory")) {
			player.positionCategory = value.toString();
		}

		else if (name.equalsIgnoreCase("Position")) {
			player.position = value.toString();
		}

		else if (name.equalsIgnoreCase("Weight")) {
			// Weight and height stay as strings, so any units or formatting in the source text are
			// kept.
			player.weight = value.toString();
		}

		else if (name.equalsIgnoreCase("Height")) {
			player.height = value.toString();
		}

		else if (name.equalsIgnoreCase("BlogURL")) {
			player.blogURL = value.toString();
		}

		else if (name.equalsIgnoreCase("StatsURL")) {
			player.statsURL = value.toString();
		}

		else if (name.equalsIgnoreCase("Tags")) {
			player.tags = value.toString();
		}

		else if (name.equalsIgnoreCase("OtherInfo")) {
			player.otherInfo = value.toString();
		}

		else if (name.equalsIgnoreCase("ThumbNailImage")) {
			player.thumbnailImage = value.toString();
		}

		else if (name.equalsIgnoreCase("GuideID")) {
			player.guideID = value2Long(value);
		}

		else if (name.equalsIgnoreCase("CustomField1")) {
			player.customField1 = value.toString();
		}

		else if (name.equalsIgnoreCase("CustomField2")) {
			player.customField2 = value.toString();
		}

		else if (name.equalsIgnoreCase("CustomField3")) {
			player.customField3 = value.toString();
		}

		else if (name.equalsIgnoreCase("CustomField4")) {
			player.customField4 = value.toString();
		}

	}

}
