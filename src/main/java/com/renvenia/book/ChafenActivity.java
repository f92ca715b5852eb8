/*
 * Runs a score or admission lookup screen: a list whose header holds a candidate-number field, a
 * birth-date picker and query buttons, and whose rows are past lookups kept in a local "chengji"
 * database. onCreate inflates the layout, opens the database, wires the header in onViewCreated,
 * then styles it from the "cx" intent extra. A query goes through searchCJ, which posts the number
 * and date and checks the reply's success flag. On success it parses the reply's "chengji" and
 * "luqu" parts, saves the pair to history if it is new, reloads the list, and then opens a result
 * screen or shows a toast. Pull-to-refresh reloads that history and the clear button wipes it.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.book.adapter.SearchCJAdapter;
import com.renvenia.book.bean.ChengJiModel;
import com.renvenia.book.bean.LuQuInfo;
import com.renvenia.book.bean.SearchHistoryModel;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.pta.util.DatePickerUtil;
import com.renvenia.book.pta.util.TimeUtil;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalFragmentActivity;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查分
 */
public class ChafenActivity extends FinalFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set while a pull-to-refresh is in its 3-second window, so that further pulls in that window
	 * do not reload again.
	 */
	private boolean isRefresh = false;
	private SwipeRefreshLayout swipeLayout;	
	private Dialog dialog;
	private ListView news_lv;
	private View headerView, footerView;
	private RelativeLayout layoutTitleBg;
	private TextView tv_TitleName;
	private ImageButton iBtn_Back;
	private LinearLayout csrq_btn;
	private SearchCJAdapter searchCJAdapter;
	private ChengJiModel chengji;
	private LuQuInfo luqu;
	private FinalDb finalDb;
	private EditText search_ksh_tv;
	private ImageView btn_ksh_clear;
	private String dep_ids;
	private AsyncHttpClient asyncHttpClient;
	private Button searchlqBtn,searchcjBtn,clearBtn;
	private ImageView ivbtnClock,ivLineColor;
	private TextView tvHistoryRecord,tvNumber,tvDate,csrq_tv;
	/**
	 * Holds the "cx" extra: "cj" selects score mode, and any other non-empty value selects
	 * admission mode.
	 */
	private String whitchPage;
	/**
	 * Replaced with the database contents on each ListHistory call.
	 */
	private List<SearchHistoryModel> searchHistoryList = new ArrayList<SearchHistoryModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		AppManager.getAppManager().addActivity(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.education_book_news_fragment, null);
		setContentView(layout);
		finalDb = FinalDb.create(getContext(),"chengji",true);
		// Must run before getintent, because getintent sets text and colours on views that
		// onViewCreated looks up.
		onViewCreated(layout,savedInstanceState);
		getintent();
		swipeLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);		
	}
	
	private void getintent() {
		whitchPage = getIntent().getStringExtra("cx");
		// When the extra is missing or empty, neither branch runs and the layout keeps its default
		// look.
		if(!TextUtils.isEmpty(whitchPage)){
			if(whitchPage.equals("cj")){
				tv_TitleName.setText("成绩查询");
				tvHistoryRecord.setTextColor(Color.rgb(220, 85,100));
				ivLineColor.setBackgroundColor(Color.rgb(220, 85,100));
				tvNumber.setBackgroundResource(R.drawable.query_btn3);
				tvDate.setBackgroundResource(R.drawable.query_btn3);
				ivbtnClock.setBackgroundResource(R.drawable.query_clock_btn2);
				searchcjBtn.setBackgroundResource(R.drawable.query_btn3);
			}else{
				tv_TitleName.setText("录取查询");
				tvHistoryRecord.setTextColor(Color.rgb(10, 172, 211));
				ivLineColor.setBackgroundColor(Color.rgb(10, 172, 211));
				searchcjBtn.setBackgroundResource(R.drawable.query_btn2);
				tvNumber.setBackgroundResource(R.drawable.query_btn2);
				tvDate.setBackgroundResource(R.drawable.query_btn2);
				ivbtnClock.setBackgroundResource(R.drawable.query_clock_btn3);
			}
		}
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		headerView = View.inflate(this, R.layout.education_book_search_header, null);
		footerView = View.inflate(this, R.layout.education_book_list_footer, null);			
		// INVISIBLE rather than GONE, so the footer still takes up its space below the last row.
		footerView.setVisibility(View.INVISIBLE);
		csrq_btn = (LinearLayout)headerView.findViewById(R.id.csrq_btn);
		csrq_tv = (TextView)headerView.findViewById(R.id.csrq_tv);
		btn_ksh_clear = (ImageView)headerView.findViewById(R.id.search_ksh_tv_clear);
		searchlqBtn = (Button)headerView.findViewById(R.id.searchlqBtn);	
		searchcjBtn = (Button)headerView.findViewById(R.id.searchcjBtn);
		clearBtn = (Button)headerView.findViewById(R.id.clearBtn);
		tv_TitleName = (TextView)findViewById(R.id.tv_TitleName);
		iBtn_Back = (ImageButton)findViewById(R.id.iBtn_Back);
		ivbtnClock = (ImageView)headerView.findViewById(R.id.ivbtnClock);
		ivLineColor = (ImageView)headerView.findViewById(R.id.ivLineColor);
		tvHistoryRecord = (TextView)headerView.findViewById(R.id.tvHistoryRecord);
		tvNumber = (TextView)headerView.findViewById(R.id.tvNumber);
		tvDate = (TextView)headerView.findViewById(R.id.tvDate);
		layoutTitleBg = (RelativeLayout)findViewById(R.id.layoutTitleBg);
		layoutTitleBg.setVisibility(View.VISIBLE);
		search_ksh_tv = (EditText)headerView.findViewById(R.id.search_ksh_tv);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		searchCJAdapter = new SearchCJAdapter(this);
		// Header and footer are added before setAdapter, as older ListView versions require; the
		// false flag makes neither of them selectable.
		news_lv.addHeaderView(headerView, null, false);
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(searchCJAdapter);		
		iBtn_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		searchlqBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the candidate number is trimmed for this check; the untrimmed text is what
				// gets sent.
				if ("".equals(search_ksh_tv.getText().toString().trim())) {
					MsgTools.toast(getContext(), "请输入考生号", 1000);
				} else if ("".equals(csrq_tv.getText().toString())) {
					MsgTools.toast(getContext(), "请输入出生日期", 1000);
				} else {
					// This button always asks for admission data, whatever mode the screen is in.
					searchCJ(search_ksh_tv.getText().toString(),csrq_tv.getText().toString(), "luqu");
				}
			}
		});
		searchcjBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if ("".equals(search_ksh_tv.getText().toString().trim())) {
					MsgTools.toast(getContext(), "请输入考生号", 1000);
				} else if ("".equals(csrq_tv.getText().toString())) {
					MsgTools.toast(getContext(), "请输入出生日期", 1000);
				} else {
					// In "cj" mode the main button asks for scores; in any other mode it behaves
					// like the admission button.
					if(whitchPage.equals("cj")){
						searchCJ(search_ksh_tv.getText().toString(),csrq_tv.getText().toString(), "chengji");
					}else{
						searchCJ(search_ksh_tv.getText().toString(),csrq_tv.getText().toString(), "luqu");
					}
				}
			}
		});	
		csrq_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens on 2000-01-01.
				dateDialog("2000-01-01");
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyDialog(v.getContext()).showClearDialog(new
						MyDialog.MyCallBackListener() {
							@Override
							public void onChangeHandler(String result) {
								// On "ok", the where clause "1=1" deletes every history row, and
								// the memory list is cleared. ListHistory then reloads the
								// now-empty table.
								if ("ok".equals( result)) {
								       finalDb.deleteByWhere(SearchHistoryModel.class, "1=1");
								       searchHistoryList.clear();
								       searchCJAdapter.notifyDataSetChanged();
								       ListHistory();
								}
							}
						});
			}
		});
		search_ksh_tv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the field has text.
				btn_ksh_clear.setVisibility(s.length()>0 ? View.VISIBLE : View.GONE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
								
			}
		});
		btn_ksh_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				search_ksh_tv.setText("");
			}
		});
		ListHistory();
	}
	
	@Override
	protected void onDestroy() {
		// 取消网络请求
		if(asyncHttpClient!=null){
			// Cancels the requests tied to this activity, so their callbacks do not reach a
			// finished screen.
			asyncHttpClient.cancelRequests(this, true);
			
			
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onRefresh() {
		if (isRefresh == false) {
			isRefresh = true;
			ListHistory();
			// The spinner stops after a fixed 3 seconds, whatever the load takes, because
			// ListHistory reads the database synchronously.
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
	 * true hides the clear button and false shows it; the visibility checks skip calls that would
	 * change nothing.
	 */
	private void hideClearBtn(boolean b) {
		if(b){
			if(clearBtn.getVisibility() != View.GONE){
				clearBtn.setVisibility(View.GONE);
			}
		}else{
			if(clearBtn.getVisibility() != View.VISIBLE){
				clearBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 加载查询历史
	public void ListHistory() {
		// An empty table leaves both the list visibility and the clear button as they were,
		// because only a non-empty result changes them.
		searchHistoryList = finalDb.findAll(SearchHistoryModel.class);
		if(searchHistoryList.size()>0){
			changeLoadState(false);
			hideClearBtn(false);
		}
		searchCJAdapter.setDataForLoader(searchHistoryList, true);
	}
	// 状态改变
	public void changeLoadState(boolean b) {
		// true hides the list and false shows it.
		news_lv.setVisibility(b ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * where is "chengji" for a score lookup; any other value is handled as an admission lookup.
	 */
	public void searchCJ(final String ksh,final String csrq,final String where) {
		
		// A new client is made for each query. The field keeps the latest one, so onDestroy and
		// the progress dialog act on it.
		asyncHttpClient = new AsyncHttpClient();
		// 60 * 1000 ms gives a 60-second timeout.
		asyncHttpClient.setTimeout(60*1000);
		RequestParams rp = new RequestParams();
		rp.put("ksh",ksh);
		rp.put("csrq",csrq);
		String url = API.searchCJ;
		asyncHttpClient.post(this, url, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				dialog = new MyDialog(ChafenActivity.this).showProgressDialog(asyncHttpClient);						
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				try {
					// A missing "success" key counts as false, which leads to the wrong-input
					// toast.
					boolean success = new JSONObject(content).optBoolean("success", false);
					if(success){
				        String luqu_ = new JSONObject(content).optString("luqu");
				        String chengji_ = new JSONObject(content).optString("chengji");
				        // 清除上一次查询的结果
				        chengji = null;
				        luqu = null;
						// An empty string or "[]" means the reply has no data, so the model stays
						// null.
						if(!StringUtils.isEmpty(chengji_)&&!"[]".equals(chengji_)){
				           chengji = gson.fromJson(chengji_, ChengJiModel.class); 
						  
						}
						if(!StringUtils.isEmpty(luqu_)&&!"[]".equals(luqu_)){
						   luqu = gson.fromJson(luqu_, LuQuInfo.class);
						}
				       // Single quotes are doubled so that input stays inside the SQL literal; for
				       // example O'1 becomes 'O''1'.
				       List<SearchHistoryModel> searchHistoryList  = finalDb.findAllByWhere(SearchHistoryModel.class, "ks_h ="+"'"+ksh.replace("'", "''")+"' and csrq ="+"'"+csrq.replace("'", "''")+"'");
				       // The pair is saved only when no matching row exists, so repeating a query
				       // adds no duplicate.
				       if(StringUtils.isNullOrEmpty(searchHistoryList)){
				    	   SearchHistoryModel shm = new SearchHistoryModel();
				    	   shm.setKs_h(ksh);
				    	   shm.setCsrq(csrq);
				    	   finalDb.save(shm);
				    	   searchHistoryList.add(shm);
				       }
				       searchCJAdapter.notifyDataSetChanged();
				       // Re-reads the whole table into the field, which makes the new row appear.
				       ListHistory();
				       // Score mode opens ChengJiActivity even when chengji is null. Admission
				       // mode opens LuQuActivity only when luqu was parsed, and shows a toast
				       // otherwise.
				       if("chengji".equals(where)){
					       Intent intent = new Intent(getContext(),ChengJiActivity.class);
					       intent.putExtra("chengji", chengji);
					       startActivity(intent);
				       }else{
				    	   if(luqu!=null){
						       Intent intent = new Intent(getContext(),LuQuActivity.class);
						       intent.putExtra("luqu", luqu);
						       startActivity(intent);
				    	   }else{
				    		   MsgTools.toast(getContext(), "该生未被投档", 2000);
				    	   }
				       }
					}else{
	                   MsgTools.toast(getContext(), "考生号或出生日期输入有误", 2000);
					}
				} catch (JSONException e) {
					// Reached when the reply is not valid JSON.
					MsgTools.toast(ChafenActivity.this, "查询失败", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error) {
				// A failure of any other type shows no toast.
				if (error instanceof UnknownHostException) {
					MsgTools.toast(ChafenActivity.this, "网络中断", 3000);
				} else if (error instanceof HttpResponseException) {
					MsgTools.toast(ChafenActivity.this, "请求失败", 3000);
				} else if (error instanceof SocketTimeoutException) {
					MsgTools.toast(ChafenActivity.this, "请求超时", 3000);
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
	
	private void dateDialog(String newBirthDay) {
		// The starting date is parsed with the pattern yyyy-MM-dd, and csrq_tv is handed to the
		// picker.
		DatePickerUtil tp = new DatePickerUtil(ChafenActivity.this, csrq_tv, TimeUtil.getDate(newBirthDay, "yyyy-MM-dd"));
		// 设置点击回调
		tp.setOnPickerDate(new DatePickerUtil.OnPickerDate() {
			
			@Override
			public void onDateListener(String str) {

			}
		});
		
	}
}
