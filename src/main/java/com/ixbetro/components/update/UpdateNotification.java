/*
 * Shows and updates one status-bar notification for a download. The layout and view ids are looked
 * up by name at runtime in the host package's resources. Every public method posts its work to a
 * Handler on the main looper, so calls from any thread reach the notification and Toast on the UI
 * thread, in the order they were posted. start, notify and error all reuse the same RemoteViews,
 * Notification and id, so they update one entry, and close removes that entry. Tapping the entry
 * opens the updateClass activity.
 */
package com.ixbetro.components.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixbetro.util.ResoureUtil;

public class UpdateNotification {
	private RemoteViews views;
    private NotificationManager nm;
    private Notification notification;
    /**
     * The same id is used by start, notify, error and close, so they all address a single
     * notification.
     */
    private int notificationId = 0x4d5;
    private Context context;
    private int layoutId;
    private int tvProcessId;
    private int progressBarId;
    private int tvNameId;
    private NotifyHandler handler; //消息处理器
    private String appLabel;
    
    public UpdateNotification(Context ctx, String appPackageName, Class<?> updateClass){
        context = ctx;
        // getIdentifier returns 0 for a name that is not found in the package.
        layoutId = context.getResources().getIdentifier("ixbetro_update_notification", "layout", context.getPackageName());
        tvProcessId = context.getResources().getIdentifier("tvProcess", "id", context.getPackageName());
        progressBarId = context.getResources().getIdentifier("pbDownload", "id", context.getPackageName());
        tvNameId = context.getResources().getIdentifier("tvName", "id", context.getPackageName());
        appLabel = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        int ivId = context.getResources().getIdentifier("ivLogo", "id", context.getPackageName());
        Log.i("UpdateNotification", context.getPackageName()+""+layoutId+" "+tvNameId+" "+tvProcessId+" "+progressBarId);
        handler = new NotifyHandler(ctx);

        // 创建一个NotificationManager的引用
        nm = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        //定义Notification的各种属性
        notification = new Notification();
        notification.icon = context.getApplicationInfo().icon;
        notification.tickerText = String.format(ResoureUtil.getString(ctx, "updating"), appLabel);
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // FLAG_NO_CLEAR stops the user from clearing the entry, so close is the only way this code
        // removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;   
        
        //FLAG_AUTO_CANCEL   该通知能被状态栏的清除按钮给清除掉
        //FLAG_NO_CLEAR      该通知不能被状态栏的清除按钮给清除掉
        //FLAG_ONGOING_EVENT 通知放置在正在运行
        //FLAG_INSISTENT     是否一直进行，比如音乐一直播放，知道用户响应

        views = new RemoteViews(context.getPackageName(), layoutId);
        notification.contentView = views;
        views.setTextViewText(tvNameId, appLabel);
        views.setImageViewResource(ivId, context.getApplicationInfo().icon);
        //设置PendingIntent
        PendingIntent intent;
        try {
            // Any failure while building the PendingIntent is printed, and the notification is
            // left without a contentIntent.
            intent = PendingIntent.getActivity(context, 0, new Intent(context, updateClass), 0);
            notification.contentIntent = intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void start(){
    	handler.post(new Runnable() {
			@Override
			public void run() {
				// 发出Notification
				nm.notify(notificationId, notification);
			}
		});
    }
    
	/**
	 * download_precent is shown against a bar whose maximum is 100; for example, 42 shows the
	 * "downloading" text followed by "42%".
	 */
	public void notify(final int download_precent){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 更新Notification
	        	views.setTextViewText(tvProcessId, ResoureUtil.getString(context, "downloading") + download_precent + "%");
	            views.setProgressBar(progressBarId, 100, download_precent, false);
	            // Reassigning the view and calling notify again with the same id pushes the
	            // changed RemoteViews into the existing entry.
	            notification.contentView = views;
	            nm.notify(notificationId, notification);
			}
		});
		
    }
	public void close(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				nm.cancel(notificationId);
			}
		});
	}
	public void error(final String info){
		handler.post(new Runnable(){
			@Override
			public void run(){
				// A non-empty info goes before the "downloadError" text, separated by a comma;
				// otherwise the Toast starts with the app label instead.
				if(info != null && info.length()>0){
					views.setTextViewText(tvProcessId, info+","+ResoureUtil.getString(context, "downloadError"));
					Toast.makeText(context.getApplicationContext(), info+","+ ResoureUtil.getString(context, "downloadError"), Toast.LENGTH_LONG).show();
				}else{
					views.setTextViewText(tvProcessId, ResoureUtil.getString(context, "downloadError"));
					Toast.makeText(context.getApplicationContext(), appLabel+ ResoureUtil.getString(context, "downloadError"), Toast.LENGTH_LONG).show();
				}
				notification.contentView = views;
	            nm.notify(notificationId, notification);
			}
		});
	}
    
    private class NotifyHandler extends Handler{
        public NotifyHandler(Context context) {
            // Binding to the main looper makes every posted Runnable run on the UI thread,
            // whichever thread calls these methods.
            super(context.getMainLooper());
        }
    }
}
