/*
 * Robolectric tests that follow the app's start path, from WelcomeActivity to HomeActivity. A
 * first launch shows a five-page guide pager, and a swipe past its last page stores false under
 * welcome_tip_flag and starts WelcomeActivity again. With that flag stored, WelcomeActivity shows
 * the ad from the fake server and opens HomeActivity two seconds later. HomeActivity hosts its
 * tabs as child activities in its LocalActivityManager and sends a visitor to LoginActivity. Each
 * test sets state through AppTest's server and login helpers before starting an activity, then
 * drives the main looper until the expected view, dialog or started intent appears.
 */
package com.renvenia.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

/** The start: WelcomeActivity (guide, then splash with its ad) to HomeActivity and its four tabs. */
public class StartTest extends AppTest {

	/**
	 * Asks the package manager for the launcher intent, so the activity under test is built from
	 * the same intent a real launch would deliver.
	 */
	private static Intent launchIntent() {
		Context ctx = RuntimeEnvironment.getApplication();
		return ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
	}

	/**
	 * Sends a down event, two moves and an up event at y = 100, spread over 100 ms so the pager
	 * sees a fling velocity. For swipeLeft(pager, 300, 150), the finger goes down at x 300, moves
	 * to 150 and then 140, and lifts at 150.
	 */
	private static void swipeLeft(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, toX - 10, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void firstLaunchShowsFiveGuidePagesAndASwipeOnTheLastStoresTheFlag() {
		// setup() runs the activity through create, start and resume, so the pager is laid out
		// before it is touched.
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup().get();
		ViewPager pager = (ViewPager) w.findViewById(R.id.content_pager);
		assertEquals(5, pager.getAdapter().getCount());
		// From page 0 a swipe only turns the page. Reading the flag with a default of true passes
		// whether the flag is unset or stored as true.
		swipeLeft(pager, 300, 100); // not the last page: nothing is stored
		assertTrue(w.getSharedPreferences("welcome_tip", 0).getBoolean("welcome_tip_flag", true));
		assertEquals(null, shadowOf(w).getNextStartedActivity());
		// Index 4 is the last of the five pages, and false skips the scroll animation. Idling the
		// main looper lets pending layout and page-change work finish before the swipe.
		pager.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		swipeLeft(pager, 300, 150);
		// The default is true, so only a stored false makes this assertion pass.
		assertFalse(w.getSharedPreferences("welcome_tip", 0).getBoolean("welcome_tip_flag", true));
		Intent restart = shadowOf(w).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
		// getNextStartedActivity removes each intent it returns, so this second null shows the
		// swipe started exactly one activity.
		assertEquals(null, shadowOf(w).getNextStartedActivity()); // one start for the whole swipe
		// the restart shows the splash, which asks for the ad
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
		assertNotNull(splash.findViewById(R.id.adIv));
	}

	@Test
	public void guidePagesKeepTheirPicturesAfterARecreate() {
		// The controller is kept so recreate() can destroy the activity and rebuild it from its
		// saved state.
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup();
		((ViewPager) c.get().findViewById(R.id.content_pager)).setCurrentItem(2, false);
		c.recreate();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.content_pager);
		assertEquals(2, pager.getCurrentItem());
		int[] pictures = { R.drawable.sign_in_slide_device_1, R.drawable.sign_in_slide_device_2, R.drawable.sign_in_slide_device_3,
				R.drawable.sign_in_slide_device_4, R.drawable.sign_in_slide_device_5 };
		// Each guide page's guide_bg background is checked against the drawable resource it was
		// created from, matched to the page's position.
		for (int i = 0; i < 5; i++) // the pages sit in the pager in their order
			assertEquals(pictures[i], shadowOf(pager.getChildAt(i).findViewById(R.id.guide_bg).getBackground()).getCreatedFromResId());
	}

	@Test
	public void laterLaunchShowsTheAdThenOpensHomeTwoSecondsAfterTheReply() {
		// commit() writes synchronously, so the flag is already false when WelcomeActivity reads
		// it during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("welcome_tip", 0).edit()
				.putBoolean("welcome_tip_flag", false).commit();
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup().get();
		ImageView ad = (ImageView) w.findViewById(R.id.adIv);
		// idleUntil keeps running the looper until the server's ad reply has made the image
		// visible.
		idleUntil(() -> ad.getVisibility() == View.VISIBLE);
		assertNotNull(ad.getDrawable());
		assertEquals(null, shadowOf(w).getNextStartedActivity());
		// Advancing the clock two seconds after the reply should release the delayed start of
		// HomeActivity.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(HomeActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());
	}

	@Test
	public void homeShowsTheFourTabsAndSendsAVisitorToLogin() {
		// No login has happened, so HomeActivity opens for a visitor. The first tab's activity
		// exists from the start.
		HomeActivity home = start(HomeActivity.class);
		assertEquals(HomeResourcesActivity.class, home.getLocalActivityManager().getActivity("tab1").getClass());
		((RadioButton) home.findViewById(R.id.action_radio_2)).setChecked(true);
		assertEquals(YingYongActivity.class, home.getLocalActivityManager().getActivity("tab2").getClass());
		((RadioButton) home.findViewById(R.id.rbtnPta)).setChecked(true);
		assertEquals(com.renvenia.book.pta.HomePtaActivity.class, home.getLocalActivityManager().getActivity("tab4").getClass());
		((RadioButton) home.findViewById(R.id.action_radio_3)).setChecked(true); // a visitor: log in first
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, home.getLocalActivityManager().getActivity("tab3"));
		click(home, R.id.user_btn);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void memberSeesMySchoolClassTabAndTheUserCentre() {
		// 13800000002 is a seeded member account, so the same radio button now creates tab3.
		login("13800000002");
		HomeActivity home = start(HomeActivity.class);
		((RadioButton) home.findViewById(R.id.action_radio_3)).setChecked(true);
		assertEquals(HomeMySchoolClassActivity.class, home.getLocalActivityManager().getActivity("tab3").getClass());
		click(home, R.id.user_btn);
		assertEquals(UserCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVisitorIsOfferedTheEditionOnceAndANewerVersionItsUrl() {
		// The server now reports 1.0.1, which is above the app's own 1.0.
		server.setTopVersion("1.0.1", "http://www.app-host.example:9090/app.apk");
		HomeActivity home = start(HomeActivity.class);
		// The edition dialog is shown at start. The update dialog only follows the server's
		// version reply, so the test waits until two dialogs have been shown.
		Dialog edition = ShadowDialog.getShownDialogs().get(0);
		idleUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
		Dialog update = ShadowDialog.getLatestDialog();
		update.findViewById(R.id.dialog_positive).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.app-host.example:9090/app.apk", view.getDataString());
		// The edition dialog's positive button stores edition "1" and restarts at WelcomeActivity.
		edition.findViewById(R.id.dialog_positive).performClick(); // primary school edition
		assertEquals("1", home.getSharedPreferences("changeVersion", 0).getString("changeVersion_id", null));
		assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// reset() clears Robolectric's record of shown dialogs, so the check below counts only
		// dialogs from the next start.
		ShadowDialog.reset();
		server.setTopVersion("1.0", "http://www.app-host.example:9090/app.apk");
		// The stored edition suppresses the edition dialog, and the server version now equals the
		// app's, so no dialog appears at all.
		start(HomeActivity.class); // asked once only, and no update offered for the same version
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
