/*
 * Binds WeikeInfo.DataIndfo resources to rows showing modification time, title, description, size,
 * download count, a creation time formatted by DataForYear.getTime, and a cover image. Cover
 * images go through Universal Image Loader's global ImageLoader, using one DisplayImageOptions
 * built in the constructor. That singleton has to be initialised before rows are bound. The
 * adapter works on the list passed to its constructor, not on a private copy.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.bean.WeikeInfo;
import com.renvenia.book.sdk.DataForYear;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.tsz.afinal.cache.ACache;

public class WeiKeAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Held by reference, so setDataForLoader and clearDataForLoader change the caller's list, and
	 * changes the caller makes to it are seen by the adapter.
	 */
	private ArrayList<WeikeInfo.DataIndfo> list;
	private ACache aCache;
	private DisplayImageOptions options;

	public WeiKeAdapter(Context ctx, ArrayList<WeikeInfo.DataIndfo> list) {
		this.ctx = ctx;
		this.list = list;
		this.aCache = ACache.get(ctx);
		// Shared by every row. default_bg stands in while loading, for an empty URI and on
		// failure. Bitmaps are cached in memory and on disk, decoded as RGB_565 with EXIF
		// orientation honoured, and faded in over 300 ms.
		options =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg)
		.showImageForEmptyUri(R.drawable.default_bg)
		.showImageOnFail(R.drawable.default_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}

	/**
	 * True clears the held list before appending and false only appends, as for a first page and
	 * then later pages.
	 */
	public void setDataForLoader(ArrayList<WeikeInfo.DataIndfo> list,
			boolean isFirstLoader) {
		if (isFirstLoader) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null.
		return position >= getCount() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_book_download_lv_weike_item, parent,
					false);

			holder = new ViewHolder();

			holder.btn_menu = (LinearLayout) convertView
					.findViewById(R.id.btn_menu);
			holder.hot_bg = (ImageView) convertView.findViewById(R.id.hot_bg);
			holder.resource_title_context = (TextView) convertView
					.findViewById(R.id.resource_title_context);
			holder.resource_title = (TextView) convertView
					.findViewById(R.id.resource_title);

			holder.resource_count_tv = (TextView) convertView
					.findViewById(R.id.resource_count_tv);
			holder.resource_count_tv1 = (TextView) convertView
					.findViewById(R.id.resource_count_tv1);
			holder.resource_count_tv2 = (TextView) convertView
					.findViewById(R.id.resource_count_tv2);
				holder.resource_count_tv3 = (TextView) convertView
						.findViewById(R.id.resource_count_tv3);
			

			holder.resource_bg = (ImageView) convertView
					.findViewById(R.id.resource_bg);

			holder.addBtn = (Button) convertView.findViewById(R.id.addBtn);
			holder.subject_tv = (TextView) convertView
					.findViewById(R.id.subject_tv);
			
			// The cover is sized once, at inflation, to a square one seventh of the screen width;
			// integer division makes a 1080 px screen give 154 x 154.
			ViewGroup.LayoutParams lp = holder.resource_bg.getLayoutParams();
			lp.width = ctx.getResources().getDisplayMetrics().widthPixels / 7;
			lp.height = lp.width;
			holder.resource_bg.setLayoutParams(lp);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each shown text is rewritten on every bind so a recycled row takes the current entry's
		// values.
		holder.subject_tv.setText(list.get(position).getModify_time());
	
		holder.resource_title.setText(list.get(position).getTitle());
		holder.resource_title_context.setText(list.get(position)
				.getDescription());
		holder.resource_count_tv1.setText(list.get(position).getSize());
		holder.resource_count_tv2.setText(list.get(position).getDownloads());
		holder.resource_count_tv3.setText(DataForYear.getTime(list.get(position).getCreate_time()));
		
		// A non-empty image path is used as is when RegexUtils.checkURL accepts it. Otherwise its
		// backslashes become slashes and API.SIMAGE_VIDEO is prefixed, so "v\c.jpg" becomes
		// API.SIMAGE_VIDEO + "v/c.jpg". displayImage ties the load to this ImageView, so a later
		// request for the same view replaces a pending one.
		if (!StringUtils.isEmpty(list.get(position).getImage_src())) {
			String s = RegexUtils.checkURL(list.get(position).getImage_src())? list.get(position).getImage_src() : API.SIMAGE_VIDEO
					+ list.get(position).getImage_src().replaceAll("\\\\", "/");
			ImageLoader.getInstance().displayImage(s, holder.resource_bg , options);
		}else{
			// The background is set here and any image loaded or loading into a recycled row
			// earlier is cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.resource_bg);
			holder.resource_bg.setImageDrawable(null);
			holder.resource_bg.setBackgroundResource(R.drawable.weike);
		}

		return convertView;
	}

	static class ViewHolder {
		public LinearLayout btn_menu;
		public ImageView hot_bg;
		public TextView resource_count_tv;
		private TextView resource_count_tv3;
		public ImageView resource_bg;
		private TextView resource_count_tv1;
		private TextView resource_count_tv2;
		public TextView resource_title;
		private TextView resource_title_context;
		public Button addBtn;
		private TextView subject_tv;
	}

}
