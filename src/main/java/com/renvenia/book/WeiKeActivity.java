/*
 * Hosts the micro-lesson list fragment below a back button that closes the screen.
 */
package com.renvenia.book;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.renvenia.book.fragment.WeikeFrament;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 微课: hosts the micro-lesson list (WeikeFrament).
 */
public class WeiKeActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_weike);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// replace removes whatever the frame already holds, so after recreation the restored
		// fragment is swapped for a new one built with this activity.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new WeikeFrament(this)).commit();
	}
}
