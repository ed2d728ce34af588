/*
 * Runs an APK download inside a bound service and reports its state to one client over Messenger
 * IPC. ServerHandler answers a check request with the current state, or starts a download on a
 * begin request. Starting a download builds a notification and an UpdateHelper, then runs downFile
 * on a new thread. The helper's callbacks feed onDownloadProgress, onDownloadCompleted and
 * onDownloadError, and each of these updates the notification and messages the stored client. A
 * check request has to come first, because only that request stores the reply Messenger that every
 * later message uses.
 */
package com.ixbetro.components.update;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.util.BasicConfig;
import com.ixbetro.util.DeviceUUID;

public class UpdateService extends Service {

	/**
	 * Built in a field initializer with the no-argument Handler constructor, so it runs on the
	 * looper of the thread that creates the service.
	 */
	private class ServerHandler extends Handler {
		private void _handleMessage(Message message) throws Exception {
			if (message.what == UpdateServiceChecker.MSG_Check_Request) {
				Message msg = Message.obtain();
				msg.what = UpdateServiceChecker.MSG_Check_Result;
				msg.arg1 = _server_state;
				// Every later message from the service goes to this Messenger, including messages
				// sent from the download callbacks.
				_clientMessenger = message.replyTo;
				_clientMessenger.send(msg);

				// A client that rebinds mid-download gets the current progress at once instead of
				// waiting for the next helper callback.
				if (_server_state == UpdateServiceChecker.Service_State_Downloading) {
					onDownloadProgress();
				}

			} else if (message.what == UpdateServiceChecker.MSG_Begin_Download_Request) {
				String apkUrl = message.getData().getString("apkUrl");
				String backupApkUrl = message.getData().getString(
						"backupApkUrl");
				String apkTitle = message.getData().getString("apkTitle");
				String activityClass = message.getData().getString(
						"activityClass");
				// If the name cannot be resolved, Class.forName throws and handleMessage catches
				// the exception, so no download starts and no result is sent.
				Class<?> cls = Class.forName(activityClass);
				String installFileName = message.getData().getString(
						"installFileName");

				Log.i("UpdateService", "UpdateService.intentActivityClass "
						+ cls);

				beginDownload(apkUrl, backupApkUrl, apkTitle, cls,
						installFileName);

				// By this point beginDownload has set the state to Downloading, so that is the
				// value the result carries.
				Message msg = Message.obtain();
				msg.what = UpdateServiceChecker.MSG_Begin_Download_Result;
				msg.arg1 = _server_state;
				_clientMessenger.send(msg);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				try {
					Log.i("UpdateService",
							"UpdateService._handleMessage msg " + msg.what);
					_handleMessage(msg);
				} catch (Exception ex) {
					Log.e("UpdateService", "UpdateService._handleMessage ERROR",
							ex);
				}
			}
		}
	}

	UpdateNotification _notification;
	/**
	 * Written by the helper's onProgress callback and read by onDownloadProgress, which may run on
	 * another thread.
	 */
	volatile int _progress;
	Thread _downloadThread;
	Messenger _serverMessenger = new Messenger(new ServerHandler());
	Messenger _clientMessenger = null;
	UpdateHelper _updateHelper;

	/**
	 * Holds one of the Service_State values and moves from Waiting to Downloading, then to Waiting
	 * on completion or Error on failure.
	 */
	volatile int _server_state = UpdateServiceChecker.Service_State_Waiting;

	private void beginDownload(final String apkUrl, String backupApkUrl,
			String apkTitle, Class<?> intentActivityClass,
			final String installFileName) {
		// The state is set before the thread starts, so a check request that arrives meanwhile
		// already reports Downloading.
		_server_state = UpdateServiceChecker.Service_State_Downloading;

		Log.i("UpdateService", "UpdateService.beginDownload:" + apkUrl);

		_notification = new UpdateNotification(this, apkTitle,
				intentActivityClass);
		_notification.start();

		_updateHelper = new UpdateHelper(this, apkUrl, backupApkUrl,
				installFileName);

		_updateHelper
				.setOnDownFileListener(new UpdateHelper.OnDownFileListener() {

					@Override
					public void onCompleted() {
						onDownloadCompleted();
					}

					@Override
					public void onError(Exception ex, String msg) {
						onDownloadError(ex, msg);
					}

					@Override
					public void onProgress(int progress) {
						_progress = progress;
						onDownloadProgress();
					}
				});

		// downFile runs off the handler's thread so the looper stays free to answer check requests
		// during the download.
		_downloadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				_updateHelper.downFile();
			}
		});

		_downloadThread.start();
	}

	/**
	 * Records one step event through StepStat, with settings read from the raw "config" resource.
	 */
	private void stat(String event) {
		try {
			BasicConfig basicConfig = new BasicConfig(this, "config", "raw");
			String qdKey = basicConfig.getString("QD_Key", "unkonw");
			String statUrl = basicConfig.getString("Service_Url", null);
			String gameKey = basicConfig.getString("Game_Key", "unkonw");
			// Trace: "onDownloadCompleted" gives 19020, "onDownloadError" gives 19030, and any
			// other event keeps 0.
			int stepCode = 0;

			if (event.equals("onDownloadCompleted")) {
				stepCode = 19020;
			}

			if (event.equals("onDownloadError")) {
				stepCode = 19030;
			}

			// If the config has no Service_Url entry, nothing is recorded.
			if (statUrl != null) {
				String id = DeviceUUID.obtain(this).getDeviceUUID();
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						getPackageName(), PackageManager.GET_CONFIGURATIONS);
				StepStat.save(statUrl, this, id, gameKey, qdKey,
						packageInfo.versionName, stepCode, null);

				Log.i("UpdateService", "Stat:" + statUrl + "," + id + ","
						+ gameKey + "," + qdKey + "," + packageInfo.versionName
						+ "," + stepCode);

			}
		} catch (Exception ex) {
			// The exception is logged and not rethrown, so a failed stat never stops the
			// completion or error path that called it.
			Log.e("UpdateService", "", ex);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("UpdateService", "UpdateService.onBind");
		return _serverMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		Log.i("UpdateService", "UpdateService.onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i("UpdateService", "UpdateService.onDestroy");
		super.onDestroy();
	}

	public void onDownloadCompleted() {
		_server_state = UpdateServiceChecker.Service_State_Waiting;
		Log.i("UpdateService", "UpdateService.onDownloadCompleted ");

		Message completedMessage = Message.obtain();
		completedMessage.what = UpdateServiceChecker.MSG_Download_Completed_Result;
		completedMessage.arg1 = UpdateServiceChecker.Service_State_Waiting;
		// The client stores this name and exposes it through getServerInfo.
		completedMessage.getData().putString("file",
				_updateHelper.getFile().getName());

		try {
			_clientMessenger.send(completedMessage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// This runs in its own try, so a failed send to the client does not stop the notification
		// close, the stat or the install.
		try {
			_progress = 0;
			_notification.close();
			stat("onDownloadCompleted");
			Log.d("UpdateService", "onDownloadCompleted");

			_updateHelper.instanll(this);
			Log.d("UpdateService", "instanll end");
		} catch (Exception e) {
			Log.e("UpdateService", "", e);
		}
	}

	public void onDownloadError(Exception ex, String errorMsg) {
		_server_state = UpdateServiceChecker.Service_State_Error;
		_progress = 0;
		Log.i("UpdateService", "UpdateService.onDownloadError " + errorMsg, ex);
		Message errorMessage = Message.obtain();
		// A failure is reported under the check-result code with state Error, so the client's
		// check listener is the one that fires; the text goes under "info".
		errorMessage.what = UpdateServiceChecker.MSG_Check_Result;
		errorMessage.arg1 = UpdateServiceChecker.Service_State_Error;
		errorMessage.getData().putString("info", errorMsg);
		try {
			stat("onDownloadError");
			_notification.error(errorMsg);
		} catch (Exception e) {
			Log.e("UpdateService", "", e);
		}

		try {
			_clientMessenger.send(errorMessage);
		} catch (Exception ex1) {
			Log.e("UpdateService", "", ex1);
		}
	}

	public void onDownloadProgress() {
		Log.i("UpdateService", "UpdateService.onDownloadProgress " + _progress);
		try {
			_notification.notify(_progress);
		} catch (Exception e) {
			Log.e("UpdateService", "", e);
		}

		Message message = Message.obtain();
		message.what = UpdateServiceChecker.MSG_Check_Download_Progress_Result;
		message.arg1 = _progress;
		try {
			_clientMessenger.send(message);
		} catch (RemoteException e) {
			Log.e("UpdateService", "", e);
		}
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i("UpdateService", "UpdateService.onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("UpdateService", "UpdateService.onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("UpdateService", "UpdateService.onStartCommand");
		// START_NOT_STICKY: the system does not recreate the service after killing it; the client
		// keeps it alive through binding.
		return START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("UpdateService", "UpdateService.onUnbind");
		return super.onUnbind(intent);
	}

}
