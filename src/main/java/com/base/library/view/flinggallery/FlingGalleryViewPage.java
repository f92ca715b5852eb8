/*
 * Couples a tab header with a ViewPager, so tapping a tab turns the page and swiping a page
 * selects its tab. setTypeAdapter chooses the header: fewer than four titles use the equal-width
 * FlingGalleryLinearLayout, and four or more use the scrolling FlingGalleryArrows. Both headers
 * report taps through onItemClick, which moves the pager. onPageSelected pushes the page index
 * back to whichever header is visible. currentItemPos tracks the page on screen, and the outside
 * listener is told of each selected page.
 */
package com.base.library.view.flinggallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.base.library.R;
import com.base.library.view.MyViewPager;
import com.base.library.view.flinggallery.FlingGallery.OnItemClickListener;

public class FlingGalleryViewPage extends LinearLayout implements OnClickListener,OnPageChangeListener,OnItemClickListener{

	public FlingGalleryArrows mFgaType;
	public FlingGalleryLinearLayout mLayoutType;
	public ViewPager mVpager;
	private OnViewPageItemClickListener mOnItemClickListener;
	private BaseAdapter mBaseAdapter;
	private PagerAdapter mPagerAdapter;
	private Context mContext;

	public int currentItemPos;
	
	/**
	 * item点击事件
	 */
	public interface OnViewPageItemClickListener {
		public void onItemClick(int Position);
	}
	
	public FlingGalleryViewPage(Context context) {
		this(context, null);
	}

	public FlingGalleryViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.fling_gallery_arrows_viewpage, this, true);
		
		mFgaType = (FlingGalleryArrows) findViewById(R.id.fgaType);
		
		mLayoutType = (FlingGalleryLinearLayout) findViewById(R.id.layoutType);
		
		// The vpInfo view in the layout must be a MyViewPager, or this cast fails.
		mVpager = (MyViewPager) findViewById(R.id.vpInfo);
		
		// This satisfies FlingGallery's need for an item listener. Its scroll listener is set by
		// FlingGalleryArrows itself.
		mFgaType.hsGallery.setOnItemClickListener(this);
		
		mLayoutType.setOnItemClickListener(this);
		
		mVpager.setOnPageChangeListener(this);
	}
	
    

	public int oldItemPos;

	@Override
	public void onClick(View v) {
		
		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	
	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 *依据滑动的位置设置type的选择状态
	 */
	@Override
	public void onPageSelected(int position) {
		currentItemPos = position;
		if(mOnItemClickListener!=null){
			mOnItemClickListener.onItemClick(currentItemPos);
		}
		
		// The header is chosen by visibility, which setTypeAdapter set. On a tab tap the tab is
		// highlighted first, then the pager moves and this method calls setCurrentItem with the
		// same index, which skips recoloring.
		if(mLayoutType.getVisibility() == View.VISIBLE){
		    mLayoutType.setCurrentItem(currentItemPos);
		}else{
		    mFgaType.hsGallery.setCurrentItem(currentItemPos);
		}
	}
	
	@Override
	public void onItemClick(View v, int position) {
		currentItemPos = position;
		// Moves the pager to the tapped tab, which reaches onPageSelected when the page changes.
		mVpager.setCurrentItem(position);
	}
	
	public void notifyDataSetChangedBaseAdapter(){
		// Refreshes the title adapter, so setTypeAdapter must have been called first.
		mBaseAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置标题适配器
	 * @param adapter
	 */
	public void setTypeAdapter(BaseAdapter adapter){
		mBaseAdapter = adapter;

		// For example, 3 titles use the fixed layout and 4 or more use the scrolling gallery. Only
		// the chosen header is made visible and given the adapter.
		if(adapter.getCount()<4){
			mLayoutType.setVisibility(View.VISIBLE);
			mLayoutType.setAdapter(adapter);
		}else{
		    mFgaType.setVisibility(View.VISIBLE);
            mFgaType.hsGallery.setAdapter(adapter);
		}
	}
	
	/**
	 * 设置PageView的Adapter
	 */
	public void setPageAdapter(PagerAdapter adapter){
  		mPagerAdapter = adapter;
  		// Replaces the pager's adapter. Tabs and pages are matched only by index, so both adapters
  		// should have the same count.
  		mVpager.setAdapter(mPagerAdapter);
    }

	/**
	 * 设置监听器
	 * @param onItemClickListener
	 */
	public void setOnViewPageItemClickListener(OnViewPageItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
