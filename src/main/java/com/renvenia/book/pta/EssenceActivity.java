/*
 * Lists featured articles for the member's department in pages of six, fetched through
 * EducationResolver with this activity as the result callback. onSuccess copies the page counters
 * from each response and appends its rows to the list behind EssenceAdapter. Pull-to-refresh, a
 * broadcast on EssenceDetailActivity's class name, and bottom scrolling all move the same mPageNo
 * counter before requesting. Tapping a row opens EssenceDetailActivity with that article passed as
 * a Serializable extra. The receiver is registered in onCreate and unregistered in onDestroy, so
 * broadcasts reload the list only while the activity exists.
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
import com.renvenia.book.ApplicationController;
import com.renvenia.book.EssenceDetailActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.Article;
import com.renvenia.book.pta.adapter.EssenceAdapter;
import com.renvenia.book.pta.bean.EssenceArticleListInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.businessInterface.IRunScrollListenerCallback;
import com.renvenia.book.pta.util.ColorUtils;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.pta.view.LazyListView;
import com.renvenia.book.ui.MsgTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EssenceActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
                                                    LazyListView.OnScrollBottomListener, BusinessHttp.ResultCallback, IRunScrollListenerCallback {
    private EducationResolver business;
    private SwipeRefreshLayout swipeLayout;
    private boolean isRefresh = false;
    private LazyListView lvMycircle;// 精华文章列表
    private List<Article> list;
    private EssenceAdapter adapter;
    private ActivityTitle layoutTitle;
    /**
     * Created in registerReceiver and passed to unregisterReceiver in onDestroy, so it must stay
     * the same instance between the two.
     */
    private BasicBroadcast broadCast;

    /**
     * Total pages from the server; the initial 2 lets the first bottom scroll ask for page 2
     * before any response arrives.
     */
    private int mPageCount = 2;
    /**
     * Current 1-based page, reset to 1 by refresh and by the broadcast, and sent as text.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.essence_activity);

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

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);// 最上面刷新接口
        ColorUtils.setSwipeLayout("2", swipeLayout);
        swipeLayout.setRefreshing(false);

        lvMycircle = (LazyListView) findViewById(android.R.id.list);
        lvMycircle.setOnScrollBottomListener(this);
        lvMycircle.setIRunScrollListenerCallback(this);

        itemOnclick();
    }

    private void initAdapetr() {
        list = new ArrayList<Article>();

        adapter = new EssenceAdapter(this, list);
        lvMycircle.setAdapter(adapter);
    }

    private void initData() {
        business = new EducationResolver(this);
        // The department id comes from the logged-in member held by the application object. The
        // empty second argument and the page size of six are sent as written.
        business.getEssenceArticle(getContext().getMemberInfo().getDep_id(), "", mPageNo + "", "6");

    }

    private void itemOnclick(){
        lvMycircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped position, and it is used directly as an index into list.
                Intent intent  = new Intent(EssenceActivity.this,EssenceDetailActivity.class);
                intent.putExtra("title", list.get(arg2).getTitle());
                // The article is cast to Serializable so the whole object travels in the intent;
                // if Article did not implement Serializable, this cast would throw at runtime.
                intent.putExtra("article", (Serializable) list.get(arg2));
                LogUtils.e("==========帮家长列表点击进入详情前==============", "" + list.get(arg2));
                LogUtils.e("==========帮家长列表点击进入详情前==============", "" + list.get(arg2).getTitle());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onRefresh() {
        // Ignores pulls while a refresh is still inside its 3-second window, so the list is not
        // cleared twice.
        if (!isRefresh) {
            list.clear();
            adapter.notifyDataSetChanged();
            mPageNo = 1;
            isRefresh = true;
            initData();
            // The spinner is stopped on a fixed 3-second timer, not when the response arrives.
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
        // Example: a response with totalPage 2 and pageNumber 2 makes this false, so the next
        // bottom scroll shows "no more" instead of requesting.
        if (mPageCount > mPageNo) {
            mPageNo++;
            initData();
        } else {
            MsgTools.toast(this, "没有更多了", 1000);
        }
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
            if(object instanceof EssenceArticleListInfo) {
                EssenceArticleListInfo _EssenceArticleListInfo = (EssenceArticleListInfo) object;

                // Both the total and the current page are parsed from strings; non-numeric text
                // throws NumberFormatException.
                mPageCount = Integer.parseInt(_EssenceArticleListInfo.getTotalPage());
                mPageNo = Integer.parseInt(_EssenceArticleListInfo.getPageNumber());
                // Appends, so earlier pages stay on screen until a refresh or broadcast clears
                // them.
                list.addAll(_EssenceArticleListInfo.getList());
                adapter.notifyDataSetChanged();
            }
    }

    @Override
    public void onProgressUpdate(int object) {

    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        // Step back to the last loaded page so the next bottom scroll asks for the missed one again.
        if (mPageNo > 1) {
            mPageNo--;
        }
        // The toast is shown for every failed request, including page one and refreshes.
        MsgTools.toast(this, "加载失败", 1000);
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void callBack(boolean state) {

    }

    /**
     * Returns the application object cast to ApplicationController, which throws
     * ClassCastException if the running Application is another type.
     */
    public ApplicationController getContext() {
        return (ApplicationController) getApplicationContext();
    }

    /*
     * 注册广播接收器
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        broadCast = new BasicBroadcast();
        // The action is EssenceDetailActivity's fully qualified class name, so a sender must
        // broadcast that exact string to trigger the reload.
        intentFilter.addAction(EssenceDetailActivity.class.getName());
        registerReceiver(broadCast, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(broadCast);// 取消广播接收器
    }

    /**
     * 刷新广播接收器
     */
    public class BasicBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Performs the same reset as onRefresh but without the guard or the spinner: it clears
            // the rows, returns to page 1 and fetches again.
            list.clear();
            adapter.notifyDataSetChanged();
            mPageNo = 1;
            initData();
        }
    }
}
