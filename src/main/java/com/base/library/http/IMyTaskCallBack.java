package com.base.library.http;

/**
 * 异步任务回调
 */
public interface IMyTaskCallBack {
	/**异步任务执行结束回调**/
	public void afterWorkCallback(Object object,int flag);
	/**异步任务*/
	public Object doWork(Object object,int flag);
}
