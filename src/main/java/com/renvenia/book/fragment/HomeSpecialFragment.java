/*
 * Shows a paged list of special items for one column, fetched by POST from API.getSpecialInfo with
 * the current pageNumber and the column's dep_id. onCreate reads the column from the arguments set
 * by newInstance, and onViewCreated wires the list, footer and swipe layout. The first page loads
 * when the fragment first becomes visible, later pages load when scrolling reaches the footer, and
 * a swipe reloads page 1. pageNumber and totalPage are overwritten by each successful response.
 * The footer's visibility works as a loading flag: VISIBLE while a next page loads, INVISIBLE when
 * more can be loaded, GONE after the last page or an empty result.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.adapter.SpecialAdapter;
import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.bean.SpecialInfo;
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

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HomeSpecialFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Copied from every successful response; only totalPage is compared with pageNumber to decide
	 * whether more pages exist.
	 */
	private int pageSize, totalRow, totalPage;
	/**
	 * One-based page that the next postLoad sends; onRefresh sets it back to 1.
	 */
	private int pageNumber = 1;
	private boolean isFirstLoad = true;
	private View footerView;
	private ColumnInfo columnInfo;
	private ListView news_lv;
	/**
	 * Makes the visibility-triggered first load run at most once per instance.
	 */
	private boolean dataisshow = false;
	private SpecialAdapter specialAdapter;
	private TextView tip_messgae_tv;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Set while a swipe refresh is in its 3-second window so that further swipes are ignored.
	 */
	private boolean isRefresh = false;
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Stores the column under "columnInfo", the key onCreate reads back.
	 */
	public static HomeSpecialFragment newInstance(ColumnInfo columnInfo) {
		HomeSpecialFragment fragment = new HomeSpecialFragment();
		Bundle args = new Bundle();
		args.putSerializable("columnInfo", columnInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container no view is built, so onViewCreated is not called and the list fields
		// stay null.
		if (container == null) {
			return null;
		}
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.education_book_news_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		// Starts INVISIBLE because the scroll listener only requests another page while the footer
		// is INVISIBLE.
		footerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		specialAdapter = new SpecialAdapter(getActivity(), columnInfo);
		// The footer is added before setAdapter, which older ListView versions require; passing
		// false keeps the footer from being selectable.
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(specialAdapter);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 5 and visibleItemCount 6 give 11, which matches a
				// totalItemCount of 11 (items plus footer) once the bottom is on screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// The bottom is reached, the list holds more than its header and footer, and the
				// last page is loaded, so a "no more" toast is shown. Requiring visibleItemCount
				// != totalItemCount skips lists that fit entirely on screen. The toast repeats on
				// every scroll callback at the bottom.
				if (lastInScreen == totalItemCount && totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& specialAdapter.getCount() > 0
						&& totalPage == pageNumber
						&& visibleItemCount != totalItemCount) {
					// 说明没有更多了
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				} else if (lastInScreen >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& specialAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE) {
					// Confirms that the final position, the footer, is actually on screen before a
					// page is requested.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						footerView.setVisibility(View.VISIBLE);
						// pageNumber is raised before the request and then overwritten by the
						// server's "pageNumber" in onSuccess; on failure it is lowered again and the
						// footer goes back to INVISIBLE, so the next scroll retries.
						pageNumber = pageNumber + 1;
						postLoad(false);
					}
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Data is fetched lazily, on the first time the fragment becomes visible to the user.
		if (isVisibleToUser && dataisshow == false) {
			postLoad(true);
			dataisshow = true;
		}
	}

	/**
	 * isFirstLoad true shows the refresh spinner and is passed to setDataForLoader, as it is for
	 * swipe refreshes; false is used for scroll-triggered next pages. Each call replaces
	 * asyncHttpClient, so onDestroy cancels only through the latest client.
	 */
	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", String.valueOf(pageNumber));
		rp.put("dep_id", columnInfo.getDep_id());
		// Timeout of 60000 ms, that is 60 seconds.
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(getActivity(), API.getSpecialInfo, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						if (isFirstLoad) {
							swipeLayout.setRefreshing(true);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							Gson gson = new GsonBuilder().create();
							// The body is parsed into a new JSONObject for each key; a missing
							// integer key yields 0, and a missing "list" yields an empty string.
							String list = new JSONObject(content)
									.optString("list");
							pageSize = new JSONObject(content).optInt(
									"pageSize", 0);
							pageNumber = new JSONObject(content).optInt(
									"pageNumber", 0);
							totalRow = new JSONObject(content).optInt(
									"totalRow", 0);
							totalPage = new JSONObject(content).optInt(
									"totalPage", 0);
							// An empty or "[]" list clears the adapter, shows the tip text and
							// sets the footer GONE, which ends scroll paging.
							if (StringUtils.isEmpty(list)
									|| "[]".equals(list)) {
								footerView.setVisibility(View.GONE);
								specialAdapter.clearDataForLoader();
								tip_messgae_tv.setVisibility(View.VISIBLE);
							} else {
								List<SpecialInfo> specialInfo = new ArrayList<SpecialInfo>();
								Type tt = new TypeToken<List<SpecialInfo>>() {
								}.getType();
								// The TypeToken keeps the element type SpecialInfo, so Gson builds
								// SpecialInfo objects rather than maps.
								specialInfo.addAll((List<SpecialInfo>) gson
										.fromJson(list, tt));
								specialAdapter.setDataForLoader(specialInfo,
										isFirstLoad);
								// For example, pageNumber 3 with totalPage 3 sets the footer GONE,
								// so the scroll check stops loading. pageNumber 2 of 3 sets it
								// INVISIBLE, which allows the next page.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView
											.setVisibility(View.INVISIBLE);
								}
								tip_messgae_tv.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MsgTools.toast(getActivity(), "请求失败", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Failures of any other type show no toast.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(getActivity(), "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(getActivity(), "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(getActivity(), "请求超时", 3000);
						}
						// Undoes the increment made by the scroll listener. For example, page 2
						// raised to 3 goes back to 2, and the INVISIBLE footer lets the next
						// scroll retry. First and refresh loads made no increment, so they leave
						// pageNumber as it is.
						if (!isFirstLoad) {
							pageNumber--;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the spinner shown in onStart is always
						// cleared.
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}

				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		System.out.println(1);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println(2);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the column before anything uses it; without arguments it stays null, and postLoad
		// and the logging overrides dereference it.
		columnInfo = getArguments() != null ? (ColumnInfo) getArguments()
				.getSerializable("columnInfo") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels the pending requests of the latest client; true allows in-flight requests to
			// be interrupted.
			asyncHttpClient.cancelRequests(getActivity(), true);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		System.out.println("onPause" + columnInfo.getColumn_id());
		super.onPause();
	}

	@Override
	public void onResume() {
		System.out.println("onResume" + columnInfo.getColumn_id());
		super.onResume();
	}

	@Override
	public void onStop() {
		System.out.println("onStop" + columnInfo.getColumn_id());
		super.onStop();
	}

	@Override
	public void onStart() {
		System.out.println("onStart" + columnInfo.getColumn_id());
		super.onStart();
	}

	@Override
	public void onRefresh() {
		if (isRefresh == false) {
			isRefresh = true;
			pageNumber = 1;
			postLoad(true);
			// This Handler is created on the thread running onRefresh, normally the main thread.
			// After 3 seconds it hides the spinner and re-enables refresh, whether or not the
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
