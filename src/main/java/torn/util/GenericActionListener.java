package torn.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import torn.dynamic.Dynamic;

/**
 * Calls the public no-argument method of the given name on the target for every action.
 */
public class GenericActionListener implements ActionListener {

	private static final Object[] NO_ARGUMENTS = new Object[0];

	private final Object target;
	private final String methodName;

	public GenericActionListener(Object target, String methodName) {
		this.target = target;
		this.methodName = methodName;
	}

	public void actionPerformed(ActionEvent e) {
		// Each action looks the method up again; a missing method throws IllegalArgumentException
		// on the event thread.
		Dynamic.invoke(target, methodName, NO_ARGUMENTS);
	}
}
