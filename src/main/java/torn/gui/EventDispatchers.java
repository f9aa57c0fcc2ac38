/*
 * Holds a dispatcher that delivers a ChangeEvent to a ChangeListener, for use with
 * ListenerList.dispatchEvent.
 */
package torn.gui;

import java.util.EventObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.util.EventDispatcher;

/**
 * Shared, stateless dispatchers of Swing events.
 */
public class EventDispatchers {

	public static final EventDispatcher changeEventDispatcher = new EventDispatcher() {
		// Casts both arguments, so any other listener or event throws ClassCastException.
		public void dispatchEvent(Object listener, EventObject event) {
			((ChangeListener) listener).stateChanged((ChangeEvent) event);
		}
	};
}
