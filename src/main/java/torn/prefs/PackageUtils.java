/*
 * Builds the lookup structures used by the description classes: maps from a key to an object or to
 * its array position, and arrays of keys. A Function takes the key from each element.
 */
package torn.prefs;

import java.util.HashMap;

import torn.util.Function;
import torn.util.Property;

class PackageUtils {

	/**
	 * Returned for null or empty input, so all such callers share this map and must only read from
	 * it.
	 */
	private static final HashMap EMPTY_HASH_MAP = new HashMap(0);
	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	static HashMap buildLookupMap(Property[] propertys) {
		if (propertys == null || propertys.length == 0) 
			return EMPTY_HASH_MAP;

		// A capacity of twice the element count keeps the map under the default load factor, so
		// filling it does not resize.
		HashMap map = new HashMap(propertys.length * 2);
		for (int i = 0; i < propertys.length; ++i) {
			Property property = propertys[i];
			map.put(property.getName(), property.getValue());
		}
		return map;
	}


	static HashMap buildLookupMap(Object[] array, Function fn) {
		if (array == null || array.length == 0) 
			return EMPTY_HASH_MAP;

		HashMap map = new HashMap(array.length * 2);
		for (int i = 0; i < array.length; ++i) {
			Object obj = array[i];
			map.put(fn.invoke(obj), obj);
		}
		return map;
	}


	static HashMap buildIndexMap(Object[] array, Function fn) {
		if (array == null || array.length == 0) 
			return EMPTY_HASH_MAP;

		HashMap map = new HashMap(array.length * 2);
		for (int i = 0; i < array.length; ++i)
			map.put(fn.invoke(array[i]), new Integer(i));
		return map;
	}


	static String[] buildKeyList(Object[] array, Function fn) {
		if (array == null || array.length == 0) 
			return EMPTY_STRING_ARRAY;

		String[] list = new String[array.length];
		for (int i = 0; i < array.length; ++i)
			list[i] = (String) fn.invoke(array[i]);
		return list;
	}

}
