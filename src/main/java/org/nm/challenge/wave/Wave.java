package org.nm.challenge.wave;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;
import org.nm.challenge.display.CombinedDisplayFrame;
import org.nm.challenge.display.Display2DFrame;
import org.nm.challenge.display.IDisplay;
import org.nm.challenge.display.JFreeChartDisplayFrame;

/**
 * Runs a wave problem: one worker thread per horizontal strip of the grid. The workers meet after
 * initialization and after every iteration, and the last one to arrive reports the step.
 */
public class Wave {

    /**
     * The full grid. The workers hold views of its arrays.
     */
    private final FullWaveProblemSetup problemSetup;
    private final WaveWorker[] workers;
    private final int nIterations;
    private final IDisplay display;

    /**
     * The number of workers that have reached the current step.
     */
    private int nArrived = 0;

    /**
     * The step the workers are meeting at: 0 for initialization, then the iteration number.
     */
    private int iteration = 0;

    /**
     * @param initType the type of initialization to do
     * @param wavePhysics true for wave physics, false for diffusion
     * @param size_y the y size of the grid
     * @param size_x the x size of the grid
     * @param numRanks the number of workers, each with a strip of rows
     * @param nIterations the number of iterations each worker runs
     * @param display shows H after initialization and after every iteration
     * @param debug debug level
     */
    public Wave(Initialization initType, boolean wavePhysics, int size_y, int size_x, int numRanks, int nIterations, IDisplay display, int debug) {
        this.problemSetup = new FullWaveProblemSetup(size_y, size_x, wavePhysics);
        this.nIterations = nIterations;
        this.display = display;
        this.workers = new WaveWorker[numRanks];
        for (int rank = 0; rank < numRanks; ++rank) {
            workers[rank] = new WaveWorker(this, initType, problemSetup, rank, numRanks, debug);
        }
    }

    /**
     * @return the number of iterations each worker runs
     */
    public int getNIterations() {
        return nIterations;
    }

    /**
     * Runs each worker in a thread of its own and waits until all have ended.
     * 
     * @throws InterruptedException if this thread is interrupted while waiting
     */
    public void run() throws InterruptedException {
        Thread[] threads = new Thread[workers.length];
        for (int rank = 0; rank < workers.length; ++rank) {
            threads[rank] = new Thread(workers[rank], "rank " + rank);
            threads[rank].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
    }

    /**
     * Called by each worker once its strip is initialized. Returns when every worker has called it.
     * 
     * @param worker the worker that is ready
     */
    public void workerInitCompleted(WaveWorker worker) {
        try {
            stepCompleted();
        } catch (InterruptedException e) {
            // The worker's next wait throws, and it returns from run.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Called by each worker after each iteration. Returns when every worker has called it.
     * 
     * @param worker the worker that has finished the iteration
     * @throws InterruptedException if the worker is interrupted while waiting
     */
    public void workerIterationCompleted(WaveWorker worker) throws InterruptedException {
        stepCompleted();
    }

    /**
     * Waits for every worker to reach the current step. The last to arrive swaps the parent's
     * arrays after an iteration, so they stay in step with the workers' own, then prints the total
     * H and shows it before the others go on. No worker may go on earlier: the border rows of its
     * strip belong to its neighbours.
     */
    private synchronized void stepCompleted() throws InterruptedException {
        int myIteration = iteration;
        if (++nArrived < workers.length) {
            while (iteration == myIteration) {
                wait();
            }
            return;
        }
        if (iteration > 0) {
            problemSetup.swapArrays();
        }
        double totalH = 0.0;
        for (WaveWorker worker : workers) {
            totalH += worker.getLocalH();
        }
        System.out.printf("iteration %d total H %f\n", iteration, totalH);
        // The chart rebuilds its dataset on update, so that must not happen while it paints.
        try {
            SwingUtilities.invokeAndWait(() -> display.update(myIteration, problemSetup.getH()));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
        nArrived = 0;
        ++iteration;
        notifyAll();
    }

    /**
     * Arguments: init physics size_y size_x ranks iterations display [debug]
     */
    public static void main(String[] args) throws InterruptedException {
        if (args.length < 7) {
            System.out.println("usage: Wave GAUSSIAN|LINEAR_X|CIRCLE|SQUARE wave|diffusion size_y size_x ranks iterations combined|image|chart [debug]");
            System.exit(1);
        }
        boolean wavePhysics = switch (args[1]) {
            case "wave" -> true;
            case "diffusion" -> false;
            default -> throw new IllegalArgumentException("unknown physics: " + args[1]);
        };
        ApplicationFrame frame = switch (args[6]) {
            case "combined" -> new CombinedDisplayFrame();
            case "image" -> new Display2DFrame();
            case "chart" -> new JFreeChartDisplayFrame();
            default -> throw new IllegalArgumentException("unknown display: " + args[6]);
        };
        int debug = (args.length > 7) ? Integer.parseInt(args[7]) : 0;
        Wave wave = new Wave(Initialization.valueOf(args[0]), wavePhysics, Integer.parseInt(args[2]), Integer.parseInt(args[3]),
                Integer.parseInt(args[4]), Integer.parseInt(args[5]), (IDisplay) frame, debug);
        frame.pack();
        RefineryUtilities.centerFrameOnScreen(frame);
        frame.setVisible(true);
        wave.run();
    }

}
