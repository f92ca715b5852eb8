/*
 * Shows an article in a PageDetailFragment under a title bar, and lets a logged-in member comment
 * on it from the box below. onCreate reads the article and title from the intent and wires the
 * buttons and the text watcher. It adds the fragment only on a fresh start and otherwise picks up
 * the restored one. A send with text but no member opens the login screen; otherwise postComment
 * sends the text, article id and member id to commentUrl. A reply with success true clears the box
 * and fires the broadcast the fragment reloads on, and onDestroy cancels any request still tied to
 * this screen.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvenia.book.bean.Article;
import com.renvenia.book.fragment.PageDetailFragment;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article detail: PageDetailFragment above a comment box. A posted comment is announced by a
 * broadcast whose action is the screen's class name, on which the fragment reloads its comments.
 */
public class PageDetailActivity extends FinalFragmentActivity implements
		PageDetailFragment.Callbacks {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;// 返回
	@ViewInject(id = R.id.title_tv)
	private TextView title_tv;// 标题
	@ViewInject(id = R.id.comment_tv)
	private EditText comment_tv;// 评论
	@ViewInject(id = R.id.comment_btn)
	private ImageButton comment_btn;// 评论

	/** PageDetailFragment's flag and the comment endpoint ("jh" and its own URL for essence articles). */
	protected String flag = "";
	protected String commentUrl = API.postComment;
	private Article article;
	private PageDetailFragment pageDetailFragment;
	private AsyncHttpClient asyncHttpClient;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// Every injected view used below comes from this layout, so it is set before any of them
		// is touched.
		setContentView(R.layout.education_book_comment);
		// The article arrives serialized in the intent; the same object goes to the fragment and
		// later supplies article_id for each post.
		article = (Article) getIntent().getSerializableExtra("article");
		String title = getIntent().getStringExtra("title");
		// An empty or missing title extra falls back to the default heading.
		title_tv.setText(!StringUtils.isEmpty(title) ? title : "详情");
		// A new fragment is built on every create, but after a re-creation the else branch below
		// replaces this reference with the restored one; it receives flag as it stood when the
		// screen was constructed.
		pageDetailFragment = new PageDetailFragment(this, flag, article, title, this);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Three outcomes: empty text gives a toast, no logged-in member starts LoginActivity with
		// position 1 under request code 1, and otherwise the text is posted; nothing is sent
		// before login.
		comment_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = comment_tv.getText().toString();
				if (StringUtils.isEmpty(content)) {
					MsgTools.toast(v.getContext(), "写点什么吧...", 2300);
				} else if (getContext().getMemberInfo() == null) {
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					intent.putExtra("position", 1);
					startActivityForResult(intent, 1);
				} else {
					postComment(content);
				}
			}
		});
		comment_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the send button enabled only while the box holds at least one character.
				comment_btn.setEnabled(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Starts disabled because the watcher fires only on later edits, and the box is empty at
		// this point.
		comment_btn.setEnabled(false);
		// A re-created screen keeps the fragment that the system restored.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, pageDetailFragment).commit();
		} else {
			// The field must point at the fragment the system restored; otherwise it would keep
			// the unattached instance built above.
			pageDetailFragment = (PageDetailFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
	}

	/**
	 * A new client is made for each post and kept in the field so onDestroy can cancel it; the
	 * caller has already checked that a member is logged in.
	 */
	public void postComment(final String commentContent) {
		asyncHttpClient = new AsyncHttpClient();
		// 60 * 1000 = 60000 ms, a one-minute timeout.
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams params = new RequestParams();
		params.put("title", "测试");
		params.put("content", commentContent);
		params.put("article_id", article.getArticle_id());
		params.put("member_id", getContext().getMemberInfo().getMember_id());
		// Passing this as the context ties the request to the screen, which is what
		// cancelRequests(this, true) in onDestroy matches.
		asyncHttpClient.post(this, commentUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The progress dialog gets the client and is kept in the field so onFinish
						// can dismiss it.
						dialog = new MyDialog(PageDetailActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String response) {
						try {
							// A missing or non-boolean success counts as failure, and msg is
							// toasted either way; a reply without msg gives an empty string.
							boolean success = new JSONObject(response)
									.optBoolean("success", false);
							String msg = new JSONObject(response).optString("msg");
							if (success) {
								comment_tv.setText("");
								// 通知详情页重新加载评论
								sendBroadcast(new Intent(PageDetailActivity.this.getClass().getName()));
							}
							MsgTools.toast(PageDetailActivity.this, msg, 3000);
						} catch (JSONException e) {
							MsgTools.toast(PageDetailActivity.this, "评论失败,请重试", 3000);
							e.printStackTrace();
						}
						super.onSuccess(response);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types get a toast; other failures show nothing
						// beyond what super.onFailure does.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(PageDetailActivity.this, "网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(PageDetailActivity.this, "请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(PageDetailActivity.this, "请求超时", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
						super.onFinish();
					}
				});
	}

	/**
	 * Required by PageDetailFragment.Callbacks; this screen does not react to loading state.
	 */
	@Override
	public void onUpdateLoading(boolean isLoading) {
	}

	/**
	 * Required by the same callback interface; comment-load results need no action here.
	 */
	@Override
	public void onCommentLoaded(boolean isLoaded) {
	}

	@Override
	protected void onDestroy() {
		// The field stays null when nothing was posted; true lets a running request be
		// interrupted.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
