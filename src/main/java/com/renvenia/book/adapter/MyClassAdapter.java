/*
 * Binds a list of MyClassInfo records to list rows in two layouts, chosen per item by whether it
 * has a picture. Callers fill the list with setDataForLoad or empty it with clearDataForLoader,
 * and each change calls notifyDataSetChanged so the list view rereads getCount and rebinds its
 * rows. getView inflates a layout and caches its child views in a holder on first use, and takes
 * the holder back from recycled rows. It then fills the title, date and either the image or the
 * plain-text body, and wires a tap that opens HomeClassInfoActivity with the record.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.HomeClassInfoActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.MyClassInfo;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyClassAdapter extends BaseAdapter {

	private Context context;
	private List<MyClassInfo> myClassInfoList = new ArrayList<MyClassInfo>();
	/**
	 * getItemViewType must return a value below this count, here 0 or 1, or the list view's
	 * recycling breaks.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public MyClassAdapter(Context context) {
		this.context = context;
	}

	/**
	 * With isCache true the old rows are dropped first, so the call replaces the list; with false
	 * the items are appended, e.g. 10 shown plus 5 loaded gives 15.
	 */
	public void setDataForLoad(List<MyClassInfo> myClassInfoList,
			boolean isCache) {
		if (isCache) {
			this.myClassInfoList.clear();
		}
		this.myClassInfoList.addAll(myClassInfoList);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.myClassInfoList.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return myClassInfoList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A non-empty picture selects TYPE_1 (image layout) and anything else TYPE_2 (text layout
		// with body); getView branches on this same value.
		String Pic = myClassInfoList.get(position).getPic();
		if (!StringUtils.isEmpty(Pic)) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing; a negative position still
		// reaches List.get.
		if (position >= getCount()) {
			return null;
		} else {
			return myClassInfoList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		public ImageView class_item_bg;
		public TextView title_item_tv;
		public TextView news_date;
		public LinearLayout btn_menu;
	}

	static class ViewHolder2 {
		public TextView news_date;
		public TextView title_item_tv;
		public TextView content_item_tv;
		public LinearLayout btn_menu;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		int type = getItemViewType(position);
		// With no recycled row, the layout for the item's type is inflated, its views are looked
		// up once, and the holder is stored as the row's tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.education_book_myclass_lv_item, parent, false);
				holder = new ViewHolder();
				holder.btn_menu = (LinearLayout) convertView
						.findViewById(R.id.btn_menu);
				holder.class_item_bg = (ImageView) convertView
						.findViewById(R.id.class_item_bg);
				holder.title_item_tv = (TextView) convertView
						.findViewById(R.id.title_item_tv);
				holder.news_date = (TextView) convertView
						.findViewById(R.id.news_date);
				convertView.setTag(holder);
				break;
			case TYPE_2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.education_book_myclass_lv_item2, parent,
						false);
				holder2 = new ViewHolder2();
				holder2.btn_menu = (LinearLayout) convertView
						.findViewById(R.id.btn_menu);
				holder2.news_date = (TextView) convertView
						.findViewById(R.id.news_date);
				holder2.title_item_tv = (TextView) convertView
						.findViewById(R.id.title_item_tv);
				holder2.content_item_tv = (TextView) convertView
						.findViewById(R.id.content_item_tv);
				convertView.setTag(holder2);

				break;
			}
		} else {
			// The list view only hands back a row built for the same view type, so the tag can be
			// cast to the holder class that type created.
			switch (type) {
			case TYPE_1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			holder.title_item_tv.setText(myClassInfoList.get(position)
					.getTitle());
			holder.news_date.setText(DateUtil
					.convertToShowStr2(myClassInfoList.get(position)
							.getCreate_date()));
			String Pic = myClassInfoList.get(position).getPic();
			if (!StringUtils.isEmpty(Pic)) {
				holder.class_item_bg.setVisibility(View.INVISIBLE);
				String url;
				// A full URL is used as it is; any other value is a relative path whose
				// backslashes become slashes before API.IMAGE_API is prefixed, e.g. "a\b.jpg"
				// becomes API.IMAGE_API + "a/b.jpg".
				if (RegexUtils.checkURL(myClassInfoList.get(position).getPic()))
					url = myClassInfoList.get(position).getPic();
				else
					url = API.IMAGE_API
							+ myClassInfoList.get(position).getPic()
									.replaceAll("\\\\", "/");
				Picasso.with(context).load(url)
						.placeholder(R.drawable.news_default_bg)
						.error(R.drawable.news_default_bg)
						.into(holder.class_item_bg);
				holder.class_item_bg.setVisibility(View.VISIBLE);
			} else {
				holder.class_item_bg.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so a recycled row opens the record it now
			// shows; the record is passed as a Serializable extra under "myClassInfo".
			holder.btn_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent item_content_intent = new Intent(v.getContext(),
							HomeClassInfoActivity.class);
					item_content_intent.putExtra("myClassInfo",
							(Serializable) myClassInfoList.get(position));
					v.getContext().startActivity(item_content_intent);
				}
			});
			break;
		case TYPE_2:
			holder2.title_item_tv.setText(myClassInfoList.get(position)
					.getTitle());
			holder2.news_date.setText(DateUtil
					.convertToShowStr2(myClassInfoList.get(position)
							.getCreate_date()));
			// The HTML body is turned into plain text and then every whitespace character is
			// removed, e.g. "<p>a b</p>" gives "ab".
			String content = Html.fromHtml(
					myClassInfoList.get(position).getContent()).toString();
			content = content.replaceAll("\\s*", "");
			holder2.content_item_tv.setText(content);
			holder2.btn_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent item_content_intent = new Intent(v.getContext(),
							HomeClassInfoActivity.class);
					item_content_intent.putExtra("myClassInfo",
							(Serializable) myClassInfoList.get(position));
					v.getContext().startActivity(item_content_intent);
				}
			});
			break;
		}
		return convertView;
	}
}
