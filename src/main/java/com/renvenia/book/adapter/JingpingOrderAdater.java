/*
 * Shows a fixed run of ten rows from one layout. Each row's order button opens
 * YingyongOrderUesOKActivity with no extras.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.YingyongOrderUesOKActivity;

public class JingpingOrderAdater extends BaseAdapter {
	Context ctx;

	public JingpingOrderAdater(Context context) {
		this.ctx = context;
	}

	@Override
	public int getCount() {
		// The row count does not depend on any data; getItem gives null and getItemId gives 0 for
		// every position.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are looked up once per inflated row and kept in a tag holder for recycling.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_jingping_order_content, null);
			holder = new ViewHolder();
			holder.jingpint_txt = (TextView) convertView.findViewById(R.id.jingpint_txt);
			holder.jingpint_pic = (ImageView) convertView.findViewById(R.id.jingpint_pic);
			holder.jingpint_order = (Button) convertView.findViewById(R.id.jingpint_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recreated on each bind; every row starts the same activity, so the position does not
		// matter here.
		holder.jingpint_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, YingyongOrderUesOKActivity.class);
				ctx.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView jingpint_txt;
		public ImageView jingpint_pic;
		public Button jingpint_order;
	}

}
