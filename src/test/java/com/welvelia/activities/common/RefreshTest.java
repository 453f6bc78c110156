/*
 * Runs Main's content refresh against the content-server replacement and checks the request log
 * (OA_REQUESTLOG) and the content tables it fills. Each test starts the server from its default
 * store with any injected failure cleared, and clears it again afterwards. Tests that need a
 * change on the server stop it, copy the store to a temporary directory, edit ProgramConfig.xml
 * there, start the server on the copy and set RefreshOnEveryRestart=1, so the next launch
 * refreshes even within the refresh interval, which would otherwise skip the download. The
 * child-program test drives BackgroundWork directly through work, with a CProgram built by
 * program.
 */
package com.welvelia.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import contentserver.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main's content refresh against the content-server replacement, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

	/**
	 * Reassigned whenever a test restarts the server on a copied store, so stopServer stops
	 * whichever instance is running last.
	 */
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		// ContentServer.setFailure is static, so a failure set by one test would otherwise reach
		// the next test in the same JVM.
		ContentServer.clearFailure();
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		ContentServer.clearFailure();
		if (server != null) server.stop();
	}

	@Test
	public void firstStartDownloadsTheTeamSectionsShowsThemAndGoOpensTheFirstIntroPage() throws Exception {
		// Only one second passes at launch, so the loop can watch the refresh as it runs: |= keeps
		// barShown true once the progress bar has been seen, and seen gathers every screen's
		// texts, including section labels such as the intro pages that show only while
		// downloading.
		Activity main = Host.launch(1);
		StringBuilder seen = new StringBuilder();
		boolean barShown = false;
		for (int i = 0; i < 100 && main.findViewById(R.id.gobtn).getVisibility() != View.VISIBLE; i++) {
			barShown |= main.findViewById(R.id.progressbar) != null && main.findViewById(R.id.progressbar).getVisibility() == View.VISIBLE;
			seen.append(Host.texts(main));
			Host.passTime(1);
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
		assertTrue(barShown);
		assertTrue(seen.toString(), seen.toString().contains(main.getString(R.string.strIntroductoryPages)));
		// A TEAM start requests each of these nine services and none of the four museum ones.
		for (String service : new String[] {"ProgramConfig", "IntroPagesConfig", "TabbarsConfig", "GuidesConfig", "PlayersConfig",
				"GPMenuItemsConfig", "BannersConfig", "SurveysConfig", "PhotoGalleryConfig"}) {
			assertTrue(service, requests(service) > 0);
		}
		assertEquals(0, requests("ToursConfig") + requests("ObjectsConfig") + requests("ArtistsConfig") + requests("LocationsConfig"));
		// The store holds two programs, stored with revisions 3 and 2.
		assertEquals(2, count("CM_PROGRAM"));
		assertEquals("3", value("SELECT ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=1"));
		assertEquals("2", value("SELECT ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=2"));
		assertTrue(count("CMTEAM_PLAYER") > 1);
		assertTrue(count("CM_INTROPAGE") > 1);
		assertTrue(count("CM_GPMENUITEM") > 1);
		assertTrue(count("CM_GUIDE_CM_AUDIO") > 0 && count("CM_GUIDE_CM_MOVIE") > 0);
		assertEquals(0, count("CMMZA_TOUR"));

		// With a start-up program set, Go opens that program's welcome screen; without one it
		// opens the MultiProgram list, as the multi-program test shows.
		DatabaseHelper.executeSQLQuery("UPDATE XCO_SYSTEM SET startUpProgramID=1 WHERE SystemID=1");
		Activity next = Host.tap(main, "gobtn");
		assertEquals("WelcomeScreen", next.getClass().getSimpleName());
		assertEquals(1, CApplicationData.getInstance().ProgramID);
	}

	@Test
	public void aLaterStartWithinTheIntervalDownloadsNothingAndShowsGoAtOnce() throws Exception {
		// The second launch falls within the refresh interval, so Go shows after three seconds and
		// the request log gains no rows.
		refreshed();
		int before = count("OA_REQUESTLOG");
		Activity main = Host.launch(3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
		assertEquals(before, count("OA_REQUESTLOG"));
	}

	@Test
	public void multiProgramListsTheActiveProgramsAndTouchingOneOpensItsFirstIntroPage() throws Exception {
		Activity multi = Host.tap(refreshed(), "gobtn");
		assertEquals("MultiProgram", multi.getClass().getSimpleName());
		String texts = Host.texts(multi);
		assertTrue(texts, texts.contains("Match Day") && texts.contains("Supporters Club"));
		// The touch goes to the row two levels above the title text, at (5, 5); follow then
		// reaches program 2's welcome screen.
		View row = (View) Host.find(multi.getWindow().getDecorView(), "Supporters Club", multi).getParent().getParent();
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Activity next = Host.follow(multi, 3);
		assertEquals("WelcomeScreen", next.getClass().getSimpleName());
		assertEquals(2, CApplicationData.getInstance().ProgramID);
	}

	@Test
	public void theServerDownShowsTheConnectionFailureAndGo() throws Exception {
		// Stopped before the launch, so every request fails; twelve seconds allow for the failure
		// text and Go to show.
		server.stop();
		Activity main = Host.launch(12);
		assertTrue(Host.texts(main).contains(main.getString(R.string.txtConnectionFailureTryAgain)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
	}

	@Test
	public void anErrorStatusShowsTheServersErrorMessage() throws Exception {
		// The injected error answer to ProgramConfig carries a message that Main must show as it
		// stands.
		ContentServer.setFailure(ContentServer.Failure.ERROR_RESPONSE, "ProgramConfig", "Organisation 1 is suspended");
		Activity main = Host.launch(6);
		assertTrue(Host.texts(main), Host.texts(main).contains("Organisation 1 is suspended"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
	}

	/** BackgroundWork.java:130-194: a child program whose parent exists (caching 1) and a program with an OIR revision download nothing. */
	@Test
	public void childProgramsAndOirRevisionsSkipTheDownloadAndParentsDoNot() throws Exception {
		// Each work call stores the new revision passed in. Program 2 is made a child with caching
		// 1 and OIR revision 5, in memory and in the database, and becomes the only program
		// loaded. With a parent present, revision 7 downloads nothing; with no parent, the OIR
		// revision still stops the download at revision 8 and is kept as 5. Once the program is a
		// parent, revision 9 makes one intro-page request and the OIR revision drops to 0.
		Activity main = refreshed();
		CApplicationData appData = CApplicationData.getInstance();
		CProgram child = program(2, false, 1, 5);
		DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET OIR_ProgramRevisionNumber=5 WHERE ProgramID=2");
		appData.CM_PROGRAM = new Vector<CProgram>();
		appData.CM_PROGRAM.add(child);

		appData.blnParentProgramExists = true;
		assertEquals(0, work(main, child, 7));
		assertEquals("7", value("SELECT ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=2"));

		appData.blnParentProgramExists = false;
		assertEquals(0, work(main, child, 8));
		assertEquals("8", value("SELECT ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=2"));
		assertEquals("5", value("SELECT OIR_ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=2"));

		child.isParentProgram = true;
		appData.blnParentProgramExists = true;
		assertEquals(1, work(main, child, 9));
		assertEquals("9", value("SELECT ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=2"));
		assertEquals("0", value("SELECT OIR_ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=2"));
	}

	/** On a later refresh (not the first, full one) the program's do-not-change list turns its sections off. */
	@Test
	public void theDoNotChangeListTurnsSectionsOff() throws Exception {
		// restartServer bumps program 1 to revision 4 and fills its empty DNCL element with
		// "PLC,B_C"; the next start requests the intro pages once more but not the players or
		// banners.
		refreshed();
		int players = requests("PlayersConfig"), banners = requests("BannersConfig"), intro = requests("IntroPagesConfig");
		restartServer("<DNCL></DNCL>", "<DNCL>PLC,B_C</DNCL>");
		Activity main = waitForGo(Host.launch(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
		assertEquals(intro + 1, requests("IntroPagesConfig"));
		assertEquals(players, requests("PlayersConfig"));
		assertEquals(banners, requests("BannersConfig"));
	}

	@Test
	public void aSecondRefreshInTheSameProcessUpdatesTheRowsRatherThanDuplicatingThem() throws Exception {
		// restartServer("", "") changes only the revision, since replacing the first empty match
		// with "" leaves the text unchanged. The later refresh stores revision 4, and each of the
		// seven tables keeps the row count of the first refresh.
		refreshed();
		String[] tables = {"CM_PROGRAM", "CM_PROGRAM_INTROPAGE", "CM_INTROPAGE", "CMTEAM_PLAYER", "CM_GPMENUITEM", "CM_TAB", "CM_GUIDE"};
		int[] first = new int[tables.length];
		for (int i = 0; i < tables.length; i++) first[i] = count(tables[i]);

		restartServer("", "");
		int introRequests = requests("IntroPagesConfig");
		Activity main = waitForGo(Host.launch(1));
		assertTrue(requests("IntroPagesConfig") > introRequests);
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
		assertEquals("4", value("SELECT ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=1"));
		for (int i = 0; i < tables.length; i++) assertEquals(tables[i], first[i], count(tables[i]));
		Activity multi = Host.tap(main, "gobtn");
		assertEquals("MultiProgram", multi.getClass().getSimpleName());
	}

	/** Program 1 unchanged and program 2 with a new revision on the server: the next start refreshes program 2. */
	@Test
	public void aNewRevisionOfTheSecondProgramAloneIsDownloaded() throws Exception {
		// The store gives program 2 revision 2 (asserted in the first-start test), so only its
		// revision is raised; replaceFirst changes the first "<CPRN>2</CPRN>" in the file.
		refreshed();
		server.stop();
		File store = copyStore();
		edit(new File(store, "ProgramConfig.xml"), "<CPRN>2</CPRN>", "<CPRN>3</CPRN>");
		server = ContentServer.start(ContentServer.DEFAULT_PORT, store);
		DatabaseHelper.executeSQLQuery("UPDATE XCO_SYSTEM SET RefreshOnEveryRestart=1 WHERE SystemID=1");
		Activity main = waitForGo(Host.launch(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
		assertEquals("3", value("SELECT ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=2"));
	}

	// ---- host steps of this class

	/** Main launched with the refresh run to its Go button. */
	private static Activity refreshed() throws Exception {
		// waitForGo may hand back a Main without Go, so the visibility is asserted here.
		Activity main = waitForGo(Host.launch(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
		return main;
	}

	private static Activity waitForGo(Activity main) throws Exception {
		// Returns after at most 100 seconds whether or not Go shows; each caller asserts that it
		// does.
		for (int i = 0; i < 100 && main.findViewById(R.id.gobtn).getVisibility() != View.VISIBLE; i++) Host.passTime(1);
		return main;
	}

	/** Program 1 gets a new revision (and the given edit) on the server; the next start refreshes. */
	private void restartServer(String from, String to) throws Exception {
		// Program 1's revision goes from 3 to 4 first, then the caller's edit is applied to the
		// same file.
		server.stop();
		File store = copyStore();
		edit(new File(store, "ProgramConfig.xml"), "<CPRN>3</CPRN>", "<CPRN>4</CPRN>");
		edit(new File(store, "ProgramConfig.xml"), from, to);
		server = ContentServer.start(ContentServer.DEFAULT_PORT, store);
		DatabaseHelper.executeSQLQuery("UPDATE XCO_SYSTEM SET RefreshOnEveryRestart=1 WHERE SystemID=1");
	}

	/**
	 * A program with only the fields BackgroundWork's skip decision reads, titled "P" and its id.
	 */
	private static CProgram program(long id, boolean parent, int caching, long oir) {
		CProgram program = new CProgram();
		program.programID = id;
		program.isParentProgram = parent;
		program.cachingType = caching;
		program.oirProgramRevisionNumber = oir;
		program.targetProgramTitle = "P" + id;
		return program;
	}

	/** Runs BackgroundWork for the program; answers how many intro-page downloads it made, after checking it reported completion. */
	private static int work(Activity main, CProgram program, long prn) throws Exception {
		// BackgroundWork works on the program set in CApplicationData, so its id is set first. The
		// callbacks are counted in an array because an anonymous class can only read effectively
		// final locals. The counts are checked right after startParsingContentServices returns, so
		// completion must be reported exactly once within that call.
		CApplicationData.getInstance().ProgramID = program.programID;
		int before = requests("IntroPagesConfig");
		final int[] calls = new int[2];
		new BackgroundWork(main, new OnRefreshCompleteListener() {
			public void updateScreen(String text, float per) {
			}

			public void parsingCompleted() {
				calls[0]++;
			}

			public void checkParsingContents() {
				calls[1]++;
			}
		}, prn, program.programID).startParsingContentServices();
		assertEquals(1, calls[0]);
		assertEquals(1, calls[1]);
		return requests("IntroPagesConfig") - before;
	}

	/**
	 * Counts every logged request under the name, successful or not.
	 */
	private static int requests(String service) {
		return Integer.parseInt(value("SELECT COUNT(*) FROM OA_REQUESTLOG WHERE requestName='" + service + "'"));
	}

	private static int count(String table) {
		return Integer.parseInt(value("SELECT COUNT(*) FROM " + table));
	}

	private static String value(String sql) {
		DictionaryEntry[][] rows = DatabaseHelper.get(sql);
		return rows == null ? null : String.valueOf(rows[0][0].value);
	}

	/**
	 * Files.walk visits a directory before its contents, so each target directory exists before
	 * the files in it are copied; the store's root relativizes to "" and resolves to the new
	 * temporary directory itself.
	 */
	private static File copyStore() throws Exception {
		Path from = new File(ContentServer.DEFAULT_STORE).toPath();
		Path to = Files.createTempDirectory("store");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) Files.createDirectories(target);
				else Files.copy(path, target);
			}
		}
		return to.toFile();
	}

	/**
	 * The edit must find its text, and only the first occurrence is replaced; Pattern.quote makes
	 * that match plain text.
	 */
	private static void edit(File file, String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains(from));
		Files.write(file.toPath(), text.replaceFirst(java.util.regex.Pattern.quote(from), to).getBytes(StandardCharsets.UTF_8));
	}
}
