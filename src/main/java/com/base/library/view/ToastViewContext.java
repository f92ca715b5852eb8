/*
 * Keeps one Toast per instance whose view is an inflated custom layout. Every show method sets the
 * duration, writes the text into tvToast and shows that same toast, so a new message reuses the
 * one toast object.
 */
package com.base.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.library.R;

public class ToastViewContext {
	private Context mContext;
	/**
	 * Held per instance and not shared between instances.
	 */
	private Toast sToast=null;
	public TextView tvToast;
	public View view;
	public ToastViewContext(Context context){
		this.mContext=context;
		// Building it here means tvToast is set before any show method writes to it.
		getToast();
	}
	
	@SuppressLint("ShowToast")
	public Toast getToast(){
		if(sToast==null){
			// The empty text is a placeholder, because setView below replaces the default view.
			sToast=Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
			view = LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);
			tvToast=(TextView) view.findViewById(R.id.tvToast);
			sToast.setView(view);			
		}
		return sToast;
	}
	
	
	public void showToastLong(int resId){
		getToast().setDuration(Toast.LENGTH_LONG);
		// Resource overloads show whatever the resource holds, with no empty check.
		tvToast.setText(resId);
		getToast().show();
	}
	
	public void showToastShort(int resId){
		getToast().setDuration(Toast.LENGTH_SHORT);
		tvToast.setText(resId);
		getToast().show();
	}
	
	public void showToastShort(String text){
		// TextUtils.isEmpty is true for both null and the empty string, so such text shows
		// nothing.
		if(!TextUtils.isEmpty(text)){
			getToast().setDuration(Toast.LENGTH_SHORT);
			tvToast.setText(text);
			getToast().show();
		}
		
	}
	

	public void showToastLong(String text){
		if(!TextUtils.isEmpty(text)){
			getToast().setDuration(Toast.LENGTH_LONG);
			tvToast.setText(text);
			getToast().show();
		}
	}
}
