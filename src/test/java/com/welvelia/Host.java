package com.welvelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.Main;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.utilities.PostResponsesThread;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The host's part, as a device would do it: storage, device id, time passing, taps, starting the screens the app starts. */
public final class Host {

	private Host() {
	}

	/** Mounts storage, sets a device id and launches Main as a new process would, letting the given seconds pass. */
	public static Activity launch(int seconds) throws InterruptedException {
		freshProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Activity activity = Robolectric.buildActivity(Main.class).setup().get();
		passTime(seconds);
		return activity;
	}

	/** Tests of one class share a JVM: the app's statics are set back to what a new process has. */
	private static void freshProcess() {
		try {
			Field instance = CApplicationData.class.getDeclaredField("_instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		CApplicationData.programCount = 0;
		CApplicationData.isTabBarVisible = false;
		CApplicationData.SURVEY = false;
		CApplicationData.MAP = false;
		IntroPageNavigationManager.CURRENT_PAGE = -1;
		PostResponsesThread.isPostingInProgress = false;
		AppConstants.optinScreenNoBtnClicked = false;
		TabBar.tabIndex = 0;
		TabBar.flag = true;
		TabBar.submenuStack = 0;
	}

	/** Lets the seconds pass on the main looper, giving the app's own threads real time as well. */
	public static void passTime(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(50);
		}
	}

	/** Lets time pass; where the app started a screen, starts it and follows it, as the device would. */
	public static Activity follow(Activity activity, int seconds) throws InterruptedException {
		passTime(seconds);
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			Class<? extends Activity> type;
			try {
				type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				break;
			}
			activity = Robolectric.buildActivity(type, next).setup().get();
			passTime(seconds);
		}
		return activity;
	}

	/**
	 * Taps the visible view with this text or id name (or the row holding it that takes clicks or touches)
	 * and follows what it starts; fails if there is none.
	 */
	public static Activity tap(Activity activity, String name) throws InterruptedException {
		View view = find(activity.getWindow().getDecorView(), name, activity);
		if (view == null) throw new AssertionError("no view '" + name + "' on " + activity.getClass().getSimpleName() + ":" + texts(activity));
		while (!view.isClickable() && !hasTouchListener(view) && view.getParent() instanceof View) view = (View) view.getParent();
		if (hasTouchListener(view)) {
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		} else {
			view.performClick();
		}
		return follow(activity, 3);
	}

	private static boolean hasTouchListener(View view) {
		try {
			Method listenerInfo = View.class.getDeclaredMethod("getListenerInfo");
			listenerInfo.setAccessible(true);
			Object info = listenerInfo.invoke(view);
			Field touch = info.getClass().getDeclaredField("mOnTouchListener");
			touch.setAccessible(true);
			return touch.get(info) != null;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}

	/** The visible view with this text or id name, or null. */
	public static View find(View view, String name, Activity activity) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
		if (view.getId() > 0) {
			try {
				if (name.equals(activity.getResources().getResourceEntryName(view.getId()))) return view;
			} catch (RuntimeException e) {
				// an id with no resource name
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), name, activity);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The screen drawn into a bitmap (a real drawing in native graphics mode). */
	public static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 320, height = root.getHeight() > 0 ? root.getHeight() : 470;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Whether the main thread still has the task queued (a timer that re-posts itself). */
	public static boolean pending(Runnable task) throws ReflectiveOperationException {
		Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
			if (m.getCallback() == task) return true;
		}
		return false;
	}

	/** The screen's visible texts, one a line. */
	public static String texts(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		return texts.toString();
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
