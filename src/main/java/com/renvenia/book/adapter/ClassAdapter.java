/*
 * Shows classes with their grades and keeps the list in an ACache store under "classInfoList". The
 * adapter is filled from the last saved copy at construction, and the copy is rewritten on each
 * load.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.R;
import com.renvenia.book.bean.ClassInfo;
import com.renvenia.book.sdk.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.cache.ACache;

public class ClassAdapter extends BaseAdapter {

    private List<ClassInfo> classInfoList = new ArrayList<ClassInfo>();
    private Context context;
    private ACache aCache;

    public ClassAdapter(Context context) {
        this.context = context;
        // When the string helper reports the cached object as present, it is cast to
        // List<ClassInfo> and copied in, so rows appear before any fresh load arrives.
        aCache = ACache.get(context);
        if(!StringUtils.isNullOrEmpty(aCache.getAsObject("classInfoList"))){
            List<ClassInfo> classInfoList_cache = (List<ClassInfo>)aCache.getAsObject("classInfoList");
            classInfoList.addAll(classInfoList_cache);
             this.notifyDataSetChanged();
        }

    }

    public void setDataForLoad(List<ClassInfo> classInfoList, boolean isCache) {
        // True drops both the in-memory rows and the cached copy before adding the new ones; false
        // appends to both.
        if (isCache) {
            this.classInfoList.clear();
            aCache.remove("classInfoList");
        }
        this.classInfoList.addAll(classInfoList);
        // The whole combined list is stored again after each call, so the cache matches what the
        // adapter shows. The cast relies on the ArrayList field, which is Serializable.
        aCache.put("classInfoList", (Serializable)(this.classInfoList));
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount())
            return null;
        else return classInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.education_book_class_lv_item, parent, false);
            holder = new ViewHolder();
            holder.btn_menu = (LinearLayout) convertView.findViewById(R.id.btn_menu);
            holder.class_item_tv = (TextView) convertView.findViewById(R.id.class_item_tv);
            holder.grade_item_tv = (TextView) convertView.findViewById(R.id.grade_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row shows "班级:" plus the class name and "年级:" plus the grade.
        holder.class_item_tv.setText("班级:" + classInfoList.get(position).getClass_name());
        holder.grade_item_tv.setText("年级:" + classInfoList.get(position).getGrade());

        return convertView;
    }

    static class ViewHolder {

        public LinearLayout btn_menu;
        public TextView class_item_tv;
        public TextView grade_item_tv;


    }


}
