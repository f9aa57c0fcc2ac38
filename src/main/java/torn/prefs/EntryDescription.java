/*
 * Describes one preference entry: its key, its DataType, a default value, metadata properties and
 * named constraints. Constraints are kept both as an ordered array and in a map keyed by each
 * constraint's getKey, and both are built once in the constructor.
 */
package torn.prefs;

import java.util.HashMap;

import torn.dynamic.MethodInvocation2;
import torn.util.Function;
import torn.util.Property;

public final class EntryDescription extends MetaData {


	// ---- Instance Variables -------------------------

	private final String key;
	private final Object defaultValue;
	private final DataType type;

	private final ConstraintDescription[] constraints;
	private final HashMap constraintLookup;



	// ---- Constants -----------------------------------------

	private static final ConstraintDescription[] EMPTY_CONSTRAINT_ARRAY = new ConstraintDescription[0];

	/**
	 * Key extractor passed to PackageUtils, so the map and the name list use
	 * ConstraintDescription.getKey.
	 */
	private static final Function CONSTRAINT_KEY = new MethodInvocation2("torn.prefs.ConstraintDescription", "getKey");


	// ---- Constructor --------------------------------------------------------

	public EntryDescription(String key, DataType type, Object defaultValue, Property[] attribs, ConstraintDescription[] constraints) {
		super(attribs);
		if (key == null || type == null)
			throw new IllegalArgumentException();
		this.key = key;
		this.type = type;
		this.defaultValue = defaultValue;
		// Copying the array keeps later changes to the caller's array out of this description, and
		// null or empty input shares one empty array. defaultValue is not checked and may be null.
		this.constraints = constraints == null || constraints.length == 0 ? EMPTY_CONSTRAINT_ARRAY : constraints.clone();
		// If two constraints share a key, the map holds the later one, while the array keeps both.
		this.constraintLookup = PackageUtils.buildLookupMap(this.constraints, CONSTRAINT_KEY);
	}


	// ---- Properties -----------------------------------------------------------------------------

	public String getKey() { return key; }

	public DataType getType() { return type; }

	public Object getDefaultValue() { return defaultValue; }


	// ---- Methods --------------------------------------------------------------------------------

	public int getConstraintCount() { return constraints.length; }
	
	/**
	 * ndx must be in 0..getConstraintCount()-1, or the array access throws.
	 */
	public ConstraintDescription getConstraint(int ndx) { return constraints[ndx]; }

	public String[] getConstraintNames() { return PackageUtils.buildKeyList(constraints, CONSTRAINT_KEY); }

	public ConstraintDescription getConstraint(String name) {
		return (ConstraintDescription) constraintLookup.get(name);
	}


}
