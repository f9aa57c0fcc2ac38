/*
 * Each handler extends Handler, which formats with toString and turns any runtime exception from
 * convert into a ParseException. The public methods hand out the same instance each time. Color
 * overrides format to write six hex digits.
 */
package torn.util;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * Shared, stateless format handlers of the basic value classes. Text that does not parse, null
 * included, fails with ParseException.
 */
public class FormatHandlers {


	private static final FormatHandler BIG_DECIMAL = new Handler() {
		Object convert(String string) { return new BigDecimal(string); }
	};

	private static final FormatHandler BIG_INTEGER = new Handler() {
		Object convert(String string) { return new BigInteger(string); }
	};

	private static final FormatHandler INTEGER = new Handler() {
		Object convert(String string) { return Integer.valueOf(string); }
	};

	private static final FormatHandler FLOAT = new Handler() {
		Object convert(String string) { return Float.valueOf(string); }
	};

	/**
	 * Takes "true" and "false" only.
	 */
	private static final FormatHandler BOOLEAN = new Handler() {
		Object convert(String string) {
			if ("true".equals(string))
				return Boolean.TRUE;
			if ("false".equals(string))
				return Boolean.FALSE;
			// Anything else, including "TRUE" or null, throws and so becomes a ParseException.
			throw new IllegalArgumentException();
		}
	};

	/**
	 * Colors are written as "#rrggbb".
	 */
	private static final FormatHandler COLOR = new Handler() {
		public String format(Object object) {
			// Setting the bit above the 24 colour bits keeps leading zeros: Color(10, 128, 255)
			// gives 0x10a80ff, hex "10a80ff", and dropping the first digit leaves "#0a80ff".
			return "#" + Integer.toHexString(((Color) object).getRGB() & 0xffffff | 0x1000000).substring(1);
		}

		Object convert(String string) {
			// The first-digit check rejects a sign such as "#-12345", which Integer.parseInt would
			// accept; any other bad digit fails in parseInt.
			if (string.length() != 7 || string.charAt(0) != '#' || Character.digit(string.charAt(1), 16) < 0)
				throw new IllegalArgumentException();
			return new Color(Integer.parseInt(string.substring(1), 16));
		}
	};


	public static FormatHandler bigDecimalFormatHandler() { return BIG_DECIMAL; }

	public static FormatHandler bigIntegerFormatHandler() { return BIG_INTEGER; }

	public static FormatHandler colorFormatHandler() { return COLOR; }

	public static FormatHandler booleanFormatHandler() { return BOOLEAN; }

	public static FormatHandler integerFormatHandler() { return INTEGER; }

	public static FormatHandler floatFormatHandler() { return FLOAT; }


	/**
	 * Formats with toString; any runtime exception of convert becomes a ParseException.
	 */
	static abstract class Handler implements FormatHandler {

		public String format(Object object) {
			return object.toString();
		}

		public Object parse(String string) throws ParseException {
			try {
				return convert(string);
			}
			catch (RuntimeException e) {
				// Offset 0 is reported whatever part of the text failed.
				throw new ParseException("Not a valid value : " + string, 0);
			}
		}

		abstract Object convert(String string);
	}
}
