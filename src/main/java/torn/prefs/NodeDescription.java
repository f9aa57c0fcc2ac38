/*
 * Describes a node in a preferences tree: a name, metadata properties, child node descriptions and
 * entry descriptions. Children and entries are each held as an ordered array, a map from name to
 * object and a map from name to position, all built once in the constructor. createPreferences
 * builds a Preferences from this description.
 */
package torn.prefs;

import java.util.HashMap;

import torn.dynamic.MethodInvocation2;
import torn.util.Function;
import torn.util.Property;

public final class NodeDescription extends MetaData {


	// ---- Instance Variables --------------------------------------------------------------------------

	private final String name;

	private final NodeDescription[] nodes;
	private final HashMap nodeLookup;
	private final HashMap nodeIndex;

	private final EntryDescription[] entries;
	private final HashMap entryLookup;
	private final HashMap entryIndex;



	// ---- Constants ----

	private static final EntryDescription[] EMPTY_ENTRY_ARRAY = new EntryDescription[0];
	private static final NodeDescription[] EMPTY_NODE_ARRAY = new NodeDescription[0];

	/**
	 * Key extractors: entries are keyed by getKey and child nodes by getName.
	 */
	private static final Function ENTRY_KEY = new MethodInvocation2("torn.prefs.EntryDescription", "getKey");
	private static final Function NODE_KEY  = new MethodInvocation2("torn.prefs.NodeDescription",  "getName");


	// ---- Constructor ---------------------------------------------------------------------------------

	public NodeDescription(String name, Property[] attribs, NodeDescription[] nodes, EntryDescription[] entries) {
		super(attribs);
		if (name == null)
			throw new IllegalArgumentException();
		this.name = name;
		// The arrays are copied so that later changes to the caller's arrays do not affect this
		// node, and the maps are built from the copies.
		this.entries = entries == null ? EMPTY_ENTRY_ARRAY : entries.clone();
		this.entryLookup = PackageUtils.buildLookupMap(this.entries, ENTRY_KEY);
		// For entries a, b, c this maps a to 0, b to 1 and c to 2. If a key repeats, the later
		// position wins.
		this.entryIndex = PackageUtils.buildIndexMap(this.entries, ENTRY_KEY);
		this.nodes = nodes == null ? EMPTY_NODE_ARRAY : nodes.clone();
		this.nodeLookup = PackageUtils.buildLookupMap(this.nodes, NODE_KEY);
		this.nodeIndex = PackageUtils.buildIndexMap(this.nodes, NODE_KEY);
	}


	// ---- Methods ------------------------------------------------------------------------------------------

	public int getEntryCount() { return entries.length; }
	
	public EntryDescription getEntry(int ndx) { return entries[ndx]; }
	
	public EntryDescription getEntry(String key) { return (EntryDescription) entryLookup.get(key); }

	/**
	 * Returns -1 for an unknown key. With entries a, b, c, getIndexOfEntry("b") is 1 and
	 * getIndexOfEntry("x") is -1.
	 */
	public int getIndexOfEntry(String key) { 
		Object obj = entryIndex.get(key);
		return obj == null ? -1 : ((Integer) obj).intValue();
	}

	public String[] getEntryKeys() { return PackageUtils.buildKeyList(entries, ENTRY_KEY); }


	public int getNodeCount() { return nodes.length; }

	public NodeDescription getNode(int ndx) { return nodes[ndx]; }
	
	public NodeDescription getNode(String name) { return (NodeDescription) nodeLookup.get(name); }

	/**
	 * Same lookup as getIndexOfEntry, over child node names.
	 */
	public int getIndexOfNode(String name) { 
		Object obj = nodeIndex.get(name);
		return obj == null ? -1 : ((Integer) obj).intValue();
	}

	public String[] getNodeNames() { return PackageUtils.buildKeyList(nodes, NODE_KEY); }
	


	// ---- Properties --------------------------------------------------------------------------

	public String getName() { return name; }



	/** Creates a new <code>Preferences</code> instance described by this node.
	 */

	public Preferences createPreferences() {
		return new Preferences(this);
	}


}
