/*
 * Binds picked local pictures to grid cells and appends one trailing cell that shows the add_pic
 * drawable. For n pictures the grid has n + 1 cells: positions 0 to n - 1 load a picture file, and
 * position n is the add cell. getItem returns null at position n, so callers can tell the add cell
 * apart from a picture.
 */
package com.renvenia.book.pta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenia.book.R;
import com.renvenia.book.pta.bean.CirclePicInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The picture grid of a circle post being written: one cell per picked local picture, and a last
 * cell that adds pictures, so getCount() is one more than the number of pictures.
 */
public class CircleGuidViewAdapter extends BaseAdapter {

	private ArrayList<CirclePicInfo> list;
	private LayoutInflater layoutinflator;
	/**
	 * Caches in memory only and decodes RGB_565. It shows default_bg while loading, for an empty
	 * address and on failure.
	 */
	private DisplayImageOptions options;

	public CircleGuidViewAdapter(Context context, ArrayList<CirclePicInfo> list) {
		super();
		this.list = list;
		this.layoutinflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 3 pictures position 3 is the add cell and yields null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivPic;
		if (convertView == null) {
			convertView = layoutinflator.inflate(R.layout.circle_pic_grid_item, parent, false);
			ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			convertView.setTag(ivPic);
		} else {
			ivPic = (ImageView) convertView.getTag();
		}
		if (position < list.size()) {
			// The picker returns absolute file paths.
			ImageLoader.getInstance().displayImage("file://" + list.get(position).getPic(), ivPic, options);
		} else {
			// The add cell may be a recycled picture cell, so its pending load is cancelled first.
			// Without that, a late picture could overwrite the add icon.
			ImageLoader.getInstance().cancelDisplayTask(ivPic);
			ivPic.setImageResource(R.drawable.add_pic);
		}
		return convertView;
	}

}
