package torn.prefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import torn.util.FileFormatException;
import torn.util.Property;

/**
 * This class is responsible for loading and storing the
 * preferences meta data.
 */
public class PreferencesExchanger
{
	/**
	 * Loads preferences meta data from the given stream.
	 *
	 * @throws IOException          a low level I/O error occured during load.
	 * @throws FileFormatException  data file is corrupted.
	 */
	public NodeDescription loadPreferencesMetaData(InputStream in)
		throws IOException, FileFormatException
	{
		try {
			SAXPreferencesMetaDataHandler sax =
				new SAXPreferencesMetaDataHandler(this);
			getSAXParser().parse(in, sax, "");

			return sax.getRoot();
		} catch (org.xml.sax.SAXException ex) {
			throw new FileFormatException("Invalid file format : "+ex.getMessage(), ex);
		}
	}

	/**
	 * Loads preferences and puts this data into the given
	 * <code>Preferences</code> instance.
	 *
	 * @throws IOException          a low level I/O error occured during load.
	 * @throws FileFormatException  data file is corrupted.
	 */
	public void loadPreferences(Preferences prefs, InputStream in)
		throws IOException, FileFormatException
	{
		try {
			SAXPreferencesHandler sax =
				new SAXPreferencesHandler(this, prefs);
			getSAXParser().parse(in, sax, "");
		} catch (org.xml.sax.SAXException ex) {
			throw new FileFormatException("Invalid file format : "+ex.getMessage(), ex);
		}
	}

	/**
	 * Stores preferences meta data into the give stream. 
	 * Stream encoding is <code>UTF-8</code>.
	 */
	public void storePreferencesMetaData(NodeDescription meta, OutputStream out)
		throws IOException
	{
		// The writer is flushed but never closed, so the caller keeps ownership of the stream and
		// must close it.
		Writer w = new OutputStreamWriter(out, "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		w.write("<!DOCTYPE preferences-meta-data SYSTEM \"http://torn.example/dtd/preferences-meta-data.dtd\">\n\n");
		w.write("<preferences-meta-data>\n");
		w.write("<root>\n");
		storeNode(meta, w);
		w.write("</root>\n");
		w.write("</preferences-meta-data>\n");
		w.flush();
	}

	/**
	 * Writes entries before child nodes, recursing depth first; a node with no entries emits no
	 * map element at all.
	 */
	private static void storeNode(NodeDescription node, Writer wt)
		throws IOException
	{
		storeProperties(node, wt);
		if (node.getEntryCount()>0) {
			wt.write("<map>\n");
			for (int i=0, len=node.getEntryCount(); i<len; i++) {
				EntryDescription en = node.getEntry(i);
				// The key attribute carries the entry key and type carries the data type name.
				wt.write("<entry key=\"");
				toXML(wt, en.getKey());
				wt.write("\" type=\"");
				toXML(wt, en.getType().getName());
				wt.write("\" >\n");
				storeProperties(en, wt);
				wt.write("</entry>\n");
			}
			wt.write("</map>\n");
		}

		for (int i=0, len=node.getNodeCount(); i<len; i++) {
			NodeDescription nnode = node.getNode(i);
			wt.write("<node name=\"");
			toXML(wt, nnode.getName());
			wt.write("\" >\n");
			storeNode(nnode, wt);
			wt.write("</node>\n");
		}
	}

	/**
	 * Values are cast to String, so a property holding any other type fails with
	 * ClassCastException.
	 */
	private static void storeProperties(MetaData meta, Writer wt)
		throws IOException
	{
		Property[] props;
		try {
			props = meta.getProperties();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError("Properties not copied : "+ex);
		}
		for (int i=0; i<props.length; i++) {
			Property v = props[i];
			wt.write("<property name=\"");
			toXML(wt, v.getName());
			wt.write("\" value=\"");
			toXML(wt, (String)v.getValue());
			wt.write("\" />");
		}
	}

	/**
	 * Stores preferences into the give stream. Stream encoding
	 * is <code>UTF-8</code>.
	 */
	public void storePreferences(Preferences prefs, OutputStream out)
		throws IOException
	{
		// As with the meta data, the stream is flushed and left open for the caller to close.
		Writer w = new OutputStreamWriter(out, "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		w.write("<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n\n");
		w.write("<preferences>\n");
		w.write("<root type=\"user\">\n");
		storeNode(prefs, w);
		w.write("</root>\n");
		w.write("</preferences>\n");
		w.flush();
	}

	/**
	 * Walks the meta data tree rather than the stored values, so only declared entries and nodes
	 * are written.
	 */
	private static void storeNode(Preferences prefs, Writer w)
		throws IOException
	{
		NodeDescription meta = prefs.getMetaData();
		if (meta.getEntryCount()>0) {
			w.write("<map>\n");
			for (int i=0, len=meta.getEntryCount(); i<len; i++) {
				String ent = meta.getEntry(i).getKey();
				String val = prefs.getString(ent);
				// Entries without a value are omitted, but their map element is still written,
				// possibly empty.
				if (val==null)
					continue;
				w.write("<entry key=\"");
				toXML(w, ent);
				w.write("\" value=\"");
				toXML(w, val);
				w.write("\" />\n");
			}
			w.write("</map>\n");
		}

		for (int i=0, len=meta.getNodeCount(); i<len; i++) {
			String name = meta.getNode(i).getName();
			w.write("<node name=\"");
			toXML(w, name);
			w.write("\" >\n");
			// Child preferences are obtained by name, following the same order as the meta data
			// nodes.
			storeNode(prefs.node(name), w);
			w.write("</node>\n");
		}
	}

	/**
	 * A fresh parser is created per call from a factory cached until the validation flag changes;
	 * it locks this exchanger, as setUseValidatingParser does.
	 */
	private synchronized SAXParser getSAXParser()
	{
		try {
			if (parserFactory == null) {
				// The factory is built lazily; setUseValidatingParser clears it so the next load
				// picks up the new flag.
				parserFactory = SAXParserFactory.newInstance();
				parserFactory.setNamespaceAware(false);
				parserFactory.setValidating(useValidatingParser);
				// external general entities are never resolved
				parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			}
			// Any configuration or feature error surfaces as InternalError rather than a checked
			// exception.
			return parserFactory.newSAXParser();
		} catch (ParserConfigurationException ex) {
			throw new InternalError("XML engine error : "+ex);
		} catch (org.xml.sax.SAXException ex) {
			throw new InternalError("XML engine error : "+ex);
		}
	}

	static InputSource inputSource(String resource)
	{
		// The resource path is resolved against this class.
		InputStream in = PreferencesExchanger.class.getResourceAsStream(resource);
		if (in==null)
			throw new InternalError("Resource missing : "+resource);
		return new InputSource(in);
	}

	/**
	 * Sets the flag specifying whether to use validating SAX parser when
	 * loading settings. This flag is <code>false</code> by default.
	 */
	public synchronized void setUseValidatingParser(boolean on)
	{
		// Discarding the factory only when the value really changes keeps the cache across
		// redundant calls.
		if (useValidatingParser!=on) {
			useValidatingParser = on;
			parserFactory = null;
		}
	}

	/**
	 * Returns <code>true</code> if the validating SAX parser is used when
	 * loading settings. This flag is <code>false</code> by default.
	 */
	public boolean getUseValidatingParser()
	{
		return useValidatingParser;
	}	

	/**
	 * Sets the flag specifying whether to accept files with
	 * mismatched contents. The default value of this property
	 * is <code>false</code>.
	 */
	public synchronized void setLenient(boolean l)
	{
		// Read directly by the SAX handlers while parsing, which decide whether to skip or reject
		// unknown content.
		lenient = l;
	}

	/**
	 * Returns the flag specifying whether to accept files with
	 * mismatched contents. The <code>false</code> is the default value.
	 */
	public boolean getLenient()
	{
		return lenient;
	}

	/**
	 * Returns a system wide singleton <code>PreferencesExchanger</code>
	 * instance.
	 */
	public static PreferencesExchanger getGlobalInstance()
	{
		return instance;
	}

	/**
	 * Sets up the global <code>PreferencesExchanger</code> object.
	 */
	public static void setGlobalInstance(PreferencesExchanger newInstance)
	{
		instance = newInstance;
	}

	/**
	 * Escapes only the characters that matter inside double-quoted attributes; apostrophes pass
	 * through, e.g. a&"b is written as a&amp;&quot;b.
	 */
	private static void toXML(Writer wrt, final String s)
		throws IOException
	{
		// A prescan lets strings with nothing to escape be written in a single call.
		if (needsEscapeHandling(s)) {
			for (int i=0, len=s.length(); i<len; i++) {
				char ch = s.charAt(i);

				switch (ch) {
					case '&':
						wrt.write("&amp;");
						break;

					case '>':
						wrt.write("&gt;");
						break;

					case '<':
						wrt.write("&lt;");
						break;

					case '"':
						wrt.write("&quot;");
						break;

					// Attribute values are read back with their white space normalized.
					case '\n':
						wrt.write("&#10;");
						break;

					case '\r':
						wrt.write("&#13;");
						break;

					case '\t':
						wrt.write("&#9;");
						break;

					default:
						wrt.write(ch);
						break;
				}
			}
		} else {
			wrt.write(s);
		}
	}

	private static boolean needsEscapeHandling(final String s)
	{
		for (int i=0, len=s.length(); i<len; i++) {
			switch (s.charAt(i)) {
				case '&':
				case '>':
				case '<':
				case '"':
				case '\n':
				case '\r':
				case '\t':
					return true;
			}
		}

		return false;
	}

	/*
	 * Data members
	 */

	private boolean useValidatingParser;
	boolean lenient;
	private SAXParserFactory parserFactory;

	/**
	 * Created eagerly, so getGlobalInstance is non-null until setGlobalInstance is passed null.
	 */
	private static PreferencesExchanger instance = new PreferencesExchanger();
}
