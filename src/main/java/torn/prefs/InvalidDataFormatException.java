package torn.prefs;

/** Indicates that the String representation of a value in the
 * preferences can not be converted to the corresponding value type.
 *
 * @see Preferences
 * @see InvalidDataTypeException
 */

public class InvalidDataFormatException extends RuntimeException {

	/**
	 * Unchecked, so callers of value accessors need not declare it.
	 */
	public InvalidDataFormatException() {
	}

	public InvalidDataFormatException(String message) {
		super(message);
	}

}
