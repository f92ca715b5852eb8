/*
 * Screen for writing either a new comment or a reply on a help-parent post, chosen by the
 * "isComment" extra: "2" means reply and anything else means a new comment. init reads the post id
 * and member ids from the intent and sets the title and hint to match the mode. Tapping the
 * title's right button runs initData, which checks the text and sends one of two EducationResolver
 * requests. onSuccess tells the two results apart by the request type string and toasts the
 * outcome; on success it broadcasts on HelpPartentsDetailActivity's action and closes the screen.
 */
package com.renvenia.book.pta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.pta.bean.SuccessInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.ui.MsgTools;

public class HelpParentCommentsActivity extends Activity implements View.OnClickListener,
                                                                  BusinessHttp.ResultCallback {

    private EducationResolver business;
    private ActivityTitle layoutTitle;
    private EditText btnComments;
    /**
     * Text read from the input when send is tapped; if it is empty, nothing is sent.
     */
    private String mBtnComment;
    /**
     * Post id from the "pm_Id" extra; without it, tapping send does nothing in either mode.
     */
    private String pmId;
    /**
     * "2" selects reply mode; null or any other value selects a plain comment.
     */
    private String isComment;
    private String memberId;//评论人id
    private String second_member_id;//被评论人id
    private String secondMemberName;//被评论人昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_parent_comment_activity);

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
        layoutTitle.initBtnTitleRight().setOnClickListener(this);

        pmId = getIntent().getStringExtra("pm_Id");
        isComment = getIntent().getStringExtra("isComment");
        memberId = getIntent().getStringExtra("memberId");
        second_member_id = getIntent().getStringExtra("second_member_id");
        secondMemberName = getIntent().getStringExtra("secondMemberName");
        LogUtils.e("=============评论pmId==============", pmId);
        LogUtils.e("=======帮家长详情1表示评论2表示跟评=====","isComment::"+isComment);

        // The isEmpty check runs first, so a missing extra falls to the plain-comment branch
        // instead of calling equals on null.
        if(!TextUtils.isEmpty(isComment) && isComment.equals("2")){
            layoutTitle.initTitleNameTv().setText("回复评论");
            // String concatenation writes a missing name as the text null.
            btnComments.setHint("回复"+secondMemberName+":");
        }else{
            layoutTitle.initTitleNameTv().setText("发评论");
            btnComments.setHint("写评论...");
        }
    }

    private void initData() {
        mBtnComment = btnComments.getText().toString();
        // Text made only of spaces is not empty, so it passes this check and is sent.
        if (TextUtils.isEmpty(mBtnComment)) {
            MsgTools.toast(this, "请填写评论内容", 1000);
        } else {
            if(!TextUtils.isEmpty(isComment) && isComment.equals("2")){
                if(!TextUtils.isEmpty(pmId)){
                    LogUtils.e("=======走的跟评接口====", "pmId::");
                    LogUtils.e("=======帮家长评论好友文章pmId====","pmId::"+pmId);
                    LogUtils.e("=======帮家长评论人的ID====", "Member_id::"+memberId);
                    LogUtils.e("=======帮家长被评论人id====", "second_member_id::"+second_member_id);
                    LogUtils.e("=======帮家长评论好友内容====", "mEtComments::"+mBtnComment);
                    business = new EducationResolver(this);
                    // A reply sends the commenter id and the replied-to member id, both taken from
                    // the intent.
                    business.addPTAHelpCommen(pmId, memberId,second_member_id, mBtnComment);
                }
            }else{
                if(!TextUtils.isEmpty(pmId)){
                    LogUtils.e("=======走的评论接口====", "pmId::");
                    business = new EducationResolver(this);
                    // A new comment uses the logged-in member's id from the application object,
                    // not the memberId extra.
                    business.postFollowUp(pmId, getContext().getMemberInfo().getMember_id(), mBtnComment);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleRight:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        // Only a request whose type string is "HelpCommen" gets the reply messages; any other
        // request type is treated as a plain comment.
        if(bRequest.reqTypeStr.equals("HelpCommen")){
            if (object instanceof SuccessInfo) {
                SuccessInfo _SuccessInfo = (SuccessInfo) object;

                // Success is compared as the exact string "true"; any other value, including a
                // different case, counts as failure.
                if(_SuccessInfo.getSuccess().equals("true")) {
                    MsgTools.toast(this, "跟评成功", 1000);
                    sendBroadcast();
                } else {
                    MsgTools.toast(this, "跟评失败", 1000);
                }
            }
        }else{
            if (object instanceof SuccessInfo) {
                SuccessInfo _SuccessInfo = (SuccessInfo) object;

                if(_SuccessInfo.getSuccess().equals("true")) {
                    MsgTools.toast(this, "评论成功", 1000);
                    sendBroadcast();
                } else {
                    MsgTools.toast(this, "评论失败", 1000);
                }
            }
        }

    }

    @Override
    public void onProgressUpdate(int object) {

    }

    /**
     * Nothing happens on error; the screen stays open with the typed text, so send can be tapped
     * again.
     */
    @Override
    public void onError(BusinessRequest bRequest, Object object) {

    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    /**
     * 发送广播
     */
    private void sendBroadcast() {
        Intent broadcast = new Intent();
        // The action is HelpPartentsDetailActivity's class name, which is also the action
        // HelpPartentsActivity's receiver registers for, so that list reloads as well.
        broadcast.setAction(HelpPartentsDetailActivity.class.getName());// 用它注册广播接收器
        broadcast.putExtra("msg", 100);
        sendBroadcast(broadcast);

        // The screen closes only after a confirmed success, so a failed send keeps it open.
        finish();
    }

    public ApplicationController getContext() {
        return (ApplicationController) getApplicationContext();
    }
}
