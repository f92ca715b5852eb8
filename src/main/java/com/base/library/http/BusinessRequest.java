/*
 * Holds everything one call needs: target path, request type, encoding, parameters in several
 * shapes (JSON, name-value list, object map, byte map, plain object, file), result class,
 * progress-dialog and toast options, and an optional callback that BusinessHttp prefers over its
 * own. BusinessHttp sets reqState and mContext when starting it.
 */
package com.base.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.base.library.R;
import com.base.library.util.CollectionsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 业务请求参数
 */
public class BusinessRequest {
	public static final int REQUEST_TYPE_GET=0;
	public static final int REQUEST_TYPE_POST=1;
	public static final int REQUEST_TYPE_UPLOAD=2;
	public static final int REQUEST_COLOR_RING=3;
	public static final int REQUEST_TYPE_DOWN=4;
	
	public static final int PAGE_SIZE_24=24;
	public static final int PAGE_START_1=1;
	
	/**数量非零且为10的倍数时认为还有更多*/
	public static boolean isMoreHave(int moreSize)
	{
	   // Example: 20 gives true, while 0 and 24 give false, so a full page of PAGE_SIZE_24 counts
	   // as no more.
	   return moreSize!=0&&moreSize%10==0;
	}
	
	public Object callbackObject;				//回调对象
	public String encode="utf-8";				//编码
	/**
	 * Set true by BusinessHttp.startRequest, which refuses to start the request while it is true.
	 */
	public boolean reqState=false;				//请求状态
	public boolean isGZIP=false;				//是否启动gzip
	public Context mContext;
	
	//请求路径
	public String url="http://service.example:30004/API/";
	//请求类型
	public int requestType =REQUEST_TYPE_GET;
	

	//是否显示进度框
	public boolean isShowProDialog =true;
	public String proDialogMsg ;
	//是否能取消进度框
	public boolean isCancelProDialog =true;
	public boolean isCancelProDialogOnPostExecute=true;//是否在异步任务模块的onPostExecute中结束进度框
	/**
	 * String resource id that BusinessHttp shows in the shared progress dialog.
	 */
	public int proDialogMsgId=R.string.pro_base_loading;
	//是否显示提示
	public boolean isShowToast =true;
	//返回给业务的内容
	public int reqTypeInt;
	public int reqTypeInt2;
	public String reqTypeStr;
	
	// 文件参数
	public File file;
	public String filePath;
	public byte[] fileData;
	public String fileFormName; //form表单name名字
	public String fileType;
	
	public String paramsJSON;
	public List<NameValuePair> paramsNvps;
	private Map<String, byte[]> mParamsFileByteMap;
	public void setmParamsFileByteMap(Map<String, byte[]> mParamsFileByteMap) {
		this.mParamsFileByteMap = mParamsFileByteMap;
	}
	public Map<String, byte[]> getmParamsFileByteMap() {
		return mParamsFileByteMap;
	}
	public Map<String, Object> paramsMap;
	public Object paramsObject;
	public Class<?> classResult;				//类
	
	public BusinessHttp.ResultCallback rCallback;
	
	/**
	 * 释放资源
	 */
	public static void dismiss(BusinessRequest businessRequest)
	{
		// Empties only paramsMap and nulls a few fields; url and encode are null afterwards.
		if (businessRequest!=null) {
			CollectionsUtils.setEmpty(businessRequest.paramsMap);
			businessRequest.paramsObject=null;
			businessRequest.reqTypeStr=null;
			businessRequest.url=null;
			businessRequest.encode=null;
		}
	}
	
	public void setShowProDialog(int showDialogType)
	{
		// Only 0 turns the dialog on; any other value, such as 1, turns it off.
		this.isShowProDialog=showDialogType==0?true:false;
	}
	
	public void putNameValuePair(String key,String value)
	{
		// Null or empty values are dropped, so the key is not sent at all.
		if (!TextUtils.isEmpty(value)) {
			if (paramsNvps==null) {
				paramsNvps=new ArrayList<>();
			}
			paramsNvps.add(new BasicNameValuePair(key,value));
		}
	}
	
	/**
	 * 设置参数
	 * @param key
	 * @param value
	 */
	public void putHaspMap(String key,Object value)
	{
		// Null values are skipped; a repeated key replaces the earlier value.
		if(value!=null)
		{
			if (paramsMap==null) {
				paramsMap=new HashMap<String, Object>();
			}
			paramsMap.put(key, value);
		}
	}
	
	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putHaspMap(String key, byte[] value) {
		// Byte arrays go to their own map, so getHaspMapValue never returns them.
		if (value != null) {
			if (mParamsFileByteMap == null) {
				mParamsFileByteMap = new HashMap<String, byte[]>();
			}
			mParamsFileByteMap.put(key, value);
		}
	}
	
	/**
	 * 获取HaspMap  <code>key</code> 的value
	 * @param key
	 * @return
	 */
	public Object getHaspMapValue(String key)
	{
		if(paramsMap!=null)
		{
			return paramsMap.get(key);
		}
		return null;
		
	}

	public static String paramsCommHead="";
}
