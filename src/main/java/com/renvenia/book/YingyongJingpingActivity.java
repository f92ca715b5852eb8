/*
 * Shows a banner pager above a grid of items loaded from the server, with swipe-to-refresh
 * reloading the grid. inithisView sizes the banner from the screen width, builds two image pages
 * with matching dot indicators, and starts a worker thread. Every six seconds that thread messages
 * a main-thread Handler, which moves the banner one page forward. postLoad fetches
 * API.JingpingInfo, turns its "list" array into YingyongInfo objects for the grid adapter and
 * reports failures as toasts. onDestroy cancels requests and clears isLoop to stop the worker.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.adapter.JingpingAdater;
import com.renvenia.book.adapter.NewsHotAdapter;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.bean.YingyongInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyGridView;
import com.renvenia.book.ui.MyViewPager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class YingyongJingpingActivity extends FinalFragmentActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Guards onRefresh so a second pull within the 3-second window starts no new request.
	 */
	private boolean isRefresh = false;
	
	private ColumnInfo columnInfo;
	private AsyncHttpClient asyncHttpClient;
	private SwipeRefreshLayout swipeLayout;
	private List<Article> articleList_ = new ArrayList<Article>();
	
	private ListView news_lv;
	private TextView tip_messgae_tv;//数据提示信息
	private NewsHotAdapter newsAdapter;
	private View headerView;
	private TextView news_title;
	
	private LinearLayout guide_layout;
	private MyViewPager mFlipper;
	private JingpingAdater adater;
	private GuidePageAdapter adapter;
	private MyGridView gridview;
	private boolean dataisshow=false;
	
	private int previousSelectPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_book_news_jingping_fragment);
		inithisView();
		initOnclick();
	}
	
	/**
	 * Kept in a field so inithisView starts the timer thread at most once per activity instance.
	 */
	private Thread mThread;
	private int pageNumber=1;
	
	
	private void inithisView(){
		
		swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		mFlipper = (MyViewPager) findViewById(R.id.flipper);
		news_title=(TextView) findViewById(R.id.news_title);
		guide_layout = (LinearLayout)findViewById(R.id.guide_layout);
		gridview=(MyGridView) findViewById(R.id.gridview);
		//根据屏幕宽度设定轮播图的高度
		ViewGroup.LayoutParams lp = mFlipper.getLayoutParams();
		// The height is width minus a third of the width minus 50 pixels, using integer division.
		// For example, 1080 gives 1080 - 360 - 50 = 670.
		lp.height = getResources().getDisplayMetrics().widthPixels-getResources().getDisplayMetrics().widthPixels/3-50;
		mFlipper.setLayoutParams(lp);
		guide_layout.removeAllViews();
		int[] mTest ={R.drawable.gameimg_1,R.drawable.gameimg_2,R.drawable.gameimg_3};
		//轮播图的页面列表
		ArrayList<View> pageViews = new ArrayList<View>();
		// Builds two pages from the first two drawables. Each page gets an 8x8 pixel dot with a 4
		// pixel left margin in guide_layout.
		for (int i = 0; i < 2; i++) {
			ImageView object = new ImageView(this);
			object.setBackgroundResource(mTest[i]);
			pageViews.add(object);
			// 初始化游标
			// 游标是一个LinearLayout里面包含了一个个的View
			View view = new View(this);
			// 设置view长宽
			LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(8, 8);
			// 设置游标之间的间距
			lpView.leftMargin = 4;
			// 设置view
			view.setLayoutParams(lpView);
			// 添加View
			guide_layout.addView(view);
			// Called inside the loop, so after the last pass dot 0 is the highlighted one.
			setViewPoint(0);
		}
		
		// This local adapter is the one installed on the banner.
		final GuidePageAdapter1 adapter = new GuidePageAdapter1(pageViews);
		mFlipper.setAdapter(adapter);
		mFlipper.setCurrentItem(0);
		// 设置不可见的也保持不释放
		mFlipper.setOffscreenPageLimit(pageViews.size());
		mFlipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The modulo maps the position onto the page list. With two pages, position 3
				// gives dot 1.
				setViewPoint(position % pageViews.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The thread only sleeps and sends empty messages. The pager is moved by the Handler,
		// which was created on the main thread.
		if (mThread == null) {
			mThread = new Thread(runnable);
			mThread.start();
		}
		
		
		
		
		
		adater=new JingpingAdater(this);
		gridview.setAdapter(adater);
		// The first load shows the refresh spinner as soon as the request starts.
		postLoad(true);
	}
	
	private void initOnclick(){
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				// Opens the detail screen with no extras, so the clicked position is not passed
				// on.
				Intent intent=new Intent(YingyongJingpingActivity.this,YingyongJingpingItemActivity.class);
				startActivity(intent);
			}
		});
	}
	
	// 更新游标的选中状态
		private void setViewPoint(int mPosition) {
			// Paints the dot at mPosition with the blue drawable and all other dots orange. A
			// position outside the dot range leaves every dot orange.
			int mSize = guide_layout.getChildCount();
			for (int i = 0; i < mSize; i++) {
				if (i == mPosition) {
					guide_layout.getChildAt(i).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.guide_blue_item));
				} else {
					guide_layout.getChildAt(i).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.guide_orange_item));
				}
			}
		}
		
		private int pageSize,totalRow,totalPage;
		/**
		 * Makes a new client on each call and stores it, so onDestroy cancels requests made for
		 * this context through the latest one. No query parameters are sent.
		 */
		public void postLoad(final boolean isFirstLoad) {


			
			asyncHttpClient = new AsyncHttpClient();
			RequestParams rp = new RequestParams();

			// The timeout is 60000 ms.
			asyncHttpClient.setTimeout(60000);

			asyncHttpClient.get(this,API.JingpingInfo, rp,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							// Both callers pass true. The try block keeps a spinner error from
							// stopping the request.
							if (isFirstLoad) {
								try{
									swipeLayout.setRefreshing(true);
									
								}catch (Exception e) {
								}
							}
							super.onStart();
						}

						@Override
						public void onSuccess(String content) {

							try {
								Gson gson = new GsonBuilder().create();
								// Paging values default to 0 when absent. pageNumber is
								// overwritten with the server's value.
								pageSize = new JSONObject(content).optInt("pageSize", 0);
								pageNumber = new JSONObject(content).optInt("pageNumber", 0);
								totalRow = new JSONObject(content).optInt("totalRow", 0);
								totalPage = new JSONObject(content).optInt("totalPage", 0);
								String list = new JSONObject(content).optString("list");
								
								// The grid is left unchanged when "list" is missing, empty or the
								// literal "[]".
								if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
									
									Gson gson1 = new Gson();
									List<YingyongInfo> retList = gson1.fromJson(list,new TypeToken<List<YingyongInfo>>() {}.getType());
									
									// The parsed list goes to the grid adapter, together with the
									// flag true.
									adater.setDataForLoader(retList, true);
									
								}
								
							} catch (Exception e) {
								// Any parse or mapping error prints the stack trace and shows a
								// 3000 ms toast.
								e.printStackTrace();
								MsgTools.toast(YingyongJingpingActivity.this, "请求失败",
										3000);
								
							}

							super.onSuccess(content);
						}

						@Override
						public void onFailure(Throwable error) {
							

							// Only unknown host, HTTP status and socket timeout errors produce a
							// toast. Other failures are silent apart from the base handler.
							if (error instanceof UnknownHostException) {
								MsgTools.toast(YingyongJingpingActivity.this, "网络中断",
										3000);
							} else if (error instanceof HttpResponseException) {
								MsgTools.toast(YingyongJingpingActivity.this, "请求失败",
										3000);
							} else if (error instanceof SocketTimeoutException) {
								MsgTools.toast(YingyongJingpingActivity.this, "请求超时",
										3000);
							}
							super.onFailure(error);
						}

						@Override
						public void onFinish() {
							
							try{
								// Clears the spinner after success and after failure alike.
								swipeLayout.setRefreshing(false);
								
							}catch (Exception e) {
							}
							super.onFinish();
						}
					});

		}
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		
		// The client is null if postLoad never ran.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(this, true);
		}
		// The worker sees this at its next loop check, which comes after its current six-second
		// sleep.
		isLoop=false;
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			// 下拉刷新数据
			postLoad(true);// 是否显示刷新按钮

			
			
			// The spinner is forced off and the guard released 3000 ms later, whether or not the
			// request has finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try{
						swipeLayout.setRefreshing(false);
						
					}catch (Exception e) {
					}
					
					
					isRefresh = false;
				}
			}, 3000);
		}
		
	}
	
	//判断 是否关闭定时器
		private boolean isLoop = true;
		// Handler处理线程传递的消息---》更新轮播图的图片的索引值
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Moves the banner one page past the current item on each message. The message
				// content is ignored.
				mFlipper.setCurrentItem(mFlipper.getCurrentItem()+1);

				
			}
		};
		
		// 创建线程
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 直到定时器关闭前一直执行
				while (isLoop) {
					try {
						// 让线程休眠6秒钟
						Thread.sleep(6000);
						// The message is sent after the sleep, so the first advance comes six
						// seconds after the thread starts.
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						// An interrupted sleep is only printed. The loop keeps going while isLoop
						// is true.
						e.printStackTrace();
					}

				}
			}

		};

	
	// FlipperView控件上的适配器
	class GuidePageAdapter1 extends PagerAdapter {

		private ArrayList<View> pageViews;

		public GuidePageAdapter1(ArrayList<View> pageViews

		) {
			this.pageViews = pageViews;

		}

		// 显示的数量
		@Override
		public int getCount() {

			// The count equals the number of built pages, so each position is a real page.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page view itself is the key object returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 销毁广告里所在的item条目
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// 移除
			((MyViewPager) arg0).removeView(pageViews.get(arg1
					% pageViews.size()));
		}

		// 加载广告里所在的item条目
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// 取模
           final int mPosion=arg1 %pageViews.size();
			MyViewPager viewPager = (MyViewPager) arg0;
			// Inserts the page at child index 0 of the pager.
			viewPager.addView(pageViews.get(mPosion), 0);
			// Building a page also highlights that page's dot, so the dots change on page creation
			// as well as on selection.
			setViewPoint(mPosion);
			return pageViews.get(mPosion);
		}

	}
	
	// FlipperView控件上的适配器
		class GuidePageAdapter extends PagerAdapter {

			private ArrayList<View> pageViews;
			private List<Article> articleHotList = new ArrayList<Article>();

			public GuidePageAdapter(ArrayList<View> pageViews,
					List<Article> articleHotList) {
				this.pageViews = pageViews;
				this.articleHotList = articleHotList;
			}

			// 显示的数量
			@Override
			public int getCount() {
				// A near-endless count lets the banner scroll forward indefinitely. Every position
				// is folded onto the page list by the modulo.
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			// 销毁广告里所在的item条目
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				// 移除
				((MyViewPager) arg0).removeView(pageViews.get(arg1
						% pageViews.size()));
			}

			// 加载广告里所在的item条目
			@Override
			public Object instantiateItem(View arg0, final int arg1) {
				// 取模
				((MyViewPager) arg0).addView(pageViews.get(arg1 % pageViews.size()));
				// The same modulo index picks the page and its article, so articleHotList needs at
				// least as many entries as pageViews.
				ImageView flipper_bg = (ImageView) pageViews.get(arg1% pageViews.size()).findViewById(R.id.flipper_bg);
				// A value that passes checkURL is used as is. Anything else gets API.IMAGE_API
				// prepended and backslashes turned into slashes: "pic\a.jpg" becomes IMAGE_API +
				// "pic/a.jpg".
				String s = RegexUtils.checkURL(articleHotList.get(arg1% pageViews.size()).getPic()) ? articleHotList.get(arg1% pageViews.size()).getPic()
						: API.IMAGE_API
								  + articleHotList.get(arg1% pageViews.size()).getPic().replaceAll(
										"\\\\", "/");
			    // Picasso shows the placeholder while loading and the error drawable on failure,
			    // and scales the bitmap to fill the view with center cropping.
			    Picasso.with(YingyongJingpingActivity.this).load(s)
				.placeholder(R.drawable.placeholder).error(R.drawable.error)
				.fit().centerCrop().into(flipper_bg);
				// The listener is set again each time the page is built. arg1 is final so that the
				// listener can capture it.
				pageViews.get(arg1 % pageViews.size()).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(YingyongJingpingActivity.this,
										PageDetailActivity.class);
								// Sends the column name as the title and the matching article as a
								// Serializable extra.
								intent.putExtra("title", columnInfo.getColumn_name());
								intent.putExtra("article", (Serializable)articleHotList.get(arg1% pageViews.size()));
								startActivity(intent);
							}
						});
				// Returns the page view, which isViewFromObject compares against by identity.
				return pageViews.get(arg1 % pageViews.size());
			}

		}
}
