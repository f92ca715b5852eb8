/*
 * Shows entries of a special list as rows with a title, a praise count on a square button and an
 * optional square thumbnail, all taken from the adapter's own list. setDataForLoader replaces or
 * appends entries and clearDataForLoader empties them; each then calls notifyDataSetChanged so the
 * list redraws. Tapping a row starts SpecialListInfoActivity with the entry and an "iscancel"
 * extra of "false".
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.SpecialListInfoActivity;
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialListInfoAdapter extends BaseAdapter {
	private List<SpecialListInfo> specialListInfo = new ArrayList<SpecialListInfo>();
	private Context ctx;

	public SpecialListInfoAdapter(Context ctx) {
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
	public Object getItem(int position) {
		return specialListInfo.get(position);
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
					R.layout.education_book_special_lv_item, parent, false);

			holder = new ViewHolder();

			holder.btn_menu = (LinearLayout) convertView
					.findViewById(R.id.btn_menu);
			holder.news_title = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.news_content = (TextView) convertView
					.findViewById(R.id.news_content);
			holder.special_item_bg = (ImageView) convertView
					.findViewById(R.id.special_item_bg);
			holder.btn_price = (Button) convertView.findViewById(R.id.btn_price);

			// Sizes are fixed when the row is inflated: the thumbnail is a square one fifth of the
			// screen width and the praise button a square one tenth. On a 1080 px wide screen that
			// gives 216 px and 108 px.
			ViewGroup.LayoutParams lp = holder.special_item_bg.getLayoutParams();
			lp.width = ctx.getResources().getDisplayMetrics().widthPixels / 5;
			lp.height = lp.width;
			holder.special_item_bg.setLayoutParams(lp);

			ViewGroup.LayoutParams ly = holder.btn_price.getLayoutParams();
			ly.width = ctx.getResources().getDisplayMetrics().widthPixels / 10;
			ly.height = ly.width;
			holder.btn_price.setLayoutParams(ly);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.news_title.setText(specialListInfo.get(position).getTitle());
		holder.btn_price.setText(specialListInfo.get(position).getPraise());
		// Only the first piece of the ·//·-separated pic string is loaded. A piece that
		// RegexUtils.checkURL rejects has its backslashes turned into slashes and API.SIMAGE_API
		// prefixed. Picasso shows news_default_bg while loading and on failure.
		if (!StringUtils.isEmpty(specialListInfo.get(position).getPic())) {
			holder.special_item_bg.setVisibility(View.VISIBLE);
			String[] piclist = specialListInfo.get(position).getPic()
					.split("\\·//·");
			String s = RegexUtils.checkURL(piclist[0]) ? piclist[0]
					: API.SIMAGE_API + piclist[0].replaceAll("\\\\", "/");
			Log.v("path" + position, s);
			Picasso.with(ctx).load(s).placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg)
					.transform(new CropSquareTransformation())
					.into(holder.special_item_bg);
		} else {
			// Hiding the image keeps a recycled row from showing the previous entry's thumbnail.
			// Both branches log the outcome under a tag of "path" plus the position.
			Log.v("path" + position, "GONE");
			holder.special_item_bg.setVisibility(View.GONE);
		}

		// The listener is replaced on each bind so it uses this call's position, not the one a
		// recycled row was built for.
		holder.btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						SpecialListInfoActivity.class);
				intent.putExtra("iscancel", "false");
				intent.putExtra("specialListInfo", (Serializable) specialListInfo
						.get(position));
				v.getContext().startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public LinearLayout btn_menu;

		public ImageView special_item_bg;
		public TextView news_title;
		public TextView news_content;
		public Button btn_price;

	}
}
