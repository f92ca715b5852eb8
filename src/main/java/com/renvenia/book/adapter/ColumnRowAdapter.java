/*
 * Keeps an in-memory list that pages of columns are loaded into, and draws each entry as one text
 * row. Subclasses only decide which text an item shows, through name(). Views are recycled through
 * a ViewHolder stored in the row's tag, so the title lookup runs once per inflated row.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of columns (or child columns), each row showing the column's name.
 */
public abstract class ColumnRowAdapter<T> extends BaseAdapter {
	private List<T> list = new ArrayList<T>();
	private Context ctx;

	public ColumnRowAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The first load replaces the list and later loads append to it, so paged results stack up. A
	 * null list throws from addAll.
	 */
	public void setDataForLoader(List<T> list, boolean isFirstLoader) {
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
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list is cleared or reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the ListView's layout
			// params without adding it twice.
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_book_chlidcolumn_lv_item, parent, false);
			holder = new ViewHolder();
			holder.column_title = (TextView) convertView
					.findViewById(R.id.column_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem throws if position is outside the list, so the count and the data must change
		// together, as setDataForLoader does.
		holder.column_title.setText(name(getItem(position)));

		return convertView;
	}

	protected abstract String name(T item);

	static class ViewHolder {
		public TextView column_title;
	}

}
