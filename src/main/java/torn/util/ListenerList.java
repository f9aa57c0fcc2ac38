package torn.util;

import java.util.Arrays;
import java.util.EventObject;
import java.util.Iterator;

/**
 * A list of listeners that is copied on every change, so adding or removing one, from any thread
 * or while the list is iterated, never disturbs an iteration or a dispatch under way: those go
 * over the array as it was when they began. Listeners are held strongly.
 */
public class ListenerList implements Iterable {

	private static final Object[] EMPTY_ARRAY = new Object[0];

	/**
	 * true: events go to the listeners last added first, as in Swing's own listener lists.
	 */
	private final boolean reverseOrder;
	/**
	 * volatile lets readers see the newest array without the lock. No array is ever changed once
	 * assigned here.
	 */
	private volatile Object[] listeners = EMPTY_ARRAY;


	public ListenerList() {
		this(false);
	}

	public ListenerList(boolean reverseOrder) {
		this.reverseOrder = reverseOrder;
	}


	/**
	 * Synchronized so two concurrent adds cannot lose one another's copy. A duplicate is added
	 * again.
	 */
	public synchronized void add(Object listener) {
		Object[] list = new Object[listeners.length + 1];
		System.arraycopy(listeners, 0, list, 0, listeners.length);
		list[listeners.length] = listener;
		listeners = list;
	}

	/**
	 * Removes the first occurrence of the listener, if any.
	 */
	public synchronized void remove(Object listener) {
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] == listener) {
				Object[] list = new Object[listeners.length - 1];
				System.arraycopy(listeners, 0, list, 0, i);
				// For example, with 4 listeners and i = 1, elements 2..3 move to 1..2 of the new
				// array of 3.
				System.arraycopy(listeners, i + 1, list, i, list.length - i);
				listeners = list;
				return;
			}
	}

	public Iterator iterator() {
		// Arrays.asList over the current array; remove through this iterator throws
		// UnsupportedOperationException.
		return Arrays.asList(listeners).iterator();
	}

	public void dispatchEvent(EventDispatcher dispatcher, EventObject event) {
		// Read once, so the whole dispatch uses one snapshot.
		Object[] list = listeners;
		for (int i = 0; i < list.length; i++)
			dispatcher.dispatchEvent(list[reverseOrder ? list.length - 1 - i : i], event);
	}
}
