/*
 * Binds special topics to list rows. Each row shows the topic title and, when the topic has a
 * nested list entry, that entry's title and first picture, loaded through Picasso as a square
 * thumbnail. Data arrives through setDataForLoader or is emptied by clearDataForLoader, and both
 * notify the list. Tapping a row opens one of two detail activities, chosen by the topic's special
 * type, and passes the topic as a Serializable extra.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.HomeGyhdSpecialActivity;
import com.renvenia.book.R;
import com.renvenia.book.SpecialInfoActivity;
import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.bean.SpecialInfo;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialAdapter extends BaseAdapter {
	private List<SpecialInfo> specialInfoList = new ArrayList<SpecialInfo>();
	private Context ctx;
	private ColumnInfo columnInfo;

	public SpecialAdapter(Context ctx, ColumnInfo columnInfo_) {
		this.ctx = ctx;
		this.columnInfo = columnInfo_;
	}

	public void setDataForLoader(List<SpecialInfo> specialInfoList,
			boolean isFirstLoader) {
		if (isFirstLoader) {
			this.specialInfoList.clear();
		}
		this.specialInfoList.addAll(specialInfoList);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.specialInfoList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return specialInfoList.size();
	}

	@Override
	public SpecialInfo getItem(int position) {
		// Positions at or past the end give null instead of throwing. A negative position still
		// reaches ArrayList.get and throws there.
		return position >= getCount() ? null : specialInfoList.get(position);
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
					R.layout.education_book_special_item, parent, false);

			holder = new ViewHolder();
			holder.big_title = (TextView) convertView
					.findViewById(R.id.big_title);
			holder.news_bg = (SquaredImageView) convertView
					.findViewById(R.id.news_bg);
			holder.news_title = (TextView) convertView
					.findViewById(R.id.news_title);

			holder.btn_menu = (LinearLayout) convertView
					.findViewById(R.id.btn_menu);

			// The thumbnail is sized once, when the row is inflated, to a square one fifth of the
			// screen width; for example, 1080 px gives 216 x 216. Recycled rows keep these layout
			// params.
			ViewGroup.LayoutParams lp = holder.news_bg.getLayoutParams();
			lp.width = ctx.getResources().getDisplayMetrics().widthPixels / 5;
			lp.height = lp.width;
			holder.news_bg.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.big_title.setText(specialInfoList.get(position).getTitle());

		// The empty-string comparison never matches a non-String object, so the effective test is
		// the null check, which runs before the nested title is read.
		if (!"".equals(specialInfoList.get(position).getSpeciallistinfo())
				&& specialInfoList.get(position).getSpeciallistinfo() != null) {
			holder.news_title.setText(specialInfoList.get(position)
					.getSpeciallistinfo().getTitle());
			holder.news_bg.setVisibility(View.VISIBLE);
			// Only the first picture is used: the pic string is split on the separator ·//·, so
			// "a.jpg·//·b.jpg" yields "a.jpg". A piece that RegexUtils.checkURL accepts is loaded
			// as is. Otherwise its backslashes become slashes and API.SIMAGE_API is prefixed, so
			// "img\a.jpg" becomes API.SIMAGE_API + "img/a.jpg".
			String[] piclist = specialInfoList.get(position).getSpeciallistinfo()
					.getPic().split("\\·//·");
			String s = RegexUtils.checkURL(piclist[0])? piclist[0] : API.SIMAGE_API + piclist[0].replaceAll("\\\\", "/");
			Picasso.with(ctx).load(s)
					.placeholder(R.drawable.news_default_bg).error(R.drawable.news_default_bg).fit()
					.transform(new CropSquareTransformation()).centerCrop()
					.into(holder.news_bg);
		} else {
			// Clearing the title and hiding the image keep a recycled row from showing the
			// previous topic's entry.
			holder.news_title.setText("");
			holder.news_bg.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so it captures this call's position, not the
		// one the recycled row was first built for. A null or empty special type opens
		// SpecialInfoActivity and any other value opens HomeGyhdSpecialActivity, each with the
		// topic under "specialInfo".
		holder.btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isNullOrEmpty(specialInfoList.get(position).getSpecialtype())){
				Intent intent = new Intent(v.getContext(),
						SpecialInfoActivity.class);
				intent.putExtra("specialInfo",
						(Serializable) specialInfoList.get(position));
				v.getContext().startActivity(intent);
				}else{
				Intent intent = new Intent(v.getContext(),
							HomeGyhdSpecialActivity.class);
					intent.putExtra("specialInfo",
							(Serializable) specialInfoList.get(position));
					v.getContext().startActivity(intent);	
					}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView big_title;

		public SquaredImageView news_bg;
		public TextView news_title;

		public LinearLayout btn_menu;
	}

}
