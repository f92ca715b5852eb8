/*
 * Shows one special topic passed in the intent under "specialInfo": a header picture, an optional
 * intro text and add button, and a tab area whose tabs come from the server. onCreate fills the
 * header and intro, then postLoad posts special_id to API.getSpecilType. When the reply is a
 * non-empty JSON list of SpecialType, postLoad builds a FragmentPagerAdapter whose positions are
 * radio button ids. Each tab switch calls instantiateItem, setPrimaryItem and finishUpdate against
 * mContainer, so fragments are placed in a plain FrameLayout without a ViewPager. onDestroy
 * cancels the outstanding request.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.book.bean.SpecialInfo;
import com.renvenia.book.bean.SpecialType;
import com.renvenia.book.fragment.HomeEmptyFragment;
import com.renvenia.book.fragment.HomeSpecialListFragment;
import com.renvenia.book.fragment.HomeSpecialListFragment2;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;

public class HomeGyhdSpecialActivity extends FinalFragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	@ViewInject(id = R.id.header_bg)
	private ImageView header_bg;
	private RadioButton top_action_radio_2;
	@ViewInject(id = R.id.news_title)
	private TextView news_title;
	@ViewInject(id = R.id.btn_addspecial)
	private Button btn_addspecial;
	@ViewInject(id = R.id.content_layout)
	private LinearLayout content_layout;
	private SpecialInfo specialInfo;
	/**
	 * The FrameLayout that receives the tab fragments.
	 */
	private FrameLayout mContainer;

	/**
	 * Null until a successful, non-empty response, so tab switching only works after that response
	 * has arrived.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * Replaced on every postLoad call; onDestroy cancels through it.
	 */
	private AsyncHttpClient asyncHttpClient;
	private boolean dataisshow = false;
	private RadioGroup top_tabLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_special);
		specialInfo = (SpecialInfo) getIntent().getSerializableExtra(
				"specialInfo");
		mContainer = (FrameLayout)(findViewById(R.id.container));
		
		// Members who are not logged in are sent to LoginActivity. Logged-in members reach
		// AddSpecialActivity with the special_id.
		btn_addspecial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getContext().getMemberInfo() == null) {
					Intent intent = new Intent(v.getContext(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(v.getContext(),
							AddSpecialActivity.class);
					intent.putExtra("special_id", specialInfo.getSpecial_id());
					startActivity(intent);
				}
			}
		});
		ViewGroup.LayoutParams lp = header_bg.getLayoutParams();
		lp.width = getResources().getDisplayMetrics().widthPixels;
		int width = lp.width;
		// The header spans the screen width, and its height is that width minus half of it minus
		// 10, e.g. 1080 → 1080 - 540 - 10 = 530.
		lp.height = width - width / 2 - 10;
		header_bg.setLayoutParams(lp);

		if (!StringUtils.isEmpty(specialInfo.getPic_big())) {
			header_bg.setVisibility(View.VISIBLE);
			String path;
			// Full URLs are used directly. Otherwise the path is appended to API.IMAGE_API with
			// backslashes replaced by slashes.
			if (RegexUtils.checkURL(specialInfo.getPic_big())) {
				path = specialInfo.getPic_big();
			} else {
				path = API.IMAGE_API
						+ specialInfo.getPic_big().replaceAll("\\\\", "/");
			}
			System.out.println(path);
			Picasso.with(this).load(path)
					.placeholder(R.drawable.news_default_bg)
					.error(R.drawable.news_default_bg).into(header_bg);
			header_bg.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),
							SpecialInfoActivity.class);
					intent.putExtra("specialInfo", specialInfo);
					startActivity(intent);
					// Zoom animation on entry; 0 means no exit animation.
					overridePendingTransition(R.anim.zoom_out_enter, 0);
				}

			});
		} else {
			header_bg.setVisibility(View.GONE);
		}
		// The add button appears only when isDeliver is exactly "1".
		if ("1".equals(specialInfo.getIsDeliver())) {
			btn_addspecial.setVisibility(View.VISIBLE);
		}
		// A null content is not equal to "", so it also makes the title visible.
		if (!"".equals(specialInfo.getContent())) {
			news_title.setVisibility(View.VISIBLE);
		}

		// Hides the whole block when neither view is visible at this point; this depends on the
		// visibility both views start with in the layout.
		if (btn_addspecial.getVisibility() == View.GONE
				&& news_title.getVisibility() == View.GONE) {
			content_layout.setVisibility(View.GONE);
		}
		// fromHtml drops the tags, then every whitespace character is removed, e.g. "<p>a b\n
		// c</p>" → "abc".
		String result = Html.fromHtml(specialInfo.getContent()).toString()
				.replaceAll("\\s*", "");
		news_title.setText(result);
		// The tap shows the full HTML content in WebViewActivity.
		news_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						WebViewActivity.class);
				intent.putExtra("content", specialInfo.getContent());
				startActivity(intent);

			}
		});
		postLoad(true);
	}

	public void postLoad(boolean isFirstLoad) {

		asyncHttpClient = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("special_id", specialInfo.getSpecial_id());
		// 60000 ms is a 60-second timeout.
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(this, API.getSpecilType, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						try {

							Gson gson = new GsonBuilder().create();
							// An empty body or "[]" leaves the tab area untouched and shows no
							// message.
							if (StringUtils.isEmpty(t)) {

							} else {

								if ("[]".equals(t)) {

								} else {
									final List<SpecialType> specialTypeList = new ArrayList<SpecialType>();
									// TypeToken captures the generic List<SpecialType> type, which
									// Gson needs to build the list elements.
									Type type = new TypeToken<List<SpecialType>>() {
									}.getType();
									List<SpecialType> _tempList = gson
											.fromJson(t, type);
									// The result is copied into a final list so the anonymous
									// adapter below can capture it.
									specialTypeList.addAll(_tempList);
									if (StringUtils
											.isNullOrEmpty(specialTypeList)) {

									} else {
										top_tabLayout = (RadioGroup) findViewById(R.id.top_tabLayout);
										top_action_radio_2 = (RadioButton) findViewById(R.id.top_action_radio_2);
										// The second tab appears only when exactly two types
										// arrive; with one type, only the first tab is shown.
										if(specialTypeList.size()==2){
											top_action_radio_2.setVisibility(View.VISIBLE);
										}
										// Positions here are radio ids. top_action_radio_1 maps to
										// HomeSpecialListFragment for type 0, top_action_radio_2
										// to HomeSpecialListFragment2 for type 1, and any other id
										// to HomeEmptyFragment. FragmentPagerAdapter tags each
										// fragment by its item id, which defaults to the position,
										// so each id reuses its fragment once added.
										mFragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()){

											@Override
											public Fragment getItem(int position) {
												Fragment fragment=null;
												switch (position) {
												case R.id.top_action_radio_1:
													Log.v("选择了",specialTypeList.get(0).getSt_name());
													fragment=HomeSpecialListFragment.newInstance(specialTypeList.get(0));
													break;
												case R.id.top_action_radio_2:
													Log.v("选择了",specialTypeList.get(1).getSt_name());
													fragment=HomeSpecialListFragment2.newInstance(specialTypeList.get(1));
													break;
												default:
													fragment=HomeEmptyFragment.newInstance();
													break;
												}
												return fragment;
											}

											@Override
											public int getCount() {
												Toast.makeText(HomeGyhdSpecialActivity.this, specialTypeList.size(), 0).show();
												return specialTypeList.size();
											}
											
										};
										top_tabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
											
											@Override
											public void onCheckedChanged(RadioGroup group, int checkedId) {
												
												// instantiateItem adds or reattaches the fragment in
												// a pending transaction. setPrimaryItem marks it as
												// current, and finishUpdate commits the transaction;
												// without that commit nothing is shown.
												Fragment fragment=(Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, checkedId);
												mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
												mFragmentPagerAdapter.finishUpdate(mContainer);
											}
										});
										// Shows the first tab's fragment as soon as the data
										// arrives.
										Fragment fragment=(Fragment) mFragmentPagerAdapter.instantiateItem(mContainer,R.id.top_action_radio_1);
										mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
										mFragmentPagerAdapter.finishUpdate(mContainer);
										
									}
								}
							}
						} catch (Exception e) {
							// Any exception while parsing or building the tabs logs a stack trace
							// and shows "request failed"; super.onSuccess still runs afterwards.
							e.printStackTrace();
							MsgTools.toast(HomeGyhdSpecialActivity.this,
									"请求失败", 3000);
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable error) {
						// Unknown host shows "network interrupted", an HTTP error status shows
						// "request failed", and a socket timeout shows "request timed out". Other
						// errors show no message.
						if (error instanceof UnknownHostException) {
							MsgTools.toast(HomeGyhdSpecialActivity.this,
									"网络中断", 3000);
						} else if (error instanceof HttpResponseException) {
							MsgTools.toast(HomeGyhdSpecialActivity.this,
									"请求失败", 3000);
						} else if (error instanceof SocketTimeoutException) {
							MsgTools.toast(HomeGyhdSpecialActivity.this,
									"请求超时", 3000);
						}
						super.onFailure(error);
					}

					@Override
					public void onFinish() {

						super.onFinish();
					}

				});
	}

	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		// The client is null when postLoad never ran. Requests are cancelled before the activity
		// is torn down.
		if (asyncHttpClient != null)
			asyncHttpClient.cancelRequests(this, true);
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
		// Back only finishes this activity.
		finish();

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

		// Unchecked events are ignored. The checked button's id serves as the adapter position, in
		// the same three-step sequence as the radio group listener.
		if (isChecked) {
			Fragment fragment = (Fragment)mFragmentPagerAdapter.instantiateItem(mContainer,compoundButton.getId());
			
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
	}
}
