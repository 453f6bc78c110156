package com.welvelia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app from its launcher under Robolectric, the host. It does the host's part only:
 * starts the content-server replacement (unless -Dserver=off), mounts storage, sets a device id,
 * launches Main, lets time pass, then performs the taps given as -Dtaps=a,b,... (a view's text or its
 * id name, on the screen or its open dialog), starting each screen that the app starts; a screen that
 * closes shows the one under it, and with none left the app is started again. After each step it prints the screen's visible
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
		ContentServer server = "off".equals(System.getProperty("server")) ? null : ContentServer.start(ContentServer.DEFAULT_PORT);
		try {
			Activity activity = Host.launch(30);
			Deque<Activity> screens = new ArrayDeque<Activity>(List.of(activity));
			show(activity, "start");
			for (String tap : System.getProperty("taps", "").split(",")) {
				if (tap.trim().length() == 0) continue;
				Dialog dialog = ShadowDialog.getLatestDialog();
				View inDialog = dialog != null && dialog.isShowing() ? Host.find(dialog.getWindow().getDecorView(), tap.trim(), activity) : null;
				if (inDialog != null) {
					inDialog.performClick();
					activity = Host.follow(activity, 3);
				} else if (Host.find(activity.getWindow().getDecorView(), tap.trim(), activity) == null) {
					System.out.println("== no view '" + tap + "' on " + activity.getClass().getSimpleName());
					break;
				} else {
					activity = Host.tap(activity, tap.trim());
				}
				// a screen that closed shows the one under it; with none left (the settings page's restart) the user starts the app again
				if (screens.peek() != activity) screens.push(activity);
				while (!screens.isEmpty() && screens.peek().isFinishing()) screens.pop();
				if (screens.isEmpty()) screens.push(Host.launch(30));
				activity = screens.peek();
				Host.passTime(5);
				show(activity, tap.trim());
			}
		} finally {
			if (server != null) server.stop();
		}
	}

	private void show(Activity activity, String label) throws Exception {
		System.out.println("== " + activity.getClass().getSimpleName() + " after '" + label + "':" + Host.texts(activity));
		Bitmap bitmap = Host.draw(activity);
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", step++, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}
}
