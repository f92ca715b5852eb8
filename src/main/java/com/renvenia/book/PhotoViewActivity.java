/*
 * Pages through pictures full screen. The path extra is split into a list once in onCreate. The
 * adapter builds one ImageView per page on demand, loads it through the shared image loader with
 * memory and disk caching, and removes it when the pager drops the page.
 */
package com.renvenia.book;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenia.book.sdk.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Full-screen picture viewer. Extra "path" holds one URL or several joined by "&&" (a trailing
 * "&&" is ignored); the optional int "index" picks the first page.
 */
public class PhotoViewActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.photo_pager)
	private ViewPager photo_pager;

	private List<String> pathList = new ArrayList<String>();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_photo_view);
		// RGB_565 uses two bytes per pixel instead of four. The placeholder shows while loading,
		// for an empty address and on failure, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		String path = getIntent().getStringExtra("path");
		if (!StringUtils.isEmpty(path)) {
			// split drops trailing empty parts and blank parts are skipped, so "a.jpg&&b.jpg&&"
			// gives two pages, a.jpg and b.jpg. A null or empty extra gives none.
			for (String s : path.split("&&")) {
				if (!StringUtils.isEmpty(s.trim())) {
					pathList.add(s.trim());
				}
			}
		}
		photo_pager.setAdapter(new PhotoPagerAdapter());
		int index = getIntent().getIntExtra("index", 0);
		// An index outside the list falls back to the first page, and so does any index when the
		// list is empty.
		if (index < 0 || index >= pathList.size()) {
			index = 0;
		}
		photo_pager.setCurrentItem(index);
	}

	class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the key and the view are the same
			// object.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(PhotoViewActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			((ViewPager) container).addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(pathList.get(position), imageView, options);
			return imageView;
		}

		/**
		 * Removes the ImageView that instantiateItem added for this page.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
