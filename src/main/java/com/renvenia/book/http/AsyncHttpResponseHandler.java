package com.renvenia.book.http;

/**
 * The app's name for loopj android-async-http 1.4.4's response handler (onStart, onSuccess(String),
 * onFailure(Throwable), onFinish).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
