/*
 * Feeds a list view with post messages, one row per entry in an internal list that callers fill
 * page by page through setDataForLoader and empty through clearDataForLoader. Each getView call
 * reuses a recycled row through its ViewHolder. It renders the title and a whitespace-stripped
 * content preview from HTML, shows the modification or creation date, and loads an optional
 * picture with Picasso. It also wires the row's menu area to open PostMessageDetailCommentActivity
 * with that row's message.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.PostMessageDetailCommentActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.PostMessage;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsPostMessageAdapter extends BaseAdapter {
	private Context ctx;
	private SimpleDateFormat format;

	/**
	 * The adapter owns this list. Incoming lists are added into it with addAll, so later changes
	 * to a caller's list structure are not seen until the next load.
	 */
	private List<PostMessage> postMessageList = new ArrayList<PostMessage>();

	public NewsPostMessageAdapter(Context ctx) {
		this.ctx = ctx;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A first load replaces the rows and any other load appends: page 1 with true followed by page
	 * 2 with false gives page 1 then page 2, in order. The list is redrawn after either kind of
	 * load.
	 */
	public void setDataForLoader(List<PostMessage> postMessageList,
			boolean isFirstLoader) {
		if (isFirstLoader) {
			this.postMessageList.clear();
		}
		this.postMessageList.addAll(postMessageList);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.postMessageList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.postMessageList.size();
	}

	@Override
	public PostMessage getItem(int position) {
		// Positions at or past the end yield null instead of reaching the list.
		if (position >= getCount()) {
			return null;
		} else {
			return postMessageList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row position, so it shifts when earlier rows go away and cannot
		// identify a message across reloads.
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		public LinearLayout btn_menu;
		public TextView postmessage_title;
		public TextView postmessage_content;
		public TextView postmessage_date;
		public SquaredImageView postmessage_bg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.ctx).inflate(
					R.layout.education_book_news_postmessage_lv_item, parent,
					false);
			holder = new ViewHolder();
			holder.btn_menu = (LinearLayout) convertView
					.findViewById(R.id.btn_menu);
			holder.postmessage_bg = (SquaredImageView) convertView
					.findViewById(R.id.postmessage_bg);

			holder.postmessage_content = (TextView) convertView
					.findViewById(R.id.postmessage_content);
			holder.postmessage_date = (TextView) convertView
					.findViewById(R.id.postmessage_date);
			holder.postmessage_title = (TextView) convertView
					.findViewById(R.id.postmessage_title);

			// The picture is sized only at inflation, since recycled rows keep their layout
			// params: a square of one fifth of the screen width, e.g. 1080 px gives 216 x 216.
			ViewGroup.LayoutParams params = holder.postmessage_bg.getLayoutParams();
			params.width = this.ctx.getResources().getDisplayMetrics().widthPixels / 5;
			params.height = params.width;
			holder.postmessage_bg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Content passes through encodeURIComponent and then decodeURIComponent before
		// Html.fromHtml turns its markup into styled text.
		Spanned content = Html.fromHtml(StringUtils
				.decodeURIComponent(StringUtils
						.encodeURIComponent(this.postMessageList
								.get(position).getContent())));
		// The pattern removes every whitespace character, including line breaks from block tags,
		// so the preview is one unbroken run; toString has already dropped any styling.
		String cont = content.toString().replaceAll("\\s*", "");
		Spanned title = Html
				.fromHtml(StringUtils.decodeURIComponent(StringUtils
						.encodeURIComponent(this.postMessageList.get(position)
								.getTitle())));

		holder.postmessage_title.setText(title);
		holder.postmessage_content.setText(cont);

		// Shows the modification date when it is non-empty and otherwise falls back to the
		// creation date, both formatted by DateUtil.convertToShowStr2.
		if (!StringUtils.isEmpty(this.postMessageList.get(position)
				.getModify_date())) {
			holder.postmessage_date
					.setText(DateUtil.convertToShowStr2(this.postMessageList.get(position)
							.getModify_date()));
		} else {
			holder.postmessage_date
					.setText(DateUtil.convertToShowStr2(this.postMessageList.get(position)
							.getCreate_date()));
		}

		if (!StringUtils.isEmpty(this.postMessageList.get(position).getPic())) {

			// A picture value that RegexUtils.checkURL accepts is loaded as is. Otherwise every
			// backslash becomes a forward slash and API.IMAGE_API is prepended, so a stored path
			// with backslash separators turns into an image API URL with slash separators.
			String text = "";
			if (RegexUtils.checkURL(this.postMessageList.get(position)
					.getPic())) {
				text = this.postMessageList.get(position).getPic();
			} else {
				text = API.IMAGE_API
						+ this.postMessageList.get(position).getPic()
								.replaceAll("\\\\", "/");
			}

			// Visibility is set on both branches because a recycled row may still carry the state
			// of the message it last showed.
			holder.postmessage_bg.setVisibility(View.VISIBLE);
			// The default news background shows while loading and on failure; fit() scales the
			// image to the view's measured size before centerCrop fills it.
			Picasso.with(ctx).load(text)
					.placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg).fit().centerCrop()
					.into(holder.postmessage_bg);
		} else {
			holder.postmessage_bg.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so that a recycled row opens the message at its
		// current position, not the one it was created for. The message is passed as a
		// Serializable extra under the key postMessage.
		holder.btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						PostMessageDetailCommentActivity.class);
				intent.putExtra("postMessage", (Serializable) postMessageList.get(position));
				v.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

}
