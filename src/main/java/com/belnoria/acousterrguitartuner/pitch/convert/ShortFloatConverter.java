/*
 * Converts 16-bit PCM samples to floats in [-1, 1], writing only as many as the shorter array
 * holds.
 */
package com.belnoria.acousterrguitartuner.pitch.convert;

public class ShortFloatConverter implements SampleConverter {

	@Override
	public void convertSamples(final short[] input, final float[] converted) {
		final int inputMax = input.length;
		final int convertedMax = converted.length;
		for (int n=0; n<inputMax && n<convertedMax; n++) {
			// Dividing by -32768 flips the sign: 16384 becomes -0.5 and -32768 becomes 1.0.
			converted[n] = input[n] / (float) Short.MIN_VALUE;
			converted[n] = (converted[n] < -1.0f) ? -1.0f : Math.min(converted[n], 1.0f);
		}
	}
}
