/*
 * Pull-to-refresh list fragment whose header holds a search form: a typed `ksh` value and a `csrq`
 * date picked from a dialog. Submitting posts both values to `API.searchCJ`. A successful reply is
 * parsed with Gson into `chengji` and `luqu`, and the pair is saved once in a local `FinalDb`
 * history table. The list is then reloaded from that table, and the button that was tapped decides
 * whether `ChengJiActivity` or `LuQuActivity` opens. The history list is loaded from the database
 * when the view is built, after each search, on refresh and after clearing.
 */
package com.renvenia.book.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.ChengJiActivity;
import com.renvenia.book.LuQuActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.SearchCJAdapter;
import com.renvenia.book.bean.ChengJiModel;
import com.renvenia.book.bean.LuQuInfo;
import com.renvenia.book.bean.SearchHistoryModel;
import com.renvenia.book.bean.SearchModel;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDateCallBackListener;
import com.renvenia.book.ui.MyDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchCJFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Guards `onRefresh`, so a second pull inside the 3-second window neither reloads nor posts
	 * another reset.
	 */
	private boolean isRefresh = false;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * A new client is built on every search, so `onDestroy` cancels requests only on the most
	 * recently created one.
	 */
	private AsyncHttpClient asyncHttpClient;
	private Dialog dialog;
	private View headerView, footerView;
	private TextView csrq_tv;
	private EditText search_ksh_tv;
	private ListView news_lv;
	private String dep_ids;
	private Button searchlqBtn,searchcjBtn,clearBtn,btn_ksh_clear;
	private SearchCJAdapter searchCJAdapter;
	private FinalDb finalDb;
	/**
	 * Replaced by the list that `finalDb.findAll` returns on each `ListHistory` call.
	 */
	List<SearchHistoryModel> searchHistoryList = new ArrayList<SearchHistoryModel>();
	private LinearLayout csrq_btn;
	/**
	 * Stores `dep_ids` in the arguments bundle, so it survives fragment re-creation and is read
	 * back in `onCreate`.
	 */
	public static HomeSearchCJFragment newInstance(String dep_ids) {
		HomeSearchCJFragment fragment = new HomeSearchCJFragment();
		Bundle args = new Bundle();
		args.putString("dep_ids", dep_ids);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// With no container no view is returned, and Android then never calls `onViewCreated`.
		if (container == null) {
			return null;
		} else {
			LayoutInflater vi = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.education_book_news_fragment, container,
					false);
			finalDb = FinalDb.create(getContext(), "chengji",true);
			swipeLayout = (SwipeRefreshLayout) v
					.findViewById(R.id.swipe_container);
			swipeLayout.setOnRefreshListener(this);

			// Hands the swipe layout to the `MyFragment` base class.
			setSwipeLayout(swipeLayout);
		}

		return v;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		headerView = View.inflate(getActivity(),
				R.layout.education_book_search_header, null);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		// `INVISIBLE` rather than `GONE`, so the footer still takes its space at the end of the
		// list.
		footerView.setVisibility(View.INVISIBLE);
		csrq_btn = (LinearLayout) headerView.findViewById(R.id.csrq_btn);
		csrq_tv = (TextView) headerView.findViewById(R.id.csrq_tv);
		btn_ksh_clear = (Button) headerView.findViewById(R.id.search_ksh_tv_clear);
		searchlqBtn = (Button) headerView.findViewById(R.id.searchlqBtn);
		searchcjBtn = (Button) headerView.findViewById(R.id.searchcjBtn);
		clearBtn = (Button) headerView.findViewById(R.id.clearBtn);
		search_ksh_tv = (EditText) headerView.findViewById(R.id.search_ksh_tv);
		
		
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		
		searchCJAdapter = new SearchCJAdapter(getActivity());

		// Header and footer are added before `setAdapter`, which older Android releases require;
		// the `false` flag keeps them from being selectable list items.
		news_lv.addHeaderView(headerView, null, false);
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(searchCJAdapter);
		
		searchlqBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptiness is checked on the trimmed text but the untrimmed text is sent, so "
				// 123 " passes and is posted with its spaces.
				if("".equals(search_ksh_tv.getText().toString().trim())){
					MsgTools.toast(getContext(), "请输入考生号", 1000);
				}else if("".equals(csrq_tv.getText().toString())){
					MsgTools.toast(getContext(), "请输入出生日期", 1000);
				}else{
					searchCJ(search_ksh_tv.getText().toString(), csrq_tv.getText().toString(),"luqu");
				}
				
			} 
		});
		// Same checks as the other button; passing "chengji" makes a successful reply open
		// `ChengJiActivity`.
		searchcjBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("".equals(search_ksh_tv.getText().toString().trim())){
					MsgTools.toast(getContext(), "请输入考生号", 1000);
				}else if("".equals(csrq_tv.getText().toString())){
					MsgTools.toast(getContext(), "请输入出生日期", 1000);
				}else{
					searchCJ(search_ksh_tv.getText().toString(), csrq_tv.getText().toString(),"chengji");
				}
				
			} 
		});
		
		csrq_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The picker callback writes `model.getName()` into `csrq_tv`; a null or empty
				// model leaves the previous date in place.
				new MyDialog(v.getContext()).CreatePickerDialog(new MyDateCallBackListener() {
					
					@Override
					public void isSearchModel(SearchModel model) {
						if (!StringUtils.isNullOrEmpty(model)){
							csrq_tv.setText(model.getName());
						}
					}
				});
				
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				// Only the "ok" reply deletes; the where clause "1=1" matches every row, so the
				// whole history table is emptied before the list reloads.
				new MyDialog(v.getContext()).showClearDialog(new MyDialog.MyCallBackListener() {
					
					@Override
					public void onChangeHandler(String str) {
						if ("ok".equals(str)){
							finalDb.deleteByWhere(SearchHistoryModel.class, "1=1");
							searchHistoryList.clear();
							searchCJAdapter.notifyDataSetChanged();
							// The table is now empty, so `ListHistory` changes neither list
							// visibility nor the clear button.
							ListHistory();
						}
					}
				});
			}
		});
 
		search_ksh_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button for the text field is shown only while the field holds at least
				// one character.
				btn_ksh_clear.setVisibility(s.length() > 0 ? View.VISIBLE
						: View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_ksh_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_ksh_tv.setText("");
			}
		});

		ListHistory();
		

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the value stored by `newInstance`; without arguments it stays null.
		dep_ids = getArguments() != null ? getArguments().getString("dep_ids")
				: null;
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
			// The `true` flag asks the client to interrupt requests already running for this
			// activity.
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
		// Casts the application context, so it only works while the application object is an
		// `ApplicationController`.
		return (ApplicationController) (getActivity().getApplicationContext());
	}

	@Override
	public void onRefresh() {
		if (isRefresh == false) {
			isRefresh = true;
			ListHistory();
			// `ListHistory` returns at once, so the spinner is stopped by this 3000 ms timer, not
			// by load completion; the timer also clears `isRefresh`.
			new Handler().postDelayed(new Runnable() {// 3秒后停止刷新

						@Override
						public void run() {
							swipeLayout.setRefreshing(false);
							isRefresh = false;
						}
					}, 3000);
		}
	}
	public void ListHistory(){
		// Loads every history row; the returned list replaces the field.
		searchHistoryList = finalDb.findAll(SearchHistoryModel.class);
		// Only a non-empty result shows the list and the clear button; an empty one leaves both as
		// they were.
		if (searchHistoryList.size() > 0){
			changeLoadState(false);
			hideClearBtn(false);
		}
		searchCJAdapter.setDataForLoader(searchHistoryList,true);
	}
	/**
	 * `true` hides the list, `false` shows it.
	 */
	public void changeLoadState(boolean isLoad) {
		news_lv.setVisibility(isLoad ? View.GONE: View.VISIBLE);
	}
	/**
	 * `true` hides the clear button and `false` shows it; visibility is set only when it differs
	 * from the current state.
	 */
	private void hideClearBtn(boolean display){
		if (display){
			if(clearBtn.getVisibility() != View.GONE){
				clearBtn.setVisibility(View.GONE);
			}
		}else{
			if(clearBtn.getVisibility() != View.VISIBLE){
				clearBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	private ChengJiModel chengji;
	private LuQuInfo luqu;
	/**
	 * `where` picks the result screen: "chengji" opens `ChengJiActivity`, and any other value
	 * takes the `luqu` path.
	 */
	public void searchCJ(final String ksh,final String csrq,final String where) {
		asyncHttpClient = new AsyncHttpClient();
		// Allows up to 60000 ms before the request fails with a timeout.
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		rp.put("ksh", ksh);
		rp.put("csrq", csrq);
		asyncHttpClient.post(getActivity(), API.searchCJ, rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						dialog = new MyDialog(getActivity())
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						Gson gson = new GsonBuilder().create();
						try {
							// A missing or non-boolean `success` field counts as false and leads
							// to the input-error toast.
							boolean success = new JSONObject(content).optBoolean("success",false);
							if(success){
								// 清除上一次查询的结果
								chengji = null;
								// Reset so that a field absent from this reply cannot carry over a
								// model from an earlier search.
								luqu = null;
								String luqu_ = new JSONObject(content).optString("luqu");
								String chengji_ = new JSONObject(content).optString("chengji");
								// An empty JSON array reads back through `optString` as "[]", so
								// {"chengji":[]} is skipped and `chengji` stays null.
								if (!StringUtils.isEmpty(chengji_)&&!"[]".equals(chengji_)){
									chengji = gson.fromJson(chengji_, ChengJiModel.class);
								}
								if (!StringUtils.isEmpty(luqu_)&&!"[]".equals(luqu_)){
									luqu = gson.fromJson(luqu_, LuQuInfo.class);
								}
								
								// 转义双引号，避免输入破坏查询条件
								String kshEscaped = ksh.replace("\"", "\"\"");
								String csrqEscaped = csrq.replace("\"", "\"\"");
								// Looks up the exact `ks_h`/`csrq` pair; a row is saved only when
								// none matches, so repeated searches add no duplicate history.
								List<SearchHistoryModel> searchHistoryList = finalDb.findAllByWhere(SearchHistoryModel.class, "ks_h =\"" + kshEscaped+"\" and csrq =\""+ csrqEscaped + "\"");
								if (StringUtils.isNullOrEmpty(searchHistoryList)) {
									SearchHistoryModel historyModel = new SearchHistoryModel();
									historyModel.setKs_h(ksh);
									historyModel.setCsrq(csrq);
									finalDb.save(historyModel);
									searchHistoryList.add(historyModel);
		
								}
								searchCJAdapter.notifyDataSetChanged();
								// Reloads from the database, so a pair saved just now appears in
								// the list.
								ListHistory();
								// The "chengji" path starts the activity even when `chengji` is
								// null, while the `luqu` path checks for null and shows a toast
								// instead.
								if ("chengji".equals(where)){
									Intent intent = new Intent(getContext(),ChengJiActivity.class);
									intent.putExtra("chengji", chengji);
									startActivity(intent);
								}else {
									if (luqu != null){
										Intent intent = new Intent(getContext(),LuQuActivity.class);
										intent.putExtra("luqu", luqu);
										startActivity(intent);
									}else {
										MsgTools.toast(getContext(), "该生未被投档", 2000);
									}
								}
							}else{
								MsgTools.toast(getContext(), "考生号或出生日期输入有误", 2000);
							}
						} catch (JSONException e) {
							MsgTools.toast(getActivity(), "查询失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Errors of any other type get no toast, only the superclass handling.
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
						// Runs after both success and failure and closes the progress dialog
						// opened in `onStart`.
						dialog.dismiss();
						super.onFinish();
					}

				});

	}
	
}
