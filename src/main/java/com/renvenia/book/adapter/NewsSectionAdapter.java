/*
 * Backs a sectioned list of articles with a header row for each section: section 0 holds hot
 * articles and section 1 holds regular articles. The SectionAdapter base asks numberOfSections and
 * numberOfRows for the layout, then calls getSectionHeaderView for headers and getRowView for
 * rows. getRowView reads its article through getRowItem. Hot articles are replaced only on a first
 * load, while regular articles accumulate across loads.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.bean.Article;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.renvenia.book.ui.SquaredImageView;
import com.renvenia.book.ui.headerlist.SectionAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsSectionAdapter extends SectionAdapter {
	private Context ctx;

	/**
	 * Regular articles for section 1, which grows with each page loaded.
	 */
	private List<Article> articleList = new ArrayList<Article>();
	/**
	 * Hot articles for section 0. Only a first load or a clear changes this list.
	 */
	private List<Article> articleHotList = new ArrayList<Article>();

	public NewsSectionAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * A first load clears both lists and takes the hot list. Later loads ignore the hot argument
	 * and only append regular articles, so paging never changes section 0.
	 */
	public void setDataForLoader(List<Article> articleList,
			List<Article> articleHotList, boolean isFirstLoader) {
		if (isFirstLoader) {
			this.articleList.clear();
			this.articleHotList.clear();
			this.articleHotList.addAll(articleHotList);
		}
		this.articleList.addAll(articleList);
		notifyDataSetChanged();
	}

	/**
	 * Empties both sections; their headers still show because hasSectionHeaderView is always true.
	 */
	public void clearDataForLoader() {
		this.articleList.clear();
		this.articleHotList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int numberOfSections() {
		// Section 1 is always present, so regular articles show even when there are no hot articles.
		return 2;
	}

	@Override
	public int numberOfRows(int section) {
		// Section 0 counts hot articles and section 1 counts regular ones, so an empty hot list
		// leaves a header with no rows beneath it.
		switch (section) {
		case 0:
			return articleHotList.size();
		case 1:
			return articleList.size();
		default:
			return 0;
		}
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	static class ViewHolder {
		public SquaredImageView news_bg;
		public TextView news_title;
		public TextView news_content;
		public TextView news_date;
	}

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.ctx).inflate(
					R.layout.education_book_news_lv_item, parent, false);
			holder = new ViewHolder();
			holder.news_bg = (SquaredImageView) convertView
					.findViewById(R.id.news_bg);
			holder.news_title = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.news_content = (TextView) convertView
					.findViewById(R.id.news_content);
			holder.news_date = (TextView) convertView
					.findViewById(R.id.news_date);
			// Sized only at inflation to a square of one fifth of the screen width, e.g. 1080 px
			// gives 216 x 216. Recycled rows keep these params.
			ViewGroup.LayoutParams params = holder.news_bg.getLayoutParams();
			params.width = this.ctx.getResources().getDisplayMetrics().widthPixels / 5;
			params.height = params.width;
			holder.news_bg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row data is read by row index from the list of the section being drawn.
		Article article = (Article) getRowItem(section, row);
		holder.news_title.setText(article.getTitle());
		holder.news_content.setText(article
				.getArticle_dec());
		// The creation date string is shown exactly as stored, with no date formatting.
		holder.news_date.setText(article.getCreate_date());

		// With a non-empty picture the view is shown and a URL is built. A value that passes
		// RegexUtils.checkURL is used as is; any other value gets its backslashes turned into
		// slashes and API.IMAGE_API prepended.
		if (!StringUtils.isEmpty(article.getPic())) {
			holder.news_bg.setVisibility(View.VISIBLE);
			String text = "";
			if (RegexUtils.checkURL(article.getPic())) {
				text = article.getPic();
			} else {
				text = API.IMAGE_API
						+ article.getPic()
								.replaceAll("\\\\", "/");
			}
			// CropSquareTransformation runs on the loaded image before centerCrop, and the news
			// default drawable serves as both placeholder and error image.
			Picasso.with(ctx).load(text)
					.placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg).fit()
					.transform(new CropSquareTransformation()).centerCrop()
					.into(holder.news_bg);
		} else {
			holder.news_bg.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewSectionHolder {
		public TextView section_title;
		public TextView section_update;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		ViewSectionHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.ctx).inflate(
					R.layout.education_book_news_section_lv_item, parent, false);
			holder = new ViewSectionHolder();
			holder.section_title = (TextView) convertView
					.findViewById(R.id.section_title);
			holder.section_update = (TextView) convertView
					.findViewById(R.id.section_update);
			convertView.setTag(holder);
		} else {
			holder = (ViewSectionHolder) convertView.getTag();
		}

		// Headers are recycled across sections, so each case sets the title and the update line's
		// visibility explicitly.
		switch (section) {
		case 0:
			holder.section_title.setText("热门");
			holder.section_update.setVisibility(View.VISIBLE);
			// The update line shows the creation date of the first hot article, so the order of
			// the hot list decides which date appears.
			if (!StringUtils.isNullOrEmpty(this.articleHotList)) {
				holder.section_update.setText("更新于:"
						+ this.articleHotList.get(0).getCreate_date());
			}
			break;
		case 1:
			holder.section_title.setText("有态度的");
			// Regular articles have no update line, so it is hidden rather than left with section
			// 0's text.
			holder.section_update.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public Object getRowItem(int section, int row) {
		// Maps a section and row to its backing list, and any other section yields null.
		switch (section) {
		case 0:
			return articleHotList.get(row);
		case 1:
			return articleList.get(row);
		default:
			return null;
		}
	}

	@Override
	public void onRowItemClick(AdapterView<?> parent, final View view,
			int section, int row, long id) {
		// Passes clicks straight to SectionAdapter's own handling; this adapter adds no action of
		// its own.
		super.onRowItemClick(parent, view, section, row, id);
	}
}
