/*
 * Describes one rank's horizontal band of a parent problem. It keeps the full x width, takes a
 * block of consecutive rows computed from rank and numRanks, and wraps each of the parent's six
 * arrays in a SubArray2D starting at offset_y. Total sizes come from the parent so a band can be
 * related to the whole grid. swapArrays exchanges only this object's references, mirroring the
 * parent's double buffering.
 */
package org.nm.challenge.wave;

import org.nm.challenge.arrays.IArray2D;
import org.nm.challenge.arrays.SubArray2D;

/**
 * Implements a subset of a wave problem. 
 * @see FullWaveProblemSetup
 *
 */
public class SubWaveProblemSetup implements IProblemSetup {
    private SubArray2D HNew;
    private SubArray2D UNew;
    private SubArray2D VNew;
    private SubArray2D H;
    private SubArray2D U;
    private SubArray2D V;
    private final int size_x;
    private final int size_y;
    private final int numRanks;
    private final int rank;
    private final int offset_y;
    private final int total_size_y;
    private final boolean wavePhysics;

    public SubWaveProblemSetup(int rank, int numRanks, IProblemSetup parentProblemSetup) {
        this.rank = rank;
        this.numRanks = numRanks;
        this.size_x = parentProblemSetup.getSizeX();
        // Size and offset are both derived from the parent's getSizeY. numRanks must be positive,
        // since zero makes the integer division throw ArithmeticException.
        this.size_y = calcSizeY(parentProblemSetup.getSizeY());
        this.offset_y = calcYOffset(parentProblemSetup.getSizeY());
        this.total_size_y = parentProblemSetup.getTotalSizeY();
        this.wavePhysics = parentProblemSetup.isWavePhysics();
        // Each view covers size_y + 2 rows, which is the band plus two padding rows, matching the
        // parent's padded layout.
        this.H = new SubArray2D(parentProblemSetup.getH(), size_y + 2, offset_y);
        this.U = new SubArray2D(parentProblemSetup.getU(), size_y + 2, offset_y);
        this.V = new SubArray2D(parentProblemSetup.getV(), size_y + 2, offset_y);
        this.HNew = new SubArray2D(parentProblemSetup.getNewH(), size_y + 2, offset_y);
        this.UNew = new SubArray2D(parentProblemSetup.getNewU(), size_y + 2, offset_y);
        this.VNew = new SubArray2D(parentProblemSetup.getNewV(), size_y + 2, offset_y);
    }

    @Override
    public IArray2D getH() {
        return H;
    }

    @Override
    public IArray2D getU() {
        return U;
    }

    @Override
    public IArray2D getV() {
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

    public int getNumRanks() {
        return numRanks;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return offset_y;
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
        return total_size_y;
    }

    @Override
    public boolean isWavePhysics() {
        return wavePhysics;
    }

    @Override
    public void swapArrays() {
        // The parent's own references are untouched, so swapping here does not change what the
        // parent returns.
        SubArray2D tmp = H;
        H = HNew;
        HNew = tmp;
        tmp = U;
        U = UNew;
        UNew = tmp;
        tmp = V;
        V = VNew;
        VNew = tmp;
    }

    // Rows are split evenly; the first (total % numRanks) ranks get one extra row
    private int calcSizeY(int total_size_y) {
        // Example: with 10 rows and 3 ranks the base is 3 and the remainder 1, so rank 0 gets 4
        // rows and ranks 1 and 2 get 3 each.
        return (total_size_y / numRanks) + ((rank < (total_size_y % numRanks)) ? 1 : 0);
    }

    /**
     * Computes rank times the base plus min(rank, remainder), the number of extra rows given to
     * earlier ranks. With 10 rows and 3 ranks the offsets are 0, 4 and 7, so the bands 0-3, 4-6
     * and 7-9 tile the grid without gaps.
     */
    private int calcYOffset(int total_size_y) {
        int offset = rank * (total_size_y / numRanks);
        // Once rank exceeds the remainder, all extra rows lie before it. When rank equals the
        // remainder, both branches add the same amount.
        if (rank > (total_size_y % numRanks)) {
            offset += total_size_y % numRanks;
        } else {
            offset += rank;
        }
        return offset;
    }

}
