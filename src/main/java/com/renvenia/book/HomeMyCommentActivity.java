/*
 * Shows the signed-in member's comments as a paged, pull-to-refresh list with a checkbox on each
 * row, and deletes the ticked comments in one request. postLoad posts the current pageNumber and
 * member id, then takes pageNumber, totalPage and the list from the server's JSON. The scroll
 * listener advances pageNumber and calls postLoad(false) to fetch the next page, while onRefresh
 * and a successful removeMyComment reset it to 1 and reload. The selection lives in
 * selectCommentList and is mirrored to the adapter as an id array and to the count label; clearall
 * empties all three after every non-empty page load. The footer's visibility doubles as the guard
 * against overlapping page requests.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.adapter.MyCommentAdapter;
import com.renvenia.book.bean.Comment;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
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

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMyCommentActivity extends FinalFragmentActivity implements SwipeRefreshLayout.OnRefreshListener{
    @ViewInject(id=R.id.back_btn)
    private ImageButton back_btn;
    @ViewInject(id=R.id.selectreverse_btn)
    private Button selectreverse_btn;
    @ViewInject(id=R.id.cancel_btn)
    private Button cancel_btn;
    @ViewInject(id=R.id.delete_btn)
    private Button delete_btn;
    @ViewInject(id=R.id.count_tv)
    private TextView count_tv;
	@ViewInject(id=R.id.tip_messgae_tv)
    private TextView tip_messgae_tv;
	private SwipeRefreshLayout swipeLayout;
	private Dialog dialog;
    private ListView news_lv;
    private View footerView;
    private MyCommentAdapter myCommentAdapter;
    /**
     * pageSize, totalRow and totalPage are refilled from every successful response, and only
     * totalPage is compared with pageNumber to decide paging.
     */
    private int pageSize;
    private int totalRow;
    private int totalPage;
    /**
     * Holds the ticked comments in the order they were ticked. Unticking goes through List.remove,
     * so it matches by Comment.equals.
     */
    private List<Comment> selectCommentList = new ArrayList<Comment>();
	private AsyncHttpClient asyncHttpClient;
	/**
	 * The page counter starts at 1. Each successful response overwrites it with the server's
	 * value, which becomes 0 if that field is absent.
	 */
	private int pageNumber = 1;
    /**
     * Blocks a second pull-to-refresh until the 3-second timer in onRefresh clears it.
     */
    private boolean isRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.education_book_mycomment);
        // The footer has three states: INVISIBLE means idle with more pages to load, VISIBLE means
        // a page is loading, and GONE means there are no more pages.
        footerView = getLayoutInflater().inflate(R.layout.education_book_list_footer, null, false);
		footerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		news_lv = (ListView) this.findViewById(R.id.news_lv);
		myCommentAdapter = new MyCommentAdapter(this);// 适配器
		// Passing false makes the footer row unselectable. It is added before setAdapter so the
		// list wraps the adapter with footer support.
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(myCommentAdapter);
		news_lv.setDividerHeight(1);
		
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {// 加载更多
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

						// lastInScreen equals totalItemCount once the last row, footer included,
						// is on screen. For example, first 10 plus visible 6 equals total 16.
						int lastInScreen = firstVisibleItem + visibleItemCount;
						// The header-plus-footer check skips lists with no real rows. For example,
						// with only the footer present, totalItemCount 1 equals 0 + 1, so neither
						// branch runs.
						if ((lastInScreen == totalItemCount)
								&& (totalItemCount != 0)
								&& (totalItemCount != (news_lv
										.getHeaderViewsCount() + news_lv
										.getFooterViewsCount()))
								&& (myCommentAdapter.getCount() > 0)
								&& (totalPage == pageNumber)) {
							MsgTools.toast(HomeMyCommentActivity.this, "没有更多了",1000);

						} else if ((lastInScreen >= totalItemCount)
								&& (totalItemCount != 0)
								&& (totalItemCount != (news_lv
										.getHeaderViewsCount() + news_lv
										.getFooterViewsCount()))
								&& (myCommentAdapter.getCount() > 0)
								&& (totalPage != pageNumber)
								&& (footerView.getVisibility() == View.INVISIBLE)
								&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
							/* 滚动到底部时加载下一页 */
							footerView.setVisibility(View.VISIBLE);
							// Incremented before the request. A failed request steps it back and
							// makes the footer INVISIBLE again, so paging can be retried.
							pageNumber++;
							postLoad(false);
						}

					}
				});
		
		myCommentAdapter.setOnItemClickListener(new MyCommentAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(CheckBox view, int position, Comment comment,boolean isCheck) {
				// Setting the count text also fires the TextWatcher registered in init_btn.
				if(isCheck){
					selectCommentList.add(comment);
					count_tv.setText("已选中"+selectCommentList.size()+"项");
				}else{
					selectCommentList.remove(comment);
					count_tv.setText("已选中"+selectCommentList.size()+"项");
				}
				// The adapter rebuilds each row's tick from these ids when it binds the row again.
				String[] ids = new String[selectCommentList.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = selectCommentList.get(i).getComm_id();
				}
				myCommentAdapter.initSelectData(ids);
				// Delete is enabled only while at least one comment is ticked.
				delete_btn.setEnabled(selectCommentList.size()>0 ? true : false);
			}
		});
		
		init_btn();
		postLoad(true);
    }
    
    public void init_btn(){
    	
    	back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	selectreverse_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
    	cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
    	delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids are joined with a trailing comma. For example, two ticked comments 12
				// and 15 are sent as "12,15,".
				StringBuffer buffer = new StringBuffer();  
				// With nothing selected, a tap does nothing.
				if(!StringUtils.isNullOrEmpty(selectCommentList)){
					for(Comment com : selectCommentList){
						buffer.append(com.getComm_id());
						buffer.append(",");
					}
					removeMyComment(buffer.toString());
				}
			}
		});
    	// The watcher re-enables delete on each label change while the selection is non-empty. An
    	// empty selection leaves the button state to the click handler and clearall.
    	count_tv.addTextChangedListener(new TextWatcher() {  
    	    @Override  
    	    public void onTextChanged(CharSequence s, int start, int before,  
    	            int count) {  
    	    	if(!StringUtils.isNullOrEmpty(selectCommentList)){
    	         delete_btn.setEnabled(selectCommentList.size()>0 ? true : false);
    	       }
    	    }  
    	 
    	    @Override  
    	    public void beforeTextChanged(CharSequence s, int start, int count,  
    	            int after) {
    	    }  
    	 
    	    @Override  
    	    public void afterTextChanged(Editable s) {   
    	    }    	   
	   	});  
    }
    
    
    /** 初始化 加载列表数据*/
  	public void postLoad(final boolean isFirstLoad) {
  		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", pageNumber + "");
		// The member info in ApplicationController must be present, because its member id is read
		// on every load.
		rp.put("member_id",this.getContext().getMemberInfo().getMember_id());
		asyncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.post(HomeMyCommentActivity.this, API.getMyComment,rp, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								// The swipe spinner is shown only for a fresh load; paging shows
								// the footer instead.
								if (isFirstLoad) {
									swipeLayout.setRefreshing(true);
								}
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								try {
									Gson gson = new GsonBuilder().create();
									// Each field comes from a fresh parse of the same body. A
									// missing pageSize, pageNumber, totalRow or totalPage defaults
									// to 0.
									String commentList = new JSONObject(content).optString("list");
									pageSize = new JSONObject(content).optInt("pageSize",0);
									// The server's page number replaces the local counter, so the
									// next scroll request continues from the page the server
									// reports.
									pageNumber = new JSONObject(content).optInt("pageNumber",0);
									totalRow = new JSONObject(content).optInt("totalRow",0);
									totalPage = new JSONObject(content).optInt("totalPage",0);
									if (!StringUtils.isEmpty(commentList) && !"[]".equals(commentList)) {
										List<Comment> mycommentList = new ArrayList<Comment>();
										java.lang.reflect.Type tt = new TypeToken<List<Comment>>() {}.getType();
										mycommentList.addAll((List<Comment>) gson.fromJson(commentList, tt));
										myCommentAdapter.setDataForLoader(mycommentList, isFirstLoad);
										// Any selection is dropped after every non-empty page,
										// including pages added by scrolling.
										clearall();
										// For example, with totalPage 3: page 3 hides the footer
										// for good, and page 2 sets it INVISIBLE so the next
										// scroll to the bottom can load page 3.
										if(pageNumber == totalPage){
											footerView.setVisibility(View.GONE);
										}else{
											footerView.setVisibility(View.INVISIBLE);
										}
										tip_messgae_tv.setVisibility(View.GONE);
									} else {
										// An empty list clears all rows and shows the tip, whether
										// or not this was a first load.
										footerView.setVisibility(View.GONE);
										myCommentAdapter.clearDataForLoader();
										tip_messgae_tv.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									// A JSON error lands here with the toast "请求失败1", which sets
									// it apart from the network failure toast.
									e.printStackTrace();
									MsgTools.toast(HomeMyCommentActivity.this,"请求失败1",3000);
								}
								super.onSuccess(content);
							}

							@Override
							public void onFailure(Throwable error) {
								if (error instanceof UnknownHostException) {
									MsgTools.toast(HomeMyCommentActivity.this,"网络中断",3000);
								} else if (error instanceof HttpResponseException) {
									MsgTools.toast(HomeMyCommentActivity.this,"请求失败",3000);
		
								} else if (error instanceof SocketTimeoutException) {
									MsgTools.toast(HomeMyCommentActivity.this,"请求超时",3000);
								}
								if (!isFirstLoad) {
									pageNumber--;
									footerView.setVisibility(View.INVISIBLE);
								}
								super.onFailure(error);
							}

							@Override
							public void onFinish() {
								// onFinish runs after success or failure, so the spinner always
								// stops and the tip appears whenever the adapter is left empty.
								swipeLayout.setRefreshing(false);
								if(myCommentAdapter.getCount() == 0){
									tip_messgae_tv.setVisibility(View.VISIBLE);
								}
								super.onFinish();
							}
						});
	}
  	
  	
  	
  	/** 删除选中的评论*/
  	public void removeMyComment(String comm_ids) {
  		// The field now points to this client, so onDestroy cancels through whichever client was
  		// created last.
  		asyncHttpClient = new AsyncHttpClient();
  		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		rp.put("member_id",this.getContext().getMemberInfo().getMember_id());
		// comm_ids is the comma-joined id string built by the delete button.
		rp.put("comm_id",comm_ids);
  		asyncHttpClient.post(this, API.removeMyComment, rp,
  				new AsyncHttpResponseHandler() {
  					@Override
  					public void onStart() {
  						// The progress dialog is tied to the client. It is created here and
  						// dismissed in onFinish, which relies on onStart having run first.
  						dialog = new MyDialog(HomeMyCommentActivity.this).showProgressDialog(asyncHttpClient);
  						super.onStart();
  					}
  					@Override
  					public void onSuccess(String content) {
  						try {
  							// On success pageNumber is reset and the list reloads from page 1.
  							// The server's msg is shown for both outcomes.
  							boolean success = new JSONObject(content).optBoolean("success",false);
  							String msg = new JSONObject(content).optString("msg");
  							if(success){
  								pageNumber = 1;
  								postLoad(true);
  							}
  							MsgTools.toast(HomeMyCommentActivity.this, msg, 3000);
  						} catch (JSONException e) {
  							// An unparseable reply shows "操作失败" and leaves the list and the
  							// selection unchanged.
  							MsgTools.toast(HomeMyCommentActivity.this, "操作失败", 3000);
  							e.printStackTrace();
  						}
  						super.onSuccess(content);
  					}
  					@Override
  					public void onFailure(Throwable error) {
  						if (error instanceof UnknownHostException) {
				  			MsgTools.toast(HomeMyCommentActivity.this,"网络中断",3000);
				  		} else if (error instanceof HttpResponseException) {
				  			MsgTools.toast(HomeMyCommentActivity.this,"请求失败",3000);
				
				  		} else if (error instanceof SocketTimeoutException) {
				  			MsgTools.toast(HomeMyCommentActivity.this,"请求超时",3000);
				  		}
  						super.onFailure(error);
  					}
  					@Override
  					public void onFinish() {
  						// Dismisses the dialog after both success and failure.
  						dialog.dismiss();
  						super.onFinish();
  					}
  	    });
  	}
  	

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public ApplicationController getContext() {
        return (ApplicationController) HomeMyCommentActivity.this.getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        if (asyncHttpClient != null) {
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
    
	public void clearall() {
		// Resets the selection in three places at once: the list, the adapter's id array and the
		// label. The label change fires the TextWatcher, which does nothing because the list is
		// now empty.
		selectCommentList.clear();
		myCommentAdapter.initSelectData(new String[0]);
		count_tv.setText("已选中0项");
		// With the selection emptied, delete is disabled until something is ticked again.
		delete_btn.setEnabled(false);
	}

	@Override
	public void onRefresh() {
		// Pulls made within 3 seconds of the last one are ignored.
		if (!isRefresh) {
			isRefresh = true;
			pageNumber = 1;
			postLoad(true);
			// The delayed task, posted to the main thread's looper, stops the spinner and clears
			// the guard after 3000 ms whether or not the response has come back. postLoad's
			// onFinish also stops the spinner when the request ends.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					swipeLayout.setRefreshing(false);
					isRefresh = false;
				}
			}, 3000);
		}
	}

	
	
}
