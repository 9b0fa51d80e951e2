/*
 * Shows the row chart in its own window. Its main runs a demo in which a 33 by 20 grid gains
 * values in its first ten rows once a second for 32 steps, and each step is pushed to the frame.
 */
package org.nm.challenge.display;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;
import org.nm.challenge.arrays.Array2D;
import org.nm.challenge.arrays.IArray2D;

public class JFreeChartDisplayFrame extends ApplicationFrame implements IDisplay {
	private static final long serialVersionUID = 1L;
	private static final int NDATA = 11;
	
	private JFreeChartDisplayPanel chartDisplay;
	
	public JFreeChartDisplayFrame() {
		super("display");
		this.chartDisplay = new JFreeChartDisplayPanel();
		this.setContentPane(chartDisplay);
	}
	
	public void update(int iteration, IArray2D mass) {
		chartDisplay.update(iteration, mass);
	}

	public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        JFreeChartDisplayFrame demo = new JFreeChartDisplayFrame();
        demo.pack();
        RefineryUtilities.centerFrameOnScreen(demo);
        demo.setVisible(true);
        Array2D mass = new Array2D(33, 20);
        for (int t = 1; t < 33; t++) {
        	double[][] dmass = mass.getData();
        	for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 20; j++) {
					// Row 0 gains exactly 10 per step, since sin(0) is 0. Row i gains 10 plus
					// (i+1)·sin(i)·cos(j), which varies along the columns.
					dmass[i][j] += 10 + (i + 1) * Math.sin(i) * Math.cos(j);
				}
			}
            Thread.sleep(1000);
            System.out.println("updating display");
            // The panel plots rows 1, 4, ..., 31, and of these only 1, 4 and 7 change. The update
            // runs on the event thread, so the chart is not rebuilt while it paints.
            int iteration = t;
            // invokeAndWait holds the loop until the update has run. Copying t into iteration
            // gives the lambda an effectively final value.
            SwingUtilities.invokeAndWait(() -> demo.update(iteration, mass));
        }

    }

}
