/*
 * Shows a searchable, pull-to-refresh list of classes and lets a logged-in member bind themself to
 * one. onViewCreated wires up the views and runs the first postLoad. postLoad posts the search
 * text and the member's school id to the class endpoint and passes the parsed list to
 * ClassAdapter. Tapping a row opens two confirmations before postMyClassInfo posts the binding. On
 * success the chosen class is saved in the "memberInfo" preferences and handed back to the host
 * activity, which is then finished. Both requests share the asyncHttpClient field, so onDestroy
 * can only cancel requests on whichever client it last held.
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
import com.renvenia.book.AddClassActivity;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.LoginActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.ClassAdapter;
import com.renvenia.book.bean.ClassInfo;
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
 * The suppression allows constructors with arguments, but when the system re-creates the fragment
 * it uses the no-arg constructor, leaving mContext and school_id null.
 */
@SuppressLint("ValidFragment")
public class HomeClassFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Sent only with the binding request; postLoad reads the school from the member info instead.
	 */
	private String school_id;
	private ClearEditText search_tv;
	private Button searchBtn;
	private InputMethodManager imm;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * True during the 3-second lockout that onRefresh starts after a swipe.
	 */
	private boolean isRefresh = false;
	private ListView news_lv;
	/**
	 * Used for the adapter, dialogs, toasts and the input service; it stays null after the no-arg
	 * constructor until onViewCreated fills it.
	 */
	private Context mContext;
	private ClassAdapter classAdapter;
	private TextView tip_messgae_tv;
	/**
	 * Progress dialog of the binding request; its onStart creates it and its onFinish dismisses
	 * it.
	 */
	private Dialog dialog;
	
	public HomeClassFragment(){}

	public HomeClassFragment(Context mContext) {
		this.mContext = mContext;
	}
	
	public HomeClassFragment(Context mContext,String school_id) {
		this.mContext = mContext;
		this.school_id = school_id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.education_book_class, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Falls back to the host activity, so the adapter, dialogs and input service below never
		// get a null context.
		if (mContext == null) {
			mContext = getActivity();
		}
		classAdapter = new ClassAdapter(mContext);
		search_tv = (ClearEditText) view.findViewById(R.id.search_tv);
		searchBtn = (Button) view.findViewById(R.id.searchBtn);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		news_lv.setAdapter(classAdapter);
		// A ListView holds a single item-click listener, so the registration further down replaces
		// this one.
		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClassInfo classInfo = (ClassInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, AddClassActivity.class);
				intent.putExtra("classInfo", classInfo);
				startActivityForResult(intent, 2);
			}
		});

		search_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search button can only be used while at least one character is typed.
				searchBtn.setEnabled(s.length() > 0);
				searchBtn.setClickable(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard, then reloads as a first load so the search result takes
				// the place of the current list.
				imm.hideSoftInputFromWindow(search_tv.getWindowToken(), 0); // 隐藏键盘
				postLoad(true);
			}
		});
		
		// This listener is registered last, so it is the one that handles a tap on a row.
		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ClassInfo classInfo = (ClassInfo) parent.getItemAtPosition(position);
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				   builder.setTitle(R.string.prompt);
				   builder.setMessage("您确定要绑定"+classInfo.getClass_name()+"?绑定后无法修改");
				   builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						 
			                public void onClick(DialogInterface dialog, int which) {
			                	// With no logged-in member the tap opens login instead, and
			                	// nothing is posted.
			                	if(getContext().getMemberInfo()==null){
									Intent intent = new Intent(mContext, LoginActivity.class);
									startActivity(intent);
								}else{
									// Second confirmation; only the "ok" callback type starts the
									// binding request.
									new MyDialog(mContext).showComfirmDialog(new MyDialog.MyCallBackListener() {
										
										@Override
										public void onChangeHandler(String type) {
											if("ok".equals(type)){
												postMyClassInfo(classInfo);
											}
										}
									});
									// Here dialog is the click parameter, which shadows the field,
									// so this closes the first confirmation dialog.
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
			}
		});
		
		
		// Loads the list once each time the view is created, with the spinner showing.
		postLoad(true);
		super.onViewCreated(view, savedInstanceState);
	}
	
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Needs a logged-in member, because member_id is read with no null check; the row tap handler
	 * checks for a member before it gets here.
	 */
	public void postMyClassInfo(final ClassInfo classInfo) {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		rp.put("member_id",getContext().getMemberInfo().getMember_id());
		rp.put("class_id",classInfo.getClass_id());
		rp.put("school_id",school_id);
		asyncHttpClient.post(mContext, API.postMyClassInfo2, rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// The progress dialog receives the client, and the field keeps the dialog
						// so that onFinish can dismiss it.
						dialog = new MyDialog(mContext).showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							// A missing success key counts as false, so only an explicit true
							// stores the class.
							boolean success = new JSONObject(content).optBoolean("success", false);
							String msg = new JSONObject(content).optString("msg");
							if(success){
								// Writes the class name, grade, class id and school name with
								// separate commits, then returns result code 1 with the class and
								// finishes the host activity.
								SharedPreferences sp = mContext.getSharedPreferences("memberInfo", Context.MODE_PRIVATE);
								sp.edit().putString("class_name", classInfo.getClass_name()).commit();
								sp.edit().putString("grade", classInfo.getGrade()).commit();
								sp.edit().putString("class_id", classInfo.getClass_id()).commit();
								sp.edit().putString("school_name", classInfo.getSchool_name()).commit();
								Intent intent = new Intent();
								intent.putExtra("classInfo", classInfo);
								getActivity().setResult(1, intent);
								getActivity().finish();
							}
							// The server's msg is shown whether or not the binding succeeded.
							MsgTools.toast(mContext, msg, 3000);
						} catch (JSONException e) {
							MsgTools.toast(mContext, "提交失败", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types show a toast here; any other error passes
						// silently, unlike in postLoad.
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
						// 请求结束
						dialog.dismiss();
						super.onFinish();
					}
				});
	
	}
	/**
	 * isFirstLoad decides whether the spinner shows at start and is passed on to setDataForLoad;
	 * each call creates a new client and overwrites the shared field.
	 */
	private void postLoad(final boolean isFirstLoad) {
		String searchStr = search_tv.getText().toString();
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		// An empty search box sends no class_name, so the request filters only by school_id.
		if (!StringUtils.isEmpty(searchStr)) {
			rp.put("class_name", searchStr);
		}
		// With no member, or a member with no school id, school_id "0" is sent.
		if (getContext().getMemberInfo() != null && !StringUtils
				.isEmpty(getContext().getMemberInfo().getSchool_id())) {
			rp.put("school_id", getContext().getMemberInfo().getSchool_id());
		} else {
			rp.put("school_id", "0");
		}
		asyncHttpClient.post(mContext, API.getClassInfo, rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						if (isFirstLoad) {
							swipeLayout.setRefreshing(true);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							// An empty body or a literal [] counts as no results, so the tip text
							// is shown in place of the list.
							if (!StringUtils.isEmpty(content)
									&& !"[]".equals(content)) {
								Gson gson = new GsonBuilder().create();
								List<ClassInfo> classInfoList = new ArrayList<ClassInfo>();
								Type tt = new TypeToken<List<ClassInfo>>() {
								}.getType();
								classInfoList.addAll((List<ClassInfo>) gson
										.fromJson(content, tt));
								classAdapter.setDataForLoad(classInfoList,
										isFirstLoad);
								tip_messgae_tv.setVisibility(TextView.GONE);
								news_lv.setVisibility(ListView.VISIBLE);
							} else {
								tip_messgae_tv.setVisibility(TextView.VISIBLE);
								news_lv.setVisibility(ListView.GONE);
							}
						} catch (Exception e) {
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
							// Unlike the binding request, every other error type still shows a
							// failure toast.
							MsgTools.toast(mContext, "请求失败", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// 请求结束
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});

	}

	@Override
	public ApplicationController getContext() {
		// Works only while the fragment is attached, since getActivity() is null otherwise; the
		// cast expects the app's Application to be ApplicationController.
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
		// Cancels the requests tied to mContext on the client last stored in the field.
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
		// Further pulls are ignored for 3000 ms: a second swipe 1 s after the first sends no
		// request, while one at 3.5 s does.
		if (!isRefresh) {
			isRefresh = true;
			postLoad(true);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Stops the spinner after 3 s even if the request is still running; the
					// request's onFinish also stops it.
					swipeLayout.setRefreshing(false);
					isRefresh = false;
				}
			}, 3000);
		}
	}

}
