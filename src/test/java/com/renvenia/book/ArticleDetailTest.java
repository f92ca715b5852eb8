/*
 * Robolectric tests that start the article detail and comment screens against AppTest's stub
 * server. They check what the fragment shows, how it pages and reloads comments, and what posting
 * a comment does. seed and extras build the intent each screen expects from a row of the server's
 * articles table. list finds the fragment's comment ListView, and rows counts only its data rows.
 */
package com.renvenia.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.Comment;

/** The article detail (PageDetailActivity) and its comments (PageDetailCommentActivity). */
public class ArticleDetailTest extends AppTest {

	static Article seed(String id) {
		// Finds the seed row by article_id and converts it with Gson; an unknown id fails the test
		// with that id as the message.
		for (JsonObject o : server.table("articles"))
			if (id.equals(o.get("article_id").getAsString())) return new Gson().fromJson(o, Article.class);
		throw new AssertionError(id);
	}

	static Intent extras(String id) {
		// The two extras PageDetailActivity reads: the screen title and the serialized Article.
		return new Intent().putExtra("title", "新闻").putExtra("article", seed(id));
	}

	/** The comment list of the screen's fragment (its header holds the article). */
	static ListView list(android.app.Activity a) {
		// The search starts at content_frame, so only the fragment's list is found.
		return (ListView) a.findViewById(R.id.content_frame).findViewById(R.id.news_lv);
	}

	static int rows(ListView lv) {
		// Header and footer rows are subtracted; a header, two comments and one footer give 4 - 1
		// - 1 = 2.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void detailShowsArticleCoverAndFirstComments() {
		PageDetailActivity a = start(PageDetailActivity.class, extras("1"));
		ListView lv = list(a);
		// Waits for the asynchronous load: two comments and exactly one more-comments footer.
		idleUntil(() -> rows(lv) == 2 && lv.getFooterViewsCount() == 1);
		assertEquals("新闻", text(a, R.id.title_tv));
		assertEquals("市教育局发布新学期安排", text(a, R.id.news_title));
		assertEquals("教育局", text(a, R.id.news_author));
		assertEquals("2025-08-20 09:00:00", text(a, R.id.news_date));
		// The body is loaded with loadDataWithBaseURL, so the shadow's last call holds the
		// rendered HTML.
		String html = shadowOf((WebView) a.findViewById(R.id.page_detail)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<b>九月一日</b>"));
		assertEquals(View.GONE, a.findViewById(R.id.flPlayVideo).getVisibility());
		// the cover shows and opens the picture viewer
		View cover = a.findViewById(R.id.news_bg);
		assertEquals(View.VISIBLE, cover.getVisibility());
		cover.performClick();
		PhotoViewActivity photo = follow(a, PhotoViewActivity.class);
		// The viewer opens with a single page, the cover.
		assertEquals(1, ((android.support.v4.view.ViewPager) photo.findViewById(R.id.photo_pager)).getAdapter().getCount());
		// "more comments" opens the comment list of this article
		a.findViewById(R.id.moreCommentBtn).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(PageDetailCommentActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("1", ((Article) more.getSerializableExtra("article")).getArticle_id());
		// The detail passes its flag on, and it is empty for a plain article.
		assertEquals("", more.getStringExtra("flag"));
	}

	@Test
	public void videoBlockPlaysAndArticlesWithoutCommentsShowNoList() {
		PageDetailActivity v = start(PageDetailActivity.class, extras("2"));
		idleUntil(() -> "中考体育考试说明".equals(text(v, R.id.news_title)));
		assertEquals(View.VISIBLE, v.findViewById(R.id.flPlayVideo).getVisibility());
		v.findViewById(R.id.weike_bofang).performClick();
		Intent play = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// The play button hands the article's video URL to an external player as a view intent.
		assertTrue(play.getDataString().endsWith("/hxmob/mimage/article/v1.mp4"));
		// isComment "0", no picture, no video: header only
		PageDetailActivity a = start(PageDetailActivity.class, extras("3"));
		idleUntil(() -> "暑期安全提醒".equals(text(a, R.id.news_title)));
		// No footer means article 3 offers no comment section.
		assertEquals(0, list(a).getFooterViewsCount());
		assertEquals(View.GONE, a.findViewById(R.id.news_bg).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.flPlayVideo).getVisibility());
	}

	@Test
	public void detailAndCommentsShowAgainAfterARecreate() {
		ActivityController<PageDetailActivity> d = Robolectric.buildActivity(PageDetailActivity.class, extras("1")).setup();
		idleUntil(() -> rows(list(d.get())) == 2);
		// recreate runs the restore branch of onCreate, which looks up the existing fragment
		// instead of adding one; the comments must load again.
		d.recreate();
		idleUntil(() -> rows(list(d.get())) == 2);
		assertEquals("市教育局发布新学期安排", text(d.get(), R.id.news_title));
		ActivityController<PageDetailCommentActivity> c = Robolectric.buildActivity(PageDetailCommentActivity.class, extras("1")).setup();
		idleUntil(() -> rows(list(c.get())) == 2);
		c.recreate();
		idleUntil(() -> rows(list(c.get())) == 2);
		assertEquals("市教育局发布新学期安排", text(c.get(), R.id.news_title));
	}

	@Test
	public void commentsPageAndAPostNeedsLoginThenShowsAtOnce() {
		// Ten extra comments for article 1 on top of the seed ones fill the first page, so a
		// second page exists.
		for (int i = 0; i < 10; i++) {
			JsonObject c = new Gson().fromJson("{article_id:'1',content:'旧评论" + i + "',member_name:'李家长',create_date:'2025-08-01 10:00:00'}", JsonObject.class);
			c.addProperty("comm_id", "10" + i);
			server.table("comments").add(c);
		}
		PageDetailCommentActivity a = start(PageDetailCommentActivity.class, extras("1"));
		assertEquals("新闻的评论", text(a, R.id.title_tv));
		ListView lv = list(a);
		idleUntil(() -> rows(lv) == 10);
		// Selecting a row near the end makes the list fetch its next page, taking it from 10 to 12
		// rows.
		lv.setSelection(lv.getCount() - 2);
		idleUntil(() -> rows(lv) == 12);
		// logged out: the login screen comes first, nothing is stored
		type(a, R.id.comment_tv, "写得很好");
		click(a, R.id.comment_btn);
		// Logged out, the send click only starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("13800000002");
		click(a, R.id.comment_btn);
		idleUntil(() -> "评论成功".equals(lastToast()));
		// The new comment is the first data row, right after the header.
		assertEquals("写得很好", ((Comment) lv.getItemAtPosition(lv.getHeaderViewsCount())).getContent());
		assertEquals("", text(a, R.id.comment_tv));
		// The server keeps the newest comment at index 0 and stores the poster's member id as
		// user_id.
		JsonObject stored = server.table("comments").get(0);
		assertEquals("写得很好", stored.get("content").getAsString());
		assertEquals(server.member("13800000002").get("member_id").getAsString(), stored.get("user_id").getAsString());
	}

	@Test
	public void aCommentPostedOnTheDetailReloadsItsComments() {
		// Logged in first, so the send goes straight to postComment.
		login("13800000001");
		PageDetailActivity a = start(PageDetailActivity.class, extras("4"));
		ListView lv = list(a);
		idleUntil(() -> lv.getFooterViewsCount() == 1);
		assertEquals(0, rows(lv));
		type(a, R.id.comment_tv, "开放时间很合适");
		click(a, R.id.comment_btn);
		// PageDetailActivity adds no row itself, so this row can only come from the reload the
		// broadcast triggers.
		idleUntil(() -> rows(lv) == 1);
		assertEquals("开放时间很合适", ((Comment) lv.getItemAtPosition(lv.getHeaderViewsCount())).getContent());
		assertEquals("评论成功", lastToast());
	}
}
