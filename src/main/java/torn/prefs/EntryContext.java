package torn.prefs;

import torn.util.Property;

/**
 * Gathers an entry's properties and constraints while its element is parsed.
 */
class EntryContext extends Context
{
	private final String key;
	private final DataType type;
	private final Object defaultValue;

	/**
	 * ConstraintDescriptions, held as a Collecting value in document order.
	 */
	Object constraints;

	/**
	 * The exchanger is taken but not kept.
	 */
	EntryContext(PreferencesExchanger exchanger, String key, DataType type, Object defaultValue)
	{
		this.key = key;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	EntryDescription create()
	{
		// properties comes from Context. Each array keeps the order of its Collecting value.
		return new EntryDescription(key, type, defaultValue,
			(Property[]) Collecting.toArray(properties, Property.class),
			(ConstraintDescription[]) Collecting.toArray(constraints, ConstraintDescription.class));
	}
}
