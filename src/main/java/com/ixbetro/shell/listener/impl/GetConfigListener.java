/*
 * Answers configuration lookups by key with a string value. Keys held in the local map are checked
 * first, then uuid, imei and mac are read from Config or the device, and any other key falls back
 * to Config with an empty default.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.melneto.synodex.util.DeviceUtil;
import com.melneto.synodex.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class GetConfigListener implements IToCallListener {

	/**
	 * Starts with four keys mapped to empty strings, so those keys are always answered from this
	 * map and never from Config, even before any put call. putPushService can add further keys,
	 * and these likewise take priority over uuid, imei, mac and Config.
	 */
	private Map<String, String> eventArgs = new HashMap<String, String>(4);
	public GetConfigListener() {
		eventArgs.put("appId","");
		eventArgs.put("userId","");
		eventArgs.put("channelId","");
		eventArgs.put("gameName","");
	}

	public void putGameName(String gameName){
		eventArgs.put("gameName", gameName);
	}
	
	public void putPushService(String key,String value)
	{
		eventArgs.put(key,value);
	}
	
	@Override
	public String toCall(String key) {
		String val = "";
		if(eventArgs.containsKey(key)){
			val = eventArgs.get(key);
		}else if("uuid".equals(key)){
			val = Config.instance().uuid;
		}else if("imei".equals(key)){
			val = DeviceUtil.getDeviceId(IxbetroHelper.getActivity());
		}else if("mac".equals(key)){
			val = NetUtils.getLocalMacAddress(IxbetroHelper.getActivity());
		}else{
			val = Config.instance().getString(key, "");
		}

		return val;
	}

}
