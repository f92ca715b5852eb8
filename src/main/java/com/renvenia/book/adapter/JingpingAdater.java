/*
 * Lists application entries by title and a square icon loaded with Picasso. Entries come in pages
 * that replace or extend the held list. Each icon URL is built from the API picture base plus the
 * URL-encoded pic value.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.bean.YingyongInfo;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class JingpingAdater extends BaseAdapter {
	Context ctx;

	String[] titles = { "学大教育", "快乐学习", "新东方" };
	int[] iconResIds = {R.drawable.kecheng1, R.drawable.kecheng2, R.drawable.kecheng3 };
	private List<YingyongInfo> articleList = new ArrayList<YingyongInfo>();

	public JingpingAdater(Context context) {
		this.ctx = context;

	}

	@Override
	public int getCount() {
		return articleList.size();
	}

	public void setDataForLoader(List<YingyongInfo> articles, boolean isFirstLoader) {
		// True replaces the rows; false appends.
		if (isFirstLoader) {
			articleList.clear();
		}
		articleList.addAll(articles);
		notifyDataSetChanged();
	}

	public void clearDataForLoader() {
		articleList.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly, so position must be below getCount.
		return articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// New rows are inflated and their text and image views kept in a tag holder; recycled
			// rows reuse it.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_jingping, null);
			holder = new ViewHolder();
			holder.jingpint_txt = (TextView) convertView.findViewById(R.id.jingpint_txt);
			holder.jingpint_pic = (ImageView) convertView.findViewById(R.id.jingpint_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.jingpint_txt.setText(articleList.get(position).getEc_title());
		
		// A null path is kept when pic is null or encoding fails. What Picasso does with it is
		// left to Picasso.
		String path=null;
		
		try {
			if(articleList.get(position).getPic()!=null){
			   // Single-argument URLEncoder.encode applies form encoding with the platform default
			   // charset. Spaces become "+" and reserved characters, slashes included, become
			   // percent escapes before API.picUrl is prefixed.
			   path=API.picUrl+ URLEncoder.encode(articleList.get(position).getPic());
			}
		} catch (Exception e) {
		}
		
		// app_icon shows while loading and when loading fails; the image is then fitted,
		// transformed to a square and centre-cropped.
		Picasso.with(ctx).load(path)
		.placeholder(R.drawable.app_icon)// load期间显示的图片
		.error(R.drawable.app_icon).fit()// 加载如果失败后显示的图片
		.transform(new CropSquareTransformation()).centerCrop().into((ImageView) holder.jingpint_pic);
		
		return convertView;
	}

	static class ViewHolder {
		public TextView jingpint_txt;
		public ImageView jingpint_pic;
	}

}
