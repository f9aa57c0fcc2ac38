package torn.util;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Looks resources up in the registered pools, in the order they were added.
 */
public class ResourceManager {

	/**
	 * The list is static and shared by the whole JVM; a pool added twice is searched twice.
	 */
	private static final ArrayList pools = new ArrayList();

	public static synchronized void addResourcePool(SimpleImageResourcePool pool) {
		pools.add(pool);
	}

	/**
	 * Returns the icon from the first pool that has it, or null.
	 */
	public static synchronized Icon getIcon(String name) {
		// Earlier pools win, so a pool added later cannot replace an icon an earlier one has.
		for (int i = 0; i < pools.size(); i++) {
			Icon icon = ((SimpleImageResourcePool) pools.get(i)).getIcon(name);
			if (icon != null)
				return icon;
		}
		return null;
	}
}
