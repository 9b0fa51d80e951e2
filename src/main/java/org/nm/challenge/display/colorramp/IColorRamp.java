/*
 * Contract for mapping an int index or a double value to an int color array.
 */
package org.nm.challenge.display.colorramp;

public interface IColorRamp {
    public abstract int[] getColor(int index);

    public abstract int[] getColor(double val);
}
