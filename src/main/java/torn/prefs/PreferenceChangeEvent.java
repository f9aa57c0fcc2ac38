/*
 * Event naming one changed entry key of a Preferences node; that node is the event source and is
 * what getNode returns. DISPATCHER delivers it by casting the listener to
 * PreferenceChangeListener.
 */
package torn.prefs;

import java.util.EventObject;

import torn.util.EventDispatcher;

public class PreferenceChangeEvent extends EventObject {
	
	private final String key;
	

	public PreferenceChangeEvent(Preferences source, String key) {
		super(source);
		this.key = key;
	}


	public Preferences getNode() { return (Preferences) getSource(); }

	public String getKey() { return key; }


	public static final EventDispatcher DISPATCHER = new EventDispatcher() {
		public void dispatchEvent(Object listener, EventObject event) { 
			((PreferenceChangeListener) listener).preferenceChange((PreferenceChangeEvent) event);
		}
	};
}
