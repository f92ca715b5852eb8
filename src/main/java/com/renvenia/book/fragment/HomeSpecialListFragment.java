/*
 * Shows a paged list of items for one special type, fetched by POST from API.getSpecialList with
 * pageNumber, special_id and st_id. The flow matches a visibility-triggered first load followed by
 * scroll-triggered next pages: newInstance stores the type, onCreate reads it, and onViewCreated
 * wires the list and footer. pageNumber and totalPage are overwritten by each successful response.
 * The footer's visibility acts as the loading flag: VISIBLE while a page loads, INVISIBLE when
 * another may be requested, GONE after the last page or an empty result. Empty results are shown
 * through the list's empty view rather than a tip text, and setMenuVisibility hides the whole root
 * view.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renvenia.book.API;
import com.renvenia.book.R;
import com.renvenia.book.adapter.SpecialListInfoAdapter;
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.bean.SpecialType;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.cache.ACache;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HomeSpecialListFragment extends MyFragment {

	/**
	 * Paging totals copied from each successful response; totalPage against pageNumber decides
	 * whether scrolling may request more.
	 */
	private int pageSize, totalRow, totalPage;
	/**
	 * One-based page number sent by the next postLoad.
	 */
	private int pageNumber = 1;
	@SuppressWarnings("unused")
	private boolean isFirstLoad = true;
	private View footerView, emptyView;
	private SpecialType specialType;
	private MyListView news_lv;
	/**
	 * Keeps the first visibility-triggered load to a single run.
	 */
	private boolean dataisshow = false;
	private SpecialListInfoAdapter specialListInfoAdapter;
	private AsyncHttpClient asyncHttpClient1;
	@SuppressWarnings("unused")
	private boolean isRefresh = false;
	private ACache aCache;

	/**
	 * Stores the type under "specialType", the key onCreate reads.
	 */
	public static HomeSpecialListFragment newInstance(SpecialType specialType) {
		HomeSpecialListFragment fragment = new HomeSpecialListFragment();
		Bundle args = new Bundle();
		args.putSerializable("specialType", specialType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.education_book_special_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		emptyView = View.inflate(getActivity(),
				R.layout.education_book_list_empty, null);
		// INVISIBLE is the state in which the scroll listener may request another page.
		footerView.setVisibility(View.INVISIBLE);
		news_lv = (MyListView) view.findViewById(R.id.news_lv);
		specialListInfoAdapter = new SpecialListInfoAdapter(getActivity());
		// Added before setAdapter, as older ListView versions require; false makes the footer
		// unselectable.
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(specialListInfoAdapter);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// an invisible footer means no page is loading right now
				if (lastInScreen >= totalItemCount
						&& totalItemCount != 0
						&& specialListInfoAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE) {
					// Requests a page only when the footer, the last position, is actually
					// visible.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						footerView.setVisibility(View.VISIBLE);
						// Raised before the request and replaced by the server's "pageNumber";
						// a failure lowers it again and sets the footer back to INVISIBLE.
						pageNumber = pageNumber + 1;
						postLoad(false);
					}
				}
			}
		});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && dataisshow == false) {
			postLoad(true);
			dataisshow = true;
		}
	}

	/**
	 * isFirstLoad is handed to setDataForLoader and decides whether a failure rolls pageNumber
	 * back. No spinner is involved here. Each call replaces asyncHttpClient1, so onDestroy cancels
	 * only through the latest client.
	 */
	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient1 = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", String.valueOf(pageNumber));
		// Both ids come from the SpecialType read in onCreate, so that must have run with
		// arguments present.
		rp.put("special_id", specialType.getSpecial_id());
		rp.put("st_id", specialType.getSt_id());
		// 60000 ms, that is a 60-second timeout.
		asyncHttpClient1.setTimeout(60000);
		asyncHttpClient1.post(getActivity(), API.getSpecialList, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							Gson gson = new GsonBuilder().create();
							// Each key is read from a freshly parsed JSONObject; missing integers
							// become 0, and a missing "list" becomes an empty string.
							pageSize = new JSONObject(content).optInt("pageSize", 0);
							pageNumber = new JSONObject(content).optInt("pageNumber", 0);
							totalRow = new JSONObject(content).optInt("totalRow", 0);
							totalPage = new JSONObject(content).optInt("totalPage", 0);
							String list = new JSONObject(content).optString("list");
							// An empty or "[]" list clears the adapter, sets the footer GONE to
							// stop paging and registers emptyView as the list's empty view.
							if (StringUtils.isEmpty(list)
									|| "[]".equals(list)) {
								footerView.setVisibility(View.GONE);
								specialListInfoAdapter.clearDataForLoader();
								news_lv.setEmptyView(emptyView);
							} else {
								List<SpecialListInfo> specialListInfo = new ArrayList<SpecialListInfo>();
								Type tt = new TypeToken<List<SpecialListInfo>>() {
								}.getType();
								specialListInfo.addAll((List<SpecialListInfo>) gson
										.fromJson(list, tt));
								// A list that parses to zero elements only registers the empty
								// view; the adapter data and footer state are left unchanged.
								if (specialListInfo.size() > 0) {
									specialListInfoAdapter.setDataForLoader(
											specialListInfo, isFirstLoad);
									// For example, pageNumber 4 with totalPage 4 sets the footer
									// GONE; 2 of 4 sets it INVISIBLE so the next scroll loads page
									// 3.
									if (pageNumber == totalPage) {
										footerView.setVisibility(View.GONE);
									} else {
										footerView.setVisibility(View.INVISIBLE);
									}
								} else {
									news_lv.setEmptyView(emptyView);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							MsgTools.toast(getActivity(), "请求失败 1", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Errors of other types produce no toast.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(getActivity(), "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(getActivity(), "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(getActivity(), "请求超时", 3000);
						}
						// Undoes the scroll listener's increment, for example 3 back to 2, and
						// makes the footer INVISIBLE so a later scroll retries the same page.
						if (!isFirstLoad) {
							pageNumber--;
							footerView.setVisibility(View.INVISIBLE);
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
		// Read before super.onCreate; when there are no arguments it is null, and postLoad and the
		// logging overrides dereference it.
		specialType = getArguments() != null ? (SpecialType) getArguments()
				.getSerializable("specialType") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (asyncHttpClient1 != null) {
			// Cancels outstanding requests from the latest client; true permits interrupting one
			// already running.
			asyncHttpClient1.cancelRequests(getActivity(), true);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		System.out.println("onPause" + specialType.getSpecial_id());
		super.onPause();
	}

	@Override
	public void onResume() {
		System.out.println("onResume" + specialType.getSpecial_id());
		super.onResume();
	}

	@Override
	public void onStop() {
		System.out.println("onStop" + specialType.getSpecial_id());
		super.onStop();
	}

	@Override
	public void onStart() {
		System.out.println("onStart" + specialType.getSpecial_id());
		super.onStart();
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);  
	    // Before onCreateView, and when no view was built, getView() is null, so only the
	    // superclass call takes effect. Otherwise the root view is VISIBLE while the menu is
	    // visible and GONE when it is not.
	    if (this.getView() != null) {  
	    	this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);  
	    }  
	}
	
}
