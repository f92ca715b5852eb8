/*
 * Drives the login, register and forgotten-password screens against the shared test server, which
 * is reset before each test. Tests type into fields, click, then use idleUntil to let server
 * replies arrive. They check the member prefs, the application's member, the server's tables and
 * outbox, toasts, and which activity comes next. Screens that start a screen for a result are fed
 * back by hand: peek the intent, follow it, then receiveResult with the child's code and data.
 */
package com.renvenia.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.renvenia.book.pta.WebViewTodayFujianActivity;

/** Log in (phone, third party), register, forgotten password. */
public class AccountTest extends AppTest {

	static SharedPreferences prefs(Activity a) {
		// The screens store the logged-in member in the "memberInfo" prefs file; mode 0 is
		// MODE_PRIVATE.
		return a.getSharedPreferences("memberInfo", 0);
	}

	/** The class the activity started last (HomeActivity is not built: its news tab runs its own jobs). */
	static String next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so a second call sees the next
		// one or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Clicks the confirm button of the latest CustomDialog/MyDialog. */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_positive).performClick();
		// A condition that is already true makes idleUntil idle the main looper once and return.
		idleUntil(() -> true);
	}

	@Test
	public void loginStoresMemberSetsPushTagAndGoesHome() {
		// tags is cleared first, so the check below sees only the tag set by this login.
		JPushInterface.tags = null;
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.login_user_tv, "13800000001");
		type(a, R.id.login_password_tv, "123456");
		click(a, R.id.loginBtn);
		idleUntil(a::isFinishing);
		SharedPreferences sp = prefs(a);
		assertEquals("1", sp.getString("member_id", null));
		assertEquals("福州第一中学", sp.getString("school_name", null));
		assertEquals("初中", sp.getString("tag", null));
		// The member's tag from the prefs is also the single push tag.
		assertEquals(Collections.singleton("初中"), JPushInterface.tags);
		assertEquals("登录成功", lastToast());
		assertEquals(HomeActivity.class.getName(), next(a));
	}

	@Test
	public void loginFromASubScreenReturnsAResult() {
		// A position extra marks a login opened from a sub-screen: it finishes with RESULT_OK
		// instead of opening HomeActivity. Position 1 is expected back as 2.
		LoginActivity a = start(LoginActivity.class, new Intent().putExtra("position", 1));
		type(a, R.id.login_user_tv, "13800000002");
		type(a, R.id.login_password_tv, "123456");
		click(a, R.id.loginBtn);
		idleUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("position", 0));
		assertEquals("小学", prefs(a).getString("tag", null));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndBadPhoneSendsNothing() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.login_user_tv, "13800000001");
		type(a, R.id.login_password_tv, "654321");
		click(a, R.id.loginBtn);
		// The server's error text is shown as the toast.
		idleUntil(() -> "密码错误".equals(lastToast()));
		// Seven digits fail the phone check on screen, so no request is sent, no progress dialog
		// stays showing and nothing is stored.
		type(a, R.id.login_user_tv, "1380000");
		click(a, R.id.loginBtn);
		assertEquals("登录号码格式应为手机号码", lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertNull(prefs(a).getString("login_tel", null));
	}

	@Test
	public void thirdPartyLoginStoresTheLinkedMember() {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.btnLoginFromApp);
		// peek leaves the intent queued for follow() and keeps it for receiveResult below.
		Intent toWeb = shadowOf(a).peekNextStartedActivityForResult().intent;
		WebViewTodayFujianActivity web = follow(a, WebViewTodayFujianActivity.class);
		WebView wv = web.findViewById(R.id.webview);
		String redirect = "http://callback.example/cb?access_token=tok42&expires_in=3600&user_id=fj1001";
		// The web view's client must intercept the callback URL that carries access_token and
		// user_id, and finish with a result.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, redirect));
		assertTrue(web.isFinishing());
		// Handing the web screen's result to the login screen lets it fetch and store the member
		// linked to fj1001, expected as member 3.
		shadowOf(a).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		idleUntil(a::isFinishing);
		assertEquals("13800000003", prefs(a).getString("login_tel", null));
		assertEquals("3", ((ApplicationController) a.getApplication()).getMemberInfo().getMember_id());
		assertEquals(HomeActivity.class.getName(), next(a));
	}

	@Test
	public void registeredMemberCanLogIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register_btn);
		Intent toRegister = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegisterActivity r = follow(login, RegisterActivity.class);
		type(r, R.id.register_user_tv, "13900000009");
		type(r, R.id.member_name_tv, "赵六");
		type(r, R.id.member_email_tv, "zl@example.com");
		type(r, R.id.register_password_tv, "abc123");
		type(r, R.id.register_repassword_tv, "abc123");
		((RadioButton) r.findViewById(R.id.dept_radio_1)).setChecked(true);
		type(r, R.id.member_school_tv, "福州实验小学");
		click(r, R.id.registerBtn);
		idleUntil(r::isFinishing);
		assertEquals("赵六", ((ApplicationController) r.getApplication()).getMemberInfo().getMember_name());
		assertEquals("1", server.member("13900000009").get("dep_id").getAsString());
		assertEquals(HomeActivity.class.getName(), next(r));
		// the result reaches the login screen without a url: no crash, no OAuth request
		shadowOf(login).receiveResult(toRegister, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		// Clearing the prefs makes the second login start with no stored member.
		prefs(r).edit().clear().commit();
		LoginActivity again = start(LoginActivity.class);
		type(again, R.id.login_user_tv, "13900000009");
		type(again, R.id.login_password_tv, "abc123");
		click(again, R.id.loginBtn);
		idleUntil(again::isFinishing);
		assertEquals("13900000009", prefs(again).getString("login_tel", null));
	}

	@Test
	public void mismatchOrNonChineseNameIsRefusedOnScreen() {
		RegisterActivity r = start(RegisterActivity.class);
		type(r, R.id.register_user_tv, "13900000009");
		// The name check runs before the password match check, so a Latin name is refused first; a
		// Chinese name then reaches the mismatch message.
		type(r, R.id.member_name_tv, "Tom");
		type(r, R.id.member_email_tv, "t@example.com");
		type(r, R.id.register_password_tv, "abc123");
		type(r, R.id.register_repassword_tv, "abc124");
		click(r, R.id.registerBtn);
		assertEquals("请输入中文昵称", lastToast());
		type(r, R.id.member_name_tv, "汤姆");
		click(r, R.id.registerBtn);
		assertEquals("两次密码不一致", lastToast());
		// Neither refusal creates the member on the server.
		assertNull(server.member("13900000009"));
	}

	@Test
	public void forgottenPasswordIsMailedAndTheButtonCountsDown() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forgetBtn);
		ForgetActivity f = follow(login, ForgetActivity.class);
		type(f, R.id.login_user_tv, "13800000001");
		click(f, R.id.forgetBtn);
		// A disabled button means the mail was sent and the countdown began; its text then ends
		// with the seconds suffix.
		idleUntil(() -> !f.findViewById(R.id.forgetBtn).isEnabled());
		assertEquals(1, server.outbox().size());
		assertEquals("teacher@example.com", server.outbox().get(0).get("toemail").getAsString());
		// The seeded password is mailed in plain form to the member's address.
		assertEquals("123456", server.outbox().get(0).get("content").getAsString());
		assertTrue(text(f, R.id.forgetBtn).endsWith("秒"));
	}

	@Test
	public void unknownPhoneOrNoEmailSendsNoMail() {
		ForgetActivity f = start(ForgetActivity.class);
		// An unknown number sends no mail. The second number belongs to a member with no email,
		// which gives the toast below and leaves the button enabled.
		type(f, R.id.login_user_tv, "13900000000");
		click(f, R.id.forgetBtn);
		type(f, R.id.login_user_tv, "13800000002");
		click(f, R.id.forgetBtn);
		idleUntil(() -> "无注册邮箱，请到个人中心修改邮箱".equals(lastToast()));
		assertTrue(server.outbox().isEmpty());
		assertTrue(f.findViewById(R.id.forgetBtn).isEnabled());
	}
}
