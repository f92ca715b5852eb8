/*
 * Shows one column's home feed: a list whose header is an auto-advancing image carousel of hot
 * articles, filled from a single POST sent the first time the page becomes visible and again on
 * each pull-to-refresh. onCreate reads the column from the arguments set by newInstance, and
 * onViewCreated builds the list, header and carousel views; postLoad needs both, since it sends
 * the column's dep_id and writes its results into those views. The response splits into hot
 * articles, which feed GuidePageAdapter and its indicator dots, and several other lists that
 * become Article rows, sorted by per-column order numbers and handed to NewsHotAdapter. A
 * background thread posts a message every six seconds to advance the carousel until onDestroy
 * clears isLoop.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.PageDetailActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.NewsHotAdapter;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.ArticleOrder;
import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.bean.PostMessage;
import com.renvenia.book.bean.Resource;
import com.renvenia.book.bean.SpecialInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.pta.util.SharedPreferencesUtils;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyViewPager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HomeHotNewsFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Pull-to-refresh container; its indicator is shown when a load starts and hidden in onFinish,
	 * and also three seconds after a manual refresh.
	 */
	private SwipeRefreshLayout swipeLayout;
	// 展示列表
	private ListView news_lv;
	// 空消息TextView
	private TextView tip_messgae_tv;
	//头部视图
	private View headerView;
	/**
	 * Hot-article carousel inside headerView; its height is set in onViewCreated and its page is
	 * advanced by handler.
	 */
	private MyViewPager mFlipper;
	private TextView news_title;
	/**
	 * Holds one indicator dot per hot article, so a child index equals the article index used in
	 * onPageSelected.
	 */
	private LinearLayout guide_layout;
	//文章适配器
	private NewsHotAdapter newsAdapter ;
	/**
	 * Rebuilt on every successful load that carries hot articles.
	 */
	private GuidePageAdapter adapter;
	//记录专栏信息
	private ColumnInfo columnInfo;
	//请求异步类
	private AsyncHttpClient asyncHttpClient;
	//是否正在刷新
	private boolean isRefresh = false;
	//首页资讯全部数据
	private List<Article> articleList_ = new ArrayList<Article>();
	//数据是否被显示出来
	private boolean dataisshow = false ;
	//图片之前的位置
	private int previousSelectPosition = 0;
	//图片刷新
	private boolean isLoop = true;
	
	//传递不同的专栏信息
	public static HomeHotNewsFragment newInstance(ColumnInfo columnInfo) {
		// The column is stored under the "columnInfo" key, which onCreate reads back.
		HomeHotNewsFragment fragment = new HomeHotNewsFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("columnInfo", columnInfo);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Returns null when there is no container, so the fragment then has no view; otherwise the
	 * layout is inflated without attaching it, because the fragment manager attaches it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		if (container == null) {
			return null;
		}

		LayoutInflater localInflater = (LayoutInflater) (getActivity())
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = localInflater.inflate(R.layout.education_book_news_fragment,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The header is added to the list before setAdapter, which ListView on older platform
		// versions requires.
		super.onViewCreated(view, savedInstanceState);
		
		//设置刷新控件
		swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		//设置刷新的回调处理接口
		swipeLayout.setOnRefreshListener(HomeHotNewsFragment.this);
		//把这个组件设置到父控件中进行处理
		setSwipeLayout(swipeLayout);
		
		//实例化头部视图
		 headerView = View.inflate(getActivity(), R.layout.education_book_news_hot_header_fragment, null);
		//实例化加载提示信息
		tip_messgae_tv =(TextView)view.findViewById(R.id.tip_messgae_tv);
		//实例化列表
		news_lv = (ListView)view.findViewById(R.id.news_lv);
		//页面内容
		mFlipper = (MyViewPager)headerView.findViewById(R.id.flipper);
		news_title = (TextView)headerView.findViewById(R.id.news_title);
		guide_layout = (LinearLayout)headerView.findViewById(R.id.guide_layout);
		//调整图片的长宽
 		ViewGroup.LayoutParams lp= mFlipper.getLayoutParams();
 		// The carousel height is the screen width minus a third of it minus 50 pixels; on a
 		// 1080-pixel-wide screen that is 1080 - 360 - 50 = 670 pixels.
 		lp.height = getActivity().getResources().getDisplayMetrics().widthPixels - getActivity().getResources().getDisplayMetrics().widthPixels/3-50;
 		mFlipper.setLayoutParams(lp);
		//实例化适配器
		newsAdapter = new NewsHotAdapter(getActivity());
		//设置显示的头信息
		news_lv.addHeaderView(headerView,null,false);
		//设置适配器
		news_lv.setAdapter(newsAdapter);
		news_lv.setDividerHeight(0);
		
	}
	
	//首次可见时加载数据
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loading is tied to visibility, so a page in a pager requests its data only when the user
		// reaches it, and only once; later loads come from onRefresh.
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(!dataisshow){
				//请求数据
				postLoad(true);
				// Set right after postLoad returns, which is before the asynchronous response
				// arrives.
				dataisshow = true;
			}
		}
	}

	/**
	 * isFirstLoad decides whether onStart shows the refresh indicator and is passed on to
	 * NewsHotAdapter.setDataForLoader; both callers pass true. A new client is made on each call
	 * and kept in asyncHttpClient so onDestroy can cancel its requests.
	 */
	public void postLoad(final boolean isFirstLoad){
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		// Requires columnInfo, which onCreate reads from the arguments that newInstance supplies.
		rp.put("dep_id", columnInfo.getDep_id());
		// Timeout is 60 seconds, given in milliseconds.
		asyncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.post(getActivity(), API.getHotArticleBeta, rp, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				// Exceptions from the indicator are swallowed so the load goes ahead even if that
				// call fails.
				if(isFirstLoad){
					try{
						swipeLayout.setRefreshing(true) ;
					}catch(Exception e){
						
					}
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try{
					Gson gson = new GsonBuilder().create();
					// optString returns an empty string for a missing key, so each section below
					// is skipped when its key is absent or holds the empty JSON array "[]".
					String normalSpecil = new JSONObject(content).optString("normalSpecil");
					String normalResource = new JSONObject(content).optString("normalResource");
					String normalPostMessage = new JSONObject(content).optString("normalPostMessage");
					String normalArticle = new JSONObject(content).optString("normalArticle");
					String hotArticle = new JSONObject(content).optString("hotArticle");
					String normalOrders = new JSONObject(content).optString("normalOrders");
					String hotVideos = new JSONObject(content).optString("hotVideos");
					
					if(!StringUtils.isEmpty(hotArticle) && !"[]".equals(hotArticle)){
						Type tt = new TypeToken<List<Article>>(){}.getType();
						final List<Article> articleHotList = new ArrayList<Article>();
						articleHotList.addAll((List<Article>) gson.fromJson(hotArticle, tt));
						ArrayList<View> pageViews = new ArrayList<View>();
						//引导逻辑
						guide_layout.removeAllViews();
						// Resetting the index keeps onPageSelected from addressing a dot that was
						// removed with the old views.
						previousSelectPosition = 0;
						
						for(Article article : articleHotList){
							View viewPoint = new View(getActivity());
							if("2".equals(columnInfo.getDep_id())){
								viewPoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_blue_item));
							}else{
								viewPoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_orange_item));
							}
							// Each dot is 8 by 8 pixels with a 4-pixel left margin and stays
							// disabled until its page is selected; dep_id "2" picks the blue
							// drawable, any other value the orange one.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
							lp.leftMargin = 4;
							viewPoint.setLayoutParams(lp);
							viewPoint.setEnabled(false);
							guide_layout.addView(viewPoint);
							pageViews.add(getActivity().getLayoutInflater().inflate(R.layout.education_book_news_hot_header_item_fragment, null));
						}
						// Extra page views, so that no view is needed on two nearby pages.
						while (pageViews.size() < 4) {
							pageViews.add(getActivity().getLayoutInflater().inflate(R.layout.education_book_news_hot_header_item_fragment, null));
						}
						// Saves the hot list through SharedPreferencesUtils before the carousel
						// shows it.
						SharedPreferencesUtils.getInstance(getActivity()).setInfo(articleHotList);
						adapter = new GuidePageAdapter(pageViews, articleHotList);
						mFlipper.setAdapter(adapter);
						mFlipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							
							@Override
							public void onPageSelected(int arg0) {
								// Positions wrap with modulo: with 3 hot articles, page 7 shows
								// title 1, disables the dot enabled before and enables dot 1.
								news_title.setText(articleHotList.get(arg0%articleHotList.size()).getTitle());
									guide_layout.getChildAt(previousSelectPosition).setEnabled(false);
								guide_layout.getChildAt((arg0)%articleHotList.size()).setEnabled(true);
								// 设置之前的点位文章图片
								previousSelectPosition = (arg0)%articleHotList.size();
							}
							
							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {

							}
							
							@Override
							public void onPageScrollStateChanged(int arg0) {
							}
						});
						
						int n = Integer.MAX_VALUE /2 % articleHotList.size();
						int item = Integer.MAX_VALUE /2 - n;
						// previousSelectPosition was reset to 0 above, so the first hot title is
						// shown.
						news_title.setText(articleHotList.get(previousSelectPosition).getTitle());
						mFlipper.setCurrentItem(0);
						//修改显示
						if(!dataisshow){
							guide_layout.getChildAt(0).setEnabled(true);
						}
						// Only one ticker thread is started per fragment; later loads reuse it,
						// and it keeps advancing whichever adapter is current.
						if (mThread == null) {
							mThread = new Thread(runnable);
							//启动子线程
							mThread.start();
						}
					}else{
						// Without hot articles the carousel header is taken out of the list.
						news_lv.removeHeaderView(headerView);
					}
					//保存所有数据
					articleList_.clear();
					// articleList_ is cleared first so a refresh replaces the rows instead of
					// appending to them; all normal articles are added as parsed.
					if(!StringUtils.isEmpty(normalArticle) && !"[]".equals(normalArticle)){
						List<Article> articleList = new ArrayList<Article>();
						Type tt = new TypeToken<List<Article>>(){}.getType();
						articleList.addAll((List<Article>) gson.fromJson(normalArticle, tt));
						articleList_.addAll(articleList);
					}
					
					//帖子添加
					if(!StringUtils.isEmpty(normalPostMessage) && !"[]".equals(normalPostMessage)){
						List<PostMessage> postMessageList = new ArrayList<PostMessage>();
						Type tt = new TypeToken<List<PostMessage>>(){}.getType();
						postMessageList.addAll((List<PostMessage>) gson.fromJson(normalPostMessage, tt));
						// Only the first post becomes a row: its fields are copied into an
						// Article, its HTML content is turned into plain text with all whitespace
						// removed to form the description, and the post itself is attached.
						Article article = new Article();
						article.setArticle_id(postMessageList.get(0).getPm_id());
						article.setColumn_name(postMessageList.get(0).getColumn_name());
						article.setPic(postMessageList.get(0).getPic());
						article.setTitle(postMessageList.get(0).getTitle());
						article.setCreate_date(postMessageList.get(0).getCreate_date());
						article.setArticle_dec(Html.fromHtml(postMessageList.get(0).getContent()).
								toString().replaceAll("\\s*", ""));
						article.setPostMessage(postMessageList.get(0));
						articleList_.add(article);
					}
					
					//专题添加
					 if(!StringUtils.isEmpty(normalSpecil) && !"[]".equals(normalSpecil)){
						 // Only the first special becomes a row, taking its picture, title and
						 // plain-text content from its speciallistinfo.
						 List<SpecialInfo> specialInfoList = new ArrayList<SpecialInfo>();
						 Type tt = new TypeToken<List<SpecialInfo>>(){}.getType();
						 specialInfoList.addAll((List<SpecialInfo>) gson.fromJson(normalSpecil, tt));
						 Article article = new Article();
						 article.setArticle_id(specialInfoList.get(0).getSpecial_id());
						 article.setColumn_name(specialInfoList.get(0).getColumn_name());
						 article.setPic(specialInfoList.get(0).getSpeciallistinfo().getPic());
						 article.setTitle(specialInfoList.get(0).getSpeciallistinfo().getTitle());
						 article.setArticle_dec(Html.fromHtml(specialInfoList.get(0).getSpeciallistinfo().getContent()).
									toString().replaceAll("\\s*", ""));
						 article.setSpecialInfo(specialInfoList.get(0));
						 articleList_.add(article);
					 }					
					
					//添加资源
					if(!StringUtils.isEmpty(normalResource) && !"[]".equals(normalResource)){
						// The first normal resource becomes a row with no picture; the first hot
						// video below is built the same way but also carries its image_src.
						List<Resource> resourceList = new ArrayList<Resource>();
						 Type tt = new TypeToken<List<Resource>>(){}.getType();
						 resourceList.addAll((List<Resource>) gson.fromJson(normalResource, tt));
						 Article article = new Article();
						 article.setArticle_id(resourceList.get(0).getResource_id());
						 article.setColumn_name(resourceList.get(0).getColumn_name());
						 article.setTitle(resourceList.get(0).getTitle());
						 article.setArticle_dec(resourceList.get(0).getDescription());
						 article.setResource(resourceList.get(0));
						 article.setSubject_id(resourceList.get(0).getSubject_id());
						 articleList_.add(article);
					}
					
					if(!StringUtils.isEmpty(hotVideos) && !"[]".equals(hotVideos)){
						List<Resource> resourceList = new ArrayList<Resource>();
						 Type tt = new TypeToken<List<Resource>>(){}.getType();
						 resourceList.addAll((List<Resource>) gson.fromJson(hotVideos, tt));
						 Article article = new Article();
						 article.setArticle_id(resourceList.get(0).getResource_id());
						 article.setColumn_name(resourceList.get(0).getColumn_name());
						 article.setTitle(resourceList.get(0).getTitle());
						 article.setArticle_dec(resourceList.get(0).getDescription());
						 article.setResource(resourceList.get(0));
						 article.setSubject_id(resourceList.get(0).getSubject_id());
						 article.setImage_src(resourceList.get(0).getImage_src());
						 articleList_.add(article);
					}
					
					
					//获取排序规则
					List<ArticleOrder> articleOrderList = new ArrayList<ArticleOrder>();
					// Order rules are optional; without them no row is given an order number here.
					if(!StringUtils.isEmpty(normalOrders) && !"[]".equals(normalOrders)){
						Type tt = new TypeToken<List<ArticleOrder>>(){}.getType();
						articleOrderList.addAll((List<ArticleOrder>) gson.fromJson(normalOrders, tt));
					}
					
					//记录所有排序号码
					if(!StringUtils.isNullOrEmpty(articleList_)){
						// Each row takes the order number of the first rule whose hot_name equals
						// its column_name; rows without a matching rule keep their parsed value.
						for(Article article : articleList_){
							for(ArticleOrder articleOrder : articleOrderList){
								if(article.getColumn_name().equals(articleOrder.getHot_name())){
									article.setOrderNumber(articleOrder.getOrder_num());
									break;
								}
							}
						}
						Collections.sort(articleList_, new Comparator<Article>() {

							@Override
							public int compare(Article lhs, Article rhs) {
								int ret = 0;
								// Rows compare by order number, and a pair where either side has
								// none counts as equal; order numbers 3, 1, 2 sort to 1, 2, 3.
								if(lhs.getOrderNumber()==null || rhs.getOrderNumber()==null){
									return ret;
								}
								ret = lhs.getOrderNumber().compareTo(rhs.getOrderNumber());
								return ret;
							}
						});
						
						// A non-empty list goes to the adapter and hides the empty-state tip;
						// otherwise the adapter is cleared and the tip shown.
						newsAdapter.setDataForLoader(articleList_, isFirstLoad);
						tip_messgae_tv.setVisibility(View.GONE);
					}else{
						newsAdapter.clearDataForLoader();
						tip_messgae_tv.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					// Any exception while parsing or filling views ends the update at that point
					// and shows a failure toast.
					e.printStackTrace();
					MsgTools.toast(getActivity(), "请求失败", 3000);
				}
				super.onSuccess(content);
			}

			// Only unknown host, HTTP error status and socket timeout show a toast; other errors
			// reach the superclass without one.
			@Override
			public void onFailure(Throwable error) {
				if (error instanceof UnknownHostException) {
					MsgTools.toast(getActivity(), "网络中断", 3000);
				}else if(error instanceof HttpResponseException){
					MsgTools.toast(getActivity(), "请求失败", 3000);
				}else if(error instanceof SocketTimeoutException ){
					MsgTools.toast(getActivity(), "请求超时", 3000);
				}
				super.onFailure(error);
			}

			// Hides the indicator whether the request succeeded or failed.
			@Override
			public void onFinish() {
				
				try{
					swipeLayout.setRefreshing(false);
				}catch(Exception e){
					
				}
				super.onFinish();
			}
			
		});
		
	}
	
	//保存实例状态
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	

	//Activity 与 Fragment绑定成功的回调
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	//Fragment 创建 创建回调
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//获取专栏信息
		columnInfo = getArguments() != null ? (ColumnInfo)getArguments().getSerializable("columnInfo") : null;
		// columnInfo is read before super.onCreate and stays null when no arguments were set.
		super.onCreate(savedInstanceState);
	}
	
	//Fragment 销毁时回调 
	@Override
	public void onDestroy() {
		// Cancels this fragment's requests with interruption allowed, then stops the ticker loop,
		// which exits after its current sleep.
		if(asyncHttpClient != null){
			asyncHttpClient.cancelRequests(getActivity(), true);
		}
		
		isLoop = false;
		super.onDestroy();
	}
	
	/** 子线程实例 */
	private Thread mThread;
	
	//子线程次序控制
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the looper of the thread that created the handler, so the carousel is moved
			// there and not on the ticker thread; each message moves one page forward.
			mFlipper.setCurrentItem(mFlipper.getCurrentItem() + 1);
		}
	};
	
	//子线程
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// isLoop is checked once per six-second cycle, so after onDestroy one more message may
			// still be sent; interrupts are caught and the loop continues.
			while (true && isLoop) {
				try {
					Thread.sleep(6000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Pages reuse a fixed set of views: position modulo pageViews.size() picks the view and
	 * position modulo articleHotList.size() the article, so with 3 articles and 4 views position 5
	 * shows article 2 in view 1.
	 */
	class GuidePageAdapter extends PagerAdapter {
		private List<Article> articleHotList = new ArrayList<Article>();
		public GuidePageAdapter(ArrayList<View> pageViews, List<Article> articleHotList) {
			this.pageViews = pageViews;
			this.articleHotList = articleHotList;
		}
	
		private ArrayList<View> pageViews;
		
		@Override
		public int getCount() {
			// The pager reports Integer.MAX_VALUE pages so it can be swiped endlessly; every
			// position is mapped back to a page view with position % pageViews.size() and to its
			// article with position % articleHotList.size(), e.g. position 7 with 3 hot articles
			// shows article 1.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the view chosen by the same modulo as instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((MyViewPager) container).removeView(pageViews.get(position
					% pageViews.size()));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((MyViewPager) container).addView(pageViews.get(position
					% pageViews.size()));
			ImageView flipper_bg = (ImageView)pageViews.get(position
					% pageViews.size()).findViewById(R.id.flipper_bg);
			
			// Pictures that pass RegexUtils.checkURL load as given; others get API.IMAGE_API in
			// front after backslashes become slashes, so a\b.jpg becomes API.IMAGE_API +
			// "a/b.jpg".
			String s = RegexUtils.checkURL(articleHotList.get(position
					% articleHotList.size()).getPic())? articleHotList.get(position
							% articleHotList.size()).getPic():API.IMAGE_API+articleHotList.get(position
							% articleHotList.size()).getPic().replaceAll("\\\\", "/");
			
			// Picasso shows the placeholder while loading and the error drawable on failure,
			// scaling the image to fill the view.
			Picasso.with(getActivity()).load(s).
			placeholder(R.drawable.placeholder).error(R.drawable.error).fit().centerCrop().into(flipper_bg);
			
			// The listener replaces any earlier one on the reused view, so a click always opens
			// the article for the position last bound to it.
			pageViews.get(position
					% pageViews.size()).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Opens PageDetailActivity with the column name as title and the article as a
					// Serializable extra.
					Intent intent = new Intent(getActivity(), PageDetailActivity.class);
					intent.putExtra("title", columnInfo.getColumn_name());
					intent.putExtra("article", (Serializable) articleHotList.get(position
							% articleHotList.size()));
					startActivity(intent);
				}
			});
			
			return pageViews.get(position % pageViews.size());
		}
	}

	/**
	 * isRefresh blocks a second refresh for three seconds; the delayed task then hides the
	 * indicator and clears the flag whether or not the response has arrived.
	 */
	@Override
	public void onRefresh() {
		// 此方法在UI线程中调用
		 if(!isRefresh){
			 //避免重复刷新
			 isRefresh = true;
			 postLoad(true);	
			 new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	try{
	                		swipeLayout.setRefreshing(false);
	                	}catch(Exception e){
	                	}
	                	isRefresh = false;
	                }
	            }, 3000);	 
		 }
	}
}
