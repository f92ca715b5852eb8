/*
 * Shows one article as the header of a comment list: a cover image, title, date, author, optional
 * video thumbnail and the article HTML in a WebView, followed by a first page of comments and a
 * button that opens the full comment screen. onCreateView builds the views, then either posts a
 * comment request (essence or regular endpoint, chosen by flag) or runs DetailAsyncTask. Both
 * routes drive uiHandler, where message 0 shows the progress bar and message 1 binds the article
 * and hides it again. The Callbacks host is told of each loading change and of whether comments
 * arrived. A receiver registered in onCreateView and removed in onDestroy reloads the comments
 * whenever the host activity's class-name action is broadcast.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.library.util.LogUtils;
import com.renvenia.book.API;
import com.renvenia.book.EssenceDetailActivity;
import com.renvenia.book.PageDetailActivity;
import com.renvenia.book.PageDetailCommentActivity;
import com.renvenia.book.PhotoViewActivity;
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
import com.renvenia.book.ui.UIHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * The lint check is silenced because the fragment also has a constructor with parameters; the
 * framework recreates it through the no-argument one, which is why onCreate can rebuild the fields
 * from the arguments.
 */
@SuppressLint("ValidFragment")
public class PageDetailFragment extends Fragment{

    /**
     * Used for requests, toasts, Picasso and the receiver; onDestroy unregisters from this same
     * object, so it must not change after registerReceiver has run.
     */
    private Context context;
	private Article article;

	private String title;
	private DisplayImageOptions options;
    /**
     * Overwritten by the pageNumber in each comment response, or 0 when the response lacks it; the
     * request itself always asks for page 1.
     */
    private int pageNumber=1;
    private View footerView;
    private WebView mWebView;
    private TextView mEmptyView;
    private TextView news_title;
    private TextView news_date;
    private ImageView news_bg;
    private TextView news_author;
    private AsyncHttpClient asyncHttpClient;
    private String path;
    private BasicBroadcast broadCast;
    private Callbacks callbacks;
    private Button moreCommentBtn;
    private View mContentView;
    private ProgressBar mProgressBar;
    private View headerView;
    /**
     * These three are read from each comment response, each defaulting to 0 when the key is
     * absent.
     */
    private int pageSize;
	private int totalPage;
	private int totalRow;
	/**
	 * Filled only by postLoadJh; postLoad parses into a local list of the same name instead.
	 */
	public List<Comment> commentList;
	private CommentAdapter commentAdapter;
	private TextView isComment_tv;
	private String htmltext;
	private FrameLayout flPlayVideo;
	private ImageView weike_pic;
	private ImageButton weike_bofang;
    private String flag;
    private ListView news_lv;

    /**
     * Static, so all instances share it; each bind of message 1 overwrites it with the settings of
     * the WebView being filled.
     */
    private static WebSettings settings;
    public PageDetailFragment(){}
    /**
     * Fields are set here, and onCreateView dereferences context, article and flag, so this
     * constructor is the one to use. It also puts article, title and flag in the arguments, from
     * which onCreate restores a framework-recreated instance, with the activity as context and
     * callbacks. A flag of "jh" selects the essence endpoints, broadcast action and media paths;
     * any other value selects the regular article ones.
     */
    public PageDetailFragment(Context context,String flag, Article article ,String title ,Callbacks callbacks) {
        this.context = context;
        this.article = article;
        this.callbacks = callbacks;
        this.title = title;
        this.flag = flag;
        Bundle args = new Bundle();
        args.putString("flag", flag);
        args.putSerializable("article", article);
        args.putString("title", title);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
        // A null article means the no-argument constructor ran, so context, callbacks and the data
        // are rebuilt from the host and the arguments; the host activity must implement Callbacks
        // or this cast throws ClassCastException.
        if (article == null) {
            context = getActivity();
            callbacks = (Callbacks) getActivity();
            article = (Article) getArguments().getSerializable("article");
            title = getArguments().getString("title");
            flag = getArguments().getString("flag");
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These options are used only for the video thumbnail in playVideo; the cover image goes
        // through Picasso instead.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg) // 加载时显示的默认图片
                .showImageForEmptyUri(R.drawable.default_bg) // 空uri时显示的图片
                .showImageOnFail(R.drawable.default_bg) // 失败时显示的图片
                .cacheInMemory(true) // 存储至内存
                .cacheOnDisk(true) // 存储至硬盘
                .considerExifParams(true) // 考滤手机旋转
                .bitmapConfig(Bitmap.Config.RGB_565) // 配置图片的解码类型(使用最为省内存的RGB_565来解码)
                .displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间
                .build();
        View rootView = inflater.inflate(R.layout.education_book_news_detail_fragment,
                container, false);
        // The article body lives in a header of the comment ListView, so the article and its
        // comments scroll as one list.
        headerView = View.inflate(getActivity(), R.layout.fragment_page_detail, null);
        footerView = inflater.inflate(R.layout.education_book_news_detail_footer_fragment,
                null, false);
        flPlayVideo = (FrameLayout)headerView.findViewById(R.id.flPlayVideo);
        weike_pic = (ImageView)headerView.findViewById(R.id.weike_pic);
        weike_bofang = (ImageButton)headerView.findViewById(R.id.weike_bofang);
        mWebView = (WebView) headerView.findViewById(R.id.page_detail);
        mEmptyView = (TextView)headerView.findViewById(android.R.id.empty);
        mProgressBar = (ProgressBar)rootView.findViewById(android.R.id.progress);
        news_bg = (ImageView)headerView.findViewById(R.id.news_bg);
        news_title = (TextView)headerView.findViewById(R.id.news_title);
        news_date = (TextView)headerView.findViewById(R.id.news_date);
        news_author = (TextView)headerView.findViewById(R.id.news_author);
        mContentView  = headerView.findViewById(R.id.listContainer);
        moreCommentBtn = (Button) footerView.findViewById(R.id.moreCommentBtn);
        news_lv = (ListView)rootView.findViewById(R.id.news_lv);
        commentAdapter = new CommentAdapter(context);
        // Added as a non-selectable header, and before setAdapter, which older Android versions
        // require for header views.
        news_lv.addHeaderView(headerView,null,false);
        news_lv.setAdapter(commentAdapter);
        /*** 封面样式大小控制*/
        ViewGroup.LayoutParams lp = news_bg.getLayoutParams();
        // The cover starts at half the screen width in height; with a 1080-pixel screen that is
        // 1080 - 540 = 540, and with 1081 it is 1081 - 540 = 541. The Picasso target later
        // replaces this with the image's own ratio.
        lp.height = getResources().getDisplayMetrics().widthPixels - getResources().getDisplayMetrics().widthPixels/2;
        news_bg.setLayoutParams(lp);
        moreCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same three values the constructor stores in the arguments, so the
                // comment screen sees the same article and endpoint choice.
                Intent intent = new Intent(v.getContext(), PageDetailCommentActivity.class);
                intent.putExtra("article", article);
                intent.putExtra("title", title);
                intent.putExtra("flag", flag);
                v.getContext().startActivity(intent);
            }
        });
        try {
            // Only an article whose isComment is "1" fetches comments first; message 1 then binds
            // it from the response handler. Any other article goes straight to binding through
            // DetailAsyncTask.
            if (!TextUtils.isEmpty(article.getIsComment()) && "1".equals(article.getIsComment())) {
                // 精华评论
                if(flag.equals("jh")){
                    LogUtils.e("=======获取精华评论列表====","");
                    postLoadJh();
                }else {
                    // 其他评论界面
                    LogUtils.e("=======获取其他评论列表====","");
                    postLoad(false);
                }
            }else {
                new DetailAsyncTask().execute();
            }
        } catch (Exception e) {
        }
        // These run on every path, so the video frame and the reload receiver are set up even
        // while the comment request is still pending.
        playVideo();
        registerReceiver();
        return rootView;
    }
	@SuppressWarnings("deprecation")
    public void postLoad(final boolean isFirstLoad){
        // A fresh client replaces the field on each call, so onDestroy cancels requests only
        // through the most recent client.
        asyncHttpClient = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        // Always the first page of five, whatever pageNumber currently holds; the full list is
        // left to the comment screen.
        rp.put("pageNumber","1");
        rp.put("pageSize","5");
        rp.put("article_id",article.getArticle_id());
        asyncHttpClient.setTimeout(60 * 1000);
        asyncHttpClient.post(context, API.getComment,rp, new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                // Message 0 shows the progress bar, hides the list and reports loading to the host
                // before the request is sent.
                Message msg = new Message();
                msg.what = 0;
                uiHandler.sendMessage(msg);
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    mProgressBar.setVisibility(View.GONE);
                    news_lv.setVisibility(View.VISIBLE);
                    Gson gson = new GsonBuilder().create();
                    pageSize = new JSONObject(content).optInt("pageSize", 0);
                    pageNumber =new JSONObject(content).optInt("pageNumber", 0);
                    totalRow = new JSONObject(content).optInt("totalRow", 0);
                    totalPage = new JSONObject(content).optInt("totalPage", 0);
                    String list = new JSONObject(content).optString("list");
                    // An empty or "[]" list leaves the adapter with its earlier rows and reports
                    // false to the host.
                    if(!StringUtils.isEmpty(list) && !"[]".equals(list)){
                        List<Comment> commentList = new ArrayList<Comment>();
                        java.lang.reflect.Type tt = new TypeToken<List<Comment>>(){}.getType();
                        (commentList).addAll((List<Comment>) gson.fromJson(list, tt));
                        commentAdapter.setDataForLoader(commentList,true);
                        callbacks.onCommentLoaded(true);
                    }else {
                        callbacks.onCommentLoaded(false);
                    }
                    // The article is bound only after the comments are parsed, so the header and
                    // the footer appear together; if parsing throws, the catch only shows a toast
                    // and this message is not sent.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = article;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgTools.toast(context, "请求失败", 3000);
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request still binds the article, so its content shows without comments;
                // only unknown host, HTTP status and timeout errors get a toast, and other errors
                // stay silent.
                uiHandler.obtainMessage(1, article).sendToTarget();
                if(error instanceof UnknownHostException){
                    MsgTools.toast(context, "网络中断", 3000);
                }else if(error instanceof HttpResponseException){
                    MsgTools.toast(context, "请求失败", 3000);
                }else if(error instanceof SocketTimeoutException){
                    MsgTools.toast(context, "请求超时", 3000);
                }
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    // 精华文章评论
    @SuppressWarnings("deprecation")
    public void postLoadJh(){
        asyncHttpClient = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("pageNumber","1");
        rp.put("pageSize","5");
        rp.put("article_id", article.getArticle_id());
        asyncHttpClient.setTimeout(60 * 1000);
        // Essence comments use their own endpoint but the same parameters and response shape as
        // postLoad.
        String api="http://www.book-host.example:9090/education/education/api/getEssenceComment?";
        asyncHttpClient.post(context,api,rp, new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                Message msg = new Message();
                msg.what = 0;
                uiHandler.sendMessage(msg);
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    mProgressBar.setVisibility(View.GONE);
                    news_lv.setVisibility(View.VISIBLE);
                    Gson gson = new GsonBuilder().create();
                    pageSize = new JSONObject(content).optInt("pageSize", 0);
                    pageNumber =new JSONObject(content).optInt("pageNumber",0);
                    totalRow = new JSONObject(content).optInt("totalRow", 0);
                    totalPage = new JSONObject(content).optInt("totalPage", 0);
                    String list = new JSONObject(content).optString("list");
                    if(!StringUtils.isEmpty(list) && !"[]".equals(list)){
                         // Stored in the public field rather than a local, so the last essence
                         // page stays reachable from outside after parsing.
                         commentList= new ArrayList<Comment>();
                        java.lang.reflect.Type tt = new TypeToken<List<Comment>>(){}.getType();
                        (commentList ) .addAll((List<Comment>) gson.fromJson(list, tt));
                        commentAdapter.setDataForLoader(commentList,true);
                        callbacks.onCommentLoaded(true);
                    }else {
                        callbacks.onCommentLoaded(false);
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = article;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgTools.toast(context, "请求失败", 3000);
                }
                super.onSuccess(content);
            }
            @Override
            public void onFailure(Throwable error) {
                uiHandler.obtainMessage(1, article).sendToTarget();
                if(error instanceof UnknownHostException){
                    MsgTools.toast(context, "网络中断", 3000);
                }else if(error instanceof HttpResponseException){
                    MsgTools.toast(context, "请求失败", 3000);
                }else if(error instanceof SocketTimeoutException){
                    MsgTools.toast(context, "请求超时", 3000);
                }
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

	/**
	 * The Handler binds to the looper of the thread that creates the fragment, and handleMessage
	 * runs there; both cases touch views, so no message may arrive before onCreateView has set
	 * them.
	 */
	Handler uiHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mProgressBar.setVisibility(View.VISIBLE);
                    news_lv.setVisibility(View.GONE);
                    callbacks.onUpdateLoading(true);
                    break;
                case 1:
                    // This local shadows the field and holds the article carried in the message,
                    // from either the comment response or DetailAsyncTask.
                    Article article = (Article) msg.obj;
                    mProgressBar.setVisibility(View.GONE);
                    news_lv.setVisibility(View.VISIBLE);
                    // 评论重新加载时不重复添加底部视图
                    if("1".equals(article.getIsComment()) && news_lv.getFooterViewsCount() == 0){
                        news_lv.addFooterView(footerView, null, false);
                    }
                    if(!TextUtils.isEmpty(article.getContent())){
                        // Zoom is turned off and a single-column layout is chosen so the HTML
                        // wraps to the screen width instead of being scaled.
                        settings = mWebView.getSettings();
                        settings.setSupportZoom(false);//设置是够能够支持缩放
                        // 设置只显示界面 如果是true就是放大预览类型的
                        settings.setBuiltInZoomControls(false);
                        settings.setLoadWithOverviewMode(true);
                        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        // 添加WebView图片事件
                        UIHelper.addWebImageShow(context, mWebView);
                        // The injected style makes every image 100% wide and wraps long words, so
                        // content fits the WebView width.
                        String body = "<style> p {word-wrap:break-word;overflow:hidden;} a {color:#3E62A6;} img {width:100%;} img.alignleft {float:left;max-width:100%;margin:0 10px 0px 10px;border:1px solid #ccc;background:#fff;padding:2px;}"
                                + "</style>"
                                + article.getContent();
                        // Fixed width and height attributes are stripped so the CSS width takes
                        // over; for example, <img src="a.jpg" width="300" height="200"> becomes
                        // <img src="a.jpg">.
                        body = body.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1");
                        body = body.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");
                        // Each image gets a click handler that passes its src to
                        // mWebViewImageListener.onImageClick; <img src="a.jpg"> becomes <img
                        // src="a.jpg"
                        // onClick="javascript:mWebViewImageListener.onImageClick('a.jpg')">.
                        body = body.replaceAll("(<img[^>]+src=\")(\\S+)\"",
                                "$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");
                        System.out.println(body);
                        mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);

                        mWebView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                    else{
                        // 该子项无数据
                        mEmptyView.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                    }
                    if(!TextUtils.isEmpty(article.getTitle())){
                        news_title.setText(article.getTitle());
                    }
                    ;
                    try {
                        // Parsing reads only the leading yyyy/MM/dd part and ignores any text
                        // after it, so a value with a trailing time shows as the day alone; if the
                        // value is not in that form, the catch shows the raw string.
                        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
                        String date = f.format(f.parse(article.getCreate_date()));
                        news_date.setText(date);
                    } catch (Exception e) {
                         news_date.setText(article.getCreate_date());
                    }
                    news_author.setText(article.getAuthor());
                    if(!StringUtils.isEmpty(article.getPic())){
                        news_bg.setVisibility(View.VISIBLE);
                        // A pic value that is already a full URL is used as it is; otherwise it is
                        // appended to the essence upload base or to API.IMAGE_API, with
                        // backslashes turned into slashes, so "img\a.jpg" becomes ".../img/a.jpg".
                        if(flag.equals("jh")){// 精华
                            path = RegexUtils.checkURL(article.getPic()) ? article.getPic() :
                                    "http://www.book-host.example:9090/upload/" + article.getPic().replaceAll("\\\\","/");
                        }else{
                            path = RegexUtils.checkURL(article.getPic()) ? article.getPic() :
                                    API.IMAGE_API + article.getPic().replaceAll("\\\\","/");
                        }
						// The image is loaded into target rather than straight into the view, so
						// its height can be set from the bitmap's ratio.
						Picasso.with(context).load(path).placeholder(R.drawable.news_default_bg)
								.error(R.drawable.news_default_bg).into(target);
						news_bg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),
										PhotoViewActivity.class);
								// Reads the path field when the click happens, so the viewer opens
								// whichever cover was bound last.
								intent.putExtra("path", path);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.zoom_out_enter, 0);
							}
						});
                    }else{
                        news_bg.setVisibility(View.GONE);
                    }
                    callbacks.onUpdateLoading(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    

	/**
	 * Kept in a field because Picasso holds targets only weakly; a target held nowhere else could
	 * be collected before its image loads.
	 */
	Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap,
				Picasso.LoadedFrom loadedFrom) {
			// The height scales the bitmap to the full screen width; a 600x400 bitmap on a
			// 1080-pixel screen gives 400 * 1080 / 600 = 720. Multiplying before dividing keeps
			// the integer result exact.
			int headHeight = bitmap.getHeight()	* getResources().getDisplayMetrics().widthPixels
					/ bitmap.getWidth();
			ViewGroup.LayoutParams lp = news_bg.getLayoutParams();
			lp.height = headHeight;
			news_bg.setLayoutParams(lp);
			news_bg.setImageBitmap(bitmap);
		}
		@Override
		public void onPrepareLoad(Drawable drawable) {

		}
		@Override
		public void onBitmapFailed(Drawable drawable) {

		}
	};
    
    
    /**
     * The action is the host activity's class name, essence or regular according to flag, so only
     * broadcasts naming that activity trigger a reload.
     */
    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        broadCast = new BasicBroadcast();
        if(flag.equals("jh")){
            intentFilter.addAction(EssenceDetailActivity.class.getName());
        }else{
            intentFilter.addAction(PageDetailActivity.class.getName());
        }
        context.registerReceiver(broadCast, intentFilter);
    }
    /**
     * The host is told when loading starts and ends, and whether the first comment page had any
     * rows.
     */
    public interface Callbacks {
        void onUpdateLoading(boolean isLoading);
        void onCommentLoaded(boolean isLoaded);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(broadCast);
        // A cover or comments that arrive after the screen is gone have no view to fill.
        if (asyncHttpClient != null)
            asyncHttpClient.cancelRequests(context, true);
        Picasso.with(context).cancelRequest(target);
    }
    /**
     * Any matching broadcast reloads the first comment page through the same endpoint choice as
     * onCreateView; the inner class reads the fragment's flag.
     */
    public class BasicBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (flag.equals("jh")) {
                postLoadJh();
            } else {
                postLoad(true);
            }
        }
    }
   /**
    * A non-empty url shows the video frame with a thumbnail and a play button; otherwise the frame
    * is hidden.
    */
   private void playVideo(){
       if(!TextUtils.isEmpty(article.getUrl())){
           flPlayVideo.setVisibility(View.VISIBLE);
               // Unlike the cover, this thumbnail URL is always the upload base plus pic, with no
               // full-URL check and no slash conversion.
               ImageLoader.getInstance().displayImage( "http://www.book-host.example:9090/upload/"+article.getPic(),
                       weike_pic, options,
                       new ImageLoadingListener() {
                           @Override
                           public void onLoadingStarted(String imageUri, View view) {
                               weike_pic.setVisibility(View.VISIBLE);
                           }

                           @Override
                           public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                           }

                           @Override
                           public void onLoadingComplete(String imageUri,
                                                         final View view, Bitmap loadedImage) {
                               // As with the cover, the thumbnail height is scaled so that the
                               // image fills the screen width at its own aspect ratio.
                               int headHeight = loadedImage.getHeight()
                                       * getResources().getDisplayMetrics().widthPixels
                                       / loadedImage.getWidth();
                               ViewGroup.LayoutParams lp = view.getLayoutParams();
                               lp.height = headHeight;
                               view.setLayoutParams(lp);
                           }

                           @Override
                           public void onLoadingCancelled(String imageUri, View view) {
                           }
                       });
           weike_bofang.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(Intent.ACTION_VIEW);
                   if(flag.equals("jh")){// 精华
                       intent.setDataAndType(Uri.parse("http://www.book-host.example:9090//hxmob/mimage/essence/"+article.getUrl()), "video/*");
                   }else{
                       intent.setDataAndType(Uri.parse("http://www.book-host.example:9090//hxmob/mimage/article/"+article.getUrl()), "video/*");
                   }
                   startActivity(intent);
               }
           });

       }else {
           flPlayVideo.setVisibility(View.GONE);
       }
   }
   /**
    * Lets articles without comments go through the same loading and binding messages as the
    * comment requests, with no network call.
    */
   class DetailAsyncTask extends AsyncTask<Object, Void, Article> {
        @Override
        protected void onPreExecute() {
            Message msg = new Message();
            msg.what = 0;
            uiHandler.sendMessage(msg);
            super.onPreExecute();
        };

        @Override
        protected Article doInBackground(Object... params) {
            // Returns the article field as it is, so a null field yields a null result.
            return article != null ? article : null;
        }

        @Override   
        protected void onPostExecute(Article result) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            uiHandler.sendMessage(msg);
            super.onPostExecute(result);
        }
    }




}
