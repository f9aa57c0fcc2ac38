package torn.util;

import java.text.ParseException;

/**
 * Turns values of one class into text and back.
 */
public interface FormatHandler {

	String format(Object object);

	/**
	 * Throws ParseException for text that gives no value; FormatHandlers' handlers also throw it
	 * for null.
	 */
	Object parse(String string) throws ParseException;
}
