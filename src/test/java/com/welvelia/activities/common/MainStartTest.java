/*
 * Launches Main with no content server started, so its start runs on local data alone, and checks
 * the database it creates, the connection-failure text and the Go button. Two rules the start
 * depends on are checked directly: DatabaseHelper.get answers null when no row matches, and
 * ArtistTable.mergeRow updates the row it first inserted. Tools.splitStringWithSeparator takes its
 * separator as plain text.
 */
package com.welvelia.activities.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.dataaccess.db.table.ArtistTable;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main started as the app starts, with no content server answering, and the rules that start rests on. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void startsWithNoServerOnTheConnectionFailureAndGo() throws Exception {
		// Twenty seconds give the failing connection time to be reported; the start still defaults
		// to the TEAM type and creates CM_PROGRAM and the XCO_SYSTEM row with id 1.
		Activity main = Host.launch(20);
		assertEquals("TEAM", CApplicationData.getInstance().appSettings.getApplicationType());
		assertNotNull(DatabaseHelper.get("SELECT name FROM sqlite_master WHERE type='table' AND name='CM_PROGRAM'"));
		DictionaryEntry[][] system = DatabaseHelper.get("SELECT SystemID FROM XCO_SYSTEM WHERE SystemID=1");
		assertEquals("1", system[0][0].value);
		String texts = Host.texts(main);
		assertTrue(texts, texts.contains(main.getString(R.string.txtConnectionFailureTryAgain)));
		assertTrue(texts, texts.contains("1.0"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
	}

	@Test
	public void getAnswersNullOnNoRowsAndMergeUpdatesTheRowItInserted() throws Exception {
		// Two seconds are enough to create the database that the table calls below use.
		Host.launch(2);
		assertNull(DatabaseHelper.get("SELECT * FROM CMMZA_ARTIST WHERE ArtistID=42"));
		ArtistTable table = new ArtistTable(null);
		CArtist artist = new CArtist();
		artist.artistID = 42;
		artist.artistName = "First";
		// Both merges of ArtistID 42 succeed, and the second updates the row in place, leaving one
		// row that holds "Second".
		assertTrue(table.mergeRow(artist));
		artist.artistName = "Second";
		assertTrue(table.mergeRow(artist));
		DictionaryEntry[][] rows = DatabaseHelper.get("SELECT artistName FROM CMMZA_ARTIST WHERE ArtistID=42");
		assertEquals(1, rows.length);
		assertEquals("Second", rows[0][0].value);
	}

	@Test
	public void splitTakesTheSeparatorLiterally() {
		// As a regular expression "|" would match at every position; taken as plain text it yields
		// three pieces, and an empty text yields one empty piece.
		assertArrayEquals(new String[] {"1", "3", "2"}, Tools.splitStringWithSeparator("1|3|2", "|"));
		assertArrayEquals(new String[] {"a.b", "c"}, Tools.splitStringWithSeparator("a.b,c", ","));
		assertArrayEquals(new String[] {""}, Tools.splitStringWithSeparator("", ","));
	}
}
