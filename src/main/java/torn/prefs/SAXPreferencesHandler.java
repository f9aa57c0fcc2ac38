/*
 * Fills an existing Preferences tree from a preferences XML document, checking every node and
 * entry against the metadata of the node that holds it. startElement moves currentNode down into
 * child nodes and stores parsed entry values, and endElement moves it back up through parent(). In
 * lenient mode an unknown node and everything nested in it are skipped: ignored counts the nesting
 * depth, and currentNode does not move.
 */
package torn.prefs;

import java.io.IOException;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SAXPreferencesHandler extends DefaultHandler
{
	SAXPreferencesHandler(
		PreferencesExchanger exchanger,
		Preferences prefs)
	{
		this.exchanger = exchanger;
		root = prefs;
		ignored = 0;
	}

	public void startElement(
		String uri, String localName,
		String qname, Attributes atts)
		throws SAXException
	{
		if ("root".equals(qname)) {
			currentNode = root;
		} else if ("node".equals(qname)) {
			// A nested node inside a skipped subtree only deepens the count, so its end tag is
			// matched without touching currentNode.
			if (ignored>0) {
				ignored++;
				return;
			}

			String name = atts.getValue("name");
			NodeDescription nd = currentNode.getMetaData().getNode(name);
			if (nd==null) {
				if (exchanger.lenient) {
					// For example, an unknown node holding one child node takes ignored to 1, then
					// 2, and its two end tags bring it back to 1, then 0.
					ignored = 1;
					return;
				}

				throw new SAXException("Invalid node : "+name);
			}
			currentNode = currentNode.node(name);
		} else if ("entry".equals(qname)) {
			// entries inside an ignored node are skipped
			if (ignored>0)
				return;

			String name = atts.getValue("key");
			String value = atts.getValue("value");

			EntryDescription ed = currentNode.getMetaData().getEntry(name);
			if (ed==null) {
				if (exchanger.lenient)		
					return;
				throw new SAXException("Invalid entry : "+name);
			}
			// The literal text null stores a null value instead of being parsed.
			if ("null".equals(value))
				currentNode.put(name, null);
			else {
				try {
					currentNode.put(name, ed.getType().parse(value));
				} catch (ParseException ex) {
					if (exchanger.lenient)
						return;

					throw new SAXException("Invalid value for entry : "+name);
				}
			}
		}
	}

	public void endElement(String uri, String localName, String qname)
	{
		if ("node".equals(qname)) {
			if (ignored>0) {
				ignored--;
				return;
			}
			currentNode = currentNode.parent();
		}
	}

	public InputSource resolveEntity(String publicId, String systemId)
		throws IOException, SAXException
	{
		if ("http://java.sun.com/dtd/preferences.dtd".equals(systemId)) {
			// redirect to local stored DTD
			return PreferencesExchanger.inputSource("/torn/prefs/dtd/preferences.dtd");
		} else
			return super.resolveEntity(publicId, systemId);
	}

	/*
	 * Data members
	 */

	final private Preferences root;
    Preferences currentNode;
	int ignored;

	private final PreferencesExchanger exchanger;
}
