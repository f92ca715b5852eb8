/*
 * Shows a paged list of post messages loaded from the server and grows it page by page as the user
 * scrolls to the bottom. The "wherefrom" intent extra picks the request: "2" sends the pmtype_id
 * of the passed PostMessage to API.getPostMessage and titles the screen with its type name, while
 * any other value uses API.getMyPostMessage, adding the member id only for "1". The scroll
 * listener, the swipe-refresh callback and the response handler share pageNumber, totalPage and
 * isLoadingMore. Each reply overwrites the paging fields before the listener reads them again.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.adapter.NewsPostMessageAdapter;
import com.renvenia.book.bean.PostMessage;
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
import org.json.JSONObject;

public class PostMessageListActivity extends FinalFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    private NewsPostMessageAdapter newsPostMessageAdapter;
    private ListView news_lv;
    private View headerView;
    private View footerView;
    private AsyncHttpClient asyncHttpClient;
    private int pageSize;
    /**
     * One-based number of the page last asked for; onScroll advances it, onFailure steps it back
     * and onSuccess replaces it with the server's value.
     */
    private int pageNumber = 1;
    private int totalRow;
    /**
     * Read from each response with a default of 0, so it stays 0 until the first reply arrives or
     * when the field is absent.
     */
    private int totalPage;
    /**
     * Set while a pull-to-refresh is in progress; cleared by a timer in onRefresh rather than by
     * the response.
     */
    private boolean isRefresh = false;
    private boolean isLoadingMore = false;
    private Dialog dialog;
    private PostMessage postMessage;
    private String wherefrom;
    @ViewInject(id = R.id.back_btn)
    private ImageButton back_btn;
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(id = R.id.title_tv)
    private TextView title_tv;
    private TextView tip_messgae_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.education_book_postmessage_list);
        // Both extras are read as Serializable; postMessage is only dereferenced on paths where
        // wherefrom is "2".
        postMessage = (PostMessage) getIntent().getSerializableExtra("postMessage");
        wherefrom = (String)getIntent().getSerializableExtra("wherefrom");
        if("2".equals(wherefrom)){
        	title_tv.setText(postMessage.getType_name());
        }
        headerView = View
                .inflate(this, R.layout.education_book_news_header_fragment, null);
        footerView = getLayoutInflater().inflate(
                R.layout.education_book_list_footer, null, false);
        // INVISIBLE keeps the footer's space in the list; onSuccess switches it to GONE once the
        // last page is shown.
        footerView.setVisibility(View.INVISIBLE);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        setSwipeLayout(swipeLayout);
        tip_messgae_tv = (TextView)findViewById(R.id.tip_messgae_tv);
        news_lv = (ListView) findViewById(R.id.news_lv);
        newsPostMessageAdapter = new NewsPostMessageAdapter(this);
        // Both views are added as non-selectable, and before setAdapter, because older Android
        // versions reject header and footer views added after the adapter.
        news_lv.addFooterView(footerView, null, false);
        news_lv.addHeaderView(headerView, null, false);
        news_lv.setAdapter(newsPostMessageAdapter);
        news_lv.setDividerHeight(1);
        news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Position just past the last visible row, counting header and footer; it equals
                // totalItemCount when the list is scrolled to the bottom.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // With one header and one footer, a count of 2 means the list holds no data rows.
                // Example: 10 rows plus header and footer give totalItemCount 12; with
                // firstVisibleItem 5 and visibleItemCount 7, lastInScreen is 12, so the list is at
                // the bottom. If pageNumber equals totalPage, a "no more" toast is shown;
                // otherwise the else branch asks for the next page.
                if (lastInScreen == totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != news_lv.getHeaderViewsCount()
                        + news_lv.getFooterViewsCount()
                        && newsPostMessageAdapter.getCount() > 0
                        && totalPage == pageNumber) {
                    MsgTools.toast(PostMessageListActivity.this, "没有更多了", 1000);
                } else if (lastInScreen >= totalItemCount && totalItemCount != 0
                        && totalItemCount != news_lv.getHeaderViewsCount()
                        + news_lv.getFooterViewsCount()
                        && newsPostMessageAdapter.getCount() > 0
                        && totalPage != pageNumber
                        && !isLoadingMore) {
                    // pageNumber is advanced before the request and later overwritten by the
                    // server's pageNumber in onSuccess; onScroll can fire several times at the
                    // bottom, so isLoadingMore holds further pages until the reply arrives.
                    isLoadingMore = true;
                    pageNumber++;
                    postLoad(false,wherefrom,postMessage);
                }
            }
        });
        // The back button closes the screen without setting a result.
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        
        // The first load passes true, so the spinner is shown and the adapter is told this is a
        // first load.
        postLoad(true,wherefrom,postMessage);

    }
    
    
    /**
     * The wherefrom and postMessage parameters shadow the fields of the same names. A new client
     * is made on each call and kept in asyncHttpClient for onDestroy. Callbacks run in the order
     * onStart, then onSuccess or onFailure, then onFinish.
     */
    public void postLoad(final boolean isFirstLoad, String wherefrom, PostMessage postMessage) {
        asyncHttpClient = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        // The page number is sent as a string form field.
        rp.put("pageNumber", pageNumber+"");
        if("1".equals(wherefrom)){
        	// The member id comes from the member info held by the application object.
        	rp.put("member_id", getContext().getMemberInfo().getMember_id());
        }
        if("2".equals(wherefrom)){
        	rp.put("pmtype_id", postMessage.getPmtype_id());
        }
        // Timeout in milliseconds, so 60 seconds.
        asyncHttpClient.setTimeout(60000);
        asyncHttpClient.post(this, "2".equals(wherefrom)?API.getPostMessage:API.getMyPostMessage, rp,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Only first loads and refreshes show the swipe spinner; load-more
                        // requests show no spinner.
                        if (isFirstLoad) {
                        	swipeLayout.setRefreshing(true);
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Gson gson = new GsonBuilder().create();
                            // Each field reparses the whole body; a missing field reads as 0
                            // instead of throwing.
                            pageSize = new JSONObject(content).optInt(
                                    "pageSize", 0);
                            pageNumber = new JSONObject(content).optInt(
                                    "pageNumber", 0);
                            totalRow = new JSONObject(content).optInt(
                                    "totalRow", 0);
                            totalPage = new JSONObject(content).optInt(
                                    "totalPage", 0);
                            // optString yields an empty string when "list" is absent, which the
                            // check below treats like an empty array.
                            String listJson = new JSONObject(content).optString(
                                    "list");
                            // An empty reply hides the footer, clears the adapter's data and shows
                            // the empty-list tip, whatever page was requested.
                            if (StringUtils.isEmpty(listJson)
                                    || "[]".equals(listJson)) {
                                footerView.setVisibility(View.GONE);
                                newsPostMessageAdapter.clearDataForLoader();
                                tip_messgae_tv.setVisibility(View.VISIBLE);
                            } else {
                                List<PostMessage> postMessageList = new ArrayList<PostMessage>();
                                Type tt = new TypeToken<List<PostMessage>>() {
                                }.getType();
                                // The TypeToken keeps the element type, which erasure would
                                // otherwise lose, so Gson builds PostMessage objects.
                                postMessageList.addAll((List<PostMessage>) gson
                                        .fromJson(listJson, tt));
                                newsPostMessageAdapter.setDataForLoader(
                                        postMessageList, isFirstLoad);
                                // Example: after page 3 of 3 arrives the footer is GONE; after
                                // page 2 of 3 it stays INVISIBLE.
                                if (pageNumber == totalPage) {
                                    footerView.setVisibility(View.GONE);
                                } else {
                                    footerView.setVisibility(View.INVISIBLE);
                                }
                                tip_messgae_tv.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON or a Gson parse error lands here and shows a toast
                            // instead of crashing.
                            MsgTools.toast(PostMessageListActivity.this,
                                    "请求失败1", 3000);
                        }
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Only these three error types get a toast; any other failure is passed on
                        // silently.
                        if (error instanceof UnknownHostException) {
                            MsgTools.toast(PostMessageListActivity.this, "网络中断",
                                    3000);
                        } else if (error instanceof HttpResponseException) {
                            MsgTools.toast(PostMessageListActivity.this, "请求失败",
                                    3000);
                        } else if (error instanceof SocketTimeoutException) {
                            MsgTools.toast(PostMessageListActivity.this, "请求超时",
                                    3000);
                        }
                        if (!isFirstLoad) {
                            // Undoes the increment made in onScroll so the next scroll retries the
                            // same page; for example, a failed page 2 puts pageNumber back to 1.
                            pageNumber--;
                        }
                        super.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                    	// Runs after both success and failure, so the spinner always stops and the
                    	// load-more lock is always released.
                    	swipeLayout.setRefreshing(false);
                    	if (!isFirstLoad) {
                    	    isLoadingMore = false;
                    	}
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

    /**
     * 获得全局变量
     */
    @Override
    public ApplicationController getContext() {
        // Works only if the application object is an ApplicationController.
        return (ApplicationController) getApplicationContext();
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
     * 监听返回按钮,关闭当前页面
     */
    @Override
    public void onBackPressed() {
        // Back closes this screen, the same as the back button.
        finish();
    }

    @Override
    public void onRefresh() {
    	// Refreshes are ignored while one is in progress. Paging restarts at page 1, and the timer
    	// stops the spinner and re-enables refresh after 3000 ms, whether or not the reply has
    	// arrived.
    	if(!isRefresh){
			isRefresh = true;
			pageNumber = 1;
            postLoad(true,wherefrom,postMessage);
    		new Handler().postDelayed(new Runnable(){
    		    public void run() {
    	        	swipeLayout.setRefreshing(false);
    	            isRefresh = false;
    	          }
    		}, 3000);
    	}
    }
}
