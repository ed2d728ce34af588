/*
 * Wraps android.util.Log so that every message gets a fixed prefix and a running sequence number.
 * All logging can be switched off through the compile-time constant enable.
 */
package com.ixbetro.shell.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Log {		
	public static final boolean  enable 		      = true;
	private static final String ANDROID_LOG_TEXT_ITEM = "TANK@ANDROID@";
	
	/**
	 * One counter is shared by all levels and threads. addAndGet hands each call a unique next
	 * value, so the first message reads the prefix, "1", a space, then the text.
	 */
	private static AtomicLong logIndex = new AtomicLong(0L);
	
	public static void d(String tag, String output) {
		if (enable) {
			android.util.Log.d(tag, ANDROID_LOG_TEXT_ITEM + logIndex.addAndGet(1L) + " "  + output);
		}
	}
	public static void e(String tag, String output) {
		if (enable) {
			android.util.Log.e(tag, ANDROID_LOG_TEXT_ITEM + logIndex.addAndGet(1L) + " "  + output);
		}
	}
	public static void e(String tag, String output, Exception e) {
		if (enable) {
			android.util.Log.e(tag, ANDROID_LOG_TEXT_ITEM + logIndex.addAndGet(1L) + " "  + output, e);
		}
	}
	public static void i(String tag, String output) {
		if (enable) {
			android.util.Log.i(tag, ANDROID_LOG_TEXT_ITEM + logIndex.addAndGet(1L) + " "  +  output);
		}
	}
	public static void v(String tag, String output) {
		if (enable) {
			android.util.Log.v(tag, ANDROID_LOG_TEXT_ITEM + logIndex.addAndGet(1L) + " "  +  output);
		}
	}
	public static void w(String tag, String output) { 
		if (enable) {
			android.util.Log.w(tag, ANDROID_LOG_TEXT_ITEM + logIndex.addAndGet(1L) + " "  +  output);
		}
	}
}
