/*
 * Backs a list of SchoolInfo rows and mirrors it into the single ACache entry "schoolInfoList", so
 * a new adapter starts from the last saved list. setDataForLoad replaces or appends rows and
 * rewrites the cache. getView shows each school's name and a square picture loaded through
 * Picasso, reusing row views through a ViewHolder stored in the view tag.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.bean.SchoolInfo;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.cache.ACache;

public class SchoolAdapter extends BaseAdapter {
    private List<SchoolInfo> schoolInfoList = new ArrayList<SchoolInfo>();
    private Context context;
    private ACache aCache;

    public SchoolAdapter(Context ctx) {
        this.context = ctx;
        aCache = ACache.get(context);
        // The entry is fetched twice, once for the emptiness check and once for the cast and copy.
        if (!StringUtils.isNullOrEmpty(aCache.getAsObject("schoolInfoList"))) {
            List<SchoolInfo> schoolInfoList_ = (List<SchoolInfo>) aCache.getAsObject("schoolInfoList");
            schoolInfoList.addAll(schoolInfoList_);
            notifyDataSetChanged();
        }
    }

    /**
     * A true isCache replaces the rows and clears the cache entry before adding, a false one
     * appends; either way the whole list is saved, e.g. 8 rows and then 8 more leave 16 under
     * "schoolInfoList".
     */
    public void setDataForLoad(List<SchoolInfo> schoolInfoList, boolean isCache) {
        if (isCache) {
            this.schoolInfoList.clear();
            aCache.remove("schoolInfoList");
        }
        this.schoolInfoList.addAll(schoolInfoList);
        aCache.put("schoolInfoList", (Serializable) this.schoolInfoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return schoolInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return (position >= getCount()) ? null : schoolInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.education_book_school_lv_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.btn_menu = (LinearLayout) view.findViewById(R.id.btn_menu);
            viewHolder.school_item_bg = (SquaredImageView) view.findViewById(R.id.school_item_bg);
            viewHolder.school_item_tv = (TextView) view.findViewById(R.id.school_item_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.school_item_tv.setText(schoolInfoList.get(position).getSchool_name());
        // A school with an empty pic gets the fixed drawable in the else branch instead of a
        // download.
        if (!StringUtils.isEmpty(schoolInfoList.get(position).getPic())) {
            viewHolder.school_item_bg.setVisibility(View.VISIBLE);
            String school_pic;
            // A full URL is used as is; a relative path gets API.IMAGE_API in front and each
            // backslash turned into a slash, so a stored path img\a.jpg becomes API.IMAGE_API
            // followed by img/a.jpg.
            if (RegexUtils.checkURL(schoolInfoList.get(position).getPic())) {
                school_pic = schoolInfoList.get(position).getPic();
            } else {
                school_pic = API.IMAGE_API + schoolInfoList.get(position).getPic().replaceAll("\\\\", "/");
            }
            // Shows news_default_bg while loading and when loading fails, scales the image to the
            // view's bounds and crops it to a square.
            Picasso.with(context)
                    .load(school_pic)
                    .placeholder(R.drawable.news_default_bg)
                    .error(R.drawable.news_default_bg)
                    .fit()
                    .transform(new CropSquareTransformation())
                    .centerCrop()
                    .into(viewHolder.school_item_bg);
        } else {
            viewHolder.school_item_bg.setImageResource(R.drawable.icon_pop_priority_medium);
        }

        return view;
    }

    /**
     * Child views found once at inflation and kept in the row's tag.
     */
    static class ViewHolder {
        public TextView school_item_tv;
        public LinearLayout btn_menu;
        public SquaredImageView school_item_bg;
    }

}
