package com.synodex.slg.ship;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The host's microphone for Robolectric's AudioRecord: a steady tone at 8 kHz, given at the pace
 * a real microphone records.
 */
final class Microphone implements ShadowAudioRecord.AudioRecordSource {
    /**
     * Samples per second are fixed at 8000; this is the tone's pitch, for example 440 in Shell.
     */
    private final double hertz;
    private long sample = 0;

    private Microphone(double hertz) {
        this.hertz = hertz;
    }

    static Microphone tone(double hertz) {
        return new Microphone(hertz);
    }

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
        for (int i = 0; i < size; i++) {
            // The sample counter runs on across reads, so the wave has no jump between calls; an
            // amplitude of 8000 stays inside the short range.
            data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hertz * sample++ / 8000));
        }
        // Each read takes as long as its samples last: 1600 samples sleep 200 ms, and fewer than 8
        // samples sleep 0.
        Shell.sleep(size * 1000L / 8000);
        return size;
    }
}
