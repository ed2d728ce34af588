/*
 * Starts a new voice recording into a uniquely named .spx file under the voice directory. It
 * checks the record permission, stops any recording or playback held in IxbetroHelper, then runs a
 * new SpeexRecorder on its own thread.
 */
package com.ixbetro.shell.listener.impl;

import android.Manifest;
import android.widget.Toast;

import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.utils.PermissionUtil;
import com.ixbetro.shell.utils.UploadUtil;
import com.galranex.recorder.SpeexRecorder;
import com.selritra.api.SelritraAPI;

import java.util.UUID;

/**
 * 开始录音
 */
public class RecorderStartListener implements IToCallListener {

	private String getFilePath() {
		String uuid = UUID.randomUUID().toString();
		return UploadUtil.voicePath() + uuid + ".spx";
	}

	@Override
	public String toCall(String param) {
		if(!PermissionUtil.checkPermission(IxbetroHelper.getActivity(), Manifest.permission.RECORD_AUDIO)) {
			// Without the permission, the game still receives RecorderSend2Server with an empty
			// argument, and no recorder is created.
			IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server, "");
			SelritraAPI.getCommonDelegate().showToast("请开启录音权限", Toast.LENGTH_SHORT);
			return "";
		}
		
		// Both shared slots are stopped and cleared before replacement, so only the new recorder
		// stays referenced.
		if (IxbetroHelper.recorderInstance!=null) {
			IxbetroHelper.recorderInstance.setRecording(false, true);
			IxbetroHelper.recorderInstance = null;
		}
		if (IxbetroHelper.speexPlayer!=null) {
			IxbetroHelper.speexPlayer.stop();
			IxbetroHelper.speexPlayer = null;
		}
		IxbetroHelper.recorderInstance = new SpeexRecorder(getFilePath());
		IxbetroHelper.recorderInstance.setRecording(true, false);
		new Thread(IxbetroHelper.recorderInstance).start();
		return "";
	}

}
