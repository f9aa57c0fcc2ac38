package torn.gui;

import java.awt.Component;

/**
 * Sets up the look of a component.
 */
public interface ComponentStyle {

	/**
	 * Changes the given component in place.
	 */
	void setupComponent(Component component);
}
