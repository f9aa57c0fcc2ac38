/*
 * Tests the Swing preference editors built over a preferences tree: a tab-based and a tree-based
 * editor that each show one visible node at a time through a node editor from a factory, the form
 * node editor on its own, and a node editor made of the caller's own controls. Edits go to the
 * editor's scratchpad and reach the real preferences only on apply or ok, while cancel resets the
 * scratchpad. Error messages and action commands are recorded in the same heard list, so
 * assertions check both and their order, and flush waits for the scratchpad's event-thread
 * notifications.
 */
package torn.prefs.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import torn.gui.AbstractControl;
import torn.gui.customize.MessageDialogStyle;
import torn.prefs.DataType;
import torn.prefs.DataTypes;
import torn.prefs.EntryDescription;
import torn.prefs.NodeDescription;
import torn.prefs.Preferences;
import torn.util.Property;

public class EditorsTest {

	/**
	 * A null uiName marks the node hidden=yes instead of giving it a ui-name; the editors below
	 * leave such nodes out.
	 */
	static NodeDescription node(String name, String uiName, NodeDescription[] nodes, EntryDescription[] entries) {
		return new NodeDescription(name, new Property[] { new Property(uiName == null ? "hidden" : "ui-name", uiName == null ? "yes" : uiName) },
			nodes, entries);
	}

	/** Visible nodes /a, /b and /b/c; /h is hidden. */
	static final NodeDescription META = new NodeDescription("root", null, new NodeDescription[] {
		node("a", "A", null, new EntryDescription[] {
			new EntryDescription("n", DataTypes.INT, new Integer(1), null, null),
			new EntryDescription("s", DataTypes.STRING, "text", null, null),
		}),
		node("b", "B", new NodeDescription[] {
			node("c", "C", null, new EntryDescription[] { new EntryDescription("flag", DataTypes.BOOLEAN, Boolean.FALSE, null, null) }),
		}, new EntryDescription[] { new EntryDescription("f", DataTypes.FLOAT, new Float(1), null, null) }),
		node("h", null, null, new EntryDescription[] { new EntryDescription("x", DataTypes.INT, null, null, null) }),
	}, null);

	/**
	 * Gives every node a form editor.
	 */
	static final PreferencesNodeEditorFactory FORMS = new PreferencesNodeEditorFactory() {
		public PreferencesNodeEditor createEditor(NodeDescription node) {
			return new FormPreferencesNodeEditor(node);
		}
	};

	final ArrayList heard = new ArrayList();
	Preferences prefs;

	@Before
	public void setUp() {
		prefs = META.createPreferences();
		// Error dialogs are swapped for recording, so a refused edit shows up in heard.
		UI.setMessageDialogStyle(new MessageDialogStyle() {
			public void showErrorMessage(Component parent, String message) {
				heard.add(message);
			}
		});
	}

	void listen(AbstractPreferencesEditor editor) {
		editor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				heard.add(e.getActionCommand());
			}
		});
	}

	/** Lets the scratchpad tell its listeners, on the event thread, of what has happened. */
	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** The first component of the class below c, and with that name or button text when it is given. */
	static Component find(Component c, Class cl, String name) {
		if (cl.isInstance(c) && (name == null || name.equals(c.getName())
			|| c instanceof AbstractButton && name.equals(((AbstractButton) c).getText())))
			return c;
		if (c instanceof Container)
			for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
				Component found = find(((Container) c).getComponent(i), cl, name);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void tabBasedEditor() throws Exception {
		TabBasedPreferencesEditor editor = new TabBasedPreferencesEditor(prefs, FORMS);
		listen(editor);
		JTabbedPane tabs = (JTabbedPane) find(editor, JTabbedPane.class, null);
		AbstractButton apply = (AbstractButton) find(editor, AbstractButton.class, "Apply");
		AbstractButton cancel = (AbstractButton) find(editor, AbstractButton.class, "Cancel");
		// Two tabs, for /a and /b; hidden /h gets none.
		assertEquals(2, tabs.getTabCount());
		assertEquals("B", tabs.getTitleAt(1));
		assertEquals("/a", editor.getEditedNode());

		JTextField n = (JTextField) find(tabs, JTextField.class, "n");
		assertEquals("1", n.getText());
		n.setText("7");
		// Waits for the event-thread notifications before checking the scratchpad and button
		// state.
		flush();
		assertEquals(new Integer(7), editor.getScratchpad().getScratchPreferences().node("a").get("n"));
		// The real preferences stay unchanged until apply.
		assertEquals(new Integer(1), prefs.node("a").get("n"));
		assertTrue(apply.isEnabled() && cancel.isEnabled());

		apply.doClick();
		flush();
		assertEquals(new Integer(7), prefs.node("a").get("n"));
		// After apply nothing is pending, so both buttons are disabled.
		assertFalse(apply.isEnabled() || cancel.isEnabled());

		n.setText("8");
		flush();
		cancel.doClick();
		flush();
		// cancel puts the scratch value back to the applied 7 and refreshes the field to show it.
		assertEquals("7", n.getText());
		assertEquals(new Integer(7), editor.getScratchpad().getScratchPreferences().node("a").get("n"));
		assertFalse(cancel.isEnabled());

		n.setText("9");
		// The default button applies without a flush and reports ok, the third action command
		// heard.
		editor.getDefaultButton().doClick();
		assertEquals(new Integer(9), prefs.node("a").get("n"));
		assertEquals("[apply, cancel, ok]", heard.toString());

		heard.clear();
		n.setText("nine");
		// Invalid text in n blocks the tab change: the selection returns to /a and one error
		// message naming field 'n' is shown.
		tabs.setSelectedIndex(1);
		assertEquals(0, tabs.getSelectedIndex());
		assertEquals("/a", editor.getEditedNode());
		assertEquals(1, heard.size());
		assertTrue(((String) heard.get(0)).indexOf("'n'") > 0);

		// With valid text the same change goes through and the form for /b appears.
		n.setText("10");
		tabs.setSelectedIndex(1);
		assertEquals("/b", editor.getEditedNode());
		assertNotNull(find(tabs, JTextField.class, "f"));
	}

	@Test
	public void treeBasedEditor() throws Exception {
		TreeBasedPreferencesEditor editor = new TreeBasedPreferencesEditor(prefs, FORMS);
		listen(editor);
		JTree tree = (JTree) find(editor, JTree.class, null);
		// Three rows, /a, /b and /b/c, with hidden /h left out.
		assertEquals(3, tree.getRowCount());
		assertEquals("/a", editor.getEditedNode());

		tree.setSelectionRow(2);
		assertEquals("/b/c", editor.getEditedNode());
		((AbstractButton) find(editor, JCheckBox.class, "flag")).doClick();
		flush();
		// Clicking the flag changes only the scratchpad; the real value stays FALSE until apply.
		assertEquals(Boolean.FALSE, prefs.node("b/c").get("flag"));
		AbstractButton apply = (AbstractButton) find(editor, AbstractButton.class, "Apply");
		assertTrue(apply.isEnabled());
		apply.doClick();
		assertEquals(Boolean.TRUE, prefs.node("b/c").get("flag"));

		tree.setSelectionRow(1);
		// Selecting /b replaces the form, so the flag box of /b/c is gone.
		assertNull(find(editor, JCheckBox.class, "flag"));
		((JTextField) find(editor, JTextField.class, "f")).setText("1/2");
		tree.setSelectionRow(0);
		assertEquals("/b", editor.getEditedNode());
		assertEquals(1, tree.getMinSelectionRow());
		assertEquals("[apply, Not a valid value in field 'f' : 1/2]", heard.toString());
	}

	@Test
	public void formFieldsGiveTheValueClassOfTheirEntryType() throws Exception {
		DataType[] types = { DataTypes.STRING, DataTypes.INT, DataTypes.INTEGER, DataTypes.DECIMAL, DataTypes.FLOAT,
			DataTypes.COLOR, DataTypes.DATE_TIME };
		Object[] expected = { "word", new Integer(12), new BigInteger("123456789012345678901"), new BigDecimal("0.125"),
			new Float(2.5f), new Color(16, 32, 48), new Date(1079352245000L) };
		String[] texts = { "word", "12", "123456789012345678901", "0.125", "2.5", "#102030",
			DateFormat.getDateTimeInstance().format(expected[6]) };
		// One entry per type with a null default, plus a Boolean entry "yes" defaulting to TRUE.
		EntryDescription[] entries = new EntryDescription[types.length + 1];
		for (int i = 0; i < types.length; i++)
			entries[i] = new EntryDescription("e" + i, types[i], null, null, null);
		entries[types.length] = new EntryDescription("yes", DataTypes.BOOLEAN, Boolean.TRUE, null, null);
		NodeDescription all = new NodeDescription("all", null, null, entries);
		Preferences values = all.createPreferences();

		FormPreferencesNodeEditor editor = new FormPreferencesNodeEditor(all);
		editor.startEditing(values);
		// The form's fields follow the entry keys in order.
		assertEquals(Arrays.asList(all.getEntryKeys()), editor.getForm().getFields());
		assertTrue(((JCheckBox) find(editor.getPane(), JCheckBox.class, "yes")).isSelected());
		for (int i = 0; i < types.length; i++) {
			JTextField field = (JTextField) find(editor.getPane(), JTextField.class, "e" + i);
			// With no scratchpad in between, setting a field's text writes the parsed value, of
			// the class its type gives, straight into values.
			field.setText(texts[i]);
			assertEquals(expected[i], values.get("e" + i));
		}
		((JCheckBox) find(editor.getPane(), JCheckBox.class, "yes")).doClick();
		assertEquals(Boolean.FALSE, values.get("yes"));

		((JTextField) find(editor.getPane(), JTextField.class, "e1")).setText("");
		assertNull(values.get("e1"));
		editor.stopEditing();
		try {
			// Preferences from a different description are refused.
			editor.startEditing(META.createPreferences());
			fail();
		}
		catch (IllegalArgumentException mismatch) {
		}
	}

	/** A control of the caller's own, holding any value. */
	static class ValueControl extends AbstractControl {
		/**
		 * Holds whatever was set; setValue fires a state change so the editor hears of it.
		 */
		Object value;

		public Object getValue() { return value; }

		public void setValue(Object value) {
			this.value = value;
			fireStateChanged();
		}
	}

	@Test
	public void nodeEditorOfTheCallersOwn() throws Exception {
		final ValueControl n = new ValueControl();
		final ValueControl s = new ValueControl();
		TabBasedPreferencesEditor editor = new TabBasedPreferencesEditor(prefs, new PreferencesNodeEditorFactory() {
			public PreferencesNodeEditor createEditor(NodeDescription node) {
				if (!"a".equals(node.getName()))
					return FORMS.createEditor(node);
				return new AbstractPreferencesNodeEditor() {
					{
						// Controls are registered by entry key; the editor fills them from the
						// preferences when it is built, as the next assertions show.
						addControl("n", n);
						addControl("s", s);
					}

					public Component getPane() {
						return new JPanel();
					}
				};
			}
		});
		assertEquals(new Integer(1), n.getValue());
		assertEquals("text", s.getValue());

		n.setValue(new Integer(5));
		Preferences scratch = editor.getScratchpad().getScratchPreferences();
		// The control's new value reaches the scratch preferences without a flush.
		assertEquals(new Integer(5), scratch.node("a").get("n"));

		editor.cancel();
		// cancel puts the control back to the applied value 1.
		assertEquals(new Integer(1), n.getValue());

		editor.setEditedNode("/b");
		s.setValue("after");
		// After switching to /b, the control for /a no longer writes to the scratchpad.
		assertEquals("text", scratch.node("a").get("s"));
	}
}
