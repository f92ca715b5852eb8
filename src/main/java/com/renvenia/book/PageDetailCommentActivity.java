/*
 * Lets a signed-in member write a comment on an article and post it to the server, while a
 * PageDetailCommentFragment shows the comment list. onCreate reads the "article", "flag" and
 * "title" extras, builds the fragment and wires the send button. Empty text gives a toast. A
 * missing member opens LoginActivity. Otherwise the flag picks postCommentJh for "jh" and
 * postComment for any other value. Both posting methods keep their client in a shared field that
 * onDestroy cancels, and show a progress dialog for the life of the request. When the server
 * reports success, they build a Comment locally, hand it to the fragment, clear the input and send
 * a broadcast.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.base.library.util.LogUtils;
import com.renvenia.book.bean.Article;
import com.renvenia.book.bean.Comment;
import com.renvenia.book.fragment.PageDetailCommentFragment;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class PageDetailCommentActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;// 返回
	@ViewInject(id = R.id.title_tv)
	private TextView title_tv;// 标题
	@ViewInject(id = R.id.comment_tv)
	private EditText comment_tv;// 评论
	@ViewInject(id = R.id.comment_btn)
	private ImageButton comment_btn;// 评论

	/**
	 * Read once from the intent in onCreate; both posting methods take its article id for the
	 * request and for the local Comment.
	 */
	private Article article;
	private PageDetailCommentFragment pageDetailCommentFragment;
	/**
	 * Replaced by a new client on every post, so onDestroy can cancel only the latest one.
	 */
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Created in each handler's onStart and dismissed in the same handler's onFinish.
	 */
	private Dialog dialog;
	/**
	 * Never null after onCreate, so the flag.equals check on the send path cannot throw.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(PageDetailCommentActivity.this);
		setContentView(R.layout.education_book_comment);
		// A missing or empty extra becomes "", which sends comments through postComment.
		flag = getIntent().getStringExtra("flag");		
		if(TextUtils.isEmpty(flag)){
			flag = "";
		}

		article = (Article) getIntent().getSerializableExtra("article");
		// Built on every create, but on re-creation it is swapped for the restored fragment below,
		// so posted comments reach the fragment that is on screen.
		pageDetailCommentFragment = new PageDetailCommentFragment(
				PageDetailCommentActivity.this, article, flag);

		// String concatenation turns a missing "title" extra into the text null before the suffix.
		title_tv.setText(getIntent().getStringExtra("title") + "的评论");

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		comment_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String commentContent = comment_tv.getText().toString();
				if (StringUtils.isEmpty(commentContent)) {
					MsgTools.toast(v.getContext(), "写点什么吧...",
							2300);
				} else {
					// No member info means not signed in. onActivityResult only calls super, so
					// after login the comment is not re-sent and the user must press the button
					// again.
					if (getContext().getMemberInfo() == null) {
						Intent intent = new Intent(v.getContext(),
								LoginActivity.class);
						intent.putExtra("position", 1);
						startActivityForResult(intent, 1);
					} else {
					// 精华评论走单独的接口
					if(flag.equals("jh")){
						postCommentJh(commentContent);
						LogUtils.e("=======精华评论接口请求====", "");
					}else{						
						postComment(commentContent);
						LogUtils.e("=======其他评论接口请求====", "");
						}
					}
				}
			}
		});
		comment_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				comment_btn.setEnabled(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Both watchers run on each change; this one also keeps clickability in step with the
		// enabled state.
		comment_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				comment_btn.setEnabled(s.length() > 0);
				comment_btn.setClickable(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Watchers fire only when the text changes, so the button is disabled by hand while the
		// box starts empty.
		comment_btn.setEnabled(false);
		// A re-created screen keeps the fragment that the system restored.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, pageDetailCommentFragment)
					.commit();
		} else {
			pageDetailCommentFragment = (PageDetailCommentFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
	}

	public void postComment(final String commentContent) {
		asyncHttpClient = new AsyncHttpClient();
		// 60 * 1000 = 60000 ms, a one-minute timeout.
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams params = new RequestParams();
		params.put("title", "测试");
		params.put("content", commentContent);
		params.put("article_id", article.getArticle_id());
		// Relies on the caller having checked that member info is non-null.
		params.put("member_id", getContext().getMemberInfo().getMember_id());
																				
		asyncHttpClient.post(PageDetailCommentActivity.this,
				API.postComment, params, new AsyncHttpResponseHandler() {
					public void onStart() {
						dialog = new MyDialog(PageDetailCommentActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					};

					public void onSuccess(String response) {

						try {
							// The response is parsed once per field. A missing "success" defaults
							// to false, and a missing "msg" gives an empty toast, which is shown
							// whether or not the post succeeded.
							boolean success = new JSONObject(response)
									.optBoolean("success", false);
							String msg = new JSONObject(response)
									.optString("msg");
							if (success) {
								// Only the id comes from the server. Both dates are the device's
								// current time in yyyy-MM-dd HH:mm:ss, and the name and id come
								// from the local member info.
								String comm_id = new JSONObject(response)
										.optString("comm_id");
								Comment comment = new Comment();
								comment.setComm_id(comm_id);
								comment.setArticle_id(article.getArticle_id());
								comment.setModify_date(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss").format(new Date()));
								comment.setContent(commentContent);
								comment.setUser_id(getContext()
										.getMemberInfo().getMember_id());
								comment.setMember_name(getContext()
										.getMemberInfo().getMember_name());
								comment.setCreate_date(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss").format(new Date()));
								// Adds the new comment to the fragment's list without reloading
								// from the server.
								pageDetailCommentFragment
										.setDataForLoader(comment);
								comment_tv.setText("");
								sendBroadcast();
							}
							MsgTools.toast(PageDetailCommentActivity.this, msg,
									3000);
						} catch (JSONException e) {
							MsgTools.toast(PageDetailCommentActivity.this,
									"评论失败,请重试", 3000);
							e.printStackTrace();
						}
						super.onSuccess(response);
					};

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types get a toast; any other error fails silently
						// apart from the dialog closing in onFinish.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(PageDetailCommentActivity.this,
									"网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(PageDetailCommentActivity.this,
									"请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(PageDetailCommentActivity.this,
									"请求超时", 3000);
						}
						super.onFailure(error);
					}

					public void onFinish() {
						// Closes the dialog that onStart opened; the handler calls this on both
						// success and failure.
						dialog.dismiss();
						super.onFinish();
					};
				});
	}
	
	/**
	 * Builds the same parameters and runs the same handler logic as postComment, but posts to a
	 * fixed URL instead of API.postComment.
	 */
	public void postCommentJh(final String commentContent) {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams params = new RequestParams();
		params.put("title", "测试");
		params.put("content", commentContent);
		params.put("article_id", article.getArticle_id());
		params.put("member_id", getContext().getMemberInfo().getMember_id());
		asyncHttpClient.post(PageDetailCommentActivity.this,
				"http://api.example:9090/education/education/api/postComment?", params, new AsyncHttpResponseHandler() {
					public void onStart() {
						dialog = new MyDialog(PageDetailCommentActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					};

					public void onSuccess(String response) {

						try {
							boolean success = new JSONObject(response)
									.optBoolean("success", false);
							String msg = new JSONObject(response)
									.optString("msg");
							if (success) {
								String comm_id = new JSONObject(response)
										.optString("comm_id");
								Comment comment = new Comment();
								comment.setComm_id(comm_id);
								comment.setArticle_id(article.getArticle_id());
								comment.setModify_date(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss").format(new Date()));
								comment.setContent(commentContent);
								comment.setUser_id(getContext()
										.getMemberInfo().getMember_id());
								comment.setMember_name(getContext()
										.getMemberInfo().getMember_name());
								comment.setCreate_date(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss").format(new Date()));
								pageDetailCommentFragment
										.setDataForLoader(comment);
								comment_tv.setText("");
								sendBroadcast();
							}
							MsgTools.toast(PageDetailCommentActivity.this, msg,
									3000);
						} catch (JSONException e) {
							MsgTools.toast(PageDetailCommentActivity.this,
									"评论失败,请重试", 3000);
							e.printStackTrace();
						}
						super.onSuccess(response);
					};

					@Override
					public void onFailure(Throwable error) {
						if (error instanceof UnknownHostException) {
							MsgTools.toast(PageDetailCommentActivity.this,
									"网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(PageDetailCommentActivity.this,
									"请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(PageDetailCommentActivity.this,
									"请求超时", 3000);
						}
						super.onFailure(error);
					}

					public void onFinish() {
						dialog.dismiss();
						super.onFinish();
					};
				});
	}

	/**
	 * Gives access to the application object that holds the signed-in member's info used
	 * throughout the send path.
	 */
	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		// Cancels requests tied to this activity so their callbacks do not update views or dialogs
		// of a destroyed screen. Only the most recent client is reached.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(PageDetailCommentActivity.this,
					true);
		}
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

	/**
	 * Finishes directly, the same as the back button in the title bar.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	   /**
	    * Uses this class's full name as the action, so receivers listening for that action learn
	    * that a comment was posted. The intent carries no extras.
	    */
	   private void sendBroadcast(){
	    	Intent intent = new Intent();
	    	intent.setAction(PageDetailCommentActivity.class.getName());
	    	sendBroadcast(intent);
	    }

}
