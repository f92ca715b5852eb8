package com.renvenia.book.http;

/**
 * The app's name for loopj android-async-http 1.4.4's client.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
