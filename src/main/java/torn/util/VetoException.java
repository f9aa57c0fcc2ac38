package torn.util;

/**
 * Thrown by a party that refuses a change asked of it.
 */
public class VetoException extends Exception {

	/**
	 * Carries no message or cause; the throw itself is the refusal.
	 */
	public VetoException() {
	}
}
