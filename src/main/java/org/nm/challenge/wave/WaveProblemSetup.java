package org.nm.challenge.wave;

import org.nm.challenge.arrays.Array2D;
import org.nm.challenge.arrays.IArray2D;

/**
 * This class maintains the data needed to work on the wave equations.
 *
 */
public class WaveProblemSetup implements IProblemSetup {

    
    // the H and U and V arrays, however allocated
    private final Array2D H_0;
    private final Array2D U_0;
    private final Array2D V_0;
    
    private final Array2D H_1;
    private final Array2D U_1;
    private final Array2D V_1;
    
    // HNew, Unew and VNew always refer to either the 0 or 1 array but HNew and H (for example)
    // will refer to different arrays.
    private Array2D HNew;
    private Array2D UNew;
    private Array2D VNew;
    
    // the current array
    private Array2D H;
    private Array2D U;
    private Array2D V;
    
    private final int size_x;
    private final int size_y;
    private final boolean wavePhysics;
    
    /**
     * Constructor
     * @param size_y
     * @param size_x
     * @param wavePhysics true if this is a wave physics problem, false if diffusion
     */
    public WaveProblemSetup(int size_y, int size_x, boolean wavePhysics) {
        
        this.size_x = size_x;
        this.size_y = size_y;
        this.wavePhysics = wavePhysics;
        
        // Each array has one ghost cell on every side, so the interior runs from index 1 to size
        // in each direction. For example, size_x 100 gives 102 columns, numbered 0 to 101.
        H_0 = new Array2D(size_y + 2, size_x + 2);
        U_0 = new Array2D(size_y + 2, size_x + 2);
        V_0 = new Array2D(size_y + 2, size_x + 2);           
        H_1 = new Array2D(size_y + 2, size_x + 2);
        U_1 = new Array2D(size_y + 2, size_x + 2);
        V_1 = new Array2D(size_y + 2, size_x + 2);
        
        // The New and current references start on different arrays. swapArrays only exchanges
        // them, so they never point at the same array.
        HNew = H_0;
        H = H_1;
        
        UNew = U_0;
        U = U_1;
        
        VNew = V_0;
        V = V_1;
        
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getH()
     */
    @Override
    public Array2D getH() {
        return H;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getU()
     */
    @Override
    public Array2D getU() {
        return U;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getV()
     */
    @Override
    public Array2D getV() {
        return V;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getNewH()
     */
    public IArray2D getNewH() {
        return HNew;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getNewU()
     */
    public IArray2D getNewU() {
        return UNew;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getNewV()
     */
    public IArray2D getNewV() {
        return VNew;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getOffsetX()
     */
    public int getOffsetX() {
        return 0;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getOffsetY()
     */
    public int getOffsetY() {
        return 0;
    }
  
    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getSizeX()
     */
    public int getSizeX() {
        return size_x;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getSizeY()
     */
    public int getSizeY() {
        return size_y;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getTotalSizeX()
     */
    public int getTotalSizeX() {
        return size_x;
    }

    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#getTotalSizeY()
     */
    public int getTotalSizeY() {
        return size_y;
    }
    
    /* (non-Javadoc)
     * @see org.nm.challenge.wave.IProblemSetup#isWavePhysics()
     */
    public boolean isWavePhysics() {
        return wavePhysics;
    }

    /**
     * After one iteration completes and the result is stored in "*New", this method
     * swaps the pointers so that the results are, the next iteration, considered to
     * be the input data.
     */
    public void swapArrays() {
        // swap pointers
        Array2D tmp = this.H;
        this.H = this.HNew;
        this.HNew = tmp;
        
        tmp = this.U;
        this.U = this.UNew;
        this.UNew = tmp;
        
        tmp = this.V;
        this.V = this.VNew;
        this.VNew = tmp;
    }
    

}
