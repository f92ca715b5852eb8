/*
 * Request base bean carrying only a public integer Code field.
 */
package com.base.library.bean;

/**
 * 请求基础Bean，带有固定的code字段
 */
public class BaseReqBean  {
	public int Code;
}
