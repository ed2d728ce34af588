/*
 * Schedules and cancels local alarms that later broadcast to AlarmReceiver. createAllAlarm parses
 * a JSON array of alarm specs and calls createAlarm for each one. createAlarm packs the values
 * into intent extras and arms a one-shot wake-up alarm. cancelAlarm rebuilds a matching
 * PendingIntent from class, action and id, since Android matches pending intents on those and
 * ignores extras.
 */
package com.ixbetro.shell.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixbetro.shell.services.AlarmReceiver;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmUtil {
	/**
	 * To cancel what createAlarm set, cls must be AlarmReceiver.class and action must be the same
	 * action string; notifyTypeId is the request code that keeps alarms apart.
	 */
	public static void cancelAlarm( Context context, Class<?> cls, int notifyTypeId, String action )
	  {
		AlarmManager manager = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
	    Intent intent = new Intent( context, cls );
	    intent.setAction( action );
	    PendingIntent  pintent = PendingIntent.getBroadcast( context, notifyTypeId, intent, 0 );
	    manager.cancel( pintent );
	  }

	  public static void cancelAllAlarm( Context context, Class<?> cls, String action )
	  {
	    // Covers ids 1 through 7 only; alarms created with any other index stay armed.
	    cancelAlarm( context, cls,  1, action );
	    cancelAlarm( context, cls,  2, action );
	    cancelAlarm( context, cls,  3, action );
	    cancelAlarm( context, cls,  4, action );
	    cancelAlarm( context, cls,  5, action );
	    cancelAlarm( context, cls,  6, action );
	    cancelAlarm( context, cls,  7, action );
	  }
	  
	public static void createAlarm( Context context, int notifyTypeId, int systemTime, String title,String tickerText, String action )
	  {
		Intent intent = new Intent( context, AlarmReceiver.class );
	    intent.setAction( action );
	    intent.putExtra( "index",       notifyTypeId  );
	    intent.putExtra( "time",        systemTime    );
	    intent.putExtra( "name",        title         );
	    intent.putExtra( "description", tickerText    );
	  
	    PendingIntent pintent = PendingIntent.getBroadcast( context,
	                                                        notifyTypeId, 
	                                                        intent,
	                                                        PendingIntent.FLAG_ONE_SHOT );
	  
	    AlarmManager manager = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
	    // systemTime is a delay in seconds. The 1000L makes the multiplication long, so 3600 gives
	    // now plus 3,600,000 ms without int overflow.
	    manager.set( AlarmManager.RTC_WAKEUP,
	                 System.currentTimeMillis() + systemTime*1000L,
	                 pintent );
	  }
	
	public static void createAllAlarm(Context context,String jsonString) {
		
		
	    if(jsonString == null || jsonString.equals("") ) {
	    	System.out.println("AlarmService ==============> jsonString is null or empty string");
	        return;
	    }
	  
	    JSONObject jsonObject;
	    try {
	    	JSONArray ja=new JSONArray(jsonString);
	    	int c=ja.length();
			for (int i = 0; i < c; i++) {
				
				// Each element must be an object with description, time, name and index. A missing
				// key or wrong type throws JSONException, which ends the loop with the earlier
				// alarms already set.
				jsonObject = (JSONObject) ja.get(i);
				
				String des= jsonObject.getString("description");
				int time=jsonObject.getInt("time");
				String name=jsonObject.getString("name");
				
				int index=jsonObject.getInt("index");
				Log.e("des:", "description:"+des+" time :"+time+" name:"+name+" index:"+index);
				createAlarm(context, index,time, name, des, AlarmReceiver.broadcast_action);
		        Log.e("des:", "AlarmService =================> setAlarm "
		                + SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()+time*1000L)));
			} 
	    } catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	
	  
	        
	    }
	
	
}
