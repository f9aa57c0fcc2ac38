/*
 * Holds the built-in data types and a registry keyed by name, which is used for lookups and when
 * DataType serial forms are resolved. GenericDataType delegates to a FormatHandler and a class
 * test, while the date-time and string types do their own conversion. Registering a type replaces
 * any type already stored under the same name.
 */
package torn.prefs;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import torn.util.FormatHandler;
import torn.util.FormatHandlers;

public class DataTypes {


	// ---- Class Variables ------------------


	private static final HashMap registeredTypes = new HashMap();



	// ---- Constants ----------------------------
	

	public final static DataType DATE_TIME = new DateTimeDataType();
	public final static DataType STRING = new StringDataType();

	public final static DataType DECIMAL = new GenericDataType("Decimal", 
		BigDecimal.class,
		FormatHandlers.bigDecimalFormatHandler());
	
	public final static DataType INTEGER = new GenericDataType("Integer", 
		BigInteger.class,
		FormatHandlers.bigIntegerFormatHandler());

	public final static DataType COLOR = new GenericDataType("Color", 
		Color.class,
		FormatHandlers.colorFormatHandler());

	public final static DataType BOOLEAN = new GenericDataType("Boolean",
		Boolean.class,
		FormatHandlers.booleanFormatHandler());

	public final static DataType INT = new GenericDataType("Int",
		Integer.class,
		FormatHandlers.integerFormatHandler());

	public final static DataType FLOAT = new GenericDataType("Float",
		Float.class,
		FormatHandlers.floatFormatHandler());


	static {
		// The registry map is declared above the constants and this block, so static
		// initialization creates it before any register call runs.
		register(STRING);
		register(DECIMAL);
		register(INTEGER);
		register(COLOR);
		register(BOOLEAN);
		register(INT);
		register(FLOAT);
		register(DATE_TIME);
		// With this alias, a lookup by either name returns the same DATE_TIME instance.
		register("DateTime/ISO:8601", DATE_TIME);
	}


	
	// ---- Class Methods ----------------------------------


	public static synchronized void register(DataType type) {
		if (type == null)
			throw new IllegalArgumentException();
		// The key is getName(), so a later type with the same name replaces the earlier one.
		registeredTypes.put(type.getName(), type);
	}


	public static synchronized void register(String name, DataType type) {
		if (name == null || type == null) 
			throw new IllegalArgumentException();
		registeredTypes.put(name, type);
	}


	public static synchronized DataType getByName(String name) {
		// Returns null for an unknown name.
		return (DataType) registeredTypes.get(name);
	}
	



	/**
	 * Wraps an existing FormatHandler as a DataType. isInstance uses Class.isInstance, so
	 * subclasses of clazz match and null does not.
	 */
	static final class GenericDataType extends DataType {

		final Class clazz;
		final FormatHandler handler;

		GenericDataType(String name, Class clazz, FormatHandler handler) {
			super(name);
			this.clazz = clazz;
			this.handler = handler;
		}

		public String format(Object object) {
			return handler.format(object);
		}

		public Object parse(String string) throws ParseException {
			return handler.parse(string);
		}

		public boolean isInstance(Object object) {
			return clazz.isInstance(object);
		}
	}



	
	/**
	 * SimpleDateFormat is not thread safe, and these instances are shared by the singleton
	 * DATE_TIME, so format and parse lock it.
	 */
	static final class DateTimeDataType extends DataType {

		/**
		 * Only parse uses this pattern, for input of exactly 10 characters.
		 */
		private final SimpleDateFormat dateTimeFormat_short = new SimpleDateFormat("yyyy-MM-dd");		// ISO 8601
		private final SimpleDateFormat dateTimeFormat_long  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		DateTimeDataType() {
			super("DateTime");
		}

		/**
		 * Always writes the long form, so parse reads the output back through its long branch. A
		 * non-Date argument throws ClassCastException.
		 */
		public synchronized String format(Object object) {
			Date date = (Date) object;
			return dateTimeFormat_long.format(date);
		}

		public synchronized Object parse(String string) throws ParseException {
			// Length alone picks the pattern: exactly 10 characters is read as date-only, anything
			// else as date and time.
			if (string.length() == 10) 
				return dateTimeFormat_short.parse(string);
			else
				return dateTimeFormat_long.parse(string);
		}

		public boolean isInstance(Object object) {
			return object instanceof Date;
		}
	}




	/** Data type whose values are plain strings, stored unchanged.
	 */

	static final class StringDataType extends DataType {

		StringDataType() {
			super("String");
		}

		public String format(Object object) {
			return (String) object;
		}

		public Object parse(String string) {
			return string;
		}

		public boolean isInstance(Object object) {
			return object instanceof String;
		}

	}
}
