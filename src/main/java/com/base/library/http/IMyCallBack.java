/*
 * Callback that takes an integer flag and returns any object.
 */
package com.base.library.http;

public interface IMyCallBack {
	public Object callBack(int flag);
}
