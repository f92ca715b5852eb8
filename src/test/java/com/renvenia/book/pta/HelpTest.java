/*
 * Tests the help-for-parents list, a question's detail screen and asking a new question, against
 * the fake server's posts and followups tables. Praise is also recorded locally in the
 * PraiseHistory table of the helpParentDb FinalDb. A stored record dated today blocks another
 * praise, while an older record is allowed and moved to today. These tests call login directly, so
 * the starts it queues are not drained; they open screens through follow() or pop them with
 * getNextStartedActivity. Question tests route each picture through PhotosEdit by building that
 * screen themselves and returning its result.
 */
package com.renvenia.book.pta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvenia.book.AppTest;
import com.renvenia.book.DeviceMedia;
import com.renvenia.book.PhotoViewActivity;
import com.renvenia.book.PhotosEdit;
import com.renvenia.book.R;
import com.renvenia.book.bean.PraiseHistory;
import com.renvenia.book.pta.bean.CommentInfo;
import com.renvenia.book.pta.bean.HelpPartentInfo;

import net.tsz.afinal.FinalDb;

/** Help for parents (list, detail, praise, comment, reply, picture) and asking a question. */
public class HelpTest extends AppTest {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	private static String title(ListView lv, int i) {
		// Reads the title from the adapter's bean, so no layout is needed.
		return ((HelpPartentInfo) lv.getAdapter().getItem(i)).getTitle();
	}

	private static JsonObject post(String pmId) {
		// get() throws NoSuchElementException when no post has that pm_id.
		return server.table("posts").stream().filter(p -> pmId.equals(p.get("pm_id").getAsString())).findFirst().get();
	}

	/**
	 * Logs in, opens the first help post, and waits for the header plus two comments and a loaded
	 * title.
	 */
	private static HelpPartentsDetailActivity openDetail(String tel) {
		login(tel);
		HelpPartentsActivity l = start(HelpPartentsActivity.class);
		idleUntil(() -> list(l).getAdapter().getCount() == 2);
		list(l).performItemClick(null, 0, 0);
		HelpPartentsDetailActivity d = follow(l, HelpPartentsDetailActivity.class);
		idleUntil(() -> list(d).getAdapter().getCount() == 3 && !text(d, R.id.news_title).isEmpty());
		return d;
	}

	@Test
	public void helpListDetailPraiseCommentReplyAndPicture() {
		login("13800000003");
		HelpPartentsActivity l = start(HelpPartentsActivity.class);
		idleUntil(() -> list(l).getAdapter().getCount() == 2);
		assertEquals("孩子写作业拖拉怎么办？", title(list(l), 0));
		// The post is changed directly in the server table, so only a reload can show the new
		// title.
		post("4").addProperty("title", "作业拖拉怎么办");
		pull(l);
		idleUntil(() -> list(l).getAdapter().getCount() == 2 && "作业拖拉怎么办".equals(title(list(l), 0)));

		list(l).performItemClick(null, 0, 0);
		HelpPartentsDetailActivity d = follow(l, HelpPartentsDetailActivity.class);
		// The detail screen is ready once it shows 3 rows and the seeded praise count of 3.
		idleUntil(() -> list(d).getAdapter().getCount() == 3 && "赞3".equals(text(d, R.id.btnPraise)));
		assertEquals("作业拖拉怎么办", text(d, R.id.news_title));
		assertEquals("回复2", text(d, R.id.btnComments));

		// praise: stored on the server and in the local table, the counts reload; a second tap is refused
		click(d, R.id.lyPraiseBottom);
		idleUntil(() -> "赞4".equals(text(d, R.id.btnPraise)));
		assertEquals("4", post("4").get("praise").getAsString());
		// The local record ties article 4 to member 3, the member this login uses.
		List<PraiseHistory> praised = FinalDb.create(d, "helpParentDb", false).findAll(PraiseHistory.class);
		assertEquals("4", praised.get(0).getArticle_id());
		assertEquals("3", praised.get(0).getMember_id());
		// The second tap is refused locally, and the server count stays at 4.
		click(d, R.id.lyPraiseBottom);
		assertEquals("您今天已经赞过了，明天再来吧", lastToast());
		assertEquals("4", post("4").get("praise").getAsString());

		// a comment: empty refused, then sent and the detail reloads
		click(d, R.id.lyCommentsBottom);
		HelpParentCommentsActivity c = follow(d, HelpParentCommentsActivity.class);
		assertEquals("发评论", text(c, R.id.tv_TitleName));
		click(c, R.id.btnTitleRight);
		assertEquals("请填写评论内容", lastToast());
		type(c, R.id.btnComments, "定个计划表");
		click(c, R.id.btnTitleRight);
		// The comment screen must finish and the detail must reload with one more row, 3 to 4.
		idleUntil(() -> c.isFinishing() && list(d).getAdapter().getCount() == 4);
		assertEquals("评论成功", lastToast());
		// The new comment sits at position 1, straight after the header.
		assertEquals("定个计划表", ((CommentInfo) list(d).getAdapter().getItem(1)).getFollow_content());
		assertEquals("3", server.table("followups").get(0).get("member_id").getAsString());

		// a reply to another member (row 2 is 王老师's; my own row 3 is refused)
		list(d).performItemClick(null, 3, 0);
		assertEquals("亲，只能评论别人哦", lastToast());
		list(d).performItemClick(null, 2, 0);
		// Item 0 of the menu opens the reply screen.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, 0, 0);
		HelpParentCommentsActivity r = follow(d, HelpParentCommentsActivity.class);
		assertEquals("回复评论", text(r, R.id.tv_TitleName));
		assertEquals("回复王老师:", ((TextView) r.findViewById(R.id.btnComments)).getHint().toString());
		type(r, R.id.btnComments, "谢谢王老师");
		click(r, R.id.btnTitleRight);
		idleUntil(() -> r.isFinishing() && list(d).getAdapter().getCount() == 5);
		assertEquals("跟评成功", lastToast());
		JsonObject reply = server.table("followups").get(0);
		// The reply targets member 1, the author of row 2.
		assertEquals("1", reply.get("second_member_id").getAsString());
		assertEquals("谢谢王老师", reply.get("follow_content").getAsString());

		// the header picture opens the viewer
		click(d, R.id.resource_bg);
		// The header picture's tap starts the photo viewer with the picture's URL as its path.
		Intent viewer = shadowOf(d).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://media.example:9090/upload/blue.png", viewer.getStringExtra("path"));
	}

	@Test
	public void praiseOfAnEarlierDayIsAllowedAndMovedToToday() {
		// Seeds a praise by member 3 on article 4 dated two days ago, before the detail screen
		// opens.
		FinalDb db = FinalDb.create(org.robolectric.RuntimeEnvironment.getApplication(), "helpParentDb", false);
		PraiseHistory old = new PraiseHistory();
		old.setArticle_id("4");
		old.setMember_id("3");
		old.setPraise_time(new Date(System.currentTimeMillis() - 2 * 86400000L));
		db.save(old);
		HelpPartentsDetailActivity d = openDetail("13800000003");
		TextView praise = (TextView) d.findViewById(R.id.tvPraiseBottom);
		// The gray text colour means the screen does not count the old record as a praise for
		// today.
		assertEquals(Color.rgb(154, 154, 154), praise.getCurrentTextColor());
		click(d, R.id.lyPraiseBottom);
		idleUntil(() -> "赞4".equals(text(d, R.id.btnPraise)));
		// After the praise, the single stored record carries today's date instead of a second
		// record being added.
		assertTrue(com.renvenia.book.sdk.DateUtils.isToday(db.findAll(PraiseHistory.class).get(0).getPraise_time()));

		// a new detail screen reads today's record: the icon shows praised and a tap is refused
		HelpPartentsDetailActivity again = Robolectric.buildActivity(HelpPartentsDetailActivity.class,
				new Intent(d, HelpPartentsDetailActivity.class).putExtra("pm_Id", "4")).setup().get();
		// rgb(1,1,1) is the colour the screen shows once the record is dated today.
		assertEquals(Color.rgb(1, 1, 1), ((TextView) again.findViewById(R.id.tvPraiseBottom)).getCurrentTextColor());
		click(again, R.id.lyPraiseBottom);
		assertEquals("您今天已经赞过了，明天再来吧", lastToast());
	}

	@Test
	public void praiseRefusedByTheServerSaysSo() {
		HelpPartentsDetailActivity d = openDetail("13800000003");
		// With the post gone from the server, the praise fails and no local record is saved.
		server.table("posts").remove(post("4"));
		click(d, R.id.lyPraiseBottom);
		idleUntil(() -> "赞失败".equals(lastToast()));
		assertTrue(FinalDb.create(d, "helpParentDb", false).findAll(PraiseHistory.class).isEmpty());
	}

	@Test
	public void listAndCommentsPageBySixUntilNoMore() {
		// Adds posts 100 to 104 as copies of post 5, and the same number of copies of
		// followups[1]. The list then holds 7 posts, and the first post's detail holds 7 comments.
		for (int i = 0; i < 5; i++) {
			JsonObject p = post("5").deepCopy();
			p.addProperty("pm_id", "10" + i);
			p.addProperty("title", "求助" + i);
			server.table("posts").add(p);
			JsonObject f = server.table("followups").get(1).deepCopy();
			f.addProperty("fu_id", "10" + i);
			server.table("followups").add(f);
		}
		login("13800000003");
		HelpPartentsActivity l = start(HelpPartentsActivity.class);
		idleUntil(() -> list(l).getAdapter().getCount() == 6);
		scrollToBottom(list(l));
		// The second page brings the one remaining post, the copy titled with index 4, at position
		// 6.
		idleUntil(() -> list(l).getAdapter().getCount() == 7);
		assertEquals("求助4", title(list(l), 6));
		scrollToBottom(list(l));
		assertEquals("没有更多了", lastToast());

		list(l).performItemClick(null, 0, 0);
		HelpPartentsDetailActivity d = follow(l, HelpPartentsDetailActivity.class);
		// The detail's first page holds the header and 6 comments; one scroll adds the seventh.
		idleUntil(() -> list(d).getAdapter().getCount() == 7); // header + 6 of 7 comments
		scrollToBottom(list(d));
		idleUntil(() -> list(d).getAdapter().getCount() == 8);
	}

	private static void scrollToBottom(ListView lv) {
		// Selecting the last row and idling makes the list show the end before layout.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A fixed 480 by 800 layout gives the scroll handler laid-out children to inspect.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second idle lets the page request that the idle event posted come back.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A small real picture file, as the camera or the gallery leaves it. */
	private static void writePicture(File f) throws Exception {
		f.getParentFile().mkdirs();
		// Writes a 40 by 30 solid red PNG, so the code under test reads a valid image.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The picture goes through PhotosEdit, whose path comes back to the question screen. */
	private static void edit(QuestionActivity q) {
		// Pops the PhotosEdit start, builds that screen, confirms it, and returns its result to
		// the question screen.
		Intent toEdit = shadowOf(q).getNextStartedActivity();
		PhotosEdit edit = Robolectric.buildActivity(PhotosEdit.class, toEdit).setup().get();
		click(edit, R.id.ok_btn);
		shadowOf(q).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
	}

	@Test
	public void askAQuestionWithACameraPictureThenItShowsInTheList() throws Exception {
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		login("13800000002"); // dep_id 1: sent with pmtype_id 9
		HelpPartentsActivity l = start(HelpPartentsActivity.class);
		idleUntil(() -> list(l).getAdapter().getCount() == 2);
		click(l, R.id.btnTitleRight);
		QuestionActivity q = follow(l, QuestionActivity1.class);
		// Title and content are checked in that order: an empty title is refused first, then empty
		// content.
		click(q, R.id.btnSend);
		assertEquals("标题不能为空", lastToast());
		type(q, R.id.etTitle, "孩子不爱读书怎么办");
		click(q, R.id.btnSend);
		assertEquals("内容不能为空", lastToast());
		type(q, R.id.etContent, "有什么好书推荐");

		click(q, R.id.btn_add_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick(); // the camera
		Intent camera = shadowOf(q).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera must write to DeviceMedia.uri(0), so the test writes the picture to
		// DeviceMedia.files.get(0) as the camera would.
		assertEquals(DeviceMedia.uri(0), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		writePicture(new File(DeviceMedia.files.get(0))); // what the camera saves there
		shadowOf(q).receiveResult(camera, Activity.RESULT_OK, null);
		edit(q);

		click(q, R.id.btnSend);
		idleUntil(q::isFinishing);
		assertEquals("发布成功", lastToast());
		JsonObject p = server.table("posts").get(0);
		assertEquals("孩子不爱读书怎么办", p.get("title").getAsString());
		assertEquals("9", p.get("pmtype_id").getAsString());
		assertEquals("bjz", p.get("area").getAsString());
		// The stored pic name must map to uploaded bytes on the server.
		byte[] pic = server.upload(p.get("pic").getAsString());
		assertNotNull(pic);
		assertEquals((byte) 0xFF, pic[0]); // the JPEG PhotosEdit wrote
		// After posting, the list reloads with 3 posts and the new question first.
		idleUntil(() -> list(l).getAdapter().getCount() == 3 && "孩子不爱读书怎么办".equals(title(list(l), 0)));
	}

	@Test
	public void aGalleryPictureGoesThroughTheEditorAndAParentPostsAsType10() throws Exception {
		// The picture sits in the app's files directory and is added to DeviceMedia as the pick
		// result.
		File picture = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "gallery.png");
		writePicture(picture);
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
		login("13800000001"); // dep_id 2: sent with pmtype_id 10
		QuestionActivity q = start(QuestionActivity1.class);
		click(q, R.id.btn_add_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick(); // the gallery
		Intent pick = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(q).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(DeviceMedia.add(picture.getPath())));
		// The picked file's path reaches the editor as the "tempFile" extra. peek leaves that
		// start queued for edit().
		assertEquals(picture.getPath(), shadowOf(q).peekNextStartedActivity().getStringExtra("tempFile"));
		edit(q);
		type(q, R.id.etTitle, "幼小衔接");
		type(q, R.id.etContent, "要准备什么");
		click(q, R.id.btnSend);
		idleUntil(q::isFinishing);
		JsonObject p = server.table("posts").get(0);
		// A member with dep_id 2 posts with pmtype_id 10, where the previous test's member with
		// dep_id 1 got 9.
		assertEquals("10", p.get("pmtype_id").getAsString());
		assertNotNull(server.upload(p.get("pic").getAsString()));
	}
}
