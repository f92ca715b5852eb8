/*
 * A non-scrolling variant of the tab strip. It is a horizontal LinearLayout that holds one child
 * per adapter position, each with equal weight. Selection works as in FlingGallery: children must
 * carry FlingGallery.DataHolder tags, and setCurrentItem moves the highlight from the previous tab
 * to the new one, then notifies the item listener if one is set. A listener given to
 * setOnClickListener is attached to the children instead of this layout, so it must be set before
 * setAdapter.
 */
package com.base.library.view.flinggallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.base.library.R;
import com.base.library.view.flinggallery.FlingGallery.OnItemClickListener;

public class FlingGalleryLinearLayout extends LinearLayout implements OnClickListener{
	
	private Context context;
	
	private BaseAdapter mBaseAdapter;
	
	public int previousPosition = 0;
	
	private OnItemClickListener mOnItemClickListener;

	private OnClickListener mOnClickListener;

	public int adapterSize;
	
	/**
	 * item点击事件
	 */
	public interface OnScrollToItemClickListener{
		public void onScrollToItemClick(int Position);
	}
	
	/**
	 * Unlike the XML constructor, this one leaves orientation, background and gravity at the
	 * LinearLayout defaults.
	 */
	public FlingGalleryLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FlingGalleryLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		setBackgroundColor(context.getResources().getColor(R.color.white));
		
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	
	/**
	 * 设置监听器
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
	
	/**
	 * Stores the listener instead of registering it on this layout. It only reaches children built
	 * by a later setAdapter call.
	 */
	@Override
	public void setOnClickListener(OnClickListener onItemClickListener) {
		this.mOnClickListener = onItemClickListener;
	}
	
	public void setAdapter(BaseAdapter adapter){
		mBaseAdapter = adapter;
		previousPosition = 0;
		scrollTo(0, 0);
		
		adapterSize = mBaseAdapter.getCount();
		removeAllViews();
  		for (int i = 0; i < adapterSize; i++) {
			View view = mBaseAdapter.getView(i, null, null);
			view.setId(i);
			// When a custom listener is given, clicks do not reach setCurrentItem, so highlighting
			// is left to that listener.
			if(mOnClickListener==null){
				view.setOnClickListener(this);
            }else{
            	view.setOnClickListener(mOnClickListener);
            }
			// MATCH_PARENT width with weight 1 splits the row evenly. With three tabs in 360 px,
			// each starts at 360, the 720 px excess is shared out negatively, and each tab ends up
			// at 120.
			LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view.setLayoutParams(params);
			addView(view, i);
		}
    }
	
	public void setCurrentItem(int position){
	    
	    // Recoloring runs only when the selection changes. Selecting the same tab again still
	    // notifies the listener.
	    if(position != previousPosition){
    		// 获得当前选中项
            FlingGallery.DataHolder currentHolder = (FlingGallery.DataHolder) getChildAt(position).getTag();
            currentHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.info_menu_text_selected));
            currentHolder.lineBottom.setVisibility(View.VISIBLE);
    		// 获得上一个选中项
            FlingGallery.DataHolder previousHolder = (FlingGallery.DataHolder) getChildAt(previousPosition).getTag();
            previousHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.info_menu_text));
            previousHolder.lineBottom.setVisibility(View.INVISIBLE);
    		// 刷新选中项
            
            previousPosition = position;
	    }
	    // Unlike FlingGallery, the listener is optional here.
	    if(mOnItemClickListener!=null){
	        mOnItemClickListener.onItemClick(getChildAt(previousPosition), position);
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
