package com.renvenia.book;

/**
 * Essence article detail: PageDetailActivity with PageDetailFragment flag "jh". A posted comment goes
 * to the essence comment endpoint and is announced by a broadcast whose action is this class's name,
 * on which the fragment and EssenceActivity reload.
 */
public class EssenceDetailActivity extends PageDetailActivity {
	public EssenceDetailActivity() {
		// Set in the constructor so the inherited onCreate passes "jh" to the fragment.
		flag = "jh";
		commentUrl = "http://api.example:9090/education/education/api/postComment?";
	}
}
