/*
 * Callbacks a Form makes when a field is added or its value changes.
 */
package torn.gui.form;

import java.util.EventListener;

public interface FormListener extends EventListener {

	void fieldAdded(FormEvent event);

	void dataChanged(FormEvent event);
}
