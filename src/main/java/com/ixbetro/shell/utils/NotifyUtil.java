/*
 * Posts and clears status-bar notifications keyed by an integer id. createNotification builds a
 * notification with default sound, vibration and lights that dismisses itself on tap. Its tap
 * action points at the running game activity's class when IxbetroHelper has one, and otherwise at
 * the package's launch intent; the clear calls use the same id.
 */
package com.ixbetro.shell.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixbetro.shell.IxbetroHelper;

public class NotifyUtil {

	  public static void clearAllNotification( Context context )
	  {
	    NotificationManager manager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
	    manager.cancelAll();
	  }
	  
	  public static void clearNotification( Context context, int notifyTypeId )
	  {
	    NotificationManager manager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
	    // Takes the same id that createNotification passed to notify.
	    manager.cancel( notifyTypeId  );
	  }
	  
	  public static void createNotification( Context context, int notifyTypeId, String title,String tickerText )
	  {
	    NotificationManager manager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
	    Notification notification   = new Notification();
	  
	    notification.defaults   = Notification.DEFAULT_ALL;
	    notification.flags     |= Notification.FLAG_AUTO_CANCEL;
	    notification.when       = System.currentTimeMillis();
	    notification.icon       = context.getApplicationInfo().icon;
	    notification.tickerText = tickerText;
	    notification.extras.putString(Notification.EXTRA_TITLE, title);
	    notification.extras.putString(Notification.EXTRA_TEXT, tickerText);
	    try {
			String packageNames = context.getPackageManager().getPackageInfo(context.getPackageName(),0).packageName;
			System.out.println("packageNames = "+packageNames);
			PendingIntent intent = null;
			
			PackageManager packageManager = context.getPackageManager();
			if(IxbetroHelper.getActivity()==null)
				intent = PendingIntent.getActivity(context, notifyTypeId, packageManager.getLaunchIntentForPackage(packageNames), PendingIntent.FLAG_UPDATE_CURRENT);
			else{
				Intent launchIntent = new Intent( context, IxbetroHelper.getActivity().getClass() );
				// The id doubles as the PendingIntent request code, and FLAG_UPDATE_CURRENT
				// refreshes an existing intent with that code instead of making a new one.
				intent = PendingIntent.getActivity(context, notifyTypeId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			notification.contentIntent = intent;
			System.out.println("===================createNotification notifyTypeId = "+notifyTypeId);
			// Posting with an id that is already shown replaces that notification; if the package
			// lookup above fails, nothing is posted.
			manager.notify( notifyTypeId, notification);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	  }
	}
