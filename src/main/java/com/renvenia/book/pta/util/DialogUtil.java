/*
 * Static helpers for user feedback: centered short toasts with custom layouts, and a
 * CustomProgressDialog that is shown at once and returned so the caller can dismiss it.
 */
package com.renvenia.book.pta.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.book.R;
import com.renvenia.book.pta.view.CustomProgressDialog;

public class DialogUtil {
	private final static int LOGIN_CODE = 0x7FFF;

	// 当没有网络连接时的提示信息
	public static void NoNetConnect(Context mContext, int resId) {
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		// The layout is inflated with no parent because the toast owns the view.
		View toastView = LayoutInflater.from(mContext).inflate(resId, null);
		toast.setView(toastView);
		toast.show();
	}

	// 提示等待框
	public static CustomProgressDialog showProgressDialog(Context context,String msg) {
		
		CustomProgressDialog progressDialog = new  CustomProgressDialog(context,msg);
		
		// A touch outside does not dismiss the dialog, but the back key still cancels it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}
	
	public static CustomProgressDialog showProgressDialog(Context context,int messageid) {
		// Resolves the string resource and delegates; the no-argument form below passes a null
		// message.
		return showProgressDialog(context,context.getString(messageid));
	}
	public static CustomProgressDialog showProgressDialog(Context context) {
		return showProgressDialog(context,null);
	}
	
	public static void commonTips(Context mContext, String m) {
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		View toastView = LayoutInflater.from(mContext).inflate(R.layout.common_info_tips, null);
		// The common_info_tips layout must contain a TextView with id common_tips, or the cast or
		// setText fails.
		TextView tv = (TextView) toastView.findViewById(R.id.common_tips);
		tv.setText(m);
		toast.setView(toastView);
		toast.show();
	}

}
