/*
 * Robolectric tests for the forum: the posts page of the home screen, my posts, posts of one type,
 * a post's detail with paged follow-ups, a new post with a camera or gallery picture, and the
 * checks that stop incomplete posts and visitors. Seed rows are copied from the stub server's
 * tables to make lists long enough to page. Screens reached by a click are picked up with follow
 * or read from the next started intent. Results of child screens are fed back by hand with
 * receiveResult.
 */
package com.renvenia.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renvenia.book.bean.PostMessage;

/** The posts column and lists, a new post, post detail and follow-ups. */
public class PostsTest extends AppTest {

	/** Scrolls a list to its last row (or back to its first). */
	static void scrollToEnd(ListView lv, int dir) {
		// Twenty steps of 500 pixels in the given direction, 1 down and -1 up, reach either end of
		// these lists.
		for (int i = 0; i < 20; i++) lv.scrollListBy(500 * dir);
	}

	/**
	 * Each copy keeps the first post's fields but gets pm_id 100, 101 and so on, plus the given
	 * member and type.
	 */
	private static void addPosts(int n, String memberId, String type) {
		for (int i = 0; i < n; i++) {
			JsonObject p = server.table("posts").get(0).deepCopy();
			p.addProperty("pm_id", String.valueOf(100 + i));
			p.addProperty("title", "旧帖" + i);
			p.addProperty("member_id", memberId);
			p.addProperty("pmtype_id", type);
			server.table("posts").add(p);
		}
	}

	/** The home's 帖子 page, shown. */
	private static View postsPage(HomeResourcesActivity home) {
		idleUntil(() -> home.findViewById(R.id.content_pager) != null);
		ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
		// Index 2 is the posts page; instantiateItem returns the fragment the adapter already made
		// for it.
		pager.setCurrentItem(2);
		return ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 2)).getView();
	}

	@Test
	public void postsColumnOpensPostsMyPostsAndPostsOfAType() {
		login("13800000001");
		addPosts(11, "1", "2"); // member 1 now has 12 posts of type 家校沟通
		HomeResourcesActivity home = start(HomeResourcesActivity.class);
		ListView lv = (ListView) postsPage(home).findViewById(R.id.news_lv);
		idleUntil(() -> lv.getAdapter().getCount() > 1);
		assertEquals(1 + 10, lv.getAdapter().getCount()); // header + the first ten of the edition
		// Binds the first post row, just below the header.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("初一数学怎么预习？", text(row, R.id.postmessage_title));
		row.findViewById(R.id.btn_menu).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(PostMessageDetailCommentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((PostMessage) detail.getSerializableExtra("postMessage")).getPm_id());

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_list).performClick(); // my posts
		PostMessageListActivity mine = follow(home, PostMessageListActivity.class);
		ListView ml = (ListView) mine.findViewById(R.id.news_lv);
		// An empty list shows a count of 2 (see the last test), so 12 is the first page of ten
		// posts; scrolling brings the other two, giving 14.
		idleUntil(() -> ml.getAdapter().getCount() == 12);
		scrollToEnd(ml, 1);
		idleUntil(() -> ml.getAdapter().getCount() == 14);
		scrollToEnd(ml, -1);
		pull(mine); // back to the first page
		idleUntil(() -> ml.getAdapter().getCount() == 12);

		row.findViewById(R.id.btn_more).performClick(); // posts of the type 学习交流
		PostMessageListActivity typed = follow(home, PostMessageListActivity.class);
		assertEquals("学习交流", text(typed, R.id.title_tv));
		ListView tl = (ListView) typed.findViewById(R.id.news_lv);
		idleUntil(() -> tl.getAdapter().getCount() == 3);

		server.down("getPostMessage2"); // the column fails to load: my posts still open
		HomeResourcesActivity failed = start(HomeResourcesActivity.class);
		ListView fl = (ListView) postsPage(failed).findViewById(R.id.news_lv);
		// The failed load is reported by a toast, and the header's my-posts button must still
		// work.
		idleUntil(() -> "请求失败".equals(lastToast()));
		fl.getAdapter().getView(0, null, fl).findViewById(R.id.btn_list).performClick();
		follow(failed, PostMessageListActivity.class);
	}

	@Test
	public void postDetailShowsThePostAndPagedFollowUpsAndANewFollowUpStays() {
		login("13800000003");
		// Eleven copies of the seed follow-up make twelve, so a second page exists.
		for (int i = 0; i < 11; i++) {
			JsonObject f = server.table("followups").get(0).deepCopy();
			f.addProperty("fu_id", String.valueOf(100 + i));
			server.table("followups").add(f);
		}
		// The post passed to the detail is the first seed row, read with Gson the way the list
		// would hand it over.
		PostMessage post = new com.google.gson.Gson().fromJson(server.table("posts").get(0), PostMessage.class);
		PostMessageDetailCommentActivity a = start(PostMessageDetailCommentActivity.class, new Intent().putExtra("postMessage", post));
		ListView lv = (ListView) a.findViewById(R.id.news_lv);
		idleUntil(() -> lv.getAdapter().getCount() == 12); // header, ten follow-ups, footer
		assertEquals("初一数学怎么预习？", text(a, R.id.title));
		assertEquals("学习交流", text(a, R.id.postmessage_type));
		assertEquals("2025-08-12 20:00:00", text(a, R.id.postmessage_date));
		assertEquals(View.VISIBLE, a.findViewById(R.id.postmessage_bg).getVisibility());
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.postmessage_content)).getLastLoadDataWithBaseURL().data
				.contains("请问初一数学暑假该怎么预习？"));
		scrollToEnd(lv, 1);
		// The second page adds the last two follow-ups: 12 + 2 = 14.
		idleUntil(() -> lv.getAdapter().getCount() == 14);

		type(a, R.id.comment_tv, "谢谢老师");
		click(a, R.id.comment_btn);
		idleUntil(() -> "评论成功".equals(lastToast()));
		// The new follow-up sits at position 1, right under the header, with no reload.
		assertEquals("谢谢老师", text(lv.getAdapter().getView(1, null, lv), R.id.content));
		scrollToEnd(lv, -1);
		// Pull-to-refresh reloads page one from the server; the follow-up is still first, so it
		// was stored.
		pull(a);
		idleUntil(() -> lv.getAdapter().getCount() == 12);
		assertEquals("谢谢老师", text(lv.getAdapter().getView(1, null, lv), R.id.content));
		// The stored follow-up carries the id of the member logged in at the start.
		assertEquals("3", server.table("followups").get(0).get("member_id").getAsString());
	}

	@Test
	public void postDetailShowsAgainAfterARecreate() {
		PostMessage post = new com.google.gson.Gson().fromJson(server.table("posts").get(0), PostMessage.class);
		ActivityController<PostMessageDetailCommentActivity> c = Robolectric.buildActivity(PostMessageDetailCommentActivity.class,
				new Intent().putExtra("postMessage", post)).setup();
		idleUntil(() -> ((ListView) c.get().findViewById(R.id.news_lv)).getAdapter().getCount() == 3); // header, follow-up, footer
		// After recreation the restored fragment must load the post and its follow-up again.
		c.recreate();
		ListView lv = c.get().findViewById(R.id.news_lv);
		idleUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("初一数学怎么预习？", text(c.get(), R.id.title));
	}

	@Test
	public void newPostWithATypeAndACameraPictureIsStoredAndListed() throws Exception {
		// The DeviceMedia provider answers MediaStore requests so camera and gallery URIs map to
		// files.
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		login("13800000001");
		AddPostMessageActivity add = start(AddPostMessageActivity.class);
		type(add, R.id.title_et, "新学期计划");
		// The send button stays disabled until both title and content have text.
		assertFalse(add.findViewById(R.id.send_btn).isEnabled());
		type(add, R.id.content_et, "<p>每天读书半小时</p>");
		assertTrue(add.findViewById(R.id.send_btn).isEnabled());

		click(add, R.id.btn_type);
		PostMessageTypeActivity types = follow(add, PostMessageTypeActivity.class);
		ListView tl = (ListView) types.findViewById(R.id.feeds_lv);
		idleUntil(() -> tl.getAdapter().getCount() == 2); // the types of edition 2
		// Picks the second type, at position 1 with id 1.
		tl.performItemClick(null, 1, 1);
		// The result is not delivered between screens here, so the type screen's result is handed
		// back to the post screen by hand.
		shadowOf(add).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("家校沟通", text(add, R.id.type_tv));

		click(add, R.id.btn_add_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick(); // the camera
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a real image where the camera intent asked for it, as a camera app would.
		Files.copy(Paths.get("stubs/server/data/green.png"), Paths.get(DeviceMedia.path(out)), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		PhotosEdit edit = follow(add, PhotosEdit.class);
		click(edit, R.id.ok_btn);
		// The editor's OK result returns the picture to the post screen, which then shows it.
		shadowOf(add).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertNotNull(((ImageView) add.findViewById(R.id.add_image)).getDrawable());

		((CheckBox) add.findViewById(R.id.witch)).setChecked(true);
		click(add, R.id.send_btn);
		// The post screen finishes itself after a successful send.
		idleUntil(add::isFinishing);
		assertEquals("发布成功", lastToast());
		// The server keeps the newest post at index 0.
		JsonObject post = server.table("posts").get(0);
		assertEquals("新学期计划", post.get("title").getAsString());
		assertEquals("2", post.get("pmtype_id").getAsString());
		assertEquals("1", post.get("isComment").getAsString());
		// The pic field names an upload the stub server kept, and that upload must not be empty.
		assertTrue(server.upload(post.get("pic").getAsString()).length > 0);

		// wherefrom 1 selects the member's own posts.
		Intent mine = new Intent().putExtra("wherefrom", "1");
		PostMessageListActivity list = start(PostMessageListActivity.class, mine);
		ListView ml = (ListView) list.findViewById(R.id.news_lv);
		idleUntil(() -> ml.getAdapter().getCount() > 2);
		assertEquals("新学期计划", text(ml.getAdapter().getView(1, null, ml), R.id.postmessage_title));
	}

	@Test
	public void aGalleryPictureGoesThroughTheEditorAndAMissingOneIsReported() throws Exception {
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		login("13800000001");
		AddPostMessageActivity add = start(AddPostMessageActivity.class);
		java.io.File pic = new java.io.File(add.getCacheDir(), "gallery.png");
		Files.copy(Paths.get("stubs/server/data/red.png"), pic.toPath());
		click(add, R.id.btn_add_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick(); // the gallery
		Intent gallery = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery reply carries a URI registered in DeviceMedia for the copied file.
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(DeviceMedia.add(pic.getPath())));
		PhotosEdit edit = follow(add, PhotosEdit.class);
		// The editor receives the resolved file path as tempFile.
		assertEquals(pic.getPath(), edit.getIntent().getStringExtra("tempFile"));
		assertNotNull(((ImageView) edit.findViewById(R.id.photo_iv)).getDrawable());
		// Cancel sends no result back, so the post keeps no picture.
		click(edit, R.id.cancel_btn); // nothing comes back: the post keeps no picture
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());

		click(add, R.id.btn_add_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		gallery = shadowOf(add).getNextStartedActivity();
		// A URI registered without a path cannot be resolved to a file.
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(DeviceMedia.add(null)));
		assertEquals("图片未找到", ShadowToast.getTextOfLatestToast());
		// No editor opens for a picture that cannot be found.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void incompletePostsAndVisitorsAreStoppedAndAnEmptyListSaysSo() {
		// Logged out and with no type chosen: the missing type is reported first.
		AddPostMessageActivity add = start(AddPostMessageActivity.class);
		type(add, R.id.title_et, "标题");
		type(add, R.id.content_et, "内容");
		click(add, R.id.send_btn);
		assertEquals("请选择论坛类型", lastToast());
		PostMessage post = new com.google.gson.Gson().fromJson(server.table("posts").get(0), PostMessage.class);
		PostMessageDetailCommentActivity detail = start(PostMessageDetailCommentActivity.class, new Intent().putExtra("postMessage", post));
		type(detail, R.id.comment_tv, "路过");
		click(detail, R.id.comment_btn);
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("position", 0));
		// Still one follow-up on post 1, so the visitor's click sent nothing.
		assertEquals(1, server.table("followups").stream().filter(f -> f.get("pm_id").getAsString().equals("1")).count());

		login("13800000003"); // has no posts
		PostMessageListActivity mine = start(PostMessageListActivity.class, new Intent().putExtra("wherefrom", "1"));
		idleUntil(() -> mine.findViewById(R.id.tip_messgae_tv).getVisibility() == View.VISIBLE);
		// The empty list holds only its two extra views, and the tip text says it is empty.
		assertEquals(2, ((ListView) mine.findViewById(R.id.news_lv)).getAdapter().getCount());
	}
}
