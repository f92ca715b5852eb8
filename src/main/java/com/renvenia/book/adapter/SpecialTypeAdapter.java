/*
 * Lists special types by name, one TextView per row. The names come from an adapter-owned list
 * that setDataForLoader replaces on a first load or otherwise extends, and that clearDataForLoader
 * empties; each call notifies the list.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.bean.SpecialType;

import java.util.ArrayList;
import java.util.List;

public class SpecialTypeAdapter extends BaseAdapter {
	private List<SpecialType> specialType = new ArrayList<SpecialType>();
	private Context ctx;

	public SpecialTypeAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataForLoader(List<SpecialType> specialType,
			boolean isFirstLoader) {
		if (isFirstLoader) {
			this.specialType.clear();
		}
		this.specialType.addAll(specialType);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return specialType.size();
	}

	@Override
	public SpecialType getItem(int position) {
		// There is no range check, so a position outside the list throws from ArrayList.get.
		// getView relies on the list view asking only for positions below getCount().
		return specialType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearDataForLoader() {
		this.specialType.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when no recycled view is offered. The holder kept in the
		// tag spares findViewById on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_book_chlidcolumn_lv_item, parent, false);

			holder = new ViewHolder();
			holder.column_title = (TextView) convertView
					.findViewById(R.id.column_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.column_title.setText(getItem(position).getSt_name());

		return convertView;
	}

	static class ViewHolder {
		public TextView column_title;

	}

}
