package com.renvenia.book.pta.http;

import java.io.File;
import java.util.Map;

/**
 * RequestTask的一个请求
 */
public class BusinessRequest {
	/** 请求地址 */
	public String url;
	/** 0 GET，1 POST，2 上传 */
	public int requestType;
	/** 请求参数 */
	public Map<String, String> params;
	/** 上传的文件，键为表单名 */
	public Map<String, File> files;
	/** 0 对象，1 列表，2 用parser解析，3 不解析 */
	public int resultType;
	/** 解析成的类 */
	@SuppressWarnings("rawtypes")
	public Class cls;
	/** resultType为2时的解析器 */
	@SuppressWarnings("rawtypes")
	BusinessResolver.JsonParser parser;
}
