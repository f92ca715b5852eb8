/*
 * Shows the app's version from VersionConfig and closes on the back button. It registers with
 * AppManager so AppExit can finish it too.
 */
package com.renvenia.book;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.version.VersionConfig;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.version_tv)
	private TextView version_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_about_us);
		version_tv.setText("版本：" + VersionConfig.getVerName(this));
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public ApplicationController getContext() {
		// The cast works only when ApplicationController is the application class; any other class
		// throws ClassCastException.
		return (ApplicationController) getApplicationContext();
	}
}
