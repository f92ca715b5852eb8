/*
 * Shows the paged comment list of one circle article, whose id comes from the launching intent's
 * "articleId" extra. Each fetch asks EducationResolver for page mPageNo with ten items and this
 * activity as the result callback. onSuccess then overwrites both page counters from the response
 * and appends its comments to the list behind the adapter. Pull-to-refresh empties the list and
 * restarts at page one, and a bottom scroll requests the next page while pages remain. onError
 * rolls the page number back so the same page can be asked for again.
 */
package com.renvenia.book.pta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.R;
import com.renvenia.book.pta.adapter.CircleDetailMoreCommentAdapter;
import com.renvenia.book.pta.bean.CircleCommentInfo;
import com.renvenia.book.pta.bean.CircleCommentListInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.businessInterface.IRunScrollListenerCallback;
import com.renvenia.book.pta.util.ColorUtils;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.pta.view.LazyListView;
import com.renvenia.book.ui.MsgTools;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailMoreCommentActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
                                                                LazyListView.OnScrollBottomListener, View.OnClickListener, IRunScrollListenerCallback,
                                                                BusinessHttp.ResultCallback{

    private EducationResolver business;
    private SwipeRefreshLayout swipeLayout;
    private LazyListView listView;// 评论列表
    private ActivityTitle layoutTitle;

    private List<CircleCommentInfo> list;
    private CircleDetailMoreCommentAdapter adapter;

    /**
     * Total pages reported by the server; it starts at 2 so the first bottom scroll can request
     * page 2 before any response has set it.
     */
    private int mPageCount = 2;
    /**
     * Page last requested or loaded, counted from 1 and sent to the server as text.
     */
    private int mPageNo = 1;
    /**
     * Blocks a second pull from clearing and reloading again within the 3-second window set in
     * onRefresh.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_more_comment_activity);

        init();
        initData();
        initAdapetr();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        layoutTitle = (ActivityTitle) findViewById(R.id.btnPtaTitle);
        layoutTitle.initBtnTitleLeft().setVisibility(View.VISIBLE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);// 最上面刷新接口
        ColorUtils.setSwipeLayout("2",swipeLayout);
        swipeLayout.setRefreshing(false);

        listView = (LazyListView) findViewById(android.R.id.list);
        listView.setOnScrollBottomListener(this);
        listView.setIRunScrollListenerCallback(this);
    }

    private void initAdapetr() {
        list = new ArrayList<CircleCommentInfo>();

        adapter = new CircleDetailMoreCommentAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void initData() {
        String articleId = getIntent().getStringExtra("articleId");
        LogUtils.e("======圈子详情评论更多界面进来的文章ID=====", articleId);
        // With no article id, no request is sent and the list is left as it is.
        if(!TextUtils.isEmpty(articleId)){
            // A new resolver is built on every call, with this activity receiving its result.
            business = new EducationResolver(this);
            business.getCircleComment(articleId, mPageNo + "", "10");
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            // Clearing before the reload keeps page one from being appended after the old rows.
            list.clear();
            adapter.notifyDataSetChanged();
            mPageNo = 1;
            isRefresh = true;
            initData();
            // The spinner is hidden and the guard released after a fixed 3 seconds, whether or not
            // the request has finished by then.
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
        // Example: after a response with totalPage 3 and pageNumber 2, one more bottom scroll
        // requests page 3; the scroll after that only shows the toast.
        if(mPageCount > mPageNo) {
            mPageNo++;
            initData();
        } else {
            MsgTools.toast(this, "没有更多了", 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        if(object instanceof CircleCommentListInfo) {
            CircleCommentListInfo _CircleCommentListInfo = (CircleCommentListInfo) object;

            // Both counters arrive as strings, so a value that is not a number throws
            // NumberFormatException here.
            mPageCount = Integer.parseInt(_CircleCommentListInfo.getTotalPage());
            mPageNo = Integer.parseInt(_CircleCommentListInfo.getPageNumber());
            // Rows are appended rather than replaced, so pages accumulate; only onRefresh empties
            // the list.
            list.addAll(_CircleCommentListInfo.getList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgressUpdate(int object) {

    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        // Undoes the increment made in onScrollBottom: if page 3 fails, mPageNo drops back to 2
        // and the next bottom scroll asks for page 3 again. Page 1 is never decremented.
        if (mPageNo > 1) {
            mPageNo--;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

}
