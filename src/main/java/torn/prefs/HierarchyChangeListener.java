package torn.prefs;

import java.util.EventListener;

/**
 * Told of each change of an entry's value in a node or any node below it.
 */
public interface HierarchyChangeListener extends EventListener {

	/**
	 * The event's node is the one whose entry changed, which may lie below the node listened to.
	 */
	void preferenceChange(HierarchyChangeEvent event);
}
