/*
 * Maps a class comment to the author, text and date slots that CommentRowAdapter fills, in that
 * order.
 */
package com.renvenia.book.adapter;

import android.content.Context;

import com.renvenia.book.bean.ClassComment;

/**
 * The comments of a class post.
 */
public class ClassCommentAdapter extends CommentRowAdapter<ClassComment> {

	public ClassCommentAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected String[] row(ClassComment item) {
		return new String[] { item.getMember_name(), item.getContent(), item.getCreate_date() };
	}
}
