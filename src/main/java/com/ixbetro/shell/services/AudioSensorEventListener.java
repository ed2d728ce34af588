/*
 * Switches audio routing when the proximity sensor changes. A reading equal to the sensor's
 * maximum range counts as nothing near and selects the loudspeaker; any other reading selects the
 * earpiece. If the shared static IxbetroHelper.speexPlayer is still playing on the other stream
 * type, it is stopped and rebuilt for the new stream on a ThreadPoolMgr worker, and the game is
 * told of the new route through IxbetroCom.callGameFunction. The listener reads
 * activity.mProximiny and activity.audioManager, so both must be set before it is registered.
 */
package com.ixbetro.shell.services;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixbetro.shell.BaseActivity;
import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.utils.Log;
import com.galranex.recorder.SpeexPlayer;
import com.melneto.synodex.util.ThreadPoolMgr;

public class AudioSensorEventListener implements SensorEventListener {
	private BaseActivity activity;
	
	public AudioSensorEventListener(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];
		Log.v("tag", "-->  "+distance + "  |  "+activity.mProximiny.getMaximumRange());
		// This is an exact float comparison, so every value other than the maximum, for example 0,
		// takes the earpiece branch.
		if (distance == activity.mProximiny.getMaximumRange()) {
			activity.audioManager.setMode(AudioManager.MODE_NORMAL);//切换到扬声器
			//停止当前播放并以新的音频类型重新播放
			if(IxbetroHelper.speexPlayer != null && !IxbetroHelper.speexPlayer.isStoped()){
				// Only a change of stream type triggers a restart, so repeated readings on the
				// same side leave playback alone.
				if(IxbetroHelper.speexPlayer.getStreamType() != AudioManager.STREAM_MUSIC){
					IxbetroHelper.speexPlayer.stop();
					ThreadPoolMgr.getInstance().sumbit(new Runnable() {
						@Override
						public void run() {
							// The new player reads the file name from the stopped player before
							// replacing the static field, so that order must be kept; a recording
							// or pause that cleared the player meanwhile leaves it cleared.
							SpeexPlayer stopped = IxbetroHelper.speexPlayer;
							if (stopped == null) {
								return;
							}
							IxbetroHelper.speexPlayer = new SpeexPlayer(stopped.getFileName(),AudioTrack.getMaxVolume(),AudioManager.STREAM_MUSIC);
							IxbetroHelper.speexPlayer.startPlay();
						}
					});
					// This runs right after the task is submitted, so the game may hear of the
					// switch before the new player starts.
					IxbetroCom.callGameFunction(ToCallGame.AudioNormal, "");
				}
			}
		}else{
			activity.audioManager.setMode(AudioManager.MODE_IN_CALL);//切换到听筒
			if(IxbetroHelper.speexPlayer != null && !IxbetroHelper.speexPlayer.isStoped()){
				if(IxbetroHelper.speexPlayer.getStreamType() != AudioManager.STREAM_VOICE_CALL){
					IxbetroHelper.speexPlayer.stop();
					ThreadPoolMgr.getInstance().sumbit(new Runnable() {
						@Override
						public void run() {
							SpeexPlayer stopped = IxbetroHelper.speexPlayer;
							if (stopped == null) {
								return;
							}
							IxbetroHelper.speexPlayer = new SpeexPlayer(stopped.getFileName(),AudioTrack.getMaxVolume(),AudioManager.STREAM_VOICE_CALL);
							IxbetroHelper.speexPlayer.startPlay();
						}
					});
					IxbetroCom.callGameFunction(ToCallGame.AudioInCall, "");
				}
			}
		}
	}
}
