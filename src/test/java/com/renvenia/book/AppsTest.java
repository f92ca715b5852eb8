/*
 * Exercises the app tab's features: teacher tests with photos and their replies, score and
 * admission lookups with saved history, three-year school scores, and featured apps. Each flow
 * starts from YingYongActivity or a screen directly, follows the started intents with follow(),
 * and hands results back with receiveResult. Dialogs are driven through ShadowDialog's latest
 * dialog. Photo picking goes through DeviceMedia, registered as the media provider, and checks are
 * made on the server's tables and uploads.
 */
package com.renvenia.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvenia.book.pta.ThreeYearsFenQuiryActivity;

/** Tests, score and admission lookup, three-year scores, featured apps. */
public class AppsTest extends AppTest {
	/**
	 * Every call builds a new YingYongActivity.
	 */
	private static YingYongActivity tab() {
		return start(YingYongActivity.class);
	}

	private static void dialogButton(int id) {
		// The looper is idled so the button's effects land before the next step.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void pick(AdapterView<?> lv, int i) {
		// A fresh row view is built for the click; the position and the id are both i.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** A finger pulls down from the list's lower part (below the banner, which keeps its own touches). */
	private static void pull(View v) {
		// The pull starts 10 px above the view's bottom and moves 200 then 400 px down, 50 ms
		// apart. For a 600 px view that is y 590, 790 and 990.
		long t = SystemClock.uptimeMillis();
		int y = v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + 400, 0));
	}

	@Test
	public void submitATestWithPhotosThenSeeItsReply() throws Exception {
		// Member 13800000002 is expected to have edition dep_id "1", which is passed to the grade
		// picker below.
		login("13800000002");
		YingYongActivity y = tab();
		click(y, R.id.yingyong_ceping_btn);
		CePingActivity c = follow(y, CePingActivity.class);
		// The count text comes from the server: two existing tests.
		idleUntil(() -> text(c, R.id.ceping_tv_count).equals("已有2人进行评测！"));
		click(c, R.id.ceping_btn_will);
		CePingWillActivity w = follow(c, CePingWillActivity.class);
		// grade from the picker for the member's edition
		click(w, R.id.btn_grade);
		GrideListActivity g = follow(w, GrideListActivity.class);
		assertEquals("1", g.getIntent().getStringExtra("dep_id"));
		ListView gl = (ListView) g.findViewById(R.id.feeds_lv);
		idleUntil(() -> gl.getAdapter().getCount() == 2);
		// Row 1 of the two grades is expected to be grade 3, the GRADE_ID sent later.
		pick(gl, 1);
		assertTrue(g.isFinishing());
		shadowOf(w).receiveResult(g.getIntent(), shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		assertEquals("三年级", text(w, R.id.grade_tv));
		// subject of that grade
		idleUntil(() -> {
			click(w, R.id.btn_subject);
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null;
		});
		AlertDialog sd = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, sd.getListView().getCount());
		pick(sd.getListView(), 1);
		assertEquals("数学", text(w, R.id.subject_tv));
		type(w, R.id.desc_et, "第二题怎么做？");
		// a photo from the camera, one from the gallery
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/green.png"));
		// DeviceMedia answers the media store authority, so the camera's output URI and the
		// gallery URI resolve to files.
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		click(w, R.id.btn_add_photo);
		// Positive in the photo dialog is the camera; negative, below, is the gallery.
		dialogButton(R.id.dialog_positive);
		Intent cam = shadowOf(w).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The camera is simulated by writing the PNG to the file behind the EXTRA_OUTPUT URI; its
		// result carries no data.
		Files.write(Paths.get(DeviceMedia.path(cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), png);
		shadowOf(w).receiveResult(cam, Activity.RESULT_OK, null);
		File shot = File.createTempFile("gallery", ".png");
		Files.write(shot.toPath(), png);
		click(w, R.id.btn_add_photo);
		dialogButton(R.id.dialog_negative);
		Intent gal = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gal.getAction());
		// The gallery returns the content URI that DeviceMedia gave the temp file.
		shadowOf(w).receiveResult(gal, Activity.RESULT_OK, new Intent().setData(DeviceMedia.add(shot.getPath())));
		// After two photos the layout holds three children.
		assertEquals(3, ((android.view.ViewGroup) w.findViewById(R.id.photos_layout)).getChildCount());
		click(w, R.id.send_btn);
		idleUntil(w::isFinishing);
		assertEquals("提交成功，请等待老师回复", lastToast());
		JsonObject t = server.table("tests").get(0);
		assertEquals("3", t.get("GRADE_ID").getAsString());
		assertEquals("2", t.get("SUBJECT_ID").getAsString());
		assertEquals("第二题怎么做？", t.get("TEST_DESC").getAsString());
		JsonArray pics = t.getAsJsonArray("pics");
		assertEquals(2, pics.size());
		// The second uploaded picture must match the gallery file byte for byte.
		assertArrayEquals(png, server.upload(pics.get(1).getAsString()));
		// the member's results: the new test first; the older one opens its reply
		click(c, R.id.ceping_btn_result);
		CePingResultActivity r = follow(c, CePingResultActivity.class);
		ListView rl = (ListView) r.findViewById(R.id.ceping_result_lv);
		// The footer row is subtracted so only tests are counted.
		idleUntil(() -> rl.getAdapter().getCount() - rl.getFooterViewsCount() == 2);
		View row0 = rl.getAdapter().getView(0, null, rl);
		assertEquals("第二题怎么做？", text(row0, R.id.ceping_result_item_name));
		// The row shows the new test's picture count, 2.
		assertEquals("共2张", text(row0, R.id.ceping_result_item_photocount));
		pick(rl, 1);
		CePingResultReplyActivity rr = follow(r, CePingResultReplyActivity.class);
		ListView ri = (ListView) rr.findViewById(R.id.reply_lv);
		// The header is subtracted, so position 1 is the first reply.
		idleUntil(() -> ri.getAdapter().getCount() - ri.getHeaderViewsCount() == 2);
		View item = ri.getAdapter().getView(1, null, ri);
		assertEquals("第三题斜率算错了，k应为2。", text(item, R.id.reply_item_reply));
		assertEquals("回复老师：王老师", text(item, R.id.reply_item_teacher));
	}

	@Test
	public void sendingNeedsAGradeFirstAndLoggedOutResultsAreEveryones() {
		// With no grade chosen, both the subject button and the send button refuse with their own
		// toasts.
		CePingWillActivity w = start(CePingWillActivity.class);
		click(w, R.id.btn_subject);
		assertEquals("请先选择年级", lastToast());
		click(w, R.id.send_btn);
		assertEquals("请选择年级", lastToast());
		CePingResultActivity r = start(CePingResultActivity.class);
		ListView rl = (ListView) r.findViewById(R.id.ceping_result_lv);
		// With nobody logged in the results list still shows the two tests.
		idleUntil(() -> rl.getAdapter().getCount() - rl.getFooterViewsCount() == 2);
	}

	private static ChafenActivity chafen(int button) {
		// Both lookup buttons open ChafenActivity; its title tells which lookup it is.
		YingYongActivity y = tab();
		click(y, button);
		return follow(y, ChafenActivity.class);
	}

	private static void lookup(ChafenActivity a, String ksh, int y, int m, int d, int button) {
		type(a, R.id.search_ksh_tv, ksh);
		click(a, R.id.csrq_btn);
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based, so m - 1 is passed: May (5) becomes 4.
		dp.updateDate(y, m - 1, d);
		dp.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// button 0 sets the date without searching.
		if (button != 0) click(a, button);
	}

	private static int history(ChafenActivity a) {
		// The adapter count less 2 is taken as the number of saved lookups; 0 after clearing.
		return ((ListView) a.findViewById(R.id.news_lv)).getAdapter().getCount() - 2;
	}

	@Test
	public void scoreLookupOpensTheScoreAndKeepsTheLookupOnce() {
		ChafenActivity a = chafen(R.id.yingyong_chengji_btn);
		assertEquals("成绩查询", text(a, R.id.tv_TitleName));
		lookup(a, "25350101001", 2010, 5, 1, R.id.searchcjBtn);
		// A successful lookup adds one history entry.
		idleUntil(() -> history(a) == 1);
		ChengJiActivity cj = follow(a, ChengJiActivity.class);
		assertEquals("林小明", text(cj, R.id.xm_tv));
		assertEquals("728", text(cj, R.id.zfall_tv));
		click(a, R.id.searchcjBtn);
		// Repeating the same lookup still opens a score but leaves the history at one entry.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(1, history(a));
		// a history row looks up again (admission this time)
		ListView lv = (ListView) a.findViewById(R.id.news_lv);
		// The pending start is consumed, so the next peek sees only the start caused by the
		// history row.
		shadowOf(a).getNextStartedActivity();
		// The history row's menu offers both lookups; negative picks admission.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_menu).performClick();
		dialogButton(R.id.dialog_negative);
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		LuQuActivity lq = follow(a, LuQuActivity.class);
		assertEquals("福州第一中学", text(lq, R.id.yxmc_tv));
		// clear, after confirming
		click(a, R.id.clearBtn);
		dialogButton(R.id.dialog_positive);
		assertEquals(0, history(a));
	}

	@Test
	public void admissionLookupRefusalsAndFutureDate() {
		ChafenActivity a = chafen(R.id.yingyong_luqu_btn);
		assertEquals("录取查询", text(a, R.id.tv_TitleName));
		lookup(a, "25350101001", 2010, 5, 1, R.id.searchcjBtn);
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("林小明", text(follow(a, LuQuActivity.class), R.id.xm_tv));
		lookup(a, "25350101002", 2010, 6, 2, R.id.searchcjBtn);
		// The second student's first date gives the not-admitted message, and a different date
		// gives the wrong-input message.
		idleUntil(() -> "该生未被投档".equals(lastToast()));
		lookup(a, "25350101002", 2010, 6, 3, R.id.searchcjBtn);
		idleUntil(() -> "考生号或出生日期输入有误".equals(lastToast()));
		// Three lookups leave two history entries.
		assertEquals(2, history(a));
		// A date in next year is refused on screen and the previous date, 2010-06-03, stays.
		lookup(a, "25350101002", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 1, 1, 0);
		assertEquals("不能超出当前日期！", lastToast());
		assertEquals("2010-06-03", text(a, R.id.csrq_tv));
	}

	@Test
	public void threeYearScoresNeedSchoolAndYearAndShowDashes() {
		YingYongActivity y = tab();
		click(y, R.id.yingyong_sannian_btn);
		ThreeYearsFenQuiryActivity a = follow(y, ThreeYearsFenQuiryActivity.class);
		// The loading dialog closes once the school list has arrived.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(a, R.id.btnSearch);
		assertEquals("请输入要查询的学校", lastToast());
		click(a, R.id.btnSchoolName);
		// Choosing the first school clears the school check, so the search then asks for a year.
		pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
		click(a, R.id.btnSearch);
		assertEquals("请输入要查询的年份", lastToast());
		click(a, R.id.btnYear);
		AlertDialog years = (AlertDialog) ShadowDialog.getLatestDialog();
		// The second year in the list is expected to be 2024.
		assertEquals("2024", years.getListView().getAdapter().getItem(1));
		pick(years.getListView(), 1);
		click(a, R.id.btnSearch);
		idleUntil(() -> text(a, R.id.one_oe).equals("130"));
		assertEquals("福州第一中学", text(a, R.id.school_name));
		// A missing score is shown as a dash.
		assertEquals("-", text(a, R.id.three_oe));
	}

	@Test
	public void featuredAppsGridItemListBannerAndDetail() {
		// App 1 loses its picture, so the grid must cope with an app that has no image.
		server.table("apps").get(1).remove("pic"); // an app without a picture
		YingYongActivity y = tab();
		click(y, R.id.yingyong_jingping_btn);
		YingyongJingpingActivity a = follow(y, YingyongJingpingActivity.class);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gridview);
		idleUntil(() -> grid.getAdapter().getCount() == 3);
		assertEquals("暑期阅读营", text(grid.getAdapter().getView(0, null, grid), R.id.jingpint_txt));
		assertEquals("数学思维训练", text(grid.getAdapter().getView(1, null, grid), R.id.jingpint_txt));
		pick(grid, 0);
		YingyongJingpingItemActivity it = follow(a, YingyongJingpingItemActivity.class);
		android.view.ViewGroup dots = (android.view.ViewGroup) it.findViewById(R.id.guide_layout);
		// One dot before loading; the pull refreshes and adds the banner's dots.
		assertEquals(1, dots.getChildCount());
		pull(it.findViewById(R.id.swipe_container));
		idleUntil(() -> dots.getChildCount() > 1);
		assertTrue(text(it, R.id.news_title).length() > 0);
		ListView lv = (ListView) it.findViewById(R.id.news_lv);
		// Tapping row 1 of the item's list opens its detail screen.
		pick(lv, 1);
		follow(it, YingyongJingpingItemDetailActivity.class);
	}
}
