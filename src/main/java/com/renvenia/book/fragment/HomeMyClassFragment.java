/*
 * Shows the member's class as a paged, pull-to-refresh list under a header that holds the school
 * and class names. onCreateView builds the list with its header and footer, then starts two POST
 * requests. getMemberInfo refreshes the header and saves school and class fields to the
 * "memberInfo" preferences, while postLoad fetches one page of class entries. The paging state
 * (pageNumber, totalPage) is shared by postLoad, the scroll listener and onRefresh, and the
 * footer's visibility doubles as the flag for a next-page load in flight. Member and class ids are
 * read from the application object through getContext.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.adapter.MyClassAdapter;
import com.renvenia.book.bean.MemberInfo;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HomeMyClassFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set only by the two-argument constructor; the no-argument constructor leaves this and
	 * memberInfo null, yet requests and toasts use mContext.
	 */
	private Context mContext;
	private LinearLayout btn_menu;
	private ListView news_lv;
	private MyClassAdapter myClassAdapter;
	private SwipeRefreshLayout swipeLayout;
	private View headerView, footerView;
	/**
	 * Each request creates a new client and overwrites this field, so it refers to the client of
	 * the latest request.
	 */
	private AsyncHttpClient asyncHttpClient;
	private int pageSize;// 每页条目数
	/**
	 * Starts at 1. The scroll listener raises it before a next-page request, and every parsed
	 * response replaces it with the server's value, or with 0 if the server omits it.
	 */
	private int pageNumber = 1;// 当前第几页
	private int totalRow;// 总条目数
	/**
	 * Stays 0 until the first page response arrives, so the end-of-list checks compare against 0
	 * before then.
	 */
	private int totalPage;// 总页数
	private MemberInfo memberInfo;
	private TextView class_item_tv, class_item_tv11, school_item_tv,
			tip_messgae_tv;
	/**
	 * Blocks repeated pull-to-refresh requests during the 3-second window set in onRefresh.
	 */
	private boolean isRefresh = false;

	public HomeMyClassFragment() {
	}

	/**
	 * 类似activity 的初始化
	 */
	public HomeMyClassFragment(Context mContext, MemberInfo memberInfo) {
		this.mContext = mContext;
		this.memberInfo = memberInfo;
	}

	/**
	 * 获取用户信息
	 * 
	 */
	public void getMemberInfo() {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000); // 设置请求时间
		RequestParams rp = new RequestParams();
		// The member id comes from the application object, not from the memberInfo passed to the
		// constructor.
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		asyncHttpClient.post(mContext, API.getMemberInfo, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new GsonBuilder().create();
						try {
							boolean success = new JSONObject(content)
									.optBoolean("success", false);
							String msg = new JSONObject(content)
									.optString("msg");

							if (success) {
								String memberInfo = new JSONObject(
										content)
										.optString("memberInfo");
								MemberInfo member = gson.fromJson(
										memberInfo, MemberInfo.class);
								// Any empty class or school name is shown as the placeholder text
								// instead of a blank.
								class_item_tv11
										.setText(!StringUtils.isEmpty(member
												.getClass_name()) ? member
												.getClass_name() : "未绑定");
								school_item_tv
										.setText(!StringUtils.isEmpty(member
												.getSchool_name()) ? member
												.getSchool_name() : "未绑定");
								// Five separate edit-and-commit calls each write one key
								// synchronously to the "memberInfo" file.
								SharedPreferences sp = mContext
										.getSharedPreferences("memberInfo", Context.MODE_PRIVATE);
								sp.edit()
										.putString("school_id",
												member.getSchool_id())
										.commit();
								sp.edit()
										.putString("school_link",
												member.getSchool_link())
										.commit();
								sp.edit()
										.putString("school_name",
												member.getSchool_name())
										.commit();
								sp.edit()
										.putString("class_name",
												member.getClass_name())
										.commit();
								sp.edit()
										.putString("class_ch",
												member.getClass_ch())
										.commit();

							} else {

								// The server returned success false, so its msg text is shown as
								// it stands.
								MsgTools.toast(mContext, msg, 3000);
							}
						} catch (JSONException e) {

							MsgTools.toast(mContext, "获取失败", 3000);
							e.printStackTrace();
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
						}
						super.onFailure(error);
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.education_book_news_fragment,
				container, false);
		headerView = inflater.inflate(R.layout.education_book_class_header,
				null, false);
		footerView = inflater.inflate(R.layout.education_book_list_footer,
				null, false);
		// INVISIBLE means no next-page load is running, VISIBLE means one is in flight, and GONE
		// means the last page or an empty list.
		footerView.setVisibility(View.INVISIBLE);
		school_item_tv = (TextView) headerView
				.findViewById(R.id.school_item_tv);
		class_item_tv = (TextView) headerView.findViewById(R.id.class_item_tv);
		class_item_tv11 = (TextView) headerView
				.findViewById(R.id.class_item_tv11);
		// Fills the header from the constructor's data at once, before the getMemberInfo response
		// overwrites it.
		if (memberInfo != null) {
			class_item_tv11.setText(!StringUtils
					.isEmpty(memberInfo.getClass_name()) ? memberInfo
					.getClass_name() : "未绑定");
			school_item_tv.setText(!StringUtils.isEmpty(memberInfo
					.getSchool_name()) ? memberInfo.getSchool_name() : "未绑定");
		}
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		news_lv = (ListView) view.findViewById(R.id.news_lv);// 数据加载
		myClassAdapter = new MyClassAdapter(mContext);
		news_lv.setDividerHeight(0);
		// Passing false as isSelectable keeps the header and footer from being clickable list
		// rows.
		news_lv.addFooterView(footerView, null, false);
		news_lv.addHeaderView(headerView, null, false);
		news_lv.setAdapter(myClassAdapter);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Example: firstVisibleItem 5 and visibleItemCount 6 give 11, which equals
				// totalItemCount 11 when the last row, usually the footer, is on screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// totalItemCount counts the header and footer, so a list holding only those two
				// views (count 2) is skipped. When the last page is reached, each scroll event
				// that ends at the bottom shows the "no more" toast.
				if ((lastInScreen == totalItemCount)
						&& totalItemCount != 0
						&& totalItemCount != (news_lv
								.getHeaderViewsCount() + news_lv
								.getFooterViewsCount())
						&& myClassAdapter.getCount() > 0
						&& totalPage == pageNumber) {
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				} else if (lastInScreen >= totalItemCount && totalItemCount != 0
						&& totalItemCount != (news_lv
								.getHeaderViewsCount() + news_lv
								.getFooterViewsCount())
						&& myClassAdapter.getCount() > 0
						&& totalPage != pageNumber) {

					// 滑到底部且未在加载时加载下一页
					if (footerView.getVisibility() == View.INVISIBLE) {
						// Requests the next page only when the footer is not already VISIBLE and
						// the last adapter position is on screen, so repeated scroll events during
						// a load do not send duplicate requests.
						if (view.getLastVisiblePosition() == view
								.getCount() - 1) {
							footerView.setVisibility(View.VISIBLE);
							pageNumber += 1;
							postLoad(false);
						}
					}
				}
			}
		});
		getMemberInfo();
		postLoad(true);
		class_item_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://www.edu-login.example:9090/hxmob/loginTel.jsp"));
				startActivity(viewIntent);
			}
		});
		return view;
	}

	/**
	 * isFirstLoad chooses the spinner at start and is passed to the adapter with the parsed list.
	 * A next-page failure also undoes the page increment made by the scroll listener.
	 */
	private void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000); // 设置请求时间
		RequestParams rp = new RequestParams();
		rp.put("class_id", getContext().getMemberInfo().getClass_id());
		rp.put("pageNumber", pageNumber + "");
		// Captured so that failure handlers can roll back to the page before this one, even if
		// pageNumber changes before the response.
		final int requestPage = pageNumber;
		asyncHttpClient.post(mContext, API.getMyClassInfo2, rp,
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

							pageSize = new JSONObject(content).optInt(
									"pageSize", 0);
							// Takes the server's page number, so local paging follows whatever
							// page the server reports.
							pageNumber = new JSONObject(content).optInt(
									"pageNumber", 0);
							totalRow = new JSONObject(content).optInt(
									"totalRow", 0);
							totalPage = new JSONObject(content).optInt(
									"totalPage", 0);
							String list = new JSONObject(content)
									.optString("list");
							// An empty or missing list clears the adapter and shows the tip text,
							// even when the empty reply is a later page.
							if (StringUtils.isEmpty(list) || "[]".equals(list)) {
								tip_messgae_tv.setVisibility(View.VISIBLE);
								footerView.setVisibility(View.GONE);
								myClassAdapter.clearDataForLoader();
							} else {
								Gson gson = new GsonBuilder().create();
								List<MyClassInfo> myClassInfoList = new ArrayList<MyClassInfo>();
								Type tt = new TypeToken<List<MyClassInfo>>() {
								}.getType();
								myClassInfoList.addAll((List<MyClassInfo>) gson
										.fromJson(list, tt));
								myClassAdapter.setDataForLoad(myClassInfoList,
										isFirstLoad);
								// Example: with totalPage 3, the reply for page 3 hides the
								// footer, while the reply for page 2 resets it to INVISIBLE so the
								// next scroll can load again.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
								tip_messgae_tv.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// Any parsing error, including a Gson error, lands here.
							if (!isFirstLoad) {
								// Example: if page 3 fails, pageNumber returns to 2 and the footer
								// to INVISIBLE, so scrolling to the bottom again retries page 3.
								pageNumber = requestPage - 1;
								footerView.setVisibility(View.INVISIBLE);
							}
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
						if (!isFirstLoad) {
							pageNumber = requestPage - 1;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {

						// Runs after both success and failure, so the spinner from onStart or from
						// onRefresh always stops.
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});
	}

	@Override
	public ApplicationController getContext() {
		// Casts the application context; both requests depend on it returning the app's
		// ApplicationController.
		return (ApplicationController) getActivity().getApplicationContext();
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels requests tied to mContext on the most recently created client, with
			// interruption allowed.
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
		// While a refresh is pending, further pulls are ignored until the delayed task clears the
		// flag.
		if(!isRefresh)
		{

			isRefresh = true;
		// Resets to the first page, and postLoad(true) reloads it as a first load.
		pageNumber = 1;
		postLoad(true);
		// After 3 seconds this stops the spinner and re-allows refresh, whether or not the request
		// has finished.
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
