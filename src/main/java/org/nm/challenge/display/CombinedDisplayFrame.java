/*
 * Shows one grid two ways in a single window: a color image above a line chart of selected rows,
 * stacked in a vertical split pane.
 */
package org.nm.challenge.display;

import javax.swing.JSplitPane;

import org.jfree.ui.ApplicationFrame;
import org.nm.challenge.arrays.IArray2D;

public class CombinedDisplayFrame extends ApplicationFrame implements IDisplay {
	private static final long serialVersionUID = 1L;
	
	private final Display2DComponent display2d;
	private final JFreeChartDisplayPanel jfreeChart;

	public CombinedDisplayFrame() {
		super("display");
		this.display2d = new Display2DComponent();
		this.jfreeChart = new JFreeChartDisplayPanel();
		JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, display2d, jfreeChart);
		this.setContentPane(pane);
	}

	/**
	 * Both views receive the same iteration and grid, the image first.
	 */
	public void update(int iteration, IArray2D mass) {
		display2d.update(iteration, mass);
		jfreeChart.update(iteration, mass);
	}

}
