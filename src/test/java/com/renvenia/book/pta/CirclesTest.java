/*
 * Drives the parents' home, the circle list, a circle's feed and publishing to a circle under
 * Robolectric, against the fake server whose tables (circles, follows, circleArticles,
 * circleComments, events) each test seeds or checks. Every signed-in test starts with signIn,
 * which also drains the activity starts that login queued, so next() afterwards sees only starts
 * caused by the test. List rows are reached through row(), which measures and lays out the list so
 * it has child views. bottom() then fires the scroll-idle event that asks the screen for its next
 * page. gallery() registers DeviceMedia as the media provider and puts three real pictures on disk
 * for the picker tests.
 */
package com.renvenia.book.pta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvenia.book.AppTest;
import com.renvenia.book.DeviceMedia;
import com.renvenia.book.EssenceDetailActivity;
import com.renvenia.book.HomeGyhdActivity;
import com.renvenia.book.LoginActivity;
import com.renvenia.book.PhotoViewActivity;
import com.renvenia.book.R;
import com.renvenia.book.picku.MultiplePickActivity;

/** The parents' home, the circles, a circle's feed and publishing to a circle. */
public class CirclesTest extends AppTest {

	// ---- the parents' home ----

	@Test
	public void homeShowsTheCardsHidesAnEmptyOneAndOpensEachScreen() {
		// No signIn has run yet, so a tap on the circle card should lead to the login screen
		// rather than the feed.
		HomePtaActivity guest = start(HomePtaActivity.class);
		// shown() also requires a non-empty circle title, so this wait covers both the card
		// becoming visible and its data arriving.
		idleUntil(() -> shown(guest, R.id.lyCircle));
		click(guest, R.id.lyCircle); // nobody logged in: login first
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		signIn("13800000001");
		// The events table is emptied so the activities card has nothing to show, which the GONE
		// assertion below depends on.
		server.table("events").clear();
		HomePtaActivity a = start(HomePtaActivity.class);
		idleUntil(() -> shown(a, R.id.lyCircle));
		assertEquals("初一家长圈", text(a, R.id.TVCircletitle));
		assertEquals("开学第一周，孩子们适应得怎么样？", text(a, R.id.tvCircleContent));
		assertEquals("青春期沟通的五个建议", text(a, R.id.tvEssartTitle));
		assertEquals("孩子写作业拖拉怎么办？", text(a, R.id.tvHelpParentTitle));
		assertEquals(View.GONE, a.findViewById(R.id.lyGyhd).getVisibility());
		// Each pair is a view id and the activity class its tap must start. next() pops one queued
		// start per click, so each click is checked against its own start.
		Object[][] opens = { { R.id.tvCircle, MyCircleActivity.class }, { R.id.tvEssence, EssenceActivity.class },
				{ R.id.tvHelpFamily, HelpPartentsActivity.class }, { R.id.tvActivity, HomeGyhdActivity.class },
				{ R.id.lyHelpParent, HelpPartentsDetailActivity.class } };
		for (Object[] o : opens) {
			click(a, (Integer) o[0]);
			assertEquals(((Class<?>) o[1]).getName(), next(a).getComponent().getClassName());
		}
		click(a, R.id.lyCircle);
		// follow is used to open the screen the card tap started, so its own loading can be
		// checked: the feed of this circle holds two posts.
		MyCircleDetailActivity feed = follow(a, MyCircleDetailActivity.class);
		idleUntil(() -> list(feed).getAdapter().getCount() == 2);
		click(a, R.id.lyEssart);
		EssenceDetailActivity essence = follow(a, EssenceDetailActivity.class);
		assertEquals("青春期沟通的五个建议", text(essence, R.id.title_tv));

		server.down("getPTANewInfo"); // no cards came: a pull has nothing to clear
		pull(start(HomePtaActivity.class));
	}

	// ---- the circles ----

	@Test
	public void circlesListSearchFollowAndClosedCircle() {
		signIn("13800000001");
		MyCircleActivity a = start(MyCircleActivity.class);
		ListView lv = a.findViewById(R.id.MyCircleList);
		// Three circles are seeded, so the unsearched list shows all three.
		idleUntil(() -> lv.getAdapter().getCount() == 3);
		// With an empty search box the tap only toasts, and the list keeps its three rows.
		click(a, R.id.searchBtn);
		assertEquals("搜索内容不能为空", lastToast());
		type(a, R.id.search_tv, "阅读");
		click(a, R.id.searchBtn);
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		View row = row(lv, 0);
		assertEquals("小学阅读圈", text(row, R.id.news_title));
		row.findViewById(R.id.cbCare).performClick(); // follow
		idleUntil(() -> "关注成功".equals(lastToast()));
		// follows counts the rows for circle 2 and member 1. It must be exactly 1 after following
		// and 0 after unfollowing, so a duplicate row would also fail here.
		assertEquals(1, follows("2", "1"));
		row.findViewById(R.id.cbCare).performClick(); // unfollow
		idleUntil(() -> "已取消关注".equals(lastToast()));
		assertEquals(0, follows("2", "1"));
		clickRow(lv, 0);
		// Tapping an open circle passes its id to the next screen as the "circleId" extra.
		assertEquals("2", next(a).getStringExtra("circleId"));

		// This search finds the one circle the test expects to be closed. Tapping it only toasts,
		// and the null from next() proves that no screen was started.
		type(a, R.id.search_tv, "关闭");
		click(a, R.id.searchBtn);
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		clickRow(lv, 0);
		assertEquals("圈子暂未开通", lastToast());
		assertNull(next(a));
	}

	@Test
	public void circlesPageBySixKeepTheSearchAndRefreshFromPageOne() {
		// Circles 4 to 10 are added as copies of the first seeded circle, so the table holds 10
		// and the first page shows 6.
		for (int i = 4; i <= 10; i++)
			server.table("circles").add(circle(String.valueOf(i), "家长圈" + i));
		signIn("13800000001");
		MyCircleActivity a = start(MyCircleActivity.class);
		ListView lv = a.findViewById(R.id.MyCircleList);
		idleUntil(() -> lv.getAdapter().getCount() == 6);
		type(a, R.id.search_tv, "家长圈");
		click(a, R.id.searchBtn); // 8 of 10 match
		idleUntil(() -> lv.getAdapter().getCount() == 6);
		// The second page brings the remaining 2 of the 8 matches, giving 8. A further scroll has
		// nothing left and toasts instead.
		bottom(lv);
		idleUntil(() -> lv.getAdapter().getCount() == 8);
		bottom(lv);
		assertEquals("没有更多了", lastToast());
		// A pull reloads from page one, so the count drops from 8 back to a single page of 6.
		pull(a);
		idleUntil(() -> lv.getAdapter().getCount() == 6);
	}

	// ---- a circle's feed ----

	@Test
	public void feedPraiseCommentReplyPicturesAndMoreComments() {
		signIn("13800000001");
		MyCircleDetailActivity a = feed("1");
		ListView lv = list(a);
		View post = row(lv, 0);
		post.findViewById(R.id.ivComment).performClick();
		post.findViewById(R.id.tvPointPraise).performClick();
		idleUntil(() -> "点赞成功".equals(lastToast()));
		// get(0) is the first stored article. Its server praise count must read 4, and the next
		// wait checks that the reloaded row shows the same value.
		assertEquals("4", server.table("circleArticles").get(0).get("praise").getAsString());
		idleUntil(() -> row(lv, 0) != null && "4".equals(text(row(lv, 0), R.id.tvParise)));
		// later() lets 3 s of main-looper time pass before the second praise tap, which is still
		// refused within the same day.
		later();
		row(lv, 0).findViewById(R.id.tvPointPraise).performClick(); // once a day
		assertEquals("您今天已经赞过了，明天再来吧", lastToast());

		ListView comments = row(lv, 0).findViewById(R.id.CircleCommentList);
		// In post 1's comment list, row 1 belongs to the signed-in member and is refused. Row 0
		// belongs to another member and opens a reply box whose hint names that member.
		row(comments, 1).findViewById(R.id.ivCommentOther).performClick(); // my own comment
		assertEquals("亲，只能评论别人哦", lastToast());
		row(comments, 0).findViewById(R.id.ivCommentOther).performClick(); // a reply box, left unsent
		assertEquals("回复李家长:", ((TextView) a.findViewById(R.id.etComments)).getHint().toString());

		// Opening the comment box on post 2 and sending it empty is refused with a toast.
		row(lv, 1).findViewById(R.id.tvComments).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lyCommetLayout).getVisibility());
		click(a, R.id.btn_send);
		assertEquals("请输入评论信息", lastToast());
		// Reopening the box from post 2 replaces the abandoned reply target, so the comment that
		// is saved carries an empty second_member_id.
		row(lv, 1).findViewById(R.id.tvComments).performClick();
		type(a, R.id.etComments, "作息表很有用");
		click(a, R.id.btn_send);
		idleUntil(() -> "评论成功".equals(lastToast()));
		// The test reads get(0) as the comment just sent, so the fake server must keep the newest
		// comment first.
		JsonObject c = server.table("circleComments").get(0);
		assertEquals("2", c.get("article_id").getAsString());
		assertEquals("", c.get("second_member_id").getAsString()); // not a reply to the abandoned box
		assertEquals("作息表很有用", c.get("content").getAsString());
		later(); // the feed reloaded with the comment
		// Both posts must still be listed, and post 2 must now show exactly the one new comment.
		idleUntil(() -> lv.getAdapter().getCount() == 2 && ((ListView) row(lv, 1).findViewById(R.id.CircleCommentList)).getCount() == 1);

		// This replies to another member's comment on post 1, so the stored row links article 1 to
		// second member 2.
		row((ListView) row(lv, 0).findViewById(R.id.CircleCommentList), 0).findViewById(R.id.ivCommentOther).performClick();
		type(a, R.id.etComments, "谢谢分享");
		click(a, R.id.btn_send);
		idleUntil(() -> "跟评成功".equals(lastToast()));
		c = server.table("circleComments").get(0);
		assertEquals("1", c.get("article_id").getAsString());
		assertEquals("2", c.get("second_member_id").getAsString());

		idleUntil(() -> row(lv, 0) != null); // the feed reloads after the reply
		// Post 1 has two pictures. Tapping the one at index 1 must open the viewer on page 1, with
		// a path that contains blue.png.
		AdapterView<?> pics = row(lv, 0).findViewById(R.id.gvCircleDetailPic);
		assertEquals(2, pics.getAdapter().getCount());
		pics.performItemClick(row(pics, 1), 1, 1);
		PhotoViewActivity photo = follow(a, PhotoViewActivity.class);
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.photo_pager)).getCurrentItem());
		assertTrue(photo.getIntent().getStringExtra("path").contains("blue.png"));
	}

	@Test
	public void twentyCommentsOpenTheMoreCommentsPagedByTen() {
		// Adds 23 comments by member 2 on article 2. The more-comments link must show on that post
		// and stay hidden on post 1.
		for (int i = 0; i < 23; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(100 + i));
			o.addProperty("article_id", "2");
			o.addProperty("member_id", "2");
			o.addProperty("member_name", "李家长");
			o.addProperty("content", "评论" + i);
			server.table("circleComments").add(o);
		}
		signIn("13800000001");
		MyCircleDetailActivity a = feed("1");
		View post = row(list(a), 1);
		assertEquals(View.VISIBLE, post.findViewById(R.id.tvMoreComment).getVisibility());
		assertEquals(View.GONE, row(list(a), 0).findViewById(R.id.tvMoreComment).getVisibility());
		click(post.findViewById(R.id.tvMoreComment));
		CircleDetailMoreCommentActivity more = follow(a, CircleDetailMoreCommentActivity.class);
		ListView lv = list(more);
		// The more-comments screen loads 10 comments per page, so one scroll to the bottom brings
		// the count from 10 to 20.
		idleUntil(() -> lv.getAdapter().getCount() == 10);
		bottom(lv);
		idleUntil(() -> lv.getAdapter().getCount() == 20);
		assertTrue(text(row(lv, 0), R.id.tvUserName).startsWith("李家长"));
	}

	// ---- publishing to a circle ----

	@Test
	public void managerPublishesTextAndPicturesFromTheGallery() throws Exception {
		gallery();
		signIn("13800000001");
		// The home screen is started before publishing so that its circle card can be checked for
		// the new post at the end.
		HomePtaActivity home = start(HomePtaActivity.class);
		MyCircleDetailActivity a = feed("1");
		a.findViewById(R.id.iBtnTitleRight).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, 0, 0); // 发布内容 -> manager check
		// The release screen is started only after the manager check answers, so the test waits
		// for a queued start.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		ReleaseCircleMessageActivity r = follow(a, ReleaseCircleMessageActivity.class);
		AdapterView<?> grid = r.findViewById(R.id.gvCirclePic);
		// With no pictures chosen yet, position 0 is the add cell. The picker intent carries
		// listCount 0, the number already chosen.
		grid.performItemClick(null, 0, 0); // the "add" cell
		Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(0, pick.getIntExtra("listCount", -1));
		// Robolectric does not launch started activities, so the test resolves the picker's
		// component, builds the picker itself and hands its result back through receiveResult.
		Intent resolved = new Intent(pick).setComponent(r.getPackageManager().resolveActivity(pick, 0).getComponentInfo().getComponentName());
		MultiplePickActivity picker = Robolectric.buildActivity(MultiplePickActivity.class, resolved).setup().get();
		AdapterView<?> photos = picker.findViewById(R.id.picku_grid);
		// The gallery holds three pictures, and the first and third are picked.
		assertEquals(3, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 2, 2);
		click(picker, R.id.picku_ok);
		shadowOf(r).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The grid shows 3 cells: the two chosen pictures plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		// Publishing without text is refused with a toast before anything is sent.
		click(r, R.id.iBtnTitleRight);
		assertEquals("请填写发布内容", lastToast());
		type(r, R.id.btnComments, "周末家长会");
		click(r, R.id.iBtnTitleRight);
		idleUntil(r::isFinishing);
		assertEquals("发布成功", lastToast());
		JsonObject post = server.table("circleArticles").get(0);
		assertEquals("周末家长会", post.get("content").getAsString());
		// Two picture names are stored. The second upload's bytes must equal
		// DeviceMedia.files.get(2), so the order in which pictures were picked is kept through the
		// upload.
		assertEquals(2, post.getAsJsonArray("pics").size());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(Paths.get(DeviceMedia.files.get(2))),
				server.upload(post.getAsJsonArray("pics").get(1).getAsString())));
		// Both the open feed and the home card must show the new post's text.
		idleUntil(() -> "周末家长会".equals(text(row(list(a), 0), R.id.news_content)));
		idleUntil(() -> "周末家长会".equals(text(home, R.id.tvCircleContent)));
	}

	@Test
	public void onlyManagersPublishAndNoMoreThanNinePictures() throws Exception {
		gallery();
		// This member is not a circle manager, so the publish item only toasts and no screen
		// starts.
		signIn("13800000002");
		MyCircleDetailActivity a = feed("1");
		a.findViewById(R.id.iBtnTitleRight).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		idleUntil(() -> "只有圈主才能发布动态".equals(lastToast()));
		assertNull(next(a));

		// The picker is started directly with listCount 8, so one more picture is allowed. The
		// second tap is refused at the limit of 9, and the result holds a single path.
		MultiplePickActivity picker = start(MultiplePickActivity.class, new Intent().putExtra("listCount", 8));
		AdapterView<?> photos = picker.findViewById(R.id.picku_grid);
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 1);
		assertEquals("最多添加9张图片", lastToast());
		click(picker, R.id.picku_ok);
		assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayExtra("all_path").length);

		ReleaseCircleMessageActivity r = start(ReleaseCircleMessageActivity.class,
				new Intent().putExtra("circleId", "1").putExtra("title", "初一家长圈"));
		AdapterView<?> grid = r.findViewById(R.id.gvCirclePic);
		grid.performItemClick(null, 0, 0);
		// Nine copies of the first gallery file are returned as the picker result, filling the
		// grid.
		String[] nine = new String[9];
		java.util.Arrays.fill(nine, DeviceMedia.files.get(0));
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("all_path", nine));
		// Position 9 follows the nine pictures. The test expects the limit toast and no picker
		// start.
		grid.performItemClick(null, 9, 9);
		assertEquals("最多添加9张图片", lastToast());
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	// ---- helpers ----

	/** The device's gallery: three pictures on disk. */
	private static void gallery() throws java.io.IOException {
		// Registering DeviceMedia under MediaStore.AUTHORITY routes media queries to it.
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		// Each call copies the seed pictures into a fresh temp directory, so repeated calls never
		// collide on file names.
		File dir = Files.createTempDirectory("gallery").toFile();
		for (String seed : new String[] { "red.png", "green.png", "blue.png" })
			DeviceMedia.add(Files.copy(Paths.get("stubs/server/data", seed), new File(dir, seed).toPath()).toString());
	}

	/** Logs in and forgets the screens the login started. */
	static void signIn(String tel) {
		// The loop with an empty body pops queued starts from the application until none are left.
		login(tel);
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
	}

	private static MyCircleDetailActivity feed(String circleId) {
		MyCircleDetailActivity a = start(MyCircleDetailActivity.class,
				new Intent().putExtra("circleId", circleId).putExtra("title", "初一家长圈"));
		// The adapter is checked for null first, because the list may have none before its first
		// load.
		idleUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > 0);
		return a;
	}

	/** The user reads the toast: the 3 s refresh guard runs out. */
	static void later() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	static ListView list(Activity a) {
		// Every list screen here uses the shared android.R.id.list id.
		return a.findViewById(android.R.id.list);
	}

	static boolean shown(Activity a, int id) {
		// The title check always reads TVCircletitle, whatever id is passed in.
		return a.findViewById(id).getVisibility() == View.VISIBLE && !"".equals(text(a, R.id.TVCircletitle));
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void click(View v) {
		v.performClick();
		// Idling the main looper runs the work the click posted before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The laid-out view of an adapter position. */
	static View row(AdapterView<?> lv, int i) {
		// The list is measured 480 wide and up to 4000 tall, so that many rows get child views.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 480, lv.getMeasuredHeight());
		// Child indexes are relative to the first visible position. getChildAt returns null when
		// the position is not laid out, which is why callers check row() against null.
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	static void clickRow(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Scrolling stops at the end of the list. */
	static void bottom(AbsListView lv) {
		// Laying the list out first gives the scroll handler real children to inspect.
		row(lv, 0);
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static long follows(String circleId, String memberId) {
		List<JsonObject> f = server.table("follows");
		// A row that lacks circle_id or member_id would throw here rather than be skipped.
		return f.stream().filter(o -> o.get("circle_id").getAsString().equals(circleId) && o.get("member_id").getAsString().equals(memberId)).count();
	}

	private static JsonObject circle(String id, String name) {
		// The deep copy gives each new circle all the other fields of the first seeded circle
		// without sharing its JSON objects.
		JsonObject o = server.table("circles").get(0).deepCopy();
		o.addProperty("circle_id", id);
		o.addProperty("circle_name", name);
		return o;
	}
}
