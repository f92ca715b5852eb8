/*
 * Shows one submitted test, taken from the "testsInfo" extra, in a list header, then loads its
 * reply items with API.getTestsInfoItemAll and lists them below. The header holds the test's
 * description, grade, subject and date, plus a tip that is shown only when no replies came back.
 * Each row shows the teacher's reply or a placeholder, the teacher's name, the reply date, and an
 * optional picture. The picture's URL is a fixed prefix plus the item's file name. Tapping the
 * picture opens PhotoViewActivity with that same full URL.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.book.bean.TestsInfo;
import com.renvenia.book.bean.TestsInfoItem;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * One submitted test (extra "testsInfo") with its reply items from API.getTestsInfoItemAll:
 * picture, the teacher's reply, teacher and date. A picture opens PhotoViewActivity.
 */
public class CePingResultReplyActivity extends FinalFragmentActivity {
	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;
	@ViewInject(id = R.id.reply_lv)
	private ListView reply_lv;

	/**
	 * Each item's picture name is appended to this prefix, both for the thumbnail and for the full
	 * view.
	 */
	private static final String imageBaseUrl = "http://www.edu-host.example:9090/hxmob/mimage/tests/";
	private TestsInfo testsInfo;
	private TextView reply_tip_tv;
	private List<TestsInfoItem> itemList = new ArrayList<TestsInfoItem>();
	private ReplyAdapter adapter;
	private AsyncHttpClient asyncHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_ceping_result_reply);
		// The extra must be present: every header field and the request read from it.
		testsInfo = (TestsInfo) getIntent().getSerializableExtra("testsInfo");
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View headerView = getLayoutInflater().inflate(R.layout.education_ceping_result_reply_header, null, false);
		((TextView) headerView.findViewById(R.id.reply_desc_tv)).setText(testsInfo.getTEST_DESC());
		((TextView) headerView.findViewById(R.id.reply_grade_tv)).setText(testsInfo.getGRADE_NAME());
		((TextView) headerView.findViewById(R.id.reply_subject_tv)).setText(testsInfo.getSUBJECT_NAME());
		((TextView) headerView.findViewById(R.id.reply_date_tv)).setText(testsInfo.getCREATE_DATE());
		reply_tip_tv = (TextView) headerView.findViewById(R.id.reply_tip_tv);
		// false makes the header unselectable. The adapter counts only reply items, and the
		// ListView accounts for the header itself.
		reply_lv.addHeaderView(headerView, null, false);
		adapter = new ReplyAdapter();
		reply_lv.setAdapter(adapter);
		// The request starts after the adapter is attached, so the list shows empty until the
		// reply arrives.
		getItems();
	}

	private void getItems() {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(1000 * 60);
		RequestParams params = new RequestParams();
		// Appending "" turns TESTS_ID into the string form that RequestParams receives.
		params.put("tests_id", testsInfo.getTESTS_ID() + "");
		asyncHttpClient.post(this, API.getTestsInfoItemAll, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					// The reply is an object whose "list" member holds the array; optString gives
					// "" when "list" is absent.
					String list = new JSONObject(content).optString("list");
					itemList.clear();
					// Empty text or "[]" skips Gson entirely, leaving itemList cleared, so the tip
					// will show.
					if (!StringUtils.isEmpty(list) && !"[]".equals(list)) {
						List<TestsInfoItem> items = new GsonBuilder().create().fromJson(list,
								new TypeToken<List<TestsInfoItem>>() {}.getType());
						itemList.addAll(items);
					}
					// The tip is visible only for an empty result; for example, a "list" of "[]"
					// leaves 0 items, which sets VISIBLE.
					reply_tip_tv.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					MsgTools.toast(CePingResultReplyActivity.this, "请求失败", 3000);
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				if (error instanceof UnknownHostException) {
					MsgTools.toast(CePingResultReplyActivity.this, "网络中断", 3000);
				} else if (error instanceof HttpResponseException) {
					MsgTools.toast(CePingResultReplyActivity.this, "请求失败", 3000);
				} else if (error instanceof SocketTimeoutException) {
					MsgTools.toast(CePingResultReplyActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}
		});
	}

	private class ReplyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public TestsInfoItem getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Every field, including the picture's visibility, is set on each
			// call so a reused row does not show the previous item's data.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.education_ceping_result_reply_item, parent, false);
			}
			final TestsInfoItem item = getItem(position);
			ImageView pic = (ImageView) convertView.findViewById(R.id.reply_item_pic);
			((TextView) convertView.findViewById(R.id.reply_item_reply)).setText(
					TextUtils.isEmpty(item.getTEST_REPLY()) ? "老师尚未回复" : item.getTEST_REPLY());
			((TextView) convertView.findViewById(R.id.reply_item_teacher)).setText(
					TextUtils.isEmpty(item.getREPLY_TEARCHER()) ? "" : "回复老师：" + item.getREPLY_TEARCHER());
			((TextView) convertView.findViewById(R.id.reply_item_date)).setText(item.getREPLY_DATE());
			if (TextUtils.isEmpty(item.getTEST_PIC())) {
				pic.setVisibility(View.GONE);
			} else {
				pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageBaseUrl + item.getTEST_PIC(), pic);
				// A new listener is attached on each bind, so a recycled row opens the current
				// item's picture.
				pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
						intent.putExtra("path", imageBaseUrl + item.getTEST_PIC());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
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
