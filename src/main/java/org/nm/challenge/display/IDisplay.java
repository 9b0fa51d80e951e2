/*
 * Receives the current iteration number and grid for display.
 */
package org.nm.challenge.display;

import org.nm.challenge.arrays.IArray2D;

public interface IDisplay {

	public void update(int iteration, IArray2D mass);

}
