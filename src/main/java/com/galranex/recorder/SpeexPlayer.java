/*
 * Plays an Ogg Speex file by reading Ogg pages, joining their lacing segments into packets,
 * decoding each packet to 16-bit PCM and writing it to a streaming AudioTrack. play() reads the
 * first packet as the Speex header, skips the second, then decodes the rest until the file ends or
 * stop() is called. The page state (segments, pendingSegment) is shared by nextPacket() and
 * readPage(), so each player must read one file on one thread. Whatever happens inside play(), the
 * track and file are released in finally before the final event is fired.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.galranex.RecorderListenerRegister;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

import org.xiph.speex.SpeexDecoder;

/**
 * Decodes an Ogg Speex file and plays it on an AudioTrack of the given stream type, on a thread
 * of its own. Fires "playStart", then "playStop" at the end or after stop(), or "playError" when
 * the file cannot be read.
 */
public class SpeexPlayer {
	/**
	 * Path of the Ogg Speex file; also passed as the file name of each listener event.
	 */
	private final String fileName;
	/**
	 * Left and right gain given to setStereoVolume for the whole playback.
	 */
	private final float volume;
	/**
	 * AudioManager stream type the AudioTrack is created on.
	 */
	private final int streamType;
	/**
	 * Volatile because stop() sets it on another thread while the decode loop polls it; play()
	 * also sets it when playback ends.
	 */
	private volatile boolean isStoped = false;

	public SpeexPlayer(String fileName, float volume, int streamType) {
		this.fileName = fileName;
		this.volume = volume;
		this.streamType = streamType;
	}

	public String getFileName() {
		return fileName;
	}

	public int getStreamType() {
		return streamType;
	}

	public boolean isStoped() {
		return isStoped;
	}

	public void stop() {
		isStoped = true;
	}

	public void startPlay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				play();
			}
		}).start();
	}

	/**
	 * Runs on the thread from startPlay(); only an IOException counts as an error and leads to
	 * "playError" instead of "playStop".
	 */
	private void play() {
		boolean error = false;
		AudioTrack track = null;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			byte[] header = nextPacket(in);
			// A Speex header packet is at least 80 bytes and starts with the 8-byte marker "Speex
			// " (two trailing spaces to fill 8).
			if (header == null || header.length < 80 || !new String(header, 0, 8, "US-ASCII").equals("Speex   ")) {
				throw new StreamCorruptedException("not an Ogg Speex file: " + fileName);
			}
			// Fields of the Speex header, read little-endian: sample rate at 36, mode at 40,
			// channel count at 48, frames per packet at 64.
			int rate = readInt(header, 36);
			int mode = readInt(header, 40);
			int channels = readInt(header, 48);
			// Clamped to at least 1 so each packet is decoded at least once.
			int framesPerPacket = Math.max(1, readInt(header, 64));
			// The second Ogg packet holds comments, which playback does not need.
			nextPacket(in); // comment

			SpeexDecoder decoder = new SpeexDecoder();
			decoder.init(mode, rate, channels, true);
			int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			int bufferSize = AudioTrack.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
			track = new AudioTrack(streamType, rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);
			track.setStereoVolume(volume, volume);
			track.play();
			RecorderListenerRegister.execListener("playStart", fileName, null);

			// One second of 16-bit PCM: 8000 Hz mono gives 2 * 8000 * 1 = 16000 bytes.
			byte[] pcm = new byte[2 * rate * channels];
			byte[] packet;
			while (!isStoped && (packet = nextPacket(in)) != null) {
				decoder.processData(packet, 0, packet.length);
				// The first frame of a packet is decoded from its bytes; each further frame comes
				// from the bits left in the decoder.
				for (int i = 1; i < framesPerPacket; i++) {
					decoder.processData(false);
				}
				track.write(pcm, 0, decoder.getProcessedData(pcm, 0));
			}
		} catch (IOException e) {
			Log.e("SpeexPlayer", "cannot play " + fileName, e);
			error = true;
		} finally {
			// Set here too, so isStoped() reports true once playback ends for any reason.
			isStoped = true;
			if (track != null) {
				track.stop();
				track.release();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Fired after cleanup, outside finally, so listeners see the track already released.
		RecorderListenerRegister.execListener(error ? "playError" : "playStop", fileName, null);
	}

	/**
	 * Index of the next unread lacing value in segments; a new page is read once it reaches
	 * segments.length.
	 */
	private int pendingSegment = 0;
	private int[] segments = new int[0];

	/**
	 * The next packet of the Ogg stream, or null at its end.
	 */
	private byte[] nextPacket(DataInputStream in) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		while (true) {
			// A packet may span pages, so bytes already in packet are kept while the next page's
			// table is loaded.
			if (pendingSegment >= segments.length) {
				if (!readPage(in)) {
					// At end of file a partly built packet is still returned; null only when
					// nothing was left.
					return packet.size() > 0 ? packet.toByteArray() : null;
				}
			}
			int size = segments[pendingSegment++];
			byte[] data = new byte[size];
			in.readFully(data);
			packet.write(data);
			// A lacing value of 255 means the packet continues in the next segment; any smaller
			// value ends it, e.g. 255, 255, 30 makes one 540-byte packet.
			if (size < 255) {
				return packet.toByteArray();
			}
		}
	}

	/**
	 * Reads a 27-byte Ogg page header and its segment table, leaving the stream at the page body;
	 * returns false only on clean end of file before the first byte.
	 */
	private boolean readPage(DataInputStream in) throws IOException {
		byte[] head = new byte[27];
		try {
			// Only the first byte is read alone so that end of file here means no more pages,
			// while end of file later in the header is an error.
			in.readFully(head, 0, 1);
		} catch (EOFException e) {
			return false;
		}
		in.readFully(head, 1, 26);
		if (!new String(head, 0, 4, "US-ASCII").equals("OggS")) {
			throw new StreamCorruptedException("not an Ogg page");
		}
		// The last header byte is the count of lacing values that follow, 0 to 255.
		segments = new int[head[26] & 0xff];
		for (int i = 0; i < segments.length; i++) {
			segments[i] = in.readUnsignedByte();
		}
		pendingSegment = 0;
		return true;
	}

	private static int readInt(byte[] b, int off) {
		// Little-endian 32-bit read: bytes 0x40 0x1F 0x00 0x00 give 8000.
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}
}
