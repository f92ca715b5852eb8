/*
 * A ProgressDialog that uses the TipDialogStyle theme and its own loading layout. When no message
 * is passed, it shows the app_guide_name1 string resource.
 */
package com.renvenia.book.pta.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenia.book.R;

/**
 * 自定义增加字体的ProgressDialog
 */
public class CustomProgressDialog extends ProgressDialog {

	private String mMessage;

	public CustomProgressDialog(Context context) {
		this(context, context.getString(R.string.app_guide_name1));
	}

	public CustomProgressDialog(Context context, String msg) {
		super(context, R.style.TipDialogStyle);
		mMessage = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading_progress);
		TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
		// A null or empty message hides the text view with GONE, so it takes up no space.
		if (TextUtils.isEmpty(mMessage)) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(mMessage);
		}

	}
}
