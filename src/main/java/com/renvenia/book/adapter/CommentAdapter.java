package com.renvenia.book.adapter;

import android.content.Context;

import com.renvenia.book.bean.Comment;

/**
 * The comments of an article.
 */
public class CommentAdapter extends CommentRowAdapter<Comment> {

	public CommentAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected String[] row(Comment item) {
		// The order must stay author, text, date, as CommentRowAdapter.getView reads it.
		return new String[] { item.getMember_name(), item.getContent(), item.getCreate_date() };
	}
}
