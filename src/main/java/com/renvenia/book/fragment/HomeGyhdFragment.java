/*
 * Shows a paged list of items fetched from a fixed endpoint, with pull-to-refresh and more pages
 * loaded when the footer scrolls into view. onCreateView wires the refresh layout, and
 * onViewCreated builds the list, footer, adapter and scroll listener. setUserVisibleHint starts
 * the first load once, the first time the fragment becomes visible. postLoad posts only pageNumber
 * and reads the paging fields and list from the top level of the reply. getContext is overridden
 * to return the application object cast to ApplicationController, which is used for the adapter
 * and the request.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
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

import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.adapter.GYHDAdapter;
import com.renvenia.book.bean.GYHDInfo;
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

@SuppressLint("ValidFragment")
public class HomeGyhdFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The paging fields are overwritten from each successful reply and default to 0 when missing;
	 * pageNumber starts at 1.
	 */
	private int pageSize;
	private int pageNumber = 1;
	private int totalRow;
	private int totalPage;
	private View footerView;
	private ListView news_lv;
	private TextView tip_messgae_tv;
	private GYHDAdapter gYHDAdapter;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * The only thing that starts the first load is setUserVisibleHint, and this flag keeps it to
	 * once.
	 */
	private boolean dataisshow = false;
	private boolean isRefresh = false;

	public static HomeGyhdFragment newInstance() {
		HomeGyhdFragment f = new HomeGyhdFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mBaseView = null;
		if (container == null) {
			return null;
		}
		LayoutInflater _inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBaseView = _inflater.inflate(
				R.layout.education_book_news_fragment, container, false);
		swipeLayout = (SwipeRefreshLayout) mBaseView
				.findViewById(R.id.swipe_container);
		// The refresh layout is wired here in onCreateView rather than in onViewCreated.
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		return mBaseView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		// An INVISIBLE footer means idle, VISIBLE means a load-more is running, and GONE means the
		// last page or an empty result.
		footerView.setVisibility(View.INVISIBLE);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		gYHDAdapter = new GYHDAdapter(getContext());
		// The footer is added before setAdapter and counts toward totalItemCount, which is why
		// onScroll ignores a list that holds only the footer.
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(gYHDAdapter);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 如果条目全部显示完毕，加载更多数据
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& gYHDAdapter.getCount() > 0
						&& totalPage == pageNumber) {
					// last page reached: nothing more to load
				} else if ((firstVisibleItem + visibleItemCount >= totalItemCount)
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& gYHDAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Making the footer VISIBLE first blocks repeat triggers; with totalPage 4 and
					// pageNumber 2, this requests page 3 and appends it.
					footerView.setVisibility(View.VISIBLE);
					pageNumber++;
					postLoad(false);
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hidden fragment, or one that has already loaded, is skipped.
		if (!isVisibleToUser || dataisshow) {
			return;
		}
		postLoad(true);
		dataisshow = true;
	}

	private AsyncHttpClient asyncHttpClient;

	public void postLoad(final boolean isFirstLoad) {
		// A new client is made for each call, and only the latest one is kept for cancelling in
		// onDestroy.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber + "");
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(getContext(),
				"http://www.school-books.example:9090/education/education/api/getGYHDInfo?", params,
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
							// Unlike the article list, these fields sit directly in the top-level
							// reply object.
							pageSize = new JSONObject(content).optInt(
									"pageSize", 0);
							pageNumber = new JSONObject(content).optInt(
									"pageNumber", 0);
							totalRow = new JSONObject(content).optInt(
									"totalRow", 0);
							totalPage = new JSONObject(content).optInt(
									"totalPage", 0);
							String list = new JSONObject(content)
									.optString("list");
							// An empty or "[]" list shows the tip text, hides the footer and
							// clears the adapter.
							if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
								List<GYHDInfo> gYHDInfoList = new ArrayList<GYHDInfo>();
								Type type = new TypeToken<List<GYHDInfo>>() {
								}.getType();
								gYHDInfoList.addAll(gson.<List<GYHDInfo>> fromJson(list,
										type));
								gYHDAdapter.setDataForLoader(gYHDInfoList, isFirstLoad);
								// The last page hides the footer for good, so onScroll stops
								// requesting more.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
								tip_messgae_tv.setVisibility(View.GONE);
							} else {
								tip_messgae_tv.setVisibility(View.VISIBLE);
								footerView.setVisibility(View.GONE);
								gYHDAdapter.clearDataForLoader();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse error shows a toast and leaves the paging state as it is.
							MsgTools.toast(getActivity(), "请求失败", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						if (error instanceof UnknownHostException) {
							MsgTools.toast(getActivity(), "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(getActivity(), "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(getActivity(), "请求超时", 3000);
						}
						if (!isFirstLoad) {
							// This undoes the increment made by onScroll; a failed request for
							// page 3 puts pageNumber back to 2 and makes the footer INVISIBLE so
							// scrolling can retry.
							pageNumber--;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						swipeLayout.setRefreshing(false);
						// After every request, whether it succeeded or failed, an empty adapter
						// shows the tip text.
						if (gYHDAdapter.getCount() == 0) {
							tip_messgae_tv.setVisibility(View.VISIBLE);
						}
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
	public ApplicationController getContext() {
		// The application object must be an ApplicationController, or this cast throws.
		return (ApplicationController)getActivity().getApplicationContext();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println(2);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println(3);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient != null) {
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
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRefresh() {
		// A refresh reloads from page 1 and replaces the list; further pulls are ignored for 3
		// seconds, after which the spinner is forced off.
		if (!isRefresh) {
			isRefresh = true;
			pageNumber = 1;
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
