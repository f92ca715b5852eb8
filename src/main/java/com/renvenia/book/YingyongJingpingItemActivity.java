/*
 * Shows a list screen with a swiping banner header. onCreate builds a one-image local banner with
 * dot indicators, attaches the header and JingpingItemAdater to the list, and starts a background
 * thread that posts a message every 6 s to advance the banner. A pull-to-refresh calls postLoad,
 * which posts to API.getHotArticle and parses the JSON reply. The hotArticle array replaces the
 * banner with a GuidePageAdapter and a fresh set of dots, and the other four arrays are gathered
 * into articleList_. isRefresh blocks overlapping refreshes for 3 s, and onDestroy cancels
 * requests and clears isLoop so the banner thread ends.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.adapter.JingpingItemAdater;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.bean.PostMessage;
import com.renvenia.book.bean.Resource;
import com.renvenia.book.bean.SpecialInfo;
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

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe gesture on swipeLayout reaches onRefresh.
 */
public class YingyongJingpingItemActivity extends FinalFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
	// 专业
	private MyGridView gridview;
	private ListView news_lv;
	// 文章BAner
	private MyViewPager mFlipper;
	private TextView news_title;
	private TextView tip_messgae_tv;
	private LinearLayout guide_layout;
	private SwipeRefreshLayout swipeLayout; // 下拉刷新控件
	// 是否正在刷新
	private boolean isRefresh = false;
	// HeaderView
	private View headerView;
	/**
	 * Banner adapter from the last hotArticle reply that had data; null until postLoad builds one.
	 */
	private GuidePageAdapter adapter;
	// 列表异步请求
	private AsyncHttpClient asyncHttpClient;
	private JingpingItemAdater newsAdapter;
	// 列表list
	private List<Article> articleList_ = new ArrayList<Article>();
	
	// ColumnInfo
	private ColumnInfo columnInfo = new ColumnInfo();

	// 是否有轮播数据了
	private boolean dataisshow = false;
	// 对应的position
	private int previousSelectPosition = 0;
	// 线程 用于轮播显示
	private Thread mThread;
	
	/**
	 * Created with the activity, so it is bound to the main thread's looper; the background loop
	 * only sends messages, and each message moves mFlipper forward one page on this thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mFlipper.setCurrentItem(mFlipper.getCurrentItem() + 1);
		}
	};
	// 是否循环
	private boolean isLoop = true;
	
	/**
	 * Loops until onDestroy clears isLoop: it sleeps 6 s, then sends message 0 to the handler. An
	 * interrupt is printed and the loop carries on.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			while (isLoop) {
				try {
					Thread.sleep(6000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_book_news_yinyong_fragment);
		oninitViewCreated();
		initOnclick();
	}

	public void oninitViewCreated() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// 设置下拉刷新事件监听
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		headerView = View.inflate(this, R.layout.education_book_news_hot_header_fragment, null);
		tip_messgae_tv = (TextView) findViewById(R.id.tip_messgae_tv);
		news_lv = (ListView) findViewById(R.id.news_lv);
		mFlipper = (MyViewPager) headerView.findViewById(R.id.flipper);
		news_title = (TextView) headerView.findViewById(R.id.news_title);
		guide_layout = (LinearLayout) headerView.findViewById(R.id.guide_layout);

		ViewGroup.LayoutParams lp = mFlipper.getLayoutParams();
		// Banner height is the screen width minus a third of it minus 50 px, e.g. 1080 px wide
		// gives 1080 - 360 - 50 = 670 px.
		lp.height = getResources().getDisplayMetrics().widthPixels - getResources().getDisplayMetrics().widthPixels / 3 - 50;
		mFlipper.setLayoutParams(lp);

		// Drops any old dots before one dot is added per placeholder image.
		guide_layout.removeAllViews();
		// A single local drawable serves as the banner until server data arrives.
		int[] mTest = new int[] { 
				R.drawable.bar2
				};
		ArrayList<View> pageViews = new ArrayList<View>();
		for (int i = 0; i < mTest.length; i++) {
			ImageView object = new ImageView(this);
			object.setBackgroundResource(mTest[i]);
			pageViews.add(object);
			View view = new View(this);
			// Each dot is 8×8 px with a 4 px gap on its left.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(8, 8);
			p.leftMargin = 4;
			view.setLayoutParams(p);
			guide_layout.addView(view);
			// Runs after each dot is added, marking dot 0 as selected.
			setViewPoint(0);
		}
		GuidePageAdapter1 adapter = new GuidePageAdapter1(pageViews);
		mFlipper.setAdapter(adapter);
		mFlipper.setCurrentItem(0);
		// Keeps every placeholder page alive so none is destroyed and rebuilt while flipping.
		mFlipper.setOffscreenPageLimit(pageViews.size());
		mFlipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Maps the page index to a dot index; with one placeholder, every position maps to
				// 0.
				position = position % pageViews.size();
				setViewPoint(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starts the 6 s loop only once; postLoad checks the same field, so a refresh never adds a
		// second thread.
		if (mThread == null) {
			mThread = new Thread(runnable);
			mThread.start();
		}

		newsAdapter = new JingpingItemAdater(YingyongJingpingItemActivity.this);
		// The header is added before setAdapter, an order that older Android versions require for
		// headers to show.
		news_lv.addHeaderView(headerView);
		news_lv.setAdapter(newsAdapter);
	}
	private void initOnclick() {
		// Every row click opens the detail screen without passing which row was tapped.
		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(YingyongJingpingItemActivity.this, YingyongJingpingItemDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetches the hot-article payload and rebuilds the banner and articleList_ from it.
	 * isFirstLoad only decides whether the spinner is shown when the request starts; onFinish
	 * hides it again.
	 */
	public void postLoad(final boolean isFirstLoad) {
		// A new client is made per call; onDestroy cancels through whichever client was created
		// last.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		// Timeout in milliseconds, i.e. 60 s.
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(this, API.getHotArticle, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (isFirstLoad) {
					try {
						swipeLayout.setRefreshing(true);
					} catch (Exception e) {
						
					}
				}
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				try {
					Gson gson = new GsonBuilder().create();
					// optString gives an empty string for a missing key, so that section is
					// skipped. A reply that is not a JSON object throws and ends in the catch
					// below, which shows a toast.
					String normalSpecil = new JSONObject(content).optString("normalSpecil");
					String normalResource = new JSONObject(content).optString("normalResource");
					String normalPostMessage = new JSONObject(content).optString("normalPostMessage");
					String normalArticle = new JSONObject(content).optString("normalArticle");
					String hotArticle = new JSONObject(content).optString("hotArticle");
					//设置第一栏banner
					if (!StringUtils.isEmpty(hotArticle)&& !"[]".equals(hotArticle)) {
						Type tt = new TypeToken<List<Article>>() {
						}.getType();
						// The banner is rebuilt only when hotArticle has entries; otherwise the
						// previous banner and dots stay.
						List<Article> articleHotList = new ArrayList<Article>();
						articleHotList.addAll((List<Article>) gson.fromJson(hotArticle, tt));
						ArrayList<View> pageViews = new ArrayList<View>();
						guide_layout.removeAllViews();
						// Reset together with the dots, so the first title and the first dot match
						// the new list.
						previousSelectPosition = 0;
						// Each article gets one dot and one inflated page. Dots start disabled;
						// the page listener enables the selected one.
						for (Article article : articleHotList) {
							View p_view = new View(YingyongJingpingItemActivity.this);
							if ("2".equals(columnInfo.getDep_id())) {
								p_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_blue_item));
							} else {
								p_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_orange_item));
							}
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(8, 8);
							p.leftMargin = 4;
							p_view.setLayoutParams(p);
							p_view.setEnabled(false);
							guide_layout.addView(p_view);
							View view = getLayoutInflater().inflate(R.layout.education_book_news_hot_header_item_fragment, null);
							pageViews.add(view);
						}

						// Pads with extra views so that no view is needed on two nearby pages.
						while (pageViews.size() < 4) {
							// Example: with 2 articles, 2 more views are inflated to make 4, so
							// position p uses view p % 4 and article p % 2.
							pageViews.add(getLayoutInflater().inflate(R.layout.education_book_news_hot_header_item_fragment, null));
						}
						adapter = new GuidePageAdapter(pageViews, articleHotList);
						mFlipper.setAdapter(adapter);
						mFlipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								// Example with 3 articles: page 7 gives 7 % 3 = 1, so the second
								// title shows, the old dot is disabled and dot 1 is enabled.
								position = position % articleHotList.size();
								news_title.setText(articleHotList.get(position).getTitle());
								guide_layout.getChildAt(previousSelectPosition).setEnabled(false);
								guide_layout.getChildAt(position).setEnabled(true);
								previousSelectPosition = position % articleHotList.size();
							}
							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {
							}
							@Override
							public void onPageScrollStateChanged(int arg0) {
							}
						});
						int n = 1073741823 % articleHotList.size();
						int i = 1073741823 - n;
						// previousSelectPosition is reset above for each new list, so this shows
						// the first title.
						news_title.setText(articleHotList.get(previousSelectPosition).getTitle());
						// At page 0 both the view index and the article index are 0.
						mFlipper.setCurrentItem(0);
						// Enables the first dot, matching the reset previousSelectPosition.
						if (!dataisshow) {
							guide_layout.getChildAt(0).setEnabled(true);
						}
						// 设置轮播
						if (mThread == null) {
							mThread = new Thread(runnable);
							mThread.start();
						}
					}
					// 在解析下列表 为了防止覆盖
					articleList_.clear();
					// Regular articles form the base of the list; each of the three sections below
					// adds at most one entry.
					if (!StringUtils.isEmpty(normalArticle)&& !"[]".equals(normalArticle)) {
						List<Article> articleList = new ArrayList<Article>();
						Type tt = new TypeToken<List<Article>>() {
						}.getType();
						articleList.addAll((List<Article>) gson.fromJson(normalArticle, tt));
						articleList_.addAll(articleList);
					}
					// 新闻发言
					if (!StringUtils.isEmpty(normalPostMessage)&& !"[]".equals(normalPostMessage)) {
						// Only the first post message is used. It becomes an Article whose
						// description is its HTML content as plain text with all whitespace
						// removed, e.g. "<p>a b</p>" becomes "ab".
						List<PostMessage> postMessageList = new ArrayList<PostMessage>();
						Type tt = new TypeToken<List<PostMessage>>() {
						}.getType();
						postMessageList.addAll((List<PostMessage>) gson.fromJson(normalPostMessage, tt));
						Article article = new Article();
						article.setArticle_id(postMessageList.get(0).getPm_id());
						article.setColumn_name(postMessageList.get(0).getColumn_name());
						article.setPic(postMessageList.get(0).getPic());
						article.setTitle(postMessageList.get(0).getTitle());
						article.setCreate_date(postMessageList.get(0).getCreate_date());
						article.setArticle_dec(Html.fromHtml(postMessageList.get(0).getContent()).toString().replaceAll("\\s*", ""));
						article.setPostMessage(postMessageList.get(0));
						articleList_.add(article);
					}
					// 专题
					if (!StringUtils.isEmpty(normalSpecil)&& !"[]".equals(normalSpecil)) {
						List<SpecialInfo> specialInfoList = new ArrayList<SpecialInfo>();
						Type tt = new TypeToken<List<SpecialInfo>>() {
						}.getType();
						specialInfoList.addAll((List<SpecialInfo>) gson.fromJson(normalSpecil, tt));
						// Only the first special is used; its pic, title and content come from its
						// nested speciallistinfo.
						Article article = new Article();
						article.setArticle_id(specialInfoList.get(0).getSpecial_id());
						article.setColumn_name(specialInfoList.get(0).getColumn_name());
						article.setPic(specialInfoList.get(0).getSpeciallistinfo().getPic());
						article.setTitle(specialInfoList.get(0).getSpeciallistinfo().getTitle());
						article.setArticle_dec(Html.fromHtml(specialInfoList.get(0).getSpeciallistinfo().getContent()).toString().replaceAll("\\s*", ""));
						article.setSpecialInfo(specialInfoList.get(0));
						// An istop of "1" puts the special first, ahead of the regular articles;
						// any other value appends it.
						if ("1".equals(specialInfoList.get(0).getIstop())) {
							articleList_.add(0, article);
						} else {
							articleList_.add(article);
						}
					}
					// 意见内刊
					if (!StringUtils.isEmpty(normalResource)&& !"[]".equals(normalResource)) {
						List<Resource> resourceList = new ArrayList<Resource>();
						Type tt = new TypeToken<List<Resource>>() {
						}.getType();
						resourceList.addAll((List<Resource>) gson.fromJson(normalResource, tt));
						// The first resource is appended last, with its description used as is and
						// no picture set.
						Article article = new Article();
						article.setArticle_id(resourceList.get(0).getResource_id());
						article.setColumn_name(resourceList.get(0).getColumn_name());
						article.setTitle(resourceList.get(0).getTitle());
						article.setArticle_dec(resourceList.get(0).getDescription());
						article.setResource(resourceList.get(0));
						articleList_.add(article);
					}
				} catch (Exception e) {
					// Any parse or mapping error lands here; entries added to articleList_ before
					// the error stay.
					e.printStackTrace();
					MsgTools.toast(YingyongJingpingItemActivity.this, "请求失败", 3000);
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error) {
				// Only unknown-host, HTTP-status and timeout errors show a toast; other failures
				// pass silently.
				if (error instanceof UnknownHostException) {
					MsgTools.toast(YingyongJingpingItemActivity.this, "网络中断", 3000);
				} else if (error instanceof HttpResponseException) {
					MsgTools.toast(YingyongJingpingItemActivity.this, "请求失败", 3000);
				} else if (error instanceof SocketTimeoutException) {
					MsgTools.toast(YingyongJingpingItemActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}
			@Override
			public void onFinish() {
				try {
					// Stops the spinner once the request is over.
					swipeLayout.setRefreshing(false);
				} catch (Exception e) {
					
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
		if (asyncHttpClient != null) {
			// Cancels requests started with this activity as their context.
			asyncHttpClient.cancelRequests(this, true);
		}
		// Stops the banner loop; the thread ends after its current 6 s sleep.
		isLoop = false;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// isRefresh blocks a second request for 3 s. The delayed runnable then clears it and stops
		// the spinner, whether or not the request has finished.
		if (!isRefresh) {
			isRefresh = true;
			postLoad(true);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						swipeLayout.setRefreshing(false);
					} catch (Exception e) {
						
					}
					isRefresh = false;
				}
			}, 3000);
		}
	}

	/**
	 * Banner adapter for server articles. It reports Integer.MAX_VALUE pages so the banner can
	 * keep moving forward, and maps each position onto the real pages with modulo. Views and
	 * articles each wrap by their own count.
	 */
	class GuidePageAdapter extends PagerAdapter {
		private ArrayList<View> pageViews;
		private List<Article> articleHotList = new ArrayList<Article>();

		public GuidePageAdapter(ArrayList<View> pageViews, List<Article> articleHotList) {
			super();
			this.pageViews = pageViews;
			this.articleHotList = articleHotList;
		}

		@Override
		public int getCount() {
			// A count too large to reach, so the 6 s advance never runs into a last page.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Views are reused modulo the size; postLoad supplies at least four, so a removed view is
		 * never still meant to be shown.
		 */
		@Override
		public void destroyItem(View container, final int position, Object object) {
			((MyViewPager) container).removeView(pageViews.get(position % pageViews.size()));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((MyViewPager) container).addView(pageViews.get(position % pageViews.size()));
			// Views and articles wrap separately: with 4 views and 3 articles, position 5 uses
			// view 1 and article 2.
			final ImageView flipper_bg = (ImageView) pageViews.get(position % pageViews.size()).findViewById(R.id.flipper_bg);
			String s = "";
			// A full URL is loaded as given. Otherwise the value is taken as a server path, its
			// backslashes are turned into slashes and it is appended to API.IMAGE_API, e.g.
			// img\a.jpg becomes IMAGE_API + img/a.jpg.
			if (RegexUtils.checkURL(articleHotList.get(position % articleHotList.size()).getPic())) {
				s = articleHotList.get(position % articleHotList.size()).getPic();
			} else {
				s = API.IMAGE_API + articleHotList.get(position % articleHotList.size()).getPic().replaceAll("\\\\", "/");
			}
			// Shows a placeholder while loading and an error image on failure, and crops the
			// picture to fill the view.
			Picasso.with(YingyongJingpingItemActivity.this).load(s).placeholder(R.drawable.placeholder).error(R.drawable.error).fit().centerCrop().into(flipper_bg);
			// Set again each time the view is instantiated, so a reused view opens the article for
			// its latest position.
			pageViews.get(position % pageViews.size()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(YingyongJingpingItemActivity.this, PageDetailActivity.class);
					intent.putExtra("title", columnInfo.getColumn_name());
					intent.putExtra("article", articleHotList.get(position % articleHotList.size()));
					startActivity(intent);
				}
			});
			return pageViews.get(position % pageViews.size());
		}
	}

	/**
	 * Adapter for the local placeholder banner: one page per view, with no wrapping.
	 */
	class GuidePageAdapter1 extends PagerAdapter {
		private ArrayList<View> pageViews;

		public GuidePageAdapter1(ArrayList<View> pageViews) {
			super();
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((MyViewPager) container).removeView(pageViews.get(position % pageViews.size()));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// position is always below getCount, so the modulo leaves it unchanged.
			int mPosion = position % pageViews.size();
			MyViewPager viewPager = (MyViewPager) container;
			// Inserts the page at index 0 and marks its dot as selected each time a page is
			// created.
			viewPager.addView(pageViews.get(mPosion), 0);
			setViewPoint(mPosion);
			return pageViews.get(mPosion);
		}
	}
	
	/**
	 * Gives dot mPosition guide_blue_item and every other dot guide_orange_item; an index outside
	 * the dots leaves them all orange.
	 */
	private void setViewPoint(int mPosition) {
		int mSize = guide_layout.getChildCount();
		for (int i = 0; i < mSize; i++) {
			if (i == mPosition) {
				guide_layout.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_blue_item));
			} else {
				guide_layout.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_orange_item));
			}
		}
	}
}
