/*
 * Collects a grade, a subject, a description and optional photos and submits them with
 * API.addTestsInfo. Picking a grade in GrideListActivity (result code 10001) resets the subject
 * and loads that grade's subjects with API.getTestsSubject. They go into two parallel lists that
 * back a picker dialog. Photos come from the camera into a file on external storage, or from the
 * gallery through a MediaStore query. Each photo's path is kept in photoList and shown as a
 * thumbnail. The send button checks inputs in order and sends a logged-out user to LoginActivity
 * before posting.
 */
package com.renvenia.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.bean.Gride;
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
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要测评: submit a test. The grade comes from GrideListActivity (extra "dep_id", result 10001
 * with "gride"), the subject from API.getTestsSubject for that grade; a description and photos
 * from the camera or the gallery are sent with API.addTestsInfo. Closes with the server's message.
 */
public class CePingWillActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.btn_grade)
	private LinearLayout btn_grade;
	@ViewInject(id = R.id.grade_tv)
	private TextView grade_tv;
	@ViewInject(id = R.id.btn_subject)
	private LinearLayout btn_subject;
	@ViewInject(id = R.id.subject_tv)
	private TextView subject_tv;
	@ViewInject(id = R.id.desc_et)
	private EditText desc_et;
	@ViewInject(id = R.id.photos_layout)
	private LinearLayout photos_layout;
	@ViewInject(id = R.id.btn_add_photo)
	private ImageView btn_add_photo;
	@ViewInject(id = R.id.send_btn)
	private Button send_btn;

	/**
	 * Null until a grade is returned; both the subject button and the send button check it first.
	 */
	private Gride gride;
	/**
	 * Cleared whenever a new grade is chosen, so a subject from an earlier grade is never sent.
	 */
	private String subject_id;
	/**
	 * subjectIds and subjectNames are filled together, so index i in each belongs to the same
	 * subject, and the picker's "which" indexes both.
	 */
	private List<String> subjectIds = new ArrayList<String>();
	private List<String> subjectNames = new ArrayList<String>();
	/**
	 * File paths in the order added; the upload part names follow this order.
	 */
	private List<String> photoList = new ArrayList<String>();
	/**
	 * Held in a field because the camera writes to this file and the result intent does not carry
	 * the path back.
	 */
	private File tempFile;
	/**
	 * Replaced for every request, so onDestroy cancels through the most recently created client
	 * only.
	 */
	private AsyncHttpClient asyncHttpClient;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_ceping_will);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), GrideListActivity.class);
				// Tells the grade list which edition to show; see getDepId.
				intent.putExtra("dep_id", getDepId());
				startActivityForResult(intent, 1);
			}
		});
		btn_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gride == null) {
					MsgTools.toast(v.getContext(), "请先选择年级", 2300);
				} else if (subjectNames.isEmpty()) {
					MsgTools.toast(v.getContext(), "该年级暂无科目", 2300);
				} else {
					new AlertDialog.Builder(v.getContext())
							.setItems(subjectNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int which) {
									// which is the tapped row's index into subjectNames, so the
									// same index gives the matching id.
									subject_id = subjectIds.get(which);
									subject_tv.setText(subjectNames.get(which));
								}
							}).show();
				}
			}
		});
		btn_add_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog(v.getContext()).showPhotoFileDialog(new MyDialog.MyCallBackListener() {
					@Override
					public void onChangeHandler(String type) {
						if ("photo".equals(type)) {
							// The name comes from the current time, for example IMG_ followed by
							// the milliseconds and .jpg, so each capture gets a new file.
							tempFile = new File(Environment.getExternalStorageDirectory(),
									"IMG_" + System.currentTimeMillis() + ".jpg");
							Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							// Request code 101 marks the camera and 100 the gallery;
							// onActivityResult tells them apart by these codes.
							startActivityForResult(cameraintent, 101);
						} else if ("file".equals(type)) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, 100);
						}
					}
				});
			}
		});
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gride == null) {
					MsgTools.toast(v.getContext(), "请选择年级", 2300);
				} else if (StringUtils.isEmpty(subject_id)) {
					MsgTools.toast(v.getContext(), "请选择科目", 2300);
				} else if (StringUtils.isEmpty(desc_et.getText().toString().trim())) {
					MsgTools.toast(v.getContext(), "请输入描述", 2300);
				} else if (getContext().getMemberInfo() == null) {
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					intent.putExtra("position", 1);
					startActivityForResult(intent, 1);
				} else {
					addTestsInfo();
				}
			}
		});
	}

	/** The member's edition, or the chosen one ("changeVersion_id", default "2"). */
	private String getDepId() {
		// A logged-in member's dep_id takes precedence over the saved edition choice.
		if (getContext().getMemberInfo() != null) {
			return getContext().getMemberInfo().getDep_id();
		}
		return getSharedPreferences("changeVersion", MODE_PRIVATE).getString("changeVersion_id", "2");
	}

	/** 科目: a JSON array of {SUBJECT_ID, SUBJECT_NAME} for the chosen grade. */
	private void getTestsSubject() {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		rp.put("grade_id", gride.getGRADE_ID() + "");
		asyncHttpClient.post(this, API.getTestsSubject, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The lists are cleared before parsing, so a failed or empty reply leaves no
				// subjects and the picker reports none.
				subjectIds.clear();
				subjectNames.clear();
				try {
					// Here the whole reply body is the array itself; an empty body or "[]" leaves
					// both lists empty.
					if (!StringUtils.isEmpty(content) && !"[]".equals(content)) {
						JSONArray array = new JSONArray(content);
						for (int i = 0; i < array.length(); i++) {
							// optString returns "" for a missing key, so both lists always grow
							// together and stay the same length.
							subjectIds.add(array.getJSONObject(i).optString("SUBJECT_ID"));
							subjectNames.add(array.getJSONObject(i).optString("SUBJECT_NAME"));
						}
					}
				} catch (JSONException e) {
					MsgTools.toast(CePingWillActivity.this, "请求失败", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				toastFailure(error);
				super.onFailure(error);
			}
		});
	}

	public void addTestsInfo() {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		rp.put("member_id", getContext().getMemberInfo().getMember_id());
		rp.put("dep_id", gride.getDEP_ID() + "");
		rp.put("grade_id", gride.getGRADE_ID() + "");
		rp.put("subject_id", subject_id);
		rp.put("test_desc", desc_et.getText().toString());
		try {
			// Parts are named by position in photoList; for example, two photos become upload0 and
			// upload1.
			for (int i = 0; i < photoList.size(); i++) {
				rp.put("upload" + i, new File(photoList.get(i)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		asyncHttpClient.post(this, API.addTestsInfo, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				dialog = new MyDialog(CePingWillActivity.this).showProgressDialog(asyncHttpClient);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					boolean success = new JSONObject(content).optBoolean("success", false);
					String msg = new JSONObject(content).optString("msg");
					if (success) {
						// finish only schedules closing, so the toast below still shows.
						finish();
					}
					MsgTools.toast(CePingWillActivity.this, msg, 3000);
				} catch (JSONException e) {
					MsgTools.toast(CePingWillActivity.this, "提交失败", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				toastFailure(error);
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
	 * Only these three error types produce a toast; any other failure stays silent.
	 */
	private void toastFailure(Throwable error) {
		if (error instanceof UnknownHostException) {
			MsgTools.toast(this, "网络中断", 3000);
		} else if (error instanceof HttpResponseException) {
			MsgTools.toast(this, "请求失败", 3000);
		} else if (error instanceof SocketTimeoutException) {
			MsgTools.toast(this, "请求超时", 3000);
		}
	}

	/** Keeps the picture's path and shows a thumbnail before the add button. */
	private void addPhoto(String path) {
		photoList.add(path);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 decodes a quarter of the width and height, so a 4000x3000 photo
		// becomes 1000x750.
		opts.inSampleSize = 4;
		ImageView iv = new ImageView(this);
		// The thumbnail takes the add button's layout width for both of its sides.
		int size = btn_add_photo.getLayoutParams().width;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = 8;
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(BitmapFactory.decodeFile(path, opts));
		// Inserting at childCount - 1 puts each thumbnail just before the last child; with three
		// children, the new view goes to index 2.
		photos_layout.addView(iv, photos_layout.getChildCount() - 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The grade result is matched by result code alone, whatever request code started it.
		if (resultCode == 10001 && data != null) {
			gride = (Gride) data.getSerializableExtra("gride");
			grade_tv.setText(gride.getGRADE_NAME());
			subject_id = null;
			subject_tv.setText("");
			getTestsSubject();
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			if (tempFile != null && tempFile.exists()) {
				addPhoto(tempFile.getAbsolutePath());
			}
		} else if (requestCode == 100 && data != null && data.getData() != null) {
			String imagePath = null;
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				// If the cursor is empty or lacks the DATA column, imagePath stays null and the
				// toast below reports the picture as not found.
				if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
					imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
			if (StringUtils.isEmpty(imagePath)) {
				MsgTools.toast(this, "图片未找到", 2000);
			} else {
				addPhoto(imagePath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}
}
