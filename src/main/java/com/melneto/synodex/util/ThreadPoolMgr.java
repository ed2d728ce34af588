/*
 * Process-wide pair of single-thread executors: one runs one-off tasks from sumbit, and the other
 * repeats tasks from scheduleExe every ten seconds. After shutdown, scheduleExe drops tasks and
 * sumbit sends rejected tasks to a new thread. This lasts until onResume replaces the stopped
 * executors.
 */
package com.melneto.synodex.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadPoolMgr {
	private static final String TAG = "ThreadPoolMgr";

	// The ExecutorService
	ExecutorService executor = Executors.newSingleThreadExecutor();
	// The ScheduledExecutorService
	ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

	private static class ThreadPoolMgrHolder {
		private static final ThreadPoolMgr mgr = new ThreadPoolMgr();
	}

	private ThreadPoolMgr() {
	}

	public static ThreadPoolMgr getInstance() {
		return ThreadPoolMgrHolder.mgr;
	}

	/**
	 * A shut-down executor cannot restart, so each stopped one is replaced here and running ones
	 * are kept.
	 */
	public void onResume() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}

		if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		}
	}

	/**
	 * 定时执行任务，立即开始，每10秒执行一次
	 */
	public void scheduleExe(Runnable runnable) {
		if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
			// Each call adds another periodic task to the same single thread, so the tasks run one
			// after another. A run longer than ten seconds delays the next run instead of
			// overlapping it.
			scheduledExecutor.scheduleAtFixedRate(runnable, 0, 10,
					TimeUnit.SECONDS);
		}
	}

	/**
	 * 关闭线程池
	 */
	public void shutdown() {
		if(executor != null && !executor.isShutdown()){
			executor.shutdown();
		}
		if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
			scheduledExecutor.shutdown();
		}
	}

	/**
	 * Executes the task on the executor; if the executor rejects it,
	 * the task runs on a new thread instead
	 */
	public void sumbit(Runnable runnable) {
		try {
			if (executor != null) {
				executor.execute(runnable);
			}
		} catch (RejectedExecutionException e) {
			Log.e(TAG, "", e);
			new Thread(runnable).start();
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}
}
