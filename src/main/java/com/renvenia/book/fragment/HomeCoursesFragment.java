/*
 * Loads a paged set of special topics from the server and shows them as a swipeable header
 * carousel above a list. postLoad posts the page number and a department id, then fills the
 * carousel with one page per SpecialInfo, sets the title, fills the type popup from the selected
 * topic, and fills the main list from the first type. The first load runs the first time the
 * fragment becomes visible, and reaching the list bottom asks for the next page until pageNumber
 * equals totalPage. postLoad's callbacks use views built in onViewCreated and pop_init, so those
 * must have run first.
 */
package com.renvenia.book.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.AddSpecialActivity;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.LoginActivity;
import com.renvenia.book.R;
import com.renvenia.book.SpecialInfoActivity;
import com.renvenia.book.adapter.SpecialListInfoAdapter;
import com.renvenia.book.adapter.SpecialTypeAdapter;
import com.renvenia.book.bean.SpecialInfo;
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.bean.SpecialType;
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

import net.tsz.afinal.cache.ACache;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Because the fragment has a non-default constructor, the lint check is suppressed, and dep_ids is
 * also written to the arguments so it survives recreation.
 */
@SuppressLint("ValidFragment") public class HomeCoursesFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener 
{	
	/**
	 * Used when the framework recreates the fragment; onCreate then restores dep_ids from the
	 * arguments bundle.
	 */
	public HomeCoursesFragment() 
	{
	}
	
	private AsyncHttpClient asyncHttpClient;
	private ListView news_lv;
	private SpecialListInfoAdapter specialListInfoAdapter;
	private View headerView;//头部数据
	private EditText courses_title_et;
	private Button btn_popup1,btn_popup2,btn_popup3;
	private ListView popup_list1,popup_list2,popup_list3;
	private MyViewPager mFlipper;
	private LinePageIndicator mIndicator;
	private GuidePageAdapter adapter;
	private TextView news_title;
	private List<SpecialInfo> specialHotList=new ArrayList<SpecialInfo>();
	private SpecialInfo selectSpecialInfo;
	private List<SpecialType> specialTypeList;
	private SpecialTypeAdapter specialTypeAdapter;
	private SpecialType selectSpecialType;
	private List<SpecialListInfo> specialListInfoList;
	private PopupWindow mPopupWindow1;
	private PopupWindow mPopupWindow2;
	private PopupWindow mPopupWindow3;
	private View popupView1;
	private View popupView2;
	private View popupView3;
	private InputMethodManager imm;
	private TextView tip_messgae_tv;
	private int pageSize;
	private int totalRow;
	private int totalPage;
	/**
	 * Starts at 1, is raised by the scroll listener, and is then overwritten with the page number
	 * the server reports, so it tracks the last page the server answered for.
	 */
	private int pageNumber=1;
	/**
	 * Set after the first visible load so that later visibility changes do not reload the list.
	 */
	private boolean dataisshow=false;
	private String dep_ids;
	private Context context;
	private SwipeRefreshLayout swipeLayout;
	
	/**
	 * Keeps dep_ids both in the field and in the arguments so that onCreate can restore it when
	 * the no-arg constructor is used.
	 */
	public HomeCoursesFragment(Context cxt, String dep_ids){
		context = cxt; 
		ACache.get(context);
		this.dep_ids=dep_ids;
		Bundle args = new Bundle();
		args.putString("dep_ids", dep_ids);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		// Returns no view when there is no container; otherwise inflates without attaching, since
		// the framework adds the view itself.
		return container == null ? null : ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.education_book_news_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The header and the three popup views are inflated without a parent; the header stays
		// invisible until a load succeeds and sets it visible.
		headerView = View.inflate(getActivity(), R.layout.education_book_courses_header_fragment, null);
		popupView1 = View.inflate(getActivity(), R.layout.education_book_chlidcolumn_lv_popup, null);
		popupView2 = View.inflate(getActivity(), R.layout.education_book_chlidcolumn_lv_popup, null);
		popupView3 = View.inflate(getActivity(), R.layout.education_book_chlidcolumn_lv_popup, null);
		headerView.setVisibility(View.INVISIBLE);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		setSwipeLayout(swipeLayout);
		tip_messgae_tv = (TextView) view.findViewById(R.id.tip_messgae_tv);
		news_lv = (ListView) view.findViewById(R.id.news_lv);
		courses_title_et = (EditText) headerView.findViewById(R.id.courses_title_et);
		btn_popup1 = (Button) headerView.findViewById(R.id.btn_popup1);
		btn_popup2 = (Button) headerView.findViewById(R.id.btn_popup2);
		btn_popup3 = (Button) headerView.findViewById(R.id.btn_popup3);
		mFlipper = (MyViewPager) headerView.findViewById(R.id.flipper);
		mIndicator = (LinePageIndicator) headerView.findViewById(R.id.mIndicator);
		news_title = (TextView) headerView.findViewById(R.id.news_title);
		ViewGroup.LayoutParams lp = mFlipper.getLayoutParams();
		// The carousel height is width minus a third of width minus 50 px, using integer division;
		// for a 1080 px screen that is 1080 - 360 - 50 = 670 px.
		lp.height=((getActivity().getResources().getDisplayMetrics().widthPixels)-(getActivity().getResources().getDisplayMetrics().widthPixels/3)-50);
		mFlipper.setLayoutParams(lp);
		specialListInfoAdapter = new SpecialListInfoAdapter(getActivity());
		// The header is added before setAdapter, which older ListView versions require, and is
		// passed as not selectable so taps on it are not list item clicks.
		news_lv.addHeaderView(headerView, null, false);
		news_lv.setAdapter(specialListInfoAdapter);
		news_lv.setDividerHeight(0);
		courses_title_et.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{ 
			@Override
		    public void onFocusChange(View v, boolean hasFocus) 
		    {  
		    }
		});
		headerView.findViewById(R.id.btn_searchcourses).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A missing member means no one is logged in, so login opens with request code 1;
				// otherwise the id of the topic selected by the last load or page change goes to
				// AddSpecialActivity.
				if(getContext().getMemberInfo()==null)
				{
					Intent intent = new Intent(v.getContext(),LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				else
				{
					Intent intent = new Intent(v.getContext(),AddSpecialActivity.class);
					intent.putExtra("special_id", selectSpecialInfo.getSpecial_id());
					startActivity(intent);
				}
			}
		});
		news_lv.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
			{
				// With firstVisibleItem 5 and visibleItemCount 6, lastInScreen is 11; if
				// totalItemCount is also 11 the bottom is on screen. The header count is
				// subtracted so a list holding only the header never counts as a page.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount && totalItemCount !=0 && totalItemCount != (news_lv.getHeaderViewsCount() + news_lv.getFooterViewsCount())
						&& specialListInfoAdapter.getCount() > 0 && totalPage == pageNumber) 
				{
					// On the last page the user gets a "no more" toast; because onScroll fires
					// repeatedly, the toast can show again while the bottom stays in view.
					MsgTools.toast(getActivity(), "没有更多了", 1000);
				}
				else if (lastInScreen >= totalItemCount && totalItemCount !=0 && totalItemCount != (news_lv.getHeaderViewsCount() + news_lv.getFooterViewsCount())
						&& specialListInfoAdapter.getCount() > 0 && totalPage != pageNumber) 
				{
					// The page is advanced before the request, and onFailure rolls it back for
					// non-first loads so the same page is asked for again.
					pageNumber = pageNumber + 1;
					postLoad(false);
				}
			}
		});
		pop_init();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Starts the first load with the refresh spinner only the first time the fragment is shown
		// to the user.
		if (isVisibleToUser) 
		{
			if(!dataisshow)
			{
				postLoad(true);
				dataisshow=true;
			}
		}
	}
	
	/**
	 * Only the first popup list gets an adapter, a size, a click handler and a window; the other
	 * two lists are looked up but not wired.
	 */
	private void pop_init() 
	{
		popup_list1 = (ListView) popupView1.findViewById(R.id.popup_list);
		popup_list2 = (ListView) popupView2.findViewById(R.id.popup_list);
		popup_list3 = (ListView) popupView3.findViewById(R.id.popup_list);
		//设置弹出的popwin大小
		ViewGroup.LayoutParams params = popup_list1.getLayoutParams();
		ViewGroup.LayoutParams params2 = popup_list2.getLayoutParams();
		ViewGroup.LayoutParams params3 = popup_list3.getLayoutParams();
		// The popup list is half the screen width, so 540 px on a 1080 px screen, and as tall as
		// its content.
		params.width = (int)getActivity().getResources().getDisplayMetrics().widthPixels/2;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		popup_list1.setLayoutParams(params);
		specialTypeAdapter = new SpecialTypeAdapter(getActivity());
		popup_list1.setAdapter(specialTypeAdapter);
		popup_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Picking a type shows that type's SpecialListInfo entries in the main list,
				// passing true as the first load does, and labels the button with the type name.
				selectSpecialType=(SpecialType) parent.getItemAtPosition(position);
				btn_popup1.setText(selectSpecialType.getSt_name());
				specialListInfoList=selectSpecialType.getSpecialListInfo();
				specialListInfoAdapter.setDataForLoader(specialListInfoList, true);
				mPopupWindow1.dismiss();
			}
		});
		// The window is focusable so it receives touches; taps outside are caught by the
		// interceptor below, which dismisses it and consumes the event.
		mPopupWindow1 = new PopupWindow(popupView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);  
		mPopupWindow1.setFocusable(true);  
		mPopupWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.abs__dialog_full_holo_light)); 
		mPopupWindow1.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow1.setTouchable(true);
		mPopupWindow1.setOutsideTouchable(true);
		mPopupWindow1.setTouchInterceptor(new View.OnTouchListener() 
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent event) 
		    {
		        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
		        {
		        	if(mPopupWindow1.isShowing())
		        	{
		        		mPopupWindow1.dismiss();
		        	}
		            return true;
		        }
		        return false;
		    }
		});
		btn_popup1.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{
				 // Opens the type list anchored just below the button that shows the current type.
				 mPopupWindow1.showAsDropDown(btn_popup1);
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		System.out.println(1);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Returns the application object cast to ApplicationController, so it needs an attached
	 * activity; its member info is null when no one is logged in.
	 */
	@Override
	public ApplicationController getContext(){
		return (ApplicationController) getActivity().getApplicationContext();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		System.out.println(2);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Restores dep_ids after recreation, when the field set by the two-argument constructor is
		// gone.
		if (getArguments() != null)
			dep_ids = getArguments().getString("dep_ids");
	}
	
	@Override
	public void onDestroy() 
	{
		// Asks the client from the latest postLoad to cancel requests started with this activity
		// before the fragment is destroyed.
		if (asyncHttpClient != null)
			asyncHttpClient.cancelRequests(getActivity(), true);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}	
	
	/**
	 * Each call makes a new client and stores it, so onDestroy cancels through the client of the
	 * most recent request.
	 */
	public void postLoad(final boolean isFirstLoad)
 {

     asyncHttpClient = new AsyncHttpClient();
     RequestParams rp = new RequestParams();
     rp.put("pageNumber", pageNumber+"");
     // A logged-in member's own department id is sent in preference to the one given to the
     // fragment; the timeout is 60000 ms, that is 60 seconds.
     rp.put("dep_id", getContext().getMemberInfo()!=null ? getContext().getMemberInfo().getDep_id() : dep_ids);
     asyncHttpClient.setTimeout(60000);
     asyncHttpClient.post(getActivity(), API.getSpecialInfo, rp, new AsyncHttpResponseHandler() {
         @Override
         public void onStart() 
         {
        	 // The spinner is shown only for the first load, and an open type popup is closed
        	 // because its contents are about to be replaced.
        	 if(isFirstLoad)
			 {
				swipeLayout.setRefreshing(true);
			 }
        	if(mPopupWindow1.isShowing())
         	{
        		mPopupWindow1.dismiss();
         	}
             super.onStart();
         }

         @Override
         public void onSuccess(String content) {
         	try 
         	{
         		Gson gson = new GsonBuilder().create();
         		
         		JSONObject json = new JSONObject(content);
         		final String list = json.optString("specialInfoList");
         		// Both counters default to 0 when missing; if the server answers pageNumber 2 and
         		// totalPage 2, the next scroll to the bottom shows the "no more" toast instead of
         		// loading.
         		pageNumber = json.optInt("pageNumber", 0);
         		totalPage = json.optInt("totalPage", 0);
         		
         		// An absent or empty array shows the tip text, removes the header from the list
         		// and clears the list entries.
         		if(StringUtils.isEmpty(list) || "[]".equals(list))
         		{
         			tip_messgae_tv.setVisibility(View.VISIBLE);
         			news_lv.removeHeaderView(headerView);
         			specialListInfoAdapter.clearDataForLoader();
         		}
         		else
         		{
         			List<SpecialInfo> specialInfoList = new ArrayList<SpecialInfo>();
             		Type tt = new TypeToken<List<SpecialInfo>>(){}.getType();
             		// The TypeToken gives Gson the generic element type so each entry is built as
             		// a SpecialInfo.
             		specialInfoList.addAll((List<SpecialInfo>) gson.fromJson(list, tt));
             		ArrayList<View> pageViews = new ArrayList<View>();
                    View view ;
                   
                    // One page view is inflated per topic; GuidePageAdapter binds images and
                    // clicks to them by position.
                    for(SpecialInfo specialInfo:specialInfoList)
                    {
                    	view = getActivity().getLayoutInflater().inflate(R.layout.education_book_news_hot_header_item_fragment, null);
                    	pageViews.add(view);
                    }
                    specialHotList=specialInfoList;
                    
                    adapter = new GuidePageAdapter(pageViews, specialInfoList);
                    mFlipper.setAdapter(adapter);
                    // Keeping as many offscreen pages as there are topics means every page stays
                    // attached once created.
                    mFlipper.setOffscreenPageLimit(specialInfoList.size());
                    mFlipper.setCurrentItem(0);
                    mFlipper.setPageMargin(1);
                    // The indicator is detached from the old pager state before it is bound to the
                    // new adapter.
                    mIndicator.clearmViewPager();
            		mIndicator.setViewPager(mFlipper);
            		// The first topic is selected by default: its title is shown, its types fill
            		// the popup, and its first type's entries fill the main list.
            		news_title.setText(specialHotList.get(0).getTitle());
            		specialTypeList=specialHotList.get(0).getSpecialtype();
            		specialTypeAdapter.clearDataForLoader();
					selectSpecialInfo=specialHotList.get(0);
					// With no types, the popup stays cleared, and the main list is left as it was.
					if (!StringUtils.isNullOrEmpty(specialTypeList)) {
						specialTypeAdapter.setDataForLoader(specialTypeList, true);
						popup_list1.setAdapter(specialTypeAdapter);
						selectSpecialType=specialTypeList.get(0);
						btn_popup1.setText(selectSpecialType.getSt_name());
						specialListInfoList=selectSpecialType.getSpecialListInfo();
						specialListInfoAdapter.setDataForLoader(specialListInfoList, isFirstLoad);
					}
					// On each page change the same selection runs for that page's topic; a topic
					// without types also clears the main list.
					mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
            		{
            			@Override
            			public void onPageSelected(int arg0) 
            			{
            				news_title.setText(specialHotList.get(arg0).getTitle());
            				selectSpecialInfo=specialHotList.get(arg0);
            				specialTypeList=specialHotList.get(arg0).getSpecialtype();
                    		specialTypeAdapter.clearDataForLoader();
                    		if (StringUtils.isNullOrEmpty(specialTypeList)) {
                    			specialListInfoAdapter.clearDataForLoader();
                    			return;
                    		}
        					specialTypeAdapter.setDataForLoader(specialTypeList, true);
        					popup_list1.setAdapter(specialTypeAdapter);
        					selectSpecialType=specialTypeList.get(0);
        					btn_popup1.setText(selectSpecialType.getSt_name());
        					specialListInfoList=selectSpecialType.getSpecialListInfo();
        					specialListInfoAdapter.setDataForLoader(specialListInfoList, isFirstLoad);
        		    	}
            			@Override
            			public void onPageScrolled(int arg0, float arg1, int arg2) 
            			{
            			}
            			@Override
            			public void onPageScrollStateChanged(int arg0) 
            			{
            			}
            		});
            		// The header and list are shown only once data is in place, and the
            		// empty-state tip is hidden.
            		headerView.setVisibility(View.VISIBLE);
            		tip_messgae_tv.setVisibility(View.GONE);
         		}
 			}
         	catch (Exception e) {
 				e.printStackTrace();
 				MsgTools.toast(getActivity(), "请求失败", 3000);
 			}
             super.onSuccess(content);
         }

         @Override
         public void onFailure(Throwable error) 
         {
         	// Only these three error kinds produce a toast; any other failure shows nothing.
         	if(error instanceof UnknownHostException )
         	{
         		MsgTools.toast(getActivity(), "网络中断", 3000);
         	}
         	else if(error instanceof HttpResponseException )
         	{
         		MsgTools.toast(getActivity(), "请求失败a", 3000);
         	}
         	else if(error instanceof SocketTimeoutException )
         	{
         		MsgTools.toast(getActivity(), "请求超时", 3000);
         	}
         	// Undoes the page increment made by the scroll listener, since that page was not
         	// loaded.
         	if (!isFirstLoad)
         		pageNumber--;
             super.onFailure(error);
         }

         @Override
         public void onFinish() 
         {
        	 // Runs after both success and failure, so the spinner started in onStart is always
        	 // stopped.
        	 swipeLayout.setRefreshing(false);
             super.onFinish();
         }
     });

 }
	
	/**
	 * The spinner is set and cleared by postLoad's handler rather than here.
	 */
	@Override
	public void onRefresh()
	{
	}
	/**
	 * Pages are built up front and kept in a list; instantiateItem attaches the page for a
	 * position, loads its image and sets a click that opens that topic.
	 */
	class GuidePageAdapter extends PagerAdapter
    {
        private ArrayList<View> pageViews;
        private List<SpecialInfo> specialHotList=new ArrayList<SpecialInfo>();
        public GuidePageAdapter(ArrayList<View> pageViews,List<SpecialInfo> specialInfoList)
        {
            this.pageViews = pageViews;
            this.specialHotList=specialInfoList;
        }
        
        @Override
        public int getCount()
        {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself, so identity is enough to match a view
            // to its object.
            return arg0 == arg1;
        }
        
        @Override
        public int getItemPosition(Object object)
        {
          return super.getItemPosition(object);
        }
        
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2)
        {
            ((MyViewPager) arg0).removeView(pageViews.get(arg1));
        }
        
        @Override
        public Object instantiateItem(View arg0, final int position)
        {
            ((MyViewPager) arg0).addView(pageViews.get(position));
            ImageView flipper_bg = (ImageView) pageViews.get(position).findViewById(R.id.flipper_bg);
            String s;
            // A full URL is used as is; otherwise backslashes are turned into slashes and
            // IMAGE_API is put in front, so a path up\pic\1.jpg becomes IMAGE_API followed by
            // up/pic/1.jpg.
            if(RegexUtils.checkURL(specialHotList.get(position).getPic()))
			{
				s=specialHotList.get(position).getPic();
			}
			else
			{
				s=API.IMAGE_API+specialHotList.get(position).getPic().replaceAll("\\\\", "/");
			}
			// Picasso shows the placeholder while loading and the error drawable on failure, and
			// fit with centerCrop fills the view size without distortion.
			Picasso.with(getActivity()).
			load(s).
			placeholder(R.drawable.placeholder).
			error(R.drawable.error).
			fit().
			centerCrop().
			into(flipper_bg);
            
            pageViews.get(position).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(),SpecialInfoActivity.class);
					// The topic is passed as a Serializable extra, so SpecialInfo must implement
					// Serializable for this cast to succeed.
					intent.putExtra("specialInfo",(Serializable)specialHotList.get(position));
					startActivity(intent);
				}
			});
            
            return pageViews.get(position);
        }

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// No pager state is saved, and restoreState ignores what it is given, so the carousel
			// is rebuilt from the next load.
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}   
		
		@Override
		public void finishUpdate(View container)
		{
		}
    }
}
