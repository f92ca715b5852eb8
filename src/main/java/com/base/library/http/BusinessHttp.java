/*
 * Starts BusinessRequest jobs as RequestTask instances, keeps them in a list, and routes each
 * outcome to the request's own callback when it has one, otherwise to the shared callback. One
 * progress dialog is shared by all tasks: the first request that wants it shows it with its
 * message, and each such task is recorded with its message id in a map. Cancelling the dialog
 * cancels the running tasks and clears the list and the map. The static dismiss tears all of this
 * down and drops the dialog.
 */
package com.base.library.http;

import android.content.Context;
import android.content.DialogInterface;

import com.base.library.R;
import com.base.library.util.CollectionsUtils;
import com.base.library.util.LogUtils;
import com.base.library.util.NetStateUtil;
import com.base.library.view.ProDialog;
import com.base.library.view.ToastViewContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理多个Request，并且给调用那提供多个结果回调
 */
public class BusinessHttp implements DialogInterface.OnCancelListener {

	public final static int RES_CODE_Random_KEY_FAIL= 1001;
	
	public final static int RES_CODE_TOKEN_FAIL= 11;
	
	/**
	 * Response Code that BaseResBean.isCodeSuccess treats as success.
	 */
	public final static int RES_CODE_COMM_SUCCESS= 0;
	/**密码错误*/
	public final static int RES_CODE_PASSWORD_FAIL= 102;
	/**不存在此用户*/
	public final static int RES_CODE_USER_NOT_EXIST= 103;
	
	private static final String TAG = BusinessHttp.class.getSimpleName();
	private Context mContext;
	private ResultCallback rCallback;
	private ArrayList<RequestTask> listAsyncTask;
	
	/**
	 * Created on first use; isLastRequest returns true only when this list is empty.
	 */
	ArrayList<RequestTask> getAsyncTaskList() {
		if (listAsyncTask==null) {
			listAsyncTask=new ArrayList<>();
		}
		return listAsyncTask;
	}
	
	public boolean isLastRequest()
	{
		return CollectionsUtils.isEmpty(getAsyncTaskList());
	}
	private HashMap<RequestTask, Integer> mProMsgMap;
	public HashMap<RequestTask, Integer> getProMsgMap() {
		if (mProMsgMap==null) {
			mProMsgMap=new HashMap<>();
		}
		return mProMsgMap;
	}
	private ToastViewContext mToastViewContext;
	public ToastViewContext getToastView() {
		if (mToastViewContext==null) {
			mToastViewContext=new ToastViewContext(mContext);
		}
		return mToastViewContext;
	}
	
	public ProDialog mProDialog;

	/**
	 * 创建业务请求
	 */
	public BusinessHttp(Context context) {
		super();
		this.mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}

	/**
	 * 设置返回
	 * 
	 * @param rCallback
	 */
	public void setResultCallback(ResultCallback rCallback) {
		this.rCallback =rCallback;
	}

	/**
	 * 开启请求
	 * 
	 * @param mRequest
	 *            业务请求参数
	 */
	public RequestTask startRequest(BusinessRequest mRequest) {
		// A null request, or one already marked running, gets null back, so the same request
		// object cannot start twice until reqState is reset.
		if (mRequest == null || mRequest.reqState) {
			return null;
		}
		mRequest.reqState = true;
		mRequest.mContext=mContext;
		// 检测网络状态,没网不通信
		if (!NetStateUtil.isNetworkAvailable(mContext)) {
			mRequest.reqState = false;
			if (mRequest.isShowToast) {
				getToastView().showToastShort(
						R.string.toast_error_nonet_again);
			}
			if (mRequest.rCallback!=null) {
				mRequest.rCallback.onError(mRequest, null);
			}else if (rCallback!=null) {
				rCallback.onError(mRequest, null);
			}
			return null;
		}
		// 直接异步请求
		RequestTask mCommTask = new RequestTask();
		// ProDialog
		if (mRequest.isShowProDialog) {
			// The dialog is built once and reused; this object listens for its cancel, so
			// cancelling the dialog cancels the tasks.
			if (mProDialog == null) {
				mProDialog = new ProDialog(mContext);
				mProDialog.setOnCancelListener(this);
			}
			getProMsgMap().put(mCommTask, mRequest.proDialogMsgId);// 加到进度对话框的列表中
			// If the dialog is already showing for an earlier request, it keeps that request's
			// message and cancelable setting.
			if (!mProDialog.isShowing()) {
				mProDialog.setMessage(mRequest.proDialogMsgId);// 开始请求数据是进度在没有显示下
				mProDialog.setCancelable(mRequest.isCancelProDialog);
				mProDialog.show();
			}
		}
		// The task is listed before it runs, so onCancel and dismissAllAsyncTask can reach it.
		getAsyncTaskList().add(mCommTask);
		mCommTask.setBusinessRequest(mRequest);
		if (mRequest.rCallback!=null) {
			mCommTask.setResultCallback(mRequest.rCallback);
		}else {
			mCommTask.setResultCallback(rCallback);
		}
		mCommTask.setBusinessHttp(this);
		mCommTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return mCommTask;
	}

	/**结束一个businessHttp*/
	public static void dismiss(BusinessHttp businessHttp)
	{
		// Empties both collections, then closes and forgets the dialog, so the next request builds
		// a new one.
		if (businessHttp!=null) {
			CollectionsUtils.setEmpty(businessHttp.mProMsgMap);
			CollectionsUtils.setEmpty(businessHttp.listAsyncTask);
			if (businessHttp.mProDialog!=null) {
				businessHttp.mProDialog.dismiss();
				businessHttp.mProDialog=null;
			}
		}
	}
	
	
	/**
	 * 结束所有异步任务
	 */
	public void dismissAllAsyncTask() {
		// Cancels every task and reports its request to onError with a null result, the task's
		// callback taking precedence; the list itself is left filled.
		if (listAsyncTask!=null) {
			for (RequestTask mAsyncTask : listAsyncTask) {
				mAsyncTask.cancel(true);
				if (mAsyncTask.mCallback!=null) {
					mAsyncTask.mCallback.onError(mAsyncTask.getBusinessRequest(), null);
				}else if (rCallback!=null) {
					rCallback.onError(mAsyncTask.getBusinessRequest(), null);
				}
			}
		}
	}
	

	/*===============请求回调=======================*/

	/**
	 * 请求结果回调
	 */
	public interface ResultCallback {
		/**
		 * RequestTask ---在Post前进行的一些初始化操作
		 * @param request
		 */
		public Object onPreExecute(BusinessRequest request);
		/**
		 * 更新进度
		 * @param num
		 */
		public void onProgressUpdate(int num);
		/**
		 * 请求成功
		 * 
		 * @param res
		 *            返回结果
		 */
		public void onSuccess(BusinessRequest request,Object res);

		/**
		 * 请求失败
		 * 
		 * @param res
		 *            返回结果
		 */
		public void onError(BusinessRequest request,Object res);
	}

	/*===============取消所有异步任务=======================*/
	@Override
	public void onCancel(DialogInterface dialog) {// 当加载框取消时
		LogUtils.v(TAG, "取消异步任务===开始======================");
		if (!CollectionsUtils.isEmpty(listAsyncTask)) {
			// Loops over a copy of the list and cancels only requests still marked running; unlike
			// dismissAllAsyncTask, it calls no onError.
			for (RequestTask task : new ArrayList<>(listAsyncTask)) {
				if (task.getBusinessRequest() != null
						&& task.getBusinessRequest().reqState) {
					LogUtils.v(TAG, "正在取消异步任务=========================");
					task.cancel(true);
				}
			}
			LogUtils.d(TAG, "异步现有数量======================" + listAsyncTask.size());
		}
		if (listAsyncTask != null) {
			listAsyncTask.clear();
		}
		if (mProMsgMap != null)
			mProMsgMap.clear();
	}
}
