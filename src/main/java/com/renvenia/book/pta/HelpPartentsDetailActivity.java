/*
 * Shows one parent-help article: a header with its title, text, picture and counts, a paged
 * comment list below it, and a bottom bar for commenting and praising. onCreate finds the views
 * and reads any saved praise record, then starts an article request and a comment request through
 * EducationResolver. Replies arrive in onSuccess, which routes them by request type string either
 * to the header or to the comment list. Praising is limited to once per day on the device by
 * PraiseHistory rows in a FinalDb, keyed by member id and article id. A receiver registered under
 * this class's name clears the list and reloads everything when it gets flag 100.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.PhotoViewActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.PraiseHistory;
import com.renvenia.book.pta.adapter.PartentsDetailAdapter;
import com.renvenia.book.pta.bean.CommentInfo;
import com.renvenia.book.pta.bean.HelpParentCommentListInfo;
import com.renvenia.book.pta.bean.HelpPartentListInfo;
import com.renvenia.book.pta.bean.SuccessInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.businessInterface.IRunScrollListenerCallback;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.pta.view.LazyListView;
import com.renvenia.book.sdk.DateUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class HelpPartentsDetailActivity extends Activity implements
		LazyListView.OnScrollBottomListener, View.OnClickListener, BusinessHttp.ResultCallback,
		IRunScrollListenerCallback {
	/**
	 * Starts at 2 so a scroll to the bottom before any comment page has arrived still asks for
	 * page 2; onSuccess overwrites both counters with the server's totalPage and pageNumber.
	 */
	private int mPageCount = 2;
	private int mPageNo = 1;
	/**
	 * Backing list shared with the adapter; it is created in initAdapetr, and comment pages are
	 * appended to this same instance.
	 */
	private List<CommentInfo> list;
	private LazyListView lvMycircle;
	private ActivityTitle layoutTitle;
	private EducationResolver business;
	private LinearLayout list_footer;
	private TextView news_title, news_content, tvComments, tvPointPraise,
			btnForward, btnComments, btnPraise;
	private ImageView resource_bg;
	private DisplayImageOptions options;
	private String pmId;
	private String memberId;
	private String secondMemberId;
	private String secondMemberName;
	private TextView tvPraiseBottom, btnCommentsBottom;
	private LinearLayout lyPraiseBottom, lyCommentsBottom;
	private PartentsDetailAdapter adapter;
	private String path;
	private ImageView ivAttention;
	private boolean isRefresh;
	private List<PraiseHistory> praiseHistoryList;
	private FinalDb finalDb;
	/**
	 * Set once the server confirms a praise in this activity; after that the bottom praise button
	 * only toasts and skips the database check.
	 */
	private boolean praise = false;
	private BasicBroadcast broadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_partents_detail);
		// Local store for PraiseHistory rows that drive the once-per-day praise rule.
		finalDb = FinalDb.create(this,"helpParentDb",false);		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10, 0)).build();
		// May be null; initData then requests comments but not the article.
		pmId = getIntent().getStringExtra("pm_Id");
		LogUtils.e("=============帮家长详情pmId==============", pmId);
		init();
		// Must run after init, because it colours tvPraiseBottom, which init finds.
		showPart();
		initData();
		// Through widgetInit, this adds the header view before setAdapter is called.
		initAdapetr();
		itemOnclick();
		registerReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 转义SQL字符串中的双引号
	private static String sqlValue(String value) {
		// Doubles each double quote so the value stays inside the double-quoted literals of the
		// where clauses, e.g. a"b becomes a""b; null is returned as null.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	// 判断点赞按钮颜色类型
	private void showPart() {
		// Only the first matching row is read: a praise dated today shows the dark liked icon, an
		// older one the grey unliked icon, and no row leaves the layout's default look.
		praiseHistoryList = finalDb.findAllByWhere(PraiseHistory.class,
				"member_id =\""+ sqlValue(getContext().getMemberInfo().getMember_id())+ "\" and article_id =\"" + sqlValue(pmId) + "\"");
		if (!StringUtils.isNullOrEmpty(praiseHistoryList)) {
			Boolean istoday = DateUtils.isToday(praiseHistoryList.get(0).getPraise_time());
			if (istoday) {
				tvPraiseBottom.setTextColor(Color.rgb(1, 1, 1));
				tvPraiseBottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_icon_like, 0, 0, 0);
			} else {
				tvPraiseBottom.setTextColor(Color.rgb(154, 154, 154));
				tvPraiseBottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_icon_unlike, 0, 0, 0);
			}
		}
	}

	// 判断赞按钮
	private void progressIsToday() {
		// Three cases: praised today gives a toast and no request; praised on an earlier day sends
		// the request and restamps the saved row with now; never praised only sends the request.
		if (!StringUtils.isNullOrEmpty(praiseHistoryList)) {
			Boolean istoday = DateUtils.isToday(praiseHistoryList.get(0).getPraise_time());
			// 当天
			if (istoday) {
				tvPraiseBottom.setTextColor(Color.rgb(1, 1, 1));
				MsgTools.toast(this, "您今天已经赞过了，明天再来吧", 3000);
				tvPraiseBottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_icon_like, 0, 0, 0);
			} else {
				tvPraiseBottom.setTextColor(Color.rgb(154, 154, 154));
				tvPraiseBottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_icon_unlike, 0, 0, 0);
				// The local row is restamped and updated right away, without waiting for the
				// server's reply.
				business.addPTApraise(pmId, getContext().getMemberInfo().getMember_id(), "", "bjz");
				praiseHistoryList.get(0).setPraise_time(new Date());
				finalDb.update(praiseHistoryList.get(0), "member_id =\""+ sqlValue(getContext().getMemberInfo().getMember_id())+ "\" and article_id =\"" + sqlValue(pmId) + "\"");
			}
		} else {
			// With no saved record, a row is written only in onSuccess, once the server reports
			// success as "true".
			business.addPTApraise(pmId, getContext().getMemberInfo().getMember_id(), "", "bjz");
		}
	}

	private void init() {
		lyCommentsBottom = (LinearLayout) findViewById(R.id.lyCommentsBottom);
		lyPraiseBottom = (LinearLayout) findViewById(R.id.lyPraiseBottom);
		btnCommentsBottom = (TextView) findViewById(R.id.btnCommentsBottom);
		tvPraiseBottom = (TextView) findViewById(R.id.tvPraiseBottom);
		layoutTitle = (ActivityTitle) findViewById(R.id.btnPtaTitle);
		layoutTitle.initBtnTitleLeft().setVisibility(View.VISIBLE);
		layoutTitle.initiBtnTitleRight().setOnClickListener(this);
		// The list also reports scroll-to-bottom and scroll state back to this activity.
		lvMycircle = (LazyListView) findViewById(android.R.id.list);
		lvMycircle.setOnScrollBottomListener(this);
		lvMycircle.setIRunScrollListenerCallback(this);
		lyCommentsBottom.setOnClickListener(this);
		lyPraiseBottom.setOnClickListener(this);
	}

	private void initAdapetr() {
		widgetInit();
		list = new ArrayList<CommentInfo>();
		adapter = new PartentsDetailAdapter(this, list);
		lvMycircle.setAdapter(adapter);
	}

	public void widgetInit() {
		// The inflated layout is used as the list's header, and JudgmentProcessCircleDetail later
		// fills its views. Because it takes position 0, every comment sits one position lower than
		// its list index.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.shopping_cart_list_footer, null);
		resource_bg = (ImageView) list_footer.findViewById(R.id.resource_bg);
		news_title = (TextView) list_footer.findViewById(R.id.news_title);
		news_content = (TextView) list_footer.findViewById(R.id.news_content);
		tvComments = (TextView) list_footer.findViewById(R.id.tvComments);
		tvPointPraise = (TextView) list_footer.findViewById(R.id.tvPointPraise);
		btnForward = (TextView) list_footer.findViewById(R.id.btnForward);
		btnComments = (TextView) list_footer.findViewById(R.id.btnComments);
		btnPraise = (TextView) list_footer.findViewById(R.id.btnPraise);
		lvMycircle.addHeaderView(list_footer);
		resource_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// path stays null or empty until an article with a picture has arrived, so a tap
				// before then does nothing.
				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent(view.getContext(),PhotoViewActivity.class);
					intent.putExtra("path", path);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_out_enter, 0);
				}
			}
		});
	}

	private void itemOnclick() {
		lvMycircle
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						LogUtils.e("=====圈子列表circleId====", (position - 1)
								+ "");

						// 位置0是列表头部，不对应评论
						if (position < 1) {
							return;
						}

						// The clicked position is mapped to a list index by subtracting one for
						// the header, e.g. position 3 reads list.get(2), and that comment's author
						// id is compared with the current member's id.
						if (getContext()
								.getMemberInfo()
								.getMember_id()
								.equals(list.get(position - 1).getMember_id())) {
							LogUtils.e("=======ID相同表示同一个人不能评论====", "");
							LogUtils.e("=======自己的ID====", getContext()
									.getMemberInfo().getMember_id());
							LogUtils.e("=======评论人的ID====",list.get(position - 1).getMember_id());
							MsgTools.toast(HelpPartentsDetailActivity.this,
									"亲，只能评论别人哦", 1000);
						} else {
							// Passes the list index, not the view position.
							CircleMessageDialog(position - 1);
						}
					}
				});

	}

	private void initData() {
		business = new EducationResolver(this);
		// The comment request always starts at page 1; the article request is made only for a
		// non-empty pmId.
		business.getFollowUp(pmId, "", mPageNo + "", "6");		
		if(!TextUtils.isEmpty(pmId)){
			business.getHelpFamilyArticle(pmId, mPageNo + "", "6");		
		}
	}

	@Override
	public void onScrollBottom() {
		// Example: with mPageCount 3 and mPageNo 2 this requests page 3; at mPageNo 3 it only
		// toasts. The page number is raised before the reply arrives, and onError lowers it again
		// for "commentList" failures.
		if (mPageCount > mPageNo) {
			mPageNo++;
			business.getFollowUp(pmId, "", mPageNo + "", "6");
		} else {
			MsgTools.toast(this, "没有更多了", 1000);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each of the three header buttons turns itself dark and the other two grey, and resets
		// its own label, which drops the count JudgmentProcessCircleDetail appended.
		case R.id.btnForward:
			btnForward.setText("转发");
			btnForward.setTextColor(Color.rgb(1, 1, 1));
			btnComments.setTextColor(Color.rgb(154, 154, 154));
			btnPraise.setTextColor(Color.rgb(154, 154, 154));
			break;
		case R.id.btnComments:
			btnComments.setText("回复");
			btnForward.setTextColor(Color.rgb(154, 154, 154));
			btnComments.setTextColor(Color.rgb(1, 1, 1));
			btnPraise.setTextColor(Color.rgb(154, 154, 154));
			break;
		case R.id.btnPraise:
			btnPraise.setText("赞");
			btnForward.setTextColor(Color.rgb(154, 154, 154));
			btnComments.setTextColor(Color.rgb(154, 154, 154));
			btnPraise.setTextColor(Color.rgb(1, 1, 1));
			break;
		case R.id.lyCommentsBottom:
			Intent intents = new Intent();
			intents.setClass(this,HelpParentCommentsActivity.class);
			intents.putExtra("pm_Id", pmId);
			intents.putExtra("memberId", memberId);
			// "1" is sent when commenting on the article itself; CircleMessageDialog sends "2"
			// along with the member being replied to.
			intents.putExtra("isComment", "1");
			startActivity(intents);
			break;
		case R.id.lyPraiseBottom:
			// When praise is true the database check is skipped and only the toast is shown.
			if (!praise) {
				progressIsToday();
			} else {
				MsgTools.toast(this, "您今天已经赞过了，明天再来吧", 3000);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onProgressUpdate(int progress) {

	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object result) {
		// "helpParentList" fills the header and "addPtaApraise" handles praising. Any other
		// request type whose result is a HelpParentCommentListInfo is treated as a comment page.
		if (bRequest.reqTypeStr.equals("helpParentList")) {
			if (result instanceof HelpPartentListInfo) {
				HelpPartentListInfo helpCircleDetailInfo = (HelpPartentListInfo) result;
				// memberId is only set here, so the bottom comment button passes null until the
				// article reply has arrived.
				memberId = getContext().getMemberInfo().getMember_id();
				JudgmentProcessCircleDetail(helpCircleDetailInfo, 0);
			}
		} else if (bRequest.reqTypeStr.equals("addPtaApraise")) {
			if (result instanceof SuccessInfo) {
				SuccessInfo helpParentPraise = (SuccessInfo) result;
				if (helpParentPraise.getSuccess().equals("true")) {
					PraiseHistory ph = new PraiseHistory();
					ph.setArticle_id(pmId);
					ph.setMember_id(getContext().getMemberInfo().getMember_id());
					ph.setPraise_time(new Date());
					finalDb.save(ph);
					tvPraiseBottom.setTextColor(Color.rgb(1, 1, 1));
					tvPraiseBottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeline_icon_like, 0, 0, 0);
					// The article is fetched again so the header shows the new praise count.
					business.getHelpFamilyArticle(pmId, mPageNo+ "", "6");
					praise = true;
					// Announces the praise with flag 101.
					sendBroadcast();
				} else {
					MsgTools.toast(this, "赞失败", 1000);
				}
			}
		} else {
			if (result instanceof HelpParentCommentListInfo) {
				HelpParentCommentListInfo helpParentCommentListInfo = (HelpParentCommentListInfo) result;
				// Both values arrive as strings; Integer.parseInt throws NumberFormatException on
				// non-numeric text.
				mPageCount = Integer.parseInt(helpParentCommentListInfo.getTotalPage());
				mPageNo = Integer.parseInt(helpParentCommentListInfo.getPageNumber());
				// Pages are appended, never replaced; a full reload relies on the receiver
				// clearing the list first.
				list.addAll(helpParentCommentListInfo.getList());
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onError(BusinessRequest bRequest, Object result) {
		// Undoes the increment made in onScrollBottom so the next scroll asks for the same page
		// again; page 1 is never lowered.
		if ("commentList".equals(bRequest.reqTypeStr) && mPageNo > 1) {
			mPageNo--;
		}
	}

	/**
	 * 功能:帮家长详情数据的处理
	 */
	private void JudgmentProcessCircleDetail(HelpPartentListInfo helpCircleDetailInfo, int position) {
		// Only the element at position is shown, and the caller passes 0; a null or empty list
		// leaves the header as it was.
		if (helpCircleDetailInfo.getList() != null && helpCircleDetailInfo.getList().size() > 0) {
			news_title.setText(helpCircleDetailInfo.getList().get(position).getTitle());
			news_content.setText(helpCircleDetailInfo.getList().get(position).getContent());
			tvComments.setText(helpCircleDetailInfo.getList().get(position).getComment_count());
			btnComments.setText("回复" + helpCircleDetailInfo.getList().get(position).getComment_count());
			tvPointPraise.setText(helpCircleDetailInfo.getList().get(position).getPraise());
			btnPraise.setText("赞" + helpCircleDetailInfo.getList().get(position).getPraise());

			// The picture name is appended to a fixed upload address, and the same full address is
			// kept in path for the full-screen viewer.
			if (!TextUtils.isEmpty(helpCircleDetailInfo.getList().get(position).getPic())) {
				path = "http://media.example:9090/upload/"
						+ helpCircleDetailInfo.getList().get(position).getPic();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(
						"http://media.example:9090/upload/"
								+ helpCircleDetailInfo.getList().get(position)
										.getPic(), resource_bg, options);
			} else {
				path = "";
				resource_bg.setBackgroundResource(R.drawable.default_bg);
			}
			// A missing or "0" comment count replaces the numbered labels set above with the bare
			// label, e.g. "回复0" becomes "回复"; the praise labels get the same treatment below.
			if (TextUtils.isEmpty(helpCircleDetailInfo.getList().get(position)
					.getComment_count())
					|| helpCircleDetailInfo.getList().get(position)
							.getComment_count().equals("0")) {
				tvComments.setText("回复");
				btnComments.setText("回复");
			}
			if (TextUtils.isEmpty(helpCircleDetailInfo.getList().get(position)
					.getPraise())
					|| helpCircleDetailInfo.getList().get(position).getPraise()
							.equals("0")) {
				tvPointPraise.setText("赞");
				btnPraise.setText("赞");
			}
		}
	}

	@Override
	public void callBack(boolean state) {
	}

	/**
	 * Casts the application object to ApplicationController, which supplies the current member's
	 * info.
	 */
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@SuppressLint("NewApi")
	private void CircleMessageDialog(final int position) {
		String[] alertNames = { "回复" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(alertNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					LogUtils.e("=======ID不相同表示不是同一个人可以评论====", "");
					LogUtils.e("=======自己的ID====", getContext().getMemberInfo().getMember_id());
					LogUtils.e("=======评论人的ID====",list.get(position).getMember_id());
					Intent intents = new Intent();
					intents.setClass(HelpPartentsDetailActivity.this,HelpParentCommentsActivity.class);
					intents.putExtra("pm_Id", pmId);
					intents.putExtra("memberId", getContext().getMemberInfo().getMember_id());
					// The reply target is the tapped comment's author, passed with that author's
					// name.
					intents.putExtra("second_member_id", list.get(position).getMember_id());
					intents.putExtra("secondMemberName",list.get(position).getMember_name());
					intents.putExtra("isComment", "2");
					startActivity(intents);
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 功能:接收广播，重新刷新数据
	 */
	public class BasicBroadcast extends BroadcastReceiver {
		/**
		 * A missing extra reads as 0. Only flag 100 triggers a reload, so this activity's own
		 * broadcast with 101 does not.
		 */
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("msg", 0);
			if (100 == flag) {
				// Clearing and resetting to page 1 before re-requesting keeps old and new pages
				// from mixing, and the notify below shows the empty list until the replies arrive.
				list.clear();
				mPageNo = 1;
				business.getFollowUp(pmId, "", mPageNo + "", "6");
				if(!TextUtils.isEmpty(pmId)){
					business.getHelpFamilyArticle(pmId, mPageNo + "", "6");		
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		broadCast = new BasicBroadcast();
		// The action is this class's fully qualified name, the same action that sendBroadcast
		// uses.
		intentFilter.addAction(HelpPartentsDetailActivity.class.getName());
		registerReceiver(broadCast, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(broadCast);
	}
	/**
	 * 功能:发动广播
	 */
	private void sendBroadcast() {
		// Sent after a successful praise with msg 101 and this class's name as the action.
		Intent broadcast = new Intent();
		broadcast.setAction(HelpPartentsDetailActivity.class.getName());
		broadcast.putExtra("msg", 101);
		sendBroadcast(broadcast);
	}

}
