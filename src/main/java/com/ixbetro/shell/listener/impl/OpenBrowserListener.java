/*
 * Opens the parameter, parsed as a URI, with whatever activity handles ACTION_VIEW. If parsing or
 * starting the activity throws, a fixed long toast is shown, and "" is returned in both cases.
 */
package com.ixbetro.shell.listener.impl;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 弹出浏览器
 */
public class OpenBrowserListener implements IToCallListener {

	@Override
	public String toCall(String param) {

		try {
			Uri uri = Uri.parse(param);
			Intent it = new Intent();                 
			it.setAction(Intent.ACTION_VIEW);
			it.setData(uri);                          
			IxbetroHelper.getActivity().startActivity(it);
		}catch (Exception e) {
			Toast.makeText(IxbetroHelper.getActivity(), "无法打开浏览器", Toast.LENGTH_LONG).show();
		}

		
		return "";
	}

}
