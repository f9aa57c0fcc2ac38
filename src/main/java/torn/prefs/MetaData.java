/*
 * Base for descriptions that carry name/value properties, stored as a copied array and as a
 * name-to-value map built once. The string constants are property names for use with getProperty.
 */
package torn.prefs;

import java.util.HashMap;

import torn.util.Property;

public abstract class MetaData {

	private static final Property[] EMPTY_PROPERTY_ARRAY = new Property[0];


	// ---- Instance Variables ----

	private final Property[] properties;
	private final HashMap propertyLookup;


	// ---- Constants -----------------------------------------

	public static final String UI_NAME = "ui-name";
	public static final String SHORT_DESCRIPTION = "short-description";
	public static final String LONG_DESCRIPTION = "long-description";
	public static final String ICON = "icon";
	public static final String HIDDEN = "hidden";


	// ---- Constructor -----------------------------------------------------------



	MetaData(Property[] propertys) {
		this.properties = propertys == null ? EMPTY_PROPERTY_ARRAY : propertys.clone();
		// getProperty casts each value to String, so a non-String value makes it throw. If two
		// properties share a name, the last value wins.
		this.propertyLookup = PackageUtils.buildLookupMap(propertys);
	}


	// ---- Methods --------------------------------------------------------------------------

	public String getProperty(String name) { return (String) propertyLookup.get(name); }

	public Property[] getProperties() throws CloneNotSupportedException { return properties.clone(); }

}
