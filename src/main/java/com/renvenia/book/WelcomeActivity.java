/*
 * Runs the launch screen in one of two modes, chosen by the "welcome_tip_flag" preference. While
 * the flag is true or missing, it shows a five-page guide pager with a circle indicator and a
 * ViewFlipper that steps in time with it. It also tracks drag direction in fields shared by the
 * page listener, the touch listener and the getters. A long leftward drag on the last page stores
 * false and relaunches the app. With the flag false, it shows a second layout, requests one advert
 * image, and opens HomeActivity two seconds after the request's finish callback.
 */
package com.renvenia.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.renvenia.book.bean.AdPicBean;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.ui.extensions.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("NewApi")
public class WelcomeActivity extends FinalFragmentActivity implements
		View.OnTouchListener {


	@ViewInject(id = R.id.content_pager)
	private ViewPager content_pager;
	@ViewInject(id = R.id.flipper)
	private ViewFlipper flipper;
	@ViewInject(id = R.id.mIndicator)
	private CirclePageIndicator mIndicator;

	private ImageView bg_signin2;
	
	@ViewInject(id = R.id.adIv)
	private ImageView adIv;
	
	private DisplayImageOptions options;
	/**
	 * Horizontal offset in pixels from the previous onPageScrolled call, so the next call can tell
	 * whether the offset is growing or shrinking; -1 until the first call.
	 */
	private int lastValue = -1;
	/**
	 * left and right hold the direction of the current drag, are passed to changeViewCallback when
	 * the pager starts settling, and are cleared right after.
	 */
	private boolean left = false;
	private boolean right = false;
	/**
	 * True only while the pager reports SCROLL_STATE_DRAGGING, so direction is recorded for finger
	 * drags and not for the settling animation.
	 */
	private boolean isScrolling = false;

	/**
	 * Stays null unless setChangeViewCallback is called, in which case settle events are not
	 * reported.
	 */
	private ChangeViewCallback changeViewCallback = null;

	/**
	 * Index of the selected guide page, read both by the flipper sync and by onTouch's last-page
	 * check.
	 */
	private int currentPage = 0;
	private int lastX = 0;
	
	/**
	 * Opened in onCreate before any branch, so onTouch can read and write the flag.
	 */
	private SharedPreferences prefs;

	/**
	 * One guide page, whose index picks one of five background drawables.
	 */
	@SuppressLint("ValidFragment")
	public static class GuideFragment extends Fragment {
		
		private int CurrentPage=1;

		/**
		 * Needed so the framework can recreate the fragment; the index then comes back from the
		 * saved arguments.
		 */
		public GuideFragment() {
		}

		/**
		 * Puts the index into the arguments bundle as well as the field, because only the bundle
		 * survives recreation and onCreate reads it back from there.
		 */
		public GuideFragment(int CurrentPage) {
			this.CurrentPage = CurrentPage;
			Bundle args = new Bundle();
			args.putInt("CurrentPage", CurrentPage);
			setArguments(args);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The index is taken from the arguments, not the field. So the fragment must have been
			// built through the int constructor.
			CurrentPage = getArguments().getInt("CurrentPage");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = null;
			// Without a parent container no view is inflated, and the fragment shows nothing.
			if (container == null) {
				return null;
			}
			view = (View) ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.guide_item, container, false);

			ImageView guide_bg = (ImageView) view.findViewById(R.id.guide_bg);
			// Indexes 0 to 4 match the five pages the adapter reports. Any other value leaves the
			// background unset.
			switch (CurrentPage) {
			case 0:

				guide_bg.setBackgroundResource(R.drawable.sign_in_slide_device_1);
				break;
			case 1:
				guide_bg.setBackgroundResource(R.drawable.sign_in_slide_device_2);
				break;
			case 2:
				guide_bg.setBackgroundResource(R.drawable.sign_in_slide_device_3);
				break;
			case 3:
				guide_bg.setBackgroundResource(R.drawable.sign_in_slide_device_4);
				break;
			case 4:
				guide_bg.setBackgroundResource(R.drawable.sign_in_slide_device_5);
				break;
			default:
				break;
			}

			return view;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		// Advert image options: default_bg while loading, for an empty URI and on failure; memory
		// and disk caching; 2-byte RGB_565 pixels; a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg).showImageForEmptyUri(R.drawable.default_bg)
		.showImageOnFail(R.drawable.default_bg).cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		prefs =getSharedPreferences("welcome_tip", MODE_PRIVATE);
		
		
		// The default of true means a missing key counts as the first launch.
		if (prefs.getBoolean("welcome_tip_flag", true)) {
			//第一次启动
			setContentView(R.layout.education_book_welcome_first);
			
			// flipper and the pager fields are used only after setContentView has inflated the
			// layout that holds them.
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_out));

			PagerAdapter adapter = new FragmentStatePagerAdapter(
					getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {

					return new GuideFragment(position);
				}

				@Override
				public int getCount() {

					return 5;
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return null;
				}
			};
			// A limit of 5 keeps all five guide fragments alive instead of rebuilding them as the
			// user swipes.
			content_pager.setOffscreenPageLimit(5);

			content_pager.setAdapter(adapter);
			content_pager.setCurrentItem(0);
			content_pager.setPageMargin(1);

			// Returns false from onTouch, so the pager still scrolls and the touch listener only
			// watches the gesture.
			content_pager.setOnTouchListener(this);
			mIndicator.setViewPager(content_pager);
			// The listener goes through the indicator, which is bound to the pager, so the
			// indicator's dots and this code both follow page changes.
			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// The flipper moves one step per selection, whatever the jump: going from page
					// 1 to page 3 calls showNext once.
					if (currentPage > position) {
						flipper.showPrevious();
					} else if (currentPage < position) {
						flipper.showNext();
					}
					currentPage = position;

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// A shrinking offset counts as a rightward move and a growing one as leftward.
					// For example, 120 then 80 sets right. An equal offset clears both.
					if (isScrolling) {
						if (lastValue > positionOffsetPixels) {
							// 递减，向右侧滑动
							right = true;
							left = false;
						} else if (lastValue < positionOffsetPixels) {
							// 递增，向左侧滑动
							right = false;
							left = true;
						} else if (lastValue == positionOffsetPixels) {
							right = left = false;
						}
					}
					// Updated on every call, even when not dragging, so the first comparison in a
					// new drag uses a fresh value.
					lastValue = positionOffsetPixels;
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					if (state == ViewPager.SCROLL_STATE_DRAGGING) {
						isScrolling = true;
					} else {
						isScrolling = false;
					}
					// Settling is the moment the drag ends, so the direction is reported once per
					// swipe and then reset.
					if (state == ViewPager.SCROLL_STATE_SETTLING) {
						if (changeViewCallback != null) {
							changeViewCallback.changeView(left, right);
						}
						left = right = false;
					}

				}

			});
			
		} else {
			//正式使用界面
			setContentView(R.layout.education_book_welcome_second);
			
			// The advert request also drives navigation, because gotoHome is started from its
			// finish callback.
			getDataAd();

		}



	}

	/**
	 * Posts to a Handler made on the calling thread and opens HomeActivity after 2000 ms.
	 */
	private void gotoHome() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent=new Intent(WelcomeActivity.this,HomeActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from home does not
				// return here.
				finish();
			}
		}, 2000);
	}
	
	private void getDataAd() {
		RequestParams params = new RequestParams();
		// The parameter is sent as the string "6".
		params.put("ad_type", "6");

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(WelcomeActivity.this, API.API + "getAdvertise", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						
						// Navigation hangs on onFinish, not onSuccess, so it does not depend on
						// whether an advert URL was found.
						gotoHome();
						
					}

					@Override
					public void onSuccess(String content) {
						

						try{
							// An empty body, a null picture path or any exception while parsing
							// just leaves no advert. The home navigation still goes ahead.
							if (!TextUtils.isEmpty(content)) {

								String uir = AdPicBean.getPicUrl(content);
								if (uir != null) {
									// The returned path is appended to a fixed base URL.
									ImageLoader.getInstance().displayImage(
											"http://203.0.113.10:9090/app/mimage/advertise/"+uir,
											adIv,options,new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(String imageUri, View view) {
													
													
												}

												@Override
												public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
													
													
												}

												@Override
												public void onLoadingComplete(String imageUri, View specialBg, Bitmap bitmap) {
													// The image view is made visible only once a bitmap
													// has loaded. Failure and cancellation leave it as
													// it was.
													adIv.setVisibility(View.VISIBLE);
												}

												@Override
												public void onLoadingCancelled(String imageUri, View view) {
												
													
												}
											});
								
								}
								

							}
						} catch (Exception e) {
							

						}
					}
				});
	}


			
	/**
	 * Reflects the last drag only until settling, which resets both flags.
	 */
	public boolean getMoveRight() {
		return right;
	}

	public boolean getMoveLeft() {
		return left;
	}

	public void setChangeViewCallback(ChangeViewCallback callback) {
		this.changeViewCallback = callback;
	}

	public interface ChangeViewCallback {
		public void changeView(boolean left, boolean right);

		public void getCurrentPageIndex(int index);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The x position at touch-down is the reference for the distance test during moves.
			lastX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a leftward move of more than 100 pixels on the last page (index 4) ends the
			// guide, once: the later moves of the same swipe find the flag already stored.
			if (lastX - event.getX() > 100 && currentPage == 4 && prefs.getBoolean("welcome_tip_flag", true)) {
				// 向左滑动
				prefs.edit().putBoolean("welcome_tip_flag", false).commit();
				// commit() writes the flag synchronously before the app's own launch intent
				// starts. If that intent leads here, onCreate now takes the advert branch.
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
					// CLEAR_TOP removes activities above the launched one if it is already on the
					// stack.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
			}
		
			break;
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		

		super.onBackPressed();
	}

	
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Tells the push SDK that this activity has paused, before the framework's own pause
		// handling.
		JPushInterface.onPause(this);
		super.onPause();
	}



}
