/*
 * Wraps a FlingGallery between begin and end arrow images and shows each arrow only when tabs
 * extend past that side. After a touch ends or the gallery reports a selection, a message is sent
 * with a 600 ms delay, so the check runs once scrolling has had time to move. The handler compares
 * the first and last tab positions with the arrows' positions. Touches on the arrows are forwarded
 * to the gallery's own touch handling.
 */
package com.base.library.view.flinggallery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.library.R;
import com.base.library.view.flinggallery.FlingGallery.OnScrollToItemClickListener;
import com.base.library.view.util.ViewInfo;

public class FlingGalleryArrows extends LinearLayout implements OnClickListener, OnTouchListener, OnScrollToItemClickListener {

	public FlingGallery hsGallery;
	private ImageView ivBegin;
	private ImageView ivEnd;
	private Context context;

	public FlingGalleryArrows(Context context) {
		this(context, null);
	}

	public FlingGalleryArrows(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.fling_gallery_arrows, this, true);
		
		hsGallery = (FlingGallery) findViewById(R.id.hsGallery);
		// Registering here means every gallery selection schedules an arrow refresh.
		hsGallery.setOnScrollToItemClickListener(this);
		
		ivBegin = (ImageView) findViewById(R.id.ivBegin);
		ivEnd = (ImageView) findViewById(R.id.ivEnd);
		
		ivBegin.setOnTouchListener(this);
		ivEnd.setOnTouchListener(this);
		hsGallery.setOnTouchListener(this);
		hsGallery.computeScroll();
	}


	@Override
	public void onClick(View v) {
		
	}
	
	private void setIco(boolean bBegin, boolean bEnd) {
		if(bBegin)
			ivBegin.setVisibility(View.VISIBLE);
		else
			ivBegin.setVisibility(View.INVISIBLE);
		if(bEnd)
			ivEnd.setVisibility(View.VISIBLE);
		else
			ivEnd.setVisibility(View.INVISIBLE);
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			// Each ACTION_UP sends its own delayed message, so several refreshes can run after
			// rapid touches.
			mHandler.sendMessageDelayed(new Message(), 600L);}
		// For arrow touches, the result of the gallery's touch handling is returned. For the
		// gallery itself, false is returned so its normal scrolling continues.
		if (v == ivBegin || v == ivEnd)
			return hsGallery.onTouchEvent(event);
		return false;
	}
	
	/**
	 * 根据首尾item的位置刷新左右箭头的显示状态
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    // The first child is null before any adapter is set, and in that case the arrows are
		    // left as they are.
		    View viewFirst = hsGallery.layoutTypes.getChildAt(0);
		     if(viewFirst != null){
		          View viewEnd = hsGallery.layoutTypes.getChildAt(hsGallery.getCount()-1);
		          int itemEnd_X = ViewInfo.getX(viewEnd)+viewEnd.getWidth();
		          int forwordWidth =  ViewInfo.getViewWidth(ivBegin);
		          int itemFrist =  ViewInfo.getX(viewFirst);
		          // The begin arrow shows when the first tab's x from ViewInfo.getX is less than
		          // the arrow's width. For example, an arrow width of 40 and a first tab x of -120
		          // gives true.
		          boolean setBegin =forwordWidth> itemFrist;
		          // The end arrow shows when the last tab's right edge, its x plus its width, lies
		          // beyond the end arrow's x.
		          boolean setEnd = (itemEnd_X> ViewInfo.getX(ivEnd))?true:false;
		          setIco(setBegin, setEnd);
		    }
		}
	};

	@Override
	public void onScrollToItemClick(int Position) {
		// Uses the same 600 ms delay so the arrows update after the centering scroll started by
		// setCurrentItem.
		mHandler.sendMessageDelayed(new Message(), 600L);
		
		
	}

}
