/*
 * Reports the current network state as a code string: "1" when no network is active, "2" for Wi-Fi
 * and "3" for any other connection type.
 */
package com.ixbetro.shell.listener.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixbetro.shell.GameApplication;
import com.ixbetro.shell.listener.IToCallListener;

public class NetStatusListener implements IToCallListener{

	@Override
	public String toCall(String param) {
		ConnectivityManager manager = (ConnectivityManager)GameApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();//获取当前活跃的网络
		if(info==null){
			return "1";//无网络 
		}
		
		if(info.getType() == ConnectivityManager.TYPE_WIFI){
			return "2";//wifi
		}
		return "3";//其他网络
	}

}
