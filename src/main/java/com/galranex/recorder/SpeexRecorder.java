/*
 * Captures microphone PCM in frame-sized blocks, encodes each full frame with the Speex encoder
 * and appends the packet to an Ogg Speex file. The recording flags are volatile and written by
 * another thread through setRecording(), which the capture loop polls. If the microphone cannot be
 * opened, run() releases it and fires "recorderCancel" with "permissionError" without creating a
 * file. A write failure turns into a cancel, so the partial file is deleted.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.galranex.RecorderListenerRegister;

import java.io.File;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * Records the microphone (8 kHz, mono, 16 bit) into an Ogg Speex file. setRecording(true, false)
 * and then run() on a thread of its own start it; setRecording(false, false) ends it and fires
 * "recorderStop" with the file and its length in seconds; setRecording(false, true) ends it,
 * deletes the file and fires "recorderCancel".
 */
public class SpeexRecorder implements Runnable {
	/**
	 * Samples per second; also the divisor that turns the sample count into seconds.
	 */
	private static final int SAMPLE_RATE = 8000;
	private static final int MODE_NARROWBAND = 0;
	private static final int QUALITY = 8;

	private final String fileName;
	private volatile boolean isRecording = false;
	private volatile boolean isCancel = false;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * isCancel is written before isRecording, so when the loop sees isRecording false the cancel
	 * choice is already visible.
	 */
	public void setRecording(boolean isRecording, boolean isCancel) {
		this.isCancel = isCancel;
		this.isRecording = isRecording;
	}

	@Override
	public void run() {
		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(MODE_NARROWBAND, QUALITY, SAMPLE_RATE, 1);
		int frameSize = encoder.getFrameSize();

		AudioRecord record = null;
		try {
			// The buffer holds at least ten frames of 16-bit samples, or the platform minimum if
			// that is larger.
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), frameSize * 2 * 10);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			record.startRecording();
			if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IllegalStateException("microphone did not start");
			}
		} catch (Exception e) {
			Log.e("SpeexRecorder", "cannot record", e);
			if (record != null) {
				record.release();
			}
			RecorderListenerRegister.execListener("recorderCancel", "", "permissionError");
			return;
		}

		long samples = 0;
		try {
			OggSpeexWriter writer = new OggSpeexWriter(MODE_NARROWBAND, SAMPLE_RATE, 1, 1, false);
			writer.open(fileName);
			writer.writeHeader("Encoded with: " + SpeexEncoder.VERSION);
			short[] frame = new short[frameSize];
			byte[] packet = new byte[frameSize * 2];
			int filled = 0;
			while (isRecording) {
				// A read may return fewer samples than asked; filled keeps the offset so partial
				// reads build up one whole frame.
				int read = record.read(frame, filled, frameSize - filled);
				// A negative result is an AudioRecord error code, which ends capture and keeps
				// what was written.
				if (read < 0) {
					break;
				}
				filled += read;
				if (filled == frameSize) {
					encoder.processData(frame, 0, frameSize);
					int len = encoder.getProcessedData(packet, 0);
					writer.writePacket(packet, 0, len);
					samples += frameSize;
					filled = 0;
				}
			}
			writer.close();
		} catch (Exception e) {
			Log.e("SpeexRecorder", "cannot write " + fileName, e);
			// A failed write is handled as a cancel so the broken file is deleted below.
			isCancel = true;
		} finally {
			record.stop();
			record.release();
		}

		if (isCancel) {
			new File(fileName).delete();
			RecorderListenerRegister.execListener("recorderCancel", "", null);
		} else {
			// Rounded up to whole seconds: 12000 samples give (12000 + 7999) / 8000 = 2.
			long seconds = (samples + SAMPLE_RATE - 1) / SAMPLE_RATE;
			RecorderListenerRegister.execListener("recorderStop", fileName, Long.valueOf(seconds));
		}
	}
}
