/*
 * Converts note names such as A2 into frequencies and supplies note lists for the tuning UI. A
 * name is one of twelve pitch classes from a table of octave-4 frequencies, followed by a single
 * octave digit; each octave away from 4 doubles or halves the base. getAllNotes lists every class
 * for octaves 0 to 7, and getTuningNotes gives each instrument's string notes in row order.
 */
package com.belnoria.acousterrguitartuner.util;

import com.belnoria.acousterrguitartuner.instrument.Instrument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class NoteFrequencies {
    private static Map<String, Float> noteFrequencies = new Hashtable<>();

    private final static List<String> noteNames = Arrays.asList(
            "C", "C#", "D","D#",
            "E", "F", "F#","G",
            "G#","A","A#","B");

    static {
        noteFrequencies.put("C", 261.63f);
        noteFrequencies.put("C#",277.18f);
        noteFrequencies.put("D",293.66f);
        noteFrequencies.put("D#",311.13f);
        noteFrequencies.put("E",329.63f);
        noteFrequencies.put("F",349.23f);
        noteFrequencies.put("F#",369.99f);
        noteFrequencies.put("G",392.00f);
        noteFrequencies.put("G#",415.30f);
        noteFrequencies.put("A",440.00f);
        noteFrequencies.put("A#",466.16f);
        noteFrequencies.put("B",493.88f);
    }

    public static double getFrequency(String note) {
        // The last character is the octave, so C#3 gives tag C# and octave 3, and 277.18 × 2^(3-4)
        // = 138.59 Hz; a tag missing from the table makes get return null, which throws when
        // unboxed.
        String noteTag = note.substring(0, note.length() - 1);
        int period = Integer.parseInt(note.substring(note.length() - 1));
        double baseFreq = noteFrequencies.get(noteTag);
        return baseFreq * Math.pow(2, period - 4);
    }

    public static List<String> getAllNotes() {
        List<String> notes = new ArrayList<>();
        // Yields 96 names, octave by octave, from C0 to B7.
        for (int i = 0; i <= 7; i++) {
            for (int j = 0; j < noteNames.size(); j++) {
                String n = noteNames.get(j) + i;
                notes.add(n);
            }
        }

        return notes;
    }

    public static List<String> getTuningNotes(Instrument instr) {
        // List order is the row order in TunerPanel, so index 0 becomes String 1.
        if(instr == Instrument.BASS_4) {
            return Arrays.asList("G2", "D2", "A1", "E1");
        }
        else if (instr == Instrument.BASS_5){
            return Arrays.asList("G2", "D2", "A1", "E1", "B0");
        }
        else if (instr == Instrument.MANDOLIN) {
            return Arrays.asList("E5", "A4", "D4", "G3");
        }
        else if (instr == Instrument.UKULELE) {
            return Arrays.asList("A4", "E4", "C4", "G4");
        }
        else if (instr == Instrument.GUITAR) {
            return Arrays.asList("E4", "B3", "G3", "D3", "A2", "E2");
        }
        else if (instr == Instrument.KEYBOARD) {
            return Arrays.asList("C2-C6");
        }

        // Any other instrument, null included, gets an empty list and therefore no string rows.
        return new ArrayList<>(0);
    }
}
