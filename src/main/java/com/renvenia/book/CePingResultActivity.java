/*
 * Paged, pull-to-refresh list of assessment records for the current member, where tapping a record
 * opens its reply screen. getDatas requests one page, parses the nested pageList object, attaches
 * each record's picture and item count from top-level keys, and hands the batch to the adapter.
 * The footer's visibility doubles as the paging state: INVISIBLE means idle with more pages left,
 * VISIBLE means a page load is running, and GONE means the last page is shown. pageNumber is
 * shared by the scroll listener, the response handler and onRefresh, and each successful reply
 * overwrites it.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.library.util.LogUtils;
import com.renvenia.book.adapter.CepingAdapter;
import com.renvenia.book.bean.MemberInfo;
import com.renvenia.book.bean.TestsInfo;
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

public class CePingResultActivity extends FinalFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(id = R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;

    @ViewInject(id = R.id.ceping_result_lv)
    private ListView ceping_result_lv;
    private CepingAdapter adapter;
    private View footerView;
    private AsyncHttpClient asyncHttpClient;

    /**
     * Set while a pull-to-refresh is in progress, so further swipes within the 3-second window are
     * ignored.
     */
    private boolean isRefresh = false;

    /**
     * 1-based page to request next. The scroll listener increments it before loading, and a
     * successful response replaces it with the server's value.
     */
    private int pageNumber = 1;
    private int totalRow;
    private int totalPage;
    private int pageSize;

    @ViewInject(id = R.id.tip_messgae_tv)
    private TextView tip_messgae_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_ceping_result);
        initData();
        getDatas(true);
    }

    protected void initData() {
        // 布局
        footerView = getLayoutInflater().inflate(R.layout.education_book_list_footer, null, false);
        // Starts INVISIBLE, the idle state the scroll listener requires before it will start a
        // load.
        footerView.setVisibility(View.INVISIBLE);
        // 添加底部view，必须放在setAdapter之前
        ceping_result_lv.addFooterView(footerView, null, false);

        ceping_result_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Index one past the last visible row. It equals totalItemCount when the bottom of
                // the list, footer included, is on screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Bottom reached with data rows loaded and no pages left, so the user is only told
                // there is nothing more.
                if ((lastInScreen == totalItemCount)
                        && (totalItemCount != 0)
                        && (totalItemCount != ceping_result_lv.getHeaderViewsCount()
                        + ceping_result_lv.getFooterViewsCount())
                        && (adapter.getCount() > 0)
                        && (totalPage == pageNumber)
                        ) {
                    MsgTools.toast(CePingResultActivity.this, "没有更多了",
                            1000);
                }
                // Loads the next page only when the list sits at its bottom, holds data rows, has
                // pages left and has no load running (footer still INVISIBLE). Making the footer
                // VISIBLE first blocks further triggers until the response resets it. For example,
                // with totalPage 3 and pageNumber 1, page 2 is requested.
                if ((lastInScreen >= totalItemCount)
                        && (totalItemCount != 0)
                        && (totalItemCount != ceping_result_lv.getHeaderViewsCount()
                        + ceping_result_lv.getFooterViewsCount())
                        && (adapter.getCount() > 0)
                        && (totalPage != pageNumber)
                        && (footerView.getVisibility() == View.INVISIBLE)
                        && (view.getLastVisiblePosition() == view.getCount() - 1)) {
                    footerView.setVisibility(View.VISIBLE);
                    pageNumber++;
                    getDatas(false);
                }
            }
        });

        ceping_result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added as not selectable, so clicks map to adapter records.
                // Passing the record as an extra requires TestsInfo to be Serializable or
                // Parcelable.
                TestsInfo testsInfo = (TestsInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(CePingResultActivity.this, CePingResultReplyActivity.class);
                intent.putExtra("testsInfo", testsInfo);
                startActivity(intent);
            }
        });

        adapter = new CepingAdapter(this);
        ceping_result_lv.setAdapter(adapter);
        setSwipeLayout(swipeLayout);
        swipeLayout.setOnRefreshListener(this);
    }

    private void getDatas(final boolean isFirstLoad) {
        // Captured before the request, so a failed paging load can roll pageNumber back to the
        // page before the one it asked for.
        final int requestedPage = pageNumber;
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(1000 * 60);
        RequestParams params = new RequestParams();
        MemberInfo getMemberInfo = getContext().getMemberInfo();
        if (getMemberInfo != null && getMemberInfo.getMember_id() != null) {
            params.put("member_id", getMemberInfo.getMember_id());
        }
        params.put("pageNumber", pageNumber + "");
        LogUtils.e("=======测评里面的传递参数member_id====",
                getMemberInfo != null ? getMemberInfo.getMember_id() : null);
        LogUtils.e("=======测评里面的传递参数pageNumber====", pageNumber + "");
        asyncHttpClient.get(this, API.getTestsInfoAll, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // Only the first load or a refresh shows the swipe spinner; paging loads
                        // use the footer instead.
                        if (isFirstLoad) {
                            swipeLayout.setRefreshing(true);
                        }
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        swipeLayout.setRefreshing(false);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {

                        try {
                            Gson gson = new GsonBuilder()
                                    .create();

                            // All four counters come from the nested pageList object, and optInt
                            // gives 0 for a missing field. From here on pageNumber is whatever
                            // page the server reports.
                            String pageList = (new JSONObject(content)).optString("pageList");
                            pageSize = (new JSONObject(pageList)).optInt("pageSize", 0);
                            pageNumber = (new JSONObject(pageList)).optInt("pageNumber", 0);
                            totalRow = (new JSONObject(pageList)).optInt("totalRow", 0);
                            totalPage = (new JSONObject(pageList)).optInt("totalPage", 0);

                            if (StringUtils.isEmpty(pageList) || ("[]").equals(pageList)) {
                                footerView.setVisibility(View.GONE);
                                adapter.clearDataForLoader();
                                tip_messgae_tv.setVisibility(View.VISIBLE);
                            } else {
                                ArrayList<TestsInfo> mycommentList = new ArrayList<TestsInfo>();
                                Type tt = new TypeToken<List<TestsInfo>>() {
                                }.getType();

                                mycommentList.addAll((List<TestsInfo>) gson.fromJson(
                                        (new JSONObject(pageList)).optString("list"), tt));

                                // Picture and item count sit at the top level of the response,
                                // keyed by record id. TESTS_ID 7 reads FIRST_PIC_7 and ITEM_NUM_7,
                                // giving an empty string and 0 when absent.
                                for (TestsInfo testsInfo : mycommentList) {

                                    testsInfo.setICON((new JSONObject(content)).optString("FIRST_PIC_" + testsInfo.getTESTS_ID()));
                                    testsInfo.setICON_NUM((new JSONObject(content)).optLong("ITEM_NUM_" + testsInfo.getTESTS_ID()));

                                }

                                adapter.setDataForLoader(mycommentList, adapter.isEmpty());

                                // On the last page the footer becomes GONE, which stops the scroll
                                // listener from loading more. Otherwise it returns to INVISIBLE,
                                // so the next scroll to the bottom can load.
                                if (pageNumber == totalPage) {
                                    footerView.setVisibility(View.GONE);
                                } else {
                                    footerView.setVisibility(View.INVISIBLE);
                                }
                                tip_messgae_tv.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A paging load whose response fails to parse undoes its increment and
                            // restores the idle footer, so scrolling down retries the same page.
                            // For example, a failed load of page 3 leaves pageNumber at 2.
                            if (!isFirstLoad) {
                                pageNumber = requestedPage - 1;
                                footerView.setVisibility(View.INVISIBLE);
                            }
                            MsgTools.toast(CePingResultActivity.this, "请求失败", 3000);
                        }
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Same rollback as a parse failure. Only unknown-host, HTTP-status and
                        // socket-timeout errors show a toast; any other error stays silent.
                        if (!isFirstLoad) {
                            pageNumber = requestedPage - 1;
                            footerView.setVisibility(View.INVISIBLE);
                        }

                        if (error instanceof UnknownHostException) {
                            MsgTools.toast(CePingResultActivity.this, "网络中断", 3000);
                        } else if (error instanceof HttpResponseException) {
                            MsgTools.toast(CePingResultActivity.this, "请求失败", 3000);
                        } else if (error instanceof SocketTimeoutException) {
                            MsgTools.toast(CePingResultActivity.this, "请求超时", 3000);
                        }
                        super.onFailure(error);
                    }

                });
    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's requests on the client in the field before the screen is
        // destroyed.
        if (asyncHttpClient != null)
            asyncHttpClient.cancelRequests(this, true);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 with an emptied adapter and a first-load request. The delayed task
        // stops the spinner and re-enables refresh after 3000 ms, whether or not the response has
        // arrived.
        if (!isRefresh) {
            isRefresh = true;
            pageNumber = 1;
            adapter.clearDataForLoader();
            getDatas(true);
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
