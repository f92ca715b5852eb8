/*
 * Checks the essence article list and an article's detail screen, reusing CirclesTest's signIn,
 * list, row and bottom. The first test opens an article, reads its comments, posts one, and
 * expects the list's comment count to reload from 1 to 2. The second test seeds extra articles and
 * checks pages of six, the end-of-list toast, and a pull that reloads from page one.
 */
package com.renvenia.book.pta;

import static com.renvenia.book.pta.CirclesTest.bottom;
import static com.renvenia.book.pta.CirclesTest.list;
import static com.renvenia.book.pta.CirclesTest.row;
import static com.renvenia.book.pta.CirclesTest.signIn;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renvenia.book.AppTest;
import com.renvenia.book.EssenceDetailActivity;
import com.renvenia.book.R;

/** The essence articles of the member's edition and an article's comments. */
public class EssenceTest extends AppTest {

	@Test
	public void essenceListOpensTheDetailWithItsCommentsAndTakesANewComment() {
		signIn("13800000001");
		EssenceActivity a = start(EssenceActivity.class);
		ListView lv = list(a);
		idleUntil(() -> lv.getAdapter().getCount() == 2); // edition 2 only
		assertEquals("青春期沟通的五个建议", text(row(lv, 0), R.id.news_title));
		// The first article starts with 1 comment. The last line of the test expects 2 after the
		// new comment.
		assertEquals("1", text(row(lv, 0), R.id.tvComments));
		lv.performItemClick(row(lv, 0), 0, 0);
		EssenceDetailActivity d = follow(a, EssenceDetailActivity.class);
		assertEquals("青春期沟通的五个建议", text(d, R.id.title_tv));
		ListView comments = d.findViewById(R.id.news_lv);
		idleUntil(() -> comments.getAdapter().getCount() == 3); // header, one comment, footer
		assertEquals("说得很有道理。", text(row(comments, 1), R.id.content));

		type(d, R.id.comment_tv, "受教了");
		click(d, R.id.comment_btn);
		// The sent comment adds one row, 3 to 4, and get(0) is read as that new comment.
		idleUntil(() -> comments.getAdapter().getCount() == 4);
		JsonObject c = server.table("comments").get(0);
		assertEquals("201", c.get("article_id").getAsString());
		assertEquals("受教了", c.get("content").getAsString());
		assertEquals("", text(d, R.id.comment_tv));
		idleUntil(() -> "2".equals(text(row(lv, 0), R.id.tvComments))); // the list reloaded too
	}

	@Test
	public void essencePagesBySixAndRefreshesFromPageOne() {
		// Six copies of the first article with ids 300 to 305 bring the table to 8. The first page
		// shows 6 and one scroll brings the other 2.
		for (int i = 0; i < 6; i++) {
			JsonObject o = server.table("essence").get(0).deepCopy();
			o.addProperty("article_id", String.valueOf(300 + i));
			server.table("essence").add(o);
		}
		signIn("13800000001");
		EssenceActivity a = start(EssenceActivity.class);
		ListView lv = list(a);
		idleUntil(() -> lv.getAdapter().getCount() == 6);
		bottom(lv);
		idleUntil(() -> lv.getAdapter().getCount() == 8);
		bottom(lv);
		assertEquals("没有更多了", lastToast());
		// The pull reloads page one, so the count returns from 8 to 6.
		pull(a);
		idleUntil(() -> lv.getAdapter().getCount() == 6);
	}
}
