/*
 * A grid of double rows, either a whole grid or a range of rows.
 */
package org.nm.challenge.arrays;

public interface IArray2D {
	public void copy(IArray2D other);
	
	public double[][] getData();

	public int getSizeX();
	
	public int getSizeY();
	
	public int getTotalSizeY();
}
