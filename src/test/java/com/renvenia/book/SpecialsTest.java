/*
 * Covers specials: the specials column in the news tab, a special's detail screen, a special's own
 * page with its typed item lists, single items and contributions. Tests seed the server's specials
 * and specialItems tables, adding rows through deepCopy so the originals stay unchanged.
 * Afterwards they check the server rows, including specialSends, so a praise or a contribution is
 * verified where it was stored. The once-a-day praise limit is checked against the praiseDb
 * database, which one test also seeds. special() and openSpecial() turn a server row into a
 * SpecialInfo and open its detail, waiting until the title is filled.
 */
package com.renvenia.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvenia.book.bean.PraiseHistory;
import com.renvenia.book.bean.SpecialInfo;
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.sdk.DateUtils;

/** The specials column, a special's detail and page, contributions. */
public class SpecialsTest extends AppTest {

	@Test
	public void specialsColumnPagesAndOpensASpecialByItsTypes() {
		for (int i = 0; i < 10; i++) {
			// deepCopy gives ten separate copies of row 1, with ids 100 to 109, so the first page
			// fills.
			JsonObject s = server.table("specials").get(1).deepCopy();
			s.addProperty("special_id", String.valueOf(100 + i));
			server.table("specials").add(s);
		}
		HomeResourcesActivity home = start(HomeResourcesActivity.class);
		idleUntil(() -> home.findViewById(R.id.content_pager) != null);
		ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
		pager.setCurrentItem(4); // 专题
		// instantiateItem returns the fragment already made for position 4, so its view can be
		// read.
		View page = ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 4)).getView();
		ListView lv = (ListView) page.findViewById(R.id.news_lv);
		// Ten specials plus the footer and no header make 11.
		idleUntil(() -> lv.getAdapter().getCount() == 11); // ten specials and the footer
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("我爱我的家乡", text(first, R.id.big_title));
		assertEquals("家乡的榕树", text(first, R.id.news_title));
		// Row 0 has types and opens HomeGyhdSpecialActivity; row 1 has none and opens
		// SpecialInfoActivity with its SpecialInfo.
		first.findViewById(R.id.btn_menu).performClick(); // it has types
		assertEquals(HomeGyhdSpecialActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_menu).performClick();
		Intent plain = shadowOf(home).getNextStartedActivity();
		assertEquals(SpecialInfoActivity.class.getName(), plain.getComponent().getClassName());
		assertEquals("防溺水安全教育", ((SpecialInfo) plain.getSerializableExtra("specialInfo")).getTitle());
		PostsTest.scrollToEnd(lv, 1);
		// The second page adds two specials: 12 plus the footer.
		idleUntil(() -> lv.getAdapter().getCount() == 13);
	}

	private static SpecialInfo special(int row) {
		// Gson maps the stored JsonObject onto SpecialInfo by field name.
		return new Gson().fromJson(server.table("specials").get(row), SpecialInfo.class);
	}

	private static SpecialInfoActivity openSpecial() {
		SpecialInfoActivity a = start(SpecialInfoActivity.class, new Intent().putExtra("specialInfo", special(0)));
		// Waits for both the view and non-empty text, since the title is filled after loading.
		idleUntil(() -> a.findViewById(R.id.gyhd_title) != null && text(a, R.id.gyhd_title).length() > 0);
		return a;
	}

	@Test
	public void specialDetailShowsTheSpecialAndTakesOnePraiseADay() {
		login("13800000002");
		SpecialInfoActivity a = openSpecial();
		assertEquals("我爱我的家乡", text(a, R.id.gyhd_title));
		assertEquals("主办：市教育局", text(a, R.id.gyhd_author));
		// The WebView's last loadDataWithBaseURL call holds the special's content.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.page_detail)).getLastLoadDataWithBaseURL().data.contains("用文字和图片记录家乡的美"));
		a.findViewById(R.id.gyhd_bg).performClick();
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		// The photo path is IMAGE_API followed by the picture's name.
		assertEquals(API.IMAGE_API + "green.png", photo.getStringExtra("path"));

		click(a, R.id.follow_btn);
		idleUntil(() -> "点赞成功".equals(lastToast()));
		// After one praise, row 0's praise count reads 11.
		assertEquals("11", server.table("specials").get(0).get("praise").getAsString());
		// A second detail screen on the same day is refused at once: the toast is there without a
		// wait, and the server count stays 11.
		click(openSpecial(), R.id.follow_btn); // again the same day
		assertEquals("您今天已经赞过了，明天再来吧", lastToast());
		assertEquals("11", server.table("specials").get(0).get("praise").getAsString());
	}

	@Test
	public void specialPageSwitchesTypesAndOpensItemsWithTheirPictureAndPraise() {
		login("13800000002");
		for (int i = 0; i < 6; i++) {
			// Six copies of item 2 join the seeded one, making seven items of the type 摄影作品.
			JsonObject item = server.table("specialItems").get(2).deepCopy(); // type 摄影作品
			item.addProperty("sl_id", String.valueOf(100 + i));
			server.table("specialItems").add(item);
		}
		HomeGyhdSpecialActivity a = start(HomeGyhdSpecialActivity.class, new Intent().putExtra("specialInfo", special(0)));
		assertEquals("用文字和图片记录家乡的美。", text(a, R.id.news_title));
		click(a, R.id.news_title);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(special(0).getContent(), web.getStringExtra("content"));

		idleUntil(() -> a.findViewById(R.id.news_lv) != null && ((AdapterView<?>) a.findViewById(R.id.news_lv)).getCount() == 3);
		// The first type's list holds two items and the footer.
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.news_lv); // 作品展示: two items and the footer
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_menu).performClick();
		SpecialListInfoActivity carousel = follow(a, SpecialListInfoActivity.class);
		idleUntil(() -> text(carousel, R.id.gyhd_title).length() > 0);
		assertEquals("三坊七巷", text(carousel, R.id.gyhd_title));
		assertEquals("匿名", text(carousel, R.id.gyhd_author));
		assertEquals("2025-07-03", text(carousel, R.id.gyhd_time));
		// Two pictures give two banner pages, and the caption follows the current page.
		assertEquals(2, ((ViewPager) carousel.findViewById(R.id.flipper)).getAdapter().getCount());
		assertEquals("南后街", text(carousel, R.id.flipper_dec));
		((ViewPager) carousel.findViewById(R.id.flipper)).setCurrentItem(1);
		assertEquals("安泰河", text(carousel, R.id.flipper_dec));

		((RadioButton) a.findViewById(R.id.top_action_radio_2)).setChecked(true);
		android.view.ViewGroup box = (android.view.ViewGroup) a.findViewById(R.id.container);
		// Each type's list sits in its own child of container; index 1 belongs to the second type.
		AdapterView<?> grid = (AdapterView<?>) box.getChildAt(1).findViewById(R.id.news_lv); // 摄影作品 by six a page
		// Six items per page plus the footer make 7.
		idleUntil(() -> grid.getCount() == 7);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_menu).performClick();
		SpecialListInfoActivity one = follow(a, SpecialListInfoActivity.class);
		idleUntil(() -> text(one, R.id.gyhd_title).length() > 0);
		assertEquals("陈同学", text(one, R.id.gyhd_author));
		assertEquals(View.VISIBLE, one.findViewById(R.id.gyhd_bg).getVisibility());
		click(one, R.id.follow_btn);
		idleUntil(() -> "点赞成功".equals(lastToast()));
		// Item row 2's praise count becomes 2.
		assertEquals("2", server.table("specialItems").get(2).get("praise").getAsString());
	}

	@Test
	public void itemWithSeveralPicturesButNoCaptionsShowsItsTitleAndPages() {
		JsonObject item = server.table("specialItems").get(1).deepCopy(); // 三坊七巷, two pictures
		// Without pic_dec the item has pictures but no captions; the pager still gets one page per
		// picture.
		item.remove("pic_dec");
		SpecialListInfo info = new Gson().fromJson(item, SpecialListInfo.class);
		SpecialListInfoActivity a = start(SpecialListInfoActivity.class, new Intent().putExtra("specialListInfo", info));
		idleUntil(() -> text(a, R.id.gyhd_title).length() > 0);
		assertEquals("三坊七巷", text(a, R.id.gyhd_title));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.flipper)).getAdapter().getCount());
	}

	@Test
	public void contributionPicksATypeAndIsKeptByTheServer() {
		login("13800000002");
		HomeGyhdSpecialActivity page = start(HomeGyhdSpecialActivity.class, new Intent().putExtra("specialInfo", special(0)));
		click(page, R.id.btn_addspecial);
		AddSpecialActivity add = follow(page, AddSpecialActivity.class);
		click(add, R.id.btn_type);
		SpecialTypeActivity types = follow(add, SpecialTypeActivity.class);
		ListView tl = (ListView) types.findViewById(R.id.feeds_lv);
		idleUntil(() -> tl.getAdapter().getCount() == 2);
		assertEquals("摄影作品", text(tl.getAdapter().getView(1, null, tl), R.id.column_title));
		tl.performItemClick(null, 1, 1);
		// The picker's recorded result is passed to add by hand; type_tv changes only after that.
		shadowOf(add).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("摄影作品", text(add, R.id.type_tv));
		type(add, R.id.title_tv, "鼓山日出");
		type(add, R.id.content_tv, "清晨登上鼓山看日出。");
		click(add, R.id.addBtn);
		// The activity finishing marks the end of a successful send.
		idleUntil(add::isFinishing);
		assertEquals("投稿成功，请等待审核", lastToast());
		// The stored contribution holds special 1, type 2 (picked at position 1), the title and
		// member 2.
		JsonObject sent = server.table("specialSends").get(0);
		assertEquals("1", sent.get("special_id").getAsString());
		assertEquals("2", sent.get("st_id").getAsString());
		assertEquals("鼓山日出", sent.get("title").getAsString());
		assertEquals("2", sent.get("member_id").getAsString());
	}

	@Test
	public void visitorsLogInFirstAndAPraiseFromAnEarlierDayGoesAhead() {
		SpecialInfoActivity visitor = openSpecial();
		click(visitor, R.id.follow_btn);
		assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
		login("13800000002");
		// Opens the same praiseDb to store a praise from two days ago (2 × 86,400,000 ms), which
		// must not block today's praise.
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "praiseDb", false);
		PraiseHistory old = new PraiseHistory();
		old.setMember_id("2");
		old.setSpecial_id("1");
		old.setPraise_time(new Date(System.currentTimeMillis() - 86400000L * 2));
		db.save(old);
		click(openSpecial(), R.id.follow_btn);
		idleUntil(() -> "点赞成功".equals(lastToast()));
		assertEquals("11", server.table("specials").get(0).get("praise").getAsString());
		// The first record for special 1 now carries today's time.
		assertTrue(DateUtils.isToday(db.findAllByWhere(PraiseHistory.class, "special_id =\"1\"").get(0).getPraise_time()));
	}

	@Test
	public void specialInfoOffersContributingOnlyWhenItsPageDoesNotAndATypeIsRequired() {
		// For special 0 the detail screen keeps the button INVISIBLE.
		assertEquals(View.INVISIBLE, openSpecial().findViewById(R.id.btn_addspecial).getVisibility()); // isDeliver 1: its page has the button
		login("13800000002");
		SpecialInfoActivity plain = start(SpecialInfoActivity.class, new Intent().putExtra("specialInfo", special(1)));
		idleUntil(() -> plain.findViewById(R.id.btn_addspecial) != null);
		assertEquals(View.VISIBLE, plain.findViewById(R.id.btn_addspecial).getVisibility());
		click(plain, R.id.btn_addspecial);
		AddSpecialActivity add = follow(plain, AddSpecialActivity.class);
		// The special_id passed on is 2, the one in row 1.
		assertEquals("2", add.getIntent().getStringExtra("special_id"));
		type(add, R.id.title_tv, "标题");
		click(add, R.id.addBtn);
		// Sending without a type stops with this toast, and nothing reaches specialSends.
		assertEquals("请选择类型", lastToast());
		assertTrue(server.table("specialSends").isEmpty());
	}
}
