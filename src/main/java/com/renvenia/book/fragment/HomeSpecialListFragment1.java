/*
 * Plain support Fragment that shows special list items in a MyListView backed by a
 * ChuanGaoSpecialAdapter. onCreateView inflates the layout, starts a request through
 * EducationResolver with fixed arguments, then builds the backing list and adapter. As a
 * BusinessHttp.ResultCallback, onSuccess appends the items from a ChuanGaoListInfo result and
 * refreshes the adapter. Every other callback does nothing.
 */
package com.renvenia.book.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.renvenia.book.R;
import com.renvenia.book.bean.SpecialListInfo;
import com.renvenia.book.bean.SpecialType;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.pta.adapter.ChuanGaoSpecialAdapter;
import com.renvenia.book.pta.bean.ChuanGaoListInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

public class HomeSpecialListFragment1 extends Fragment  implements BusinessHttp.ResultCallback{

	private int pageSize, totalRow, totalPage;
	private int pageNumber = 1;
	private View footerView, emptyView;
	private SpecialType specialType;
	private MyListView news_lv;
	private ChuanGaoSpecialAdapter specialListInfoAdapter;
	private AsyncHttpClient asyncHttpClient1;
	private EducationResolver business;
	private List<SpecialListInfo> list;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 System.out.println("onCreate1");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView1");
		// Inflates the view itself rather than going through the activity's inflater, and builds
		// the footer and empty views that the other list fragments use for paging.
		View view = inflater.inflate(R.layout.education_book_special_fragment, container, false);
		footerView = View.inflate(getActivity(),
				R.layout.education_book_list_footer, null);
		emptyView = View.inflate(getActivity(),
				R.layout.education_book_list_empty, null);
		footerView.setVisibility(View.INVISIBLE);
		news_lv = (MyListView) view.findViewById(R.id.news_lv);
		// initData runs before initAdapetr, so the request starts before list and adapter exist.
		// onSuccess depends on both being created.
		initData();
		initAdapetr();
		return view;
	}

	private void initData(){
		business = new EducationResolver(getActivity());
		// Arguments are passed as strings exactly as shown.
		business.getSpeicalChuanGao("1", "5", "7");
	}
	
	private void initAdapetr(){
		// The adapter is given this same list instance, so onSuccess can add to it and notify the
		// adapter without rebuilding it.
		list = new ArrayList<SpecialListInfo>();
		specialListInfoAdapter = new ChuanGaoSpecialAdapter(getActivity(),list);
		news_lv.setAdapter(specialListInfoAdapter);
	}

	@Override
	public void onDestroy() {
		// Cancels requests only when the client field has been set.
		if (asyncHttpClient1 != null) {
			asyncHttpClient1.cancelRequests(getActivity(), true);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onError(BusinessRequest request, Object error) {
	}

	@Override
	public Object onPreExecute(BusinessRequest request) {
		// Returning null supplies no value before the request runs.
		return null;
	}

	@Override
	public void onProgressUpdate(int precent) {
	}

	@Override
	public void onSuccess(BusinessRequest request, Object object) {
		// Results of any other type are ignored. Each matching result is appended to the items
		// already shown, so repeated results add up rather than replace them.
		if(object instanceof ChuanGaoListInfo){
			ChuanGaoListInfo chuanGaoListInfo = (ChuanGaoListInfo) object;
			list.addAll(chuanGaoListInfo.getList());
			specialListInfoAdapter.notifyDataSetChanged();
		}
	
	}

}
