/*
 * Detail screen opened by list row clicks; it only inflates its layout, and its view and click
 * setup methods do nothing.
 */
package com.renvenia.book;

import android.os.Bundle;

import net.tsz.afinal.FinalFragmentActivity;

public class YingyongJingpingItemDetailActivity extends FinalFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_book_news_jingping_detail_fragment);
		oninitViewCreated();
		initOnclick();
	}
	private void oninitViewCreated() {
	}
	
	private void initOnclick() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
