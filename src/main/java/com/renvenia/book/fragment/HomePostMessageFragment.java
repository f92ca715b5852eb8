/*
 * Shows post messages for a department in a list whose header holds an add button and a list
 * button, loaded from API.getPostMessage2. Data loads lazily: setUserVisibleHint calls
 * postLoad(true) the first time the page becomes visible, and after that only onRefresh reloads.
 * The dep_id sent is the logged-in member's department when there is one, otherwise dep_ids from
 * newInstance. Each successful response replaces postMessageList_, which the list button then
 * reads to pass on the first message.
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
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.AddPostMessageActivity;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.LoginActivity;
import com.renvenia.book.PostMessageListActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.NewsPostMessageHomeAdapter;
import com.renvenia.book.bean.PostMessage;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;

public class HomePostMessageFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {
	private String dep_ids;
	private NewsPostMessageHomeAdapter newsPostMessageAdapter;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Nothing in this class increments the page, so every request asks for page 1.
	 */
	private int pageNumber = 1;
	private int pageSize;
	private int totalRow;
	private int totalPage;
	private ListView news_lv;
	private View footerView;
	private View headerView;
	private TextView tip_messgae_tv;
	/**
	 * Holds only the latest response, because it is cleared before each fill, and the adapter is
	 * given this same list object.
	 */
	private List<PostMessage> postMessageList_ = new ArrayList<PostMessage>();
	/**
	 * Set after the first load that visibility triggers, so later visibility changes do not
	 * reload.
	 */
	private boolean dataisshow = false;

	private SwipeRefreshLayout swipeLayout;
	private boolean isRefresh = false;

	public static HomePostMessageFragment newInstance(String dep_ids) {
		HomePostMessageFragment f = new HomePostMessageFragment();

		Bundle args = new Bundle();
		args.putString("dep_ids", dep_ids);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		return ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.education_book_news_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headerView = View.inflate(getActivity(), R.layout.education_book_news_postmessage_header_lv_item, null);
		footerView = View.inflate(getActivity(), R.layout.education_book_list_footer, null);
		footerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);

		news_lv = (ListView) view.findViewById(R.id.news_lv);
		newsPostMessageAdapter = new NewsPostMessageHomeAdapter(getActivity());

		// The header is added before setAdapter and is passed false, so it is not selectable as a
		// row.
		news_lv.addHeaderView(headerView, null, false);
		news_lv.setAdapter(newsPostMessageAdapter);

		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);

		headerView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No member info means no one is logged in, so LoginActivity is started for a
				// result with request code 1 instead of opening the add screen.
				if (getContext().getMemberInfo() == null) {
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(v.getContext(), AddPostMessageActivity.class);
					startActivity(intent);
				}
			}
		});

		headerView.findViewById(R.id.btn_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext().getMemberInfo() == null) {
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					// Unlike the add button, the list button tells LoginActivity it came from
					// position 1.
					intent.putExtra("position", 1);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(v.getContext(), PostMessageListActivity.class);
					// Passes the first loaded message when there is one; the list screen reads it
					// only for wherefrom "2".
					if (!postMessageList_.isEmpty())
						intent.putExtra("postMessage", (Serializable) postMessageList_.get(0));
					intent.putExtra("wherefrom", "1");
					v.getContext().startActivity(intent);
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Load data only the first time the page becomes visible
		if (isVisibleToUser) {
			if (!dataisshow) {
				postLoad(true);
				dataisshow = true;
			}
		}
	}

	/**
	 * 访问接口，刷新本地数据，更新adapter
	 * 
	 * @param isFirstLoad
	 *            用来区分是刷新还是加载更多
	 *            true 列表清空数据，重新遍历，false 直接添加。
	 */
	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", pageNumber + "");
		// The logged-in member's department takes precedence over the dep_ids argument.
		rp.put("dep_id", getContext().getMemberInfo() != null ? getContext().getMemberInfo().getDep_id() : dep_ids);

		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(getActivity(), API.getPostMessage2, rp, new AsyncHttpResponseHandler() {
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

					// Unlike the article endpoint, this response is expected to be a bare JSON
					// array, with no paging wrapper.
					if (!StringUtils.isEmpty(content) && !"[]".equals(content)) {
						Type tt = new TypeToken<List<PostMessage>>() {
						}.getType();
						postMessageList_.clear();
						postMessageList_.addAll((List<PostMessage>) gson.fromJson(content, tt));
						newsPostMessageAdapter.setDataForLoader(postMessageList_, isFirstLoad);

						tip_messgae_tv.setVisibility(View.GONE);
					} else {
						// An empty response clears the adapter and shows the tip text.
						newsPostMessageAdapter.clearDataForLoader();
						tip_messgae_tv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure only shows a toast; the list keeps its previous rows.
					MsgTools.toast(getActivity(), "请求失败", 3000);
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
	public void onCreate(Bundle savedInstanceState) {
		// dep_ids is read from the arguments set by newInstance and is sent only when no member is
		// logged in.
		dep_ids = getArguments() != null ? getArguments().getString("dep_ids") : null;
		super.onCreate(savedInstanceState);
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
	public void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels pending requests tied to the activity through the most recent client.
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
	public ApplicationController getContext() {
		// Returns the application object cast to ApplicationController, which holds the member
		// info. It requires the fragment to be attached to an activity.
		return (ApplicationController) getActivity().getApplicationContext();
	}

	@Override
	public void onRefresh() {
		// Same guard as the news list: repeat pulls are ignored for 3 seconds, and the runnable
		// then hides the spinner and allows refreshing again.
		if (!isRefresh) {
			isRefresh = true;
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
