/*
 * Drives the news tab under Robolectric. columns() starts HomeResourcesActivity and waits for its
 * page strip. titles() reads the tab titles from the pager adapter. column() selects a page and
 * waits for its list to reach an exact row count, and tapRow() clicks a row and returns the Intent
 * it started. Tests add rows to the server's articles or columns tables before starting the
 * activity, so the first requests already see them. rows() leaves out header and footer views, so
 * every count compares against data rows only, whether or not a banner header or load-more footer
 * is present.
 */
package com.renvenia.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvenia.book.bean.Article;

/** The news tab's columns (HomeResourcesActivity and its column fragments). */
public class NewsTest extends AppTest {

	static HomeResourcesActivity columns() {
		HomeResourcesActivity a = start(HomeResourcesActivity.class);
		// Returns only once content_pager exists; the failed-columns test shows it stays absent
		// until the columns request succeeds, so callers must not look it up earlier.
		idleUntil(() -> a.findViewById(R.id.content_pager) != null);
		return a;
	}

	static List<String> titles(HomeResourcesActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.content_pager);
		List<String> t = new ArrayList<>();
		// Titles are read in pager order; String.valueOf turns a null title into the text "null"
		// instead of failing the comparison.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) t.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
		return t;
	}

	/** Selects a column page and waits until its list has rows. */
	static ListView column(HomeResourcesActivity a, int i, int rows) {
		((ViewPager) a.findViewById(R.id.content_pager)).setCurrentItem(i);
		// The tag is the name FragmentPagerAdapter gives its pages, android:switcher:<pager
		// id>:<position>; f is null if that page has not been added.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_pager + ":" + i);
		ListView lv = (ListView) f.getView().findViewById(R.id.news_lv);
		// Waits for the exact count, not just for some rows, so the caller must pass the count its
		// seeded data produces.
		idleUntil(() -> lv.getAdapter() != null && rows(lv) == rows);
		return lv;
	}

	static int rows(ListView lv) {
		// Example: one banner header, 10 articles and one load-more footer give getCount() 12, and
		// this returns 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Taps the row of the given title (its btn_menu) and returns what it started. */
	static Intent tapRow(ListView lv, String title) {
		Adapter ad = lv.getAdapter();
		// Walks the positions as the ListView sees them, headers and footers included; any item
		// that is not an Article is skipped, so header and footer positions never match.
		for (int i = 0; i < ad.getCount(); i++) {
			if (!(ad.getItem(i) instanceof Article) || !title.equals(((Article) ad.getItem(i)).getTitle())) continue;
			// A fresh row view is built for position i, so a row scrolled out of sight can still
			// be tapped.
			ad.getView(i, null, lv).findViewById(R.id.btn_menu).performClick();
			// Drains the main looper so work posted by the click runs before the started
			// activities are read.
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			// Returns null when the click started nothing, which the hot-column test relies on for
			// a row that only switches tabs.
			return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		throw new AssertionError("no row " + title);
	}

	/** A pull down on the list's rows (below the banner, which keeps its touches). */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// Starting at half the view's height keeps the touch below the banner; the move and the up
		// both land 150 px lower, at x 100, within 100 ms.
		int y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + 150, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + 150, 0));
	}

	static JsonObject article(String id, String column, String title) {
		JsonObject o = new JsonObject();
		o.addProperty("article_id", id);
		o.addProperty("column_id", column);
		o.addProperty("column_name", "新闻");
		o.addProperty("dep_id", "2");
		o.addProperty("ishot", "0");
		o.addProperty("title", title);
		o.addProperty("create_date", "2025-08-01 08:00:00");
		// The row goes into the server table and is also returned, so a caller can set more fields
		// on the stored row afterwards.
		server.table("articles").add(o);
		return o;
	}

	@Test
	public void columnsOfTheEditionBecomeTabsWithoutScoreColumns() {
		// not logged in: the chosen edition (prefs changeVersion_id)
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("changeVersion", Context.MODE_PRIVATE)
				.edit().putString("changeVersion_id", "1").commit();
		HomeResourcesActivity a = columns();
		assertEquals(List.of("热点", "新闻", "帖子", "提高", "专题", "活动"), titles(a));
		// a member's own edition wins over the chosen one
		login("13800000001");
		// A second activity is started after login because the first one's tabs were built before
		// it.
		assertEquals(List.of("热点", "新闻", "帖子", "培优", "专题", "活动"), titles(columns()));
	}

	@Test
	public void failedColumnsShowTheRetryTextAndATapRetries() {
		// Only getColumnInfo fails, and it fails from the very first request.
		server.down("getColumnInfo");
		HomeResourcesActivity a = start(HomeResourcesActivity.class);
		TextView retry = (TextView) a.findViewById(R.id.no_connect_messgae_tv);
		idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("请求失败b", lastToast());
		// No pager is built while the columns request has failed.
		assertNull(a.findViewById(R.id.content_pager));
		// reset() brings the server back; the next-page test adds its articles again after calling
		// it.
		server.reset();
		retry.performClick();
		idleUntil(() -> a.findViewById(R.id.content_pager) != null);
		assertEquals(View.GONE, retry.getVisibility());
		// After the retry the pager appears with six pages.
		assertEquals(6, titles(a).size());
	}

	@Test
	public void plainColumnHasBannerPagesByScrollingAndRefreshes() {
		// Eight more articles in column 3 make a second page. Example: page 1 shows 10 rows and
		// page 2 adds 2, giving the 12 waited for below.
		for (int i = 1; i <= 8; i++) article("9" + i, "3", "旧闻" + i);
		ListView lv = column(columns(), 1, 10);
		// the banner of the 3 hot articles; its indicator follows the pages and names the article
		ViewPager banner = (ViewPager) lv.findViewById(R.id.flipper);
		// One banner page per hot article, three here.
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals("市教育局发布新学期安排", text(lv, R.id.flipper_dec));
		// flipper_dec follows the banner page at once; no idling is needed before reading it.
		banner.setCurrentItem(1);
		assertEquals("中考体育考试说明", text(lv, R.id.flipper_dec));
		// scrolling to the bottom loads page 2 (the footer is not selectable: count - 2)
		lv.setSelection(lv.getCount() - 2);
		idleUntil(() -> rows(lv) == 12);
		assertEquals("新闻", tapRow(lv, "旧闻8").getStringExtra("title"));
		// back at the top, a pull on the rows reloads page 1
		server.table("articles").get(2).addProperty("title", "暑期安全再提醒");
		idleUntil(() -> {
			// Scrolls up half a height at a time until the list cannot scroll further up, so the
			// header is fully shown before the pull.
			lv.scrollListBy(-lv.getHeight() / 2);	// setSelection(0) stops below the unselectable header
			return !lv.canScrollVertically(-1);
		});
		// The pull goes to the list's parent, not to the list itself.
		pull((View) lv.getParent());
		// 10 rows means page 2 was dropped; position 3 counts the header at position 0.
		idleUntil(() -> rows(lv) == 10 && "暑期安全再提醒".equals(((Article) lv.getItemAtPosition(3)).getTitle()));
	}

	@Test
	public void failedNextPageIsAskedForAgainByTheNextScroll() {
		for (int i = 1; i <= 8; i++) article("9" + i, "3", "旧闻" + i);
		ListView lv = column(columns(), 1, 10);
		// page 2 fails; with the server back, scrolling to the end again asks for page 2
		server.down("getArticle");
		lv.setSelection(lv.getCount() - 2);
		idleUntil(() -> "请求失败dd".equals(lastToast()));
		server.reset();
		// The reset also drops the added rows, so they are seeded again for page 2 to exist.
		for (int i = 1; i <= 8; i++) article("9" + i, "3", "旧闻" + i);
		// Moving off the last row and back again makes a new arrival at the end of the list.
		lv.setSelection(lv.getCount() - 3);
		lv.setSelection(lv.getCount() - 2);
		idleUntil(() -> rows(lv) == 12);
	}

		@Test
	public void hotColumnHasBannerAndMixedRowsThatOpenEachKind() {
		// Column 20 has no child columns; its article 21 is expected in the hot list below.
		JsonObject col = new Gson().fromJson("{column_id:'20',column_name:'幸福教育',dep_id:'2',pid:'0',child:[]}", JsonObject.class);
		server.table("columns").add(col);
		article("21", "20", "幸福课堂").addProperty("column_name", "幸福教育");
		HomeResourcesActivity a = columns();
		ListView lv = column(a, 0, 9);
		ViewPager banner = (ViewPager) lv.findViewById(R.id.flipper);
		// guide_layout holds one indicator per banner page.
		assertEquals(3, ((android.view.ViewGroup) lv.findViewById(R.id.guide_layout)).getChildCount());
		// Child 0 is the banner header; its news_title shows the first hot article.
		assertEquals("市教育局发布新学期安排", text(lv.getChildAt(0), R.id.news_title));
		banner.getChildAt(0).performClick();
		Intent hot = shadowOf(a).getNextStartedActivity();
		assertEquals("热点", hot.getStringExtra("title"));
		// The banner page opens article 1 with the hot column's title.
		assertEquals("1", ((Article) hot.getSerializableExtra("article")).getArticle_id());
		// the first post, special, resource and hot video join the column's articles
		assertEquals(PageDetailActivity.class.getName(), tapRow(lv, "暑期安全提醒").getComponent().getClassName());
		assertEquals(PostMessageDetailCommentActivity.class.getName(), tapRow(lv, "初一数学怎么预习？").getComponent().getClassName());
		assertEquals(HomeGyhdSpecialActivity.class.getName(), tapRow(lv, "家乡的榕树").getComponent().getClassName());
		assertEquals(HomeResourceCenterActivity.class.getName(), tapRow(lv, "一次函数复习提纲").getComponent().getClassName());
		assertEquals(WeiKeActivity.class.getName(), tapRow(lv, "一次函数图像微课").getComponent().getClassName());
		// a row of the column "幸福教育" switches to that column's tab
		assertNull(tapRow(lv, "幸福课堂"));
		assertEquals("幸福教育", titles(a).get(((ViewPager) a.findViewById(R.id.content_pager)).getCurrentItem()));
	}

	@Test
	public void aSingleHotArticleFillsEveryBannerPage() {
		// Clearing ishot on two seeded rows leaves the banner with a single hot article.
		server.table("articles").get(1).addProperty("ishot", "0");
		server.table("articles").get(3).addProperty("ishot", "0");
		ViewPager banner = (ViewPager) column(columns(), 0, 10).findViewById(R.id.flipper);
		// paging forward, each page has its view laid out where the banner shows
		int size = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
		for (int p = 1; p <= 3; p++) {
			banner.setCurrentItem(p, false);
			banner.measure(size, size);
			banner.layout(0, 0, 320, 320);
			boolean filled = false;
			// A page counts as shown when some child's left edge equals the pager's scrollX, for
			// example 640 on page 2 if the pager has no page margin.
			for (int i = 0; i < banner.getChildCount(); i++) filled |= banner.getChildAt(i).getLeft() == banner.getScrollX();
			assertTrue("page " + p + " is blank", filled);
		}
	}

	@Test
	public void childColumnPopupPicksAChildAndItsArticlesLoad() {
		HomeResourcesActivity a = columns();
		// Page 3 lists one article of its first child column.
		ListView lv = column(a, 3, 1);
		assertEquals("如何写好记叙文", ((Article) lv.getItemAtPosition(1)).getTitle());
		android.widget.Button btn = (android.widget.Button) lv.findViewById(R.id.btn_popup);
		assertEquals("语文培优", btn.getText().toString());
		btn.performClick();
		// Robolectric records the latest PopupWindow shown, which holds the list of child columns.
		android.widget.PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView children = (ListView) popup.getContentView().findViewById(R.id.popup_list);
		assertEquals(2, children.getCount());
		// Position 1 picks the second child column.
		children.performItemClick(null, 1, 1);
		idleUntil(() -> "数学培优".equals(btn.getText().toString()) && rows(lv) == 1
				&& "一次函数的图像".equals(((Article) lv.getItemAtPosition(1)).getTitle()));
		assertFalse(popup.isShowing());
		Intent detail = tapRow(lv, "一次函数的图像");
		// Rows of a child column carry the parent column's title.
		assertEquals("培优", detail.getStringExtra("title"));
	}

	@Test
	public void childColumnAsTheFirstPageLoadsItsArticles() {
		// the column with child columns (培优, column_id 15) is the first page
		List<JsonObject> cols = server.table("columns");
		// Moves the fourth column to the front, so the column with child columns is loaded as the
		// first page.
		cols.add(0, cols.remove(3));
		ListView lv = column(columns(), 0, 1);
		assertEquals("如何写好记叙文", ((Article) lv.getItemAtPosition(1)).getTitle());
	}

	@Test
	public void adColumnShowsTheFirstAdAboveItsArticles() {
		HomeResourcesActivity a = columns();
		ListView lv = column(a, 5, 1);
		assertEquals("校园科技节报名", ((Article) lv.getItemAtPosition(1)).getTitle());
		// The wait checks that the ad's height is set to the screen width.
		android.widget.ImageView ad = (android.widget.ImageView) lv.findViewById(R.id.adIv);
		// the first ad_type 3 ad (a square picture) fills the screen width
		idleUntil(() -> ad.getLayoutParams().height == a.getResources().getDisplayMetrics().widthPixels);
	}
}
