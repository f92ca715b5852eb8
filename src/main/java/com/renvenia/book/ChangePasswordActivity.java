/*
 * Screen where a signed-in member changes their password or asks for it to be emailed. The change
 * button validates the three fields in a fixed order and only then posts the member id, new
 * password and old password; a successful reply stores the new password in the "memberInfo"
 * preferences. The forget button asks for confirmation, posts the member's email, a title and the
 * stored login password, and on success disables itself for a 60-second countdown run by MyCount.
 * Both requests share the asyncHttpClient and dialog fields: each handler's onStart creates the
 * progress dialog that its onFinish dismisses, and onDestroy cancels through whichever client was
 * created last.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.CustomDialog;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends FinalFragmentActivity {
    @ViewInject(id = R.id.back_btn)
    private ImageButton back_btn;
    @ViewInject(id = R.id.changeBtn)
    private Button changeBtn;
    @ViewInject(id = R.id.forgetBtn)
    private Button forgetBtn;
    @ViewInject(id = R.id.register_password_old)
    private EditText register_password_old;
    @ViewInject(id = R.id.new_password)
    private EditText new_password;
    @ViewInject(id = R.id.new_repassword)
    private EditText new_repassword;
    /**
     * Countdown that keeps forgetBtn disabled after an email is sent; a new one is created on each
     * successful send.
     */
    private MyCount mc;
    /**
     * Replaced by a fresh client on every request, so onDestroy can only cancel through the most
     * recent one.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Progress dialog of the running request, set in the handler's onStart and dismissed in its
     * onFinish.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // The layout is set before any listener is attached, because the injected widget fields
        // are used from here on.
        setContentView(R.layout.education_book_change_password);
        changeBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passwordold = register_password_old.getText().toString();
                String password = new_password.getText().toString();
                String repassword = new_repassword.getText().toString();

                // The checks run in this order and only the first one that fails shows a message.
                // With no member info, the login screen is opened with request code 1 and the
                // extra "position" set to 1; its result is only passed on to super.
                if (getContext().getMemberInfo() == null) {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    intent.putExtra("position", 1);
                    startActivityForResult(intent, 1);
                } else if (StringUtils.isEmpty(passwordold)) {
                    MsgTools.toast(v.getContext(), "请输入旧的密码", 2300);
                } else if (StringUtils.isEmpty(password)) {
                    MsgTools.toast(v.getContext(), "请输入新的密码", 2300);
                } else if (!RegexUtils.checkPassword(password)) {
                    MsgTools.toast(v.getContext(), "注册密码只能由大小写字母和数字组成且长度最小6，最大16", 2300);
                } else if (StringUtils.isEmpty(repassword)) {
                    MsgTools.toast(v.getContext(), "请重复输入新的密码", 2300);
                } else if (!password.equals(repassword)) {
                    MsgTools.toast(v.getContext(), "两次输入新密码不一致", 2300);
                } else {
                    changeMemberPsd();
                }
            }
        });
        back_btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        forgetBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        ChangePasswordActivity.this);
                builder.setTitle(R.string.prompt);
                builder.setMessage("确定要发送密码到注册邮箱?");
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The email is checked when confirm is pressed. Without one the
                                // dialog stays open and only a message is shown.
                                if (!StringUtils.isEmpty(getContext().getMemberInfo().getEmail())) {
                                    sendemail();
                                    dialog.dismiss();
                                } else {
                                    MsgTools.toast(ChangePasswordActivity.this, "无注册邮箱，请到个人中心修改邮箱", 3000);
                                }
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    public void changeMemberPsd() {
        // Each call builds its own client with a 60-second timeout and stores it in the shared
        // field.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        RequestParams rp = new RequestParams();
        rp.put("member_id", getContext().getMemberInfo().getMember_id());
        rp.put("login_pwd", new_password.getText().toString());
        rp.put("login_old_pwd", register_password_old.getText().toString());
        asyncHttpClient.post(this,
                API.changeMemberPsd, rp, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // The dialog is stored on the activity so onFinish can dismiss it, and it
                        // is handed the client.
                        ChangePasswordActivity.this.dialog = new MyDialog(ChangePasswordActivity.this).showProgressDialog(asyncHttpClient);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        new GsonBuilder().create();
                        try {
                            // A missing or non-boolean "success" counts as false. The "msg" text
                            // is shown either way, as an empty string when absent.
                            boolean success = new JSONObject(content).optBoolean("success", false);
                            if (success) {
                                // commit writes synchronously. The value is read from the field
                                // when the reply arrives, not when the request was sent.
                                SharedPreferences sharedPreferences = getSharedPreferences("memberInfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("login_pwd",new_password.getText().toString()).commit();
                            }
                            String msg = new JSONObject(content).optString("msg");
                            MsgTools.toast(ChangePasswordActivity.this, msg, 6000);
                        } catch (JSONException e) {
                            // Reached when the reply body is not valid JSON; nothing is stored in
                            // that case.
                            MsgTools.toast(ChangePasswordActivity.this, "登录失败", 3000);
                            e.printStackTrace();
                        }
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Other error types show no message but are still passed to super.
                        if (error instanceof UnknownHostException) {
                            MsgTools.toast(ChangePasswordActivity.this, "网络中断", 3000);
                        } else if (error instanceof HttpResponseException) {
                            MsgTools.toast(ChangePasswordActivity.this, "请求失败", 3000);
                        } else if (error instanceof SocketTimeoutException) {
                            MsgTools.toast(ChangePasswordActivity.this, "请求超时", 3000);
                        }
                        super.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        // Depends on onStart having assigned the dialog field before the request
                        // finishes.
                        dialog.dismiss();
                        super.onFinish();
                    }
                });
    }

    public void sendemail() {
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        RequestParams rp = new RequestParams();
        // The mail is built from member info: its address, a title, and the stored login password
        // as the body.
        rp.put("toemail", getContext().getMemberInfo().getEmail());
        if (!StringUtils.isEmpty(getContext().getMemberInfo().getMember_name())) {
            // The title is "-" followed by the member name, or a fixed suffix when the name is
            // empty.
            rp.put("emailtitle", "-" + getContext().getMemberInfo().getMember_name());
        } else {
            rp.put("emailtitle", "-找回");
        }
        rp.put("content", getContext().getMemberInfo().getLogin_pwd());
        asyncHttpClient.post(this,
                API.sendPsdEmail, rp, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        ChangePasswordActivity.this.dialog = new MyDialog(ChangePasswordActivity.this).showProgressDialog(asyncHttpClient);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            boolean success = new JSONObject(content).optBoolean("success", false);
                            String msg = new JSONObject(content).optString("msg");
                            MsgTools.toast(ChangePasswordActivity.this, msg, 6000);
                            if (success) {
                                // Runs for 60000 ms with a tick every 1000 ms, so the label counts
                                // down once per second.
                                mc = new MyCount(60000, 1000);
                                // The button is disabled before the countdown starts, so no second
                                // email request can be made until MyCount.onFinish enables it
                                // again.
                                forgetBtn.setEnabled(false);
                                mc.start();
                            }
                        } catch (JSONException e) {
                            MsgTools.toast(ChangePasswordActivity.this, "发送失败", 3000);
                            e.printStackTrace();
                        }
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (error instanceof UnknownHostException) {
                            MsgTools.toast(ChangePasswordActivity.this, "网络中断", 3000);
                        } else if (error instanceof HttpResponseException) {
                            MsgTools.toast(ChangePasswordActivity.this, "请求失败", 3000);
                        } else if (error instanceof SocketTimeoutException) {
                            MsgTools.toast(ChangePasswordActivity.this, "请求超时", 3000);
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

    /**
     * Drives the forgetBtn label during the cooldown and restores the button when the time runs
     * out.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            forgetBtn.setEnabled(true);
            // Puts back the normal label that onTick replaced with seconds.
            forgetBtn.setText("忘记密码?");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45600 ms remaining shows as 45.
            forgetBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public ApplicationController getContext() {
        // Casts the application context, which assumes the app's Application class is
        // ApplicationController.
        return (ApplicationController) getApplicationContext();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (asyncHttpClient != null) {
            // Passing true lets requests already in progress be interrupted, not only queued ones.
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
        // Finishes directly, the same as the on-screen back button.
        finish();
    }

}
