/*
 * Backs a list of test records. Callers load pages of TestsInfo into the adapter, and getView
 * binds each record into a recycled row, including its remote image. The row's button opens the
 * reply screen with that record, and each change to the list is followed by notifyDataSetChanged.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.CePingResultReplyActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.TestsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.cache.ACache;

public class CepingAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<TestsInfo> list = new ArrayList<TestsInfo>();
	private DisplayImageOptions options;
	/**
	 * Prefix joined to each record's ICON value in getView to form the image URL.
	 */
	String imageBaseUrl = "http://www.edu-host.example:9090/hxmob/mimage/tests/";
	private ACache aCache;

	public CepingAdapter(Context context) {
		this.ctx = context;
		// Shared by every row's image load: default_bg shows when the URI is empty or loading
		// fails, images are cached in memory and on disk, and RGB_565 decodes two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setDataForLoader(ArrayList<TestsInfo> newList, boolean isFirstLoader){
		// True replaces the current rows, as for a first page or a refresh; false appends newList
		// after them, so later pages pass false.
		if (isFirstLoader) {
			list.clear();
		}
		list.addAll(newList);
		notifyDataSetChanged();
	}

	public void clearDataForLoader(){
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of an IndexOutOfBoundsException.
		if (position >= getCount()) {
			return null;
		} else
			return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once and kept in a tag holder. Recycled rows reuse that holder, so
		// every field below must be overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.education_ceping_result_item, parent, false);
			holder = new ViewHolder();
			
			holder.ceping_result_item_name = (TextView) convertView.findViewById(R.id.ceping_result_item_name);
			holder.ceping_result_item_photo = (ImageView) convertView.findViewById(R.id.ceping_result_item_photo);
			holder.ceping_result_item_photocount = (TextView) convertView.findViewById(R.id.ceping_result_item_photocount);
			holder.ceping_result_item_grade = (TextView) convertView.findViewById(R.id.ceping_result_item_grade);
			holder.ceping_result_item_subject = (TextView) convertView.findViewById(R.id.ceping_result_item_subject);
			holder.ceping_result_item_date = (TextView) convertView.findViewById(R.id.ceping_result_item_date);
			holder.ceping_result_item_lookreply = (Button) convertView.findViewById(R.id.ceping_result_item_lookreply);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// A null description shows as empty text, so a recycled row does not keep the previous
			// record's name.
			if(list.get(position).getTEST_DESC()!=null){
				holder.ceping_result_item_name.setText(list.get(position).getTEST_DESC().toString());
			}else{
				holder.ceping_result_item_name.setText("");
			}
			// Wraps the count in the "total ... images" label, e.g. an ICON_NUM of 3 gives "共3张".
			holder.ceping_result_item_photocount.setText("共"+list.get(position).getICON_NUM()+"张");
			holder.ceping_result_item_grade.setText(list.get(position).getGRADE_NAME());
			holder.ceping_result_item_subject.setText(list.get(position).getSUBJECT_NAME());
			holder.ceping_result_item_date.setText(list.get(position).getCREATE_DATE());
			ImageLoader.getInstance().displayImage(imageBaseUrl+list.get(position).getICON(), holder.ceping_result_item_photo,options);
			
			// Set on each bind rather than once at inflate, so a recycled button opens the record
			// now at this position.
			holder.ceping_result_item_lookreply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ctx,CePingResultReplyActivity.class);
					// TestsInfo must be Serializable for this cast to pass; the reply screen reads
					// it back under the "testsInfo" key.
					intent.putExtra("testsInfo", (Serializable)list.get(position));
					ctx.startActivity(intent);
				}
			});

		return convertView;
	}

	static class ViewHolder {
		public LinearLayout btn_menu;
		public ImageView ceping_result_item_photo;
		public TextView ceping_result_item_photocount;
		public TextView ceping_result_item_name;
		public TextView ceping_result_item_grade;
		public TextView ceping_result_item_subject;
		public TextView ceping_result_item_date;

		public Button ceping_result_item_lookreply;// 查看回复按钮
	}

	/*
	 * 跳转到评测结果回复页面
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ctx,CePingResultReplyActivity.class);
			ctx.startActivity(intent);
		}
	};

}
