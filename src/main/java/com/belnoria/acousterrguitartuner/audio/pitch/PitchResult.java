/*
 * Holds one pitch estimate: a frequency, a voiced flag and a probability, with -1 meaning no
 * estimate. The copy constructor, copy and clone each build a separate instance with the same
 * values, so a caller can keep a snapshot while a detector goes on reusing its own result object.
 */
package com.belnoria.acousterrguitartuner.audio.pitch;

public class PitchResult {
    private float frequency;
    private boolean voiced;
    private float probability;

    public PitchResult() {
        this.frequency = -1.0f;
        this.probability = -1.0f;
        this.voiced = false;
    }

    public PitchResult(PitchResult other) {
        this.frequency = other.frequency;
        this.probability = other.probability;
        this.voiced = other.voiced;
    }

    public void setVoiced(boolean voiced){
        this.voiced = voiced;
    }

    public float getFrequency() {
        return frequency;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public void setProbability(float prob) {
        this.probability = prob;
    }

    public float getProbability() {
        return probability;
    }

    public PitchResult copy(){
        return new PitchResult(this);
    }

    @Override
    public Object clone() {
        return copy();
    }
}
