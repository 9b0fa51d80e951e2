/*
 * Maps a scalar to an RGB triple by clamping it to 0..1 and splitting that range into four linear
 * segments, each pinning one channel to 0 and ramping another while the rest stay at 1. The int
 * overload divides by 256 first, and the double overload scales the float channels to 0..255.
 */
package org.nm.challenge.display.colorramp;

/**
 * Calculate a rainbow color. 0 values are blue, 0.25 is cyan, 0.5 is green, 0.75 is yellow, 1 is red.
 *
 */
public class CalculatedRainbowColorRamp implements IColorRamp {

    @Override
    public int[] getColor(int val) {
        // Dividing by 256 maps 0..255 onto 0..0.996, so index 255 gives green 0.016 rather than
        // pure red.
        return getColor(val / 256.0);
    }

    @Override
    public int[] getColor(double val) {
        float[] fcolors = getColor(val, 0, 1);
        // The casts truncate, so a channel of 0.5 becomes 127, not 128.
        return new int[] { (int) (255 * fcolors[0]), (int) (255 * fcolors[1]), (int) (255 * fcolors[2]) };
    }

    private float[] getColor(double v, double vmin, double vmax) {
        float[] c = { 1.0f, 1.0f, 1.0f }; // white
        if (v < vmin)
            v = vmin;
        if (v > vmax)
            v = vmax;
        double dv = vmax - vmin;

        // Example: v = 0.1 gives red 0, green 0.4, and blue left at 1.
        if (v < (vmin + 0.25 * dv)) {
            c[0] = 0f;
            c[1] = (float) (4 * (v - vmin) / dv);
        } else if (v < (vmin + 0.5 * dv)) {
            c[0] = 0f;
            // Blue falls from 1 to 0 across 0.25..0.5; v = 0.375 gives 0.5.
            c[2] = (float) (1 + 4 * (vmin + 0.25 * dv - v) / dv);
        } else if (v < (vmin + 0.75 * dv)) {
            c[0] = (float) (4 * (v - vmin - 0.5 * dv) / dv);
            c[2] = 0f;
        } else {
            c[1] = (float) (1 + 4 * (vmin + 0.75 * dv - v) / dv);
            c[2] = 0f;
        }

        return c;
    }

}
