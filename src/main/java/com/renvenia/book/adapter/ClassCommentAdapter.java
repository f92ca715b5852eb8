package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.bean.ClassComment;
import com.renvenia.book.sdk.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a class post: author, text and date per row.
 */
public class ClassCommentAdapter extends BaseAdapter {

	private Context ctx;
	private List<ClassComment> list = new ArrayList<ClassComment>();

	public ClassCommentAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataForLoader(List<ClassComment> list, boolean isFirstLoader) {
		// isFirstLoader true replaces the list; false appends the new page.
		if (isFirstLoader) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Puts one freshly posted entry at the top, so it shows at once.
	 */
	public void setDataForLoader(ClassComment item) {
		this.list.add(0, item);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ClassComment getItem(int position) {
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
					R.layout.education_book_comment_lv_item, parent, false);
			holder = new ViewHolder();
			holder.member_name = (TextView) convertView
					.findViewById(R.id.member_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.create_date = (TextView) convertView
					.findViewById(R.id.create_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassComment item = list.get(position);
		holder.member_name.setText(item.getMember_name());
		holder.content.setText(item.getContent());
		holder.create_date.setText(DateUtil.convertToShowStr(item.getCreate_date()));
		return convertView;
	}

	static class ViewHolder {
		public TextView member_name;
		public TextView content;
		public TextView create_date;
	}
}
