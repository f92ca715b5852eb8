/*
 * Shows a list of Article rows, each with title, description, formatted creation date and an
 * optional square picture, and opens PageDetailActivity with the tapped article. setDataForLoader
 * replaces or appends rows in memory and clearDataForLoader empties them; nothing is cached to
 * disk. getView reuses recycled row views through a ViewHolder kept in the view tag.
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

import com.base.library.util.LogUtils;
import com.renvenia.book.API;
import com.renvenia.book.PageDetailActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.Article;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchNewsAdapter extends BaseAdapter {
    private List<Article> articleList = new ArrayList<Article>();
    private Context ctx;

    public SearchNewsAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * A true isFirstLoader replaces the current rows; a false one appends the new page after them.
     */
    public void setDataForLoader(List<Article> articleList, boolean isFirstLoader) {
        if (isFirstLoader) {
            this.articleList.clear();
        }
        this.articleList.addAll(articleList);
        notifyDataSetChanged();
    }

    public void clearDataForLoader() {
        articleList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articleList.size();
    }

    @Override
    public Article getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return (position >= getCount()) ? null : articleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.education_book_news_lv_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.news_bg = (SquaredImageView) view.findViewById(R.id.news_bg);
            viewHolder.news_title = (TextView) view.findViewById(R.id.news_title);
            viewHolder.news_content = (TextView) view.findViewById(R.id.news_content);
            viewHolder.news_date = (TextView) view.findViewById(R.id.news_date);
            viewHolder.btn_menu = (LinearLayout) view.findViewById(R.id.btn_menu);

            // The picture is sized once at inflation to a square one fifth of the screen width,
            // integer-divided, e.g. 1080 px gives 216 x 216; recycled views keep that size.
            ViewGroup.LayoutParams layoutParams = viewHolder.news_bg.getLayoutParams();
            layoutParams.width = ctx.getResources().getDisplayMetrics().widthPixels / 5;
            layoutParams.height = layoutParams.width;
            viewHolder.news_bg.setLayoutParams(layoutParams);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.news_title.setText(articleList.get(position).getTitle());
        viewHolder.news_content.setText(articleList.get(position).getArticle_dec());
        viewHolder.news_date.setText(DateUtil.convertToShowStr2(articleList.get(position).getCreate_date()));
        // A row without a pic hides the picture, and the VISIBLE call below shows it again when a
        // recycled view that hid it is bound to a row that has one.
        if (!StringUtils.isEmpty(articleList.get(position).getPic())) {
            viewHolder.news_bg.setVisibility(View.VISIBLE);
            String pic;
            // A full URL is used as is; a relative path gets API.IMAGE_API in front and its
            // backslashes turned into slashes.
            if (RegexUtils.checkURL(articleList.get(position).getPic())) {
                pic = articleList.get(position).getPic();
            } else {
                pic = API.IMAGE_API + articleList.get(position).getPic().replaceAll("\\\\", "/");
            }
            // Shows news_default_bg while loading and when loading fails, scales to the view's
            // bounds and crops to a square.
            Picasso.with(ctx)
                    .load(pic)
                    .placeholder(R.drawable.news_default_bg)
                    .error(R.drawable.news_default_bg)
                    .fit()
                    .transform(new CropSquareTransformation())
                    .centerCrop()
                    .into(viewHolder.news_bg);
            // Writes the resolved picture address at error level through LogUtils on every bind.
            LogUtils.e("---------图片下载地址-----------", pic);
        } else {
            viewHolder.news_bg.setVisibility(View.GONE);
        }
        // The listener is rebound on every call so it captures this call's position, not the
        // position the recycled view was first built for.
        viewHolder.btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), PageDetailActivity.class);
                intent.putExtra("title", "新闻详情");
                // Sends a fixed title string along with the tapped Article under "title" and
                // "article".
                intent.putExtra("article", (Serializable) articleList.get(position));
                view.getContext().startActivity(intent);
            }
        });
        return view;
    }

    static class ViewHolder {
        public TextView news_title;
        public TextView news_content;
        public SquaredImageView news_bg;
        public TextView news_date;
        public LinearLayout btn_menu;
    }
}
