package torn.prefs;

/**
 * A named constraint on an entry's values, kept as its declaration text.
 */
public final class ConstraintDescription {

	private final String name;
	private final String declaration;

	public ConstraintDescription(String name, String declaration) {
		this.name = name;
		this.declaration = declaration;
	}

	/**
	 * The key is the constraint's name.
	 */
	public String getKey() { return name; }

	public String getDeclaration() { return declaration; }
}
