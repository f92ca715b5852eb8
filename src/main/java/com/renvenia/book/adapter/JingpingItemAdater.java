package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.R;

/**
 * Adapter for a featured app's item list. Like JingpingOrderAdater it always reports 10 rows with
 * no backing data, so every row looks the same; the host opens the item detail on a tap.
 */
public class JingpingItemAdater extends BaseAdapter {
	Context ctx;

	public JingpingItemAdater(Context context) {
		this.ctx = context;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// No item stands behind a row, so callers must not read one.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_jingping_item_content, null);
			holder = new ViewHolder();
			holder.jingpint_txt = (TextView) convertView.findViewById(R.id.jingpint_txt);
			holder.jingpint_pic = (ImageView) convertView.findViewById(R.id.jingpint_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Holder fields are found but never set, so each row shows its layout unchanged.
		return convertView;
	}

	static class ViewHolder {
		public TextView jingpint_txt;
		public ImageView jingpint_pic;
	}

}
