package com.renvenia.book.pta.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Declared as a field by HomePtaActivity but never built or shown there, so it has no rows.
 */
public class HomePtaNewMessageAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Never reached while getCount is 0; it hands back convertView unchanged, which may be
		// null.
		return convertView;
	}

}
