/*
 * Binds GYHDInfo records to list rows showing a title, start and end times, a booking limit, a
 * booking count and an optional square picture. setDataForLoader replaces or appends records and
 * clearDataForLoader empties them, each followed by notifyDataSetChanged. getView builds a holder
 * the first time a row is inflated and sizes the picture then, or reuses the holder of a recycled
 * row. It then rebinds every field from the record at that position and wires a tap that opens
 * HomeGyhdInfoActivity with the record.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.HomeGyhdInfoActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.GYHDInfo;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyGYHDAdapter extends BaseAdapter {

	private Context ctx;
	private List<GYHDInfo> gYHDInfoList = new ArrayList<GYHDInfo>();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * isFirstLoader true replaces the records; false appends them after those already shown.
	 */
	public void setDataForLoader(List<GYHDInfo> gYHDInfoList,
			boolean isFirstLoader) {
		if (isFirstLoader) {
			this.gYHDInfoList.clear();
		}
		this.gYHDInfoList.addAll(gYHDInfoList);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.gYHDInfoList.clear();
		notifyDataSetChanged();
	}

	public MyGYHDAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return gYHDInfoList.size();
	}

	@Override
	public GYHDInfo getItem(int position) {
		if (position >= getCount()) {
			return null;
		} else {
			return gYHDInfoList.get(position);
		}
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
					R.layout.education_book_mygyhd_lv_item, parent, false);
			holder = new ViewHolder();
			holder.btn_menu = (LinearLayout) convertView
					.findViewById(R.id.btn_menu);
			holder.gyhd_title = (TextView) convertView
					.findViewById(R.id.gyhd_title);
			holder.gyhd_start_tv = (TextView) convertView
					.findViewById(R.id.gyhd_start_tv);
			holder.gyhd_end_tv = (TextView) convertView
					.findViewById(R.id.gyhd_end_tv);
			holder.gyhd_start_bg = (TextView) convertView
					.findViewById(R.id.gyhd_start_bg);
			holder.gyhd_end_bg = (TextView) convertView
					.findViewById(R.id.gyhd_end_bg);
			holder.gyhd_bg = (SquaredImageView) convertView
					.findViewById(R.id.gyhd_bg);
			holder.gyhd_app_limitcount_tv = (TextView) convertView
					.findViewById(R.id.gyhd_app_limitcount_tv);
			holder.gyhd_app_count_tv = (TextView) convertView
					.findViewById(R.id.gyhd_app_count_tv);
			holder.gyhd_app_date_tv = (TextView) convertView
					.findViewById(R.id.gyhd_app_date_tv);
			holder.addBg = (ImageView) convertView.findViewById(R.id.addBg);
			holder.addBtn = (Button) convertView.findViewById(R.id.addBtn);

			// The picture is made square at one seventh of the screen width, e.g. a 1080 px screen
			// gives 154 by 154. This runs only at inflation, and recycled rows keep the size.
			android.view.ViewGroup.LayoutParams lp = holder.gyhd_bg
					.getLayoutParams();
			lp.width = ctx.getResources().getDisplayMetrics().widthPixels / 7;
			lp.height = lp.width;
			holder.gyhd_bg.setLayoutParams(lp);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Set again on every bind so a recycled row opens its current record; NEW_TASK lets
		// startActivity succeed even when the view's context is not an Activity.
		holder.btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent item_content_intent = new Intent(v.getContext(),
						HomeGyhdInfoActivity.class);
				item_content_intent.putExtra("gYHDInfo",
						(Serializable) gYHDInfoList.get(position));
				item_content_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(item_content_intent);
			}
		});
		holder.gyhd_title.setText(gYHDInfoList.get(position).getTitle());
		try {
			// Parsing and then formatting with the same pattern cuts the stored text down to
			// minutes: parse reads only the leading part that matches, so trailing seconds are
			// dropped. If either conversion throws, both labels fall back to the raw strings.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.gyhd_start_tv.setText(sdf.format(sdf.parse(gYHDInfoList.get(
					position).getCreate_date())));
			holder.gyhd_end_tv.setText(sdf.format(sdf.parse(gYHDInfoList.get(
					position).getEnd_date())));
		} catch (Exception e) {
			holder.gyhd_start_tv.setText(gYHDInfoList.get(position)
					.getCreate_date());
			holder.gyhd_end_tv.setText(gYHDInfoList.get(position).getEnd_date());
		}
		// A limit of "0" shows the unlimited label; any other value is shown as the number with
		// the people suffix.
		if ("0".equals(gYHDInfoList.get(position).getApp_count())) {
			holder.gyhd_app_limitcount_tv.setText("可预约数: 不限");
		} else {
			holder.gyhd_app_limitcount_tv.setText("可预约数: "
					+ gYHDInfoList.get(position).getApp_count() + " 人");
		}
		// A booking count of "0" or empty shows the no-bookings message; otherwise the count is
		// shown.
		if ("0".equals(gYHDInfoList.get(position).getGyhd_num())
				|| StringUtils.isEmpty(gYHDInfoList.get(position).getGyhd_num())) {
			holder.gyhd_app_count_tv.setText("还没有人预约！");
		} else {
			holder.gyhd_app_count_tv.setText("已预约: "
					+ gYHDInfoList.get(position).getGyhd_num() + " 人");
		}
		holder.gyhd_start_bg.setText(DateUtil.convertToShowStr2(gYHDInfoList
				.get(position).getCreate_date()));
		holder.gyhd_end_bg.setText(DateUtil.convertToShowStr2(gYHDInfoList
				.get(position).getEnd_date()));
		// Visibility is set in both branches because a recycled row may have been hidden for a
		// record without a picture.
		if (!StringUtils.isEmpty(gYHDInfoList.get(position).getPic())) {
			holder.gyhd_bg.setVisibility(View.VISIBLE);
			String url;
			// A full URL is used as it is; any other value has its backslashes turned into slashes
			// and the fixed upload base prepended.
			if (RegexUtils.checkURL(gYHDInfoList.get(position).getPic()))
				url = gYHDInfoList.get(position).getPic();
			else
				url = "http://images.example:9090/upload/"
						+ gYHDInfoList.get(position).getPic()
								.replaceAll("\\\\", "/");
			// fit() waits for the view's measured size and resizes the image to it, then the
			// square transformation and centerCrop fill the view; the default drawable shows while
			// the image loads and when the load fails.
			Picasso.with(ctx).load(url)
					.placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg).fit()
					.transform(new CropSquareTransformation()).centerCrop()
					.into(holder.gyhd_bg);
		} else {
			holder.gyhd_bg.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public LinearLayout btn_menu;
		public TextView gyhd_title;
		public TextView gyhd_start_tv;
		public TextView gyhd_end_tv;
		public TextView gyhd_start_bg;
		public TextView gyhd_end_bg;
		public SquaredImageView gyhd_bg;
		public TextView gyhd_app_limitcount_tv;
		public TextView gyhd_app_count_tv;
		public TextView gyhd_app_date_tv;
		public ImageView addBg;
		public Button addBtn;
	}
}
