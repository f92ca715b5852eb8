/*
 * A horizontally scrolling strip that inflates a layout holding the LinearLayout layoutTypes and
 * fills it with one child per adapter item. Each child's id is set to its position, and a click on
 * it goes through setCurrentItem. Selecting an item records it in previousPosition, notifies the
 * item listener, and posts a runnable that smooth-scrolls the child to the center.
 * notifyDataSetChanged keeps the children in step with the adapter count by reusing attached and
 * cached views. An adapter must be set before notifyDataSetChanged or getCount is called.
 */
package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.base.library.R;

import java.util.ArrayList;

public class HorizontalListView extends HorizontalScrollView implements View.OnClickListener {
   
    private Context context;
  
    private BaseAdapter mBaseAdapter;
    private OnItemClickListener mOnItemClickListener;
   
    /**
     * Views created for items, indexed by position; only the HorizontalListViewAdapter overload of
     * setAdapter clears it, and it is never trimmed, so it can hold more views than layoutTypes.
     */
    private ArrayList<View> views = new ArrayList<View>();
    public int adapterSize;
    public int viewChildCount;
    public int viewsAllSize;
    public int previousPosition = 0;
  
    private Scroller mScroller;
    /**
     * Holds the pending centering runnable, which sets this back to null once it has run.
     */
    public Runnable mTabSelector;
    public LinearLayout layoutTypes;
    
    public HorizontalListView(Context context) {
        this(context, null);

    }

    
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
       
        // Attaches the inflated layout to this view, so findViewById below can find layoutTypes in
        // it.
        LayoutInflater.from(context).inflate(R.layout.fling_gallery,this,true);
    
        layoutTypes=(LinearLayout)findViewById(R.id.layoutTypes);
        setHorizontalScrollBarEnabled(false);
      
        mScroller = new Scroller(context);
        
    }

    // Scrolls so that the given tab ends up centered.
    public void animateToTab(final View tabView,final int position) {
        // Posting defers the measurement to a later turn of the UI thread instead of reading the
        // child's position immediately.
        mTabSelector = new Runnable() {
            public void run() {
                // Example: child left 500, child width 100, strip width 400 gives 500 - 300/2 =
                // 350, so the child spans 350 to 450 inside a 400-wide window, centered.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }


    private OnScrollToItemClickListener onScrollToItemClickListener;
    public interface OnScrollToItemClickListener {
		void onScrollToItemClick(int position);
	}

	public void setOnScrollToItemClickListener(OnScrollToItemClickListener onScrollToItemClickListener) {
		this.onScrollToItemClickListener = onScrollToItemClickListener;
	}
	
	
    /**
     * Resets the selection and scroll, then rebuilds every child. Unlike the other overload, it
     * neither clears nor fills the views cache, which notifyDataSetChanged reads for positions
     * beyond the attached children.
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        this.mBaseAdapter = baseAdapter;
        previousPosition = 0;
        scrollTo(0, 0);
        adapterSize = baseAdapter.getCount();
        layoutTypes.removeAllViews();
        for (int i = 0; i < adapterSize; i++) {
            // A null convertView makes the adapter build a fresh view; the id set next is the
            // position that onClick reads back.
            View view = baseAdapter.getView(i,null,null);
            view.setId(i);
            view.setOnClickListener(this);
            layoutTypes.addView(view,i);
        }
    }
    
    /**
     * Chosen over the BaseAdapter overload only when the argument's static type is
     * HorizontalListViewAdapter.
     */
    public void setAdapter(HorizontalListViewAdapter baseAdapter) {
        this.mBaseAdapter = baseAdapter;
        previousPosition = 0;
        scrollTo(0, 0);
        adapterSize = baseAdapter.getCount();
        layoutTypes.removeAllViews();
        views.clear();
        viewsAllSize=views.size();
        viewChildCount=layoutTypes.getChildCount();
        // Like the other overload, this clears layoutTypes first, and caches each
        // view in views for reuse by notifyDataSetChanged.
        for (int i = 0; i < adapterSize; i++) {
            View view = baseAdapter.getView(i,null,null);
            view.setId(i);
            view.setOnClickListener(this);
            layoutTypes.addView(view,i);
            views.add(view);
        }
    }

    // Rebinds attached children, reattaches cached views, creates new ones, then drops surplus children.
    public void notifyDataSetChanged(){
    	 // Example: with 3 attached, 5 cached and a count of 6, positions 0 to 2 rebind, cached 3
    	 // and 4 are reattached, 5 is created, and then item 5 is selected. The return value of
    	 // getView is ignored, so the adapter must update the passed view in place.
    	 adapterSize =mBaseAdapter.getCount();
    	 viewsAllSize=views.size();
    	 viewChildCount=layoutTypes.getChildCount();
    	 
    	 for(int i=0;i<adapterSize;i++){
    		 if(i<viewChildCount){
    			 View view= layoutTypes.getChildAt(i);
    			 view.setId(i);
    			 mBaseAdapter.getView(i,layoutTypes.getChildAt(i),null);
    		 }else{
    			 if(viewsAllSize>i){
    				 View view= views.get(i);
    				 view.setId(i);
    				 mBaseAdapter.getView(i,view,null);
    				 // A cached view at a position at or past the attached count was removed from
    				 // layoutTypes earlier, so it has no parent and can be added again.
    				 layoutTypes.addView(view,i);
    			 }else{
    				 View view = mBaseAdapter.getView(i,null,null);
    				 view.setId(i);
    			     view.setOnClickListener(this);
    				 layoutTypes.addView(view,i);
    				 views.add(view);
    			 }
    		 }
    	 }
    	if(viewChildCount>adapterSize){
	    	 // Removing from the end keeps the indices of the lower children unchanged.
	    	 for(int i=viewChildCount-1;i>adapterSize-1;i--){
	    		 layoutTypes.removeViewAt(i);
	    	 }
	     }else if(adapterSize>0){
	    	 // When the list did not shrink and holds items, the last item is selected, which calls the item
	    	 // listener.
	    	 setCurrentItem(adapterSize-1);
	     }
    	
     }
    public void  setCurrentItem(int position){
		// Only a position equal to adapterSize is ignored; without an item listener the item is
		// still selected.
		if(position!=adapterSize){
			// previousPosition is updated before the listener runs, so the listener and
			// animateToTab both get the new child; selecting the same position again still
			// notifies and recenters. The position must belong to an attached child, because
			// getChildAt returns null otherwise and the posted runnable dereferences it.
			if(position!=previousPosition){
				previousPosition=position;
			}	
			if(mOnItemClickListener!=null)
				mOnItemClickListener.onItemClick(layoutTypes.getChildAt(previousPosition),position);
			animateToTab(layoutTypes.getChildAt(previousPosition),previousPosition);
		} 	
	}
    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller is still running, each frame moves to its current offset and requests
        // another redraw.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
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
        // The id is the position assigned when the view was created or rebound.
        int newPosition = view.getId();
        setCurrentItem(newPosition);
    }
    
    public void  setOnItemClickListener(OnItemClickListener onItemClickListener){
    	this.mOnItemClickListener=onItemClickListener;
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
