/*
 * Binds to UpdateService as a client singleton and exchanges messages with it through a pair of
 * Messengers. connect binds and starts the service, and the connected listener fires once
 * onServiceConnected has built both Messengers; only then can the other calls send. Replies arrive
 * on ClientHandler on the main looper, which stores the state, progress or file name for the
 * getters and then calls the matching Listenner. Call checkServiceState before beginDownload,
 * because only its request gives the service the reply Messenger.
 */
package com.ixbetro.components.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

public class UpdateServiceChecker {
	/**
	 * Both sides share these state and message codes, so a change here must match how
	 * UpdateService sends and reads them.
	 */
	public static final int Service_State_Waiting = 1;
	public static final int Service_State_Downloading = 2;
	public static final int Service_State_Error = 3;
	public static final int MSG_Check_Request = 0;
	public static final int MSG_Check_Result = 1;
	public static final int MSG_Begin_Download_Request = 3;
	public static final int MSG_Begin_Download_Result = 4;
	public static final int MSG_Check_Download_Progress_Result = 6;
	public static final int MSG_Download_Completed_Result = 7;
	private static UpdateServiceChecker _instance;

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls get the same
	 * object.
	 */
	public static UpdateServiceChecker getInstance() {
		synchronized (UpdateServiceChecker.class) {
			if (_instance == null) {
				_instance = new UpdateServiceChecker();
			}

			return _instance;
		}
	}

	private Context _context;
	private UpdateServiceConnection _updateServiceConnection;
	private Messenger _server_messenger;
	private Messenger _client_messenger;
	private Listenner _onCheckListenner;
	private Listenner _onServiceConnectedListenner;
	private Listenner _onBeginDownload;
	private Listenner _onCheckDownload;
	private Listenner _onDownloadCompleted;
	private int _server_state;
	private String _info;
	private int _download_progress;
	private boolean isConnected = false;

	private UpdateServiceChecker() {

	}

	/**
	 * _server_messenger stays null until onServiceConnected, so calling this before the connected
	 * listener fires throws.
	 */
	public void beginDownload(String apkUrl, String backupApkUrl,
			String apkTitle, String intentActivityClass,
			String installFileName, Listenner onBeginDownload) throws Exception {
		Log.i("UpdateService", "UpdateServiceChecker.beginDownload");
		_onBeginDownload = onBeginDownload;
		_download_progress = 0;

		Message message = Message.obtain();
		message.what = UpdateServiceChecker.MSG_Begin_Download_Request;
		message.getData().putString("apkUrl", apkUrl);
		message.getData().putString("backupApkUrl", backupApkUrl);
		message.getData().putString("apkTitle", apkTitle);
		message.getData().putString("activityClass", intentActivityClass);
		message.getData().putString("installFileName", installFileName);
		_server_messenger.send(message);

	}

	/**
	 * Nothing is sent here; the service pushes progress and completion messages on its own, and
	 * this method only registers the listeners that react to them.
	 */
	public void checkDownloadProgress(Listenner onCheckDownload,
			Listenner onDownloadCompleted) {
		Log.i("UpdateService", "UpdateServiceChecker.checkDownloadProgress");

		_onCheckDownload = onCheckDownload;
		_onDownloadCompleted = onDownloadCompleted;

	}

	public void checkServiceState(Listenner onCheckListenner) {
		Log.i("UpdateService", "UpdateServiceChecker.checkServiceState");

		_onCheckListenner = onCheckListenner;
		try {
			Message message = Message.obtain();
			message.what = UpdateServiceChecker.MSG_Check_Request;
			// The service keeps this replyTo as the target for all its later messages.
			message.replyTo = _client_messenger;
			_server_messenger.send(message);
		} catch (Exception e) {
			// If the send fails, the error is only printed and the check listener is never called.
			e.printStackTrace();
		}
	}

	public void connect(Context context, Listenner onConnected) {
		// The flag is set right after bindService, before the connection callback, so a second
		// connect is ignored even while the first is still pending.
		if (isConnected == true) {
			Log.i("UpdateService", "当前服务与应用已连接，无需重新连接！");
			return;
		}
		Log.i("UpdateService", "UpdateServiceChecker.connect");
		_context = context;
		_onServiceConnectedListenner = onConnected;
		Intent intent = new Intent(context, UpdateService.class);
		_updateServiceConnection = new UpdateServiceConnection();
		context.bindService(intent, _updateServiceConnection,
				Context.BIND_AUTO_CREATE);
		// Starting the service as well as binding it means the service outlives the unbind until
		// disconnect calls stopService.
		context.startService(intent);
		isConnected = true;
	}

	public void disconnect() {
		if (isConnected == false) {
			Log.i("UpdateService", "当前服务与应用已端口连接，无需再断开连接！");
			return;
		}
		Log.i("UpdateService", "UpdateServiceChecker.disConnect");
		Intent intent = new Intent(_context, UpdateService.class);
		try {

			// The order is unbind, then stop; if unbindService throws, isConnected stays true.
			_context.unbindService(_updateServiceConnection);
			_context.stopService(intent);
			_download_progress = 0;
			isConnected = false;
		} catch (Exception ex) {
			Log.e("UpdateService", "", ex);
		}
		Log.i("UpdateService", "UpdateServiceChecker.disConnected");
	}

	public int getDownloadProgress() {
		return _download_progress;
	}

	public String getServerInfo() {
		return _info;
	}

	public int getServiceState() {
		return _server_state;
	}

	private class ClientHandler extends Handler {
		public ClientHandler(Looper looper) {
			super(looper);
		}

		public void _handleMessage(Message message) throws Exception {
			// Each reply stores its value before calling the listener, so listeners read fresh
			// data through the getters.
			if (message.what == MSG_Check_Result) {
				_server_state = message.arg1;
				if (_onCheckListenner != null) {
					_onCheckListenner.onReply();
				}
			} else if (message.what == MSG_Begin_Download_Result) {
				_server_state = message.arg1;
				if (_onBeginDownload != null) {
					_onBeginDownload.onReply();
				}
			} else if (message.what == MSG_Check_Download_Progress_Result) {
				_download_progress = message.arg1;

				if (_onCheckDownload != null) {
					_onCheckDownload.onReply();
				}
			} else if (message.what == MSG_Download_Completed_Result) {
				// The file name comes from the downloaded file and becomes readable through
				// getServerInfo.
				_info = message.getData().getString("file");

				if (_onDownloadCompleted != null) {
					_onDownloadCompleted.onReply();
				}

				// Progress is reset only after the completion listener runs, so that listener
				// still sees the last progress value.
				_download_progress = 0;

			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				Log.e("UpdateServiceCheck", "ClientHandler.handleMessage.. msg==null ");
				return;
			}
			try {
				Log.i("UpdateService",
						"UpdateServiceChecker._handleMessage msg:" + msg.what);
				_handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class UpdateServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.i("UpdateService", "UpdateServiceConnection.onServiceConnected");
			_server_messenger = new Messenger(binder);
			// The handler is bound to the main looper, so every Listenner callback runs on the
			// main thread.
			_client_messenger = new Messenger(new ClientHandler(_context
					.getMainLooper()));
			_onServiceConnectedListenner.onReply();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only a log here; both Messengers and isConnected keep their values.
			Log.i("UpdateService",
					"UpdateServiceConnection.onServiceDisconnected");
		}
	}

	/**
	 * onReply takes no arguments; results are read from the checker's getters.
	 */
	public interface Listenner {
		public void onReply();
	}
}
