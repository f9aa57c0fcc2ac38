/*
 * Checks that PreferencesExchanger reads a meta-data XML document into a NodeDescription tree,
 * writes that tree back in a form that loads again, and stores and reloads preference values. The
 * META_DATA fixture is shared: a root property, a node "view" with four typed entries and a child
 * "colors", and a hidden node "data". Each test parses a string through load, which hands the
 * exchanger a UTF-8 byte stream. The value tests repeat their checks with the validating parser
 * off and on, and the last test also switches between strict and lenient loading before each load.
 */
package torn.prefs;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

import torn.util.FileFormatException;
import torn.util.Property;

public class PreferencesExchangerTest {

	/**
	 * Each entry here exercises one reading rule: the escaped ampersand must come back as a plain
	 * one, width carries both a property and a constraint, note has no default, and count's
	 * default is larger than a long can hold.
	 */
	static final String META_DATA =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<!DOCTYPE preferences-meta-data SYSTEM \"http://torn.example/dtd/preferences-meta-data.dtd\">\n"
		+ "<preferences-meta-data><root>\n"
		+ "<property name=\"owner\" value=\"tests\" />\n"
		+ "<node name=\"view\" ui-name=\"View\" icon=\"view.gif\">\n"
		+ " <map>\n"
		+ "  <entry key=\"title\" type=\"String\" default-value=\"Untitled &amp; new\" ui-name=\"Title\" />\n"
		+ "  <entry key=\"visible\" type=\"Boolean\" default-value=\"true\" />\n"
		+ "  <entry key=\"width\" type=\"Int\" default-value=\"640\">\n"
		+ "   <property name=\"unit\" value=\"px\" />\n"
		+ "   <constraint name=\"range\" declaration=\"1..4096\" />\n"
		+ "  </entry>\n"
		+ "  <entry key=\"ratio\" type=\"Float\" default-value=\"1.5\" />\n"
		+ " </map>\n"
		+ " <node name=\"colors\">\n"
		+ "  <property name=\"ui-name\" value=\"Colors\" />\n"
		+ "  <map><entry key=\"background\" type=\"Color\" default-value=\"#ff8000\" />\n"
		+ "  <entry key=\"note\" type=\"String\" /></map>\n"
		+ " </node>\n"
		+ "</node>\n"
		+ "<node name=\"data\" hidden=\"yes\">\n"
		+ " <map>\n"
		+ "  <entry key=\"price\" type=\"Decimal\" default-value=\"9.99\" />\n"
		+ "  <entry key=\"count\" type=\"Integer\" default-value=\"12345678901234567890\" />\n"
		+ "  <entry key=\"since\" type=\"DateTime/ISO:8601\" default-value=\"2004-03-15\" />\n"
		+ " </map>\n"
		+ "</node>\n"
		+ "</root></preferences-meta-data>\n";

	static NodeDescription load(PreferencesExchanger exchanger, String xml) throws Exception {
		// Encoded as UTF-8 to agree with the encoding each document declares.
		return exchanger.loadPreferencesMetaData(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void loadsMetaData() throws Exception {
		NodeDescription root = load(new PreferencesExchanger(), META_DATA);
		assertEquals("tests", root.getProperty("owner"));
		// Node names and entry keys come back in document order.
		assertArrayEquals(new String[] { "view", "data" }, root.getNodeNames());

		NodeDescription view = root.getNode("view");
		assertEquals("View", view.getProperty(MetaData.UI_NAME));
		assertEquals("view.gif", view.getProperty(MetaData.ICON));
		assertArrayEquals(new String[] { "title", "visible", "width", "ratio" }, view.getEntryKeys());
		assertEquals("Untitled & new", view.getEntry("title").getDefaultValue());
		assertEquals("Title", view.getEntry("title").getProperty("ui-name"));
		assertEquals(Boolean.TRUE, view.getEntry("visible").getDefaultValue());
		assertEquals(new Float(1.5f), view.getEntry("ratio").getDefaultValue());

		EntryDescription width = view.getEntry("width");
		assertSame(DataTypes.INT, width.getType());
		assertEquals(new Integer(640), width.getDefaultValue());
		assertEquals("px", width.getProperty("unit"));
		assertArrayEquals(new String[] { "range" }, width.getConstraintNames());
		assertEquals("1..4096", width.getConstraint("range").getDeclaration());

		NodeDescription colors = view.getNode("colors");
		assertEquals("Colors", colors.getProperty("ui-name"));
		assertEquals(new Color(255, 128, 0), colors.getEntry("background").getDefaultValue());
		// An entry without default-value gets a null default rather than a failure.
		assertNull(colors.getEntry("note").getDefaultValue());

		NodeDescription data = root.getNode("data");
		assertEquals("yes", data.getProperty(MetaData.HIDDEN));
		assertEquals(new BigDecimal("9.99"), data.getEntry("price").getDefaultValue());
		assertEquals(new BigInteger("12345678901234567890"), data.getEntry("count").getDefaultValue());
		assertSame(DataTypes.DATE_TIME, data.getEntry("since").getType());
		assertTrue(data.getEntry("since").getDefaultValue() instanceof Date);
	}

	@Test
	public void anUnknownTypeOrABadDefaultFails() throws Exception {
		String[] bad = { "type=\"Int\" default-value=\"640\"", "type=\"Int\" default-value=\"wide\"" };
		// Both passes replace the same width entry of the fixture: the first names a type the
		// exchanger does not know, the second keeps Int but gives a default that cannot be parsed,
		// and each must end in FileFormatException.
		String[] replacement = { "type=\"Integral\" default-value=\"640\"", bad[1] };
		for (int i = 0; i < bad.length; i++)
			try {
				load(new PreferencesExchanger(), META_DATA.replaceFirst(bad[0], replacement[i]));
				fail(replacement[i]);
			}
			catch (FileFormatException expected) {
			}
	}

	@Test
	public void storedMetaDataLoadsBack() throws Exception {
		PreferencesExchanger exchanger = new PreferencesExchanger();
		NodeDescription root = load(exchanger, META_DATA);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exchanger.storePreferencesMetaData(root, out);
		// The reload validates, so the stored document has to satisfy its document type, not just
		// be well-formed.
		exchanger.setUseValidatingParser(true);
		assertSameTree(root, load(exchanger, out.toString("UTF-8")));
	}

	/**
	 * Compares names, properties, entry keys and types, then recurses into children by index;
	 * default values are not compared directly.
	 */
	private static void assertSameTree(NodeDescription expected, NodeDescription actual) throws Exception {
		assertEquals(expected.getName(), actual.getName());
		assertSameProperties(expected, actual);
		assertArrayEquals(expected.getEntryKeys(), actual.getEntryKeys());
		for (int i = 0; i < expected.getEntryCount(); i++) {
			assertSame(expected.getEntry(i).getType(), actual.getEntry(i).getType());
			assertSameProperties(expected.getEntry(i), actual.getEntry(i));
		}
		assertArrayEquals(expected.getNodeNames(), actual.getNodeNames());
		for (int i = 0; i < expected.getNodeCount(); i++)
			assertSameTree(expected.getNode(i), actual.getNode(i));
	}

	/**
	 * Properties are matched pair by pair in order, so a store that reorders them fails here.
	 */
	private static void assertSameProperties(MetaData expected, MetaData actual) throws Exception {
		Property[] e = expected.getProperties();
		Property[] a = actual.getProperties();
		assertEquals(e.length, a.length);
		for (int i = 0; i < e.length; i++) {
			assertEquals(e[i].getName(), a[i].getName());
			assertEquals(e[i].getValue(), a[i].getValue());
		}
	}

	@Test
	public void storedValuesLoadBackWithAndWithoutValidation() throws Exception {
		PreferencesExchanger exchanger = new PreferencesExchanger();
		NodeDescription meta = load(exchanger, META_DATA);
		Preferences prefs = meta.createPreferences();
		// Values are set both as text and as objects; width's text "800" is parsed to the Integer
		// 800 asserted after loading.
		prefs.node("view").putString("width", "800");
		// Markup characters, quotes, a newline and a tab check that stored text is escaped and
		// read back unchanged.
		prefs.node("/view/colors").put("note", "a <\"quoted\"> & note\n\ton two lines");
		prefs.node("view").put("title", null);
		prefs.node("data").putString("price", "0.01");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exchanger.storePreferences(prefs, out);
		for (int validating = 0; validating < 2; validating++) {
			exchanger.setUseValidatingParser(validating == 1);
			Preferences loaded = meta.createPreferences();
			// The title was stored as null; the assertion below shows that loading leaves this
			// earlier value in place instead of clearing it.
			loaded.node("view").put("title", "to be kept");
			loadValues(exchanger, loaded, out.toString("UTF-8"));
			assertEquals(new Integer(800), loaded.node("view").get("width"));
			assertEquals("a <\"quoted\"> & note\n\ton two lines", loaded.node("view/colors").get("note"));
			assertEquals("to be kept", loaded.node("view").get("title"));
			assertEquals(new BigDecimal("0.01"), loaded.node("data").get("price"));
			// background was never set, so it keeps the meta-data default.
			assertEquals(new Color(255, 128, 0), loaded.node("view/colors").get("background"));
		}
	}

	private static void loadValues(PreferencesExchanger exchanger, Preferences prefs, String xml) throws Exception {
		exchanger.loadPreferences(prefs, new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/**
	 * The ratio entry follows the supplied map content, so the lenient pass can show that entries
	 * after a skipped one still load.
	 */
	private static String values(String viewMap) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n"
			+ "<preferences><root type=\"user\"><node name=\"view\"><map>" + viewMap
			+ "<entry key=\"ratio\" value=\"2.5\" /></map></node></root></preferences>";
	}

	@Test
	public void mismatchedValuesFailWhenStrictAndAreSkippedWhenLenient() throws Exception {
		// Three mismatches against the meta-data: a key that "view" lacks, a value that Int cannot
		// parse, and a node "sound" with a child, spliced in by closing the map and opening a new
		// one after it.
		String[] bad = {
			"<entry key=\"height\" value=\"10\" />",
			"<entry key=\"width\" value=\"wide\" />",
			"</map><node name=\"sound\"><map><entry key=\"width\" value=\"1\" /></map><node name=\"x\" /></node><map>",
		};
		PreferencesExchanger exchanger = new PreferencesExchanger();
		NodeDescription meta = load(exchanger, META_DATA);
		for (int validating = 0; validating < 2; validating++) {
			exchanger.setUseValidatingParser(validating == 1);
			for (int i = 0; i < bad.length; i++) {
				// Strict mode is restored on each pass because the lenient half below leaves it
				// switched on.
				exchanger.setLenient(false);
				try {
					loadValues(exchanger, meta.createPreferences(), values(bad[i]));
					fail(bad[i]);
				}
				catch (FileFormatException expected) {
				}

				exchanger.setLenient(true);
				Preferences prefs = meta.createPreferences();
				// The appended title entry has the text "null", which the assertion below shows is
				// loaded as a null value.
				loadValues(exchanger, prefs, values(bad[i] + "<entry key=\"title\" value=\"null\" />"));
				// width keeps its default 640 even when its own bad entry was skipped, and ratio
				// at 2.5 proves that loading carried on past the bad part.
				assertEquals(new Integer(640), prefs.node("view").get("width"));
				assertNull(prefs.node("view").get("title"));
				assertEquals(new Float(2.5f), prefs.node("view").get("ratio"));
			}
		}
	}
}
