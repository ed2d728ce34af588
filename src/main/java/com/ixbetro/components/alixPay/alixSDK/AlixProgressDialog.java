/*
 * Tracks one payment progress dialog: show closes any dialog still on screen before getting a new
 * non-cancelable one from BaseHelper.showProgress, and close dismisses it and clears the
 * reference.
 */
package com.ixbetro.components.alixPay.alixSDK;

import android.app.ProgressDialog;
import android.content.Context;

public class AlixProgressDialog{

	private Context context;

	private ProgressDialog mProgress = null;
	
	public AlixProgressDialog(Context context){
		this.context = context;
	}
	

	public void close() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void show(){
		
		if (mProgress != null) {
			if(mProgress.isShowing()){				
				//先close,再打开新的ProgressDialog
				close();
			}			
		}
		
		mProgress = BaseHelper.showProgress(context, null, "正在支付", false, true);
	}
}
