/*
 * Turns microphone audio into tuning readings. The constructor loads the guitar reference notes,
 * builds an audio capture with a short-to-float converter and a YIN detector sized from the same
 * config, and defines a lazy Observable whose subscription runs recordLoop. That loop reads a
 * buffer and detects its pitch, keeping only results whose frequency is not -1 and whose
 * probability is at least 0.9. It snaps each kept pitch to the nearest reference, names that note,
 * computes a clamped cents offset and emits the single reusable reading.
 */
package com.belnoria.acousterrguitartuner.pitch;

import com.belnoria.acousterrguitartuner.instrument.Instrument;
import com.belnoria.acousterrguitartuner.util.NoteFrequencies;
import com.belnoria.acousterrguitartuner.audio.input.AudioCapture;
import com.belnoria.acousterrguitartuner.audio.input.AudioConfig;
import com.belnoria.acousterrguitartuner.pitch.convert.SampleConverter;
import com.belnoria.acousterrguitartuner.pitch.convert.ShortFloatConverter;
import com.belnoria.acousterrguitartuner.audio.pitch.PitchResult;
import com.belnoria.acousterrguitartuner.audio.pitch.YinPitchDetector;
import com.belnoria.acousterrguitartuner.audio.reading.TuningReading;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class PitchTuner {

    private List<String> frequencyStrings;
    private List<Double> referenceFrequencies;
    private Observable<TuningReading> pitchObservable;
    /**
     * Every emission hands out this same instance, so a subscriber sees its fields overwritten by
     * the next reading.
     */
    private final TuningReading reusablePitch = new TuningReading();

    /**
     * A4 at 440 Hz is MIDI key 69, and noteName measures semitones from this anchor.
     */
    int referenceA4Hz = 440;
    int midiA4 = 69;
    String[] noteNames = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    private final AudioCapture recorder;
    private YinPitchDetector analyzer;

    public PitchTuner() {
        timber.log.Timber.d("Guitar Tuner Initialized");
        setReferenceFrequencies(NoteFrequencies.getTuningNotes(Instrument.GUITAR));
        final AudioConfig config = new AudioConfig();
        final SampleConverter converter = new ShortFloatConverter();
        recorder = new AudioCapture(config, converter);
        analyzer = new YinPitchDetector(config.getSampleRate(), config.getBufferSize());
        createPitchStream();
    }

    public void setReferenceFrequencies(List<String> frequencyStrings) {
        this.frequencyStrings = frequencyStrings;
        this.referenceFrequencies = new ArrayList<>();
        for (String freqString : this.frequencyStrings) {
            this.referenceFrequencies.add(NoteFrequencies.getFrequency(freqString));
        }
    }

    private double nearestReference(double pitch) {
        // With references 82.41, 110 and 146.83 Hz, a 112 Hz pitch gives differences of 29.59, 2
        // and 34.83, so 110 wins. The strict < keeps the first of equal distances, and an empty
        // list returns 0.0.
        double minDiff = 100000.0, currDiff;
        double closest = 0.0;
        for (int i=0; i<this.referenceFrequencies.size(); i++) {
            currDiff = Math.abs(pitch - this.referenceFrequencies.get(i));
            if (currDiff < minDiff) {
                closest = this.referenceFrequencies.get(i);
                minDiff = currDiff;
            }
        }
        return closest;
    }

    private float centsOffset(double pitch, double target) {
        // Cents are 1200 times log2 of the ratio, floored: 112 Hz against 110 gives 31.19, so 31,
        // while 108 gives -31.77, so -32. The result is then clamped to half a semitone either
        // way.
        float centsError = (float)Math.floor(Math.log(pitch / target) * 1200.0 / Math.log(2.0));
        if (centsError < -50.0) { centsError = -50.0f; }
        if (centsError > 50.0) { centsError = 50.0f; }
        return centsError;
    }

    private void recordLoop(ObservableEmitter<TuningReading> emitter) {
        try {
            recorder.start();
            timber.log.Timber.d("Recording Started Successfully");
            // Disposal is checked once per buffer, so the loop may finish one more read after the
            // subscriber leaves.
            while (!emitter.isDisposed()) {

                PitchResult result = analyzer.detectPitch(recorder.read());
                double pitchInHz = result.getFrequency();

                if (pitchInHz != -1 && !(result.getProbability() < 0.9)) {
                    double closest = nearestReference(pitchInHz);
                    String note = noteName(closest);
                    float centsError = centsOffset(pitchInHz, closest);

                    synchronized (this.reusablePitch) { // the same reading object is handed to subscribers
                        this.reusablePitch.setFrequency(pitchInHz);
                        this.reusablePitch.setNoteName(note);
                        this.reusablePitch.setCents(centsError);
                    }
                    emitter.onNext(this.reusablePitch);
                }
            }
            recorder.stop();
            timber.log.Timber.d("Recording Ended Successfully");
            // onComplete marks the stream as done and will not emit more items. Once this is called
            // on a stream, further calls to onNext will not work.
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    private String noteName(double closest) {
        // Convert reference frequency to a MIDI key number
        int keyNumber = (int)(Math.round(Math.log(closest / this.referenceA4Hz) / Math.log(2.0) * 12.0) + this.midiA4);
        // For 110 Hz, log2(110/440) is -2, times 12 is -24, and plus 69 gives key 45. Then 45 % 12
        // = 9 picks A and 45 / 12 - 1 = 2, giving A2.
        String noteName = this.noteNames[keyNumber % 12] + ((keyNumber / 12) - 1);
        return noteName;
    }

    private void createPitchStream() {
        this.pitchObservable = Observable.create(this::recordLoop);
    }

    public Observable<TuningReading> pitchStream() {
        // Each call wraps a new share, so subscribers of one returned Observable share a single
        // loop. When all of them dispose the loop ends, and a later subscriber starts recordLoop
        // again.
        return this.pitchObservable.share();
    }
}
