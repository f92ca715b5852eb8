/*
 * Lists grade levels for the department whose dep_id comes in the launching intent, and returns
 * the tapped one to the caller. postLoad posts dep_id to API.getTestsGrade and hands the decoded
 * Gride list to GrideAdapter, or shows an empty view when the body is blank or "[]". Tapping a row
 * puts that Gride under "gride" in the result intent, sets result code 10001 and finishes.
 * Pull-to-refresh calls postLoad again, and isRefresh allows at most one refresh per three
 * seconds.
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

import com.renvenia.book.adapter.GrideAdapter;
import com.renvenia.book.bean.Gride;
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

public class GrideListActivity extends FinalFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;									//返回

	/**
	 * Inflated with no parent and attached through setEmptyView only when a load returns no rows.
	 */
	private View emptyView;

	private GrideAdapter grideAdapter;

	private ListView feeds_lv;

	private SwipeRefreshLayout swipeLayout;

	private AsyncHttpClient asyncHttpClient;

	/**
	 * Set by a refresh gesture and cleared by the three-second handler; gestures in between are
	 * ignored.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(GrideListActivity.this);
		setContentView(R.layout.education_book_postmessagetype);

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		emptyView = getLayoutInflater().inflate(R.layout.education_book_list_empty, null, false);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		this.feeds_lv = (ListView)findViewById(R.id.feeds_lv);
		grideAdapter = new GrideAdapter(this);
		this.feeds_lv.setDividerHeight(1);
		this.feeds_lv.setAdapter(grideAdapter);
		feeds_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// Reads the row's Gride from the adapter.
				Gride grids = (Gride) arg0.getItemAtPosition(position);
				Intent intent = new Intent();
				// This putExtra call compiles only if Gride is Serializable or Parcelable.
				intent.putExtra("gride", grids);
				// The caller tells this pick apart from other results by the code 10001.
				setResult(10001, intent);
				GrideListActivity.this.finish();
			}
			
		});
		postLoad(true);
	}

	//成绩等级
	public void postLoad(final boolean isFirstLoad){
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("dep_id", getIntent().getStringExtra("dep_id")); 
		asyncHttpClient.setTimeout(1000*60);
		asyncHttpClient.post(GrideListActivity.this, API.getTestsGrade, rp, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				// Every call in this class passes true, so the spinner always shows and the
				// adapter always receives true.
				if(isFirstLoad){
					swipeLayout.setRefreshing(true);
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					Gson gson = new GsonBuilder().create();
					// Only a blank body or the exact text "[]" shows the empty view; any other
					// body is parsed.
					if(StringUtils.isEmpty(content) || "[]".equals(content)){
						feeds_lv.setEmptyView(emptyView);
					}else{
						List<Gride> grideList = new ArrayList<Gride>();
						// The TypeToken keeps the List<Gride> element type, which erasure would
						// otherwise lose, so Gson builds Gride objects.
						Type tt = new TypeToken<List<Gride>>(){}.getType();
						grideList.addAll(
								(List<Gride>)gson.fromJson(content, tt));
						grideAdapter.setDataForLoader(grideList, isFirstLoad);
					}
				}catch(Exception e){
					e.printStackTrace();
					MsgTools.toast(GrideListActivity.this, "请求失败", 3000);
				}

				super.onSuccess(content);
			}
			
			@Override
			public void onFailure(Throwable error) {
				// Other error types show nothing but still reach super.onFailure.
				if(error instanceof UnknownHostException){
					MsgTools.toast(GrideListActivity.this, "网络中断", 3000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(GrideListActivity.this, "请求失败", 3000);
				}else if(error instanceof SocketTimeoutException){
					MsgTools.toast(GrideListActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}
			
			@Override
			public void onFinish() {
				// Runs after both success and failure, so the spinner always stops.
				swipeLayout.setRefreshing(false);
				super.onFinish();
			}
		});
	}

	@Override
	public ApplicationController getContext(){
		// The cast holds only while the app's application object is an ApplicationController.
		return (ApplicationController)getApplicationContext();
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
		if(asyncHttpClient != null){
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
	}

	/**
	 *  下拉刷新监听器
	 */
	@Override
	public void onRefresh() {
		// Ignores refresh gestures while an earlier one is still flagged.
		if(!isRefresh){
			isRefresh = true;
			postLoad(true);
			// After 3000 ms this clears the spinner and the flag whether or not the request has
			// finished; onFinish also stops the spinner.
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
