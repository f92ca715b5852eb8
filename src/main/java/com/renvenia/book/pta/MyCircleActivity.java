/*
 * Shows the signed-in member's circles in a paged list, with search, pull-to-refresh and a follow
 * checkbox on each row. onCreate finds the views and sends the first page request through
 * EducationResolver; replies come back to onSuccess or onError, which use the request's reqTypeStr
 * to tell "CircleCare" follow replies apart from list-page replies. Refresh, search and
 * scroll-to-bottom paging all share the page state in mPageNo and mPageCount, and each list reply
 * overwrites it. The checkbox being changed and the state the user asked for are held in cbState
 * and isManager until the follow reply arrives.
 */
package com.renvenia.book.pta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.pta.adapter.MyCircleAdapter;
import com.renvenia.book.pta.bean.CircleInfo;
import com.renvenia.book.pta.bean.MyCircleListInfo;
import com.renvenia.book.pta.bean.SuccessInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.businessInterface.IRunScrollListenerCallback;
import com.renvenia.book.pta.util.ColorUtils;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.pta.view.LazyListView;
import com.renvenia.book.ui.MsgTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子列表
 *
 */
public class MyCircleActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
		LazyListView.OnScrollBottomListener, BusinessHttp.ResultCallback, IRunScrollListenerCallback {
	/**圈子  */
	private LazyListView lvMycircle;
	/**自定义控件标题  */
	private ActivityTitle layoutTitle;
	/**
	 * Replaced by a new EducationResolver on every initData call, so careCircle always goes
	 * through the instance made by the latest list request.
	 */
	private EducationResolver business;
	/**圈子集合  */
	private List<CircleInfo> list;
	/**
	 * Wraps the same list object, so clearing or adding to list and then calling
	 * notifyDataSetChanged is how the rows change.
	 */
	private MyCircleAdapter adapter;
	/**搜索框  */
	private EditText search_tv;
	/**搜索按钮  */
	private ImageButton searchBtn;
	/**搜索内容  */
	private String serarcConten = "";
	/**下拉刷新  */
	private SwipeRefreshLayout swipeLayout;
	/**判断是否刷新  */
	private boolean isRefresh = false;
	/**总的页数  */
	private int mPageCount = 2;
	/**当前页数  */
	private int mPageNo = 1;
	/**当前条的位置  */
	private int postion;
	/**当前操作的CheckBox按钮  */
	private CheckBox cbState;
	private String pageNumber;
	/**会员Id  */
	private String memberId;
	/**是否选中关注  */
	private boolean isManager = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_circle_activity);
		init();
		// initData runs before initAdapetr, so list and adapter must exist before a list reply
		// reaches onSuccess, which appends to list.
		initData("", mPageNo);
		initAdapetr();
		// Must follow initAdapetr, because it registers its listener on the adapter.
		ProgressCheckBox();
	}

	/**
	 * <p>
	 * Title: ProgressCheckBox
	 * </p>
	 * <p>
	 * Description: 控制CheckBox按钮
	 * </p>
	 */
	private void ProgressCheckBox() {
		adapter.setOnItemClickListener(new MyCircleAdapter.OnItemCheckClickListener() {
			public void onItemClick(int position, String circle_id,
					CheckBox view, boolean isChecked) {
				// The clicked box is kept so the reply handlers can set its final state; if two
				// boxes are clicked quickly, only the later one is kept.
				cbState = view;
				if (isChecked) {
					isManager = true;
					// Sends "2" as the third argument when following and an empty string when
					// unfollowing.
					business.careCircle(circle_id, memberId, "2");
				} else {
					isManager = false;
					business.careCircle(circle_id, memberId, "");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * <p>
	 * Title: init
	 * </p>
	 * <p>
	 * Description:初始化控件
	 * </p>
	 */
	private void init() {
		search_tv = (EditText) findViewById(R.id.search_tv);
		searchBtn = (ImageButton) findViewById(R.id.searchBtn);

		layoutTitle = (ActivityTitle) findViewById(R.id.btnPtaTitle);
		layoutTitle.initBtnTitleLeft().setVisibility(View.VISIBLE);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		// 设置刷新图片的颜色
		ColorUtils.setSwipeLayout("2", swipeLayout);
		swipeLayout.setRefreshing(false);

		lvMycircle = (LazyListView) findViewById(R.id.MyCircleList);

		lvMycircle.setOnScrollBottomListener(this);
		lvMycircle.setIRunScrollListenerCallback(this);
		onClick();
		itemOnclick();
	}

	/**
	 * <p>
	 * Title: initAdapetr
	 * </p>
	 * <p>
	 * Description: 绑定适配器
	 * </p>
	 */
	private void initAdapetr() {
		list = new ArrayList<CircleInfo>();
		adapter = new MyCircleAdapter(MyCircleActivity.this, list);
		lvMycircle.setAdapter(adapter);
	}

	/**
	 * <p>
	 * Title: onClick
	 * </p>
	 * <p>
	 * Description:按钮的监听 事件
	 * </p>
	 */
	private void onClick() {
		// 搜索按钮的监听
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				serarcConten = search_tv.getText().toString();
				// Empty text only shows a toast and leaves the current list as it is.
				if (!TextUtils.isEmpty(serarcConten)) {
					LogUtils.e("----搜索内容------", serarcConten);
					list.clear();
					adapter.notifyDataSetChanged();
					// Resets the page to 1 and requests it; the term stays in serarcConten, so
					// later refresh and paging requests reuse it.
					initData(serarcConten, mPageNo = 1);
				} else {
					MsgTools.toast(MyCircleActivity.this, "搜索内容不能为空",
							2300);
				}
			}
		});
	}

	/**
	 * <p>
	 * Title: itemOnclick
	 * </p>
	 * <p>
	 * Description:ListView中的item的的监听事件
	 * </p>
	 */
	private void itemOnclick() {
		lvMycircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogUtils.e("=====圈子列表circleId====", list.get(arg2)
						.getCircle_id());
				LogUtils.e("=====圈子列表status====", list.get(arg2).getStatus());
				LogUtils.e("=====圈子列表title====", list.get(arg2)
						.getCircle_name());
				// 跳转的到详情页
				Intent intent = new Intent();
				// 传递数据到MyCircleDetailActivity中
				intent.setClass(MyCircleActivity.this,
						MyCircleDetailActivity.class);
				intent.putExtra("circleId", list.get(arg2).getCircle_id());
				intent.putExtra("status", list.get(arg2).getStatus());
				intent.putExtra("title", list.get(arg2).getCircle_name());
				// Status "2" blocks opening the detail page; the intent is built but never
				// started.
				if (list.get(arg2).getStatus().equals("2")) {
					MsgTools
							.toast(MyCircleActivity.this, "圈子暂未开通", 2300);
				} else {
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * <p>
	 * Title: initData
	 * </p>
	 * <p>
	 * Description:请求数据
	 * </p>
	 */
	private void initData(String name, int pageNo) {
		// memberId is set to an empty string when missing and is later sent by careCircle; the
		// list request below reads the member id again directly.
		memberId = getContext().getMemberInfo().getMember_id();
		if (TextUtils.isEmpty(memberId)) {
			memberId = "";
		}
		LogUtils.e("======memberId=====", memberId);
		business = new EducationResolver(this);
		business.getMyCircleList(getContext().getMemberInfo().getMember_id(),
				name, String.valueOf(pageNo), "6");
	}

	// 下拉刷新
	public void onRefresh() {
		// isRefresh drops repeated pulls until the 3000 ms timer clears it; the timer stops the
		// spinner whether or not the reply has arrived.
		if (!isRefresh) {
			list.clear();
			adapter.notifyDataSetChanged();
			mPageNo = 1;
			isRefresh = true;
			initData(serarcConten, mPageNo);
			// 3秒后更新刷新状态
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
					isRefresh = false;
				}
			}, 3000);
		}
	}

	// ListView滑到最底部
	public void onScrollBottom() {
		// If a reply gave totalPage 3 and pageNumber 1, the next scrolls ask for page 2 and then
		// page 3, and after that only the toast shows.
		if (mPageCount > mPageNo) {
			mPageNo++;
			initData(serarcConten, mPageNo);
		} else {
			MsgTools.toast(MyCircleActivity.this, "没有更多了", 1000);
		}
	}

	// 请求成功回调
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// The follow reply and the list reply share this callback, and reqTypeStr is what tells
		// them apart.
		if (bRequest.reqTypeStr.equals("CircleCare")) {
			if (object instanceof SuccessInfo) {
				SuccessInfo _SuccessInfo = (SuccessInfo) object;
				if (_SuccessInfo.getSuccess().equals("true")) {
					MsgTools.toast(MyCircleActivity.this,
							_SuccessInfo.getMsg(), 1000);
					// When the call succeeds, the box shows the state the user asked for; when it
					// fails, the box is unchecked whatever was asked.
					if (isManager) {
						cbState.setChecked(true);
					} else {
						cbState.setChecked(false);
					}
				} else {
					MsgTools.toast(MyCircleActivity.this,
							_SuccessInfo.getMsg(), 1000);
					cbState.setChecked(false);
				}
			}
		} else {
			if (object instanceof MyCircleListInfo) {
				MyCircleListInfo _MyCircleListInfo = (MyCircleListInfo) object;

				mPageCount = Integer.parseInt(_MyCircleListInfo.getTotalPage());
				mPageNo = Integer.parseInt(_MyCircleListInfo.getPageNumber());
				// Appends, so pages build up one after another; refresh and search clear the list
				// first so results start over.
				list.addAll(_MyCircleListInfo.getList());
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onError(BusinessRequest bRequest, Object object) {
		// A failed follow call sets the box back to the opposite of the state asked for; the null
		// check covers an error that arrives before any box was clicked.
		if ("CircleCare".equals(bRequest.reqTypeStr)) {
			if (cbState != null) {
				cbState.setChecked(!isManager);
			}
		} else if (mPageNo > 1) {
			mPageNo--;
		}
	}

	public void onProgressUpdate(int progress) {
	}

	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	public void callBack(boolean state) {
	}

	/**
	 * The cast only works while the app's Application class is ApplicationController.
	 */
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

}
