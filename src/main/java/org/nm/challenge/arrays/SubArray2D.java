/*
 * Presents a contiguous range of a parent grid's rows without copying them, because its row slots
 * point at the parent's own row arrays. Writing through copy or getData therefore changes the
 * parent, and the total row count comes from the parent.
 */
package org.nm.challenge.arrays;

public class SubArray2D implements IArray2D {
	private final int total_size_y;
	private final double[][] data;
	private final int size_x;
	private final int size_y;
	
	public SubArray2D(IArray2D parent, int size_y, int offset_y) {
		this.size_x = parent.getSizeX();
		this.total_size_y = parent.getTotalSizeY();
		this.size_y = size_y;
		this.data = new double[size_y][];
		double[][] parentData = parent.getData();
		// For size_y 3 and offset_y 2, rows 0..2 here are parent rows 2..4, so the range must lie
		// inside the parent.
		for (int i = 0; i < size_y; i++) {
			data[i] = parentData[i + offset_y];
		}
	}
	
	public void copy(IArray2D other) {
		double[][] otherData = other.getData();
		if (data.length != otherData.length) {
			throw new IllegalArgumentException("arrays not same size");
		}
		copy(otherData);
	}
	
	@Override
	public double[][] getData() {
		return data;
	}
	
	private void copy(double[][] otherData) {
		for (int i = 0; i < data.length; i++) {
			if (data[i].length != otherData[i].length) {
				throw new IllegalArgumentException("arrays not same size");
			}
			System.arraycopy(otherData[i], 0, data[i], 0, otherData[i].length);
		}
	}

	public int getSizeX() {
		return size_x;
	}
	
	public int getSizeY() {
		return size_y;
	}

	@Override
	public int getTotalSizeY() {
		return total_size_y;
	}

}
