/*
 * Backs a single-choice dialog list in which each row shows a string beside a radio button. The
 * radio button is checked only on the row whose index equals checkedItem. checkStates is rebuilt
 * from checkedItem in both the constructor and setData, so it holds one entry per item with at
 * most one true. A checkedItem outside 0 to length-1, such as -1, leaves every row unchecked.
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

/**
 * 描 述: 单选适配器
 */
public class CommonDialogSingleAdapter extends BaseAdapter {
  private Context mContext = null;
  private LayoutInflater mInflater;
  // 数据源
  private String[] items = null;
  private int strsLength; // 值数组长度
  /**
   * getView reads only checkStates, so assigning this public field directly does not change which
   * radio button is shown until setData rebuilds the array.
   */
  public int checkedItem; // 记录选中项
  public boolean[] checkStates; // 记录选中状态

  public CommonDialogSingleAdapter(String[] items, int checkedItem, Context mContext) {
    strsLength = items.length;
    mInflater = LayoutInflater.from(mContext);
    this.mContext = mContext;
    this.items = items;
    this.checkedItem = checkedItem;
    checkStates = new boolean[strsLength];

    // Marks only the matching index. For example, three items with checkedItem 1 give {false,
    // true, false}.
    for (int i = 0; i < strsLength; i++) {
      if (checkedItem != i) checkStates[i] = false;
      else checkStates[i] = true;
    }
  }

  public void setData(String[] items, int checkedItem) {
    this.items = items;
    strsLength = items.length;
    this.checkedItem = checkedItem;
    // A fresh array sized to the new items keeps checkStates[position] in bounds in getView when
    // the item count changes.
    checkStates = new boolean[strsLength];

    for (int i = 0; i < strsLength; i++) {
      if (checkedItem != i) checkStates[i] = false;
      else checkStates[i] = true;
    }
    // Tells the attached list to redraw with the new strings and selection.
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return strsLength;
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not the string.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder vHolder;
    if (convertView == null) {
      vHolder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.dialog_common_single, parent, false);
      vHolder.rbtnSelecte = (RadioButton) convertView.findViewById(R.id.rbtnSelecte);
      vHolder.tvSingleItem = (TextView) convertView.findViewById(R.id.tvSingleItem);
      convertView.setTag(vHolder);

    }
    else {
      vHolder = (ViewHolder) convertView.getTag();;
    }
    // Both states are set explicitly because a recycled row may still show the previous row's
    // check.
    if (checkStates[position]) {
      vHolder.rbtnSelecte.setChecked(true);
    }
    else {
      vHolder.rbtnSelecte.setChecked(false);
    }

    vHolder.tvSingleItem.setText(items[position]);
    return convertView;
  }

  class ViewHolder {
    TextView tvSingleItem;
    RadioButton rbtnSelecte;
  }
  
 

}
