/*
 * Fills a home tab slot that has no content by inflating a fixed layout and doing nothing else.
 */
package com.renvenia.book.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenia.book.R;

/**
 * 没有内容的页面
 */
public class HomeEmptyFragment extends Fragment {

	public static HomeEmptyFragment newInstance() {
		return new HomeEmptyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.home_empty_fragment, container, false);
	}
}
