/*
 * Shows a searchable, pull-to-refresh list of schools fetched from the server and lets the member
 * pick one. postLoad posts the search text plus the member's department and school ids, fills
 * SchoolAdapter from the JSON array reply, and switches between the list and a tip text. Tapping a
 * school either passes its id straight to the listener given at construction, when the member
 * already has a school, or runs two confirmation dialogs and then postMySchoolInfo to bind it.
 * Both requests store their client in the same asyncHttpClient field, and onDestroy cancels
 * requests only through the client stored last.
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
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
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
 * 选择学校
 */
@SuppressLint("ValidFragment")
public class HomeClassSchoolFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {

	private ListView news_lv;
	private SchoolAdapter schoolAdapter;
	private ClearEditText search_tv;
	/**
	 * Last text read from search_tv; postLoad reads it again before every request.
	 */
	private String searchStr;
	private Button searchBtn;
	private InputMethodManager imm;
	private Context mContext;
	/**
	 * Progress dialog created in postMySchoolInfo's onStart and dismissed in its onFinish.
	 */
	private Dialog dialog;
	/**
	 * Receives the chosen school's id; only the two-argument constructor sets it, so it stays null
	 * when the no-argument constructor is used.
	 */
	private MyDialog.MyCallBackListener myCallBackListener;
	private TextView tip_messgae_tv;
	/** 刷新 **/
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Set while a pull-to-refresh is in progress, so a second pull within the 3-second window
	 * sends no extra request.
	 */
	private boolean isRefresh = false;
	/**
	 * Replaced by a new client on each postLoad and postMySchoolInfo call.
	 */
	private AsyncHttpClient asyncHttpClient;

	/**
	 * Lets the framework recreate the fragment; mContext then falls back to the activity in
	 * onViewCreated.
	 */
	public HomeClassSchoolFragment() {

	}

	public HomeClassSchoolFragment(Context mContext, MyDialog.MyCallBackListener myCallBackListener) {
		this.mContext = mContext;
		this.myCallBackListener = myCallBackListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.education_book_class, container, false);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		// Besides this registration, postLoad and onRefresh drive the spinner on swipeLayout
		// directly.
		setSwipeLayout(swipeLayout);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Fallback for the no-argument constructor, which leaves mContext unset.
		if (mContext == null) {
			mContext = getActivity();
		}
		schoolAdapter = new SchoolAdapter(mContext);
		search_tv = (ClearEditText) view.findViewById(R.id.search_tv);
		searchBtn = (Button) view.findViewById(R.id.searchBtn);
		searchStr = search_tv.getText().toString();
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);

		news_lv = (ListView) view.findViewById(R.id.news_lv);
		news_lv.setAdapter(schoolAdapter);

		search_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The search button is enabled and clickable only while the field holds at least
				// one character: typing "a" enables it, and clearing the field disables it again.
				searchBtn.setEnabled(s.length() > 0);
				searchBtn.setClickable(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard, then reloads so the list shows only schools matching the
				// typed name.
				imm.hideSoftInputFromWindow(search_tv.getWindowToken(), 0);
				postLoad(true);
			}
		});

		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				final SchoolInfo schoolInfo = (SchoolInfo) arg0.getItemAtPosition(arg2);
				// 判断用户是否已绑定学校
				if (StringUtils.isNullOrEmpty(getContext().getMemberInfo().getSchool_id())) {
					// No school is bound yet, so the user must confirm first; the message warns
					// that the binding cannot be changed afterwards.
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
					builder.setTitle(R.string.prompt);
					builder.setMessage("确定要绑定" + schoolInfo.getSchool_name() + "?绑定后无法修改!");

					builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// With no member info, the user is sent to LoginActivity instead of
							// binding.
							if (getContext().getMemberInfo() == null) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								startActivity(intent);
							} else {
								// A second confirmation; only an "ok" reply starts the binding
								// request.
								new MyDialog(mContext).showComfirmDialog(new MyDialog.MyCallBackListener() {
									@Override
									public void onChangeHandler(String str) {
										if ("ok".equals(str)) {
											postMySchoolInfo(schoolInfo);
											// The listener gets the id right after the bind
											// request is started, without waiting for the server
											// reply.
											myCallBackListener.onChangeHandler(schoolInfo.getSchool_id());
										}
									}
								});

								// Here dialog is the click handler's DialogInterface parameter,
								// not the field, so this closes the first prompt.
								dialog.dismiss();
							}
						}
					});

					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builder.create().show();
				} else {
					// The member already has a school, so the tap only reports this school's id.
					myCallBackListener.onChangeHandler(schoolInfo.getSchool_id());
				}
			}
		});

		// Initial load as soon as the views are wired up.
		postLoad(true);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 加载学校列表
	 * 
	 * @param isFirstLoad
	 *            是否首次加载
	 */
	private void postLoad(final boolean isFirstLoad) {
		// Re-reads the box on each call, so a pull-to-refresh also applies whatever is currently
		// typed.
		searchStr = search_tv.getText().toString();
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();
		// Each filter is sent only when non-empty; this also requires getMemberInfo() to be
		// non-null, since it is dereferenced directly.
		if (!StringUtils.isEmpty(searchStr)) {
			rp.put("school_name", searchStr);
		}
		if (!StringUtils.isEmpty(getContext().getMemberInfo().getDep_id())) {
			rp.put("dep_id", getContext().getMemberInfo().getDep_id());
		}
		if (!StringUtils.isEmpty(getContext().getMemberInfo().getSchool_id())) {
			rp.put("school_id", getContext().getMemberInfo().getSchool_id());
		}

		asyncHttpClient.post(mContext, API.getSchoolInfo, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// The spinner is shown when isFirstLoad is true, which every caller in this class
				// passes.
				if (isFirstLoad) {
					swipeLayout.setRefreshing(true);
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					// An empty body or the literal "[]" counts as no results and shows the tip
					// text instead of the list.
					if (!StringUtils.isEmpty(content) && !"[]".equals(content)) {

						Gson gson = new GsonBuilder().create();
						List<SchoolInfo> schoolInfoList = new ArrayList<SchoolInfo>();
						Type tt = new TypeToken<List<SchoolInfo>>() {
						}.getType();
						// Parses the body as a JSON array of SchoolInfo; a malformed body lands in
						// the catch, shows a toast and leaves the list unchanged.
						schoolInfoList.addAll((List<SchoolInfo>) gson.fromJson(content, tt));

						schoolAdapter.setDataForLoad(schoolInfoList, isFirstLoad);

						news_lv.setVisibility(View.VISIBLE);
						tip_messgae_tv.setVisibility(View.GONE);
					} else {
						news_lv.setVisibility(View.GONE);
						tip_messgae_tv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					MsgTools.toast(mContext, "请求失败", 3000);
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				// Maps the failure type to a toast message: unknown host, HTTP error status,
				// timeout, then any other error.
				if (error instanceof UnknownHostException) {
					MsgTools.toast(mContext, "网络中断", 3000);
				} else if (error instanceof HttpResponseException) {
					MsgTools.toast(mContext, "请求失败", 3000);
				} else if (error instanceof SocketTimeoutException) {
					MsgTools.toast(mContext, "请求超时", 3000);
				} else {
					MsgTools.toast(mContext, "请求失败", 3000);
				}
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				// Stops the spinner that onStart may have started.
				swipeLayout.setRefreshing(false);
				super.onFinish();
			}
		});
	}

	/**
	 * Binds the member to schoolInfo on the server; on a success reply it stores the school's
	 * name, id, picture and synopsis under the "memberInfo" preferences and sets result code 1 on
	 * the host activity, with the school as an extra.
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
				// Kept in the field so onFinish can dismiss it; the dialog is built with the
				// current client.
				dialog = new MyDialog(mContext).showProgressDialog(asyncHttpClient);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					// success defaults to false when the key is absent, and msg is toasted in
					// either case, so a refused bind still shows the server's message.
					boolean success = new JSONObject(content).optBoolean("success", false);
					String msg = new JSONObject(content).optString("msg");

					if (success) {
						// Each key is committed on its own, and all four are written only when
						// success is true.
						SharedPreferences sp = mContext.getSharedPreferences("memberInfo", Context.MODE_PRIVATE);
						sp.edit().putString("school_name", schoolInfo.getSchool_name()).commit();
						sp.edit().putString("school_id", schoolInfo.getSchool_id()).commit();
						sp.edit().putString("pic", schoolInfo.getPic()).commit();
						sp.edit().putString("synopsis", schoolInfo.getSynopsis()).commit();

						Intent intent = new Intent();
						intent.putExtra("schoolInfo", schoolInfo);
						getActivity().setResult(1, intent);
					}

					MsgTools.toast(mContext, msg, 3000);
				} catch (JSONException e) {
					MsgTools.toast(mContext, "提交失败", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				// Unlike postLoad, an error of any other type shows no toast here.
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
				// Closes the progress dialog opened in onStart.
				dialog.dismiss();
				super.onFinish();
			}
		});

	}

	@Override
	public ApplicationController getContext() {
		// Returns the application object that holds the logged-in member's info; this needs the
		// fragment to be attached to an activity.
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
		// Cancels in-flight requests for mContext on the client stored last, allowing running
		// requests to be interrupted.
		if (asyncHttpClient != null) {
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
		// The flag and the 3-second timer stop repeated pulls from starting overlapping loads. The
		// timer also hides the spinner even if the request is still open; with the 60-second
		// timeout, a slow request keeps running after the spinner is gone.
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
