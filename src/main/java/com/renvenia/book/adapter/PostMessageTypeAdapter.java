/*
 * Holds the post types loaded from the server and draws each as an icon plus the type name. Pages
 * go in through setDataForLoader. getView recycles rows through a ViewHolder and picks the icon
 * from keywords in the name.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.bean.PostMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the post type list: each row shows the type's name with the icon the posts column uses for
 * it.
 */
public class PostMessageTypeAdapter extends BaseAdapter {
	private List<PostMessageType> list = new ArrayList<PostMessageType>();
	private Context ctx;

	public PostMessageTypeAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * A first load replaces the list and later calls append, then the view redraws.
	 */
	public void setDataForLoader(List<PostMessageType> list, boolean isFirstLoader) {
		if (isFirstLoader) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PostMessageType getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_book_postmessage_type_item, parent, false);
			holder = new ViewHolder();
			holder.postmessage_icon = (ImageView) convertView
					.findViewById(R.id.postmessage_icon);
			holder.postmessage_type = (TextView) convertView
					.findViewById(R.id.postmessage_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The name decides the icon. For example "学习辅导" gets the library icon, and a name holding
		// both "学习" and "办事" also gets the library icon because that test comes first. A null name
		// gets the "more" icon without any indexOf call.
		String name = getItem(position).getType_name();
		holder.postmessage_type.setText(name);
		// Same icon choice as the posts column (NewsPostMessageHomeAdapter): first match wins.
		if (name == null) {
			holder.postmessage_icon.setBackgroundResource(R.drawable.ic_local_search_more);
		} else if (name.indexOf("学习") != -1) {
			holder.postmessage_icon.setBackgroundResource(R.drawable.ic_local_search_library);
		} else if (name.indexOf("办事") != -1) {
			holder.postmessage_icon.setBackgroundResource(R.drawable.ic_local_search_post_office);
		} else if (name.indexOf("素质") != -1) {
			holder.postmessage_icon.setBackgroundResource(R.drawable.ic_local_search_play);
		} else {
			holder.postmessage_icon.setBackgroundResource(R.drawable.ic_local_search_more);
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView postmessage_icon;
		public TextView postmessage_type;
	}

}
