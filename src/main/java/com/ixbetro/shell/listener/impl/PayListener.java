/*
 * Starts a payment from a JSON order. Each top-level key of that JSON is added, as a string, to
 * the pay channel's EventArgs, and the result is handed to the registered pay handler.
 */
package com.ixbetro.shell.listener.impl;

import android.widget.Toast;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.util.ResoureUtil;
import com.ixbetro.util.StringUtil;
import com.selritra.api.EventArgs;
import com.selritra.api.IPayHandler;
import com.selritra.api.SelritraAPI;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class PayListener implements IToCallListener {

	@Override
	public String toCall(String json) {
		// Empty input only shows the errorParam toast, and no handler is called.
		if (StringUtil.isEmpty(json)) {
			SelritraAPI.getCommonDelegate().showToast(
					ResoureUtil.getString(IxbetroHelper.getActivity(), "errorParam"),
					Toast.LENGTH_SHORT);
		}else{
			IPayHandler handler  = SelritraAPI.getPayHandler();
			// With no pay handler registered, the request is dropped without a message and "" is
			// still returned.
			if(handler!=null){
				EventArgs eventArgs = SelritraAPI.getPayDelegate().getPayChannel().clone();
				try {
					JSONObject obj = new JSONObject(json);
					Iterator<String> it = obj.keys();
					while (it.hasNext()) {
						String key = it.next();
						eventArgs.addEventData(key, obj.getString(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SelritraAPI.getCommonDelegate().showToast(
							ResoureUtil.getString(IxbetroHelper.getActivity(), "errorParam"),
							Toast.LENGTH_SHORT);
				}
			
				handler.onPay(eventArgs);
			}
		}
		return "";
	}

}
