package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvelia.Host;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Main -> Go -> program 1 "Match Day" -> its intro pages -> the tab bar. */
	static Activity toTabBar() throws Exception {
		Activity activity = Host.launch(30);
		activity = Host.tap(activity, "gobtn");
		activity = touch(activity, "Match Day");
		for (int i = 0; i < 12 && !(activity instanceof TabBar); i++) {
			System.out.println("== " + activity.getClass().getSimpleName() + Host.texts(activity));
			activity = Host.tap(activity, "nextbtn");
		}
		System.out.println("== " + activity.getClass().getSimpleName() + Host.texts(activity));
		return activity;
	}

	/** Presses and releases the row holding this text (rows that act on touch, not click). */
	static Activity touch(Activity activity, String text) throws Exception {
		View view = Host.find(activity.getWindow().getDecorView(), text, activity);
		if (view == null) throw new AssertionError("no view '" + text + "':" + Host.texts(activity));
		View row = view;
		while (row.getParent() instanceof View && !hasTouch(row)) row = (View) row.getParent();
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		return Host.follow(activity, 3);
	}

	private static boolean hasTouch(View view) {
		try {
			java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
			info.setAccessible(true);
			Object li = info.get(view);
			if (li == null) return false;
			java.lang.reflect.Field touch = li.getClass().getDeclaredField("mOnTouchListener");
			touch.setAccessible(true);
			return touch.get(li) != null || view.hasOnClickListeners();
		} catch (ReflectiveOperationException e) {
			return view.hasOnClickListeners();
		}
	}

	@Test
	public void explore() throws Exception {
		Activity tabs = toTabBar();
		assertTrue(tabs instanceof TabBar);
	}
}
