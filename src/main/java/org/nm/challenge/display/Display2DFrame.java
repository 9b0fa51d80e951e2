/*
 * Wraps a single Display2DComponent in an application window titled display and passes each
 * iteration and grid straight to it.
 */
package org.nm.challenge.display;

import org.jfree.ui.ApplicationFrame;
import org.nm.challenge.arrays.IArray2D;

public class Display2DFrame extends ApplicationFrame implements IDisplay {
	private static final long serialVersionUID = 1L;
	private final Display2DComponent display2DPanel;
	
	public Display2DFrame() {
		super("display");
		this.display2DPanel = new Display2DComponent();
		this.add(display2DPanel);
	}

	@Override
	public void update(int iteration, IArray2D mass) {
		display2DPanel.update(iteration, mass);
	}

}
