/*
 * Holds the whole-grid state of a wave simulation: two buffers each for H, U and V, every one with
 * two extra rows and columns beyond the requested size. getH, getU and getV return the current
 * buffers and the getNew accessors return the ones to write. swapArrays exchanges the two roles,
 * so a step writes the new buffers and then swaps. Offsets are zero and total sizes equal the
 * sizes because this setup spans the full grid. SubWaveProblemSetup wraps these arrays in row
 * bands.
 */
package org.nm.challenge.wave;

import org.nm.challenge.arrays.Array2D;
import org.nm.challenge.arrays.IArray2D;

/**
 * Wave problem setup.
 * Contains the H, U, and V arrays and provides access to them as well as the new arrays.
 *
 */
public class FullWaveProblemSetup implements IProblemSetup {

    private final Array2D H_0;
    private final Array2D U_0;
    private final Array2D V_0;
    private final Array2D H_1;
    private final Array2D U_1;
    private final Array2D V_1;
    private Array2D HNew;
    private Array2D UNew;
    private Array2D VNew;
    private Array2D H;
    private Array2D U;
    private Array2D V;
    private final int size_x;
    private final int size_y;
    private final boolean wavePhysics;

    /**
     * Note the argument order: rows (y) come before columns (x).
     */
    public FullWaveProblemSetup(int size_y, int size_x, boolean wavePhysics) {
        this.size_x = size_x;
        this.size_y = size_y;
        this.wavePhysics = wavePhysics;
        H_0 = new Array2D(size_y + 2, size_x + 2);
        U_0 = new Array2D(size_y + 2, size_x + 2);
        V_0 = new Array2D(size_y + 2, size_x + 2);
        H_1 = new Array2D(size_y + 2, size_x + 2);
        U_1 = new Array2D(size_y + 2, size_x + 2);
        V_1 = new Array2D(size_y + 2, size_x + 2);
        // At first the _0 arrays are the write targets and the _1 arrays are current. Each swap
        // alternates them.
        HNew = H_0;
        H = H_1;
        UNew = U_0;
        U = U_1;
        VNew = V_0;
        V = V_1;
    }

    @Override
    public Array2D getH() {
        return H;
    }

    @Override
    public Array2D getU() {
        return U;
    }

    @Override
    public Array2D getV() {
        return V;
    }

    @Override
    public IArray2D getNewH() {
        return HNew;
    }

    @Override
    public IArray2D getNewU() {
        return UNew;
    }

    @Override
    public IArray2D getNewV() {
        return VNew;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int getSizeX() {
        return size_x;
    }

    @Override
    public int getSizeY() {
        return size_y;
    }

    @Override
    public int getTotalSizeX() {
        return size_x;
    }

    @Override
    public int getTotalSizeY() {
        return size_y;
    }

    @Override
    public boolean isWavePhysics() {
        return wavePhysics;
    }

    @Override
    public void swapArrays() {
        // Only references move and no data is copied, so the buffer just written becomes the one
        // getH returns.
        Array2D tmp = H;
        H = HNew;
        HNew = tmp;
        tmp = U;
        U = UNew;
        UNew = tmp;
        tmp = V;
        V = VNew;
        VNew = tmp;
    }
}
