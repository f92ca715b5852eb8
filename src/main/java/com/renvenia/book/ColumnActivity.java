/*
 * Shows a pull-to-refresh list of columns fetched from the server and hands the row the user taps
 * back to the calling screen. onCreate wires the views and starts the first load, and onRefresh
 * runs the same load again. postLoad posts a department id, parses the JSON array reply into
 * ColumnInfo objects for the adapter, and its response handler drives the refresh spinner and the
 * empty-result tip. onDestroy cancels requests still tied to this activity.
 */
package com.renvenia.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.adapter.ColumnAdapter;
import com.renvenia.book.bean.ColumnInfo;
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

public class ColumnActivity extends FinalFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
	private AsyncHttpClient asyncHttpClient;
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	private SwipeRefreshLayout swipeLayout;
	private TextView tip_messgae_tv;// 提示消息
	private ListView feeds_lv;// 当前分类资讯
	private ColumnAdapter columnAdapter;// 适配器
	//正刷新数据
	private boolean isRefresh=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_column);
		// 返回
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColumnActivity.this.finish();
			}
		});
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		tip_messgae_tv = (TextView) findViewById(R.id.tip_messgae_tv);
		feeds_lv = (ListView) findViewById(R.id.feeds_lv);
		columnAdapter = new ColumnAdapter(ColumnActivity.this);
		feeds_lv.setDividerHeight(1);
		feeds_lv.setAdapter(columnAdapter);
		feeds_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
				ColumnInfo columnInfo=(ColumnInfo)adapterView.getItemAtPosition(position);
				Intent intent =new Intent();
				intent.putExtra("columnInfo", columnInfo);
				// The caller receives the tapped ColumnInfo under the key "columnInfo" with result
				// code RESULT_FIRST_USER, which it can tell apart from the RESULT_CANCELED
				// produced by the back button.
				ColumnActivity.this.setResult(Activity.RESULT_FIRST_USER, intent);
				ColumnActivity.this.finish();
			}
		});
		postLoad(true);
	}

	public void postLoad(boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Uses the member's dep_id when the application holds member info, otherwise the fixed
		// value "2".
		params.put("dep_id", getContext().getMemberInfo()!=null? getContext().getMemberInfo().getDep_id():"2");
		// Sixty seconds, given in milliseconds.
		asyncHttpClient.setTimeout(60*1000);
		asyncHttpClient.post(this, API.getColumnInfo, params,
				new AsyncHttpResponseHandler(){
			public void onStart() {
				// The spinner is switched on only for a first load; both current callers pass
				// true, so it is always shown when a request starts.
				if(isFirstLoad){
					swipeLayout.setRefreshing(true);
				};
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				try{
					Gson gson = new GsonBuilder().create();
					// An empty body or an empty JSON array counts as no data: the tip text is
					// shown and the adapter keeps whatever rows it already had.
					if (!StringUtils.isEmpty(content)&&!"[]".equals(content)) {
						List<ColumnInfo> columnInfoList = new ArrayList<ColumnInfo>();
						// A TypeToken is needed because Gson cannot recover the generic element
						// type of List from a plain class literal.
						Type listType = new TypeToken<List<ColumnInfo>>() {}.getType();
						columnInfoList.addAll((List<ColumnInfo>) gson.fromJson(content, listType));
						// Passes the isFirstLoad flag through so the adapter decides how the new
						// rows combine with the current ones.
						columnAdapter.setDataForLoader(columnInfoList, isFirstLoad);
						tip_messgae_tv.setVisibility(View.GONE);
					}else{
						tip_messgae_tv.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					// Malformed JSON or a mismatched structure ends up here and is reported with
					// the same "request failed" toast as an HTTP error.
					e.printStackTrace();
					MsgTools.toast(ColumnActivity.this, "请求失败", 3000);
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error){
				// Errors of any other type get no toast, but onFinish still stops the spinner.
				if (error instanceof UnknownHostException) {
					MsgTools.toast(ColumnActivity.this, "网络中断", 3000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(ColumnActivity.this, "请求失败", 3000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(ColumnActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}
			@Override
			public void onFinish() {
				swipeLayout.setRefreshing(false);
				super.onFinish();
			}
		});
	}
	
	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	/**
	 * @param requestCode 请求标识
	 * @param resultCode  结果标识
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		//终止异步请求
		if (asyncHttpClient != null) {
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
		// Finishing without setResult returns RESULT_CANCELED to the caller.
		finish();
	}
	@Override
	public void onRefresh() {
		// The flag ignores repeated pulls, but the timer clears it and hides the spinner after
		// 3000 ms even if the request is still running. A pull at 0 s therefore blocks further
		// pulls until 3 s, and a pull after that starts a second request.
		if (!isRefresh) {
			isRefresh = true;
			postLoad(true);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					swipeLayout.setRefreshing(false);
					isRefresh=false;
				}
			}, 3000);
		}
	}
}
