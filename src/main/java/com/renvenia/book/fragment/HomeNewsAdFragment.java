/*
 * Shows one column's articles in a pull-to-refresh list, with an advertisement image as the list
 * header and a loading footer, fetched the first time the fragment becomes visible.
 * setUserVisibleHint and onRefresh both call postLoad(true) and postLoadAd(), while scrolling to
 * the bottom increments pageNumber and calls postLoad(false) to fetch the next page. postLoad
 * overwrites the paging fields from each reply and passes the articles to NewsAdapter. The scroll
 * listener then reads those fields and the footer's visibility to decide whether to show an end
 * toast or request more. postLoad reads columnInfo.getColumn_id(), so the fragment needs the
 * argument that newInstance stores.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.adapter.NewsAdapter;
import com.renvenia.book.bean.Advertise;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HomeNewsAdFragment extends MyFragment implements
		OnRefreshListener {
	private AsyncHttpClient asyncHttpClient;

	// 分页信息
	private int pageSize;

	/**
	 * Page to request next: replaced by the server's value on success, incremented by the scroll
	 * listener, decremented after a failed append, and reset to 1 by onRefresh.
	 */
	private int pageNumber = 1;

	private int totalRow;

	/**
	 * Stays 0 until the first article reply arrives; the scroll listener compares it with
	 * pageNumber to tell whether pages remain.
	 */
	private int totalPage;

	private ColumnInfo columnInfo;

	private NewsAdapter newsAdapter;

	private View headerView;

	private ListView news_lv;

	private DisplayImageOptions options;

	/**
	 * Collects the articles of every successful page, in arrival order.
	 */
	private List<Article> articleList_ = new ArrayList<Article>();

	/**
	 * The footer's visibility acts as the paging state: INVISIBLE means idle, VISIBLE means a page
	 * is loading, GONE means the last page is shown or nothing came back.
	 */
	private View footerView;
	private SwipeRefreshLayout swipeLayout;
	private boolean isFirstLoad = true;

	private TextView tip_messgae_tv;

	// 标识，表示当前是否已经加载过数据
	private boolean dataisshow = false;

	/**
	 * Blocks overlapping pull refreshes; onRefresh sets it and a delayed task clears it after 3
	 * seconds.
	 */
	private boolean isRefresh = false;
	
	
	private ImageView adIv;
	
	// 广告图片的基本的url
	private String path = "http://203.0.113.10:9090/hxmob/mimage/advertise/" ;
	private ImageView image_ad;

	// 在初始化Fragment时，以便于对Fragment进行一些数据的继承和传递
	public static HomeNewsAdFragment newInstance(ColumnInfo columnInfo) {
		// columnInfo travels in the arguments bundle under the key "columnInfo", and onCreate
		// reads it back from there.
		HomeNewsAdFragment fragment = new HomeNewsAdFragment();
		Bundle args = new Bundle();
		args.putSerializable("columnInfo", columnInfo);
		fragment.setArguments(args);
		return fragment;
	}

	public HomeNewsAdFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Options for the ad image: default_bg is shown while loading, for an empty URI and on
		// failure, and RGB_565 stores each pixel in 2 bytes instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}

		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(
				R.layout.education_book_news_fragment, container,
				false);
		swipeLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		headerView = View.inflate(getActivity(),
				R.layout.education_book_news_hot_header_ad_fragment2, null);
		adIv = (ImageView) headerView.findViewById(R.id.adIv);

		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		// INVISIBLE rather than GONE keeps the footer in the idle state that the scroll listener
		// requires before it loads another page.
		footerView.setVisibility(View.INVISIBLE);
		image_ad = (ImageView) headerView.findViewById(R.id.imagead);

		news_lv = (ListView) view.findViewById(R.id.news_lv);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);

		newsAdapter = new NewsAdapter(getActivity(), columnInfo);
		// Header and footer are added before setAdapter; passing false makes neither row
		// selectable.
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
				// lastItem is one past the last visible row; for example, firstVisibleItem 5 with
				// 6 visible rows gives 11, which equals a totalItemCount of 11 at the bottom.
				int lastItem = firstVisibleItem + visibleItemCount;
				// totalItemCount includes the header and footer, so a count equal to their sum
				// means the list holds no articles; this branch fires only at the bottom when the
				// last page is already shown.
				if (lastItem == totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& HomeNewsAdFragment.this.newsAdapter.getCount() > 0
						&& HomeNewsAdFragment.this.totalPage == HomeNewsAdFragment.this.pageNumber) {
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				} else if (lastItem >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& HomeNewsAdFragment.this.newsAdapter.getCount() > 0
						&& HomeNewsAdFragment.this.totalPage != HomeNewsAdFragment.this.pageNumber
						&& HomeNewsAdFragment.this.footerView.getVisibility() == View.INVISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// The footer turns VISIBLE before the request so later scroll events fail the
					// INVISIBLE check, allowing only one append at a time; with pageNumber 1 and
					// totalPage 3 this requests page 2.
					HomeNewsAdFragment.this.footerView.setVisibility(View.VISIBLE);
					HomeNewsAdFragment.this.pageNumber++;
					postLoad(false);

				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Data loads only on the first time the fragment becomes visible; later visibility changes
		// do nothing.
		if (dataisshow == false && isVisibleToUser) {
			postLoad(true);
			postLoadAd();
			dataisshow = true;
		}
	}

	// 获取数据
	public void postLoad(final boolean isFirstLoad) {
		// Both loaders share one client, so onDestroy cancels every request through it.
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageNumber", pageNumber + "");
		requestParams.put("column_id", columnInfo.getColumn_id());
		// Timeout in milliseconds, 60 seconds.
		asyncHttpClient.setTimeout(60000);

		asyncHttpClient.post(getActivity(), API.getArticle, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// Only a first load or refresh shows the swipe spinner; an append shows
						// the footer instead.
						if (isFirstLoad) {
							swipeLayout.setRefreshing(true);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							GsonBuilder gb = new GsonBuilder();
							Gson gson = gb.create();

							// The reply nests paging data and the article "list" inside the
							// "normalArticle" object; a missing key yields an empty string, and
							// parsing that throws into the catch below.
							String obj = new JSONObject(content)
									.optString("normalArticle");// 取出相应article
							String hotarticle = new JSONObject(content)
									.optString("hotArticle");// hot article
							pageSize = new JSONObject(obj)
									.optInt("pageSize", 0);
							// A missing "pageNumber" key gives 0, which then replaces the local
							// page counter.
							pageNumber = new JSONObject(obj).optInt(
									"pageNumber", 0);// 获取当前的页码
							totalRow = new JSONObject(obj).optInt("totalRow", 0);
							totalPage = new JSONObject(obj).optInt("totalPage",
									0);
							String list = new JSONObject(obj)
									.optString("list");

							// An empty string or "[]" means no articles came back; the footer is
							// then hidden and the adapter keeps its current rows.
							if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
								List<Article> articleList = new ArrayList<Article>();
								Type type = new TypeToken<List<Article>>() {
								}.getType();
								articleList.addAll((List<? extends Article>) gson.fromJson(
										list, type));
								// isFirstLoad tells the adapter whether this is a first load or an
								// appended page.
								HomeNewsAdFragment.this.newsAdapter.setDataForLoader(
										articleList, isFirstLoad);
								// Reaching totalPage hides the footer with GONE, which also stops
								// further appends because the scroll listener needs INVISIBLE.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
								articleList_.addAll(articleList);
								// 说明有数据，然后进行数据填充;
								headerView.setVisibility(View.VISIBLE);
								tip_messgae_tv.setVisibility(View.GONE);

							} else {
								footerView.setVisibility(View.GONE);
							}

						} catch (Exception e) {
							// Any parse error lands here after some paging fields may already have
							// been overwritten.
							e.printStackTrace();
							MsgTools.toast(getActivity(), "请求失败ff",
									3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Undoes the scroll listener's increment so the same page is requested
						// again on the next scroll, and returns the footer to idle.
						if (!isFirstLoad) {
							pageNumber--;
							footerView.setVisibility(View.INVISIBLE);
						}
						// Only these three error types show a message here; onFinish stops the
						// spinner for every outcome.
						if (error instanceof UnknownHostException) {
							swipeLayout.setRefreshing(false);
							MsgTools.toast(getActivity(), "网络中断",
									3000);
						} else if (error instanceof HttpResponseException) {
							swipeLayout.setRefreshing(false);
							MsgTools.toast(getActivity(), "请求失败dd",
									3000);

						} else if (error instanceof SocketTimeoutException) {
							swipeLayout.setRefreshing(false);
							MsgTools.toast(getActivity(), "请求超时",
									3000);

						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the spinner is always cleared when the
						// request ends.
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});

	}

	// 加载广告
	public void postLoadAd() {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("ad_type", "3");
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(getActivity(), API.getAdvertise, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							GsonBuilder gb = new GsonBuilder();
							Gson gson = gb.create();
							// Locals: the ad reply's paging must not touch the article loader's.
							int pageSize = new JSONObject(content).optInt(
									"pageSize", 0);
							int pageNumber = new JSONObject(content).optInt(
									"pageNumber", 0);// 获取当前的页码
							int totalRow = new JSONObject(content)
									.optInt("totalRow", 0);
							int totalPage = new JSONObject(content).optInt(
									"totalPage", 0);
							String list = new JSONObject(content)
									.optString("list");
							if (!StringUtils.isEmpty(list)
									&& !"[]".equals(list)) {
								Type type = new TypeToken<List<Advertise>>() {
								}.getType();
								
								List<Advertise> articleHotList = new ArrayList<Advertise>();
								articleHotList.addAll((List<? extends Advertise>) gson
										.fromJson(list, type));
								// Only the first advertisement is shown; its URL is the base path
								// followed by ad_pic.
								ImageLoader.getInstance().displayImage(path+articleHotList.get(0).getAd_pic(), adIv, options,
										new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												// 按屏幕宽度等比缩放广告图高度
												int height = loadedImage.getHeight()
														* getResources().getDisplayMetrics().widthPixels
														/ loadedImage
																.getWidth();
												// With a 600×300 bitmap on a 1080-pixel-wide screen
												// the height becomes 300 × 1080 / 600 = 540;
												// multiplying before dividing keeps integer
												// precision.
												ViewGroup.LayoutParams params = view
														.getLayoutParams();
												params.height = height;
												view.setLayoutParams(params);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
							} else {
								// This reads the fragment's page counter, not the local pageNumber
								// above; with no ads while still on page 1, the header row is
								// removed from the list.
								if (HomeNewsAdFragment.this.pageNumber == 1) {
									news_lv.removeHeaderView(headerView);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
							MsgTools.toast(getActivity(), "请求失败ff",
									3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						if (error instanceof UnknownHostException) {
							MsgTools.toast(getActivity(), "网络中断",
									3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(getActivity(), "请求失败dd",
									3000);

						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(getActivity(), "请求超时",
									3000);

						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});

	}
	
	

	/**
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so columnInfo is set before onActivityCreated or
		// onViewCreated runs; without arguments it stays null.
		columnInfo = getArguments() != null ? (ColumnInfo) getArguments()
				.getSerializable("columnInfo") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels every request started with this activity as context; true allows requests
			// already running to be interrupted.
			asyncHttpClient.cancelRequests(getActivity(), true);
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			// Restarting from page 1 makes postLoad(true) load the list afresh instead of
			// appending.
			pageNumber = 1;
			postLoad(true);
			postLoadAd();
			// The Handler posts to the main thread; after 3 seconds it clears the spinner and
			// allows a new refresh, even if the requests are still running.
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
