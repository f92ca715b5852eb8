/*
 * Lists grade names, one text row per Gride item; pages either replace the held list or are
 * appended to it.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.bean.Gride;

import java.util.ArrayList;
import java.util.List;

public class GrideAdapter extends BaseAdapter {

    private Context ctx;
    private List<Gride> grideList = new ArrayList<Gride>();

    public GrideAdapter(Context context) {
        this.ctx = context;
    }

    public void setDataForLoader(List<Gride> newGrideList, boolean isFirstLoader) {
        // True replaces the current rows; false appends.
        if (isFirstLoader) {
            grideList.clear();
        }
        grideList.addAll(newGrideList);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return grideList.size();
    }

    @Override
    public Gride getItem(int position) {
        // Reads the list directly, so position must be below getCount; getView calls it with the
        // position the list view passes.
        return grideList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearDataForLoader() {
        grideList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their title view is cached in a tag holder. Recycled rows
        // reuse the holder and only get new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.education_ceping_gride_lv_item, parent, false);
            holder = new ViewHolder();
            holder.gride_title = (TextView) convertView.findViewById(R.id.gride_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.gride_title.setText(getItem(position).getGRADE_NAME());

        return convertView;
    }

    static class ViewHolder {
        public TextView gride_title;
    }


}
