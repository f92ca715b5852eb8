/*
 * Shows the app's prompts through CustomDialog and reports the user's choice to a
 * MyCallBackListener as a short string code, along with a loading dialog tied to an
 * AsyncHttpClient and a date picker that reports through MyDateCallBackListener. Every two-button
 * prompt goes through showDialog, which fixes the title and puts the left button in the positive
 * slot and the right one in the negative slot.
 */
package com.renvenia.book.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.base.library.view.ProDialog;
import com.renvenia.book.R;
import com.renvenia.book.bean.SearchModel;
import com.renvenia.book.bean.VersionsUpdate;
import com.renvenia.book.http.AsyncHttpClient;

import java.util.Calendar;

/**
 * 常用对话框：进度、新版本、拍照/相册、清空记录、查询方式、确认、退出、日期选择
 */
public class MyDialog {

	private Context context;

	public MyDialog(Context context) {
		this.context = context;
	}

	public interface MyCallBackListener {
		/**
		 * type is the code of the pressed button, as listed on each show method.
		 */
		void onChangeHandler(String type);
	}

	/**
	 * 显示加载框；取消加载框时取消该client的请求
	 */
	public Dialog showProgressDialog(final AsyncHttpClient asyncHttpClient) {
		ProDialog dialog = new ProDialog(context);
		dialog.setMessage(R.string.pro_base_loading);
		dialog.setCancelable(true);
		// Runs only on cancel, such as the back key; dismissing the returned dialog from code does
		// not cancel the requests.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncHttpClient.cancelRequests(context, true);
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * 发现新版本："ok"为立即更新
	 */
	public void showNewVersionDialog(MyCallBackListener listener, VersionsUpdate versionsUpdate) {
		// Only the update button reports "ok"; the later button closes without a callback.
		showDialog("发现新版本" + versionsUpdate.getVersionName() + "，是否更新？",
				R.string.my_dialog_update, "ok", R.string.my_dialog_later, null, listener);
	}

	/**
	 * 选择图片："photo"拍照，"file"从相册选择
	 */
	public void showPhotoFileDialog(MyCallBackListener listener) {
		showDialog("请选择图片来源", R.string.my_dialog_photo, "photo", R.string.my_dialog_file, "file", listener);
	}

	/**
	 * 清空查询记录："ok"为确定
	 */
	public void showClearDialog(MyCallBackListener listener) {
		showDialog("确定要清空查询记录?", R.string.confirm, "ok", R.string.cancel, null, listener);
	}

	/**
	 * 查询方式："chengji"查成绩，"luqu"查录取
	 */
	public void showSearchDialog(MyCallBackListener listener) {
		showDialog("请选择查询内容", R.string.my_dialog_chengji, "chengji", R.string.my_dialog_luqu, "luqu", listener);
	}

	/**
	 * 再次确认绑定："ok"为确定
	 */
	public void showComfirmDialog(MyCallBackListener listener) {
		showDialog("绑定后无法修改，确定要绑定吗?", R.string.confirm, "ok", R.string.cancel, null, listener);
	}

	/**
	 * 退出登录："ok"为确定
	 */
	public void showExitDialog(MyCallBackListener listener) {
		showDialog("确定要退出登录吗?", R.string.confirm, "ok", R.string.cancel, null, listener);
	}

	/**
	 * 日期选择，默认今天；选中的日期以"yyyy-MM-dd"放在SearchModel的name里
	 */
	public void CreatePickerDialog(final MyDateCallBackListener listener) {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				SearchModel model = new SearchModel();
				// The picker's month is zero-based, so year 2000, month 0, day 31 becomes
				// 2000-01-31 with a two-digit month and day.
				model.setName(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				listener.isSearchModel(model);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 左按钮回调leftValue，右按钮回调rightValue（为null时只关闭）
	 */
	private void showDialog(String message, int leftText, final String leftValue, int rightText,
			final String rightValue, final MyCallBackListener listener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.prompt);
		builder.setMessage(message);
		builder.setPositiveButton(leftText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onChangeHandler(leftValue);
			}
		});
		builder.setNegativeButton(rightText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null rightValue makes the right button only close the dialog, which
				// CustomDialog does after this callback.
				if (rightValue != null) {
					listener.onChangeHandler(rightValue);
				}
			}
		});
		// The dialog is shown but not returned, so callers have no handle to dismiss it.
		builder.create().show();
	}
}
