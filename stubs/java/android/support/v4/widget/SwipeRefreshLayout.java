// Stand-in for android.support.v4.widget.SwipeRefreshLayout (support-v4 r7, the served support
// library, has none): a one-child container; pulling its child down from the top calls
// OnRefreshListener.onRefresh(). While refreshing it draws a bar in the colour scheme at the top.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private final int[] mColors = { 0xFF33B5E5, 0xFF0099CC, 0xFF33B5E5, 0xFF0099CC };
	private final Paint mPaint = new Paint();
	private final int mTouchSlop;
	private final int mDistanceToRefresh;
	private final int mBarHeight;
	private float mDownY;
	private boolean mBeingDragged;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDistanceToRefresh = (int) (64 * density);
		mBarHeight = (int) (4 * density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		if (mRefreshing != refreshing) {
			mRefreshing = refreshing;
			invalidate();
		}
	}

	/** Takes colour resource ids. */
	public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		int[] res = { colorRes1, colorRes2, colorRes3, colorRes4 };
		for (int i = 0; i < res.length; i++) {
			mColors[i] = getResources().getColor(res[i]);
		}
		invalidate();
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canChildScrollUp() {
		View target = getTarget();
		return target != null && target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mDownY > mTouchSlop) {
				mBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	/**
	 * Refresh starts only when the finger lifts more than 64 dp below where it went down, and
	 * nothing moves during the pull, unlike the library, whose content or indicator follows the
	 * finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			boolean pulled = ev.getY() - mDownY > mDistanceToRefresh;
			mBeingDragged = false;
			if (pulled && !mRefreshing && !canChildScrollUp()) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View target = getTarget();
		if (target != null) {
			target.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
		}
	}

	/**
	 * Draws four fixed quarter-width stripes, redrawn only on invalidate; the library animates its
	 * refresh indicator.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mRefreshing) {
			int quarter = getWidth() / 4;
			for (int i = 0; i < 4; i++) {
				mPaint.setColor(mColors[i]);
				canvas.drawRect(i * quarter, 0, i == 3 ? getWidth() : (i + 1) * quarter, mBarHeight, mPaint);
			}
		}
	}
}
