/*
 * Runs one IMyTaskCallBack's doWork in the background, then hands the result to afterWorkCallback
 * on the main thread, tagged with the flag given at construction. A dialog set through setProcess
 * is shown once work starts and cancelled before the result is delivered.
 */
package com.base.library.http;

import android.content.Context;

import com.base.library.view.ProDialog;

/**
 * @comment 异步任务
 */
public class MyAsyncTask extends AsyncTask<Object, Integer, Object> {
	private IMyTaskCallBack myCallBack;
	private int flag;
	private ProDialog mProDialog;

	public MyAsyncTask(IMyTaskCallBack myCallBack,int flag) {
		super();
		this.myCallBack = myCallBack;
		this.flag=flag;
	}
	/**
	 * 设置要进度条
	 * @param context
	 */
	public void setProcess(Context context,String msg)
	{
		mProDialog=new ProDialog(context);
		mProDialog.setMessage(msg);
	}
	
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (flag==values[0]&&mProDialog!=null) {
			mProDialog.show();
		}
	}
	@Override
	protected Object doInBackground(Object... params) {// 后台执行的方法
		Object object = null;
		if (myCallBack != null) {
			// Published before doWork, so the dialog appears while the work runs; only the first
			// parameter is passed on, or null when there is none.
			this.publishProgress(flag);// 通知主线程我要开始执行了
			object = myCallBack.doWork (params != null && params.length > 0 ? params[0]: null,flag);// 执行主要任务
		}
		return object;
	}
	@Override
	protected void onPostExecute(Object result) {// 后台执行完了，主线程回调
		super.onPostExecute(result);
		if (myCallBack != null) {
			if (mProDialog!=null) {
				mProDialog.cancel();
			}
			myCallBack.afterWorkCallback(result,flag);
		}
	}
}
