/*
 * Loads the post message types for the member's department and lists them, letting the user pick
 * one. Tapping a row returns the chosen PostMessageType to the calling activity with result code 1
 * under the extra "postMessageType" and closes the screen. Pull-to-refresh reloads the whole list;
 * there is no paging.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.adapter.PostMessageTypeAdapter;
import com.renvenia.book.bean.PostMessageType;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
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

public class PostMessageTypeActivity extends FinalFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    private PostMessageTypeAdapter postMessageTypeAdapter;
    private ListView feeds_lv;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Set while a pull-to-refresh is in progress; cleared by a timer in onRefresh.
     */
    private boolean isRefresh = false;
    @ViewInject(id = R.id.back_btn)
    private ImageButton back_btn;
    private SwipeRefreshLayout swipeLayout;
    private TextView tip_messgae_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.education_book_postmessagetype);
        // Closing here sets no result, so the caller receives RESULT_CANCELED.
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        setSwipeLayout(swipeLayout);
        tip_messgae_tv = (TextView)findViewById(R.id.tip_messgae_tv);
        feeds_lv = (ListView) findViewById(R.id.feeds_lv);
        postMessageTypeAdapter = new PostMessageTypeAdapter(this);
        feeds_lv.setDividerHeight(1);
        feeds_lv.setAdapter(postMessageTypeAdapter);
        feeds_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The list has no header, so the position maps straight to the adapter's item.
                PostMessageType postMessageType = (PostMessageType) adapterView
                        .getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("postMessageType", postMessageType);
                // Result code 1 equals Activity.RESULT_FIRST_USER; the caller must check for it
                // before reading the extra.
                setResult(1, intent);
                finish();
            }
        });
        // Each call in this file passes true, so every load is treated as a first load.
        postLoad(true);
    }
    
    public void postLoad(final boolean isFirstLoad) {
        asyncHttpClient = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        // Uses the logged-in member's department id, or the string "2" when no member info is
        // held.
        rp.put("dep_id", getContext().getMemberInfo()!=null?getContext().getMemberInfo().getDep_id():"2");
        // Timeout in milliseconds, so 60 seconds.
        asyncHttpClient.setTimeout(60000);
        asyncHttpClient.post(this, API.getPostMessageType, rp,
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
                            Gson gson = new GsonBuilder().create();
                            // The response body is itself the JSON array, not wrapped in a paging
                            // object. An empty reply shows the tip and leaves the rows already in
                            // the adapter in place.
                            if (StringUtils.isEmpty(content)
                                    || "[]".equals(content)) {
                                tip_messgae_tv.setVisibility(View.VISIBLE);
                            } else {
                                List<PostMessageType> postMessageTypeList = new ArrayList<PostMessageType>();
                                // The TypeToken keeps the element type, which erasure would
                                // otherwise lose, so Gson builds PostMessageType objects.
                                Type tt = new TypeToken<List<PostMessageType>>() {
                                }.getType();
                                postMessageTypeList.addAll((List<PostMessageType>) gson
                                        .fromJson(content, tt));
                                postMessageTypeAdapter.setDataForLoader(
                                		postMessageTypeList, isFirstLoad);
                                tip_messgae_tv.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON lands here and shows a toast instead of crashing.
                            MsgTools.toast(PostMessageTypeActivity.this,
                                    "请求失败", 3000);
                        }
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Only these three error types get a toast; with no paging there is no
                        // state to roll back.
                        if (error instanceof UnknownHostException) {
                            MsgTools.toast(PostMessageTypeActivity.this, "网络中断",
                                    3000);
                        } else if (error instanceof HttpResponseException) {
                            MsgTools.toast(PostMessageTypeActivity.this, "请求失败",
                                    3000);
                        } else if (error instanceof SocketTimeoutException) {
                            MsgTools.toast(PostMessageTypeActivity.this, "请求超时",
                                    3000);
                        }
                        super.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                    	// Runs after both success and failure, so the spinner always stops.
                    	swipeLayout.setRefreshing(false);
                        super.onFinish();
                    }
                });
    }
    
    

    /**
     * 获得全局变量
     */
    @Override
    public ApplicationController getContext() {
        return (ApplicationController) getApplicationContext();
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
    protected void onDestroy() {
        if (asyncHttpClient != null) {
            // Cancels pending requests made with this activity as context, so no callback touches
            // views of a destroyed activity.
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

    /**
     * 监听返回按钮,返回上一页面
     */
    @Override
    public void onBackPressed() {
        // Back returns to the previous screen, the same as the back button.
        finish();
    }

    @Override
    public void onRefresh() {
    	// Refreshes are ignored while one is in progress; the timer stops the spinner and
    	// re-enables refresh after 3000 ms, whether or not the reply has arrived.
    	if(!isRefresh){
			isRefresh = true;
            postLoad(true);
    		new Handler().postDelayed(new Runnable(){
    		    public void run() {
    	        	swipeLayout.setRefreshing(false);
    	            isRefresh = false;
    	          }
    		}, 3000);
    	}
    }
}
