/*
 * Tests the resource centre and the micro-lessons. list() walks the window's views breadth-first
 * and returns the first news_lv whose adapter, unwrapped from any HeaderViewListAdapter, is of the
 * given class. Tests call it inside idleUntil because the lists appear only after their pages
 * load. rows() and row() skip header views, so index 0 is always the first data row.
 */
package com.renvenia.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvenia.book.adapter.ResourceCenterAdapter;
import com.renvenia.book.adapter.WeiKeAdapter;

/** The resource centre and the micro-lessons. */
public class ResourcesTest extends AppTest {

	/** Every ListView with id news_lv under the view whose adapter (unwrapped) is of the class. */
	private static ListView list(View root, Class<?> adapter) {
		List<View> all = new ArrayList<>();
		all.add(root);
		// all grows while it is being read, so the loop re-checks its size on each pass; if
		// nothing matches, the method returns null.
		for (int i = 0; i < all.size(); i++) {
			View v = all.get(i);
			if (v instanceof ListView && v.getId() == R.id.news_lv) {
				ListAdapter a = ((ListView) v).getAdapter();
				// ListView wraps its adapter once headers or footers are added, so the class check
				// looks through that wrapper.
				if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
				if (adapter.isInstance(a)) return (ListView) v;
			}
			if (v instanceof ViewGroup) for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) all.add(((ViewGroup) v).getChildAt(j));
		}
		return null;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Rows of the list's own adapter (no header/footer). */
	private static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		// The position is offset by the header count, and the view is built fresh, so the row need
		// not be on screen.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	@Test
	public void gradeTabsResourcesSearchAndDownload() throws Exception {
		HomeResourceCenterActivity a = start(HomeResourceCenterActivity.class);
		idleUntil(() -> a.findViewById(R.id.content_pager) != null
				&& list(root(a), ResourceCenterAdapter.class) != null && rows(list(root(a), ResourceCenterAdapter.class)) == 2);
		ViewPager pager = (ViewPager) a.findViewById(R.id.content_pager);
		// edition 2 (nobody logged in): its grades, then the micro-lesson tab
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("七年级", pager.getAdapter().getPageTitle(0));
		assertEquals("微课", pager.getAdapter().getPageTitle(2));
		ListView lv = list(root(a), ResourceCenterAdapter.class);
		assertEquals("一次函数复习提纲", text(row(lv, 0), R.id.resource_title));
		// title search
		View page = lv;
		while (page.findViewById(R.id.search_tv) == null) page = (View) page.getParent();
		((android.widget.EditText) page.findViewById(R.id.search_tv)).setText("古诗");
		// search_tv was found by climbing from the list to the first ancestor that contains it, so
		// the search runs on this list's own page.
		page.findViewById(R.id.searchBtn).performClick();
		idleUntil(() -> rows(lv) == 1);
		assertEquals("古诗文背诵篇目", text(row(lv, 0), R.id.resource_title));
		// detail and download
		row(lv, 0).findViewById(R.id.btn_menu).performClick();
		HomeResourceCenterInfoActivity info = follow(a, HomeResourceCenterInfoActivity.class);
		assertEquals("古诗文背诵篇目", text(info, R.id.resource_title_tv));
		assertEquals("七年级语文必背古诗文。", text(info, R.id.resource_description_tv));
		click(info, R.id.download_btn);
		idleUntil(() -> lastToast() != null && lastToast().startsWith("已下载至："));
		// The server counts fetches of resource 2; this flow ends with 3.
		assertEquals(3, server.downloads("2"));
		// The toast ends with the saved file's path. Its bytes must equal the server's res2.txt,
		// with both read as UTF-8.
		File f = new File(lastToast().substring("已下载至：".length()));
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/res2.txt")), "UTF-8"),
				new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	@Test
	public void microLessonsAdVideoDetailAndPlay() {
		HomeResourceCenterActivity a = start(HomeResourceCenterActivity.class);
		// Waits for any rows at all, then checks the exact count.
		idleUntil(() -> list(root(a), WeiKeAdapter.class) != null && rows(list(root(a), WeiKeAdapter.class)) > 0);
		ListView lv = list(root(a), WeiKeAdapter.class);
		// only the videos of the edition's grades (junior: 3, 4)
		assertEquals(2, rows(lv));
		assertEquals("一次函数图像微课", text(row(lv, 0), R.id.resource_title));
		View ad = lv.findViewById(R.id.imagead);
		idleUntil(() -> ad.getVisibility() == View.VISIBLE);
		// Position getHeaderViewsCount() is the first data row.
		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		WeiKeDetailActivity d = follow(a, WeiKeDetailActivity.class);
		idleUntil(() -> text(d, R.id.weike_biaoti).equals("标题:一次函数图像微课"));
		assertEquals("大小:12.5M", text(d, R.id.weike_size));
		assertEquals("描述:五分钟学会画一次函数图像。", text(d, R.id.weike_biaoshu));
		assertEquals(View.VISIBLE, d.findViewById(R.id.weike_neirong1).getVisibility());
		((View) d.findViewById(R.id.weike_pic).getParent()).performClick();
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertTrue(play.getData().toString().endsWith("/v1.mp4"));
		// the same list through WeiKeActivity (the hot list's video row)
		WeiKeActivity w = start(WeiKeActivity.class);
		// WeiKeActivity shows the same two rows.
		idleUntil(() -> list(root(w), WeiKeAdapter.class) != null && rows(list(root(w), WeiKeAdapter.class)) == 2);
	}

	@Test
	public void primaryEditionKeepsOnlyPrimaryGradeVideos() {
		// Edition 1 is set before start, so its grades choose the videos.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("changeVersion", 0).edit()
				.putString("changeVersion_id", "1").commit();
		WeiKeActivity w = start(WeiKeActivity.class);
		idleUntil(() -> list(root(w), WeiKeAdapter.class) != null && rows(list(root(w), WeiKeAdapter.class)) == 2);
		assertEquals("看图写话", text(row(list(root(w), WeiKeAdapter.class), 0), R.id.resource_title));
	}
}
