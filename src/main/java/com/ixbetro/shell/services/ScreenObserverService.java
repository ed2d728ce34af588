/*
 * Relays the system's screen-on and screen-off broadcasts to a single ScreenStatusListener through
 * a receiver registered on the given context. The two-argument constructor registers at once;
 * otherwise registerScreenListener must be called. unregisterScreenListener must follow a
 * registration, because unregistering a receiver that isn't registered throws
 * IllegalArgumentException.
 */
package com.ixbetro.shell.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听锁屏广播的类
 *
 */
public class ScreenObserverService {
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 锁屏事件接收对象
	 */
	private ScreenBroadcastReceiver mScreenReceiver;

	/**
	 * 屏幕状态监听类
	 */
	private ScreenStatusListener screenStatusListener;

	public ScreenObserverService(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	public ScreenObserverService(Context context,ScreenStatusListener screenStatusListener) {
		this(context);
		this.registerScreenListener(screenStatusListener);
	}

	/**
	 * 注册监听器
	 * @param screenStatusListener 监听器
	 */
	public void registerScreenListener(ScreenStatusListener screenStatusListener) {
		// The listener is stored before the receiver is registered, so the first broadcast already
		// sees it.
		this.screenStatusListener = screenStatusListener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);// 开屏
		filter.addAction(Intent.ACTION_SCREEN_OFF);// 锁屏
		mContext.registerReceiver(mScreenReceiver, filter);
	}
	
	/**
	 * 注销监听器
	 */
	public void unregisterScreenListener() {
		mContext.unregisterReceiver(mScreenReceiver);
		screenStatusListener = null; 
	}

	/** 
	 * 屏幕状态广播接收者
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null listener, as after registering with null, turns broadcasts into a no-op; any
			// other action is ignored.
			if (screenStatusListener != null) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
					screenStatusListener.on();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
					screenStatusListener.off();
				}
			}
		}
	}

	/**
	 * 屏幕状态监听接口
	 * 
	 */
	public interface ScreenStatusListener {
		void on();
		void off();
	}

}
