/*
 * Shows a paged, searchable list of resources for one grade, fetched by POST from the
 * resource-center endpoint and rendered through ResourceCenterAdapter. onCreate reads the grade
 * from the arguments set by newInstance, onViewCreated wires the views and starts the first load,
 * and postLoad is the single request path used by the initial load, search, pull-to-refresh and
 * scroll paging. pageNumber and totalPage are shared between the scroll listener and the response
 * handler: the listener advances pageNumber before a page request, a response overwrites it with
 * the server's value, and a failed page request rolls it back. The footer's visibility doubles as
 * the "page load in flight" flag.
 */
package com.renvenia.book.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.adapter.ResourceCenterAdapter;
import com.renvenia.book.bean.Resource;
import com.renvenia.book.bean.ResourceGrade;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.KeyBoardUtils;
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

public class HomeResourceFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {

	private AsyncHttpClient asyncHttpClient;
	private SwipeRefreshLayout swipeLayout;
	private ListView news_lv;
	private EditText search_tv;
	private ImageButton searchBtn;
	private ResourceCenterAdapter resourceCenterAdapter;
	private TextView tip_messgae_tv;
	private ResourceGrade resourceGrade;
	private View footerView;// 底部
	private int pageSize;
	/**
	 * 1-based page index sent with each request; overwritten by the pageNumber of each successful
	 * response and decremented when a next-page request fails.
	 */
	private int pageNumber = 1;
	private int totalRow;
	/**
	 * Stays 0 until the first successful response sets it.
	 */
	private int totalPage;
	/**
	 * Receives the resources of each non-empty page that arrives; this class only appends to it.
	 */
	private List<Resource> resourceList_ = new ArrayList<Resource>();

	/**
	 * Guards onRefresh so a second pull within the 3-second window does not start another request.
	 */
	private boolean isRefresh = false;

	public HomeResourceFragment() {

	}

	/**
	 * Stores the grade as a serializable argument so it survives fragment recreation; onCreate
	 * reads it back, and postLoad dereferences it, so the grade has to be supplied this way.
	 */
	public static HomeResourceFragment newInstance(ResourceGrade resourceGrade) {
		HomeResourceFragment homeResourceFragment = new HomeResourceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("resourceGrade", resourceGrade);
		homeResourceFragment.setArguments(bundle);
		return homeResourceFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without a container no view is returned, and onViewCreated is then not called, so no
		// request is made.
		if (container == null) {
			return null;
		}
		View view = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.education_book_resource_center_fragment, container, false);

		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		footerView = View.inflate(getActivity(), R.layout.education_book_list_footer, null);
		// INVISIBLE keeps the footer's space and means no page load is running; onScroll only
		// starts a load from this state, and VISIBLE marks a load in flight.
		footerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		search_tv = (EditText) view.findViewById(R.id.search_tv);
		searchBtn = (ImageButton) view.findViewById(R.id.searchBtn);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		resourceCenterAdapter = new ResourceCenterAdapter(getActivity(), resourceGrade);
		// Not selectable, and counted in onScroll's totalItemCount together with any header rows.
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(resourceCenterAdapter);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// lastInScreen equals totalItemCount once the final row, footer included, is on
				// screen; for example first 8 plus 5 visible is 13 of 13 items.
				if (lastInScreen == totalItemCount) // 判断滚动到底部
				{
					// Excludes the state where only header and footer rows exist, so the
					// end-of-list toast appears only under real data; it repeats on each onScroll
					// callback while the bottom stays in view.
					if (totalItemCount != 0 && totalItemCount != news_lv.getHeaderViewsCount()
							+ news_lv.getFooterViewsCount() && resourceCenterAdapter.getCount() > 0) {
						if (totalPage == pageNumber) {
							MsgTools.toast(getActivity(), "没有更多了", 1000);
							return;
						}

					}
				}
				if (lastInScreen >= totalItemCount)
				{
					if (totalItemCount != 0 && totalItemCount != news_lv.getHeaderViewsCount()
							+ news_lv.getFooterViewsCount() && resourceCenterAdapter.getCount() > 0
							&& totalPage != pageNumber) {
						// Example: totalPage 3, pageNumber 1 and footer INVISIBLE give a VISIBLE
						// footer, pageNumber 2 and a request for page 2; further scroll events
						// start nothing until the response resets the footer.
						if (footerView.getVisibility() == View.INVISIBLE
								&& view.getLastVisiblePosition() == view.getCount() - 1) {
							footerView.setVisibility(View.VISIBLE);
							pageNumber++;
							postLoad(false);
						}
					}
				}

			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(search_tv, v.getContext());
				// A new search restarts at page 1 and takes the full-reload path.
				pageNumber = 1;
				postLoad(true);
			}
		});
		postLoad(true);

	}

	public void postLoad(final boolean isFirstLoad) {
		// Full reloads cancel requests still pending for this activity before a new client
		// replaces the field; next-page loads cancel nothing.
		if (isFirstLoad && asyncHttpClient != null)
			asyncHttpClient.cancelRequests(getActivity(), true);
		asyncHttpClient = new AsyncHttpClient();
		// Captures the page this request asked for so onFailure can tell whether pageNumber has
		// moved since.
		final int requestedPage = pageNumber;
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", String.valueOf(pageNumber));
		rp.put("title", search_tv.getText().toString());
		rp.put("grade_id", resourceGrade.getRg_id());
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(getActivity(), API.getResourceCenter, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (isFirstLoad)
					swipeLayout.setRefreshing(true);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					Gson gson = new GsonBuilder().create();
					Type type;
					// Each field re-parses the whole body; the server's pageNumber replaces the
					// locally incremented value.
					pageSize = new JSONObject(content).optInt("pageSize", 0);
					pageNumber = new JSONObject(content).optInt("pageNumber", 0);
					totalRow = new JSONObject(content).optInt("totalRow", 0);
					totalPage = new JSONObject(content).optInt("totalPage", 0);
					String list = new JSONObject(content).optString("list");
					// A missing list yields an empty string and an empty array reads as "[]"; both
					// go to the empty branch.
					if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
						List<Resource> resourceList = new ArrayList<Resource>();
						type = new TypeToken<List<Resource>>() {
						}.getType();
						resourceList.addAll((List<Resource>) gson.fromJson(list, type));
						// The adapter gets isFirstLoad, which is true for initial, search and
						// refresh loads and false for scroll pages.
						resourceCenterAdapter.setDataForLoader(resourceList, isFirstLoad);
						// On the last page the footer is hidden; otherwise INVISIBLE re-arms the
						// scroll loader for the next page.
						if (pageNumber == totalPage)
							footerView.setVisibility(View.GONE);
						else
							footerView.setVisibility(View.INVISIBLE);
						resourceList_.addAll(resourceList);
						tip_messgae_tv.setVisibility(View.GONE);
					} else {
						// An empty page, including an empty later page, clears the adapter and
						// shows the empty-state message.
						footerView.setVisibility(View.GONE);
						resourceCenterAdapter.clearDataForLoader();
						tip_messgae_tv.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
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
				// Rolls back only a next-page request whose page is still current: a failed page 2
				// request with pageNumber still 2 sets pageNumber to 1 and the footer to
				// INVISIBLE, so reaching the bottom requests page 2 again.
				if (!isFirstLoad && pageNumber == requestedPage) {
					pageNumber--;
					footerView.setVisibility(View.INVISIBLE);
				}
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, stopping the spinner that onStart showed for full
				// reloads.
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
		// Runs before onViewCreated, so the grade is set before the adapter and the first request
		// use it; without arguments it stays null.
		resourceGrade = getArguments() != null ? (ResourceGrade) getArguments().getSerializable("resourceGrade") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Cancels requests still pending on the most recent client for the host activity.
		if (asyncHttpClient != null)
			asyncHttpClient.cancelRequests(getActivity(), true);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// The flag blocks repeated pulls; the delayed task stops the spinner and clears the flag
		// after 3 seconds whether or not the request has finished, while onFinish may stop the
		// spinner sooner.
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
