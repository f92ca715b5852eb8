/*
 * Feeds a home-screen list with post messages. Each row shows a title, a whitespace-stripped
 * content preview, the type name, a date, an optional picture and an icon chosen from the type
 * name. Callers load pages into the internal list through setDataForLoader and empty it through
 * clearDataForLoader, and getView binds rows from that list through a recycled ViewHolder. Each
 * row has two click targets. The more area opens PostMessageListActivity and the menu area opens
 * PostMessageDetailCommentActivity, and both receive the row's message.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.PostMessageDetailCommentActivity;
import com.renvenia.book.PostMessageListActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.PostMessage;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsPostMessageHomeAdapter extends BaseAdapter {
	private Context ctx;

	/**
	 * The adapter owns this list. Rows are read from it by position, so its order is the on-screen
	 * order.
	 */
	private List<PostMessage> postMessageList = new ArrayList<PostMessage>();

	public NewsPostMessageHomeAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * With isFirstLoader the existing rows are dropped before adding. Otherwise the new page is
	 * appended after the rows already shown, and the view is notified in both cases.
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
		// Asking for a position at or past the end returns null.
		if (position >= getCount()) {
			return null;
		} else {
			return postMessageList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable once rows are cleared or reloaded.
		return position;
	}

	/**
	 * Holds the row's child views so a recycled row skips all eight findViewById lookups.
	 */
	static class ViewHolder {
		public LinearLayout btn_menu;
		public LinearLayout btn_more;
		public ImageView postmessage_icon;
		public TextView postmessage_title;
		public TextView postmessage_content;
		public TextView postmessage_date;
		public TextView postmessage_type;
		public SquaredImageView postmessage_bg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.ctx).inflate(
					R.layout.education_book_news_postmessage_type_lv_item, parent,
					false);
			holder = new ViewHolder();
			holder.btn_menu = (LinearLayout) convertView
					.findViewById(R.id.btn_menu);
			holder.btn_more = (LinearLayout) convertView
					.findViewById(R.id.btn_more);
			holder.postmessage_icon = (ImageView) convertView
					.findViewById(R.id.postmessage_icon);
			holder.postmessage_title = (TextView) convertView
					.findViewById(R.id.postmessage_title);
			holder.postmessage_content = (TextView) convertView
					.findViewById(R.id.postmessage_content);
			holder.postmessage_date = (TextView) convertView
					.findViewById(R.id.postmessage_date);
			holder.postmessage_type = (TextView) convertView
					.findViewById(R.id.postmessage_type);
			holder.postmessage_bg = (SquaredImageView) convertView
					.findViewById(R.id.postmessage_bg);

			// The picture is sized once, when the row is inflated, to a square of one seventh of
			// the screen width. For example, 1080 px gives 154 x 154, since integer division drops
			// the remainder.
			ViewGroup.LayoutParams params = holder.postmessage_bg.getLayoutParams();
			params.width = this.ctx.getResources().getDisplayMetrics().widthPixels / 7;
			params.height = params.width;
			holder.postmessage_bg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Title and content both go through encodeURIComponent, then decodeURIComponent, then
		// Html.fromHtml, in that order.
		Spanned title = Html
				.fromHtml(StringUtils.decodeURIComponent(StringUtils
						.encodeURIComponent(this.postMessageList.get(position)
								.getTitle())));

		Spanned content = Html.fromHtml(StringUtils
				.decodeURIComponent(StringUtils
						.encodeURIComponent(this.postMessageList
								.get(position).getContent())));
		// The regex strips every whitespace character, including line breaks produced by HTML
		// blocks, leaving a single-line preview.
		String cont = content.toString().replaceAll("\\s*", "");

		holder.postmessage_title.setText(title);
		holder.postmessage_content.setText(cont);

		// The type name is shown as plain text and also drives the icon choice further down.
		holder.postmessage_type.setText(this.postMessageList.get(position)
				.getType_name());

		// The modification date takes priority, and the creation date is used only when the
		// modification date is empty.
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

			// URLs accepted by RegexUtils.checkURL are used directly. Any other value has its
			// backslashes turned into forward slashes and is appended to API.IMAGE_API.
			String text = "";
			if (RegexUtils.checkURL(this.postMessageList.get(position)
					.getPic())) {
				text = this.postMessageList.get(position).getPic();
			} else {
				text = API.IMAGE_API
						+ this.postMessageList.get(position).getPic()
								.replaceAll("\\\\", "/");
			}

			// Set to VISIBLE here and to GONE in the else branch so a recycled row never keeps the
			// picture state of a previous message.
			holder.postmessage_bg.setVisibility(View.VISIBLE);
			Picasso.with(ctx).load(text)
					.placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg).fit().centerCrop()
					.into(holder.postmessage_bg);
		} else {
			holder.postmessage_bg.setVisibility(View.GONE);
		}

		// Opens the list screen for this row's message and adds the extra wherefrom with the value
		// "2". Listeners are reassigned on every bind so the captured position matches the row
		// currently shown.
		holder.btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						PostMessageListActivity.class);
				intent.putExtra("postMessage", (Serializable) postMessageList.get(position));
				intent.putExtra("wherefrom", "2");
				v.getContext().startActivity(intent);
			}
		});

		// Opens the detail and comment screen with the row's message as a Serializable extra under
		// postMessage.
		holder.btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						PostMessageDetailCommentActivity.class);
				intent.putExtra("postMessage", (Serializable) postMessageList.get(position));
				v.getContext().startActivity(intent);
			}
		});

		// The icon comes from the first of three substrings found in the type name, tested in this
		// order, and a name containing none of them falls back to the generic more icon. The
		// background is set on every bind so recycled rows never keep the previous row's icon.
		if (this.postMessageList.get(position).getType_name().indexOf("学习") != -1) {
			holder.postmessage_icon
					.setBackgroundResource(R.drawable.ic_local_search_library);
		} else if (this.postMessageList.get(position).getType_name().indexOf("办事") != -1) {
			holder.postmessage_icon
					.setBackgroundResource(R.drawable.ic_local_search_post_office);
		} else if (this.postMessageList.get(position).getType_name().indexOf("素质") != -1) {
			holder.postmessage_icon
					.setBackgroundResource(R.drawable.ic_local_search_play);
		} else {
			holder.postmessage_icon
					.setBackgroundResource(R.drawable.ic_local_search_more);
		}
		return convertView;
	}

}
