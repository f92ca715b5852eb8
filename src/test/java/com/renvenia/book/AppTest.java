package com.renvenia.book;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import stubserver.StubServer;

/** Base of the job tests: the server stand-in (fresh seed data per test) and ways to drive the screens. */
@RunWith(AppRunner.class)
public abstract class AppTest {
	/**
	 * One server for the whole run. AppRunner shares it across sandboxes, and resetServer restores
	 * its data before each test.
	 */
	protected static final StubServer server = StubServer.start();

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	protected static void idleUntil(BooleanSupplier done) {
		// A wall-clock deadline, because replies arrive on other threads in real time while the
		// main looper is only run by hand here.
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			try {
				// The 10 ms pause gives other threads time between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last check after the deadline, so a condition met during the final pause still
		// passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// The component is named explicitly, so the intent always resolves to this class.
		intent.setClassName("com.renvenia.book", cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that a click or a result asked for (must be of the given class). */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// This takes the intent off the queue, so a later call sees the next started activity.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + " but got " + next,
				next != null && cls.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted to the main looper; replies from the network still need
		// idleUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulls the activity's refresh container (swipe_container) down from its top. */
	protected static void pull(Activity a) {
		View s = a.findViewById(R.id.swipe_container);
		// Every event shares the down time t. y goes 10, 200, 400 at x 50: a 390 px pull downward.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			s.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
	}

	/** The text of the latest toast, plain or shown through the library's toast view. */
	protected static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		// The library toast has a custom view with its text in tvToast. A plain toast falls back
		// to ShadowToast's text.
		if (t.getView() != null) {
			View tv = t.getView().findViewById(R.id.tvToast);
			if (tv instanceof TextView) return ((TextView) tv).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs a seed member in through the real login screen (password 123456). */
	protected static void login(String tel) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_user_tv, tel);
		type(login, R.id.login_password_tv, "123456");
		click(login, R.id.loginBtn);
		// Done once the application holds a member.
		idleUntil(() -> ((ApplicationController) login.getApplication()).getMemberInfo() != null);
		// Drains every started intent, so the test's next follow() sees only its own screens.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the screens the login started are not the test's
		}
	}
}
