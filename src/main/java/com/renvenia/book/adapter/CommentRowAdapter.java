/*
 * Holds one list of comment-like entries and draws each as author, text and date. Subclasses turn
 * an item into those three strings through row(). Callers fill the list in pages with
 * setDataForLoader(list, first), push a just-posted entry with setDataForLoader(item), or empty it
 * with clearDataForLoader(). Every change calls notifyDataSetChanged so the attached list redraws.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.sdk.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of one kind (article comments, class comments, post follow-ups): author, text and date per row.
 */
public abstract class CommentRowAdapter<T> extends BaseAdapter {

	private Context ctx;
	private List<T> list = new ArrayList<T>();

	public CommentRowAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * A first load clears the old entries, and a later page is appended after them. For example,
	 * 20 entries plus a page of 10 gives 30.
	 */
	public void setDataForLoader(List<T> list, boolean isFirstLoader) {
		if (isFirstLoader) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Puts one freshly posted entry at the top, so it shows at once.
	 */
	public void setDataForLoader(T item) {
		this.list.add(0, item);
		notifyDataSetChanged();
	}

	/**
	 * Drops all entries but keeps the same list object, so the attached view just shows nothing.
	 */
	public void clearDataForLoader() {
		this.list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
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
		// The subclass contract is index 0 author, 1 text and 2 date. An array shorter than 3
		// throws here.
		String[] row = row(list.get(position));
		holder.member_name.setText(row[0]);
		holder.content.setText(row[1]);
		// The raw server date text is shown only after DateUtil reformats it.
		holder.create_date.setText(DateUtil.convertToShowStr(row[2]));
		return convertView;
	}

	/** The author, the text and the date of an entry. */
	protected abstract String[] row(T item);

	static class ViewHolder {
		public TextView member_name;
		public TextView content;
		public TextView create_date;
	}
}
