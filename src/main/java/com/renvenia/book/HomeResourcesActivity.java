/*
 * Fetches the home column list for a dep_id and shows one tabbed page per column. The fragment for
 * each page is chosen from the column's id. onCreate reads the saved changeVersion_id into
 * dep_ids, starts the request and registers a broadcast receiver. The success callback removes
 * columns named 查分, stores the rest in columnList, and builds the pager and tabs. The receiver
 * then uses columnList to jump to a column's tab on a "reload" broadcast. Failures show a toast by
 * error type and a retry text. Pressing back twice within two seconds exits the app, and onDestroy
 * cancels requests and unregisters the receiver.
 */
package com.renvenia.book;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.fragment.HomeElevePlusFragment;
import com.renvenia.book.fragment.HomeHotNewsFragment;
import com.renvenia.book.fragment.HomeNewsAdFragment;
import com.renvenia.book.fragment.HomeNewsFragment;
import com.renvenia.book.fragment.HomePostMessageFragment;
import com.renvenia.book.fragment.HomeSearchCJFragment;
import com.renvenia.book.fragment.HomeSpecialFragment;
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
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;

import org.apache.http.client.HttpResponseException;

/***
 * 首页菜单
 */
public class HomeResourcesActivity extends FinalFragmentActivity{
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private FragmentPagerAdapter adapter;
	/**
	 * Shared by the network callback, the adapter and the receiver. It is null until the first
	 * successful response and is filtered in place after parsing.
	 */
	private List<ColumnInfo> columnList;
	private AsyncHttpClient asyncHttpClient;
	private SharedPreferences preferences;
	private ProgressBar default_load_view;
	/**
	 * The saved changeVersion_id, or "2" if none is saved. It is the request fallback and is
	 * always what the post-message and 查分 fragments receive, even when a logged-in member's dep_id
	 * was sent in the request.
	 */
	private String dep_ids;
	private ViewStub viewstub_content;
	private TextView tip_messgae_tv;
	private TextView no_connect_messgae_tv;
	private MessageReceiver mMessageReceiver;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	
	public void registerMessageReceiver() {  
        mMessageReceiver = new MessageReceiver();  
        IntentFilter filter = new IntentFilter();  
        // Priority only affects ordering when the broadcast is sent as an ordered broadcast.
        filter.setPriority(1000);
        // The action is built from the package name, for example "<package>.HOME_RECEIVED_ACTION",
        // so it matches the check in onReceive.
        filter.addAction(getPackageName()+ ".HOME_RECEIVED_ACTION");  
        registerReceiver(mMessageReceiver, filter);  
    }  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_home);
		//当前版本
		preferences=getSharedPreferences("changeVersion",Activity.MODE_PRIVATE);
		dep_ids=preferences.getString("changeVersion_id","2");
		default_load_view=(ProgressBar)findViewById(R.id.default_load_view);
		viewstub_content=(ViewStub)findViewById(R.id.viewstub_content);
		tip_messgae_tv=(TextView)findViewById(R.id.tip_messgae_tv);
		no_connect_messgae_tv=(TextView)findViewById(R.id.no_connect_messgae_tv);
		//加载栏目信息
		getColumnInfo();
		//动态注册广播
		registerMessageReceiver();
	}
	
	//动态注册广播
    public class MessageReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on this package's HOME_RECEIVED_ACTION with extra action "reload", then
			// jumps to the tab whose column_id matches. columnList is null until the first
			// successful load, so a broadcast arriving earlier is ignored.
			if (columnList != null && (getPackageName() + ".HOME_RECEIVED_ACTION").equals(intent.getAction()) && "reload".equals(intent.getStringExtra("action"))) {
				// A missing column_id extra is null and matches no column, so the pager stays
				// where it is. Otherwise the first column with a matching id is selected.
				String column_id = intent.getStringExtra("column_id");
				for (int i = 0; i < columnList.size(); i++) {
					ColumnInfo columnInfo = columnList.get(i);
					if (columnInfo.getColumn_id().equals(column_id) && mPager!=null) {
						mPager.setCurrentItem(i);
						break;
					}
				}
			}
		}
    }
	
	/***
	 * 获取栏目
	 */
	public void getColumnInfo(){
		asyncHttpClient=new AsyncHttpClient();
		asyncHttpClient.setTimeout(60*1000);
		RequestParams rp=new RequestParams();
		//用户或默认;
		rp.put("dep_id",getContext().getMemberInfo()!=null?getContext().getMemberInfo().getDep_id():dep_ids);
		asyncHttpClient.post(this, API.getColumnInfo , rp, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				default_load_view.setVisibility(View.VISIBLE);
				tip_messgae_tv.setVisibility(View.GONE);
				no_connect_messgae_tv.setVisibility(View.GONE);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				Gson gson=new GsonBuilder().create();
				Type tt=new TypeToken<List<ColumnInfo>>(){}.getType();
				// The parsed list replaces columnList on every successful response, so the
				// receiver and the adapter read the same list.
				columnList=gson.fromJson(content, tt);
				if(!StringUtils.isNullOrEmpty(columnList)){
					//切割查分
					List<ColumnInfo> removeList=new ArrayList<ColumnInfo>();
					for(ColumnInfo columnInfo:columnList){
						if("查分".equals(columnInfo.getColumn_name())){
							removeList.add(columnInfo);
						}
					}
					columnList.removeAll(removeList);
					for(ColumnInfo columnInfo:columnList){
						"广告".equals(columnInfo.getColumn_name());
					}
					//viewstub
					viewstub_content.inflate();
					//Fragmetnt ViewPager
					mPager=(ViewPager)findViewById(R.id.content_pager);
					tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs);
					//ViewPager
					 adapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
						@Override
						public int getCount() {
							return columnList.size();
						}
						@Override
						public int getItemPosition(Object object) {
							return POSITION_NONE;    //这样在notifyDataSetChanged就可以更新页面
					    }
						@Override
						public CharSequence getPageTitle(int position) {
							return columnList.get(position).getColumn_name();
						}
						@Override
						public Fragment getItem(int position) {
							// Column ids map to fragments in pairs: "1" and "13" to hot news, "5"
							// and "10" to post message, "15" and "17" to ElevePlus, "24" and "25"
							// to special, and "30" and "31" to news with ads.
							if("1".equals(columnList.get(position).getColumn_id())){
								return HomeHotNewsFragment.newInstance(columnList.get(position));
							}else if("13".equals(columnList.get(position).getColumn_id())){
								return HomeHotNewsFragment.newInstance(columnList.get(position));
							}else if("5".equals(columnList.get(position).getColumn_id())){
								return HomePostMessageFragment.newInstance(dep_ids);
							}else if("10".equals(columnList.get(position).getColumn_id())){
								return HomePostMessageFragment.newInstance(dep_ids);
							}else if("15".equals(columnList.get(position).getColumn_id())){
								return HomeElevePlusFragment.newInstance(columnList.get(position));
							}else if("17".equals(columnList.get(position).getColumn_id())){
								return HomeElevePlusFragment.newInstance(columnList.get(position));
							}else if("24".equals(columnList.get(position).getColumn_id())){
								return HomeSpecialFragment.newInstance(columnList.get(position));
							}else if("25".equals(columnList.get(position).getColumn_id())){
								return HomeSpecialFragment.newInstance(columnList.get(position));
							}else if("30".equals(columnList.get(position).getColumn_id())){
								return HomeNewsAdFragment.newInstance(columnList.get(position));
							}else if("31".equals(columnList.get(position).getColumn_id())){
								return HomeNewsAdFragment.newInstance(columnList.get(position));
							}else if("查分".equals(columnList.get(position).getColumn_name())){
								return HomeSearchCJFragment.newInstance(dep_ids);
							}
							// Any column id not listed above gets the plain news fragment.
							return HomeNewsFragment.newInstance(columnList.get(position));
						}
						@Override
						public void destroyItem(View container, int position, Object object) {
							super.destroyItem(container, position, object);
						}
					};
					//setting the view pager
					mPager.setOffscreenPageLimit(columnList.size());
					mPager.setAdapter(adapter);
					mPager.setCurrentItem(0);
					mPager.setPageMargin(1);
					//android 3.0 > testing
					if (android.os.Build.VERSION.SDK_INT >= 11){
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
							// Attaches the selected page's fragment as primary and commits any
							// pending transaction through finishUpdate.
							Fragment f=(Fragment)adapter.instantiateItem(mPager, position);
							adapter.setPrimaryItem(mPager,0, f);
							adapter.finishUpdate(mPager);
						}
					});
				}else{
					// An empty or null list shows the tip text and hides the content, with no
					// retry; retry is offered only on failure.
					tip_messgae_tv.setVisibility(View.VISIBLE);
					viewstub_content.setVisibility(View.GONE);
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				if(error instanceof UnknownHostException){
					MsgTools.toast(HomeResourcesActivity.this, "网络中断", 3*1000);
				}else if(error instanceof HttpResponseException){
					// The HttpResponseException message and the fallback message differ only in
					// their trailing letter, which tells the two cases apart.
					MsgTools.toast(HomeResourcesActivity.this, "请求失败b", 3*1000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(HomeResourcesActivity.this, "请求超时", 3*1000);
				}else{
					MsgTools.toast(HomeResourcesActivity.this, "请求失败a", 3*1000);
				}

				no_connect_messgae_tv.setVisibility(View.VISIBLE);
				// Tapping the no-connection text repeats getColumnInfo with a new client.
				no_connect_messgae_tv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						getColumnInfo();
					}
				});
				super.onFailure(error);
			}
			@Override
			public void onFinish() {
				// Runs after both success and failure, so the spinner from onStart is always
				// hidden.
				default_load_view.setVisibility(View.GONE);
				super.onFinish();
			}
		});
	}
	
	/**TODO 
	 * 处理Activity回传的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * TODO 获取上下文
	 * @return
	 */
	@Override
	public ApplicationController getContext() {
		return (ApplicationController)getApplicationContext();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(asyncHttpClient!=null){
			asyncHttpClient.cancelRequests(this, true);
		}
		// mMessageReceiver is set in onCreate, so it is unregistered exactly once here.
		if (mMessageReceiver!=null) {
			unregisterReceiver(mMessageReceiver);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Worked example: the first press at t=10000 sees 10000 - 0 > 2000, shows the toast and
		// stores 10000. A second press at 11500 gives 1500 and exits. A press at 12500 gives 2500
		// and shows the toast again.
		if(System.currentTimeMillis() - mExitTime > 2000) {
			MsgTools.toast(this,"再按一次退出程序",2300);
			mExitTime = System.currentTimeMillis();
		}else{
			// AppManager.AppExit runs before System.exit(0), which then ends the process.
			AppManager.AppExit(this);
			System.exit(0); 
		}
	}
}
