package torn.util;

public class CollectionUtils {

	/**
	 * Returns the first index whose element equals o, or -1.
	 */
	public static int indexOf(Object[] array, Object o) {
		// Compares with equals, not identity; a null o matches the first null element.
		for (int i = 0; i < array.length; i++)
			if (o == null ? array[i] == null : o.equals(array[i]))
				return i;
		return -1;
	}
}
