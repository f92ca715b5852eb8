/*
 * Shows each child column by its column_name in the single-text row that ColumnRowAdapter
 * inflates.
 */
package com.renvenia.book.adapter;

import android.content.Context;

import com.renvenia.book.bean.ColumnChildInfo;

/**
 * Backs the child-column popup list.
 */
public class ChildColumnAdapter extends ColumnRowAdapter<ColumnChildInfo> {

	public ChildColumnAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected String name(ColumnChildInfo item) {
		return item.getColumn_name();
	}
}
