package com.renvenia.book.http;

/**
 * The app's name for loopj android-async-http 1.4.4's request parameters.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
