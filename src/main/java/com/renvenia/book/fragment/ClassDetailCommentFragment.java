/*
 * Shows the paged comments of one class in a pull-to-refresh ListView. onCreateView builds the
 * list and footer and requests page 1. Scrolling to the bottom increments pageNumber and calls
 * postLoad for the next page, while a pull resets to page 1. Each reply overwrites the paging
 * fields and hands the parsed rows to the adapter. The footer's visibility doubles as load state:
 * INVISIBLE means idle with more pages, VISIBLE means a page load is in flight, and GONE means no
 * more pages.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.adapter.ClassCommentAdapter;
import com.renvenia.book.bean.ClassComment;
import com.renvenia.book.bean.MyClassInfo;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.cache.ACache;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * The constructor with arguments needs the lint suppression. A framework-recreated instance goes
 * through the empty constructor, so onCreate takes myClassInfo back from the arguments and the
 * context from the activity.
 */
@SuppressLint("ValidFragment")
public class ClassDetailCommentFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private AsyncHttpClient asyncHttpClient;
	/**
	 * The 1-based page to request. It is bumped before a page load, overwritten by the server's
	 * value on success, and stepped back when a page load fails.
	 */
	private int pageNumber = 1;
	private View footerView;
	private SwipeRefreshLayout swipeLayout;
	private TextView tip_messgae_tv;
	private ClassCommentAdapter commentAdapter;
	/**
	 * Blocks a second pull refresh until the 3-second timer in onRefresh clears it.
	 */
	private boolean isRefresh = false;
	private ListView news_lv;
	private Context context;
	private MyClassInfo myClassInfo;
	/**
	 * format and aCache are set only in the two-argument constructor, so they stay null after the
	 * framework recreates the fragment.
	 */
	private SimpleDateFormat format;
	private int pageSize;
	private ACache aCache;
	private int totalPage;
	private int totalRow;

	public ClassDetailCommentFragment() {

	}

	public ClassDetailCommentFragment(Context context, MyClassInfo myClassInfo) {
		this.context = context;
		this.myClassInfo = myClassInfo;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		aCache = ACache.get(context);
		Bundle args = new Bundle();
		args.putSerializable("myClassInfo", myClassInfo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container, the fragment shows no view and nothing is loaded.
		if (container == null) {
			return null;
		}
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = mInflater.inflate(
				R.layout.education_book_news_fragment, container, false);

		footerView = mInflater.inflate(R.layout.education_book_list_footer,
				null, false);
		footerView.setVisibility(View.INVISIBLE);

		swipeLayout = (SwipeRefreshLayout) mainView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		tip_messgae_tv = (TextView) mainView.findViewById(R.id.tip_messgae_tv);
		news_lv = (ListView) mainView.findViewById(R.id.news_lv);
		commentAdapter = new ClassCommentAdapter(context);
		// The footer is added before setAdapter, which older ListView versions require, and it is
		// not selectable.
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(commentAdapter);
		news_lv.setDividerHeight(1);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 判断是否滚到最后一行
				if (visibleItemCount + firstVisibleItem == totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& commentAdapter.getCount() > 0
						&& totalPage == pageNumber) {
					MsgTools.toast(getActivity(), "没有更多了",
							1000);
					return;
				}
				// A load starts only when more pages remain and the footer is INVISIBLE, meaning
				// no page load is in flight. For example, with totalPage 3 and pageNumber 1, the
				// footer turns VISIBLE and page 2 is requested.
				if (visibleItemCount + firstVisibleItem >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& commentAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						footerView.setVisibility(View.VISIBLE);
						pageNumber++;
						postLoad(false);
					}
				}
			}
		});

		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		postLoad(true);
		return mainView;
	}

	/**
	 * Forwards one comment to the adapter. The adapter exists only after onCreateView, so calling
	 * this earlier throws a NullPointerException.
	 */
	public void setDataForLoader(ClassComment comment) {
		commentAdapter.setDataForLoader(comment);
	}

	public void postLoad(final boolean isFirstLoad) {

		// A new client is made on each call and kept in the field, so onDestroy cancels through
		// the latest one.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber + "");
		params.put("myc_id", myClassInfo.getMyc_id());
		asyncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.post(context, API.getClassComment, params,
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
							// An empty or missing list hides the footer for good and clears the
							// adapter, whichever page was asked for.
							if (StringUtils.isEmpty(list) || "[]".equals(list)) {
								footerView.setVisibility(View.GONE);
								commentAdapter.clearDataForLoader();
							} else {
								List<ClassComment> commentList = new ArrayList<ClassComment>();
								Type tt = new TypeToken<List<ClassComment>>() {
								}.getType();
								commentList.addAll((List<ClassComment>) gson
										.fromJson(list, tt));

								commentAdapter.setDataForLoader(commentList,
										isFirstLoad);
								// Reaching the last page hides the footer, so the scroll listener
								// only shows a toast. Otherwise INVISIBLE re-arms the next page
								// load; for example, a reply for page 2 of 3 leaves the footer
								// INVISIBLE.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failed page load steps pageNumber back so the next scroll asks for
							// the same page again. A first load keeps its value.
							if (!isFirstLoad) {
								pageNumber--;
								footerView.setVisibility(View.INVISIBLE);
							}
							MsgTools.toast(context, "请求失败", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						if (!isFirstLoad) {
							pageNumber--;
							footerView.setVisibility(View.INVISIBLE);
						}
						if (error instanceof UnknownHostException) {
							MsgTools.toast(context, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(context, "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(context, "请求超时", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the spinner is hidden once the
						// request ends.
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
		System.out.println(3);
		super.onCreate(savedInstanceState);
		// A null myClassInfo means the empty constructor was used during re-creation. The context
		// is then taken from the activity and the class info from the saved arguments.
		if (myClassInfo == null) {
			context = getActivity();
			myClassInfo = (MyClassInfo) getArguments().getSerializable("myClassInfo");
		}
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels requests tied to the context given in postLoad, so no callback touches views
			// after the fragment is gone.
			asyncHttpClient.cancelRequests(context, true);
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
		// Pulls made while isRefresh is set are ignored. The timer clears the spinner and the flag
		// after 3 seconds, even if the reply has not come back.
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
