/*
 * Schedules local notification alarms from a JSON payload. A null or empty payload instead cancels
 * all alarms registered for AlarmReceiver's broadcast action.
 */
package com.ixbetro.shell.listener.impl;

import android.util.Log;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.services.AlarmReceiver;
import com.ixbetro.shell.utils.AlarmUtil;

public class GetLocalNotificationDataListener implements IToCallListener {
	@Override
	public String toCall(String paramJson) {
		if(paramJson == null || paramJson.equals("")) {
			AlarmUtil.cancelAllAlarm(IxbetroHelper.getActivity(), AlarmReceiver.class, AlarmReceiver.broadcast_action);
			Log.e("GetLocalNotificationDataListener", "paramJson is null or empty");
			return "";
		}
		
		// Reading the JSON is left to AlarmUtil; this listener returns "" either way.
		AlarmUtil.createAllAlarm(IxbetroHelper.getActivity(), paramJson);
		
		return "";
	}
}
