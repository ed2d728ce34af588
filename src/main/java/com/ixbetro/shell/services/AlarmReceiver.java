/*
 * Shows a notification when a scheduled alarm broadcast arrives. Only intents carrying
 * AlarmReceiver's own action get through, and their extras "index", "name" and "description"
 * become the notification id, title and text via NotifyUtil.
 */
package com.ixbetro.shell.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbetro.shell.utils.NotifyUtil;

public class AlarmReceiver extends BroadcastReceiver
{	
	/**
	 * Action string that AlarmUtil.createAllAlarm sets on each alarm intent; onReceive drops any
	 * other action.
	 */
	public static final String broadcast_action = "com.ixbetro.shell.services.alarmaction";

	@Override
	public void onReceive( Context context, Intent intent )
	{	    
		if (intent == null)
	    {
	    	System.out.println("AlarmReceiver ===================> intent is null");
	    }
	    else
	    {
	        String action = intent.getAction();
	      
	        if( action == null || !action.equals(AlarmReceiver.broadcast_action) )
	        {
	            return;
	        }
	      
	        // 取得extra信息，设置notification
	        int notifyTypeId = intent.getIntExtra("index",  0);
	        
	       // Missing extras arrive here as null, and a missing index above falls back to id 0.
	       String title=intent.getStringExtra("name");
	       
	        String tickerText = intent.getStringExtra("description");
	        
	        NotifyUtil.createNotification(context,  notifyTypeId, title,tickerText);
	    }
	}

}
