/*
 * A progress dialog that cannot be dismissed by touching outside it, shows a custom indeterminate
 * drawable, and offers setMessage methods that can be chained. It can hold a RequestTask and
 * cancel it when the dialog stops.
 */
package com.base.library.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.base.library.R;
import com.base.library.http.RequestTask;

public class ProDialog extends ProgressDialog {
	private Context context;
	private RequestTask requestTask;
	private boolean isCancelTask;
	public ProDialog(Context context) {
		super(context);
		this.context = context;
		setCanceledOnTouchOutside(false);
		setIndeterminateDrawable(context.getResources().getDrawable(R.anim.myprogress));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	
			
	/**
	 * Resolves the string through the context and goes through the String overload, which returns
	 * this for chaining.
	 */
	public ProDialog setMessage(int resId) {
		this.setMessage(context.getString(resId));
		return this;
	}
	public ProDialog setMessage(String message) {
		super.setMessage(message);
		
		return this;
	}
	
	public void setRequestTask(RequestTask requestTask) {
		this.requestTask = requestTask;
	}
	public RequestTask getRequestTask() {
		return requestTask;
	}
	public void setCancelRequestTask(boolean isCancelTask){
		this.isCancelTask = isCancelTask;
	}
	@Override
	protected void onStop() {
		// Runs on every stop, including dismissal. Cancelling needs both
		// setCancelRequestTask(true) and a task that is not null.
		if(isCancelTask&&requestTask!=null){
			requestTask.cancel(true);
		}
		super.onStop();
	}

}
