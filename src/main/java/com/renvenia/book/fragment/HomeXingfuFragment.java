/*
 * Shows one column's articles as a paged, pull-to-refresh list, with a swipeable banner of hot
 * articles in the list header. The column comes from the arguments read in onCreate. The first
 * request is sent when the fragment first becomes visible, later pages when scrolling reaches the
 * list end, and page 1 again on pull-to-refresh. Each postLoad posts pageNumber and the column id.
 * onSuccess then overwrites the paging fields from the reply, rebuilds the banner pager and hands
 * list rows to NewsAdapter. pageNumber is shared by the scroll, refresh and response handlers, and
 * it is rolled back when a later-page request fails.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyViewPager;
import com.renvenia.book.ui.extensions.LinePageIndicator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe layout set up in onCreateView drives onRefresh.
 */
public class HomeXingfuFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private NewsAdapter newsAdapter;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Page to request next: starts at 1, is bumped before a load-more request, is replaced by the
	 * server's pageNumber on success and is decremented when a load-more request fails.
	 */
	private int pageNumber = 1;
	/**
	 * Total pages reported by the server; it is 0 until the first reply and is compared with
	 * pageNumber to decide whether load-more is still possible.
	 */
	private int totalPage;
	private int totalRow;
	private int pageSize;
	private boolean isFirstLoad = true;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * The footer's visibility is the load-more state: INVISIBLE means idle and able to trigger a
	 * page, VISIBLE means a page request is in flight, and GONE means the last page is shown.
	 */
	private View footerView, headerView;
	private MyViewPager mFlipper;
	private ListView news_lv;
	private TextView news_title, tip_messgae_tv;
	private GuidePageAdapter adapter;
	private LinePageIndicator mIndicator;
	private ColumnInfo columnInfo;
	/**
	 * Collects the list articles of every successful page in arrival order.
	 */
	private List<Article> articleList_ = new ArrayList<Article>();
	private ImageView image_ad;
	/**
	 * Set once the first load is sent, so later visibility changes do not request again.
	 */
	private boolean dataisshow = false;// 判断数据是否已经加载

	/**
	 * Stores the column as a Serializable argument under "columnInfo" for onCreate to read back;
	 * creating the fragment this way keeps columnInfo non-null.
	 */
	public static HomeXingfuFragment newInstance(ColumnInfo columnInfo) {

		HomeXingfuFragment fragment = new HomeXingfuFragment();
		Bundle args = new Bundle();
		args.putSerializable("columnInfo", columnInfo);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view;

		// With no parent container, no view is built and the fragment has no UI.
		if (container == null) {
			view = null;
		} else {

			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.education_book_news_fragment, container, false);
			swipeLayout = (SwipeRefreshLayout) view
					.findViewById(R.id.swipe_container);
			// Pull-to-refresh gestures call onRefresh on this fragment.
			swipeLayout.setOnRefreshListener(this);

			// Applies the colour pair chosen by the base class in onAttach.
			setSwipeLayout(swipeLayout);

		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		headerView = View.inflate(getActivity(),
				R.layout.education_book_news_hot_header_fragment2, null);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		// Both start INVISIBLE: the header is revealed only after a page with list rows arrives,
		// and only an INVISIBLE footer lets scrolling start a load-more.
		footerView.setVisibility(View.INVISIBLE);
		headerView.setVisibility(View.INVISIBLE);

		// The ad image is looked up in the host activity's layout, not in this fragment's view.
		image_ad = (ImageView) getActivity().findViewById(R.id.imagead);

		news_lv = (ListView) view.findViewById(R.id.news_lv);

		mFlipper = (MyViewPager) headerView.findViewById(R.id.flipper);
		mIndicator = (LinePageIndicator) headerView
				.findViewById(R.id.mIndicator);
		news_title = (TextView) headerView.findViewById(R.id.flipper_dec);

		ViewGroup.LayoutParams lp = mFlipper.getLayoutParams();
		// Banner height is the width minus half the width; e.g. a 1080 px wide screen gives 1080 -
		// 540 = 540 px.
		lp.height = getActivity().getResources().getDisplayMetrics().widthPixels
				- getActivity().getResources().getDisplayMetrics().widthPixels
				/ 2;

		mFlipper.setLayoutParams(lp);

		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);

		newsAdapter = new NewsAdapter(getActivity(), columnInfo);
		// Header and footer are added before setAdapter as non-selectable rows, so they count in
		// totalItemCount, which the scroll checks below subtract.
		news_lv.addFooterView(footerView, null, false);
		news_lv.addHeaderView(headerView, null, false);
		news_lv.setAdapter(newsAdapter);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Scrolling inside the column with this name shows the activity's ad image.
				if ("幸福教育".equals(columnInfo.getColumn_name())) {
					image_ad.setVisibility(View.VISIBLE);
				}

				// lastInScreen equals totalItemCount when the final row, the footer, is on screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// At the end of the last page only a toast appears; the checks skip a list that
				// holds nothing but header and footer rows, and one whose adapter is empty.
				if (lastInScreen == totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv
								.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& newsAdapter.getCount() > 0
						&& totalPage == pageNumber) {

					MsgTools.toast(getActivity(), "没有更多了", 1000);
				} else if (lastInScreen >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv
								.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& newsAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {

					// Only one load-more runs at a time, because this branch needs an INVISIBLE
					// footer and makes it VISIBLE; e.g. reaching the end on page 2 of 5 shows the
					// footer and requests page 3.
					footerView.setVisibility(View.VISIBLE);
					pageNumber = pageNumber + 1;
					postLoad(false);

				}

			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Loads the first page lazily, on the first time the fragment becomes visible to the user.
		if (isVisibleToUser && !dataisshow) {
			postLoad(true);

			dataisshow = true;
		}
	}

	/**
	 * isFirstLoad true shows the refresh spinner and false relies on the footer for progress; the
	 * same flag is passed to setDataForLoader with the received rows.
	 */
	public void postLoad(final boolean isFirstLoad) {
		// A fresh client per call is kept in the field so that onDestroy can cancel its requests.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", pageNumber + "");
		rp.put("column_id", columnInfo.getColumn_id());
		asyncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.post(getActivity(), API.getArticle, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						if (isFirstLoad) {
							swipeLayout.setRefreshing(true);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						try {
							Gson gson = new GsonBuilder().create();
							// The reply holds normalArticle, a paging object with pageSize,
							// pageNumber, totalRow, totalPage and list, and hotArticle, an array
							// of banner articles.
							String normalArticle = new JSONObject(json)
									.optString("normalArticle");
							String hotArticle = new JSONObject(json)
									.optString("hotArticle");
							pageSize = new JSONObject(normalArticle)
									.optInt("pageSize", 0);
							// The server's pageNumber replaces the local one; a missing field
							// yields 0.
							pageNumber = new JSONObject(normalArticle)
									.optInt("pageNumber", 0);
							totalRow = new JSONObject(normalArticle)
									.optInt("totalRow", 0);
							totalPage = new JSONObject(normalArticle)
									.optInt("totalPage", 0);
							// 判断是否有焦点图可以显示
							if (!StringUtils.isEmpty(hotArticle)
									&& !"[]".equals(hotArticle)) {

								// The banner is rebuilt on every reply that has hot articles, with
								// one inflated page view per article and the indicator rebound to
								// the new adapter.
								Type tt = new TypeToken<List<Article>>() {
								}.getType();

								final List<Article> articleHotList = new ArrayList<Article>();

								articleHotList.addAll((List<Article>) gson
										.fromJson(hotArticle, tt));
								final ArrayList<View> pageViews = new ArrayList<View>();
								for (Article article : articleHotList) {

									View view = LayoutInflater.from(
											getActivity()).inflate(
											R.layout.education_book_news_hot_header_item_fragment,
											null);

									pageViews.add(view);
								}
								adapter = new GuidePageAdapter(pageViews,
										articleHotList);
								mFlipper.setAdapter(adapter);
								// The offscreen limit equals the article count, so banner pages
								// stay attached while swiping.
								mFlipper.setOffscreenPageLimit(articleHotList
										.size());
								mFlipper.setCurrentItem(0);
								mFlipper.setPageMargin(1);
								mIndicator.clearmViewPager();
								mIndicator.setViewPager(mFlipper);

								// The caption starts with the first hot article and then follows
								// the selected page through the listener on the indicator.
								news_title.setText(articleHotList.get(0)
										.getTitle());

								mIndicator
										.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

											@Override
											public void onPageSelected(int arg0) {

												news_title
														.setText(articleHotList
																.get(arg0)
																.getTitle());

											}

											@Override
											public void onPageScrolled(int arg0,
													float arg1, int arg2) {

											}

											@Override
											public void onPageScrollStateChanged(
													int arg0) {

											}
										});

							} else {
								// Without hot articles the header is removed only when the reply
								// is for page 1.
								if (pageNumber == 1) {
									news_lv.removeHeaderView(headerView);

								}

							}

							String list = new JSONObject(normalArticle)
									.optString("list");

							// 判断是否有列表可以显示
							if (!StringUtils.isEmpty(list)
									&& !"[]".equals(list)) {
								List<Article> articleList = new ArrayList<Article>();
								Type tt = new TypeToken<List<Article>>() {
								}.getType();
								articleList.addAll((List<Article>) gson
										.fromJson(list, tt));
								// Rows are handed to the adapter with the same isFirstLoad flag as
								// the request.
								newsAdapter.setDataForLoader(articleList,
										isFirstLoad);

								// On the last page the footer becomes GONE so no further load-more
								// starts; otherwise INVISIBLE re-arms the scroll trigger. E.g.
								// pageNumber 3 of totalPage 3 hides it.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {

									footerView.setVisibility(View.INVISIBLE);
								}
								articleList_.addAll(articleList);
								headerView.setVisibility(View.VISIBLE);
								tip_messgae_tv.setVisibility(View.GONE);

							} else {
								// An empty list clears the adapter and shows the tip message,
								// whether this was a first load or a later page.
								footerView.setVisibility(View.GONE);
								newsAdapter.clearDataForLoader();
								tip_messgae_tv.setVisibility(View.VISIBLE);

							}
						} catch (Exception e) {
							// Any parsing error ends here with a toast, and paging fields already
							// assigned above keep their new values.
							e.printStackTrace();
							MsgTools.toast(getActivity(), "请求失败ff", 3000);
						}
						super.onSuccess(json);
					}

					@Override
					public void onFailure(Throwable error) {

						// Only these three error types show a toast; other failures still get the
						// rollback below.
						if (error instanceof UnknownHostException) {

							MsgTools.toast(getActivity(), "网络中断", 3000);

						} else if (error instanceof HttpResponseException) {

							MsgTools.toast(getActivity(), "请求失败dd", 3000);

						} else if (error instanceof SocketTimeoutException) {

							MsgTools.toast(getActivity(), "请求超时", 3000);

						}

						// A failed load-more undoes the increment made in onScroll and re-arms the
						// footer, so scrolling can retry the same page.
						if (!isFirstLoad) {
							pageNumber = pageNumber - 1;
							footerView.setVisibility(View.INVISIBLE);
						}

						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the spinner stops either way.
						swipeLayout.setRefreshing(false);

						super.onFinish();
					}

				});

	}

	/**
	 * Banner pager whose pageViews and articleHotList are parallel lists: index i of one matches
	 * index i of the other.
	 */
	class GuidePageAdapter extends PagerAdapter {

		private ArrayList<View> pageViews;
		private List<Article> articleHotList = new ArrayList<Article>();

		public GuidePageAdapter(ArrayList<View> pageViews,
				List<Article> articleHotList) {
			this.pageViews = pageViews;
			this.articleHotList = articleHotList;
		}

		@Override
		public int getCount() {

			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Each page object is its view, so an identity comparison matches it.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		/**
		 * Detaches the view from the container, but it stays in pageViews and instantiateItem adds
		 * it back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((MyViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, final int position) {

			((MyViewPager) arg0).addView(pageViews.get(position));
			ImageView flipper_bg = (ImageView) pageViews.get(position)
					.findViewById(R.id.flipper_bg);
			// Picture values that pass the URL check are used as given. Others get API.IMAGE_API
			// prepended with backslashes turned into slashes, e.g. a\b.jpg becomes API.IMAGE_API +
			// "a/b.jpg".
			String imageUrl = RegexUtils.checkURL(articleHotList.get(position)
					.getPic()) ? articleHotList.get(position).getPic()
					: API.IMAGE_API
							+ articleHotList.get(position).getPic()
									.replaceAll("\\\\", "/");

			// Shows the placeholder while loading and the error drawable on failure, scaled to
			// fill and crop the view.
			Picasso.with(getActivity()).load(imageUrl)
					.placeholder(R.drawable.placeholder).error(R.drawable.error)
					.fit().centerCrop().into(flipper_bg);

			pageViews.get(position).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// Tapping a banner page opens PageDetailActivity with the column name
							// as title and the article as a Serializable extra.
							Intent intent = new Intent(getActivity(),
									PageDetailActivity.class);
							intent.putExtra("title", columnInfo.getColumn_name());

							intent.putExtra("article",
									(Serializable) articleHotList.get(position));
							startActivity(intent);
						}
					});

			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			// No pager state is saved; the banner comes from the next reply.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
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

		// Read before super.onCreate. Without arguments columnInfo stays null, and onStart,
		// onScroll and postLoad dereference it, so the fragment must be created through
		// newInstance.
		columnInfo = (getArguments() != null) ? (ColumnInfo) getArguments()
				.getSerializable("columnInfo") : null;

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {

		if (asyncHttpClient != null) {
			// Cancels in-flight requests of the most recent postLoad client for this activity.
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

	private boolean isRefresh = false;

	@Override
	public void onRefresh() {
		// The flag debounces refresh: new pulls are ignored until the delayed runnable clears it 3
		// seconds later, and that runnable also stops the spinner whether or not the reply has
		// arrived.
		if (!isRefresh) {
			isRefresh = true;
			// A refresh always restarts from page 1 as a first load.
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
