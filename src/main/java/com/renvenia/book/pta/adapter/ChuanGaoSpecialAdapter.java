/*
 * Binds a list of SpecialListInfo entries to rows inflated from education_book_special_lv_item2.
 * Each row shows the title, a praise label built by SpecialListInfoAdapter2.PrintCHS and a
 * thumbnail loaded by Picasso. Rows are recycled through a ViewHolder kept in the view's tag, so
 * every bind must set each field again, including the picture's visibility. A tap on a row's
 * btn_menu opens SpecialListInfoActivity with the tapped entry as the "specialListInfo" extra.
 */
package com.renvenia.book.pta.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.SpecialListInfoActivity;
import com.renvenia.book.adapter.SpecialListInfoAdapter2;
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

/**
 * The contributions (传稿) of a special, on the caller's own list, in the row of
 * SpecialListInfoAdapter2: title, abbreviated praise and first picture; a tap opens the entry.
 */
public class ChuanGaoSpecialAdapter extends BaseAdapter {
	/**
	 * The entries shown, held by reference. getCount, getItem and the tap handler all read this
	 * list, so the rows reflect a change only after the caller notifies the adapter.
	 */
	private List<SpecialListInfo> specialListInfo;
	private Context ctx;

	public ChuanGaoSpecialAdapter(Context ctx, List<SpecialListInfo> specialListInfo) {
		this.ctx = ctx;
		this.specialListInfo = specialListInfo;
	}

	@Override
	public int getCount() {
		return specialListInfo.size();
	}

	@Override
	public SpecialListInfo getItem(int position) {
		return specialListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and sized. The square praise button is set to a tenth of
		// the screen width, for example 108 px on a 1080 px wide screen.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_book_special_lv_item2, parent, false);
			holder = new ViewHolder();
			holder.special_item_bg = (SquaredImageView) convertView
					.findViewById(R.id.special_item_bg);
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			holder.praise_bg = (Button) convertView.findViewById(R.id.praise_bg);
			holder.btn_menu = (RelativeLayout) convertView.findViewById(R.id.btn_menu);
			ViewGroup.LayoutParams ly = holder.praise_bg.getLayoutParams();
			ly.width = ctx.getResources().getDisplayMetrics().widthPixels / 10;
			ly.height = ly.width;
			holder.praise_bg.setLayoutParams(ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpecialListInfo info = specialListInfo.get(position);
		holder.news_title.setText(info.getTitle());
		// A null praise is passed to PrintCHS as "0".
		holder.praise_bg.setText(SpecialListInfoAdapter2.PrintCHS(
				info.getPraise() == null ? "0" : info.getPraise()));
		// Visibility is set in both branches because a recycled row may still carry the previous
		// entry's state.
		if (!StringUtils.isEmpty(info.getPic())) {
			holder.special_item_bg.setVisibility(View.VISIBLE);
			// Only the first path of the joined picture list is shown.
			String first = info.getPic().split("\\·//·")[0];
			// A first path that checkURL accepts is loaded as it is. Any other path is appended to
			// API.SIMAGE_API with backslashes turned into slashes, so a\b.jpg becomes a/b.jpg.
			String s = RegexUtils.checkURL(first) ? first
					: API.SIMAGE_API + first.replaceAll("\\\\", "/");
			// The picture is decoded at a quarter of the screen width on both sides, which is 270
			// x 270 px on a 1080 px screen. The default drawable shows while loading and on
			// failure.
			Picasso.with(ctx).load(s).placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg)
					.resize(ctx.getResources().getDisplayMetrics().widthPixels / 4, ctx.getResources().getDisplayMetrics().widthPixels / 4)
					.into(holder.special_item_bg);
		} else {
			holder.special_item_bg.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so that a recycled row opens its current position.
		// The entry is read from the list at tap time, not at bind time.
		holder.btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), SpecialListInfoActivity.class);
				// The cast requires the entry to be Serializable at run time; otherwise it throws
				// ClassCastException.
				intent.putExtra("specialListInfo", (Serializable) specialListInfo.get(position));
				v.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views in the tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public RelativeLayout btn_menu;
		public SquaredImageView special_item_bg;
		public Button praise_bg;
		public TextView news_title;
	}

}
