/*
 * Keeps a rectangular grid of doubles in rows, indexed data[y][x], and owns those row arrays. A
 * grid starts zeroed or as a deep copy of another IArray2D, and copy overwrites values in place,
 * so the arrays returned by getData stay the same objects for the grid's whole life.
 */
package org.nm.challenge.arrays;

public class Array2D implements IArray2D {
	private final double[][] data;
	private final int size_x;
	private final int size_y;
	
	/**
	 * Checks the source's reported sizes against its actual arrays, then allocates fresh rows, so
	 * no row is shared with the source.
	 */
	public Array2D(IArray2D other) {
		this.size_y = other.getSizeY();
		this.size_x = other.getSizeX();
		double[][] otherData = other.getData();
		if (otherData.length != size_y) {
			throw new IllegalArgumentException("other array is not in consistent state");
		}
		this.data = new double[size_y][];
		for (int i = 0; i < size_y; i++) {
			if (size_x != otherData[i].length) {
				throw new IllegalArgumentException("other array is not in consistent state");
			}
			data[i] = new double[size_x];
		}
		copy(otherData);
	}

	public Array2D(int n, int m) {
		this.size_y = n;
		this.size_x = m;
		this.data = new double[n][m];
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
	
	public int getSizeX() {
		return size_x;
	}
	
	public int getSizeY() {
		return size_y;
	}

	@Override
	public int getTotalSizeY() {
		return size_y;
	}

	/**
	 * When a row length does not match, the rows before it have already been overwritten by the
	 * time this throws.
	 */
	private void copy(double[][] otherData) {
		for (int i = 0; i < size_y; i++) {
			if (data[i].length != otherData[i].length) {
				throw new IllegalArgumentException("arrays not same size");
			}
			System.arraycopy(otherData[i], 0, data[i], 0, otherData[i].length);
		}
	}

}
