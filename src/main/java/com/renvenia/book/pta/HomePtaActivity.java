/*
 * Shows a parents' home screen with four cards (circle, essence article, help-parents post, Gyhd)
 * and four tabs, filled from one home request keyed by the stored dep_id. onCreate looks up views,
 * creates the EducationResolver, sends the request and registers a receiver; onSuccess splits the
 * reply into four lists that JudgmentProcess uses to show or hide each card and fill it from the
 * list's first item. Pull-to-refresh and the broadcast both go through refrunch, which clears the
 * lists and asks again. Every click first checks for a logged-in member, and a Timer flashes the
 * ptHomeText colour until onDestroy cancels it.
 */
package com.renvenia.book.pta;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.EssenceDetailActivity;
import com.renvenia.book.HomeGyhdActivity;
import com.renvenia.book.LoginActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.Article;
import com.renvenia.book.pta.adapter.HomePtaNewMessageAdapter;
import com.renvenia.book.pta.bean.PtaHomeInfo;
import com.renvenia.book.pta.bean.PtaHomeListInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.util.ColorUtils;
import com.renvenia.book.pta.view.ActivityTitle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 家青园地
 */
public class HomePtaActivity extends Activity implements BusinessHttp.ResultCallback, SwipeRefreshLayout.OnRefreshListener {

	private HomePtaNewMessageAdapter adapter; 

	private ListView home_pta_list;
	private TextView tvCircle;
	private TextView tvEssence;
	private TextView tvHelpFamily;
	private TextView tvActivity;

	private TextView ptHomeText;

	private ActivityTitle layoutTitle;
	private ProgressBar default_load_view;


	/**
	 * Built once in onCreate and shared by the four card image loads.
	 */
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	private EducationResolver business;

	/**
	 * The four lists are replaced by each successful reply and emptied in place by refrunch, so
	 * the click handler sees empty lists between a refresh and its reply.
	 */
	private List<Article> essartInfoList;//精华告诉
	private List<PtaHomeListInfo> cicleInfoList;//cicle
	private List<PtaHomeListInfo> postInfoList;//帖子
	private List<PtaHomeListInfo> gyhdInfoList;//共雍花瓣

	private SwipeRefreshLayout swipeLayout;

	private ImageView resource_bg;
	private TextView news_content;
	private TextView news_title;


	private List<PtaHomeInfo> lst=new ArrayList<PtaHomeInfo>();

	private RelativeLayout lyCircle;//圈子
	private RelativeLayout lyEssart;//精华
	private RelativeLayout lyHelpParent;//求助父母
	private RelativeLayout lyGyhd;//共雍花瓣


	private ImageView resource_bg1;
	private ImageView resource_bg2;
	private ImageView resource_bg3;
	private ImageView resource_bg4;

	private TextView TVCircletitle;//圈子头条
	private TextView tvCircleContent;
	private TextView tvEssartTitle;//精华告诉
	private TextView tvEssartTitleContent;
	private TextView tvHelpParentTitle;//求助父母
	private TextView tvHelpParentContent;
	private TextView tvGyhdTitle;  //共雍花瓣
	private TextView tvGyhdContent;

	/**
	 * circleId, title and EssartTitle copy fields of the first item shown, for the card clicks to
	 * pass on as extras; they stay null until the first load.
	 */
	private String circleId;
	private String title;
	private String EssartTitle;
	/**
	 * Blocks overlapping swipe refreshes; onRefresh sets it and clears it 3000 ms later.
	 */
	private boolean isRefresh=false;//是否为刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_pta_activity);

		// default_bg stands in while loading, for an empty URI and on failure; RGB_565 stores 2
		// bytes per pixel, and RoundedBitmapDisplayer(10, 0) rounds corners by 10 px with no
		// margin.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg)
				// resource or drawable

				.showImageForEmptyUri(R.drawable.default_bg)
				// resource or drawable
				.showImageOnFail(R.drawable.default_bg)
				// resource or drawable
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10, 0))// 设置成圆角图片
				.build(); // 构建完成

		// init must come before getUserInfo because onSuccess writes into the views it looks up,
		// and initData must come before getUserInfo because that method calls business.
		init();
		initData();
		getUserInfo();
		registerReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		// The activity passes itself in; replies for the home request are handled in onSuccess
		// below.
		business = new EducationResolver(this);
	}

	private void init() {
		swipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
		ptHomeText=(TextView) findViewById(R.id.ptHomeText);
		resource_bg1=(ImageView) findViewById(R.id.resource_bg1);
		resource_bg2=(ImageView) findViewById(R.id.resource_bg2);
		resource_bg3=(ImageView) findViewById(R.id.resource_bg3);
		resource_bg4=(ImageView) findViewById(R.id.resource_bg4);
		default_load_view = (ProgressBar) this.findViewById(R.id.default_load_view);
		default_load_view = (ProgressBar) this.findViewById(R.id.default_load_view);
		default_load_view = (ProgressBar) this.findViewById(R.id.default_load_view);
		default_load_view = (ProgressBar) this.findViewById(R.id.default_load_view);
		layoutTitle=(ActivityTitle) findViewById(R.id.btnPtaTitle);
		// The home screen hides the title bar's left button.
		layoutTitle.initBtnTitleLeft().setVisibility(View.GONE);
		tvCircle=(TextView) findViewById(R.id.tvCircle);
		tvEssence=(TextView) findViewById(R.id.tvEssence);
		tvHelpFamily=(TextView) findViewById(R.id.tvHelpFamily);
		tvActivity=(TextView) findViewById(R.id.tvActivity);

		news_title=(TextView) findViewById(R.id.news_title);
		news_content=(TextView) findViewById(R.id.news_content);
		resource_bg=(ImageView) findViewById(R.id.resource_bg);
		TVCircletitle=(TextView) findViewById(R.id.TVCircletitle);
		tvCircleContent=(TextView) findViewById(R.id.tvCircleContent);
		tvEssartTitle=(TextView) findViewById(R.id.tvEssartTitle);
		tvEssartTitleContent=(TextView) findViewById(R.id.tvEssartTitleContent);

		tvGyhdTitle=(TextView) findViewById(R.id.tvGyhdTitle);
		tvGyhdContent=(TextView) findViewById(R.id.tvGyhdContent);

		tvHelpParentTitle=(TextView) findViewById(R.id.tvHelpParentTitle);
		tvHelpParentContent=(TextView) findViewById(R.id.tvHelpParentContent);

		swipeLayout.setOnRefreshListener(this);
		ColorUtils.setSwipeLayout("2", swipeLayout);
		// Keeps the spinner hidden until the user pulls.
		swipeLayout.setRefreshing(false);

		lyCircle=(RelativeLayout) findViewById(R.id.lyCircle);
		lyEssart=(RelativeLayout) findViewById(R.id.lyEssart);
		lyHelpParent=(RelativeLayout) findViewById(R.id.lyHelpParent);
		lyGyhd=(RelativeLayout) findViewById(R.id.lyGyhd);

		// All eight clickable views share one listener, which branches on the view id.
		lyCircle.setOnClickListener(onClick);
		lyEssart.setOnClickListener(onClick);
		lyHelpParent.setOnClickListener(onClick);
		lyGyhd.setOnClickListener(onClick);

		tvCircle.setOnClickListener(onClick);
		tvEssence.setOnClickListener(onClick);
		tvHelpFamily.setOnClickListener(onClick);
		tvActivity.setOnClickListener(onClick);

		spark(ptHomeText);//文字闪烁

	}


	/**
	 * Opens LoginActivity when the application holds no member info.
	 */
	private void isLogin()
	{
		if (getContext().getMemberInfo() == null) {
			Intent intent = new Intent(HomePtaActivity.this, LoginActivity.class);
			this.startActivity(intent);

		}
	}

	/**
	 * Each branch opens LoginActivity instead of its target when no member is logged in. The four
	 * text tabs open list screens, and the four cards open the detail of the item they show.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.tvCircle:
				if (getContext().getMemberInfo() == null) {
					Intent intents = new Intent(HomePtaActivity.this, LoginActivity.class);
					HomePtaActivity.this.startActivity(intents);
				}else{
					intent = new Intent();
					intent.setClass(HomePtaActivity.this, MyCircleActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.tvEssence:

				if (getContext().getMemberInfo() == null) {
					Intent intents = new Intent(HomePtaActivity.this, LoginActivity.class);
					HomePtaActivity.this.startActivity(intents);
				}else{
					intent = new Intent();
					intent.setClass(HomePtaActivity.this, EssenceActivity.class);
					startActivity(intent);
				}


				break;
			case R.id.tvHelpFamily:

				if (getContext().getMemberInfo() == null) {
					Intent intents = new Intent(HomePtaActivity.this, LoginActivity.class);
					HomePtaActivity.this.startActivity(intents);
				}else{
					intent = new Intent();
					intent.setClass(HomePtaActivity.this, HelpPartentsActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.tvActivity:

				if (getContext().getMemberInfo() == null) {
					Intent intents = new Intent(HomePtaActivity.this, LoginActivity.class);
					HomePtaActivity.this.startActivity(intents);
				}else{
					intent = new Intent();
					intent.setClass(HomePtaActivity.this, HomeGyhdActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.lyCircle:
				if (getContext().getMemberInfo() == null) {
					Intent intents = new Intent(HomePtaActivity.this, LoginActivity.class);
					HomePtaActivity.this.startActivity(intents);
				}else{
					intent = new Intent();
					intent.setClass(HomePtaActivity.this, MyCircleDetailActivity.class);
					// Passes the circle id and title saved by CircleBusinessProcessing.
					intent.putExtra("circleId", circleId);
					intent.putExtra("title", title);
					startActivity(intent);
				}
				break;
			case R.id.lyEssart:

				if (getContext().getMemberInfo() == null) {
					Intent intents = new Intent(HomePtaActivity.this, LoginActivity.class);
					HomePtaActivity.this.startActivity(intents);
				}else if(!essartInfoList.isEmpty()){
					intent = new Intent();
					intent.setClass(HomePtaActivity.this, EssenceDetailActivity.class);
					intent.putExtra("title", EssartTitle);
					// Passes the first essence article itself, cast to Serializable, together with
					// its saved title.
					intent.putExtra("article", (Serializable)essartInfoList.get(0));
					startActivity(intent);
				}
				break;
			case R.id.lyHelpParent:

				if (getContext().getMemberInfo() == null) {
					Intent intents = new Intent(HomePtaActivity.this, LoginActivity.class);
					HomePtaActivity.this.startActivity(intents);
				}else if(!postInfoList.isEmpty()){
					intent = new Intent();
					intent.setClass(HomePtaActivity.this, HelpPartentsDetailActivity.class);
					// The detail screen receives only the first post's pm_id.
					intent.putExtra("pm_Id", postInfoList.get(0).getPm_id());
					startActivity(intent);
				}
				break;
			case R.id.lyGyhd:
				if (getContext().getMemberInfo() == null) {
					Intent intents = new Intent(HomePtaActivity.this, LoginActivity.class);
					HomePtaActivity.this.startActivity(intents);
				}else{
					// The Gyhd card opens the same screen as the activity tab, with no extras.
					intent = new Intent();
					intent.setClass(HomePtaActivity.this, HomeGyhdActivity.class);
					startActivity(intent);
				}
				break;

			}
		}
	};
	//获取用户信息
	private void getUserInfo()
	{
		// dep_id falls back to "0" when the memberInfo preferences hold no value, and the request
		// is still sent.
		SharedPreferences sp = this.getSharedPreferences("memberInfo", MODE_PRIVATE);
		String dep_id=sp.getString("dep_id","0");

		LogUtils.e("-------dep_id-------", dep_id);
		business.getPtaHomeList2(dep_id);//获取
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object result) {
		// Only a PtaHomeInfo result is used; any other result type is ignored.
		if(result instanceof PtaHomeInfo)
		{
			PtaHomeInfo _PtaHomeInfo=(PtaHomeInfo) result;
			cicleInfoList=_PtaHomeInfo.getCircleArticle();//圈子
			essartInfoList=_PtaHomeInfo.getEssArticle();//精华
			postInfoList=_PtaHomeInfo.getPostMessage();//父母
			gyhdInfoList=_PtaHomeInfo.getGyhdInfo();//共雍花瓣
			// The fields are set before the cards are filled, so later clicks work on the same
			// lists the cards show.
			JudgmentProcess(cicleInfoList, essartInfoList, postInfoList, gyhdInfoList);

		}
	}

	@Override
	public void onProgressUpdate(int progress) {

	}

	/**
	 * A failed request leaves the cards as they were.
	 */
	@Override
	public void onError(BusinessRequest bRequest, Object result) {

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	/**
	 * A card is shown and filled only when its list is non-null and non-empty; otherwise it is set
	 * GONE. For example, three circle items and an empty essence list show the circle card with
	 * item 0 and hide the essence card.
	 */
	private void JudgmentProcess(List<PtaHomeListInfo> cicleInfoList, List<Article> essartInfoList, List<PtaHomeListInfo> postInfoList, List<PtaHomeListInfo> gyhdInfoList) {
		if(cicleInfoList!=null && cicleInfoList.size()>0)
		{
			lyCircle.setVisibility(View.VISIBLE);
			CircleBusinessProcessing(cicleInfoList);
		}else
		{
			lyCircle.setVisibility(View.GONE);
		}

		if(essartInfoList!=null && essartInfoList.size()>0)
		{
			lyEssart.setVisibility(View.VISIBLE);
			EssartiBusinessProcessing(essartInfoList);
		}else
		{
			lyEssart.setVisibility(View.GONE);
		}

		if(postInfoList!=null && postInfoList.size()>0)
		{
			lyHelpParent.setVisibility(View.VISIBLE);
			HelpParentBusinessProcessing(postInfoList);
		}else
		{
			lyHelpParent.setVisibility(View.GONE);
		}

		if(gyhdInfoList!=null && gyhdInfoList.size()>0)
		{
			lyGyhd.setVisibility(View.VISIBLE);
			GyhbBusinessProcessing(gyhdInfoList);
		}else
		{
			lyGyhd.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新
	 */
	private void refrunch()
	{
		// Clears in place rather than replacing, so the card texts stay until the new reply
		// changes or hides them.
		if(cicleInfoList!=null) cicleInfoList.clear();
		if(essartInfoList!=null) essartInfoList.clear();
		if(postInfoList!=null) postInfoList.clear();
		if(gyhdInfoList!=null) gyhdInfoList.clear();
		getUserInfo();
	}

	private void CircleBusinessProcessing(List<PtaHomeListInfo> list)//圈子 业务处理
	{
		// Only item 0 is used; the id and title are kept for the lyCircle click.
		circleId=list.get(0).getCircle_id();//圈子Id
		title=list.get(0).getTitle();//圈子标题
		TVCircletitle.setText(list.get(0).getTitle());//标题
		tvCircleContent.setText(list.get(0).getContent());//内容

		// The image URL is the fixed upload base address with the item's pic name appended.
		ImageLoader.getInstance().displayImage("http://www.pta-server.example:9090/upload/"+list.get(0).getPic(), resource_bg1, options);//头像
	}

	private void EssartiBusinessProcessing(List<Article> list)//精华
	{
		EssartTitle=list.get(0).getTitle();
		tvEssartTitle.setText(list.get(0).getTitle());//标题
		// The essence card's second line is the article's article_dec.
		tvEssartTitleContent.setText(list.get(0).getArticle_dec());//内容
		ImageLoader.getInstance().displayImage("http://www.pta-server.example:9090/upload/"+list.get(0).getPic(), resource_bg2, options);//头像
	}

	private void HelpParentBusinessProcessing(List<PtaHomeListInfo> list)//求助父母
	{
		tvHelpParentTitle.setText(list.get(0).getTitle());//标题
		tvHelpParentContent.setText(list.get(0).getContent());//内容
		ImageLoader.getInstance().displayImage("http://www.pta-server.example:9090/upload/"+list.get(0).getPic(), resource_bg3, options);//头像
	}

	private void GyhbBusinessProcessing(List<PtaHomeListInfo> list)//共雍花瓣
	{
		tvGyhdTitle.setText(list.get(0).getTitle());//标题
		// The Gyhd card's second line is the address, not a content field.
		tvGyhdContent.setText(list.get(0).getAddress());//内容
		ImageLoader.getInstance().displayImage("http://www.pta-server.example:9090/upload/"+list.get(0).getPic(), resource_bg4, options);//头像
	}


	/**
	 * 注册广播
	 */
	private BasicBroadcast broadCast;
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		broadCast = new BasicBroadcast();
		// The action is this class's fully qualified name, so any broadcast sent with that action
		// reloads the home data.
		intentFilter.addAction(HomePtaActivity.class.getName());
		registerReceiver(broadCast, intentFilter);
	}

	/**
	 * 广播接收
	 */
	public class BasicBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered without a handler runs on the main thread, so refrunch may
			// touch views here.
			refrunch();
		}
	}


	/**
	 * clo cycles 0→1→2→3→0 with transparent, yellow, red and blue text, one step per 100 ms tick,
	 * so one full cycle takes 400 ms.
	 */
	private int clo=0;
	private Timer timer;
	public void spark(final TextView touchScreen){
		// TimerTask runs on the Timer's own thread, which is why each colour change goes through
		// runOnUiThread.
		timer = new Timer();
		TimerTask taskcc = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(clo==0){
							clo=1;
							touchScreen.setTextColor(Color.TRANSPARENT);
						}else if(clo==1){
							clo=2;
							touchScreen.setTextColor(Color.YELLOW);
						}else if(clo==2){
							clo=3;
							touchScreen.setTextColor(Color.RED);
						}else{
							clo=0;

							touchScreen.setTextColor(Color.BLUE);
						}

					}
				});
			}
		};
		// The first tick runs after 1 ms, then one every 100 ms, measured from the end of the
		// previous run.
		timer.schedule(taskcc, 1,100);
	}

	public ApplicationController getContext() {
		// Casts the application object to ApplicationController, which holds the member info used
		// by the login checks.
		return (ApplicationController) getApplicationContext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate and stops the timer so no more ticks reach the
		// destroyed view.
		unregisterReceiver(broadCast);
		if(timer!=null) timer.cancel();
	}

	@Override
	public void onRefresh() {
		// Pulls made while a refresh is in progress are ignored.
		if(!isRefresh)
		{
			isRefresh=true;
			refrunch();
			// The spinner is hidden after a fixed 3000 ms, whether or not the reply has arrived.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
					isRefresh=false;
				}
			}, 3000);
		}
	}
}
