/*
 * Runs one BusinessRequest off the main thread and reports the result back on it. doInBackground
 * fetches the response text by GET, POST or upload according to requestType, converts it according
 * to resultType, and packs the outcome into a BusinessResult. onPostExecute then hands that result
 * to the callback given in the constructor. The task starts only when execute(request) is called.
 */
package com.renvenia.book.pta.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvenia.book.pta.util.JsonUtils;
import com.base.library.util.LogUtils;

public class RequestTask extends AsyncTask<BusinessRequest, Void, BusinessResult> {
	
	private static final String TAG ="RequestTask";
	private BusinessResolver.BusinessCallback mCallback;
	
	/** 
     * 构造方法 
     * 需要调用.execute(params)才能启动此异步线程
     * @param callback
     */  
	public  RequestTask(BusinessResolver.BusinessCallback callback) {  
		mCallback=callback;
    }  
	
	@Override
	protected BusinessResult doInBackground(BusinessRequest... params) {
		// Only the first request is processed; any extra arguments are ignored.
		BusinessRequest request = params[0];
		String resultJson = null;
		BusinessResult result = new BusinessResult();
		LogUtils.d(TAG,"url:"+request.url);
		try{
			// Type 0 is GET (with or without params), 1 is POST and 2 is an upload with files. Any
			// other value leaves resultJson null, which ends as a success with a null object.
			switch(request.requestType){
				case 0:
					if(request.params!=null){
						resultJson = BusinessResolver.getData(request.url, request.params);
					}else{
						resultJson = BusinessResolver.getData(request.url);
					}
					break;
				case 1:
					resultJson = BusinessResolver.postData(request.url, request.params);
					break;
				case 2:
					resultJson = BusinessResolver.uploadData(request.url, request.params, request.files);
					break;
			}
			LogUtils.d(TAG,"resultJson:"+resultJson);
			if(!TextUtils.isEmpty(resultJson)){
				// Type 0 parses one cls object, 1 a list of cls, 2 uses the custom parser and 3
				// keeps no object. A missing cls or parser is only logged, so the request still
				// counts as a success with a null object.
				switch(request.resultType){
					case 0:
						if(request.cls!=null){
							result.returnObject = JsonUtils.objectFromJson(resultJson, request.cls);
							if(result.returnObject!=null){
								LogUtils.d(TAG,"returnObject"+result.returnObject.toString());
							}else{
								LogUtils.d(TAG,"returnObject:null");
							}
						}else{
							LogUtils.e(TAG,"request.cls can't be null");
						}
						break;
					case 1:
						if(request.cls!=null){
							// A list parse failure becomes BusinessException(-1), so the check
							// below marks the result as failed.
							try {
								result.returnObject = JsonUtils.listFromJson(resultJson, request.cls);
							} catch (Exception e) {
								result.success = false;
								result.exception = new BusinessException(-1);
								result.returnObject = null;
								e.printStackTrace();
							}
						}else{
							LogUtils.e(TAG,"request.cls can't be null");
						}
						break;
					case 2:
						if(request.parser!=null){
							result.returnObject = request.parser.parse(resultJson);
						}else{
							LogUtils.e(TAG,"request.parser can't be null");
						}
						break;
					case 3:
						result.returnObject = null;
						break;
				}
			}
			// Success means no exception was recorded, so an empty response is also a success.
			result.success = result.exception == null;
			// This extra hook runs on the worker thread, before onPostExecute, and only on success
			// when the task is not cancelled.
			if(result.success && mCallback!=null && mCallback instanceof BusinessResolver.BusinessWithBGCallback && !isCancelled()){
				((BusinessResolver.BusinessWithBGCallback)mCallback).onDoInBackgroundFinish(result.returnObject);
			}
		}catch(BusinessException e){
			result.exception = e;
			result.returnObject = null;
			result.success=false;
		}catch(Exception e){
			e.printStackTrace();
			result.exception = new BusinessException(-96);
			result.returnObject = null;
			result.success=false;
		}
		return result;
	}

	@Override
	protected void onPostExecute(BusinessResult result) {
		// A cancelled task delivers neither onSuccess nor onError.
		if(mCallback!=null&&!isCancelled()){
			if(result.success){
				mCallback.onSuccess(result.returnObject);
				
			}else{
				if(result.exception!=null)
					mCallback.onError(result.exception);
			}
		}
	}
}
