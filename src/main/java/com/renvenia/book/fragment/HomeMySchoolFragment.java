/*
 * Shows a header with the member's school name and a paged list of MySchoolInfo items for the
 * member's school, loaded from API.getMySchoolInfo2. Loading starts as soon as the view is
 * created; pull-to-refresh reloads page 1, and scrolling to the end requests the next page. As in
 * the sibling list fragment, the footer's visibility is the load-more state, and the server's
 * response overwrites the paging fields. The header link opens an external page in a browser
 * through an ACTION_VIEW intent.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.adapter.MySchoolAdapter;
import com.renvenia.book.bean.MemberInfo;
import com.renvenia.book.bean.MySchoolInfo;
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
public class HomeMySchoolFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private View footerView;
	private View headerView;
	private SwipeRefreshLayout swipeLayout;
	private ListView news_lv;
	private AsyncHttpClient asyncHttpClient;
	private MySchoolAdapter mySchoolAdapter;
	private int pageSize;
	private int pageNumber = 1;
	private int totalRow;
	private int totalPage;
	private boolean isRefresh = false;
	private Context mContext;
	private TextView tip_messgae_tv;

	private TextView school_item_tv;
	private TextView class_item_tv11;

	/**
	 * Used only for the header's school label; the request itself reads school_id from the
	 * application's member info.
	 */
	private MemberInfo memberInfo;

	public HomeMySchoolFragment(){
		
	}
	
	/**
	 * mContext and memberInfo are set only here. onViewCreated reads memberInfo, and the adapter,
	 * the toasts and request cancellation use mContext.
	 */
	public HomeMySchoolFragment(Context mContext, MemberInfo memberInfo) {
		this.mContext = mContext;
		this.memberInfo = memberInfo;

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.education_book_news_fragment,
				container, false);
		// Header and footer are inflated without a parent because the ListView adopts them in
		// onViewCreated.
		headerView = inflater.inflate(R.layout.education_book_school_header,
				null, false);
		footerView = inflater.inflate(R.layout.education_book_list_footer,
				null, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// INVISIBLE at start allows the first load-more from the scroll listener.
		footerView.setVisibility(View.INVISIBLE);
		school_item_tv = (TextView) headerView.findViewById(R.id.school_item_tv);
		class_item_tv11 = (TextView) headerView
				.findViewById(R.id.class_item_tv11);
		// Shows the string "未绑定" when the member has no school name.
		class_item_tv11
				.setText(StringUtils.isEmpty(memberInfo.getSchool_name()) ? "未绑定"
						: memberInfo.getSchool_name());
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		mySchoolAdapter = new MySchoolAdapter(mContext);
		// Both views are not selectable. getHeaderViewsCount plus getFooterViewsCount gives 2
		// here, which the scroll checks treat as an empty list.
		news_lv.addFooterView(footerView, null,false);
		news_lv.addHeaderView(headerView,null,false);
		news_lv.setAdapter(mySchoolAdapter);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Both branches need real rows past the header and footer. For example, 10 rows
				// plus 2 extra views give totalItemCount 12, and firstVisibleItem 4 with
				// visibleItemCount 8 reaches 12.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& (totalItemCount != 0)
						&& (totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount())
						&& (mySchoolAdapter.getCount() > 0)
						&& (totalPage == pageNumber)) {
					// At the last page, this toast appears on each scroll callback that meets the
					// condition.
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				}

				else if ((firstVisibleItem + visibleItemCount >= totalItemCount)
						&& (totalItemCount != 0)
						&& (totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount())
						&& (mySchoolAdapter.getCount() > 0)
						&& (totalPage != pageNumber)
						&& (footerView.getVisibility() == View.INVISIBLE)) {
					// The footer becomes VISIBLE and blocks repeat triggers; pageNumber is raised
					// before the request and replaced on success.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						footerView.setVisibility(View.VISIBLE);
						pageNumber = pageNumber + 1;
						postLoad(false);
					}
				}
			}
		});
		// The URL opens in an external browser through the generic VIEW action.
		school_item_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://www.edu-server.example:9090/hxmob/loginTel.jsp"));
				startActivity(viewIntent);
			}
		});
		// Unlike the visibility-triggered load of the sibling fragment, the first page loads as
		// soon as the view is ready.
		postLoad(true);
	}

	private void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		// The school id comes from the application's member info, not from the memberInfo field.
		rp.put("school_id", getContext().getMemberInfo()
				.getSchool_id());
		rp.put("pageNumber", pageNumber + ""); // 页码
		asyncHttpClient.post(mContext, API.getMySchoolInfo2, rp,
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
							// Each value comes from a new parse of the same content. A parse error
							// is caught below, where it only shows a toast and leaves the page
							// number and footer as they are.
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
							// An empty list on any page clears the adapter and hides the footer.
							if (StringUtils.isEmpty(list)
									|| "[]".equals(list)) {
								tip_messgae_tv.setVisibility(View.VISIBLE);
								footerView.setVisibility(View.GONE);
								mySchoolAdapter.clearDataForLoader();
							} else {
								Gson gson = new GsonBuilder().create();
								List<MySchoolInfo> mySchoolInfoList = new ArrayList<MySchoolInfo>();
								Type tt = new TypeToken<List<MySchoolInfo>>() {
								}.getType();
								mySchoolInfoList.addAll((List<MySchoolInfo>) gson
										.fromJson(list, tt));
								// isFirstLoad is passed on with the parsed page.
								mySchoolAdapter.setDataForLoad(mySchoolInfoList,
										isFirstLoad);
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
								tip_messgae_tv.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// A parse failure only shows a toast: pageNumber and the footer keep
							// their state, so a VISIBLE footer keeps blocking load-more.
							MsgTools.toast(mContext, "请求失败", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						if (error instanceof UnknownHostException) {
							MsgTools.toast(mContext, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(mContext, "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(mContext, "请求超时", 3000);
						} else {
							MsgTools.toast(mContext, "请求失败", 3000);
						}
						// On failure, pageNumber goes down by one from its current value, which
						// undoes the increment made before the request.
						if (!isFirstLoad) {
							pageNumber = pageNumber - 1;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Only the spinner is reset here; the tip text is set only in onSuccess.
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});
	}

	@Override
	public ApplicationController getContext() {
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
		if (asyncHttpClient != null) {
			// Cancels requests for the last client created, keyed by the context passed to the
			// constructor.
			asyncHttpClient.cancelRequests(mContext, true);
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
		// The guard blocks repeat pulls for 3 seconds; the delayed runnable then stops the spinner
		// whether or not the request has finished.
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
