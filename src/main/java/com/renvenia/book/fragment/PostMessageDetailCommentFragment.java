/*
 * Shows one post as a list header (title, type, date, square cover and an HTML body in a WebView)
 * above a paged list of follow-up comments loaded from the server. onCreate restores the post from
 * the arguments Bundle when the no-argument constructor was used. onCreateView builds the list,
 * starts UiAsyncTask to fill the header and calls postLoad(true) for page 1. Reaching the bottom
 * of the list advances pageNumber and calls postLoad(false), while pull-to-refresh goes back to
 * page 1. pageNumber, totalPage and the footer's visibility are shared between the scroll
 * listener, the request callbacks and onRefresh, and the footer being INVISIBLE is what allows the
 * next page load to start.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.adapter.PostMessageCommentAdapter;
import com.renvenia.book.bean.FollowUp;
import com.renvenia.book.bean.PostMessage;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.SquaredImageView;
import com.renvenia.book.ui.UIHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * PostMessageDetailCommentFragment 用于post内容显示
 */
@SuppressLint({ "ValidFragment", "SetJavaScriptEnabled" })
public class PostMessageDetailCommentFragment extends MyFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	// Set by the two-argument constructor, or taken from getActivity() in onCreate after
	// recreation; used for the adapter, requests, toasts and request cancelling.
	private Context context;// 上下文

	// Replaced by a new client on every postLoad call, so onDestroy cancels through whichever
	// client was created last.
	private AsyncHttpClient asyncHttpClient;// 网络请求

	private View headerView;// 头部视图

	private View footerView;// footer视图

	private PostMessageCommentAdapter commentAdapter;// 评论适配器

	private ListView news_lv;// 通用的listview

	// The post whose header is shown; its pm_id identifies which comments are requested.
	private PostMessage postMessage;// post

	private SwipeRefreshLayout swipeLayout;// 刷新视图

	// 当前第几页
	private int pageNumber = 1;
	
	// 不许快速重复请求
	private boolean isRefresh = false;

	// 封面视图
	private SquaredImageView postmessage_bg;

	// 标题 时间等栏目
	private TextView postmessage_type, title, postmessage_date;

	// 分页信息
	private int pageSize;// 分页数目
	private int totalRow;// 总的多少条数目
	// Compared with pageNumber to choose between the "no more" toast and loading another page, and
	// to hide the footer on the last page.
	private int totalPage;// 总的页面

	// 内容视图
	private WebView postmessage_content;
	// Static, so one instance is shared by every instance of this fragment; it is assigned in
	// onPostExecute, and getInitialFontSize must only run after that assignment.
	private static WebSettings settings;

	// Used when the system recreates the fragment; context and postMessage are then filled in by
	// onCreate.
	public PostMessageDetailCommentFragment() {
		super();
	}

	/**
	 * @param context
	 * @param postMessage
	 */
	public PostMessageDetailCommentFragment(Context context,
			PostMessage postMessage) {
		// Also puts the post into the arguments under "postMessage" so it can be read back after
		// recreation.
		super();
		this.context = context;
		this.postMessage = postMessage;
		Bundle args = new Bundle();
		args.putSerializable("postMessage", postMessage);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container nothing is inflated, so swipeLayout, news_lv and the header views stay
		// null.
		if (container == null) {
			return null;
		}
		View view = null;

		// 引用Layout Ids
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.education_book_postmessage_fragment,
				container, false);
		headerView = mInflater.inflate(
				R.layout.fragment_page_postmessage_header_item, null, false);
		footerView = mInflater.inflate(R.layout.education_book_list_footer,
				null, false);
		// INVISIBLE rather than GONE because the scroll listener only starts a next-page load
		// while the footer is INVISIBLE.
		footerView.setVisibility(View.INVISIBLE);

		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);// 刷新
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		news_lv = (ListView) view.findViewById(R.id.news_lv);

		// header
		// 控件的初始化
		postmessage_type = (TextView) headerView
				.findViewById(R.id.postmessage_type);
		title = (TextView) headerView.findViewById(R.id.title);
		postmessage_bg = (SquaredImageView) headerView
				.findViewById(R.id.postmessage_bg);
		postmessage_content = (WebView) headerView
				.findViewById(R.id.postmessage_content);
		postmessage_date = (TextView) headerView
				.findViewById(R.id.postmessage_date);

		// 设置封面尺寸
		ViewGroup.LayoutParams lp = postmessage_bg.getLayoutParams();
		// The cover is a square one fifth of the screen width, e.g. a 1080 px wide screen gives
		// 216 x 216 px.
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels / 5);
		lp.height = lp.width;
		postmessage_bg.setLayoutParams(lp);

		// doInBackground only returns the field, so all header work happens in onPostExecute on
		// the main thread.
		new UiAsyncTask().execute();
		// 适配器声明
		commentAdapter = new PostMessageCommentAdapter(context);

		// 添加header
		news_lv.addHeaderView(headerView, null, false);
		// 添加foot
		news_lv.addFooterView(footerView, null, false);
		// 加载适配器
		news_lv.setAdapter(commentAdapter);
		// 为listView设置滚动事件
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/**
				 * 总共12个 1-10个 可视3 firstVisibleItem = 0 visibleItemCount = 3
				 * totalItemCount = 12 7 8 9 firstVisibleItem = 4
				 * visibleItemCount = 3 totalItemCount = 12
				 */

				int lastItem = firstVisibleItem + visibleItemCount;
				// 下面这个if判断是当adapter的count为0，怎么调用也不会执行务的
				if (lastItem == totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& commentAdapter.getCount() > 0
						&& totalPage == pageNumber) {
					// 已是最后一页
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				} else if (lastItem >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != news_lv.getHeaderViewsCount()
								+ news_lv.getFooterViewsCount()
						&& commentAdapter.getCount() > 0
						&& totalPage != pageNumber
						&& footerView.getVisibility() == View.INVISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 开始load
					footerView.setVisibility(View.VISIBLE);
					// Increased before the request; onFailure undoes it for non-first loads and
					// onSuccess overwrites it with the server's pageNumber.
					pageNumber++;
					postLoad(false);
				}
			}

		});
		// First load uses pageNumber 1 and shows the refresh spinner from onStart.
		postLoad(true);
		return view;
	}

	/**
	 * 设置list里面的值
	 * 
	 * @param cp
	 */
	public void setDataForLoader(FollowUp cp) {
		commentAdapter.setDataForLoader(cp);
	}

	/**
	 * 方法 load
	 */
	public void postLoad(final boolean isFirstLoad) {
		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("pageNumber", pageNumber + "");
		rp.put("pm_id", postMessage.getPm_id());
		// The timeout is 60000 ms, i.e. 60 seconds; the page number is sent as a string.
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(context, API.getFollowUp, rp,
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
							List<FollowUp> listInfo = null;
							Gson gson = new GsonBuilder().create();
							// Each field parses the response again, and missing keys default to 0,
							// so a reply without paging data makes pageNumber and totalPage equal.
							pageSize = new JSONObject(content).optInt(
									"pageSize", 0);// 分页大小
							pageNumber = new JSONObject(content).optInt(
									"pageNumber", 0);// 第几页
							totalRow = new JSONObject(content).optInt(
									"totalRow", 0);// 总的多少行
							totalPage = new JSONObject(content).optInt(
									"totalPage", 0);// 总的多少页
							// Holds the raw JSON text of "list"; when it is empty or "[]" the
							// adapter is cleared even on a later page, and the footer is hidden.
							String pm_id = new JSONObject(content).optString(
									"list");// 列表对象
							if (StringUtils.isEmpty(pm_id)
									|| "[]".equals(pm_id)) {
								commentAdapter.clearDataForLoader();
								footerView.setVisibility(View.GONE);
							} else {
								listInfo = new ArrayList<FollowUp>();
								Type tt = new TypeToken<List<FollowUp>>() {
								}.getType();
								listInfo.addAll((List<FollowUp>) gson.fromJson(
										pm_id, tt));
								commentAdapter.setDataForLoader(listInfo,
										isFirstLoad);
								// GONE on the last page stops the scroll listener from loading
								// more, and INVISIBLE re-enables it for the next page.
								if (pageNumber == totalPage) {
									footerView.setVisibility(View.GONE);
								} else {
									footerView.setVisibility(View.INVISIBLE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							MsgTools.toast(context, "请求失败", 3000);
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// A failed further-page load rolls pageNumber back and resets the footer
						// to INVISIBLE, so scrolling to the bottom again retries the same page.
						// Only the three listed error types show a toast.
						if (!isFirstLoad) {
							pageNumber--;
							footerView.setVisibility(View.INVISIBLE);
						}
						if (error instanceof UnknownHostException) {
							MsgTools.toast(context, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(context, "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(context, "请求超时", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, stopping the spinner started in
						// onStart.
						swipeLayout.setRefreshing(false);
						super.onFinish();
					}

				});
	}

	@Override
	public ApplicationController getContext() {
		// getInitialFontSize reads the member info through this cast application object.
		return (ApplicationController) getActivity().getApplicationContext();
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
		System.out.println(3);
		super.onCreate(savedInstanceState);
		// postMessage is null only when the no-argument constructor was used, so the post and
		// context are recovered here before onCreateView needs them.
		if (postMessage == null) {
			context = getActivity();
			postMessage = (PostMessage) getArguments().getSerializable("postMessage");
		}
	}

	@Override
	public void onDestroy() {
		// 取消网络连接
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

	/*
	 * 按会员设置webview 的字体大小
	 */
	public void getInitialFontSize() {
		// No member gives NORMAL; remark_one "3" gives NORMAL, "4" LARGER and "5" LARGEST, and any
		// other value leaves the current text size unchanged.
		if (getContext().getMemberInfo() == null) {
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		} else {
			if ("3".equals(getContext().getMemberInfo().getRemark_one())) {
				settings.setTextSize(WebSettings.TextSize.NORMAL);
			} else if ("4".equals(getContext().getMemberInfo().getRemark_one())) {
				settings.setTextSize(WebSettings.TextSize.LARGER);
			} else if ("5".equals(getContext().getMemberInfo().getRemark_one())) {
				settings.setTextSize(WebSettings.TextSize.LARGEST);
			}
		}
	}

	@Override
	public void onRefresh() {
		// isRefresh allows at most one refresh every 3 seconds; after 3000 ms the spinner is
		// stopped and the flag cleared whether or not the request has finished.
		if (!isRefresh) {
			isRefresh = true;
			pageNumber = 1;
			postLoad(true);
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
	 * UiAsyncTask
	 * 
	 */
	public class UiAsyncTask extends AsyncTask<Object, Void, PostMessage> {

		@Override
		protected PostMessage doInBackground(Object... params) {
			return postMessage;
		}

		@Override
		protected void onPostExecute(PostMessage result) {
			if (result != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The title is encoded and then decoded before Html.fromHtml turns its markup into
				// styled text.
				Spanned span = Html.fromHtml(StringUtils
						.decodeURIComponent(StringUtils
								.encodeURIComponent(result.getTitle())));
				title.setText(span);

				// 初始化webview
				// 获取WebView的设置属性
				settings = postmessage_content.getSettings();
				// 设置字体大小
				getInitialFontSize();

				// JavaScript is needed for the inline onClick handlers added to image tags below.
				settings.setJavaScriptEnabled(true);// 启用Javascript
				settings.setSupportZoom(false);// 是否可以缩放
				settings.setBuiltInZoomControls(false);// 是否使用内置的缩放机制
				settings.setLoadWithOverviewMode(true);
				// 设置布局方式
				settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				UIHelper.addWebImageShow(context, postmessage_content);
				// Removes width and height attributes from img tags, then adds a click handler
				// carrying the src. For example, <img width="50" src="a.png"> becomes <img
				// src="a.png" onClick="javascript:mWebViewImageListener.onImageClick('a.png')">.
				String content = StringUtils
						.decodeURIComponent(StringUtils
								.encodeURIComponent(result
										.getContent()))
						.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1")
						.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1")
						.replaceAll(
								"(<img[^>]+src=\")(\\S+)\"",
								"$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");
				// Prepended CSS sets images to full width, which replaces the sizes stripped
				// above, and wraps long words in paragraphs.
				content = "<style>" + " p {"
						+ "word-wrap:break-word;"
						+ "overflow:hidden;" + "} a {" + "color:#3E62A6;"
						+ "} img {" + "width:100%;"
						+ "} img.alignleft {" + "float:left;"
						+ "max-width:100%;"
						+ "margin:0 10px 0px 10px;" + "border:1px solid #ccc;"
						+ "background:#fff;" + "padding:2px;" + "}"
						+ "</style>" + content;
				System.out.println(content);
				// With a null base URL, relative links in the content have no base to resolve
				// against.
				postmessage_content.loadDataWithBaseURL(null, content,
						"text/html", "utf-8", null);
				// 加载时间
				postmessage_date.setText(result.getCreate_date());
				// 加载类型
				postmessage_type.setText(result.getType_name());
				// 加载封面
				if (!StringUtils.isEmpty(result.getPic())) {
					String pic = result.getPic();
					// Full URLs are used as they are; other paths get API.IMAGE_API prepended and
					// backslashes turned into slashes, e.g. "img\a.jpg" becomes IMAGE_API +
					// "img/a.jpg".
					if (RegexUtils.checkURL(pic)) {
						pic = result.getPic();
					} else {
						pic = API.IMAGE_API
								+ result.getPic().replaceAll("\\\\", "/");
					}
					postmessage_bg.setVisibility(View.VISIBLE);
					// fit and centerCrop fill the square view, with the default drawable shown
					// while loading and on error.
					Picasso.with(getActivity()).load(pic)
							.placeholder(R.drawable.news_default_bg)
							.error(R.drawable.news_default_bg).fit()
							.centerCrop().into(postmessage_bg);
				} else {
					postmessage_bg.setVisibility(View.GONE);
				}
			} else {
				MsgTools.toast(context, "请求失败", 3000);
			}
			super.onPostExecute(result);
		}
	}

}
