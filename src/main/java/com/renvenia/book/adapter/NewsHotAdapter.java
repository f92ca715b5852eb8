/*
 * Adapts a mixed feed of articles into list rows of three shapes, chosen per item by its column
 * name: a full-width ad banner, a resource row with a subject-based badge, or a general news row.
 * Data enters through setDataForLoader and clearDataForLoader, which refresh the attached list
 * view. getView first resolves one image path per item and then picks the row shape. It loads
 * images through the shared Universal Image Loader instance with the adapter's display options.
 * Click handlers route either to a broadcast or to one of several detail activities, depending on
 * which ids the article carries.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.HomeGyhdSpecialActivity;
import com.renvenia.book.HomeResourceCenterActivity;
import com.renvenia.book.PageDetailActivity;
import com.renvenia.book.PostMessageDetailCommentActivity;
import com.renvenia.book.R;
import com.renvenia.book.SpecialInfoActivity;
import com.renvenia.book.WeiKeActivity;
import com.renvenia.book.bean.Article;
import com.renvenia.book.sdk.DateUtil;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.SquaredImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsHotAdapter extends BaseAdapter {
	private List<Article> articleList = new ArrayList<Article>();
	private Context ctx;
	/**
	 * Built once in the constructor and shared by every image request. The default background
	 * shows while loading, for an empty URI and on failure. Images are cached in memory and on
	 * disk, EXIF orientation is honoured, bitmaps decode as RGB_565 at two bytes per pixel, and
	 * each image fades in over 300 ms.
	 */
	private DisplayImageOptions options;
	
	public NewsHotAdapter(Context ctx) {
		this.ctx=ctx;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg).showImageForEmptyUri(R.drawable.default_bg).showImageOnFail(R.drawable.default_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		if (!StringUtils.isNullOrEmpty(articleList)) {
			this.articleList.addAll(articleList);
			notifyDataSetChanged();
		}
	}
	/**
	 * true clears before adding and false appends the page to the end; both tell the list view to
	 * rebind.
	 */
	public void setDataForLoader(List<Article> articleList, boolean isFirstLoader){
		if (isFirstLoader) {
			this.articleList.clear();
		}
		this.articleList.addAll(articleList);
		notifyDataSetChanged();
	}
	public void clearDataForLoader(){
		articleList.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return articleList.size();
	}
	@Override
	public Article getItem(int position) {
		// Returns null for positions at or past the end instead of throwing.
		return position >= getCount() ? null : articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.education_book_news_hot_lv_ad_item, parent, false);
			holder = new ViewHolder();
			holder.btn_menu = (LinearLayout) convertView.findViewById(R.id.btn_menu);
			holder.column_title = (TextView) convertView.findViewById(R.id.column_title);
			holder.news_bg = (SquaredImageView) convertView.findViewById(R.id.news_bg);
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			holder.news_content = (TextView) convertView.findViewById(R.id.news_content);
			holder.news_date = (TextView) convertView.findViewById(R.id.news_date);
			holder.news_paise = (TextView) convertView.findViewById(R.id.news_praise);
			holder.ad_view = (FrameLayout) convertView.findViewById(R.id.ad_view);		
			holder.ad_bg = (ImageView) convertView.findViewById(R.id.ad_bg);
			holder.ad_tv = (TextView) convertView.findViewById(R.id.ad_tv);
			holder.resource_bg = (ImageView) convertView.findViewById(R.id.resource_bg);
			// The thumbnail becomes a square one fifth of screen width, set only when the row is
			// inflated: a 720 px screen gives 144 x 144.
			android.view.ViewGroup.LayoutParams lp = holder.news_bg.getLayoutParams();  
		    lp.width = ctx.getResources().getDisplayMetrics().widthPixels/5;  
		    lp.height = lp.width;
		    holder.news_bg.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The column name selects both the row shape below and, through the click handlers, the
		// routing.
		final String columnName = articleList.get(position).getColumn_name();
		// Computed before the row shape is chosen so every branch shares it; stays null when the
		// article has no pic.
		String imagePath = null;	
		if (!StringUtils.isEmpty(articleList.get(position).getPic())) {
			// Articles tied to a special (non-empty special_id) resolve relative paths against
			// API.SIMAGE_API, others against API.IMAGE_API. Absolute URLs pass through and
			// backslashes become slashes, so x\y.png with a special becomes SIMAGE_API + x/y.png.
			if (!StringUtils.isNullOrEmpty(articleList.get(position).getSpecialInfo().getSpecial_id())) {
				if (RegexUtils.checkURL(articleList.get(position).getPic())) {
					imagePath = articleList.get(position).getPic();
				}else{
					imagePath = API.SIMAGE_API+articleList.get(position).getPic().replaceAll("\\\\", "/");
				}
			}else{ 
				if (RegexUtils.checkURL(articleList.get(position).getPic())) {
					imagePath = articleList.get(position).getPic();
				}else{
					imagePath = API.IMAGE_API+articleList.get(position).getPic().replaceAll("\\\\", "/");
				}
			}
		}	
		// Ad rows need both the column name "广告" and remark_two "1"; an item of that column with
		// any other remark_two falls through to the general branch at the end.
		if ("广告".equals(columnName) && "1".equals(articleList.get(position).getRemark_two())) {
			// Each branch sets the visibility of resource_bg, btn_menu and ad_view, because a
			// recycled row may arrive from another shape.
			holder.resource_bg.setVisibility(View.GONE);
			holder.btn_menu.setVisibility(View.GONE);
			holder.ad_view.setVisibility(View.VISIBLE);	
			// ad_tv is cleared, so the banner shows only the image.
			holder.ad_tv.setText("");
			// The listener acts only on completion; start, failure and cancel are no-ops, so a
			// failed load shows the fail image at whatever height the view already had.
			ImageLoader.getInstance().displayImage(imagePath,holder.ad_bg,options,new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View specialbg,Bitmap bitmap) {
					// scale the ad height so the image keeps its aspect ratio at full screen width
					int width = bitmap.getWidth();	
					int height = bitmap.getHeight();
					// Height is multiplied before dividing so integer math keeps precision: a 600
					// x 300 bitmap on a 1080 px screen gives 300 * 1080 / 600 = 540 px.
					int newHeight = height*ctx.getResources().getDisplayMetrics().widthPixels/width;
					ViewGroup.LayoutParams params = specialbg.getLayoutParams();
					params.height = newHeight;
					specialbg.setLayoutParams(params);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			// Tapping the banner opens PageDetailActivity with the fixed title "热推" and the
			// article as a Serializable extra.
			holder.ad_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),PageDetailActivity.class);
					intent.putExtra("title", "热推");
					intent.putExtra("article", (Serializable) articleList.get(position));
					v.getContext().startActivity(intent);
				}
			});
		}else if("资源".equals(columnName)){
			holder.resource_bg.setVisibility(View.VISIBLE);
			// A non-empty subject_id must be a decimal integer, or Integer.valueOf throws
			// NumberFormatException out of getView.
			if (!StringUtils.isEmpty(articleList.get(position).getSubject_id())) {
				int subject_id = Integer.valueOf(articleList.get(position).getSubject_id());
				// Ids 1 to 35 map to a fixed badge, with several sharing one image (5, 7 and 9 all
				// use subject_1). Any other id hits default and leaves the background the view
				// already had.
				switch (subject_id) {
				case 1:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_3);
					break;
				case 2:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_2);
					break;
				case 3:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_5);
					break;
				case 4:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_4);
					break;
				case 5:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_1);
					break;
				case 6:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_2);
					break;
				case 7:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_1);
					break;
				case 8:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_2);
					break;
				case 9:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_1);
					break;
				case 10:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_2);
					break;		
				case 11:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_1);
					break;
				case 12:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_1);
					break;
				case 13:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
					break;
				case 14:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
					break;
				case 15:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_3);
					break;
				case 16:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_3);
					break;
				case 17:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_3);
					break;
				case 18:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_4);
					break;
				case 19:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_4);
					break;		
				case 20:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_4);
					break;
				case 21:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_5);
					break;
				case 22:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_5);
					break;
				case 23:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_5);
					break;
				case 24:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_6);
					break;
				case 25:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_6);
					break;
				case 26:
					holder.resource_bg.setBackgroundResource(R.drawable.subject_6);
					break;
				case 27:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_4);
					break;
				case 28:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_4);
					break;
				case 29:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_4);
					break;
				case 30:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_2);
					break;
				case 31:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_2);
					break;
				case 32:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_2);
					break;	
				case 33:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
					break;
				case 34:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
					break;
				case 35:
					holder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
					break;
				default:
					break;
				}
			}else{
				holder.resource_bg.setVisibility(View.GONE);
			}
			holder.btn_menu.setVisibility(View.VISIBLE);
			holder.ad_view.setVisibility(View.GONE);
			holder.column_title.setText(columnName);
			holder.news_title.setText(articleList.get(position).getTitle());
			holder.news_content.setText(articleList.get(position).getArticle_dec());
			holder.news_date.setText(DateUtil.convertToShowStr2(articleList.get(position).getCreate_date()));
			holder.news_paise.setText(articleList.get(position).getPraise());
			// pic is tested again here because imagePath is null when pic is empty.
			if (!StringUtils.isEmpty(articleList.get(position).getPic())) {
				holder.news_bg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imagePath, holder.news_bg,options);
			}else{
				holder.news_bg.setVisibility(View.GONE);
			}				
			// Routing takes the first match in this order: the column "幸福教育", a post message id, a
			// special id, a resource id, then the plain article page. For example, an item with
			// both pm_id and special_id opens the post message screen.
			holder.btn_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("幸福教育".equals(columnName)) {
						// Rather than opening a screen, this sends a broadcast whose action is the
						// app's package name plus ".HOME_RECEIVED_ACTION", carrying action=reload
						// and the article's column_id.
						Intent intent = new Intent(v.getContext().getPackageName()+".HOME_RECEIVED_ACTION");
						intent.putExtra("action", "reload");
						intent.putExtra("column_id", articleList.get(position).getColumn_id());
						v.getContext().sendBroadcast(intent);
					}else if (!StringUtils.isEmpty(articleList.get(position).getPostMessage().getPm_id())) {
						Intent intent = new Intent(v.getContext(),PostMessageDetailCommentActivity.class);
						intent.putExtra("postMessage",articleList.get(position).getPostMessage());
						v.getContext().startActivity(intent);
					}else if (!StringUtils.isEmpty(articleList.get(position).getSpecialInfo().getSpecial_id())) {
						// An empty specialtype opens SpecialInfoActivity and any value opens
						// HomeGyhdSpecialActivity; both receive the SpecialInfo object as the
						// specialInfo extra.
						if (StringUtils.isNullOrEmpty(articleList.get(position).getSpecialInfo().getSpecialtype())) {
							Intent intent = new Intent(v.getContext(),SpecialInfoActivity.class);
							intent.putExtra("specialInfo", articleList.get(position).getSpecialInfo());
							v.getContext().startActivity(intent);
						}else{
							Intent intent = new Intent(v.getContext(),HomeGyhdSpecialActivity.class);
							intent.putExtra("specialInfo", articleList.get(position).getSpecialInfo());
							v.getContext().startActivity(intent);
						}
					}else if (!StringUtils.isEmpty(articleList.get(position).getResource().getResource_id())) {
						Intent intent = new Intent(v.getContext(),HomeResourceCenterActivity.class);
						intent.putExtra("resourceCenter",articleList.get(position).getResource());
						v.getContext().startActivity(intent);
					}else{
						Intent intent = new Intent(v.getContext(),PageDetailActivity.class);
						intent.putExtra("title","热推");
						intent.putExtra("article", (Serializable) articleList.get(position));
						v.getContext().startActivity(intent);
					}
				}
			});	
		}else{
			// General rows hide the subject badge and otherwise fill the same fields as resource
			// rows.
			holder.resource_bg.setVisibility(View.GONE);
			holder.btn_menu.setVisibility(View.VISIBLE);
			holder.ad_view.setVisibility(View.GONE);
			holder.column_title.setText(columnName);
			holder.news_title.setText(articleList.get(position).getTitle());
			holder.news_content.setText(articleList.get(position).getArticle_dec());
			holder.news_date.setText(DateUtil.convertToShowStr2(articleList.get(position).getCreate_date()));
			holder.news_paise.setText(articleList.get(position).getPraise());
			if (!StringUtils.isEmpty(articleList.get(position).getPic())) {
				holder.news_bg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imagePath, holder.news_bg,options);
			}else{
				holder.news_bg.setVisibility(View.GONE);
			}
			// When both image_src and the resource's subject_id are set, a second image replaces
			// the pic. Absolute URLs pass through, and relative ones get API.SIMAGE_VIDEO with
			// backslashes turned into slashes. This request for news_bg is issued last, after the
			// pic request above.
			if (!StringUtils.isEmpty(articleList.get(position).getImage_src())&&!StringUtils.isEmpty(articleList.get(position).getResource().getSubject_id())) {
				if (RegexUtils.checkURL(articleList.get(position).getImage_src())) {
					imagePath = articleList.get(position).getImage_src();
				}else{
					imagePath = API.SIMAGE_VIDEO+articleList.get(position).getImage_src().replaceAll("\\\\", "/");
				}				
				holder.news_bg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imagePath, holder.news_bg,options);
			}
			// Same routing as resource rows with one extra step: after the resource id check, a
			// non-empty resource subject_id opens WeiKeActivity with no extras, ahead of the plain
			// article fallback.
			holder.btn_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("幸福教育".equals(columnName)) {
						Intent intent = new Intent(v.getContext().getPackageName()+".HOME_RECEIVED_ACTION");
						intent.putExtra("action", "reload");
						intent.putExtra("column_id", articleList.get(position).getColumn_id());
						v.getContext().sendBroadcast(intent);
					}else if (!StringUtils.isEmpty(articleList.get(position).getPostMessage().getPm_id())) {
						Intent intent = new Intent(v.getContext(),PostMessageDetailCommentActivity.class);
						intent.putExtra("postMessage",articleList.get(position).getPostMessage());
						v.getContext().startActivity(intent);
					}else if (!StringUtils.isEmpty(articleList.get(position).getSpecialInfo().getSpecial_id())) {
						if (StringUtils.isNullOrEmpty(articleList.get(position).getSpecialInfo().getSpecialtype())) {
							Intent intent = new Intent(v.getContext(),SpecialInfoActivity.class);
							intent.putExtra("specialInfo", articleList.get(position).getSpecialInfo());
							v.getContext().startActivity(intent);
						}else{
							Intent intent = new Intent(v.getContext(),HomeGyhdSpecialActivity.class);
							intent.putExtra("specialInfo", articleList.get(position).getSpecialInfo());
							v.getContext().startActivity(intent);
						}
					}else if (!StringUtils.isEmpty(articleList.get(position).getResource().getResource_id())) {
						Intent intent = new Intent(v.getContext(),HomeResourceCenterActivity.class);
						intent.putExtra("resourceCenter",articleList.get(position).getResource());
						v.getContext().startActivity(intent);
					}else if (!StringUtils.isEmpty(articleList.get(position).getResource().getSubject_id())) {
						Intent intent = new Intent(v.getContext(),WeiKeActivity.class);
						v.getContext().startActivity(intent);
					}else{
						Intent intent = new Intent(v.getContext(),PageDetailActivity.class);
						intent.putExtra("title","热推");
						intent.putExtra("article", (Serializable) articleList.get(position));
						v.getContext().startActivity(intent);
					}
				}
			});		
		}
		return convertView;
	}
	/**
	 * Caches the row's child views in the convertView tag so recycled rows skip findViewById; one
	 * holder serves all three row shapes, which differ only in which views are visible.
	 */
	static class ViewHolder {
		public LinearLayout btn_menu;
		public SquaredImageView news_bg;
		/**
		 * news_paise holds the view with id news_praise.
		 */
		public TextView news_title,news_content,news_date,news_paise,column_title;	
		public FrameLayout ad_view;
		public ImageView ad_bg;
		public TextView ad_tv;
		public ImageView resource_bg;
	}
}
