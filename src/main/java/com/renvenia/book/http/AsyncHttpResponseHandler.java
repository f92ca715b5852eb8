package com.renvenia.book.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The app's name for loopj android-async-http 1.4.4's response handler (onStart, onSuccess(String),
 * onFailure(Throwable), onFinish).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	// loopj 1.4.4's handler holds this object only weakly, and callers keep no reference to it: a garbage
	// collection between the end of the request and the main thread's turn lost the reply. Each message
	// posted here keeps the handler alive until it is handled.
	private final Handler keep = Looper.myLooper() == null ? null : new Handler();

	@Override
	protected void sendMessage(final Message msg) {
		// With no looper at construction, or in synchronous mode, delivery is left to the library.
		if (keep == null || getUseSynchronousMode()) {
			super.sendMessage(msg);
		} else if (!Thread.currentThread().isInterrupted()) {
			// Runs on the looper of the thread that built the handler, so callbacks arrive there.
			keep.post(new Runnable() {
				@Override
				public void run() {
					handleMessage(msg);
				}
			});
		}
	}
}
