package torn.util;

import java.util.EventObject;

/**
 * Hands an event to one listener, calling the listener method that fits the event.
 */
public interface EventDispatcher {

	/**
	 * An implementation casts both arguments to the types it serves, as EventDispatchers does.
	 */
	void dispatchEvent(Object listener, EventObject event);
}
