package torn.gui.form;

/**
 * Thrown when a field holds text that does not give a value.
 */
public class FieldValidationException extends Exception {

	/**
	 * StandardForm's message names the field's label and its text.
	 */
	public FieldValidationException(String message) {
		super(message);
	}
}
