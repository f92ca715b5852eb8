/*
 * Binds each Article to an essence_item row with its title, description, comment total, praise
 * count and a rounded image loaded with placeholder and caching options. When the comment total or
 * the praise is empty or "0", the number is replaced by a fixed label text.
 */
package com.renvenia.book.pta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.bean.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 精华阅读
 *
 */
public class EssenceAdapter extends BaseAdapter{

	private List<Article> list;
	private LayoutInflater layoutinflator;
	private Context context;
	private DisplayImageOptions options;
	
	public EssenceAdapter(Context context,List<Article> list) {
		super();
		this.context = context;
		this.list = list;
		this.layoutinflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The image options match those of the circle detail rows: a default_bg placeholder for
		// loading, empty URI and failure, memory and disk caching, RGB_565, and a corner radius of
		// 10.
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
	/**
	 * Views are looked up only when a row is first inflated; recycled rows reuse the holder stored
	 * in their tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder  =null;
		if (convertView == null) {
			
			convertView = layoutinflator.inflate(R.layout.essence_item,null);
			viewholder = new ViewHolder();
			viewholder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			viewholder.news_content = (TextView) convertView.findViewById(R.id.news_content);
			viewholder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
			viewholder.tvPointPraise = (TextView) convertView.findViewById(R.id.tvPointPraise);
			viewholder.resource_bg = (ImageView) convertView.findViewById(R.id.resource_bg);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
	
		Article info = list.get(position);
		viewholder.news_title.setText(info.getTitle());
		viewholder.news_content.setText(info.getArticle_dec());
		// The raw counts are set first and then replaced below when they carry no number. For
		// example, praise "5" stays "5", while "0" or an empty value becomes the label.
		viewholder.tvComments.setText(info.getComment_total());
		viewholder.tvPointPraise.setText(info.getPraise());
		// The image path is a fixed upload prefix followed by the article's pic, with the
		// placeholder shown if pic is empty or the load fails.
		ImageLoader.getInstance().displayImage("http://www.circle-service.example:9090/upload/"+info.getPic(), viewholder.resource_bg, options);
		
		// TextUtils.isEmpty covers both null and "", so a missing total never reaches equals.
		if(TextUtils.isEmpty(info.getComment_total()) || info.getComment_total().equals("0")){
			viewholder.tvComments.setText("评论");
		}
		if(TextUtils.isEmpty(info.getPraise()) || info.getPraise().equals("0")){
			viewholder.tvPointPraise.setText("赞");
		}
		return convertView;
	}

	
	/**
	 * Caches the row's child views once per inflated row so binding does not repeat findViewById.
	 */
	public static class ViewHolder{

		TextView news_title,news_content,tvPointPraise,tvComments;//文章标题，文章摘要，点赞数，评论数
		ImageView ivAttention;
		ImageView resource_bg; //正规显示图片

	}

}
