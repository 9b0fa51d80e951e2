/*
 * Enumerates four initialization modes for choosing how a wave problem starts.
 */
package org.nm.challenge.wave;

public enum Initialization {
    GAUSSIAN,
    LINEAR_X,
    CIRCLE,
    SQUARE,
}
