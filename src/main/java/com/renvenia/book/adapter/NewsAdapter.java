/*
 * Backs a list of articles for one column, with one row per article showing its title, description
 * and an optional square thumbnail. Callers feed pages through setDataForLoader, which replaces or
 * appends, and clearDataForLoader empties the list; both notify the attached list view so it
 * rebinds. getView reuses recycled rows through a tagged ViewHolder. Tapping a row's menu area
 * opens PageDetailActivity with the column name as title and the article as a Serializable extra.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.PageDetailActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
	
	private List<Article> articleList = new ArrayList<Article>();
	private Context ctx;
	private ColumnInfo columnInfo;
	
	public NewsAdapter(Context ctx,ColumnInfo columnInfo) {
		this.ctx=ctx;
		this.columnInfo = columnInfo;
	}
	/**
	 * isFirstLoader true clears before adding and false appends, so a second page of 10 items
	 * after a first of 10 yields 20 rows.
	 */
	public void setDataForLoader(List<Article> articleList, boolean isFirstLoader){
		if (isFirstLoader) {
			this.articleList.clear();
		}
		this.articleList.addAll(articleList);
		notifyDataSetChanged();
	}
	public void clearDataForLoader(){
		articleList.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return articleList.size();
	}
	@Override
	public Article getItem(int position) {
		// Positions at or past the end yield null instead of throwing; a negative position still
		// reaches ArrayList.get and throws.
		return position >= getCount() ? null : articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.education_book_news_lv_item, parent, false);
			holder = new ViewHolder();
			holder.news_bg = (SquaredImageView) convertView.findViewById(R.id.news_bg);
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			holder.news_content = (TextView) convertView.findViewById(R.id.news_content);
			holder.news_date = (TextView) convertView.findViewById(R.id.news_date);
			holder.news_praise = (TextView) convertView.findViewById(R.id.news_praise);
			holder.btn_menu = (LinearLayout) convertView.findViewById(R.id.btn_menu);
			// Sizes the thumbnail only when a row is inflated, to a square one fifth of the screen
			// width: a 1080 px screen gives 216 x 216. Recycled rows keep this size.
			android.view.ViewGroup.LayoutParams lp = holder.news_bg.getLayoutParams();  
		    lp.width = ctx.getResources().getDisplayMetrics().widthPixels/5;  
		    lp.height = lp.width;
		    holder.news_bg.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.news_title.setText(articleList.get(position).getTitle());
		holder.news_content.setText(articleList.get(position).getArticle_dec());
		holder.news_date.setText(DateUtil.convertToShowStr2(articleList.get(position).getCreate_date()));
		holder.news_date.setVisibility(View.GONE);
		holder.news_praise.setText(articleList.get(position).getPraise());
		holder.news_praise.setVisibility(View.GONE);
		// Visibility is set in both branches because a recycled row may still show the previous
		// article's image.
		if (!StringUtils.isEmpty(articleList.get(position).getPic())) {
			holder.news_bg.setVisibility(View.VISIBLE);
			String imageUrl;
			// Absolute URLs load as they are; other paths are prefixed with API.IMAGE_API and have
			// backslashes turned into slashes, so a\b.jpg becomes IMAGE_API + a/b.jpg.
			if (RegexUtils.checkURL(articleList.get(position).getPic())) {
				imageUrl = articleList.get(position).getPic();
			}else{
				imageUrl = API.IMAGE_API+articleList.get(position).getPic().replaceAll("\\\\", "/");
			}
			// The default background shows while loading and on error; fit and centerCrop scale to
			// the view's square bounds, and CropSquareTransformation is applied as well.
			Picasso.with(ctx).load(imageUrl).placeholder(R.drawable.news_default_bg).error(R.drawable.news_default_bg).fit().transform(new CropSquareTransformation()).centerCrop().into(holder.news_bg);
		}else{
			holder.news_bg.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so the captured position matches the article the
		// recycled row now shows.
		holder.btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),PageDetailActivity.class);
				intent.putExtra("title", columnInfo.getColumn_name());
				intent.putExtra("article", (Serializable) articleList.get(position));
				v.getContext().startActivity(intent);
			}
		});
		return convertView;
	}
	static class ViewHolder {
		public SquaredImageView news_bg;
		public TextView news_title,news_content,news_date,news_praise;
		public LinearLayout btn_menu;
	}
}
