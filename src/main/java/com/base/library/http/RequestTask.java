/*
 * Runs one BusinessRequest and reports its outcome to a BusinessHttp.ResultCallback. The request,
 * callback and BusinessHttp must all be set before the task runs, because every hook dereferences
 * them. doInBackground picks a transport by requestType, then turns a non-empty response body into
 * an instance of classResult with fastjson. onPostExecute clears the request's name-value params,
 * removes the task from the BusinessHttp task list and progress-message map, calls onSuccess or
 * onError, and then updates or cancels the shared progress dialog. cancel also removes the task
 * from the list and marks the request idle through reqState.
 */
package com.base.library.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.library.bean.BaseResBean;
import com.base.library.util.CollectionsUtils;
import com.base.library.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class RequestTask extends AsyncTask<Void, Void, Object> {
	
	/** 打印TAG */
	private static final String TAG = RequestTask.class.getSimpleName();
	/** 业务请求 */
	private BusinessRequest mRequest;
	private BusinessHttp businessHttp;
	/**
	 * Receives onPreExecute, onSuccess and onError, and is handed to the upload helper when a File
	 * is uploaded with progress.
	 */
	public BusinessHttp.ResultCallback mCallback;
	
	public void setBusinessRequest(BusinessRequest mRequest) {
		this.mRequest = mRequest;
	}
	
	public BusinessRequest getBusinessRequest() {
		return this.mRequest;
	}

	public void setResultCallback(BusinessHttp.ResultCallback rCallback) {
		this.mCallback = rCallback;
	}
	
	public void setBusinessHttp(BusinessHttp businessHttp) {
		this.businessHttp = businessHttp;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// 异步结束后，清掉参数
		CollectionsUtils.setEmptyNotSetNull(mRequest.paramsNvps);
		// 判断是否显示了进度条=>请求完成后,移除显示进度条对应的消息内容
		if(mRequest.isShowProDialog){
			// Removed before the dialog check below, so an empty map there means no other
			// progress-showing task is still pending.
			businessHttp.getProMsgMap().remove(this);
		}
			
		// Every non-null result counts as success. Null comes from a network or parse exception,
		// an empty response body, an unset classResult, or an unknown requestType.
		boolean isReqSuccess;
		if (result == null) {
			isReqSuccess = false;
		} else if (result instanceof BaseResBean) {
			isReqSuccess = true;		// 新型的数据响应模型：BaseResBean
		} else {
			isReqSuccess = true;		// 老数据模型
		}
		
		LogUtils.d(TAG, "onPostExecute()请求的是否成功============="+isReqSuccess);
		businessHttp.getAsyncTaskList().remove(this);
		if (isReqSuccess) {
			if (result instanceof BaseResBean) {
				LogUtils.v(TAG, "onPostExecute()请求成功=onSuccess()更新UI=======");
				this.mCallback.onSuccess(mRequest, result);
			} else {
				this.mCallback.onSuccess(mRequest, result);
			}
		} else {
			LogUtils.e(TAG, "onPostExecute()请求失败===onError()更新UI========"+mRequest.url);
			this.mCallback.onError(mRequest, result);
		}
		// Only the last progress-showing task to finish decides whether the dialog closes: on
		// failure it is cancelled, on success only when isCancelProDialogOnPostExecute is set;
		// otherwise it stays open.
		if (businessHttp.mProDialog != null && mRequest.isShowProDialog) {
			// 请求完成后,判断是否还有请求…
			LogUtils.v(TAG,"请求进度条的数量=========="+businessHttp.getProMsgMap().size());
			if (CollectionsUtils.isEmpty(businessHttp.getProMsgMap())) {// 没有
				if (!isReqSuccess) {// 提示失败的进度条
					businessHttp.mProDialog.cancel();
				} else {
					if (mRequest.isCancelProDialogOnPostExecute) {// 取消进度条
						businessHttp.mProDialog.cancel();
					}
				}
			} else {// 已经有请求…则取集合中第一个请求对应的进度条消息显示
				// The loop stops after one entry, so the dialog shows the message id of whichever
				// pending task the map yields first in its iteration order.
				for( Map.Entry<RequestTask,Integer> m:businessHttp.getProMsgMap().entrySet()){
					int msgId=m.getValue();
					businessHttp.mProDialog.setMessage(msgId);
					break;
				}
			}
		}
		// Reset last, so the request still reads as busy while the callbacks and dialog handling
		// run.
		mRequest.reqState = false;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LogUtils.i(TAG, "onPreExecute()开始请求=================");
	}
	
	/**
	 * Marks the request idle and removes the task from the list before delegating, and returns the
	 * base class's answer unchanged.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		LogUtils.v(TAG, "cancel()取消异步任务=================");
		// 已取消，变为空闲状态
		mRequest.reqState = false;
		// 在集合中移除
		businessHttp.getAsyncTaskList().remove(this);
		return super.cancel(mayInterruptIfRunning);
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		// The callback hears about the request here, just before the transport is chosen, not in
		// onPreExecute above.
		mCallback.onPreExecute(mRequest);
		Object obj = null;
		try {
			String resultJson = null;	//响应报文
			// requestType 0 is GET, 1 POST, 2 upload and 4 download; any other value leaves
			// resultJson null and so returns null.
			switch (mRequest.requestType) {
			case 0:// GET
				String strParams=getGetUrl(mRequest);
				resultJson = NetUtils.doGetString(mRequest.url + strParams,
						mRequest.encode, mRequest.isGZIP);
				LogUtils.d(TAG, "doInBackground()请求_地址_GET====" + mRequest.url+strParams);
				break;
			case 1:// POST
				LogUtils.d(TAG, "doInBackground()请求_地址====" + mRequest.url);
				resultJson = NetUtils.doHttpPost(mRequest.url, getPostHttpEntity(mRequest));
				break;
			case 2:// 上传
				LogUtils.d(TAG, "doInBackground()上传_文件====" + mRequest.filePath);
				String strParams_upload=getGetUrl(mRequest);
				LogUtils.d(TAG, "doInBackground()上传_文件=请求报文===" + mRequest.url+strParams_upload);
				// Upload sources are tried in order: the byte map, then fileData, then a File, and
				// finally a plain GET of the upload URL.
				if(mRequest.getmParamsFileByteMap()!=null){
					// Only the common head is appended to this URL, not paramsNvps or paramsMap;
					// the whole request is passed along instead.
					resultJson =NetUtils.uploadFileByteList2(mRequest.url+getCommHead(mRequest),mRequest,mRequest.encode, mRequest.getmParamsFileByteMap());
				}else{
					if(mRequest.fileData!=null){
						resultJson = NetUtils.uploadFile(
							mRequest.url + strParams_upload, mRequest.fileData,
							mRequest.fileFormName);
					}else{
						// A non-empty filePath replaces any File already set on the request.
						if(!TextUtils.isEmpty(mRequest.filePath)) 
							mRequest.file = new File(mRequest.filePath);
						if (mRequest.file != null&& mRequest.file.exists()) {
							resultJson = NetUtils.uploadFileProgressUpdate(
									mRequest.url + strParams_upload, mRequest.file,
									mCallback,mRequest.fileFormName);
							LogUtils.d(TAG, "doInBackground()上传_文件===file.Path=" + mRequest.file.getAbsolutePath());
						} else {
							// With no existing file to send, the same URL is fetched as an
							// ordinary GET.
							resultJson = NetUtils.doGetString(mRequest.url + strParams_upload,
									mRequest.encode, mRequest.isGZIP);
						}
					}
				}
				break;
			case 4:// 下载
				LogUtils.d(TAG, "doInBackground()下载_文件===filePath="+ mRequest.filePath);
				LogUtils.d(TAG, "doInBackground()下载_文件===url=======" + mRequest.url);
				long chat_status = NetUtils.downFile(mRequest.url, mRequest.filePath);
				LogUtils.v(TAG,"doInBackground()下载_文件===返回=chat_status==" + chat_status);
				// A finished download hands its byte count to onSuccess; a failed one throws and
				// reaches onError.
				obj = chat_status;
				// The entry keyed by this url is removed from paramsMap once the download returns.
				if (mRequest.paramsMap != null)
					mRequest.paramsMap.remove(mRequest.url);
				break;
			default:
				break;
			}

			LogUtils.v(TAG, "doInBackground()响应_报文====" + resultJson);
			// A null or empty body skips parsing, so obj keeps its value: null, or after a
			// download the value downFile returned.
			if (!TextUtils.isEmpty(resultJson)) {
				if (mRequest.classResult == null) {
					LogUtils.e(TAG, "doInBackground()响应对象类型为NULL====");
				} else {
					// 将JSON转为对象
					try {						
						// A parse failure is swallowed here, leaving obj null so onPostExecute
						// reports an error.
						obj = JSON.parseObject(resultJson, mRequest.classResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.w(TAG, "异常====="+e.toString());
		}
		return obj;
	}
	
	/**
	 * Builds the query suffix for GET and upload URLs. paramsNvps wins over paramsMap when both
	 * are non-empty; with neither, the suffix is just the common head, e.g. "?" when
	 * paramsCommHead is empty.
	 */
	private static String getGetUrl(BusinessRequest mRequest){
		String strParams="";
		if (!CollectionsUtils.isEmpty(mRequest.paramsNvps)) {
			LogUtils.v(TAG, "doInBackground()请求_报文=paramsNvps===" +mRequest.paramsNvps.toString());
			strParams=getCommHead(mRequest)+URLEncodedUtils.format(mRequest.paramsNvps, "utf-8");
		}else if (!CollectionsUtils.isEmpty(mRequest.paramsMap)){
			strParams=getCommHead(mRequest)+NetUtils.mapToParams(mRequest.paramsMap);
		}else{
			strParams=getCommHead(mRequest);
		}
		return strParams;
	}
	
	/**
	 * 公共参数
	 * @return
	 */
	public static String getCommHead(BusinessRequest mRequest){
		// The result depends only on the static paramsCommHead, so every request gets the same
		// prefix.
		return (!TextUtils.isEmpty(BusinessRequest.paramsCommHead))?"?"+BusinessRequest.paramsCommHead:"?";
	}
	/**
	 * 返回post传递的参数
	 * @return
	 */
	private static HttpEntity getPostHttpEntity(BusinessRequest mRequest){
		// 总共三种post传递参数
		HttpEntity entity = null;
		// One body source is used, checked in the order paramsMap, paramsObject, paramsNvps; if
		// none is set the entity stays null.
		try {
		// 1、传递的是MAP
			if(mRequest.paramsMap != null) {
				// The map body is the common head followed directly by the mapToParams output,
				// declared as form data in the request's encoding.
				entity = new StringEntity(BusinessRequest.paramsCommHead+NetUtils.mapToParams(mRequest.paramsMap));
				((StringEntity) entity).setContentType("application/x-www-form-urlencoded; charset="+ mRequest.encode);
				LogUtils.d(TAG, "doInBackground()请求_报文_Post=paramsMap==="+BusinessRequest.paramsCommHead+NetUtils.mapToParams(mRequest.paramsMap));
			// 2、传递的是javabean
			}else if(mRequest.paramsObject !=null) {
				// No content type is set on the JSON body here.
				entity = new StringEntity(JSON.toJSONString(mRequest.paramsObject));
				LogUtils.d(TAG, "doInBackground()请求_报文_Post=paramsObject==="+JSON.toJSONString(mRequest.paramsObject));
			}else if (mRequest.paramsNvps != null) {
				// 3、传递的是参数，已经在params里面添加好了
				entity = new UrlEncodedFormEntity(mRequest.paramsNvps, mRequest.encode);
				LogUtils.d(TAG, "doInBackground()请求_报文_Post=paramsNvps==="+ mRequest.paramsNvps.toString());
			}	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The entity is read back into a string only for the debug log.
		if(entity!=null){
			try {
				LogUtils.d(TAG, "doInBackground()请求_报文_POST===="+EntityUtils.toString(entity));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
}
