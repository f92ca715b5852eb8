/*
 * Binds MySchoolInfo records to list rows, using an image layout when the record has a picture and
 * a text layout with the stripped body when it does not. setDataForLoad replaces or appends
 * records and clearDataForLoader empties them, each followed by notifyDataSetChanged. getView
 * inflates and caches views in a holder for new rows, casts the tag back for recycled rows of the
 * same type, then fills the row and wires a tap that opens HomeSchoolInfoActivity with the record.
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
import com.renvenia.book.HomeSchoolInfoActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.MySchoolInfo;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MySchoolAdapter extends BaseAdapter {

	private Context context;
	private List<MySchoolInfo> mySchoolInfoList = new ArrayList<MySchoolInfo>();
	/**
	 * getItemViewType returns only values below this count, 0 for picture rows and 1 for text
	 * rows, as the list view requires.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public MySchoolAdapter(Context context) {
		this.context = context;
	}

	/**
	 * isCache true clears the current records before adding, so the list is replaced; false keeps
	 * them and appends, e.g. 20 plus a page of 10 gives 30.
	 */
	public void setDataForLoad(List<MySchoolInfo> schoolInfoList,
			boolean isCache) {
		if (isCache) {
			this.mySchoolInfoList.clear();
		}
		this.mySchoolInfoList.addAll(schoolInfoList);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.mySchoolInfoList.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return mySchoolInfoList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// getView switches on this same value, so the layout chosen always matches the holder cast
		// from a recycled row.
		String Pic = mySchoolInfoList.get(position).getPic();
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
		// A position at or past the end returns null; a negative position still throws from
		// List.get.
		if (position >= getCount()) {
			return null;
		} else {
			return mySchoolInfoList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		public ImageView school_item_bg;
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
		// On a fresh row the layout for this type is inflated and its views are looked up once;
		// text-only rows use the class item layout.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.education_book_myschool_lv_item, parent, false);
				holder = new ViewHolder();
				holder.btn_menu = (LinearLayout) convertView
						.findViewById(R.id.btn_menu);
				holder.school_item_bg = (ImageView) convertView
						.findViewById(R.id.school_item_bg);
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
			// A recycled row always carries the holder its own type stored, since rows are only
			// reused within one view type.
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
			holder.title_item_tv.setText(mySchoolInfoList.get(position)
					.getTitle());
			holder.news_date.setText(DateUtil
					.convertToShowStr2(mySchoolInfoList.get(position)
							.getCreate_date()));
			String Pic = mySchoolInfoList.get(position).getPic();
			if (!StringUtils.isEmpty(Pic)) {
				holder.school_item_bg.setVisibility(View.INVISIBLE);
				String url;
				// A full URL is loaded as it is; a relative path has backslashes replaced with
				// slashes and API.IMAGE_API prefixed, e.g. "x\y.png" becomes API.IMAGE_API +
				// "x/y.png".
				if (RegexUtils.checkURL(mySchoolInfoList.get(position).getPic()))
					url = mySchoolInfoList.get(position).getPic();
				else
					url = API.IMAGE_API
							+ mySchoolInfoList.get(position).getPic()
									.replaceAll("\\\\", "/");
				// Picasso shows the default drawable while the image loads and when the load
				// fails.
				Picasso.with(context).load(url)
						.placeholder(R.drawable.news_default_bg)
						.error(R.drawable.news_default_bg)
						.into(holder.school_item_bg);
				holder.school_item_bg.setVisibility(View.VISIBLE);
			} else {
				holder.school_item_bg.setVisibility(View.GONE);
			}
			// The listener is set again on each bind so a recycled row sends its current record,
			// passed as a Serializable extra under "mySchoolInfo".
			holder.btn_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent item_content_intent = new Intent(v.getContext(),
							HomeSchoolInfoActivity.class);
					item_content_intent.putExtra("mySchoolInfo",
							(Serializable) mySchoolInfoList.get(position));
					v.getContext().startActivity(item_content_intent);
				}
			});
			break;
		case TYPE_2:
			holder2.title_item_tv.setText(mySchoolInfoList.get(position)
					.getTitle());
			holder2.news_date.setText(DateUtil
					.convertToShowStr2(mySchoolInfoList.get(position)
							.getCreate_date()));
			// The HTML body becomes plain text and then all whitespace is removed, e.g. "<b>x</b>
			// y" gives "xy".
			String content = Html.fromHtml(
					mySchoolInfoList.get(position).getContent()).toString();
			content = content.replaceAll("\\s*", "");
			holder2.content_item_tv.setText(content);
			holder2.btn_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent item_content_intent = new Intent(v.getContext(),
							HomeSchoolInfoActivity.class);
					item_content_intent.putExtra("mySchoolInfo",
							(Serializable) mySchoolInfoList.get(position));
					v.getContext().startActivity(item_content_intent);
				}
			});
			break;
		}
		return convertView;
	}
}
