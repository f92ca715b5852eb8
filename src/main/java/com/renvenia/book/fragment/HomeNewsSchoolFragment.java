/*
 * Shows a paged list of articles for one column, loaded from API.getArticle, with pull-to-refresh
 * and scroll-to-bottom paging. newInstance stores the ColumnInfo in the arguments, onCreate reads
 * it back, and onViewCreated wires the list, footer and listeners before starting the first
 * postLoad(true). The response handler in postLoad overwrites pageNumber and totalPage with the
 * server's values, and the scroll listener compares them to decide between a "no more" toast and
 * the next page request. The footer's visibility also serves as the paging state: INVISIBLE means
 * idle, VISIBLE means a next-page request is pending, and GONE means the last page was reached.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.PageDetailActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.NewsAdapter;
import com.renvenia.book.bean.Article;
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

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HomeNewsSchoolFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {
	private ColumnInfo columnInfo;
	private NewsAdapter newsAdapter;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * One-based page cursor. A load-more increments it, onRefresh resets it to 1, a successful
	 * response overwrites it with the server's pageNumber, and a failed load-more rolls it back.
	 */
	private int pageNumber = 1;
	private int pageSize;
	private int totalRow;
	private int totalPage;
	private ListView news_lv;
	private View footerView;
	private TextView tip_messgae_tv;

	/**
	 * Collects the articles of every page parsed successfully, appended in arrival order.
	 */
	private List<Article> articleList_ = new ArrayList<Article>();
	private SwipeRefreshLayout swipeLayout;
	private boolean isRefresh = false;

	public static HomeNewsSchoolFragment newInstance(ColumnInfo columnInfo) {
		HomeNewsSchoolFragment f = new HomeNewsSchoolFragment();

		Bundle args = new Bundle();
		args.putSerializable("columnInfo", columnInfo);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is no view to return, so Android skips onViewCreated and no list
		// or request is set up.
		if (container == null) {
			return null;
		}
		return ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.education_book_news_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The footer starts INVISIBLE because the load-more branch in onScroll fires only while
		// the footer is INVISIBLE.
		footerView = View.inflate(getActivity(), R.layout.education_book_list_footer, null);
		footerView.setVisibility(View.INVISIBLE);

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);

		news_lv = (ListView) view.findViewById(R.id.news_lv);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		newsAdapter = new NewsAdapter(getActivity(), columnInfo);
		// The footer is added before setAdapter, as older ListView versions require, and is passed
		// false so it cannot be selected or clicked.
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(newsAdapter);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The first branch fires when the last row is visible, the list holds more than
				// its header and footer, and the current page is the last one. For example, with
				// totalPage 3 and pageNumber 3, scrolling to the end only shows the toast.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount() + news_lv.getFooterViewsCount()
						&& newsAdapter.getCount() > 0 && totalPage == pageNumber) {
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				} else if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount() + news_lv.getFooterViewsCount()
						&& newsAdapter.getCount() > 0 && totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// For example, with pageNumber 1 and totalPage 3, the footer becomes VISIBLE
					// so repeated onScroll calls stop matching, pageNumber becomes 2, and page 2
					// is appended.
					footerView.setVisibility(View.VISIBLE);
					pageNumber++;
					postLoad(false);
				}
			}
		});
		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// getItemAtPosition goes through the ListView, which offsets for header and footer
				// views, so the position maps to the adapter's Article.
				Article article = (Article) arg0.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), PageDetailActivity.class);
				intent.putExtra("title", columnInfo.getColumn_name());
				intent.putExtra("article", article);
				startActivity(intent);
			}
		});
		postLoad(true);
	}

	/**
	 * 访问接口，刷新本地数据，更新adapter
	 * 
	 * @param isFirstLoad
	 *            用来区分是刷新还是加载更多
	 *            true 列表清空数据，重新遍历，false 直接添加。
	 */
	public void postLoad(final boolean isFirstLoad) {
		// Each call makes a new client, and the field keeps only the latest one, which is the
		// client onDestroy cancels through.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", pageNumber + "");
		// The requested page is captured so that a failed load-more can restore the previous page:
		// a failed request for page 2 puts pageNumber back to 1.
		final int requestedPage = pageNumber;
		rp.put("column_id", columnInfo.getColumn_id());
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(getActivity(), API.getArticle, rp, new AsyncHttpResponseHandler() {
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
					String normalArticle = new JSONObject(content).optString("normalArticle");
					String hotArticle = new JSONObject(content).optString("hotArticle");
					// Paging values come from the nested normalArticle object, and any missing
					// field becomes 0.
					pageSize = new JSONObject(normalArticle).optInt("pageSize", 0);
					pageNumber = new JSONObject(normalArticle).optInt("pageNumber", 0);
					totalRow = new JSONObject(normalArticle).optInt("totalRow", 0);
					totalPage = new JSONObject(normalArticle).optInt("totalPage", 0);
					String list = new JSONObject(normalArticle).optString("list");
					// A missing, empty or "[]" list is treated as no data, and the tip text is
					// shown instead of rows.
					if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
						Type tt = new TypeToken<List<Article>>() {
						}.getType();
						List<Article> articleList = new ArrayList<Article>();
						articleList.addAll((List<Article>) gson.fromJson(list, tt));
						// Per the method's Javadoc, true replaces the adapter's rows and false
						// appends to them.
						newsAdapter.setDataForLoader(articleList, isFirstLoad);
						// GONE on the last page keeps the load-more branch from firing, because
						// that branch needs the footer INVISIBLE; otherwise INVISIBLE re-arms
						// paging.
						if (pageNumber == totalPage) {
							footerView.setVisibility(View.GONE);
						} else {
							footerView.setVisibility(View.INVISIBLE);
						}
						articleList_.addAll(articleList);
						tip_messgae_tv.setVisibility(View.GONE);
					} else {
						// An empty page clears the adapter whether this call was a refresh or a
						// load-more.
						footerView.setVisibility(View.GONE);
						newsAdapter.clearDataForLoader();
						tip_messgae_tv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MsgTools.toast(getActivity(), "请求失败", 3000);
					// Only a load-more is rolled back; a first load keeps whatever pageNumber it
					// had.
					if (!isFirstLoad) {
						pageNumber = requestedPage - 1;
						footerView.setVisibility(View.INVISIBLE);
					}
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
				// A load-more is rolled back on every failure, including error types that get no
				// toast.
				if (!isFirstLoad) {
					pageNumber = requestedPage - 1;
					footerView.setVisibility(View.INVISIBLE);
				}
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the spinner started in onStart always
				// stops.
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
		// columnInfo is read from the arguments set by newInstance and is needed by the adapter,
		// the click handler, postLoad and the lifecycle logs.
		columnInfo = getArguments() != null ? (ColumnInfo) getArguments().getSerializable("columnInfo") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels pending requests tied to the activity through the most recent client,
			// interrupting them if they are running.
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
		// isRefresh drops repeat pulls for 3 seconds; the delayed runnable hides the spinner and
		// allows refreshing again even if the request has not finished.
		if (!isRefresh) {
			isRefresh = true;
			// Restarts at page 1 with isFirstLoad true, so the adapter's rows are replaced rather
			// than appended.
			pageNumber = 1;
			postLoad(true);
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					swipeLayout.setRefreshing(false);
					isRefresh = false;
				}
			}, 3000);
		}
	}
}
