package com.base.library.view;

import android.widget.BaseAdapter;

/**
 * HorizontalListView的适配器
 */
public abstract class HorizontalListViewAdapter extends BaseAdapter {
}
