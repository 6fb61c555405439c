package com.belnoria.acousterrguitartuner.instrument;

/**
 * Stores the available instruments
 *
 */
public enum Instrument {
    /**
     * GUITAR supplies the default reference notes when a PitchTuner is built.
     */
    GUITAR,
    UKULELE,
    MANDOLIN,
    BASS_5,
    BASS_4,
    KEYBOARD
}
