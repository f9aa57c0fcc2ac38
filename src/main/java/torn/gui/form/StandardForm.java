/*
 * Builds a form as a grid of label and component rows, keeping each field's component by id and
 * its label text for error messages. Text fields report insertions and removals, and check boxes
 * report state changes. Both reach the form listeners through fireDataChanged, which marks an
 * event as the user's unless setField is writing at the time. Values are read and written through
 * the FormatHandler stored on each component as a client property.
 */
package torn.gui.form;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import torn.util.FormatHandler;
import torn.util.FormatHandlers;

/**
 * A form on a panel with one labelled row a field; a field with a null label shows its id. Text
 * fields give their value through a FormatHandler: empty text gives null, and text that does not
 * parse gives null and fails validateContents. A yes/no field is a check box giving a Boolean.
 */
public class StandardForm implements Form {

	private final JPanel pane = new JPanel(new GridBagLayout());
	private final ArrayList ids = new ArrayList();
	private final HashMap fields = new HashMap();
	private final HashMap labels = new HashMap();
	private final ArrayList listeners = new ArrayList();

	/**
	 * Set while setField writes a field, so its change events are not the user's.
	 */
	private boolean adjusting;


	public void addStringField(String id, String label, int columns) {
		addField(id, label, new JTextField(columns), null);
	}

	/**
	 * The value class is Integer, BigInteger, BigDecimal or Float.
	 */
	public void addNumericField(String id, String label, Class valueClass, int columns) {
		FormatHandler handler;
		// An unknown class throws before anything is added, so the form stays as it was.
		if (valueClass == Integer.class)
			handler = FormatHandlers.integerFormatHandler();
		else if (valueClass == BigInteger.class)
			handler = FormatHandlers.bigIntegerFormatHandler();
		else if (valueClass == BigDecimal.class)
			handler = FormatHandlers.bigDecimalFormatHandler();
		else if (valueClass == Float.class)
			handler = FormatHandlers.floatFormatHandler();
		else
			throw new IllegalArgumentException("Not a numeric class : " + valueClass);
		addField(id, label, new JTextField(columns), handler);
	}

	public void addYesNoField(String id, String label) {
		final JCheckBox box = new JCheckBox();
		box.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				fireDataChanged(box);
			}
		});
		addField(id, label, box, null);
	}

	/**
	 * The color is written as "#rrggbb".
	 */
	public void addColorField(String id, String label, int columns) {
		addField(id, label, new JTextField(columns), FormatHandlers.colorFormatHandler());
	}

	public void addTimestampField(String id, String label, final DateFormat format) {
		// The one DateFormat serves both ways; DateFormat.parse throws ParseException only when no
		// date can be read from the start of the text.
		addField(id, label, new JTextField(16), new FormatHandler() {
			public String format(Object object) {
				return format.format((Date) object);
			}

			public Object parse(String string) throws ParseException {
				return format.parse(string);
			}
		});
	}


	private void addField(String id, String label, final JComponent component, FormatHandler handler) {
		if (component instanceof JTextField)
			((JTextField) component).getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { fireDataChanged(component); }

				public void removeUpdate(DocumentEvent e) { fireDataChanged(component); }

				public void changedUpdate(DocumentEvent e) { }
			});
		component.putClientProperty(FormatHandler.class, handler);
		// The name carries the id, so fireDataChanged can tell which field changed.
		component.setName(id);

		GridBagConstraints c = new GridBagConstraints();
		// Taken before the id is appended, so the new field gets the next free row; label and
		// component then fill it left to right.
		c.gridy = ids.size();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		JLabel l = new JLabel(label == null ? id : label);
		l.setLabelFor(component);
		pane.add(l, c);
		// The shown text, or the id when no label was given, is kept for the message of
		// validateContents.
		labels.put(id, l.getText());
		pane.add(component, c);

		ids.add(id);
		// An id added twice is listed twice in ids, while fields keeps only the later component.
		fields.put(id, component);
		for (int i = 0; i < listeners.size(); i++)
			((FormListener) listeners.get(i)).fieldAdded(new FormEvent(this, id, false));
	}


	private void fireDataChanged(JComponent component) {
		FormEvent event = new FormEvent(this, component.getName(), !adjusting);
		for (int i = 0; i < listeners.size(); i++)
			((FormListener) listeners.get(i)).dataChanged(event);
	}


	public void addFormListener(FormListener listener) {
		listeners.add(listener);
	}

	public List getFields() {
		// A copy, so callers cannot change the form's order of fields.
		return (List) ids.clone();
	}

	public Object getField(String id) {
		JComponent component = field(id);
		// Check boxes give a Boolean; every other field is a text field.
		if (component instanceof JCheckBox)
			return Boolean.valueOf(((JCheckBox) component).isSelected());

		String text = ((JTextField) component).getText();
		FormatHandler handler = handler(component);
		// Without a handler the raw text comes back, empty text included.
		if (handler == null)
			return text;
		// With a handler, empty text and text that does not parse both give null; validateContents
		// tells them apart, e.g. "" passes but "12a" in an Integer field fails.
		if (text.length() == 0)
			return null;
		try {
			return handler.parse(text);
		}
		catch (ParseException e) {
			return null;
		}
	}

	public void setField(String id, Object value) {
		JComponent component = field(id);
		// Marks the events that setText or setSelected fire from here as not the user's; the
		// finally clears it even when formatting throws.
		adjusting = true;
		try {
			// Only Boolean.TRUE checks the box; null or any other value clears it.
			if (component instanceof JCheckBox)
				((JCheckBox) component).setSelected(Boolean.TRUE.equals(value));
			else {
				// null empties the field; otherwise the handler formats the value, or toString
				// does when there is none.
				FormatHandler handler = handler(component);
				((JTextField) component).setText(value == null ? "" : handler == null ? value.toString() : handler.format(value));
			}
		}
		finally {
			adjusting = false;
		}
	}

	public Component getPane() {
		return pane;
	}

	/**
	 * Fails on the first text field whose text does not parse, naming the field.
	 */
	public void validateContents() throws FieldValidationException {
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			JComponent component = field(id);
			// Empty text is allowed; only non-empty text that gives null from getField fails,
			// checked in the order the fields were added.
			if (handler(component) != null && !"".equals(((JTextField) component).getText()) && getField(id) == null)
				throw new FieldValidationException("Not a valid value in field '" + labels.get(id) + "' : "
					+ ((JTextField) component).getText());
		}
	}


	/**
	 * The handler a text field gives its value through; null for a string or yes/no field.
	 */
	private static FormatHandler handler(JComponent component) {
		return (FormatHandler) component.getClientProperty(FormatHandler.class);
	}

	private JComponent field(String id) {
		// An unknown id throws IllegalArgumentException rather than returning null.
		JComponent component = (JComponent) fields.get(id);
		if (component == null)
			throw new IllegalArgumentException("No such field : " + id);
		return component;
	}
}
