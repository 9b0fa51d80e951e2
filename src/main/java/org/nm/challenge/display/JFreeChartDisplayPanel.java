/*
 * Plots up to eleven rows of a grid as lines, with the column index as x and the cell value as y.
 * Each update clears the dataset and rebuilds one series per chosen row, copying the values in, so
 * unlike the image view the chart holds a snapshot. The vertical axis is fixed to 0..10.
 */
package org.nm.challenge.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.nm.challenge.arrays.IArray2D;

public class JFreeChartDisplayPanel extends JPanel implements IDisplay {
	private static final long serialVersionUID = 1L;
	private static final int NDATA = 11;
	private final XYSeriesCollection dataset;
	private final JFreeChart chart;
	
	/**
	 * Builds the line chart with a legend and tooltips but no URLs, and pins the range axis to
	 * 0..10, so values outside that band fall off the plot instead of rescaling it.
	 */
	private static JFreeChart createChart(XYDataset dataset) {
        JFreeChart chart = ChartFactory.createXYLineChart(
            "display title",
            "X",
            "mass",
            dataset,
            PlotOrientation.VERTICAL,
            true,
            true,
            false
        );
        
        chart.setBackgroundPaint(Color.white);

        XYPlot plot = (XYPlot)chart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        
        NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
        rangeAxis.setAutoRange(false);
        rangeAxis.setRange(0, 10);
        
        return chart;
        
    }
	
    /**
     * Starts with eleven empty placeholder series, which the first update removes.
     */
    private static XYSeriesCollection createDataset() {
        XYSeriesCollection dataset = new XYSeriesCollection();
        for (int nj = 0; nj < NDATA; nj++) {
			XYSeries series = new XYSeries("mass " + nj);
			dataset.addSeries(series);
		}
        return dataset;
    }
	
	public JFreeChartDisplayPanel() {
		// A one-cell grid layout lets the chart panel fill the whole panel.
		GridLayout layout = new GridLayout(1, 1);
        this.setLayout(layout);
        this.dataset = createDataset();
        this.chart = createChart(dataset);
        ChartPanel chartPanel = new ChartPanel(chart);
        add(chartPanel);
        chartPanel.setMinimumSize(new Dimension(250, 135));
		chartPanel.setPreferredSize(new Dimension(500, 270));
		chartPanel.setMaximumSize(new Dimension(5000, 270));
	}

	@Override
	public void update(int iteration, IArray2D mass) {
		chart.setTitle("iteration: " + iteration);
		// Removing every series first means rows from the previous grid never linger, even when
		// the new grid has a different row count.
		dataset.removeAllSeries();
		double[][] data2d = mass.getData();
		int dj = data2d.length / NDATA;  
		for (int nj = 0; nj < NDATA; nj++) {
			// Picks NDATA rows spaced dj apart around the middle. For 33 rows, dj is 3, giving
			// rows 1, 4, ..., 31. The index stays in range for any non-empty grid. With fewer than
			// 11 rows dj is 0, so every series would use the middle row; the dataset takes each key
			// once, so that row is shown once. An empty grid throws.
			int j = (nj - (NDATA / 2)) * dj + data2d.length / 2;
			if (dataset.getSeriesIndex("mass[" + j + "]") >= 0) {
				continue;
			}
			XYSeries series = new XYSeries("mass[" + j + "]");
			double[] data = data2d[j];
			// Each cell becomes a point at x equal to its column index, so with 20 columns the
			// series spans x 0..19.
			for (int i = 0; i < data.length; i++) {
				double datum = data[i];
				series.add(i, datum);
			}
			dataset.addSeries(series);
		}
	}

}
