package com.belnoria.acousterrguitartuner.audio.pitch;

/**
 * Calls must not overlap, because every detection rewrites the shared difference array and the
 * single result object.
 */
public final class YinPitchDetector {

    /**
     * The default YIN threshold value.
     */
    private static final double YIN_DEFAULT_THRESHOLD = 0.20;

    private final float sampleRate;
    /**
     * The result of the detection is written here.
     */
    private final PitchResult result;

    /**
     * The actual YIN threshold.
     */
    private final double threshold;

    /**
     * The difference function.
     */
    private final float difference[];
    
    public YinPitchDetector(float sampleRate, int audioBufferSize) {
        this(sampleRate, audioBufferSize, YIN_DEFAULT_THRESHOLD);
    }

    public YinPitchDetector(float sampleRate, int audioBufferSize, double threshold) {
        this.sampleRate = sampleRate;
        this.threshold = threshold;
        // Lags run from 0 to size/2-1, so the input needs at least 2*length-1 samples. With 4096
        // samples there are 2048 lags, and the lowest pitch at 44100 Hz is about 44100/2047,
        // roughly 21.5 Hz.
        this.difference = new float[audioBufferSize / 2];
        this.result = new PitchResult();
    }

    /**
     * Refines the estimated lag using its neighbouring values.
     */
    private float interpolate(int tauEstimate) {
        // Try to interpolate in order to achieve better precision.
        float betterTau;
        final int x0;
        final int x2;

        if (tauEstimate < 1) {
            x0 = tauEstimate;
        } else {
            x0 = tauEstimate - 1;
        }
        if (tauEstimate + 1 < difference.length) {
            x2 = tauEstimate + 1;
        } else {
            x2 = tauEstimate;
        }
        // At the edge of the array only two points exist, so the smaller of the two is kept
        // without fitting a curve.
        if (x0 == tauEstimate) {
            if (difference[tauEstimate] <= difference[x2]) {
                betterTau = tauEstimate;
            } else {
                betterTau = x2;
            }
        } else if (x2 == tauEstimate) {
            if (difference[tauEstimate] <= difference[x0]) {
                betterTau = tauEstimate;
            } else {
                betterTau = x0;
            }
        } else {
            // This fits a parabola through three points. With s0=0.3, s1=0.1 and s2=0.2 the offset
            // is -0.1/(2*-0.3), about +0.167, so lag 100 becomes 100.17.
            float s0 = difference[x0];
            float s1 = difference[tauEstimate];
            float s2 = difference[x2];
            // fit a 2nd order polynomial
            // to get a better approximation of tau
            betterTau = tauEstimate + (s2 - s0) / (2 * (2 * s1 - s2 - s0));
        }
        return betterTau;
    }

    /**
     * Difference function.
     */
    private void computeDifference(final float[] audioBuffer) {
        // Calculate the difference for difference shift values (tau) for the half of the samples.
        for (int tau = 0; tau < difference.length; tau++) {
            difference[tau] = 0;
        }
        // The cost is quadratic: 2048 lags give about 4.2 million squared differences per call.
        // Lag 0 is left at 0.
        for (int tau = 1; tau < difference.length; tau++) {
            // Loop through the buffer
            for (int index = 0; index < difference.length; index++) {
                float delta = audioBuffer[index] - audioBuffer[index + tau];
                difference[tau] += delta * delta;
            }
        }
    }

    /**
     * Cumulative mean normalized difference function.
     */
    private void cumulativeMeanNormalize() {
        float runningSum = 0;
        difference[0] = 1;

        for (int tau = 1; tau < difference.length; tau++) {
            runningSum += difference[tau];
            // Each value is divided by the running mean. Silent input leaves the sum at 0 and the
            // products NaN. NaN never passes the threshold test, so silence reads as unvoiced.
            difference[tau] *= tau / runningSum;
        }
    }

    /**
     * Finds the first lag whose normalized difference falls below the threshold.
     *
     * @return period -1 if not pitch found or period value
     */
    private int absoluteThreshold() {
        int tau;
        // first two positions in cumulativeMeanDifference are always 1
        // so start at index 2
        for (tau = 2; tau < difference.length; tau++) {
            if (difference[tau] < threshold) {
                // After the first dip below the threshold, this walks on down to the local
                // minimum.
                while (tau + 1 < difference.length && difference[tau + 1] < difference[tau]) {
                    tau++;
                }
                result.setProbability(1 - difference[tau]);
                break;
            }
        }
        // if no threshold found ...
        if (tau == difference.length || difference[tau] >= threshold) {
            tau = -1;
            result.setProbability(0);
            result.setVoiced(false);
        } else {
            result.setVoiced(true);
        }
        return tau;
    }

    /**
     * Performs YIN pitch detection for the given audio buffer.
     *
     * @param audioBuffer the buffer with audio samples
     * @return the detection result, with a frequency of -1 if no pitch is detected.
     */
    public PitchResult detectPitch(final float[] audioBuffer) {

        computeDifference(audioBuffer);

        cumulativeMeanNormalize();

        final int minimumLag = absoluteThreshold();

        if (minimumLag != -1) {
            final float actualLag = interpolate(minimumLag);
            // For example, 44100 / 100.17 gives about 440.3 Hz.
            result.setFrequency(sampleRate / actualLag);
        } else {
            result.setFrequency(-1);
        }

        return result;
    }
}
