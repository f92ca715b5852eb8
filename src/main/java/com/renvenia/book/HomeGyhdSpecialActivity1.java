/*
 * Builds a two-tab screen whose tab strip and swipe pager are kept in step by a TabsAdapter, with
 * each tab hosting a HomeSpecialListFragment1. It then posts the special id from the launching
 * Intent to a type-listing endpoint. onCreate runs initComponent before reading the "specialInfo"
 * extra and calling postLoad, so the tab host exists before any response arrives. A reply holding
 * a JSON array of SpecialType entries is parsed with Gson, and when exactly two entries come back
 * a second radio button in the top tab group is shown. Network failures become short toasts chosen
 * by exception type, and onDestroy cancels requests tied to this activity.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.renvenia.book.bean.SpecialInfo;
import com.renvenia.book.bean.SpecialType;
import com.renvenia.book.fragment.HomeSpecialListFragment1;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.pta.view.AppointOneStepActivity;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;

public class HomeGyhdSpecialActivity1 extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	@ViewInject(id = R.id.header_bg)
	private ImageView header_bg;
	@ViewInject(id = R.id.news_title)
	private TextView news_title;
	private RadioGroup top_tabLayout;
	private RadioButton top_action_radio_2;
	@ViewInject(id = R.id.btn_addspecial)
	private Button btn_addspecial;
	@ViewInject(id = R.id.content_layout)
	private LinearLayout content_layout;
	/**
	 * Links the TabHost and the ViewPager, so picking a tab and swiping a page stay on the same
	 * position; the tabs are registered under the tags "A" and "B".
	 */
	private AppointOneStepActivity.TabsAdapter mTabsAdapter;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mFragmentPagerAdapter;
	private FrameLayout mContainer;
	private SpecialInfo specialInfo;
	/**
	 * Holds the client created by the latest postLoad call, so onDestroy can cancel through it.
	 */
	private AsyncHttpClient asyncHttpClient;
	private boolean dataisshow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_special1);
		initComponent();
		specialInfo = (SpecialInfo) getIntent().getSerializableExtra(
				"specialInfo");
		postLoad(true);
	}

	private void initComponent() {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost looked up by id must have setup() called before any tab is added, or addTab
		// fails.
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.vpMessageSetting);
		mTabsAdapter = new AppointOneStepActivity.TabsAdapter(this, mTabHost, mViewPager);
		// Each indicator inflates its own copy of tabhost_item, because a single view can have
		// only one parent.
		RelativeLayout relativeTab1 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabhost_item, null);
		TextView tv1 = (TextView) relativeTab1.findViewById(R.id.tv_title);
		tv1.setText("运动行");
		RelativeLayout relativeTab2 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabhost_item, null);
		TextView tv2 = (TextView) relativeTab2.findViewById(R.id.tv_title);
		tv2.setText("血压宝");
		// Both tabs use the same fragment class with null arguments, so they differ only by title
		// and position.
		mTabsAdapter.addTab(mTabHost.newTabSpec("A").setIndicator(relativeTab1),
				HomeSpecialListFragment1.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("B").setIndicator(relativeTab2),
				HomeSpecialListFragment1.class, null);
		mTabHost.setCurrentTabByTag("A");

	}

	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		// The launching Intent must carry a SpecialInfo under "specialInfo", because its id is
		// read here on the first load.
		rp.put("special_id", specialInfo.getSpecial_id());
		// The timeout is given in milliseconds: 60000 is 60 seconds.
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(this, API.getSpecilType, rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							Gson gson = new GsonBuilder().create();
							// An empty body or a literal "[]" skips parsing, which leaves the
							// second radio button in whatever state the layout gives it.
							if (!StringUtils.isEmpty(content)
									&& !"[]".equals(content)) {
								List<SpecialType> specialTypeList = new ArrayList<SpecialType>();
								// TypeToken keeps the generic List<SpecialType> type that a plain
								// class literal loses to erasure, so Gson builds SpecialType
								// items.
								java.lang.reflect.Type tt = new TypeToken<List<SpecialType>>() {
								}.getType();
								specialTypeList.addAll((List<SpecialType>) gson
										.fromJson(content, tt));
								if(!StringUtils.isNullOrEmpty(specialTypeList)){
									
									// These views are looked up only when the parsed list is
									// non-empty.
									top_tabLayout = (RadioGroup)findViewById(R.id.top_tabLayout);
									top_action_radio_2 = (RadioButton)findViewById(R.id.top_action_radio_2);
									// Only a count of exactly 2 changes visibility. For example, 1
									// or 3 entries leave the button as it was, and nothing here
									// ever hides it again.
									if(specialTypeList.size() == 2){
										top_action_radio_2.setVisibility(View.VISIBLE);
									}
									
								 }
								
							}
						} catch (Exception e) {
							// Malformed JSON, or any other error while parsing, ends in the
							// generic failure toast instead of crashing the callback.
							e.printStackTrace();
							MsgTools.toast(HomeGyhdSpecialActivity1.this,
									"请求失败", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Throwables of any other type fall through without a toast.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(HomeGyhdSpecialActivity1.this,
									"网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(HomeGyhdSpecialActivity1.this,
									"请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(HomeGyhdSpecialActivity1.this,
									"请求超时", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});

	}

	public ApplicationController getContext() {
		return (ApplicationController) HomeGyhdSpecialActivity1.this
				.getApplicationContext();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels the in-flight requests that were started with this activity as their
			// context, so their callbacks do not reach a destroyed screen.
			asyncHttpClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts. Its view id is passed as the pager item position.
		if (isChecked) {
			Fragment fragment = (Fragment) mFragmentPagerAdapter
					.instantiateItem(mContainer, buttonView.getId());
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
	}

}
