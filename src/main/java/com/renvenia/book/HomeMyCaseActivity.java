package com.renvenia.book;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 我的案例: the logged-in member's own submitted tests, i.e. the list CePingResultActivity shows
 * for a member (it sends member_id when one is logged in).
 */
public class HomeMyCaseActivity extends CePingResultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs after super.onCreate, which set up the inherited screen, and replaces its
		// title.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.ceping_title_tv)).setText("我的案例");
	}
}
