/*
 * Base for request helpers that fetch a URL by GET, POST or multipart upload through NetUtils and
 * unwrap the server's JSON envelope. Every transport IOException becomes a BusinessException with
 * CODE_UNREACH_SERVER. GET and upload responses go through resolverData, which checks the result
 * field and returns the data field as a string; postData returns the raw body unchecked.
 * JsonParser and the callback interfaces declare the shapes for parsing that string and for
 * reporting either a result or a BusinessException.
 */
package com.renvenia.book.pta.http;

import android.text.TextUtils;

import com.base.library.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的解析器
 */
public abstract class BusinessResolver {
    protected static final String DOMAIN = "http://203.0.113.103:8080//education/education/api/";

    /**
     * Keys of the response envelope: result holds "0" on success or an error code, msg the
     * server's text, data the payload.
     */
    private static final String PRAM_DATA = "data";
    private static final String PRAM_RESULT = "result";
    private static final String PRAM_MSG = "msg";
    private static final String TAG = "BusinessResolver";

    /**
     * 结果回调接口
     *
     * @param <T> 范型，表示返回类型
     */
    public interface BusinessCallback<T> {
        public void onSuccess(T result);

        public void onError(BusinessException exception);
    }

    /**
     * 带后台处理完成通知的回调接口
     *
     * @param <T> 范型，表示返回类型
     */
    public interface BusinessWithBGCallback<T> extends BusinessCallback<T> {
        public void onDoInBackgroundFinish(T result);
    }

    /**
     * json解析器
     *
     * @param <T> 范型，表示返回类型
     */
    interface JsonParser<T> {
        public T parse(String json);
    }

    /**
     * 解析返回的结果，将结果封装成json对象，并解析data
     *
     * @param result 需要解析的json数据
     * @return data字段的内容
     * @throws BusinessException
     */
    private static String resolverData(String result) throws BusinessException {
        // An empty body, non-JSON text, or a missing or empty result field each map to
        // CODE_ILLEGAL_RETURN.
        if (TextUtils.isEmpty(result)) {
            throw new BusinessException(BusinessException.CODE_ILLEGAL_RETURN);
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            throw new BusinessException(BusinessException.CODE_ILLEGAL_RETURN);
        }

        String _result = jsonObject.optString(PRAM_RESULT);
        if (TextUtils.isEmpty(_result)) {
            throw new BusinessException(BusinessException.CODE_ILLEGAL_RETURN);
        }
        // 结果不是成功
        if (!"0".equals(_result)) {
            // Example: {"result":"5","msg":"m"} throws code 5 with message m and the whole body
            // attached; a missing msg becomes an empty string.
            String msg = jsonObject.optString(PRAM_MSG);
            LogUtils.e(TAG, "result:" + _result + ";msg:" + msg);
            throw new BusinessException(Integer.parseInt(_result), msg, result);
        }
        // On result "0" the data field is returned as text, an empty string when absent, for the
        // caller to parse.
        return jsonObject.optString(PRAM_DATA);
    }


    /**
     * 用于网络请求，返回json对象
     *
     * @param url   请求接口
     * @return 返回需要解析的类的json
     * @throws BusinessException
     */
    static String getData(String url) throws BusinessException {
        LogUtils.i(TAG, "url:" + url);
        try {
            String result = NetUtils.doGetString(url);
            LogUtils.i(TAG, "result:" + result);
            return resolverData(result);

        } catch (IOException e) {
            e.printStackTrace();
            throw new BusinessException(BusinessException.CODE_UNREACH_SERVER);
        }
    }

    /**
     * Appends non-null entries as key=value pairs joined by &, in the map's iteration order, then
     * drops the trailing &; e.g. {a=1, b=null} gives url?a=1. A null or empty map leaves the URL
     * unchanged.
     */
    static String getData(String url, Map<String, String> param) throws BusinessException {

        if (param != null && !param.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(url).append("?");
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (entry.getValue() != null) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            sb.deleteCharAt(sb.lastIndexOf("&"));
            url = sb.toString();
        }
        return getData(url);
    }


    /**
     * Unlike getData and uploadData, the body is returned without resolverData, so the caller must
     * check the result field itself.
     */
    static String postData(String url, Map<String, String> param) throws BusinessException {
        try {
            if (url != null && param != null) {
                LogUtils.i("url：", url + ";params:" + param.toString());
            }
            String result = NetUtils.doPostString(url, param);
            LogUtils.i(TAG, "result:" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw new BusinessException(BusinessException.CODE_UNREACH_SERVER);
        }
    }

    /**
     * 上传文件的请求
     *
     * @param url    请求接口
     * @param param  请求参数
     * @param params 请求文件
     * @return 返回需要解析的类的json
     * @throws BusinessException
     */
    static String uploadData(String url, Map<String, String> param, Map<String, File> params)
            throws BusinessException {
        // Same envelope check as getData, applied to a multipart upload of the text params and the
        // files.
        try {
            String result = NetUtils.uploadFile(url, param, params);
            LogUtils.i(TAG, "result:" + result);
            return resolverData(result);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BusinessException(BusinessException.CODE_UNREACH_SERVER);
        }
    }
}
