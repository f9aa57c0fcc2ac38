/*
 * Builds a NodeDescription tree from a preferences meta-data XML document. Each open node and
 * entry gathers its properties, constraints and children in a NodeContext or EntryContext. At its
 * end tag, create() turns that context into a description, which is attached to the enclosing
 * node. contextStack holds the enclosing node contexts, and currentEntry is non-null only between
 * an entry's start and end tags, so property and constraint elements land on the innermost open
 * element. getRoot returns null until the root end tag has been seen.
 */
package torn.prefs;

import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torn.util.Property;

class SAXPreferencesMetaDataHandler extends DefaultHandler
{
	SAXPreferencesMetaDataHandler(PreferencesExchanger exchanger)
	{
		this.exchanger = exchanger;
		contextStack = new Stack();
	}

	public void startElement(
		String uri, String localName,
		String qname, Attributes atts)
		throws SAXException
	{
		if ("node".equals(qname)) {
			// The enclosing context is saved (the root context, for top-level nodes) so that
			// endElement can attach this node to it.
			contextStack.push(currentNode);

			String nodeName = atts.getValue("name");
			currentNode = new NodeContext(exchanger, nodeName);

			// declared properties
			maybeAppendProperty(currentNode, atts, "icon");
			maybeAppendProperty(currentNode, atts, "ui-name");
			maybeAppendProperty(currentNode, atts, "short-description");
			maybeAppendProperty(currentNode, atts, "long-description");
			maybeAppendProperty(currentNode, atts, "hidden");
		} else if ("entry".equals(qname)) {
			String entryName = atts.getValue("key");
			// An unknown type name aborts the whole parse.
			DataType valueType = DataTypes.getByName(atts.getValue("type"));
			if (valueType==null) {
				throw new SAXException(
					"No such data type : "+atts.getValue("type")+
					" (in entry '"+entryName+"')"
				);
			}

			String valueStr = atts.getValue("default-value");
			Object value;
			try {
				// A missing default-value or the text null gives a null default, and any other
				// value must parse with the entry's type.
				value = valueStr==null || "null".equals(valueStr)?
					null: valueType.parse(valueStr);
			} catch (ParseException ex) {
				throw new SAXException(
					"Not a valid value of type "+
					valueType.getName()+" : "+valueStr
				);
			}
			currentEntry = new EntryContext(exchanger, entryName, valueType, value);

			// declared properties
			maybeAppendProperty(currentEntry, atts, "icon");
			maybeAppendProperty(currentEntry, atts, "ui-name");
			maybeAppendProperty(currentEntry, atts, "short-description");
			maybeAppendProperty(currentEntry, atts, "long-description");
		} else if ("property".equals(qname)) {
			final String propName = atts.getValue("name");
			final String propValue = atts.getValue("value");
			// A property belongs to the open entry when there is one, otherwise to the current
			// node.
			if (currentEntry!=null)
				currentEntry.properties = Collecting.append(
					currentEntry.properties, new Property(propName, propValue)
				);
			else
				currentNode.properties = Collecting.append(
					currentNode.properties,	new Property(propName, propValue)
				);
		} else if ("root".equals(qname)) {
			currentNode = new NodeContext(exchanger, "<root>");
		} else if ("constraint".equals(qname)) {
			// Constraint elements outside an entry are ignored.
			if (currentEntry!=null) {
				String name = atts.getValue("name");
				String declaration = atts.getValue("declaration");
				currentEntry.constraints = Collecting.append(
					currentEntry.constraints,
					new ConstraintDescription(name, declaration)
				);
			}
		}
	}

	public void endElement(String uri, String localName, String qname)
	{
		if ("entry".equals(qname)) {
			currentNode.entries = Collecting.append(
				currentNode.entries, currentEntry.create()
			);
			currentEntry = null;
		} else if ("node".equals(qname)) {
			// The child is finished before the parent is popped, so it is added to the parent's
			// node list.
			NodeDescription nd = currentNode.create();
			currentNode = (NodeContext)contextStack.pop();
			currentNode.nodes = Collecting.append(
				currentNode.nodes, nd
			);
		} else if ("root".equals(qname)) {
			root = currentNode.create();
		}
	}

	/**
	 * Absent attributes add nothing, so properties keep the order of the calls above.
	 */
	private void maybeAppendProperty(Context ctx, Attributes atts, String name)
	{
		final String value;
		if ((value=atts.getValue(name))!=null)
			ctx.properties = Collecting.append(
				ctx.properties, new Property(name, value)
			);			
	}

	public InputSource resolveEntity(String publicId, String systemId)
		throws IOException, SAXException
	{
		if ("http://torn.example/dtd/preferences-meta-data.dtd".equals(systemId)) {
			// redirect to local stored DTD
			return PreferencesExchanger.inputSource("/torn/prefs/dtd/preferences-meta-data.dtd");
		} else
			return super.resolveEntity(publicId, systemId);
	}

	public NodeDescription getRoot()
	{
		return root;
	}

	/*
	 * Data members
	 */

    NodeDescription root;
	private final PreferencesExchanger exchanger;

	Stack contextStack;
	NodeContext currentNode;
	EntryContext currentEntry;
}
