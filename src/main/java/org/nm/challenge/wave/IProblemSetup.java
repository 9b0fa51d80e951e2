package org.nm.challenge.wave;

import org.nm.challenge.arrays.IArray2D;

/**
 * A common interface that provides access to setup information and wave problem arrays.
 *
 */
public interface IProblemSetup {

    public IArray2D getH();

    public IArray2D getU();

    public IArray2D getV();

    public IArray2D getNewH();

    public IArray2D getNewU();

    public IArray2D getNewV();

    /**
     * These give where this setup's rows and columns start within the total grid.
     */
    public int getOffsetX();

    public int getOffsetY();

    public int getSizeX();

    public int getSizeY();

    public int getTotalSizeX();

    public int getTotalSizeY();

    public boolean isWavePhysics();

    /**
     * After this call, the values written to the new arrays are returned as the current state.
     */
    public void swapArrays();
}
