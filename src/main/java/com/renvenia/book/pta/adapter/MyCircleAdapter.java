/*
 * Binds CircleInfo entries to my_circle_item rows. Each row shows the picture, name, description,
 * post and member counts, and a follow CheckBox. The box's checked state is set from isuser on
 * every bind. A tap on the box is reported to the OnItemCheckClickListener registered through
 * setOnItemClickListener, with the position, circle_id, the box and its new state. The adapter
 * never writes the follow state back to the entry, so a re-bind resets the box from isuser until
 * the entry itself changes.
 */
package com.renvenia.book.pta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.pta.bean.CircleInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 圈子列表: picture, name, description and counts of each circle, with a "关注" box that reports its
 * tap to the listener; the row's own tap is handled by MyCircleActivity.
 */
public class MyCircleAdapter extends BaseAdapter{

	private List<CircleInfo> list;
	private LayoutInflater layoutinflator;
	private DisplayImageOptions options;
	/**
	 * Null until setOnItemClickListener is called; taps made before then are ignored.
	 */
	private OnItemCheckClickListener mOnItemClickListener;

	public MyCircleAdapter(Context context,List<CircleInfo> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = layoutinflator.inflate(R.layout.my_circle_item,null);
			viewholder = new ViewHolder();
			viewholder.resource_bg = (ImageView) convertView.findViewById(R.id.resource_bg);
			viewholder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			viewholder.news_content = (TextView) convertView.findViewById(R.id.news_content);
			viewholder.tvArticleCount = (TextView) convertView.findViewById(R.id.tvArticleCount);
			viewholder.tvTotalCount = (TextView) convertView.findViewById(R.id.tvTotalCount);
			viewholder.cbCare = (CheckBox) convertView.findViewById(R.id.cbCare);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		final CircleInfo info = list.get(position);
		viewholder.news_title.setText(info.getCircle_name());
		viewholder.news_content.setText(info.getCircle_desc());
		// An empty or null count shows as 0, as in 帖子 0. Otherwise the server text follows the
		// label, as in 成员 12.
		viewholder.tvArticleCount.setText("帖子 " + (TextUtils.isEmpty(info.getArticle_count()) ? "0" : info.getArticle_count()));
		viewholder.tvTotalCount.setText("成员 " + (TextUtils.isEmpty(info.getTotal_count()) ? "0" : info.getTotal_count()));
		// An empty picture name passes a null address, so the empty-address drawable shows.
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(info.getCircle_pic()) ? null
				: "http://www.circle-service.example:9090/upload/"+info.getCircle_pic(), viewholder.resource_bg, options);
		// isuser is empty (or "0") when the member does not follow the circle.
		viewholder.cbCare.setChecked(!TextUtils.isEmpty(info.getIsuser()) && !"0".equals(info.getIsuser()));
		final CheckBox cbCare = viewholder.cbCare;
		// A fresh listener on every bind captures this row's position and entry. The box is copied
		// to a final local so the anonymous class can read it.
		cbCare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// A CheckBox toggles before its click listener runs, so isChecked() is the
					// state after the tap. For example, it is true when the user has just ticked
					// the box.
					mOnItemClickListener.onItemClick(position, info.getCircle_id(), cbCare, cbCare.isChecked());
				}
			}
		});
		return convertView;
	}

	/**
	 * Receives taps on the follow box, together with the tapped box itself and its state after the
	 * tap.
	 */
	public interface OnItemCheckClickListener {
		public void onItemClick(int position, String circle_id, CheckBox view, boolean isChecked);
	}

	/**
	 * Replaces any earlier listener; passing null stops the reporting.
	 */
	public void setOnItemClickListener(OnItemCheckClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * Holds the row's views in the tag so that rebinding skips findViewById.
	 */
	static class ViewHolder{
		ImageView resource_bg;
		TextView news_title,news_content,tvArticleCount,tvTotalCount;
		CheckBox cbCare;
	}

}
