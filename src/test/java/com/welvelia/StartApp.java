package com.welvelia;

import android.app.Activity;
import android.graphics.Bitmap;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher under Robolectric, the host. It does the host's part only:
 * starts the content-server replacement (unless -Dserver=off), mounts storage, sets a device id,
 * launches Main, lets time pass, then performs the taps given as -Dtaps=a,b,... (a view's text or its
 * id name), starting each screen that the app starts. After each step it prints the screen's visible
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
			show(activity, "start");
			for (String tap : System.getProperty("taps", "").split(",")) {
				if (tap.trim().length() == 0) continue;
				if (Host.find(activity.getWindow().getDecorView(), tap.trim(), activity) == null) {
					System.out.println("== no view '" + tap + "' on " + activity.getClass().getSimpleName());
					break;
				}
				activity = Host.tap(activity, tap.trim());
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
