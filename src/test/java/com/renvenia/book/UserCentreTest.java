/*
 * Robolectric tests of the user centre and the screens it opens: profile and logout, password and
 * email changes, font size, push and version checks, sharing, edition switching, feedback, comment
 * lists, submissions and orders. Most tests log in with a seeded phone number, open
 * UserCenterActivity through centre(), click its buttons, and take the started screen with follow.
 * Results are checked on three sides: the views, the local preferences read through
 * AccountTest.prefs, and the fake server's tables. Server replies arrive asynchronously, so each
 * step that sends a request waits in idleUntil before asserting.
 */
package com.renvenia.book;

import static com.renvenia.book.AccountTest.confirm;
import static com.renvenia.book.AccountTest.next;
import static com.renvenia.book.AccountTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;

import com.renvenia.book.pta.util.SharedPreferencesUtils;

/** The user centre and the screens it opens. */
public class UserCentreTest extends AppTest {

	/**
	 * Waits until member_name exists, so the profile is laid out before any test reads it. Each
	 * getNextStartedActivity call removes one queued intent, so the loop empties the queue, and
	 * later next() or follow() calls see only the starts caused by the test.
	 */
	private UserCenterActivity centre(String tel) {
		login(tel);
		UserCenterActivity uc = start(UserCenterActivity.class);
		idleUntil(() -> uc.findViewById(R.id.member_name) != null);
		while (shadowOf(uc).getNextStartedActivity() != null) ; // forget the login's HomeActivity
		return uc;
	}

	private static ListView list(Activity a, int id) {
		ListView lv = a.findViewById(id);
		return lv;
	}

	@Test
	public void profileShowsTheMemberAndLogoutClearsIt() {
		UserCenterActivity uc = centre("13800000001");
		// The expected text is the seeded profile of member 13800000001, including the app's
		// version 1.0.
		assertEquals("王老师", text(uc, R.id.member_name));
		assertEquals("13800000001", text(uc, R.id.login_tel));
		assertEquals("福州第一中学", text(uc, R.id.school_tv));
		assertEquals("初一(1)班", text(uc, R.id.class_tv));
		assertEquals("中学", text(uc, R.id.app_version_tv));
		assertEquals("1.0", text(uc, R.id.version_tv));
		click(uc, R.id.logoutBtn);
		// confirm() accepts the logout dialog. After that the member's preferences are emptied and
		// HomeActivity is started.
		confirm();
		assertTrue(prefs(uc).getAll().isEmpty());
		assertEquals(HomeActivity.class.getName(), next(uc));
		assertTrue(uc.isFinishing());
	}

	@Test
	public void changePasswordAndEmailUpdateTheStoredMember() {
		UserCenterActivity uc = centre("13800000001");
		click(uc, R.id.btn_change_password);
		ChangePasswordActivity cp = follow(uc, ChangePasswordActivity.class);
		type(cp, R.id.register_password_old, "123456");
		type(cp, R.id.new_password, "abc789");
		type(cp, R.id.new_repassword, "abc789");
		click(cp, R.id.changeBtn);
		// The new password is first awaited in local preferences, then checked on the server
		// record.
		idleUntil(() -> "abc789".equals(prefs(cp).getString("login_pwd", null)));
		assertEquals("abc789", server.member("13800000001").get("login_pwd").getAsString());
		click(uc, R.id.btn_change_email);
		ChangeEmailActivity ce = follow(uc, ChangeEmailActivity.class);
		type(ce, R.id.member_email_tv, "wang@example.com");
		click(ce, R.id.forgetBtn);
		confirm();
		idleUntil(() -> "wang@example.com".equals(prefs(ce).getString("email", null)));
		assertEquals("wang@example.com", server.member("13800000001").get("email").getAsString());
	}

	@Test
	public void wrongOldPasswordIsRefusedByTheServer() {
		login("13800000001");
		ChangePasswordActivity cp = start(ChangePasswordActivity.class);
		type(cp, R.id.register_password_old, "000000");
		type(cp, R.id.new_password, "abc789");
		type(cp, R.id.new_repassword, "abc789");
		click(cp, R.id.changeBtn);
		// The server rejects the old password with a toast. Both the server record and the local
		// copy keep 123456.
		idleUntil(() -> "原密码错误".equals(lastToast()));
		assertEquals("123456", server.member("13800000001").get("login_pwd").getAsString());
		assertEquals("123456", prefs(cp).getString("login_pwd", null));
	}

	@Test
	public void fontSizePushUpdateAndShare() {
		UserCenterActivity uc = centre("13800000001");
		// font size
		click(uc, R.id.btn_change_size);
		PopupWindow pw = shadowOf(uc.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		// Picking radioButton1 stores "5" as remark_one, updates the size label and dismisses the
		// popup.
		pw.getContentView().findViewById(R.id.radioButton1).performClick();
		assertEquals("5", prefs(uc).getString("remark_one", null));
		assertEquals("特大", text(uc, R.id.webview_size_tv));
		assertFalse(pw.isShowing());
		// push: starts on (checked), a tap stores false and stops it, a second resumes it
		CheckBox push = uc.findViewById(R.id.witch);
		assertTrue(push.isChecked());
		push.performClick();
		// JPushInterface.stopped is a static field, so the test reads the push state directly from
		// it.
		assertTrue(JPushInterface.stopped);
		// Read with a default of true, so only a stored false passes.
		assertFalse(SharedPreferencesUtils.getInstance(uc).getBooleanValue("isPush", true));
		push.performClick();
		assertFalse(JPushInterface.stopped);
		// update: the seed version is the app's own; a newer one opens its URL
		click(uc, R.id.btn_check_version);
		// The seeded top version equals the app's, so the first check ends with a toast and starts
		// nothing.
		idleUntil(() -> "已经是最高版本了".equals(lastToast()));
		server.setTopVersion("1.0.1", "http://www.app-host.example:9090/app/book2.apk");
		click(uc, R.id.btn_check_version);
		// peekNextStartedActivity leaves the intent in the queue, so the line below still gets it.
		idleUntil(() -> shadowOf(uc).peekNextStartedActivity() != null);
		Intent view = shadowOf(uc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.app-host.example:9090/app/book2.apk", view.getDataString());
		// share
		click(uc, R.id.btn_share);
		// Sharing starts a chooser intent, and the ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(uc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/h/down.html"));
	}

	@Test
	public void switchEditionRestartsAtWelcome() {
		UserCenterActivity uc = centre("13800000001");
		click(uc, R.id.btn_change_version);
		confirm();
		// Switching the edition finishes the centre once the server has stored dep_id 1. The same
		// value is stored locally.
		idleUntil(uc::isFinishing);
		assertEquals("1", server.member("13800000001").get("dep_id").getAsString());
		assertEquals("1", prefs(uc).getString("dep_id", null));
		assertEquals(WelcomeActivity.class.getName(), next(uc));
	}

	@Test
	public void feedbackOnAPickedColumnIsSent() {
		UserCenterActivity uc = centre("13800000002");
		click(uc, R.id.btn_feekback);
		AddFeedbackActivity fb = follow(uc, AddFeedbackActivity.class);
		type(fb, R.id.content_tv, "希望多发些小学新闻");
		click(fb, R.id.addBtn);
		// Without a picked column the form is refused with a toast.
		assertEquals("请选择栏目", lastToast());
		click(fb, R.id.btn_column);
		// Peeking keeps the request for a result in the queue, so receiveResult below can pair the
		// column screen's reply with it.
		Intent toColumns = shadowOf(fb).peekNextStartedActivityForResult().intent;
		ColumnActivity col = follow(fb, ColumnActivity.class);
		ListView lv = list(col, R.id.feeds_lv);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Position 1 picks the second column. The server row then records column_id 4 and member
		// 2, who is the logged-in 13800000002.
		lv.performItemClick(null, 1, 1);
		assertTrue(col.isFinishing());
		// Hands the column screen's result code and intent back to the feedback screen, as the
		// framework does when a started activity finishes.
		shadowOf(fb).receiveResult(toColumns, shadowOf(col).getResultCode(), shadowOf(col).getResultIntent());
		assertEquals("新闻", text(fb, R.id.column_tv));
		click(fb, R.id.addBtn);
		idleUntil(fb::isFinishing);
		assertEquals("反馈成功，谢谢您的意见", lastToast());
		assertEquals("4", server.table("feedbacks").get(0).get("column_id").getAsString());
		assertEquals("2", server.table("feedbacks").get(0).get("member_id").getAsString());
	}

	@Test
	public void myCommentsKeepTheirTicksWhenScrolledAndAreDeletedOnce() {
		addMyComments(9); // with the seed's one, ten comments: more than the screen holds
		login("13800000001");
		HomeMyCommentActivity a = start(HomeMyCommentActivity.class);
		ListView lv = list(a, R.id.news_lv);
		// Eleven adapter entries are ten comments plus the loading footer.
		idleUntil(() -> lv.getAdapter().getCount() == 11); // ten comments + footer
		scroll(lv, 0);
		assertEquals("收到，谢谢通知。", text(lv.getChildAt(0), R.id.content));
		lv.getChildAt(0).findViewById(R.id.item_cb).performClick();
		assertEquals("已选中1项", text(a, R.id.count_tv));
		// Moving to row 9 lets the ListView reuse the ticked row's view. The tick must come back
		// from adapter state, not from the recycled CheckBox.
		scroll(lv, 9); // the ticked row goes off screen and its view is used for another
		assertTrue(lv.getFirstVisiblePosition() > 0);
		scroll(lv, 0);
		assertEquals("收到，谢谢通知。", text(lv.getChildAt(0), R.id.content));
		assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.item_cb)).isChecked());
		assertEquals("已选中1项", text(a, R.id.count_tv));
		click(a, R.id.delete_btn);
		// After one deletion the list holds nine comments plus the footer, and the count label
		// drops back to zero.
		idleUntil(() -> "删除成功".equals(lastToast()) && lv.getAdapter().getCount() == 10);
		assertEquals(11, server.table("comments").size());
		assertEquals("已选中0项", text(a, R.id.count_tv));
	}

	@Test
	public void myCommentDeletedOnTheSecondPageBringsBackTheFirstPage() {
		addMyComments(10); // with the seed's one, eleven comments: two pages
		login("13800000001");
		HomeMyCommentActivity a = start(HomeMyCommentActivity.class);
		ListView lv = list(a, R.id.news_lv);
		idleUntil(() -> lv.getAdapter().getCount() == 11);
		scroll(lv, 9); // the end asks for page 2
		// Page 2 holds the eleventh comment, giving twelve entries including the footer.
		idleUntil(() -> lv.getAdapter().getCount() == 12);
		// Position 10 is the eleventh comment, the only row on page 2. getView builds that row
		// directly, because it lies below the visible area.
		lv.getAdapter().getView(10, null, lv).findViewById(R.id.item_cb).performClick();
		click(a, R.id.delete_btn);
		idleUntil(() -> lv.getAdapter().getCount() != 12); // the list reloads
		// Deleting reloads from page 1: ten comments plus the footer make 11.
		assertEquals(11, lv.getAdapter().getCount()); // page 1's ten comments and the footer
		assertEquals("收到，谢谢通知。", text(lv.getAdapter().getView(0, null, lv), R.id.content));
	}

	/** Gives the member 13800000001 that many more comments than the seed's one. */
	private static void addMyComments(int count) {
		// Each added comment gets its own comm_id counting from 60, belongs to user 1, and has a
		// day of the month from i + 1. For i = 0 that gives comm_id "60" and day "01".
		for (int i = 0; i < count; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("comm_id", String.valueOf(60 + i));
			c.addProperty("user_id", "1");
			c.addProperty("content", "评论" + i);
			c.addProperty("create_date", String.format("2025-08-%02d 10:00:00", i + 1));
			server.table("comments").add(c);
		}
	}

	/** Shows the list from the given row on, in a screen that holds fewer rows than the list. */
	private static void scroll(ListView lv, int position) {
		// Without an attached window the ListView does not lay itself out. Measuring and laying it
		// out at 480 by 300 px makes its children match the new selection and hold only the rows
		// that fit.
		lv.setSelection(position);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 300);
	}

	@Test
	public void newSubmissionShowsUnderReview() {
		UserCenterActivity uc = centre("13800000001");
		click(uc, R.id.add_book_btn);
		AddSendInfoActivity add = follow(uc, AddSendInfoActivity.class);
		type(add, R.id.title_tv, "运动会投稿");
		type(add, R.id.content_tv, "我校运动会圆满结束。");
		click(add, R.id.addBtn);
		idleUntil(add::isFinishing);
		click(uc, R.id.list_book_btn);
		SendInfoActivity list = follow(uc, SendInfoActivity.class);
		ListView lv = list(list, R.id.sendinfos_lv);
		// The new submission plus the seeded ones give at least three rows, and the new one comes
		// first.
		idleUntil(() -> lv.getAdapter().getCount() >= 3);
		View first = lv.getAdapter().getView(0, null, lv), seed = lv.getAdapter().getView(1, null, lv);
		assertEquals("运动会投稿", text(first, R.id.send_title));
		assertEquals("审核中", text(first, R.id.send_status));
		assertEquals("已审核", text(seed, R.id.send_status));
	}

	@Test
	public void aboutUsageCasesAndOrders() {
		UserCenterActivity uc = centre("13800000002");
		click(uc, R.id.btn_about_us);
		assertEquals("版本：1.0", text(follow(uc, AboutUsActivity.class), R.id.version_tv));
		click(uc, R.id.btn_use_explain);
		follow(uc, UseExplainActivity.class);
		click(uc, R.id.btn_case_manage);
		HomeMyCaseActivity cases = follow(uc, HomeMyCaseActivity.class);
		ListView lv = list(cases, R.id.ceping_result_lv);
		// Two entries are the member's one case plus the footer.
		idleUntil(() -> lv.getAdapter().getCount() == 2); // the member's one test + footer
		assertEquals("请老师看看第三题哪里做错了。", text(lv.getAdapter().getView(0, null, lv), R.id.ceping_result_item_name));
		click(uc, R.id.btn_change_order);
		YingyongOrderActivity orders = follow(uc, YingyongOrderActivity.class);
		ListView ol = list(orders, R.id.news_lv);
		// The order button on the first order row opens the purchase screen, and buying there
		// shows a question dialog.
		ol.getAdapter().getView(0, null, ol).findViewById(R.id.jingpint_order).performClick();
		YingyongOrderUesOKActivity buy = follow(orders, YingyongOrderUesOKActivity.class);
		click(buy, R.id.bt_buy);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否使用优惠券", shadowOf(d).getMessage().toString());
	}
}
