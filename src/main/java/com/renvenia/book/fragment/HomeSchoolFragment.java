/*
 * Lists schools in a grid, filtered by the search box and by the signed-in member's department,
 * and lets the user bind one school to their account. postLoad posts the filter to the school-info
 * endpoint and feeds the parsed array to SchoolAdapter. A grid tap opens a confirmation dialog,
 * then a second confirm dialog, and only an "ok" from that one calls postMySchoolInfo. A
 * successful bind stores the school in the "memberInfo" preferences, returns it as result code 1
 * and finishes the host activity. Both requests share the asyncHttpClient field, so onDestroy
 * reaches only the most recently created client.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.AddSchoolActivity;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.LoginActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.SchoolAdapter;
import com.renvenia.book.bean.SchoolInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.ClearEditText;
import com.renvenia.book.ui.CustomDialog;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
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

/**
 * The lint suppression allows the non-default constructor that takes a Context. After a system
 * recreate the no-arg constructor runs and mContext is taken from the host activity.
 */
@SuppressLint("ValidFragment")
public class HomeSchoolFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Created in onViewCreated from mContext and used only to hide the keyboard before a search.
	 */
	private InputMethodManager imm;
	private AsyncHttpClient asyncHttpClient;
	private Button searchBtn;
	private ClearEditText search_tv;
	private SwipeRefreshLayout swipeLayout;
	private SchoolAdapter schoolAdapter;
	private TextView tip_messgae_tv;
	private GridView school_grid;
	/**
	 * Progress dialog for a bind request, set in that request's onStart and dismissed in its
	 * onFinish.
	 */
	private Dialog dialog;// 加载条

	private boolean isRefresh = false;
	private Context mContext;

	public HomeSchoolFragment() {
	}

	/**
	 * mContext is used for the adapter, intents, dialogs and the input method service. With the
	 * no-arg constructor it is taken from the host activity in onViewCreated.
	 */
	public HomeSchoolFragment(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.education_book_school, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Covers the no-arg constructor used on recreation; it has to run before anything below
		// reads mContext.
		if (mContext == null)
			mContext = getActivity();
		schoolAdapter = new SchoolAdapter(mContext);
		search_tv = (ClearEditText) view.findViewById(R.id.search_tv);
		searchBtn = (Button) view.findViewById(R.id.searchBtn);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		school_grid = (GridView) view.findViewById(R.id.school_grid);
		school_grid.setAdapter(schoolAdapter);
		// A grid holds a single item-click listener, so the one registered further down replaces
		// this one.
		school_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SchoolInfo schoolInfo = (SchoolInfo) parent.getItemAtPosition(position);// 获取点击到的Item数据
				Intent intent = new Intent(mContext, AddSchoolActivity.class);
				intent.putExtra("schoolInfo", schoolInfo);
				startActivityForResult(intent, 2);
			}
		});

		search_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables the search button only while the box holds text; loads with an empty box
				// still come from the initial load and pull-to-refresh, and postLoad then omits
				// the name filter.
				searchBtn.setEnabled(s.length() > 0);
				searchBtn.setClickable(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); // 初始化输入法

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(search_tv.getWindowToken(), 0); // 不显示输入法
				postLoad(true);
			}
		});

		// This is the listener in effect, so a tap asks to bind the school rather than opening
		// AddSchoolActivity.
		school_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 点击的是第几个
				final SchoolInfo schoolInfo = (SchoolInfo) parent.getItemAtPosition(position);// 获取点击到的Item数据
				CustomDialog.Builder bulider = new CustomDialog.Builder(mContext);
				bulider.setTitle(R.string.prompt);
				bulider.setMessage("确定要绑定" + schoolInfo.getSchool_name() + "?绑定后无法修改!");
				bulider.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A guest is sent to the login screen instead of binding; a member gets a
						// second confirmation, and only its "ok" result posts the bind.
						if (getContext().getMemberInfo() == null) {
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
						} else {
							new MyDialog(mContext).showComfirmDialog(new MyDialog.MyCallBackListener() {
								@Override
								public void onChangeHandler(String result) {
									if ("ok".equals(result)) {
										postMySchoolInfo(schoolInfo);
									}
								}
							});
							// The DialogInterface parameter shadows the progress-dialog field, so
							// this closes the confirmation dialog.
							dialog.dismiss();
						}
					}
				});
				bulider.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				bulider.create().show();
			}
		});
		// The first load starts once all listeners are in place and shows the refresh spinner.
		postLoad(true);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Reads member_id from getMemberInfo() without a null check, so it relies on a signed-in
	 * member; the grid handler calls it only in that case.
	 */
	public void postMySchoolInfo(final SchoolInfo schoolInfo) {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		rp.put("school_id", schoolInfo.getSchool_id());
		asyncHttpClient.post(mContext, API.postMySchoolInfo2, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// Kept in the field so that onFinish dismisses this same dialog; the client is
				// handed to the dialog as well.
				dialog = new MyDialog(mContext).showProgressDialog(asyncHttpClient);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					// success and msg come from separate parses of the same body; msg is toasted
					// whether or not the bind succeeded.
					boolean success = new JSONObject(content).optBoolean("success", false);
					String msg = new JSONObject(content).optString("msg");
					if (success) {
						// Each value is committed through its own editor, giving four synchronous
						// writes to "memberInfo".
						SharedPreferences sp = mContext.getSharedPreferences("memberInfo", Context.MODE_PRIVATE);
						sp.edit().putString("school_name", schoolInfo.getSchool_name()).commit();// 绑定的学校名称
						sp.edit().putString("school_id", schoolInfo.getSchool_id()).commit();// 绑定的学校
						sp.edit().putString("pic", schoolInfo.getPic()).commit();// 学校图片
						sp.edit().putString("synopsis", schoolInfo.getSynopsis()).commit();// 绑定的学校简介
						Intent intent = new Intent();
						intent.putExtra("schoolInfo", schoolInfo);
						// Result code 1 carries the chosen school back to whatever started the
						// host activity, which is then finished.
						getActivity().setResult(1, intent);
						getActivity().finish();
					}
					MsgTools.toast(mContext, msg, 3000);
				} catch (JSONException e) {
					// Only JSON errors are caught here, and they produce the submit-failed toast.
					MsgTools.toast(mContext, "提交失败", 3000);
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

			@Override
			public void onFinish() {
				dialog.dismiss();
				super.onFinish();
			}

		});
	}

	/**
	 * Unlike the resource list, this request has no paging, and every caller in this class passes
	 * true. Empty search text leaves school_name out, and dep_id is added only for a signed-in
	 * member with a non-empty department.
	 */
	private void postLoad(final boolean isFirstLoad) {
		String searchStr = search_tv.getText().toString();
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		if (!StringUtils.isEmpty(searchStr))
			rp.put("school_name", searchStr);
		if (getContext().getMemberInfo() != null && !StringUtils.isEmpty(getContext().getMemberInfo().getDep_id()))
			rp.put("dep_id", getContext().getMemberInfo().getDep_id());
		asyncHttpClient.post(mContext, API.getSchoolInfo, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				if (isFirstLoad)
					swipeLayout.setRefreshing(true);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					// The body itself must be the JSON array; an empty body or "[]" shows the
					// empty-state message but leaves the previous rows in the adapter.
					if (!StringUtils.isEmpty(content) && !"[]".equals(content)) {
						Gson gson = new GsonBuilder().create();
						Type type;
						List<SchoolInfo> schoolInfoList = new ArrayList<SchoolInfo>();
						type = new TypeToken<List<SchoolInfo>>() {
						}.getType();
						schoolInfoList.addAll((List<SchoolInfo>) gson.fromJson(content, type));
						schoolAdapter.setDataForLoad(schoolInfoList, isFirstLoad);
						tip_messgae_tv.setVisibility(View.GONE);
					} else {
						tip_messgae_tv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Any parse or adapter exception becomes the generic failure toast.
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
					// Unlike the bind request, any other error type also gets a toast.
					MsgTools.toast(mContext, "请求失败", 3000);
				}
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				// Stops the spinner after success or failure.
				swipeLayout.setRefreshing(false);
				super.onFinish();
			}

		});
	}

	@Override
	public ApplicationController getContext() {
		// Needs the fragment attached, because getActivity() supplies the application object; the
		// cast requires the application class to be ApplicationController.
		return (ApplicationController) getActivity().getApplicationContext();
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
		System.out.println(3);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Cancels requests still pending on the most recent client for mContext.
		if (asyncHttpClient != null)
			asyncHttpClient.cancelRequests(mContext, true);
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
		// Blocks repeated pulls for 3 seconds; the delayed task stops the spinner and clears the
		// flag on that timer, independent of the request.
		if (!isRefresh) {
			isRefresh = true;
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
