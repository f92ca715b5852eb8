/*
 * Runs doInBackground on an executor and posts its result to the main looper, where onPostExecute
 * runs unless cancel has set the shared volatile flag. executeOnExecutor must be called on the
 * main thread because it calls onPreExecute directly before queuing the work. publishProgress and
 * cancel may be called from any thread. The cancelled flag is checked before the background call
 * and again inside each posted callback. A cancel that lands any time before a callback runs
 * therefore suppresses onPostExecute and any pending progress updates.
 */
package com.base.library.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步任务：doInBackground在线程池里执行，onPreExecute、onProgressUpdate、onPostExecute在主线程执行。
 * 与android.os.AsyncTask不同，cancel(boolean)可以被子类重写。取消后不再回调onPostExecute和onProgressUpdate
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * The cached pool creates threads on demand and reuses idle ones. Daemon threads do not keep
	 * the process's JVM from exiting.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mCancelled;
	private volatile boolean mFinished;
	private volatile Thread mWorker;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	/** 在主线程调用 */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
		onPreExecute();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				// Recorded so cancel(true) can interrupt this thread. It is cleared in finally,
				// before the result is posted, so a later cancel does not interrupt a pool thread
				// that has moved on to other work.
				mWorker = Thread.currentThread();
				Result result = null;
				try {
					if (!mCancelled) {
						result = doInBackground(params);
					}
				} finally {
					mWorker = null;
				}
				final Result r = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Set on the main thread before the cancelled check, so a cancel called
						// after this point returns false.
						mFinished = true;
						if (!mCancelled) {
							onPostExecute(r);
						}
					}
				});
			}
		});
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		if (!mCancelled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mCancelled) {
						onProgressUpdate(values);
					}
				}
			});
		}
	}

	/**
	 * 取消任务；已结束或已取消时返回false
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		if (mCancelled || mFinished) {
			return false;
		}
		mCancelled = true;
		Thread worker = mWorker;
		if (mayInterruptIfRunning && worker != null) {
			worker.interrupt();
		}
		return true;
	}
}
