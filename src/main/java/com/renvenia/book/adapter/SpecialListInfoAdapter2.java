/*
 * Keeps its own list of special-list entries, filled by setDataForLoader or emptied by
 * clearDataForLoader. It binds each entry to a row with a title, a square praise button and an
 * optional thumbnail. The praise count is shortened by PrintCHS before display. The thumbnail is
 * the entry's first picture, resized by Picasso to a quarter of the screen width. Tapping a row
 * opens SpecialListInfoActivity with the entry under "specialListInfo".
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialListInfoAdapter2 extends BaseAdapter {
	private List<SpecialListInfo> specialListInfo = new ArrayList<SpecialListInfo>();
	private Context ctx;

	public SpecialListInfoAdapter2(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataForLoader(List<SpecialListInfo> specialListInfo,
			boolean isFirstLoader) {
		if (isFirstLoader) {
			this.specialListInfo.clear();
		}
		this.specialListInfo.addAll(specialListInfo);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.specialListInfo.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return specialListInfo.size();
	}

	@Override
	public SpecialListInfo getItem(int position) {
		// Positions at or past the end give null rather than an exception.
		return position >= getCount() ? null : specialListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder2;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_book_special_lv_item2, parent, false);

			holder2 = new ViewHolder2();
			holder2.special_item_bg = (SquaredImageView) convertView
					.findViewById(R.id.special_item_bg);
			holder2.news_title = (TextView) convertView
					.findViewById(R.id.news_title);
			holder2.praise_bg = (Button) convertView
					.findViewById(R.id.praise_bg);
			holder2.btn_menu = (RelativeLayout) convertView
					.findViewById(R.id.btn_menu);
			// The praise button is made a square one tenth of the screen width, once at inflation;
			// for example, 108 x 108 px on a 1080 px screen.
			ViewGroup.LayoutParams ly = holder2.praise_bg.getLayoutParams();
			ly.width = ctx.getResources().getDisplayMetrics().widthPixels / 10;
			ly.height = ly.width;
			holder2.praise_bg.setLayoutParams(ly);
			convertView.setTag(holder2);
		} else {
			holder2 = (ViewHolder2) convertView.getTag();
		}
		holder2.news_title.setText(specialListInfo.get(position).getTitle());
		holder2.praise_bg.setText(PrintCHS(specialListInfo.get(position)
				.getPraise()));
		if (!StringUtils.isEmpty(specialListInfo.get(position).getPic())) {
			holder2.special_item_bg.setVisibility(View.VISIBLE);
			String pics = specialListInfo.get(position).getPic();
			System.out.println(pics);
			// The pic string is split on ·//· and only the first piece is used. A piece that
			// RegexUtils.checkURL rejects gets its backslashes turned into slashes and
			// API.SIMAGE_API put in front. The resize call fixes the decoded image to a square of
			// widthPixels / 4, for example 270 x 270 on a 1080 px screen.
			String[] piclist = pics.split("\\·//·");
			String s = RegexUtils.checkURL(piclist[0]) ? piclist[0]
					: API.SIMAGE_API + piclist[0].replaceAll("\\\\", "/");
			Log.v(specialListInfo.get(position).getTitle(), s);
			Picasso.with(ctx).load(s).placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg)
					.resize(ctx.getResources().getDisplayMetrics().widthPixels / 4,ctx.getResources().getDisplayMetrics().widthPixels / 4)
					.into(holder2.special_item_bg);
		} else {
			Log.v("path" + position, "GONE");
			holder2.special_item_bg.setVisibility(View.GONE);
		}

		// Set on each bind so the captured position matches the row's current entry.
		holder2.btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						SpecialListInfoActivity.class);
				intent.putExtra("specialListInfo",
						(Serializable) specialListInfo.get(position));
				v.getContext().startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder2 {
		public RelativeLayout btn_menu;

		public SquaredImageView special_item_bg;
		public Button praise_bg;
		public TextView news_title;

	}

	/**
	 * Abbreviates a count by its length alone. Four digits keep the first digit plus 千+, five keep
	 * the first digit plus 万+, and six keep the first two plus 万+. So "1234" gives "1千+", "12345"
	 * gives "1万+" and "123456" gives "12万+". Any other length, such as "999" or "1234567", is
	 * returned unchanged.
	 */
	public static String PrintCHS(String number) {
		switch (number.length()) {
		case 4:
			number = number.substring(0, 1) + "千+";
			break;
		case 5:
			number = number.substring(0, 1) + "万+";
			break;
		case 6:
			number = number.substring(0, 2) + "万+";
			break;
		default:
			break;
		}
		return number;
	}

}
