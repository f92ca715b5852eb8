/*
 * Adds a string Result; the deprecated check repeats isCodeSuccess, comparing Code with zero.
 */
package com.base.library.bean;

import com.base.library.http.BusinessHttp;

public class CommResBeanBoolean extends BaseResBean {
	public String Result;
	/**
	 * @description 是否成功
	 */
	@Deprecated
	public boolean isResultSuccess()
	{
		return this.Code==BusinessHttp.RES_CODE_COMM_SUCCESS;
	}
}
