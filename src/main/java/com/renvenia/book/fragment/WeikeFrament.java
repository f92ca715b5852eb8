/*
 * Shows a pull-to-refresh, paged list of video lessons under a header advertisement image, and
 * opens a detail screen when a row is tapped. onViewCreated wires up the list and starts two
 * requests: the advertisement through getDataQQ and the first page through postLoad. The scroll
 * listener and onRefresh call postLoad again, for the next page or for page one. postLoad's
 * handler keeps only rows whose grade id is in xiaoxueKey when mXueKe is 1, or in chuzhongKey
 * otherwise, and hands them to the adapter. The scroll listener and the response handler share
 * pageNumber, totalPage and the footer's visibility, and these together decide when another page
 * may be requested.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.WeiKeDetailActivity;
import com.renvenia.book.adapter.WeiKeAdapter;
import com.renvenia.book.bean.AdPicBean;
import com.renvenia.book.bean.ResourceGrade;
import com.renvenia.book.bean.WeikeInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the class also declares a constructor taking a Context,
 * besides the no-argument one.
 */
@SuppressLint("ValidFragment")
public class WeikeFrament extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {
	private View headerView;
	private View footerView;
	private ListView news_lv;
	private WeiKeAdapter resourceCenterAdapter;
	private ResourceGrade resourceGrade;
	private AsyncHttpClient asyncHttpClient;
	private TextView tip_messgae_tv;
	// paramenter for search
	private int pageNumber = 1;
	private int pageSize;
	private int totalRow;
	/**
	 * Page count from the last response; while it equals pageNumber, the scroll listener shows the
	 * end toast instead of loading.
	 */
	private int totalPage;
	/**
	 * Collects every filtered row received since the last page-one response, which empties it
	 * first.
	 */
	private ArrayList<WeikeInfo.DataIndfo> resourceList_ = new ArrayList<WeikeInfo.DataIndfo>();
	private Context mContext;
	private boolean isRefresh = false;
	private SwipeRefreshLayout swipeLayout;
	private ImageView imagead;
	private DisplayImageOptions options;

	/**
	 * Grade ids accepted when mXueKe is 1; they are compared as strings with getGrade_id, so they
	 * must match the response text exactly.
	 */
	private ArrayList<String> xiaoxueKey = new ArrayList<String>();
	/**
	 * Grade ids accepted for any other mXueKe value.
	 */
	private ArrayList<String> chuzhongKey = new ArrayList<String>();

	/**
	 * Both constructors fill the same two key lists; newInstance uses this one, so mContext stays
	 * null in that case.
	 */
	public WeikeFrament() {
		xiaoxueKey.add("11");
		xiaoxueKey.add("12");
		xiaoxueKey.add("13");
		xiaoxueKey.add("14");
		xiaoxueKey.add("15");
		xiaoxueKey.add("16");
		chuzhongKey.add("3");
		chuzhongKey.add("4");
		chuzhongKey.add("5");
	}

	public WeikeFrament(Context mContext) {
		this.mContext = mContext;
		xiaoxueKey.add("11");
		xiaoxueKey.add("12");
		xiaoxueKey.add("13");
		xiaoxueKey.add("14");
		xiaoxueKey.add("15");
		xiaoxueKey.add("16");
		chuzhongKey.add("3");
		chuzhongKey.add("4");
		chuzhongKey.add("5");
	}

	public static WeikeFrament newInstance() {
		WeikeFrament fragment = new WeikeFrament();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; onViewCreated looks up the swipe container, the list and the
		// tip text inside it.
		View view = inflater.inflate(R.layout.education_book_news_fragment,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Options for the header advertisement image: the default background shows while loading,
		// for an empty URL and on failure, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading((R.drawable.default_bg))
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		headerView = View.inflate(getActivity(),
				R.layout.education_book_news_lv_header_item_fragment, null);
		// Invisible rather than gone, because the scroll listener only requests another page while
		// the footer is invisible; making it visible marks a page as in flight.
		footerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		imagead = (ImageView) headerView.findViewById(R.id.imagead);

        // imagead must already be found, because this request's callback writes into it.
        getDataQQ();
		resourceCenterAdapter = new WeiKeAdapter(
				getActivity(), new ArrayList<WeikeInfo.DataIndfo>());
		// Header and footer are added before setAdapter, which older ListView versions require,
		// and are marked not selectable so they are never treated as data rows.
		news_lv.addFooterView(footerView, null, false);
		news_lv.addHeaderView(headerView, null, false);
		news_lv.setAdapter(resourceCenterAdapter);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// End of data: the last row is visible, the list holds more than the header and
				// footer, the adapter has rows, and the last loaded page is the final one. For
				// example, with firstVisibleItem 5, visibleItemCount 6, totalItemCount 11 and
				// pageNumber equal to totalPage, the toast shows, and it repeats on each scroll
				// callback while the bottom stays in view.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& resourceCenterAdapter.getCount() > 0
						&& (totalPage == pageNumber)) {
					MsgTools.toast(getActivity(), "没有更多了",
							1000);
				} else if ((firstVisibleItem + visibleItemCount) >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& resourceCenterAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Reached only while pages remain and none is in flight; the visible footer
					// blocks this branch until the response or a failure hides or resets it.
					footerView.setVisibility(View.VISIBLE);
					// Advanced before the request; onFailure steps it back so the same page is
					// retried on the next scroll.
					pageNumber += 1;
					postLoad(false);
				}
			}
		});
		// Loads the first page and shows the swipe spinner from onStart.
		postLoad(true);
		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getItemAtPosition on the ListView accounts for the header, so arg2 maps to the
				// right adapter row.
				WeikeInfo.DataIndfo resourceIndfo1 = (WeikeInfo.DataIndfo) arg0
							.getItemAtPosition(arg2);
				Intent intent = new Intent(
						getActivity(), WeiKeDetailActivity.class);
				// The detail screen receives only the video id, under the extra key data.
				intent.putExtra("data",
						resourceIndfo1.getVideo_id());
				startActivity(intent);
			}
		});

	}

	/**
	 * Requests the page held in pageNumber, using a new client with a 60-second timeout for each
	 * call. isFirstLoad marks a load that replaces the list: it shows the spinner, and on failure
	 * it leaves pageNumber unchanged.
	 */
	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60000);
		RequestParams params = new RequestParams();
		params.put("pageNumber", String.valueOf(pageNumber));
		asyncHttpClient.get(getActivity(), API.weikeList, params,
				new AsyncHttpResponseHandler() {
					public void onStart() {
						if (isFirstLoad) {
							swipeLayout.setRefreshing(true);
						}
						super.onStart();
					}
					public void onSuccess(String content) {
						try {
							Gson gson =  new GsonBuilder().create();
							// The paging values are read from the response and overwrite the local
							// ones, so pageNumber follows the server; a missing key becomes 0.
							pageSize = new JSONObject(content).optInt(
									"pageSize", 0);
							pageNumber = new JSONObject(content).optInt(
									"pageNumber", 0);
							totalRow = new JSONObject(content).optInt(
									"totalRow", 0);
							totalPage = new JSONObject(content).optInt(
									"totalPage", 0);
							String list = new JSONObject(content).optString(
									"list");
							// An empty or [] list clears the adapter and shows the tip, whichever
							// page was asked for.
							if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
								ArrayList<WeikeInfo.DataIndfo> resourceList = new ArrayList<WeikeInfo.DataIndfo>();
								WeikeInfo weikeInfo = gson.fromJson(content, WeikeInfo.class);
								// Both branches drop rows whose grade id is null.
								if(mXueKe == 1){
									for(int i = 0;i<weikeInfo.getList().size();i++){
										WeikeInfo.DataIndfo dataIndfo = weikeInfo.getList().get(i);
										if(dataIndfo.getGrade_id() != null){
											if(xiaoxueKey.contains(dataIndfo.getGrade_id())){
												resourceList.add(dataIndfo);
											}
										}
									}
								} else {
									for(int i = 0;i<weikeInfo.getList().size();i++){
										WeikeInfo.DataIndfo dataIndfo = weikeInfo.getList().get(i);
										if(dataIndfo.getGrade_id() != null){
											if(chuzhongKey.contains(dataIndfo.getGrade_id())){
												resourceList.add(dataIndfo);
											}
										}
									}
								}
								// A page can have rows that all fail the filter; the tip is then
								// shown even though later pages may still match.
								if (resourceList.size() == 0) {
									footerView.setVisibility(View.GONE);
									tip_messgae_tv.setVisibility(View.VISIBLE);
								}
								resourceCenterAdapter.setDataForLoader(resourceList, isFirstLoad);
								// Gone on the last page, and invisible otherwise so the scroll
								// listener can request the next one.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
								// On page one, the list and the tip swap visibility depending on
								// whether any row passed, and resourceList_ is emptied before the
								// new rows are appended.
								if (pageNumber == 1) {
									if (resourceList.size() == 0) {
										news_lv.setVisibility(View.GONE);
										tip_messgae_tv
												.setVisibility(View.VISIBLE);
									} else {
										news_lv.setVisibility(View.VISIBLE);
										tip_messgae_tv.setVisibility(View.GONE);
									}
									resourceList_
											.removeAll(resourceList_);
								}
								resourceList_.addAll(resourceList);
							} else {
								footerView.setVisibility(View.GONE);
								resourceCenterAdapter.clearDataForLoader();
								tip_messgae_tv.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// A parse failure or malformed body ends here with a toast; unlike in
							// onFailure, pageNumber is not stepped back.
							e.printStackTrace();
							MsgTools.toast(getActivity(), "请求失败",
									3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types get a toast; any other error shows nothing
						// apart from the paging reset below.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(getActivity(), "网络中断",
									3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(getActivity(), "请求失败",
									3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(getActivity(), "请求超时",
									3000);
						}
						// Undoes the scroll listener's increment and sets the footer back to
						// invisible so that branch can fire again.
						if (!isFirstLoad) {
							pageNumber -= 1;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Stops the spinner once the request has ended, whether it came from
						// onStart or from onRefresh.
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});
	}

	@Override
	public void onRefresh() {
		// isRefresh ignores further pulls for 3 seconds, after which the spinner is stopped even
		// if no response has arrived.
		if (!isRefresh) {
			isRefresh = true;
			// Reset so the request asks for page one and the handler replaces the list.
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
	
	/**
	 * Fetches the advertisement with ad_type 2 and, when AdPicBean returns a picture name, loads
	 * that picture into the header image. Any exception in the handler is swallowed, so the list
	 * still works without an advertisement.
	 */
	private void getDataQQ(){
        RequestParams params = new RequestParams();
        params.put("ad_type", "2");
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(getActivity(), API.API + "getAdvertise", params,
                new com.renvenia.book.http.AsyncHttpResponseHandler() {
                    public void onSuccess(String content) {
                        if(!TextUtils.isEmpty(content)) {
                            try {
                                String uir = AdPicBean.getPicUrl(content);
                                if (uir != null) {
                                    ImageLoader.getInstance().displayImage("http://203.0.113.10:9090/hxmob/mimage/advertise/" + uir, imagead,
                                            options, new ImageLoadingListener() {

                                                @Override
                                                public void onLoadingStarted(String arg0, View arg1) {
                                                    // The image view is shown as soon as loading starts,
                                                    // so the placeholder background fills the header in
                                                    // the meantime.
                                                    imagead.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                                                    // Scales the height to keep the bitmap's aspect
                                                    // ratio at full screen width: a 400 by 200 bitmap on
                                                    // a 1080-pixel-wide screen gives 200 × 1080 / 400 =
                                                    // 540 pixels.
                                                    int maxHeight = (bitmap.getHeight() * getResources()
                                                            .getDisplayMetrics().widthPixels)
                                                            / bitmap.getWidth();
                                                    ViewGroup.LayoutParams lp = arg1.getLayoutParams();
                                                    lp.height = maxHeight;
                                                    arg1.setLayoutParams(lp);
                                                }
                                                @Override
                                                public void onLoadingCancelled(String arg0, View arg1) {

                                                }
                                            }
                                    );
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });

    }
	
}
