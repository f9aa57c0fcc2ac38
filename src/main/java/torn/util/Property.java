/*
 * Pairs a name with a value, both fixed at construction; either may be null.
 */
package torn.util;

/**
 * An immutable name and value pair.
 */
public final class Property {

	private final String name;
	private final Object value;

	public Property(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }

	public Object getValue() { return value; }
}
