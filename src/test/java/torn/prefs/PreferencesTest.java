/*
 * Exercises the Preferences tree that a NodeDescription creates: typed reads and writes, the
 * exception each misuse throws, lookup by path, copying between trees, change listeners, and a
 * lazy listener that folds a burst of changes into one event. Every test builds fresh preferences
 * from the static META description, so values changed in one test never reach another.
 */
package torn.prefs;

import static org.junit.Assert.*;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

import torn.util.Property;

public class PreferencesTest {

	/**
	 * Builds an entry with no properties and no constraints.
	 */
	static EntryDescription entry(String key, DataType type, Object defaultValue) {
		return new EntryDescription(key, type, defaultValue, null, null);
	}

	/** / holds "a" (holding "b") and "c"; each node has a few entries. */
	static final NodeDescription META = new NodeDescription("root", new Property[] { new Property("ui-name", "All") },
		new NodeDescription[] {
			new NodeDescription("a", null,
				new NodeDescription[] {
					new NodeDescription("b", null, null, new EntryDescription[] { entry("deep", DataTypes.STRING, "down") }),
				},
				new EntryDescription[] {
					entry("name", DataTypes.STRING, "x"),
					entry("on", DataTypes.BOOLEAN, Boolean.TRUE),
					entry("count", DataTypes.INT, new Integer(3)),
					entry("scale", DataTypes.FLOAT, null),
				}),
			new NodeDescription("c", null, null, null),
		},
		new EntryDescription[] { entry("top", DataTypes.INT, null) });

	@Test
	public void typedReadsAndWrites() {
		Preferences a = META.createPreferences().node("a");
		assertEquals("x", a.get("name"));
		assertEquals(new Integer(3), a.get("count"));
		// getString gives the text form of the typed value, here "3" for the Integer 3.
		assertEquals("3", a.getString("count"));
		assertTrue(a.getBoolean("on", false));
		assertEquals(3, a.getInt("count", 0));
		// scale has a null default, so getFloat returns the fallback passed in and getString
		// returns null.
		assertEquals(0.25f, a.getFloat("scale", 0.25f), 0f);
		assertNull(a.getString("scale"));
		// With a String fallback, get parses it by the entry's type, turning "2.5" into a Float;
		// cast to Object, the same fallback is returned as it is.
		assertEquals(new Float(2.5f), a.get("scale", "2.5"));
		assertEquals("fallback", a.get("scale", (Object) "fallback"));

		a.putString("scale", "1.5");
		a.put("count", new Integer(7));
		a.putString("on", "false");
		a.putString("name", "y");
		assertEquals(1.5f, a.getFloat("scale", 0f), 0f);
		assertEquals(7, a.getInt("count", 0));
		assertFalse(a.getBoolean("on", true));
		assertEquals("y", a.getString("name"));
		// Putting null clears the value, so getInt then returns the given 9 instead of a stored
		// number.
		a.put("count", null);
		assertEquals(9, a.getInt("count", 9));
	}

	@Test
	public void eachWrongUseFailsWithItsOwnException() {
		final Preferences a = META.createPreferences().node("a");
		// An unknown key, or a typed getter that does not match the entry's type, throws
		// IllegalArgumentException.
		Runnable[] unknownKey = {
			new Runnable() { public void run() { a.get("nothing"); } },
			new Runnable() { public void run() { a.getString("nothing"); } },
			new Runnable() { public void run() { a.put("nothing", "v"); } },
			new Runnable() { public void run() { a.putString("nothing", "v"); } },
			new Runnable() { public void run() { a.getInt("name", 0); } },
			new Runnable() { public void run() { a.getBoolean("count", false); } },
			new Runnable() { public void run() { a.getFloat("count", 0f); } },
		};
		for (int i = 0; i < unknownKey.length; i++)
			try {
				unknownKey[i].run();
				fail("call " + i);
			}
			catch (IllegalArgumentException expected) {
			}
		try {
			// A value of the wrong class is rejected by type, while unparsable text is rejected by
			// format, each with its own exception.
			a.put("count", "7");
			fail();
		}
		catch (InvalidDataTypeException expected) {
		}
		try {
			a.putString("count", "seven");
			fail();
		}
		catch (InvalidDataFormatException expected) {
		}
		// Neither rejected put changes the stored value.
		assertEquals(new Integer(3), a.get("count"));
	}

	@Test
	public void nodesByPath() {
		Preferences root = META.createPreferences();
		Preferences a = root.node("a");
		Preferences b = root.node("/a/b");
		assertEquals("/", root.getPath());
		assertEquals("/a", a.getPath());
		assertEquals("/a/b", b.getPath());
		assertEquals("/c", root.node("c").getPath());
		// node returns the same object for the same path, however it is reached.
		assertSame(b, a.node("b"));
		// Empty segments and a trailing slash are ignored, and a leading slash resolves from the
		// root whichever node is asked.
		assertSame(b, root.node("a//b/"));
		assertSame(b, b.node("/a/b"));
		assertSame(root, b.node("/"));
		assertSame(a, b.parent());
		assertSame(root, b.root());
		assertNull(root.parent());
		assertTrue(root.isRoot());
		assertFalse(a.isRoot());
		assertEquals("b", b.getName());
		assertArrayEquals(new String[] { "a", "c" }, root.nodeNames());
		assertArrayEquals(new String[] { "name", "on", "count", "scale" }, a.entryKeys());
		try {
			// A path naming a node absent from the description throws instead of creating one.
			root.node("a/x");
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void copyValues() {
		Preferences source = META.createPreferences();
		source.node("a").putString("count", "5");
		source.node("a/b").put("deep", "changed");

		// The clone copies the whole tree deeply: changing it below leaves the source at 5.
		Preferences clone = (Preferences) source.clone();
		assertEquals("/a/b", clone.node("a/b").getPath());
		assertEquals("changed", clone.node("a/b").get("deep"));
		clone.node("a").putString("count", "6");
		assertEquals(new Integer(5), source.node("a").get("count"));

		Preferences target = META.createPreferences();
		// putAll copies only that node's entries, so /a/b keeps its default "down".
		target.node("a").putAll(source.node("a"));
		assertEquals(new Integer(5), target.node("a").get("count"));
		assertEquals("down", target.node("a/b").get("deep"));

		// putTree copies the node and every descendant.
		target.putTree(clone);
		assertEquals(new Integer(6), target.node("a").get("count"));
		assertEquals("changed", target.node("a/b").get("deep"));

		try {
			// Both copies need a source and target with the same description; the root and /a
			// differ, as do /c and /a.
			target.putAll(source.node("a"));
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
		try {
			target.node("c").putTree(source.node("a"));
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void changeListeners() {
		Preferences root = META.createPreferences();
		Preferences a = root.node("a");
		final ArrayList heard = new ArrayList();
		PreferenceChangeListener onCount = new PreferenceChangeListener() {
			public void preferenceChange(PreferenceChangeEvent e) { heard.add("count:" + e.getKey()); }
		};
		PreferenceChangeListener onNode = new PreferenceChangeListener() {
			public void preferenceChange(PreferenceChangeEvent e) { heard.add("node:" + e.getNode().getPath() + ":" + e.getKey()); }
		};
		HierarchyChangeListener onRoot = new HierarchyChangeListener() {
			public void preferenceChange(HierarchyChangeEvent e) {
				heard.add("tree:" + ((Preferences) e.getSource()).getPath() + ":" + e.getNode().getPath() + ":" + e.getKey());
			}
		};
		a.addPreferenceChangeListener("count", onCount);
		a.addPreferenceChangeListener(onNode);
		root.addHierarchyChangeListener(onRoot);

		// Expected order for each change: the key listener, then the node listener, then the
		// root's hierarchy listener, whose event source is the root and whose node is the one
		// changed. Repeating the same value fires nothing, and a change in /a/b reaches only the
		// hierarchy listener.
		a.putString("count", "4");
		a.putString("count", "4");
		a.put("name", "z");
		root.node("a/b").put("deep", "deeper");
		assertEquals("[count:count, node:/a:count, tree:/:/a:count, node:/a:name, tree:/:/a:name, tree:/:/a/b:deep]",
			heard.toString());

		heard.clear();
		a.removePreferenceChangeListener("count", onCount);
		a.removePreferenceChangeListener(onNode);
		root.removeHierarchyChangeListener(onRoot);
		a.putString("count", "5");
		assertTrue(heard.isEmpty());
		try {
			// Registering for a key the node does not have throws.
			a.addPreferenceChangeListener("nothing", onCount);
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void lazyListenerFoldsABurstIntoOneEventOnTheEventThread() throws Exception {
		final Preferences root = META.createPreferences();
		final ArrayList heard = new ArrayList();
		root.addHierarchyChangeListener(new LazyHierarchyChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) { heard.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread())); }
		}));
		// Six changes inside one event-thread task produce one stateChanged call, made on the
		// event thread after the task has recorded "burst".
		Runnable burst = new Runnable() {
			public void run() {
				for (int i = 0; i < 5; i++)
					root.node("a").put("count", new Integer(i + 10));
				root.node("a/b").put("deep", "burst");
				heard.add("burst");
			}
		};
		SwingUtilities.invokeAndWait(burst);
		SwingUtilities.invokeAndWait(burst);
		// An empty task queued last lets the notification pending from the second burst run before
		// the assertion.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals("[burst, true, burst, true]", heard.toString());
	}
}
