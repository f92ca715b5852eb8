/*
 * Base fragment that chooses a colour pair and a subject value when attached and applies the
 * colours to swipe-refresh spinners. onAttach takes dep_id from the member info when there is one,
 * otherwise from the changeVersion preference, which defaults to "2". "1" selects orange and
 * mXueKe 1, and "2" selects blue and mXueKe 2. setSwipeLayout must run after onAttach for the
 * choice to take effect.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.renvenia.book.ApplicationController;

/**
 * @ClassName: MyFragment
 * @Description: 通用的父类 继承Fragment
 * 
 */
@SuppressLint("WorldReadableFiles")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public  class MyFragment extends Fragment{

	private SharedPreferences preferences;

	
	/**
	 * Blue by default, kept when dep_id is neither "1" nor "2".
	 */
	private int colorRes1=android.R.color.holo_blue_bright;
	private int colorRes2=android.R.color.holo_blue_light;
	
	/**
	 * Left at 2 when dep_id is neither "1" nor "2".
	 */
	protected  int  mXueKe=2;

	public MyFragment() {

	}
	
	@Override
	public void onAttach(Activity activity) {
		preferences = activity.getSharedPreferences("changeVersion",
				Activity.MODE_PRIVATE);
		 
		if (getContext().getMemberInfo() != null) {

			// 判断转换标志
			if ("1".equals(getContext().getMemberInfo().getDep_id())) {
				colorRes1=android.R.color.holo_orange_dark;
				colorRes2=android.R.color.holo_orange_light;
				mXueKe=1;
			} else if("2".equals(getContext().getMemberInfo().getDep_id())){
				colorRes1=android.R.color.holo_blue_bright;
				colorRes2=android.R.color.holo_blue_light;
				mXueKe=2;
			}

		} else {
			String dep_ids = preferences.getString("changeVersion_id", "2");
			
			if ("1".equals(dep_ids)) {
				colorRes1=android.R.color.holo_orange_dark;
				colorRes2=android.R.color.holo_orange_light;
				mXueKe=1;
			} else if("2".equals(dep_ids)){
				colorRes1=android.R.color.holo_blue_bright;
				colorRes2=android.R.color.holo_blue_light;
				mXueKe=2;
			}

		}
		super.onAttach(activity);
	}


	/**
	 * Casts the application context, so it needs an attached activity whose application is an
	 * ApplicationController.
	 */
	public ApplicationController getContext() {

		return (ApplicationController) getActivity().getApplicationContext();

	}
	
	public void setSwipeLayout(SwipeRefreshLayout swipeLayout){
		 
		 
		// The pair is passed twice to fill the four colour slots, so the spinner alternates the
		// dark and the light shade.
		swipeLayout.setColorScheme( colorRes1,
				 colorRes2, colorRes1,
				 colorRes2);
		 
	}

}
