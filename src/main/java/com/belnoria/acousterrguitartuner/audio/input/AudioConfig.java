/*
 * Supplies the fixed recording parameters: 44100 Hz, the default input channel and source, and an
 * encoding chosen once per process from the API level. The recorder's internal buffer uses the
 * minimum size AudioRecord reports for those settings, while each read pulls a separate block of
 * 4096 samples.
 */
package com.belnoria.acousterrguitartuner.audio.input;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioConfig {
    private static final int encoding;

    static {
        // Float PCM needs API 23, so older devices get 16-bit PCM, which is why AudioCapture
        // converts samples on that path.
        encoding = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ?
                AudioFormat.ENCODING_PCM_FLOAT : AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * Static initializers run in textual order, so encoding is already set when this runs; the
     * size returned is in bytes.
     */
    private static final int minRecordBufferSize = AudioRecord.getMinBufferSize(44100,
            AudioFormat.CHANNEL_IN_DEFAULT,
            encoding);

    private static final int recordBufferSize =  minRecordBufferSize / 4;


    private static final int minPlaybackBufferSize = AudioTrack.getMinBufferSize(44100,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_FLOAT);

    private static final int playbackBufferSize = minPlaybackBufferSize / 4;


    public int getSampleRate() {
        return 44100;
    }

    public int getChannelConfig() {
        return AudioFormat.CHANNEL_IN_DEFAULT;
    }

    public int getEncoding() {
        return encoding;
    }

    public int getAudioSource() {
        return MediaRecorder.AudioSource.DEFAULT;
    }
    public int getMinRecordBufferSize() {
        return minRecordBufferSize;
    }


    public int getBufferSize() {
        return 4096;
    }
}
