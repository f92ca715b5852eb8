/*
 * A ListView that reacts to scroll state. Touch scrolling and fling mark it busy and notify the
 * IRunScrollListenerCallback. Coming to rest clears busy, calls the idle listener and, when the
 * last row is visible, calls the bottom listener. The list only hears its own scrolling after
 * setOnScrollBottomListener registers it as the scroll listener.
 */
package com.renvenia.book.pta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renvenia.book.pta.businessInterface.IRunScrollListenerCallback;

import java.util.Timer;
import java.util.TimerTask;

public class LazyListView extends ListView implements AbsListView.OnScrollListener {
    public LazyListView(Context context) {
        super(context);
    }

    public LazyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    private IRunScrollListenerCallback callback;
    private boolean interceptTouch = false;
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                mBusy = false;
                if (mScrollState != null){
                	mScrollState.onScrollIdle();
                }
                // At rest, a last visible position equal to count minus one means the last row is
                // on screen. With 20 rows, position 19 triggers the bottom callback.
                int lastIndex = view.getCount();
                int lvDataState = view.getLastVisiblePosition();
                if (lvDataState == lastIndex - 1){
                	if (listener != null){
                		toInterceptTouch();
                		listener.onScrollBottom();
                	}
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            	// callback is used without a null check, so setIRunScrollListenerCallback must be
            	// called before the user can scroll.
            	callback.callBack(true);
                mBusy = true;
                break;
            case SCROLL_STATE_FLING:
            	callback.callBack(true);
                mBusy = true;
                break;
        }
    }

    private boolean mBusy = false;
    private OnMScrollState mScrollState;

    public interface OnMScrollState {
        public void onScrollIdle();
    }

    public void setOnScrollState(OnMScrollState mScrollState){
    	this.mScrollState = mScrollState;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	// While interceptTouch is set, every touch is reported as consumed and the list does not
    	// scroll.
    	return interceptTouch ? true : super.onTouchEvent(ev);
	}
    
    // 滑动到底部后短暂拦截触摸事件
    private void toInterceptTouch(){
    	interceptTouch = true;
    	
    	// The Timer thread clears the flag after 200 ms and cancels itself so its thread does not
    	// linger.
    	final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run(){
                timer.cancel();
                interceptTouch = false;
            }
        }, 200);
    }
    
    private OnScrollBottomListener listener;
    public interface OnScrollBottomListener {
    	public void onScrollBottom();
    }
    
    /**
     * 滑动到底部监听
     * @param listener
     */
    public void setOnScrollBottomListener(OnScrollBottomListener listener){
    	// Registering this view as its own OnScrollListener is what makes onScrollStateChanged
    	// run. Setting another scroll listener later replaces it.
    	setOnScrollListener(this);
    	this.listener = listener;
    }
    
    /**
     * 是否加载数据
     * @param callback
     */
    public void setIRunScrollListenerCallback(IRunScrollListenerCallback callback){
    	this.callback = callback;
    }

	/**
	 * mBusy can also be set from outside, but onScrollStateChanged overwrites it on each idle,
	 * touch-scroll or fling state.
	 */
	public boolean ismBusy() {
		return mBusy;
	}

	public void setmBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}
}
