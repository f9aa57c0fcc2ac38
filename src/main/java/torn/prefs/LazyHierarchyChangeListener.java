/*
 * Collapses bursts of hierarchy events into one ChangeEvent, delivered later on the Swing event
 * thread. The first event sets pending and queues run, and further events are dropped until run
 * clears the flag.
 */
package torn.prefs;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LazyHierarchyChangeListener implements HierarchyChangeListener, Runnable {

	protected ChangeListener listener;
	private boolean pending = false;

	public LazyHierarchyChangeListener() {}
	
	public LazyHierarchyChangeListener(ChangeListener listener) { this.listener = listener; }


	public ChangeListener getChangeListener() { return listener; }

	public void setChangeListener(ChangeListener listener) { this.listener = listener; }


	public void preferenceChange(HierarchyChangeEvent event) { 
		if (!pending) 
			synchronized (this) {
				if (!pending) {
					pending = true;
					SwingUtilities.invokeLater(this);
				}
			}
	}


	public synchronized void run() {
		if (listener != null)
			listener.stateChanged(new ChangeEvent(this));
		// The flag is cleared even when no listener is set, so later events queue again.
		pending = false;
	}

}
