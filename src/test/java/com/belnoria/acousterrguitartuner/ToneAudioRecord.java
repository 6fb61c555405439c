/*
 * Robolectric shadow for AudioRecord's native calls. It fixes the minimum buffer size, remembers
 * the last recorder started, and fills float reads with one unbroken sine. toneHz is static and
 * volatile, so a test can change the tone while the app keeps reading.
 */
package com.belnoria.acousterrguitartuner;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The tests' microphone. Robolectric's own AudioRecord shadow reports a float buffer size that
 * the framework refuses, so this one reports whole 4-byte frames and plays a sine tone of toneHz
 * (silence at 0).
 */
@Implements(AudioRecord.class)
public class ToneAudioRecord {
    static volatile double toneHz;
    static volatile AudioRecord lastStarted;

    @RealObject
    AudioRecord realObject;
    /**
     * Phase carries over from one read to the next, so consecutive buffers join without a jump.
     */
    private double phase;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        // A tenth of a second of 4-byte frames: at 44100 Hz that is 4410 * 4 = 17640 bytes.
        return sampleRate / 10 * 4;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        // Lets a test reach the recorder the app started, for example to wait until it stops.
        lastStarted = realObject;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_float_array(float[] audioData, int offsetInFloats, int sizeInFloats, boolean isBlocking) {
        for (int n = 0; n < sizeInFloats; n++) {
            audioData[offsetInFloats + n] = toneHz == 0 ? 0 : (float) Math.sin(phase);
            // The step always uses 44100 samples per second, whatever rate the recorder was built
            // with.
            phase += 2 * Math.PI * toneHz / 44100;
        }
        return sizeInFloats;
    }
}
