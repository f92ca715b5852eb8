/*
 * Lists the comments of one article, turning each CircleCommentInfo into a single coloured line in
 * tvUserName. The line is either "name:content" or "name reply second-name:content", with names in
 * circle_commemt_name colour and the rest in black. Tapping a row's ivCommentOther compares the
 * member id held by ApplicationController with the comment author's id. The same id shows a toast;
 * a different id passes the position, author id, articleId, author name and true to the callback.
 * setParams builds and measures every row itself to fix the host ListView's height.
 */
package com.renvenia.book.pta.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.library.util.LogUtils;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.pta.bean.CircleCommentInfo;
import com.renvenia.book.pta.businessInterface.ICircleCommemtFriendCallback;
import com.renvenia.book.ui.MsgTools;

import java.util.List;

public class CircleDetailCommentAdapter extends BaseAdapter{

	private List<CircleCommentInfo> list;
	private LayoutInflater layoutinflator;
	private ICircleCommemtFriendCallback	circleCallBack;
	/**
	 * articleId is not used in binding; it is passed back through the callback on each tap.
	 */
	private String articleId;
	private Context context;

	public CircleDetailCommentAdapter(Context context, List<CircleCommentInfo> list,ICircleCommemtFriendCallback circleCallBack,String articleId) {
		super();
		this.layoutinflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		this.context = context;
		this.list = list;
		this.circleCallBack = circleCallBack;
		this.articleId = articleId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public boolean areAllItemsEnabled(){
		return false;
	}
	@Override
	public boolean isEnabled(int position) {
		// Rows are never enabled, so only the ivCommentOther listener reacts to taps.
		return false;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder  =null;
		if (convertView == null) {
			convertView = layoutinflator.inflate(R.layout.circle_detail_comment_item,null);
			viewholder = new ViewHolder();
			viewholder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName); 
			viewholder.tvCommentContents = (TextView) convertView.findViewById(R.id.tvCommentContents);
			viewholder.ivCommentOther = (LinearLayout) convertView.findViewById(R.id.ivCommentOther);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		final CircleCommentInfo info = list.get(position);
		// If there is no second member name, the line has two parts, for example "ab:" and "hi"
		// giving "ab:hi". Otherwise the line has four parts: name, reply text, second name with
		// ":", and content.
		if(TextUtils.isEmpty(info.getSecond_member_name())){
			viewholder.tvUserName.setText(colorValue2( info.getMember_name()+":",info.getContent()));
		}else {
			viewholder.tvUserName.setText(colorValue(info.getMember_name(),info.getReply(),info.getSecond_member_name()+":",info.getContent()));
		}
		
		viewholder.ivCommentOther.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An equal id means the logged-in member wrote this comment. Only a different id
				// reaches the callback.
				if(getContext().getMemberInfo().getMember_id().equals(info.getMember_id())){ // ID相同表示同一个人不能评论
					LogUtils.e("=======ID相同表示同一个人不能评论====", "");
					LogUtils.e("=======自己的ID====", getContext().getMemberInfo().getMember_id());
					LogUtils.e("=======评论人的ID====", info.getMember_id());
					MsgTools.toast(context, "亲，只能评论别人哦", 1000);
				}else { // ID不相同表示不是同一个人可以评论
					LogUtils.e("=======ID不相同表示不是同一个人可以评论====", "");
					LogUtils.e("=======自己的ID====", getContext().getMemberInfo().getMember_id());
					LogUtils.e("=======评论人的ID====", info.getMember_id());
					// 那么需要传递是谁在评论，来源评论我的好友 （true,false）
					circleCallBack.circleComment(context,position,info.getMember_id(),articleId,info.getMember_name(),true);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Each row is built through getView with no recycled view and measured with an unspecified
	 * spec, since 0 encodes MeasureSpec.UNSPECIFIED with size 0. The new height is the sum of the
	 * row heights plus one divider between each pair. For example, 3 rows of 40px with a 2px
	 * divider give 120 + 4 = 124. With an empty list the result is minus one divider height.
	 */
	public void setParams(ListView listView){
	  int totalHeight=0; 
	  for(int j=0; j<this.getCount(); j++){
	  View listItem=this.getView(j, null, listView);
	   listItem.measure(0, 0);
	   totalHeight+=listItem.getMeasuredHeight(); 
	  }
	   
	  ViewGroup.LayoutParams params=listView.getLayoutParams();//获取布局参数
	   params.height=totalHeight+(listView.getDividerHeight()*(this.getCount()-1));  //设置相应高度
	   listView.setLayoutParams(params);//设置参数 
	}
	
	/**
	 * Spans use running offsets into the joined text: value in name colour, value1 black, value2
	 * name colour, value3 black. For lengths 2, 3, 2 and 4 the ranges are 0-2, 2-5, 5-7 and 7-11.
	 * EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges out of that span.
	 */
	private SpannableStringBuilder colorValue(String value ,String value1 ,String value2 ,String value3) {
		SpannableStringBuilder style = new SpannableStringBuilder(value+""
				+ value1 + value2 + value3);
		// name
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.circle_commemt_name)), 0,
				value.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), value.length(),
				value.length() +  value1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.circle_commemt_name)),value.length() + value1.length(), 
				value.length() + value1.length() + value2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
				value.length() + value1.length() + value2.length(), value.length() + value1.length() + value2.length() + value3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
	
	
	/**
	 * The two-part form of colorValue: value in name colour from 0 to its length, then value1 in
	 * black to the end.
	 */
	private SpannableStringBuilder colorValue2(String value ,String value1 ) {
		SpannableStringBuilder style = new SpannableStringBuilder(value+""
				+ value1 );
		// name
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.circle_commemt_name)), 0,
				value.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), value.length(),
				value.length() +  value1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return style;
	}
	
	/**
	 * This assumes the application object is an ApplicationController; the cast throws otherwise.
	 */
	public ApplicationController getContext() {
		return ((ApplicationController) context.getApplicationContext());
	}
	
	public static class ViewHolder{
		TextView tvUserName,tvCommentContents;//评论人，回复内容
		LinearLayout ivCommentOther;
	}

}
