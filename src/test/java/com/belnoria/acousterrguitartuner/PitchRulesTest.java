/*
 * Plain JUnit checks, with no Robolectric runner, of the pitch rules. They cover the note
 * frequency table and the instrument tunings, the short-to-float sample converter, and the YIN
 * detector on a pure sine and on silence.
 */
package com.belnoria.acousterrguitartuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnoria.acousterrguitartuner.audio.pitch.PitchResult;
import com.belnoria.acousterrguitartuner.audio.pitch.YinPitchDetector;
import com.belnoria.acousterrguitartuner.instrument.Instrument;
import com.belnoria.acousterrguitartuner.pitch.convert.ShortFloatConverter;
import com.belnoria.acousterrguitartuner.util.NoteFrequencies;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PitchRulesTest {

    @Test
    public void noteFrequenciesFollowOctavesAndInstruments() {
        // Note names carry a sharp and an octave number, and A2 must be exactly 110 Hz, with the
        // tolerance covering only floating-point error.
        assertEquals(110.0, NoteFrequencies.getFrequency("A2"), 1e-9);
        assertEquals(277.18, NoteFrequencies.getFrequency("C#4"), 1e-3);
        List<String> all = NoteFrequencies.getAllNotes();
        // Twelve notes per octave over octaves 0 to 7 gives 96 names, with C0 at index 0 and B7 at
        // 95.
        assertEquals(96, all.size());
        assertEquals("C0", all.get(0));
        assertEquals("B7", all.get(95));
        // Tunings list strings from the first to the last, not by pitch, so the ukulele's G4 comes
        // after its C4.
        assertEquals(Arrays.asList("E4", "B3", "G3", "D3", "A2", "E2"), NoteFrequencies.getTuningNotes(Instrument.GUITAR));
        assertEquals(Arrays.asList("G2", "D2", "A1", "E1"), NoteFrequencies.getTuningNotes(Instrument.BASS_4));
        assertEquals(Arrays.asList("G2", "D2", "A1", "E1", "B0"), NoteFrequencies.getTuningNotes(Instrument.BASS_5));
        assertEquals(Arrays.asList("A4", "E4", "C4", "G4"), NoteFrequencies.getTuningNotes(Instrument.UKULELE));
        assertEquals(Arrays.asList("E5", "A4", "D4", "G3"), NoteFrequencies.getTuningNotes(Instrument.MANDOLIN));
    }

    @Test
    public void shortSamplesBecomeInvertedFloatsUpToTheShorterArray() {
        // The array starts filled with 9s so the test can see which slots the converter leaves
        // untouched.
        float[] converted = {9, 9, 9};
        new ShortFloatConverter().convertSamples(new short[] {-32768, 32767}, converted);
        // Samples are negated and divided by 32768, so -32768 becomes 1.0 and 32767 becomes
        // -32767/32768. Only two samples came in, so the third slot keeps its 9.
        assertArrayEquals(new float[] {1.0f, -32767 / 32768f, 9}, converted, 1e-6f);

        float[] shorter = new float[1];
        // With a one-slot output only the first sample (0 becomes 0) is written, and the second is
        // dropped.
        new ShortFloatConverter().convertSamples(new short[] {0, -32768}, shorter);
        assertArrayEquals(new float[] {0}, shorter, 0);
    }

    @Test
    public void yinFindsASineAndCallsSilenceUnvoiced() {
        // Built with the same 44100 and 4096 that the sine below is generated with.
        YinPitchDetector detector = new YinPitchDetector(44100, 4096);
        float[] sine = new float[4096];
        for (int n = 0; n < sine.length; n++) {
            // At 44100 samples per second, 440 Hz is about 100.2 samples per cycle, so the buffer
            // holds roughly 40.9 periods.
            sine[n] = (float) Math.sin(2 * Math.PI * 440 * n / 44100);
        }
        PitchResult result = detector.detectPitch(sine);
        assertEquals(440, result.getFrequency(), 1);
        assertTrue(result.getProbability() > 0.9);

        // An all-zero buffer must give frequency -1 and probability 0 rather than a guess.
        result = detector.detectPitch(new float[4096]);
        assertEquals(-1, result.getFrequency(), 0);
        assertEquals(0, result.getProbability(), 0);
    }
}
