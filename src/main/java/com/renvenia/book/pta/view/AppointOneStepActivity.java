/*
 * Keeps a TabHost and a ViewPager in step: each added tab shows an empty placeholder, while its
 * page is a Fragment built from a stored class and argument Bundle. Picking a tab moves the pager
 * and swiping a page selects the tab, each through the listener the adapter registers on the
 * other.
 */
package com.renvenia.book.pta.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * 只有 TabsAdapter 被使用：TabHost 的标签与 ViewPager 的页面互相联动，每页一个 Fragment。
 */
public class AppointOneStepActivity extends FragmentActivity {

	public static class TabsAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		/**
		 * mClasses and mArgs are parallel lists: index n holds the Fragment class and arguments
		 * for tab and page n.
		 */
		private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
		private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

		public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					// The real content lives in the pager, so the tab body is a zero-size view.
					View v = new View(mContext);
					v.setMinimumWidth(0);
					v.setMinimumHeight(0);
					return v;
				}
			});
			mClasses.add(clss);
			mArgs.add(args);
			mTabHost.addTab(tabSpec);
			// Tells the pager the page count changed; without it the new page would not appear.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mClasses.size();
		}

		@Override
		public Fragment getItem(int position) {
			return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
		}

		@Override
		public void onTabChanged(String tabId) {
			mViewPager.setCurrentItem(mTabHost.getCurrentTab());
		}

		@Override
		public void onPageSelected(int position) {
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			// Blocking descendant focus while switching keeps the tab widget from pulling focus
			// away from the page; the old setting is restored afterwards.
			widget.setDescendantFocusability(TabWidget.FOCUS_BLOCK_DESCENDANTS);
			// This fires onTabChanged, which sets the pager to the page it already shows.
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
