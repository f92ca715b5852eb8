/*
 * Screen that shows how many people have taken the assessment and sends its two buttons to the
 * take-test and results screens. On creation it posts to the member-count endpoint. The response
 * handler shows a progress dialog built with the client in onStart and dismisses it in onFinish.
 * On success it writes the count into the text view with only the number coloured red.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.ui.MyDialog;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CePingActivity extends FinalFragmentActivity {

    @ViewInject(id = R.id.ceping_tv_count)
    private TextView login_password_tv;

    private AsyncHttpClient asyncHttpClient;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_ceping);

        getCePingCount();
    }

    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.ceping_btn_will:
                startActivity(new Intent(this, CePingWillActivity.class));
                break;
            case R.id.ceping_btn_result:
                startActivity(new Intent(this, CePingResultActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * 测评人数总数
     */
    private void getCePingCount() {
        asyncHttpClient = new AsyncHttpClient();
        // 1000 × 60 ms, a one-minute timeout.
        asyncHttpClient.setTimeout(1000 * 60);
        asyncHttpClient.post(this, API.getTestsMemberCount, null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // The dialog field is assigned here so onFinish can dismiss it, which
                        // relies on onStart always running before onFinish.
                        dialog = new MyDialog(CePingActivity.this)
                                .showProgressDialog(asyncHttpClient);
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {

                        if (content != null) {
                            String sa = "已有"+content+"人进行评测！";
                            SpannableStringBuilder builder = new SpannableStringBuilder(sa);

                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

                            // The span starts after the two-character prefix and ends before the
                            // six-character suffix, so only the count turns red. For example,
                            // content "15" gives a 10-character string and a span over indices 2
                            // to 4.
                            builder.setSpan(redSpan, 2, sa.length()-6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            login_password_tv.setText(builder);

                        }
                        super.onSuccess(content);
                    }
                });
    }
}
