/*
 * Shows a paged list of GYHDInfo items for the logged-in member, fetched from a remote endpoint,
 * with pull-to-refresh and load-more on scroll. The first load runs once, the first time the
 * fragment becomes visible to the user; pulling to refresh and a broadcast named after
 * HomeGyhdInfoActivity both restart from page 1. Scrolling to the end requests the next page. The
 * paging fields are shared state: the scroll listener and refresh handlers set pageNumber,
 * postLoad sends it, and the response handler overwrites it with the server's values. The footer
 * view's visibility works as the load-more switch: INVISIBLE means more can load, VISIBLE means a
 * load is running, and GONE means the last page or an empty list.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.renvenia.book.HomeGyhdInfoActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.MyGYHDAdapter;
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
public class HomeMyGyhdFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private View footerView;
	private SwipeRefreshLayout swipeLayout;
	private ListView news_lv;
	private List<GYHDInfo> gYHDInfoList;
	private MyGYHDAdapter gYHDAdapter;
	/**
	 * Paging values are copied from each successful response; a missing key becomes 0 through
	 * optInt.
	 */
	private int pageSize;
	/**
	 * Page to request next. It starts at 1, is raised by the scroll listener, and is replaced by
	 * the server's pageNumber on success.
	 */
	private int pageNumber = 1;
	private int totalRow;
	private int totalPage;
	/**
	 * Stops onRefresh from starting another reload for 3 seconds after one starts.
	 */
	private boolean isRefresh = false;
	private TextView tip_messgae_tv;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Registered in onViewCreated and unregistered in onDestroy, so these two calls must stay
	 * paired.
	 */
	private BasicBroadcast broadCast;

	/**
	 * Set after the first visible-triggered load so that later visibility changes do not reload
	 * the list.
	 */
	private boolean dataisshow = false;

	public static HomeMyGyhdFragment newInstance() {

		HomeMyGyhdFragment homeGyhdFragment = new HomeMyGyhdFragment();

		return homeGyhdFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = null;

		// With no container, no view is made, and onViewCreated and its setup never run.
		if (container == null) {
			return null;
		}
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		rootView = vi.inflate(R.layout.education_book_news_fragment, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		footerView = View.inflate(getActivity(), R.layout.education_book_list_footer,
				null);
		// INVISIBLE at start so that the scroll listener may trigger the first load-more.
		footerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		tip_messgae_tv = (TextView) view
				.findViewById(R.id.tip_messgae_tv);
		gYHDAdapter = new MyGYHDAdapter(getContext());
		// The footer is not selectable. It adds one to the ListView's item count, which the scroll
		// checks account for.
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(gYHDAdapter);
		registerReceiver();

		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Both branches need a non-empty adapter and a total count beyond the header and
				// footer rows. For example, 10 rows plus 1 footer gives totalItemCount 11, and
				// firstVisibleItem 3 with visibleItemCount 8 reaches 11. This first branch matches
				// at the last page and does nothing.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& (totalItemCount != 0)
						&& (totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount())
						&& (gYHDAdapter.getCount() > 0)
						&& (totalPage == pageNumber)) {
					// last page reached: nothing more to load
				}

				else if ((firstVisibleItem + visibleItemCount >= totalItemCount)
						&& (totalItemCount != 0)
						&& (totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount())
						&& (gYHDAdapter.getCount() > 0)
						&& (totalPage != pageNumber)
						&& (footerView.getVisibility() == View.INVISIBLE)) {
					// The page number is raised before the request; onSuccess replaces it with the
					// server's value, and a failure sets it back to the page before.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// Making the footer VISIBLE blocks this branch until the response sets it
						// back to INVISIBLE or GONE.
						footerView.setVisibility(View.VISIBLE);
						pageNumber = pageNumber + 1;
						postLoad(false);
					}
				}
			}
		});
	}

	
	/**
	 * The first load is tied to visibility instead of view creation. postLoad needs swipeLayout
	 * and the adapter, so this must run after onViewCreated.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!dataisshow) {
				postLoad(true);
				dataisshow = true;
			}
		}
	}

	/**
	 * isFirstLoad marks a reload from page 1: it shows the refresh spinner at start, and it is
	 * passed to the adapter with the parsed page. When it is false, a failure undoes the page
	 * increment.
	 */
	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		// The page being requested is kept so that a failure can go back exactly one page, even if
		// pageNumber changed meanwhile.
		final int requestedPage = pageNumber;
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", pageNumber + "");
		// The member id comes from the application object returned by getContext.
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		// Each call makes a new client, and only the latest one is kept for cancellation in
		// onDestroy.
		asyncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.post(getContext(),
				"http://www.edu-server.example:9090/education/education/api/getMyGYHDInfo?",
				rp, new AsyncHttpResponseHandler() {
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
							// Each field is read through a new JSONObject parsed from the same
							// content; invalid JSON throws here and goes to the catch.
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
							// An empty or "[]" list clears the adapter and hides the footer. This
							// happens on any page, so an empty later page also empties the list.
							if (StringUtils.isEmpty(list)
									|| "[]".equals(list)) {
								tip_messgae_tv.setVisibility(View.VISIBLE);
								footerView.setVisibility(View.GONE);
								gYHDAdapter.clearDataForLoader();
							} else {
								gYHDInfoList = new ArrayList<GYHDInfo>();
								Type tt = new TypeToken<List<GYHDInfo>>() {
								}.getType();
								// Gson needs the TypeToken to build a generic List of GYHDInfo
								// from the JSON array text.
								gYHDInfoList.addAll((List<GYHDInfo>) gson
										.fromJson(list, tt));
								gYHDAdapter.notifyDataSetInvalidated();
								gYHDAdapter.setDataForLoader(gYHDInfoList,
										isFirstLoad);
								// The footer hides for good when the server reports the last page;
								// otherwise it goes back to INVISIBLE, which allows the next
								// load-more.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
								tip_messgae_tv.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors are reported as a request failure. A failed later-page
							// load goes back to the previous page; other fields set before the
							// error keep their new values.
							if (!isFirstLoad) {
								pageNumber = requestedPage - 1;
								footerView.setVisibility(View.INVISIBLE);
							}
							MsgTools.toast(getActivity(), "请求失败", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types show a toast; other errors still run the
						// page rollback below.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(getActivity(), "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(getActivity(), "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(getActivity(), "请求超时", 3000);
						}
						if (!isFirstLoad) {
							pageNumber = requestedPage - 1;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						swipeLayout.setRefreshing(false);
						// Runs after success or failure. The empty-state tip depends on the
						// adapter's final count, not only on the response.
						if (gYHDAdapter.getCount() == 0) {
							tip_messgae_tv.setVisibility(View.VISIBLE);
						} else {
							tip_messgae_tv.setVisibility(View.GONE);
						}
						super.onFinish();
					}
				});
	}

	@Override
	public ApplicationController getContext() {
		// The activity's application context is cast, so the app's Application class must be
		// ApplicationController.
		return ((ApplicationController) getActivity()
				.getApplicationContext());
	}

	public void onSaveInstanceState(Bundle outState) {
		System.out.println(1);
		super.onSaveInstanceState(outState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println(2);
		super.onActivityCreated(savedInstanceState);
	}

	public void onCreate(Bundle savedInstanceState) {
		System.out.println(3);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onViewCreated and cancels requests from the last
		// client created.
		getActivity().unregisterReceiver(broadCast);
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

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		broadCast = new BasicBroadcast();
		// Listens for broadcasts whose action equals the HomeGyhdInfoActivity class name.
		intentFilter.addAction(HomeGyhdInfoActivity.class.getName());
		getActivity().registerReceiver(broadCast, intentFilter);
	}

	@Override
	public void onRefresh() {
		// The delayed runnable stops the spinner and clears the guard after 3 seconds, whether or
		// not the request has finished.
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

	public class BasicBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The kept list is emptied, and the reload from page 1 below goes through postLoad
			// with isFirstLoad true.
			if (gYHDInfoList != null && gYHDInfoList.size() > 0) {
				gYHDInfoList.clear();
			}
			pageNumber = 1;
			postLoad(true);
		}
	}
}
