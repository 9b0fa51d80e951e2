/*
 * Runs whole Wave problems with a display that copies each grid it is shown, then checks what
 * reaches that display: the order of updates, the interior total of H from first to last grid, a
 * change at every step, the same final field for one rank or three, the initial shapes at sample
 * cells, and how much debug text is printed.
 */
package org.nm.challenge.wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.nm.challenge.arrays.Array2D;
import org.nm.challenge.arrays.IArray2D;
import org.nm.challenge.display.IDisplay;

public class WaveTest {

    /**
     * Keeps a copy of every grid it is shown, since the wave goes on writing to the one it hands on.
     */
    private static class RecordingDisplay implements IDisplay {
        /**
         * Kept in step with grids, so entry i of each list comes from the same update.
         */
        private final List<Integer> iterations = new ArrayList<>();
        private final List<Array2D> grids = new ArrayList<>();

        @Override
        public void update(int iteration, IArray2D mass) {
            iterations.add(iteration);
            grids.add(new Array2D(mass));
        }

        private double[][] first() {
            return grids.get(0).getData();
        }

        private double[][] last() {
            return grids.get(grids.size() - 1).getData();
        }
    }

    /**
     * Wave.run joins every worker thread, so the display has every update by the time this
     * returns.
     */
    private static RecordingDisplay run(Initialization initType, boolean wavePhysics, int size_y, int size_x, int numRanks, int nIterations, int debug)
            throws InterruptedException {
        RecordingDisplay display = new RecordingDisplay();
        new Wave(initType, wavePhysics, size_y, size_x, numRanks, nIterations, display, debug).run();
        return display;
    }

    /**
     * Sums all but the outer rows and columns; a 20 by 16 grid gives 18 times 14, or 252 cells.
     */
    private static double interiorTotal(double[][] H) {
        double total = 0.0;
        for (int j = 1; j < H.length - 1; ++j) {
            for (int i = 1; i < H[j].length - 1; ++i) {
                total += H[j][i];
            }
        }
        return total;
    }

    /**
     * Iterations 0 to n reach the display in order, the field moves at every step and its total
     * stays.
     */
    private static void assertConservedAndMoving(RecordingDisplay display, int nIterations) {
        // One update for initialization plus one per iteration, so 10 iterations expect the 11
        // entries 0 to 10.
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i <= nIterations; ++i) {
            expected.add(i);
        }
        assertEquals(expected, display.iterations);
        double before = interiorTotal(display.first());
        // The tolerance is relative to the starting total, so it scales with the grid size and the
        // heights used.
        assertEquals(before, interiorTotal(display.last()), 1e-9 * before);
        // Each grid is compared with the one just before it, so a single step that leaves the
        // field unchanged fails the test.
        for (int i = 1; i <= nIterations; ++i) {
            assertFalse(Arrays.deepEquals(display.grids.get(i - 1).getData(), display.grids.get(i).getData()));
        }
    }

    @Test
    public void wavePhysicsKeepsTotalH() throws InterruptedException {
        assertConservedAndMoving(run(Initialization.GAUSSIAN, true, 20, 16, 2, 10, 0), 10);
    }

    @Test
    public void diffusionPhysicsKeepsTotalH() throws InterruptedException {
        assertConservedAndMoving(run(Initialization.LINEAR_X, false, 20, 16, 2, 10, 0), 10);
    }

    /**
     * The wave physics divides by H, so the shapes must not start with dry cells.
     */
    @Test
    public void circleAndSquareKeepTotalHWithWavePhysics() throws InterruptedException {
        assertConservedAndMoving(run(Initialization.CIRCLE, true, 120, 120, 2, 3, 0), 3);
        assertConservedAndMoving(run(Initialization.SQUARE, true, 120, 120, 2, 3, 0), 3);
    }

    /**
     * 11 rows over 3 ranks give strips of 4, 4 and 3 rows.
     */
    @Test
    public void severalRanksGiveTheSameFieldAsOneRank() throws InterruptedException {
        double[][] one = run(Initialization.GAUSSIAN, true, 11, 9, 1, 15, 0).last();
        double[][] three = run(Initialization.GAUSSIAN, true, 11, 9, 3, 15, 0).last();
        // deepEquals compares exactly, with no tolerance, so the strips must give the same values
        // as a single strip, not merely close ones.
        assertTrue(Arrays.deepEquals(one, three));
    }

    /**
     * Two ranks, so the shapes are centred on global rows. At (105, 105) the point is inside the
     * square of half-width 50 but outside the circle of radius 50.
     */
    @Test
    public void initializationsGiveTheirShapes() throws InterruptedException {
        // With no iterations the display gets only the initialization update, so first holds the
        // starting field.
        double[][] gaussian = run(Initialization.GAUSSIAN, true, 120, 120, 2, 0, 0).first();
        assertEquals(10.0, gaussian[60][60], 1e-12);
        assertEquals(3.0, gaussian[1][1], 1e-12);
        double[][] linear = run(Initialization.LINEAR_X, true, 120, 120, 2, 0, 0).first();
        assertEquals(10.0 - 8.0 / 60, linear[90][1], 1e-12);
        assertEquals(6.0, linear[90][30], 1e-12);
        assertEquals(2.0, linear[30][100], 1e-12);
        double[][] circle = run(Initialization.CIRCLE, false, 120, 120, 2, 0, 0).first();
        double[][] square = run(Initialization.SQUARE, false, 120, 120, 2, 0, 0).first();
        assertEquals(10.0, circle[60][60], 0.0);
        assertEquals(0.0, circle[105][105], 0.0);
        assertEquals(10.0, square[105][105], 0.0);
        // Row 111 is 51 rows from the centre row 60, one past the square's half-width of 50.
        assertEquals(0.0, square[111][60], 0.0);
    }

    /**
     * Level 1 prints each pass once, from rank 0; level 2 also prints every cell of every rank.
     */
    @Test
    public void debugLevelsPrintProgressAndCells() throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream level1 = new ByteArrayOutputStream();
        ByteArrayOutputStream level2 = new ByteArrayOutputStream();
        try {
            // Autoflush pushes every println into the buffer before System.out is restored.
            System.setOut(new PrintStream(level1, true));
            run(Initialization.GAUSSIAN, true, 12, 4, 2, 1, 1);
            System.setOut(new PrintStream(level2, true));
            run(Initialization.GAUSSIAN, true, 12, 4, 2, 1, 2);
        } finally {
            System.setOut(out);
        }
        assertEquals(1, count(level1.toString(), "Second pass complete"));
        assertEquals(0, count(level1.toString(), "2nd pass iter"));
        // A 12 by 4 grid has 48 cells, and one iteration prints each of them once, whichever rank
        // holds it.
        assertEquals(12 * 4, count(level2.toString(), "2nd pass iter 0"));
    }

    private static int count(String text, String line) {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts,
        // and the pieces minus one give the matches; the text is read as a regex, and the phrases
        // used here hold no special characters.
        return text.split(line, -1).length - 1;
    }
}
