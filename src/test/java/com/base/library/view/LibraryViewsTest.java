/*
 * Builds the library's FlingGalleryViewPage, the two dialog list adapters and the toast view in a
 * Robolectric activity, then checks what each one shows. The page gets a pager adapter and a type
 * adapter made by tabs(). One test runs all of this in order: a two-type page, a five-type page,
 * one row from each dialog adapter, then a toast that lastToast() reads back.
 */
package com.base.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.library.R;
import com.base.library.view.dialog.CommonDialogArrayAdapter;
import com.base.library.view.dialog.CommonDialogSingleAdapter;
import com.base.library.view.flinggallery.FlingGallery;
import com.base.library.view.flinggallery.FlingGalleryViewPage;
import com.renvenia.book.AppTest;

/** L2: the library's views, inflated from their layouts at the pinned ids, show what a caller gives them. */
public class LibraryViewsTest extends AppTest {

	/**
	 * Each tab is a LinearLayout whose tag is a FlingGallery.DataHolder holding the title and a
	 * bottom line view. The test later reads that tag back to check the title's colour, so the tag
	 * must be set on the returned view itself.
	 */
	static BaseAdapter tabs(final Activity a, final String... titles) {
		return new BaseAdapter() {
			public int getCount() { return titles.length; }
			public Object getItem(int i) { return titles[i]; }
			public long getItemId(int i) { return i; }
			public View getView(int i, View v, ViewGroup p) {
				FlingGallery.DataHolder h = new FlingGallery.DataHolder();
				LinearLayout tab = new LinearLayout(a);
				h.tvTitle = new TextView(a);
				h.tvTitle.setText(titles[i]);
				h.lineBottom = new View(a);
				tab.addView(h.tvTitle);
				tab.addView(h.lineBottom);
				tab.setTag(h);
				return tab;
			}
		};
	}

	@Test
	public void viewsShowTheirItems() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The null attribute set builds the page the way code does, not from XML.
		FlingGalleryViewPage page = new FlingGalleryViewPage(a, null);
		page.setPageAdapter(new PagerAdapter() {
			public int getCount() { return 2; }
			public boolean isViewFromObject(View v, Object o) { return v == o; }
			// The pager adds each page view to the container and returns that view, which is why
			// isViewFromObject can compare by identity.
			public Object instantiateItem(ViewGroup c, int i) { View v = new FrameLayout(a); c.addView(v); return v; }
			public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
		});
		// Two types use the plain type row layoutType, which must become visible.
		page.setTypeAdapter(tabs(a, "新闻", "帖子"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layoutType).getVisibility());
		page.mLayoutType.getChildAt(1).performClick(); // the second type shows the second page
		assertEquals(1, page.mVpager.getCurrentItem());
		FlingGallery.DataHolder second = (FlingGallery.DataHolder) page.mLayoutType.getChildAt(1).getTag();
		// After the click, the selected tab's title carries the selected-text colour from
		// resources.
		assertEquals(a.getResources().getColor(R.color.info_menu_text_selected), second.tvTitle.getCurrentTextColor());

		FlingGalleryViewPage many = new FlingGalleryViewPage(a, null); // four or more types scroll with arrows
		many.setTypeAdapter(tabs(a, "1", "2", "3", "4", "5"));
		assertEquals(View.VISIBLE, many.findViewById(R.id.fgaType).getVisibility());
		// All five tabs are expected as children of layoutTypes inside the scrolling gallery.
		assertEquals(5, ((ViewGroup) many.mFgaType.hsGallery.findViewById(R.id.layoutTypes)).getChildCount());

		View row = new CommonDialogArrayAdapter(a, new String[] { "拍照", "相册" }).getView(1, null, new FrameLayout(a));
		assertEquals("相册", ((TextView) row.findViewById(R.id.tvDialogItem)).getText().toString());
		// Row 1 is the last of two rows, so its divider viewLine is expected to be GONE.
		assertEquals(View.GONE, row.findViewById(R.id.viewLine).getVisibility());
		// The constructor's second argument, 1, is the selected index, so the radio button of row
		// 1 must be checked.
		View single = new CommonDialogSingleAdapter(new String[] { "小学", "初中" }, 1, a).getView(1, null, new FrameLayout(a));
		assertTrue(((RadioButton) single.findViewById(R.id.rbtnSelecte)).isChecked());

		// lastToast reads tvToast from a custom toast view, so this checks the text that
		// ToastViewContext puts in its view.
		ToastViewContext toast = new ToastViewContext(a);
		toast.showToastShort("已保存");
		assertEquals("已保存", lastToast());
	}
}
