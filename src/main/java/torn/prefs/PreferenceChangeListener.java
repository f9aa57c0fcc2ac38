package torn.prefs;

import java.util.EventListener;

/**
 * Told of each change of an entry's value in one node.
 */
public interface PreferenceChangeListener extends EventListener {

	/**
	 * Not told of changes in nodes below; HierarchyChangeListener covers those.
	 */
	void preferenceChange(PreferenceChangeEvent event);
}
