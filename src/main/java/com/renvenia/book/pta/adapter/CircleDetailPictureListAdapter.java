/*
 * Binds a list of CirclePicInfo entries to grid cells from circle_pic_grid_item. Each picture is
 * loaded through Universal Image Loader with one shared set of display options. The cell's
 * ImageView is kept as the view tag, so a recycled cell is rebound without a lookup.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * The picture grid of one circle post: a thumbnail per picture, from the same address the photo
 * viewer gets; the grid's tap is handled by CircleDetailAdapter.
 */
public class CircleDetailPictureListAdapter extends BaseAdapter {

	private List<CirclePicInfo> list;
	private LayoutInflater layoutinflator;
	/**
	 * Built once in the constructor. It shows default_bg while loading, for an empty address and
	 * on failure, caches in memory and on disk, decodes RGB_565 at half the bytes per pixel of
	 * ARGB_8888, and rounds corners with radius 10 and no margin.
	 */
	private DisplayImageOptions options;

	public CircleDetailPictureListAdapter(Context context, List<CirclePicInfo> list) {
		super();
		this.list = list;
		this.layoutinflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10, 0))
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
		// The stored pic name is appended to a fixed folder address. A null pic becomes the text
		// "null" in that address rather than a null address, so the empty-address drawable does
		// not apply to it.
		ImageLoader.getInstance().displayImage("http://www.circle-service.example:9090/hxmob/mimage/circle/"+list.get(position).getPic(), ivPic, options);
		return convertView;
	}

}
