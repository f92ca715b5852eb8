/*
 * Shows comments as checkbox rows and keeps the checked state apart from the views, matched by
 * comm_id. The caller loads comments with setDataForLoader, seeds the checked ids with
 * initSelectData and registers an OnItemClickListener. Each bind checks a row when its id is in
 * the seeded list, and each checkbox click is reported back with its position, comment and new
 * state.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.bean.Comment;
import com.renvenia.book.sdk.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

	private Context ctx;
	private List<Comment> commentList = new ArrayList<Comment>();
	private List<Comment> selectCommentList = new ArrayList<Comment>();

	/**
	 * isFirstLoader true replaces the list; false appends the next page to the rows already shown.
	 */
	public void setDataForLoader(List<Comment> commentList,
			boolean isFirstLoader) {
		if (isFirstLoader) {
			this.commentList.clear();
		}
		this.commentList.addAll(commentList);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		this.commentList.clear();
		notifyDataSetChanged();
	}

	public MyCommentAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Comment getItem(int position) {
		if (position >= getCount()) {
			return null;
		} else {
			return commentList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_book_mycomment_lv_item, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.create_date = (TextView) convertView
					.findViewById(R.id.create_date);
			holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.item_cb.setTag(position);
		holder.content.setText(commentList.get(position).getContent());
		holder.create_date.setText(DateUtil.convertToShowStr(commentList
				.get(position).getCreate_date()));
		final ViewHolder itemHolder = holder;
		// Set on every bind so a recycled checkbox reports the row it now shows. The checkbox
		// toggles before onClick runs, so isChecked() is the new state, and the size check skips a
		// row whose position no longer exists.
		holder.item_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentList != null && mOnItemClickListener != null
						&& position < commentList.size()) {
					mOnItemClickListener.onItemClick(itemHolder.item_cb,
							position, commentList.get(position),
							itemHolder.item_cb.isChecked());
				}
			}
		});
		// setChecked does not fire the click listener, so restoring state during a bind is never
		// reported as a user choice.
		if (isInSelectedDataList(commentList.get(position).getComm_id())) {
			holder.item_cb.setChecked(true);
		} else {
			holder.item_cb.setChecked(false);
		}
		return convertView;
	}

	/**
	 * 初始化 已经选中的数据列表
	 * 
	 * @param selectData
	 */
	public void initSelectData(String[] selectData) {
		// Clicks never change this list, so to keep a choice across rebinds the caller must pass
		// the ids back here. Each id goes into a bare Comment holding only comm_id, the one field
		// matching reads.
		selectCommentList.clear();

		for (String selectString : selectData) {
			Comment model = new Comment();
			model.setComm_id(selectString);
			selectCommentList.add(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * 判断该数据是否在选中列表中
	 * 
	 * @param string
	 */
	private boolean isInSelectedDataList(String string) {
		// Each bound row costs one pass over the selected ids.
		for (int i = 0; i < selectCommentList.size(); i++) {
			if (selectCommentList.get(i).getComm_id().equals(string)) {
				return true;
			}
		}
		return false;
	}

	public interface OnItemClickListener {
		public void onItemClick(CheckBox item_cb, final int position,
				Comment data, boolean isChecked);

	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	static class ViewHolder {
		public TextView content;
		public TextView create_date;
		public CheckBox item_cb;
	}
}
