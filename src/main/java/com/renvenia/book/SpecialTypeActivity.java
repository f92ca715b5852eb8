/*
 * Shows a pull-to-refresh list of special types for the special_id in the launching intent, and
 * returns the tapped one to the caller. onCreate wires the views and starts postLoad(true).
 * postLoad posts the id, parses the JSON array into SpecialType objects and hands them to the
 * adapter, while its start and finish callbacks drive the swipe indicator. onRefresh reloads
 * behind a three-second guard, and onDestroy cancels this page's pending requests.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renvenia.book.adapter.SpecialTypeAdapter;
import com.renvenia.book.bean.SpecialType;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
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

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;

public class SpecialTypeActivity extends FinalFragmentActivity implements SwipeRefreshLayout.OnRefreshListener{
	private AsyncHttpClient asyncHttpClient;
    private SpecialTypeAdapter specialTypeAdapter;
    private ListView feeds_lv;
    /** listview 空view */
	private View emptyView;
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Set while a pull-to-refresh is in progress so that repeated pulls are ignored; only the
	 * delayed task in onRefresh clears it.
	 */
	private boolean isRefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_postmessagetype);
		
		// back_btn is first used here, after setContentView, so its @ViewInject binding must
		// already be filled in.
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		emptyView = getLayoutInflater().inflate(R.layout.education_book_list_empty, null, false);
		swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
		
		feeds_lv = (ListView)findViewById(R.id.feeds_lv);
		specialTypeAdapter = new SpecialTypeAdapter(this);
		feeds_lv.setDividerHeight(1);
		feeds_lv.setAdapter(specialTypeAdapter);
		feeds_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped row goes back under key specialType with result code 10001, which the
				// caller must match in onActivityResult; putExtra accepts it only because
				// SpecialType is Serializable or Parcelable.
				SpecialType specialType = (SpecialType) arg0.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("specialType", specialType);
				setResult(10001, intent);
				finish();
			}
		});
		
		postLoad(true);
	}
	
	
	/**
	 * 加载数据，isFirstLoad为true时显示刷新状态
	 * 
	 * @param isFirstLoad
	 */
	public void postLoad(final boolean isFirstLoad) {
		// A new client is made for each load and kept in the field so onDestroy can cancel its
		// requests.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("special_id", getIntent().getStringExtra("special_id"));
		asyncHttpClient.setTimeout(1000 * 60);
		asyncHttpClient.post(this,API.getSpecilType, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// 设置刷新状态
						if(isFirstLoad)swipeLayout.setRefreshing(true);
						super.onStart();
					}
					@Override
					public void onSuccess(String content) {
						try {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							// An empty body or the literal [] counts as no data: the adapter is
							// left untouched, so rows from an earlier load stay, and the empty
							// view applies only while the adapter is empty.
							if (StringUtils.isEmpty(content) || "[]".equals(content)) {
								feeds_lv.setEmptyView(emptyView);
							} else {
								List<SpecialType> specialTypeList = new ArrayList<SpecialType>();
								Type type = new TypeToken<List<SpecialType>>() {}.getType();
								// Malformed JSON throws, and a null parse result makes addAll
								// throw; both reach the catch below and show the request-failed
								// toast.
								specialTypeList.addAll(gson.<List<SpecialType>> fromJson(content, type));
								
								specialTypeAdapter.setDataForLoader(specialTypeList, isFirstLoad);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MsgTools.toast(SpecialTypeActivity.this, "请求失败", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only unknown-host, HTTP-status and timeout errors show a toast; any
						// other failure stays silent apart from onFinish clearing the spinner.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(SpecialTypeActivity.this, "网络中断", 3000);
						}else if(error instanceof HttpResponseException){
							MsgTools.toast(SpecialTypeActivity.this, "请求失败", 3000);
						}else if(error instanceof SocketTimeoutException){
							MsgTools.toast(SpecialTypeActivity.this, "请求超时", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// 取消刷新状态
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});
	}

	/**
	 * 获取全局context
	 * 
	 * @return
	 */
	@Override
	public ApplicationController getContext() {
		// Requires the application class to be ApplicationController, or this cast throws
		// ClassCastException.
		return (ApplicationController) getApplicationContext();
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
			// true：取消当前此页请求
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
		// Finishes without setResult, so the caller gets RESULT_CANCELED and no data, unlike after
		// a row tap.
		finish();
	}

	@Override
	public void onRefresh() {
		// Example: a pull at 0 s sets the flag and reloads, and a pull at 2 s is ignored. At 3 s
		// the delayed task hides the spinner and clears the flag, even if the request is still
		// running.
		if(!isRefresh){
			isRefresh = true;
			
			postLoad(true);
			new Handler().postDelayed(new Runnable() { 
	            @Override 
	            public void run() { 
	            	swipeLayout.setRefreshing(false);
	            	isRefresh = false;
	            } 
	        }, 3000);
		}
	}
}
