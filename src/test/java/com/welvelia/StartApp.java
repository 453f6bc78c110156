package com.welvelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelia.activities.common.Main;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs the app from its launcher under Robolectric, the host. It does the host's part only:
 * starts the content-server replacement (unless -Dserver=off), mounts storage, sets a device id,
 * launches Main, lets time pass, then performs the taps given as -Dtaps=a,b,... (a view's text or its
 * id name), starting each Activity that the app starts. After each step it prints the screen's visible
 * texts and writes a PNG under target/screens/.
 *
 * mvn test -Dtest=StartApp -Dtaps=gobtn
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int step;

	@Test
	public void start() throws Exception {
		ContentServer server = "off".equals(System.getProperty("server")) ? null : ContentServer.start(8089);
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Context context = RuntimeEnvironment.getApplication();
			shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
			Activity activity = Robolectric.buildActivity(Main.class).setup().get();
			passTime(activity, 30);
			show(activity, "start");
			String taps = System.getProperty("taps", "");
			for (String tap : taps.split(",")) {
				if (tap.trim().length() == 0) continue;
				View view = find(activity.getWindow().getDecorView(), tap.trim(), activity);
				if (view == null) {
					System.out.println("== no view '" + tap + "' on " + activity.getClass().getSimpleName());
					break;
				}
				view.performClick();
				activity = follow(activity, 10);
				show(activity, tap.trim());
			}
		} finally {
			if (server != null) server.stop();
		}
	}

	/** Lets up to the given seconds pass on the main looper, waiting for the app's own threads too. */
	static void passTime(Activity activity, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(50);
		}
	}

	/** Lets time pass; where the app started an Activity, starts it and follows it, as the device would. */
	static Activity follow(Activity activity, int seconds) throws InterruptedException {
		passTime(activity, seconds);
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			try {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, next).setup().get();
			} catch (ClassNotFoundException e) {
				System.out.println("== not an app screen: " + next);
				break;
			}
			passTime(activity, seconds);
		}
		return activity;
	}

	static View find(View view, String tap, Activity activity) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && tap.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
		if (view.getId() != View.NO_ID) {
			try {
				if (tap.equals(activity.getResources().getResourceEntryName(view.getId()))) return view;
			} catch (RuntimeException e) {
				// an id that has no resource name
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), tap, activity);
				if (found != null) return found;
			}
		}
		return null;
	}

	private void show(Activity activity, String label) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " after '" + label + "':" + texts);
		int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", step++, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}
}
