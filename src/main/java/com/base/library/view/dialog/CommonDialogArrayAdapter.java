/*
 * Supplies the rows of a dialog list. Each row is inflated from the dialog item layout, shows one
 * string from the array, and hides its divider line on the last row. The row count is cached from
 * the array length, both in the constructor and in setData, so the count and the array always
 * change together.
 */
package com.base.library.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.library.R;

public class CommonDialogArrayAdapter extends BaseAdapter {
    private LayoutInflater mInflater;// 动态布局映射
    private String[] items = null;
    /**
     * Cached copy of items.length, which getCount reports, so it must be updated whenever items is
     * replaced.
     */
    private int strsLength; // 值数组长度

    public boolean[] checkStates; // 记录选中状态
    public int checkedItem;

    public CommonDialogArrayAdapter(Context mContext, String[] items) {
        strsLength = items.length;
        mInflater = LayoutInflater.from(mContext);
        this.items = items;
    }

    @Override
    public int getCount() {
        return strsLength;
    }

    /**
     * Swaps in a new array and length but does not call notifyDataSetChanged, so a list already on
     * screen redraws only when the caller notifies it.
     */
    public void setData(String[] items) {
        strsLength = items.length;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the string, so callers look up the text by
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vviewHolder;
        // Inflates and caches the views only for a new row. A recycled row reuses the ViewHolder
        // stored in its tag.
        if (convertView == null) {
            vviewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dialog_tv_item, parent, false);
            vviewHolder.tvSingleItem = (TextView) convertView.findViewById(R.id.tvDialogItem);
            vviewHolder.viewLine = convertView.findViewById(R.id.viewLine);
            convertView.setTag(vviewHolder);}
        else {
            vviewHolder = (ViewHolder) convertView.getTag();}

        vviewHolder.tvSingleItem.setText(items[position]);
        // Visibility is set in both branches because a recycled row may still carry the other
        // state. With three items, only position 2 hides its divider.
        if (position == strsLength - 1) {
            vviewHolder.viewLine.setVisibility(View.GONE);
        }
        else {
            vviewHolder.viewLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvSingleItem;
        RadioButton rbtnSelecte;
        View viewLine;}
}
