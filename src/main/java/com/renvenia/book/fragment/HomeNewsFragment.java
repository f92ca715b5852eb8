/*
 * A list screen for one news column: a swipe-to-refresh ListView whose header holds a swipeable
 * banner of "hot" articles, and whose body holds paged "normal" articles. The column comes from
 * the fragment arguments, and the first request runs when the fragment first becomes visible to
 * the user. Later requests come from pull-to-refresh (page 1) or from scrolling to the bottom (the
 * next page). Every request goes through postLoad, which parses the JSON reply and then rebuilds
 * the banner, appends the list rows and updates the paging counters that the scroll listener
 * reads.
 */
package com.renvenia.book.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.PageDetailActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.NewsAdapter;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.ColumnInfo;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyViewPager;
import com.renvenia.book.ui.extensions.LinePageIndicator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HomeNewsFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {
	private GuidePageAdapter adapter;
	private NewsAdapter newsAdapter;
	private List<Article> articleList_ = new ArrayList<Article>();
	private TextView news_title;
	private LinePageIndicator mIndicator;
	private MyViewPager mFlipper;
	private TextView tip_messgae_tv;
	private View headerView;
	private ListView news_lv;
	private View footerView;
	private ImageView image_ad;
	private AsyncHttpClient asyncHttpClient;
	private SwipeRefreshLayout swipeLayout;
	private boolean isFirstLoad = true;
	private boolean dataisshow = false;
	private boolean isRefresh = false;
	
	/**
	 * One-based page counter. The scroll listener advances it before a request, a successful reply
	 * overwrites it with the server's pageNumber, and a failed next-page request steps it back.
	 */
	private int pageNumber = 1;
	private int pageSize;
	/**
	 * Set from the server reply; when it equals pageNumber, the list is on its last page and no
	 * further load is triggered.
	 */
	private int totalPage;
	private int totalRow;
	
	private ColumnInfo columnInfo;
	/**
	 * The ColumnInfo is stored under the "columnInfo" key, which onCreate reads back, so instances
	 * should be built here rather than with the bare constructor.
	 */
	public static HomeNewsFragment newInstance(ColumnInfo columnInfo) {
		HomeNewsFragment fragment = new HomeNewsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("columnInfo", columnInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nowhere to attach the layout, so no view is created.
		if (container == null) {
			return null;
		}
		View v = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.education_book_news_fragment, container, false);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		return v;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headerView = View.inflate(getActivity(), R.layout.education_book_news_hot_header_fragment2, null);
		footerView = View.inflate(getActivity(), R.layout.education_book_list_footer, null);
        // Header and footer start invisible; the header is shown only after a non-empty article
        // list arrives, and the invisible footer doubles as the "no load in progress" flag that
        // the scroll listener checks.
        footerView.setVisibility(View.INVISIBLE);
		headerView.setVisibility(View.INVISIBLE);
		image_ad = (ImageView) headerView.findViewById(R.id.imagead);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		mFlipper = (MyViewPager) headerView.findViewById(R.id.flipper);
		mIndicator = (LinePageIndicator) headerView.findViewById(R.id.mIndicator);
		news_title = (TextView) headerView.findViewById(R.id.flipper_dec);
	    // The height is computed as width minus half the width, which rounds up for odd widths:
	    // 1081 gives 1081 - 540 = 541.
	    ViewGroup.LayoutParams lp = mFlipper.getLayoutParams();
	    // banner height: half of the screen width
	    lp.height = getActivity().getResources().getDisplayMetrics().widthPixels - getActivity().getResources().getDisplayMetrics().widthPixels/2;
	    mFlipper.setLayoutParams(lp);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		newsAdapter = new NewsAdapter(getActivity(), columnInfo);
		// Passing false for isSelectable keeps the footer and header from reacting to taps as list
		// items; both are added before setAdapter, as older Android releases require.
		news_lv.addFooterView(footerView, null, false);
		news_lv.addHeaderView(headerView, null, false);
		news_lv.setAdapter(newsAdapter);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener(){   
            public void onScrollStateChanged(AbsListView view, int scrollState) {   
            }   
           
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,   
                            int visibleItemCount, int totalItemCount) 
            {       
            	// totalItemCount includes the header and footer rows, so the comparison with
            	// header plus footer count below excludes the case where only those rows exist.
            	int lastInScreen = firstVisibleItem + visibleItemCount;		
            	// At the bottom with the final page already loaded, only a "no more" toast is
            	// shown and no request is made.
            	if(lastInScreen == totalItemCount && totalItemCount!=0 
            			&& totalItemCount != news_lv.getHeaderViewsCount() + news_lv.getFooterViewsCount() && newsAdapter.getCount() > 0 && totalPage == pageNumber){
            		 MsgTools.toast(getActivity(), "没有更多了", 1000);
                }else if(lastInScreen >= totalItemCount && totalItemCount!=0 
                		&& totalItemCount != news_lv.getHeaderViewsCount() + news_lv.getFooterViewsCount() && newsAdapter.getCount() > 0 && totalPage != pageNumber && footerView.getVisibility() == View.INVISIBLE && view.getLastVisiblePosition() == view.getCount() -1)
                {
                	// reached the bottom: load the next page
                	footerView.setVisibility(View.VISIBLE);
                	// The counter moves forward before the request so that postLoad sends the next
                	// page; onFailure undoes this when the request fails.
                	pageNumber++;
                	postLoad(false);
                }
            }           
        });
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// dataisshow makes this initial load happen only once, on the first time the fragment
		// becomes visible.
		if (isVisibleToUser && !dataisshow) {
			postLoad(true);
			dataisshow = true;
		}
	}

	/**
	 * The parameter shadows the isFirstLoad field; true means a page-1 load, which shows the
	 * refresh spinner and tells the adapter to replace rather than extend its data.
	 */
	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		// The current pageNumber is read when the request is built, so callers must set it first.
		rp.put("pageNumber", new StringBuilder(String.valueOf(pageNumber)).toString());
		rp.put("column_id", columnInfo.getColumn_id());
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(getActivity(), API.getArticle, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						if (isFirstLoad) {
							swipeLayout.setRefreshing(true);
						}
						super.onStart();
					}
					
					@Override
					public void onSuccess(String content) {
						try {
							Gson gson = new GsonBuilder().create();
							String normalArticle = new JSONObject(content).optString("normalArticle");
							String hotArticle = new JSONObject(content).optString("hotArticle");
							pageSize   = (new JSONObject(normalArticle)).optInt("pageSize", 0);
							// The server's pageNumber replaces the local counter; for example, a
							// reply with pageNumber 3 and totalPage 3 makes the next scroll to the
							// bottom show the end toast.
							pageNumber = (new JSONObject(normalArticle)).optInt("pageNumber", 0);
							totalRow   = (new JSONObject(normalArticle)).optInt("totalRow", 0);
							totalPage  = (new JSONObject(normalArticle)).optInt("totalPage", 0);
							// An empty string or the literal "[]" means there are no hot articles;
							// otherwise one inflated page view is built per article, paired by
							// index with the article list.
							if((!StringUtils.isEmpty(hotArticle) && !"[]".equals(hotArticle))){
								Type tt = new TypeToken<List<Article>>() {}.getType();
								final List<Article> articleHotList = new ArrayList<Article>();
								articleHotList.addAll((List<Article>) gson.fromJson(hotArticle, tt));
								ArrayList<View> pageViews = new ArrayList<View>(); 
								for (Article article_ : articleHotList) {  
									View view=LayoutInflater.from(getActivity()).inflate(R.layout.education_book_news_hot_header_item_fragment, null);
									pageViews.add(view);  
								}
								
								adapter = new GuidePageAdapter(pageViews, articleHotList);
								mFlipper.setAdapter(adapter);
								// Keeping every banner page off-screen alive stops the pager from
								// destroying and re-inflating pages, so each image loads once per
								// adapter.
								mFlipper.setOffscreenPageLimit(articleHotList.size());
								mFlipper.setCurrentItem(0);
								mFlipper.setPageMargin(1);
								mIndicator.clearmViewPager();
								mIndicator.setViewPager(mFlipper);
								// Index 0 exists here because the list passed the non-empty check
								// above.
								news_title.setText(articleHotList.get(0).getTitle());
								mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

									@Override
									public void onPageScrollStateChanged(int arg0) {
									}

									@Override
									public void onPageScrolled(int arg0, float arg1, int arg2) {
									}

									@Override
									public void onPageSelected(int arg0) {
										news_title.setText(articleHotList.get(arg0).getTitle());
									}
									
								});
							}else{
								// The header is removed only when page 1 has no hot articles;
								// later pages without hot data leave the banner that is already
								// there.
								if (pageNumber == 1) {
									news_lv.removeHeaderView(headerView);
								}
							}
							List<Article> articleList = new ArrayList<Article>();
							String list = (new JSONObject(normalArticle)).optString("list");
							if((!StringUtils.isEmpty(list) && !"[]".equals(list))){
								Type tt = new TypeToken<List<Article>>() {}.getType();
								articleList.addAll((List<Article>) gson.fromJson(list, tt));
								newsAdapter.setDataForLoader(articleList, isFirstLoad);
								// On the last page the footer is hidden with GONE for good;
								// otherwise it goes back to INVISIBLE, which re-arms the scroll
								// listener for the next page.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
								articleList_.addAll(articleList);
								headerView.setVisibility(View.VISIBLE);
								tip_messgae_tv.setVisibility(View.GONE);
							}else{
	                        	// An empty list clears the rows and shows the tip text, even when
	                        	// this reply is for a later page.
	                        	footerView.setVisibility(View.GONE);
	    						newsAdapter.clearDataForLoader();
	    						tip_messgae_tv.setVisibility(View.VISIBLE);
	                        }
						} catch (Exception e) {
							// Any parse or UI error during handling ends up here, so a malformed
							// reply produces a toast instead of a crash.
							e.printStackTrace();
							MsgTools.toast(getActivity(), "请求失败ff", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three failure types produce a toast; other errors still run
						// the page rollback below.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(getActivity(), "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(getActivity(), "请求失败dd", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(getActivity(), "请求超时", 3000);
						}
						// For a next-page load, the page step is undone and the footer is reset to
						// INVISIBLE so that scrolling can retry.
						if (!isFirstLoad) {
							pageNumber--;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the spinner never stays on because of
						// a request.
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		System.out.println(1);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println(2);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The column is read before super.onCreate; every later use of columnInfo depends on it
		// being passed to newInstance.
		columnInfo = getArguments() != null ? (ColumnInfo) getArguments().getSerializable("columnInfo") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Cancelling outstanding requests stops callbacks from touching the views of a destroyed
		// fragment.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(getActivity(), true);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// These lifecycle logs call columnInfo.getColumn_id(), so they need a non-null column
		// argument.
		System.out.println("onPause" + columnInfo.getColumn_id());
		super.onPause();
	}

	@Override
	public void onResume() {
		System.out.println("onResume" + columnInfo.getColumn_id());
		super.onResume();
	}

	@Override
	public void onStop() {
		System.out.println("onStop" + columnInfo.getColumn_id());
		super.onStop();
	}

	@Override
	public void onStart() {
		System.out.println("onStart" + columnInfo.getColumn_id());
		super.onStart();
	}
	
	/**
	 * Pages and articles are parallel lists: the view at index i shows, and opens, the article at
	 * index i.
	 */
	class GuidePageAdapter extends PagerAdapter{ 
		private ArrayList<View> pageViews; 
		private List<Article> articleHotList = new ArrayList<Article>();
	  
	    public GuidePageAdapter(ArrayList<View> pageViews, List<Article> articleHotList){ 
	      super(); 
	      this.pageViews = pageViews; 
	      this.articleHotList = articleHotList;
	    } 
	  
	    @Override 
	    public int getCount() { 
	      return pageViews.size(); 
	    } 
	  
	    @Override 
	    public boolean isViewFromObject(View arg0, Object arg1) { 
	      // instantiateItem returns the page view itself as the key, so identity comparison is
	      // enough.
	      return arg0 == arg1; 
	    } 
	  
	   @Override 
	   public int getItemPosition(Object object) { 
	       return super.getItemPosition(object); 
	   } 
	  
	   /**
	    * The view is removed by position from the same list it was added from, which keeps pager
	    * children and pageViews in step.
	    */
	   @Override 
	   public void destroyItem(View arg0, int arg1, Object arg2) { 
	      ((MyViewPager)arg0).removeView(pageViews.get(arg1)); 
	   } 
	  
	   @Override 
	   public Object instantiateItem(View arg0, final int arg1) { 
	    
		   ((MyViewPager)arg0).addView(pageViews.get(arg1)); 
		   ImageView flipper_bg = (ImageView)pageViews.get(arg1).findViewById(R.id.flipper_bg);
		   // A full URL is used as is; a relative path is prefixed with API.IMAGE_API and its
		   // backslashes become slashes, so "img\a.jpg" turns into IMAGE_API + "img/a.jpg".
		   String s = RegexUtils.checkURL(articleHotList.get(arg1).getPic()) ? articleHotList.get(arg1).getPic() : API.IMAGE_API + articleHotList.get(arg1).getPic().replaceAll("\\\\", "/");
		   Picasso.with(getActivity()).load(s).placeholder(R.drawable.placeholder).error(R.drawable.error).fit().centerCrop().into(flipper_bg);
		   pageViews.get(arg1).setOnClickListener(new View.OnClickListener(){

			   @Override
			   public void onClick(View v) {
				  // Opening a banner page sends the column name as the screen title and the
				  // article itself as a Serializable extra.
				  Intent intent = new Intent(getActivity(), PageDetailActivity.class);
				  intent.putExtra("title", columnInfo.getColumn_name());
				  intent.putExtra("article", (Serializable) articleHotList.get(arg1));
				  startActivity(intent);
			   }
		   });
		   return pageViews.get(arg1); 
		} 
	    			   
	   @Override 
	   public void finishUpdate(View arg0) {} 
	  
	   @Override 
	   public void restoreState(Parcelable arg0, ClassLoader arg1) {} 
	   /**
	    * No pager state is saved or restored; the banner is rebuilt from the next server reply.
	    */
	   @Override 
	   public Parcelable saveState() { return null; } 
	   @Override 
	   public void startUpdate(View arg0) {} 
	} 

	@Override
	public void onRefresh() {
		// isRefresh blocks further pull-to-refresh requests until the delayed reset below runs,
		// about 3 seconds later.
		if (!isRefresh) {
			isRefresh = true;
			pageNumber = 1;
			postLoad(true);
			// The reset runs after a fixed 3000 ms whatever the request's state, clearing the
			// spinner and the isRefresh gate; onFinish clears the spinner again when the reply
			// arrives.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					swipeLayout.setRefreshing(false);
					isRefresh = false;
				}
			}, 3000);
		}
	}
}
