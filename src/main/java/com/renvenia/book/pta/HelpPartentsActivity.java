/*
 * Shows the paged help-parent post list in pages of six, loaded through EducationResolver with
 * this activity receiving the results. onSuccess copies the page counters from each response and
 * appends its rows to the list behind HelpPartentsAdapter. Pull-to-refresh and a broadcast on
 * HelpPartentsDetailActivity's action both clear the list and start again from page one, while a
 * bottom scroll requests the next page. Tapping a row opens HelpPartentsDetailActivity with the
 * post's pm_id, and the title's right button opens QuestionActivity1. The receiver is active from
 * onCreate to onDestroy.
 */
package com.renvenia.book.pta;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.R;
import com.renvenia.book.pta.adapter.HelpPartentsAdapter;
import com.renvenia.book.pta.bean.HelpPartentInfo;
import com.renvenia.book.pta.bean.HelpPartentListInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.businessInterface.IRunScrollListenerCallback;
import com.renvenia.book.pta.util.ColorUtils;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.pta.view.LazyListView;
import com.renvenia.book.ui.MsgTools;

import java.util.ArrayList;
import java.util.List;

public class HelpPartentsActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
                                                                LazyListView.OnScrollBottomListener, View.OnClickListener, IRunScrollListenerCallback,
                                                                BusinessHttp.ResultCallback {

    private EducationResolver business;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True during the 3-second window after a pull, so repeated pulls do not clear and reload
     * again.
     */
    private boolean isRefresh = false;
    private LazyListView lvMycircle;// 帮家长listview列表
    private List<HelpPartentInfo> list;
    private HelpPartentsAdapter adapter;
    private ActivityTitle layoutTitle;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it must be the same instance for
     * both calls.
     */
    private BasicBroadcast broadCast;

    /**
     * Total pages from the server; the starting value of 2 lets the first bottom scroll request
     * page 2 before any response has arrived.
     */
    private int mPageCount = 2;
    /**
     * 1-based page last requested, sent as text and overwritten by each successful response.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_partents_activity);

        init();
        initData();
        initAdapetr();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        layoutTitle = (ActivityTitle) findViewById(R.id.btnPtaTitle);
        layoutTitle.initBtnTitleLeft().setVisibility(View.VISIBLE);
        layoutTitle.initBtnTitleRight().setVisibility(View.VISIBLE);
        // Clicks on the right title button reach onClick, which opens the question screen.
        layoutTitle.initBtnTitleRight().setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);// 最上面刷新接口
        ColorUtils.setSwipeLayout("2",swipeLayout);

        lvMycircle = (LazyListView) findViewById(android.R.id.list);
        lvMycircle.setOnScrollBottomListener(this);
        lvMycircle.setIRunScrollListenerCallback(this);

        itemOnclick();
    }

    private void initAdapetr() {
        list = new ArrayList<HelpPartentInfo>();

        adapter = new HelpPartentsAdapter(this, list);
        lvMycircle.setAdapter(adapter);
    }

    private void initData() {

        // Stores the resolver in business, which the broadcast receiver reuses later.
        business = new EducationResolver(this);
        // The empty first argument and the page size of six are sent as written.
        business.getHelpFamilyArticle( "", mPageNo + "", "6");
    }

    private void itemOnclick(){
        lvMycircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent  = new Intent(HelpPartentsActivity.this,HelpPartentsDetailActivity.class);
                // Only the post id is passed on; the detail screen receives it under the key
                // "pm_Id".
                intent.putExtra("pm_Id",list.get(arg2).getPm_id());
                LogUtils.e("=============帮家长列表pmId==============", list.get(arg2).getPm_id());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onRefresh() {
        if (!isRefresh) {
            // The list is emptied before the reload so page one does not land after stale rows.
            list.clear();
            adapter.notifyDataSetChanged();
            mPageNo = 1;
            isRefresh = true;
            initData();
            // The spinner stops on a fixed 3-second timer, independent of when the response comes
            // back.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 3000);
        }
    }

    @Override
    public void onScrollBottom() {
        // Example: with totalPage 4 and pageNumber 4 from the last response, this is false and the
        // toast is shown instead of a request.
        if (mPageCount > mPageNo) {
            mPageNo++;
            initData();
        } else {
            MsgTools.toast(this, "没有更多了", 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens QuestionActivity1 with an explicit intent and no extras.
            case R.id.btnTitleRight:
                Intent intents = new Intent();
                intents.setClass(this, QuestionActivity1.class);
                startActivity(intents);
                break;
            default:
                break;
        }
    }

    @Override
    public void callBack(boolean state) {

    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
            if(object instanceof HelpPartentListInfo) {
                HelpPartentListInfo _HelpPartentListInfo = (HelpPartentListInfo) object;

                // Server values replace both counters; text that is not a number throws
                // NumberFormatException.
                mPageCount = Integer.parseInt(_HelpPartentListInfo.getTotalPage());
                mPageNo = Integer.parseInt(_HelpPartentListInfo.getPageNumber());
                // Rows from each page are added after the existing ones, so scrolling builds up
                // the full list.
                list.addAll(_HelpPartentListInfo.getList());
                adapter.notifyDataSetChanged();
            }
    }

    @Override
    public void onProgressUpdate(int object) {

    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        // Rolls back the page that just failed, e.g. failed page 2 makes mPageNo 1 again so the
        // next bottom scroll retries page 2; it never drops below 1.
        if (mPageNo > 1) {
            mPageNo--;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    /*
     * 注册广播接收器
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        broadCast = new BasicBroadcast();
        // This matches the action that HelpParentCommentsActivity broadcasts after a successful
        // comment or reply.
        intentFilter.addAction(HelpPartentsDetailActivity.class.getName());
        registerReceiver(broadCast, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadCast);// 取消广播接收器
    }

    /**
     * 刷新广播接收器
     */
    public class BasicBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Same reset as a pull-to-refresh, but without the guard flag or the spinner timer.
            list.clear();
            adapter.notifyDataSetChanged();
            mPageNo = 1;
            // Uses the resolver kept from the last initData instead of building a new one, which
            // depends on onCreate having already run initData.
            business.getHelpFamilyArticle("", mPageNo + "", "6");
        }
    }

}
