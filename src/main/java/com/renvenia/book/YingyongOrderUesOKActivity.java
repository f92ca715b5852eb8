/*
 * Shows a buy button that opens a yes/no dialog asking whether to use a coupon. onCreate inflates
 * the layout, binds bt_buy, then attaches its listener. That order matters, because initOnclick
 * uses the field that oninitViewCreated sets. Both dialog answers just close it with no further
 * action.
 */
package com.renvenia.book;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.tsz.afinal.FinalFragmentActivity;

public class YingyongOrderUesOKActivity extends FinalFragmentActivity {
	// 购买按钮
	private Button bt_buy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_book_news_jingping_detail_buy_fragment);
		oninitViewCreated();
		initOnclick();
	}

	private void initOnclick() {
		bt_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
	}
	
	private void showDialog() {
		// The negative slot holds "是" (yes) and the positive slot holds "否" (no), so yes sits in
		// the negative button position.
		new AlertDialog.Builder(YingyongOrderUesOKActivity.this)
		.setMessage("是否使用优惠券")
		.setNegativeButton("是",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
						
			}
		})
		.setPositiveButton("否",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			
			}
		})
		.create().show();
	}
	
	public void oninitViewCreated() {
		bt_buy = (Button) findViewById(R.id.bt_buy);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
