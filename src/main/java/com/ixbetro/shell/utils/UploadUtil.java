/*
 * Uploads recorded voice files to the selected server's "voiceUpUrl" and reports the result to the
 * game. On success the game receives the server's file name and the duration; on any failure it
 * receives RecorderSend2Server with an empty string. The last file and duration are remembered so
 * a resend can repeat the upload.
 */
package com.ixbetro.shell.utils;

import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.ToCallGame;
import com.selritra.api.SelritraAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * <p>
 *     录音文件上传
 * </p>
 */
public class UploadUtil {

	/**
	 * Path of the last upload attempt, or null before the first, read by uploadLastRecorderFile().
	 */
	private static String lastFileName = null;
	/**
	 * Duration in seconds that belongs to lastFileName.
	 */
	private static long lastSeconds = 0;

	/**
	 * 语音文件目录，以分隔符结尾
	 */
	public static String voicePath() {
		// Created on demand under external storage, so the returned directory exists.
		File dir = new File(IxbetroHelper.getExtStoragePath(), "voice");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + File.separator;
	}

	/**
	 * 重发最后一次录音
	 */
	public static void uploadLastRecorderFile() {
		if (lastFileName == null) {
			// With nothing recorded yet the game gets the same failure notice as a failed upload.
			IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server, "");
		} else {
			uploadRecorderFile2Server(lastFileName, lastSeconds);
		}
	}

	/**
	 * 上传录音文件到所选服务器的voiceUpUrl，成功后把服务器上的文件名和时长发给游戏
	 */
	public static void uploadRecorderFile2Server(String fileName, long seconds) {
		// Stored before uploading so a failed attempt can be resent with the same values.
		lastFileName = fileName;
		lastSeconds = seconds;
		HttpURLConnection conn = null;
		try {
			File file = new File(fileName);
			String url = SelritraAPI.getLoginDelegate().getServerByKey("voiceUpUrl").trim();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The exact file length is declared so the body streams without chunking or buffering
			// the whole file.
			conn.setFixedLengthStreamingMode(file.length());
			OutputStream os = conn.getOutputStream();
			InputStream is = new FileInputStream(file);
			try {
				byte[] bs = new byte[1024];
				int len;
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
				}
			} finally {
				is.close();
				os.close();
			}
			// Any other status is logged and falls through to the failure notice.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				while ((len = in.read(bs)) != -1) {
					body.write(bs, 0, len);
				}
				in.close();
				JSONObject reply = new JSONObject(body.toString("UTF-8"));
				JSONObject data = new JSONObject();
				// The reply must be JSON with a "name" field; without it the JSONException goes to
				// the catch block and the game gets the failure notice.
				data.put("server", reply.getString("name"));
				data.put("time", seconds);
				IxbetroCom.callGameFunction(ToCallGame.RecorderData, data.toString());
				return;
			}
			Log.e("UploadUtil", "upload refused: " + conn.getResponseCode());
		} catch (Exception e) {
			Log.e("UploadUtil", "upload failed: " + fileName, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached after a refused status or any exception; a success returns earlier.
		IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server, "");
	}
}
