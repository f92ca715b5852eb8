package com.renvenia.book.adapter;

import android.content.Context;

import com.renvenia.book.bean.ColumnInfo;

/**
 * Backs the column list the member picks from.
 */
public class ColumnAdapter extends ColumnRowAdapter<ColumnInfo> {

	public ColumnAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected String name(ColumnInfo item) {
		// Each row shows the column's column_name.
		return item.getColumn_name();
	}
}
