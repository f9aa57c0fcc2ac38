package torn.gui;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A component holding one value. A subclass calls fireStateChanged on every change of the value,
 * whether the user or setValue made it.
 */
public abstract class AbstractControl extends JComponent {

	public abstract Object getValue();

	public abstract void setValue(Object value);


	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	protected void fireStateChanged() {
		// One event, with this control as its source, is shared by every listener.
		ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
		ChangeEvent event = new ChangeEvent(this);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].stateChanged(event);
	}
}
