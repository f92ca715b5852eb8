/*
 * Shows a list backed by a JingpingOrderAdater built from this activity. onCreate inflates the
 * layout, then oninitViewCreated finds the list and attaches the adapter; no data is handed to the
 * adapter here, and the click setup method is empty.
 */
package com.renvenia.book;

import android.os.Bundle;
import android.widget.ListView;

import com.renvenia.book.adapter.JingpingOrderAdater;

import net.tsz.afinal.FinalFragmentActivity;

public class YingyongOrderActivity extends FinalFragmentActivity {
	// 列表
	private ListView news_lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_book_news_jingpin_order_fragment);
		oninitViewCreated();
		initOnclick();
	}
	
	private void initOnclick() {
		
	}
	
	public void oninitViewCreated() {
		news_lv = (ListView) findViewById(R.id.news_lv);
		JingpingOrderAdater adater = new JingpingOrderAdater(YingyongOrderActivity.this);
		news_lv.setAdapter(adater);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
