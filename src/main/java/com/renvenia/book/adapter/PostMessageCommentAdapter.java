/*
 * Maps a post follow-up to the author, text and date slots of CommentRowAdapter, taking
 * follow_content as the text.
 */
package com.renvenia.book.adapter;

import android.content.Context;

import com.renvenia.book.bean.FollowUp;

/**
 * The follow-ups of a post.
 */
public class PostMessageCommentAdapter extends CommentRowAdapter<FollowUp> {

	public PostMessageCommentAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected String[] row(FollowUp item) {
		return new String[] { item.getMember_name(), item.getFollow_content(), item.getCreate_date() };
	}
}
