package torn.util;

/**
 * Signals that a file's contents do not have the expected format.
 */
public class FileFormatException extends Exception {

	/**
	 * cause holds the lower-level failure that showed the format was wrong.
	 */
	public FileFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
