/*
 * Shows a paged list of the current member's send records, with pull-to-refresh and loading of the
 * next page on reaching the list end. postLoad posts the current pageNumber and member id, and the
 * reply's paging fields overwrite pageNumber and totalPage, which the scroll listener compares to
 * choose between loading more and a no-more toast. isLoading stops overlapping page loads,
 * isRefresh allows one pull-to-refresh per three seconds, and a failed page load rolls pageNumber
 * back.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renvenia.book.adapter.SendInfoAdapter;
import com.renvenia.book.bean.SendInfo;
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
import org.json.JSONObject;

public class SendInfoActivity extends FinalFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
	
	@ViewInject(id=R.id.back_btn)
	private ImageButton back_btn;
    private View footerView;
	private View emptyView;
	private AsyncHttpClient asyncHttpClient;
	private SendInfoAdapter sendInfoAdapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Starts at 1, is raised before each next-page request and is then replaced by the server's
     * pageNumber.
     */
    private int pageNumber = 1;
	/**
	 * pageSize, totalRow and totalPage are copied from each reply, defaulting to 0 when missing.
	 */
	private int pageSize;
	private ListView sendinfos_lv;
	private int totalRow;
	private int totalPage;
	/**
	 * Set while a pull-to-refresh is within its three-second window in onRefresh.
	 */
	private boolean isRefresh = false;
	/**
	 * True from the start of postLoad until onFinish; stops the scroll listener from starting
	 * another page load.
	 */
	private boolean isLoading = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_sendinfo);
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// Set as the list's empty view only when a reply has no items.
		emptyView = getLayoutInflater().inflate(R.layout.education_book_list_empty, null, false);
		footerView = getLayoutInflater().inflate(R.layout.education_book_list_footer, null, false);
		// INVISIBLE keeps the footer's space in the list; GONE is used once the last page or an
		// empty reply arrives.
		footerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		sendinfos_lv=(ListView) findViewById(R.id.sendinfos_lv);
        sendInfoAdapter =new SendInfoAdapter(this);
        // Added before setAdapter and not selectable; it counts in totalItemCount in onScroll.
        sendinfos_lv.addFooterView(footerView,null,false);
		sendinfos_lv.setAdapter(sendInfoAdapter);
		sendinfos_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5 and 6 visible gives 11, which equals a totalItemCount
				// of 11, so the list's end is on screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// The header and footer comparison skips lists holding only the footer; with
				// pageNumber equal to totalPage the toast fires on each scroll callback at the
				// end.
				if (lastInScreen == totalItemCount && totalItemCount != 0 && totalItemCount != sendinfos_lv.getHeaderViewsCount()
						+ sendinfos_lv.getFooterViewsCount() && sendInfoAdapter.getCount() > 0 && totalPage == pageNumber) {
					MsgTools.toast(SendInfoActivity.this, "没有更多了", 1000);
				}
				else if (lastInScreen >= totalItemCount && totalItemCount != 0 && totalItemCount != sendinfos_lv.getHeaderViewsCount()
						+ sendinfos_lv.getFooterViewsCount() && sendInfoAdapter.getCount() > 0 && totalPage != pageNumber && !isLoading) {
					pageNumber++;
					postLoad(false);
				}
			}
		});
		// First page load when the screen opens.
		postLoad(true);
	}

	public void postLoad(final boolean isFirstLoad) {
		// Cleared only in onFinish, after success or failure.
		isLoading = true;
		asyncHttpClient= new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("pageNumber",pageNumber+"");
        // Member id comes from the member info held by ApplicationController.
        rp.put("member_id",getContext().getMemberInfo().getMember_id());
		asyncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.post(this,API.getSendInfo,rp,new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The refresh spinner is shown only for a first load, not when paging.
						if (isFirstLoad) {
							swipeLayout.setRefreshing(true);
						}
						super.onStart();
					}
					@Override
					public void onSuccess( String content) {
						try {
						
							Gson gson = new GsonBuilder().create();
							pageSize=new JSONObject(content).optInt("pageSize",0);
							// The server's page number replaces the local one, or 0 when missing.
							pageNumber=new JSONObject(content).optInt("pageNumber",0);
							totalRow=new JSONObject(content).optInt("totalRow",0);
							totalPage=new JSONObject(content).optInt("totalPage",0);
							String list=new JSONObject(content).optString("list");
							
							// An empty or "[]" list counts as no data and hides the footer.
							if (StringUtils.isEmpty(list) || "[]".equals(list)) {
								footerView.setVisibility(View.GONE);
								sendinfos_lv.setEmptyView(emptyView);
							} else {
								List<SendInfo> sendInfoList=new ArrayList<SendInfo>();
								Type tt=new TypeToken<List<SendInfo>>(){}.getType();
								sendInfoList.addAll((List<SendInfo>) gson.fromJson(list,tt));
								// isFirstLoad is passed on so the adapter can treat the first page
								// and later pages differently.
								sendInfoAdapter.setDataForLoader(sendInfoList, isFirstLoad);
								// Example: pageNumber 3 and totalPage 3 hide the footer; page 2 of
								// 3 leaves it invisible.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Also catches Gson errors and the cast of the parsed list.
							MsgTools.toast(SendInfoActivity.this, "请求失败1", 3000);

						}
						super.onSuccess(content);

					}

					@Override
					public void onFailure( Throwable error) {
						if (error instanceof UnknownHostException) {
							MsgTools.toast(SendInfoActivity.this, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(SendInfoActivity.this, "请求失败2", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(SendInfoActivity.this, "请求超时", 3000);
						}
						// A failed next-page load steps pageNumber back, e.g. 2 to 1, so scrolling
						// down requests page 2 again.
						if (!isFirstLoad) {
							pageNumber--;
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, clearing the spinner and the loading
						// flag.
						swipeLayout.setRefreshing(false);
						isLoading = false;
						super.onFinish();
					}
		});
	}
	
	@Override
	public ApplicationController getContext() {
		// The application context is cast to ApplicationController, which postLoad uses for the
		// member info.
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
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
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		// While isRefresh is set, further pulls do nothing; it resets to page 1 and reloads.
		if (!isRefresh) {
			isRefresh = true;
			pageNumber = 1;
			postLoad(true);
			// After 3000 ms the spinner stops and refresh is allowed again, whether or not the
			// request has finished.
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
