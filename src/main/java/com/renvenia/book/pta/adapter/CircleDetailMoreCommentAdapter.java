package com.renvenia.book.pta.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvenia.book.pta.bean.CircleCommentInfo;

import java.util.List;

/**
 * The full comment list of one circle post ("more comments"). Rows look like the comments under the
 * post (CircleDetailCommentAdapter); this screen has no reply box, so a row's tap does nothing.
 */
public class CircleDetailMoreCommentAdapter extends CircleDetailCommentAdapter {

	public CircleDetailMoreCommentAdapter(Context context, List<CircleCommentInfo> list) {
		super(context, list, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent binds the row first, click listener included. Clearing it afterwards leaves
		// the row inert, and this relies on the parent tagging each row with its ViewHolder.
		View view = super.getView(position, convertView, parent);
		((ViewHolder) view.getTag()).ivCommentOther.setOnClickListener(null);
		return view;
	}

}
