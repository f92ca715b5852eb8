/*
 * Shows one circle's articles as a paged list that grows when the user scrolls to the bottom and
 * reloads on pull-to-refresh or on a broadcast. The user can like an article, comment on it, or
 * reply to another member's comment. Every server call goes through an EducationResolver, and each
 * response returns to onSuccess or onError, which branch on the request's reqTypeStr. Adapter
 * callbacks save the tapped row and views in fields, and the send button and response handlers
 * read them later, so a like or comment acts on the row chosen most recently. The title's right
 * button first asks the server whether the user manages the circle, and only a positive answer
 * opens the publishing page.
 */
package com.renvenia.book.pta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.pta.adapter.CircleDetailAdapter;
import com.renvenia.book.pta.bean.CircleDetailListInfo;
import com.renvenia.book.pta.bean.CircleDetailListInfo2;
import com.renvenia.book.pta.bean.SuccessInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.businessInterface.ICircleCommemtFriendCallback;
import com.renvenia.book.pta.businessInterface.ICircleCommentCallback;
import com.renvenia.book.pta.businessInterface.ICircleParseCallback;
import com.renvenia.book.pta.businessInterface.IRunScrollListenerCallback;
import com.renvenia.book.pta.util.ColorUtils;
import com.renvenia.book.pta.util.SharedPreferencesUtils;
import com.renvenia.book.pta.util.TimeUtil;
import com.renvenia.book.pta.util.Utils;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.pta.view.LazyListView;
import com.renvenia.book.ui.MsgTools;

import java.util.ArrayList;

public class MyCircleDetailActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LazyListView.OnScrollBottomListener, ICircleCommentCallback, IRunScrollListenerCallback, ICircleParseCallback ,ICircleCommemtFriendCallback, BusinessHttp.ResultCallback {

	private ActivityTitle layoutTitle;
	private EducationResolver business;
	private SwipeRefreshLayout swipeLayout;
	private ArrayList<CircleDetailListInfo2> list2 = new ArrayList<CircleDetailListInfo2>();// 全部条目
	/**
	 * The list shared with the adapter. Each page is appended to it and a refresh clears it, so it
	 * holds pages 1 through mPageNo in order.
	 */
	private ArrayList<CircleDetailListInfo2> list;// 分页条目
	private LazyListView lvMycircle;
	private CircleDetailAdapter adapter;

	// -----------页数的计算------------------------

	private int mPageCount = 2;// 总页数 先给2页，等请求数据赋值
	private int mPageNo = 1;// 当前页数
	/**
	 * Stays true for 3000 ms after a refresh starts. While it is set, further refreshes are
	 * skipped, including those from the like, comment and broadcast handlers.
	 */
	private boolean isRefresh;

	private boolean isManager = false;
	private String circleId;
	private String title;
	/**
	 * Takes the Object passed to circleComment: 1 sends a like, and any other value opens the
	 * comment box.
	 */
	private int btnState;// 区分赞和评论 1赞 其他评论
	private int postion;
	private boolean state = false;
	private EditText etComments;//评论
	private Button btn_send;
	private LinearLayout lyCommetLayout;
	private String mEtComments;
	private TextView tvParise, tvPointPraise;// 点赞个数，当前点击的点赞控件
	private String pariseCont;
	private String id;
	private String articleId;
	private int mPariseCont;
	private RelativeLayout dialogCommentParise;
	private TextView tip_messgae_tv;
	/**
	 * Row of the article last liked or commented on. It picks the article for a plain comment and
	 * is the scroll target after a list load.
	 */
	private int index = 0;
	/**
	 * When false, the send button posts the box text as a comment on the article; when true, it
	 * posts a reply to the member chosen in the reply callback.
	 */
	private boolean Commentstate = false;
	private String name;//被回复的好友的名字
	private int commentFriendPosition;//ListItem的点击位置
	private String second_member_id;//在回复好友评论时候，被回复的好友ID
	private String article;
	
	/**
	 * Static, so it is shared by all instances of this activity. It is set true before the adapter
	 * redraws after comment, like or input-closing actions.
	 */
	public static boolean commentState=false;//listview是否滚动，scrollStateIdle

	/**
	 * Order matters: init binds the views, initData creates the resolver and requests page 1, and
	 * the adapter is then attached to the empty list that the response fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_circle_detail_activity);
		init();
		initData(mPageNo);
		initAdapetr();
		registerReceiver();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
			
	}
	

	private void init() {
		tip_messgae_tv = (TextView) findViewById(R.id.tip_messgae_tv);
		layoutTitle = (ActivityTitle) findViewById(R.id.btnPtaTitle);
		layoutTitle.initBtnTitleLeft().setVisibility(View.VISIBLE);
		layoutTitle.initBtnTitleRight().setVisibility(View.VISIBLE);
		layoutTitle.initiBtnTitleRight().setOnClickListener(this);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		etComments = (EditText) findViewById(R.id.etComments);
		btn_send=(Button)findViewById(R.id.btn_send);
		lyCommetLayout=(LinearLayout) findViewById(R.id.lyCommetLayout);
		swipeLayout.setOnRefreshListener(this);
		ColorUtils.setSwipeLayout("2", swipeLayout);
		lvMycircle = (LazyListView) findViewById(android.R.id.list);
		
		lvMycircle.setOnScrollBottomListener(this);
		lvMycircle.setIRunScrollListenerCallback(this);
		btn_send.setOnClickListener(this);
	}

	/**
	 * Re-reads circleId and title from the launching intent, then requests the given page with a
	 * fixed page size of 12, both sent as strings. The result arrives in onSuccess as
	 * "circleDetailList".
	 */
	private void initData(int mPageNo) {
		circleId = getIntent().getStringExtra("circleId");
		title = getIntent().getStringExtra("title");
		LogUtils.e("======列表跳转到圈子详情circleId======", circleId);
		business = new EducationResolver(this);
		business.getCircleArticle(circleId, mPageNo + "", "12");
	}

	private void initAdapetr() {
		list = new ArrayList<CircleDetailListInfo2>();
		adapter = new CircleDetailAdapter(this, list, this, this, this);
		lvMycircle.setAdapter(adapter);
	}

	/**
	 * The send button first hides the comment box and keyboard. It then posts either a plain
	 * comment on the row in index or a reply, depending on Commentstate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtnTitleRight:
			CircleMessageDialog();
			break;
		case R.id.btn_send:
			lyCommetLayout.setVisibility(View.GONE);
			commentState=true;
			adapter.notifyDataSetChanged();
			Utils.closedKeybord(this);
			if(!Commentstate){
				LogUtils.e("=======当前点击的是评论功能", "当前点击的是评论功能");
				circleCommentProgress(index);
			}else{
				LogUtils.e("=======当前点击的是跟评功能", "当前点击的是跟评功能");
				circleFriendComment();
			}
			break;

		default:
			break;
		}
	}

	// ---------------------加载更多使用的自定义的listview-------------------------------

	@Override
	public void onScrollBottom() {
		lyCommetLayout.setVisibility(View.GONE);
		// Example: after a response with totalPage 3 and pageNumber 1, scrolling to the bottom
		// asks for page 2, then page 3. A further scroll only shows the no-more toast, because 3 >
		// 3 is false.
		if (mPageCount > mPageNo) {
			mPageNo++;
			initData(mPageNo);
		} else {
			MsgTools.toast(this, "没有更多了", 1000);
		}
		

	}

	// ---------------下拉刷新的-------------------------------------------

	@Override
	public void onRefresh() {
		refruch();
	}

	/**
	 * Clears the rows and resets to page 1 before the request, so the response appends to an empty
	 * list. A 3000 ms timer stops the spinner rather than the response, and isRefresh blocks
	 * repeat calls until then.
	 */
	private void refruch() {

		if (!isRefresh) {
			list.clear();
			adapter.notifyDataSetChanged();
			mPageNo = 1;
			isRefresh = true;
			initData(mPageNo);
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
	 * Stores the tapped row and the popup view that holds the like and comment buttons. The like
	 * response hides that view again.
	 */
	@Override
	public void callBack(Context context, Object object, View view) {
		postion = (Integer) object;
		dialogCommentParise=(RelativeLayout)view;
		System.out.println("---czg----" + postion);
	}

	/**
	 * A true flag closes the comment box and the keyboard.
	 */
	@Override
	public void callBack(boolean state) {
		this.state = state;
		if (state) {
			commentState=true;
			lyCommetLayout.setVisibility(View.GONE);
			Utils.closedKeybord(this);
		}
	}

	/**
	 * view is the like control that was tapped, and viewB is the text showing the row's like
	 * count, which the like response updates. The comment branch sets Commentstate false so the
	 * send button posts a plain comment, not a reply.
	 */
	@Override
	public void circleComment(Context context, Object object, View view,
			int index,Object viewB) {
		postion = (Integer) object;
		tvParise=(TextView) viewB;
		tvPointPraise=(TextView) view;
		
		btnState = postion;
		this.index = index;
		if(btnState==1){
			praiseProgress(index);
		}else{
			Commentstate = false;
			etComments.setHint("说点什么...");
			lyCommetLayout.setVisibility(View.VISIBLE);
			Utils.openKeybord(etComments);
			commentState=true;
		}
	}

	// ------------------------判断是否为圈子管理员------------------------------------

	private void isCircleManager() {
		// The answer comes back as "IfCircleManager". Only a "true" success opens the publishing
		// page with this circle's id and title.
		business.getIfCircleManager(getContext().getMemberInfo().getMember_id(),
				circleId);
	}

	// --------------------------Dialog---------------------------------------

	@SuppressLint("NewApi")
	private void CircleMessageDialog() {
		// 实例化AlertDialog.Builder
		final String[] alertNames = { "发布内容" };
		// The dialog's single item runs the manager check instead of opening the publishing page
		// directly.
		AlertDialog dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT)
		// 为对话框添加选项，第一个参数是添加的选项，这里我们传递在上面定义的数组，第二个参数是监听器
				.setItems(alertNames, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isCircleManager();
						dialog.dismiss();
					}
				}).create();
		// 显示Dialog
		dialog.show();
	}

	/**
	 * 
	 * 发送对文章的评论，评论内容不能为空
	 */
	private void circleCommentProgress(int position) {
		// The article is read before the empty-text check, so position must be a valid row in list
		// even when nothing is sent.
		articleId = list.get(position).getArticleInfo().getId();
		mEtComments = etComments.getText().toString();
		if (TextUtils.isEmpty(mEtComments)) {
			MsgTools.toast(this, "请输入评论信息", 1000);
		} else {

			LogUtils.e("=======圈子详情评论接口当前是第几个Item====", "position::" + position);
			LogUtils.e("=======圈子详情评论接口参数====", "articleId::" + articleId);
			LogUtils.e("=======圈子详情评论接口参数====", "Member_id::"
					+ getContext().getMemberInfo().getMember_id());
			LogUtils.e("=======圈子详情评论接口参数====", "Comments::" + mEtComments);
			business.addPTAComment(articleId, getContext().getMemberInfo()
					.getMember_id(), mEtComments);
		}

	}

	/**
	 * 
	 * 同一用户一天点一次赞，要提示
	 */
	private void praiseProgress(int position) {
		// Keeps the article id and its like count as a string in fields, because the like response
		// needs both: it saves the time under the id and shows the count plus one.
		id = list.get(position).getArticleInfo().getId();
		pariseCont = list.get(position).getArticleInfo().getPraise();

		LogUtils.e("=======圈子详情点赞接口参数====", "getSystemTimeID::"
				+ TimeUtil.getSystemTime());
		LogUtils.e(
				"=======圈子详情点赞接口参数====",
				"SharedPreferencesIIDDD::"
						+ SharedPreferencesUtils.getInstance(this).getValueString(
								id));
		LogUtils.e("=======圈子详情点赞接口参数====", "文章ID::" + id);
		LogUtils.e("=======圈子详情点赞接口参数====", "该条item的点赞数::" + pariseCont);
		// The stored value is keyed by article id only, so the check is per article on this
		// device. If the value saved after the last successful like equals the current
		// TimeUtil.getSystemTime() value, no request is sent and a toast explains why.
		if (!TimeUtil.getSystemTime().equals(
				SharedPreferencesUtils.getInstance(this).getValueString(id))) {
			LogUtils.e("=======圈子详情点赞接口参数====", "文章ID::"
					+ list.get(position).getArticleInfo().getId());
			LogUtils.e("=======圈子详情点赞接口参数====", "会员MemberId::"
					+ getContext().getMemberInfo().getMember_id());
			LogUtils.e("=======圈子详情点赞接口参数====", "circleId::"
					+ list.get(position).getArticleInfo().getCircle_id());
			business.addPTApraise(id, getContext().getMemberInfo()
					.getMember_id(), list.get(position).getArticleInfo()
					.getCircle_id(), "qz");

		} else {
			MsgTools.toast(this, "您今天已经赞过了，明天再来吧", 3000);
		}
	}

	// ---------------接口回调处理业务请求的结果---------------------

	@Override
	public void onSuccess(BusinessRequest bRequest, Object data) {
		// Each branch casts data only after an instanceof check, so a response of another type is
		// ignored.
		if (bRequest.reqTypeStr.equals("circleDetailList")) {
			if (data instanceof CircleDetailListInfo) {
				CircleDetailListInfo _CircleDetailListInfo = (CircleDetailListInfo) data;
				if (_CircleDetailListInfo.getSuccess().equals("true")) {
					if (_CircleDetailListInfo.getList() != null
							&& _CircleDetailListInfo.getList().size() > 0) {
						tip_messgae_tv.setVisibility(View.GONE);
						// Total pages and current page arrive as strings and replace the local
						// counters, and the new rows are appended to those already shown.
						mPageCount = Integer.parseInt(_CircleDetailListInfo
								.getTotalPage());
						mPageNo = Integer.parseInt(_CircleDetailListInfo
								.getPageNumber());
						list.addAll(_CircleDetailListInfo.getList());
						// index comes from the last like or comment, and it becomes the scroll
						// target only when it is below 12, the page size.
						if(index<12){
						LogUtils.e("=======圈子详情定位====", "index::" + index);
						lvMycircle.setSelection(index);
						}
						adapter.notifyDataSetChanged();
					} else {
						tip_messgae_tv.setVisibility(View.VISIBLE);
					}
				} else {
					tip_messgae_tv.setVisibility(View.VISIBLE);
				}
			}
		} else if (bRequest.reqTypeStr.equals("addPtaApraise")) {
			if (data instanceof SuccessInfo) {
				SuccessInfo _SuccessInfo = (SuccessInfo) data;
				if (_SuccessInfo.getSuccess().equals("true")) {
					commentState=true;
					adapter.notifyDataSetChanged();
					// Saves the current time value under the article id, which praiseProgress
					// compares against to refuse a second like.
					SharedPreferencesUtils.getInstance(this).submitString(id,
							TimeUtil.getSystemTime());
					LogUtils.e("=======NowTile====", TimeUtil.getSystemTime());
					// Example: a stored count of "5" shows 6 at once, before the refresh reloads
					// the list.
					mPariseCont = Integer.parseInt(pariseCont) + 1;
					tvParise.setText(mPariseCont+"");
					refruch();
					MsgTools.toast(this, _SuccessInfo.getMsg(), 1000);
					dialogCommentParise.setVisibility(View.INVISIBLE);
				} else {
					commentState=true;
					adapter.notifyDataSetChanged();
					MsgTools.toast(this, "赞失败", 1000);
					dialogCommentParise.setVisibility(View.INVISIBLE);
				}
			}
		} else if (bRequest.reqTypeStr.equals("IfCircleManager")) {
			if (data instanceof SuccessInfo) {
				SuccessInfo _SuccessInfo = (SuccessInfo) data;
				if (_SuccessInfo.getSuccess().equals("true")) {
					Intent intent = new Intent();
					intent.setClass(this, ReleaseCircleMessageActivity.class);
					intent.putExtra("circleId", circleId);
					intent.putExtra("title", title);
					startActivity(intent);
				} else {
					MsgTools.toast(this, _SuccessInfo.getMsg(), 1000);
				}
			}
		}else if(bRequest.reqTypeStr.equals("addPTAFriendCommen")){
			if (data instanceof SuccessInfo) {
				SuccessInfo _SuccessInfo = (SuccessInfo) data;
				// On success, the text and hint are cleared and Commentstate is reset, so the next
				// send is a plain comment unless another reply is chosen.
				if (_SuccessInfo.getSuccess().equals("true")) {
					commentState=true;
					adapter.notifyDataSetChanged();
					mEtComments="";
					etComments.setHint("");
					etComments.setText("");
					Commentstate=false;
					MsgTools.toast(this, "跟评成功", 1000);
					refruch();
					
				} else {
					Commentstate=false;
					mEtComments="";
					etComments.setText("");
					etComments.setHint("");
					MsgTools.toast(this, _SuccessInfo.getMsg(), 1000);
				}
			}
		}else {
			// Any reqTypeStr not matched above is handled as the result of a plain article comment
			// sent by circleCommentProgress.
			if (data instanceof SuccessInfo) {
				SuccessInfo _SuccessInfo = (SuccessInfo) data;
				if (_SuccessInfo.getSuccess().equals("true")) {
					commentState=true;
					adapter.notifyDataSetChanged();
					mEtComments="";
					etComments.setText("");
					MsgTools.toast(this, "评论成功", 1000);
					refruch();
				} else {
					mEtComments="";
					etComments.setText("");
					MsgTools.toast(this, _SuccessInfo.getMsg(), 1000);
				}
			}
		}
		
	}

	@Override
	public void onError(BusinessRequest bRequest, Object data) {
		// A failed page after the first undoes the increment from onScrollBottom, so the next
		// scroll to the bottom asks for the same page again. For example, a failed page 3 leaves
		// mPageNo at 2.
		if (bRequest.reqTypeStr.equals("circleDetailList") && mPageNo > 1) {
			mPageNo--;
			MsgTools.toast(this, "加载失败", 1000);
		}
		
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	/**
	 * The member id in every request comes from the application object returned here.
	 */
	public ApplicationController getContext() {
		return ((ApplicationController) getApplicationContext());
	}



	@Override
	public void onProgressUpdate(int progress) {
		
	}

	//接口回调
	@Override
	public void circleComment(Context context, int index,String member_id,String articleId,String name,boolean isFriendCommet) {
		this.name=name;
		this.Commentstate=isFriendCommet;
		this.second_member_id=member_id;
		this.commentFriendPosition=index;
		this.article=articleId;
		LogUtils.e("=======评论好友文章ID====", "article::"+article);
		LogUtils.e("=======评论好友第几个position====", "position::"+commentFriendPosition);
		
		etComments.setHint("回复"+name+":");
		lyCommetLayout.setVisibility(View.VISIBLE);
		Utils.openKeybord(etComments);
	}
	
	//点击按钮发送评论好友
	public void circleFriendComment(){
		// Uses the article and member stored by the reply callback, not the row in index. Empty
		// text gives a toast and sends no request.
		mEtComments = etComments.getText().toString();
		if (TextUtils.isEmpty(mEtComments)) {
			MsgTools.toast(this, "请输入评论信息", 1000);
		}else{
			LogUtils.e("=======评论好友第几个position====", "position::"+commentFriendPosition);
			LogUtils.e("=======评论好友文章ID====", "articleId::"+article);
			LogUtils.e("=======评论人的ID====", "Member_id::"+getContext().getMemberInfo().getMember_id());
			LogUtils.e("=======被评论人id====", "member_id::"+second_member_id);
			LogUtils.e("=======评论好友内容====", "mEtComments::"+mEtComments);
			business.addPTAFriendCommen(article, getContext().getMemberInfo().getMember_id(), second_member_id,mEtComments);
			
		}
	}
	/**
	 * Any broadcast whose action is this class's name reloads the list from page 1, under the same
	 * 3000 ms guard as pull-to-refresh.
	 */
	public class BasicBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refruch();
		}
	}

	/**
	 * 注册刷新广播
	 */

	private BasicBroadcast broadCast;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
	 * activity.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		broadCast = new BasicBroadcast();
		intentFilter.addAction(MyCircleDetailActivity.class.getName());
		registerReceiver(broadCast, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCast);
	}
	
}
