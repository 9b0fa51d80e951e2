/*
 * Paints a grid as a color image that fills the component, with the iteration drawn as white text
 * at the top left. update only stores the grid reference and asks for a repaint, and the pixels
 * are worked out at paint time, so they show whatever values the array holds then. The image
 * buffer is kept between paints and replaced only when the size changes.
 */
package org.nm.challenge.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

import javax.swing.JComponent;

import org.nm.challenge.arrays.IArray2D;
import org.nm.challenge.display.colorramp.CalculatedRainbowColorRamp;
import org.nm.challenge.display.colorramp.IColorRamp;

public class Display2DComponent extends JComponent implements IDisplay {
	private static final long serialVersionUID = 1L;
	private IArray2D mass = null;
	private final IColorRamp colorRamp = new CalculatedRainbowColorRamp();
	private BufferedImage bi = null;
	private int oldHeight = 0;
	private int oldWidth = 0;
	private String title = "";
	
	public Display2DComponent() {
		setMinimumSize(new Dimension(100, 200));
		setPreferredSize(new Dimension(250, 500));
		setMaximumSize(new Dimension(1000, 2000));
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		this.paintImage(g2);
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void update(int iteration, IArray2D mass) {
		setTitle("iteration: " + iteration);
		setData(mass);
		repaint();
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Scales a pixel to a cell by proportion and truncates. With width 250 and 20 columns, pixel
	 * 124 maps to 124*20/250 = 9.92, which is column 9. Pixel indexes stay below width and height,
	 * so the cell stays in range.
	 */
	private Point calcDataLocation(int x, int y, int dataWidth,
			int dataHeight, int width, int height) {
		double px = (double)x * dataWidth / width;
		double py = (double)y * dataHeight / height;
		return new Point((int)(px), (int)(py));
	}

	/**
	 * The value is divided by 10 before the ramp lookup. If getting the data element throws, the
	 * stack trace is printed and the pixel gets 0.
	 */
	private int getColor(double datum, ColorModel colorModel) {
		int color;
		int[] colors = colorRamp.getColor(datum / 10);
		try {
			color = colorModel.getDataElement(colors, 0);
		} catch (Exception e) {
			e.printStackTrace();
			color = 0;
		}
		return color;
	}

	private void paintImage(Graphics2D g2) {
		Insets insets = new Insets(0, 0, 0, 0);
		int width = getSize().width - insets.left - insets.right;
		int height = getSize().height - insets.bottom - insets.top;
		// Reallocating only when the size changes stops each repaint from creating a new image.
		if (this.bi == null || oldWidth != width || oldHeight != height) {
			this.bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			this.oldWidth = width;
			this.oldHeight = height;
		}
		if (this.mass == null)
			return;
		ColorModel colorModel = this.bi.getColorModel();
		double[][] dmass = this.mass.getData();
		int dataHeight = dmass.length;
		// The column count comes from the first row, so an empty grid throws here.
		int dataWidth = dmass[0].length;
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// screen x maps to the inner array index, screen y to the outer one
				Point dataLocation = calcDataLocation(i, j, dataWidth, dataHeight, width, height);
				int x = dataLocation.x;
				int y = dataLocation.y;
				double datum = dmass[y][x];
				
				int color = getColor(datum, colorModel);
				bi.setRGB(i, j, color);
			}
		}
		g2.drawImage(bi, insets.left, insets.top, this);
		g2.setColor(Color.WHITE);
		
		LineMetrics lineMetrics = g2.getFont().getLineMetrics(title, g2.getFontRenderContext());
		int textHeight = (int)lineMetrics.getHeight();
		g2.drawString(title, 10, textHeight);
	}

	private void setData(IArray2D mass) {
		this.mass = mass;
	}

}
