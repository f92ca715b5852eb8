/*
 * Shows a list of circle posts, binding each CircleDetailListInfo2 entry to a circle_detail_item
 * row: article image, title, content, praise count, a formatted create time, a picture grid and a
 * nested comment list stretched to its full height. Taps on the comment icon, praise and comments
 * buttons go to the three callbacks given to the constructor. Picture taps open PhotoViewActivity,
 * and the more-comments text opens CircleDetailMoreCommentActivity. Whether a row shows its
 * relayCommetLayout popup depends on the fields temp and i and on the static
 * MyCircleDetailActivity.commentState. Each icon click updates these and calls
 * notifyDataSetChanged, so every visible row is bound again.
 */
package com.renvenia.book.pta.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.util.LogUtils;
import com.renvenia.book.R;
import com.renvenia.book.pta.CircleDetailMoreCommentActivity;
import com.renvenia.book.PhotoViewActivity;
import com.renvenia.book.pta.MyCircleDetailActivity;
import com.renvenia.book.pta.bean.CircleCommentInfo;
import com.renvenia.book.pta.bean.CircleCommentListInfo;
import com.renvenia.book.pta.bean.CircleDetailListInfo2;
import com.renvenia.book.pta.bean.CirclePicInfo;
import com.renvenia.book.pta.businessInterface.ICircleCommemtFriendCallback;
import com.renvenia.book.pta.businessInterface.ICircleCommentCallback;
import com.renvenia.book.pta.businessInterface.ICircleParseCallback;
import com.renvenia.book.pta.util.TimeUtil;
import com.renvenia.book.pta.view.LazyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailAdapter extends BaseAdapter{

	/**
	 * The caller's list is stored by reference, so getCount and getItem always read it as it is
	 * now; changes to it show on the next notifyDataSetChanged.
	 */
	private List<CircleDetailListInfo2> list;
	private LayoutInflater layoutinflator;
	private Context context;
	private DisplayImageOptions options;

	private ICircleCommentCallback mCallBack;
	private ICircleParseCallback circleCallBack;
	private ICircleCommemtFriendCallback circleComemtFreindCallBack;
	private boolean state;
	public CircleDetailAdapter(Context context,List<CircleDetailListInfo2> list,ICircleCommentCallback mCallBack,ICircleParseCallback circleCallBack,ICircleCommemtFriendCallback circleComemtFreindCallBack) {
		super();
		this.context =  context;
		this.list = list;
		this.mCallBack = mCallBack;
		this.circleCallBack = circleCallBack;
		this.circleComemtFreindCallBack = circleComemtFreindCallBack;
		this.layoutinflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every image uses default_bg while loading, when its URI is empty and when loading fails.
		// Images are cached in memory and on disk and decoded as RGB_565, which uses half the
		// bytes per pixel of ARGB_8888. RoundedBitmapDisplayer(10, 0) draws a corner radius of 10
		// pixels with no margin.
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10, 0))
				.build();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * temp is the position whose comment icon was clicked last; it starts at -1, so no row matches
	 * before the first click. i counts consecutive clicks on that same position.
	 */
	int temp = -1;
	int i = 0;
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * This field is overwritten on every getView call, so the click listeners use the final local
	 * copy taken below instead of reading it later.
	 */
	ViewHolder viewholder = null;	
	@Override
	public boolean areAllItemsEnabled(){
		return false;
	}
	/**
	 * No row is enabled, so rows get no selection highlight and no list item clicks; taps reach
	 * only the child views that have their own listeners.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
    
	
	public void refrenchPopComment(int i,String content){
		List<CirclePicInfo> list1 = new ArrayList<CirclePicInfo>();
		List<CircleCommentInfo> list2= new ArrayList<CircleCommentInfo>();
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A recycled row brings its ViewHolder in its tag, so findViewById runs only once for
			// each inflated row.
			if (convertView == null) {
				
				convertView = layoutinflator.inflate(R.layout.circle_detail_item,null);
				viewholder = new ViewHolder();
				viewholder.relayCommetLayout = (RelativeLayout) convertView.findViewById(R.id.relayCommetLayout);
				viewholder.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);//评论，反馈
				viewholder.resource_bg = (ImageView) convertView.findViewById(R.id.resource_bg);
				viewholder.tvPointPraise = (TextView) convertView.findViewById(R.id.tvPointPraise);
				viewholder.news_title = (TextView) convertView.findViewById(R.id.news_title);
				viewholder.news_content = (TextView) convertView.findViewById(R.id.news_content);
				viewholder.tvTime =(TextView) convertView.findViewById(R.id.tvTime);
				viewholder.tvParise =(TextView) convertView.findViewById(R.id.tvParise);
				viewholder.tvMoreComment =(TextView) convertView.findViewById(R.id.tvMoreComment);
				viewholder.tvComments =(TextView) convertView.findViewById(R.id.tvComments);
				viewholder.gvCircleDetailPic = (GridView) convertView.findViewById(R.id.gvCircleDetailPic);
				viewholder.CircleCommentList = (LazyListView) convertView.findViewById(R.id.CircleCommentList);
				viewholder.ivLine = convertView.findViewById(R.id.ivLine);
				viewholder.lyCommentParidBg = (LinearLayout) convertView.findViewById(R.id.lyCommentParidBg);
				
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// holder of this row, used by the click listeners below
			final ViewHolder holder = viewholder;
			
			final CircleDetailListInfo2 info = list.get(position);
			
			final CircleCommentListInfo _CircleCommentListInfo = info.getCommentList(); 
			
			
			// The image path is a fixed upload prefix followed by the article's circle_pic. If
			// circle_pic is empty, the options above show the placeholder.
			ImageLoader.getInstance().displayImage("http://www.circle-service.example:9090/upload/"+info.getArticleInfo().getCircle_pic(), viewholder.resource_bg, options);
			
			viewholder.news_title.setText(info.getArticleInfo().getTitle());
			
			viewholder.news_content.setText(info.getArticleInfo().getContent());
			
			viewholder.tvParise.setText(info.getArticleInfo().getPraise());
			
			if(TimeUtil.isYear(info.getArticleInfo().getCreate_date())){
				if(TimeUtil.isToday(info.getArticleInfo().getCreate_date())){
					viewholder.tvTime.setText(TimeUtil.getHHmm(info.getArticleInfo().getCreate_date())); // 今年当天
				}else {
					viewholder.tvTime.setText(TimeUtil.getMMddHHmm(info.getArticleInfo().getCreate_date())); // 今年
				}
			}else {
				viewholder.tvTime.setText(TimeUtil.getyyMMddHHmm(info.getArticleInfo().getCreate_date())); // 今年以前的
			}
			// There are three cases. With no comments and praise "0", the whole panel is hidden.
			// With praise that is non-empty and not "0", the panel and the count are shown, and
			// the divider appears only when there are comments. Otherwise the panel shows without
			// the count or the divider. For example, 3 comments with praise "0" fails the first
			// two tests and lands in the last case.
			if(_CircleCommentListInfo.getList().size()<= 0 && info.getArticleInfo().getPraise().equals("0") && !"".equals(info.getArticleInfo().getPraise()) ){//判断是否适合显示背景色板
				viewholder.lyCommentParidBg.setVisibility(View.GONE);
			}else if(!TextUtils.isEmpty(info.getArticleInfo().getPraise())&& !info.getArticleInfo().getPraise().equals("0")){
				viewholder.lyCommentParidBg.setVisibility(View.VISIBLE);
				viewholder.tvParise.setVisibility(View.VISIBLE);
				if(_CircleCommentListInfo.getList() != null && _CircleCommentListInfo.getList().size()== 0){
					viewholder.ivLine.setVisibility(View.GONE);
				}else {
					viewholder.ivLine.setVisibility(View.VISIBLE);
				}
			}else {
				viewholder.lyCommentParidBg.setVisibility(View.VISIBLE);
				viewholder.tvParise.setVisibility(View.GONE);
				viewholder.ivLine.setVisibility(View.GONE);
			}
			
			
			
			// Only the row at temp can show the popup. commentState is cleared as soon as it is
			// read here, so a true value hides the popup for this one bind only.
			if(temp == position){
				
				if(MyCircleDetailActivity.commentState){
					viewholder.relayCommetLayout.setVisibility(View.INVISIBLE);	
					MyCircleDetailActivity.commentState = false;
				}	else {
					viewholder.relayCommetLayout.setVisibility(View.VISIBLE);
				}
				
			}else {
				viewholder.relayCommetLayout.setVisibility(View.INVISIBLE);
			}
			// When state is true, it overrides the choice above and hides the popup on every row.
			if(state){
				viewholder.relayCommetLayout.setVisibility(View.INVISIBLE);
			}	
			
			viewholder.ivComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 // 弹出主评论框
					if(temp != position){
						i = 0;
					}
					i ++;
					if(i%2 == 0){
						MyCircleDetailActivity.commentState = true;
					}else {
						MyCircleDetailActivity.commentState = false;
				    }
					temp = position;
					notifyDataSetChanged();
					mCallBack.callBack(context, position, holder.relayCommetLayout);
				}
				
			});
			
			// Praise and comments both go to circleComment, with type 1 for praise and 2 for
			// comments. Each call passes the tapped view, the position and this row's praise count
			// view.
			viewholder.tvPointPraise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					circleCallBack.circleComment(context, 1, holder.tvPointPraise, position, holder.tvParise);
				}
			});
		
			viewholder.tvComments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					circleCallBack.circleComment(context, 2, holder.tvComments, position, holder.tvParise);
				}
			});
			
			// A new picture adapter and a new comment adapter are built on every bind from this
			// entry's own lists, so recycled rows never keep the previous entry's data.
			CircleDetailPictureListAdapter adapter = new CircleDetailPictureListAdapter(context, info.getImageList());

			viewholder.gvCircleDetailPic.setAdapter(adapter);
			final StringBuffer imageBuffer = new StringBuffer();
			// This loop variable shadows the field i, so building the string leaves the click
			// counter alone. Each picture URL is followed by "&&", including the last one. For
			// example, pictures a and b give "<prefix>a&&<prefix>b&&".
			for(int i=0;i<info.getImageList().size();i++){
				imageBuffer.append("http://www.circle-service.example:9090/hxmob/mimage/circle/"+info.getImageList().get(i).getPic());
				imageBuffer.append("&&");
			}
			// A transparent ColorDrawable as the selector removes the grid's pressed highlight.
			viewholder.gvCircleDetailPic.setSelector(new ColorDrawable(0));
			viewholder.gvCircleDetailPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					LogUtils.e("======圈子详情图片放大地址=====",imageBuffer.toString());
					Intent intent = new Intent(context,PhotoViewActivity.class);
					intent.putExtra("path", imageBuffer.toString());
					intent.putExtra("index", arg2);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
				}
			});
			
			
			
			// The nested adapter gets the friend-comment callback and this article's id. setParams
			// then gives the LazyListView the summed height of all its rows, so it shows every
			// comment inside the outer row.
			CircleDetailCommentAdapter commemtAdapter=new CircleDetailCommentAdapter(context, _CircleCommentListInfo.getList(),circleComemtFreindCallBack,info.getArticleInfo().getId());
			viewholder.CircleCommentList.setAdapter(commemtAdapter);
			LogUtils.e("======总共多少条评论信息=====", String.valueOf(_CircleCommentListInfo.getList().size()));
			commemtAdapter.setParams(viewholder.CircleCommentList);
			
			// The more-comments link appears only at 20 or more comments: 20 shows it, 19 hides
			// it.
			if(_CircleCommentListInfo.getList().size()>19){
				viewholder.tvMoreComment.setVisibility(View.VISIBLE);
			}else {
				viewholder.tvMoreComment.setVisibility(View.GONE);
			}
			
			viewholder.tvMoreComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.e("======点击更多传进去的文章ID=====", info.getArticleInfo().getId());
					Intent intent = new Intent(context,CircleDetailMoreCommentActivity.class);
					intent.putExtra("articleId", info.getArticleInfo().getId());
					context.startActivity(intent);
				}
			});
			
			return convertView;
	}
	
	/**
	 * Holds the child views found once when a row is inflated, and is stored in the row's tag for
	 * reuse.
	 */
	public static class ViewHolder{
		
		GridView gvCircleDetailPic;
		ImageView resource_bg; //正规显示图片
		ImageView ivComment;//所有评论
		TextView news_title,news_content,tvTime,tvParise,tvMoreComment,tvComments,tvPointPraise;//标记文章标题，文章摘要，发布文章的时间，推荐人数
		LazyListView CircleCommentList;//评论列表
		RelativeLayout relayCommetLayout ;
		View ivLine;
		LinearLayout lyCommentParidBg;
	}



}
