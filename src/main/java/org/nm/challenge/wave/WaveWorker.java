package org.nm.challenge.wave;

import org.nm.challenge.arrays.Array2D;
import org.nm.challenge.arrays.IArray2D;

public class WaveWorker implements IWaveWorker {

    /**
     * The time step and grid spacing give a ratio deltaT/deltaX of 0.05, which scales every flux
     * difference below.
     */
    private final double deltaT = 0.05;
    private final double deltaX = 1.0;
    private final double deltaY = 1.0;
    private final double g = 9.8;
    
    /**
     * Holds the local value for h for this iteration.
     */
    private double localH = 0.0;
    
    /**
     * The x size of this worker's region of the wave area, excluding the ghost cells.
     */
    private final int size_x;
    
    /**
     * The y size of this worker's region of the wave area, excluding the ghost cells.
     */
    private final int size_y;
    /**
     * This is the height of the whole grid, not of this worker's strip. The initializers use it to
     * find the vertical centre in global row numbers.
     */
    private final int total_size_y;
    private final int rank;
    private final int debug;
    
    private SubWaveProblemSetup problemSetup;
    
    protected final Wave wave;
    private final Initialization initType;
    
    /**
     * Working array, created by the ctor for reuse.
     */
    private final Array2D Hx2D;
    private final Array2D Ux2D;
    private final Array2D Vx2D;
    
    /**
     * Working array, created by the ctor for reuse.
     */
    private final Array2D Hy2D;
    private final Array2D Uy2D;
    private final Array2D Vy2D;
    
    /**
     * @param wave the wave that created this worker
     * @param initType the type of initialization to do
     * @param parentProblemSetup the problem setup object from the parent wave, used to locate this
     *   worker's subregion within the grid
     * @param rank my rank
     * @param numRanks the number of ranks in the problem
     * @param debug debug level
     */
    public WaveWorker(Wave wave, Initialization initType, IProblemSetup parentProblemSetup, int rank, int numRanks, int debug) {
        this.wave = wave;
        this.rank = rank;
        this.total_size_y = parentProblemSetup.getTotalSizeY();
        
        this.problemSetup = new SubWaveProblemSetup(rank, numRanks, parentProblemSetup);
        
        this.size_x = problemSetup.getSizeX();
        this.size_y = problemSetup.getSizeY();
        
        this.debug = debug;
        this.initType = initType;
        
        // There is one x-interface between each pair of neighbouring columns 0..size_x+1, so there
        // are size_x+1 columns. Rows cover only the interior, so row j here belongs to H row j+1.
        this.Hx2D = new Array2D(size_y, size_x + 1);
        this.Ux2D = new Array2D(size_y, size_x + 1);
        this.Vx2D = new Array2D(size_y, size_x + 1);
        
        // There are size_y+1 y-interfaces between rows 0..size_y+1. Columns cover only the
        // interior, so column i here belongs to H column i+1.
        this.Hy2D = new Array2D(size_y + 1, size_x);
        this.Uy2D = new Array2D(size_y + 1, size_x);
        this.Vy2D = new Array2D(size_y + 1, size_x);
    }

    public int getDebug() {
        return debug;
    }

    public synchronized double getLocalH() {
        return localH;
    }

    /**
     * @return the rank
     */
    public int getRank() {
        return rank;
    }
    
    /**
     * @return the size_x
     */
    public int getSize_x() {
        return size_x;
    }

    /**
     * @return the size_y
     */
    public int getSize_y() {
        return size_y;
    }

    /**
     * @return the wave
     */
    public Wave getWave() {
        return wave;
    }


    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {

        // Ghost cells are filled before the first total is taken and before the wave is told that
        // this worker is ready.
        initialize();
        setBoundaryConditions();
        calcLocalH();
        initializationComplete();
        
        
        int nIterations = wave.getNIterations();
        for (int i = 0; i < nIterations; ++i) {
            
            try {
                iterate(i);
            } catch (InterruptedException e) {
                return;
            }

        }
    }

    /**
     * Calculates the total H level of this worker's region of the wave area, excluding the ghost
     * cells, and stores it in localH.
     */
    private void calcLocalH() {
        
        double myH = 0.0;
        double[][] H = getH().getData();
        
        // Only interior cells are summed. Ghost cells copy their neighbours, so including them
        // would count edge values twice.
        for (int j = 1; j <= size_y; ++j) {
            for (int i = 1; i <= size_x; ++i) {
                myH += H[j][i];
            }
        }
        
        // This write pairs with the synchronized getLocalH, so another thread reads a finished
        // sum.
        synchronized (this) {
            this.localH = myH;
        }
        
    }

    /**
     * @param iter for debug msgs
     */
    private void diffusionPhysics(int iter) {
        if (hasDebugOutput()) {
            System.out.println("Before 1st pass");
        }
        
        double[][] dH = getH().getData();
        double[][] dHNew = getNewH().getData();
        
        // With factor 0.25 the update reduces to the mean of the four neighbours. For example,
        // neighbours 4, 4, 8 and 0 give 4 whatever the centre value. The stencil reads ghost rows
        // and columns, so these must be set beforehand.
        double factor = 0.25;
        
        for (int j = 1; j <= size_y; ++j) {
            for (int i = 1; i <= size_x; ++i) {
                dHNew[j][i] = dH[j][i] + factor * (dH[j + 1][i] + dH[j - 1][i] + (dH[j][i + 1] + dH[j][i - 1]) - 4.0 * dH[j][i]); 
            }
        }
    }

    /**
     * Notifies the wave that initialization is complete.
     */
    private void initializationComplete() {
        wave.workerInitCompleted(this);
    }

    private void initialize() {

        switch (this.initType) {
        case GAUSSIAN:
            // The Gaussian uses a width of 10 grid points. The circle uses a radius of 50 and the
            // square a half-width of 50.
            initializeGaussianCenter(10.0);
            break;
            
        case LINEAR_X:
            initializeLinearX();
            break;
            
        case CIRCLE:
            initializeCircle(50);
            break;
            
        case SQUARE:
            initializeSquare(50);
            break;
            
        default:
            break;

        }

    }

    /**
     * Initialize the field with a circle in the center of the grid.  The circle has a height of 10 units and a
     * radius specified by radius.
     * 
     * @param radius the radius of the circle, in grid points
     */
    private void initializeCircle(int radius) {

        double[][] H = getH().getData();
        double[][] U = getU().getData();
        double[][] V = getV().getData();
        // The grid is split into strips only along y. The vertical centre is therefore global and
        // is compared with jGlobal, while the horizontal centre is local. For example, with
        // total_size_y 100 the centre is row 50, and a worker with offset_y 50 maps its row 1 to
        // global row 51.
        int jCenter = this.total_size_y / 2;
        int iCenter = this.size_x / 2;
        int offset_y = this.problemSetup.getOffsetY();
        
        for (int j = 1; j <= size_y; ++j) {
            
            int jGlobal = j + offset_y;
            int dj = Math.abs(jGlobal - jCenter);
            
            // Ghost columns are filled here, but ghost rows are not. Those rows are left to
            // setBoundaryConditions or to whatever else writes them.
            for (int i = 0; i <= size_x + 1; ++i) {
                
                int di = Math.abs(i - iCenter);
                if ((dj * dj + di * di) <= radius * radius) {
                    H[j][i] = 10.0;
                } else {
                    // The wave physics divides by H, so the circle stands on water of height 3.
                    H[j][i] = problemSetup.isWavePhysics() ? 3.0 : 0.0;
                }
                U[j][i] = 0.0;
                V[j][i] = 0.0;
            }
        }

        // Only this initializer also fills the New arrays with the starting state.
        getNewH().copy(getH());
        getNewU().copy(getU());
        getNewV().copy(getV());

    }
    
    /**
     * Initialize the field with a Gaussian bump centered in the grid.
     * 
     * @param sigma the width of the Gaussian, in grid points
     */
    private void initializeGaussianCenter(double sigma) {

        double[][] H = getH().getData();
        double[][] U = getU().getData();
        double[][] V = getV().getData();
        double sigma2 = sigma * sigma;
        int jCenter = this.total_size_y / 2;
        int iCenter = this.size_x / 2;
        int offset_y = this.problemSetup.getOffsetY();
        
        for (int j = 1; j <= size_y; ++j) {
            
            int jGlobal = j + offset_y;
            int dy2 = ((jGlobal - jCenter) * (jGlobal - jCenter));
            
            for (int i = 0; i <= size_x + 1; ++i) {
                int dx2 = ((i - iCenter) * (i - iCenter));
                // H ranges from 10 at the centre down towards 3 far away. The int distance is
                // divided by a double, so the division is not truncated. For example, a distance
                // of 10 gives 3 + 7·e⁻¹, about 5.58.
                H[j][i] = 3.0 + 7.0 * Math.exp(-(dx2 + dy2) / sigma2);
                U[j][i] = 0.0;
                V[j][i] = 0.0;

            }
        }
    }

    /**
     * Initializes the field to a linear decline in H across the x (horizontal) direction.
     */
    private void initializeLinearX() {

        double[][] H = getH().getData();
        double[][] U = getU().getData();
        double[][] V = getV().getData();

        // (size_x+1)/2 is integer division. For example, size_x 100 gives 50, so deltaH is 0.16
        // and H falls from 10 at i=0 to 2 at i=50.
        double deltaH = 8.0 / ((size_x + 1)/2);

        for (int j = 1; j <= size_y; ++j) {

            for (int i = 0; i <= size_x + 1; ++i) {
                H[j][i] = 2.0;
                U[j][i] = 0.0;
                V[j][i] = 0.0;
            }

            // The slope ends at exactly 2.0 at the midpoint, which matches the flat level on the
            // right.
            for (int i = 0; i <= (size_x + 1)/2; ++i) {
                H[j][i] = 10.0 - deltaH * i;
            }
        }
        
    }

    /**
     * Initialize the field with a square in the center of the grid.  The square has a height of 10 units and a
     * half-width specified by radius.
     * 
     * @param radius the half-width of the square, in grid points
     */
    private void initializeSquare(int radius) {

        double[][] H = getH().getData();
        double[][] U = getU().getData();
        double[][] V = getV().getData();
        int jCenter = this.total_size_y / 2;
        int iCenter = this.size_x / 2;
        int offset_y = this.problemSetup.getOffsetY();
              
        for (int j = 1; j <= size_y; ++j) {

            int jGlobal = j + offset_y;
            int dj = Math.abs(jGlobal - jCenter);
            
            for (int i = 0; i <= size_x + 1; ++i) {
                
                int di = Math.abs(i - iCenter);
                // Both distances are at most radius, so the square is 2·radius+1 points wide.
                if ((dj <= radius) && (di <= radius)) {
                    H[j][i] = 10.0;
                } else {
                    // The wave physics divides by H, so the square stands on water of height 3.
                    H[j][i] = problemSetup.isWavePhysics() ? 3.0 : 0.0;
                }
                U[j][i] = 0.0;
                V[j][i] = 0.0;
            }
        }

    }

    /**
     * Do an iteration of physics on this worker's region of the wave, then swap the arrays,
     * set the boundary conditions and notify the wave.
     * 
     * @param iter the iteraton number, zero for the first iteration
     * @throws InterruptedException if this thread is interrupted while notifying the wave
     */
    private void iterate(int iter) throws InterruptedException {

        if (problemSetup.isWavePhysics()) {
            wavePhysics(iter);
        } else {
            diffusionPhysics(iter);
        }
        
        // The swap must come first. Boundary conditions, the total and the notification all act on
        // the current arrays, which now hold the new step.
        problemSetup.swapArrays();
        
        // setBoundaryConditions operates on the current arrays, H, U, and V, which now hold the new results.
        setBoundaryConditions();
        
        calcLocalH();
        
        wave.workerIterationCompleted(this);
    }

    /**
     * Sets the boundary conditions for this subregion.
     */
    private void setBoundaryConditions() {

        double[][] H = getH().getData();
        double[][] U = getU().getData();
        double[][] V = getV().getData();

        // vertical faces, for all y constant i=0 and i=size_x+1
        for (int j = 1; j <= size_y; ++j) {
            // These are reflecting walls. H and the tangential velocity are mirrored and the
            // normal velocity is negated. The normal velocity therefore averages to zero on the
            // wall face.
            H[j][0] = H[j][1];
            U[j][0] = -U[j][1];
            V[j][0] = V[j][1];

            H[j][size_x + 1] = H[j][size_x];
            U[j][size_x + 1] = -U[j][size_x];
            V[j][size_x + 1] = V[j][size_x];
        }

        // Bottom faces, for all x constant j=0
        if (rank == 0) {
            // These loops run after the side faces and include columns 0 and size_x+1. The corners
            // therefore take their values from the ghost columns just set.
            for (int i = 0; i <= size_x + 1; ++i) {
                H[0][i] = H[1][i];
                U[0][i] = U[1][i];
                V[0][i] = -V[1][i];
            }
        }
            
        // top faces, for all x constant j=size_y+1
        // and
        // top corners
        int numRanks = problemSetup.getNumRanks();
        if (rank == numRanks - 1) {
            for (int i = 0; i <= size_x + 1; ++i) {
                H[size_y + 1][i] = H[size_y][i];
                U[size_y + 1][i] = U[size_y][i];
                V[size_y + 1][i] = -V[size_y][i];
            }
        }


    }

    private double SQ(double d) {
        return d*d;
    }

    /**
     * @param iter for debug messge output
     */
    private void wavePhysics(int iter) {
        
        // Calculate intermediate values at the interfaces
    
        if (hasDebugOutput()) {
            System.out.println("Before 1st pass");
        }
        
        double[][] H = getH().getData();
        double[][] U = getU().getData();
        double[][] V = getV().getData();
        
        // these are calculated in the "x" direction region
        double[][] Hx = Hx2D.getData();
        double[][] Ux = Ux2D.getData();
        double[][] Vx = Vx2D.getData();

        // The first half step estimates H, U and V on each x-interface. It averages the two
        // neighbouring cells and subtracts half a time step of shallow-water flux: U for H, U²/H +
        // gH²/2 for U, and UV/H for V.
        for (int j = 0; j < size_y; ++j) {
            for (int i = 0; i <= this.size_x; ++i) {

                // Every momentum flux divides by H, so each H read here, ghost cells included,
                // must be nonzero.
                Hx[j][i] = (0.5 * (H[j + 1][i + 1] + H[j + 1][i]) - (0.5 * deltaT / deltaX) * (U[j + 1][i + 1] - U[j + 1][i]));

                Ux[j][i] = (0.5 * (U[j + 1][i + 1] + U[j + 1][i]) - (0.5 * deltaT / deltaX)
                        * (SQ(U[j + 1][i + 1]) / H[j + 1][i + 1] + 0.5 * g * SQ(H[j + 1][i + 1]) - (SQ(U[j + 1][i]) / H[j + 1][i] + 0.5 * g * SQ(H[j + 1][i]))));

                Vx[j][i] = (0.5 * (V[j + 1][i + 1] + V[j + 1][i]) - (0.5 * deltaT / deltaX) * (U[j + 1][i + 1] * V[j + 1][i + 1] / H[j + 1][i + 1] - U[j + 1][i] * V[j + 1][i] / H[j + 1][i]));

                // Level 2 prints every cell on every rank, not only on rank 0.
                if (debug >= 2) {
                    System.out.printf("1st pass x direction iter %d i %d j %d %f %f %f %f %f %f %f %f %f\n", iter, i, j, Hx[j][i], Ux[j][i], Vx[j][i], H[j + 1][i + 1],
                            H[j + 1][i], U[j + 1][i + 1], U[j + 1][i], V[j + 1][i + 1], V[j + 1][i]);
                }
            }
        }
        if (debug >= 2) {
            System.out.println();
        }

        if (hasDebugOutput()) {
            System.out.println("First pass x direction complete");
        }

        // these are calculated in the "y" direction region
        double[][] Hy = Hy2D.getData();
        double[][] Uy = Uy2D.getData();
        double[][] Vy = Vy2D.getData();
        
        // Rows 0 and size_y+1 of H are read here, so the ghost rows must already hold valid
        // values.
        for (int j = 0; j <= this.size_y; ++j) {
            for (int i = 0; i < this.size_x; ++i) {

                Hy[j][i] = (0.5 * (H[j + 1][i + 1] + H[j][i + 1]) - (0.5 * deltaT / deltaY) * (V[j + 1][i + 1] - V[j][i + 1]));

                Uy[j][i] = (0.5 * (U[j + 1][i + 1] + U[j][i + 1]) - (0.5 * deltaT / deltaY)
                        * (V[j + 1][i + 1] * U[j + 1][i + 1] / H[j + 1][i + 1] - V[j][i + 1] * U[j][i + 1] / H[j][i + 1]));

                Vy[j][i] = (0.5 * (V[j + 1][i + 1] + V[j][i + 1]) - (0.5 * deltaT / deltaY)
                        * (SQ(V[j + 1][i + 1]) / H[j + 1][i + 1] + 0.5 * g * SQ(H[j + 1][i + 1]) - (SQ(V[j][i + 1]) / H[j][i + 1] + 0.5 * g * SQ(H[j][i + 1]))));

                if (debug >= 2) {
                    System.out.printf("1st pass y direction iter %d i %d j %d %f %f %f %f %f %f %f %f %f\n", iter, i, j, Hy[j][i], Uy[j][i], Vy[j][i], H[j + 1][i + 1],
                            H[j][i + 1], U[j + 1][i + 1], U[j][i + 1], V[j + 1][i + 1], V[j][i + 1]);
                }
            }
        }
        if (debug >= 2) {
            System.out.println();
        }
        
        if (hasDebugOutput()) {
            System.out.println("First pass complete");
        }

        // Second pass, for the new values in the conservative quantities

        double[][] Hnew = getNewH().getData();
        double[][] Unew = getNewU().getData();
        double[][] Vnew = getNewV().getData();

        if (hasDebugOutput()) {
            System.out.println("Second Pass started");
        }
        for (int j = 1; j <= this.size_y; ++j) {
            for (int i = 1; i <= this.size_x; ++i) {

                // For cell (j,i), Ux[j-1][i] and Ux[j-1][i-1] are its right and left faces.
                // Vy[j][i-1] and Vy[j-1][i-1] are its top and bottom faces.
                Hnew[j][i] = H[j][i] - (deltaT / deltaX) * (Ux[j - 1][i] - Ux[j - 1][i - 1]) - (deltaT / deltaY) * (Vy[j][i - 1] - Vy[j - 1][i - 1]);

                Unew[j][i] = U[j][i] - (deltaT / deltaX)
                        * (SQ(Ux[j - 1][i]) / Hx[j - 1][i] + 0.5 * g * SQ(Hx[j - 1][i]) - (SQ(Ux[j - 1][i - 1]) / Hx[j - 1][i - 1] + 0.5 * g * SQ(Hx[j - 1][i - 1])))
                        - (deltaT / deltaY) * (Vy[j][i - 1] * Uy[j][i - 1] / Hy[j][i - 1] - Vy[j - 1][i - 1] * Uy[j - 1][i - 1] / Hy[j - 1][i - 1]);

                Vnew[j][i] = V[j][i]
                        - (deltaT / deltaX) * (Ux[j - 1][i] * Vx[j - 1][i] / Hx[j - 1][i] - Ux[j - 1][i - 1] * Vx[j - 1][i - 1] / Hx[j - 1][i - 1])
                        - (deltaT / deltaY) * (SQ(Vy[j][i - 1]) / Hy[j][i - 1] + 0.5 * g * SQ(Hy[j][i - 1]) - (SQ(Vy[j - 1][i - 1]) / Hy[j - 1][i - 1] + 0.5 * g * SQ(Hy[j - 1][i - 1])));

                if (debug >= 2) {
                    System.out.printf("2nd pass iter %d i %d j %d %f %f %f %f %f %f %f %f %f %f\n", iter, i, j, Hnew[j][i], Unew[j][i], Vnew[j][i], H[j][i], U[j][i],
                            V[j][i], Hx[j - 1][i - 1], Hx[j - 1][i], Ux[j - 1][i - 1], Ux[j - 1][i]);
                }
            }
        }
        if (debug >= 2) {
            System.out.println();
        }
        if (hasDebugOutput()) {
            System.out.println("Second pass complete");
        }

        if (hasDebugOutput()) {
            System.out.println("Done calculations");
        }
    }

    /**
     * @return the h
     */
    protected IArray2D getH() {
        return problemSetup.getH();
    }

    /**
     * @return the u
     */
    protected IArray2D getU() {
        return problemSetup.getU();
    }

    /**
     * @return the v
     */
    protected IArray2D getV() {
        return problemSetup.getV();
    }

    /**
     * @return the newH
     */
    protected IArray2D getNewH() {
        return problemSetup.getNewH();
    }

    /**
     * @return the newU
     */
    protected IArray2D getNewU() {
        return problemSetup.getNewU();
    }

    /**
     * @return the newV
     */
    protected IArray2D getNewV() {
        return problemSetup.getNewV();
    }

    /**
     * @return true if this worker is {@link #rank rank} zero and the debug level is at least 1.
     */
    protected boolean hasDebugOutput() {
        // Only rank 0 prints, so each progress message appears once rather than once per worker.
        if (this.rank == 0) {
            if (this.debug >= 1) {
                return true;
            }
        }
        return false;
    }


}
