package org.nm.challenge.display;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;
import org.nm.challenge.arrays.Array2D;

public class DisplayTest {

	/**
	 * The top row is high and the bottom row low, so the top half paints red and the bottom blue.
	 */
	@Test
	public void imagePaintsHighCellsRedAndLowCellsBlue() {
		Array2D mass = new Array2D(2, 3);
		mass.getData()[0] = new double[] { 10.0, 10.0, 10.0 };
		Display2DComponent component = new Display2DComponent();
		component.setSize(60, 100);
		component.update(0, mass);
		BufferedImage image = new BufferedImage(60, 100, BufferedImage.TYPE_INT_RGB);
		component.paint(image.createGraphics());
		assertEquals(0xFF0000, image.getRGB(5, 40) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getRGB(55, 90) & 0xFFFFFF);
	}

	/**
	 * The chart demo's 33 rows give the rows 1, 4, ..., 31, and a second update replaces the first.
	 */
	@Test
	public void chartShowsElevenRows() {
		JFreeChartDisplayPanel panel = new JFreeChartDisplayPanel();
		Array2D mass = new Array2D(33, 20);
		panel.update(1, mass);
		mass.getData()[31][19] = 7.0;
		panel.update(2, mass);
		JFreeChart chart = ((ChartPanel) panel.getComponent(0)).getChart();
		XYDataset dataset = chart.getXYPlot().getDataset();
		assertEquals(11, dataset.getSeriesCount());
		assertEquals("mass[1]", dataset.getSeriesKey(0));
		assertEquals("mass[31]", dataset.getSeriesKey(10));
		assertEquals(7.0, dataset.getYValue(10, 19), 0.0);
		assertEquals("iteration: 2", chart.getTitle().getText());
	}

	/**
	 * With fewer than 11 rows every series would be the middle row, which is shown once.
	 */
	@Test
	public void chartOfFewRowsShowsTheMiddleRowOnce() {
		JFreeChartDisplayPanel panel = new JFreeChartDisplayPanel();
		panel.update(0, new Array2D(5, 4));
		XYDataset dataset = ((ChartPanel) panel.getComponent(0)).getChart().getXYPlot().getDataset();
		assertEquals(1, dataset.getSeriesCount());
		assertEquals("mass[2]", dataset.getSeriesKey(0));
	}
}
