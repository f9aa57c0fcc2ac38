/*
 * Packs zero, one or many values into one Object slot: null means none, a bare object means one,
 * and an ArrayList means several, so a single value needs no list. append grows this form, and the
 * toArray variants unpack it into arrays.
 */
package torn.prefs;

import java.lang.reflect.Array;
import java.util.ArrayList;

class Collecting {

	/**
	 * Callers must store the returned value back. For example, append(null, "a") gives "a",
	 * append("a", "b") gives a new list [a, b], and a third append adds to that same list.
	 */
	static Object append(Object collection, Object objectToAdd) {

		if (collection == null)
			return objectToAdd;

		if (collection instanceof ArrayList) {
			ArrayList list = (ArrayList) collection;
			list.add(objectToAdd);
			return list;
		}
		else {
			ArrayList list = new ArrayList();
			list.add(collection);
			list.add(objectToAdd);
			return list;
		}
	}


	static Object[] toArray(Object collection) {
		
		if (collection == null)
			return null;

		if (collection instanceof ArrayList)
			return ((ArrayList) collection).toArray();
		else
			return new Object[] { collection };
	}


	static String[] toStringArray(Object collection) {
		
		if (collection == null)
			return null;

		if (collection instanceof ArrayList) {
			ArrayList list = (ArrayList) collection;
			return (String[]) list.toArray(new String[list.size()]);
		}
		else
			return new String[] { (String) collection };
	}


	/**
	 * elementClass must be a reference type, since the new array is cast to Object[].
	 */
	static Object toArray(Object collection, Class elementClass) {

		if (collection == null)
			return null;

		if (collection instanceof ArrayList) {
			ArrayList list = (ArrayList) collection;
			Object[] arr = (Object[]) Array.newInstance(elementClass, list.size());
			list.toArray(arr);
			return arr;
		}
		else {
			Object[] arr = (Object[]) Array.newInstance(elementClass, 1);
			arr[0] = collection;
			return arr;
		}
	}

}
