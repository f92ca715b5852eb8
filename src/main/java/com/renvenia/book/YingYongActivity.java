/*
 * Shows the 应用 tab as five buttons, each of which opens one tool screen. The layout is set first
 * so that the injected button fields exist, and then the activity itself is registered as the
 * click listener for all five. Each click picks a target activity from the button's id. Score
 * lookup and admission lookup share ChafenActivity and differ only in the "cx" extra.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renvenia.book.pta.ThreeYearsFenQuiryActivity;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 应用 tab of HomeActivity: entries for tests, score and admission lookup, three-year scores and
 * featured apps.
 */
public class YingYongActivity extends FinalFragmentActivity implements View.OnClickListener {
	@ViewInject(id = R.id.yingyong_ceping_btn)
	private Button yingyong_ceping_btn;// 测评
	@ViewInject(id = R.id.yingyong_chengji_btn)
	private Button yingyong_chengji_btn;// 成绩查询
	@ViewInject(id = R.id.yingyong_luqu_btn)
	private Button yingyong_luqu_btn;// 录取查询
	@ViewInject(id = R.id.yingyong_sannian_btn)
	private Button yingyong_sannian_btn;// 三年分数
	@ViewInject(id = R.id.yingyong_jingping_btn)
	private Button yingyong_jingping_btn;// 精品应用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// FinalFragmentActivity fills the @ViewInject fields when the layout is set, so this must
		// run before the listeners below are attached, or the buttons are still null.
		setContentView(R.layout.education_book_yingyong);
		yingyong_ceping_btn.setOnClickListener(this);
		yingyong_chengji_btn.setOnClickListener(this);
		yingyong_luqu_btn.setOnClickListener(this);
		yingyong_sannian_btn.setOnClickListener(this);
		yingyong_jingping_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Starts as null. Every matched case assigns it, and unknown ids return early, so
		// startActivity never gets null.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.yingyong_ceping_btn:
			intent = new Intent(this, CePingActivity.class);
			break;
		case R.id.yingyong_chengji_btn:
			intent = new Intent(this, ChafenActivity.class);
			// "cj" tells ChafenActivity to run the score query. The admission case below sends
			// "lq" to the same screen.
			intent.putExtra("cx", "cj");
			break;
		case R.id.yingyong_luqu_btn:
			intent = new Intent(this, ChafenActivity.class);
			intent.putExtra("cx", "lq");
			break;
		case R.id.yingyong_sannian_btn:
			intent = new Intent(this, ThreeYearsFenQuiryActivity.class);
			break;
		case R.id.yingyong_jingping_btn:
			intent = new Intent(this, YingyongJingpingActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
}
