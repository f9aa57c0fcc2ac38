/*
 * Reads a preferences description from the second argument, builds a Preferences tree from it, and
 * fills that tree from the values file named third when that file exists. A listener prints each
 * later change. A Swing frame shows the tree in a tab or tree editor whose form editors write
 * straight into it. Every editor action except Cancel writes the whole tree back to the values
 * file through the same exchanger.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import torn.prefs.HierarchyChangeEvent;
import torn.prefs.HierarchyChangeListener;
import torn.prefs.NodeDescription;
import torn.prefs.Preferences;
import torn.prefs.PreferencesExchanger;
import torn.prefs.gui.AbstractPreferencesEditor;
import torn.prefs.gui.FormPreferencesNodeEditor;
import torn.prefs.gui.PreferencesNodeEditor;
import torn.prefs.gui.PreferencesNodeEditorFactory;
import torn.prefs.gui.TabBasedPreferencesEditor;
import torn.prefs.gui.TreeBasedPreferencesEditor;

/**
 * Edits the preferences that a meta data file describes, in tabs or in a tree:
 *
 *   java -cp target/torn-prefs.jar example/PreferencesExample.java tabs|tree META_DATA_FILE VALUES_FILE
 *
 * The values file is loaded if it exists; OK and Apply store it, and OK closes the frame.
 */
public class PreferencesExample {

	public static void main(final String[] args) throws Exception {
		// One exchanger reads the description, reads the values and later writes them.
		final PreferencesExchanger exchanger = PreferencesExchanger.getGlobalInstance();

		InputStream in = new FileInputStream(args[1]);
		NodeDescription meta;
		try {
			meta = exchanger.loadPreferencesMetaData(in);
		}
		finally {
			// Closed in finally, so a description that fails to load still releases the file.
			in.close();
		}

		final Preferences prefs = meta.createPreferences();
		final File valuesFile = new File(args[2]);
		if (valuesFile.exists()) {
			in = new FileInputStream(valuesFile);
			try {
				exchanger.loadPreferences(prefs, in);
			}
			finally {
				in.close();
			}
		}

		// Added after the values are loaded, so the loading itself is not printed.
		prefs.addHierarchyChangeListener(new HierarchyChangeListener() {
			public void preferenceChange(HierarchyChangeEvent e) {
				System.out.println(e.getNode().getPath() + " : " + e.getKey() + " = " + e.getNode().getString(e.getKey()));
			}
		});

		final PreferencesNodeEditorFactory factory = new PreferencesNodeEditorFactory() {
			public PreferencesNodeEditor createEditor(NodeDescription node) {
				return new FormPreferencesNodeEditor(node);
			}
		};

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final JFrame frame = new JFrame("Preferences");
				// Only "tree" picks the tree editor; "tabs" or any other word gives tabs.
				AbstractPreferencesEditor editor = "tree".equals(args[0])
					? (AbstractPreferencesEditor) new TreeBasedPreferencesEditor(prefs, factory)
					: new TabBasedPreferencesEditor(prefs, factory);

				editor.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Cancel writes nothing and leaves the frame open.
						if (AbstractPreferencesEditor.CANCEL.equals(e.getActionCommand()))
							return;
						try {
							OutputStream out = new FileOutputStream(valuesFile);
							try {
								exchanger.storePreferences(prefs, out);
							}
							finally {
								out.close();
							}
							System.out.println("stored " + valuesFile);
						}
						catch (IOException ex) {
							ex.printStackTrace();
						}
						// Checked after the write, so OK closes the frame even when storing
						// failed.
						if (AbstractPreferencesEditor.OK.equals(e.getActionCommand()))
							frame.dispose();
					}
				});

				frame.getContentPane().add(editor);
				frame.getRootPane().setDefaultButton(editor.getDefaultButton());
				// Closing the window does not store.
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
