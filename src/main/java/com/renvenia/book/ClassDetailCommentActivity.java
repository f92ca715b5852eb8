/*
 * Lets a user read and post comments on one class, given as a MyClassInfo in the launching intent.
 * The list itself lives in a ClassDetailCommentFragment placed in the content frame. The send
 * button checks the text and the login state, then postComment sends the text to the server. On a
 * success reply it builds a ClassComment locally and hands it to the fragment, so the list updates
 * without reloading.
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

import com.renvenia.book.bean.ClassComment;
import com.renvenia.book.bean.MyClassInfo;
import com.renvenia.book.fragment.ClassDetailCommentFragment;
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

public class ClassDetailCommentActivity extends FinalFragmentActivity {
    @ViewInject(id = R.id.back_btn)
    private ImageButton back_btn;
    @ViewInject(id = R.id.comment_tv)
    private EditText comment_tv;
    @ViewInject(id = R.id.comment_btn)
	private ImageButton comment_btn;
    @ViewInject(id = R.id.title_tv)
    private TextView title_tv;

    /**
     * Built new in each onCreate, but on re-creation it is swapped for the fragment the system
     * restored, so later calls reach the fragment that is on screen.
     */
    private ClassDetailCommentFragment classDetailCommentFragment;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Set in the request's onStart and dismissed in its onFinish.
     */
    private Dialog dialog;
    private MyClassInfo myClassInfo;
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.education_book_comment);
        // The launching intent must carry a MyClassInfo under "myClassInfo"; it is used at once
        // for the title and later for each post.
        myClassInfo = (MyClassInfo) getIntent().getSerializableExtra("myClassInfo");
        classDetailCommentFragment = new ClassDetailCommentFragment(this, myClassInfo);   
        // Falls back to a fixed heading when the class has no title.
        title_tv.setText(!StringUtils.isEmpty(myClassInfo.getTitle()) ? myClassInfo.getTitle() : "评论");
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comment_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = comment_tv.getText().toString();
				// Checks run in order: empty text shows a toast; no logged-in member opens the
				// login screen with request code 1; only otherwise is the comment sent.
				if (StringUtils.isEmpty(content)) {
					MsgTools.toast(v.getContext(), "写点什么吧...", 2300);
				} else if (getContext().getMemberInfo() == null) {
					Intent intent = new Intent(v.getContext(),
							LoginActivity.class);
					intent.putExtra("position", 1);
					startActivityForResult(intent, 1);
				} else {
					postComment(content);
				}
			}
		});
        
        comment_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2,
					int arg3) {
				// Enables the send button only while the box holds at least one character.
				comment_btn.setEnabled(str.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
        
        comment_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2,
					int arg3) {
				// Also ties clickability to the same non-empty test.
				comment_btn.setEnabled(str.length() > 0);
				comment_btn.setClickable(str.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
        
        // The button starts disabled because no text has been typed yet; the watchers re-enable it
        // as soon as text appears.
        comment_btn.setEnabled(false);
        
        // A re-created screen keeps the fragment that the system restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, classDetailCommentFragment).commit();
        } else {
            classDetailCommentFragment = (ClassDetailCommentFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
      
    }
    public void postComment(final String commentContent) {
		// Each post creates a new client and replaces the field, so onDestroy cancels only through
		// the latest one.
		asyncHttpClient = new AsyncHttpClient();
		// Timeout in milliseconds, so 60000 is 60 seconds.
		asyncHttpClient.setTimeout(60000);
		RequestParams rp = new RequestParams();		
		rp.put("content", commentContent);
		rp.put("myc_id", myClassInfo.getMyc_id());
		// Member info cannot be null here, because the click handler only calls this method after
		// checking it.
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		asyncHttpClient.post(this, API.postClassComment, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						ClassDetailCommentActivity.this.dialog = new MyDialog(
								ClassDetailCommentActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							// A reply without a "success" key counts as a failure, because the
							// default is false.
							boolean success = new JSONObject(content)
									.optBoolean("success", false);
							String msg = new JSONObject(content).optString("msg");
							if(success){
								// The server-assigned id is stored on the local copy, together
								// with the member's name and the device's current time.
								String cc_Id =  new JSONObject(content).optString("cc_id");
								ClassComment comment = new ClassComment();
								comment.setCc_id(cc_Id);
								comment.setMyc_id(myClassInfo.getMyc_id());
								comment.setContent(commentContent);
								comment.setMember_id(getContext().getMemberInfo().getMember_id());
								comment.setMember_name(getContext().getMemberInfo().getMember_name());
								comment.setCreate_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
								classDetailCommentFragment.setDataForLoader(comment);
								// Clearing the box fires the text watchers, which disable the send
								// button again.
								comment_tv.setText("");
							}
							// The server's "msg" is shown on both success and failure; optString
							// gives an empty string when the key is missing.
							MsgTools.toast(ClassDetailCommentActivity.this, msg,
									3000);
						} catch (JSONException e) {
							// A reply that is not valid JSON shows a generic retry message.
							MsgTools.toast(ClassDetailCommentActivity.this, "评论失败,请重试",
									3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types show a toast; any other failure passes to
						// the superclass without a message.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(ClassDetailCommentActivity.this, "网络中断",
									3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(ClassDetailCommentActivity.this, "请求失败",
									3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(ClassDetailCommentActivity.this, "请求超时",
									3000);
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


    @Override
    public ApplicationController getContext() {
        // Returns the application object cast to ApplicationController, which holds the logged-in
        // member info.
        return (ApplicationController) getApplicationContext();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass, so coming back from login does not send the comment;
        // the user has to tap send again.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (asyncHttpClient != null) {
            // Cancels requests tied to this activity and passes true, so work still running when
            // the screen closes is stopped too.
            asyncHttpClient.cancelRequests(this, true);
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

    @Override
    public void onBackPressed() {
        // Back simply closes the screen.
        finish();
    }

}
