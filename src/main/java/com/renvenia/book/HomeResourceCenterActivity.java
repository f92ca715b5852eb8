/*
 * Loads a list of ResourceGrade entries from the server and shows one swipeable page with a tab
 * per grade. onCreate starts the request, and the success callback parses the JSON with Gson,
 * inflates the content stub and builds the adapter, pager and tab strip. The failure callback
 * shows a toast chosen by error type and turns the no-connection text into a retry button that
 * repeats the whole request. The adapter and mPager fields exist only after a successful load, and
 * onActivityResult and the page listener rely on them.
 */
package com.renvenia.book;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.book.bean.ResourceGrade;
import com.renvenia.book.fragment.HomeEmptyFragment;
import com.renvenia.book.fragment.HomeResourceFragment;
import com.renvenia.book.fragment.WeikeFrament;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.extensions.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;

import org.apache.http.client.HttpResponseException;

/**
 * TODO 教学资源管理
 */
public class HomeResourceCenterActivity extends FinalFragmentActivity {
	private ProgressBar default_load_view;
	private ViewStub viewstub_content;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Created inside onSuccess and null until a non-empty grade list arrives.
	 */
	private FragmentPagerAdapter adapter;
	private AsyncHttpClient asyncHttpClient;
	private SharedPreferences preferences;
	private TextView no_connect_messgae_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_home);
		default_load_view=(ProgressBar)findViewById(R.id.default_load_view);
		viewstub_content=(ViewStub)findViewById(R.id.viewstub_content);
		no_connect_messgae_tv=(TextView)findViewById(R.id.no_connect_messgae_tv);
		// This screen hides the tip text from the start, so an empty result shows no message, only
		// an empty screen.
		findViewById(R.id.tip_messgae_tv).setVisibility(View.GONE);
		getResourceGrade();
	}
	/**
	 * TODO 加载数据
	 */
	public void getResourceGrade(){
		// A new client is made on every call, including retries, and the field keeps the latest
		// one for onDestroy.
		asyncHttpClient=new AsyncHttpClient();
		asyncHttpClient.setTimeout(60*1000);
		RequestParams rp=new RequestParams();
		//节点id
		preferences=getSharedPreferences("changeVersion",Activity.MODE_PRIVATE);
		// A logged-in member's dep_id is used first; otherwise the saved changeVersion_id, or "2"
		// when none has been saved.
		rp.put("dep_id",getContext().getMemberInfo()!=null?getContext().getMemberInfo().getDep_id():preferences.getString("changeVersion_id","2"));
		asyncHttpClient.post(this, API.getResourceGrade , rp, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				default_load_view.setVisibility(View.VISIBLE);
				no_connect_messgae_tv.setVisibility(View.GONE);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				Gson gson=new GsonBuilder().create();
				Type tt=new TypeToken<List<ResourceGrade>>(){}.getType();
				final List<ResourceGrade> gradeList=gson.fromJson(content, tt);
				if(!StringUtils.isNullOrEmpty(gradeList)){
					// A ViewStub can be inflated only once. Retry is wired only on failure, so
					// this line runs at most once per successful load.
					viewstub_content.inflate();
					//Fragmetnt ViewPager
					mPager=(ViewPager)findViewById(R.id.content_pager);
					tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs);
					 adapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
						@Override
						public int getCount() {
							// gradeList is the final local captured from onSuccess, so the page
							// count is fixed for this adapter.
							return gradeList.size();
						}
						@Override
						public int getItemPosition(Object object) {
							// Returning POSITION_NONE makes every page count as changed on
							// notifyDataSetChanged, which rebuilds the pages.
							return POSITION_NONE;    //这样在notifyDataSetChanged就可以更新页面
					    }
						@Override
						public CharSequence getPageTitle(int position) {
							return gradeList.get(position).getGrade_name();
						}
						@Override
						public Fragment getItem(int position) {
							// getDep_id() is called directly, so each grade is expected to carry a
							// dep_id. Grades whose dep_id is "-1000" get WeikeFrament instead of a
							// resource page.
							if(gradeList.get(position).getDep_id().equals("-1000")){
								return WeikeFrament.newInstance();
							}else if(!StringUtils.isNullOrEmpty(gradeList.get(position))){
								return HomeResourceFragment.newInstance(gradeList.get(position));
							}
							// Reached only when the grade at this position fails the emptiness
							// check.
							return HomeEmptyFragment.newInstance();
						}
						@Override
						public void destroyItem(View container, int position, Object object) {
							super.destroyItem(container, position, object);
						}
					};
					//setting the view pager
					mPager.setOffscreenPageLimit(gradeList.size());
					mPager.setAdapter(adapter);
					mPager.setCurrentItem(0);
					mPager.setPageMargin(1);
					//android 3.0 > testing
					if (android.os.Build.VERSION.SDK_INT >= 11){
						//Fixed anim and rotate.
					}
					//Tabs
					tabs.setViewPager(mPager);
					//Optional invoke;
					tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
						@Override
						public void onPageScrollStateChanged(int position) {}
						@Override
						public void onPageScrolled(int positon, float positionOffset,int positionOffsetPixels) {}
						@Override
						public void onPageSelected(int position) {
							// instantiateItem returns the fragment already attached for this
							// position. setPrimaryItem marks it as the current page, and
							// finishUpdate commits any pending fragment transaction.
							Fragment f=(Fragment)adapter.instantiateItem(mPager, position);
							adapter.setPrimaryItem(mPager,0, f);
							adapter.finishUpdate(mPager);
						}
					});
				}else{
					viewstub_content.setVisibility(View.GONE);
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error) {
				// Each branch shows a 3*1000 toast. Both HttpResponseException and the fallback
				// branch show the same message.
				if(error instanceof UnknownHostException){
					MsgTools.toast(HomeResourceCenterActivity.this, "网络中断", 3*1000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(HomeResourceCenterActivity.this, "请求失败", 3*1000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(HomeResourceCenterActivity.this, "请求超时", 3*1000);
				}else{
					MsgTools.toast(HomeResourceCenterActivity.this, "请求失败", 3*1000);
				}
				// Tapping the text calls getResourceGrade again, which builds a new client and
				// request.
				no_connect_messgae_tv.setVisibility(View.VISIBLE);
				no_connect_messgae_tv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						getResourceGrade();
					}
				});
				super.onFailure(error);
			}
			@Override
			public void onFinish() {
				// Runs after both success and failure, so the spinner shown in onStart is always
				// hidden here.
				default_load_view.setVisibility(View.GONE);
				super.onFinish();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * TODO 获取上下文
	 * @return
	 */
	@Override
	public ApplicationController getContext() {
		return (ApplicationController)getApplicationContext();
	}
	/**TODO 
	 * 处理Activity回传的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// With result code 1, the page at index 1 is removed and the adapter is told to refresh,
		// so POSITION_NONE rebuilds the pages. If there is no second page, getItem(1) throws an
		// exception, which is caught and logged here.
		if (resultCode == 1) {
			try{
				Object obj = adapter.instantiateItem(mPager, 1);
				if (obj != null) {
					adapter.destroyItem(mPager, 1, obj);
				}
			}catch(Exception e){
				Log.i("mPager", "no more Fragment in FragmentPagerAdapter");
			}
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		// Cancels requests started with this activity as context, using the client from the most
		// recent load.
		if(asyncHttpClient!=null){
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
		finish();
		super.onBackPressed();
	}
	
}
