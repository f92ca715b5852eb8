/*
 * Lets a member compose a forum post with a title, body, chosen post type, comment switch and
 * optional image, then submits it to API.addPostMessage. onCreate wires the views: the two text
 * watchers gate send_btn, btn_type opens PostMessageTypeActivity, and btn_add_image offers camera
 * or gallery. Images flow through onActivityResult: a camera shot (request 101) or gallery pick
 * (100) goes to PhotosEdit (2), whose returned path is stored in path and previewed. On send,
 * addPostMessage reads the shared fields pmtype_id, path and checkState and posts them, with a
 * progress dialog shown while the request runs.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.book.bean.PostMessageType;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖
 *
 */
public class AddPostMessageActivity extends FinalFragmentActivity {

	@ViewInject(id = R.id.btn_type)
	private LinearLayout btn_type;

	@ViewInject(id = R.id.title_et)
	private EditText title_et;

	@ViewInject(id = R.id.type_tv)
	private TextView type_tv;
	@ViewInject(id = R.id.witch)
	private CheckBox witch;
	@ViewInject(id = R.id.content_et)
	private EditText content_et;
	@ViewInject(id = R.id.send_btn)
	private Button send_btn;
	@ViewInject(id = R.id.add_image)
	private ImageView add_image;

	@ViewInject(id = R.id.btn_add_image)
	private LinearLayout btn_add_image;
	@ViewInject(id = R.id.back_btn)
	private Button back_btn;
	/**
	 * Id of the post type picked in PostMessageTypeActivity; it stays empty until a type result
	 * arrives, and the send handler refuses to post while it is empty.
	 */
	private String pmtype_id = "";
	/**
	 * Local path of the edited image returned by PhotosEdit; an empty value means the post carries
	 * no upload.
	 */
	private String path = "";
	/**
	 * Mirrors the witch checkbox and is sent as isComment "1" or "0".
	 */
	private boolean checkState = false;

	private Dialog dialog;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Built once when the activity instance is constructed, so the camera intent and the request
	 * 101 result both refer to the same file name for the life of this instance.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_add_postmessage);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(back_btn.getWindowToken(), 0);
				}
				finish();
			}
		});
		title_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button state changes only while the body is non-empty, so typing a title
				// alone never enables sending; clearing the title to zero length disables it.
				if (!StringUtils.isEmpty(content_et.getText().toString())) {
					send_btn.setEnabled(s.length() > 0);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		witch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				checkState = arg1;

			}
		});
		/*****内容*****/
		content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the title watcher with the roles swapped: the body length sets the
				// button only when a title is present.
				if (!StringUtils.isEmpty(title_et.getText().toString())) {
					send_btn.setEnabled(s.length() > 0);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		/****类型****/
		btn_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						PostMessageTypeActivity.class);
				// Request code 1; the result is recognised in onActivityResult by resultCode 1,
				// which is how pmtype_id and type_tv get filled.
				startActivityForResult(intent, 1);
			}
		});

		/*****发送信息***/
		send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields are URI-encoded here, before the emptiness checks, because they are
				// later placed in the request URL.
				String title = StringUtils.encodeURIComponent(title_et
						.getText().toString());
				String content = StringUtils.encodeURIComponent(content_et
						.getText().toString());
				if (StringUtils.isEmpty(title)) {
					MsgTools.toast(arg0.getContext(), "请输入标题", 2300);
				}
				else if (StringUtils.isEmpty(content)) {
					MsgTools.toast(arg0.getContext(), "请输入描述", 2300);
				}
				else if (StringUtils.isEmpty(pmtype_id)) {
					MsgTools.toast(arg0.getContext(), "请选择论坛类型", 2300);
				}
				else if (getContext().getMemberInfo() == null) {
					Intent intent = new Intent(arg0.getContext(),
							LoginActivity.class);
					startActivity(intent);
				}
				else {
					addPostMessage(title, content);
				}

			}

		});
		/****添加图片*****/
		btn_add_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog dialog = new MyDialog(v.getContext());
				dialog.showPhotoFileDialog(new MyDialog.MyCallBackListener() {

					@Override
					public void onChangeHandler(String type) {
						if ("photo".equals(type)) {
							Intent cameraintent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes its photo into tempFile; onActivityResult for
							// request 101 then checks that this file exists.
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(tempFile));
							startActivityForResult(cameraintent, 101);
						}
						else if ("file".equals(type)) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, 100);
						}

					}
				});
			}
		});

		// 延迟一秒弹出软键盘
		Timer timer = new Timer();
		// Fires once after 1000 ms on the Timer's own thread to force the soft keyboard open; the
		// timer is not cancelled if the activity finishes first.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}, 1000);

	}

	/*
	 * 发送发帖信息
	 */
	public void addPostMessage(String title, String content) {
		// A fresh client per send is kept in the field so onDestroy can cancel its requests and
		// the progress dialog can reference it.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams normal_rp = new RequestParams();
		normal_rp.put("title", title);
		normal_rp.put("content", content);
		normal_rp.put("pmtype_id", pmtype_id);
		normal_rp.put("member_id", getContext().getMemberInfo()
				.getMember_id());
		// Checkbox state maps to "1" when checked, otherwise "0".
		normal_rp.put("isComment", checkState ? "1" : "0");
		normal_rp.put("area","dy");
		RequestParams upload_rp = new RequestParams();
		// isUpload is set to "true" whenever a path exists, and the file itself goes only into
		// upload_rp, the request body.
		if (!StringUtils.isEmpty(path)) {
			normal_rp.put("isUpload", "true");
			try {
				upload_rp.put("upload", new File(path));
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// The text parameters travel in the URL built from normal_rp's string form, while
		// upload_rp is the posted body, so without an image the body holds no fields.
		asyncHttpClient.post(this,
				String.valueOf(API.addPostMessage) + normal_rp.toString(),
				upload_rp, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// The dialog created here is the one onFinish dismisses, so onFinish
						// depends on onStart having run first.
						dialog = new MyDialog(
								AddPostMessageActivity.this).showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							boolean success = new JSONObject(content)
									.optBoolean("success", false);
							String msg = new JSONObject(content)
									.optString("msg");
							// On success the screen closes; in both outcomes the server's msg is
							// shown as a toast.
							if (success) {
								new JSONObject(content)
										.optString("ssl_id");
								finish();
							}

							MsgTools.toast(AddPostMessageActivity.this,
									msg, 3000);

						}
						catch (JSONException e) {
							// Any response that is not valid JSON is reported as a failed post.
							MsgTools.toast(AddPostMessageActivity.this,
									"发布失败,请重试", 3000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only these three error types get a message; any other failure is passed
						// on silently to the base handler.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(AddPostMessageActivity.this,
									"网络中断", 3000);
						}
						else if (error instanceof HttpResponseException) {
							MsgTools.toast(AddPostMessageActivity.this,
									"请求失败", 3000);
						}
						else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(AddPostMessageActivity.this,
									"请求超时", 3000);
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

	public interface MyDialogCallBackListener {
		public void onChangeHandler();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery pick: the content URI is resolved through the media store DATA column to a file
		// path, which is handed to PhotosEdit under request 2; any missing cursor, column, row or
		// path shows "图片未找到".
		if (requestCode == 100) {
			Intent intent = new Intent(this, PhotosEdit.class);
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.getCount() > 0 && cursor.moveToFirst()) {
						String mImagePath = cursor.getString(column_index);
						if (!StringUtils.isEmpty(mImagePath)) {
							intent.putExtra("tempFile", mImagePath);
							startActivityForResult(intent, 2);
						}
						else {
							Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT)
									.show();
						}

					}
					else {
						Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT)
								.show();
					}

				}
				else {
					Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
				}

			}
		}
		else if (requestCode == 101) {
			File file = new File(tempFile.getAbsolutePath());
			if (file.exists()) {
				Intent intent = new Intent(this, PhotosEdit.class);
				intent.putExtra("tempFile", tempFile.getAbsolutePath());
				startActivityForResult(intent, 2);
			}
		}
		else if (resultCode == 1) {
			PostMessageType postMessageType = (PostMessageType) data
					.getSerializableExtra("postMessageType");
			pmtype_id = postMessageType.getPmtype_id();
			type_tv.setText(postMessageType.getType_name());
		}
		else if (requestCode == 2) {
			if (data != null) {
				// path is replaced even when the returned extra is empty, which clears any earlier
				// image so the next post carries no upload.
				path = data.getStringExtra("path");
				if (!StringUtils.isEmpty(data.getStringExtra("path"))) {
					// Decoding can return null for an unreadable file; the preview is then left
					// unchanged while path keeps the value.
					Bitmap bmp = BitmapFactory.decodeFile(path);
					if (bmp != null) {
						add_image.setImageBitmap(bmp);
					}
				}
				else {
					Toast.makeText(this, "编辑错误,请重试", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (asyncHttpClient != null) {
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
		finish();

	}

	@Override
	public ApplicationController getContext() {
		// The application object is cast to ApplicationController, which holds the logged-in
		// member info used above.
		return (ApplicationController) getApplicationContext();
	}

	/*
	 * 使用当前系统时间加随机对象的字符串作为照片名
	 */
	private String getPhotoFileName() {
		// The Random is seeded with 1000 and appended by its string form; for example a call could
		// yield a name starting "IMG_20xx..._HHmmss" followed by that string and ".jpg".
		Random random = new Random(1000);
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return df.format(date) + random + ".jpg";
	}
}
