package torn.prefs;

import torn.util.Property;

/**
 * Gathers a node's properties, child nodes and entries while its element is parsed.
 */
class NodeContext extends Context
{
	private final String name;

	/**
	 * Child NodeDescriptions and EntryDescriptions, held as Collecting values in document order.
	 */
	Object nodes;
	Object entries;

	/**
	 * The exchanger is taken but not kept.
	 */
	NodeContext(PreferencesExchanger exchanger, String name)
	{
		this.name = name;
	}

	NodeDescription create()
	{
		// Child nodes and entries go into separate arrays, so how they were interleaved in the
		// document is lost.
		return new NodeDescription(name,
			(Property[]) Collecting.toArray(properties, Property.class),
			(NodeDescription[]) Collecting.toArray(nodes, NodeDescription.class),
			(EntryDescription[]) Collecting.toArray(entries, EntryDescription.class));
	}
}
