/*
 * Walks the app's first screens in one Robolectric test with native graphics, saving a numbered
 * PNG of each screen. The screens are the launcher's guide pager, a swipe from its last page to
 * the splash with its ad, HomeActivity and its tabs, the login screen, and tab 3 again after a
 * member logs in. show() idles the main looper in small steps with real sleeps, so work on other
 * threads can finish before shot() draws the decor view into a bitmap. main() runs the class
 * through JUnitCore, prints failure traces and exits with 0 on success or 1 on failure.
 */
package com.renvenia.book;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

/**
 * Starts the app as a user would: the server stand-in, then the manifest's launcher activity under
 * Robolectric (the guide, a swipe past its last page, the splash with its ad), then HomeActivity and each of
 * its four tabs (tab 3 after logging in a seed member). A screenshot of each screen goes to
 * target/screenshots (or -Dscreenshots=DIR).  mvn -q test-compile exec:exec@run-app
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {
	/**
	 * Taken from -Dscreenshots, else target/screenshots; the directory is created on the first
	 * shot.
	 */
	private final File dir = new File(System.getProperty("screenshots", "target/screenshots"));
	/**
	 * Shared by every shot and bumped after each one, so the file names sort in the order taken.
	 */
	private int step = 1;

	public static void main(String[] args) {
		org.junit.runner.Result r = JUnitCore.runClasses(RunApp.class);
		for (org.junit.runner.notification.Failure f : r.getFailures()) System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Activity guide = show(Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.content_pager);
		// Jumps to page index 4 without animation; the touches below drag it 200 px to the left.
		pager.setCurrentItem(4, false);
		idle();
		shot(guide);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		// The Intent the guide started after the swipe is built into the splash activity.
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		View ad = splash.findViewById(R.id.adIv);
		idleUntil(() -> ad.getVisibility() == View.VISIBLE);
		shot(splash);
		// Advances the looper clock by 2 seconds so the splash's timed step can run before
		// HomeActivity is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		HomeActivity home = show(follow(splash, HomeActivity.class));
		((RadioButton) home.findViewById(R.id.action_radio_2)).setChecked(true);
		show(home);
		((RadioButton) home.findViewById(R.id.rbtnPta)).setChecked(true);
		show(home);
		((RadioButton) home.findViewById(R.id.action_radio_3)).setChecked(true);
		// With nobody logged in, checking tab 3 starts LoginActivity, which is followed and shot.
		show(follow(home, LoginActivity.class));
		login("13800000002");
		// Tab 3 is checked again on an activity created after the login.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.action_radio_3)).setChecked(true);
		show(home);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	/** Lets the screen's requests (and their images) come in, then takes its screenshot. */
	private <T extends Activity> T show(T a) throws Exception {
		// 20 rounds of 500 ms looper time plus 50 ms of real sleep: 10 s on the looper clock and
		// about 1 s of wall time.
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(50);
		}
		shot(a);
		return a;
	}

	private void shot(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		// The decor view must already have a size; createBitmap throws for a width or height of 0.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		dir.mkdirs();
		// Example: when the third shot is of HomeActivity, the file is 03-HomeActivity.png.
		File out = new File(dir, String.format("%02d-%s.png", step++, a.getClass().getSimpleName()));
		try (OutputStream os = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("RunApp: " + out);
	}
}
