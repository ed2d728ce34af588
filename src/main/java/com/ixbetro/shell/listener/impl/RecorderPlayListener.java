/*
 * Plays a voice message named by the "server" field. On a new thread the file is downloaded from
 * the voiceDownUrl base into the voice directory. The listener field then stops any current
 * playback and starts a SpeexPlayer on the thread pool, or tells the game the download failed.
 * IxbetroHelper.speexPlayer is the shared player slot.
 */
package com.ixbetro.shell.listener.impl;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.utils.DownloadUtil;
import com.ixbetro.shell.utils.INetListener;
import com.ixbetro.shell.utils.Log;
import com.ixbetro.shell.utils.UploadUtil;
import com.galranex.recorder.SpeexPlayer;
import com.melneto.synodex.util.ThreadPoolMgr;
import com.selritra.api.SelritraAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * 录音播放
 */
public class RecorderPlayListener implements IToCallListener {

	@Override
	public String toCall(String param) {

		try {
			JSONObject obj = new JSONObject(param);

			final String server = obj.optString("server");

			// 下载语音文件
			new Thread(new Runnable() {
				@Override
				public void run() {
					String basePath = SelritraAPI.getLoginDelegate().getServerByKey("voiceDownUrl").trim();
					// The same server value is appended to the download base and to the voice
					// directory. The check below rejects a value such as "../x", whose local path
					// resolves outside that directory.
					String url = basePath + server;
					String voiceDir = UploadUtil.voicePath();
					String localPath = voiceDir + server;
					if (!isInsideDir(voiceDir, localPath)) {
						listener.failed(server, new IllegalArgumentException("invalid voice file: " + server));
						return;
					}

					DownloadUtil.downFile(url, localPath, listener);
				}
			}).start();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		return "";
	}

	/**
	 * Compares canonical paths, with a trailing separator on the base, so a sibling such as voice2
	 * does not pass as inside voice. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	public INetListener listener = new INetListener() {
		
		@Override
		public void success(String data) {
			try
			{
				// The data must parse as JSON, and its localName names the file to play; bad JSON
				// is sent to failed.
				final JSONObject jb = new JSONObject(data);
				//停止上一个播放
				if(IxbetroHelper.speexPlayer != null) {
					IxbetroHelper.speexPlayer.stop();
				}
				
				ThreadPoolMgr.getInstance().sumbit(new Runnable() {
					@Override public void run() {
						IxbetroHelper.speexPlayer = new SpeexPlayer(jb.optString("localName"), AudioTrack.getMaxVolume(), AudioManager.STREAM_MUSIC);
						IxbetroHelper.speexPlayer.startPlay();
					}
				});
			}
			catch (JSONException e)
			{
				failed(data, e);
			}
		}
		
		@Override
		public void failed(String reason, Throwable e) {
			Log.e("INetListener", e.getMessage());
			IxbetroCom.callGameFunction(ToCallGame.DownloadRecorderFailed, "");
		}
	};

}
