/*
 * Carries one tuner reading from detection to the display fragments: a frequency, a note name and
 * a cents offset. equals compares all three fields, using Double.compare and Float.compare for the
 * numbers. The hash joins the same three fields into one string, so equal readings hash alike.
 */
package com.belnoria.acousterrguitartuner.audio.reading;

public class TuningReading {
    private double frequency;
    private String  noteName;
    private float cents;
    public String getNoteName() {
        return noteName;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public void setCents(float cents) {
        this.cents = cents;
    }

    public void setNoteName(String name) {
        this.noteName = name;
    }

    public double getFrequency() {
        return this.frequency;
    }

    public float getCents() {
        return cents;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TuningReading that = (TuningReading) obj;
        // noteName must be set before two readings are compared, because a null name here throws a
        // NullPointerException.
        return Double.compare(that.frequency, frequency) == 0 &&
                Float.compare(that.cents, cents) == 0 &&
                noteName.equals(that.noteName);
    }

    @Override
    public int hashCode() {
        String combined = noteName+'_'+frequency+'_'+cents;
        return combined.hashCode();
    }
}
