package com.belnoria.acousterrguitartuner.pitch.convert;

/**
 * Converts short (PCM) samples to float samples.
 *
 */
public interface SampleConverter {
	/**
	 * Converts short samples (PCM) to float samples.
	 * @param input The input array to convert.
	 * @param converted The converted samples. Needed to avoid repeated allocations.
	 */
	void convertSamples(short[] input, float[] converted);
}
