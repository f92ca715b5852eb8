/*
 * A horizontally scrolling strip of tabs. setAdapter builds one child view per adapter position
 * into layoutTypes, gives each child its index as its id, and routes its clicks back here. A click
 * or a setCurrentItem call swaps the highlight from the previous tab to the new one through
 * DataHolder tags, then notifies the item listener, centers the tab with a posted smooth scroll,
 * and notifies the scroll listener. Adapter views must carry a DataHolder tag. Both listeners are
 * called unconditionally, so they must be set before the first selection.
 */
package com.base.library.view.flinggallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.base.library.R;

public class FlingGallery extends HorizontalScrollView implements OnClickListener{
	
	/**
	 * The tag that adapter item views must carry. setCurrentItem reads tvTitle and lineBottom from
	 * it.
	 */
	public static class DataHolder {
		public TextView tvTitle;
		public View lineBottom;
		public ImageView ivLine;
	}
	
	public LinearLayout layoutTypes;
	
	private Context context;
	
	private Scroller mScroller;
	
	private BaseAdapter mBaseAdapter;
	
	/**
	 * Index of the highlighted tab. It starts at 0 and is reset to 0 by setAdapter.
	 */
	public int previousPosition = 0;
	
	private OnItemClickListener mOnItemClickListener;

	public int adapterSize;
	
	private OnScrollToItemClickListener onScrollToItemClickListener;

	/**
	 * item点击事件
	 */
	public interface OnItemClickListener {
		public void onItemClick(View v, int Position);
	}
	
	public interface OnScrollToItemClickListener{
		public void onScrollToItemClick(int Position);
	}
	
	public void setOnScrollToItemClickListener(OnScrollToItemClickListener onScrollToItemClickListener){
		this.onScrollToItemClickListener = onScrollToItemClickListener;
	}
	
	public FlingGallery(Context context) {
		this(context, null);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.fling_gallery, this,true);
		
		layoutTypes = (LinearLayout) findViewById(R.id.layoutTypes);
		layoutTypes.setGravity(Gravity.TOP);
		
		setHorizontalScrollBarEnabled(false);
		mScroller = new Scroller(context);
	}
	
	public Runnable mTabSelector;
	/**
	 * The scroll is posted so it runs after layout, when the tab's left edge and widths are
	 * measured. Example: tab left 500, tab width 100, gallery width 400 gives 500 - 150 = 350,
	 * which puts the tab at x 150 to 250, the middle of the gallery.
	 */
	public void animateToTab (final View tabView, final int position ){
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				final int scrollPos = tabView.getLeft() -(getWidth() - tabView.getWidth()) / 2 ;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
		
	}
	
	
	/**
	 * 设置监听器
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
	
	public void setAdapter(BaseAdapter adapter){
		mBaseAdapter = adapter;
		previousPosition = 0;
		// Returns the strip to its start, since the new tabs begin with position 0 selected.
		scrollTo(0, 0);
		
		adapterSize = mBaseAdapter.getCount();
		layoutTypes.removeAllViews();
  		for (int i = 0; i < adapterSize; i++) {
  		    
			// Each position gets a brand-new view, with no recycling, because convertView and
			// parent are null.
			View view = mBaseAdapter.getView(i, null, null);
			// The id doubles as the index, so onClick can recover the position with getId.
			view.setId(i);
			view.setOnClickListener(this);
			layoutTypes.addView(view, i);
		}
    }
	
	
	public void setCurrentItem(int position){
	    
	    // When the same tab is chosen again, recoloring is skipped, but the listeners and the
	    // centering still run.
	    if(position != previousPosition){
    		// 获得当前选中项
            DataHolder currentHolder = (DataHolder) layoutTypes.getChildAt(position).getTag();
            currentHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.info_menu_text_selected));
            currentHolder.lineBottom.setVisibility(View.VISIBLE);
    		// 获得上一个选中项
            DataHolder previousHolder = (DataHolder) layoutTypes.getChildAt(previousPosition).getTag();
            previousHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.info_menu_text));
            previousHolder.lineBottom.setVisibility(View.INVISIBLE);
    		// 刷新选中项
            
            previousPosition = position;
	    }
	    
		// At this point previousPosition already equals position, so the listener and the
		// centering both receive the new tab.
		mOnItemClickListener.onItemClick(layoutTypes.getChildAt(previousPosition), position);
		
		animateToTab(layoutTypes.getChildAt(previousPosition), previousPosition);
		
		onScrollToItemClickListener.onScrollToItemClick(position);
	}
	
	
	/**
	 * Advances mScroller each frame: it scrolls to the current offset and requests another frame
	 * while the animation runs.
	 */
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * 获取当前的adapter
	 */
	public BaseAdapter getAdapter() {
		return mBaseAdapter;
	}

	
	/**
	 * Delegates to the adapter, so setAdapter must have been called first.
	 */
	public int getCount(){
	    return mBaseAdapter.getCount();
	}

	@Override
	public void onClick(View v) {
		final int position = v.getId();
		
		setCurrentItem(position);
		
	}

}
