/*
 * Shows an article's title and optional square thumbnail in a list header, above a paged list of
 * comments fetched by HTTP POST and parsed with Gson. The flag value "jh" picks one endpoint,
 * comment list and image base; any other value picks the other set. The shared pageNumber field
 * drives paging: scrolling to the bottom raises it and requests the next page, a successful
 * response overwrites it with the server's value, and a failed load-more rolls it back.
 * Pull-to-refresh and a broadcast whose action is PageDetailCommentActivity's class name both
 * reset it to 1 and reload the first page. The receiver is registered in onViewCreated and
 * unregistered in onDestroy.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.library.util.LogUtils;
import com.renvenia.book.API;
import com.renvenia.book.PageDetailCommentActivity;
import com.renvenia.book.R;
import com.renvenia.book.adapter.CommentAdapter;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.Comment;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.SquaredImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.cache.ACache;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 详情页评论Fragment
 */
@SuppressLint("ValidFragment")
public class PageDetailCommentFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Page to request next; starts at 1 and is replaced by the server's pageNumber after each
	 * parsed response.
	 */
	private int pageNumber = 1;
	private Context context;
	private Article article;
	private SquaredImageView news_bg;
	private String flag;
	private  TextView news_title;
	private TextView tip_messgae_tv;
	private BasicBroadcast broadCast;
	private View headerView, footerView;
	private CommentAdapter commentAdapter;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Copied from each response and 0 until the first one arrives; totalPage is compared with
	 * pageNumber to decide whether more pages exist.
	 */
	private int pageSize, totalRow, totalPage;
	private List<Comment> commentList,commentList2;
	/**
	 * Set by onRefresh and cleared 3 seconds later, so repeated pulls within that window start no
	 * new request.
	 */
	private boolean isRefresh = false;
	private ListView news_lv;
	private SwipeRefreshLayout swipeLayout;
	private ACache aCache;
	private String path;
	
	public PageDetailCommentFragment() {
	};

	/**
	 * Stores article and flag in the fields and also in the arguments Bundle, so onCreate can
	 * restore them when the system rebuilds the fragment through the no-argument constructor.
	 */
	public PageDetailCommentFragment(Context context, Article article,
			String flag) {
		super();
		this.context = context;
		this.article = article;
		this.flag = flag;
		aCache = ACache.get(context);
		Bundle args = new Bundle();
		args.putSerializable("article", article);
		args.putString("flag", flag);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container nothing is inflated and the fragment has no view.
		if (container == null) {
			return null;
		}
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.education_book_news_fragment,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headerView = View.inflate(getActivity(),
				R.layout.fragment_page_comment_header_detail, null);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		// The footer's visibility is the load-more state: INVISIBLE means idle with more pages
		// possible, VISIBLE means a request is running, GONE means no more pages; onScroll only
		// starts a request while it is INVISIBLE.
		footerView.setVisibility(View.INVISIBLE);
		news_title = (TextView) headerView.findViewById(R.id.news_title);
		news_title.setText(article.getTitle());
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		news_bg = (SquaredImageView) headerView.findViewById(R.id.news_bg);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		ViewGroup.LayoutParams lp = news_bg.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		// Square thumbnail one seventh of the screen width, using integer division: a 1080 px wide
		// screen gives 154 px per side.
		lp.width = widthPixels / 7;
		lp.height = lp.width;
		news_bg.setLayoutParams(lp);
		registerReceiver();
		// A pic that is already a URL is used unchanged; otherwise the regex "\\\\" turns each
		// backslash into a slash and a base is prefixed, so "img\a.jpg" becomes "img/a.jpg" after
		// the base.
		if (!StringUtils.isEmpty(article.getPic())) {
			news_bg.setVisibility(View.VISIBLE);
			if (flag.equals("jh")) {
				if (RegexUtils.checkURL(article.getPic())) {
					path = article.getPic();
				} else {
					path = "http://www.books-app.example:9090/upload/"+article.getPic().replaceAll("\\\\","/");
				}
			}else{
				if (RegexUtils.checkURL(article.getPic())) {
					path = article.getPic();
				}else {
					path = API.IMAGE_API + article.getPic().replaceAll("\\\\","/");
				}
			}
			Picasso.with(context).load(path).placeholder(R.drawable.news_default_bg).error(R.drawable.news_default_bg).fit().centerCrop().into(news_bg);
		} else {
			news_bg.setVisibility(View.GONE);
		}
		commentAdapter = new CommentAdapter(context);
		// Header and footer are added before setAdapter, which older Android versions require, and
		// are passed as not selectable.
		news_lv.addHeaderView(headerView, null, false);
		news_lv.addFooterView(footerView, null, false);
		news_lv.setAdapter(commentAdapter);
		news_lv.setDividerHeight(1);
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the last visible row, so it equals totalItemCount at the bottom; for
				// example first 8 plus 5 visible against a total of 13. Totals include the header
				// and footer, so a total equal to their count means no comment rows are loaded.
				int lastVisibleItem = firstVisibleItem + visibleItemCount;
				// Bottom reached on the last page: only a toast is shown.
				if (lastVisibleItem == totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount() + news_lv.getFooterViewsCount()
						&& commentAdapter.getCount() > 0
						&& totalPage == pageNumber) {
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				} else if (lastVisibleItem >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount() + news_lv.getFooterViewsCount()
						&& commentAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE) {
					// Requires the last row to be truly visible before loading, and showing the
					// footer first blocks duplicate requests from later scroll callbacks.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						footerView.setVisibility(View.VISIBLE);
							// Incremented before the request because the loaders read pageNumber
							// to build their parameters; their failure paths undo this step.
							pageNumber++;
							if (flag.equals("jh")) {
								LogUtils.e("=======加载更多精华评论接口====", "");
								postLoadJh(false);
							}else{
								LogUtils.e("=======加载更多其他评论接口====", "");
								postLoad(false);
							}
						}
					}
				}
		});
		// First load passes true so the spinner shows while it runs.
		if (flag.equals("jh")) {
			postLoadJh(true);
		} else {
			postLoad(true);
		}
	}

	/**
	 * 写入评论实时更新
	 * @param comment
	 */
	public void setDataForLoader(Comment comment){
		// Forwards one comment to the adapter so a newly written comment appears without a reload.
		commentAdapter.setDataForLoader(comment);
	}
	
	/**
	 * 加载其他评论
	 * @param isFirstLoad
	 */
	public void postLoad(final boolean isFirstLoad) {
		// Each call creates a new client; the field keeps the latest one so onDestroy can cancel
		// its requests for this context.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber + "");
		params.put("article_id", article.getArticle_id());
		// Remembers the page asked for so a failed load-more can restore pageNumber to the value
		// before onScroll raised it.
		final int requestedPage = pageNumber;
		asyncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.post(context, API.getComment, params
				, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// Only first loads show the spinner; onFinish hides it in every case.
						if (isFirstLoad) {
						swipeLayout.setRefreshing(true);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							Gson googleJson = new GsonBuilder().create();
							// Missing paging keys become 0, so a response without totalPage leaves
							// totalPage at 0.
							pageSize = new JSONObject(content).optInt(
									"pageSize", 0);
							pageNumber = new JSONObject(content).optInt(
									"pageNumber", 0);
							totalRow = new JSONObject(content).optInt(
									"totalRow", 0);
							totalPage = new JSONObject(content).optInt(
									"totalPage", 0);
							String list = new JSONObject(content).optString("list");
							// A non-empty list is parsed and handed to the adapter together with
							// isFirstLoad; an empty or absent list hides the footer and clears the
							// adapter.
							if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
								commentList = new ArrayList<Comment>();
								Type tt = new TypeToken<List<Comment>>() {
								}.getType();
								commentList.addAll((List<Comment>) googleJson
										.fromJson(list, tt));
								commentAdapter.setDataForLoader(commentList,isFirstLoad);
								// Compares the server's pageNumber with totalPage: equal hides the
								// footer for good, otherwise it returns to idle so scrolling can
								// load again.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								}else{
									footerView.setVisibility(View.INVISIBLE);
								}
							}else{
								footerView.setVisibility(View.GONE);
								commentAdapter.clearDataForLoader();
							}
						} catch (Exception e) {
							e.printStackTrace();
							MsgTools.toast(context, "请求失败", 3000);
							// A parse error on a load-more rolls back the page: a failed request
							// for page 3 sets pageNumber to 2 and the footer back to idle, so the
							// next scroll asks for page 3 again.
							if (!isFirstLoad) {
								pageNumber = requestedPage - 1;
								footerView.setVisibility(View.INVISIBLE);
							}
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types produce a toast; other failures are silent
						// but still roll back a load-more.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(context, "网络中断", 3000);
						}else if (error instanceof HttpResponseException) {
							MsgTools.toast(context, "请求失败", 3000);
						}else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(context, "请求超时", 3000);
						}
						if (!isFirstLoad) {
							pageNumber = requestedPage - 1;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the spinner started by onStart is
						// always cleared.
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});
	}

	/**
	 * 加载精华评论
	 * @param isFirstLoad
	 */
	public void postLoadJh(final boolean isFirstLoad) {
		// Same flow as postLoad, with a different endpoint, and the parsed page kept in
		// commentList2.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber + "");
		params.put("article_id", article.getArticle_id());
		final int requestedPage = pageNumber;
		asyncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.post(context, "http://www.books-app.example:9090/education/education/api/getEssenceComment?", params
				,new AsyncHttpResponseHandler() {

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
							Gson googleJson = new GsonBuilder().create();
							pageSize = new JSONObject(content).optInt(
									"pageSize", 0);
							pageNumber = new JSONObject(content).optInt(
									"pageNumber", 0);
							totalRow = new JSONObject(content).optInt(
									"totalRow", 0);
							totalPage = new JSONObject(content).optInt(
									"totalPage", 0);
							String list = new JSONObject(content).optString("list");
							if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
								 commentList2 = new ArrayList<Comment>();
								Type tt = new TypeToken<List<Comment>>() {
								}.getType();
								commentList2.addAll((List<Comment>) googleJson
										.fromJson(list, tt));
								commentAdapter.setDataForLoader(commentList2,isFirstLoad);
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								}else{
									footerView.setVisibility(View.INVISIBLE);
								}
							}else{
								footerView.setVisibility(View.GONE);
								commentAdapter.clearDataForLoader();
							}
						} catch (Exception e) {
							e.printStackTrace();
							MsgTools.toast(context, "请求失败", 3000);
							if (!isFirstLoad) {
								pageNumber = requestedPage - 1;
								footerView.setVisibility(View.INVISIBLE);
							}
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						if (error instanceof UnknownHostException) {
							MsgTools.toast(context, "网络中断", 3000);
						}else if (error instanceof HttpResponseException) {
							MsgTools.toast(context, "请求失败", 3000);
						}else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(context, "请求超时", 3000);
						}
						if (!isFirstLoad) {
							pageNumber = requestedPage - 1;
							footerView.setVisibility(View.INVISIBLE);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Prints 1, 2 and 3 to standard output to trace the lifecycle order of these three
		// callbacks.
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
		System.out.println(3);
		super.onCreate(savedInstanceState);
		// A null article means the fragment was rebuilt through the no-argument constructor, so
		// the context, article and flag are read back from the arguments saved by the other
		// constructor.
		if (article == null) {
			context = getActivity();
			article = (Article) getArguments().getSerializable("article");
			flag = getArguments().getString("flag");
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onViewCreated and cancels requests started by the last
		// client, so no callback touches the views after destruction.
		getActivity().unregisterReceiver(broadCast);
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(context, true);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRefresh() {
		// The Handler below clears the spinner and the guard after 3000 ms whether or not the
		// request has finished.
		if (!isRefresh) {
			isRefresh = true;
			// Refresh always starts over at page 1 and passes true so the loader treats it as a
			// first load.
			pageNumber = 1;
			if (flag.equals("jh")) {
				LogUtils.e("=======刷新精华评论接口====", "");
				postLoadJh(true);
			} else {
				postLoad(true);
				LogUtils.e("=======刷新其他评论接口====", "");
			}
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
	 * The action is PageDetailCommentActivity's class name, so a broadcast with that action
	 * reloads this list.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		broadCast = new BasicBroadcast();
		intentFilter.addAction(PageDetailCommentActivity.class.getName());
		getActivity().registerReceiver(broadCast, intentFilter);
	}
	
	/**
	 * Handles the reload broadcast: clears the parsed list for the current flag, resets pageNumber
	 * to 1 and fetches the first page as a first load.
	 */
	public class BasicBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (flag.equals("jh")) {
				// the list is only created once a non-empty page has arrived
				if (commentList2 != null) {
					commentList2.clear();
				}
				// Reset before loading because the loader reads pageNumber for its request.
				pageNumber=1;
				postLoadJh(true);
			}else{
				if (commentList != null) {
					commentList.clear();
				}
				pageNumber=1;
				postLoad(true);
			}
			
		}
		
	}
}
