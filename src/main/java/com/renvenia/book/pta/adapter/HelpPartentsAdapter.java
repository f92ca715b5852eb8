/*
 * Binds HelpPartentInfo posts to essence_item rows. Each row shows the title, the content, the
 * comment and praise counts, and a rounded picture loaded through Universal Image Loader. Each
 * row's views are held in a ViewHolder stored as the tag. Counts that are empty or "0" are shown
 * as the labels 评论 and 赞 instead of a number.
 */
package com.renvenia.book.pta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.pta.bean.HelpPartentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 帮家长: the help posts, in the same row as the essence list (EssenceAdapter).
 */
public class HelpPartentsAdapter extends BaseAdapter{

	private List<HelpPartentInfo> list;
	private LayoutInflater layoutinflator;
	/**
	 * Shared by all rows. It shows default_bg while loading, for no address and on failure, caches
	 * in memory and on disk, decodes RGB_565 and rounds corners with radius 10.
	 */
	private DisplayImageOptions options;

	public HelpPartentsAdapter(Context context,List<HelpPartentInfo> list) {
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
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = layoutinflator.inflate(R.layout.essence_item,null);
			viewholder = new ViewHolder();
			viewholder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			viewholder.news_content = (TextView) convertView.findViewById(R.id.news_content);
			viewholder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
			viewholder.tvPointPraise = (TextView) convertView.findViewById(R.id.tvPointPraise);
			viewholder.resource_bg = (ImageView) convertView.findViewById(R.id.resource_bg);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		HelpPartentInfo info = list.get(position);
		viewholder.news_title.setText(info.getTitle());
		viewholder.news_content.setText(info.getContent());
		// The counts are set first and overwritten below when they are empty or "0". Every bind
		// therefore rewrites whatever label a recycled row carried: "5" shows 5, while null or "0"
		// shows 评论.
		viewholder.tvComments.setText(info.getComment_count());
		// praise is a String, so setText shows it as text. An int here would be taken as a
		// resource id.
		viewholder.tvPointPraise.setText(info.getPraise());
		// Same address as the detail screen; no picture shows the default drawable.
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(info.getPic()) ? null
				: "http://media.example:9090/upload/"+info.getPic(), viewholder.resource_bg, options);

		// An empty or "0" count shows the word label instead of the number.
		if(TextUtils.isEmpty(info.getComment_count()) || info.getComment_count().equals("0")){
			viewholder.tvComments.setText("评论");
		}
		if(TextUtils.isEmpty(info.getPraise()) || info.getPraise().equals("0")){
			viewholder.tvPointPraise.setText("赞");
		}
		return convertView;
	}

	/**
	 * Holds the row's views in the tag so that rebinding skips findViewById.
	 */
	static class ViewHolder{
		TextView news_title,news_content,tvPointPraise,tvComments;
		ImageView resource_bg;
	}

}
