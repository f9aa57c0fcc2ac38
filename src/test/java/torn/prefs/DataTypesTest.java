/*
 * Checks the DataTypes registry and its types. Each built-in type name gives a type that parses
 * its text to the expected value and formats it back. DATE_TIME keeps round-tripping while several
 * threads use it, and bad text fails with ParseException. New types and aliases can be registered,
 * and serialized types read back as the registered instances.
 */
package torn.prefs;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DataTypesTest {

	@Test
	public void eachBuiltInTypeParsesAndFormatsItsValues() throws Exception {
		// Each row holds a type name, its text and its value; format must give the text back
		// exactly, so "12.50" keeps its scale, and "Integer" yields a BigInteger while "Int"
		// yields an Integer.
		Object[][] cases = {
			{ "String", "any text", "any text" },
			{ "Decimal", "12.50", new BigDecimal("12.50") },
			{ "Integer", "-12345678901234567890", new BigInteger("-12345678901234567890") },
			{ "Color", "#0a80ff", new Color(10, 128, 255) },
			{ "Boolean", "false", Boolean.FALSE },
			{ "Int", "42", new Integer(42) },
			{ "Float", "0.5", new Float(0.5f) },
		};
		for (int i = 0; i < cases.length; i++) {
			DataType type = DataTypes.getByName((String) cases[i][0]);
			assertEquals(cases[i][0], type.getName());
			assertEquals(cases[i][2], type.parse((String) cases[i][1]));
			assertEquals(cases[i][1], type.format(cases[i][2]));
			assertTrue(type.isInstance(cases[i][2]));
			assertFalse(type.isInstance(new Object()));
		}

		Date date = new Date(1079352245000L);
		DataType dateTime = DataTypes.getByName("DateTime");
		// Formatting and then parsing must give an equal Date.
		assertEquals(date, dateTime.parse(dateTime.format(date)));
		// DateTime also reads a date alone, the same way the DATE_TIME constant does.
		assertEquals(DataTypes.DATE_TIME.parse("2004-03-15"), dateTime.parse("2004-03-15"));
		// GregorianCalendar uses the default time zone, so the expected time is local.
		Date iso = new GregorianCalendar(2004, Calendar.MARCH, 15, 12, 30, 45).getTime();
		assertEquals(iso, DataTypes.getByName("DateTime/ISO:8601").parse("2004-03-15T12:30:45"));
		assertEquals("2004-03-15T12:30:45", dateTime.format(iso));
		assertTrue(dateTime.isInstance(date));
	}

	@Test
	public void dateTimeFormatsAndParsesOnSeveralThreadsAtOnce() throws Exception {
		final Throwable[] failure = new Throwable[1];
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			// Each thread checks its own date, so a shared formatter that mixed up threads would
			// read back another date.
			final Date date = new Date(1079352245000L + t * 86400000L * 400);
			threads[t] = new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 20000; i++)
							if (!date.equals(DataTypes.DATE_TIME.parse(DataTypes.DATE_TIME.format(date))))
								throw new AssertionError("read back another date");
					}
					catch (Throwable e) {
						// Only one failure is kept; assertNull then shows it as its message.
						failure[0] = e;
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++)
			threads[t].join();
		assertNull(String.valueOf(failure[0]), failure[0]);
	}

	@Test
	public void textThatDoesNotParseThrowsParseException() {
		String[][] cases = {
			{ "Decimal", "1,5" }, { "Integer", "1.0" }, { "Color", "red" }, { "Color", "#12345" },
			{ "Color", "#-12345" }, { "Boolean", "yes" }, { "Boolean", "TRUE" }, { "Int", "3000000000" },
			{ "Float", "half" }, { "DateTime", "15.03.2004" }, { "Int", null },
		};
		for (int i = 0; i < cases.length; i++)
			try {
				DataTypes.getByName(cases[i][0]).parse(cases[i][1]);
				// fail throws AssertionError, which the ParseException catch does not take, so any
				// text a type accepts fails the test; the null text must also be rejected.
				fail(cases[i][0] + " took " + cases[i][1]);
			}
			catch (ParseException expected) {
			}
	}

	@Test
	public void registerATypeAndAnAlias() throws Exception {
		// Formats to lower case and parses to upper case.
		DataType upper = new DataType("Upper") {
			public String format(Object object) { return ((String) object).toLowerCase(); }
			public Object parse(String string) { return string.toUpperCase(); }
			public boolean isInstance(Object object) { return object instanceof String; }
		};
		DataTypes.register(upper);
		DataTypes.register("Shout", upper);
		assertSame(upper, DataTypes.getByName("Upper"));
		assertSame(upper, DataTypes.getByName("Shout"));
		// Registering new names leaves the built-in alias in place.
		assertSame(DataTypes.DATE_TIME, DataTypes.getByName("DateTime/ISO:8601"));
		assertNull(DataTypes.getByName("Whisper"));
		// Serializing the registered type reads back as the same object.
		assertSame(upper, serializeAndRead(upper));
		try {
			// A null type is refused with IllegalArgumentException.
			DataTypes.register("Nothing", null);
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void aSerializedTypeReadsBackAsTheRegisteredInstance() throws Exception {
		assertSame(DataTypes.COLOR, serializeAndRead(DataTypes.COLOR));
		assertSame(DataTypes.STRING, serializeAndRead(DataTypes.STRING));
		assertSame(DataTypes.DATE_TIME, serializeAndRead(DataTypes.DATE_TIME));
	}

	/**
	 * Writes the object through Java serialization into memory and reads a new copy back.
	 */
	private static Object serializeAndRead(Object object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
