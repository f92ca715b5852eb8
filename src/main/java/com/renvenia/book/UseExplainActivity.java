/*
 * Shows a fixed usage-instructions screen taken entirely from its layout, with a back button that
 * closes it.
 */
package com.renvenia.book;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 使用说明: a short usage text.
 */
public class UseExplainActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_use_explain);
		// Back only finishes this screen, and the screen has no other behavior.
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
