/*
 * Shows one teaching resource passed in the intent and lets the member download its file. A
 * download runs in two steps on one shared client. First the resource id is posted to count the
 * download, and only when that succeeds is the file fetched into the app's external download
 * folder. One progress dialog spans both steps and closes when the flow ends. Requests still
 * running are cancelled when the activity is destroyed.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvenia.book.bean.Resource;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;

/**
 * A teaching resource's detail (extra "resourceCenter"): title, subject, size, downloads and
 * description. Download counts it with API.postDownloads and fetches the file at
 * API.DOWNLOAD_API + url into the app's download folder.
 */
public class HomeResourceCenterInfoActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.resource_title_tv)
	private TextView resource_title_tv;
	@ViewInject(id = R.id.resource_subject_tv)
	private TextView resource_subject_tv;
	@ViewInject(id = R.id.resource_size_tv)
	private TextView resource_size_tv;
	@ViewInject(id = R.id.resource_downloads_tv)
	private TextView resource_downloads_tv;
	@ViewInject(id = R.id.resource_description_tv)
	private TextView resource_description_tv;
	@ViewInject(id = R.id.download_btn)
	private Button download_btn;

	private Resource resource;
	private AsyncHttpClient asyncHttpClient;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_resource_center_info);
		resource = (Resource) getIntent().getSerializableExtra("resourceCenter");
		resource_title_tv.setText(resource.getTitle());
		// A missing subject or size shows as an empty value and a missing count as 0, so every
		// label always appears.
		resource_subject_tv.setText("科目：" + (resource.getSubject_name() == null ? "" : resource.getSubject_name()));
		resource_size_tv.setText("大小：" + (resource.getSize() == null ? "" : resource.getSize()));
		resource_downloads_tv.setText("浏览次数：" + (resource.getDownloads() == null ? "0" : resource.getDownloads()));
		resource_description_tv.setText(resource.getDescription());
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		download_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no URL there is nothing to fetch, so neither the count nor the download is
				// requested.
				if (StringUtils.isEmpty(resource.getUrl())) {
					MsgTools.toast(v.getContext(), "暂无可下载的文件", 2300);
				} else {
					postDownloads();
				}
			}
		});
	}

	/** Counts the download, then fetches the file. */
	private void postDownloads() {
		// A new client is made per click with a 60-second timeout. download() reuses this same
		// client, so it only works after this assignment.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60 * 1000);
		RequestParams rp = new RequestParams();
		rp.put("resource_id", resource.getResource_id());
		asyncHttpClient.post(this, API.postDownloads, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// The dialog opened here is not closed on success. It stays up through the file
				// fetch and is dismissed in download()'s onFinish, or here on failure.
				dialog = new MyDialog(HomeResourceCenterInfoActivity.this).showProgressDialog(asyncHttpClient);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				download();
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				dialog.dismiss();
				// A failed count stops the flow, and the file is never fetched.
				toastFailure(error);
				super.onFailure(error);
			}
		});
	}

	private void download() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// The local name is the last path segment of the server URL; for example, files/doc/a.pdf
		// is saved as a.pdf in the download folder.
		final File file = new File(dir, new File(resource.getUrl()).getName());
		asyncHttpClient.get(this, API.DOWNLOAD_API + resource.getUrl(), new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onSuccess(File response) {
				MsgTools.toast(HomeResourceCenterInfoActivity.this, "已下载至：" + file.getAbsolutePath(), 3000);
			}

			@Override
			public void onFailure(Throwable error, File response) {
				MsgTools.toast(HomeResourceCenterInfoActivity.this, "下载失败", 3000);
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, and closes the dialog opened when the count
				// request started.
				dialog.dismiss();
				super.onFinish();
			}
		});
	}

	/**
	 * Only these three errors show a message. Any other failure just closes the dialog.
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

	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		if (asyncHttpClient != null) {
			// Cancels this activity's requests with interruption, so they stop once the activity
			// is gone.
			asyncHttpClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}
}
