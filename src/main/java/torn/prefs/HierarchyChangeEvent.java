/*
 * Event that carries a second Preferences node and an entry key besides its source node.
 * DISPATCHER delivers it by casting the listener to HierarchyChangeListener.
 */
package torn.prefs;

import java.util.EventObject;

import torn.util.EventDispatcher;

public class HierarchyChangeEvent extends EventObject {
	
	private final Preferences node;
	private final String key;
	

	public HierarchyChangeEvent(Preferences source, Preferences node, String key) {
		super(source);
		this.node = node;
		this.key = key;
	}


	public Preferences getNode() { return node; }

	public String getKey() { return key; }


	public static final EventDispatcher DISPATCHER = new EventDispatcher() {
		public void dispatchEvent(Object listener, EventObject event) { 
			((HierarchyChangeListener) listener).preferenceChange((HierarchyChangeEvent) event);
		}
	};
}
