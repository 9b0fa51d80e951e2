package org.nm.challenge.wave;

/**
 * Implementations must provide a local "H" value (wave height information).
 *
 */
public interface IWaveWorker extends Runnable {

    /**
     * Returns the height value this worker computed.
     */
    public double getLocalH();
}
