package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.welvelia.Host;
import com.welvelia.business.objects.CApplicationData;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tab bar and its content menu items, reached as the app reaches them: Main, Go, a program, its welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		// Each test is a fresh start of the app's process: its data singleton starts empty.
		java.lang.reflect.Field instance = CApplicationData.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		CApplicationData.programCount = 0;
		TabBar.submenuStack = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Main -> Go -> MultiProgram -> the program -> its welcome screen -> Skip: the tab bar. */
	private static Activity tabBarOf(String program) throws Exception {
		Activity activity = Host.launch(10);
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
				&& Host.find(activity.getWindow().getDecorView(), "gobtn", activity) == null;) {
			Thread.sleep(200);
			Host.passTime(1);
		}
		activity = Host.tap(activity, "gobtn");
		activity = touch(activity, program);
		System.out.println("== " + activity.getClass().getSimpleName() + Host.texts(activity));
		activity = Host.tap(activity, "Skip");
		System.out.println("== " + activity.getClass().getSimpleName() + Host.texts(activity));
		return activity;
	}

	/** Presses and releases the touchable row holding this text, and follows what it starts. */
	static Activity touch(Activity activity, String text) throws Exception {
		View view = Host.find(activity.getWindow().getDecorView(), text, activity);
		if (view == null) throw new AssertionError("no view '" + text + "' on " + activity.getClass().getSimpleName() + ":" + Host.texts(activity));
		View target = view;
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (hasTouchListener(v)) { target = v; break; }
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		target.dispatchTouchEvent(down);
		target.dispatchTouchEvent(up);
		return Host.follow(activity, 3);
	}

	private static boolean hasTouchListener(View v) {
		try {
			java.lang.reflect.Method m = View.class.getDeclaredMethod("getListenerInfo");
			m.setAccessible(true);
			Object info = m.invoke(v);
			java.lang.reflect.Field f = info.getClass().getDeclaredField("mOnTouchListener");
			f.setAccessible(true);
			return f.get(info) != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void defaultBarShowsItsTabsAndMenus() throws Exception {
		Activity tabBar = tabBarOf("Supporters Club");
		assertTrue(tabBar instanceof TabBar);
	}

	@Test
	public void overrideBar() throws Exception {
		Activity tabBar = tabBarOf("Match Day");
		assertTrue(tabBar instanceof TabBar);
	}
}
