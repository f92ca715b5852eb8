/*
 * Shows a paged list of articles for one column, whose child columns can be switched from a
 * drop-down popup, with pull-to-refresh and more pages loaded on scroll. The column comes in
 * through the arguments bundle set by newInstance and read in onCreate. onViewCreated then wires
 * the header button, popup, footer and list, and selects the first child. postLoad sends the
 * selected child's id and pageNumber, and its handler updates the paging fields and fills the
 * adapter from the reply's normalArticle object. The first load runs once, guarded by dataisshow,
 * from whichever of onViewCreated or setUserVisibleHint sees the fragment visible with its views
 * built.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.adapter.ChildColumnAdapter;
import com.renvenia.book.adapter.NewsAdapter;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.ColumnChildInfo;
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

public class HomeElevePlusFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private ColumnInfo columnInfo;
	/**
	 * The paging fields are overwritten from every successful reply, and missing values become 0;
	 * pageNumber starts at 1 and is raised before each load-more request.
	 */
	private int pageSize;
	private int pageNumber = 1;
	private int totalRow;
	private int totalPage;
	private View headerView;
	private View popupView;
	private View footerView;
	private ListView news_lv;
	private Button btn_popup;
	private ListView popup_list;
	private TextView tip_messgae_tv;
	private NewsAdapter newsAdapter;
	private PopupWindow mPopupWindow;
	private ChildColumnAdapter childColumnAdapter;
	private ColumnChildInfo selectColumnChildInfo;
	private List<ColumnChildInfo> columnChildInfoList;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Set once the first load has started, so that onViewCreated and setUserVisibleHint never both
	 * trigger it.
	 */
	private boolean dataisshow = false;
	/**
	 * Blocks overlapping pull-to-refresh requests for the 3-second window set up in onRefresh.
	 */
	private boolean isRefresh = false;

	/**
	 * The column is stored under "columnInfo" and read back in onCreate; onViewCreated takes child
	 * 0, so the column needs at least one child.
	 */
	public static HomeElevePlusFragment newInstance(ColumnInfo columnInfo) {
		HomeElevePlusFragment fragment = new HomeElevePlusFragment();
		Bundle args = new Bundle();
		args.putSerializable("columnInfo", columnInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mBaseView = null;
		// With no container no view is returned, so onViewCreated, which builds everything else,
		// does not run.
		if (container == null) {
			return null;
		}
		LayoutInflater _inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBaseView = _inflater.inflate(
				R.layout.education_book_news_fragment, container, false);
		return mBaseView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headerView = View
				.inflate(
						getActivity(),
						R.layout.education_book_news_elevenplus_header_lv_item,
						null);
		popupView = View.inflate(getActivity(),
				R.layout.education_book_chlidcolumn_lv_popup, null);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		// The footer state acts as the load-more lock: INVISIBLE means idle, VISIBLE means a
		// request is running, and GONE means the last page or an empty result.
		footerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		columnChildInfoList = columnInfo.getChild();
		// This throws if the column has no children, and every request uses
		// selectColumnChildInfo's id.
		selectColumnChildInfo = columnChildInfoList.get(0);
		btn_popup = (Button) headerView.findViewById(R.id.btn_popup);
		// The adapter gets a ColumnInfo with the first child's id and this column's name, kept even
		// when another child is picked later.
		ColumnInfo newsColumnInfo = new ColumnInfo();
		newsColumnInfo.setColumn_id(selectColumnChildInfo.getColumn_id());
		newsColumnInfo.setColumn_name(columnInfo.getColumn_name());
		newsAdapter = new NewsAdapter(getActivity(), newsColumnInfo);
		// The header and footer are added as non-selectable rows before setAdapter and are counted
		// in totalItemCount, which is why onScroll ignores a list that holds only them.
		news_lv.addHeaderView(headerView, null, false);
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(newsAdapter);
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
						&& newsAdapter.getCount() > 0
						&& totalPage == pageNumber) {
					// The toast fires on every scroll callback at the bottom once the last page is
					// loaded, for example pageNumber 3 with totalPage 3.
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				} else if ((firstVisibleItem + visibleItemCount >= totalItemCount)
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& newsAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Making the footer VISIBLE first stops repeat triggers until the reply resets
					// it; with totalPage 3 and pageNumber 1, this requests page 2 and passes false
					// so the rows are appended.
					footerView.setVisibility(View.VISIBLE);
					pageNumber++;
					postLoad(false);
				}
			}
		});
		popup_list = (ListView) popupView.findViewById(R.id.popup_list);
		// 设置弹出ListView的宽度
		android.view.ViewGroup.LayoutParams params = popup_list
				.getLayoutParams();
		// The popup list is half the screen width, for example 540 px on a 1080 px wide display.
		int widthPixels = getActivity().getResources().getDisplayMetrics().widthPixels / 2;
		params.width = widthPixels;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		popup_list.setLayoutParams(params);
		childColumnAdapter = new ChildColumnAdapter(getActivity());
		childColumnAdapter.setDataForLoader(columnChildInfoList, true);
		popup_list.setAdapter(childColumnAdapter);
		popup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectColumnChildInfo = (ColumnChildInfo) parent
						.getItemAtPosition(position);
				// Picking a child resets paging to page 1 and empties the list before the
				// replacing load; onStart then closes the popup and relabels the button.
				pageSize = 0;
				pageNumber = 1;
				totalRow = 0;
				totalPage = 0;
				newsAdapter.clearDataForLoader();
				postLoad(true);
			}
		});
		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.abs__dialog_full_holo_light));
		// 设置好参数之后再show
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup is consumed and closes it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});
		btn_popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.showAsDropDown(btn_popup);
			}
		});
		// This handles a visibility hint that came before the views existed, when
		// setUserVisibleHint returned early because no child was selected yet.
		if (getUserVisibleHint() && !dataisshow) {
			postLoad(true);
			dataisshow = true;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A null selection means onViewCreated has not run yet, so the first load is left to it.
		if (!isVisibleToUser || dataisshow || selectColumnChildInfo == null) {
			return;
		}
		postLoad(true);
		dataisshow = true;
	}

	private AsyncHttpClient asyncHttpClient;

	public void postLoad(final boolean isFirstLoad) {
		// Each call creates a new client, so the field holds only the latest one, and onDestroy
		// cancels requests through it.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("column_id", selectColumnChildInfo.getColumn_id());
		params.put("pageNumber", pageNumber + "");
		// The requested page is kept so that a failure restores the page before it, even if the
		// reply already overwrote pageNumber; a failed page 2 puts pageNumber back to 1.
		final int requestedPage = pageNumber;
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(getActivity(), API.getArticle, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// Only first loads show the refresh spinner, while load-more shows the
						// footer instead.
						if (isFirstLoad) {
							swipeLayout.setRefreshing(true);
						}
						if (mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						// The button label always shows the child being loaded.
						btn_popup.setText(selectColumnChildInfo
								.getColumn_name());
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							Gson gson = new GsonBuilder().create();
							// The reply must be an object whose normalArticle member holds
							// pageSize, pageNumber, totalRow, totalPage and list; pageNumber is
							// taken from the server rather than kept locally.
							String normalArticle = new JSONObject(content)
									.optString("normalArticle");
							pageSize = new JSONObject(normalArticle).optInt(
									"pageSize", 0);
							pageNumber = new JSONObject(normalArticle).optInt(
									"pageNumber", 0);
							totalRow = new JSONObject(normalArticle).optInt(
									"totalRow", 0);
							totalPage = new JSONObject(normalArticle).optInt(
									"totalPage", 0);
							String list = new JSONObject(normalArticle)
									.optString("list");
							// An empty or "[]" list, on any page, shows the tip text, hides the
							// footer and clears the adapter.
							if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
								List<Article> articleList = new ArrayList<Article>();
								Type type = new TypeToken<List<Article>>() {
								}.getType();
								articleList.addAll(gson.<List<Article>> fromJson(list,
										type));
								// isFirstLoad goes to the adapter together with the parsed rows.
								newsAdapter.setDataForLoader(articleList, isFirstLoad);
								// On the last page the footer becomes GONE, so onScroll's
								// INVISIBLE check blocks further load-more requests.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
								tip_messgae_tv.setVisibility(View.GONE);
							} else {
								tip_messgae_tv.setVisibility(View.VISIBLE);
								footerView.setVisibility(View.GONE);
								newsAdapter.clearDataForLoader();

							}
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that fails to parse during load-more rolls the page back
							// just as onFailure does, so scrolling can retry.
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
						// Only these three error types get a toast, while any other failure only
						// rolls the page back.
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
						// The spinner is turned off after both success and failure.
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
		// This runs before super.onCreate and gives null without arguments; onViewCreated and the
		// lifecycle logs below dereference columnInfo.
		columnInfo = getArguments() != null ? (ColumnInfo) getArguments()
				.getSerializable("columnInfo") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient != null) {
			// Only requests made through the most recent client are cancelled.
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
		// A refresh reloads from page 1 and replaces the list; further pulls are ignored for 3
		// seconds, after which the spinner is forced off even if the request is still running.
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
