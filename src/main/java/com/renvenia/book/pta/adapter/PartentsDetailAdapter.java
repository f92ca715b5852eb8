/*
 * Binds CommentInfo comments to help_parent_comment_item rows. Each row shows a coloured name line
 * built by colorName, the comment text, the date passed through DateUtil.convertToShowStr, and a
 * rounded avatar. The name line depends on second_member_name. Without it the row shows the name
 * followed by a colon; with it the line joins name, reply word and second name, and the reply word
 * falls back to 回复. Views are reused through a ViewHolder in the tag.
 */
package com.renvenia.book.pta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.pta.bean.CommentInfo;
import com.renvenia.book.sdk.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * The comments under a help post: avatar, "name:" or "name 回复 other:" in the name colour, the
 * text and the date. Rows stay enabled: the detail screen answers a row's tap.
 */
public class PartentsDetailAdapter extends BaseAdapter{

	private List<CommentInfo> list;
	private LayoutInflater layoutinflator;
	/**
	 * Kept for colorName, which looks up the name colour on each call.
	 */
	private Context context;
	private DisplayImageOptions options;

	public PartentsDetailAdapter(Context context, List<CommentInfo> list) {
		super();
		this.context = context;
		this.list = list;
		this.layoutinflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10, 0))
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = layoutinflator.inflate(R.layout.help_parent_comment_item,null);
			viewholder = new ViewHolder();
			viewholder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			viewholder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			viewholder.tvCommentContents = (TextView) convertView.findViewById(R.id.tvCommentContents);
			viewholder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		CommentInfo info = list.get(position);
		// A null member name becomes empty so that the concatenation never yields the text "null".
		String name = info.getMember_name() == null ? "" : info.getMember_name();
		if (TextUtils.isEmpty(info.getSecond_member_name())) {
			viewholder.tvUserName.setText(colorName(name + ":", "", ""));
		} else {
			// With name A and second name B this gives A回复B:, with A and B: coloured.
			String reply = TextUtils.isEmpty(info.getReply()) ? "回复" : info.getReply();
			viewholder.tvUserName.setText(colorName(name, reply, info.getSecond_member_name() + ":"));
		}
		viewholder.tvCommentContents.setText(info.getFollow_content());
		viewholder.tvTime.setText(DateUtil.convertToShowStr(info.getCreate_date()));
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(info.getPic()) ? null
				: "http://media.example:9090/upload/"+info.getPic(), viewholder.ivAvatar, options);
		return convertView;
	}

	/**
	 * The two names in the name colour, the reply word between them in black.
	 */
	private SpannableStringBuilder colorName(String name, String reply, String second) {
		// Spans cover [0, name length) and [name length + reply length, end). For A, 回复 and B:
		// that is 0 to 1 and 3 to 5, leaving 回复 unstyled.
		SpannableStringBuilder style = new SpannableStringBuilder(name + reply + second);
		int nameColor = context.getResources().getColor(R.color.circle_commemt_name);
		// Empty parts get no span, because a zero-length span with SPAN_EXCLUSIVE_EXCLUSIVE makes
		// setSpan throw.
		if (name.length() > 0) {
			style.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (second.length() > 0) {
			style.setSpan(new ForegroundColorSpan(nameColor), name.length() + reply.length(),
					style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * Holds the row's views in the tag so that rebinding skips findViewById.
	 */
	static class ViewHolder{
		ImageView ivAvatar;
		TextView tvUserName,tvCommentContents,tvTime;
	}

}
