package com.renvenia.book.pta;

import android.content.Intent;

/**
 * 帮家长提问: the question screen of QuestionActivity; on closing it asks the help list to reload.
 */
public class QuestionActivity1 extends QuestionActivity {

	@Override
	public void finish() {
		sendBroadcast(new Intent(HelpPartentsDetailActivity.class.getName()));
		super.finish();
	}
}
