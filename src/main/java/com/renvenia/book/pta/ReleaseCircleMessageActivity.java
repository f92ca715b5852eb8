/*
 * Lets the user compose a circle article from the text in an EditText plus pictures picked on a
 * separate multi-pick screen, then posts it to the server. onCreate reads circleId and title from
 * the launching intent and binds the views. The picture list is shared with the grid adapter:
 * onActivityResult appends to it and the delete dialog removes from it. The title bar's right
 * button runs progress, which checks the input and calls addTests to send a multipart request. On
 * success, the activity clears the static Bimp state, sends refresh broadcasts to two screens and
 * finishes.
 */
package com.renvenia.book.pta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.base.library.util.LogUtils;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.picku.Bimp;
import com.renvenia.book.pta.adapter.CircleGuidViewAdapter;
import com.renvenia.book.pta.bean.CirclePicInfo;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseCircleMessageActivity extends Activity implements
		View.OnClickListener {
	private ActivityTitle layoutTitle;
	private GridView gvCirclePic;
	private CircleGuidViewAdapter adapter;
	/**
	 * Backs the grid adapter directly, so each change to it must be followed by
	 * notifyDataSetChanged for the grid to show it.
	 */
	private ArrayList<CirclePicInfo> list = new ArrayList<CirclePicInfo>();
	private String circleId;
	private String title ;
	private EditText btnComments;
	private String mContent;
	private AsyncHttpClient asyncHttpClient;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_circle_message_activity);
		initDate();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		btnComments = (EditText) findViewById(R.id.btnComments);
		layoutTitle = (ActivityTitle) findViewById(R.id.btnPtaTitle);
		layoutTitle.initBtnTitleLeft().setVisibility(View.VISIBLE);
		layoutTitle.initBtnTitleRight().setVisibility(View.VISIBLE);
		layoutTitle.initiBtnTitleRight().setOnClickListener(this);
		gvCirclePic = (GridView) findViewById(R.id.gvCirclePic);
		adapter = new CircleGuidViewAdapter(this, list);
		gvCirclePic.setAdapter(adapter);
		// A ColorDrawable of 0 is fully transparent, so tapped cells show no highlight.
		gvCirclePic.setSelector(new ColorDrawable(0));
		gvCirclePic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println(arg2 + "--------------------------------------::::"
						+ adapter.getCount());
				// the last grid cell is the "add picture" button
				if (arg2 == adapter.getCount() - 1) {
					LogUtils.e("======从圈子详情点击发布getCount======",
							adapter.getCount() + "");
					LogUtils.e("======从圈子详情点击发布arg2======", arg2 + "");
					// Following the last-cell rule above, count minus one is passed as listCount.
					// A count of 10 or more shows a toast instead of opening the picker.
					if (adapter.getCount() < 10) {
						Intent i = new Intent(
								"eduction.ACTION_MULTIPLE_PICK2");
						i.putExtra("listCount", adapter.getCount() - 1);
						// Request code 200 is the one onActivityResult checks for before appending
						// the returned paths.
						startActivityForResult(i, 200);
					} else {
						MsgTools.toast(ReleaseCircleMessageActivity.this,
								"最多添加9张图片", 0);
					}
				} else {
					// Any other cell offers to delete a picture, and its grid position is used
					// directly as the index into list.
					CircleMessageDialog(arg2);
				}
			}
		});
	}

	private void CircleMessageDialog(final int index) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除照片");
		builder.setMessage("是否确定删除该张照片？");
		// The yes button removes the picture at index and refreshes the grid. The no button only
		// closes the dialog.
		builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				list.remove(index);
				adapter.notifyDataSetChanged();
			}
		});
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				return;
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtnTitleRight:
			progress();
			break;

		default:
			break;
		}
	}

	/**
	 * Either extra may be null. An empty or null circleId later makes progress do nothing.
	 */
	private void initDate() {
		circleId = getIntent().getStringExtra("circleId");
		title = getIntent().getStringExtra("title");
		LogUtils.e("======从圈子详情点击发布接收的数据参数circleId======", circleId);
		LogUtils.e("======从圈子详情点击发布接收的数据参数title======", title);

	}

	/**
	 * Empty text shows a toast. Non-empty text with an empty circleId does nothing. Only non-empty
	 * text with a circleId sends the request.
	 */
	private void progress() {
		mContent = btnComments.getText().toString();
		if (TextUtils.isEmpty(mContent)) {
			MsgTools.toast(ReleaseCircleMessageActivity.this, "请填写发布内容",
					1 * 1000);
		}else if (!TextUtils.isEmpty(circleId)) {
			addTests();
		}

	}

	public void addTests() {
		// A new client is made for each send and kept in a field, because onStart passes it to the
		// progress dialog.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		// normal_rp is appended to the URL as a query string, while upload_rp is sent as the
		// request body carrying the files.
		RequestParams normal_rp = new RequestParams();
		normal_rp.put("title",title);
		normal_rp.put("content", mContent);
		normal_rp.put("memberId", getContext().getMemberInfo().getMember_id());
		normal_rp.put("circleId", circleId);
		normal_rp.put("phone", "");
		normal_rp.put("depId", getContext().getMemberInfo().getDep_id());
		LogUtils.e("=======请求上传图片title====", title);
		LogUtils.e("=======请求上传图片content====", mContent);
		LogUtils.e("=======请求上传图片memberId====", getContext()
				.getMemberInfo().getMember_id());
		LogUtils.e("=======请求上传图片circleId====", circleId);
		LogUtils.e("=======请求上传图片dephonepId====", "");
		LogUtils.e("=======请求上传图片depId====", getContext()
				.getMemberInfo().getDep_id());
		RequestParams upload_rp = new RequestParams();
		// isUpload is set only when there are pictures. Each file is keyed by its position, so
		// three pictures give FileData0, FileData1 and FileData2. A FileNotFoundException ends the
		// loop, but the files already added are still sent.
		if (!StringUtils.isNullOrEmpty(list)) {

			normal_rp.put("isUpload", "true");
			try {
				for (int i = 0; i < list.size(); i++) {
					upload_rp.put("FileData" + i, new File(list.get(i).getPic()));
					LogUtils.e("=======请求上传图片路径====",
							"articleId::" +list.get(i).getPic());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		asyncHttpClient.post(
				ReleaseCircleMessageActivity.this,
				"http://www.app-host.example:9090/education/education/api/addCircleArticle?" + normal_rp.toString(),
				upload_rp, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						dialog = new MyDialog(ReleaseCircleMessageActivity.this)
								.showProgressDialog(asyncHttpClient);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						// The success flag defaults to false when it is absent. The server's msg
						// is shown as a toast whether or not the post succeeded. Unparseable
						// content shows a generic failure toast instead.
						try {
							boolean success = new JSONObject(content)
									.optBoolean("success", false);
							String msg = new JSONObject(content)
									.optString("msg");
							if (success) {
								new JSONObject(content)
										.optString("pm_id");
								// Resets the static picker state shared through Bimp before
								// telling the other screens to refresh.
								Bimp.max = 0;
								Bimp.drr.clear();
								Bimp.bmp.clear();
								sendBroadcast();
								sendBroadcastPageHome();
								finish();
							}
							MsgTools.toast(ReleaseCircleMessageActivity.this,msg, 3 * 1000);
						} catch (JSONException e) {
							MsgTools.toast(ReleaseCircleMessageActivity.this,"发布失败,请重试", 3 * 1000);
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						// Only unknown-host, HTTP-response and timeout errors get a toast; any
						// other error type passes on silently.
						if (error instanceof UnknownHostException) {
							// 网络中断
							MsgTools.toast(ReleaseCircleMessageActivity.this,"网络中断", 3 * 1000);

						} else if (error instanceof HttpResponseException) {

							MsgTools.toast(ReleaseCircleMessageActivity.this,"请求失败", 3 * 1000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(ReleaseCircleMessageActivity.this,"请求超时", 3 * 1000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// Closes the progress dialog opened in onStart, whether the request
						// succeeded or failed.
						dialog.dismiss();
						super.onFinish();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				// The picker returns its chosen paths as a string array, and each one is wrapped
				// in a CirclePicInfo and added after the existing pictures.
				String[] all_path = data
						.getStringArrayExtra("all_path");
				for (String string : all_path) {
					CirclePicInfo orderInfo = new CirclePicInfo();
					orderInfo.setPic(string);
					list.add(orderInfo);
					LogUtils.e("=======发布圈子文章图片路径====",
							"articleId::" + string);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Casts the application context to reach the member info that supplies memberId and depId.
	 */
	public ApplicationController getContext() {
		return (ApplicationController) this.getApplicationContext();
	}
	
	/**
	 * 发送广播，刷新圈子详情
	 */
	private void sendBroadcast() {
		Intent broadcast = new Intent();
		// The action is the receiving activity's class name, so that screen must register its
		// receiver under this same string.
		broadcast.setAction(MyCircleDetailActivity.class.getName());
		sendBroadcast(broadcast);
	}
	/**
	 * 发送广播，刷新首页
	 */
	private void sendBroadcastPageHome() {
		Intent broadcast = new Intent();
		broadcast.setAction(HomePtaActivity.class.getName());
		sendBroadcast(broadcast);
	}
	
}
