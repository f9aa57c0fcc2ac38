package torn.prefs;

/** Indicates that there is no corresponding Java class for a
 * Preference value type.
 *
 * @see torn.prefs.Preferences
 * @see InvalidDataFormatException
 */

public class InvalidDataTypeException extends RuntimeException {

	/**
	 * Unchecked, like InvalidDataFormatException.
	 */
	public InvalidDataTypeException() {
	}

	public InvalidDataTypeException(String message) {
		super(message);
	}

}
