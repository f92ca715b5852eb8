/*
 * A vertical LinearLayout that places one child directly under itself for each adapter item, with
 * no scrolling and no recycling beyond its own cache of views. The first setAdapter builds the
 * children; later calls find children already present and pass to notifyDataSetChanged, which
 * rebinds, reattaches, creates or trims children to match the adapter count. A click passes the
 * child and its id, which is its position, to the item listener.
 */
package com.base.library.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.util.LogUtils;

import java.util.ArrayList;

public class ListViewNoRoll extends LinearLayout implements View.OnClickListener {

    private Context context;

    private BaseAdapter mBaseAdapter;
    private OnItemClickListener mOnItemClickListener;

    private ArrayList<View> views = new ArrayList<View>();
    public int adapterSize;
    public int viewChildCount;
    public int viewsAllSize;
    public int previousPosition = 0;

    public LinearLayout layoutTypes;
    private final int WHAT_SETADAPTER=112;
    private final int WHAT_NOTIFYDATASETCHANGED=113;
    /**
     * Any message logs and refreshes the drawable state. The no-argument Handler binds to the
     * looper of the thread that builds this view, so that thread needs a looper.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtils.e("test", "handleMessage=============================");
			refreshDrawableState();
		}
	};
	
    public ListViewNoRoll(Context context) {
        super(context);
        this.context = context;
        setOrientation (LinearLayout.VERTICAL);
        // Children go into this layout itself; layoutTypes is just another reference to it.
        layoutTypes = this;
    }

    public ListViewNoRoll(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation (LinearLayout.VERTICAL);
        layoutTypes = this;
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        this.mBaseAdapter = baseAdapter;
        previousPosition = 0;
        adapterSize = baseAdapter.getCount();
        viewsAllSize = views.size();
        viewChildCount = layoutTypes.getChildCount();
        if (viewChildCount <= 0) {
            for (int i = 0; i < adapterSize; i++) {
                View view = mBaseAdapter.getView(i, null, null);
                view.setId(i);
                view.setOnClickListener(this);
                layoutTypes.addView(view, i);
                views.add(view);
            }
            // The handler ignores the message code; this only schedules a drawable-state refresh
            // on a later turn of the looper.
            mHandler.sendEmptyMessage(1);
        } else {
            // Existing children are passed to the new adapter's getView as convertView, so that
            // adapter must accept views built by the previous one.
            notifyDataSetChanged();
        }
    }

    // Rebinds attached children, reattaches cached views, creates new ones, then drops surplus children.
    public void notifyDataSetChanged() {
        // Example: with 4 children and a count of 2, positions 0 and 1 are rebound, then children
        // 3 and 2 are removed. Unlike the horizontal strip, nothing is selected afterwards.
        adapterSize = mBaseAdapter.getCount();
        viewsAllSize = views.size();
        viewChildCount = layoutTypes.getChildCount();
        for (int i = 0; i < adapterSize; i++) {
            if (i < viewChildCount) {
                View view = layoutTypes.getChildAt(i);
                view.setId(i);
                mBaseAdapter.getView(i, layoutTypes.getChildAt(i), null);
            } else {
                if (viewsAllSize > i) {
                    
                    // Cached views keep the click listener they got when they were created.
                    View view = views.get(i);
                    view.setId(i);
                    mBaseAdapter.getView(i, view, null);
                    layoutTypes.addView(view, i);
                } else {
                    View view = mBaseAdapter.getView(i, null, null);
                    view.setId(i);
                    view.setOnClickListener(this);
                    layoutTypes.addView(view, i);
                    views.add(view);
                }
            }
        }
       
        if (viewChildCount > adapterSize) {
            for (int i = viewChildCount - 1; i > adapterSize - 1; i--) {
                layoutTypes.removeViewAt(i);
            }
        }

    }

    public BaseAdapter getAdapter() {
        return mBaseAdapter;
    }

    public int getCount() {
        return mBaseAdapter.getCount();
    }

    @Override
    public void onClick(View view) {
        int newPosition = view.getId();
        // Without a listener, clicks do nothing.
        if (mOnItemClickListener != null
        		) {
            mOnItemClickListener.onItemClick(view,newPosition);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Holder with fields an adapter can keep for each item view; nothing in this class reads it.
     */
    public static class DataHolder {
        public TextView tvTitle;
        public View lineBottom;
        public ImageView ivLine;

    }
}
