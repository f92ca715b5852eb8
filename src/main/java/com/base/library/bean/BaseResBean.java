/*
 * Response base bean; isCodeSuccess checks Code against BusinessHttp's success constant, zero.
 */
package com.base.library.bean;

import com.base.library.http.BusinessHttp;

/**
 * 返回基础Bean，带有固定的code和错误描述字段
 */
public class BaseResBean  {
	public int Code;
	public String ErrorDesc;
	
	public boolean isCodeSuccess()
	{
		return Code==BusinessHttp.RES_CODE_COMM_SUCCESS;
	}
}
