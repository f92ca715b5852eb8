/*
 * Shows one admission record passed in by the caller: the LuQuInfo from the serializable "luqu"
 * intent extra fills eight text views. The back button and the back key both just finish the
 * screen. Apart from onCreate, getContext and onBackPressed, the lifecycle overrides only call
 * their superclass.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvenia.book.bean.LuQuInfo;
import com.renvenia.book.http.AsyncHttpClient;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LuQuActivity extends FinalFragmentActivity{
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	private LuQuInfo luqu;
	private Dialog dialog;
	private AsyncHttpClient asyncHttpClient;
	@ViewInject(id = R.id.ksh_tv)
	private TextView ksh_tv;
	@ViewInject(id = R.id.xm_tv)
	private TextView xm_tv;
	@ViewInject(id = R.id.yxmc_tv)
	private TextView yxmc_tv;
	@ViewInject(id = R.id.yxh_tv)
	private TextView yxh_tv;
	@ViewInject(id = R.id.pcmc_tv)
	private TextView pcmc_tv;
	@ViewInject(id = R.id.pch_tv)
	private TextView pch_tv;
	@ViewInject(id = R.id.yxzymc_tv)
	private TextView yxzymc_tv;
	@ViewInject(id = R.id.yxzyh_tv)
	private TextView yxzyh_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// The extra is read before the layout is set; if it is absent, luqu is null and the
		// setText calls below throw NullPointerException.
		luqu = (LuQuInfo)this.getIntent().getSerializableExtra("luqu");
		setContentView(R.layout.education_book_luqu);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each record field goes to its own view as stored, with no formatting.
		ksh_tv.setText(luqu.getKs_h());
		xm_tv.setText(luqu.getXm());
		yxmc_tv.setText(luqu.getYx_mc());
		yxh_tv.setText(luqu.getYx_h());
		pcmc_tv.setText(luqu.getPc_mc());
		pch_tv.setText(luqu.getPc_h());
		yxzymc_tv.setText(luqu.getYxzy_mc());
		yxzyh_tv.setText(luqu.getYxzy_h());
	}

	/**
	 * Casts the application context, which holds only while the app's application class is
	 * ApplicationController.
	 */
	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super, matching the on-screen back button.
		finish();
	}
}
