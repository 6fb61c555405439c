/*
 * Records microphone audio through the platform AudioRecord and hands it out as fixed-size float
 * blocks. The constructor builds the recorder and both buffers from an AudioConfig, and start must
 * be called before read. stop acts only on a recorder that initialized.
 */
package com.belnoria.acousterrguitartuner.audio.input;

import android.media.AudioRecord;

import com.belnoria.acousterrguitartuner.pitch.convert.SampleConverter;

public class AudioCapture {

    private final AudioRecord recorder;
    private final int bufferSize;

    private final short[] pcmBuffer;
    private final float[] floatBuffer;

    private final SampleConverter converter;

    public AudioCapture(AudioConfig conf, SampleConverter converter) {

        this.converter = converter;
        recorder = new AudioRecord(conf.getAudioSource(),
                conf.getSampleRate(),
                conf.getChannelConfig(),
                conf.getEncoding(),
                conf.getMinRecordBufferSize());
        bufferSize = conf.getBufferSize();
        pcmBuffer = new short[bufferSize];
        floatBuffer = new float[bufferSize];
    }

    public void start() {
        recorder.startRecording();
    }

    public void stop() {
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            recorder.stop();
        }
    }

    public float[] read() {
        // API 23 and up use the float encoding that AudioConfig selected, so samples land in
        // floatBuffer directly; older devices read 16-bit samples, which the converter turns into
        // floats.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Directly read into floats
            recorder.read(floatBuffer, 0, bufferSize, AudioRecord.READ_BLOCKING);
        } else {
            recorder.read(pcmBuffer, 0, bufferSize);
            // and convert them to floats
            converter.convertSamples(pcmBuffer, floatBuffer);
        }
        // Every call returns this same array and the next read overwrites it, so a caller must
        // copy it to keep it.
        return floatBuffer;
    }
}
