/*
 * Shows the items of one special type in a grid, fetched page by page from API.getSpecialList. The
 * SpecialType arrives through newInstance's arguments and is read back in onCreate. The first page
 * is requested the first time the fragment becomes visible to the user, and later pages when the
 * grid is scrolled to its last item. postLoad's handler copies the server's paging counters into
 * the fields and hands parsed items to the adapter. The footer progress bar's visibility serves as
 * the loading state that the scroll listener checks before asking for another page.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.adapter.SpecialListInfoAdapter2;
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.bean.SpecialType;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyGridView;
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

public class HomeSpecialListFragment2 extends MyFragment {
	private View emptyView;
	private MyGridView news_lv;
	private SpecialListInfoAdapter2 specialListInfoAdapter;
	private ProgressBar footer_load_view;
	private SpecialType specialType;
	private AsyncHttpClient asyncHttpClient2;
	private int pageSize;
	/**
	 * One-based page counter. It is incremented before a scroll load, replaced by the server's
	 * pageNumber on success, and stepped back when a scroll load fails.
	 */
	private int pageNumber = 1;
	private int totalRow;
	private int totalPage;
	private boolean isFirstLoad = true;
	/**
	 * Set once the first page has been requested, so repeated visibility hints do not request it
	 * again.
	 */
	private boolean dataisshow = false;
	private boolean isRefresh = false;
	/**
	 * The SpecialType is stored with putSerializable under "specialType", the same key onCreate
	 * reads back.
	 */
	public static HomeSpecialListFragment2 newInstance(SpecialType specialType) {
		HomeSpecialListFragment2 fragment = new HomeSpecialListFragment2();
		Bundle args = new Bundle();
		args.putSerializable("specialType", specialType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container no view is built, so the grid and scroll listener below are
		// never set up.
		if (container == null) {
			return null;
		}
		LayoutInflater lif=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = lif.inflate(R.layout.education_book_special_fragment2, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Inflated without a parent; it is attached to the grid only when a response carries no
		// items.
		emptyView=View.inflate(getActivity(),R.layout.education_book_list_empty, null);
		specialListInfoAdapter = new  SpecialListInfoAdapter2(getActivity());
		footer_load_view = (ProgressBar) view.findViewById(R.id.footer_load_view);
		// INVISIBLE means idle. The scroll listener loads only in that state, so VISIBLE (request
		// running) and GONE (last page or empty) both block further requests.
		footer_load_view.setVisibility(View.INVISIBLE);
		news_lv = (MyGridView) view.findViewById(R.id.news_lv);
		news_lv.setAdapter(specialListInfoAdapter);

		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the last item is reached
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// For example, firstVisibleItem 2 plus 4 visible items gives 6, which is at least
				// a totalItemCount of 6. That triggers a load if more pages remain and no request
				// is running.
				if (lastInScreen >= totalItemCount && totalItemCount != 0
						&& specialListInfoAdapter.getCount()>0
						&& totalPage!=pageNumber 
						&& footer_load_view.getVisibility()==View.INVISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					footer_load_view.setVisibility(View.VISIBLE);
					// Incremented before the call because postLoad reads pageNumber for the
					// request parameter.
					pageNumber++;
					postLoad(false);
				}
			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(!dataisshow&&isVisibleToUser){
			postLoad(true);
			dataisshow=true;
		}
	}


	/**
	 * isFirstLoad is passed on to the adapter and decides whether a failure rolls pageNumber back.
	 * The client is kept in a field so onDestroy can cancel its requests.
	 */
	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient2 = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", pageNumber + "");
		// The request always asks for 6 items per page.
		rp.put("pageSize", 6 + "");
		rp.put("special_id", specialType.getSpecial_id());
		rp.put("st_id", specialType.getSt_id());
		// 60 seconds, given in milliseconds.
		asyncHttpClient2.setTimeout(60*1000);
		asyncHttpClient2.post(getActivity(), API.getSpecialList, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							Gson gson = new GsonBuilder().create();
							// Missing counters default to 0, and the server's pageNumber replaces
							// the local one.
							pageSize = new JSONObject(content).optInt("pageSize", 0);
							pageNumber = new JSONObject(content).optInt("pageNumber", 0);
							totalRow = new JSONObject(content).optInt("totalRow", 0);
							totalPage = new JSONObject(content).optInt("totalPage", 0);
							String list=new JSONObject(content).optString("list");
							// An absent or "[]" list clears the adapter and sets the footer to
							// GONE, which also stops scroll loading.
							if(StringUtils.isEmpty(list) || "[]".equals(list)){
								footer_load_view.setVisibility(View.GONE);
								specialListInfoAdapter.clearDataForLoader();
								news_lv.setEmptyView(emptyView);
							}else {
								List<SpecialListInfo> specialListInfo_ = new ArrayList<SpecialListInfo>();
								Type tt = new TypeToken<List<SpecialListInfo>>() {
								}.getType();
								specialListInfo_.addAll((List<SpecialListInfo>) gson.fromJson(list, tt));
								if (specialListInfo_.size() > 0) {
									specialListInfoAdapter.setDataForLoader(specialListInfo_, isFirstLoad);
									// For example, pageNumber 3 with totalPage 3 hides the footer
									// for good. Otherwise INVISIBLE allows the next scroll load.
									if (pageNumber == totalPage) {
										footer_load_view.setVisibility(View.GONE);
									} else {
										footer_load_view.setVisibility(View.INVISIBLE);
									}
								}else{
									news_lv.setEmptyView(emptyView);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							MsgTools.toast(getActivity(), "请求失败 ", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// A toast is shown only for these three error types; other errors show
						// none.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(getActivity(), "网络中断", 3000);
						}else if (error instanceof HttpResponseException) {
							MsgTools.toast(getActivity(), "请求失败", 3000);
						}else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(getActivity(), "请求超时", 3000);
						} 
						// Only scroll loads undo the page increment and reset the footer, so
						// scrolling to the end again retries the same page.
						if (!isFirstLoad) {
							pageNumber--;
							footer_load_view.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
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
		// With no arguments specialType stays null, and the request parameters and lifecycle
		// logging then fail on it, so the fragment must be created through newInstance.
		specialType = (getArguments() != null) ? (SpecialType) getArguments().getSerializable("specialType") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient2 != null) {
			// Cancels requests made with this activity's context before the fragment is destroyed.
			asyncHttpClient2.cancelRequests(getActivity(), true);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


    @Override
    public void onPause() {
    	System.out.println("onPause"+specialType.getSpecial_id());
        super.onPause();
    }

    @Override
    public void onResume() {
    	System.out.println("onResume"+specialType.getSpecial_id());
        super.onResume();
    }

    @Override
    public void onStop() { 
    	System.out.println("onStop"+specialType.getSpecial_id());
        super.onStop();
    }

    @Override
    public void onStart() {
    	System.out.println("onStart"+specialType.getSpecial_id());
        super.onStart();
    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the root view while the fragment is not the menu-visible page and shows it again
        // when it is.
        if (this.getView() != null)
        this.getView().setVisibility(menuVisible ? View.VISIBLE
                        : View.GONE);
    }
}
