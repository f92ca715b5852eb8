/*
 * Robolectric tests for the school and class tabs of HomeMySchoolClassActivity, the school and
 * class post details, and the class comment screen with its login gate, recreation and paging.
 * page reaches a tab's root view directly in the container. rows unwraps the header adapter so
 * counts cover data rows only. tapRow binds a row and clicks its menu button the way a tap would.
 * classPost builds the small class post the comment screens read from the myClassInfo extra.
 */
package com.renvenia.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

/** My school, my class and class comments. */
public class SchoolClassTest extends AppTest {

	/** The page's root view: 0 my school, 1 my class (both fragments sit in the container). */
	private static View page(HomeMySchoolClassActivity a, int i) {
		// Both pages are children of the container at once, so index i finds either one whether it
		// is shown or not.
		return ((ViewGroup) a.findViewById(R.id.container)).getChildAt(i);
	}

	private static ListAdapter rows(View page) {
		// The wrapped adapter leaves out headers and footers, so its count is data rows only.
		return ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.news_lv)).getAdapter()).getWrappedAdapter();
	}

	/** Binds row i and taps it, as the user does. */
	private static void tapRow(View page, int i) {
		ListView lv = page.findViewById(R.id.news_lv);
		// getView with no recycled view binds a fresh row, and its btn_menu gets that row's click.
		rows(page).getView(i, null, lv).findViewById(R.id.btn_menu).performClick();
	}

	@Test
	public void mySchoolNamesTheSchoolAndItsPostsOpenTheDetail() {
		login("13800000001");
		HomeMySchoolClassActivity a = start(HomeMySchoolClassActivity.class);
		View school = page(a, 0);
		assertEquals("福州第一中学", text(school, R.id.class_item_tv11));
		idleUntil(() -> rows(school).getCount() == 2); // school 1's posts only
		school.findViewById(R.id.school_item_tv).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.edu-server.example:9090/hxmob/loginTel.jsp", web.getDataString());
		tapRow(school, 0);
		HomeSchoolInfoActivity info = follow(a, HomeSchoolInfoActivity.class);
		assertEquals("开学典礼通知", text(info, R.id.title_item_tv));
		assertEquals(View.VISIBLE, info.findViewById(R.id.class_item_bg).getVisibility());
	}

	@Test
	public void aMemberWithoutSchoolSeesUnboundAndNoPosts() {
		login("13800000003");
		HomeMySchoolClassActivity a = start(HomeMySchoolClassActivity.class);
		View school = page(a, 0);
		// A member with no school sees the unbound text in place of a school name.
		assertEquals("未绑定", text(school, R.id.class_item_tv11));
		idleUntil(() -> school.findViewById(R.id.tip_messgae_tv).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(school).getCount());
		((RadioButton) a.findViewById(R.id.top_action_radio_2)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		View cls = page(a, 1);
		assertEquals(View.VISIBLE, cls.getVisibility());
		idleUntil(() -> cls.findViewById(R.id.tip_messgae_tv).getVisibility() == View.VISIBLE);
		assertEquals("未绑定", text(cls, R.id.class_item_tv11));
	}

	@Test
	public void myClassRefreshesTheMemberAndItsPostsOpenTheDetail() {
		// Set before login so the logged-in member is read with this field.
		server.member("13800000001").addProperty("remark_one", "5");
		login("13800000001");
		JsonObject m = server.member("13800000001"); // bound to another class since the login
		m.addProperty("class_name", "初一(2)班");
		m.addProperty("class_ch", "2");
		HomeMySchoolClassActivity a = start(HomeMySchoolClassActivity.class);
		((RadioButton) a.findViewById(R.id.top_action_radio_2)).setChecked(true);
		View cls = page(a, 1);
		// The class page fetches the member again, so the class changed after login shows here.
		idleUntil(() -> "初一(2)班".equals(text(cls, R.id.class_item_tv11)) && rows(cls).getCount() == 2);
		assertEquals("福州第一中学", text(cls, R.id.school_item_tv));
		// The refreshed member is written back to the memberInfo preferences.
		assertEquals("初一(2)班", a.getSharedPreferences("memberInfo", 0).getString("class_name", null));
		assertEquals("2", a.getSharedPreferences("memberInfo", 0).getString("class_ch", null));
		cls.findViewById(R.id.class_item_tv).performClick();
		assertEquals("http://www.edu-login.example:9090/hxmob/loginTel.jsp", shadowOf(a).getNextStartedActivity().getDataString());
		tapRow(cls, 0);
		HomeClassInfoActivity info = follow(a, HomeClassInfoActivity.class);
		assertEquals("本周班会主题", text(info, R.id.title_item_tv));
		WebView web = info.findViewById(R.id.page_detail);
		// The class detail's web view uses the largest text size.
		assertEquals(WebSettings.TextSize.LARGEST, web.getSettings().getTextSize());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>文明礼仪</b>"));
		click(info, R.id.class_item_bg);
		// Tapping the picture passes its path to the viewer.
		assertTrue(shadowOf(info).getNextStartedActivity().getStringExtra("path").endsWith("/blue.png"));
		click(info, R.id.weike_bofang);
		Intent play = shadowOf(info).getNextStartedActivity();
		assertEquals("video/*", play.getType());
		assertTrue(play.getDataString().endsWith("/v1.mp4"));
	}

	@Test
	public void classCommentsListAndANewOneShowsAtOnceWithTheName() {
		login("13800000002");
		Intent i = new Intent();
		i.putExtra("myClassInfo", classPost("1"));
		HomeClassInfoActivity info = start(HomeClassInfoActivity.class, i);
		click(info, R.id.comment_btn);
		ClassDetailCommentActivity c = follow(info, ClassDetailCommentActivity.class);
		ListView lv = c.findViewById(R.id.news_lv);
		idleUntil(() -> lv.getAdapter().getCount() == 2); // the seed comment + footer
		type(c, R.id.comment_tv, "明天见");
		click(c, R.id.comment_btn);
		// The new comment shows at index 0 with the logged-in member's name, with no reload.
		idleUntil(() -> "明天见".equals(text(lv.getAdapter().getView(0, null, lv), R.id.content)));
		assertEquals("李家长", text(lv.getAdapter().getView(0, null, lv), R.id.member_name));
		// The server keeps the newest class comment first, with the poster's member id.
		JsonObject stored = server.table("classComments").get(0);
		assertEquals("明天见", stored.get("content").getAsString());
		assertEquals("2", stored.get("member_id").getAsString());
		assertEquals("", text(c, R.id.comment_tv));
	}

	@Test
	public void aVisitorMustLogInToCommentAndNothingIsSent() {
		Intent i = new Intent();
		i.putExtra("myClassInfo", classPost("1"));
		ClassDetailCommentActivity c = start(ClassDetailCommentActivity.class, i);
		// Disabled while the box is empty and enabled by typing.
		assertTrue(!c.findViewById(R.id.comment_btn).isEnabled());
		type(c, R.id.comment_tv, "你好");
		assertTrue(c.findViewById(R.id.comment_btn).isEnabled());
		click(c, R.id.comment_btn);
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("position", 0));
		// Still only the seed comment, so nothing was sent.
		assertEquals(1, server.table("classComments").size());
	}

	@Test
	public void commentsShowAgainAfterARecreate() {
		Intent i = new Intent();
		i.putExtra("myClassInfo", classPost("1"));
		ActivityController<ClassDetailCommentActivity> c = Robolectric.buildActivity(ClassDetailCommentActivity.class, i).setup();
		idleUntil(() -> ((ListView) c.get().findViewById(R.id.news_lv)).getAdapter().getCount() == 2); // the seed comment + footer
		// After recreation the restored comment screen must load the seed comment and title again.
		c.recreate();
		ListView lv = c.get().findViewById(R.id.news_lv);
		idleUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("收到，会提醒孩子。", text(lv.getAdapter().getView(0, null, lv), R.id.content));
		assertEquals("本周班会主题", text(c.get(), R.id.title_tv));
	}

	@Test
	public void commentsPageByScrollingUntilTheLast() {
		// Fourteen more comments plus the seed make 15, which fill a page of 10 and a page of 5.
		for (int n = 0; n < 14; n++) {
			JsonObject r = new JsonObject();
			r.addProperty("cc_id", String.valueOf(100 + n));
			r.addProperty("myc_id", "1");
			r.addProperty("member_name", "家长" + n);
			r.addProperty("content", "评论" + n);
			r.addProperty("create_date", "2025-08-26 10:00:00");
			server.table("classComments").add(r);
		}
		Intent i = new Intent();
		i.putExtra("myClassInfo", classPost("1"));
		ClassDetailCommentActivity c = start(ClassDetailCommentActivity.class, i);
		ListView lv = c.findViewById(R.id.news_lv);
		idleUntil(() -> lv.getAdapter().getCount() == 11); // page 1 (10) + footer
		lv.setSelection(9); // the last row (the footer cannot be selected)
		// 15 comments plus the footer make 16.
		idleUntil(() -> lv.getAdapter().getCount() == 16); // page 2 appended
		// Index 14 is the fifteenth comment, the last one added.
		assertEquals("评论13", text(lv.getAdapter().getView(14, null, lv), R.id.content));
		lv.setSelection(14); // the last page: no further request
		idleUntil(() -> "没有更多了".equals(lastToast()));
		// 15 comments once the footer is subtracted.
		assertEquals(15, lv.getAdapter().getCount() - 1);
	}

	/**
	 * Only the fields the screens read: id, title and HTML content, with empty pic and url.
	 */
	private static com.renvenia.book.bean.MyClassInfo classPost(String id) {
		com.renvenia.book.bean.MyClassInfo p = new com.renvenia.book.bean.MyClassInfo();
		p.setMyc_id(id);
		p.setTitle("本周班会主题");
		p.setContent("<p>班会</p>");
		p.setPic("");
		p.setUrl("");
		return p;
	}
}
