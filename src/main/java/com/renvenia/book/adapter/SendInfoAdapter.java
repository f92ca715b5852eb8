/*
 * Backs a list of sent submissions. setDataForLoader fills or extends the adapter's own list and
 * notifies the view. getView binds each entry to a row showing its title, description, formatted
 * creation date and a review-status label. Each row keeps its child views in a ViewHolder stored
 * as the view tag, so only newly inflated rows pay for findViewById.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.bean.SendInfo;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SendInfoAdapter extends BaseAdapter {
	private List<SendInfo> sendInfoList = new ArrayList<SendInfo>();
	private Context ctx;

	public SendInfoAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Passing true replaces the contents and false appends, which fits loading a first page and
	 * then later pages. The entries are copied into the adapter's own list by addAll.
	 */
	public void setDataForLoader(List<SendInfo> sendInfoList,
			boolean isFirstLoader) {
		if (isFirstLoader) {
			this.sendInfoList.clear();
		}
		this.sendInfoList.addAll(sendInfoList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sendInfoList.size();
	}

	@Override
	public SendInfo getItem(int position) {
		return sendInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_book_sendinfo_lv_item, parent, false);

			holder = new ViewHolder();
			holder.send_title = (TextView) convertView
					.findViewById(R.id.send_title);
			holder.send_dec = (TextView) convertView
					.findViewById(R.id.send_senddec);
			holder.create_date = (TextView) convertView
					.findViewById(R.id.send_createdate);
			holder.audit_date = (TextView) convertView
					.findViewById(R.id.send_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.send_title.setText(getItem(position).getTitle());
		holder.send_dec.setText(getItem(position).getSend_dec());
		holder.create_date.setText(DateUtil
				.convertToShowStr(getItem(position).getCreate_date()));
		// Both branches set text and colour because a recycled row still carries the previous
		// entry's status. A non-empty audit date gives the blue reviewed label and an empty one
		// gives the red in-review label.
		if (!StringUtils.isEmpty(getItem(position).getAudit_date())) {
			holder.audit_date.setText("已审核");
			holder.audit_date.setTextColor(Color.parseColor("#3e9dff"));
		} else {
			holder.audit_date.setText("审核中");
			holder.audit_date.setTextColor(Color.parseColor("#e74c3c"));
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView send_title, send_dec, create_date, audit_date;

	}

}
